package it.saga.library.repository.drivers.vanilla;

import java.io.Serializable;

/**
 * The derivations of the vanilla classes, flattened (read only): idClass is idClassIsA itself or
 * derives from it, directly or not.
 */
public class RepDACVanillaClassFlat implements Serializable {

    private Long idClass;
    private Long idClassIsA;

    public Long getIdClass() {
        return idClass;
    }

    public void setIdClass(Long idClass) {
        this.idClass = idClass;
    }

    public Long getIdClassIsA() {
        return idClassIsA;
    }

    public void setIdClassIsA(Long idClassIsA) {
        this.idClassIsA = idClassIsA;
    }

    /**
     * With no pkid of its own, the pair of ids is the identity, so equals and hashCode take both,
     * nulls included.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RepDACVanillaClassFlat)) return false;
        RepDACVanillaClassFlat f = (RepDACVanillaClassFlat) o;
        return java.util.Objects.equals(idClass, f.idClass) && java.util.Objects.equals(idClassIsA, f.idClassIsA);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(idClass, idClassIsA);
    }
}
