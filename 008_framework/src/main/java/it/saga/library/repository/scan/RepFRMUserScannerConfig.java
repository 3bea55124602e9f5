package it.saga.library.repository.scan;

public class RepFRMUserScannerConfig {
}
