package it.saga.library.baseForms;

public class BsfPanel extends javax.swing.JPanel {
}
