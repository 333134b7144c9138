/*
 * Republishes the R.id values of the views in this module's four binding layouts as static fields,
 * grouped by layout, so they can be referenced through one class. Each field only copies the
 * matching R.id value, and the class holds no other state. Because the fields refer to R.id
 * directly, removing an id from its layout makes this class fail to compile instead of leaving a
 * stale value.
 */
package com.lanrivex.res;

/**
 * View ids the *BindingImpl classes of this module map, by layout.
 */
public final class ViewIds {
    // main_content (MainContentBinding)
    public static final int iconSeven = R.id.iconSeven;
    public static final int labelEight = R.id.labelEight;
    public static final int iconSix = R.id.iconSix;
    public static final int mainTitleText = R.id.mainTitleText;
    public static final int cardBottom = R.id.cardBottom;
    public static final int spaceFour = R.id.spaceFour;
    public static final int iconFour = R.id.iconFour;
    public static final int iconThree = R.id.iconThree;
    public static final int labelFive = R.id.labelFive;
    public static final int cardTop = R.id.cardTop;
    public static final int spaceOne = R.id.spaceOne;
    public static final int iconTwo = R.id.iconTwo;
    public static final int labelThree = R.id.labelThree;
    public static final int labelFour = R.id.labelFour;
    public static final int labelTwo = R.id.labelTwo;
    public static final int labelOne = R.id.labelOne;
    public static final int labelSeven = R.id.labelSeven;
    public static final int labelSix = R.id.labelSix;
    public static final int iconLeft = R.id.iconLeft;
    public static final int spaceThree = R.id.spaceThree;
    public static final int iconCenter = R.id.iconCenter;
    public static final int iconFive = R.id.iconFive;
    public static final int iconOne = R.id.iconOne;
    public static final int spaceTwo = R.id.spaceTwo;
    public static final int iconRight = R.id.iconRight;

    // item_check (ItemCheckBinding)
    public static final int checkBox = R.id.checkBox;
    public static final int checkSubtitleText = R.id.checkSubtitleText;
    public static final int checkTitleText = R.id.checkTitleText;

    // item_icon (ItemIconBinding)
    public static final int labelText = R.id.labelText;
    public static final int iconImage = R.id.iconImage;

    // item_simple (ItemSimpleBinding)
    public static final int simpleTitleText = R.id.simpleTitleText;
    public static final int divider = R.id.divider;
    public static final int simpleSubtitleText = R.id.simpleSubtitleText;

    /**
     * A private constructor keeps this holder of static fields from being instantiated.
     */
    private ViewIds() {
    }
}
