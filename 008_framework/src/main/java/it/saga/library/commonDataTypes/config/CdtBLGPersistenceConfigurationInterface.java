package it.saga.library.commonDataTypes.config;

public interface CdtBLGPersistenceConfigurationInterface {
}
