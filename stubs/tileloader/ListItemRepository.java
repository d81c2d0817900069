package tileloader;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import app.ui.shape.ListItemController;

/**
 * Stand-in for the settings tile loader: the list items that this app offers to the settings lists.
 * The app names its item controllers in the meta-data "com.oplus.settings.list_items" (class names,
 * comma separated) of its application; each is built with its no-arg constructor.
 */
public final class ListItemRepository {
    private ListItemRepository() {
    }

    public static List<ListItemController> loadItems(Context context) {
        List<ListItemController> items = new ArrayList<>();
        try {
            Bundle meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            String names = meta == null ? null : meta.getString("com.oplus.settings.list_items");
            if (names == null) {
                return items;
            }
            for (String name : names.split(",")) {
                items.add((ListItemController) Class.forName(name.trim()).getDeclaredConstructor().newInstance());
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            android.util.Log.w("ListItemRepository", "loadItems: " + e);
        }
        return items;
    }
}
