/*
 * Pairs the main item list with the recommended list. The public properties return the same list
 * instances that were passed in, not copies.
 */
package com.oplus.lordenor.personal.bean

data class ViewModelData(
    private val mItemGroups: List<BaseDto>,
    private val mRecommendedGroups: List<BaseDto>
) {

    val itemGroups: List<BaseDto>
        get() = mItemGroups

    val recommendedGroups: List<BaseDto>
        get() = mRecommendedGroups

    override fun toString(): String {
        return "ViewModelData(mItemGroups=$mItemGroups, mRecommendedGroups=$mRecommendedGroups)"
    }

}
