/*
 * Builds cards backed by a ListItemController. Construction first tries a controller class
 * registered for the item key. If none is registered or it fails to instantiate, it searches the
 * items from ListItemRepository for one with the same key. isAvailable requires a controller whose
 * intent resolves. createDto takes its title and jump intent from the controller, and adds
 * drawable binding when the controller is also a CropDrawableProvider.
 */
package app.card

import android.content.Context
import android.text.TextUtils
import app.ui.shape.ListItemController
import com.oplus.lordenor.common.IntentUtils
import com.oplus.lordenor.common.UxLog
import com.oplus.lordenor.personal.ControllerManagerWrapper
import com.oplus.lordenor.personal.PersonalApplication
import com.oplus.lordenor.personal.bean.CardDto
import com.oplus.lordenor.personal.bean.UxConfigEntity
import com.oplus.lordenor.personal.bean.ViewCardDto
import com.oplus.lordenor.personal.imageloader.SchemaUtils
import crop.CropDrawableProvider
import tileloader.ListItemRepository

/**
 * view card creator
 */
class ViewCardCreator(context: Context, item: UxConfigEntity.Item) : BaseCardCreator(context, item) {
    companion object {
        private const val TAG = "ViewCardDtoCreator"
    }

    /**
     * 数据项的controller
     */
    private var controller: ListItemController? = null

    /**
     * The order matters: the repository is searched only when the registered class is absent or
     * failed, so a registered controller takes precedence.
     */
    init {

        //第一步在本模块里面查找
        val controllerClass = ControllerManagerWrapper.getController(item.itemKey)
        if (controllerClass != null) {
            UxLog.info("Personalise", TAG, "controllerClass:$controllerClass")
            try {
                // A failed instantiation or a failed cast is only logged. It leaves controller
                // null, which triggers the repository search.
                controller = controllerClass.newInstance() as ListItemController
            } catch (e: Exception) {
                UxLog.warnWithException("Personalise", TAG, "createCardDto error:" + e.message)
            }
        }
        //第二步到settings里找
        if (controller == null) {
            UxLog.warnWithException("Personalise", TAG, "local controller is null try to find setting controller")
            controller = findSettingController(context, item.itemKey)
        }
    }

    override fun isAvailable(): Boolean {
        if(controller == null){
            UxLog.warnWithException("Personalise", TAG, "all controller is null ")
            return false
        }

        //判断intent是否可用
        val intent = controller!!.intent
        // The intent is checked against the application context rather than the creator's context.
        if (!IntentUtils.canResolveIntent(PersonalApplication.getAppContext(), intent)) {
            UxLog.warnWithException("Personalise", TAG, "createCardDto has not intent: $intent")
            return false
        }
        return true
    }

    /**
     * It does not repeat the intent check from isAvailable. Only a null controller stops it.
     */
    override fun createDto(): CardDto? {
        if (controller == null) {
            return null
        }
        val view = createCardDto(context, controller!!.getTitle(context), item, ViewCardDto::class.java) as ViewCardDto
        view.setController(controller!!)
        // Drawable binding is optional; controllers without CropDrawableProvider still get a card.
        if (controller is CropDrawableProvider) {
            view.setViewBind(controller as CropDrawableProvider)
        }
        val intent = controller!!.intent
        view.jumpIntent = intent
        view.desc = item.itemKey
        view.subtitle = SchemaUtils.buildSchema(item.type, item.itemKey)
        view.foregroundConfig = item.foregroundConfig
        view.backgroundConfig = item.backgroundConfig
        return view
    }

    /**
     * 通过itemKey 寻找settings里的Controller 和 Itemkey相同的就需要
     */
    fun findSettingController(context: Context, key: String?): ListItemController? {
        // This reloads the repository on every call and returns the first item with an equal key.
        // A null or empty key always yields null.
        for (item in ListItemRepository.loadItems(context)) {
            val itemKey = item.itemKey
            if (!TextUtils.isEmpty(key) && key == itemKey) {
                return item
            }
        }
        return null
    }

}
