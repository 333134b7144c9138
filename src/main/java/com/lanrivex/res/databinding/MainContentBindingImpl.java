/*
 * Concrete binding for the 27-slot main content layout: the constructor gets the slots from
 * mapBindings, passes 26 of them positionally to the superclass, keeps slot 1 as an inner
 * ConstraintLayout, clears the tags on both layouts and requests a rebind. The layout declares no
 * variables and no observed fields, so executing bindings only resets the dirty flag.
 */
package com.lanrivex.res.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanrivex.res.ViewIds;

public class MainContentBindingImpl extends MainContentBinding  {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  // view id -> index in the bindings array
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Slots 2 to 26 come from this id map; slot 0 is the root, and slot 1, absent here, is read as
    // innerLayout, which gives the 27 passed to mapBindings.
    sViewsWithIds.put(ViewIds.iconSeven, 2);
    sViewsWithIds.put(ViewIds.labelEight, 3);
    sViewsWithIds.put(ViewIds.iconSix, 4);
    sViewsWithIds.put(ViewIds.mainTitleText, 5);
    sViewsWithIds.put(ViewIds.cardBottom, 6);
    sViewsWithIds.put(ViewIds.spaceFour, 7);
    sViewsWithIds.put(ViewIds.iconFour, 8);
    sViewsWithIds.put(ViewIds.iconThree, 9);
    sViewsWithIds.put(ViewIds.labelFive, 10);
    sViewsWithIds.put(ViewIds.cardTop, 11);
    sViewsWithIds.put(ViewIds.spaceOne, 12);
    sViewsWithIds.put(ViewIds.iconTwo, 13);
    sViewsWithIds.put(ViewIds.labelThree, 14);
    sViewsWithIds.put(ViewIds.labelFour, 15);
    sViewsWithIds.put(ViewIds.labelTwo, 16);
    sViewsWithIds.put(ViewIds.labelOne, 17);
    sViewsWithIds.put(ViewIds.labelSeven, 18);
    sViewsWithIds.put(ViewIds.labelSix, 19);
    sViewsWithIds.put(ViewIds.iconLeft, 20);
    sViewsWithIds.put(ViewIds.spaceThree, 21);
    sViewsWithIds.put(ViewIds.iconCenter, 22);
    sViewsWithIds.put(ViewIds.iconFive, 23);
    sViewsWithIds.put(ViewIds.iconOne, 24);
    sViewsWithIds.put(ViewIds.spaceTwo, 25);
    sViewsWithIds.put(ViewIds.iconRight, 26);
  }
  /**
   * Starts at -1 so the binding reports pending changes until executeBindings() first
   * clears it.
   */
  private long mDirtyFlags = -1L;
  private final ConstraintLayout innerLayout;

  public MainContentBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds));
  }
  private MainContentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Each argument's slot comes from sViewsWithIds, not from its position: iconCenter is slot 22
    // and goes first, rootLayout is slot 0 and goes fifth, and mainTitleText is slot 5 and goes
    // last as titleText.
    super(bindingComponent, root, 0
        , (ImageView) bindings[22]
        , (ImageView) bindings[23]
        , (ImageView) bindings[8]
        , (CardView) bindings[6]
        , (ConstraintLayout) bindings[0]
        , (TextView) bindings[3]
        , (ImageView) bindings[20]
        , (ImageView) bindings[24]
        , (ImageView) bindings[26]
        , (ImageView) bindings[2]
        , (ImageView) bindings[4]
        , (ImageView) bindings[9]
        , (TextView) bindings[10]
        , (Space) bindings[7]
        , (Space) bindings[12]
        , (Space) bindings[21]
        , (Space) bindings[25]
        , (CardView) bindings[11]
        , (TextView) bindings[15]
        , (TextView) bindings[17]
        , (TextView) bindings[18]
        , (TextView) bindings[19]
        , (ImageView) bindings[13]
        , (TextView) bindings[14]
        , (TextView) bindings[16]
        , (TextView) bindings[5]
        );
    // This uses the field the superclass constructor has just assigned from bindings[0], so it has
    // to follow the super call.
    this.rootLayout.setTag(null);
    // innerLayout is the only view kept privately here rather than exposed by the superclass.
    this.innerLayout = (ConstraintLayout) bindings[1];
    this.innerLayout.setTag(null);
    // setRootTag(root) must run after the fields are set and before invalidateAll, so that the
    // later requestRebind() call sees a fully built binding.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // There is nothing to bind, so this only records that no work is pending.
      mDirtyFlags = 0;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    // Reads the flag under the same lock that invalidateAll() and executeBindings() use to write
    // it.
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  /**
   * Sets a single flag bit and then calls requestRebind() outside the lock, so requestRebind()
   * never runs while this object's monitor is held.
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
