/*
 * Writes the ValidatorRegistry into the validationManager field of a FormFragment.
 */
package com.ralmetia.forms.controllers;

public final class FormFragmentInjector
{
    public static void injectFormModel(FormFragment formFragment, ValidatorRegistry validatorRegistry) {
        formFragment.validationManager = validatorRegistry;
    }
}
