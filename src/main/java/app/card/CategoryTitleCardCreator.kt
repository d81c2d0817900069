/*
 * Builds a category heading as a TextDto. The item's title is looked up as a string resource name,
 * with an empty string when not found.
 */
package app.card

import android.content.Context
import com.oplus.lordenor.personal.bean.BaseDto
import com.oplus.lordenor.personal.bean.TextDto
import com.oplus.lordenor.personal.bean.UxConfigEntity

/**
 * category title creator
 */
class CategoryTitleCardCreator(context: Context, item: UxConfigEntity.Item) : BaseCardCreator(context, item) {

    override fun createDto(): BaseDto? {
        val name = resolveStringRes(context, item.title)
        return TextDto(name, item.titleColor, item.imageStyle)
    }

}
