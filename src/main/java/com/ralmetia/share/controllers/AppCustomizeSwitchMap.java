/*
 * Holds two lookup tables that turn an ImageType constant into a small case number. Each table is
 * indexed by the constant's ordinal and sized to the number of ImageType constants. The static
 * block fills both when the class first loads, and any slot it never writes keeps Java's default
 * 0.
 */
package com.ralmetia.share.controllers;

/**
 * Switch case indices for {@link UnifiedShareFlowAppCustomizeFragment.ImageType} ordinals.
 */
public final class AppCustomizeSwitchMap  {
    public static final int[] $SwitchMap$com$ralmetia$share$controllers$UnifiedShareFlowAppCustomizeFragment$ImageType = new int[UnifiedShareFlowAppCustomizeFragment.ImageType.values().length];
    public static final int[] $SwitchMap$com$ralmetia$share$controllers$UnifiedShareFlowAppCustomizeFragment$ImageType$;

    static {
        UnifiedShareFlowAppCustomizeFragment.ImageType profile = UnifiedShareFlowAppCustomizeFragment.ImageType.PROFILE;
        $SwitchMap$com$ralmetia$share$controllers$UnifiedShareFlowAppCustomizeFragment$ImageType[profile.ordinal()] = 1;
        $SwitchMap$com$ralmetia$share$controllers$UnifiedShareFlowAppCustomizeFragment$ImageType[UnifiedShareFlowAppCustomizeFragment.ImageType.LOGO.ordinal()] = 2;
        // This second table maps only PROFILE, so LOGO and any other constant read 0 here.
        $SwitchMap$com$ralmetia$share$controllers$UnifiedShareFlowAppCustomizeFragment$ImageType$ = new int[UnifiedShareFlowAppCustomizeFragment.ImageType.values().length];
        $SwitchMap$com$ralmetia$share$controllers$UnifiedShareFlowAppCustomizeFragment$ImageType$[profile.ordinal()] = 1;
    }
}
