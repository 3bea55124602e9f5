package it.saga.library.repository;

public interface RepRepositoryConfigurationAdapter {
}
