package it.saga.library.authentication.clustercache;

public class AutClusterCache {
}
