package com.ralmetia;

/**
 * Holds attribute id arrays as fixed numeric values; readers index into them by position, so
 * inserting or reordering entries shifts every later index.
 */
public final class AttributeIds {
  /** ListCard's attributes, in the order ListCard reads them: divider colour, divider height. */
  public static final int[] ListCard = R.styleable.ListCard;

  public static final int[] themeAttrs = {2130968863, 2130968867};

  public static final int[] styleableAttrs = {
    2130969403,
    2130969404,
    2130969405,
    2130969406,
    2130969407,
    2130969408,
    2130969431,
    2130969432,
    2130969433,
    2130969434,
    2130969435,
    2130969436,
    2130969437,
    2130969693
  };
}
