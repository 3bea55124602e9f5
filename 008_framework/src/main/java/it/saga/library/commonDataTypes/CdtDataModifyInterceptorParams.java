package it.saga.library.commonDataTypes;

public class CdtDataModifyInterceptorParams {
}
