package it.saga.library.workflow;

public interface WkfBLGLocal {
}
