package it.saga.library.repository.drivers.docEr.webservices.identificazione;

public class AuthenticationServiceLocator {
}
