package it.saga.library.baseForms;

public class BsfDataBoundPanel extends BsfPanel {
}
