package it.saga.library.workflow.todolist;

public class WkfWCNToDoList {
}
