package it.saga.library.reports;

import it.saga.library.messages.SagaException;

public class RptEXCReportException extends SagaException {
}
