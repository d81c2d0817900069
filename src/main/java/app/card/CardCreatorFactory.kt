/*
 * Picks a card creator by the item's type string and passes it the same context and item. Any
 * other type, including null, throws a RuntimeException.
 */
package app.card

import android.content.Context
import com.oplus.lordenor.personal.bean.UxConfigEntity

/**
 * 卡片创建工厂
 */
object CardCreatorFactory {

    fun create(context: Context, cardItemEntity: UxConfigEntity.Item): PatchInstaller {
        return when (cardItemEntity.type) {
            "VIEW" -> ViewCardCreator(context, cardItemEntity)
            "IPC" -> IpcCardCreator(context, cardItemEntity)
            "LOCAL" -> LocalCardCreator(context, cardItemEntity)
            "CATEGORY_TITLE" -> CategoryTitleCardCreator(context, cardItemEntity)
            "CATEGORY_LINE" -> CategoryLineCardCreator(context, cardItemEntity)
            else -> throw RuntimeException("unknow item type")
        }
    }

}
