package it.saga.library.repository.drivers.docEr;

public class RepDocErImages {
}
