// Stand-in for the finance application (it.saga.pubblici.finanziaria.fatturaElettronica); not part of this project.
package it.saga.pubblici.finanziaria.fatturaElettronica;

import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.messages.SagaException;

/** Client facade of the electronic invoices (fattura elettronica) part of the finance application. */
public class FelService {
    public static FelBLG getFelBLG() throws SagaException {
        return (FelBLG) CdtBeanBuilder.getBlg(FelBLG.class);
    }
}
