package it.saga.library.authentication;

public class AutDACUserSessionJNDI {
}
