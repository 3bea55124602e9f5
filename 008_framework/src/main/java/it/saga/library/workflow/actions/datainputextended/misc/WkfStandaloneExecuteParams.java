package it.saga.library.workflow.actions.datainputextended.misc;

public class WkfStandaloneExecuteParams {
}
