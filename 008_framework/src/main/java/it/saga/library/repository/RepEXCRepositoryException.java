package it.saga.library.repository;

import it.saga.library.messages.SagaException;

public class RepEXCRepositoryException extends SagaException {
}
