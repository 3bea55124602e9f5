package it.saga.library.baseForms;

public class BsfWCNBasePanel extends javax.swing.JPanel {
}
