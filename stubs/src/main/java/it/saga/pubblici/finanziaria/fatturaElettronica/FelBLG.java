// Stand-in for the finance application (it.saga.pubblici.finanziaria.fatturaElettronica); not part of this project.
package it.saga.pubblici.finanziaria.fatturaElettronica;

import it.saga.library.commonDataTypes.CdtBLGPkBaseClass;

/** Remote interface of the electronic invoices; the generic reads come from CdtBLGPkBaseClass. */
public interface FelBLG extends CdtBLGPkBaseClass {
}
