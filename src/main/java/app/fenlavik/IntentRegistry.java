/*
 * Static registry of intent templates keyed by an integer type, along with shared lists and maps.
 * getIntent hands out copies, so callers can change the result without altering the stored
 * template.
 */
package app.fenlavik;

import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class IntentRegistry {
    public static final IntentRegistry INSTANCE = new IntentRegistry();
    public static final List windowList = new ArrayList();
    public static final List recentList = new ArrayList();
    public static final HashMap intentMap = new HashMap();
    public static final HashMap packageMap = new HashMap();
    public static final HashMap shortcutMap = new HashMap();

    public static final Intent getIntent(int type) {
        Intent intent;
        if (type != 1 && type != 2 && type != 10) {
            Intent template = (Intent)intentMap.get(type);
            // An unregistered type yields null; for example, getIntent(5) with no entry for 5
            // returns null.
            intent = template != null ? new Intent(template) : null;
        } else {
            // Types 1, 2 and 10 share the intent registered for 10
            intent = new Intent((Intent)intentMap.get(10));
        }

        return intent;
    }
}
