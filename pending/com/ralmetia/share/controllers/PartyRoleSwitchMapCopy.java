package com.ralmetia.share.controllers;

import com.ralmetia.model.types.PartyRole;

/**
 * Switch case indices for {@link PartyRole} ordinals.
 */
public final class PartyRoleSwitchMapCopy  {
    /**
     * Same layout as PartyRoleSwitchMap; unlisted roles stay 0 and so reach the default branch.
     */
    public static final int[] $SwitchMap$com$ralmetia$model$types$PartyRole = new int[PartyRole.values().length];

    static {
        // PARTNER is case 1 and BORROWER case 2, the same order as in PartyRoleSwitchMap.
        $SwitchMap$com$ralmetia$model$types$PartyRole[PartyRole.PARTNER.ordinal()] = 1;
        $SwitchMap$com$ralmetia$model$types$PartyRole[PartyRole.BORROWER.ordinal()] = 2;
    }
}
