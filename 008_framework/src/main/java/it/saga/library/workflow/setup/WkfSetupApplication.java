package it.saga.library.workflow.setup;

public class WkfSetupApplication {
}
