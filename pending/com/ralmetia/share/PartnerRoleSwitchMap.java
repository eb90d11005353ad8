package com.ralmetia.share;

import com.ralmetia.share.flow.RecipientType;

/**
 * Maps each RecipientType ordinal to a case number; constants not listed stay 0, which matches no
 * case label.
 */
public final class PartnerRoleSwitchMap {
     public static final int[] $SwitchMap$com$ralmetia$share$flow$RecipientType = new int[RecipientType.values().length];

     static {
          // PARTNER is case 1 and BORROWER case 2, so adding or reordering enum constants keeps
          // working because lookups go by ordinal.
          $SwitchMap$com$ralmetia$share$flow$RecipientType[RecipientType.PARTNER.ordinal()] = 1;
          $SwitchMap$com$ralmetia$share$flow$RecipientType[RecipientType.BORROWER.ordinal()] = 2;
     }
}
