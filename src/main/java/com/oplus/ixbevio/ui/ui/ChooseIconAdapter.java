/*
 * Feeds a RecyclerView grid of selectable icons, keeping icon keys in items and their drawables in
 * drawables at matching indexes, and shows a full-width load-more footer as an extra placeholder
 * entry at the end of drawables. setData fills or extends both lists and records the last loaded
 * index in refreshStartPosition. A touch listener installed on attach tracks vertical finger
 * movement. On release, if that index ends a full grid row and the finger ended above where it
 * started, the page listener is asked for more with that index. Clicking an icon moves the
 * selection highlight to it and reports the key and drawable at its position.
 */
package com.oplus.ixbevio.ui.ui;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import app.resources.DimenIds;
import app.resources.RawIds;
import app.resources.ViewIds;
import app.ixbevio.IconCache;

public class ChooseIconAdapter extends RecyclerView.Adapter {
    /**
     * Icon keys, index-aligned with drawables for loaded icons; the footer placeholder is added
     * only to drawables.
     */
    public final List items = new ArrayList();
    public final List drawables = new ArrayList();
    /**
     * Grid span count, copied when attached to a GridLayoutManager; it stays 0 otherwise.
     */
    public int columnCount;
    /**
     * touchStartY holds Y at the last ACTION_DOWN and touchCurrentY Y at the latest ACTION_MOVE;
     * isPullingDown compares them.
     */
    public int touchStartY;
    public int touchCurrentY;
    public UxSwipeRefreshLayout swipeRefreshLayout;
    /**
     * Height given to the footer's inner child, taken from the refresh layout's R field.
     */
    public int footerHeight;
    public ViewGroup.LayoutParams footerLayoutParams;
    public FooterViewHolder footerViewHolder;
    public Map iconMap = new HashMap();
    /**
     * Index of the last loaded drawable; 0 means nothing is loaded yet, so the next setData
     * replaces instead of appending.
     */
    public int refreshStartPosition = 0;
    /**
     * The highlighted icon view; lastSelectedView below is the one it replaced on the latest
     * click.
     */
    public UxSelectableView selectedView;
    public UxSelectableView lastSelectedView;
    public final Drawable placeholder;
    /**
     * compareAndSet in addFooterView and removeFooterView flips this only when it is not already
     * in the target state.
     */
    public AtomicBoolean footerVisible = new AtomicBoolean(false);
    public IconPagerAdapter.PageChangeListener loadMoreListener;
    public final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Action codes are MotionEvent constants: 0 down, 1 up, 2 move, 3 cancel.
            int action = event.getAction();
            if (action != 0) {
                if (action != 1) {
                    if (action == 2) {
                        ChooseIconAdapter.this.touchCurrentY = (int) event.getY();
                    } else if (action == 3) {
                        Log.e("ChooseIconAdapter", "onTouch --- ACTION_CANCEL");
                    }
                } else if ((v instanceof RecyclerView) && ChooseIconAdapter.this.shouldLoadMore((RecyclerView) v)) {
                    // Asks for the next page, passing the last loaded index.
                    ChooseIconAdapter.this.loadMoreListener.onPageChanged(ChooseIconAdapter.this.refreshStartPosition);
                }
            } else {
                ChooseIconAdapter.this.touchStartY = (int) event.getY();
            }
            // Returning false leaves the event unconsumed, so the RecyclerView still scrolls.
            return false;
        }
    };
    public OnIconSelectedListener listener;

    public ChooseIconAdapter(UxSwipeRefreshLayout layout) {
        // A null layout leaves footerHeight at 0.
        this.swipeRefreshLayout = layout;
        UxSwipeRefreshLayout uxSwipeRefreshLayout = this.swipeRefreshLayout;
        if (uxSwipeRefreshLayout != null) {
            this.footerHeight = uxSwipeRefreshLayout.R;
        }
        // Color 0 is fully transparent ARGB; this drawable becomes the footer's entry in
        // drawables.
        this.placeholder = new ColorDrawable(0);
        this.placeholder.setBounds(0, 0, 150, 150);
    }

    public void setLoadMoreListener(IconPagerAdapter.PageChangeListener listener) {
        this.loadMoreListener = listener;
    }

    public void setSwipeRefreshLayout(UxSwipeRefreshLayout layout) {
        if (layout != null) {
            this.swipeRefreshLayout = layout;
            this.footerHeight = this.swipeRefreshLayout.R;
        }
    }

    @Override
    public int getItemCount() {
        // The footer placeholder is already an element of drawables, so its size covers the footer
        // in both cases.
        if (this.footerVisible.get()) {
            return this.drawables.size();
        }
        return this.drawables.size();
    }

    // 65535 marks the load-more footer; every icon uses view type 0.
    @Override
    public int getItemViewType(int position) {
        if (isFooter(position)) {
            Log.e("ChooseIconAdapter", "getItemViewType --- Footer   pos: " + position + " total: " + getItemCount());
            return 65535;
        }
        return 0;
    }

    public final boolean isFooter(int position) {
        // With 12 icons plus the placeholder, size is 13 and only position 12 is the footer, and
        // only while footerVisible is set.
        return this.footerVisible.get() && this.drawables.size() > 0 && position == this.drawables.size() - 1;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Replaces any touch listener the RecyclerView had; this is how load-more gestures are
        // seen.
        recyclerView.setOnTouchListener(this.touchListener);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // The footer spans the whole row.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (ChooseIconAdapter.this.isFooter(position)) {
                        return gridLayoutManager.getSpanCount();
                    }
                    return 1;
                }
            });
            // Needed by the row check in isAtBottom.
            this.columnCount = gridLayoutManager.getSpanCount();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Marks the holder not recyclable, so RecyclerView will not return it to its pool for
        // reuse.
        holder.setIsRecyclable(false);
        // The size check and the view-type check keep the placeholder out of any icon view.
        if (position < this.drawables.size() && holder.getItemViewType() != 65535) {
            holder.itemView.findViewById(ViewIds.iconView).setBackground((Drawable) this.drawables.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Without a refresh layout, a footer view type falls through and gets an ordinary icon
        // holder.
        if (viewType == 65535 && this.swipeRefreshLayout != null) {
            // Kept on the adapter; it is always created with true, which sizes its inner child.
            this.footerViewHolder = new FooterViewHolder(LayoutInflater.from(parent.getContext()).inflate(RawIds.loadMoreFooter, parent, false), true);
            return this.footerViewHolder;
        }
        View mainView = LayoutInflater.from(parent.getContext()).inflate(RawIds.iconItem, parent, false);
        return new IconViewHolder(mainView);
    }

    public synchronized void addFooterView(int pos) {
        // Appends the transparent placeholder so the footer takes the last position; pos is only
        // logged.
        this.drawables.add(this.drawables.size(), this.placeholder);
        this.footerVisible.compareAndSet(false, true);
        Log.d("ChooseIconAdapter", "UxSwipeRefreshLayout insertView pos: " + pos + " total :" + this.drawables.size());
        notifyDataSetChanged();
    }

    public final boolean isPullingDown() {
        // Positive when the last move was above the down point, e.g. down at 800 and move at 600
        // gives 200.
        return this.touchStartY - this.touchCurrentY > 0;
    }

    // Counts as the bottom once a loaded page ends on a multiple of columnCount.
    public final boolean isAtBottom(RecyclerView recyclerView) {
        boolean atBottom = false;
        // recyclerView is only null-checked; the result depends on refreshStartPosition and
        // columnCount alone.
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            Log.d("ChooseIconAdapter", "RVAdapter isBottom mRefreshStartPosition " + this.refreshStartPosition + " lastVisibale: " + this.columnCount);
            // A start of 0 also excludes the state before any data is loaded.
            int start = this.refreshStartPosition;
            // columnCount must be nonzero here, and it is set only when a GridLayoutManager is
            // attached; otherwise the modulo throws ArithmeticException. With 4 columns and 28
            // drawables, start is 27 and the check passes.
            if (start != 0 && (start + 1) % this.columnCount == 0) {
                atBottom = true;
            }
        }
        return atBottom;
    }

    public final boolean shouldLoadMore(RecyclerView recyclerView) {
        // Both must hold on ACTION_UP for the touch listener to request a page.
        return isAtBottom(recyclerView) && isPullingDown();
    }

    public synchronized void removeFooterView(int pos) {
        if (this.drawables.size() > 0) {
            // Drops the last drawable, which is the placeholder while the footer shows; on an
            // empty list nothing changes and only the log runs.
            this.drawables.remove(this.drawables.size() - 1);
            this.footerVisible.compareAndSet(true, false);
            notifyDataSetChanged();
        }
        Log.e("ChooseIconAdapter", "UxSwipeRefreshLayout removeFooterView pos: " + pos + " total :" + this.drawables.size());
    }

    public synchronized void setData(Map icons) {
        // First load; in both branches an empty map is ignored, so it never clears existing data.
        if (this.refreshStartPosition == 0) {
            if (icons.size() > 0) {
                this.iconMap.clear();
                this.items.clear();
                this.drawables.clear();
                // Keeps the caller's map object itself, so later pages are added into that same
                // object with putAll.
                this.iconMap = icons;
                // keySet and values of one map iterate in the same order, which keeps items and
                // drawables aligned by index.
                this.items.addAll(icons.keySet());
                this.drawables.addAll(icons.values());
                // For example, 28 icons set this to 27. A first page of a single icon sets it to
                // 0, so the next call replaces rather than appends.
                this.refreshStartPosition = this.drawables.size() - 1;
                notifyDataSetChanged();
            }
        } else if (icons.size() > 0) {
            // Later pages append to both lists and move the index to the new last drawable.
            this.items.addAll(icons.keySet());
            this.drawables.addAll(icons.values());
            this.refreshStartPosition = this.drawables.size() - 1;
            this.iconMap.putAll(icons);
            notifyDataSetChanged();
        }
    }

    public void setListener(OnIconSelectedListener listener2) {
        this.listener = listener2;
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public ViewGroup container;

        public FooterViewHolder(View mainView, boolean isRecyclable) {
            super(mainView);
            this.container = (ViewGroup) mainView;
            this.container.setVisibility(View.VISIBLE);
            // The flag only decides whether the inner child gets footerHeight; it does not change
            // recycling.
            if (isRecyclable) {
                ViewGroup child = (ViewGroup) this.container.getChildAt(0);
                ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
                layoutParams.height = ChooseIconAdapter.this.footerHeight;
                child.setLayoutParams(layoutParams);
            }
            int dimen = mainView.getContext().getResources().getDimensionPixelSize(DimenIds.footerHeight);
            // -1 is MATCH_PARENT, so the footer fills the row width at the dimension-resource
            // height; the params are also stored on the adapter.
            ChooseIconAdapter.this.footerLayoutParams = new RecyclerView.LayoutParams(-1, dimen);
            this.container.setLayoutParams(ChooseIconAdapter.this.footerLayoutParams);
        }
    }

    /**
     * Receives the key and drawable of a clicked icon.
     */
    public interface OnIconSelectedListener {
        void onIconSelected(IconCache.IconItem iconItem, Drawable drawable);
    }

    public class IconViewHolder extends RecyclerView.ViewHolder {
        public IconViewHolder(View mainView) {
            super(mainView);
            UxSelectableView iconView = mainView.findViewById(ViewIds.iconView);
            iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View theView) {
                    // Unhighlights the current selection and remembers it as lastSelectedView.
                    if (ChooseIconAdapter.this.selectedView != null) {
                        ChooseIconAdapter.this.selectedView.setSelected(false);
                        ChooseIconAdapter.this.lastSelectedView = ChooseIconAdapter.this.selectedView;
                        ChooseIconAdapter.this.selectedView.invalidate();
                    }
                    // Stops any running appear or disappear animation on the previous view before
                    // forcing it unselected; before the first click both fields are null and this
                    // block is skipped.
                    if (ChooseIconAdapter.this.lastSelectedView != null) {
                        ChooseIconAdapter.this.lastSelectedView.cancelAppearAnimator();
                        ChooseIconAdapter.this.lastSelectedView.cancelDisappearAnimator();
                        ChooseIconAdapter.this.lastSelectedView.setSelected(false);
                        ChooseIconAdapter.this.lastSelectedView.invalidate();
                    }
                    ChooseIconAdapter.this.selectedView = (UxSelectableView) theView;
                    ChooseIconAdapter.this.selectedView.setSelected(true);
                    ChooseIconAdapter.this.selectedView.invalidate();
                    if (ChooseIconAdapter.this.listener != null) {
                        // The size checks skip positions past either list, such as the footer
                        // index, which has no entry in items.
                        int position = IconViewHolder.this.getPosition();
                        if (ChooseIconAdapter.this.items.size() > position && ChooseIconAdapter.this.drawables.size() > position) {
                            ChooseIconAdapter.this.listener.onIconSelected((IconCache.IconItem) ChooseIconAdapter.this.items.get(position), (Drawable) ChooseIconAdapter.this.drawables.get(position));
                        }
                    }
                }
            });
        }
    }
}
