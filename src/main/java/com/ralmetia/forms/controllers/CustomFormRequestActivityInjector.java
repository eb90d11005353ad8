/*
 * Sets the RequestRepository on a CustomFormRequestActivity by writing it to
 * formRequestRepository, replacing any earlier value.
 */
package com.ralmetia.forms.controllers;

import com.ralmetia.customform.cache.RequestRepository;

public final class CustomFormRequestActivityInjector
{
    public static void injectFormRepository(CustomFormRequestActivity customFormRequestActivity, RequestRepository requestRepository) {
        customFormRequestActivity.formRequestRepository = requestRepository;
    }
}
