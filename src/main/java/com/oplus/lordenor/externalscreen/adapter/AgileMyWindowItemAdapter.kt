/*
 * Shows up to 20 saved window entries in a horizontally scrolling RecyclerView, each with a
 * wallpaper preview, a widget preview, a type name and an in-use label, and animates the list when
 * new data arrives. updateData takes one of three paths: a plain reset that jumps to the in-use
 * row, a smooth scroll when the in-use entry changed in a list of the same size, or an
 * insert-at-front animation when the list grows. items, currentPosition and scrollPending are
 * shared by updateData, the delayed callbacks and onBindViewHolder. The animated paths end in a
 * delayed notifyDataSetChanged that redraws the in-use labels from the new data.
 */
package com.oplus.lordenor.externalscreen.adapter

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.oplus.lordenor.common.Md5Utils
import com.oplus.lordenor.common.ScaleTouchHelper
import com.oplus.lordenor.R
import com.oplus.lordenor.externalscreen.entity.AgileWindowItemEntity
import com.oplus.lordenor.externalscreen.util.PageIntentUtil
import com.oplus.lordenor.externalscreen.view.NestedRecyclerView
import com.oplus.wallpaper.sdk.dao.BuiltInLiveWallpaperDao
import com.oplus.wallpaper.sdk.dao.Wallpaper

import kotlin.jvm.internal.Ref

import com.bumptech.glide.signature.ObjectKey

class AgileMyWindowItemAdapter(private val mContext: Context
): RecyclerView.Adapter<AgileMyWindowItemAdapter.AgileMyWindowItemViewHolder>() {
  /**
   * Null until the first updateData call; only updateData replaces it, always with a fresh mutable
   * copy of the list passed in.
   */
  var items: MutableList<AgileWindowItemEntity>? = null
    private set

  //最后一个滑动的元素索引
  var currentPosition = 0

  /**
   * Set in updateData whenever an in-use row must be scrolled to; while set, row 0 no longer shows
   * the in-use label by default.
   */
  private var scrollPending = false

  companion object {
    private const val TIME_DELAYED = 330L
  }

  /**
   * Caps the row count at 20, so a list of 25 entries shows 20 rows; a null list gives 0.
   */
  override fun getItemCount(): Int = items?.size?.coerceAtMost(20) ?: 0

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AgileMyWindowItemViewHolder {
    val view =
      LayoutInflater.from(mContext).inflate(R.layout.my_window_banner_item, parent, false)
    return AgileMyWindowItemViewHolder(view)
  }

  override fun onBindViewHolder(holder: AgileMyWindowItemViewHolder, position: Int) {
    if (items.isNullOrEmpty()) return else {
      val item = items!![position]
      // 根据壁纸类型显示名称
      when (item.myFenlaVikEntity?.wallpaperConfig?.wallpaperType) {
        0 -> holder.nameText.text = mContext.getString(R.string.wallpaper_type_system)
        1 -> holder.nameText.text = mContext.getString(R.string.wallpaper_type_default_live)
        2 -> holder.nameText.text = mContext.getString(R.string.wallpaper_type_os)
        3 -> holder.nameText.text = mContext.getString(R.string.wallpaper_type_os)
        4 -> holder.nameText.text = mContext.getString(R.string.wallpaper_type_third_live)
        5 -> holder.nameText.text = mContext.getString(R.string.wallpaper_type_custom_image)
        8 -> holder.nameText.text = mContext.getString(R.string.wallpaper_type_codex)
      }
      // The label shows on the row whose entity is in use, and also on row 0 while no scroll is
      // pending, e.g. after a reset where no entry is in use.
      holder.inUseText.visibility =
        if (item.myFenlaVikEntity?.inUse == true || (position == 0 && !scrollPending)) View.VISIBLE else View.GONE

      // Entries with a live component take the live-thumbnail path unless their type is 3, 5 or 8;
      // every other entry loads its static image with Glide.
      if (item.myFenlaVikEntity?.wallpaperConfig?.liveComponentName != null
        && item.myFenlaVikEntity?.wallpaperConfig?.wallpaperType != 5
        && item.myFenlaVikEntity?.wallpaperConfig?.wallpaperType != 3
        && item.myFenlaVikEntity?.wallpaperConfig?.wallpaperType != 8
      ) {
        // A drawable already held by the item is used first; otherwise one is fetched from
        // BuiltInLiveWallpaperDao for a Wallpaper built from the type and component name.
        var drawable = item.liveDrawable
        if (drawable == null) {
          val wallpaper = Wallpaper()
          wallpaper.type = item.myFenlaVikEntity?.wallpaperConfig?.wallpaperType!!
          wallpaper.liveComponentName =
            item.myFenlaVikEntity?.wallpaperConfig?.liveComponentName
          drawable = BuiltInLiveWallpaperDao.getInstance(mContext.applicationContext).getThumbnailDrawable(wallpaper)
        }
        holder.previewImage.setImageDrawable(drawable)
      } else {
        Glide.with(mContext)
          .load(item.myFenlaVikEntity?.wallpaperConfig?.staticFileUri)
          .centerCrop()
          .diskCacheStrategy(DiskCacheStrategy.NONE)
          .into(holder.previewImage)
      }

      // The signature is the MD5 of the widget list and clock info, so Glide's memory cache misses
      // when the widgets change even if the preview URI stays the same; disk caching is off.
      Glide.with(mContext)
        .load(item.myFenlaVikEntity?.widgetGroupConfig?.previewFileUri)
        .signature(
          ObjectKey(
            Md5Utils.computeStringMd5(
              "${item.myFenlaVikEntity?.widgetGroupConfig?.atomWidgetList}${item.myFenlaVikEntity?.widgetGroupConfig?.clockWidgetInfo}"
            )
          )
        )
        .centerCrop()
        .diskCacheStrategy(DiskCacheStrategy.NONE)
        .into(holder.widgetImage)

      ScaleTouchHelper.applyPressScale(holder.itemView)

      // Rows with null intentParams ignore clicks; otherwise paramClass and paramValue are passed
      // as two lists in matching order to build the intent from intentMethod.
      holder.itemView.setOnClickListener {
        val intentParams = item.intentParams
        if (intentParams != null) {
          PageIntentUtil.startActivitySafely(
            mContext,
            PageIntentUtil.invokeMethod(item.intentMethod,
              intentParams.map { intent -> intent.paramClass },
              intentParams.map { intent -> intent.paramValue }
            )
          )
        }
      }
    }
  }

  /**
   * Grows the card from 80% to full size while the card and the name fade in, then rebinds every
   * row and resets currentPosition to 0; the three card animators run for 330 ms.
   */
  private fun playEntranceAnimation(holder: RecyclerView.ViewHolder) {
    holder.itemView.visibility = View.VISIBLE
    holder.itemView.alpha = 1f
    val scaleX = ObjectAnimator.ofFloat(holder.itemView.findViewById(R.id.my_window_item_card), "scaleX", 0.8f, 1f)
    val scaleY = ObjectAnimator.ofFloat(holder.itemView.findViewById(R.id.my_window_item_card), "scaleY", 0.8f, 1f)
    val titleAlpha =
      ObjectAnimator.ofFloat(holder.itemView.findViewById(R.id.my_window_item_name), "alpha", 0f, 1f)
    val previewAlpha = ObjectAnimator.ofFloat(holder.itemView.findViewById(R.id.my_window_item_card), "alpha", 0f, 1f)
    scaleX.duration = 330
    scaleY.duration = 330
    previewAlpha.duration = 330

    val animatorSet = AnimatorSet()
    animatorSet.interpolator = u2.e_2()
    animatorSet.play(scaleX).with(previewAlpha).with(scaleY).with(titleAlpha)
    animatorSet.addListener(object : Animator.AnimatorListener {
      override fun onAnimationStart(animation: Animator) {}

      override fun onAnimationEnd(animation: Animator) {
        notifyDataSetChanged()
        currentPosition = 0
      }

      override fun onAnimationCancel(animation: Animator) {}
      override fun onAnimationRepeat(animation: Animator) {}
    })
    animatorSet.start()
  }

  /**
   * Does nothing for INVISIBLE or GONE views, since both constants are greater than VISIBLE.
   */
  private fun fadeOut(view: View, duration: Long) {
    if (view.visibility > View.VISIBLE) return
    val alphaAnimation = AlphaAnimation(1.0f, 0f)
    view.startAnimation(alphaAnimation)
    // fillAfter keeps the view drawn fully transparent after the fade, while its visibility stays
    // VISIBLE until the next rebind.
    alphaAnimation.fillAfter = true
    alphaAnimation.duration = duration
  }

  /**
   * Expects a LinearLayoutManager; any other layout manager makes the cast throw.
   */
  fun updateData(data: List<AgileWindowItemEntity>, recyclerView: NestedRecyclerView) {
    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
    val itemSpace = recyclerView.resources.getDimensionPixelSize(R.dimen.my_window_item_space)
    // Offset that the scrolls keep the target row at from the list start; with an item space of 12
    // px, bias is 3 * 12 / 2 = 18 px.
    val bias = 3 * itemSpace / 2
    val oldSize = items?.size ?: 0
    scrollPending = false
    // First load, or a list that shrank: replace the data, jump straight to the first in-use
    // entry, and mark the scroll pending only if one exists.
    if (items.isNullOrEmpty() || data.size < oldSize) {
      items = data.toMutableList()
      for ((index, item) in data.withIndex()) {
        if (item.myFenlaVikEntity != null && item.myFenlaVikEntity?.inUse == true) {
          layoutManager.scrollToPositionWithOffset(index, bias)
          currentPosition = index
          scrollPending = true
          break
        }
      }
      notifyDataSetChanged()
      return
    }
    scrollPending = true

    // After the branch above, data is at least as large as items here, so this branch covers lists
    // of equal size.
    if (data.size <= items!!.size) {
      for ((index, item) in items!!.withIndex()) {
        if (item.myFenlaVikEntity?.inUse == true) {
          // If the entry at the old in-use index is still in use with the same wallpaper URI,
          // preview URI, clock time type and font family, the method returns without replacing
          // items or notifying.
          if (data[index].myFenlaVikEntity != null && data[index].myFenlaVikEntity?.inUse == true
            && (data[index].myFenlaVikEntity?.wallpaperConfig?.staticFileUri == items!![index].myFenlaVikEntity?.wallpaperConfig?.staticFileUri
              && data[index].myFenlaVikEntity?.widgetGroupConfig?.previewFileUri == items!![index].myFenlaVikEntity?.widgetGroupConfig?.previewFileUri
              && data[index].myFenlaVikEntity?.widgetGroupConfig?.clockWidgetInfo?.timeType ==
              items!![index].myFenlaVikEntity?.widgetGroupConfig?.clockWidgetInfo?.timeType
              && data[index].myFenlaVikEntity?.widgetGroupConfig?.clockWidgetInfo?.timeFontFamily ==
              items!![index].myFenlaVikEntity?.widgetGroupConfig?.clockWidgetInfo?.timeFontFamily)
          ) {
            return
          }
          // Fades the old in-use label over the item animator's move duration, and only if that
          // row is attached.
          val viewHolder = recyclerView.findViewHolderForAdapterPosition(index)
          val titleView: View? = viewHolder?.let { holder-> (holder as AgileMyWindowItemViewHolder).inUseText }
          if (titleView != null) {
            recyclerView.itemAnimator?.moveDuration?.let { fadeOut(titleView, it) }
          }
          break
        }
      }
      items = data.toMutableList()
      // Removes itself on the first state change that is idle or that finds the list unable to
      // scroll in either direction, then rebinds the target row and, after the change duration,
      // every row.
      val listener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(outRecyclerView: RecyclerView, newState: Int) {
          if (newState == RecyclerView.SCROLL_STATE_IDLE
            || !outRecyclerView.canScrollHorizontally(-1)
            || !outRecyclerView.canScrollHorizontally(1)
          ) {
            outRecyclerView.removeOnScrollListener(this)
            // Payload -1 is not read by this adapter, so the row goes through a full
            // onBindViewHolder.
            notifyItemChanged(currentPosition, -1)
            outRecyclerView.itemAnimator?.let {
              outRecyclerView.postDelayed(
                { notifyDataSetChanged() }, it.changeDuration
              )
            }
          }
        }
      }
      // Scrolls to the first in-use entry in the new data; if none is in use, no scroll or rebind
      // is scheduled.
      for ((listIndex, entity) in items!!.withIndex()) {
        if (entity.myFenlaVikEntity != null && entity.myFenlaVikEntity?.inUse == true) {
          layoutManager.startSmoothScroll(
            createSmoothScroller(
              listIndex, bias
            )
          )
          currentPosition = listIndex
          // When the first visible position already equals the target, the rebind runs at once instead of waiting for
          // the scroll listener.
          if (layoutManager.findFirstVisibleItemPosition() == currentPosition) {
            notifyItemChanged(currentPosition, -1)
            recyclerView.itemAnimator?.let {
              recyclerView.postDelayed(
                {
                  notifyDataSetChanged()
                }, it.changeDuration
              )
            }
          } else {
            recyclerView.addOnScrollListener(listener)
          }
          break
        }
      }
    } else {
      //插入动画处理
      val title = Ref.ObjectRef<View?>()
      items = data.toMutableList()
      // The adapter position of the first visible row, or 0 when no holder is found, decides the
      // insert animation and its duration.
      val viewHolder = recyclerView.findViewHolderForAdapterPosition(layoutManager.findFirstVisibleItemPosition())
      val newWallpaperIndex = viewHolder?.adapterPosition ?: 0
      // Short lists, or lists already showing row 0, jump to the start and fade out the shifted
      // in-use label instead of animating the scroll.
      if (items!!.size < 5 || newWallpaperIndex == 0) {
        notifyItemInserted(0)
        // Inserting at index 0 moves every old row one to the right, so the previously tracked row
        // is now at currentPosition + 1.
        currentPosition++
        val viewHolderRef =
          recyclerView.findViewHolderForAdapterPosition(currentPosition) as AgileMyWindowItemViewHolder?
        val titleView = viewHolderRef?.inUseText
        title.element = titleView
        titleView?.let { fadeOut(it, TIME_DELAYED) }
        layoutManager.scrollToPositionWithOffset(0, 0)
        recyclerView.itemAnimator?.let {
          recyclerView.postDelayed(
            {
              notifyDataSetChanged()
              currentPosition = 0
            },
            it.changeDuration
          )
        }
      } else {
        // A longer list scrolled away from the start is dragged back by a ValueAnimator so the new
        // row appears to slide in from the left.
        notifyItemInserted(0)
        currentPosition++
        val itemTextView: View? = viewHolder?.itemView
        val width = itemTextView?.width ?: 0
        val preOffset = recyclerView.computeHorizontalScrollOffset()
        // E.g. preOffset 1000, width 300 and bias 18 give 1000 + 300 + 36 - 6 = 1330 px to animate
        // across.
        val endOffset = preOffset + width + bias * 2 - bias / 3
        val offsetArray = intArrayOf(0, endOffset)
        val addHolder = Ref.ObjectRef<RecyclerView.ViewHolder?>()
        val oldHolder = Ref.ObjectRef<RecyclerView.ViewHolder?>()
        var lastX = Ref.IntRef()
        val animator = ValueAnimator.ofInt(*offsetArray)
        // Each frame scrolls by the change since the previous frame, hides the new row 0 until its
        // entrance animation, and keeps the shifted row's in-use label visible.
        animator.addUpdateListener { tor ->
          val dx = (tor.animatedValue as Int) - lastX.element
          lastX.element = tor.animatedValue as Int
          // The negative distance moves the content back toward the start of the list.
          recyclerView.scrollBy(-dx, 0)
          addHolder.element = recyclerView.findViewHolderForAdapterPosition(0)
          addHolder.element?.itemView?.visibility = View.INVISIBLE
          oldHolder.element =
            recyclerView.findViewHolderForAdapterPosition(currentPosition)
          oldHolder.element?.let {
            val titleView = (it as AgileMyWindowItemViewHolder).inUseText
            title.element = titleView
            titleView.visibility = View.VISIBLE
          }
        }
        // The Ref boxes are shared with the update listener so the end listener sees the last
        // holders and label found.
        animator.addListener(HolderAnimatorListener(oldHolder, title, addHolder, this))
        animator.interpolator = u2.e_2()
        // Farther positions get longer animations: index 6 gives 500 + 6 * 50 = 800 ms.
        animator.duration = 500L + newWallpaperIndex * 50
        animator.start()
      }
    }
  }

  /**
   * Factor 0.7 is the default speed; base is the offset the item stops at past the list start.
   */
  private fun createSmoothScroller(position: Int, base: Int, factor: Float = 0.7f): CenterSmoothScroller {
    return CenterSmoothScroller(factor, base, mContext).apply {
      targetPosition = position
    }
  }

  /**
   * 自定义LinearSmoothScroller，控制滚动速度以及Item停靠的偏移
   * @param factor 控制滚动的速度
   * @param base 滚动的基数
   */
  private class CenterSmoothScroller(private val factor: Float,private val base: Int, context: Context?): LinearSmoothScroller(context) {
    override fun calculateDtToFit(viewStart: Int,viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int {
      // With SNAP_TO_START the item's start lands base pixels past the box start.
      return if (snapPreference == SNAP_TO_START) boxStart - viewStart + base
      else super.calculateDtToFit(viewStart, viewEnd, boxStart, boxEnd, snapPreference)
    }
    /**
     * Milliseconds per pixel; with factor 0.7 and density 2.75 that is about 0.255 ms, so 1000 px
     * scroll in about 255 ms; a missing DisplayMetrics counts as density 3.
     */
    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics?) = factor / (displayMetrics?.density ?: 3f)

    /**
     * Always snapping to start routes horizontal scrolls through the base offset in
     * calculateDtToFit.
     */
    override fun getHorizontalSnapPreference(): Int = SNAP_TO_START
  }
  
  /**
   * Runs at the end of the insert scroll: fades the shifted row's in-use label if a holder was
   * found, then plays the new row's entrance animation.
   */
  private class HolderAnimatorListener(
    private val oldHolder: Ref.ObjectRef<RecyclerView.ViewHolder?>,
    private val title: Ref.ObjectRef<View?>,
    private val addHolder: Ref.ObjectRef<RecyclerView.ViewHolder?>,
    private val adapter: AgileMyWindowItemAdapter): Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}
    override fun onAnimationEnd(animation: Animator) {
      // The label fades over 330 ms, the same length as the entrance animation that follows.
      if (oldHolder.element != null) title.element?.let { adapter.fadeOut(it, 330L) }
      addHolder.element?.let { adapter.playEntranceAnimation(it) }
    }
    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
  }

  /**
   * Holds the four views that onBindViewHolder fills; the lookups run once per created holder.
   */
  class AgileMyWindowItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val previewImage: ImageView = itemView.findViewById(R.id.my_window_item_img)
    val widgetImage: ImageView = itemView.findViewById(R.id.my_window_item_widget_img)
    val inUseText: TextView = itemView.findViewById(R.id.my_window_item_in_use)
    val nameText: TextView = itemView.findViewById(R.id.my_window_item_name)
  }
}
