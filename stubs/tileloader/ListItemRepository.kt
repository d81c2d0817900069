package tileloader

import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import app.ui.shape.ListItemController

/**
 * Stand-in for the settings tile loader: the list items that this app offers to the settings lists.
 * The app names its item controllers in the meta-data "com.oplus.settings.list_items" (class names,
 * comma separated) of its application; each is built with its no-arg constructor.
 */
object ListItemRepository {
    fun loadItems(context: Context): List<ListItemController> {
        val meta = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData
        val names = meta?.getString("com.oplus.settings.list_items") ?: return emptyList()
        return names.split(",").mapNotNull {
            try {
                Class.forName(it.trim()).getDeclaredConstructor().newInstance() as ListItemController
            } catch (e: ReflectiveOperationException) {
                Log.w("ListItemRepository", "loadItems: $e")
                null
            }
        }
    }
}
