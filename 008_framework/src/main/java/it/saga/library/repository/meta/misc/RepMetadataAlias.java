package it.saga.library.repository.meta.misc;

import java.io.Serializable;

/**
 * Another name of a metadata attribute for a service (the app prefix of a transposer, e.g. "doc")
 * and a set of names (the transposer, e.g. "pitre_names"), in one direction.
 */
public class RepMetadataAlias implements Serializable {

    /** INPUT: names received from the service; OUTPUT: names sent to it. */
    public enum Direction {
        INPUT,
        OUTPUT
    }

    private final String service;
    private final String names;
    private final Direction direction;
    private final String alias;

    public RepMetadataAlias(String service, String names, Direction direction, String alias) {
        this.service = service;
        this.names = names;
        this.direction = direction;
        this.alias = alias;
    }

    public String getService() {
        return service;
    }

    public String getNames() {
        return names;
    }

    public Direction getDirection() {
        return direction;
    }

    public String getAlias() {
        return alias;
    }

    /** Whether this alias is the one of the service, names and direction (null direction: any). */
    public boolean matches(String service, String names, Direction direction) {
        // A null direction argument matches either direction; a null service or names matches only
        // a null field. For example, matches("doc", "pitre_names", null) is true for both the
        // INPUT and the OUTPUT alias of that pair.
        return eq(this.service, service) && eq(this.names, names) && (direction == null || direction == this.direction);
    }

    private static boolean eq(String a, String b) {
        // This is null-safe equality: two nulls are equal, and a null never equals a non-null
        // value.
        return a == null ? b == null : a.equals(b);
    }
}
