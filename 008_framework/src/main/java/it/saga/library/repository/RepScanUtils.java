package it.saga.library.repository;

public class RepScanUtils {
}
