/*
 * Supplies a new ValidatorRegistry on each get() or createFormModel call, from one shared factory
 * instance.
 */
package com.ralmetia.forms.controllers;

public final class ValidatorRegistryFactory implements javax.inject.Provider
{
    public static ValidatorRegistryFactory getInstance() {
        return ValidatorRegistryFactory.InstanceHolder.INSTANCE;
    }
    
    public static ValidatorRegistry createFormModel() {
        return new ValidatorRegistry();
    }
    
    @Override
    public ValidatorRegistry get() {
        return createFormModel();
    }
    
    /**
     * The JVM initializes this holder only when getInstance first reads INSTANCE, and class
     * initialization runs once, so every caller gets the same factory.
     */
    private static final class InstanceHolder
    {
        private static final ValidatorRegistryFactory INSTANCE;
        
        static {
            INSTANCE = new ValidatorRegistryFactory();
        }
    }
}
