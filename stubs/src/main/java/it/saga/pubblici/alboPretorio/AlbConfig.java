// Stand-in for the public notice board application (it.saga.pubblici.alboPretorio); not part of this project.
package it.saga.pubblici.alboPretorio;

import it.saga.library.gestioneDocumentale.DocCFGParamsManager;
import it.saga.library.messages.SagaException;

/** Settings of the notice board ("alb" parameters). */
public class AlbConfig extends DocCFGParamsManager {
    private static AlbConfig config;

    private AlbConfig() {
        super("alb");
    }

    private static synchronized AlbConfig get() {
        if (config == null)
            config = new AlbConfig();
        return config;
    }

    /** Whether documents are published in separate areas (e.g. notice board and transparency section). */
    public static boolean isGestitaAreaPubblicazione() {
        try {
            return get().readBoolean("gestita_area_pubblicazione");
        } catch (RuntimeException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new IllegalStateException(ex.getMessage(), ex);
        }
    }

    /** How many days a publication lasts (15 unless set). */
    public static int getGiorniPubblicazione() throws SagaException {
        Integer g = get().readInteger("giorni_pubblicazione");
        return g != null ? g.intValue() : 15;
    }
}
