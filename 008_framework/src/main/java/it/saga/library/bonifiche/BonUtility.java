package it.saga.library.bonifiche;

public class BonUtility {
}
