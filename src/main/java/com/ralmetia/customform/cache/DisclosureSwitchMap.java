/*
 * Lookup table from RequestRepository.RequestType ordinals to case numbers: LOAN maps to 1,
 * CONTACT to 2, and any other constant keeps the default 0.
 */
package com.ralmetia.customform.cache;

public final class DisclosureSwitchMap {
  // Ordinal-to-case table used by switches over RequestRepository.OwnerType.
  public static final int[] $SwitchMap$com$ralmetia$customform$cache$RequestRepository$OwnerType = new int[RequestRepository.RequestType.values().length];

  static {
    $SwitchMap$com$ralmetia$customform$cache$RequestRepository$OwnerType[RequestRepository.RequestType.LOAN.ordinal()] = 1;
    $SwitchMap$com$ralmetia$customform$cache$RequestRepository$OwnerType[RequestRepository.RequestType.CONTACT.ordinal()] = 2;
  }
}
