/*
 * Drives a RecyclerView of settings sections, where each AgileWindowSettingEntity's type picks one
 * of eight view holder classes through getItemViewType and onCreateViewHolder. Wallpaper sections
 * bind a nested horizontal list with a fresh AgileWindowWallpaperItemAdapter on every bind. They
 * open ExternalScreenItemDetailActivity from the title, or from the drag layout's refresh callback
 * once a list holds eight or more items. The "my window" section instead reuses one long-lived
 * AgileMyWindowItemAdapter, which is attached once and afterwards refreshed through a payload
 * bind, and it animates added items with AgileItemAnimator. The remaining sections are entry tiles
 * that launch other pages through PageIntentUtil and ThemeStoreUtils.
 */
package com.oplus.lordenor.externalscreen.adapter

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import anim.EaseInterpolator
import app.fenlavik.AodPreviewUtil
import app.fenlavik.BaseItemAnimator
import app.fenlavik.PreviewListener
import com.garberex.appcompat.button.COUIButton
import com.oplus.lordenor.R
import com.oplus.lordenor.common.DeviceUtils
import com.oplus.lordenor.common.ScaleTouchHelper
import com.oplus.uxdesign.common.SystemFeature
import com.oplus.lordenor.common.TextViewUtils
import com.oplus.lordenor.common.ThemeStoreUtils
import com.oplus.lordenor.common.UxLog
import listener.OnSingleClickListener
import com.oplus.lordenor.common.ui.EdgeSpacingItemDecoration
import com.oplus.lordenor.common.ui.RoundRectImageView
import com.oplus.lordenor.externalscreen.entity.AgileWindowItemEntity
import com.oplus.lordenor.externalscreen.entity.AgileWindowSettingEntity
import com.oplus.lordenor.externalscreen.entity.AgileWindowTypeEntity
import com.oplus.lordenor.externalscreen.entity.ExternalScreenItemEntity
import com.oplus.lordenor.externalscreen.entity.ExternalScreenTypeEntity
import com.oplus.lordenor.externalscreen.exception.ExternalScreenSupportTypeException
import com.oplus.lordenor.externalscreen.ui.ExternalScreenItemDetailActivity
import com.oplus.lordenor.externalscreen.util.PageIntentUtil
import com.oplus.lordenor.externalscreen.view.DragToJumpLayout
import com.oplus.lordenor.externalscreen.view.NestedRecyclerView

/**
 * Extends ListAdapter, so rows arrive through submitList and are diffed by
 * AgileWindowSettingEntity.DiffCallback. getItem(position) reads whichever list was last
 * submitted.
 */
internal class AgileWindowSettingAdapter(private val context: Context) :
    ListAdapter<AgileWindowSettingEntity, RecyclerView.ViewHolder>(AgileWindowSettingEntity.DiffCallback()) {

    /**
     * Lives as long as this adapter and is shared by whichever MyWindowViewHolder is bound. Both
     * bind paths push data into it, and checkDataChanged reads its items, so its contents always
     * reflect the last updateData call.
     */
    private val myWindowAdapter: AgileMyWindowItemAdapter = AgileMyWindowItemAdapter(context)

    companion object {
        private const val TAG = "AgileWindowSettingAdapter"
        // The add animation scales the card from 80% to full size and fades the card and the name
        // label from transparent to opaque.
        private const val SCALE_START = 0.8f
        private const val SCALE_END = 1.0f
        private const val ALPHA_START = 0.0f
        private const val ALPHA_END = 1.0f
        // 330 ms times the custom add animation in AgileItemAnimator. 630 ms becomes the change
        // duration of that animator in bindMyWindowView.
        private const val ITEM_ENTER_ANIM_DURATION = 330L
        private const val ITEM_CHANGE_ANIM_DURATION = 630L
    }

    /**
     * RecyclerView calls this overload first. Only a MyWindowViewHolder whose first payload equals
     * the Long 100000L takes the light path. An Int payload of 100000 would not match, because a
     * boxed Integer never equals a Long. Every other case falls through to the full bind.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: List<Any>
    ) {
        val dataEntity = getItem(position)
        // A partial update only refreshes the "my window" list
        if (payloads.isNotEmpty() && payloads[0] == 100000L && holder is MyWindowViewHolder) {
            val contentEntity = dataEntity.itemEntity
            // A missing item entity or item list ends the bind without touching any view.
            val dataList = contentEntity?.item ?: return
            dataEntity.title?.let { holder.titleView.setText(it) }
            holder.countView.text = dataList.size.toString()
            // Unlike bindMyWindowView, this path never attaches the adapter. It only pushes the
            // new list to the shared myWindowAdapter.
            myWindowAdapter.updateData(dataList, holder.recyclerView)
        } else {
            onBindViewHolder(holder, position)
        }
    }

    /**
     * Dispatches on the holder's class rather than on the entity's type. This stays correct as
     * long as getItemViewType and onCreateViewHolder keep mapping each type to the matching holder
     * class.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val dataEntity = getItem(position)

        when (holder) {
            is MyWindowViewHolder -> bindMyWindowView(dataEntity, holder)

            is PetWallpaperViewHolder -> bindPetWallpaperView(dataEntity, holder)

            is WeatherWallpaperViewHolder -> {
                // Scales from the size captured when the holder was created, so repeated binds of
                // a recycled holder start from the same base instead of compounding.
                TextViewUtils.setTextSizeScaled(holder.introduceBaseTextSize, holder.introduceView)
                ScaleTouchHelper.applyPressScale(holder.containerView)

                // Only the first item is used. With no item, the bind returns before the click
                // listener is set.
                val contentData = dataEntity.itemEntity?.item?.firstOrNull() ?: return
                holder.thumbnailView.setImageDrawable(contentData.liveDrawable)
                // The widget image is set only when the device check passes; otherwise the view
                // keeps what the layout gives it.
                if (DeviceUtils.needsWeatherWidget(context)) {
                    holder.widgetView.setImageResource(R.drawable.weather_widget)
                }
                holder.containerView.setOnClickListener {
                    startItemIntent(contentData, it)
                }
            }

            is StaticWallpaperViewHolder -> bindStaticWallpaperView(holder, dataEntity, 4)

            is LiveWallpaperViewHolder -> bindLiveWallpaperView(holder, dataEntity)

            is ThumbnailListViewHolder -> bindStaticWallpaperView(holder, dataEntity, 7)

            is AodViewHolder -> {
                // The press-scale helper and both click listeners are applied again on each bind
                // of this holder.
                holder.aodLayout.setOnClickListener {
                    openAgileWindowPage(it)
                }
                ScaleTouchHelper.applyPressScale(holder.aodLayout)
                ScaleTouchHelper.applyPressScale(holder.customWallpaperLayout)
                holder.customWallpaperLayout.setOnClickListener(object : OnSingleClickListener() {
                    override fun onSingleClick() {
                        PageIntentUtil.startActivitySafely(context, PageIntentUtil.customWindowIntent())
                    }
                })
            }
            is MoreStyleViewHolder -> {
                // Visibility is set on every branch, so a recycled holder never keeps an earlier
                // bind's state. When both packages exist, the first one checked wins and its
                // button opens openThemeStoreApp.
                if (ThemeStoreUtils.isPackageExist("com.heytap.themestore", context)) {
                    holder.moreStyleParent.visibility = View.VISIBLE
                    holder.moreStyleButton.setOnClickListener {
                        openThemeStoreApp(it)
                    }
                } else if (ThemeStoreUtils.isPackageExist("com.oplus.themestore", context)) {
                    // For the second package, the section shows when the system feature needs no
                    // intent check, or when ThemeStoreUtils reports the store installed. Otherwise
                    // it hides and logs.
                    if (!SystemFeature.isThemeStoreIntentCheckNeeded() || ThemeStoreUtils.isThemeStoreInstalled(context)) {
                        holder.moreStyleParent.visibility = View.VISIBLE
                        holder.moreStyleButton.setOnClickListener {
                            openThemeStoreHome(it)
                        }
                    } else {
                        holder.moreStyleParent.visibility = View.GONE
                        UxLog.info("ExternalScreen", TAG, "intent not exist")
                    }
                } else {
                    holder.moreStyleParent.visibility = View.GONE
                }
            }
        }
    }

    /**
     * The entity type doubles as the view type, so it must be 0 to 7; any other value makes
     * onCreateViewHolder throw.
     */
    override fun getItemViewType(position: Int): Int {
        val dataEntity = getItem(position)
        return dataEntity.type
    }

    /**
     * Types 4, 5 and 7 inflate the same layout but build different holder classes. That
     * distinction alone routes them to different bind methods.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> {
                val view =
                    LayoutInflater.from(context).inflate(R.layout.agile_window_aod_wallpaper_layout, parent, false)
                AodViewHolder(view)
            }

            1 -> {
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.agile_my_window_item_content, parent, false)
                MyWindowViewHolder(view)
            }

            2 -> {
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.pet_wallpaper_item_content, parent, false)
                PetWallpaperViewHolder(view)
            }

            3 -> {
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.agile_window_weather_wallpaper_layout, parent, false)
                WeatherWallpaperViewHolder(view)
            }

            4 -> {
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.external_screen_item_content, parent, false)
                StaticWallpaperViewHolder(view)
            }

            5 -> {
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.external_screen_item_content, parent, false)
                LiveWallpaperViewHolder(view)
            }

            6 -> {
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.agile_window_more_style_layout, parent, false)
                MoreStyleViewHolder(view)
            }

            7 -> {
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.external_screen_item_content, parent, false)
                ThumbnailListViewHolder(view)
            }

            else -> {
                // An unsupported type, for example 8, fails here when the holder is created rather
                // than being skipped.
                throw ExternalScreenSupportTypeException("not support $viewType")
            }
        }
    }

    /**
     * Compares only the sizes of the two lists, never their contents. With data of 3 items against
     * 3 inner items it calls onShow; against 4 items, or when the inner items are null, it calls
     * onHide.
     */
    fun checkDataChanged(data: List<AgileWindowItemEntity>, callBack: PreviewListener) {
        val innerItems = myWindowAdapter.items
        if (innerItems == null || data.size != innerItems.size) {
            callBack.onHide()
        } else {
            callBack.onShow()
        }
    }

    /**
     * The view argument goes unused in all three open methods; each one launches from the
     * adapter's context.
     */
    private fun openAgileWindowPage(view: View) {
        PageIntentUtil.startActivitySafely(context, PageIntentUtil.aodClockEntryIntent())
    }

    private fun openThemeStoreApp(view: View) {
        ThemeStoreUtils.launchWithPatchCheck(context, PageIntentUtil.stickTopicIntent())
    }

    private fun openThemeStoreHome(view: View) {
        ThemeStoreUtils.openClassicWallpaper(context)
    }

    /**
     * Splits intentParams into two parallel lists, classes and values in the same order, for
     * PageIntentUtil.invokeMethod. When intentParams is null, both lists are null. The built
     * intent goes to startActivitySafely.
     */
    private fun startItemIntent(contentData: AgileWindowItemEntity, view: View) {
        PageIntentUtil.startActivitySafely(context, PageIntentUtil.invokeMethod(
            contentData.intentMethod,
            contentData.intentParams?.map { it.paramClass },
            contentData.intentParams?.map { it.paramValue },
        ))
    }

    /**
     * Binds the "my window" section. The title and count refresh on every bind, but the nested
     * list is set up only the first time this adapter meets the holder's RecyclerView.
     */
    private fun bindMyWindowView(
        dataEntity: AgileWindowSettingEntity,
        holder: MyWindowViewHolder
    ) {
        val contentEntity: AgileWindowTypeEntity = dataEntity.itemEntity ?: return
        val dataList = contentEntity.item ?: return

        dataEntity.title?.let { holder.titleView.setText(it) }
        holder.countView.text = dataList.size.toString()

        // Attaching only when a different adapter is set keeps a rebind from resetting the nested
        // list, its layout manager and its animator. updateData runs only on that first attach, so
        // later list changes reach the nested list only through the 100000L payload bind.
        if (holder.recyclerView.adapter != myWindowAdapter) {
            holder.recyclerView.adapter = myWindowAdapter
            holder.recyclerView.layoutManager = LinearLayoutManager(
                context,
                LinearLayoutManager.HORIZONTAL,
                false,
            )
            holder.recyclerView.orientation = LinearLayoutManager.HORIZONTAL
            holder.recyclerView.isNestedScrollingEnabled = false
            holder.recyclerView.setHasFixedSize(true)

            // The change, add, move and remove durations apply only to the nested "my window"
            // list. Adds themselves are animated by AgileItemAnimator.animateAddImpl.
            val itemAnimator = AgileItemAnimator()
            itemAnimator.changeDuration = ITEM_CHANGE_ANIM_DURATION
            itemAnimator.addDuration = 300L
            itemAnimator.moveDuration = 300L
            itemAnimator.removeDuration = 100L
            holder.recyclerView.itemAnimator = itemAnimator
            myWindowAdapter.updateData(dataList, holder.recyclerView)
        }

        // Starts the entity's intent when one is present; with a null intent, a tap on the next
        // button does nothing.
        val entryCallback = {
            dataEntity.intent?.let { context.startActivity(it) }
        }
        holder.nextButton.setOnClickListener {
            entryCallback.invoke()
        }
        // The drag icon stays hidden for this section whatever the list size, and no drag callback
        // is set.
        holder.dragIcon.visibility = View.GONE
    }

    /**
     * Follows the same flow as bindStaticWallpaperView, with the wallpaper type fixed at 2 for
     * both the nested adapter and the detail page extra.
     */
    private fun bindPetWallpaperView(
        dataEntity: AgileWindowSettingEntity,
        holder: PetWallpaperViewHolder
    ) {
        val contentEntity = dataEntity.itemEntity ?: return
        val dataList = contentEntity.item ?: return

        dataEntity.title?.let { holder.titleView.setText(it) }
        holder.countView.text = dataList.size.toString()

        holder.recyclerView.apply {
            // A new nested adapter is created on every bind, so the nested list is rebuilt from
            // dataList each time rather than diffed.
            adapter = AgileWindowWallpaperItemAdapter(
                this@AgileWindowSettingAdapter.context,
                2,
                dataList,
            )
            layoutManager = LinearLayoutManager(this@AgileWindowSettingAdapter.context, LinearLayoutManager.HORIZONTAL, false)
            orientation = LinearLayoutManager.HORIZONTAL
            setOverScrollEnable(false)
        }
        // Built once per bind and captured by the callback. Every item must have a non-null
        // imageUriString, because the !! throws otherwise.
        val detailEntity = ExternalScreenTypeEntity(
            dataList.map {
                ExternalScreenItemEntity(
                    it.imageUriString!!,
                    it.intentMethod,
                    it.intentParams
                )
            },
        )
        // The title is read from the TextView when the callback runs, not when it is created, so
        // the detail page gets whatever text is shown at tap time.
        val entryCallback = {
            val intent = Intent(context, ExternalScreenItemDetailActivity::class.java).apply {
                putExtra("extra_key_title", holder.titleView.text)
                putExtra("extra_key_wallpaper_type", 2)
                putExtra("extra_key_content_list", detailEntity)
            }
            context.startActivity(intent)
        }
        holder.titleParent.setOnClickListener {
            entryCallback.invoke()
        }
        // Eight items is the threshold. With 7 items the drag icon hides and no drag callback is
        // set; with 8 the icon shows and dragging fires the same callback as tapping the title.
        if (dataList.size < 8) {
            holder.dragIcon.visibility = View.GONE
        } else {
            holder.dragIcon.visibility = View.VISIBLE
            holder.dragLayout.setOnRefreshListener(entryCallback)
        }
    }

    /**
     * Used for view types 4 and 7. wallpaperType goes both to the nested adapter and to the detail
     * page, so the two always agree.
     */
    private fun bindStaticWallpaperView(
        holder: ExternalScreenViewHolder,
        dataEntity: AgileWindowSettingEntity,
        wallpaperType: Int,
    ) {
        val contentEntity = dataEntity.itemEntity ?: return
        val dataList = contentEntity.item ?: return

        dataEntity.title?.let { holder.titleView.setText(it) }
        holder.countView.text = dataList.size.toString()

        holder.recyclerView.apply {
            adapter = AgileWindowWallpaperItemAdapter(
                this@AgileWindowSettingAdapter.context,
                wallpaperType,
                dataList,
            )
            layoutManager = LinearLayoutManager(this@AgileWindowSettingAdapter.context, LinearLayoutManager.HORIZONTAL, false)
            orientation = LinearLayoutManager.HORIZONTAL
            setOverScrollEnable(false)
        }

        val detailEntity = ExternalScreenTypeEntity(
            dataList.map {
                ExternalScreenItemEntity(
                    it.imageUriString!!,
                    it.intentMethod,
                    it.intentParams
                )
            },
        )
        val entryCallback = {
            val intent = Intent(context, ExternalScreenItemDetailActivity::class.java).apply {
                putExtra("extra_key_title", holder.titleView.text)
                putExtra("extra_key_wallpaper_type", wallpaperType)
                putExtra("extra_key_content_list", detailEntity)
            }
            context.startActivity(intent)
        }
        holder.titleParent.setOnClickListener {
            entryCallback.invoke()
        }
        if (dataList.size < 8) {
            holder.dragIcon.visibility = View.GONE
        } else {
            holder.dragIcon.visibility = View.VISIBLE
            holder.dragLayout.setOnRefreshListener(entryCallback)
        }
    }

    /**
     * Differs from the static binding in two ways: the nested adapter type is fixed at 5, and the
     * detail page gets extra_key_live_list instead of a wallpaper type.
     */
    private fun bindLiveWallpaperView(
        holder: LiveWallpaperViewHolder,
        dataEntity: AgileWindowSettingEntity
    ) {
        val contentEntity = dataEntity.itemEntity ?: return
        val dataList = contentEntity.item ?: return

        dataEntity.title?.let { holder.titleView.setText(it) }
        holder.countView.text = dataList.size.toString()

        holder.recyclerView.apply {
            adapter = AgileWindowWallpaperItemAdapter(
                this@AgileWindowSettingAdapter.context,
                5,
                dataList
            )
            layoutManager = LinearLayoutManager(this@AgileWindowSettingAdapter.context, LinearLayoutManager.HORIZONTAL, false)
            orientation = LinearLayoutManager.HORIZONTAL
            setOverScrollEnable(false)
        }

        // Passes an empty string instead of reading imageUriString, so an item without an image
        // URI does not throw here, unlike the static and pet paths.
        val detailEntity = ExternalScreenTypeEntity(
            dataList.map {
                ExternalScreenItemEntity(
                    "",
                    it.intentMethod,
                    it.intentParams
                )
            },
        )
        val entryCallback = {
            val intent = Intent(context, ExternalScreenItemDetailActivity::class.java).apply {
                putExtra("extra_key_title", holder.titleView.text)
                // Sends extra_key_live_list set to 1, and no extra_key_wallpaper_type at all.
                putExtra(
                    "extra_key_live_list",
                    1
                )
                putExtra("extra_key_content_list", detailEntity)
            }
            context.startActivity(intent)
        }
        holder.titleParent.setOnClickListener {
            entryCallback.invoke()
        }
        if (dataList.size < 8) {
            holder.dragIcon.visibility = View.GONE
        } else {
            holder.dragIcon.visibility = View.VISIBLE
            holder.dragLayout.setOnRefreshListener(entryCallback)
        }
    }

    // region ViewHolder
    private abstract class ExternalScreenViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * Base for types 4, 5 and 7. It looks up the shared layout's views once per holder, so the
         * bind methods can treat all three alike.
         */
        val titleParent: View = itemView.findViewById(R.id.external_screen_item_title_parent)
        val titleView: TextView = itemView.findViewById(R.id.external_screen_item_title)
        val countView: TextView = itemView.findViewById(R.id.external_screen_item_count)
        val recyclerView: NestedRecyclerView = itemView.findViewById(R.id.external_screen_item_recyclerView)
        val dragLayout: DragToJumpLayout = itemView.findViewById(R.id.external_screen_item_dragLayout)
        val dragIcon: View = itemView.findViewById(R.id.icon_drag)

        /**
         * The decoration is added once in init rather than per bind, so recycled holders never
         * stack spacing. It receives the edge spacing and half the item spacing.
         */
        init {
            recyclerView.addItemDecoration(
                EdgeSpacingItemDecoration(
                    itemView.resources.getDimensionPixelSize(R.dimen.item_edge_spacing),
                    itemView.resources.getDimensionPixelSize(R.dimen.item_spacing) / 2
                )
            )
        }
    }

    /**
     * Holds the two entry tiles of type 0. Both get their height matched once after the first
     * layout.
     */
    private class AodViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val customWallpaperLayout: ConstraintLayout = itemView.findViewById(R.id.agile_window_custom_wallpaper_layout)
        val aodLayout: ConstraintLayout = itemView.findViewById(R.id.agile_window_aod_layout)

        init {
            // Deferred with post so the measured heights are read after layout. Read directly in
            // init, they would still be zero on a freshly inflated view.
            aodLayout.post {
                syncLayoutHeights(this)
            }

            // Checked once when the holder is created, not on each bind. A recycled holder keeps
            // the visibility chosen here.
            val aodProvider = AodPreviewUtil.findAodPreviewInfo()
            if (aodProvider == null) {
                UxLog.warn("ExternalScreen", TAG, "aodProvider is null")
                aodLayout.visibility = View.GONE
            } else {
                aodLayout.visibility = View.VISIBLE
            }
        }

        companion object {
            // Gives both entries the height of the taller one
            fun syncLayoutHeights(holder: AodViewHolder) {
                val heightA = holder.aodLayout.measuredHeight
                val heightB = holder.customWallpaperLayout.measuredHeight
                // Raises the shorter layout: with aod at 200 px and custom at 260 px, aod becomes
                // 260. When the heights are equal, the else branch sets custom to its own height,
                // so nothing changes.
                if (heightB > heightA) {
                    val params = holder.aodLayout.layoutParams
                    params.height = heightB
                    holder.aodLayout.layoutParams = params
                } else {
                    val params = holder.customWallpaperLayout.layoutParams
                    params.height = heightA
                    holder.customWallpaperLayout.layoutParams = params
                }
            }
        }
    }

    private class MoreStyleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val moreStyleButton: COUIButton = itemView.findViewById(R.id.more_style_btn)
        val moreStyleParent: View = itemView.findViewById(R.id.more_style_parent)

        init {
            // Scaled once at creation, from the size the layout inflated with.
            TextViewUtils.setTextSizeScaled(moreStyleButton.textSize, moreStyleButton)
        }
    }

    private class MyWindowViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nextButton: View = itemView.findViewById(R.id.agile_my_window_item_next)
        val titleParent: View = itemView.findViewById(R.id.agile_my_window_item_title_parent)
        val titleView: TextView = itemView.findViewById(R.id.agile_my_window_item_title)
        val countView: TextView = itemView.findViewById(R.id.agile_my_window_item_count)
        val recyclerView: NestedRecyclerView = itemView.findViewById(R.id.agile_my_window_item_recyclerView)
        val dragLayout: DragToJumpLayout = itemView.findViewById(R.id.agile_my_window_item_dragLayout)
        val dragIcon: View = itemView.findViewById(R.id.icon_drag)

        init {
            // Both text sizes are scaled once here from the inflated sizes, so later binds do not
            // rescale them.
            TextViewUtils.setTextSizeScaled(titleView.textSize, titleView)
            TextViewUtils.setTextSizeScaled(countView.textSize, countView)
            // As in ExternalScreenViewHolder, the spacing is added once per holder so rebinding
            // never stacks it.
            recyclerView.addItemDecoration(
                EdgeSpacingItemDecoration(
                    itemView.resources.getDimensionPixelSize(R.dimen.item_edge_spacing),
                    itemView.resources.getDimensionPixelSize(R.dimen.item_spacing) / 2
                )
            )
        }
    }

    private class PetWallpaperViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleParent: View = itemView.findViewById(R.id.pet_wallpaper_item_title_parent)
        val titleView: TextView = itemView.findViewById(R.id.pet_wallpaper_item_title)
        val countView: TextView = itemView.findViewById(R.id.pet_wallpaper_item_count)
        val recyclerView: NestedRecyclerView = itemView.findViewById(R.id.pet_wallpaper_item_recyclerView)
        val dragLayout: DragToJumpLayout = itemView.findViewById(R.id.pet_wallpaper_item_dragLayout)
        val dragIcon: View = itemView.findViewById(R.id.icon_drag)

        init {
            // Spacing is added once per holder, matching the shared wallpaper holder base.
            recyclerView.addItemDecoration(
                EdgeSpacingItemDecoration(
                    itemView.resources.getDimensionPixelSize(R.dimen.item_edge_spacing),
                    itemView.resources.getDimensionPixelSize(R.dimen.item_spacing) / 2
                )
            )
        }
    }

    private class WeatherWallpaperViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Holds the type 3 tile. Each bind fills it from the first item only.
         */
        val thumbnailView: RoundRectImageView = itemView.findViewById(R.id.weather_wallpaper_thumbnail)
        val widgetView: RoundRectImageView = itemView.findViewById(R.id.weather_wallpaper_widget)
        val containerView: View = itemView.findViewById(R.id.agile_window_weather_wallpaper)
        val introduceView: TextView = itemView.findViewById(R.id.introduce)
        // Size from the layout, read once so each bind scales from the same base.
        val introduceBaseTextSize: Float = introduceView.textSize
    }

    /**
     * These three subclasses add no members. Their distinct classes let onBindViewHolder tell
     * types 4, 5 and 7 apart.
     */
    private class StaticWallpaperViewHolder(
        itemView: View,
    ) : ExternalScreenViewHolder(itemView)

    private class LiveWallpaperViewHolder(
        itemView: View,
    ) : ExternalScreenViewHolder(itemView)

    private class ThumbnailListViewHolder(
        itemView: View,
    ) : ExternalScreenViewHolder(itemView)
    // endregion

    private inner class AgileItemAnimator : BaseItemAnimator() {

        /**
         * Replaces the add animation for items of the "my window" list. It animates child views
         * found by id instead of the whole item view.
         */
        override fun animateAddImpl(holder: RecyclerView.ViewHolder) {
            // Resets the whole item to visible and opaque first, so that only the card and the
            // name label animate.
            holder.itemView.visibility = View.VISIBLE
            holder.itemView.alpha = 1f

            val scaleX = ObjectAnimator.ofFloat(
                holder.itemView.findViewById(R.id.my_window_item_card),
                "scaleX",
                AgileWindowSettingAdapter.SCALE_START,
                AgileWindowSettingAdapter.SCALE_END
            )
            val scaleY = ObjectAnimator.ofFloat(
                holder.itemView.findViewById(R.id.my_window_item_card),
                "scaleY",
                AgileWindowSettingAdapter.SCALE_START,
                AgileWindowSettingAdapter.SCALE_END
            )
            // containerAlpha gets no setDuration call, so it runs with the animator's default
            // duration while the other three use 330 ms.
            val containerAlpha = ObjectAnimator.ofFloat(
                holder.itemView.findViewById(R.id.my_window_item_name),
                "alpha",
                AgileWindowSettingAdapter.ALPHA_START,
                AgileWindowSettingAdapter.ALPHA_END
            )
            val imageViewAlpha = ObjectAnimator.ofFloat(
                holder.itemView.findViewById(R.id.my_window_item_card),
                "alpha",
                AgileWindowSettingAdapter.ALPHA_START,
                AgileWindowSettingAdapter.ALPHA_END
            )

            scaleX.setDuration(AgileWindowSettingAdapter.ITEM_ENTER_ANIM_DURATION)
            scaleY.setDuration(AgileWindowSettingAdapter.ITEM_ENTER_ANIM_DURATION)
            imageViewAlpha.setDuration(AgileWindowSettingAdapter.ITEM_ENTER_ANIM_DURATION)

            val animatorSet = AnimatorSet()
            // Ties the animation to the base animator's bookkeeping: it reports the start on the
            // first frame and cleans up at the end.
            animatorSet.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animator: Animator) {
                    dispatchAddStarting(holder)
                }

                // Cancel only restores the item alpha. Android still calls onAnimationEnd after a
                // cancel, so the cleanup below runs either way.
                override fun onAnimationCancel(animator: Animator) {
                    holder.itemView.alpha = 1f
                }

                // Removes itself first, so the cleanup runs at most once. It then reports the add
                // as finished and drops the holder from getAddAnimations() before
                // dispatchFinishedWhenDone() runs.
                override fun onAnimationEnd(animator: Animator) {
                    animatorSet.removeListener(this)
                    dispatchAddFinished(holder)
                    getAddAnimations().remove(holder)
                    dispatchFinishedWhenDone()
                }
            })
            // An interpolator set on the AnimatorSet applies to all four child animators.
            animatorSet.interpolator = EaseInterpolator()
            // All four animators start together, with none chained after another.
            animatorSet.play(scaleX)
                .with(imageViewAlpha)
                .with(scaleY)
                .with(containerAlpha)

            animatorSet.start()
        }
    }
}
