/*
 * Concrete binding for a LinearLayout item: the constructor asks mapBindings for four slots, casts
 * them into the superclass fields, then marks itself dirty so a rebind is requested. With no
 * variables and no observed fields, a rebind only clears the dirty flag.
 */
package com.lanrivex.res.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanrivex.res.ViewIds;

public class ItemCheckBindingImpl extends ItemCheckBinding  {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  // view id -> index in the bindings array
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Slots 1 to 3 go to the check box, subtitle and title, matching the superclass argument
    // order; slot 0 is read as the root layout.
    sViewsWithIds.put(ViewIds.checkBox, 1);
    sViewsWithIds.put(ViewIds.checkSubtitleText, 2);
    sViewsWithIds.put(ViewIds.checkTitleText, 3);
  }
  /**
   * -1 means dirty from creation, so hasPendingBindings() is true until executeBindings() first
   * runs.
   */
  private long mDirtyFlags = -1L;
  private final LinearLayout rootLayout;

  public ItemCheckBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private ItemCheckBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (CheckBox) bindings[1]
        , (TextView) bindings[2]
        , (TextView) bindings[3]
        );
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // There is nothing to bind, so running bindings only clears the dirty state.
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

  /**
   * The flag is set inside the lock; requestRebind() is called outside it.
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
