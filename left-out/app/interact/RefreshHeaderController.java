/*
 * Drives the loading and pull-to-refresh header rows of an UxSwipeRefreshLayout. The constructor
 * registers this object as the layout's tip and height listener, and the create or set methods
 * supply the two header containers. The layout then pushes heights, which resize the containers
 * and the refresh content view, and status strings, which set text and swap, spin or flip the
 * icons. Every callback checks its views for null, so calls that arrive before a container exists
 * do nothing. The last tip text, refresh state and content height are cached so that repeated
 * values cause no view updates.
 */
package app.interact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garberex.appcompat.progressbar.COUILoadingView;
import com.oplus.ixbevio.ui.ui.UxSwipeRefreshLayout;

import app.resources.RawIds;
import app.resources.ViewIds;

public class RefreshHeaderController implements HeaderHeightListener, RefreshStateListener {
    public ViewGroup loadingContainer;
    public ViewGroup refreshContainer;

    public TextView loadingTipView;
    public TextView refreshTipView;
    public ImageView refreshingIconView;
    public ImageView arrowView;
    public COUILoadingView loadingView;
    public View contentView;

    public AbsListView.LayoutParams topLayoutParams;
    public ViewGroup.LayoutParams refreshLayoutParams;
    public ViewGroup.LayoutParams contentLayoutParams;

    /**
     * Both start empty, so the first call with any non-empty string is applied and a later equal
     * string is ignored.
     */
    public String refreshState = "";
    public String tipText = "";

    public Context context;
    public UxSwipeRefreshLayout swipeRefreshLayout;
    /**
     * Full header height, copied from the layout once at construction. It stays 0 when the layout
     * is null, so setTopHeight passes heights through unchanged and the content view always
     * collapses to 0.
     */
    public int refreshHeight;
    /**
     * Height last applied to contentView. It starts at 0, matching the collapsed height both
     * create and set methods give it, so the first zero callback is skipped.
     */
    public int lastContentHeight;


    public RefreshHeaderController(Context context, UxSwipeRefreshLayout swipeRefreshLayout) {
        this.context = context;
        this.swipeRefreshLayout = swipeRefreshLayout;
        if (swipeRefreshLayout != null) {
            refreshHeight = swipeRefreshLayout.headerHeight;
            swipeRefreshLayout.setmOnChangeViewTip(this);
            swipeRefreshLayout.setmOnChangeViewHeight(this);
        }
    }

    @Override
    public void setTopHeight(int height) {
        // The given height is an extra offset on top of the full header height: refreshHeight 120
        // and height 30 give a 150-pixel container. Negative heights are ignored, and both loading
        // methods set topLayoutParams together with loadingContainer.
        if (loadingContainer != null && height >= 0) {
            topLayoutParams.height = height + refreshHeight;
            loadingContainer.setLayoutParams(topLayoutParams);
        }
    }

    @Override
    public void setRefreshHeight(int height) {
        if (refreshContainer != null && height >= 0) {
            // When no content view exists, a zero height becomes 1 pixel instead, matching the
            // 1-pixel start that setRefreshContainer gives such containers.
            refreshLayoutParams.height = (contentView == null && height == 0 ) ? 1 : height;
            refreshContainer.setLayoutParams(refreshLayoutParams);
        }
        if (contentView != null && height >= 0) {
            // The content view is never partly sized: it is either collapsed to 0 or held at the
            // full refreshHeight. With refreshHeight 120, a pull of 40 gives a 40-pixel container
            // showing part of a 120-pixel content view.
            contentLayoutParams.height = height == 0 ? 0 : refreshHeight;
            // Skips setLayoutParams, and the relayout it requests, when the content height has not
            // changed.
            if (lastContentHeight != contentLayoutParams.height) {
                contentView.setLayoutParams(contentLayoutParams);
                lastContentHeight = contentLayoutParams.height;
            }
        }
    }

    @Override
    public void setTipText(String tipText) {
        // Repeated identical text is ignored, so a running spin is neither restarted nor
        // cancelled.
        if (!this.tipText.equals(tipText)) {
            this.tipText = tipText;
            if (loadingTipView != null) {
                loadingTipView.setText(tipText);
            }
            if (loadingView != null) {
                switch (tipText) {
                    case "Loading":
                        // Spins to 216000 degrees over 600000 ms, which is 600 turns in ten
                        // minutes, or one turn per second at the linear rate set in
                        // createLoadingView. Any other text cancels the spin and leaves the view
                        // at its current angle.
                        loadingView.animate().rotation(216000.0F).setDuration(600000L);
                        break;
                    default:
                        loadingView.animate().cancel();
                        break;
                }
            }
        }
    }

    @Override
    public void setRefreshState(String refreshState) {
        if (!this.refreshState.equals(refreshState)) {
            this.refreshState = refreshState;
            if (refreshTipView != null) {
                refreshTipView.setText(refreshState);
            }
            // Icon changes need both icons, but the text above is still updated when either one is
            // missing.
            if (arrowView != null && refreshingIconView != null) {
                switch (refreshState) {
                    // Only stops the spin; visibility is left as "Refreshing" set it.
                    case "Refresh Finish":
                        refreshingIconView.animate().cancel();
                        break;
                    case "Release Refresh":
                        arrowView.setVisibility(View.VISIBLE);
                        refreshingIconView.setVisibility(View.GONE);
                        // Flips the arrow half a turn. "Pull Refresh" and "Refreshing" turn it
                        // back to 0.
                        arrowView.animate().rotation(180);
                        break;
                    case "Refreshing":
                        arrowView.setVisibility(View.GONE);
                        refreshingIconView.setVisibility(View.VISIBLE);
                        arrowView.animate().rotation(0);
                        // Spins at the same rate as the loading spinner: 216000 degrees over
                        // 600000 ms, one turn per second.
                        refreshingIconView.animate().rotation(216000.0F).setDuration(600000L);
                        break;
                    case "Pull Refresh":
                        arrowView.setVisibility(View.VISIBLE);
                        refreshingIconView.setVisibility(View.GONE);
                        arrowView.animate().rotation(0);
                        break;
                    default:
                        // Any unlisted string stops the arrow's animation and hides the spinner,
                        // but leaves the arrow's visibility as it was.
                        arrowView.animate().cancel();
                        refreshingIconView.setVisibility(View.GONE);
                        break;
                }
            }
        }
    }

    public View createLoadingView() {
        // Inflated with no parent, so the container has no layout params until topLayoutParams is
        // assigned below.
        loadingContainer = (ViewGroup) LayoutInflater.from(context).inflate(RawIds.loadingHeaderLayout, null, false);
        loadingContainer.setVisibility(swipeRefreshLayout.headerVisibility);
        View loadingTipLayout = loadingContainer.getChildAt(0);
        loadingTipLayout.setVisibility(swipeRefreshLayout.headerVisibility);
        ViewGroup.LayoutParams loadingTipLayoutParams = loadingTipLayout.getLayoutParams();
        // The inner tip layout is fixed at the full header height while the container starts at 0,
        // so later setTopHeight calls grow the container around it.
        loadingTipLayoutParams.height = refreshHeight;
        loadingTipLayout.setLayoutParams(loadingTipLayoutParams);
        topLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0);
        loadingContainer.setLayoutParams(topLayoutParams);
        loadingView = loadingContainer.findViewById(ViewIds.loadingView);
        // Linear interpolation keeps the long rotation started in setTipText at a constant speed.
        loadingView.animate().setInterpolator(new LinearInterpolator());
        return loadingContainer;
    }

    /**
     * Adopts a caller-built container that starts at the full header height rather than 0.
     * loadingView and loadingTipView are not looked up here, so setTipText changes only views that
     * are already assigned.
     */
    public void setLoadingContainer(ViewGroup loadingContainer) {
        this.loadingContainer = loadingContainer;
        topLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, refreshHeight);
        loadingContainer.setLayoutParams(topLayoutParams);
    }

    public View createRefreshView() {
        refreshContainer = (ViewGroup) LayoutInflater.from(context).inflate(RawIds.refreshHeaderLayout, null, false);
        // Hands the inflated container's id to the layout as its refreshHeaderId.
        swipeRefreshLayout.refreshHeaderId = refreshContainer.getId();
        // The first child is the content view, collapsed to 0 until setRefreshHeight gives it the
        // full height.
        contentView = refreshContainer.getChildAt(0);
        contentLayoutParams = contentView.getLayoutParams();
        contentLayoutParams.height = 0;
        contentView.setLayoutParams(contentLayoutParams);
        refreshLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0);
        refreshContainer.setLayoutParams(refreshLayoutParams);
        refreshTipView = refreshContainer.findViewById(ViewIds.refreshTip);
        arrowView = refreshContainer.findViewById(ViewIds.refreshArrow);
        arrowView.animate().setInterpolator(new LinearInterpolator());
        refreshingIconView = refreshContainer.findViewById(ViewIds.refreshingIcon);
        refreshingIconView.animate().setInterpolator(new LinearInterpolator());
        return refreshContainer;
    }

    public void setRefreshContainer(ViewGroup refreshContainer) {
        this.refreshContainer = refreshContainer;
        // Exactly one child is taken as the content view, and the container starts at 0. With any
        // other child count, contentView is not reassigned and the container starts at 1 pixel.
        if (refreshContainer.getChildCount() == 1) {
            contentView = refreshContainer.getChildAt(0);
            contentLayoutParams = contentView.getLayoutParams();
            contentLayoutParams.height = 0;
            contentView.setLayoutParams(contentLayoutParams);
            refreshLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0);
        } else {
            refreshLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1);
        }
        refreshContainer.setLayoutParams(refreshLayoutParams);
    }

}
