/*
 * Builds the personal page's card list and its grouped item lists from the param.json config
 * asset, and posts them through two LiveData fields. loadCardDtoData starts two coroutines on
 * separate single-thread dispatchers. The card coroutine reposts cached cards, then creates every
 * card in parallel on a five-thread pool and sorts the results back into config order. The list
 * coroutine reposts cached lists, then rebuilds the grouped item list and the recommended list.
 * Both go through collectItem, which drops any item whose creator is unavailable, and the current
 * groups live in the companion object, so every instance shares them.
 */
package com.oplus.lordenor.personal.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.card.CardCreatorFactory
import com.google.gson.GsonBuilder
import com.oplus.lordenor.common.UxLog
import com.oplus.lordenor.personal.PersonalApplication
import com.oplus.lordenor.personal.SettingHelper
import com.oplus.lordenor.personal.bean.BaseDto
import com.oplus.lordenor.personal.bean.CardDto
import com.oplus.lordenor.personal.bean.UxConfigEntity
import com.oplus.lordenor.personal.bean.ViewModelData
import java.io.InputStreamReader
import java.util.Collections
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.newFixedThreadPoolContext
import kotlinx.coroutines.newSingleThreadContext

class NewPersonalViewModel : ViewModel() {

    /**
     * Parsed once, on whichever dispatcher thread first touches it; use closes the reader even
     * when parsing throws.
     */
    private val mJsonEntity by lazy {
        val inputStreamReader = InputStreamReader(PersonalApplication.getAppContext().assets.open("param.json"), Charsets.UTF_8)
        inputStreamReader.use { GsonBuilder().create().fromJson(it, UxConfigEntity::class.java) }
    }

    /**
     * Turns a config entry's own key and title into a standalone item config, such as the
     * CATEGORY_TITLE header built from a list entry.
     */
    private fun createItem(key: String, title: String, type: String, imageStyle: Int): UxConfigEntity.Item {
        return UxConfigEntity().Item().also {
            it.itemKey = key
            it.type = type
            it.title = title
            it.imageStyle = imageStyle
        }
    }

    /**
     * Appends to newList only when the creator is available. An item in oldList whose desc equals
     * the config key is reused as is; otherwise a new DTO is created, a CardDto gets onRelease
     * before onShow, and a null DTO adds nothing. oldList is only read, so the caller must publish
     * newList itself.
     */
    private fun collectItem(
        context: Context,
        itemConfig: UxConfigEntity.Item,
        oldList: List<BaseDto>,
        newList: MutableList<BaseDto>
    ) {
        val creator = CardCreatorFactory.create(context, itemConfig)
        if (creator.isAvailable()) {
            val itemGroup = oldList.firstOrNull { it.desc == itemConfig.itemKey }
            if (itemGroup != null) {
                newList.add(itemGroup)
            } else {
                val item = creator.createDto()
                if (item != null) {
                    if (item is CardDto) {
                        item.onRelease()
                    }
                    item.onShow()
                    newList.add(item)
                }
            }
        }
    }

    /**
     * Reposts the cached cards so the page can show them before the fresh build. Unavailable
     * cached cards are dropped, and config cards not yet cached are created and appended at the
     * end. Example: 3 cached cards, all available and none new, gives 3 == 3 and posts. If one
     * card is dropped and one new card is added, the count is also 3, but the missing key makes
     * containsAll fail, so only a log is written.
     */
    private fun loadCardCache(context: Context) {
        if (mCardGroups.isNotEmpty()) {
            UxLog.infoWithException("Personalise", "NewPersonalViewModel", "goto card Cache")
            val itemList = mCardGroups.filter { it.isAvailable() }.toMutableList()
            val itemKeys = mCardGroups.map { it.desc }
            val cacheKeys = itemList.map { it.desc }.toMutableList()
            val diffCards = mutableListOf<BaseDto>()
            mJsonEntity.getCard().filterNot { itemKeys.contains(it.itemKey) }.forEach {
                collectItem(context, it, mCardGroups, itemList)
            }
            if (diffCards.isNotEmpty()) {
                val diffKeys = diffCards.map { it.desc }.toMutableList()
                var count = 0
                mJsonEntity.getCard().forEach {
                    if (cacheKeys.isNotEmpty() && cacheKeys[0] == it.itemKey) {
                        cacheKeys.removeAt(0)
                        ++count
                    } else if (diffKeys.isNotEmpty() && diffKeys[0] == it.itemKey) {
                        diffKeys.removeAt(0)
                        itemList.add(count++, diffCards.removeAt(0))
                    }
                    if (diffKeys.isEmpty()) {
                        return@forEach
                    }
                }
            }
            // check result
            if (itemList.size == mCardGroups.size && cacheKeys.containsAll(itemKeys)) {
                cardLiveData.postValue(itemList)
                UxLog.infoWithException("Personalise", "NewPersonalViewModel", "to cache cardGroups size: ${itemList.size}")
                return
            }
            // No branch below posts anything; the fresh build in loadCardDtoData posts later.
            val oldSize = mCardGroups.size
            if (itemList.size != oldSize) {
                UxLog.infoWithException("Personalise", "NewPersonalViewModel", "to cache size diff: " +
                        "cardGroup size:${itemList.size}   " +
                        "mCardGroups:${mCardGroups.size}     " +
                        "recommendedGroups: ${mRecommendedGroups.size}")
                return
            }
            UxLog.infoWithException("Personalise", "NewPersonalViewModel", "to cache item keys diff")
        }
    }

    /**
     * Reposts the cached groups, filtered to available ones, so the list shows before the rebuild;
     * does nothing when both caches are empty.
     */
    private fun loadListCache() {
        if (mItemGroups.isNotEmpty() || mRecommendedGroups.isNotEmpty()) {
            UxLog.infoWithException("Personalise", "NewPersonalViewModel", "goto list Cache")
            val itemGroups = mItemGroups.filter { it.isAvailable() }
            val cacheGroup = mRecommendedGroups.filter { it.isAvailable() }
            listLiveData.postValue(ViewModelData(itemGroups, cacheGroup))
            UxLog.infoWithException("Personalise", "NewPersonalViewModel",
                "itemGroup:${itemGroups.size}   recommendedGroups: ${cacheGroup.size}")
        }
    }

    /**
     * Every held group is hidden and mItemGroups is emptied before building, so the collectItem
     * and title lookups against mItemGroups below find nothing and each item is created fresh.
     */
    private fun buildItemGroups(context: Context, list: MutableList<BaseDto>) {
        mItemGroups.forEach { it.onHide() }
        mItemGroups = Collections.synchronizedList(mutableListOf())
        val childGroup = mutableListOf<BaseDto>()
        mJsonEntity.getList().forEach {
            // Entries with image style 8 are added on their own, with no title and no background
            // rounding.
            if (it.imageStyle == 8) {
                val newItem = createItem(it.itemKey, it.title, it.type, it.imageStyle)
                collectItem(context, newItem, mItemGroups, list)
                return@forEach
            }
            // childGroup is reused for each entry; addAll below copies its items before the next
            // clear.
            childGroup.clear()
            var titleItem: BaseDto? = null
            if (!it.title.isNullOrEmpty()) {
                val titleGroup = mutableListOf<BaseDto>()
                // Title items use type CATEGORY_TITLE and image style 4; the title stays null when
                // its creator is unavailable.
                val itemConfig = createItem(it.itemKey, it.title, "CATEGORY_TITLE", 4)
                collectItem(context, itemConfig, mItemGroups, titleGroup)
                titleItem = titleGroup.getOrNull(0)
            }
            it.child.forEach { childItem ->
                collectItem(context, childItem, mItemGroups, childGroup)
            }
            // round type by position in the group
            childGroup.forEachIndexed { index, item ->
                if (childGroup.size == 1) {
                    item.backgroundColor = 4
                    return@forEachIndexed
                }
                item.backgroundColor = when (index) {
                    0 -> 1
                    childGroup.size - 1 -> 3
                    else -> 2
                }
            }
            // An entry whose children were all unavailable is left out together with its title.
            if (childGroup.isNotEmpty()) {
                if (titleItem != null) {
                    val titleDto = mItemGroups.firstOrNull { dto -> dto.desc == titleItem.desc } ?: titleItem
                    list.add(titleDto)
                }
                list.addAll(childGroup)
            }
        }
    }

    /**
     * Uses the same title-plus-children shape as buildItemGroups, but for a single config entry,
     * with title style 7 and the title placed first.
     */
    private fun buildRecommendedGroups(context: Context, list: MutableList<BaseDto>) {
        mRecommendedGroups.forEach { it.onHide() }
        mRecommendedGroups = Collections.synchronizedList(mutableListOf())
        val recommendConfig = mJsonEntity.getRecommendedList()
        // No recommended config, or no children, leaves the output empty after mRecommendedGroups
        // has already been replaced.
        if (recommendConfig == null || recommendConfig.child.isEmpty()) {
            return
        }
        var title: BaseDto? = null
        if (!recommendConfig.title.isNullOrEmpty()) {
            val titleList = mutableListOf<BaseDto>()
            val info = createItem(recommendConfig.itemKey, recommendConfig.title,
                "CATEGORY_TITLE", 7)
            collectItem(context, info, mRecommendedGroups, titleList)
            title = titleList.getOrNull(0)
        }
        recommendConfig.child.forEach {
            collectItem(context, it, mRecommendedGroups, list)
        }
        // bring title
        if (title != null && list.isNotEmpty()) {
            val titleDto = mRecommendedGroups.firstOrNull { dto -> dto.desc == title.desc } ?: title
            // The caller passes an empty list, so the title is added only when at least one child
            // was created.
            list.add(0, titleDto)
        }
    }

    @Synchronized
    fun loadCardDtoData(context: Context) {
        // Shared by both coroutines of this call; a coroutine resets SettingHelper only if it
        // finds its cache non-empty while the flag is still false.
        val hasRestart = AtomicBoolean(false)
        GlobalScope.launch(cardDispatcher) {
            UxLog.infoWithException("Personalise", "NewPersonalViewModel", "loadCardDtoData card")
            loadCardCache(context)
            val metaData = Collections.synchronizedList(mutableListOf<BaseDto>())
            // reset cache config
            if (mCardGroups.isNotEmpty() && !hasRestart.get()) {
                SettingHelper.getInstance().reset()
                hasRestart.set(true)
            }
            // trigger release
            mCardGroups.forEach {
                it.onHide()
            }
            mCardGroups = Collections.synchronizedList(mutableListOf())
            // create data by parallel
            val cardInfoList = mJsonEntity.getCard()
            // The latch counts one per config card, and await blocks the card thread until every
            // worker has counted down.
            val waitCount = CountDownLatch(cardInfoList.size)
            cardInfoList.forEach {
                GlobalScope.launch(fixDispatcher) {
                    // Up to five workers add here at the same time, so metaData is a synchronized
                    // list and its order is arbitrary. mCardGroups was replaced with an empty list above, so every
                    // card is created fresh here.
                    try {
                        collectItem(context, it, mCardGroups, metaData)
                    } finally {
                        // counted down even when a creator throws, so the page is not held forever
                        waitCount.countDown()
                    }
                }
            }
            waitCount.await()
            // sort data by config
            val sortGroup = mutableListOf<BaseDto>()
            // Restores config order from the arbitrary metaData order: each config key takes the
            // first DTO with that desc, and keys whose creator was unavailable are skipped.
            // Example: config A, B, C and metaData C, A gives A, C.
            mJsonEntity.getCard().forEach { itemConfig ->
                metaData.firstOrNull { it.desc == itemConfig.itemKey }?.let {
                    sortGroup.add(it)
                }
            }
            // The sorted list becomes the cache that the next loadCardCache reposts and the next
            // build hides.
            mCardGroups = sortGroup
            cardLiveData.postValue(mCardGroups)
            UxLog.infoWithException("Personalise", "NewPersonalViewModel", "view model post data value, " +
                    "card group size is:${mCardGroups.size}")
        }
        // Runs on its own thread, in parallel with the card coroutine above.
        GlobalScope.launch(listDispatcher) {
            UxLog.infoWithException("Personalise", "NewPersonalViewModel", "loadCardDtoData list")
            loadListCache()
            // reset cache config
            if (mItemGroups.isNotEmpty() && !hasRestart.get()) {
                SettingHelper.getInstance().reset()
                hasRestart.set(true)
            }
            // create new data
            val metaData = mutableListOf<BaseDto>()
            val metaRecommendedGroups = mutableListOf<BaseDto>()
            buildItemGroups(context, metaData)
            buildRecommendedGroups(context, metaRecommendedGroups)
            // trigger release
            mItemGroups.filter { !metaData.contains(it) }.forEach {
                it.onHide()
            }
            mRecommendedGroups.filter { !metaRecommendedGroups.contains(it) }.forEach {
                it.onHide()
            }
            // Publishing the new lists makes them the cache that the next loadListCache reposts
            // and the next build hides.
            mItemGroups = metaData
            mRecommendedGroups = metaRecommendedGroups
            listLiveData.postValue(ViewModelData(metaData, metaRecommendedGroups))
            UxLog.infoWithException("Personalise", "NewPersonalViewModel", "list size is: ${mItemGroups.size}" +
                    ";recommendedGroups: ${mRecommendedGroups.size}")
        }
    }

    /**
     * Filled with postValue from the background dispatchers, so observers receive it on the main
     * thread.
     */
    val cardLiveData = MutableLiveData<MutableList<BaseDto>>()

    /**
     * Carries the item groups and the recommended groups together in one value.
     */
    val listLiveData = MutableLiveData<ViewModelData>()

    companion object {
        // The dispatchers live in the companion, so every instance shares one card thread, one
        // list thread and one five-thread pool; none of them are closed here.
        private val cardDispatcher = newSingleThreadContext("NewPersonalViewModel_Card")

        private val listDispatcher = newSingleThreadContext("NewPersonalViewModel_List")

        private val fixDispatcher = newFixedThreadPoolContext(5, "NewPersonalViewModel_fix")

        // types of personal
        private var mCardGroups = Collections.synchronizedList(mutableListOf<BaseDto>())

        // Kept in the companion, so the groups outlive a single ViewModel; the builders replace
        // the whole list rather than editing it.
        private var mItemGroups = Collections.synchronizedList(mutableListOf<BaseDto>())

        private var mRecommendedGroups = Collections.synchronizedList(mutableListOf<BaseDto>())
    }

}
