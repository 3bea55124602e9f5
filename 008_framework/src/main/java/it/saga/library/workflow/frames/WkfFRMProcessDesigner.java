package it.saga.library.workflow.frames;

public class WkfFRMProcessDesigner {
}
