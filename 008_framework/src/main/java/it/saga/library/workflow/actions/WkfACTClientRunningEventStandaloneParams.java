package it.saga.library.workflow.actions;

public class WkfACTClientRunningEventStandaloneParams {
}
