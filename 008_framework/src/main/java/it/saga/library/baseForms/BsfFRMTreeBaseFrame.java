package it.saga.library.baseForms;

public class BsfFRMTreeBaseFrame extends BsfFRMPkBaseInternalFrame {
}
