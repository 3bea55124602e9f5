package it.saga.library.callback.misc;

import java.io.Serializable;

/**
 * The group a callback message belongs to: messages of the same group are handled one after the
 * other.
 */
public class CbkAffinity implements Serializable {

    private final String groupName;

    public CbkAffinity(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupName() {
        return groupName;
    }

    /**
     * Equal when the group names are equal, two null names included; hashCode agrees and gives 0
     * for null.
     */
    public boolean equals(Object obj) {
        return obj instanceof CbkAffinity && java.util.Objects.equals(groupName, ((CbkAffinity) obj).groupName);
    }

    public int hashCode() {
        return groupName != null ? groupName.hashCode() : 0;
    }

    public String toString() {
        return groupName;
    }
}
