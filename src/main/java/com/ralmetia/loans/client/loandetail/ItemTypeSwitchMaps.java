/*
 * Holds five lookup tables that turn ApiLoan enum ordinals into case numbers starting at 1, so a
 * switch can branch on them. Each array is sized to its enum's values().length and filled in the
 * static initialiser. Constants that are not listed keep 0, which matches no numbered case. Two of
 * the tables index ApiLoan.Field.Type with the same constant references but give them different
 * numbers.
 */
package com.ralmetia.loans.client.loandetail;

import com.ralmetia.loans.client.model.ApiLoan;

public final class ItemTypeSwitchMaps {
  public static final int[] $SwitchMap$com$ralmetia$loans$client$model$ApiLoan$ContentBlock$Type = new int[ApiLoan.ContentBlock.Type.values().length];
  public static final int[] $SwitchMap$com$ralmetia$loans$client$model$ApiLoan$Field$Type;
  public static final int[] $SwitchMap$com$ralmetia$loans$client$model$ApiLoan$ItemListItem$Type;
  public static final int[] $SwitchMap$com$ralmetia$loans$client$model$ApiLoan$Document$Type;
  // Second table over ApiLoan.Field.Type covering only the contact kinds, in a different case order.
  public static final int[] $SwitchMap$com$ralmetia$loans$client$model$ApiLoan$Field$Type$Contact;

  static {
    // Only three content block kinds get cases; any other ContentBlock.Type reads 0 and falls to a
    // switch's default.
    $SwitchMap$com$ralmetia$loans$client$model$ApiLoan$ContentBlock$Type[ApiLoan.ContentBlock.Type.HEADER.ordinal()] = 1;
    $SwitchMap$com$ralmetia$loans$client$model$ApiLoan$ContentBlock$Type[ApiLoan.ContentBlock.Type.TITLE.ordinal()] = 2;
    $SwitchMap$com$ralmetia$loans$client$model$ApiLoan$ContentBlock$Type[ApiLoan.ContentBlock.Type.HTML.ordinal()] = 3;
    // Field.Type table: ADDRESS 1, TEXT 2, EMAIL 3, PHONE 4, TIMESTAMP 5. For example, a PHONE
    // field looks up its ordinal here and gets 4.
    $SwitchMap$com$ralmetia$loans$client$model$ApiLoan$Field$Type = new int[ApiLoan.Field.Type.values().length];
    // address, email and phone are kept in locals so the second Field.Type table below can index
    // with the same constants.
    ApiLoan.Field.Type address = ApiLoan.Field.Type.ADDRESS;
    $SwitchMap$com$ralmetia$loans$client$model$ApiLoan$Field$Type[address.ordinal()] = 1;
    $SwitchMap$com$ralmetia$loans$client$model$ApiLoan$Field$Type[ApiLoan.Field.Type.TEXT.ordinal()] = 2;
    ApiLoan.Field.Type email = ApiLoan.Field.Type.EMAIL;
    $SwitchMap$com$ralmetia$loans$client$model$ApiLoan$Field$Type[email.ordinal()] = 3;
    ApiLoan.Field.Type phone = ApiLoan.Field.Type.PHONE;
    $SwitchMap$com$ralmetia$loans$client$model$ApiLoan$Field$Type[phone.ordinal()] = 4;
    $SwitchMap$com$ralmetia$loans$client$model$ApiLoan$Field$Type[ApiLoan.Field.Type.TIMESTAMP.ordinal()] = 5;
    // Six list item kinds get cases 1 to 6; an ItemListItem.Type constant added later reads 0
    // until a line is added here.
    $SwitchMap$com$ralmetia$loans$client$model$ApiLoan$ItemListItem$Type = new int[ApiLoan.ItemListItem.Type.values().length];
    $SwitchMap$com$ralmetia$loans$client$model$ApiLoan$ItemListItem$Type[ApiLoan.ItemListItem.Type.DISCLOSURE_ASSIGNMENT.ordinal()] = 1;
    $SwitchMap$com$ralmetia$loans$client$model$ApiLoan$ItemListItem$Type[ApiLoan.ItemListItem.Type.CUSTOM_FORM_REQUEST.ordinal()] = 2;
    $SwitchMap$com$ralmetia$loans$client$model$ApiLoan$ItemListItem$Type[ApiLoan.ItemListItem.Type.CONTINUE_LOAN_APP.ordinal()] = 3;
    $SwitchMap$com$ralmetia$loans$client$model$ApiLoan$ItemListItem$Type[ApiLoan.ItemListItem.Type.LOAN_DOC_FOLDER.ordinal()] = 4;
    $SwitchMap$com$ralmetia$loans$client$model$ApiLoan$ItemListItem$Type[ApiLoan.ItemListItem.Type.LOAN_DOC.ordinal()] = 5;
    $SwitchMap$com$ralmetia$loans$client$model$ApiLoan$ItemListItem$Type[ApiLoan.ItemListItem.Type.ADD_TASK.ordinal()] = 6;
    // Only EVIDENCE_OF_INSURANCE has a case, so a switch over Document.Type can tell only that
    // kind apart from the rest.
    $SwitchMap$com$ralmetia$loans$client$model$ApiLoan$Document$Type = new int[ApiLoan.Document.Type.values().length];
    $SwitchMap$com$ralmetia$loans$client$model$ApiLoan$Document$Type[ApiLoan.Document.Type.EVIDENCE_OF_INSURANCE.ordinal()] = 1;
    // Indexed like the first Field.Type table, yet EMAIL gives 3 there and 1 here, while TEXT and
    // TIMESTAMP read 0 in this table.
    $SwitchMap$com$ralmetia$loans$client$model$ApiLoan$Field$Type$Contact = new int[ApiLoan.Field.Type.values().length];
    $SwitchMap$com$ralmetia$loans$client$model$ApiLoan$Field$Type$Contact[email.ordinal()] = 1;
    $SwitchMap$com$ralmetia$loans$client$model$ApiLoan$Field$Type$Contact[phone.ordinal()] = 2;
    $SwitchMap$com$ralmetia$loans$client$model$ApiLoan$Field$Type$Contact[address.ordinal()] = 3;
  }
}
