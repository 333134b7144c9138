/*
 * Abstract binding that keeps final references to one CheckBox and two TextViews, each set once by
 * the protected constructor from views a subclass passes in.
 */
package com.lanrivex.res.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ItemCheckBinding extends ViewDataBinding {
  public final CheckBox checkBox;

  public final TextView subtitleText;

  public final TextView titleText;

  protected ItemCheckBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CheckBox checkBox, TextView subtitleText, TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkBox = checkBox;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
  }

}
