package it.saga.library.workflow;

public interface WkfBLGLocalHome {
}
