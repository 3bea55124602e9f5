package it.saga.library.commonDataTypes.config;

/**
 * Application descriptor listing the DAC classes it stores.
 */
public interface CdtBLGPersistenceConfigurationInterface {
    /**
     * Ogni elemento è una classe DAC che l'applicazione memorizza.
     */
    public Class[] getPersistentClasses();
}
