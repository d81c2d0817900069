/*
 * Builds and runs a bottom dialog for renaming one app entry and replacing its icon, then reports
 * the result in a broadcast. onViewCreated reads the arguments; onShow calls editPanelInit, which
 * uses initInteract and initAppinfo to fill the dialog and starts background collection of icon
 * packs into mAppInfoList, with icon previews landing in mCacheDrawableList. Save either deletes
 * the stored icon file (after a reset) or writes the preview drawable with SaveIconTask, then
 * broadcasts and calls the parent's q(). Tapping the icon area runs a height animation and cancels
 * the dialog with mFragmentShouldDismiss cleared, so onDismiss opens UxChangeIconPanelFragment,
 * whose choice returns through mOnChoosePanelHideListener.
 */
package com.oplus.ixbevio.ui.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.garberex.appcompat.button.COUIButton;
import com.garberex.appcompat.edittext.COUIEditText;
import com.garberex.appcompat.edittext.COUIInputView;
import com.garberex.appcompat.panel.COUIPanelFragment;
import com.garberex.appcompat.panel.c_2;
import com.garberex.appcompat.panel.d_2;
import com.oplus.multiapp.OplusMultiAppManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import dialog.BottomAlertDialogBuilder;

import app.resources.DimenIds;
import app.resources.RawIds;
import app.resources.StringIds;
import app.resources.ViewIds;

import app.ixbevio.IconCache;
import app.ixbevio.IconFileUtils;
import app.ixbevio.IconPackFacade;

public class UxEditPanelFragment extends COUIPanelFragment {
    /**
     * Sent as the modify type when both the label and the icon changed; it equals
     * DRAWABLE_EDIT_VALUE (16) plus LABEL_EDIT_VALUE (1), since the two flags occupy separate
     * bits.
     */
    private static final int ALL_EDIT_VALUE = 17;
    private static final String BROADCAST_ACTION = "com.oplus.lordenor.action.SAVE_CHOOSE_ICON";
    private static final String BUNDLE_KEY = "choose_icon_key";
    private static final String BUNDLE_KEY_COMPONENT_NAME = "component_name_key";
    private static final String BUNDLE_KEY_IS_FROM_CHOOSE = "is_from_choose_dialog_key";
    private static final String BUNDLE_KEY_PACKAGE_LABEL = "package_label_key";
    private static final String BUNDLE_KEY_PACKAGE_NAME = "package_name_key";
    private static final String BUNDLE_KEY_USERID = "userid_key";
    /**
     * Character limit applied to the name input in initInteract.
     */
    private static final int CARD_SINGLE_INPUT_MAX_NUMBER = 30;
    /**
     * A user id equal to this value switches naming to the multi-app alias in initAppinfo, the
     * reset button and onDismiss.
     */
    private static final int CLONE_APP_UID = 999;
    private static final String COM_ANDROID_CONTACTS = "com.android.contacts";
    private static final int DEFAULT_USER_ID = 0;
    /**
     * Prepended to the package name when naming the icon file of the contacts-dialer entry, for
     * both saving and deleting.
     */
    private static final String DIALER_PREFIX = "dialer_";
    private static final int DRAWABLE_EDIT_VALUE = 16;
    private static final int LABEL_EDIT_VALUE = 1;
    private static final int NONE_EDIT_VALUE = 0;
    private static final int PANEL_ANIM_DURATION = 0;
    private static final String TAG = "UxEditPanelFragment";
    private static final String USER_MODIFY_TYPE_KEY = "user_modify_type";
    private static final String USER_RESET_KEY = "user_reset_type";
    private static final String USER_SET_ITEM_COMPONENT = "use_choose_item_component";
    private static final String USER_SET_ITEM_PACKAGE = "use_choose_package";
    private static final String USER_SET_ITEM_USERID = "use_choose_package_userid";
    private static final String USER_SET_TEXT_KEY = "user_set_name";
    private COUIInputView mCardSingleInputView;
    /**
     * Built in initListener and attached to the change-icon area only when at least one icon pack
     * exists.
     */
    private View.OnClickListener mChangeIconClickListener;
    private COUIEditText mEditText;
    private boolean mIsFromChoose;
    /**
     * Alias held before the first reset cleared it, so onDismiss can restore it when the dialog
     * closes without saving.
     */
    private String mMultiAppOriginName;
    private OnFileSavedListener mOnFileSavedListener;
    private String mOriginAppName;
    private String mOriginComponentName;
    /**
     * Label loaded from the package manager; sendBroadcast compares the edited text against it to
     * detect a rename.
     */
    private String mOriginLabel;
    private String mOriginPackageName;
    /**
     * Icon that save writes to a file; it is set by setUseChooseIcon, the chooser callback or the
     * reset button.
     */
    private Drawable mPreviewDrawable;
    private ImageView mPreviewImage;
    private DialogInterface.OnClickListener mSaveButtonClickListener;
    private SaveIconTask mTask;
    /**
     * Receives the icon map from FetchIconListTask and keeps it so the change-icon panel can be
     * given preloaded drawables.
     */
    private final FetchIconListTask.IconsLoadedCallback mOnFetchIcons = new FetchIconListTask.IconsLoadedCallback() {
        @Override
        public void onIconsLoaded(Map map, int index) {
            UxEditPanelFragment.this.mCacheDrawableList = map;
        }
    };
    /**
     * Handles only message 0, which mRunnable posts after refreshing mAppInfoList; any other
     * message, an empty list or a detached fragment returns false and loads nothing.
     */
    private final Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what != 0 || UxEditPanelFragment.this.mAppInfoList == null || UxEditPanelFragment.this.mAppInfoList.size() == 0 || UxEditPanelFragment.this.getContext() == null) {
                return false;
            }
            // A fresh single-thread executor runs one job; shutdown right after execute still lets
            // that queued job complete.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Only the first collected icon pack is loaded here, and its package name
                        // is passed both to loadIconPackItems and to the task.
                        String packageName = ((ApplicationInfo) UxEditPanelFragment.this.mAppInfoList.get(0)).packageName;
                        ArrayList iconPackItems = IconPackFacade.loadIconPackItems(
                                UxEditPanelFragment.this.requireContext(),
                                ((ApplicationInfo) UxEditPanelFragment.this.mAppInfoList.get(0)).packageName);
                        new FetchIconListTask(
                                UxEditPanelFragment.this.requireContext(),
                                packageName,
                                UxEditPanelFragment.this.mOnFetchIcons,
                                iconPackItems,
                                0).execute(0);
                    } catch (IllegalStateException e) {
                        // requireContext throws IllegalStateException once the fragment is
                        // detached; the load is then dropped and only logged.
                        Log.e("UxEditPanelFragment", "getIconPackItems context not attached:" + e.getMessage());
                    }
                }
            });
            executor.shutdown();
            return true;
        }
    });
    /**
     * Runs on a background executor from getFirstPageIcons: it rebuilds mAppInfoList from the
     * installed icon packs, caches them under the edited package, and posts message 0 so mHandler
     * starts loading previews.
     */
    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (UxEditPanelFragment.this.getContext() == null) {
                return;
            }
            UxEditPanelFragment.this.mAppInfoList.clear();
            ArrayList<ApplicationInfo> iconPackList = IconPackFacade.getIconPackList(UxEditPanelFragment.this.getContext());
            if (iconPackList != null && !iconPackList.isEmpty()) {
                IconCache.putIcons(UxEditPanelFragment.this.mOriginPackageName, iconPackList);
                UxEditPanelFragment.this.mAppInfoList.addAll(iconPackList);
            }
            // The message is posted even when no pack was found; mHandler then sees an empty list
            // and stops.
            UxEditPanelFragment.this.mHandler.sendEmptyMessage(0);
        }
    };
    /**
     * Unlike mRunnable, this appends to the current list without clearing it, and it neither
     * caches the result nor posts a message.
     */
    private final Runnable mJumpRunnable = new Runnable() {
        @Override
        public void run() {
            if (UxEditPanelFragment.this.getContext() == null) {
                return;
            }
            ArrayList<ApplicationInfo> iconPackList = IconPackFacade.getIconPackList(UxEditPanelFragment.this.getContext());
            if (iconPackList != null) {
                UxEditPanelFragment.this.mAppInfoList.addAll(iconPackList);
            }
        }
    };
    private CopyOnWriteArrayList<ApplicationInfo> mAppInfoList = new CopyOnWriteArrayList<>();
    private Map<IconCache.IconItem, Drawable> mCacheDrawableList = new HashMap();
    private boolean mIsFromSaveDismiss = false;
    private int mCurrentPackageUserId = 0;
    /**
     * True while a reset is pending: save then deletes the icon file rather than writing one, and
     * sendBroadcast reports the reset instead of an icon change.
     */
    private AtomicBoolean mNeedRemoveFile = new AtomicBoolean(false);
    private boolean mIsContact = false;
    /**
     * Tells onDismiss what to do: true calls the parent's q(); false, set just before the animated
     * cancel, opens the change-icon panel instead.
     */
    private boolean mFragmentShouldDismiss = true;
    private BottomAlertDialogBuilder mBottomAlertDialogBuilder = null;
    private AlertDialog mDialogView = null;
    private String mFinalAppName = "";
    /**
     * Unedited icon taken in initAppinfo; the reset button puts it back into the preview.
     */
    private Drawable mDr = null;
    /**
     * Panel height captured when moving to the chooser and passed to it through newInstance.
     */
    private int mEditPanelHeight = 0;

    /**
     * Called when the change-icon panel closes; a chosen drawable becomes the preview and cancels
     * a pending reset, so the next save writes the new icon and does not delete the file.
     */
    private UxChangeIconPanelFragment.OnIconChosenListener mOnChoosePanelHideListener =
            (drawable, copyOnWriteArrayList) -> {
                if (drawable != null) {
                    mPreviewDrawable = drawable;
                    if (mPreviewImage != null) {
                        mPreviewImage.setBackground(mPreviewDrawable);
                    }
                    mNeedRemoveFile.compareAndSet(true, false);
                }
                if (copyOnWriteArrayList != null) {
                    // Takes over the chooser's list so icon packs gathered there are reused when
                    // the chooser is opened again.
                    mAppInfoList = copyOnWriteArrayList;
                }
            };

    public interface OnFileSavedListener {
        void onFileSaved();
    }

    /**
     * Writes one drawable to the icon file on a background thread; it is started from the save
     * button with a single SaveTaskParams.
     */
    public class SaveIconTask extends AsyncTask {
        /**
         * Only the first parameter is used; for the contacts-dialer entry, "com.android.contacts"
         * becomes "dialer_com.android.contacts", matching the name the delete path uses.
         */
        public Boolean saveFile(SaveTaskParams... aArvargs) {
            String packageName = aArvargs[0].packageName;
            if (mIsContact) {
                packageName = DIALER_PREFIX + packageName;
            }
            boolean resultBool =
                    IconFileUtils.saveDrawableToFile(aArvargs[0].drawable, packageName);
            Log.d(TAG, "doInBackground file is: " + packageName);
            return resultBool;
        }

        /**
         * Only a true result is logged; a false or null result passes silently.
         */
        public void onSaveResult(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (aBoolean != null && aBoolean.booleanValue()) {
                Log.d(TAG, "onPostExecute file saved --");
            }
        }

        @Override
        public Object doInBackground(Object[] aObjects) {
            // The cast succeeds because the save button passes a SaveTaskParams array straight
            // into the varargs execute, so that same array arrives here.
            return saveFile((SaveTaskParams[]) aObjects);
        }

        @Override
        public void onPostExecute(Object aObject) {
            onSaveResult((Boolean) aObject);
        }
    }

    public static final class SaveTaskParams {
        public Drawable drawable;
        public String packageName;

        public SaveTaskParams(Drawable drawable, String packageName) {
            this.drawable = drawable;
            this.packageName = packageName;
        }
    }

    /**
     * Calls q() on the parent panel fragment; without a parent it does nothing.
     */
    private void dismissPanel() {
        if (getParentFragment() != null) {
            ((d_2) getParentFragment()).q();
        }
    }

    /**
     * Hides the panel's toolbar and drag view and shows the dialog built by initInteract; a null
     * builder (detached fragment) shows nothing.
     */
    private void editPanelInit() {
        getToolbar().setVisibility(View.GONE);
        getDragView().setVisibility(View.GONE);
        BottomAlertDialogBuilder initInteract = initInteract();
        if (initInteract != null) {
            mDialogView = initInteract.show();
            AlertDialog alertDialog = mDialogView;
            if (alertDialog != null) {
                COUIButton coUIButton = alertDialog.findViewById(android.R.id.button1);
                if (coUIButton != null) {
                    // The watcher keeps the save button in step with later edits, and the next
                    // line sets its state for the text already present.
                    judgeSaveBtnDisable(coUIButton);
                    coUIButton.setEnabled(!TextUtils.isEmpty(mEditText.getText()));
                }
                COUIButton viewById = alertDialog.findViewById(android.R.id.button2);
                if (viewById != null) {
                    // The negative button resets the icon and the name instead of closing the dialog
                    viewById.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mDr != null) {
                                mPreviewImage.setBackground(mDr);
                                mPreviewDrawable = mDr;
                            }
                            // For this user id the first reset stores the current alias, clears
                            // it, and reads back what the multi-app manager then reports; when
                            // that is empty the name from initAppinfo is used.
                            if (mCurrentPackageUserId == CLONE_APP_UID) {
                                if (TextUtils.isEmpty(mMultiAppOriginName)) {
                                    mMultiAppOriginName = mFinalAppName;
                                }
                                OplusMultiAppManager.getInstance()
                                        .setMultiAppAlias(mOriginPackageName, null);
                                String multiAppAlias =
                                        OplusMultiAppManager.getInstance()
                                                .getMultiAppAlias(mOriginPackageName);
                                if (!TextUtils.isEmpty(multiAppAlias)) {
                                    mFinalAppName = multiAppAlias.trim();
                                    Log.d(
                                            TAG,
                                            "reset button click to "
                                                    + mFinalAppName);
                                }
                            }
                            // setText also fires the watcher, so mOriginAppName follows the
                            // restored name and the save button is enabled again when the name is
                            // not empty.
                            mEditText.setText(mFinalAppName);
                            // Marks the icon for deletion on save; a later icon choice clears this
                            // mark again.
                            mNeedRemoveFile.compareAndSet(false, true);
                        }
                    });
                }
                alertDialog.setOnDismissListener(
                        new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                d_2 COUIPanelFragment =
                                        (d_2) getParentFragment();
                                if (COUIPanelFragment != null) {
                                    // An alias cleared by reset is put back unless this dismissal
                                    // came from save, which sets mIsFromSaveDismiss first.
                                    if (!mIsFromSaveDismiss
                                            && mCurrentPackageUserId == CLONE_APP_UID
                                            && !TextUtils.isEmpty(mMultiAppOriginName)) {
                                        OplusMultiAppManager.getInstance()
                                                .setMultiAppAlias(
                                                        mOriginPackageName,
                                                        mMultiAppOriginName);
                                    }
                                    if (mFragmentShouldDismiss) {
                                        COUIPanelFragment.q();
                                        return;
                                    }
                                    // Reached only after the animated cancel cleared
                                    // mFragmentShouldDismiss; the chooser gets the collected icon
                                    // packs, the current name and the height recorded before the
                                    // animation.
                                    UxChangeIconPanelFragment changeIcon =
                                            UxChangeIconPanelFragment.newInstance(
                                                    mAppInfoList,
                                                    mOriginPackageName,
                                                    mOriginAppName,
                                                    mOriginComponentName,
                                                    mCurrentPackageUserId,
                                                    mEditPanelHeight);
                                    changeIcon.setPreloadDrawables(mCacheDrawableList);
                                    changeIcon.setOnChoosePanelHideListener(
                                            mOnChoosePanelHideListener);
                                    COUIPanelFragment.Z(changeIcon);
                                    // Restores the default so any later dismissal calls the
                                    // parent's q() again.
                                    mFragmentShouldDismiss = true;
                                }
                            }
                        });
            }
        }
    }

    /**
     * Runs the given job on its own thread unless the panel was opened from the choose dialog, in
     * which case no icon packs are collected here.
     */
    private void getFirstPageIcons(Runnable runnable) {
        if (!mIsFromChoose) {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(runnable);
            executor.shutdown();
        }
    }

    /**
     * Loads the original icon, label and name for the edited entry; any failure (such as an
     * unknown package or component) is logged and leaves the fields as they were, so mFinalAppName
     * stays empty.
     */
    private void initAppinfo(View view) {
        PackageManager packageManager = requireContext().getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(mOriginPackageName, 0);
            Drawable iconWithoutEdit = IconPackFacade.getIconWithoutEdit(
                    applicationInfo, applicationInfo, true, view.getContext());
            Drawable loadIcon = applicationInfo.loadIcon(packageManager);
            String trim = applicationInfo.loadLabel(packageManager).toString().trim();
            if (mOriginPackageName != null && mOriginComponentName != null) {
                ActivityInfo activityInfo = packageManager.getActivityInfo(
                        new ComponentName(mOriginPackageName, mOriginComponentName), 0);
                // When a component is given, its activity's label replaces the application label;
                // its icon is used only for the contacts-dialer entry and the one other hard-coded
                // package.
                mIsContact = isContact(applicationInfo, activityInfo);
                boolean isSafeCenter = "com.oplus.safecenter".equals(mOriginPackageName);
                if (mIsContact || isSafeCenter) {
                    loadIcon = activityInfo.loadIcon(packageManager);
                    iconWithoutEdit = IconPackFacade.getIconWithoutEdit(
                            activityInfo, applicationInfo, true, view.getContext());
                }
                trim = activityInfo.loadLabel(packageManager).toString().trim();
            }
            mOriginLabel = trim;
            // The edit field starts with the name passed to newInstance, not with the label loaded
            // here.
            mEditText.setText(mOriginAppName);
            // A drawable already supplied through setUseChooseIcon wins over the installed icon.
            if (mPreviewDrawable != null) {
                mPreviewImage.setBackground(mPreviewDrawable);
            } else {
                if (loadIcon != null) {
                    mPreviewImage.setBackground(loadIcon);
                }
                mEditText.setText(mOriginAppName);
            }
            mDr = iconWithoutEdit;
            // For this user id the alias replaces the label as the reset name, but only when user
            // 0's multi-app list contains the package.
            if (mCurrentPackageUserId == CLONE_APP_UID) {
                List multiAppList =
                        OplusMultiAppManager.getInstance().getMultiAppList(0);
                if (multiAppList != null
                        && multiAppList.contains(mOriginPackageName)) {
                    trim =
                            OplusMultiAppManager.getInstance()
                                    .getMultiAppAlias(mOriginPackageName);
                }
                Log.d(
                        TAG,
                        "current pkg has multi app, pkg is "
                                + mOriginPackageName
                                + " appName: "
                                + trim
                                + " mCurrentPackageUserId: "
                                + mCurrentPackageUserId);
            }
            // Reset puts this name back; it also fills mMultiAppOriginName if that is still empty
            // when reset is first pressed.
            mFinalAppName = trim;
            Log.d(TAG, "init views original app name is: " + mFinalAppName);
        } catch (Exception e) {
            Log.e(
                    TAG,
                    "initInteract: packageName: "
                            + mOriginPackageName
                            + " componentName: "
                            + mOriginComponentName
                            + " exception: "
                            + e.getMessage());
        }
    }

    /**
     * Inflates the dialog content, loads the entry's data and starts icon-pack collection,
     * returning a builder that is not yet shown.
     */
    private BottomAlertDialogBuilder initInteract() {
        View inflate =
                getLayoutInflater().inflate(RawIds.editPanelLayout, null, false);
        mPreviewImage = inflate.findViewById(ViewIds.previewImage);
        mCardSingleInputView =
                (COUIInputView)
                        inflate.findViewById(ViewIds.cardSingleInput);
        FrameLayout frameLayout =
                (FrameLayout)
                        inflate.findViewById(ViewIds.changeIconLayout);
        ImageView imageView =
                (ImageView)
                        frameLayout.findViewById(ViewIds.changeIconIndicator);
        // Listeners are built before the context check and before the buttons are set, so the save
        // listener passed below is already assigned.
        initListener();
        if (getContext() == null) {
            return null;
        }
        mCardSingleInputView.setMaxCount(CARD_SINGLE_INPUT_MAX_NUMBER);
        mEditText = mCardSingleInputView.getEditText();
        // Falls back to a standalone edit text when the input view has none, so later setText and
        // watcher calls still have an object to act on.
        if (mEditText == null) {
            mEditText = new COUIEditText(getContext());
        }
        initAppinfo(inflate);
        getFirstPageIcons(mRunnable);
        // This synchronous lookup decides whether the change-icon area is clickable; the
        // background mRunnable repeats the lookup to fill mAppInfoList.
        ArrayList<ApplicationInfo> iconPackList = IconPackFacade.getIconPackList(getContext());
        IconCache.putIcons(mOriginPackageName, iconPackList);
        if (iconPackList == null || iconPackList.isEmpty()) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            frameLayout.setOnClickListener(mChangeIconClickListener);
        }
        mBottomAlertDialogBuilder = new BottomAlertDialogBuilder(getContext());
        mBottomAlertDialogBuilder.setTitle(StringIds.editIconTitle);
        mBottomAlertDialogBuilder.setView(inflate);
        mBottomAlertDialogBuilder.setPositiveButton(StringIds.save, mSaveButtonClickListener);
        // Passes no listener here; editPanelInit replaces this button's click handling after the
        // dialog is shown.
        mBottomAlertDialogBuilder.setNegativeButton(StringIds.reset, null);
        return mBottomAlertDialogBuilder;
    }

    private void initListener() {
        mSaveButtonClickListener =
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // A pending reset deletes the stored file instead of saving; onFileSaved
                        // runs before the flag is cleared, so the broadcast still reports the
                        // reset.
                        if (mNeedRemoveFile.get()) {
                            String packageName = mOriginPackageName;
                            IconFileUtils.deleteIconFile(
                                    mIsContact ? DIALER_PREFIX + mOriginPackageName : packageName);
                            mOnFileSavedListener.onFileSaved();
                            mNeedRemoveFile.compareAndSet(true, false);
                            Log.d(TAG, "save button clicked -- do delete file");
                            return;
                        }
                        IconFileUtils.createIconDir();
                        if (mPreviewDrawable != null) {
                            mTask = new SaveIconTask();
                            // The file is written in the background, while onFileSaved runs
                            // immediately without waiting for the task to finish.
                            mTask.execute(
                                    new SaveTaskParams[] {
                                        new SaveTaskParams(
                                                mPreviewDrawable,
                                                mOriginPackageName)
                                    });
                        }
                        mOnFileSavedListener.onFileSaved();
                        Log.d(TAG, "save button clicked -- do save file");
                    }
                };
        // Marks the dismissal as coming from save, broadcasts the result and then calls the
        // parent's q().
        mOnFileSavedListener =
                () -> {
                    mIsFromSaveDismiss = true;
                    sendBroadcast();
                    dismissPanel();
                };
        // With a non-empty icon-pack list it starts the move to the chooser; with an empty list
        // and an attached context it shows a no-icon-pack toast.
        mChangeIconClickListener =
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if ((mAppInfoList != null
                                        && !mAppInfoList.isEmpty())
                                || UxEditPanelFragment.this.getContext()
                                        == null) {
                            jumpToChangeIconPanel();
                            return;
                        }
                        Toast.makeText(
                                        requireContext(),
                                        getResources().getString(StringIds.noIconPack),
                                        Toast.LENGTH_SHORT)
                                .show();
                    }
                };
    }

    // The contacts package also hosts the dialer, which has an icon of its own
    private boolean isContact(ApplicationInfo applicationInfo, ActivityInfo activityInfo) {
        boolean isContact = false;
        // For example, an activity in the contacts package whose icon resource differs from the
        // application icon returns true, and its files get the dialer prefix.
        if (activityInfo != null && applicationInfo != null && applicationInfo.packageName.equals(COM_ANDROID_CONTACTS) && activityInfo.getIconResource() != applicationInfo.icon) {
            Log.d(TAG, "isContacts dialer: true");
            isContact = true;
        }
        return isContact;
    }

    /**
     * Adds a watcher that enables the save button only while the text is not empty and copies
     * every edit into mOriginAppName, the name handed to the chooser.
     */
    private void judgeSaveBtnDisable(COUIButton button) {
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (button == null) {
                    return;
                }
                button.setEnabled(!TextUtils.isEmpty(charSequence));
                mOriginAppName = charSequence.toString();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * Without a parent panel no animation runs and the dialog stays open.
     */
    private void jumpToChangeIconPanel() {
        d_2 fragment = (d_2) getParentFragment();
        if (fragment != null) {
            startToChangeIconPanelAnim(fragment);
        }
    }

    /**
     * Stores the arguments under the keys that onViewCreated reads back.
     */
    public static UxEditPanelFragment newInstance(String pkgName, String label, String componentName, int userId, boolean isFromChoose) {
        UxEditPanelFragment fragment = new UxEditPanelFragment();
        Bundle args = new Bundle();
        args.putString(BUNDLE_KEY_PACKAGE_NAME, pkgName);
        args.putString(BUNDLE_KEY_PACKAGE_LABEL, label);
        args.putString(BUNDLE_KEY_COMPONENT_NAME, componentName);
        args.putInt(BUNDLE_KEY_USERID, userId);
        args.putBoolean(BUNDLE_KEY_IS_FROM_CHOOSE, isFromChoose);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Broadcasts the edited name, package, component, user id, modify type and reset flag in a
     * bundle nested under one extra; nothing is sent when detached.
     */
    private void sendBroadcast() {
        if (getContext() == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(BROADCAST_ACTION);
        Bundle bundle = new Bundle();
        bundle.putString(USER_SET_TEXT_KEY, String.valueOf(mEditText.getText()));
        bundle.putString(USER_SET_ITEM_PACKAGE, mOriginPackageName);
        bundle.putString(USER_SET_ITEM_COMPONENT, mOriginComponentName);
        bundle.putInt(USER_SET_ITEM_USERID, mCurrentPackageUserId);
        // Label change and icon change are separate flags; both together give ALL_EDIT_VALUE
        int type = NONE_EDIT_VALUE;
        if (mEditText.getText() != null && mOriginLabel != null && !mOriginLabel.equals(mEditText.getText().toString())) {
            // For example, a new name with a chosen icon gives 17, a new name after a reset gives
            // 1, and an unchanged name with a chosen icon gives 16; an unchanged name after a
            // reset gives 0.
            type = mPreviewDrawable != null && !mNeedRemoveFile.get() ? ALL_EDIT_VALUE : LABEL_EDIT_VALUE;
        } else if (mPreviewDrawable != null && !mNeedRemoveFile.get()) {
            type = DRAWABLE_EDIT_VALUE;
        }
        bundle.putInt(USER_MODIFY_TYPE_KEY, type);
        bundle.putBoolean(USER_RESET_KEY, mNeedRemoveFile.get());
        intent.putExtra(BUNDLE_KEY, bundle);
        requireContext().sendBroadcast(intent);
        Log.d(TAG, "sendBroadcast text is : " + mEditText.getText() + " packageName: " + mOriginPackageName + " userChangeType: " + type + " hasReset: " + mNeedRemoveFile.get());
    }

    /**
     * Animates the parent from the current height to the change-icon panel height through b0, then
     * closes the dialog so onDismiss opens the chooser.
     */
    private void startToChangeIconPanelAnim(d_2 panelFragment) {
        if (getContext() == null) {
            return;
        }
        View draggableLinearLayout = getDraggableLinearLayout();
        // Reports 0 when there is no draggable layout, and the animation then starts from 0.
        int measuredHeight = draggableLinearLayout != null ? draggableLinearLayout.getHeight() : 0;
        mEditPanelHeight = measuredHeight;
        Log.d(TAG, "startToChangeIconPanelAnim height:" + measuredHeight);
        ValueAnimator valueAnimatorOfInt = ValueAnimator.ofInt(measuredHeight, requireContext().getResources().getDimensionPixelSize(DimenIds.changeIconPanelHeight));
        // With zero duration the end callback follows almost at once, so the height change is
        // effectively a jump.
        valueAnimatorOfInt.setDuration(0L);
        valueAnimatorOfInt.setInterpolator(new LinearInterpolator());
        valueAnimatorOfInt.addUpdateListener(valueAnimator -> panelFragment.b0((Integer) valueAnimator.getAnimatedValue()));
        valueAnimatorOfInt.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                if (mDialogView != null) {
                    // The flag must be cleared before cancel, because cancel dismisses the dialog
                    // and onDismiss reads the flag right away.
                    mFragmentShouldDismiss = false;
                    mDialogView.cancel();
                }
            }
        });
        valueAnimatorOfInt.start();
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        d_2 parent = (d_2) getParentFragment();
        if (parent != null) {
            c_2 delegate = (c_2) parent.t();
            if (delegate != null) {
                // Passes the transparent color to z2 on the object returned by the parent's t();
                // onShow repeats this step.
                delegate.z2(getContext().getResources().getColor(android.R.color.transparent));
            }
        }
    }

    /**
     * After a configuration change the parent's q() is called and a showing dialog is dismissed
     * instead of rebuilt.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        d_2 panelFragment = (d_2) UxEditPanelFragment.this.getParentFragment();
        if (panelFragment != null) {
            panelFragment.q();
        }
        Dialog dialog = mDialogView;
        if (dialog != null && dialog.isShowing()) {
            mDialogView.dismiss();
        }
    }

    @Override
    public void onShow(Boolean aB) {
        Activity activity = getActivity();
        // Skips all setup once the activity is finishing or destroyed or the fragment is no longer
        // added.
        if (activity == null
                || activity.isFinishing()
                || activity.isDestroyed()
                || !isAdded()) {
            return;
        }
        d_2 parent = (d_2) getParentFragment();
        if (parent != null) {
            c_2 delegate = (c_2) parent.t();
            if (delegate != null) {
                delegate.z2(getContext().getResources().getColor(android.R.color.transparent));
            }
        }
        // Building only when no dialog is showing keeps repeated onShow calls from stacking
        // dialogs.
        if (mDialogView == null || !mDialogView.isShowing()) {
            editPanelInit();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // A saved state bundle holding these keys takes precedence over the arguments from
        // newInstance.
        if (bundle == null || !bundle.containsKey(BUNDLE_KEY_PACKAGE_NAME)) {
            bundle = getArguments();
        }
        if (bundle != null) {
            mOriginPackageName = bundle.getString(BUNDLE_KEY_PACKAGE_NAME);
            mOriginAppName = bundle.getString(BUNDLE_KEY_PACKAGE_LABEL);
            if (!TextUtils.isEmpty(mOriginAppName)) {
                mOriginAppName = mOriginAppName.trim();
            }
            mOriginComponentName = bundle.getString(BUNDLE_KEY_COMPONENT_NAME);
            mCurrentPackageUserId = bundle.getInt(BUNDLE_KEY_USERID, 0);
            mIsFromChoose = bundle.getBoolean(BUNDLE_KEY_IS_FROM_CHOOSE);
        }
        // A dialog left from an earlier view is cancelled and dropped, so onShow builds a fresh
        // one.
        Dialog dialog = mDialogView;
        if (dialog != null) {
            dialog.cancel();
            mDialogView = null;
        }
        // The panel's own content stays hidden; everything the user sees is in the dialog.
        getContentView().setVisibility(View.GONE);
    }

    /**
     * Keeps the caller's list object itself, so collecting icon packs here also changes the list
     * the caller holds.
     */
    public void setAppInfoList(CopyOnWriteArrayList<ApplicationInfo> copyOnWriteArrayList) {
        mAppInfoList = copyOnWriteArrayList;
    }

    /**
     * A null drawable is ignored; the value takes effect when initAppinfo later decides the
     * preview.
     */
    public void setUseChooseIcon(Drawable drawable) {
        if (drawable != null) {
            mPreviewDrawable = drawable;
        }
    }
}
