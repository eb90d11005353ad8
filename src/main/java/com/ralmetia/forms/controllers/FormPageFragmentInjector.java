/*
 * Setters that each write one dependency into a different FormPageFragment field, so they may run
 * in any order and a second call replaces the first value. The ValidatorRegistry goes to
 * validationManager, the same field in which FormActivity and FormFragment receive it.
 */
package com.ralmetia.forms.controllers;

import com.ralmetia.auth.utils.SessionStorage;
import com.ralmetia.customstrings.CustomStringProvider;
import com.ralmetia.core.data.SettingsStore;
import com.ralmetia.loans.client.util.CountyLimitRepository;

/**
 * Field setters for FormPageFragment; method names can disagree with the types they carry.
 */
public final class FormPageFragmentInjector
{
    public static void injectCustomResources(FormPageFragment formPageFragment, CustomStringProvider customStringProvider) {
        formPageFragment.customResources = customStringProvider;
    }

    /**
     * The CountyLimitRepository is written to countyDatabase.
     */
    public static void injectCountyDatabase(FormPageFragment fpf, CountyLimitRepository countyLimitRepository) {
        fpf.countyDatabase = countyLimitRepository;
    }

    /**
     * Stores the SettingsStore in prefs.
     */
    public static void injectDataStore(FormPageFragment formPageFragment, SettingsStore settingsStore) {
        formPageFragment.prefs = settingsStore;
    }

    /**
     * Stores the SessionStorage in sessionStorage.
     */
    public static void injectSessionUtils(FormPageFragment formPageFragment, SessionStorage sessionStorage) {
        formPageFragment.sessionStorage = sessionStorage;
    }

    /**
     * Stores the ValidatorRegistry in validationManager.
     */
    public static void injectFormModel(FormPageFragment formPageFragment, ValidatorRegistry validatorRegistry) {
        formPageFragment.validationManager = validatorRegistry;
    }
}
