package it.saga.library.repository.datasource;

public class RepSearchDataSource {
}
