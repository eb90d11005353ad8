/*
 * Writes the ValidatorRegistry into the validationManager field of a FormActivity.
 */
package com.ralmetia.forms.controllers;

public final class FormActivityInjector
{
    public static void injectFormModel(FormActivity formActivity, ValidatorRegistry validatorRegistry) {
        formActivity.validationManager = validatorRegistry;
    }
}
