/*
 * Abstract binding exposing 26 final views of one layout: ten ImageViews, nine TextViews, two
 * CardViews, four Spaces and the root ConstraintLayout. The protected constructor assigns each
 * field from its matching parameter, and the deprecated static inflate obtains the concrete
 * binding through the library's inflateInternal.
 */
package com.lanrivex.res.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.lanrivex.res.LayoutIds;

public abstract class MainContentBinding extends ViewDataBinding {
  public final ImageView iconCenter;

  public final ImageView iconFive;

  public final ImageView iconFour;

  public final ImageView iconLeft;

  public final ImageView iconOne;

  public final ImageView iconRight;

  public final ImageView iconSeven;

  public final ImageView iconSix;

  public final ImageView iconThree;

  public final ImageView iconTwo;

  public final TextView labelEight;

  public final TextView labelFive;

  public final TextView labelFour;

  public final TextView labelOne;

  public final TextView labelSeven;

  public final TextView labelSix;

  public final TextView labelThree;

  public final TextView labelTwo;

  public final CardView cardBottom;

  public final CardView cardTop;

  public final Space spaceFour;

  public final Space spaceOne;

  public final Space spaceThree;

  public final Space spaceTwo;

  /**
   * The root view of the layout; the concrete subclass clears its tag right after the superclass
   * constructor assigns it.
   */
  public final ConstraintLayout rootLayout;

  public final TextView titleText;

  /**
   * Arguments are positional and their order differs from the field declaration order, so a
   * subclass has to pass each view in this parameter order; for example rootLayout is the fifth
   * argument and titleText the last.
   */
  protected MainContentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView iconCenter, ImageView iconFive, ImageView iconFour, CardView cardBottom,
      ConstraintLayout rootLayout, TextView labelEight, ImageView iconLeft, ImageView iconOne,
      ImageView iconRight, ImageView iconSeven, ImageView iconSix, ImageView iconThree,
      TextView labelFive, Space spaceFour, Space spaceOne, Space spaceThree, Space spaceTwo,
      CardView cardTop, TextView labelFour, TextView labelOne, TextView labelSeven,
      TextView labelSix, ImageView iconTwo, TextView labelThree, TextView labelTwo,
      TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iconCenter = iconCenter;
    this.iconFive = iconFive;
    this.iconFour = iconFour;
    this.iconLeft = iconLeft;
    this.iconOne = iconOne;
    this.iconRight = iconRight;
    this.iconSeven = iconSeven;
    this.iconSix = iconSix;
    this.iconThree = iconThree;
    this.iconTwo = iconTwo;
    this.labelEight = labelEight;
    this.labelFive = labelFive;
    this.labelFour = labelFour;
    this.labelOne = labelOne;
    this.labelSeven = labelSeven;
    this.labelSix = labelSix;
    this.labelThree = labelThree;
    this.labelTwo = labelTwo;
    this.cardBottom = cardBottom;
    this.cardTop = cardTop;
    this.spaceFour = spaceFour;
    this.spaceOne = spaceOne;
    this.spaceThree = spaceThree;
    this.spaceTwo = spaceTwo;
    this.rootLayout = rootLayout;
    this.titleText = titleText;
  }

  /**
   * Inflates LayoutIds.scanningCodeLayout with no parent and attachToRoot false, using the given
   * object as the binding component, and returns the binding the library creates for that layout.
   */
  @Deprecated
  public static MainContentBinding inflate(LayoutInflater inflater,
      Object component) {
    return ViewDataBinding.<MainContentBinding>inflateInternal(inflater, LayoutIds.scanningCodeLayout, null, false, component);
  }

}
