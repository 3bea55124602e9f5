package it.saga.library.workflow.smc.interfaces;

public interface WkfSMCMobileInterface {
}
