/*
 * Base for crop launchers in which each instance owns one Intent. Subclasses build a
 * RectLayerDrawable from two crop configurations and may override getTag and the start, stop and
 * destroy hooks, which are empty here. canResolve checks an intent against the application
 * context.
 */
package crop;

import android.content.Intent;

import com.oplus.lordenor.common.IntentUtils;
import com.oplus.lordenor.personal.PersonalApplication;
import com.oplus.lordenor.personal.bean.CropConfigEntity;
import com.oplus.lordenor.personal.RectLayerDrawable;

public abstract class CropLauncher {
    public final Intent intent;

    public abstract RectLayerDrawable buildRequest(CropConfigEntity cropConfigEntity, CropConfigEntity otherConfigEntity, boolean enabled);

    public String getTag() {
        return null;
    }

    public CropLauncher() {
        Intent intent = new Intent();
        this.intent = intent;
        // Every launcher's intent has extra_from_tag set to lordenor before any subclass
        // constructor body runs.
        intent.putExtra("extra_from_tag", "lordenor");
    }

    public final Intent getIntent() {
        return this.intent;
    }

    /**
     * Builds the result with Intent's copy constructor, so extras added to the copy leave this
     * launcher's intent unchanged.
     */
    public Intent copyIntent() {
        return new Intent(this.intent);
    }

    public boolean canResolve(Intent intent) {
        return IntentUtils.canResolveIntent(PersonalApplication.Companion.getAppContext(), intent);
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }
}
