/*
 * Builds cards whose data comes from a settings bundle keyed by the item key. The bundle is read
 * once at construction. Availability and createDto both depend on it being non-null. The card gets
 * a default IpcCardItem controller unless a registered controller class can be built from the key
 * and bundle. The jump intent comes from the bundle.
 */
package app.card

import android.content.Context
import com.oplus.lordenor.common.UxLog
import com.oplus.lordenor.personal.ControllerManagerWrapper
import com.oplus.lordenor.personal.SettingHelper
import com.oplus.lordenor.personal.bean.CardDto
import com.oplus.lordenor.personal.bean.IPCCardDtoBundle
import com.oplus.lordenor.personal.bean.IpcCardDto
import com.oplus.lordenor.personal.bean.UxConfigEntity
import com.oplus.lordenor.personal.imageloader.SchemaUtils
import com.oplus.lordenor.personal.ipc.IpcCardItem

/**
 * ipc card creator
 */
class IpcCardCreator(context: Context, item: UxConfigEntity.Item) : BaseCardCreator(context, item) {
    companion object {
        private const val TAG = "IPCCardDtoCreator"
    }
    /**
     * It is set only in init and never reloaded, so one instance keeps the bundle state from its
     * construction time.
     */
    var bundle: IPCCardDtoBundle? = null

    init {
        bundle = SettingHelper.getInstance().getDynamicSettingBundle(item.itemKey)
    }

    override fun isAvailable(): Boolean {
        return bundle != null
    }

    override fun createDto(): CardDto? {
        if (bundle == null) {
            return null
        }
        // The cast holds because createCardDto instantiates exactly the class passed in.
        val dto = createCardDto(context, null, item, IpcCardDto::class.java) as IpcCardDto

        //直接构造controller
        var controller: IpcCardItem = IpcCardItem(item.itemKey, bundle!!)

        val controllerClass = ControllerManagerWrapper.getController(item.itemKey)
        if (controllerClass != null) {
            UxLog.info("Personalise", TAG, "controllerClass:$controllerClass")
            try {
                // If the registered class lacks this constructor or is not an IpcCardItem, the
                // exception is logged and the default controller built above is kept.
                controller = controllerClass.getDeclaredConstructor(String::class.java, IPCCardDtoBundle::class.java).newInstance(item.itemKey, bundle) as IpcCardItem
            } catch (e: Exception) {
                UxLog.warnWithException("Personalise", TAG, "" + e.message, exception = e)
            }
        }

        val intent = bundle!!.intent

        dto.setController(controller)

        dto.jumpIntent = intent
        dto.desc = item.itemKey
        // The subtitle is a schema string built from the item type and key, as in the other
        // creators.
        dto.subtitle = SchemaUtils.buildSchema(item.type, item.itemKey)
        dto.foregroundConfig = item.foregroundConfig
        dto.backgroundConfig = item.backgroundConfig
        return dto
    }

}
