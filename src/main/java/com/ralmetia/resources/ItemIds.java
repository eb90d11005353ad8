/*
 * Holds integer id constants: three written as fixed literals and two taken from
 * com.ralmetia.R.font entries.
 */
package com.ralmetia.resources;

public final class ItemIds {
    public static final int ACTION_STOP_ALARM = 2131296264;
    public static final int ACTION_STOP_RINGTONE = 2131296265;
    public static final int MENU_ACTION_FILTER_CONTACTS = 2131296268;
    public static final int firstId = com.ralmetia.R.font.barlow_regular;
    public static final int secondId = com.ralmetia.R.font.barlow_semi_bold;
}
