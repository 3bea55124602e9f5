package it.saga.library.workflow.menuapplet;

public class WkfWCNMenuApplet {
}
