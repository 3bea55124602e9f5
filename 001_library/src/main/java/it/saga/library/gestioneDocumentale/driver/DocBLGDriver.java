package it.saga.library.gestioneDocumentale.driver;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtBLGSessionBase;
import it.saga.library.gestioneDocumentale.driver.pitre.DocPitreParams;
import it.saga.library.gestioneDocumentale.flows.DocAssegnazioneParams;
import it.saga.library.gestioneDocumentale.flows.DocAssegnazioneResult;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.gestioneDocumentale.flows.DocFascicolazioneParams;
import it.saga.library.gestioneDocumentale.flows.DocFascicolazioneResult;
import it.saga.library.messages.SagaException;

import java.rmi.RemoteException;

/**
 * Remote business interface of the driver bean (DocBLGDriverBean): operations on fascicoli
 * managed by an external document system (Auriga, PITre), chosen by the fascicolo's driver.
 */
public interface DocBLGDriver extends CdtBLGSessionBase {

    /**
     * Creates the fascicolo in the external system chosen by its driver and returns the resulting
     * fascicolo.
     */
    public DocDACFascicoli creaFascicolo(AutCFGUserSession ses, DocDACFascicoli dacFas) throws RemoteException, SagaException;

    /**
     * Sends the fascicolo's changes to its external system and returns the fascicolo as it stands
     * after the call.
     */
    public DocDACFascicoli aggiornaFascicolo(AutCFGUserSession ses, DocDACFascicoli dacFas) throws RemoteException, SagaException;

    /**
     * Assigns the element described by assParams. Every method here can also fail with
     * RemoteException, since the bean is remote.
     */
    public DocAssegnazioneResult assegnazione(AutCFGUserSession ses, DocAssegnazioneParams assParams) throws RemoteException, SagaException;

    /**
     * Files the element described by fasParams into a fascicolo. The outcome is returned in the
     * result object.
     */
    public DocFascicolazioneResult fascicolazione(AutCFGUserSession ses, DocFascicolazioneParams fasParams) throws RemoteException, SagaException;

    /** Imports the Auriga folder with the given id as a fascicolo. */
    public DocDACFascicoli importAurigaFolder(AutCFGUserSession ses, String idFolder) throws RemoteException, SagaException;

    /** Checks that the PITre web services accept the given authentication parameters. */
    public void testPitreAuthentication(AutCFGUserSession ses, DocPitreParams driverParams) throws RemoteException, SagaException;

    /** Imports the PITre project with the given id as a fascicolo. */
    public DocDACFascicoli importPitreFolder(AutCFGUserSession ses, String idProject) throws RemoteException, SagaException;
}
