/*
 * One table indexed by ShareType ordinal and filled when the class loads. It gives PARTNER case 1,
 * BORROWER case 2 and any other constant 0.
 */
package com.ralmetia.share.controllers;

import com.ralmetia.sharing.ShareType;

/**
 * Switch case indices for {@link PartyRole} ordinals.
 */
public final class PartyRoleSwitchMap  {
    public static final int[] $SwitchMap$com$ralmetia$model$types$PartyRole = new int[ShareType.values().length];

    static {
        $SwitchMap$com$ralmetia$model$types$PartyRole[ShareType.PARTNER.ordinal()] = 1;
        $SwitchMap$com$ralmetia$model$types$PartyRole[ShareType.BORROWER.ordinal()] = 2;
    }
}
