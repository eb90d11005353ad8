/*
 * Builds two int arrays at class load that turn a PasscodeActivity.AuthState into a case number,
 * one array per switch over that type. Both are sized from AuthState.values(), and the second
 * array, filled last, numbers only five of the ten states the first one covers.
 */
package com.ralmetia.auth.controllers;

// Ordinal lookup tables used by switches over PasscodeActivity.AuthState.
public final class PasscodeSwitchMap {
  /**
   * Maps PasscodeActivity.AuthState ordinals to case numbers 1 to 10 for the first switch. A state
   * without an entry reads as 0 and falls to the default branch.
   */
  public static final int[] $SwitchMap$com$ralmetia$auth$controllers$PasscodeActivity$State =
      new int[PasscodeActivity.AuthState.values().length];
  /**
   * Second table: five states numbered 1 to 5 in their own sequence, so a state can carry a
   * different number here than in the first table; for example AUTHENTICATED is 8 in the first and
   * 3 in this one.
   */
  public static final int[] $SwitchMap$com$ralmetia$auth$controllers$PasscodeActivity$State$;

  static {
    $SwitchMap$com$ralmetia$auth$controllers$PasscodeActivity$State[PasscodeActivity.AuthState.AUTHENTICATION_REQUIRED.ordinal()] = 1;
    // The constants read into locals here and below are reused when filling the second table, so
    // both tables index the same enum values.
    PasscodeActivity.AuthState passcodeInvalid = PasscodeActivity.AuthState.PASSCODE_INVALID;
    $SwitchMap$com$ralmetia$auth$controllers$PasscodeActivity$State[passcodeInvalid.ordinal()] = 2;
    $SwitchMap$com$ralmetia$auth$controllers$PasscodeActivity$State[PasscodeActivity.AuthState.FINGERPRINT_INVALID.ordinal()] = 3;
    $SwitchMap$com$ralmetia$auth$controllers$PasscodeActivity$State[PasscodeActivity.AuthState.PASSCODE_RESET.ordinal()] = 4;
    $SwitchMap$com$ralmetia$auth$controllers$PasscodeActivity$State[PasscodeActivity.AuthState.PASSCODE_CONFIRM_INVALID.ordinal()] = 5;
    $SwitchMap$com$ralmetia$auth$controllers$PasscodeActivity$State[PasscodeActivity.AuthState.PASSCODE_CONFIRM.ordinal()] = 6;
    PasscodeActivity.AuthState newPasscodeCreated = PasscodeActivity.AuthState.NEW_PASSCODE_CREATED;
    $SwitchMap$com$ralmetia$auth$controllers$PasscodeActivity$State[newPasscodeCreated.ordinal()] = 7;
    PasscodeActivity.AuthState authenticated = PasscodeActivity.AuthState.AUTHENTICATED;
    $SwitchMap$com$ralmetia$auth$controllers$PasscodeActivity$State[authenticated.ordinal()] = 8;
    PasscodeActivity.AuthState lockedOut = PasscodeActivity.AuthState.LOCKED_OUT;
    $SwitchMap$com$ralmetia$auth$controllers$PasscodeActivity$State[lockedOut.ordinal()] = 9;
    PasscodeActivity.AuthState passcodeCorrupted = PasscodeActivity.AuthState.PASSCODE_CORRUPTED;
    $SwitchMap$com$ralmetia$auth$controllers$PasscodeActivity$State[passcodeCorrupted.ordinal()] = 10;
    // Created only after the first table is filled; states left out, such as
    // AUTHENTICATION_REQUIRED, stay 0 and match no case in the second switch.
    $SwitchMap$com$ralmetia$auth$controllers$PasscodeActivity$State$ = new int[PasscodeActivity.AuthState.values().length];
    $SwitchMap$com$ralmetia$auth$controllers$PasscodeActivity$State$[passcodeInvalid.ordinal()] = 1;
    $SwitchMap$com$ralmetia$auth$controllers$PasscodeActivity$State$[newPasscodeCreated.ordinal()] = 2;
    $SwitchMap$com$ralmetia$auth$controllers$PasscodeActivity$State$[authenticated.ordinal()] = 3;
    $SwitchMap$com$ralmetia$auth$controllers$PasscodeActivity$State$[lockedOut.ordinal()] = 4;
    $SwitchMap$com$ralmetia$auth$controllers$PasscodeActivity$State$[passcodeCorrupted.ordinal()] = 5;
  }
}
