package it.saga.library.baseForms;

public class BsfFRMTreeAbstractFrame extends BsfFRMPkBaseInternalFrame {
}
