// Stand-in for the shared registry of persons application (it.saga.pubblici.anagrafeUnica); not part of this project.
package it.saga.pubblici.anagrafeUnica;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtBLGPkBaseClass;
import it.saga.library.commonDataTypes.CdtDACList;
import it.saga.library.messages.SagaException;

import it.saga.pubblici.anagrafeUnica.search.An1SearchParameters;
import it.saga.pubblici.anagrafeUnica.search.An1SearchResults;

import java.rmi.RemoteException;
import java.util.List;

/** Remote interface of the shared registry. */
public interface An1BLG extends CdtBLGPkBaseClass {
    /** The current addresses/contacts of an entry. */
    List readRecapiti(AutCFGUserSession session, Long idAnagrafica) throws SagaException, RemoteException;

    /** The current people of the given office (An1DACCariche tipo) for an entry, e.g. its legal representatives. */
    CdtDACList readFigureRiferimento(AutCFGUserSession session, Long idAnagrafica, Integer tipoCarica) throws SagaException, RemoteException;

    /** The current entries matching the example of the params. */
    An1SearchResults searchAnagraficaExt(AutCFGUserSession session, An1SearchParameters params) throws SagaException, RemoteException;
}
