package it.saga.library.workflow.esb;

public class WkfESBMessage {
}
