package it.saga.library.repository.drivers.vanilla;

public class RepDACVanillaDocument {
}
