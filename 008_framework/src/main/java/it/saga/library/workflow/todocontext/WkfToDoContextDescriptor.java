package it.saga.library.workflow.todocontext;

public class WkfToDoContextDescriptor {
}
