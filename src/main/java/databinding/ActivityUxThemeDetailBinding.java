// Generated-form view binding for layout activity_ux_theme_detail.xml
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.oplus.lordenor.R;

/**
 * Holds the RelativeLayout root of activity_ux_theme_detail and its toolbar, title, list and apply
 * button, each looked up once by bind.
 */
public final class ActivityUxThemeDetailBinding implements ViewBinding {
  @NonNull
  private final android.widget.RelativeLayout rootView;

  @NonNull
  public final androidx.appcompat.widget.Toolbar toolbar;

  @NonNull
  public final android.widget.TextView titleText;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView recyclerView;

  @NonNull
  public final android.widget.Button applyButton;

  private ActivityUxThemeDetailBinding(@NonNull android.widget.RelativeLayout rootView, @NonNull androidx.appcompat.widget.Toolbar toolbar, @NonNull android.widget.TextView titleText, @NonNull androidx.recyclerview.widget.RecyclerView recyclerView, @NonNull android.widget.Button applyButton) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.titleText = titleText;
    this.recyclerView = recyclerView;
    this.applyButton = applyButton;
  }

  @Override
  @NonNull
  public android.widget.RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUxThemeDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUxThemeDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false even when attaching, so bind receives the layout's own
    // root rather than the parent. The parent still supplies the layout params, and addView below
    // does the attaching.
    View root = inflater.inflate(R.layout.activity_ux_theme_detail, parent, false);
    // When attachToParent is true, parent must not be null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUxThemeDetailBinding bind(@NonNull View rootView) {
    // id is set before each lookup. When a lookup fails, the labelled block is left with id naming
    // that view, which the error message below reports.
    int id;
    missingId: {
      id = R.id.toolbar;
      androidx.appcompat.widget.Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.titleText;
      android.widget.TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      androidx.recyclerview.widget.RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.applyButton;
      android.widget.Button applyButton = rootView.findViewById(id);
      if (applyButton == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout; any other root type throws
      // ClassCastException.
      return new ActivityUxThemeDetailBinding((android.widget.RelativeLayout) rootView, toolbar, titleText, recyclerView, applyButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Reports only the first missing view in lookup order: toolbar, title, list, then button.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
