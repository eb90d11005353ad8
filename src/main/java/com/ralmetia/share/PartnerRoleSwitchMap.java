/*
 * Lookup table indexed by ShareType ordinal: PARTNER gives case 1, BORROWER gives case 2, and any
 * other constant keeps the default 0.
 */
package com.ralmetia.share;

import com.ralmetia.sharing.ShareType;

public final class PartnerRoleSwitchMap {
     public static final int[] $SwitchMap$com$ralmetia$share$flow$RecipientType = new int[ShareType.values().length];

     static {
          $SwitchMap$com$ralmetia$share$flow$RecipientType[ShareType.PARTNER.ordinal()] = 1;
          $SwitchMap$com$ralmetia$share$flow$RecipientType[ShareType.BORROWER.ordinal()] = 2;
     }
}
