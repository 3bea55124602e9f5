package it.saga.library.workflow.actions.datainputextended.controls;

public class WkfACTClientDataInputExtendedPanel {
}
