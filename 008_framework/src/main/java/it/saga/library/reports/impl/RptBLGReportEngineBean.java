package it.saga.library.reports.impl;

public class RptBLGReportEngineBean {
}
