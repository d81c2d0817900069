/*
 * Base fragment for screens that show a COUIToolbar over a RecyclerView. onCreateView applies the
 * app theme before the superclass inflates. onViewCreated installs the toolbar as the activity's
 * action bar, with the subclass title and a back arrow that finishes the activity. It also inserts
 * a coloured view the height of the status bar at the top of the app bar and colours the status
 * bar. After the first layout it sets the list's first child to the app bar's height plus header
 * padding, so the content starts below the bar. createRecyclerView sets all item-animation
 * durations to zero.
 */
package app.ui.base

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import app.resource.ids.DrawableIds
import com.garberex.appcompat.toolbar.COUIToolbar
import com.oplus.lordenor.common.BaseFragment
import com.oplus.lordenor.common.CommonColors
import com.oplus.lordenor.common.CommonDimens
import com.oplus.lordenor.common.DeviceCompat
import com.oplus.lordenor.common.DisplayUtils
import com.oplus.lordenor.language.LanguageIds
import com.oplus.lordenor.language.LanguageStyles
import tracker.ActivityTracker

abstract class BaseToolbarFragment : BaseFragment() {

    /**
     * Both views stay null until onViewCreated assigns them.
     */
    protected var toolbar: COUIToolbar? = null
    protected var recyclerView: RecyclerView? = null

    abstract fun getTitle(): String

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Registers the host activity with the tracker each time the activity is created.
        ActivityTracker.getInstance().track(requireActivity())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        context?.run {
            // The theme has to be on the context before the superclass inflates, or the inflated
            // views would not use it. When the context is null, this step is skipped.
            this.setTheme(LanguageStyles.appTheme)
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The layout must contain a COUIToolbar with this id; if the id is missing, the cast
        // throws.
        val toolbar = (view.findViewById<View>(LanguageIds.toolbar) as COUIToolbar).also { this.toolbar = it }
        toolbar.title = getTitle()
        // The host activity must be an AppCompatActivity, otherwise this cast throws.
        val coui = activity as AppCompatActivity
        coui.setSupportActionBar(this.toolbar)

        toolbar.setNavigationIcon(DrawableIds.backArrow)
        toolbar.setNavigationOnClickListener {
            requireActivity().finish()
        }

        val statusView = createStatusBarView()
        // Index 0 places the status-bar view above the app bar's other children, at the top of the
        // screen.
        requireActivity().findViewById<ViewGroup>(LanguageIds.appBarLayout).addView(
            statusView,
            0, statusView.layoutParams
        )
        DeviceCompat.setStatusBarColor(
            coui,
            requireContext().getColor(CommonColors.statusBarBackground)
        )

        val listView = findRecyclerView()

        ViewCompat.setNestedScrollingEnabled(listView, true)
        recyclerView = listView
        recyclerView?.apply {
            // The sizing waits for a layout pass, so that the app bar's measuredHeight is known
            // and the list has children.
            viewTreeObserver?.addOnGlobalLayoutListener(
                object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // If the list has no child yet, the listener stays registered and tries
                        // again on the next layout.
                        recyclerView?.let { list ->
                            list.getChildAt(0)?.let { child ->
                                val height = if (DisplayUtils.isTablet()) {
                                    requireActivity().findViewById<ViewGroup>(LanguageIds.appBarLayout).measuredHeight + this@BaseToolbarFragment.resources.getDimensionPixelSize(
                                        CommonDimens.headerPaddingLarge
                                    )
                                } else {
                                    requireActivity().findViewById<ViewGroup>(LanguageIds.appBarLayout).measuredHeight + this@BaseToolbarFragment.resources.getDimensionPixelSize(
                                        CommonDimens.headerPadding
                                    )
                                }
                                child.layoutParams.height = height

                                // Reassigning the params requests a new layout, so the new height
                                // takes effect. It throws if the child's params are not
                                // RecyclerView.LayoutParams.
                                child.layoutParams = child.layoutParams as RecyclerView.LayoutParams
                                // The listener is removed after the first successful sizing, so
                                // the header height is set only once.
                                list.viewTreeObserver.removeOnGlobalLayoutListener(this)
                            }
                        }
                    }

                })
        }
    }

    private fun createStatusBarView(): View {
        val context = requireContext()
        // The view's height equals the device's status-bar height, so it fills exactly the area
        // behind the status bar.
        val statusBarHeight = DeviceCompat.getStatusBarHeight(context)

        val view = ImageView(context).apply {
            background = ColorDrawable(
                context.getColor(CommonColors.statusBarBackground)
            )
            scaleType = ImageView.ScaleType.FIT_XY
        }
        view.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            statusBarHeight
        )
        return view
    }

    override fun createRecyclerView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): RecyclerView {
        val recyclerView = super.createRecyclerView(inflater, container, savedInstanceState)
        // With zero durations, adds, removes, moves and changes appear at once. When there is no
        // itemAnimator, nothing is changed.
        recyclerView.itemAnimator?.apply {
            addDuration = 0
            removeDuration = 0
            moveDuration = 0
            changeDuration = 0
        }
        return recyclerView
    }

}
