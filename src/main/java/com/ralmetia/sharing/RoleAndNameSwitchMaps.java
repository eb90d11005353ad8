/*
 * Four ShareType tables and one ContactFieldType table, each indexed by its enum's ordinal and
 * giving a switch case number, with 0 for any constant not listed. The first two map PARTNER to 1
 * and BORROWER to 2, while the third and fourth map BORROWER to 1 and PARTNER to 2.
 */
package com.ralmetia.sharing;

public final class RoleAndNameSwitchMaps {
     public static final int[] $SwitchMap$com$ralmetia$share$flow$RecipientType = new int[ShareType.values().length];
     public static final int[] $SwitchMap$com$ralmetia$share$flow$RecipientType$;
     public static final int[] $SwitchMap$com$ralmetia$share$flow$RecipientType$$;
     public static final int[] $SwitchMap$com$ralmetia$share$flow$RecipientType$$$;
     public static final int[] $SwitchMap$com$ralmetia$share$flow$ContactField;

     static {
          ShareType partner = ShareType.PARTNER;
          $SwitchMap$com$ralmetia$share$flow$RecipientType[partner.ordinal()] = 1;
          ShareType borrower = ShareType.BORROWER;
          $SwitchMap$com$ralmetia$share$flow$RecipientType[borrower.ordinal()] = 2;
          // Each later array is allocated at the current ShareType count before its entries are
          // set.
          $SwitchMap$com$ralmetia$share$flow$RecipientType$ = new int[ShareType.values().length];
          $SwitchMap$com$ralmetia$share$flow$RecipientType$[partner.ordinal()] = 1;
          $SwitchMap$com$ralmetia$share$flow$RecipientType$[borrower.ordinal()] = 2;
          $SwitchMap$com$ralmetia$share$flow$RecipientType$$ = new int[ShareType.values().length];
          $SwitchMap$com$ralmetia$share$flow$RecipientType$$[borrower.ordinal()] = 1;
          $SwitchMap$com$ralmetia$share$flow$RecipientType$$[partner.ordinal()] = 2;
          $SwitchMap$com$ralmetia$share$flow$RecipientType$$$ = new int[ShareType.values().length];
          $SwitchMap$com$ralmetia$share$flow$RecipientType$$$[borrower.ordinal()] = 1;
          $SwitchMap$com$ralmetia$share$flow$RecipientType$$$[partner.ordinal()] = 2;
          // The contact-field table numbers NAME 1, PHONE 2 and EMAIL 3. Any other
          // ContactFieldType constant reads 0 until it is listed here.
          $SwitchMap$com$ralmetia$share$flow$ContactField = new int[ContactFieldType.values().length];
          $SwitchMap$com$ralmetia$share$flow$ContactField[ContactFieldType.NAME.ordinal()] = 1;
          $SwitchMap$com$ralmetia$share$flow$ContactField[ContactFieldType.PHONE.ordinal()] = 2;
          $SwitchMap$com$ralmetia$share$flow$ContactField[ContactFieldType.EMAIL.ordinal()] = 3;
     }
}
