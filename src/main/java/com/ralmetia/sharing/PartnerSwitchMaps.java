/*
 * Three lookup tables, each indexed by ShareType ordinal, in which only PARTNER gets a case
 * number, 1. Every other constant reads 0.
 */
package com.ralmetia.sharing;

public final class PartnerSwitchMaps {
     public static final int[] $SwitchMap$com$ralmetia$share$flow$RecipientType = new int[ShareType.values().length];
     public static final int[] $SwitchMap$com$ralmetia$share$flow$RecipientType$;
     public static final int[] $SwitchMap$com$ralmetia$share$flow$RecipientType$$;

     static {
          ShareType partner = ShareType.PARTNER;
          $SwitchMap$com$ralmetia$share$flow$RecipientType[partner.ordinal()] = 1;
          // The second and third arrays are blank finals created here, each sized to the current
          // ShareType count.
          $SwitchMap$com$ralmetia$share$flow$RecipientType$ = new int[ShareType.values().length];
          $SwitchMap$com$ralmetia$share$flow$RecipientType$[partner.ordinal()] = 1;
          $SwitchMap$com$ralmetia$share$flow$RecipientType$$ = new int[ShareType.values().length];
          $SwitchMap$com$ralmetia$share$flow$RecipientType$$[partner.ordinal()] = 1;
     }
}
