package it.saga.library.reports;

public interface RptReportsConfigurationInterface {
}
