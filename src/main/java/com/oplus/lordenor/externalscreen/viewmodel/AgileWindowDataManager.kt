/*
 * Builds the ordered list of setting sections for a wallpaper home page and keeps it in
 * windowEntities so later calls can patch it. The sections come from six sources: a provider call,
 * sticky and GIF file paths, sub-display wallpaper files, live wallpapers, and one fixed weather
 * entry. createHomeData runs the six section builders in parallel on a private pool, waits on a
 * latch, places the results between two placeholder entries (types 0 and 6) and passes a snapshot
 * to the callback. updateMyWindowData then replaces only the type-1 section in place. Both change
 * windowEntities only while synchronized on it, and each item names an intent method plus ordered
 * parameters for its click target.
 */
package com.oplus.lordenor.externalscreen.viewmodel

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.oplus.lordenor.common.CustomThemePathUtil
import com.oplus.lordenor.externalscreen.entity.AgileWindowItemEntity
import com.oplus.lordenor.externalscreen.entity.AgileWindowSettingEntity
import com.oplus.lordenor.externalscreen.entity.AgileWindowTypeEntity
import com.oplus.lordenor.externalscreen.entity.ExternalScreenIntentParam
import com.oplus.lordenor.externalscreen.entity.MyFenlaVikEntity
import com.oplus.wallpaper.sdk.GifWallpaperFileUtils
import com.oplus.wallpaper.sdk.StickWallpaperFileUtils
import com.oplus.wallpaper.sdk.WallpaperGetter
import com.oplus.wallpaper.sdk.dao.BuiltInLiveWallpaperDao
import com.oplus.wallpaper.sdk.dao.Wallpaper

import app.fenlavik.ProviderCaller

import res.AgileWindowTypeStrings

import java.io.File
import java.lang.reflect.Type
import java.util.ArrayList
import java.util.concurrent.CountDownLatch

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.newFixedThreadPoolContext

object AgileWindowDataManager {
    /**
     * Shared result list in display order: placeholder type 0, then whichever of sections 1, 2, 3,
     * 4, 5 and 7 were built, then placeholder type 6. createHomeData and updateMyWindowData change
     * it only inside synchronized(windowEntities).
     */
    val windowEntities = ArrayList<AgileWindowSettingEntity>()
    /**
     * Seven threads for the six concurrent section builders; outer jobs run elsewhere.
     */
    private val settingDispatcher: ExecutorCoroutineDispatcher =
        newFixedThreadPoolContext(7, "AgileWindowSettingViewModel")

    // 首页数据需要耗时要比较久，先不显示，等全部好了再显示
    fun createHomeData(context: Context, callback: (List<AgileWindowSettingEntity>) -> Unit) {
        // Each local is written by exactly one child coroutine and read only after the latch is
        // released, so no extra locking is needed for these six values.
        var mineWallpaperSettingData: AgileWindowSettingEntity? = null
        var stickWallpaperSettingData: AgileWindowSettingEntity? = null
        var weatherWallpaperSettingData: AgileWindowSettingEntity? = null
        var staticWallpaperSettingData: AgileWindowSettingEntity? = null
        var liveWallpaperSettingData: AgileWindowSettingEntity? = null
        var gifSettingData: AgileWindowSettingEntity? = null

        // The whole rebuild runs off the caller's thread, and the callback is invoked from this IO
        // job rather than from the caller.
        GlobalScope.launch(Dispatchers.IO) {
            synchronized(windowEntities) {
                // Clearing and refilling under the same lock that updateMyWindowData takes keeps
                // an update from seeing a half-built list.
                windowEntities.clear()
                // 顶部占位
                windowEntities.add(
                    AgileWindowSettingEntity(type = 0)
                )
                // The count of 6 must match the number of launches below; adding a builder without
                // raising it would release the latch before that builder finishes.
                val countDownLatch = CountDownLatch(6)
                GlobalScope.launch(settingDispatcher) {
                    // runCatching wraps only the builder, so countDown still runs when a builder
                    // throws. The failed section becomes null and is left out instead of blocking
                    // await forever.
                    mineWallpaperSettingData = runCatching { createMyWindowData(context) }.getOrNull()
                    countDownLatch.countDown()
                }
                GlobalScope.launch(settingDispatcher) {
                    stickWallpaperSettingData = runCatching { createStickWallpaperData(context) }.getOrNull()
                    countDownLatch.countDown()
                }
                GlobalScope.launch(settingDispatcher) {
                    weatherWallpaperSettingData = runCatching { createWeatherData(context) }.getOrNull()
                    countDownLatch.countDown()
                }
                GlobalScope.launch(settingDispatcher) {
                    staticWallpaperSettingData = runCatching { createStaticWallpaperData(context) }.getOrNull()
                    countDownLatch.countDown()
                }
                GlobalScope.launch(settingDispatcher) {
                    liveWallpaperSettingData = runCatching { createLiveWallpaperData(context) }.getOrNull()
                    countDownLatch.countDown()
                }
                GlobalScope.launch(settingDispatcher) {
                    gifSettingData = runCatching { createGifWallpaperData(context) }.getOrNull()
                    countDownLatch.countDown()
                }
                // Blocks this worker thread while the lock is held, until all six builders count
                // down. This outer job runs outside the 7-thread pool, which serves only the
                // children, so blocked outer jobs never take a thread the children need.
                countDownLatch.await()
                // Sections are appended in this fixed order whatever order the builders finished
                // in; the latch's countDown/await pairing makes each child's write visible here.
                // Example: if only the static and GIF builders return data, the list is [0, 4, 7,
                // 6].
                mineWallpaperSettingData?.let { windowEntities.add(it) }
                stickWallpaperSettingData?.let { windowEntities.add(it) }
                weatherWallpaperSettingData?.let { windowEntities.add(it) }
                staticWallpaperSettingData?.let { windowEntities.add(it) }
                liveWallpaperSettingData?.let { windowEntities.add(it) }
                gifSettingData?.let { windowEntities.add(it) }
                // 底部占位
                windowEntities.add(
                    AgileWindowSettingEntity(type = 6)
                )
                // toList() hands the callback a copy, so the caller never iterates the shared list
                // while a later update changes it. The callback runs while the lock is still held.
                callback.invoke(windowEntities.toList())
            }
        }
    }

    /**
     * 创建我的小窗数据
     */
    fun createMyWindowData(context: Context): AgileWindowSettingEntity? {
        // 通过 Provider 获取数据
        val bundle: Bundle? = ProviderCaller.callProvider(
            context, "getAgileFenlaVikList", null, null
        )
        // The provider returns a JSON array in "response" and an optional Intent under
        // "editIntent"; a null bundle leaves both null.
        var response = bundle?.getString("response")
        val wallpaperSettingIntent = bundle?.getParcelable("editIntent", Intent::class.java)
        // 反序列化为对象
        var myFenlaVikEntity: ArrayList<MyFenlaVikEntity>? = null
        val myType: Type = object : TypeToken<ArrayList<MyFenlaVikEntity>>() {}.type
        // The TypeToken supplies the full generic type that Gson needs for a typed list. Malformed
        // JSON throws here, and createHomeData's runCatching turns that into a missing section.
        myFenlaVikEntity = Gson().fromJson(response, myType)
        // An empty or absent list yields no section, so createHomeData omits it and
        // updateMyWindowData removes any older one.
        if (!myFenlaVikEntity.isNullOrEmpty()) {
            // This is the only section that carries the provider's edit Intent. Its items come
            // from buildMyWindowItems, and "stickTopicIntent" is passed as the second positional
            // argument.
            return AgileWindowSettingEntity(
                type = 1,
                title = AgileWindowTypeStrings.MINE_WALLPAPER,
                intent = wallpaperSettingIntent,
                itemEntity = AgileWindowTypeEntity(
                    item = buildMyWindowItems(context, myFenlaVikEntity),
                    "stickTopicIntent"
                )
            )
        }
        return null
    }

    /**
     * 创建壁纸粘粘数据
     */
    fun createStickWallpaperData(context: Context): AgileWindowSettingEntity? {
        val agileWindowItems = ArrayList<AgileWindowItemEntity>()
        // Each path becomes one item, kept in the order the file utility returns them.
        val stickData = StickWallpaperFileUtils.getStaticPreviewFilePaths()
        if (!stickData.isNullOrEmpty()) {
            stickData.forEach {
                val drawableUri = Uri.fromFile(File(it)).toString()
                val params = ArrayList<ExternalScreenIntentParam>()
                params.add(ExternalScreenIntentParam(String::class.java, it))
                // Code 5 matches the value buildMyWindowItems pairs with
                // "stickWallpaperEditIntent".
                params.add(ExternalScreenIntentParam(Int::class.javaObjectType, 5))
                agileWindowItems.add(
                    AgileWindowItemEntity(
                        imageUriString = drawableUri,
                        intentMethod = "stickWallpaperEditIntent",
                        intentParams = params
                    )
                )
            }
            // Unlike the static, live and GIF sections, this one also sets moreIntentMethod.
            return AgileWindowSettingEntity(
                type = 2,
                title = AgileWindowTypeStrings.STICK_WALLPAPER,
                intent = null,
                itemEntity = AgileWindowTypeEntity(
                    item = agileWindowItems,
                    moreIntentMethod = "stickTopicIntent"
                )
            )
        }
        return null
    }

    /**
     * 创建动态壁纸数据
     */
    fun createLiveWallpaperData(context: Context): AgileWindowSettingEntity? {
        // CustomThemePathUtil.liveWallpapers caches the list across calls; the DAO is queried only
        // when that cache is null or empty.
        var liveWallpapers = CustomThemePathUtil.liveWallpapers
        if (liveWallpapers == null || liveWallpapers.isEmpty()) {
            val builtInLiveWallpaperDao =
                BuiltInLiveWallpaperDao.getInstance(context.applicationContext)
            // The DAO result is stored back even when empty, so an empty result causes another
            // query on the next call.
            liveWallpapers = builtInLiveWallpaperDao.getPairWallpapers()
            // 内置动态壁纸插入数据
            CustomThemePathUtil.liveWallpapers = liveWallpapers
        }
        if (liveWallpapers != null && liveWallpapers.isNotEmpty()) {
            val agileWindowItems = ArrayList<AgileWindowItemEntity>()
            for (wallpaper in liveWallpapers) {
                agileWindowItems.add(
                    AgileWindowItemEntity(
                        liveDrawable = wallpaper.getSmallScreenThumbnail(),
                        liveWallpaper = wallpaper,
                        intentMethod = "liveWallpaperDetailIntent",
                        intentParams = ArrayList<ExternalScreenIntentParam>().apply {
                            // The first click parameter is the wallpaper's component name in short
                            // flattened form, the second is page type 1.
                            add(
                                ExternalScreenIntentParam(
                                    paramClass = String::class.java,
                                    paramValue = wallpaper.wallpaperComponentName.flattenToShortString()
                                )
                            )
                            // 页面类型: 1:动态
                            add(
                                ExternalScreenIntentParam(
                                    paramClass = Int::class.javaObjectType,
                                    paramValue = 1
                                )
                            )
                        }
                    )
                )
            }
            // Besides the click target, each item keeps the Wallpaper object and its small-screen
            // thumbnail for display.
            return AgileWindowSettingEntity(
                type = 5,
                title = AgileWindowTypeStrings.LIVE_WALLPAPER,
                intent = null,
                itemEntity = AgileWindowTypeEntity(
                    item = agileWindowItems
                )
            )
        } else {
            return null
        }
    }

    /**
     * 创建静态壁纸数据
     */
    fun createStaticWallpaperData(context: Context): AgileWindowSettingEntity? {
        val agileWindowItems = ArrayList<AgileWindowItemEntity>()
        val subDisplayWallpaperFiles =
            WallpaperGetter.getInstance(context).getSubDisplayWallpaperFiles(true)
        if (!subDisplayWallpaperFiles.isNullOrEmpty()) {
            subDisplayWallpaperFiles.forEach {
                val drawableUri = Uri.fromFile(File(it)).toString()
                val params = ArrayList<ExternalScreenIntentParam>()
                params.add(ExternalScreenIntentParam(String::class.java, it))
                // Code 0 is the value buildMyWindowItems pairs with "staticWallpaperDetailIntent".
                params.add(
                    ExternalScreenIntentParam(
                        Int::class.javaObjectType,
                        0
                    )
                )
                agileWindowItems.add(
                    AgileWindowItemEntity(
                        imageUriString = drawableUri,
                        intentMethod = "staticWallpaperDetailIntent",
                        intentParams = params
                    )
                )
            }
            return AgileWindowSettingEntity(
                type = 4,
                title = AgileWindowTypeStrings.STATIC_WALLPAPER,
                intent = null,
                itemEntity = AgileWindowTypeEntity(
                    item = agileWindowItems
                )
            )
        }
        return null
    }

    /**
     * 创建Gif数据
     */
    fun createGifWallpaperData(context: Context): AgileWindowSettingEntity? {
        val agileWindowItems = ArrayList<AgileWindowItemEntity>()
        // Items follow the order of the returned paths; the URI string is for display, and the raw
        // path is the first click parameter.
        val gifData = GifWallpaperFileUtils.getGifFilePaths()
        if (!gifData.isNullOrEmpty()) {
            gifData.forEach {
                val drawableUri = Uri.fromFile(File(it)).toString()
                val params = ArrayList<ExternalScreenIntentParam>()
                params.add(ExternalScreenIntentParam(String::class.java, it))
                // Code 8 matches the value buildMyWindowItems pairs with "gifWallpaperEditIntent".
                params.add(ExternalScreenIntentParam(Int::class.javaObjectType, 8))
                agileWindowItems.add(
                    AgileWindowItemEntity(
                        imageUriString = drawableUri,
                        intentMethod = "gifWallpaperEditIntent",
                        intentParams = params
                    )
                )
            }
            return AgileWindowSettingEntity(
                type = 7,
                title = AgileWindowTypeStrings.GIF_WALLPAPER,
                intent = null,
                itemEntity = AgileWindowTypeEntity(
                    item = agileWindowItems
                )
            )
        }
        return null
    }

    /**
     * 创建天气数据
     */
    private fun createWeatherData(context: Context): AgileWindowSettingEntity {
        val agileWindowItems = ArrayList<AgileWindowItemEntity>()
        // 初始化一个天气小窗
        val fluid_weather = Wallpaper()
        // Type 4 here and as the page type below is the value buildMyWindowItems treats as a live
        // wallpaper, and the DAO uses the Wallpaper only to look up its thumbnail.
        fluid_weather.setType(4)
        fluid_weather.setLiveComponentName("com.heytap.colorfulengine/com.heytap.colorfulengine.wallpaper.services.FlipWeatherWallpaper")
        val weatherWallpaperDrawable =
            BuiltInLiveWallpaperDao.getInstance(context.applicationContext)
                .getThumbnailDrawable(fluid_weather)
        val params = ArrayList<ExternalScreenIntentParam>()
        // A null String parameter still holds the first position, so the page type stays second as
        // in the other live-wallpaper items.
        params.add(
            ExternalScreenIntentParam(
                String::class.java,
                null
            )
        )
        // 页面类型
        params.add(
            ExternalScreenIntentParam(
                Int::class.javaObjectType,
                4
            )
        )
        agileWindowItems.add(
            AgileWindowItemEntity(
                liveDrawable = weatherWallpaperDrawable,
                intentMethod = "liveWallpaperDetailIntent",
                intentParams = params
            )
        )
        // Unlike the other builders this one never returns null: it always yields exactly one item
        // and sets no title or intent.
        return AgileWindowSettingEntity(
            type = 3,
            itemEntity = AgileWindowTypeEntity(
                item = agileWindowItems
            )
        )
    }

    /**
     * 查找小窗的下标
     */
    private fun indexOfType(type: Int) = run {
        // Linear scan that returns the index of the first entity with the given type, or -1 when
        // none matches. Callers hold the windowEntities lock so the index stays valid.
        var index: Int = -1
        for ((i, windowEntity) in windowEntities.withIndex()) {
            if (windowEntity.type == type) {
                index = i
                break
            }
        }
        index
    }

    /**
     * 构建我的小窗列表项
     */
    fun buildMyWindowItems(
        context: Context,
        list: ArrayList<MyFenlaVikEntity>
    ): List<AgileWindowItemEntity> {
        val myWindowItems1 = ArrayList<AgileWindowItemEntity>()
        // 壁纸类型；未识别的类型沿用上一项的值
        var type = 0
        var thumbnailUri: String? = ""
        var agileEntityOnClick: String = "staticWallpaperDetailIntent"
        for (i in list.indices) {
            val it = list[i]
            // A null wallpaperConfig makes the subject null, which matches no branch and falls
            // into the carry-over case.
            when(it.wallpaperConfig?.wallpaperType) {
                // 静态
                2 -> {
                    thumbnailUri = it.wallpaperConfig.staticFileUri
                    agileEntityOnClick = "staticWallpaperDetailIntent"
                    type = 2
                }
                // 静态
                0 -> {
                    thumbnailUri = it.wallpaperConfig.staticFileUri
                    agileEntityOnClick = "staticWallpaperDetailIntent"
                    type = 0
                }
                // 动态
                1 -> {
                    thumbnailUri = it.wallpaperConfig.liveComponentName
                    agileEntityOnClick = "liveWallpaperDetailIntent"
                    type = 1
                }
                // 静态
                3 -> {
                    thumbnailUri = it.wallpaperConfig.staticFileUri
                    agileEntityOnClick = "staticWallpaperDetailIntent"
                    type = 3
                }
                // 动态
                4 -> {
                    thumbnailUri = it.wallpaperConfig.liveComponentName
                    agileEntityOnClick = "liveWallpaperDetailIntent"
                    type = 4
                }
                // 粘粘壁纸
                5 -> {
                    thumbnailUri = it.wallpaperConfig.staticFileUri
                    agileEntityOnClick = "stickWallpaperEditIntent"
                    type = 5
                }
                // Gif
                8 -> {
                    thumbnailUri = it.wallpaperConfig.staticFileUri
                    agileEntityOnClick = "gifWallpaperEditIntent"
                    type = 8
                }
            }
            val params1 = ArrayList<ExternalScreenIntentParam>()
            // A null URI is left out, so that item's parameters shift to [type, id] instead of
            // [uri, type, id].
            if (thumbnailUri != null) {
                params1.add(ExternalScreenIntentParam(String::class.java, thumbnailUri))
            }
            params1.add(ExternalScreenIntentParam(Int::class.javaObjectType, type))
            params1.add(ExternalScreenIntentParam(Int::class.javaObjectType, it.id))
            var drawable: Drawable? = null
            // A live thumbnail is looked up only when a component name exists and the resolved
            // type is not 5. Because type may be carried over, an unknown item after a type-1 item
            // with its own component name also gets one.
            if (it.wallpaperConfig?.liveComponentName != null && type != 5) {
                var liveWallpaper = Wallpaper()
                liveWallpaper.setType(type)
                liveWallpaper.setLiveComponentName(it.wallpaperConfig.liveComponentName)
                drawable = BuiltInLiveWallpaperDao.getInstance(context.applicationContext).getThumbnailDrawable(liveWallpaper)
            }
            val myWindowItem = AgileWindowItemEntity(
                myFenlaVikEntity = it,  // 我的小窗类型item
                intentMethod = agileEntityOnClick,
                intentParams = params1,
                liveDrawable = drawable
            )
            myWindowItems1.add(myWindowItem)
        }
        return myWindowItems1
    }

    /**
     * 更新我的小窗
     */
    fun updateMyWindowData(context: Context, callback: (List<AgileWindowSettingEntity>) -> Unit) {
        // With no cached list there is nothing to patch, so the full rebuild runs and its callback
        // takes the place of this update's callback.
        if (windowEntities.isEmpty()) {
            createHomeData(context, callback)
        } else {
            GlobalScope.launch(Dispatchers.IO) {
                synchronized(windowEntities) {
                    // 没有原来的数据时插入到下标 1
                    var insertIndex = 1
                    // The old position is found before rebuilding, and both steps run under the
                    // lock so the index cannot go stale in between.
                    val index = indexOfType(1)
                    val newEntity = createMyWindowData(context)
                    if (newEntity != null) {
                        // 删除原来的
                        if (index >= 0) {
                            if (index < windowEntities.size) {
                                windowEntities.removeAt(index)
                            }
                            // The new section takes the old one's slot, or slot 1 just after the
                            // top placeholder if there was none, and the index is clamped to the
                            // list size. Example: [0, 2, 4, 6] becomes [0, 1, 2, 4, 6].
                            insertIndex = index
                        }
                        // 增加新的
                        windowEntities.add(
                            if (insertIndex > windowEntities.size) windowEntities.size else insertIndex,
                            newEntity
                        )
                    } else {
                        // When the provider no longer returns entries, the stale section is
                        // dropped and nothing is inserted.
                        if (index >= 0 && index < windowEntities.size) {
                            windowEntities.removeAt(index)
                        }
                    }

                    // As in createHomeData, the callback gets a copy and runs on the IO thread
                    // while the lock is held.
                    callback.invoke(windowEntities.toList())
                }
            }
        }
    }


}
