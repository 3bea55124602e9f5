package it.saga.library.workflow;

public class WkfUtils {
}
