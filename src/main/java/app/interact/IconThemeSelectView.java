/*
 * Builds an icon-style picker panel whose constructor loads the built-in icon styles and any
 * installed icon packs into parallel lists of icons, keys and titles, binds the child views, and
 * prepares a dialog that sends the user to a theme store. A shared IconConfig, set through
 * setConfig, is the working state. Selecting a theme, toggling the art switch or clicking the
 * preview edits it, per-theme values are saved to and loaded from IconConfigPrefs, and the result
 * is pushed to themeApplier or styleController. The updating flag marks a change in progress, so
 * switch and style-mode listeners do not push a second, partial update. Subclasses supply the
 * preference key and react through the abstract hooks.
 */
package app.interact;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garberex.appcompat.button.COUIButton;
import com.garberex.appcompat.couiswitch.COUISwitch;
import com.garberex.appcompat.seekbar.COUISectionSeekBar;
import com.garberex.appcompat.seekbar.COUISeekBar;
import com.oplus.content.OplusFeatureConfigManager;
import com.oplus.uxicon.helper.IconConfig;
import com.oplus.ixbevio.ui.ui.UxSquareShapeView;
import com.oplus.lordenor.externalscreen.view.DragToJumpLayout;
import com.oplus.uxicon.ui.ui.MyLinearLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.function.Predicate;

import app.resources.DimenIds;
import app.resources.DrawableIds;
import app.resources.RawIds;
import app.resources.StringIds;
import app.resources.ViewIds;

import app.ixbevio.DeviceCheck;
import app.ixbevio.FeatureSupport;
import app.ixbevio.IconConfigPrefs;
import app.ixbevio.IconPackFacade;
import app.ixbevio.IconStyleConfig;
import app.ixbevio.IxbeVioLoaderUtil;
import app.ixbevio.UxScreenUtil;
import app.ixbevio.DalmeRexStoreHelper;

import app.listener.ThemeChangeListener;

import listener.IconConfigChangeListener;
import listener.ThemeConfigChangedListener;
import listener.WallpaperChangeListener;

import app.util.ThemeResourceUtil;

import app.dialog.AlertDialogBuilder;

public abstract class IconThemeSelectView extends LinearLayout implements ThemeChangeListener, COUISeekBar.i_2, View.OnClickListener {

    public LinearLayout rootView;
    public String[] commonStylePathArray;
    /**
     * One drawable per selectable entry: the built-in styles come first, added by
     * loadSystemIconThemes, then one per icon pack. themeKeys follows the same order.
     */
    public ArrayList<Drawable> themeIcons = new ArrayList<>();
    /**
     * These two lists gain entries only in loadIconPacks, so their indexes are offset from
     * themeIcons by the number of built-in entries.
     */
    public ArrayList themePreviews = new ArrayList<>();
    public ArrayList themeLabels = new ArrayList<>();
    public ArrayList<String> themeTitles = new ArrayList<>();
    /**
     * Holds "default_theme", the optional daylight and nightshadow keys, then material, pebble and
     * custom, followed by pack package names. onThemeSelected reads a pack's package name from
     * here by position, and loadIconPacks persists the whole list.
     */
    public ArrayList<String> themeKeys = new ArrayList<>();
    public IconConfig iconConfig;
    public AlertDialog notSupportDialog;
    public UxSquareShapeView previewShape;
    public ImageView extraIconImage;
    public ImageView iconImageFirst;
    public ImageView iconImageSecond;
    public ImageView iconImageThird;
    public ImageView iconImageFourth;
    public COUISeekBar radiusSeekBar;
    public COUISeekBar sizeSeekBar;
    public TextView iconLabelView;
    public TextView iconLabelSecondView;
    public TextView iconSubLabelView;
    public TextView fontSizeView;
    public TextView iconDescView;
    public TextView iconDescSecondView;
    public COUISectionSeekBar appNameSectionBar;
    public COUIButton applyButton;
    public CompoundButton artSwitch;
    public LinearLayout artSwitchContainer;
    /**
     * Set from IconStyleConfig.getLastIndex() once the style paths load, and stays 0 if they fail
     * to load. List positions below it are remapped through themeIndexes.
     */
    public int defaultTheme = 0;
    /**
     * Package name of the selected icon pack, or null while a built-in style is chosen. It is
     * passed along with every config push.
     */
    public String customThemeKey = null;
    /**
     * While true, which is the starting value, switchTextViews swaps visibility at once instead of
     * running fade animators.
     */
    public boolean useInstantSwitch = true;
    /**
     * Only staged and then copied into themeNum in the default-theme paths.
     */
    public int pendingThemeNum = 0;
    public HashSet runningAnimators = new HashSet();
    public ThemeConfigChangedListener styleController;
    /**
     * When set, onClick returns before running the preview hook or pushing the config.
     */
    public boolean clickLocked = false;
    public IconConfigChangeListener themeApplier;
    public WallpaperChangeListener previewController;
    public boolean themeStoreInstalled;
    public LinearLayout nameSpaceLayout;
    public ImageView previewImage;
    /**
     * Raw list position last chosen, whereas themeNum holds the remapped theme number.
     */
    public int selectedTheme = 0;
    public int storedStyle = 0;
    public TextView styleNameView;
    public TextView previousStyleNameView;
    public COUISwitch localSpecialSwitch;
    public View localSpecialRow;
    public COUISwitch optionSwitch;
    /**
     * Overwritten in the constructor by initForegroundSize with 6400, 6000 or 5600 depending on
     * the device. loadConfig applies it for theme numbers 0 and 2, and for the default theme when
     * forceDefaultForeground is set.
     */
    public int defaultForegroundSize = 5600;
    /**
     * Set while a multi-step change runs. The art switch listener and setStyleMode skip pushing
     * the config while it is true, so the caller pushes once at the end.
     */
    public boolean updating = false;
    public DragToJumpLayout dragLayout;
    /**
     * Set by hideForegroundOption; it makes loadConfig ignore the saved foreground value for the
     * default theme.
     */
    public boolean forceDefaultForeground = false;
    /**
     * Cleared by setConfig. While false, onThemeSelected runs even for the current theme and first
     * re-enables touch on the touch layout.
     */
    public boolean interactEnabled = true;
    public int styleIndex = 0;
    /**
     * Maps a list position to a theme number, which is the index into commonStylePathArray. With
     * five or more paths it is 0,3,4,1,2, because the list shows daylight and nightshadow (paths 3
     * and 4) before material and pebble (paths 1 and 2). Otherwise it is 0,1,2.
     */
    public ArrayList<Integer> themeIndexes = new ArrayList<>();
    public View optionDividerView;
    /**
     * Current theme number after remapping; saveThemeConfig and loadConfig branch on it.
     */
    public int themeNum = 0;
    public View separatorView;
    public COUISwitch themeSwitch;
    public boolean useSystemIcons = true;
    /**
     * Starts at 2 until setConfig or setStyleMode replaces it, and is forwarded with each config
     * push.
     */
    public int styleMode = 2;
    /**
     * Boxed Float constants; each use calls floatValue() for animator ranges and alpha
     * comparisons.
     */
    public static final Float ALPHA_VISIBLE = 1.0f;
    public static final Float ALPHA_HIDDEN = 0.0f;
    public static final PathInterpolator DEFAULT_INTERPOLATOR = new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);
    /**
     * Size argument passed to applyShapeMask for every built-in theme icon.
     */
    public static final int THEME_ICON_SIZE = 150;


    public void updateShapeSelection() {
    }

    public boolean isUsingSystemIcons() {
        return this.useSystemIcons;
    }

    public void onForegroundReset() {
    }

    public abstract void onStyleModeChanged(int i);

    public abstract void onPreviewClicked(View view);

    public abstract void onThemeChanged();

    public abstract void onConfigUpdated();

    /**
     * Skips silently when no styleController is attached. refreshThemeStore calls it with 2 before
     * opening the store.
     */
    @Override
    public void forwardStyle(int style) {
        ThemeConfigChangedListener handler = this.styleController;
        if (handler != null) {
            handler.onThemeSizeChanged(style);
        }
    }

    /**
     * Switches to the theme at a list position. The outgoing theme's values are saved, and
     * iconConfig's theme id and customThemeKey are set for the new theme. Its saved values are
     * then loaded and the result is pushed to themeApplier once. updating stays set throughout so
     * listeners do not push in between.
     */
    @Override
    public void onThemeSelected(int position) {
        int targetTheme = position;

        // Positions below defaultTheme are built-in styles and are remapped. For example, with
        // five style paths, position 1 (daylight) becomes theme 3 and position 3 (material)
        // becomes theme 1. Positions at or past defaultTheme are kept as they are.
        if (targetTheme >= 0 && targetTheme < defaultTheme) {
            targetTheme = ((Integer) themeIndexes.get(targetTheme)).intValue();
        }

        // A repeat selection of the current theme is ignored unless setConfig has cleared
        // interactEnabled since.
        if (themeNum != targetTheme || !interactEnabled) {
            if (!interactEnabled) {
                MyLinearLayout myLayout = rootView.findViewById(ViewIds.touchLayout);
                myLayout.setChildViewTouchable(true);
                interactEnabled = true;
            }

            // Set before any switch is touched, so the art switch listener only updates iconConfig
            // without pushing it.
            updating = true;

            // The default theme takes a separate path that uses the theme id from getLastId().
            if (targetTheme == defaultTheme) {
                pendingThemeNum = targetTheme;
                // Must run before themeNum changes, so the default-theme check inside
                // saveThemeConfig refers to the outgoing theme.
                saveThemeConfig();
                customThemeKey = null;
                iconConfig.setTheme(IconStyleConfig.getInstance(getContext()).getLastId());
                themeNum = pendingThemeNum;
                selectedTheme = position;
                // Overwrites iconConfig with the values saved for the new themeNum.
                loadConfig();
                themeApplier.onIconConfigChanged(iconConfig, styleMode, customThemeKey);
                onThemeChanged();
                updating = false;
                // Runs after updating is cleared. If the switch was unchecked, its listener
                // therefore sets art-plus on and pushes the config a second time.
                artSwitch.setChecked(true);
                return;
            }

            // Read again here rather than taken from defaultTheme. If it matches the target, the
            // art switch is forced on while updating is still set, which changes only iconConfig.
            int lastValidTheme = IconStyleConfig.getInstance(getContext()).getLastIndex();
            // Saved under the outgoing themeNum, as in the default path.
            saveThemeConfig();

            if (targetTheme == lastValidTheme && !artSwitch.isChecked()) {
                artSwitch.setChecked(true);
            }

            // With the default theme already handled, this range covers the built-in styles, whose
            // ids come from getIdAt with the remapped number. Any other number is an icon pack:
            // its package name is read from themeKeys by position and the theme id is set to 5.
            if (targetTheme >= 0 && targetTheme <= defaultTheme) {
                customThemeKey = null;
                iconConfig.setTheme(IconStyleConfig.getInstance(getContext()).getIdAt(targetTheme));
            } else {
                // Example: if defaultTheme were 5 and the daylight and nightshadow styles exist,
                // themeKeys holds six built-in keys, so position 6 reads the first icon pack's
                // package name.
                customThemeKey = (String) themeKeys.get(targetTheme);
                iconConfig.setTheme(5);
            }

            themeNum = targetTheme;
            selectedTheme = position;
            loadConfig();
            themeApplier.onIconConfigChanged(iconConfig, styleMode, customThemeKey);
            onThemeChanged();
            updating = false;
        }
    }

    @Override
    public void setSystemIcons(boolean usePhoneIcons) {
        this.useSystemIcons = usePhoneIcons;
        UxScreenUtil.refreshIconSizes(getContext(), !this.useSystemIcons, true);
        onConfigUpdated();
        this.themeApplier.onThemePackageChanged(this.iconConfig, this.customThemeKey);
    }

    /**
     * Calls the subclass hook first. Unless a change is in progress, it then sends the mode to
     * styleController when system icons are off, or to themeApplier when they are on.
     */
    public void setStyleMode(int mode) {
        this.styleMode = mode;
        onStyleModeChanged(mode);
        if (!this.updating) {
            if (!this.useSystemIcons) {
                this.styleController.onThemeConfigChanged(this.styleIndex, this.styleMode);
            } else {
                this.themeApplier.onIconConfigChanged(this.iconConfig, this.styleMode, this.customThemeKey);
            }
        }
    }

    /**
     * Writes the current iconConfig values under the key from getPreferenceThemeKey(). Corner
     * radius and foreground size are saved only for the default theme, and radius only when the
     * shape is 0. Icon size and the art-plus, local-special and theme-icon flags are saved for
     * every theme. Call it before changing themeNum.
     */
    public void saveThemeConfig() {
        String keyTheme = getPreferenceThemeKey();

        if (themeNum == defaultTheme) {
            if (iconConfig.getIconShape() == 0) {
                IconConfigPrefs.getInstance(getContext()).setCornerRadius(keyTheme, iconConfig.getIconRadius());
            }
            IconConfigPrefs.getInstance(getContext()).setForegroundColor(keyTheme, iconConfig.getForegroundSize());
        }

        IconConfigPrefs.getInstance(getContext()).setIconSize(keyTheme, iconConfig.getIconSize());
        // Stored as a boolean; loadConfig turns it back into 1 or 0.
        IconConfigPrefs.getInstance(getContext()).setArtEnabled(keyTheme, iconConfig.getArtPlusOn() == 1);
        IconConfigPrefs.getInstance(getContext()).setLocalSpecial(keyTheme, iconConfig.isLocalSpecial());
        IconConfigPrefs.getInstance(getContext()).setThemeIconEnabled(keyTheme, iconConfig.isIconThemeEnable());
    }

    public abstract String getPreferenceThemeKey();

    /**
     * Persists and then pushes, the same order the selection paths use.
     */
    public void applyConfig() {
        saveThemeConfig();
        themeApplier.onIconConfigChanged(iconConfig, styleMode, customThemeKey);
    }

    /**
     * Stores the result of iconConfig.copy() as the working config. It must run before any method
     * that reads iconConfig, such as loadConfig, onClick or initArtSwitch. Clearing
     * interactEnabled lets the next onThemeSelected proceed even for the current theme.
     */
    public void setConfig(IconConfig iconConfig, String str, int i, boolean showLocalSpecial) {
        this.iconConfig = iconConfig.copy();
        this.styleMode = i;
        this.interactEnabled = false;
    }

    /**
     * Order matters here. The layout is inflated into this view first so later lookups find its
     * children. The foreground default is set next. The theme lists are then filled, built-ins
     * before packs so pack positions follow the built-in ones. Views are bound and the dialog is
     * built last.
     */
    public IconThemeSelectView(Context context, AttributeSet attrs, int i) {
        super(context, attrs, i);
        this.rootView = (LinearLayout) LayoutInflater.from(context).inflate(RawIds.interactView, this);
        // Records whether any activity handles the icon theme-store action; refreshThemeStore does
        // nothing when it is false.
        this.themeStoreInstalled = DalmeRexStoreHelper.canHandleIntent(getContext(), "com.oplus.themestore.action.icon");
        initForegroundSize();
        initAll();
        initViews();
        initThemeDialog();
    }

    public final void onScrollChanged(View view, int i, int i2, int i3, int i4) {
        // Scroll changes are ignored.
    }

    /**
     * Tablets get 6400. Devices with a fold display for which isFoldScreen() is false get 6000.
     * Everything else gets 5600.
     */
    private void initForegroundSize() {
        if (UxScreenUtil.isTablet()) {
            this.defaultForegroundSize = 6400;
        } else if (UxScreenUtil.hasFoldDisplay(getResources()) && !UxScreenUtil.isFoldScreen()) {
            this.defaultForegroundSize = 6000;
        } else {
            this.defaultForegroundSize = 5600;
        }
    }

    /**
     * Looks up every child from rootView, so the constructor's inflate must have run first. It
     * also wires the drag layout, whose refresh opens the theme store, and the art switch row.
     */
    public void initViews() {
        this.artSwitch = this.rootView.findViewById(ViewIds.artSwitch);
        this.artSwitchContainer = this.rootView.findViewById(ViewIds.artSwitchContainer);
        this.previewShape = this.rootView.findViewById(ViewIds.previewShape);
        this.iconImageFirst = this.rootView.findViewById(ViewIds.iconImageFirst);
        this.iconImageSecond = this.rootView.findViewById(ViewIds.iconImageSecond);
        this.iconImageThird = this.rootView.findViewById(ViewIds.iconImageThird);
        this.iconImageFourth = this.rootView.findViewById(ViewIds.iconImageFourth);
        this.radiusSeekBar = this.rootView.findViewById(ViewIds.radiusSeekBar);
        this.sizeSeekBar = this.rootView.findViewById(ViewIds.sizeSeekBar);
        this.appNameSectionBar = this.rootView.findViewById(ViewIds.appNameSectionBar);
        this.iconLabelView = this.rootView.findViewById(ViewIds.iconLabel);
        this.iconLabelSecondView = this.rootView.findViewById(ViewIds.iconLabelSecond);
        this.iconSubLabelView = this.rootView.findViewById(ViewIds.iconSubLabel);
        this.fontSizeView = this.rootView.findViewById(ViewIds.fontSize);
        this.iconDescView = this.rootView.findViewById(ViewIds.iconDesc);
        this.iconDescSecondView = this.rootView.findViewById(ViewIds.iconDescSecond);
        this.applyButton = this.rootView.findViewById(ViewIds.applyButton);
        this.nameSpaceLayout = this.rootView.findViewById(ViewIds.nameSpace);
        this.separatorView = this.rootView.findViewById(ViewIds.separator);
        this.themeSwitch = this.rootView.findViewById(ViewIds.themeSwitch);
        this.optionDividerView = this.rootView.findViewById(ViewIds.optionDivider);
        this.optionSwitch = this.rootView.findViewById(ViewIds.optionSwitch);
        this.styleNameView = this.rootView.findViewById(ViewIds.styleNameView);
        this.previousStyleNameView = this.rootView.findViewById(ViewIds.previousStyleNameView);
        this.localSpecialSwitch = this.rootView.findViewById(ViewIds.localSpecialSwitch);
        this.localSpecialRow = this.rootView.findViewById(ViewIds.localSpecialRow);
        this.dragLayout = this.rootView.findViewById(ViewIds.dragLayout);
        this.dragLayout.setOnScrollChangeListener((view, scrollX, scrollY, oldScrollX, oldScrollY) -> onScrollChanged(view, scrollX, scrollY, oldScrollX, oldScrollY));
        // The listener is a Kotlin function type, so the lambda returns Unit.INSTANCE.
        this.dragLayout.setOnRefreshListener(() -> {
            refreshThemeStore();
            return kotlin.Unit.INSTANCE;
        });
        this.artSwitchContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the default theme, an unchecked switch first reapplies that theme's saved
                // values. The toggle that follows fires the art switch listener, which sets
                // art-plus on and pushes again because updating is false.
                if (!artSwitch.isChecked()) {
                    // Update pending theme and check if it matches default
                    pendingThemeNum = themeNum;
                    if (pendingThemeNum == defaultTheme) {
                        // Save config and update icon configuration
                        saveThemeConfig();
                        iconConfig.setTheme(IconStyleConfig.getInstance(getContext()).getLastId());
                        themeNum = pendingThemeNum;

                        // Reload config and apply changes
                        loadConfig();
                        themeApplier.onIconConfigChanged(iconConfig, styleMode, customThemeKey);
                        onThemeChanged();
                        updating = false;
                    }
                    // Enable tactile feedback and toggle switch
                    ((COUISwitch) artSwitch).setTactileFeedbackEnabled(true);
                    artSwitch.toggle();
                } else {
                    // If already checked, just toggle the switch
                    ((COUISwitch) artSwitch).setTactileFeedbackEnabled(true);
                    artSwitch.toggle();
                }
            }
        });
        ((COUIButton) rootView.findViewById(ViewIds.applyButton)).setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getContext().getResources().getDimension(DimenIds.applyButtonTextSize));

        LinearLayout tvLayout = rootView.findViewById(ViewIds.topLayout);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tvLayout.getLayoutParams();

        // The top margin is chosen by the last recorded fold state.
        if (UxScreenUtil.lastFolded) {
            lp.topMargin = getResources().getDimensionPixelOffset(DimenIds.topMarginFolded);
        } else {
            lp.topMargin = getResources().getDimensionPixelOffset(DimenIds.topMarginDefault);
        }
    }

    /**
     * Looked up on each call rather than cached.
     */
    public LinearLayout getAppNameLayout() {
        return this.rootView.findViewById(ViewIds.appNameLayout);
    }

    public COUISectionSeekBar getAppNameSectionBar() {
        return this.appNameSectionBar;
    }

    public COUISwitch getAppNameSwitch() {
        return this.rootView.findViewById(ViewIds.appNameSwitch);
    }

    public COUIButton getApplyButton() {
        return this.applyButton;
    }

    public CompoundButton getArtSwitch() {
        return this.artSwitch;
    }

    public TextView getFontSizeView() {
        return this.fontSizeView;
    }

    public LinearLayout getNameSpace() {
        return this.nameSpaceLayout;
    }

    /**
     * Does nothing while art-plus is off. Otherwise it runs the subclass preview hook and resets
     * the foreground when extraIconImage exists. It then notifies the subclass, clears updating
     * and pushes the config once.
     */
    @Override
    public void onClick(View v) {
        if (iconConfig.getArtPlusOn() == 0) {
            return;
        }
        if (!updating) {
            updating = true;
        }
        if (clickLocked) {
            return;
        }
        onPreviewClicked(v);
        if (extraIconImage != null) {
            onForegroundReset();
        }
        onThemeChanged();
        updating = false;
        themeApplier.onIconConfigChanged(iconConfig, styleMode, customThemeKey);
    }

    /**
     * Consumes every touch that reaches this layout itself, so such events are not passed up to
     * the parent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * Needs iconConfig to be set. The checked state is set before the listener is attached, so
     * this initial sync pushes nothing.
     */
    public void initArtSwitch() {
        this.artSwitch.setChecked(this.iconConfig.getArtPlusOn() == 1);
        this.artSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Art-plus is kept in iconConfig as 1 for on and 0 for off.
                if (isChecked) {
                    iconConfig.setArtPlusOn(1);
                } else {
                    iconConfig.setArtPlusOn(0);
                }
                // While updating is set, only iconConfig changes; the caller pushes once
                // afterwards.
                if (!updating) {
                    themeApplier.onIconConfigChanged(iconConfig, styleMode, customThemeKey);
                }
            }
        });
    }

    /**
     * Overwrites iconConfig with the values saved under getPreferenceThemeKey(). The default theme
     * reads radius and foreground from preferences, or uses defaultForegroundSize when forced.
     * Theme 0 or 2 uses defaultForegroundSize, theme 1 uses 4800, and other numbers keep the
     * current foreground. Because the default check comes first, it wins when defaultTheme is 0, 1
     * or 2.
     */
    public void loadConfig() {
        // Gets the keyTheme configuration for the current theme
        String keyTheme = getPreferenceThemeKey();
        // Get theme config
        if (themeNum == defaultTheme) {
            iconConfig.setIconRadius(IconConfigPrefs.getInstance(getContext()).getCornerRadius(keyTheme));
            if (forceDefaultForeground) {
                iconConfig.setForegroundSize(defaultForegroundSize);
            } else {
                iconConfig.setForegroundSize(IconConfigPrefs.getInstance(getContext()).getForegroundColor(keyTheme));
            }
        } else if (themeNum == 2 || themeNum == 0) {
            iconConfig.setForegroundSize(defaultForegroundSize);
        } else {
            if (themeNum == 1) {
                iconConfig.setForegroundSize(4800);
            }
        }

        iconConfig.setIconSize(IconConfigPrefs.getInstance(getContext()).getIconSize(keyTheme));
        if (IconConfigPrefs.getInstance(getContext()).isArtEnabled(keyTheme)) {
            iconConfig.setArtPlusOn(1);
        } else {
            iconConfig.setArtPlusOn(0);
        }

        iconConfig.setLocalSpecial(IconConfigPrefs.getInstance(getContext()).isLocalSpecial(keyTheme));
        // When system colour-follow is shielded, theme icons stay off whatever the saved flag
        // says.
        if (UxScreenUtil.isSystemColorFollowShielded(getContext())) {
            iconConfig.setIconThemeEnable(false);
        } else {
            iconConfig.setIconThemeEnable(IconConfigPrefs.getInstance(getContext()).isThemeIconEnabled(keyTheme));
        }
    }

    public boolean isOptionChecked() {
        return this.optionSwitch.isChecked();
    }

    /**
     * Does nothing when the theme-store action had no handler at construction. A missing activity
     * is logged, not thrown.
     */
    public final void refreshThemeStore() {
        if (!this.themeStoreInstalled) {
            return;
        }
        forwardStyle(2);
        Log.d("InteractView", "onRefresh");
        try {
            DalmeRexStoreHelper.startMoreIconActivity(getContext());
        } catch (ActivityNotFoundException e) {
            Log.e("InteractView", "onRefresh occur ActivityNotFoundException error: " + e);
        }
    }

    public void hideView(View view) {
        view.setVisibility(View.GONE);
    }

    /**
     * Also makes loadConfig use defaultForegroundSize for the default theme from then on.
     */
    public void hideForegroundOption() {
        this.forceDefaultForeground = true;
        rootView.findViewById(ViewIds.foregroundOption).setVisibility(View.GONE);
    }

    /**
     * Every entry is cast to ValueAnimator; animators that are not running are left alone.
     */
    public void cancelAnimators() {
        Iterator it = this.runningAnimators.iterator();
        while (it.hasNext()) {
            ValueAnimator valueAnimator = (ValueAnimator) it.next();
            if (valueAnimator.isRunning()) {
                valueAnimator.cancel();
            }
        }
    }

    /**
     * With z true, textView replaces textView2, but only when textView is gone or fully
     * transparent. With z false, textView2 replaces textView only when textView is visible or
     * fully opaque. In the other cases the set starts empty and nothing changes.
     */
    public void switchTextViews(TextView textView, TextView textView2, boolean z) {
        AnimatorSet animatorSet = new AnimatorSet();
        ValueAnimator valueAnimatorCreateFadeInAnimator;
        ValueAnimator valueAnimatorCreateFadeOutAnimator;
        if (z) {
            if (textView.getVisibility() == View.GONE || textView.getAlpha() == ALPHA_HIDDEN.floatValue()) {
                if (this.useInstantSwitch) {
                    textView2.setVisibility(View.GONE);
                    textView.setVisibility(View.VISIBLE);
                } else {
                    valueAnimatorCreateFadeOutAnimator = createFadeOutAnimator(textView2);
                    valueAnimatorCreateFadeInAnimator = createFadeInAnimator(textView);
                    // Played in sequence: the fade-out finishes and hides its view before the
                    // fade-in starts and shows the other, so the two never appear together.
                    animatorSet.playSequentially(valueAnimatorCreateFadeOutAnimator, valueAnimatorCreateFadeInAnimator);
                }
            }
        } else if (textView.getVisibility() == View.VISIBLE || textView.getAlpha() == ALPHA_VISIBLE.floatValue()) {
            if (this.useInstantSwitch) {
                textView.setVisibility(View.GONE);
                textView2.setVisibility(View.VISIBLE);
            } else {
                valueAnimatorCreateFadeOutAnimator = createFadeOutAnimator(textView);
                valueAnimatorCreateFadeInAnimator = createFadeInAnimator(textView2);
                animatorSet.playSequentially(valueAnimatorCreateFadeOutAnimator, valueAnimatorCreateFadeInAnimator);
            }
        }
        animatorSet.start();
    }

    /**
     * Animates alpha from 0 to 1 over 350 ms. On start it makes the view visible at alpha 0, so
     * the view appears only when this animator begins, not when the set starts.
     */
    public ValueAnimator createFadeInAnimator(TextView textView) {
        ValueAnimator valueAnimatorOfFloat = ValueAnimator.ofFloat(ALPHA_HIDDEN.floatValue(), ALPHA_VISIBLE.floatValue());
        valueAnimatorOfFloat.setDuration(350);
        valueAnimatorOfFloat.setInterpolator(DEFAULT_INTERPOLATOR);
        valueAnimatorOfFloat.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                textView.setAlpha(value.floatValue());
            }
        });
        valueAnimatorOfFloat.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                textView.setVisibility(View.VISIBLE);
                textView.setAlpha(ALPHA_HIDDEN.floatValue());
                super.onAnimationStart(animation);
            }
        });
        return valueAnimatorOfFloat;
    }

    /**
     * Animates alpha from 1 to 0 after a 100 ms delay with ValueAnimator's default 300 ms
     * duration. It sets the view GONE at the end so it no longer takes layout space.
     */
    public ValueAnimator createFadeOutAnimator(TextView textView) {
        ValueAnimator valueAnimatorOfFloat = ValueAnimator.ofFloat(ALPHA_VISIBLE.floatValue(), ALPHA_HIDDEN.floatValue());
        valueAnimatorOfFloat.setStartDelay(100);
        valueAnimatorOfFloat.setInterpolator(DEFAULT_INTERPOLATOR);
        valueAnimatorOfFloat.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                textView.setAlpha(value.floatValue());
            }
        });
        valueAnimatorOfFloat.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                textView.setVisibility(View.GONE);
                super.onAnimationEnd(animation);
            }
        });
        return valueAnimatorOfFloat;
    }

    /**
     * Built-in styles must load before icon packs so that themeKeys, themeIcons and themeTitles
     * list the built-ins first.
     */
    public void initAll() {
        loadSystemIconThemes();
        loadIconPacks();
    }

    /**
     * Exact package-name match; loadIconPacks uses it to drop that package from the pack list.
     */
    public static boolean isSafeCenterApp(ApplicationInfo applicationInfo) {
        String str = applicationInfo.packageName;
        return str.equals("com.oplus.safecenter");
    }

    /**
     * Appends one entry per icon pack to themeIcons, themePreviews, themeTitles, themeLabels and
     * themeKeys. It prefers the icon the pack supplies and falls back to the app icon.
     */
    public final void loadIconPacks() {
        try {
            ArrayList iconPacks = IconPackFacade.getIconPackList(getContext());
            iconPacks.removeIf((Predicate<ApplicationInfo>) info -> isSafeCenterApp(info));
            PackageManager pm = getContext().getPackageManager();

            if (iconPacks.size() > 0) {
                for (int j = 0; j < iconPacks.size(); j++) {
                    // Re-fetched by package name with no flags. If a package cannot be resolved,
                    // the exception ends the loop and the packs added so far are kept.
                    ApplicationInfo info = pm.getApplicationInfo(((ApplicationInfo)iconPacks.get(j)).packageName, 0);
                    Drawable icon = IconPackFacade.getPackageIcon(info.packageName, pm);

                    if (icon != null) {
                        themeIcons.add(icon);
                        themePreviews.add(icon);
                    } else {
                        themeIcons.add(info.loadIcon(pm));
                        themePreviews.add(info.loadIcon(pm));
                    }

                    themeTitles.add(info.loadLabel(pm).toString());
                    themeLabels.add(info.loadLabel(pm).toString());
                    themeKeys.add(info.packageName);
                }
            }
        } catch (Exception e) {
            Log.e("InteractView", "init icon pack theme error: " + e.toString());
            return;
        } finally {
            // Runs after success or failure, so the saved pack names match themeKeys as built so
            // far, built-in keys included.
            IconConfigPrefs.getInstance(getContext()).setPackNames(themeKeys);
        }
    }

    /**
     * Builds the dialog and keeps it in notSupportDialog without showing it; touches outside it do
     * not cancel it.
     */
    public final void initThemeDialog() {

        (notSupportDialog = new AlertDialogBuilder(getContext())
                .setTitle(StringIds.notSupportDialogTitle)
                .setMessage(StringIds.notSupportDialogMessage)
                .setPositiveButton(StringIds.notSupportDialogPositive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Tries the theme store's set-theme screen first, then an activity for the
                        // second action. Each failure is only logged, and the dialog is dismissed
                        // either way.
                        try {
                            DalmeRexStoreHelper.startThemeStoreActivity(getContext(), "com.nearme.themespace.SET_THEME");
                        } catch (ActivityNotFoundException e) {
                            Log.e("InteractView", "showNotSupportIxbeVioDialog ActivityNotFoundException:" + e.getMessage());
                            try {
                                Intent intent = new Intent("com.oplus.lordenor.ThemeSettingActivity");
                                getContext().startActivity(intent);
                            } catch (ActivityNotFoundException es) {
                                Log.e("InteractView", "showNotSupportIxbeVioDialog ActivityNotFoundException:" + es.getMessage());
                            }
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(StringIds.notSupportDialogNegative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create()).setCanceledOnTouchOutside(false);
    }

    /**
     * Fills the built-in entries from the style path array. If the array is null, nothing is added
     * and defaultTheme stays 0 with themeIndexes empty. Path 0 masks the default and custom icons,
     * 1 masks material and 2 masks pebble. Paths 3 and 4, used only when there are more than four
     * paths, mask daylight and nightshadow.
     */
    public final void loadSystemIconThemes() {
        boolean hasExpFeature = OplusFeatureConfigManager.getInstance().hasFeature("oplus.software.ixbevio_exp");
        this.commonStylePathArray = ThemeResourceUtil.getThemeIconNames(getResources(), hasExpFeature);
        if (this.commonStylePathArray == null) {
            Log.e("InteractView", "initSystemIconTheme, mCommonStylePathArray = null!");
        } else {
            this.defaultTheme = IconStyleConfig.getInstance(getContext()).getLastIndex();
            // The default icon uses a different drawable when the feature is enabled and the
            // device check passes.
            if (FeatureSupport.isEnabled() && DeviceCheck.isAvailable(getContext())) {
                themeIcons.add(IxbeVioLoaderUtil.applyShapeMask(getContext().getDrawable(DrawableIds.defaultThemeFeature), commonStylePathArray[0], THEME_ICON_SIZE));
            } else {
                themeIcons.add(IxbeVioLoaderUtil.applyShapeMask(getContext().getDrawable(DrawableIds.defaultTheme), commonStylePathArray[0], THEME_ICON_SIZE));
            }
            themeKeys.add("default_theme");
            this.themeTitles.add(getResources().getString(StringIds.defaultThemeName));
            // With five or more paths the order is default, daylight, nightshadow, material,
            // pebble, custom. With fewer it is default, material, pebble, custom.
            if (this.commonStylePathArray.length > 4) {
                this.themeIcons.add(IxbeVioLoaderUtil.applyShapeMask(getContext().getDrawable(DrawableIds.daylightTheme), this.commonStylePathArray[3], THEME_ICON_SIZE));
                this.themeIcons.add(IxbeVioLoaderUtil.applyShapeMask(getContext().getDrawable(DrawableIds.nightshadowTheme), this.commonStylePathArray[4], THEME_ICON_SIZE));
                themeKeys.add("daylight_theme");
                themeKeys.add("nightshadow_theme");
                this.themeTitles.add(getResources().getString(StringIds.daylightThemeName));
                this.themeTitles.add(getResources().getString(StringIds.nightshadowThemeName));
            }
            this.themeIcons.add(IxbeVioLoaderUtil.applyShapeMask(getContext().getDrawable(DrawableIds.materialTheme), this.commonStylePathArray[1], THEME_ICON_SIZE));
            this.themeIcons.add(IxbeVioLoaderUtil.applyShapeMask(getContext().getDrawable(DrawableIds.pebbleTheme), this.commonStylePathArray[2], THEME_ICON_SIZE));
            this.themeIcons.add(IxbeVioLoaderUtil.applyShapeMask(getContext().getDrawable(DrawableIds.customTheme), this.commonStylePathArray[0], THEME_ICON_SIZE));
            themeKeys.add("material_theme");
            themeKeys.add("pebble_theme");
            themeKeys.add("custom_theme");
            String[] themeTitles = ThemeResourceUtil.getTitles(getResources());
            if (themeTitles != null) {
                // The first resource title is skipped because the default title was already added
                // from its own string; the rest are appended in resource order.
                this.themeTitles.addAll(Arrays.asList(themeTitles).subList(1, themeTitles.length));
            }
            this.themeTitles.add(getResources().getString(StringIds.customThemeName));
            buildThemeIndexes();
        }
    }

    /**
     * Uses the same length test as loadSystemIconThemes, so the mapping matches the list order
     * built there.
     */
    public final void buildThemeIndexes() {
        if (this.commonStylePathArray.length > 4) {
            Collections.addAll(this.themeIndexes, 0, 3, 4, 1, 2);
        } else {
            Collections.addAll(this.themeIndexes, 0, 1, 2);
        }
    }
}
