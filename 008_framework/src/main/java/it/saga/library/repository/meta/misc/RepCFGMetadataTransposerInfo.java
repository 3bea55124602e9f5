/*
 * Immutable description of one metadata transposer: the application prefix it belongs to, its name
 * and description, and the direction its aliases apply in, all fixed at construction and read back
 * through getters.
 */
package it.saga.library.repository.meta.misc;

import java.io.Serializable;

/** A set of metadata name aliases an application uses (transposer), in one direction. */
public class RepCFGMetadataTransposerInfo implements Serializable {

    private final String appPrefix;
    private final String name;
    private final String description;
    /**
     * The same enum that RepMetadataAlias.matches takes as its direction argument.
     */
    private final RepMetadataAlias.Direction direction;

    public RepCFGMetadataTransposerInfo(String appPrefix, String name, String description, RepMetadataAlias.Direction direction) {
        this.appPrefix = appPrefix;
        this.name = name;
        this.description = description;
        this.direction = direction;
    }

    public String getAppPrefix() {
        return appPrefix;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public RepMetadataAlias.Direction getDirection() {
        return direction;
    }
}
