// Stand-in for the finance application (it.saga.pubblici.finanziaria.fatturaElettronica); not part of this project.
package it.saga.pubblici.finanziaria.fatturaElettronica;

import it.saga.library.commonDataTypes.CdtBLGPkBaseClassBean;

/** Session bean of the electronic invoices (generic reads and saves). */
public class FelBLGBean extends CdtBLGPkBaseClassBean {
}
