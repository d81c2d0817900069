/*
 * Abstract base for a list entry: subclasses supply its keys, order, intent, title and view, and
 * toString builds debug text from the category key, order and item key, split over two lines by an
 * embedded newline.
 */
package app.ui.shape;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

public abstract class ListItemController {
    public abstract String getCategoryKey();

    public abstract int getOrder();

    public abstract String getItemKey();

    public abstract Intent getIntent();

    public abstract String getTitle(Context context);

    @Override
    public String toString() {
        return "Controller: categoryKey = " + getCategoryKey() + ", order = " + getOrder() + "\n, item key = " + getItemKey();
    }

    public abstract View createView(Context context, ViewGroup parent);
}
