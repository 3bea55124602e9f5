package it.saga.library.bonifiche;

public abstract class BonPanelParameters extends it.saga.library.baseForms.BsfWCNBasePanel {
}
