/*
 * Keeps four ordinal-indexed tables for ShareType, each sized by values().length and filled in the
 * static block when the class first loads. All four give BORROWER case 1 and PARTNER case 2, yet
 * they stay separate arrays, so writing to one leaves the others unchanged. Any other constant
 * reads 0.
 */
package com.ralmetia.share.controllers;

import com.ralmetia.sharing.ShareType;

/**
 * Switch case indices for {@link PartyRole} ordinals, one table per switch.
 */
public final class PartyRoleMultiSwitchMap {
    public static final int[] $SwitchMap$com$ralmetia$model$types$PartyRole = new int[ShareType.values().length];
    public static final int[] $SwitchMap$com$ralmetia$model$types$PartyRole$;
    public static final int[] $SwitchMap$com$ralmetia$model$types$PartyRole$$;
    public static final int[] $SwitchMap$com$ralmetia$model$types$PartyRole$$$;

    static {
        ShareType borrower = ShareType.BORROWER;
        $SwitchMap$com$ralmetia$model$types$PartyRole[borrower.ordinal()] = 1;
        ShareType partner = ShareType.PARTNER;
        $SwitchMap$com$ralmetia$model$types$PartyRole[partner.ordinal()] = 2;
        // Allocated only here, after the first table is filled, because the final field is
        // assigned exactly once in this block.
        $SwitchMap$com$ralmetia$model$types$PartyRole$ = new int[ShareType.values().length];
        $SwitchMap$com$ralmetia$model$types$PartyRole$[borrower.ordinal()] = 1;
        $SwitchMap$com$ralmetia$model$types$PartyRole$[partner.ordinal()] = 2;
        $SwitchMap$com$ralmetia$model$types$PartyRole$$ = new int[ShareType.values().length];
        $SwitchMap$com$ralmetia$model$types$PartyRole$$[borrower.ordinal()] = 1;
        $SwitchMap$com$ralmetia$model$types$PartyRole$$[partner.ordinal()] = 2;
        $SwitchMap$com$ralmetia$model$types$PartyRole$$$ = new int[ShareType.values().length];
        $SwitchMap$com$ralmetia$model$types$PartyRole$$$[borrower.ordinal()] = 1;
        $SwitchMap$com$ralmetia$model$types$PartyRole$$$[partner.ordinal()] = 2;
    }
}
