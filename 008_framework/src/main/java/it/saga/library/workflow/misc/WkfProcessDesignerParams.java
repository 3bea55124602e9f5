package it.saga.library.workflow.misc;

public class WkfProcessDesignerParams {
}
