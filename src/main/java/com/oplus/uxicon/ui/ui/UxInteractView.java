/*
 * Provides an editing panel for launcher icon appearance. Seek bars set corner radius, foreground
 * size and icon size; preview taps set the icon shape; a section bar sets the style mode; switches
 * set the local-special and icon-theme options. applyIconConfig loads a config into an edited
 * instance and a baseline, works out which theme is selected, and then onThemeChanged refreshes
 * selection, visibility and seek bars from the edited config. Each user change updates iconConfig
 * and, unless the superclass is updating, is pushed to themeApplier; the icon-size bar without
 * system icons instead reports to styleController. The isInitialBind flag limits one-time work,
 * such as binding listeners and attaching seek bar callbacks, to the first bind.
 */
package com.oplus.uxicon.ui.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.WallpaperColors;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garberex.appcompat.calendar.COUIPickerMathUtils;
import com.garberex.appcompat.seekbar.COUISeekBar;
import com.oplus.uxicon.helper.IconConfig;

import com.oplus.ixbevio.ui.ui.UxShapeView;
import com.oplus.ixbevio.ui.ui.UxSquareShapeView;
import com.oplus.lordenor.common.DisplayUtils;
import app.interact.IconThemeSelectView;
import listener.IconConfigChangeListener;
import listener.ThemeConfigChangedListener;
import listener.WallpaperChangeListener;
import app.resources.DimenIds;
import app.resources.DrawableIds;
import resources.FloatIds;
import app.resources.StringIds;
import app.resources.ViewIds;
import iconsize.IconSizeUtils;
import util.LocalSpecialSupport;
import app.ixbevio.IconConfigPrefs;
import app.ixbevio.IconStyleConfig;
import app.ixbevio.PathFactory;
import app.ixbevio.DeviceCheck;
import app.ixbevio.FeatureSupport;
import app.ixbevio.IxbeVioLoaderUtil;
import ixbevio.IxbeVioSizeProvider;
import app.ixbevio.UxScreenUtil;
import app.dalmerex.ui.DalmeRexRecyclerAdapter;

import java.util.HashSet;
import java.util.Iterator;

public class UxInteractView extends IconThemeSelectView {

    /**
     * Full opacity, put back on the previous style label so its fade-out always starts from fully
     * visible.
     */
    public static final Float DEFAULT_ALPHA = Float.valueOf(1.0f);
    public RecyclerView recyclerView;
    public final int shapeTypeCount = 4;
    public final int maxProgress = 100;
    public final int themeItemCount = 4;
    /**
     * Progress of radiusSeekBar2 treated as its default position; initForegroundSize raises it to
     * 100 when the feature and device checks both pass.
     */
    public int radiusDefaultProgress = 48;
    /**
     * Progress of sizeSeekBar treated as its default position; initForegroundSize sets it per
     * device form.
     */
    public int sizeDefaultProgress = 62;
    /**
     * Upper bound on how many theme items ItemSpacingDecoration spreads across the list width.
     */
    public int maxVisibleIcons = 6;
    /**
     * These three flags record whether each bar sits on its default position, and are passed to
     * switchTextViews to choose which label of the bar's text pair is shown.
     */
    public boolean radiusSeekBarActive;
    public boolean foregroundSeekBarActive;
    public boolean sizeSeekBarActive;
    /**
     * Stays true until the first full bind finishes; while true, onThemeChanged binds listeners
     * and syncViewsWithConfig sets the radius and foreground bars and attaches seek bar callbacks.
     */
    public boolean isInitialBind = true;
    /**
     * Value ranges the seek bars map onto, filled by onConfigUpdated: radius in pixels, foreground
     * size and icon size.
     */
    public int radiusMinPx = 0;
    public int radiusMaxPx = 0;
    public int foregroundMinSize = 0;
    public int foregroundMaxSize = 0;
    public int iconSizeStart = 0;
    public int iconSizeEnd = 0;
    /**
     * Created on first registration and then reused, so the same instance can later be passed to
     * removeOnColorsChangedListener.
     */
    public WallpaperManager.OnColorsChangedListener colorsChangedListener;
    /**
     * Fade-in animators of selected previews, cancelled by cancelIconAnimators before a new
     * fade-in starts.
     */
    public HashSet<ValueAnimator> activeAnimators = new HashSet<>();
    public HashSet<AnimatorSet> activeAnimatorSets = new HashSet<>();
    /**
     * When true, onStyleModeChanged crossfades the style label; syncViewsWithConfig clears it so a
     * refresh made by code swaps the label without animation.
     */
    public boolean pendingLayoutUpdate = true;
    public DalmeRexRecyclerAdapter themeAdapter;
    public COUISeekBar radiusSeekBar2;
    public TextView radiusTitleText;
    public TextView radiusValueText;
    /**
     * Baseline config that hasChanges compares against; set by applyIconConfig and commitChanges.
     */
    public IconConfig appliedConfig;

    public UxInteractView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * Order matters here: the size provider is initialised before onConfigUpdated reads its
     * minimum and maximum. initForegroundSize reads useSystemIcons as it stands at construction;
     * applyIconConfig sets that field later but does not run initForegroundSize again.
     */
    public UxInteractView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        IxbeVioSizeProvider.getInstance().init(context);
        initForegroundSize();
        onConfigUpdated();
    }

    /**
     * Makes a tapped value text reset its bar to the default position. Each branch fires only when
     * the bar is not already at its default, and the active flag is set after setProgress so a
     * progress callback that clears it cannot leave it false. The first branch covers
     * radiusSeekBar2 (corner radius), the second covers radiusSeekBar, which onProgressChanged
     * maps to foreground size, and the third covers sizeSeekBar.
     */
    private void setTextViewGuideListener(TextView textView) {
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view == UxInteractView.this.radiusValueText && UxInteractView.this.radiusSeekBar2.getProgress() != UxInteractView.this.radiusDefaultProgress) {
                    UxInteractView.this.radiusSeekBar2.setProgress(UxInteractView.this.radiusDefaultProgress);
                    UxInteractView.this.radiusSeekBarActive = true;
                    UxInteractView uxInteractView = UxInteractView.this;
                    uxInteractView.switchTextViews(uxInteractView.radiusTitleText, UxInteractView.this.radiusValueText, UxInteractView.this.radiusSeekBarActive);
                } else if (view == UxInteractView.this.iconDescView && UxInteractView.this.radiusSeekBar.getProgress() != UxInteractView.this.maxProgress) {
                    UxInteractView.this.radiusSeekBar.setProgress(UxInteractView.this.maxProgress);
                    UxInteractView.this.foregroundSeekBarActive = true;
                    UxInteractView uxInteractView2 = UxInteractView.this;
                    uxInteractView2.switchTextViews(uxInteractView2.iconLabelView, UxInteractView.this.iconDescView, UxInteractView.this.foregroundSeekBarActive);
                } else if (view == UxInteractView.this.iconDescSecondView && UxInteractView.this.sizeSeekBar.getProgress() != UxInteractView.this.sizeDefaultProgress) {
                    // Only the size reset is written straight to preferences, under the current
                    // theme key, which matches what onStopTrackingTouch does after a drag of the
                    // size bar.
                    UxInteractView.this.sizeSeekBar.setProgress(UxInteractView.this.sizeDefaultProgress);
                    UxInteractView.this.sizeSeekBarActive = true;
                    UxInteractView uxInteractView3 = UxInteractView.this;
                    uxInteractView3.switchTextViews(uxInteractView3.iconLabelSecondView, UxInteractView.this.iconDescSecondView, UxInteractView.this.sizeSeekBarActive);
                    IconConfigPrefs instance = IconConfigPrefs.getInstance(UxInteractView.this.getContext());
                    String preferenceThemeKey = UxInteractView.this.getPreferenceThemeKey();
                    IconConfig iconConfig = UxInteractView.this.iconConfig;
                    instance.setIconSize(preferenceThemeKey, iconConfig.getIconSize());
                }
            }
        });
    }

    /**
     * Moves the selected state from the old preview to the one matching iconConfig's shape: the
     * old one fades out and the new one fades in.
     */
    @Override
    public void updateShapeSelection() {
        // previewImage is null before the first selection, so there is nothing to fade out on the
        // first call.
        if (this.previewImage != null) {
            this.previewImage.setSelected(false);
            ImageView imageView = this.previewImage;
            ValueAnimator valueAnimator = null;
            if (imageView instanceof UxSquareShapeView) {
                valueAnimator = ((UxSquareShapeView) imageView).getFadeOutAnim();
            } else if (imageView instanceof UxShapeView) {
                valueAnimator = ((UxShapeView) imageView).getFadeOutAnim();
            }
            // The superclass animators are cancelled before the fade-out starts, and the fade-out
            // is then tracked in runningAnimators so a later call can cancel it.
            cancelAnimators();
            if (valueAnimator != null) {
                valueAnimator.start();
                this.runningAnimators.add(valueAnimator);
            }
        }
        // Shapes 0 to 4 map to the five preview views; any other value leaves previewImage on the
        // view that was just deselected.
        switch (this.iconConfig.getIconShape()) {
            case 0:
                ImageView imageView2 = this.previewShape;
                this.previewImage = imageView2;
                imageView2.invalidate();
                break;
            case 1:
                this.previewImage = this.iconImageFirst;
                break;
            case 2:
                this.previewImage = this.iconImageSecond;
                break;
            case 3:
                this.previewImage = this.iconImageThird;
                break;
            case 4:
                this.previewImage = this.iconImageFourth;
                break;
        }
        ImageView imageView3 = this.previewImage;
        if (imageView3 != null) {
            imageView3.setSelected(true);
            ValueAnimator valueAnimator2 = null;
            if (imageView3 instanceof UxSquareShapeView) {
                valueAnimator2 = ((UxSquareShapeView) imageView3).getFadeInAnim();
            } else if (imageView3 instanceof UxShapeView) {
                valueAnimator2 = ((UxShapeView) imageView3).getFadeInAnim();
            }
            // Earlier fade-ins are cancelled only when there is a new one to start, so two
            // fade-ins never run together.
            if (valueAnimator2 != null) {
                cancelIconAnimators();
                valueAnimator2.start();
            }
            this.activeAnimators.add(valueAnimator2);
        }
    }

    /**
     * Crossfades the style name label: the old text is kept in previousStyleNameView, and the new
     * text is chosen by mode. Modes 0 to 4 match the section bar range set in bindListeners; any
     * other mode leaves styleNameView's text unchanged.
     */
    @Override
    public void onStyleModeChanged(int mode) {
        this.previousStyleNameView.setText(this.styleNameView.getText());
        switch (mode) {
            case 0:
                this.styleNameView.setText(StringIds.ux_icon_name_small);
                break;
            case 1:
                this.styleNameView.setText(StringIds.ux_icon_name_normal);
                break;
            case 2:
                this.styleNameView.setText(StringIds.ixbevio_information_recognition);
                break;
            case 3:
                this.styleNameView.setText(StringIds.ux_icon_name_large);
                break;
            case 4:
                this.styleNameView.setText(StringIds.ux_icon_name_elder);
                break;
        }
        // With animation, the new label stays hidden until playFadeSequence fades it in after the
        // old one fades out; without animation, the new label is shown at once.
        if (this.pendingLayoutUpdate) {
            this.styleNameView.setVisibility(View.GONE);
            this.previousStyleNameView.setVisibility(View.VISIBLE);
            this.previousStyleNameView.setAlpha(DEFAULT_ALPHA);
            playFadeSequence();
        } else {
            this.previousStyleNameView.setVisibility(View.GONE);
            this.styleNameView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps a tapped preview to shape ids 0 to 4 on iconConfig. It only records the shape; no view
     * is refreshed here.
     */
    @Override
    public void onPreviewClicked(View view) {
        if (view == this.previewShape) {
            this.iconConfig.setIconShape(0);
        }
        if (view == this.iconImageFirst) {
            this.iconConfig.setIconShape(1);
        }
        if (view == this.iconImageSecond) {
            this.iconConfig.setIconShape(2);
        }
        if (view == this.iconImageThird) {
            this.iconConfig.setIconShape(3);
        }
        if (view == this.iconImageFourth) {
            this.iconConfig.setIconShape(4);
        }
    }

    /**
     * Refreshes the whole panel after a theme change. On the first bind it also builds the preview
     * mask from the corner radius stored for the default theme's key and binds all listeners once.
     */
    @Override
    public void onThemeChanged() {
        if (this.isInitialBind) {
            this.previewShape.setMask(PathFactory.getInstance().createRoundRectPath(0.0f, 0.0f, 150.0f, 150.0f, IconConfigPrefs.getInstance(getContext()).getCornerRadius(this.themeKeys.get(this.defaultTheme))));
            bindListeners();
        }
        updateShapeSelection();
        updateCategoryVisibility();
        syncViewsWithConfig();
        // The art switch is synced from the config only when the selected theme is not the last
        // index in IconStyleConfig.
        if (this.selectedTheme != IconStyleConfig.getInstance(getContext()).getLastIndex()) {
            this.artSwitch.setChecked(this.iconConfig.getArtPlusOn() == 1);
        }
        // Cleared last, because syncViewsWithConfig above still needs isInitialBind true on the
        // first pass to set the radius and foreground bars and attach seek bar callbacks.
        if (this.isInitialBind) {
            this.isInitialBind = false;
        }
    }

    /**
     * Appends the theme store entry to the three parallel lists together, so titles, icons and
     * keys stay index-aligned; removeMoreThemeItem relies on this when it removes by the key's
     * index.
     */
    public final void addMoreThemeItem() {
        if (this.themeStoreInstalled) {
            this.themeTitles.add(getContext().getString(StringIds.open_ixbevio_theme_store));
            // The icon is clipped with the first common style path at 150 px, the same size as the
            // preview masks.
            this.themeIcons.add(IxbeVioLoaderUtil.applyShapeMask(getContext().getDrawable(DrawableIds.ixbevio_app_theme_more_icon_themes), this.commonStylePathArray[0], 150));
            this.themeKeys.add("more_icon_themes");
        }
    }

    /**
     * Ends a drag. A bar released on its default position is marked active, and its label pair
     * switches back.
     */
    @Override
    public void onStopTrackingTouch(COUISeekBar seekBar) {
        String preferenceThemeKey = getPreferenceThemeKey();
        // Releases the click lock set in onStartTrackingTouch, after getPreferenceThemeKey above
        // has possibly corrected selectedTheme.
        this.clickLocked = false;
        if (seekBar == this.radiusSeekBar2 && this.radiusSeekBar2.getProgress() == this.radiusDefaultProgress) {
            this.radiusSeekBarActive = true;
            switchTextViews(this.radiusTitleText, this.radiusValueText, this.radiusSeekBarActive);
        } else if (seekBar == this.radiusSeekBar && this.radiusSeekBar.getProgress() == this.maxProgress) {
            this.foregroundSeekBarActive = true;
            switchTextViews(this.iconLabelView, this.iconDescView, this.foregroundSeekBarActive);
        } else if (seekBar == this.sizeSeekBar) {
            if (this.sizeSeekBar.getProgress() == this.sizeDefaultProgress) {
                this.sizeSeekBarActive = true;
                switchTextViews(this.iconLabelSecondView, this.iconDescSecondView, this.sizeSeekBarActive);
            }
            // The size bar always persists the icon size for the current theme key, whether or not
            // it ended on the default.
            IconConfigPrefs.getInstance(getContext()).setIconSize(preferenceThemeKey, this.iconConfig.getIconSize());
        }
    }

    /**
     * Cancels the tracked fade-ins but keeps them in the set; updateShapeSelection keeps adding to
     * it.
     */
    public final void cancelIconAnimators() {
        Iterator<ValueAnimator> it = this.activeAnimators.iterator();
        while (it.hasNext()) {
            it.next().cancel();
        }
    }

    /**
     * Replaces any running label crossfade with a new sequence: the old label fades out fully
     * before the new one fades in.
     */
    public final void playFadeSequence() {
        AnimatorSet animatorSet = new AnimatorSet();
        Iterator<AnimatorSet> it = this.activeAnimatorSets.iterator();
        while (it.hasNext()) {
            it.next().cancel();
        }
        ValueAnimator createFadeOutAnimator = createFadeOutAnimator(this.previousStyleNameView);
        animatorSet.playSequentially(new Animator[]{createFadeOutAnimator, createFadeInAnimator(this.styleNameView)});
        this.activeAnimatorSets.add(animatorSet);
        // While the superclass is updating, the set is built and tracked but not started, so a
        // later call cancels it rather than playing it late.
        if (!this.updating) {
            animatorSet.start();
        }
    }

    /**
     * Turns a bar's progress into a config value with value = min + (max - min) * progress /
     * barMax, rounded by adding 0.5 before truncation. It also clears the bar's active flag so its
     * label pair shows the non-default state. Radius and foreground changes end by notifying
     * themeApplier.
     */
    @Override
    public void onProgressChanged(COUISeekBar seekBar, int progress, boolean fromUser) {
        // Without system icons, the size bar is routed elsewhere: the size goes into storedStyle
        // and styleController, and the early return means neither iconConfig nor themeApplier sees
        // it.
        if (!this.useSystemIcons && seekBar == this.sizeSeekBar) {
            // Example: with iconSizeStart 40, iconSizeEnd 60 and progress 50, the size is 0.5 * 20
            // + 40 = 50. This path divides by 100 rather than by the bar's max.
            float progress2 = ((float) this.sizeSeekBar.getProgress()) / 100.0f;
            int iconSizeEnd = (int) (progress2 * (this.iconSizeEnd - this.iconSizeStart) + this.iconSizeStart);
            this.storedStyle = iconSizeEnd;
            this.styleController.onThemeConfigChanged(iconSizeEnd, this.styleMode);
            if (this.sizeSeekBarActive) {
                this.sizeSeekBarActive = false;
                switchTextViews(this.iconLabelSecondView, this.iconDescSecondView, this.sizeSeekBarActive);
            }
            Log.e("toggle on progress changed", "size " + iconSizeEnd);
            return;
        }
        if (seekBar == this.radiusSeekBar2) {
            // Example: with radiusMinPx 10, radiusMaxPx 75 and progress 48 of 100, the result is
            // 10 + 65 * 0.48 = 41.2, plus 0.5 is 41.7, truncated to 41.
            int max = (int) (this.radiusMinPx + (this.radiusMaxPx - this.radiusMinPx) * progress * 1.0f / seekBar.getMax() + 0.5);
            this.iconConfig.setIconRadius(max);
            // The preview is a 150 px square, so 75 is half its side. The mask radius is clamped
            // there, where the rounded rectangle becomes a circle.
            if (max >= 75) {
                this.previewShape.setMask(new Path(PathFactory.getInstance().createRoundRectPath(0.0f, 0.0f, 150.0f, 150.0f, 75.0f)));
            } else {
                this.previewShape.setMask(new Path(PathFactory.getInstance().createRoundRectPath(0.0f, 0.0f, 150.0f, 150.0f, (float) max)));
            }
            if (this.radiusSeekBarActive) {
                this.radiusSeekBarActive = false;
                switchTextViews(this.radiusTitleText, this.radiusValueText, this.radiusSeekBarActive);
            }
        }
        if (seekBar == this.radiusSeekBar) {
            // Same mapping over the foreground size range. radiusSeekBar is the bar that controls
            // foreground size.
            int max2 = (int) (this.foregroundMinSize + (this.foregroundMaxSize - this.foregroundMinSize) * progress * 1.0f / seekBar.getMax() + 0.5);
            this.iconConfig.setForegroundSize(max2);
            if (this.foregroundSeekBarActive) {
                this.foregroundSeekBarActive = false;
                switchTextViews(this.iconLabelView, this.iconDescView, this.foregroundSeekBarActive);
            }
        }
        // Reached only with system icons, because the non-system size path returned above; the
        // size is stored on iconConfig.
        if (seekBar == this.sizeSeekBar) {
            int i = this.iconSizeStart;
            int max3 = (int) (i + (this.iconSizeEnd - i) * progress * 1.0f / seekBar.getMax() + 0.5);
            this.iconConfig.setIconSize(max3);
            if (this.sizeSeekBarActive) {
                this.sizeSeekBarActive = false;
                switchTextViews(this.iconLabelSecondView, this.iconDescSecondView, this.sizeSeekBarActive);
            }
        }
        // The updating flag suppresses notification while progress is being set by code, so only
        // user-driven changes reach themeApplier.
        if (!this.updating) {
            this.themeApplier.onIconConfigChanged(this.iconConfig, this.styleMode, this.customThemeKey);
        }
    }

    /**
     * Without system icons, hides the art switch, the extra and shape dividers, the local-special
     * row and the option divider.
     */
    public final void updateToolbarViews() {
        if (!this.useSystemIcons) {
            hideView(this.artSwitchContainer);
            hideView(this.rootView.findViewById(ViewIds.ixbevio_app_theme_divider_line_extra));
            hideView(this.rootView.findViewById(ViewIds.ixbevio_app_theme_divider_line_shape));
            hideView(this.localSpecialRow);
            hideView(this.optionDividerView);
        }
    }

    /**
     * Locks preview clicks during a drag. If the bar starts on its default, its label pair
     * switches to the non-default state right away. When no branch matches, the lock is released
     * again, so clickLocked stays set only for a drag that starts at a default position.
     */
    @Override
    public void onStartTrackingTouch(COUISeekBar seekBar) {
        this.clickLocked = true;
        if (seekBar == this.radiusSeekBar2 && this.radiusSeekBar2.getProgress() == this.radiusDefaultProgress) {
            switchTextViews(this.radiusTitleText, this.radiusValueText, false);
            this.radiusSeekBarActive = false;
        } else if (seekBar == this.radiusSeekBar && this.radiusSeekBar.getProgress() == this.maxProgress) {
            switchTextViews(this.iconLabelView, this.iconDescView, false);
            this.foregroundSeekBarActive = false;
        } else if (seekBar != this.sizeSeekBar || this.sizeSeekBar.getProgress() != this.sizeDefaultProgress) {
            this.clickLocked = false;
        } else {
            switchTextViews(this.iconLabelSecondView, this.iconDescSecondView, false);
            this.sizeSeekBarActive = false;
        }
    }

    /**
     * Hides the extra options container; bindListeners calls this when system icons are not used.
     */
    public final void updateExtraView() {
        hideView(this.rootView.findViewById(ViewIds.ixbevio_app_theme_option_extra_container));
    }

    /**
     * Inverse of the onProgressChanged mapping: progress = (value - min) / (max - min) * barMax,
     * truncated and clamped to 0..barMax. Example: min 10, max 75, value 41 gives 31 / 65 * 100 =
     * 47.69, so 47. Truncation can land one step below the bar that produced the value, which is
     * why the size check in syncViewsWithConfig allows a difference of 1.
     */
    public void setSeekBarProgressFromValue(int i, int i2, int i3, COUISeekBar seekBar) {
        // If min equals max, the float division gives NaN or an infinity. The int cast turns NaN
        // into 0 and infinities into the int extremes, and the clamps below keep the progress in
        // range.
        int i4 = (int) ((((float) (i3 - i)) * 1.0f) / ((float) (i2 - i)) * ((float) seekBar.getMax()));
        if (i4 < 0) {
            i4 = 0;
        }
        if (i4 > seekBar.getMax()) {
            i4 = seekBar.getMax();
        }
        seekBar.setProgress(i4);
        // Seek bar callbacks are attached only during the first bind, so each bar gets its
        // listener once.
        if (this.isInitialBind) {
            seekBar.setOnSeekBarChangeListener(this);
        }
    }

    /**
     * Returns the preference key of the selected theme. An index outside the key list is first
     * reset to the none index, with theme id 2 set on the config, so this call can change
     * selectedTheme and iconConfig as a side effect.
     */
    @Override
    public String getPreferenceThemeKey() {
        if (this.selectedTheme < 0 || this.selectedTheme >= this.themeKeys.size()) {
            Log.d("UxInteractView", "Invalid index " + this.selectedTheme + " for theme keys list of size " + this.themeKeys.size());
            this.selectedTheme = IconStyleConfig.getInstance(getContext()).getNoneIndex();
            this.iconConfig.setTheme(2);
        }
        return this.themeKeys.get(this.selectedTheme);
    }

    /**
     * The theme switch itself is made non-clickable in bindListeners, so this row click toggles
     * it, mirrors the new state into the config, registers or unregisters the wallpaper colour
     * listener to match, and pushes the change.
     */
    public final void onIconThemeToggled(View view) {
        this.themeSwitch.setTactileFeedbackEnabled(true);
        this.themeSwitch.toggle();
        this.iconConfig.setIconThemeEnable(this.themeSwitch.isChecked());
        registerWallpaperListener(this.themeSwitch.isChecked());
        this.themeApplier.onIconConfigChanged(this.iconConfig, this.styleMode, this.customThemeKey);
    }

    /**
     * The colours and flags are ignored; any wallpaper colour change just tells previewController
     * to refresh.
     */
    public final void onWallpaperColorsChanged(WallpaperColors wallpaperColors, int i) {
        this.previewController.onWallpaperChanged();
    }

    /**
     * Removes the theme store entry from all three parallel lists at the same index; it does
     * nothing when the key is absent.
     */
    public final void removeMoreThemeItem() {
        int index = this.themeKeys.indexOf("more_icon_themes");
        if (index >= 0) {
            this.themeTitles.remove(index);
            this.themeIcons.remove(index);
            this.themeKeys.remove(index);
        }
    }

    /**
     * Loads a config into the panel. Call order matters: initViews must already have created
     * themeAdapter and recyclerView, which this method uses to select and scroll. A null config is
     * ignored and leaves the panel unchanged.
     */
    public void applyIconConfig(IconConfig iconConfig, String str, int i, boolean isSupportIxbeVio, int minIconSize) {
        if (iconConfig == null) {
            return;
        }
        // The superclass stores its state first; onConfigUpdated then reloads the size ranges
        // before any seek bar is positioned.
        super.setConfig(iconConfig, str, i, isSupportIxbeVio);
        onConfigUpdated();
        this.useSystemIcons = isSupportIxbeVio;
        Log.e("initThemeConfig", "setIconConfig isSupportIxbeVio: " + isSupportIxbeVio);
        // Removing before adding keeps at most one theme store entry, always at the end of the
        // lists.
        removeMoreThemeItem();
        this.storedStyle = minIconSize;
        if (this.themeStoreInstalled) {
            addMoreThemeItem();
        }
        // iconConfig becomes the instance the panel edits, and appliedConfig the separate instance
        // that hasChanges compares it against.
        this.iconConfig = iconConfig.copy();
        this.appliedConfig = iconConfig.copy();
        // Theme id 5 is resolved through a custom key only when isSupportIxbeVio is true; every
        // other case resolves the index from the theme id.
        if (this.iconConfig.getTheme() != 5 || !isSupportIxbeVio) {
            int indexOfId = IconStyleConfig.getInstance(getContext()).indexOfId(this.iconConfig.getTheme());
            this.selectedTheme = indexOfId;
            // Indexes below defaultTheme are translated through themeIndexes into list positions.
            if (indexOfId >= 0) {
                int i2 = this.defaultTheme;
                if (indexOfId < i2) {
                    this.selectedTheme = this.themeIndexes.get(indexOfId).intValue();
                }
            }
            this.customThemeKey = null;
            // Without support, the selection goes to the last adapter item when the theme store
            // entry is present, otherwise to -1, which selects nothing.
            if (!isSupportIxbeVio && this.themeStoreInstalled) {
                this.selectedTheme = this.themeAdapter.getItemCount() - 1;
            } else if (!isSupportIxbeVio) {
                this.selectedTheme = -1;
            }
        } else if (str == null || str.equals("")) {
            // A custom theme without a key falls back to theme id 2 and its index.
            this.iconConfig.setTheme(2);
            this.selectedTheme = IconStyleConfig.getInstance(getContext()).indexOfId(this.iconConfig.getTheme());
            this.customThemeKey = null;
        } else {
            // With a key, the index is the key's position in themeKeys; an unknown key falls back
            // to the none index and theme id 2.
            this.selectedTheme = this.themeKeys.indexOf(str);
            this.customThemeKey = str;
            if (this.selectedTheme < 0) {
                this.selectedTheme = IconStyleConfig.getInstance(getContext()).getNoneIndex();
                this.iconConfig.setTheme(2);
            }
        }
        // The adapter highlights the resolved index before the unsupported case below replaces
        // selectedTheme.
        this.themeAdapter.selectPosition(this.selectedTheme);
        // With art-plus on and no permission flag stored yet, both the no-alert and has-permission
        // flags are written as true.
        if (this.iconConfig.getArtPlusOn() == 1) {
            if (!IconConfigPrefs.getInstance(getContext()).getFlag("key_has_permission")) {
                IconConfigPrefs.getInstance(getContext()).setFlag("key_not_alert", true);
                IconConfigPrefs.getInstance(getContext()).setFlag("key_has_permission", true);
            }
        }
        // The list is scrolled only for indexes beyond 3; lower indexes are left where they are.
        if (this.selectedTheme > 3) {
            this.recyclerView.scrollToPosition(this.selectedTheme);
        }
        // The adapter and scroll have already used the earlier index; from here on selectedTheme
        // holds the none index.
        if (!isSupportIxbeVio) {
            this.selectedTheme = IconStyleConfig.getInstance(getContext()).getNoneIndex();
        }
        this.localSpecialSwitch.setChecked(this.iconConfig.isLocalSpecial());
        this.themeSwitch.setChecked(this.iconConfig.isIconThemeEnable());
        // onThemeChanged still sees isInitialBind as true on the first call, so listeners are
        // bound before the flag is cleared here.
        onThemeChanged();
        updateToolbarViews();
        this.isInitialBind = false;
    }

    /** Whether the edited config differs from the one last applied or committed. */
    public boolean hasChanges() {
        // Equality rests on toString output, so only fields that appear in it count. A missing
        // baseline always counts as a change.
        return this.appliedConfig == null || !this.appliedConfig.toString().equals(this.iconConfig.toString());
    }

    /** Stores the edited config for its theme and takes it as the applied one. */
    public void commitChanges() {
        // The config is saved before it becomes the new baseline, so hasChanges turns false only
        // after the save call returns.
        saveThemeConfig();
        this.appliedConfig = this.iconConfig.copy();
    }

    /**
     * Binds every control once, from onThemeChanged on the first bind. The preview clicks go to
     * this view's own click handling, and the three value texts get the reset-to-default
     * behaviour.
     */
    public void bindListeners() {
        initArtSwitch();
        if (!this.useSystemIcons) {
            updateExtraView();
        }
        this.previewShape.setOnClickListener(this);
        this.iconImageFirst.setOnClickListener(this);
        this.iconImageSecond.setOnClickListener(this);
        this.iconImageThird.setOnClickListener(this);
        this.iconImageFourth.setOnClickListener(this);
        // A max of 4 gives the five style modes 0 to 4 that onStyleModeChanged recognises.
        this.appNameSectionBar.setMax(4);
        this.appNameSectionBar.setProgress(this.styleMode);
        setTextViewGuideListener(this.radiusValueText);
        setTextViewGuideListener(this.iconDescView);
        setTextViewGuideListener(this.iconDescSecondView);
        this.appNameSectionBar.setOnSeekBarChangeListener(new COUISeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(COUISeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(COUISeekBar seekBar, int progress, boolean fromUser) {
                // User moves of the section bar set pendingLayoutUpdate so the label change is
                // animated, unlike the refresh in syncViewsWithConfig.
                UxInteractView.this.pendingLayoutUpdate = true;
                UxInteractView.this.setStyleMode(progress);
            }

            @Override
            public void onStopTrackingTouch(COUISeekBar seekBar) {
            }
        });
        // The switch is non-clickable so that only the row handles taps; the row toggles the
        // switch, copies its state into the config and pushes the change at once.
        this.localSpecialSwitch.setClickable(false);
        this.localSpecialRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UxInteractView.this.localSpecialSwitch.setTactileFeedbackEnabled(true);
                UxInteractView.this.localSpecialSwitch.toggle();
                UxInteractView.this.iconConfig.setLocalSpecial(UxInteractView.this.localSpecialSwitch.isChecked());
                UxInteractView.this.themeApplier.onIconConfigChanged(UxInteractView.this.iconConfig, UxInteractView.this.styleMode, UxInteractView.this.customThemeKey);
            }
        });
        // Same pattern for the theme switch, with optionDividerView as the tap target.
        this.themeSwitch.setClickable(false);
        this.optionDividerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                UxInteractView.this.onIconThemeToggled(view);
            }
        });
    }

    /**
     * Positions all controls from iconConfig without animating the style label.
     */
    public void syncViewsWithConfig() {
        // Called only for its side effect of correcting an out-of-range selectedTheme.
        getPreferenceThemeKey();
        // The radius and foreground bars are repositioned only on the first bind or when the
        // config's theme is the last id; otherwise they keep their current positions.
        if (this.isInitialBind || this.iconConfig.getTheme() == IconStyleConfig.getInstance(getContext()).getLastId()) {
            setSeekBarProgressFromValue(this.radiusMinPx, this.radiusMaxPx, this.iconConfig.getIconRadius(), this.radiusSeekBar2);
            this.radiusSeekBarActive = this.radiusSeekBar2.getProgress() == this.radiusDefaultProgress;
            switchTextViews(this.radiusTitleText, this.radiusValueText, this.radiusSeekBarActive);
            if (this.iconConfig.getIconRadius() >= 75) {
                this.previewShape.setMask(new Path(PathFactory.getInstance().createRoundRectPath(0.0f, 0.0f, 150.0f, 150.0f, 75.0f)));
            } else {
                this.previewShape.setMask(new Path(PathFactory.getInstance().createRoundRectPath(0.0f, 0.0f, 150.0f, 150.0f, (float) this.iconConfig.getIconRadius())));
            }
            this.iconConfig.getForegroundSize();
            setSeekBarProgressFromValue(this.foregroundMinSize, this.foregroundMaxSize, this.iconConfig.getForegroundSize(), this.radiusSeekBar);
            this.foregroundSeekBarActive = this.radiusSeekBar.getProgress() == this.maxProgress;
            switchTextViews(this.iconLabelView, this.iconDescView, this.foregroundSeekBarActive);
        }
        IconSizeUtils.computeSizeLevel((float) getResources().getDisplayMetrics().density, this.iconConfig.getIconSize());
        // Without system icons, the size bar reflects storedStyle, which applyIconConfig and
        // onProgressChanged set; with system icons it reflects the config's icon size.
        if (!this.useSystemIcons) {
            setSeekBarProgressFromValue(this.iconSizeStart, this.iconSizeEnd, this.storedStyle, this.sizeSeekBar);
        } else {
            setSeekBarProgressFromValue(this.iconSizeStart, this.iconSizeEnd, this.iconConfig.getIconSize(), this.sizeSeekBar);
        }
        // A tolerance of 1 absorbs the truncation in setSeekBarProgressFromValue. For example, a
        // default of 62 that round-trips to 61 still counts as default.
        this.sizeSeekBarActive = Math.abs(this.sizeSeekBar.getProgress() - this.sizeDefaultProgress) <= 1;
        switchTextViews(this.iconLabelSecondView, this.iconDescSecondView, this.sizeSeekBarActive);
        this.appNameSectionBar.setProgress(this.styleMode);
        // Cleared before onStyleModeChanged, so this refresh swaps the style label directly.
        this.pendingLayoutUpdate = false;
        onStyleModeChanged(this.styleMode);
        this.localSpecialSwitch.setChecked(this.iconConfig.isLocalSpecial());
        this.themeSwitch.setChecked(this.iconConfig.isIconThemeEnable());
    }

    @Override
    public void initViews() {
        super.initViews();
        RecyclerView recyclerView2 = this.rootView.findViewById(ViewIds.ixbevio_app_theme_option_recyclerView);
        this.recyclerView = recyclerView2;
        // The screen width is scaled by a float resource; the result is the width the items spread
        // across.
        int screenWidth = (int) (((float) DisplayUtils.getScreenWidth(getContext())) * getResources().getFloat(FloatIds.ux_icon_picker_total_width_proportion));
        int dimensionPixelSize = getResources().getDimensionPixelSize(DimenIds.ixbevio_app_theme_preview_item_width);
        int dimensionPixelSize2 = getResources().getDimensionPixelSize(DimenIds.ixbevio_app_theme_option_item_space);
        // With more than four themes, each item is given 1/5.5 of that width, so about five and a
        // half items fit. For example, 1000 px gives 181 px items. The lists are counted as they
        // stand when this runs.
        if (Math.min(this.themeIcons.size(), this.themeTitles.size()) > 4) {
            dimensionPixelSize = (int) (((float) screenWidth) / 5.5f);
        }
        // Half of the item width minus the item spacing. The container is widened by this on both
        // sides, and the divider is inset by the same amount. Example: item 181 and spacing 21
        // give 80, so a 1000 px width grows to 1160.
        int i = (dimensionPixelSize - dimensionPixelSize2) / 2;
        this.rootView.findViewById(ViewIds.ixbevio_app_theme_option_list_container).getLayoutParams().width = (i * 2) + screenWidth;
        ViewGroup.MarginLayoutParams marginLayoutParams = (LinearLayout.LayoutParams) findViewById(ViewIds.ixbevio_app_theme_divider_line).getLayoutParams();
        marginLayoutParams.setMarginStart(i);
        marginLayoutParams.setMarginEnd(i);
        // Orientation 0 is horizontal, not reversed.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), 0, false);
        this.recyclerView.setLayoutManager(linearLayoutManager);
        // themeAdapter must exist before applyIconConfig, which selects a position and reads the
        // item count through it.
        DalmeRexRecyclerAdapter dalmeRexRecyclerAdapter = new DalmeRexRecyclerAdapter(getContext(), this.themeIcons, this.themeTitles);
        this.themeAdapter = dalmeRexRecyclerAdapter;
        dalmeRexRecyclerAdapter.setListener(this);
        this.recyclerView.setAdapter(this.themeAdapter);
        this.recyclerView.addItemDecoration(new ItemSpacingDecoration());
        this.radiusSeekBar2 = this.rootView.findViewById(ViewIds.ixbevio_app_theme_option_radius_seekbar2);
        this.radiusTitleText = this.rootView.findViewById(ViewIds.ux_icon_previewShape_title2);
        this.radiusValueText = this.rootView.findViewById(ViewIds.ux_icon_previewShape_desc2);
    }

    /**
     * themeApplier receives every config change pushed by the seek bars, switches and row clicks.
     */
    public void setIconConfigChangeListener(IconConfigChangeListener iconConfigListener) {
        this.themeApplier = iconConfigListener;
    }

    /**
     * styleController receives icon sizes from the size bar only when system icons are not used.
     */
    public void setThemeConfigChangedListener(ThemeConfigChangedListener themeConfigListener) {
        this.styleController = themeConfigListener;
    }

    /**
     * previewController gets wallpaper colour changes; without it registerWallpaperListener does
     * nothing.
     */
    public void setWallpaperChangeListener(WallpaperChangeListener wallpaperChangeListener) {
        this.previewController = wallpaperChangeListener;
    }

    /**
     * Shows the option rows that fit the selected index. The local-special row needs index 0 and
     * device support. Above defaultTheme, most options are hidden and the theme divider is shown.
     * A negative index returns after setting only the local-special row.
     */
    public void updateCategoryVisibility() {
        this.localSpecialRow.setVisibility(this.selectedTheme == 0 && LocalSpecialSupport.isSupported(getContext()) ? View.VISIBLE : View.GONE);
        if (this.selectedTheme < 0 || this.selectedTheme > this.defaultTheme) {
            if (this.selectedTheme > this.defaultTheme) {
                this.optionDividerView.setVisibility(View.GONE);
                this.rootView.findViewById(ViewIds.ixbevio_app_theme_option_shape_title).setVisibility(View.GONE);
                this.rootView.findViewById(ViewIds.ixbevio_app_theme_option_extra_container).setVisibility(View.GONE);
                this.rootView.findViewById(ViewIds.ixbevio_app_theme_divider_line_shape).setVisibility(View.GONE);
                this.rootView.findViewById(ViewIds.ixbevio_app_theme_divider_line_extra).setVisibility(View.GONE);
                this.rootView.findViewById(ViewIds.ixbevio_app_theme_option_theme_divider_line).setVisibility(View.VISIBLE);
                return;
            }
            return;
        }
        // From here the index lies in 0..defaultTheme, so shape options are shown and the theme
        // divider is hidden.
        this.rootView.findViewById(ViewIds.ixbevio_app_theme_option_shape_title).setVisibility(View.VISIBLE);
        this.rootView.findViewById(ViewIds.ixbevio_app_theme_option_theme_divider_line).setVisibility(View.GONE);
        // At exactly defaultTheme, the art switch is disabled and the extra options appear. The
        // extra divider is skipped when forceDefaultForeground is set, and the shape divider is
        // shown only for shape 0.
        if (this.selectedTheme == this.defaultTheme) {
            this.optionDividerView.setVisibility(!UxScreenUtil.isSystemColorFollowShielded(getContext()) ? View.VISIBLE : View.GONE);
            this.artSwitch.setEnabled(false);
            this.artSwitchContainer.setClickable(false);
            this.rootView.findViewById(ViewIds.ixbevio_app_theme_option_extra_container).setVisibility(View.VISIBLE);
            if (!this.forceDefaultForeground) {
                this.rootView.findViewById(ViewIds.ixbevio_app_theme_divider_line_extra).setVisibility(View.VISIBLE);
            }
            if (this.iconConfig.getIconShape() == 0) {
                this.rootView.findViewById(ViewIds.ixbevio_app_theme_divider_line_shape).setVisibility(View.VISIBLE);
                return;
            } else {
                this.rootView.findViewById(ViewIds.ixbevio_app_theme_divider_line_shape).setVisibility(View.GONE);
                return;
            }
        } else {
            this.optionDividerView.setVisibility(View.GONE);
            this.rootView.findViewById(ViewIds.ixbevio_app_theme_divider_line_shape).setVisibility(View.GONE);
            this.artSwitch.setEnabled(true);
            this.artSwitchContainer.setClickable(true);
            this.rootView.findViewById(ViewIds.ixbevio_app_theme_option_extra_container).setVisibility(View.GONE);
            this.rootView.findViewById(ViewIds.ixbevio_app_theme_divider_line_extra).setVisibility(View.GONE);
            return;
        }
    }

    /**
     * Adds or removes the wallpaper colour listener. It does nothing when there is no
     * WallpaperManager or no previewController.
     */
    public final void registerWallpaperListener(boolean z) {
        WallpaperManager instance = WallpaperManager.getInstance(getContext());
        if (instance != null && this.previewController != null) {
            if (z) {
                // The listener is created once and reused, so that later removal passes the same
                // object.
                if (this.colorsChangedListener == null) {
                    this.colorsChangedListener = new WallpaperManager.OnColorsChangedListener() {
                        @Override
                        public final void onColorsChanged(WallpaperColors wallpaperColors, int i) {
                            UxInteractView.this.onWallpaperColorsChanged(wallpaperColors, i);
                        }
                    };
                }
                // Callbacks are delivered on the main looper, so onWallpaperColorsChanged runs on
                // the UI thread.
                instance.addOnColorsChangedListener(this.colorsChangedListener, new Handler(Looper.getMainLooper()));
                return;
            }
            // Removal passes whatever listener is stored, which is null if registration never
            // happened.
            instance.removeOnColorsChangedListener(this.colorsChangedListener);
        }
    }

    /**
     * Re-registers on attach only when a listener was created earlier and the theme switch is on,
     * so the panel never registers for the first time here.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.colorsChangedListener != null && this.themeSwitch != null && this.themeSwitch.isChecked()) {
            registerWallpaperListener(true);
        }
    }

    /**
     * Unregisters before the superclass detach so callbacks stop once the view leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (this.colorsChangedListener != null) {
            registerWallpaperListener(false);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onMeasure(int i, int i2) {
        super.onMeasure(i, i2);
    }

    /**
     * Chooses default size progress and visible item count per device form. With system icons:
     * tablets get 50 and 6; other devices get 62, with 4 visible unless there is a fold display
     * that is neither a fold screen nor last folded, which gets 6. Without system icons the values
     * are 61 and 4.
     */
    public final void initForegroundSize() {
        if (this.useSystemIcons) {
            if (UxScreenUtil.isTablet()) {
                this.sizeDefaultProgress = 50;
                this.maxVisibleIcons = 6;
            } else if (!UxScreenUtil.hasFoldDisplay(getResources()) || UxScreenUtil.isFoldScreen() || UxScreenUtil.lastFolded) {
                this.sizeDefaultProgress = 62;
                this.maxVisibleIcons = 4;
            } else {
                this.sizeDefaultProgress = 62;
                this.maxVisibleIcons = 6;
            }
        } else {
            this.sizeDefaultProgress = 61;
            this.maxVisibleIcons = 4;
        }
        // The radius default moves to the top of the bar only when both the feature flag and the
        // device check pass.
        if (FeatureSupport.isEnabled() && DeviceCheck.isAvailable(getContext())) {
            this.radiusDefaultProgress = 100;
        }
    }

    @Override
    public void onConfigUpdated() {
        // The radius range runs from the preview margin dimension up to 75 px, the same limit the
        // 150 px preview masks clamp to.
        this.radiusMinPx = getResources().getDimensionPixelSize(DimenIds.ixbevio_app_theme_preview_margin);
        this.radiusMaxPx = 75;
        // Foreground size bounds are integer resources whose ids come from UxScreenUtil.
        this.foregroundMinSize = getResources().getInteger(UxScreenUtil.foregroundSizeStart);
        this.foregroundMaxSize = getResources().getInteger(UxScreenUtil.foregroundSizeEnd);
        // This relies on IxbeVioSizeProvider having been initialised in the constructor before this
        // call.
        this.iconSizeStart = IxbeVioSizeProvider.getInstance().getMinSize();
        this.iconSizeEnd = IxbeVioSizeProvider.getInstance().getMaxSize();
        Log.e("UxInteractView", "initSeekBarValues mIconSizeEnd:" + this.iconSizeEnd + " --- mIconSizeStart:" + this.iconSizeStart);
    }

    /**
     * Spreads theme items evenly across the list: gap = (listWidth - itemWidth * visible) /
     * (visible - 1), and half the gap goes on each side. The first and last items lose their outer
     * half, mirrored for right-to-left layouts. Example: width 1000, item 150 and 4 visible give
     * (1000 - 600) / 3 = 133, so 66 px per side.
     */
    public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
            int childAdapterPosition = recyclerView.getChildAdapterPosition(view);
            // The item width is the larger of the dimension resource and the child's own layout
            // width.
            int max = Math.max(UxInteractView.this.getResources().getDimensionPixelSize(DimenIds.ixbevio_app_theme_preview_item_width), view.getLayoutParams().width);
            int measuredWidth = recyclerView.getMeasuredWidth();
            // The full item count finds the last position, while the visible count, capped by
            // maxVisibleIcons, sizes the gap. The visible count must be at least 2, because it
            // minus one is an integer divisor.
            int min = Math.min(UxInteractView.this.themeIcons.size(), UxInteractView.this.themeTitles.size());
            int min2 = Math.min(min, UxInteractView.this.maxVisibleIcons);
            // A negative result, when items overflow the width, is clamped to 0.
            rect.right = rect.left = Math.max(0, ((measuredWidth - (max * min2)) / (min2 - 1)) / 2);
            if (COUIPickerMathUtils.isLayoutRtl(UxInteractView.this)) {
                if (childAdapterPosition == 0) {
                    rect.right = 0;
                } else if (childAdapterPosition == min - 1) {
                    rect.left = 0;
                }
            } else if (childAdapterPosition == 0) {
                rect.left = 0;
            } else if (childAdapterPosition == min - 1) {
                rect.right = 0;
            }
        }
    }
}
