package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;

/** Stand-in for the UI library's recycler view (placed in androidx's package): a RecyclerView with over-scroll and horizontal fling friction settings. */
public class COUIRecyclerView extends RecyclerView {
    private float horizontalFriction = ViewConfiguration.getScrollFriction();

    public COUIRecyclerView(Context context) {
        super(context);
    }

    public COUIRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** addOnScrollListener. */
    public void a(OnScrollListener listener) {
        addOnScrollListener(listener);
    }

    /** Whether the list shows the over-scroll effect at its ends. */
    public void setOverScrollEnable(boolean enable) {
        setOverScrollMode(enable ? View.OVER_SCROLL_ALWAYS : View.OVER_SCROLL_NEVER);
    }

    /** Friction of horizontal flings (the system's scroll friction by default); more friction, shorter flings. */
    public void setHorizontalFlingFriction(float friction) {
        horizontalFriction = friction;
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        int scaledX = (int) (velocityX * ViewConfiguration.getScrollFriction() / horizontalFriction);
        return super.fling(scaledX, velocityY);
    }
}
