package it.saga.library.commonDataTypes.exceptions;

import it.saga.library.messages.SagaException;

public class CdtEXCPersistenceException extends SagaException {
}
