/*
 * Supplies a personalization list entry that opens the vector setting screen of com.oplus.lordenor
 * and shows the current font weight on a seek bar. getTitle reads its label from that package's
 * resources, and getIntent targets its action explicitly. createView derives a density unit, sizes
 * the seek bar from it, and places the value that readFontWeightProgress derives from the
 * font_variation_settings system value.
 */
package com.oplus.lordenor.personal.vallerel;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import app.ui.shape.DisplayUtils;
import app.ui.shape.ListItemController;

import com.oplus.lordenor.personal.PersonalIdIds;
import com.oplus.lordenor.personal.PersonalLayoutIds;

public class UxVectorDrawableController extends ListItemController {
    private static final String ACTION_VECTOR_SETTING = "com.oplus.lordenor.vector.ACTION_VECTOR_SETTING";
    private static final String ITEM_KEY = "page_vector";
    private static final String TAG = "UxVectorController";

    @Override
    public String getItemKey() {
        return ITEM_KEY;
    }

    @Override
    public int getOrder() {
        return 309;
    }

    @Override
    public String getTitle(Context context) {
        if (context == null) {
            return null;
        }
        try {
            // The title comes from the com.oplus.lordenor package's own resources. A missing
            // package or string gives null and is logged, not thrown.
            Context brandContext = context.createPackageContext("com.oplus.lordenor", 0);
            if (brandContext == null) {
                return null;
            }
            int identifier = brandContext.getResources().getIdentifier("vector_icon_setting_icon_width", "string", "com.oplus.lordenor");
            if (identifier <= 0) {
                return null;
            }
            return brandContext.getResources().getString(identifier);
        } catch (PackageManager.NameNotFoundException  e) {
            Log.e(TAG, "get item title error: " + e.toString());
            return null;
        } catch (Resources.NotFoundException  e2) {
            Log.e(TAG, "get item title error: " + e2.toString());
            return null;
        }
    }

    @Override
    public Intent getIntent() {
        // Setting the package makes the intent explicit, so only com.oplus.lordenor can receive
        // ACTION_VECTOR_SETTING.
        Intent intent = new Intent(ACTION_VECTOR_SETTING);
        intent.setPackage("com.oplus.lordenor");
        return intent;
    }

    @Override
    public String getCategoryKey() {
        return "com.oplus.settings.category.ia.personalization";
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        // The unit is the stable density divided by 480: a 480 dpi device gives 1.0 and a 640 dpi
        // device about 1.333. This unit scales both the seek bar range and the progress.
        float screenDensity = (((float) DisplayMetrics.DENSITY_DEVICE_STABLE) * 1.0f) / ((float) 480);
        int progress = readFontWeightProgress(context, screenDensity);
        // With a non-null parent, inflate attaches the layout and returns the parent itself, so
        // mRoot is then the parent.
        View mRoot = LayoutInflater.from(context).inflate(PersonalLayoutIds.vectorSettingLayout, parent);
        if (mRoot != null) {
            SeekBar mSeekBar = mRoot.findViewById(PersonalIdIds.vectorSeekBar);
            if (mSeekBar != null) {
                // At a unit of 1.0 the range is 1 to 12. At 1.333 it is 1 to 16, because min
                // rounds one unit and max truncates twelve units.
                mSeekBar.setMax((int) (screenDensity * 12.0f));
                mSeekBar.setMin((int) (screenDensity + 0.5f));
                mSeekBar.setProgress(progress);
                // Returning true for every event consumes it before the seek bar sees it, so the
                // bar cannot be dragged and only shows the stored value.
                mSeekBar.setOnTouchListener((v, event) -> consumeTouch(v, event));
            }
            DisplayUtils.initImageLayoutParams(mRoot, context, getOrder());
        }
        return mRoot;
    }

    public static boolean consumeTouch(View v, MotionEvent event) {
        return true;
    }

    // Maps the stored font variation setting to a seek bar progress value.
    public final int readFontWeightProgress(Context context, float weightUnit) {
        // A missing setting reads as 550, whose bit 24 and bits 16 to 23 are all clear. The
        // default therefore ends at eight units, which is 8 at a unit of 1.0.
        int fontWeight = Settings.System.getInt(context.getContentResolver(), "font_variation_settings", 550);
        int oldWeight = (16711680 & fontWeight) >> 16;
        // When bit 24 is clear, bits 16 to 23 are returned unscaled, and only a zero there falls
        // back to eight units rounded.
        if (((fontWeight >> 24) & 1) == 0) {
            return oldWeight != 0 ? oldWeight : (int) (weightUnit * 8.0f + 0.5f);
        }
        // When bit 24 is set, the low 12 bits count steps of 50 from 200. For example, 400 gives 5
        // and becomes five units, 100 gives -1 and takes the one-unit minimum, and 900 gives 15
        // and is capped at twelve units.
        int progress = (((fontWeight & 0xfff) - 200) / 50) + 1;
        if (progress < 1) {
            return (int) (weightUnit + 0.5f);
        }
        if (progress <= 12) {
            return (int) (((float) progress) * weightUnit);
        }
        return (int) (weightUnit * 12.0f);
    }
}
