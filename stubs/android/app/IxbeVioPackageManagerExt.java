// Stand-in for the system's icon package-manager extension (android.app.IxbeVioPackageManagerExt):
// the item's own icon, without the icon the user chose, as the package manager gives it (no
// chosen icon is applied here).
package android.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

public class IxbeVioPackageManagerExt {
    private final PackageManager pm;

    public IxbeVioPackageManagerExt(PackageManager pm, Context context) {
        this.pm = pm;
    }

    public Drawable loadItemIconWithoutEdit(PackageItemInfo itemInfo, ApplicationInfo appInfo, boolean withoutEdit) {
        return pm.loadItemIcon(itemInfo, appInfo);
    }
}
