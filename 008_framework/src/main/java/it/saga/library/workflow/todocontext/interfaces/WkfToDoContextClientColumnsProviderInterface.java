package it.saga.library.workflow.todocontext.interfaces;

public interface WkfToDoContextClientColumnsProviderInterface {
}
