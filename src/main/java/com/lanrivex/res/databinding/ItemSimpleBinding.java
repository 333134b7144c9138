/*
 * Abstract binding that keeps final references to a divider View and two TextViews, a subtitle and
 * a title, set once through the protected constructor.
 */
package com.lanrivex.res.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ItemSimpleBinding extends ViewDataBinding {
  public final View divider;

  public final TextView subtitleText;

  public final TextView titleText;

  protected ItemSimpleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View divider, TextView subtitleText, TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.divider = divider;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
  }

}
