/*
 * Loads a map of icon-pack drawables on a background thread, starting at the position passed to
 * execute, and hands it with the page number to an IconsLoadedCallback on the main thread. The
 * context is held weakly, so a collected context ends the load early with null. The fields are
 * shared between the background step and onPostExecute, which reads cachedIcons rather than its
 * argument. A cancelled task clears the map without calling back.
 */
package com.oplus.ixbevio.ui.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.ixbevio.IconPackFacade;

public class FetchIconListTask extends AsyncTask<Integer, Integer, Map> {
    public final WeakReference<Context> contextRef;
    public String packageName;
    public IconsLoadedCallback callback;
    public Map cachedIcons = new HashMap<>();
    public int currentPage;
    public ArrayList iconList;

    public FetchIconListTask(Context context, String packageName, IconsLoadedCallback callback,
            ArrayList iconList, int currentPage) {
        this.contextRef = new WeakReference<>(context);
        this.packageName = packageName;
        this.callback = callback;
        this.iconList = iconList;
        this.currentPage = currentPage;
    }

    @Override
    public Map doInBackground(Integer... params) {
        // An empty package name also skips loading, and cachedIcons then stays the empty map it
        // was built with.
        if (contextRef.get() == null || packageName.equals("")) {
            return null;
        }
        cachedIcons.clear();
        int startPos = params[0];
        this.cachedIcons = IconPackFacade.getIconPackDrawables(contextRef.get(),
                packageName, startPos, iconList);
        Log.d("FetchIconListTask", "doInBackground startPos: " + startPos
                + " packageName"  + packageName + " currentPage: " + currentPage);
        return cachedIcons;
    }

    @Override
    public void onPostExecute(final Map result) {
        super.onPostExecute(result);
        Log.d("FetchIconListTask", "FetchIconListTask onPostExecute mResult : "
                + cachedIcons.size());
        // The page number given at construction lets the receiver route the icons to the right
        // page.
        callback.onIconsLoaded(cachedIcons, currentPage);

    }

    @Override
    public void onCancelled(final Map result) {
        super.onCancelled(result);
        cachedIcons.clear();
        Log.e("FetchIconListTask", "FetchIconListTask onCancelled ： " + currentPage);
    }

    public interface IconsLoadedCallback {
        void onIconsLoaded(final Map iconCache, int pageNumber);
    }
}
