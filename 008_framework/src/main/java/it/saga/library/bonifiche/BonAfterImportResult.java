package it.saga.library.bonifiche;

/**
 * Esito di un passo eseguito dopo un'importazione (null se il passo non ha nulla da riportare).
 */
public class BonAfterImportResult {
}
