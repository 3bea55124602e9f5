// Stand-in for the shared registry of persons application (it.saga.pubblici.anagrafeUnica); not part of this project.
package it.saga.pubblici.anagrafeUnica;

import it.saga.library.commonDataTypes.CdtBLGPkBaseClass;

/** Remote interface storing the addresses/contacts (An1DACRecapiti) of the shared registry. */
public interface An1BLGRecapiti extends CdtBLGPkBaseClass {
}
