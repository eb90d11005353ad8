/*
 * Gives a CountyPickerDialog its CountyLimitRepository by assigning it to the countyDatabase
 * field, without a null check.
 */
package com.ralmetia.loans.client.dialogs;

import com.ralmetia.loans.client.util.CountyLimitRepository;

public final class ItemWiring {
  public static void setItem(
      CountyPickerDialog countyPickerDialog, CountyLimitRepository countyLimitRepository) {
    countyPickerDialog.countyDatabase = countyLimitRepository;
  }
}
