/*
 * Models the UI configuration as three parts: card items, list sections with child items, and an
 * optional recommended list. Every getter hands back the backing collection itself, typed as a
 * read-only List. Items are inner classes, so each one is tied to an enclosing UxConfigEntity.
 * Each item also carries background and foreground DrawableConfig objects.
 */
package com.oplus.lordenor.personal.bean

import androidx.annotation.Keep

@Keep
class UxConfigEntity {
    private val card: MutableList<Item> = mutableListOf()
    private val list: MutableList<ListItem> = mutableListOf()
    private var recommendedList: RecommendedList? = null

    /**
     * Returns the mutable backing list under a List type, not a copy.
     */
    fun getList(): List<ListItem> {
        return list
    }

    fun getCard(): List<Item> {
        return card
    }

    fun getRecommendedList(): RecommendedList?{
        return recommendedList
    }

    @Keep
    inner class Item {
        var itemKey: String = ""
        var title: String = ""
        var type: String = ""
        val titleColor: String = ""
        /**
         * Each UxIntentEntity can be turned into an Intent through toIntent.
         */
        var intent: List<UxIntentEntity>? = null
        var drawable: String? = null
        var imageStyle = 1
        val backgroundConfig: DrawableConfig = DrawableConfig()
        val foregroundConfig: DrawableConfig = DrawableConfig()

        /**
         * The background drawable gets rounded corners by default and the foreground does not.
         */
        init {
            backgroundConfig.corner = true
            foregroundConfig.corner = false
        }
    }

    @Keep
    inner class ListItem {
        val title: String = ""
        var imageStyle: Int = 1
        val itemKey: String = ""
        /**
         * Defaults a section to a category title.
         */
        val type: String = "CATEGORY_TITLE"
        val child: MutableList<Item> = mutableListOf()
        val line: Boolean = true
    }

    @Keep
    inner class RecommendedList {
        val title: String = ""
        val child: MutableList<Item> = mutableListOf()
        var itemKey: String = ""
    }
}
