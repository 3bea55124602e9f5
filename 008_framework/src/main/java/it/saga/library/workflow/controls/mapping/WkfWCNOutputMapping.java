package it.saga.library.workflow.controls.mapping;

public class WkfWCNOutputMapping {
}
