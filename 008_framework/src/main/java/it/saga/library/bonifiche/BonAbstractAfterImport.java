package it.saga.library.bonifiche;

public abstract class BonAbstractAfterImport {
}
