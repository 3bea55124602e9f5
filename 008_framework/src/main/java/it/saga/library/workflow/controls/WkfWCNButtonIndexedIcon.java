package it.saga.library.workflow.controls;

public class WkfWCNButtonIndexedIcon {
}
