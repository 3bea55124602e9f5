package it.saga.library.workflow.misc;

public class WkfGetInstancePhasesStatsParams {
}
