/*
 * Hands a VoaBottomSheet its LoanOrderService by assigning it to the voaUtils field.
 */
package com.ralmetia.loans.client.dialogs;

import com.ralmetia.loans.client.util.LoanOrderService;

public final class ViewWiring {
  public static void setTarget(VoaBottomSheet voaBottomSheet, LoanOrderService voaUtils) {
    voaBottomSheet.voaUtils = voaUtils;
  }
}
