/*
 * Collects attribute arrays and index constants for styled views: small named int values, one
 * array built from another array's first element, one literal array, and the SNUIInput array with
 * its indexes.
 */
package com.ralmetia.resources;

/**
 * Styleable attribute arrays and the index constants into them.
 */
public final class StyleableAttrs {

    /**
     * unset and the auto constant below both hold 0, so code reading the value cannot tell them
     * apart.
     */
    public static final int unset = 0;

    public static final int auto = 0;

    // Int value: 1
    public static final int one = 0x01;

    // Int value: 2
    public static final int two = 0x02;

    // Int value: 3
    public static final int three = 0x03;

    // Int value: 4
    public static final int four = 0x04;

    // Int value: 5
    public static final int five = 0x05;

    // Int value: 6
    public static final int six = 0x06;

    /**
     * Built during class initialization from element 0 of R.styleable.SNUIAvatar; an empty
     * SNUIAvatar array would make initialization fail with ExceptionInInitializerError.
     */
    public static final int[] singleAttrs = {
            com.ralmetia.R.styleable.SNUIAvatar[0]
    };

    /**
     * Seven fixed literal entries; none of the index constants in this class point into this
     * array.
     */
    public static final int[] styleableAttrs = {
            16842901,
            16843296,
            16843692,
            2130968893,
            2130969014,
            2130969088,
            2130969563
    };

    /**
     * Holds the same array object as R.styleable.SNUIInput, not a copy, and the SNUIInput_* values
     * below are positions within it.
     */
    public static final int[] SNUIInput = com.ralmetia.R.styleable.SNUIInput;
    public static final int SNUIInput_hint = com.ralmetia.R.styleable.SNUIInput_hint;
    public static final int SNUIInput_text = com.ralmetia.R.styleable.SNUIInput_text;
    public static final int SNUIInput_label = com.ralmetia.R.styleable.SNUIInput_label;
    public static final int SNUIInput_typeface = com.ralmetia.R.styleable.SNUIInput_typeface;
    public static final int SNUIInput_textSize = com.ralmetia.R.styleable.SNUIInput_textSize;
    public static final int SNUIInput_inputType = com.ralmetia.R.styleable.SNUIInput_inputType;
    public static final int SNUIInput_editable = com.ralmetia.R.styleable.SNUIInput_editable;
}
