package it.saga.library.repository.misc;

public class RepScanParams {
}
