/*
 * Writes the RequestRepository and the AppLogger into the requestRepository and appLogger fields
 * of a FormService, one per method, in either order.
 */
package com.ralmetia.forms.controllers;

import com.ralmetia.nav.AppLogger;
import com.ralmetia.customform.cache.RequestRepository;

public final class FormServiceInjector
{
    public static void injectFormRepository(FormService formService, RequestRepository requestRepository) {
        formService.requestRepository = requestRepository;
    }

    public static void injectAppLogger(FormService formService, AppLogger appLogger) {
        formService.appLogger = appLogger;
    }
}
