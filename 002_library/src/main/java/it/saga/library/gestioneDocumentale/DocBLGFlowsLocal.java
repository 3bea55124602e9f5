/*
 * Declares the local EJB business contract for document flows, obtained through
 * DocBLGFlowsLocalHome.create: assignment handling, registers and numbers, ACLs, destinations,
 * relations, filing into fascicoli, DocEr metadata, templates and protocol registration. Every
 * method takes the caller's AutCFGUserSession first and signals failure with SagaException. Many
 * operations come in overloads that reach the same kind of target either by a Long uid, by a code
 * or name, or by an already loaded object.
 */
package it.saga.library.gestioneDocumentale;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtBLGHistoricBaseClassLocal;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.expressions.ExpCriteria;
import it.saga.library.gestioneDocumentale.docer.DocEr;
import it.saga.library.gestioneDocumentale.flows.DocAssignToDoHandlerParams;
import it.saga.library.gestioneDocumentale.flows.DocCompletamentoAssegnazioniElementoParams;
import it.saga.library.gestioneDocumentale.flows.DocCompletamentoAssegnazioniElementoResult;
import it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACElementi;
import it.saga.library.gestioneDocumentale.flows.DocDACElementiNumeri;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.gestioneDocumentale.flows.DocDACRegistri;
import it.saga.library.gestioneDocumentale.flows.DocDACRelazioni;
import it.saga.library.gestioneDocumentale.flows.DocDACTemplate;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiDocumento;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiElemento;
import it.saga.library.gestioneDocumentale.flows.DocReadAssegnazioniParams;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.repository.RepDACMetadataClassDescriptor;
import it.saga.library.repository.meta.RepDACMeta;
import it.saga.library.workflow.WkfDACToDo;
import it.saga.pubblici.protocollo.ProDACAoo;
import it.saga.pubblici.protocollo.ProDACDestinatari;
import it.saga.pubblici.protocollo.ProDACProtocollo;
import it.saga.pubblici.protocollo.ProDACTitolario;
import it.saga.pubblici.protocollo.docer.ProDocErContext;
import it.saga.pubblici.utentiruoli.UtrDACACLDescriptor;

import java.util.List;

/**
 * Gestione dei documenti e dei fascicoli.
 */
public interface DocBLGFlowsLocal extends CdtBLGHistoricBaseClassLocal{

	public void processWorkflowEvent(AutCFGUserSession session, Long idToDo, int status) throws SagaException;

	/**
	 * Returns nothing, whereas the other assignment operations below return a DocDACAssegnazioni.
	 */
	public void eseguiPresaInCarico(AutCFGUserSession session,DocDACAssegnazioni a) throws SagaException;

	/**
	 * Receives its assignment data wrapped in DocAssignToDoHandlerParams instead of a
	 * DocDACAssegnazioni object.
	 */
	public DocDACAssegnazioni annullaPresaInCarico(AutCFGUserSession session, DocAssignToDoHandlerParams params) throws SagaException;

	/**
	 * Same parameters as completamentoAssegnazione: the assignment, a free-text note and the
	 * assigned WkfDACToDo.
	 */
	public DocDACAssegnazioni annullaCompletamentoAssegnazione(AutCFGUserSession session, DocDACAssegnazioni a, String note, WkfDACToDo assignedTodo) throws SagaException;

	public DocDACAssegnazioni completamentoAssegnazione(AutCFGUserSession session, DocDACAssegnazioni a, String note, WkfDACToDo assignedTodo) throws SagaException;

	/**
	 * Filters come in one DocReadAssegnazioniParams object and results are typed as
	 * DocDACAssegnazioni.
	 */
	public List<DocDACAssegnazioni> readAssegnazioni(AutCFGUserSession session, DocReadAssegnazioniParams params) throws SagaException;

	/**
	 * Both overloads return a raw List, so element types are not checked and callers must cast;
	 * the second also takes a register.
	 */
	public List readRegistriRegole(AutCFGUserSession session, DocDACTipiElemento tipoElemento, boolean permessi) throws SagaException;
	public List readRegistriRegole(AutCFGUserSession session, DocDACRegistri registro, DocDACTipiElemento tipoElemento, boolean permessi) throws SagaException;

	public DocDACRegistri readRegistroByCod(AutCFGUserSession session, String codiceRegistro) throws SagaException;

	/**
	 * Element and register are passed together; the result is a typed list of
	 * DocDACElementiNumeri.
	 */
	public List <DocDACElementiNumeri>  readElementoNumeri(AutCFGUserSession session,DocDACElementi elemento,DocDACRegistri registro) throws SagaException;

	/**
	 * Returns a descriptor of the same type it receives, while updateACL below returns nothing and
	 * takes a sostituisci flag.
	 */
	public UtrDACACLDescriptor rebuildACL(AutCFGUserSession session, DocDACElementi tmpElemento, UtrDACACLDescriptor aclDescriptor) throws SagaException;
	public void updateACL(AutCFGUserSession session, DocDACElementi tmpElemento, boolean sostituisci) throws SagaException;

	/**
	 * Builds a WkfDACToDo from a single assignment and returns it.
	 */
	public WkfDACToDo creaToDoAssegnazioneDaMigrazione(AutCFGUserSession session, DocDACAssegnazioni assegnazione) throws SagaException;
	
	/**
	 * Overloaded for an element and for a template; both return typed ProDACDestinatari lists.
	 */
	public List<ProDACDestinatari> readDestinatari(AutCFGUserSession session,DocDACElementi tmpElemento) throws SagaException;

	public List<ProDACDestinatari> readDestinatari(AutCFGUserSession session,DocDACTemplate template) throws SagaException;
	
	/**
	 * Takes two element objects, a boxed Integer relation type that may be null, and a boolean
	 * dir.
	 */
	public void updateRelazione(AutCFGUserSession session,DocDACElementi tmpElemento,DocDACElementi tmpElemento2,Integer tipoRelazione,boolean dir) throws SagaException;

	/**
	 * Three overloads: the first two locate the element by uid, the third takes the element
	 * itself; only the first omits the sostituisci flag.
	 */
	public DocDACElementi updateACLByDescriptor(AutCFGUserSession session,Long uid, String getEntityName,UtrDACACLDescriptor aclDescriptor) throws SagaException;
	public DocDACElementi updateACLByDescriptor(AutCFGUserSession session,Long uid, String getEntityName,UtrDACACLDescriptor aclDescriptor,boolean sostituisci) throws SagaException;
	public DocDACElementi updateACLByDescriptor(AutCFGUserSession session,DocDACElementi elemento, String getEntityName,UtrDACACLDescriptor aclDescriptor,boolean sostituisci) throws SagaException;
	
	public DocDACElementi deleteAclElemento(AutCFGUserSession session,DocDACElementi tmpElemento) throws SagaException;

	/**Fascicola il documento*/
	public DocDACDocumenti fascicolaDocumento(AutCFGUserSession session,DocDACDocumenti documento, DocDACFascicoli fascicolo, ProDACTitolario titolario) throws SagaException;
	/**
	 * Overload of fascicolaDocumento that also receives an array of DocDACRelazioni.
	 */
	public DocDACDocumenti fascicolaDocumento(AutCFGUserSession session,DocDACDocumenti documento, DocDACFascicoli fascicolo, ProDACTitolario titolario,DocDACRelazioni[] relazioni) throws SagaException;

	/**Inizializza il contesto per DocEr utilizzando i metadati già presenti*/
	public void initDocErMetadata(AutCFGUserSession session,ProDocErContext context,DocDACDocumenti documento) throws SagaException;

	/**Ottiene un metadato da DocEr*/
	public RepDACMetadataClassDescriptor getDocErMetadata(AutCFGUserSession session,RepDACDocument tmpRepDocument, String remoteClass,DocDACDocumenti tmpDocumento,boolean isVersioniAntecedenti, String tipoOpzione, RepDACMetadataClassDescriptor deflt) throws SagaException;


	/**Ottiene un metadato da DocEr*/
	public RepDACMetadataClassDescriptor getDocErMetadata(AutCFGUserSession session,RepDACDocument tmpRepDocument, String remoteClass,DocDACDocumenti tmpDocumento,boolean isVersioniAntecedenti, DocEr.TipoComponente tipoComponente,RepDACMetadataClassDescriptor deflt) throws SagaException;
	/**
	 * Same parameters as the TipoComponente overload of getDocErMetadata but returns a list of
	 * descriptors instead of one.
	 */
	public List<RepDACMetadataClassDescriptor> getDocErMetadataList(AutCFGUserSession session,RepDACDocument tmpRepDocument, String remoteClass,DocDACDocumenti tmpDocumento,boolean isVersioniAntecedenti, DocEr.TipoComponente tipoComponente,RepDACMetadataClassDescriptor deflt) throws SagaException;

	/**
	 * The second overload takes both a DocDACDocumenti and a uid.
	 */
	public DocDACDocumenti readDocumento(AutCFGUserSession session,Long uid) throws SagaException;
	public DocDACDocumenti readDocumento(AutCFGUserSession session,DocDACDocumenti documento, Long uid) throws SagaException;
	/**
	 * Cancella il documento indicato.
	 */
	public DocDACDocumenti deleteDocumento(AutCFGUserSession session,DocDACDocumenti documento) throws SagaException;
	
	public DocDACTipiElemento readTipoElemento(AutCFGUserSession session,Long uid) throws SagaException;
	public DocDACTipiDocumento readTipoDocumento(AutCFGUserSession session,Long uid) throws SagaException;
	/**
	 * Looks up by application prefix and name instead of uid.
	 */
	public DocDACTipiDocumento readTipoDocumentoByAppPrefixAndName(AutCFGUserSession session,String applicazione, String name)throws SagaException;

	/**Costruisce un filtro sulla base della definizione dell'attributo*/
	public ExpCriteria computeMetaCriteria(AutCFGUserSession autCFGUserSession, RepDACMeta meta) throws SagaException;

	/**
	 * Three ways to reach a template: an object plus uid, an application and name, or a code
	 * alone.
	 */
	public DocDACTemplate readTemplate(AutCFGUserSession session,DocDACTemplate template, Long uid) throws SagaException;
	public DocDACTemplate readTemplateByName(AutCFGUserSession session,String applicazione, String nome) throws SagaException;
	public DocDACTemplate readTemplateByCod(AutCFGUserSession session,String codice) throws SagaException;

	/**Costruisce un documento da template*/
	public DocDACDocumenti buildDocumentFromTemplate(AutCFGUserSession session,DocDACTemplate template) throws SagaException;
	/**
	 * Overloads accept the template itself, the template with a target document, an application
	 * prefix with a code, or a uid; all return DocDACDocumenti.
	 */
	public DocDACDocumenti buildDocumentFromTemplate(AutCFGUserSession session,DocDACTemplate template,DocDACDocumenti documento) throws SagaException;
	public DocDACDocumenti buildDocumentFromTemplate(AutCFGUserSession session,String appPrefix, String codice) throws SagaException;
	public DocDACDocumenti buildDocumentFromTemplate(AutCFGUserSession session,Long uid) throws SagaException;

	
	/**
	 * Same pair of forms as readDocumento: uid alone or an object plus uid.
	 */
	public DocDACFascicoli readFascicolo(AutCFGUserSession session,Long uid) throws SagaException;
	public DocDACFascicoli readFascicolo(AutCFGUserSession session,DocDACFascicoli fascicolo, Long uid) throws SagaException;

	/**
	 * Raw List return, so callers cast its elements.
	 */
	public List readFascicoliDocumento(AutCFGUserSession session,DocDACDocumenti documento) throws SagaException;
	/**
	 * anno and numero are booleans here; the second overload adds ignoreCurrentAuth as a boxed
	 * Boolean, so it can also be passed null.
	 */
	public DocDACFascicoli readFascicoloByAnnoNumero(AutCFGUserSession session,DocDACFascicoli fascicolo, boolean anno, boolean numero) throws SagaException;
	public DocDACFascicoli readFascicoloByAnnoNumero(AutCFGUserSession session,DocDACFascicoli fascicolo, boolean anno, boolean numero,Boolean ignoreCurrentAuth) throws SagaException;

	/**
	 * The fascicoli to skip are passed as an array.
	 */
	public boolean isDocumentoInAltriFascicoli(AutCFGUserSession session,DocDACDocumenti documento,DocDACFascicoli[] fascicoliDaIgnorare) throws SagaException;
	
	/**
	 * Parameters and result are each wrapped in a dedicated object.
	 */
	public DocCompletamentoAssegnazioniElementoResult completamentoAssegnazioniElemento(AutCFGUserSession session,DocCompletamentoAssegnazioniElementoParams params) throws SagaException;

	/**
	 * Raw List return; bloccoPerAtti is a primitive boolean so it cannot be left unset.
	 */
	public List readTipiIter(AutCFGUserSession session,DocDACTipiDocumento tipoDocumento, boolean bloccoPerAtti) throws SagaException;
	
	public ProDACProtocollo registraProtocollo(AutCFGUserSession session,ProDACProtocollo po) throws SagaException;

	/**
	 * Accepts any CdtDACPkBaseClass plus a String tipo and returns a raw List.
	 */
	public List getObjectNavigatorRelations(AutCFGUserSession session, CdtDACPkBaseClass object, String tipo) throws SagaException;

	/**
	 * Unlike readFascicoloByAnnoNumero, anno and numero arrive here as Strings, together with an
	 * AOO and a titolario.
	 */
	public DocDACFascicoli getFascicoloAnnoNumeroByWS(AutCFGUserSession session, ProDACAoo aoo, ProDACTitolario titolario, String anno, String numero) throws SagaException;

	/**
	 * The second overload adds completo; readAssegnazioneIniziale returns one assignment and takes
	 * includiSmistamenti.
	 */
	public List<DocDACAssegnazioni> readAssegnazioniElemento(AutCFGUserSession session,DocDACElementi elemento) throws SagaException;
	public List<DocDACAssegnazioni> readAssegnazioniElemento(AutCFGUserSession session, DocDACElementi elemento,boolean completo) throws SagaException ;
	public DocDACAssegnazioni readAssegnazioneIniziale(AutCFGUserSession session,DocDACElementi elemento,boolean includiSmistamenti) throws SagaException ;

	/**
	 * The overload is picked at compile time from the argument's declared type, not from its
	 * runtime class.
	 */
	public boolean isReferenziato(AutCFGUserSession session,DocDACElementi elemento) throws SagaException;
	public boolean isReferenziato(AutCFGUserSession session,DocDACDocumenti documento) throws SagaException;
	public boolean isReferenziato(AutCFGUserSession session,DocDACFascicoli fascicolo) throws SagaException;
	/**
	 * Works from two Long ids rather than loaded objects, with a boxed Integer type and a note,
	 * and returns a DocDACRelazioni.
	 */
	public DocDACRelazioni creaRelazione(AutCFGUserSession session, Long idOrigine, Long idDestinazione, Integer relTipo,String note) throws SagaException;
}
