package it.saga.library.commonDataTypes;

public class CdtInvokerUtils {
}
