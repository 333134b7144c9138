/*
 * Maps this module's four data-binding layouts to their generated binding classes. A layout
 * resource id is first translated through INTERNAL_LAYOUT_ID_LOOKUP to a small local constant. The
 * root view's tag is then checked against the expected "layout/<name>_0" string before the binding
 * is created. getLayoutId works in the other direction, from tag to resource id, through
 * InnerLayoutIdLookup. collectDependencies adds the base adapters mapper alongside this one.
 */
package com.lanrivex.res;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanrivex.res.databinding.ItemCheckBindingImpl;
import com.lanrivex.res.databinding.ItemIconBindingImpl;
import com.lanrivex.res.databinding.ItemSimpleBindingImpl;
import com.lanrivex.res.databinding.MainContentBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Mapper of this module, as the Android build generates it: each of the four binding layouts to
 * its *BindingImpl, checked against the root tag "layout/<name>_0".
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ITEMCHECK = 1;

  private static final int LAYOUT_ITEMICON = 2;

  private static final int LAYOUT_ITEMSIMPLE = 3;

  private static final int LAYOUT_MAINCONTENT = 4;

  /**
   * SparseIntArray.get returns 0 for a key that is absent, which is why the local constants start
   * at 1: a 0 means "not one of this module's layouts".
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(4);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_check, LAYOUT_ITEMCHECK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_icon, LAYOUT_ITEMICON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_simple, LAYOUT_ITEMSIMPLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.main_content, LAYOUT_MAINCONTENT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // For example, a layout id from another module looks up as 0, skips this block, and the method
    // returns null.
    if (localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // Without a tag the layout cannot be confirmed, so this is treated as an error rather than a
      // null result.
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch (localizedLayoutId) {
        case LAYOUT_ITEMCHECK: {
          // A tag that does not match means the view was inflated from a different layout, so it
          // is rejected instead of being bound to the wrong class.
          if ("layout/item_check_0".equals(tag)) {
            return new ItemCheckBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_check is invalid. Received: " + tag);
        }
        case LAYOUT_ITEMICON: {
          if ("layout/item_icon_0".equals(tag)) {
            return new ItemIconBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_icon is invalid. Received: " + tag);
        }
        case LAYOUT_ITEMSIMPLE: {
          if ("layout/item_simple_0".equals(tag)) {
            return new ItemSimpleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_simple is invalid. Received: " + tag);
        }
        case LAYOUT_MAINCONTENT: {
          if ("layout/main_content_0".equals(tag)) {
            return new MainContentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for main_content is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // None of the layouts has a <merge> root, so none binds several root views.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Null and unknown tags both give 0, the same "not this module's" value that getDataBinder
    // treats as a miss.
    if (tag == null) {
      return 0;
    }
    // Because the map sits in a nested class, the JVM builds it only the first time a tag is
    // resolved.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // BR._all is the only id this module has.
    return localId == 0 ? "_all" : null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Listing the base adapters mapper lets it be queried together with this module's own mapper.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(4);

    static {
      sKeys.put("layout/item_check_0", R.layout.item_check);
      sKeys.put("layout/item_icon_0", R.layout.item_icon);
      sKeys.put("layout/item_simple_0", R.layout.item_simple);
      sKeys.put("layout/main_content_0", R.layout.main_content);
    }
  }
}
