package it.saga.library.workflow.actions.datainputextended;

public class WkfACTDataInputExtended {
}
