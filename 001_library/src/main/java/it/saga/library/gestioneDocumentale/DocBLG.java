package it.saga.library.gestioneDocumentale;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnDACAppDescriptor;
import it.saga.library.commonDataTypes.CdtBLGPkBaseClass;
import it.saga.library.documentiCollegati.stampa_copia.DocStampaCopia;
import it.saga.library.documentiCollegati.stampa_copia.DocStampaCopiaParams;
import it.saga.library.gestioneDocumentale.contrassegno.DocGeneraContrassegnoElettronicoParams;
import it.saga.library.gestioneDocumentale.models.DocCreaDocumentoDaModelloParams;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;

import java.io.InputStream;
import java.rmi.RemoteException;

/**
 * Remote business interface for document management: models, model providers, document generation
 * from models, electronic seals, copy prints and PDF conversion. Every method can fail with
 * RemoteException or SagaException.
 */
public interface DocBLG extends CdtBLGPkBaseClass{

   
  /**
    * Restituish un array di CmnDACApplicationDescriptor relativo alle applicazioni 
    * che forniscono un DocModelProvider. 
    * @param session AutCFGUserSession
	* @return CmnDACAppDescriptor[]
	* @throws RemoteException
	* @throws SagaException
    */
  public CmnDACAppDescriptor[] getModelProviderApps(AutCFGUserSession session) throws RemoteException,SagaException;
  
	/**
	 * Carica un docModelProvider dato il suo nome dal codice
	 * @param session
	 * @param modelProviderName
	 * @return
	 * @throws RemoteException
	 * @throws SagaException
	 */
	public DocModelProvider getModelProvider(AutCFGUserSession session, String modelProviderName) throws RemoteException, SagaException;
   
	/**
	 * Restituisce un elenco di docModelProvider offerti al 
	 * sistema dando la lista di nomi dai codici
	 * @param session
	 * @return
	 * @throws RemoteException
	 * @throws SagaException
	 */
	public DocModelProvider[] getModelProviders(AutCFGUserSession session)  throws RemoteException, SagaException;
	
  /**
   * Deletes every document in the given list for the session user.
   */
  public void bulkDocumentDelete(AutCFGUserSession session, RepDACDocument[] docsList)  throws RemoteException, SagaException;

	
	/**
	 * Importa un modello da file xml (esportato con sagaparser).
	 * Prima di utilizzare questo metodo, eseguire il metodo <code>readModelloByName</code> per 
	 * verificare che il modello non esista.
	 * Questo metodo sovrascrive il modello se esiste già, conservando la relativa pk.
	 * @param session
	 * @param xmlModello
	 * @param xmlDati
	 * @return
	 * @throws RemoteException
	 * @throws SagaException
	 */
	public DocDACModelli importModelloFromXml(AutCFGUserSession session, InputStream xmlModello, InputStream xmlDati) 
		throws RemoteException, SagaException;
	
	/**
	 * Carica il modello letto come parametro, se non è specificato che cosa caricare in 
	 * maniera più specifica, tentando anche di confrontare l'id del modello salvato
	 * sporattutto durante un import di moduli da un file (xac o zac)
	 * Se non trova nulla, ritorna null, non solleva eccezioni
	 * @param ses
	 * @param modelID
	 * @return
	 * @throws RemoteException
	 * @throws SagaException
	 */
	public DocDACModelli readModelloByModelID(AutCFGUserSession ses, String modelID) throws RemoteException, SagaException;
	
	/**
	 * Carica il modello dato appPrefix e name 
	 * @param session
	 * @param appPrefix
	 * @param name
	 * @return
	 * @throws RemoteException
	 * @throws SagaException
	 */
	public DocDACModelli readModelloByName(AutCFGUserSession session, String appPrefix, String name) throws RemoteException, SagaException;
	
	/**
	 * Carica il modello dato la descrizione
	 * @param session
	 * @param description
	 * @return
	 * @throws RemoteException
	 * @throws SagaException
	 */
	public DocDACModelli readModelloByDescription(AutCFGUserSession session, String description) throws RemoteException, SagaException;
	
	/**
	 * Crea un documento basandosi su un template memorizzato nel repository e
	 * su un dataSource DocModelDataSourceServerSide che contiene i dati. Il documento
	 * creato viene memorizzato nel repository ed il connettore utilizzato è quello
	 * di default
	 * @param session
	 * @param params
	 * @return
	 * 
	 * @throws SagaException
	 * @throws RemoteException
	 */
	public RepDACDocument creaDocumentoDaModello(AutCFGUserSession session, DocCreaDocumentoDaModelloParams params) throws SagaException,RemoteException;
	
	/**
	 * Permette di ricompilare un documento
	 * 
	 * @param session
	 * @param document
	 * @param modello
	 * @param dataSource
	 * @throws SagaException
	 * @throws RemoteException
	 */
	public void ricompilaDocumento(AutCFGUserSession session, RepDACDocument document,DocDACModelli modello, DocModelDataSourceServerSide dataSource) throws SagaException,RemoteException;
	
	/**
	 * Genera il contrassegno elettronico su un documento salvato nel repository, lo memorizza
   * sempre nel repository e restituisce la firma DER (sbustata). <i>Nota:</i> viene restituito un
   * RepDACDocument ma non è il documento sul quale è stato memorizzato il contrassegno. Nel repository
   * deve sempre rimanere il documento originale. Per questo motivo l'oggetto è da considerarsi transient 
	 * @param session
	 * @param params
	 * @throws SagaException
	 * @throws RemoteException
	 */
	public RepDACDocument generaContrassegnoElettronico(AutCFGUserSession session, DocGeneraContrassegnoElettronicoParams params) throws SagaException,RemoteException;

	/**
	 * Genera una copia stampata (PDF) di un documento contenuto nel repository
	 * 
	 * @param session sessione
	 * @param params i parametri per la generazione della stampa
	 * @return un oggetto istanza di {@link DocStampaCopia}
	 * @throws SagaException
	 * @throws RemoteException
	 */
	public DocStampaCopia generaStampaCopia(AutCFGUserSession session, DocStampaCopiaParams params) throws SagaException,RemoteException;

	
	/**
	 * Converte il documento come parametro in PDF.
	 * @param session
	 * @param doc
	 * @return
	 * @throws SagaException
	 * @throws RemoteException
	 */
	public RepDACDocument convertToPDF(AutCFGUserSession session, RepDACDocument doc) throws SagaException,RemoteException;
	
}
