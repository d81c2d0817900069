/*
 * Pager adapter where each page is a four-column icon grid inside a swipe-refresh layout, with its
 * own ChooseIconAdapter and loading spinner. bindPage records each bound holder's grid adapter and
 * spinner under its page position. setPageIcons, insertPage, removePage and getPageItemCount act
 * on a page only through those maps and do nothing for a page that is not bound. The page and icon
 * listeners are copied into each grid adapter when its holder is created, so setPageListener and
 * setItemListener must be called before pages are created.
 */
package com.oplus.ixbevio.ui.ui;

import android.graphics.Rect;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garberex.appcompat.calendar.COUIPickerMathUtils;
import com.garberex.appcompat.progressbar.COUILoadingView;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.resources.DimenIds;
import app.resources.RawIds;
import app.resources.ViewIds;

public class IconPagerAdapter extends RecyclerView.Adapter<IconPagerAdapter.PageViewHolder> {
    public final Map<Integer, ChooseIconAdapter> pageAdapters = new HashMap<>();
    public final Map<Integer, COUILoadingView> loadingViews = new HashMap<>();
    public int pageCount = 0;
    public PageChangeListener pageListener;
    public ChooseIconAdapter.OnIconSelectedListener itemListener;
    /**
     * Shared by all holders: each holder's constructor stores its own layout here, so the field
     * refers to the most recently created page.
     */
    public UxSwipeRefreshLayout refreshLayout;

    /**
     * Allows one footer insertion at a time: insertPage clears it and only removePage sets it
     * again.
     */
    public boolean canInsertPage = true;

    public class PageViewHolder extends RecyclerView.ViewHolder {
        public COUILoadingView loadingView;
        public RecyclerView pageRecycler;
        public ChooseIconAdapter pageAdapter;

        public PageViewHolder(View itemView) {
            super(itemView);
            refreshLayout = itemView.findViewById(ViewIds.refreshLayout);
            refreshLayout.setRefreshStyle(187);
            refreshLayout.setCanRefresh(false);
            ViewGroup mTipContent = (ViewGroup) LayoutInflater.from(itemView.getContext()).inflate(RawIds.refreshFooter, null, false);
            refreshLayout.setFootView(mTipContent);
            pageRecycler = itemView.findViewById(ViewIds.iconList);
            pageRecycler.setNestedScrollingEnabled(true);
            pageRecycler.setAdapter(pageAdapter);
            loadingView = itemView.findViewById(ViewIds.loadingView);
            // setupPage creates the grid adapter and layout manager, so getPageAdapter returns a
            // non-null adapter once the constructor returns.
            setupPage();
        }

        public ChooseIconAdapter getPageAdapter() {
            return pageAdapter;
        }

        public void setupPage() {
            // Four columns, matching the column count used by the item decoration below.
            SwipeLinearLayoutManager layoutManager = new SwipeLinearLayoutManager(itemView.getContext(), 4);
            layoutManager.setSwipeRefreshLayout(refreshLayout);
            pageRecycler.setLayoutManager(layoutManager);
            pageAdapter = new ChooseIconAdapter(refreshLayout);
            pageAdapter.setLoadMoreListener(pageListener);
            if (pageAdapter != null) {
                pageAdapter.setListener(itemListener);
                pageAdapter.setSwipeRefreshLayout(refreshLayout);
                pageRecycler.setAdapter(pageAdapter);
            }
            pageRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                        @NonNull RecyclerView.State state) {
                    int position = parent.getChildAdapterPosition(view);
                    int columnNum = 4;
                    int gridItemSize = view.getContext().getResources().getDimensionPixelOffset(
                            DimenIds.iconGridItemSize);
                    int recyclerViewWidth = parent.getMeasuredWidth();
                    // Spreads the free width over the gaps. For example, a 1080 px wide list with
                    // 240 px items leaves 120 px, giving 10 px per step, so columns 1, 2 and 3 get
                    // 10, 20 and 30 px of start offset and column 0 gets none.
                    int gridSpaceSize = (recyclerViewWidth - columnNum * gridItemSize) / 12;
                    int columnOfLine = position % columnNum;
                    if (0 == columnOfLine) {
                        return;
                    }
                    // In right-to-left layouts the offset goes on the right, so columns are pushed
                    // away from the start edge either way.
                    if (COUIPickerMathUtils.isLayoutRtl(parent)) {
                        outRect.right = columnOfLine * gridSpaceSize;
                    } else {
                        outRect.left = columnOfLine * gridSpaceSize;
                    }
                }
            });

        }
    }

    public int getPageItemCount(int pagePos) {
        // Returns 0 for a page that is not bound.
        if (pageAdapters != null && pageAdapters.get(pagePos) != null) {
            return pageAdapters.get(pagePos).getItemCount();
        } else {
            return 0;
        }
    }

    public synchronized void insertPage(int insertPos, int pagePos) {
        // Only the first call after construction or after removePage adds a footer, and later
        // calls are ignored until removePage runs.
        if (pageAdapters != null && pageAdapters.get(pagePos) != null && canInsertPage) {
            pageAdapters.get(pagePos).addFooterView(insertPos);
            canInsertPage = false;
            Log.d("UxChangeIconPanelFragment", "viewPager insert page: " + pagePos
                    + " insertPos: " + insertPos);
        }
    }

    @Override
    public int getItemCount() {
        return pageCount;
    }

    public void bindPage(@NonNull PageViewHolder holder, int position) {
        holder.setIsRecyclable(true);
        // A recycled holder is removed from its earlier position before it is stored under its
        // new position.
        pageAdapters.values().removeAll(Collections.singleton(holder.getPageAdapter()));
        loadingViews.values().removeAll(Collections.singleton(holder.loadingView));
        pageAdapters.put(position, holder.getPageAdapter());
        loadingViews.put(position, holder.loadingView);
        // The spinner stays visible until setPageIcons delivers icons for this position.
        loadingViews.get(position).setVisibility(View.VISIBLE);
    }

    @Override
    public PageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Log.d("UxChangeIconPanelFragment", "ViewPager onCreateViewHolder ");
        View view = LayoutInflater.from(parent.getContext())
                .inflate(RawIds.iconPage, parent, false);
        return new PageViewHolder(view);
    }

    public synchronized void removePage(int removePos, int pagePos) {
        if (pageAdapters != null && pageAdapters.get(pagePos) != null) {
            pageAdapters.get(pagePos).removeFooterView(removePos);
            // Re-arms insertPage for the next footer.
            canInsertPage = true;
            Log.d("UxChangeIconPanelFragment", "viewPager remove pagePos: " + pagePos
                    + " removePos: " + removePos);
        }
    }

    public synchronized void setPageIcons(Map icons, int pagePos) {
        // Icons for a page that is not currently bound are dropped, since there is no adapter to
        // receive them.
        if (pageAdapters != null && pageAdapters.get(pagePos) != null) {
            pageAdapters.get(pagePos).setData(icons);
            loadingViews.get(pagePos).setVisibility(View.GONE);
            Log.d("UxChangeIconPanelFragment", "ViewPager set " + icons.size()
                    + " pagePos: " + pagePos);
        }
    }

    public void setPageListener(PageChangeListener pageListener) {
        this.pageListener = pageListener;
    }

    public void setPageCount(int count) {
        pageCount = count;
        // Rebinds every page, which re-registers the adapters and shows each spinner again through
        // bindPage.
        notifyDataSetChanged();
    }

    public void setItemListener(ChooseIconAdapter.OnIconSelectedListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public void onBindViewHolder(@NonNull PageViewHolder holder, int position) {
        bindPage(holder, position);
    }

    public interface PageChangeListener {
        void onPageChanged(int page);
    }
}
