/*
 * Describes one card as display values gathered by a nested Builder, and can turn itself into a
 * PersonalCardView. Resource ids start at Int.MIN_VALUE as an unset marker, and resolveIcon and
 * getTitle use an explicit value first, then that id, then null. The copying Builder constructor
 * rebuilds an existing item with a different spanSize.
 */
package personal.card

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable

import androidx.appcompat.content.res.AppCompatResources

open class PersonalCardItem private constructor(builder: Builder) {
    val title: String? = builder.title
    val titleRes = builder.titleRes
    val iconDrawable = builder.iconDrawable
    val iconRes = builder.iconRes
    val subtitleRes = builder.subtitleRes
    var enabled = builder.enabled
    /**
     * Computed on each read, so it follows later writes to order: after order becomes 3, position
     * is 3.
     */
    val position
        get() = order
    val cardType = builder.cardType
    var spanSize = builder.spanSize
    var order = builder.order
    var labelColor = builder.labelColor
    var icon = builder.icon

    class Builder(
        internal val cardType: Int,
        internal var spanSize: Int,
    ) {

        /**
         * cardType comes from the item and spanSize from the argument; every other field
         * overwrites the Builder defaults declared below.
         */
        internal constructor(personalCardItem: PersonalCardItem, spanSize: Int) : this(
            personalCardItem.cardType,
            spanSize,
        ) {
            this.titleRes = personalCardItem.titleRes
            this.title = personalCardItem.title
            this.iconRes = personalCardItem.iconRes
            this.icon = personalCardItem.icon
            this.labelColor = personalCardItem.labelColor
            this.order = personalCardItem.order
            this.spanSize = spanSize
            this.iconDrawable = personalCardItem.iconDrawable
            this.subtitleRes = personalCardItem.subtitleRes
            this.enabled = personalCardItem.enabled
        }

        internal var titleRes = Int.MIN_VALUE
        internal var title: String? = null
        internal var subtitleRes = Int.MIN_VALUE
        internal var iconRes = Int.MIN_VALUE
        internal var enabled: Boolean = true
        internal var icon: Drawable? = null
        internal var iconDrawable: Drawable? = null
        internal var order = 0
        internal var labelColor: ColorStateList = ColorStateList.valueOf(Int.MIN_VALUE)

        /**
         * Internal, so only this module can build items; the item reads each builder value once,
         * when it is constructed.
         */
        internal fun build() = PersonalCardItem(this)

        fun setOrder(order: Int): Builder {
            this.order = order
            return this
        }

        fun setEnabled(enabled: Boolean): Builder {
            this.enabled = enabled
            return this
        }

        fun setTitle(title: String?): Builder {
            this.title = title
            return this
        }

        fun setLabelColor(labelColor: ColorStateList): Builder {
            this.labelColor = labelColor
            return this
        }

    }

    fun createView(context: Context?): PersonalCardView {
        // Each call makes a new view and gives it this item.
        val personalCardView = PersonalCardView(context)
        personalCardView.setPersonalCardItem(this)
        return personalCardView
    }

    fun resolveIcon(context: Context?): Drawable? {
        // An explicit icon wins, and iconDrawable is not consulted. When icon is null and iconRes
        // is set, context is forced with !!, so a null context throws NullPointerException; when
        // neither is set, the result is null.
        return icon ?: run {
            return when {
                iconRes != Int.MIN_VALUE -> AppCompatResources.getDrawable(
                    context!!,
                    iconRes
                )

                else -> null
            }
        }
    }

    fun getTitle(context: Context): String? {
        // title wins even when titleRes is also set; when title is null and titleRes is set, the
        // string is loaded from resources, and otherwise the result is null.
        return title ?: run {
            return when {
                titleRes != Int.MIN_VALUE -> context.getString(
                    titleRes
                )

                else -> null
            }
        }
    }

}
