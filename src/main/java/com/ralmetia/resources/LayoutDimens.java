/*
 * Groups integer dimension ids: three are fixed literals and three are read from
 * com.ralmetia.R.dimen, so only the last three change when those R entries change.
 */
package com.ralmetia.resources;

public final class LayoutDimens {
    public static final int BUTTON_HEIGHT = 2131165612;
    public static final int BUTTON_MARGIN = 2131165613;
    public static final int BUTTON_WIDTH = 2131165614;
    public static final int firstDimen = com.ralmetia.R.dimen.snui_button_display_drawable_padding;
    public static final int secondDimen = com.ralmetia.R.dimen.snui_button_primary_drawable_padding;
    public static final int thirdDimen = com.ralmetia.R.dimen.snui_button_icon_size;
}
