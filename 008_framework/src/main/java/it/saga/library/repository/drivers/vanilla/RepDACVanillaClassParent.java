/*
 * Stores one derivation link between two vanilla classes as its own row, meaning idClass is a
 * idClassIsA. A class with several bases therefore needs one row per base. Saving and reading go
 * through the vanilla repository bean.
 */
package it.saga.library.repository.drivers.vanilla;

import it.saga.library.commonDataTypes.CdtBLGPkBaseClass;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.messages.SagaException;

/** A derivation of vanilla classes (table rep_vanilla_classi_parent): the class idClass is a idClassIsA. */
public class RepDACVanillaClassParent extends CdtDACPkBaseClass {

    private Long idClass;
    private Long idClassIsA;

    public RepDACVanillaClassParent() {
    }

    public RepDACVanillaClassParent(Long idClass, Long idClassIsA) {
        this.idClass = idClass;
        this.idClassIsA = idClassIsA;
    }

    @Override
    protected CdtBLGPkBaseClass getBlg() throws SagaException {
        // Looks up the vanilla repository bean through this object's initial context, as the other
        // vanilla entities do.
        return (CdtBLGPkBaseClass) CdtBeanBuilder.getBlg(RepBLGVanillaRepository.class, getInitialContext());
    }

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
}
