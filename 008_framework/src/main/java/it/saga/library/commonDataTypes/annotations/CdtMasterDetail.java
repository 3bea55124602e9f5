package it.saga.library.commonDataTypes.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Master-detail markers: a detail names its master table and the column pointing at it.
 */
public @interface CdtMasterDetail {

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface isMaster {
    }

    /**
     * Resta a run time ed è ammessa solo sui tipi, quindi si legge per reflection dalla classe del
     * DAC.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface isDetail {
        /**
         * La tabella del master; idMaster è la colonna del detail che punta al master.
         */
        String table();

        String idMaster();
    }
}
