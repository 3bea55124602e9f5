package it.saga.library.authentication.contextclient;

public class AutArgsSizeLimit {
}
