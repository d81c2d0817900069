/*
 * Builds a row of card views inside an inflated root layout and keeps them in step with a list of
 * dtos. inflateRoot has to run first, because it sets mContext and rootView, which bindItems,
 * bindCard and the click handlers read. bindItems turns each dto into a PersonalCardItem and hands
 * it to bindCard, which reuses or creates a view. It then attaches a debounced click and starts an
 * image load. cardViews and cardItems are both written at the card's index, and image callbacks
 * look the item up by that index before painting a background.
 */
package com.oplus.lordenor.personal.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import personal.card.PersonalCardItem
import personal.card.PersonalCardView
import com.oplus.lordenor.common.UxLog
import com.oplus.lordenor.personal.PersonalIdIds
import com.oplus.lordenor.personal.PersonalLayoutIds
import com.oplus.lordenor.personal.bean.BaseDto
import com.oplus.lordenor.personal.imageloader.ImageLoadCallback
import com.oplus.lordenor.personal.imageloader.ImageLoaderUtils

class CardContainer {

    lateinit var mContext: Context
    var rootView: View? = null
    var container: FrameLayout? = null
    /**
     * Views in the order bindCard inserted them; bindItems clears this list when the dto count
     * changes.
     */
    var cardViews = mutableListOf<PersonalCardView>()
    var itemDtos: List<BaseDto> = mutableListOf()
    /**
     * Holds each card's item at its index for setCardBackground's title check; it is not cleared
     * together with cardViews.
     */
    var cardItems: MutableList<PersonalCardItem> = mutableListOf<PersonalCardItem>()

    companion object{}

    fun bindItems(itemCardDtos: List<BaseDto>) {
        val itemCount = itemCardDtos.size
        // An empty list returns at once, leaving the existing cards and itemDtos untouched.
        if (itemCount <= 0) {
            return
        }
        itemDtos = itemCardDtos
        // A different count with views already present drops them all and starts over; a first
        // bind or an equal count lets bindCard reuse views.
        if (itemCount != cardViews.size && cardViews.size!=0) {
            container?.removeAllViews()
            cardViews.clear()
        }
        for (dto in itemDtos) {
            // indexOf gives the first position of an equal dto, so it matches the loop position
            // only while no two dtos are equal.
            val index = itemDtos.indexOf(dto)
            val builder: PersonalCardItem.Builder =
                PersonalCardItem.Builder(
                    index,
                    itemDtos.size
                )
            builder.setTitle(dto.title)
            builder.setOrder(dto.imageStyle)
            builder.setLabelColor(
                ColorStateList.valueOf(
                    dto.resolveColor(
                        mContext
                    )
                )
            )
            builder.setEnabled(dto.hasCorner())
            val cardView = bindCard(builder.build(), index)
            cardView.setOnActionSelectedListener(object : PersonalCardView.OnActionSelectedListener {
                override fun onActionSelected() {
                    // The timestamp is shared with CardDtoAdapter's rows, so any click within 500
                    // ms of the last accepted one is dropped; e.g. last at 1000 ms, a click at
                    // 1400 is ignored and one at 1600 launches.
                    if (SystemClock.elapsedRealtime() - CardDtoAdapter.lastClickTime < CardDtoAdapter.SKIP_DURATION) {
                        return
                    }
                    CardDtoAdapter.lastClickTime = SystemClock.elapsedRealtime()
                    // rootView comes from inflateRoot; the !! throws if it was never set.
                    dto.launch(rootView!!.context)
                }

            })
            loadCardImage(dto, index)
        }
    }

    /**
     * A view whose id equals cardType is reused with only its title and label color refreshed;
     * otherwise a new view is inserted at index in both lists, which throws if index is past their
     * end.
     */
    protected fun bindCard(item: PersonalCardItem, index: Int): PersonalCardView {
        var cardView: PersonalCardView? = findCardById(item.cardType)
        if (cardView == null) {
            cardView = item.createView(mContext)
            container?.addView(cardView)
            cardViews.add(index, cardView)
            cardItems.add(index, item)
        } else {
            cardView.setCardTypeTitle(item.getTitle(cardView.context))
            cardView.setTextColor(item.labelColor)
            // The stored item is replaced only when that slot already exists.
            if (index < cardItems.size) {
                cardItems.removeAt(index)
                cardItems.add(index, item)
            }
        }
        return cardView
    }

    fun inflateRoot(group: ViewGroup?): View? {
        // A null group or context returns null and leaves mContext unset.
        if (group?.context == null) {
            return null
        }
        mContext = group.context
        // Inflated without a parent, so the root gets no layout params until the caller attaches
        // it.
        rootView = LayoutInflater.from(mContext).inflate(
            PersonalLayoutIds.cardRoot,
            null,
            false
        )
        container = rootView?.findViewById(PersonalIdIds.cardContainer)
        return rootView
    }

    /**
     * Compares view ids; bindCard passes a cardType here, while the image code passes a card
     * index.
     */
    fun findCardById(id: Int): PersonalCardView? {
        return (cardViews).firstOrNull {
            it.id == id
        }
    }

    private fun setCardBackground(
        drawable: Drawable,
        index: Int,
        dto: BaseDto
    ) {
        // A callback can arrive after the list shrank, so an index outside cardItems is ignored.
        if (index < 0 || index >= cardItems.size) {
            return
        }
        val cardItem = cardItems[index]
        val title: String? = dto.title
        // Paints only while the slot still holds an item with this dto's title, so a drawable
        // arriving after another dto took the slot is dropped.
        if (title == cardItem.getTitle(mContext)) {
            val cardView = findCardById(index)
            cardView?.setBackgroundLayerDrawable(drawable)
        }
    }


    private fun loadCardImage(dto: BaseDto, index: Int) {
        val subtitle = dto.subtitle
        // If no view has the index as its id, no load starts.
        val cardView = findCardById(index)
        cardView?.run {
            ImageLoaderUtils.loadImage(
                cardView.obtainedDrawableType,
                subtitle,
                dto,
                object : ImageLoadCallback {
                    // The final image and the placeholder both pass through the same slot and
                    // title check.
                    override fun onResourceReady(drawable: Drawable) {
                        UxLog.debug("Personalise", "CardDtoAdapter", "bindDataWithView onLoad:   " + dto.title)
                        setCardBackground(drawable, index , dto)
                    }

                    override fun onPlaceholderReady(drawable: Drawable) {
                        UxLog.debug("Personalise", "CardDtoAdapter", "bindDataWithView onAsyncLoad:   " + dto.title)
                        setCardBackground(drawable, index , dto)
                    }

                    override fun onError(e: Throwable?) {
                        UxLog.debug(
                            "Personalise",
                            "CardDtoAdapter",
                            "bindDataWithView loadPic load image " + subtitle + " error: " + e?.message
                        )
                        // The slot is emptied in place, as every other card's item is found by
                        // its index, so a later image for this card is dropped.
                        cardItems[index] = PersonalCardItem.Builder(index, cardItems.size).build()

                    }
                }
            )
        }
    }


}
