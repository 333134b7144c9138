/*
 * Concrete binding for a FrameLayout item: mapBindings fills three slots, the constructor hands
 * two to the superclass and keeps slot 0 as the root, then invalidateAll marks it dirty and
 * requests a rebind, which only clears the flag.
 */
package com.lanrivex.res.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanrivex.res.ViewIds;

public class ItemIconBindingImpl extends ItemIconBinding  {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  // view id -> index in the bindings array
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Slot numbers need not follow the superclass argument order: the label is slot 1 and the icon
    // slot 2, so the constructor passes bindings[2] first as iconImage.
    sViewsWithIds.put(ViewIds.labelText, 1);
    sViewsWithIds.put(ViewIds.iconImage, 2);
  }
  /**
   * Starts at -1 so the binding reports pending work until executeBindings() clears it.
   */
  private long mDirtyFlags = -1L;
  private final FrameLayout rootLayout;

  public ItemIconBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private ItemIconBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (ImageView) bindings[2]
        , (TextView) bindings[1]
        );
    this.rootLayout = (FrameLayout) bindings[0];
    this.rootLayout.setTag(null);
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
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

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
    // The local field count is 0, so no observable field is tracked and a field change never asks
    // for a rebind.
    return false;
  }
}
