/*
 * Preference screen that gives BasePreferenceActivity a new CaltaTorFragment on each
 * createFragment call and the layout id held in blurresources.BlurResIds.settingsRes.
 */
package com.oplus.lordenor.blurSettings;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import caltator.CaltaTorFragment;

import com.oplus.lordenor.common.DisplayUtils;
import com.oplus.lordenor.language.ui.BasePreferenceActivity;

/**
 * Material blur settings activity
 */
public final class CaltaTorSettingsActivity extends BasePreferenceActivity {

    @Override
    public CaltaTorFragment createFragment() {
        return new CaltaTorFragment();
    }

    @Override
    public int getLayoutResId() {
        return blurresources.BlurResIds.settingsRes;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Portrait is forced only when DisplayUtils reports neither open folding mode nor a
        // tablet, and the request is made before super.onCreate runs.
        if (!DisplayUtils.INSTANCE.isFoldingModeOpen(this) && !DisplayUtils.INSTANCE.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
    }
}
