/*
 * Builds a category divider card: a TextDto with an empty title and no colour. It ignores the
 * item's title and colour.
 */
package app.card

import android.content.Context
import com.oplus.lordenor.personal.bean.BaseDto
import com.oplus.lordenor.personal.bean.TextDto
import com.oplus.lordenor.personal.bean.UxConfigEntity

/**
 * category line creator
 */
class CategoryLineCardCreator(context: Context, item: UxConfigEntity.Item) : BaseCardCreator(context, item) {

    override fun createDto(): BaseDto? {
        return TextDto("", null, 3)
    }

}
