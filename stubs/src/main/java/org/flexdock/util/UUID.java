// Stand-in for the FlexDock docking framework's identifier class (org.flexdock.util.UUID), not served by any registry.
package org.flexdock.util;

import java.io.Serializable;

/** A random (version 4) universally unique identifier, written in the usual 36-character form. */
public final class UUID implements Serializable {
    private static final long serialVersionUID = 1L;

    private final java.util.UUID value;

    private UUID(java.util.UUID value) {
        this.value = value;
    }

    public static UUID randomUUID() {
        return new UUID(java.util.UUID.randomUUID());
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof UUID && value.equals(((UUID) obj).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return value.toString();
    }
}
