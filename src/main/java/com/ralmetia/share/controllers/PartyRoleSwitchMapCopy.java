/*
 * Same mapping as PartyRoleSwitchMap, in its own array: one ShareType-ordinal table, filled when
 * the class loads, with PARTNER 1, BORROWER 2 and every other constant 0.
 */
package com.ralmetia.share.controllers;

import com.ralmetia.sharing.ShareType;

/**
 * Switch case indices for {@link PartyRole} ordinals.
 */
public final class PartyRoleSwitchMapCopy  {
    public static final int[] $SwitchMap$com$ralmetia$model$types$PartyRole = new int[ShareType.values().length];

    static {
        $SwitchMap$com$ralmetia$model$types$PartyRole[ShareType.PARTNER.ordinal()] = 1;
        $SwitchMap$com$ralmetia$model$types$PartyRole[ShareType.BORROWER.ordinal()] = 2;
    }
}
