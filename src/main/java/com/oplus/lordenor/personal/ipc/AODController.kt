/*
 * Supplies the AOD preview drawable for an IPC card and keeps a cached ConstantState so fresh
 * copies are cheap to make. onStart compares the live AOD clock selection in secure settings with
 * the id stored in PersonalConfigStore. On a mismatch it clears the "key_aod" disk cache, then
 * fills the in-memory state from disk or loads it in the background. onStop registers one observer
 * that reloads and re-caches the drawable when the AOD switch or clock setting changes, and
 * onDestroy unregisters it. buildRequest layers the cached drawable over black.
 */
package com.oplus.lordenor.personal.ipc

import android.content.Context
import android.database.ContentObserver
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import com.oplus.lordenor.common.UxLog
import com.oplus.lordenor.personal.PersonalApplication
import com.oplus.lordenor.personal.PersonalColorIds
import com.oplus.lordenor.personal.PersonalDrawableIds
import com.oplus.lordenor.personal.RectLayerDrawable
import com.oplus.lordenor.personal.bean.CropConfigEntity
import com.oplus.lordenor.personal.bean.IPCCardDtoBundle
import com.oplus.lordenor.personal.utils.DrawableCacheUtil
import com.oplus.lordenor.personal.utils.PersonalConfigStore
import a3.a_2
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class AODController(
    itemKey: String,
    ipcDtoBundle: IPCCardDtoBundle
): IpcCardItem(itemKey, ipcDtoBundle) {

    private val context = PersonalApplication.getAppContext();
    /**
     * SupervisorJob keeps one failed load from cancelling later launches, and
     * CoroutineErrorHandler logs the failure instead of letting it propagate.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default + CoroutineErrorHandler(CoroutineExceptionHandler))
    private var contentObserver: ContentObserver? = null
    /**
     * Volatile because background coroutines write it while other threads read it; buildRequest
     * and the observer's block also lock this instance, but onStart does not.
     */
    @Volatile
    private var cachedDrawableState: Drawable.ConstantState? = null

    override fun onStart() {
        UxLog.debugWithException("Personalise", "AODController", "initCacheDrawable")
        // Stays -1 when the AOD switch is off, so a disabled switch is compared as -1.
        var curAODId = -1
        if (Settings.Secure.getInt(context.contentResolver,"Setting_AodSwitchEnable", 0) != 0) {
            curAODId = Settings.Secure.getInt(context.contentResolver, "Setting_AodClockSelectItem", -1)
        }
        val aodId = PersonalConfigStore.getInstance(context).getInt(AOD_SELECT_ITEM_SP)
        UxLog.debugWithException("Personalise", "AODController", "initCacheDrawable--> newId:$curAODId   PSId:$aodId")

        // A mismatch between the live and stored ids means the disk copy is stale, so it is
        // overwritten with null. E.g. stored 2, live 5: the cache is cleared and the code below
        // reloads.
        if (curAODId != aodId) {
            DrawableCacheUtil.cacheDrawable(null, "key_aod", 0, 0, null)
        }

        // The disk copy is read only when nothing is held in memory yet.
        if (cachedDrawableState == null && DrawableCacheUtil.hasCachedDrawable("key_aod")) {
            val drawable = DrawableCacheUtil.loadCachedDrawable("key_aod")
            cachedDrawableState = drawable?.constantState
        }

        // Neither memory nor disk had a drawable, so the load runs on Dispatchers.Default; a
        // buildRequest made meanwhile still sees null and loads on its own thread.
        if (cachedDrawableState == null) {
            scope.launch {
                val drawable = loadDrawable()
                cachedDrawableState = drawable?.constantState
            }
        }
    }

    /**
     * The early return keeps repeated onStop calls from registering another observer.
     */
    override fun onStop() {
        if (contentObserver != null) {
            return
        }
        UxLog.debugWithException("Personalise", "AODController","registerObserver")
        val contentResolver = context.contentResolver
        val handler = Handler(Looper.getMainLooper())
        // The main-looper handler means onChange runs on the main thread, and the load is then
        // moved onto the scope.
        val observer: ContentObserver = object: ContentObserver(handler) {
            override fun onChange(
                selfChange: Boolean,
                uri: Uri?) {
                UxLog.debugWithException("Personalise", "AODController", "AOD selectItem Change and restart get AOD drawable")
                scope.launch {
                    // Locks the controller, the same monitor that @Synchronized buildRequest uses,
                    // so a reload here and a buildRequest never interleave their cache writes.
                    synchronized(this@AODController) {
                        val drawable = loadDrawable()
                        DrawableCacheUtil.cacheDrawable(drawable, "key_aod", 0, 0, null)
                        cachedDrawableState = drawable?.constantState

                        // Stores null only when the change came from the switch URI and the switch
                        // is now off; otherwise the current clock item is stored. E.g. switch
                        // turned off gives null, and clock changed to 4 gives 4.
                        val putSpId = if (uri != Settings.Secure.getUriFor(AOD_SWITCH) ||
                            Settings.Secure.getInt(context.contentResolver, AOD_SWITCH, 0) != 0) {
                            Settings.Secure.getInt(context.contentResolver, AOD_SELECT_ITEM, -1)
                        } else null
                        PersonalConfigStore.getInstance(context).putInt(AOD_SELECT_ITEM_SP, putSpId)
                    }
                }
            }
        }
        contentObserver = observer
        // One observer instance serves both URIs, so the single unregister in onDestroy removes
        // both registrations.
        contentResolver.registerContentObserver(Settings.Secure.getUriFor(AOD_SELECT_ITEM), false, observer)
        contentResolver.registerContentObserver(Settings.Secure.getUriFor(AOD_SWITCH), false, observer)
    }

    override fun onDestroy() {
        contentObserver?.let {
            UxLog.debugWithException("Personalise", "AODController","unRegisterObserver")
            context.contentResolver.unregisterContentObserver(it)
        }
    }

    /**
     * 读取表面的drawable资源
     */
    @Synchronized
    override fun buildRequest(cropConfig: CropConfigEntity?, previewConfig: CropConfigEntity?, useActivityConfig: Boolean): RectLayerDrawable {
        // With useActivityConfig true, memory is tried first, then disk, before any load.
        if (cachedDrawableState == null && useActivityConfig
            && DrawableCacheUtil.hasCachedDrawable("key_aod")) {
            val drawable = DrawableCacheUtil.loadCachedDrawable("key_aod")
            cachedDrawableState = drawable?.constantState
        }

        // useActivityConfig false forces a fresh load on every call, which also refreshes the disk
        // cache and the stored id.
        if (cachedDrawableState == null || !useActivityConfig) {
            val drawable = loadDrawable()
            DrawableCacheUtil.cacheDrawable(drawable, "key_aod", 0, 0, null)
            cachedDrawableState = drawable?.constantState
            // Records null when the switch is off, otherwise the current clock item id, for the
            // next onStart comparison.
            PersonalConfigStore.getInstance(context).putInt(AOD_SELECT_ITEM_SP,
                if (Settings.Secure.getInt( context.contentResolver,AOD_SWITCH, 0) == 0) null else Settings.Secure.getInt(
                    context.contentResolver,
                    AOD_SELECT_ITEM, -1
                )
            )
        }
        val bgDrawable = ColorDrawable(Color.BLACK)
        // newDrawable gives each request its own instance built from the shared state; if nothing
        // is cached, the bundled aod resource is used.
        val drawable = cachedDrawableState?.newDrawable() ?:
            context.getDrawable(PersonalDrawableIds.aod)
        // 深色模式下额外叠加一层背景色
        val darkModeDrawable = if (a_2.a(context)) ColorDrawable(context.getColor(PersonalColorIds.mainBgColor)) else null
        val aodDrawable = RectLayerDrawable(bgDrawable, drawable, darkModeDrawable)
        return aodDrawable
    }

    internal class CoroutineErrorHandler(key: CoroutineExceptionHandler.Key) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        /**
         * Only the message is logged, so an exception with a null message leaves no log line.
         */
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            exception.message?.let {
                UxLog.info("Common", "AODController", it)
            }
        }
    }

    companion object {

        /**
         * Secure-settings keys for the clock item and the switch; AOD_SELECT_ITEM_SP is the
         * PersonalConfigStore key for the last recorded id.
         */
        const val AOD_SELECT_ITEM = "Setting_AodClockSelectItem"
        const val AOD_SWITCH = "Setting_AodSwitchEnable"
        const val AOD_SELECT_ITEM_SP = "aod_select_item_sp"
    }
}
