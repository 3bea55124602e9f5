package it.saga.library.commonDataTypes;

public interface CdtDACView4StaticIdInterface {
}
