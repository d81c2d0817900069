/*
 * Shows a panel with one tab per icon-pack app. Each tab is a pager page whose icons load in
 * chunks, and the panel reports the chosen drawable to a listener when the user taps an icon,
 * presses Save or presses Back. The pack list comes from the fragment arguments, or, when that
 * list is empty, from IconPackFacade on a background thread. The per-pack item lists (static
 * sCurrentPageItems) are then built on another background thread while the pager and tabs are set
 * up. Page selection and load-more requests each start a FetchIconListTask for the current tab.
 * Its results return through mOnFetchIcons and are applied after a delay, and only if they still
 * match the visible tab.
 */
package com.oplus.ixbevio.ui.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import androidx.viewpager2.widget.ViewPager2;

import com.garberex.appcompat.panel.COUIPanelFragment;
import com.garberex.appcompat.panel.d_2;
import com.garberex.appcompat.tablayout.COUITabLayout;
import com.garberex.appcompat.tablayout.a_2;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.garberex.appcompat.viewpager.COUIViewPager2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.resources.DimenIds;
import resources.LayoutIds;
import app.resources.MenuIds;
import app.resources.StringIds;
import app.resources.StyleIds;
import app.resources.ViewIds;

import app.ixbevio.IconPackFacade;
import app.ixbevio.IconCache;

/**
 * Expects its parent fragment to be a d_2: the save menu, the close path and dismissPanel all cast
 * getParentFragment() to it.
 */
public class UxChangeIconPanelFragment extends COUIPanelFragment {

    private static final String TAG = "UxChangeIconPanelFragment";
    /**
     * Passed to the pager as its offscreen page limit, and also used as the starting capacity of
     * the lists below.
     */
    private static final int OFF_SCREEN_LIMIT        = 3;
    /**
     * Milliseconds that mOnFetchIcons waits before closing the load-more footer and applying
     * loaded icons.
     */
    private static final int REFRESH_DELAY_TIME      = 500;
    /**
     * Zero, so the close animation goes straight to its end value of 0 instead of shrinking
     * visibly.
     */
    private static final int PANEL_ANIM_DURATION     = 0;
    /**
     * Codes accepted by mIconPackParseHandler; both lead to the same parse and pager setup.
     */
    private static final int MSG_PARSER_DONE         = 999;
    private static final int MSG_PARSER_DONE_AND_FETCH_ICONS = 111;
    /**
     * Codes accepted by mIconPackItemsHandler; only the FETCH variant also starts an icon fetch
     * for the current tab.
     */
    private static final int MSG_INIT_ITEMS          = 222;
    private static final int MSG_INIT_ITEMS_AND_FETCH_ICONS = 333;
    private static final String BUNDLE_KEY_APP_INFO  = "key_app_info";

    /**
     * Monitor for mRunning: initIconPackItems notifies on it when parsing ends, and
     * waitAndFetchIcon waits on it while parsing runs.
     */
    private final Object mLock = new Object();
    /**
     * Must be set before the close animation ends, because the end listener calls it without a
     * null check.
     */
    private OnIconChosenListener mOnChoosePanelHideListener;
    private FetchIconListTask mFetchIconListTask;
    /**
     * Volatile so that a list published by a background thread is seen by the UI-thread readers in
     * the callbacks below.
     */
    private static volatile List<ArrayList<IconCache.IconItem>> sCurrentPageItems =
                        new ArrayList<>(OFF_SCREEN_LIMIT);
    /**
     * Uses the looper of the thread that created the fragment; waitAndFetchIcon sends here so the
     * fetch task is built and started there and not on the waiting background thread.
     */
    private final Handler mIconPackItemsHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what != MSG_INIT_ITEMS &&
                msg.what != MSG_INIT_ITEMS_AND_FETCH_ICONS) {
                return false;
            };
            // Update the pack size and fetch icons of the current page
            if (sCurrentPageItems != null) {
                mIconPackSize = sCurrentPageItems.size();
                if (msg.what == MSG_INIT_ITEMS_AND_FETCH_ICONS) {
                    // Example: before any tab is selected, mCurrentPage is Integer.MIN_VALUE, so
                    // pack 0's items are fetched and execute receives 0.
                    int page = mCurrentPage == Integer.MIN_VALUE ? 0 : mCurrentPage;
                    mFetchIconListTask = new FetchIconListTask(
                            getContext(), getIconPackageName(), mOnFetchIcons,
                            sCurrentPageItems.get(page), page);
                    mFetchIconListTask.execute(0);
                }
            }
            return true;
        }
    });
    /**
     * Reached after initAppInfoList has filled mAppInfoList, so the item parse and the tab titles
     * see the loaded packs.
     */
    private final Handler mIconPackParseHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what != MSG_PARSER_DONE &&
                msg.what != MSG_PARSER_DONE_AND_FETCH_ICONS) {
                return false;
            }
            initIconPackItems();
            initPackNames();
            return true;
        }
    });

    /**
     * True while initIconPackItems builds item lists; it is read and written only inside
     * synchronized (mLock).
     */
    private boolean mRunning = false;
    private COUIViewPager2 mViewPager2;
    private View mPanelView;
    /**
     * One entry per icon-pack app; index i is tab i, adapter page i and entry i of
     * sCurrentPageItems.
     */
    private CopyOnWriteArrayList<ApplicationInfo> mAppInfoList = new CopyOnWriteArrayList<>();
    private ArrayList<String> mPackNameList = new ArrayList<>();
    private IconPagerAdapter mAdapter;
    /**
     * Drawables shown for tab 0 on its first selection after show, in place of a fetch;
     * setPreloadDrawables replaces it.
     */
    private Map<IconCache.IconItem, Drawable> mIconPackCache = new HashMap<>();
    private List<Map<IconCache.IconItem, Drawable>> mFetchedIcons =
                        new ArrayList<>(OFF_SCREEN_LIMIT);
    private String mOriginPackageName;
    private String mOriginAppName;
    private String mOriginComponentName = "";
    private int mCurrentPackageUserId = 0;
    /**
     * Integer.MIN_VALUE means no tab has been selected since the last onShow; most readers then
     * treat the current tab as tab 0.
     */
    private int mCurrentPage = Integer.MIN_VALUE;
    private int mLastPanelHeight;
    private int mIconPackSize = Integer.MIN_VALUE;
    /**
     * Maps a tab index to the last page number that the adapter's load-more reported for that tab;
     * a placeholder page is inserted, and later removed, at that number plus one.
     */
    private Map<Integer, Integer> mPageLoadStartPosition = new HashMap<>();
    private static final String BUNDLE_KEY_PACKAGE_NAME = "key_package_name";
    private static final String BUNDLE_KEY_APP_NAME     = "key_app_name";
    private static final String BUNDLE_KEY_COMPONENT_NAME     = "key_component_name";
    private static final String BUNDLE_KEY_USERID       = "key_user_id";
    private static final String BUNDLE_KEY_PANEL_HEIGHT = "key_panel_height";

    /**
     * Stores every value in the arguments bundle, which onViewCreated reads back after the
     * fragment's view exists.
     */
    public static UxChangeIconPanelFragment newInstance(
            CopyOnWriteArrayList<ApplicationInfo> packNames,
            String selectPackageName, String appName, String componentName, int userId, int lastPanelHeight) {
        UxChangeIconPanelFragment iconPanelFragment = new UxChangeIconPanelFragment();
        Bundle args = new Bundle();
        args.putSerializable(BUNDLE_KEY_APP_INFO, packNames);
        args.putString(BUNDLE_KEY_PACKAGE_NAME, selectPackageName);
        args.putString(BUNDLE_KEY_APP_NAME, appName);
        args.putString(BUNDLE_KEY_COMPONENT_NAME, componentName);
        args.putInt(BUNDLE_KEY_USERID, userId);
        args.putInt(BUNDLE_KEY_PANEL_HEIGHT, lastPanelHeight);
        iconPanelFragment.setArguments(args);
        return iconPanelFragment;
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        getDragView().setVisibility(View.GONE);
        mPanelView = getLayoutInflater().inflate(LayoutIds.ux_icon_pane_all, null, false);
        COUIToolbar toolbar = getToolbar();
        toolbar.setVisibility(View.VISIBLE);

        ViewGroup contentView = (ViewGroup) getContentView();
        contentView.addView(mPanelView);

        // The title and the save menu are set up only when the parent is a d_2; Save closes the
        // panel with a null drawable.
        if (getParentFragment() instanceof d_2 && getContext() != null) {
            toolbar.setTitle(getContext().getResources().getString(StringIds.edit_theme));
            toolbar.setIsTitleCenterStyle(true);
            toolbar.setTitleTextAppearance(getContext(), StyleIds.COUIToolBar_TextAppearance_DialogWhenLarge);
            toolbar.inflateMenu(MenuIds.ux_icon_panel_save_menu);
            MenuItem item = toolbar.getMenu().findItem(ViewIds.action_save);
            item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    jumpToEditIconPanel(null);
                    return true;
                }
            });
        }
        // A list that is already filled is parsed at once; otherwise the packs are loaded in the
        // background, and mIconPackParseHandler then runs the same two steps.
        if (mAppInfoList != null && mAppInfoList.size() > 0) {
            initIconPackItems();
            initPackNames();
        } else {
            mAppInfoList = new CopyOnWriteArrayList<>();
            initAppInfoList();
        }
        // Gives mFetchIconListTask a task before any page is selected, so the cancel calls in the
        // callbacks have one to act on; this task is not executed here.
        mFetchIconListTask = new FetchIconListTask(getContext(), getIconPackageName(), mOnFetchIcons, null, 0);

        initOnBackKeyListener();
    }

    @Override
    public void onHide(Boolean aBoolean) {
        // Going back to the first tab lets the next onPageSelected after onShow take the
        // preloaded-cache path for tab 0.
        super.onHide(aBoolean);
        if (mViewPager2 != null) {
            mViewPager2.setCurrentItem(0);
        }
    }

    @Override
    public void onShow(Boolean aBoolean) {
        super.onShow(aBoolean);
        getContentView().setVisibility(View.VISIBLE);
        // Reset so that the next page selection counts as new, even for the tab that was showing
        // before the panel was hidden.
        mCurrentPage = Integer.MIN_VALUE;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key leaves mAppInfoList null; initLoadStartPosition checks for that, and
            // initView then replaces it with a new list and loads the packs.
            mAppInfoList = (CopyOnWriteArrayList<ApplicationInfo>) bundle.getSerializable(BUNDLE_KEY_APP_INFO);
            mOriginPackageName = bundle.getString(BUNDLE_KEY_PACKAGE_NAME);
            mOriginAppName = bundle.getString(BUNDLE_KEY_APP_NAME);
            mOriginComponentName = bundle.getString(BUNDLE_KEY_COMPONENT_NAME);
            mCurrentPackageUserId = bundle.getInt(BUNDLE_KEY_USERID);
            mLastPanelHeight = bundle.getInt(BUNDLE_KEY_PANEL_HEIGHT);
        }
        // Seeds a load start position of 0 for each pack received in the arguments.
        initLoadStartPosition();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregister callback
        if (mViewPager2 != null) {
            mViewPager2.q(mCallBack);
        }
    }

    public void setOnChoosePanelHideListener(OnIconChosenListener mOnChoosePanelHideListener) {
        this.mOnChoosePanelHideListener = mOnChoosePanelHideListener;
    }

    /**
     * A null map keeps the current cache.
     */
    public void setPreloadDrawables(Map<IconCache.IconItem, Drawable> preloadIcons) {
        if (preloadIcons != null) {
            mIconPackCache = preloadIcons;
        }
    }

    private void dismissPanel() {
        if (getParentFragment() != null) {
            ((d_2) getParentFragment()).q();
        }
    }

    /**
     * Returns the package of the current tab; before any selection it returns the first pack's
     * package, or an empty string if there are no packs.
     */
    private String getIconPackageName() {
        return  mCurrentPage != Integer.MIN_VALUE ? mAppInfoList.get(mCurrentPage).packageName :
                (mAppInfoList.size() > 0 ? mAppInfoList.get(0).packageName : "");
    }
    private void initAppInfoList() {
        runInBackground(new Runnable() {
            @Override
            public void run() {
                // CopyOnWriteArrayList lets the UI thread iterate this list while the background
                // thread clears and refills it, without a ConcurrentModificationException.
                mAppInfoList.clear();
                ArrayList<ApplicationInfo> appInfoList = IconPackFacade.getIconPackList(getContext());
                if (appInfoList != null && !appInfoList.isEmpty()) {
                    IconCache.putIcons(mOriginPackageName, appInfoList);
                    mAppInfoList.addAll(appInfoList);
                }
                // Sent even when no packs were found, so parsing and pager setup still run, with a
                // page count of 0.
                mIconPackParseHandler.sendEmptyMessage(MSG_PARSER_DONE);
            }
        });
    }

    /**
     * Each call creates its own single-thread executor and shuts it down at once; the submitted
     * task still runs, and the thread ends when the task finishes.
     */
    private static void runInBackground(Runnable task) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(task);
        executor.shutdown();
    }

    private void initIconPackItems() {
        runInBackground(new Runnable() {
            @Override
            public void run() {
                synchronized (mLock) {
                    // If a parse is already in progress this call does nothing; the running parse
                    // publishes the shared list that every instance reads.
                    if (mRunning || getContext() == null) {
                        Log.d(TAG, "initIconPackItems return for sRunning is true .");
                        return;
                    }
                    mRunning = true;
                    // sCurrentPageItems is static, so the list built here replaces it for every
                    // instance; entry i holds the items of mAppInfoList.get(i). Until it is built,
                    // readers see an empty list, which means not parsed yet.
                    sCurrentPageItems = new ArrayList<>(OFF_SCREEN_LIMIT);
                    // Built in a local list and published with one assignment, so readers see
                    // either the empty list or the full one, never a partly filled list.
                    List<ArrayList<IconCache.IconItem>> items = new ArrayList<>(OFF_SCREEN_LIMIT);
                    for (int i = 0; i < mAppInfoList.size(); i++) {
                        items.add(
                                IconPackFacade.loadIconPackItems(
                                        getContext(),
                                        mAppInfoList.get(i).packageName));
                    }
                    sCurrentPageItems = items;
                    if (sCurrentPageItems != null) {
                        mIconPackSize = sCurrentPageItems.size();
                    }
                    mRunning = false;
                    // Wakes one thread blocked in waitAndFetchIcon; that thread sees mRunning
                    // false and leaves its wait loop.
                    mLock.notify();
                }
            }
        });
    }

    /**
     * Every pack starts at position 0, so the first load-more placeholder for a tab goes at page
     * 1.
     */
    private void initLoadStartPosition() {
        if (mAppInfoList != null) {
            for (int i = 0; i < mAppInfoList.size(); i++) {
                mPageLoadStartPosition.put(i, 0);
            }
        }
    }

    private void initOnBackKeyListener() {
        setDialogOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Only ACTION_UP is consumed, which closes the panel through jumpToEditIconPanel with
            // a null drawable; the down event returns false and falls through.
            if ((keyCode == KeyEvent.KEYCODE_BACK)) { //屏蔽返回键
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    jumpToEditIconPanel(null);
                    return true;
                }
            }
            return false;
            }
        });

    }

    /**
     * Builds the tab titles in mAppInfoList order, then sets up the pager; without a context it
     * skips both.
     */
    private void initPackNames() {
        if (getContext() == null) {
            return;
        }
        for (ApplicationInfo appInfo : mAppInfoList) {
            mPackNameList.add(appInfo.loadLabel(getContext().getPackageManager()).toString());
        }
        initViewPager(mPanelView);
    }

    /**
     * Pager pages and tabs both come from mAppInfoList, and tapping any icon closes the panel with
     * that icon's drawable.
     */
    private void initViewPager(View view) {
        mAdapter = new IconPagerAdapter();
        mAdapter.setPageListener(mOnLoadMoreListener);

        mAdapter.setPageCount(mAppInfoList.size());
        mViewPager2 = view.findViewById(ViewIds.ux_change_icon_panel_all_viewpager2);
        mViewPager2.setOffscreenPageLimit(OFF_SCREEN_LIMIT);
        mViewPager2.setAdapter(mAdapter);

        mAdapter.setItemListener(new ChooseIconAdapter.OnIconSelectedListener() {
            @Override
            public void onIconSelected(IconCache.IconItem icon, Drawable target) {
                Log.d(TAG, "initViewPager onItemChoose... ");
                jumpToEditIconPanel(target);
            }
        });
        mViewPager2.j(mCallBack);
        COUITabLayout tabLayout = view.findViewById(ViewIds.ux_change_icon_panel_all_tabs);
        // A single pack needs no tab strip, so the strip is hidden.
        if (mAppInfoList.size() == 1) {
            tabLayout.setVisibility(View.GONE);
        }
        tabLayout.setSelectedTabIndicatorColor(Color.BLACK);
        a_2 mediator = new a_2(tabLayout, mViewPager2,
                (tab, position) -> {
                    // A position outside mPackNameList leaves its tab untitled.
                    if (position >= 0 && mPackNameList.size() > position) {
                        if (tab == null) return;
                        tab.setText(mPackNameList.get(position));
                    }
                });
        mediator.a();
    }

    /**
     * target is null when the panel closes through Save or Back, and holds the tapped drawable
     * when an icon is chosen.
     */
    private void jumpToEditIconPanel(Drawable target) {
        d_2 slidePanel = (d_2) getParentFragment();
        if (slidePanel != null) {
            getContentView().setVisibility(View.INVISIBLE);
            startToChangeIconPanelAnim(slidePanel, target);
        }
    }

    private void startToChangeIconPanelAnim(d_2 slidePanel,Drawable target) {
        if (getContext() == null) {
            return;
        }

        // The toolbar is hidden first, so it does not show while the panel height runs down to 0.
        getToolbar().setVisibility(View.GONE);

        // Runs from the panel's full height down to 0 and passes each value to slidePanel.b0; with
        // PANEL_ANIM_DURATION at 0, the end values are what reach it.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(getContext().getResources().getDimensionPixelSize(DimenIds.ux_change_icon_panel_all_height), 0);
        valueAnimator.setDuration(PANEL_ANIM_DURATION);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(animation ->
            {
                slidePanel.b0((Integer)animation.getAnimatedValue());
            });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The listener receives the whole pack list together with the drawable; the call
                // to slidePanel.T() comes after it.
                mOnChoosePanelHideListener.onIconChosen(target, mAppInfoList);
                slidePanel.T();
            }
        });
        valueAnimator.start();
    }

    /**
     * Called by the adapter when a tab scrolls to its end: it shows a placeholder page and fetches
     * the next chunk for the current tab.
     */
    private IconPagerAdapter.PageChangeListener mOnLoadMoreListener =
                            new IconPagerAdapter.PageChangeListener() {
        @Override
        public void onPageChanged(int page) {
            // Example: on tab 2 the adapter reports page 4, so the map stores 2 to 4; with no tab
            // selected, the key is 0.
            mPageLoadStartPosition.put(mCurrentPage == Integer.MIN_VALUE ? 0 : mCurrentPage, page);
            Log.d(TAG, "doLoadMore mRefreshStartPosition : " + page + " page: " + mCurrentPage);
            // icon load more
            if (mAdapter.refreshLayout != null && !mAdapter.refreshLayout.isRefreshing()) {
                mAdapter.refreshLayout.startLoadMore();
                mAdapter.refreshLayout.setmFootViewVisibility(View.VISIBLE);
                if (mPageLoadStartPosition != null && mPageLoadStartPosition.get(0) != null) {
                    if (mCurrentPage == Integer.MIN_VALUE) {
                        // The placeholder goes one past the recorded page; mOnFetchIcons removes
                        // it at the same number once the icons arrive.
                        mAdapter.insertPage(mPageLoadStartPosition.get(0) + 1, 0);
                    } else {
                        mAdapter.insertPage(mPageLoadStartPosition.get(mCurrentPage) + 1, mCurrentPage);
                    }
                } else {
                    mAdapter.insertPage(0, 0);
                }
            }
            //only loadmore items when sCurrentPageItems has values
            if (sCurrentPageItems == null || sCurrentPageItems.isEmpty()) {
                return;
            }
            if (mFetchIconListTask != null || getContext() == null) {
                mFetchIconListTask.cancel(true);
            }
            // Falls back to the first pack's items when no tab is selected, or when the current
            // tab's list is missing or null.
            if (mCurrentPage != Integer.MIN_VALUE &&
                    sCurrentPageItems.size() > mCurrentPage &&
                    sCurrentPageItems.get(mCurrentPage) != null) {
                mFetchIconListTask = new FetchIconListTask(
                        getContext(), getIconPackageName(),
                        mOnFetchIcons,
                        sCurrentPageItems.get(mCurrentPage), mCurrentPage);
            } else {
                mFetchIconListTask = new FetchIconListTask(
                        getContext(), getIconPackageName(),
                        mOnFetchIcons,
                        sCurrentPageItems.get(0), mCurrentPage == Integer.MIN_VALUE ? 0 : mCurrentPage);
            }
            // Example: page 2 was reported, so the placeholder sits at 3 and the task also
            // receives 3.
            mFetchIconListTask.execute(page + 1);
        }
    };

    private FetchIconListTask.IconsLoadedCallback mOnFetchIcons =
                            new FetchIconListTask.IconsLoadedCallback() {
        @Override
        public void onIconsLoaded(Map icons, int index) {
            // Results that arrive before the pager has been built are dropped.
            if (icons == null || mAdapter == null || mPanelView == null) {
                return;
            }
            // The delayed block runs on the panel view's thread; it first ends any load-more and
            // removes that tab's placeholder page.
            mPanelView.postDelayed(()-> {
                if (mAdapter.refreshLayout != null && mAdapter.refreshLayout.isLoadingMore()) {
                    mAdapter.refreshLayout.finishLoadMore();
                    Log.e(TAG, "finishLoadMore mPageLoadStartPosition: " + mPageLoadStartPosition.size() + " mCurrentPage: " + mCurrentPage);
                    if (mPageLoadStartPosition != null) {
                        // Example: with no tab selected and a recorded position of 4 for tab 0,
                        // page 5 is removed from tab 0.
                        if (mCurrentPage == Integer.MIN_VALUE && mPageLoadStartPosition.size() > 0) {
                            mAdapter.removePage(mPageLoadStartPosition.get(0) + 1, 0);
                        } else if (mPageLoadStartPosition.size() > mCurrentPage) {
                            mAdapter.removePage(mPageLoadStartPosition.get(mCurrentPage) + 1, mCurrentPage);
                        }
                    }
                }

                Log.e(TAG, "setData after onFetchIcons mCurrentPage: " + mCurrentPage + " index: " + index);
                // Only results for the visible tab are applied, and results tagged 0 always go to
                // tab 0. Example: with tab 2 showing, a late result for tab 1 is discarded.
                if (mCurrentPage != Integer.MIN_VALUE && mCurrentPage == index) {
                    mAdapter.setPageIcons(icons, mCurrentPage);
                } else if (index == 0){
                    mAdapter.setPageIcons(icons, 0);
                }
            }, REFRESH_DELAY_TIME);
        }
    };

    /**
     * Drives loading per tab: each newly selected tab cancels the previous fetch and starts its
     * own.
     */
    private ViewPager2.OnPageChangeCallback mCallBack = new ViewPager2.OnPageChangeCallback() {
        /**
         * Invoked while the current page is scrolled.
         *
         * @param position             Position index of the first page currently being displayed.
         * @param positionOffset       Offset from the page at position.
         * @param positionOffsetPixels Offset from position in pixels.
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        /**
         * Invoked when a new page becomes selected.
         *
         * @param position Position index of the new selected page.
         */
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            // On the first selection after show, tab 0 uses the preloaded drawables and starts no
            // fetch.
            if (mCurrentPage == Integer.MIN_VALUE && position == 0
                    && mIconPackCache != null && mIconPackCache.size() > 0) {
                mCurrentPage = position;
                mAdapter.setPageIcons(mIconPackCache, 0);
                return;
            }
            Log.d(TAG, "onPageSelected page: " + position + " mCurrentPage" + mCurrentPage
                        + " sCurrentPageItems; " + sCurrentPageItems.size());
            // Load the icons of the newly selected page
            if (position != mCurrentPage) {
                if (mFetchIconListTask != null) {
                    mFetchIconListTask.cancel(true);
                }
                mCurrentPage = position;
                // If this tab's items are parsed, the fetch starts from the adapter's current item
                // count for that tab; otherwise it waits for the parse to finish.
                if (sCurrentPageItems.size() > mCurrentPage &&
                        sCurrentPageItems.get(mCurrentPage) != null) {
                    mFetchIconListTask = new FetchIconListTask(
                            getContext(), getIconPackageName(), mOnFetchIcons,
                            sCurrentPageItems.get(position), position);

                    // Uses 0 when the adapter has not been built.
                    int pageItemCount = mAdapter == null ? 0 : mAdapter.getPageItemCount(position);
                    mFetchIconListTask.execute(pageItemCount);
                } else {
                    waitAndFetchIcon(mCurrentPage);
                }
            }
        }

        /**
         * Invoked when the scroll state changes.
         *
         * @param state The new scroll state.
         */
        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
        }
    };

    /**
     * Lets a tab selected before parsing ends fetch its icons once the background parse releases
     * mLock.
     */
    private void waitAndFetchIcon(int page) {
        if (page != mCurrentPage) {
            Log.d(TAG, "waitAndFetchIcon exit for not equal position, position is "
                    +page+ " mCurrentPage: " +mCurrentPage);
            return;
        }
        runInBackground(new Runnable() {
            @Override
            public void run() {
                synchronized(mLock) {
                    try {
                        while (mRunning) {
                            mLock.wait();
                        }
                    } catch (InterruptedException e) {
                        // Icons are fetched below even when interrupted
                    } finally {
                        // Checked again after waking, because the user may have switched tabs
                        // while this thread waited.
                        if (page == mCurrentPage) {
                            mIconPackItemsHandler.sendEmptyMessage(MSG_INIT_ITEMS_AND_FETCH_ICONS);
                        }
                    }
                }
            }
        });
    }

    /**
     * Receives the chosen drawable, or null for Save and Back, together with the pack list, when
     * the close animation ends.
     */
    public interface OnIconChosenListener {
        void onIconChosen(Drawable target, CopyOnWriteArrayList<ApplicationInfo> appInfoList);
    }
}
