package com.ralmetia.share.controllers;

import com.ralmetia.model.types.PartyRole;

/**
 * Switch case indices for {@link PartyRole} ordinals, one table per switch.
 */
public final class PartyRoleMultiSwitchMap {
    /**
     * One table per switch; in all four, BORROWER is case 1 and PARTNER case 2, and other roles
     * stay 0.
     */
    public static final int[] $SwitchMap$com$ralmetia$model$types$PartyRole = new int[PartyRole.values().length];
    public static final int[] $SwitchMap$com$ralmetia$model$types$PartyRole$;
    public static final int[] $SwitchMap$com$ralmetia$model$types$PartyRole$$;
    public static final int[] $SwitchMap$com$ralmetia$model$types$PartyRole$$$;

    static {
        // Locals reuse the same constants for every table, keeping the ordinals consistent.
        PartyRole borrower = PartyRole.BORROWER;
        $SwitchMap$com$ralmetia$model$types$PartyRole[borrower.ordinal()] = 1;
        PartyRole partner = PartyRole.PARTNER;
        $SwitchMap$com$ralmetia$model$types$PartyRole[partner.ordinal()] = 2;
        // The later tables are assigned in this block, so they are set once and only when the
        // class loads.
        $SwitchMap$com$ralmetia$model$types$PartyRole$ = new int[PartyRole.values().length];
        $SwitchMap$com$ralmetia$model$types$PartyRole$[borrower.ordinal()] = 1;
        $SwitchMap$com$ralmetia$model$types$PartyRole$[partner.ordinal()] = 2;
        $SwitchMap$com$ralmetia$model$types$PartyRole$$ = new int[PartyRole.values().length];
        $SwitchMap$com$ralmetia$model$types$PartyRole$$[borrower.ordinal()] = 1;
        $SwitchMap$com$ralmetia$model$types$PartyRole$$[partner.ordinal()] = 2;
        $SwitchMap$com$ralmetia$model$types$PartyRole$$$ = new int[PartyRole.values().length];
        $SwitchMap$com$ralmetia$model$types$PartyRole$$$[borrower.ordinal()] = 1;
        $SwitchMap$com$ralmetia$model$types$PartyRole$$$[partner.ordinal()] = 2;
    }
}
