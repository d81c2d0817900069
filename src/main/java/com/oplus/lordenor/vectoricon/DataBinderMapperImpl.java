/*
 * Maps this module's three data-binding layouts to their binding classes. layoutIdMap turns a
 * layout resource id into a local key from 1 to 3. getDataBinder then checks the root view's tag
 * against that layout's expected tag before constructing the binding. getLayoutId goes the other
 * way, from tag to resource id, and collectDependencies points to the base adapters mapper.
 */
package com.oplus.lordenor.vectoricon;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import binding.VectorIconBottomSettingBinding;
import binding.VectorIconPreviewBinding;
import databinding.ActivityVectorIconBinding;

import res.LayoutIds;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Capacity 3 matches the three entries added in the static block, and keys 1 to 3 are the switch
   * cases in getDataBinder.
   */
  public static final SparseIntArray layoutIdMap = new SparseIntArray(3);

  static {
    layoutIdMap.put(LayoutIds.activity_vector_icon, 1);
    layoutIdMap.put(LayoutIds.vector_icon_bottom_setting_layout, 2);
    layoutIdMap.put(LayoutIds.vector_icon_preview_layout, 3);
  }

  @Override
  public List collectDependencies() {
    ArrayList result = new ArrayList(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for an unknown layout id, which skips the branch and returns
    // null.
    int localizedLayoutId = layoutIdMap.get(layoutId);
    if(localizedLayoutId > 0) {
      Object tag = view.getTag();
      // A root view without a tag throws instead of returning null, because the tag is what
      // confirms which layout the view came from.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          // Only the exact _0 tag is accepted; any other tag for a known layout throws
          // IllegalArgumentException naming the tag received.
          if("layout/activity_vector_icon_0".equals(tag)) {
            return new ActivityVectorIconBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_vector_icon is invalid. Received: " + tag);
        }
        case  2: {
          if("layout/vector_icon_bottom_setting_layout_0".equals(tag)) {
            return new VectorIconBottomSettingBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for vector_icon_bottom_setting_layout is invalid. Received: " + tag);
        }
        case  3: {
          if("layout/vector_icon_preview_layout_0".equals(tag)) {
            return new VectorIconPreviewBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for vector_icon_preview_layout is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIdMap.get(layoutId);
    if(localizedLayoutId > 0) {
      // For a known layout only the first view's tag is checked, and a missing tag throws.
      // Otherwise every path, including a tagged view of a known layout, ends in null, since no
      // binding is built from a view array.
      Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Reverses the tag checks in getDataBinder. Calling equals on the literal tolerates a null
    // tag, so null and unknown tags both give 0.
    if ("layout/activity_vector_icon_0".equals(tag)) {
      return LayoutIds.activity_vector_icon;
    } else if ("layout/vector_icon_bottom_setting_layout_0".equals(tag)) {
      return LayoutIds.vector_icon_bottom_setting_layout;
    } else if ("layout/vector_icon_preview_layout_0".equals(tag)) {
      return LayoutIds.vector_icon_preview_layout;
    }
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // The layouts declare no variables, so only the base id 0 ("_all") has a name.
    return localId == 0 ? "_all" : null;
  }
}
