package it.saga.library.common.diagnostic;

public class CmnCounterQueryDescriptorServer {
}
