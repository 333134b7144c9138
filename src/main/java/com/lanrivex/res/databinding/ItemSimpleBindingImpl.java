/*
 * Concrete binding for a RelativeLayout item: mapBindings fills four slots, slot 0 becomes the
 * root and the others go to the superclass, then the constructor requests a rebind. The layout has
 * no variables or observed fields, so a rebind only resets the dirty flag.
 */
package com.lanrivex.res.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanrivex.res.ViewIds;

public class ItemSimpleBindingImpl extends ItemSimpleBinding  {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  // view id -> index in the bindings array
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // The map numbers title 1, divider 2, subtitle 3, while the superclass takes divider,
    // subtitle, title, hence the constructor reads bindings[2], [3], [1].
    sViewsWithIds.put(ViewIds.simpleTitleText, 1);
    sViewsWithIds.put(ViewIds.divider, 2);
    sViewsWithIds.put(ViewIds.simpleSubtitleText, 3);
  }
  private long mDirtyFlags = -1L;
  private final RelativeLayout rootLayout;

  public ItemSimpleBindingImpl(DataBindingComponent bindingComponent, View root) {
    // Four is the slot count: the root plus the three mapped views.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private ItemSimpleBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (View) bindings[2]
        , (TextView) bindings[3]
        , (TextView) bindings[1]
        );
    this.rootLayout = (RelativeLayout) bindings[0];
    this.rootLayout.setTag(null);
    // Same order as elsewhere: root setup, then setRootTag(root), then invalidateAll.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    // True from construction until executeBindings() first runs, and again after each
    // invalidateAll().
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  /**
   * Sets the flag under the lock and then calls requestRebind() outside it.
   */
  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 1;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // The layout declares no variables.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
