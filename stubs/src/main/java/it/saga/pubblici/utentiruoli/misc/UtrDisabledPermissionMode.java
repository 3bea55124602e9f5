// Stand-in for the users and roles application (it.saga.pubblici.utentiruoli); not part of this project.
package it.saga.pubblici.utentiruoli.misc;

/** What a lookup answers when the permission asked for is not defined: an error, or null. */
public enum UtrDisabledPermissionMode {
    THROW_EXCEPTION, RETURN_NULL
}
