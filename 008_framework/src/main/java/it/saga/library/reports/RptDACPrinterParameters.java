package it.saga.library.reports;

public class RptDACPrinterParameters {
}
