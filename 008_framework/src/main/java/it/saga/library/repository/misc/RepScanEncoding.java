package it.saga.library.repository.misc;

public enum RepScanEncoding {
}
