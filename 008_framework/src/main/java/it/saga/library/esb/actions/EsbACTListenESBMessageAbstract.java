package it.saga.library.esb.actions;

public abstract class EsbACTListenESBMessageAbstract {
}
