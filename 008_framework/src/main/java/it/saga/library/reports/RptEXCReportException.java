package it.saga.library.reports;

import it.saga.library.messages.SagaException;

/** An error while building, filling or exporting a report. */
public class RptEXCReportException extends SagaException {

    public RptEXCReportException(SagaException cause) {
        super(cause);
    }

    public RptEXCReportException(Exception cause) {
        super(cause);
    }

    /**
     * The message travels as the cause, inside a plain Exception built from it.
     */
    public RptEXCReportException(String message) {
        super(new Exception(message));
    }
}
