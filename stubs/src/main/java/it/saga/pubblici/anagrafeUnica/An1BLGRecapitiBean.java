// Stand-in for the shared registry of persons application (it.saga.pubblici.anagrafeUnica); not part of this project.
package it.saga.pubblici.anagrafeUnica;

import it.saga.library.commonDataTypes.CdtBLGPkBaseClassBean;

/** Session bean storing addresses/contacts: the reads and saves of the base bean. */
public class An1BLGRecapitiBean extends CdtBLGPkBaseClassBean {
}
