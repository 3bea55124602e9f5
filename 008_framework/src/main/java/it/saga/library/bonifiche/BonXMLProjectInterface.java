package it.saga.library.bonifiche;

public interface BonXMLProjectInterface {
}
