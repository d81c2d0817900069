/*
 * Builds cards driven by a CropLauncher. The init block replaces the default controller with a
 * registered class built by its no-argument constructor, then looks up an intent with
 * findValidIntent. The card is usable only when that intent exists and the item has a drawable
 * name or a registered controller. createDto uses the controller's tag as the title.
 */
package app.card

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import com.oplus.lordenor.common.UxLog
import com.oplus.lordenor.personal.ControllerManagerWrapper
import com.oplus.lordenor.personal.RectLayerDrawable
import com.oplus.lordenor.personal.bean.CardDto
import com.oplus.lordenor.personal.bean.CropConfigEntity
import com.oplus.lordenor.personal.bean.LocalCardDto
import com.oplus.lordenor.personal.bean.UxConfigEntity
import com.oplus.lordenor.personal.imageloader.SchemaUtils
import crop.CropLauncher

/**
 * local card creator
 */
class LocalCardCreator(context: Context, item: UxConfigEntity.Item) : BaseCardCreator(context, item) {
    companion object {
        private const val TAG = "LocalCardDtoCreator"
    }

    /**
     * 数据项的controller
     */
    private var controller: CropLauncher = DefaultController()

    /**
     * This stays null when instantiation fails or no intent is found. isAvailable then returns
     * false and createDto returns null.
     */
    private var intent: Intent? = null

    init {
        run {
            val controllerClass = ControllerManagerWrapper.getController(item.itemKey)
            if (controllerClass != null) {
                UxLog.info("Personalise", TAG, "controllerClass:$controllerClass")
                try {
                    // The class needs an accessible no-argument constructor. On any failure the
                    // run block exits before the intent is computed, so the card is left
                    // unavailable.
                    controller = controllerClass.newInstance() as CropLauncher
                } catch (e: Exception) {
                    UxLog.warnWithException("Personalise", TAG, "createCardDto error", exception = e)
                    // 直接中断本次流程
                    return@run
                }
            }
            intent = findValidIntent(item.intent, controller)
        }
    }

    override fun isAvailable(): Boolean {
        val controllerNotNull = ControllerManagerWrapper.getController(item.itemKey)
        // The registry is queried again here instead of checking the controller instance. A
        // default controller still counts when the item has a drawable name.
        if((!item.drawable.isNullOrEmpty()) || controllerNotNull != null) {
            intent?.let {
                return true
            }
        } else {
            UxLog.warnWithException("Personalise", TAG, "icon and className all is null")
        }
        return false
    }

    override fun createDto(): CardDto? {
        intent ?: return null
        // When tag is null, createCardDto falls back to the item's title resource.
        val view  = createCardDto(context, controller.tag, item, LocalCardDto::class.java) as LocalCardDto
        view.setController(controller)
        view.jumpIntent = intent
        view.desc = item.itemKey
        view.subtitle = SchemaUtils.buildSchema(item.type, item.itemKey)
        view.foregroundConfig = item.foregroundConfig
        view.backgroundConfig = item.backgroundConfig
        return view
    }

    /**
     * It is used when no controller is registered. Whatever configs are passed, it returns a
     * RectLayerDrawable wrapping a null drawable.
     */
    class DefaultController: CropLauncher() {

        override fun buildRequest(
            configEntityInRangePage: CropConfigEntity?,
            configEntityAlwaysRange: CropConfigEntity?,
            isDestroy: Boolean
        ): RectLayerDrawable {
            return RectLayerDrawable(null as Drawable?)
        }
    }
}
