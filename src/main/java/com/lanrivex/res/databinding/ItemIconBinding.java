/*
 * Abstract binding that keeps final references to an ImageView and a TextView of the inflated
 * layout, set once by the protected constructor.
 */
package com.lanrivex.res.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ItemIconBinding extends ViewDataBinding {
  public final ImageView iconImage;

  public final TextView labelText;

  protected ItemIconBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView iconImage, TextView labelText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iconImage = iconImage;
    this.labelText = labelText;
  }

}
