/*
 * Builds lookup tables that turn ContactFieldType and ShareType constants into case numbers, one
 * table per use, each indexed by the constant's ordinal and sized by values().length. The static
 * initializer fills every table when the class first loads. The three ContactField tables give
 * NAME 1, EMAIL 2 and PHONE 3, and the ten PartyRole tables give BORROWER and PARTNER 1 and 2 in
 * one of two orders. Any constant left unassigned reads 0. The arrays are public and mutable, so a
 * write to one changes every lookup that reads it.
 */
package com.ralmetia.share.controllers;

import com.ralmetia.sharing.ContactFieldType;
import com.ralmetia.sharing.ShareType;

/**
 * Switch case indices for {@link ContactField} and {@link PartyRole} ordinals, one table per switch.
 */
public final class ContactFieldSwitchMap {
    /**
     * Created in the field initializer, unlike the others, which the static block assigns. Its
     * length follows ContactFieldType, so a new constant still gets a valid slot.
     */
    public static final int[] $SwitchMap$com$ralmetia$model$types$ContactField = new int[ContactFieldType.values().length];
    public static final int[] $SwitchMap$com$ralmetia$model$types$PartyRole;
    public static final int[] $SwitchMap$com$ralmetia$model$types$PartyRole$;
    public static final int[] $SwitchMap$com$ralmetia$model$types$PartyRole$$;
    public static final int[] $SwitchMap$com$ralmetia$model$types$PartyRole$$$;
    public static final int[] $SwitchMap$com$ralmetia$model$types$PartyRole$$$$;
    public static final int[] $SwitchMap$com$ralmetia$model$types$PartyRole$$$$$;
    public static final int[] $SwitchMap$com$ralmetia$model$types$ContactField$;
    public static final int[] $SwitchMap$com$ralmetia$model$types$ContactField$$;
    public static final int[] $SwitchMap$com$ralmetia$model$types$PartyRole$$$$$$;
    public static final int[] $SwitchMap$com$ralmetia$model$types$PartyRole$$$$$$$;
    public static final int[] $SwitchMap$com$ralmetia$model$types$PartyRole$$$$$$$$;
    public static final int[] $SwitchMap$com$ralmetia$model$types$PartyRole$$$$$$$$$;

    static {
        // Each constant is held in a local so later tables reuse the same reference; for example,
        // if NAME has ordinal 0, slot 0 becomes 1.
        ContactFieldType nameField = ContactFieldType.NAME;
        $SwitchMap$com$ralmetia$model$types$ContactField[nameField.ordinal()] = 1;
        ContactFieldType emailField = ContactFieldType.EMAIL;
        $SwitchMap$com$ralmetia$model$types$ContactField[emailField.ordinal()] = 2;
        ContactFieldType phoneField = ContactFieldType.PHONE;
        $SwitchMap$com$ralmetia$model$types$ContactField[phoneField.ordinal()] = 3;
        // Sized by ShareType rather than ContactFieldType, so every ShareType ordinal is a valid
        // index.
        $SwitchMap$com$ralmetia$model$types$PartyRole = new int[ShareType.values().length];
        ShareType borrower = ShareType.BORROWER;
        $SwitchMap$com$ralmetia$model$types$PartyRole[borrower.ordinal()] = 1;
        ShareType partner = ShareType.PARTNER;
        $SwitchMap$com$ralmetia$model$types$PartyRole[partner.ordinal()] = 2;
        // This table reverses the order above: PARTNER gets 1 and BORROWER 2, so the same constant
        // yields a different case number depending on which table a lookup reads.
        $SwitchMap$com$ralmetia$model$types$PartyRole$ = new int[ShareType.values().length];
        $SwitchMap$com$ralmetia$model$types$PartyRole$[partner.ordinal()] = 1;
        $SwitchMap$com$ralmetia$model$types$PartyRole$[borrower.ordinal()] = 2;
        $SwitchMap$com$ralmetia$model$types$PartyRole$$ = new int[ShareType.values().length];
        $SwitchMap$com$ralmetia$model$types$PartyRole$$[partner.ordinal()] = 1;
        $SwitchMap$com$ralmetia$model$types$PartyRole$$[borrower.ordinal()] = 2;
        // Back to BORROWER 1 and PARTNER 2; the tables alternate between the two orders.
        $SwitchMap$com$ralmetia$model$types$PartyRole$$$ = new int[ShareType.values().length];
        $SwitchMap$com$ralmetia$model$types$PartyRole$$$[borrower.ordinal()] = 1;
        $SwitchMap$com$ralmetia$model$types$PartyRole$$$[partner.ordinal()] = 2;
        $SwitchMap$com$ralmetia$model$types$PartyRole$$$$ = new int[ShareType.values().length];
        $SwitchMap$com$ralmetia$model$types$PartyRole$$$$[partner.ordinal()] = 1;
        $SwitchMap$com$ralmetia$model$types$PartyRole$$$$[borrower.ordinal()] = 2;
        $SwitchMap$com$ralmetia$model$types$PartyRole$$$$$ = new int[ShareType.values().length];
        $SwitchMap$com$ralmetia$model$types$PartyRole$$$$$[borrower.ordinal()] = 1;
        $SwitchMap$com$ralmetia$model$types$PartyRole$$$$$[partner.ordinal()] = 2;
        // Same NAME, EMAIL and PHONE numbering as the first ContactField table, but kept as a
        // separate array.
        $SwitchMap$com$ralmetia$model$types$ContactField$ = new int[ContactFieldType.values().length];
        $SwitchMap$com$ralmetia$model$types$ContactField$[nameField.ordinal()] = 1;
        $SwitchMap$com$ralmetia$model$types$ContactField$[emailField.ordinal()] = 2;
        $SwitchMap$com$ralmetia$model$types$ContactField$[phoneField.ordinal()] = 3;
        $SwitchMap$com$ralmetia$model$types$ContactField$$ = new int[ContactFieldType.values().length];
        $SwitchMap$com$ralmetia$model$types$ContactField$$[nameField.ordinal()] = 1;
        $SwitchMap$com$ralmetia$model$types$ContactField$$[emailField.ordinal()] = 2;
        $SwitchMap$com$ralmetia$model$types$ContactField$$[phoneField.ordinal()] = 3;
        // The last four tables follow: two with BORROWER first, then two with PARTNER first.
        $SwitchMap$com$ralmetia$model$types$PartyRole$$$$$$ = new int[ShareType.values().length];
        $SwitchMap$com$ralmetia$model$types$PartyRole$$$$$$[borrower.ordinal()] = 1;
        $SwitchMap$com$ralmetia$model$types$PartyRole$$$$$$[partner.ordinal()] = 2;
        $SwitchMap$com$ralmetia$model$types$PartyRole$$$$$$$ = new int[ShareType.values().length];
        $SwitchMap$com$ralmetia$model$types$PartyRole$$$$$$$[borrower.ordinal()] = 1;
        $SwitchMap$com$ralmetia$model$types$PartyRole$$$$$$$[partner.ordinal()] = 2;
        $SwitchMap$com$ralmetia$model$types$PartyRole$$$$$$$$ = new int[ShareType.values().length];
        $SwitchMap$com$ralmetia$model$types$PartyRole$$$$$$$$[partner.ordinal()] = 1;
        $SwitchMap$com$ralmetia$model$types$PartyRole$$$$$$$$[borrower.ordinal()] = 2;
        $SwitchMap$com$ralmetia$model$types$PartyRole$$$$$$$$$ = new int[ShareType.values().length];
        $SwitchMap$com$ralmetia$model$types$PartyRole$$$$$$$$$[partner.ordinal()] = 1;
        $SwitchMap$com$ralmetia$model$types$PartyRole$$$$$$$$$[borrower.ordinal()] = 2;
    }
}
