package it.saga.library.activation;

import java.io.Serializable;

/**
 * The activation level of an application or a function. No key of the suite is held here, so every
 * level is off.
 */
public class AtnActivationLevelDescriptor implements Serializable {

    public static final int LEVEL_OFF = 0;

    private final String key;
    private final int level;

    public AtnActivationLevelDescriptor(String key, int level) {
        this.key = key;
        this.level = level;
    }

    public String getKey() {
        return key;
    }

    public int getLevel() {
        return level;
    }

    /**
     * Only level 0 is off. Any other value counts as on.
     */
    public boolean isOff() {
        return level == LEVEL_OFF;
    }
}
