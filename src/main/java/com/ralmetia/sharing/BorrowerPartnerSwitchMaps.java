/*
 * Three lookup tables indexed by ShareType ordinal, each giving a switch case number. The first
 * two send BORROWER to 1 and PARTNER to 2, and the third reverses that, sending PARTNER to 1 and
 * BORROWER to 2. Unlisted constants read 0 in all three.
 */
package com.ralmetia.sharing;

public final class BorrowerPartnerSwitchMaps {
     public static final int[] $SwitchMap$com$ralmetia$share$flow$RecipientType = new int[ShareType.values().length];
     /**
      * This field and the next are left blank here and assigned once in the static block, as a
      * blank static final must be.
      */
     public static final int[] $SwitchMap$com$ralmetia$share$flow$RecipientType$;
     public static final int[] $SwitchMap$com$ralmetia$share$flow$RecipientType$$;

     static {
          ShareType borrower = ShareType.BORROWER;
          $SwitchMap$com$ralmetia$share$flow$RecipientType[borrower.ordinal()] = 1;
          ShareType partner = ShareType.PARTNER;
          $SwitchMap$com$ralmetia$share$flow$RecipientType[partner.ordinal()] = 2;
          $SwitchMap$com$ralmetia$share$flow$RecipientType$ = new int[ShareType.values().length];
          $SwitchMap$com$ralmetia$share$flow$RecipientType$[borrower.ordinal()] = 1;
          $SwitchMap$com$ralmetia$share$flow$RecipientType$[partner.ordinal()] = 2;
          $SwitchMap$com$ralmetia$share$flow$RecipientType$$ = new int[ShareType.values().length];
          $SwitchMap$com$ralmetia$share$flow$RecipientType$$[partner.ordinal()] = 1;
          $SwitchMap$com$ralmetia$share$flow$RecipientType$$[borrower.ordinal()] = 2;
     }
}
