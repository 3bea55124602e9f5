package it.saga.library.reports.misc;

public enum RptVisibility {
}
