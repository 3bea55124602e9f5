package it.saga.library.esb.smc;

public class EsbSMCUtils {
}
