/*
 * Maps app components to icons from a third-party icon pack, keeping one loaded IconCache for one
 * pack name at a time. loadIconPack replaces that cache when a different pack name arrives, and
 * getThemedDrawable, getIconFromPack and getIconForActivity each call it before looking a
 * component up. The class also reads and writes the pack name held in the OPLUS extra
 * configuration, and it lists installed packs through reflection. It pages a pack's icons 28 at a
 * time for display and caches app drawables by package and resource id in ThirdThemeCache.
 */
package app.ixbevio;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.OplusPackageManager;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.OplusBaseConfiguration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import com.oplus.uxicon.helper.IconConfig;
import com.oplus.wrapper.content.pm.ComponentInfo;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IconPackLoader {
    /**
     * Null before the first successful load and after a pack name change until the next load. It
     * is assigned before load() runs, so a load that throws can leave that cache here.
     */
    public IconCache currentPack;
    public String currentPackName = "";
    /**
     * Starts true, so the first loadIconPack call loads even when the requested name equals the
     * initial empty name.
     */
    public boolean reloadNeeded = true;
    public static volatile IconPackLoader instance;
    public static IconPackLoader getInstance() {
        if (instance == null) {
            synchronized (IconPackLoader.class) {
                if (instance == null) {
                    instance = new IconPackLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Writes the pack name into the configuration object in place and returns that same object
     * whether or not the write succeeded; a failure is only logged.
     */
    public Configuration setIconPackName(Configuration configuration, String str) {
        try {
            OplusBaseConfiguration oplusBaseConfiguration = OplusBaseConfiguration.of(configuration);
            oplusBaseConfiguration.mOplusExtraConfiguration.mIconPackName = str;
        } catch (Exception e) {
            Log.e("IxbeVioPackLoader", e.getMessage(), e);
            return configuration;
        }
        return configuration;
    }

    // Reloads the icon pack only when another pack is requested or none is loaded yet
    public final void loadIconPack(String packageName, PackageManager pm) {

        // Without a package manager nothing is loaded and the current pack stays as it was.
        if (null == pm) {
            return;
        }
        try {
            // A new name drops the old cache at once, so a failed reload leaves no pack from the
            // previous name behind.
            if (!this.currentPackName.equals(packageName)){
                this.currentPackName= packageName;
                this.reloadNeeded = true;
                this.currentPack = null;
            }
            // Runs on every call, even when the pack is already loaded.
            ThemeCacheUtils.refresh();
            if (this.reloadNeeded || this.currentPack == null) {
                Resources res = pm.getResourcesForApplication(packageName);
                this.currentPack = new IconCache(packageName, res);
                this.currentPack.load();
                // Cleared only after load() returns; if anything above throws, the flag stays set
                // and the next call tries again.
                this.reloadNeeded = false;
            }
        } catch (Exception e) {
            Log.e("IxbeVioPackLoader", "generateIconPackDrawable:" + e.getMessage());
        }
    }

    /**
     * Returns the pack's icon for cn, or fallback itself when no pack could be loaded.
     */
    public Drawable getThemedDrawable(String packageName, Context context, Drawable fallback, Resources res, ComponentName cn) {
        loadIconPack(packageName, context.getPackageManager());
        if (currentPack != null) {
            return currentPack.getIconOrDefault(cn, fallback);
        } else {
            return fallback;
        }
    }

    public PackageManager getPackageManagerOf(LauncherActivityInfo info) {
        try {
            // Reads the private mPm field of the LauncherActivityInfo by reflection; any
            // reflection failure is logged and gives null.
            Field field = info.getClass().getDeclaredField("mPm");
            field.setAccessible(true);
            return (PackageManager) field.get(info);
        } catch (Exception e) {
            Log.e("IxbeVioPackLoader", "get app package manager error: " + e);
            return null;
        }
    }

    public Map getIconPackDrawables(Context context, String str, int i, ArrayList arrayList) {
        // Only a null pack name gives null; a missing package or resource is logged and gives an
        // empty map.
        if (str == null) {
            return null;
        }
        Map hashMap = new HashMap();
        PackageManager packageManager = context.getPackageManager();
        try {
            Resources resourcesForApplication = packageManager.getResourcesForApplication(str);

            ArrayList iconPackList = arrayList;
            // Without a list from the caller, the pack's full item list is loaded again through
            // IconPackFacade.
            if (arrayList == null) {
                iconPackList = IconPackFacade.loadIconPackItems(
                        context, str);
            }

            List subList = new ArrayList();
            Log.e("IxbeVioPackLoader", "getIconPackAllIcons setData startPosition = " + i  + " cache: " + iconPackList.size());

            // One page holds 28 icons from the start position, at most 240 icons are used
            int maxItem = 240;
            if (maxItem > iconPackList.size()) {
                maxItem = iconPackList.size();
            }
            // With 100 items and i = 56 the page is items 56 to 83, 28 of them. With i = 84 it is
            // subList(84, 100), 16 items. With i >= maxItem the page is empty.
            if (i + 28 <= maxItem) {
                subList = iconPackList.subList(i, i + 28);
            } else if (i < maxItem) {
                subList = iconPackList.subList(i, maxItem);
            }

            if (subList.size() > 0) {
                for (IconCache.IconItem iconItem : (List<IconCache.IconItem>) subList) {
                    int id = iconItem.resourceId;
                    // A negative resourceId is resolved through the item's name as a drawable of
                    // the pack. getIdentifier returns 0 when no such drawable exists, and the
                    // check below skips that item.
                    if (id < 0) {
                        id = resourcesForApplication.getIdentifier(iconItem.name, "drawable", str);
                    }
                    if (id > 0) {
                        // Keys are the IconItem objects themselves, so callers look drawables up
                        // with the items of the page they asked for.
                        hashMap.put(iconItem, resourcesForApplication.getDrawable(id, null));
                    }
                }
            }
            Log.d("IxbeVioPackLoader", "getAllIconPackDrawable --- " + str + " size: " + hashMap.size() + " useList: " + subList.size());
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("IxbeVioPackLoader", "PackageManager NameNotFoundException --- " + e + " name: " + str);
        } catch (Resources.NotFoundException e) {
            Log.e("IxbeVioPackLoader", "Resources NameNotFoundException --- " + e);
        }
        return hashMap;
    }


    /**
     * Builds a separate IconCache and leaves currentPack untouched; a null context or an unknown
     * package gives null.
     */
    public ArrayList loadIconPackItems(Context context, String packageName) {
        if (context == null) {
            return null;
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            Resources resourcesForApplication = packageManager.getResourcesForApplication(packageName);
            IconCache iconPack = new IconCache(packageName, resourcesForApplication);
            iconPack.load();
            return iconPack.getItems();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }


    public ArrayList getIconPackList(Context context) {
        if (context == null) {
            return null;
        }
        ArrayList arrayList = new ArrayList();
        try {
            // This instance is the receiver of the reflected getIconPackList call; any failure is
            // logged and returns an empty list.
            OplusPackageManager oplusPackageManager = new OplusPackageManager(context);
            Class clazz = Class.forName("android.content.pm.OplusPackageManager");
            Method declaredMethod = clazz.getDeclaredMethod("getIconPackList", new Class[0]);
            declaredMethod.setAccessible(true);
            return (ArrayList) declaredMethod.invoke(oplusPackageManager, new Object[0]);
        } catch (Exception e) {
            Log.e("ThemeIconPackFragment", e.getMessage(), e);
            return arrayList;
        }
    }

    /**
     * Reads the pack name from the configuration's OPLUS extra part, and returns an empty string
     * when that fails.
     */
    public String getIconPackName(Configuration configuration) {
        try {
            OplusBaseConfiguration oplusBaseConfiguration = OplusBaseConfiguration.of(configuration);
            return oplusBaseConfiguration.mOplusExtraConfiguration.mIconPackName;
        } catch (Exception e) {
            Log.e("IxbeVioPackLoader", e.getMessage(), e);
            return "";
        }

    }

    /**
     * Builds a new IxbeVioPackageManagerExt on every call. Returns null when z is false or
     * reflection fails.
     */
    public Drawable getIconWithoutEdit(PackageItemInfo packageItemInfo, ApplicationInfo applicationInfo, boolean z, Context context) {
        if (z) {
            try {
                Class clazz = Class.forName("android.app.IxbeVioPackageManagerExt");
                Constructor constructor = clazz.getConstructor(new Class[]{PackageManager.class, Context.class});
                Method declaredMethod = clazz.getDeclaredMethod("loadItemIconWithoutEdit", new Class[]{PackageItemInfo.class, ApplicationInfo.class, boolean.class});
                declaredMethod.setAccessible(true);
                // The flag passed on is always true, since this branch runs only when z is true.
                return (Drawable) declaredMethod.invoke(constructor.newInstance(new Object[]{context.getPackageManager(), context}), new Object[]{packageItemInfo, applicationInfo, Boolean.valueOf(true)});
            } catch (Exception e) {
                Log.e("IxbeVioPackLoader", "getIconWithoutEdit occur error: " + e);
            }
        }
        return null;
    }

    /**
     * Looks up a cached constant state for this package and resource id. A hit returns a new
     * drawable made from it; a miss loads from pm and stores the state. A null drawable is not
     * cached, so the next call asks pm again.
     */
    public Drawable getDrawableCached(PackageManager pm, String packageName, int resourceId, ApplicationInfo appInfo){
        Drawable.ConstantState state = ThirdThemeCache.getState(packageName, resourceId);
        if(null == state) {
            Drawable drawable = pm.getDrawable(packageName, resourceId, appInfo);
            if (null == drawable) {
                return null;
            }
            ThirdThemeCache.putState(packageName, resourceId, drawable.getConstantState());
            return drawable;
        }

        return state.newDrawable();
    }

    /**
     * Returns the pack's own icon for componentName, or null when no pack is loaded or the pack
     * has none for it.
     */
    public Drawable getIconFromPack(String packageName, Context context, ComponentName componentName) {
        loadIconPack(packageName, context.getPackageManager());
        if (currentPack != null) {
            Drawable icon = currentPack.getIconDrawable(componentName);
            if(icon != null){
                return icon;
            }
        }
        return null;
    }

    /**
     * Lookup order: the pack's own icon for the component, then the pack's mapping over the app's
     * icon, then a default icon when the activity has its own icon resource. Every result gets the
     * user badge, and a null result falls back to loadSimpleIxbeVio.
     */
    public Drawable getIconForActivity(String packageName, IconConfig config, Context context, LauncherActivityInfo info){
        // Any missing input ends here with null, and the fallback at the end of the method is not
        // reached.
        if (TextUtils.isEmpty(packageName) || null == context || null == info || null == config) {
            return null;
        }
        PackageManager pm = context.getPackageManager();
        ActivityInfo activityInfo = null;
        PackageManager appManager = getPackageManagerOf(info);
        ApplicationInfo appInfo = info.getApplicationInfo();
        try {
            activityInfo = pm.getActivityInfo(info.getComponentName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("IxbeVioPackLoader", "get activity info error: " + e);
        }
        // Both the activity info and the package manager read by reflection are needed; without
        // either, the result is null with no fallback.
        if (activityInfo == null || null == appManager) {
            return null;
        }
        Drawable drawable = null;
        try {
            String basePackage = activityInfo.applicationInfo.packageName;
            loadIconPack(packageName, pm);
            // If the pack failed to load, currentPack is null here. The exception is caught below,
            // drawable stays null, and the method ends in loadSimpleIxbeVio.
            drawable = currentPack.getIconDrawable(new ComponentInfo(activityInfo).getComponentName());
            if (drawable != null) {
                drawable = IconFacade.wrapIcon(config, drawable, context);
            } else {
                // The pack has no icon of its own for the component, so the activity's icon is
                // loaded through the drawable cache and then offered to the pack for mapping.
                drawable = getInstance().getDrawableCached(appManager,
                            basePackage, activityInfo.getIconResource(), appInfo);
                Drawable mapedIcon = currentPack.getIconOrDefault(new ComponentInfo(activityInfo).getComponentName(), drawable);
                // Identity check: any result other than the very drawable passed as the default
                // counts as a mapping from the pack.
                if (mapedIcon != drawable) {
                    drawable = IconFacade.wrapIcon(config, mapedIcon, context);
                } else if (activityInfo.getIconResource() != activityInfo.applicationInfo.icon) {
                    if(PackageThemeUtils.isPackageExcluded(basePackage, context)){
                        drawable = IconFacade.getIconResult(config, drawable, context, false);
                    }else{
                        drawable = IconFacade.getIconResult(config, drawable, context, true);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("IxbeVioPackLoader", e.getMessage(), e);
        }
        if (drawable != null) {
            return appManager.getUserBadgedIcon(drawable, info.getUser());
        }
        return IxbeVioLoaderUtil.getInstance().loadSimpleIxbeVio(config, context, info);
    }
}
