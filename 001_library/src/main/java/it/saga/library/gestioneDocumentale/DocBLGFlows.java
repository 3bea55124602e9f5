/*
 * Declares the remote business contract for document-management flows: assignments and their
 * workflow to-dos, folders, registers, templates, ACLs, relations and documents built from email.
 * Clients get an implementation from DocBLGFlowsHome.create and then call these methods. Every
 * method takes an AutCFGUserSession (first in all but impostaNumeroInSottofascicoli) and declares
 * both RemoteException and SagaException, so each call can fail either in transport or in
 * application logic. Data moves as typed data objects in and out of each call. Many operations
 * come as overloads, where one form takes separate arguments and another takes a dedicated Params
 * object. Several methods return a raw java.util.List that callers must cast.
 */
package it.saga.library.gestioneDocumentale;

import it.saga.library.commonDataTypes.CdtBLGHistoricBaseClass;
import it.saga.library.messages.SagaException;

import java.rmi.RemoteException;

/**
 * Extends CdtBLGHistoricBaseClass, so clients also see whatever that base declares.
 * DocBLGFlowsHome.create returns this type, which makes it the EJB remote component interface;
 * that is why every method here is abstract and declares RemoteException.
 */
public interface DocBLGFlows
    extends CdtBLGHistoricBaseClass
{
    /**
     * Loose-argument form: the caller supplies both the assignment and its workflow to-do, and
     * must always give the primitive forceAceptance flag (spelled as declared). A later overload
     * takes a DocAssignToDoHandlerParams bundle instead and has no separate force flag.
     */
    public it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni accettaAssegnazione(it.saga.library.authentication.AutCFGUserSession userSession, it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni assegnazione, it.saga.library.workflow.WkfDACToDo todoAssegnazione, boolean forceAceptance) throws RemoteException, SagaException;
    /**
     * Inputs and outcome travel as DocAssegnazioneParams and DocAssegnazioneResult, so fields can
     * be added to those types without changing this remote signature or breaking existing callers.
     */
    public it.saga.library.gestioneDocumentale.flows.DocAssegnazioneResult eseguiAssegnazione(it.saga.library.authentication.AutCFGUserSession userSession, it.saga.library.gestioneDocumentale.flows.DocAssegnazioneParams params) throws RemoteException, SagaException;
    /**
     * Shares its DocAssignToDoHandlerParams argument type with annullaPresaInCarico and with the
     * params overload of accettaAssegnazione, and like them returns a DocDACAssegnazioni.
     */
    public it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni rifiutaAssegnazione(it.saga.library.authentication.AutCFGUserSession userSession, it.saga.library.gestioneDocumentale.flows.DocAssignToDoHandlerParams params) throws RemoteException, SagaException;
    /**
     * idAttivita is a boxed Long, so the compiler accepts null for it, while event is a primitive
     * int and always carries a value. Nothing is returned, so failure reaches the caller only
     * through the declared exceptions.
     */
    public void processWorkflowEvent(it.saga.library.authentication.AutCFGUserSession userSession, Long idAttivita, int event) throws RemoteException, SagaException;
    /**
     * Returns nothing, so a caller that needs the folder afterwards must read it again, for
     * example through readFascicolo. nuovoTitolario is the only classification argument, and
     * delOldPos is a primitive flag that must be given explicitly.
     */
    public void spostaFascicolo(it.saga.library.authentication.AutCFGUserSession userSession, it.saga.library.gestioneDocumentale.flows.DocDACFascicoli fascicolo, it.saga.pubblici.protocollo.ProDACTitolario nuovoTitolario, boolean delOldPos) throws RemoteException, SagaException;
    /**
     * The result is a raw java.util.List with no declared element type, so each entry must be cast
     * by the caller. recursive is a primitive flag and has no default.
     */
    public java.util.List readSottoFascicoli(it.saga.library.authentication.AutCFGUserSession userSession, it.saga.library.gestioneDocumentale.flows.DocDACFascicoli fascicolo, boolean recursive) throws RemoteException, SagaException;
    /**
     * Declares SagaException before RemoteException, the reverse of the methods just above; the
     * order of a throws clause has no effect in Java. It takes and returns the same
     * DocDACFascicoli type as dearchiviaFascicolo.
     */
    public it.saga.library.gestioneDocumentale.flows.DocDACFascicoli archiviaFascicolo(it.saga.library.authentication.AutCFGUserSession userSession, it.saga.library.gestioneDocumentale.flows.DocDACFascicoli inputFascicolo) throws SagaException, RemoteException;
    /**
     * Same one-folder-in, one-folder-out shape as archiviaFascicolo.
     */
    public it.saga.library.gestioneDocumentale.flows.DocDACFascicoli dearchiviaFascicolo(it.saga.library.authentication.AutCFGUserSession userSession, it.saga.library.gestioneDocumentale.flows.DocDACFascicoli fascicolo) throws SagaException, RemoteException;
    /**
     * Options come in a DocPianoFascicolazioneParams object next to the source folder, keeping
     * them out of the remote signature; the result is a DocDACFascicoli.
     */
    public it.saga.library.gestioneDocumentale.flows.DocDACFascicoli propagaFascicoloAnnuale(it.saga.library.authentication.AutCFGUserSession userSession, it.saga.library.gestioneDocumentale.flows.DocDACFascicoli sourceFascicolo, it.saga.library.gestioneDocumentale.flows.DocPianoFascicolazioneParams params) throws RemoteException, SagaException;
    /**
     * Accepts any DocDACElementi, the general element type also taken by readDestinatari,
     * rebuildACL and the ACL update calls. It returns a ProInfoConservazione from the protocol
     * package rather than a flows data object.
     */
    public it.saga.pubblici.protocollo.ProInfoConservazione calcolaInfoConservazione(it.saga.library.authentication.AutCFGUserSession userSession, it.saga.library.gestioneDocumentale.flows.DocDACElementi inputElemento) throws RemoteException, SagaException;
    /**
     * Void and given the assignment itself, whereas annullaPresaInCarico takes a
     * DocAssignToDoHandlerParams bundle and returns a DocDACAssegnazioni.
     */
    public void eseguiPresaInCarico(it.saga.library.authentication.AutCFGUserSession userSession, it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni assegnazione) throws RemoteException, SagaException;
    /**
     * Inputs arrive bundled in DocAssignToDoHandlerParams, and a DocDACAssegnazioni is returned
     * instead of void as in eseguiPresaInCarico.
     */
    public it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni annullaPresaInCarico(it.saga.library.authentication.AutCFGUserSession userSession, it.saga.library.gestioneDocumentale.flows.DocAssignToDoHandlerParams params) throws RemoteException, SagaException;
    /**
     * Takes only the session, so which to-dos it acts on is chosen by the implementation, not the
     * caller. The outcome comes back in an MsgDACContainer, the same container type returned by
     * updateACL and creaToDoAssegnazioneMassiva.
     */
    public it.saga.library.messages.MsgDACContainer aggiornaToDoAssegnazione(it.saga.library.authentication.AutCFGUserSession userSession) throws RemoteException, SagaException;
    /**
     * Loose-argument form: the assignment, a free-text reason String and its WkfDACToDo are passed
     * separately. The next overload takes a DocCompletionToDoHandlerParams bundle instead.
     */
    public it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni annullaCompletamentoAssegnazione(it.saga.library.authentication.AutCFGUserSession userSession, it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni assegnazione, String motivazioneAnnullamento, it.saga.library.workflow.WkfDACToDo todoAssegnazione) throws RemoteException, SagaException;
    /**
     * Params form; completamentoAssegnazione offers the same pair of forms built on the same
     * DocCompletionToDoHandlerParams type.
     */
    public it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni annullaCompletamentoAssegnazione(it.saga.library.authentication.AutCFGUserSession userSession, it.saga.library.gestioneDocumentale.flows.DocCompletionToDoHandlerParams params) throws RemoteException, SagaException;
    /**
     * Same shape as the loose-argument annullaCompletamentoAssegnazione: assignment, reason String
     * and WkfDACToDo in, DocDACAssegnazioni out.
     */
    public it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni completamentoAssegnazione(it.saga.library.authentication.AutCFGUserSession userSession, it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni assegnazione, String motivazioneCompletamento, it.saga.library.workflow.WkfDACToDo todoAssegnazione) throws RemoteException, SagaException;
    /**
     * Shares DocCompletionToDoHandlerParams with the params overload of
     * annullaCompletamentoAssegnazione, so one params type serves both calls.
     */
    public it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni completamentoAssegnazione(it.saga.library.authentication.AutCFGUserSession userSession, it.saga.library.gestioneDocumentale.flows.DocCompletionToDoHandlerParams params) throws RemoteException, SagaException;
    /**
     * Uses its own DocAssegnazioneWorkflowParams and DocAssegnazioneWorkflowResult pair, separate
     * from the types used by eseguiAssegnazione.
     */
    public it.saga.library.gestioneDocumentale.flows.DocAssegnazioneWorkflowResult creaAssegnazioneWorkflow(it.saga.library.authentication.AutCFGUserSession userSession, it.saga.library.gestioneDocumentale.flows.DocAssegnazioneWorkflowParams params) throws RemoteException, SagaException;
    /**
     * The data source is named by a plain String JNDI name, so a misspelt name cannot be caught by
     * the compiler. idCommon and idUtenteDuplicatore are boxed Longs, attivita is an array of
     * DocDACAttivita, and nothing is returned.
     */
    public void generateTasks(it.saga.library.authentication.AutCFGUserSession userSession, Long idCommon, it.saga.library.workflow.WkfDACClassState classState, String JNDIDatasource, String rootActivityName, it.saga.library.gestioneDocumentale.flows.DocDACAttivita[] attivita, Long idUtenteDuplicatore) throws RemoteException, SagaException;
    /**
     * Flag form: tipoAssegnazione is a boxed Integer and can be passed as null, while annullata,
     * delegata and completataConRifiutoAutomatico are primitive and must each be set. The next
     * overload takes DocReadAssegnazioniParams instead.
     */
    public java.util.List<it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni> readAssegnazioni(it.saga.library.authentication.AutCFGUserSession userSession, it.saga.library.gestioneDocumentale.flows.DocDACElementi sourceElemento, Integer tipoAssegnazione, boolean annullata, boolean delegata, boolean completataConRifiutoAutomatico) throws RemoteException, SagaException;
    /**
     * Returns the same List<DocDACAssegnazioni> as the flag form, so callers can switch between
     * the two forms without changing how they handle the result.
     */
    public java.util.List<it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni> readAssegnazioni(it.saga.library.authentication.AutCFGUserSession userSession, it.saga.library.gestioneDocumentale.flows.DocReadAssegnazioniParams params) throws RemoteException, SagaException;
    /**
     * Base form of three overloads that all take a document, a source folder and a source
     * classification. The two overloads that follow add either a DocDACRelazioni array or a
     * DocDACFascicoli array, and all three return a DocDACDocumenti.
     */
    public it.saga.library.gestioneDocumentale.flows.DocDACDocumenti fascicolaDocumento(it.saga.library.authentication.AutCFGUserSession userSession, it.saga.library.gestioneDocumentale.flows.DocDACDocumenti documento, it.saga.library.gestioneDocumentale.flows.DocDACFascicoli sourceFascicolo, it.saga.pubblici.protocollo.ProDACTitolario sourceTitolario) throws RemoteException, SagaException;
    /**
     * Adds a DocDACRelazioni array to the base form.
     */
    public it.saga.library.gestioneDocumentale.flows.DocDACDocumenti fascicolaDocumento(it.saga.library.authentication.AutCFGUserSession userSession, it.saga.library.gestioneDocumentale.flows.DocDACDocumenti documento, it.saga.library.gestioneDocumentale.flows.DocDACFascicoli sourceFascicolo, it.saga.pubblici.protocollo.ProDACTitolario sourceTitolario, it.saga.library.gestioneDocumentale.flows.DocDACRelazioni[] relazioni) throws RemoteException, SagaException;
    /**
     * Adds a DocDACFascicoli array to the base form; the same array type is the altriFascicoli
     * argument of isDocumentoInAltriFascicoli.
     */
    public it.saga.library.gestioneDocumentale.flows.DocDACDocumenti fascicolaDocumento(it.saga.library.authentication.AutCFGUserSession userSession, it.saga.library.gestioneDocumentale.flows.DocDACDocumenti documento, it.saga.library.gestioneDocumentale.flows.DocDACFascicoli sourceFascicolo, it.saga.pubblici.protocollo.ProDACTitolario sourceTitolario, it.saga.library.gestioneDocumentale.flows.DocDACFascicoli[] fascicoli) throws RemoteException, SagaException;
    /**
     * Takes only the session and returns a primitive int, so the caller picks no target;
     * deleteOrphanAssignmentTodos has the same shape.
     */
    public int correctRefusedTodoOwnerBug(it.saga.library.authentication.AutCFGUserSession userSession) throws RemoteException, SagaException;
    /**
     * Same session-only, int-returning signature as correctRefusedTodoOwnerBug.
     */
    public int deleteOrphanAssignmentTodos(it.saga.library.authentication.AutCFGUserSession userSession) throws RemoteException, SagaException;
    /**
     * Takes the element, the register and the register rule together and returns one
     * DocDACElementiNumeri. readElementoNumeri takes the same element and register pair and
     * returns a List of that type.
     */
    public it.saga.library.gestioneDocumentale.flows.DocDACElementiNumeri iscrizioneRegistro(it.saga.library.authentication.AutCFGUserSession userSession, it.saga.library.gestioneDocumentale.flows.DocDACElementi elemento, it.saga.library.gestioneDocumentale.flows.DocDACRegistri registro, it.saga.library.gestioneDocumentale.flows.DocDACRegistriRegole regola) throws RemoteException, SagaException;
    /**
     * Raw List result; attiva is a required primitive flag. The next overload adds a
     * DocDACRegistri as its first data argument.
     */
    public java.util.List readRegistriRegole(it.saga.library.authentication.AutCFGUserSession userSession, it.saga.library.gestioneDocumentale.flows.DocDACTipiElemento tipoElemento, boolean attiva) throws RemoteException, SagaException;
    /**
     * A DocDACRegistri for this form can be obtained from a String code through readRegistroByCod.
     */
    public java.util.List readRegistriRegole(it.saga.library.authentication.AutCFGUserSession userSession, it.saga.library.gestioneDocumentale.flows.DocDACRegistri registro, it.saga.library.gestioneDocumentale.flows.DocDACTipiElemento tipoElemento, boolean attiva) throws RemoteException, SagaException;
    /**
     * The DocDACRegistri it returns is the type taken by iscrizioneRegistro, the register overload
     * of readRegistriRegole, readElementoNumeri and getContatoreCorrente.
     */
    public it.saga.library.gestioneDocumentale.flows.DocDACRegistri readRegistroByCod(it.saga.library.authentication.AutCFGUserSession userSession, String codice) throws SagaException, RemoteException;
    /**
     * Returns a typed List<DocDACElementiNumeri>, unlike the raw List returned by
     * readRegistriRegole.
     */
    public java.util.List<it.saga.library.gestioneDocumentale.flows.DocDACElementiNumeri> readElementoNumeri(it.saga.library.authentication.AutCFGUserSession userSession, it.saga.library.gestioneDocumentale.flows.DocDACElementi elemento, it.saga.library.gestioneDocumentale.flows.DocDACRegistri registro) throws SagaException, RemoteException;
    /**
     * Takes an element and a UtrDACACLDescriptor, and returns a descriptor of the same type as
     * nuovoACL.
     */
    public it.saga.pubblici.utentiruoli.UtrDACACLDescriptor rebuildACL(it.saga.library.authentication.AutCFGUserSession userSession, it.saga.library.gestioneDocumentale.flows.DocDACElementi elemento, it.saga.pubblici.utentiruoli.UtrDACACLDescriptor nuovoACL) throws RemoteException, SagaException;
    /**
     * Takes only the session and returns a boxed Long, which can be null;
     * eseguiAclPermessiAfterImport has the same shape.
     */
    public Long eseguiAssegnazioneOriAfterImport(it.saga.library.authentication.AutCFGUserSession userSession) throws RemoteException, SagaException;
    /**
     * Targets whatever a CdtDACQuery selects rather than a single element. eseguiEspansione is a
     * required flag, also present on two updateACLByDescriptor overloads, and results return in an
     * MsgDACContainer.
     */
    public it.saga.library.messages.MsgDACContainer updateACL(it.saga.library.authentication.AutCFGUserSession userSession, it.saga.library.commonDataTypes.CdtDACQuery query, boolean eseguiEspansione) throws RemoteException, SagaException;
    /**
     * Params form of accettaAssegnazione: unlike the loose-argument form there is no
     * forceAceptance argument and no separate WkfDACToDo.
     */
    public it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni accettaAssegnazione(it.saga.library.authentication.AutCFGUserSession userSession, it.saga.library.gestioneDocumentale.flows.DocAssignToDoHandlerParams params) throws RemoteException, SagaException;
    /**
     * Query-driven like updateACL, taking a CdtDACQuery and returning an MsgDACContainer, but with
     * no expansion flag.
     */
    public it.saga.library.messages.MsgDACContainer creaToDoAssegnazioneMassiva(it.saga.library.authentication.AutCFGUserSession userSession, it.saga.library.commonDataTypes.CdtDACQuery query) throws RemoteException, SagaException;
    /**
     * Element form; the next overload reads from a DocDACTemplate, and both return
     * List<ProDACDestinatari>, so their results can be handled alike.
     */
    public java.util.List<it.saga.pubblici.protocollo.ProDACDestinatari> readDestinatari(it.saga.library.authentication.AutCFGUserSession userSession, it.saga.library.gestioneDocumentale.flows.DocDACElementi inputElemento) throws RemoteException, SagaException;
    /**
     * A DocDACTemplate for this form can come from readTemplate, readTemplateByName or
     * readTemplateByCod.
     */
    public java.util.List<it.saga.pubblici.protocollo.ProDACDestinatari> readDestinatari(it.saga.library.authentication.AutCFGUserSession userSession, it.saga.library.gestioneDocumentale.flows.DocDACTemplate inputTemplate) throws RemoteException, SagaException;
    public it.saga.library.workflow.WkfDACToDo hideToDo(it.saga.library.authentication.AutCFGUserSession userSession, it.saga.library.workflow.WkfDACToDo todoDaNascondere) throws RemoteException, SagaException;
    /**
     * tipoAssegnazione is a boxed Integer, as in the flag form of readAssegnazioni, so the
     * compiler accepts null. readToDoAssegnazione reaches a to-do from an assignment instead of
     * from an element.
     */
    public it.saga.library.workflow.WkfDACToDo readToDoElemento(it.saga.library.authentication.AutCFGUserSession userSession, it.saga.library.gestioneDocumentale.flows.DocDACElementi elemento, Integer tipoAssegnazione) throws RemoteException, SagaException;
    /**
     * figlio comes before padre in the argument list, nuovoTipoRelazione is a boxed Integer, and
     * replaceTree must be given explicitly. Nothing is returned.
     */
    public void updateRelazione(it.saga.library.authentication.AutCFGUserSession userSession, it.saga.library.gestioneDocumentale.flows.DocDACElementi figlio, it.saga.library.gestioneDocumentale.flows.DocDACElementi padre, Integer nuovoTipoRelazione, boolean replaceTree) throws RemoteException, SagaException;
    /**
     * Four-argument form. The next overload adds Boolean ignoraAnagrafica, which is boxed and so
     * can be true, false or null.
     */
    public it.saga.library.gestioneDocumentale.flows.DocDACFascicoli readFascicoloByAnnoNumero(it.saga.library.authentication.AutCFGUserSession userSession, it.saga.library.gestioneDocumentale.flows.DocDACFascicoli parametri, boolean overrideAnagraficaALL, boolean includiPosizioni) throws RemoteException, SagaException;
    /**
     * The boxed ignoraAnagrafica is also the last argument of readFascicoloByAnnoNumeroAnagrafica,
     * while overrideAnagraficaALL and includiPosizioni stay primitive as in the shorter form.
     */
    public it.saga.library.gestioneDocumentale.flows.DocDACFascicoli readFascicoloByAnnoNumero(it.saga.library.authentication.AutCFGUserSession userSession, it.saga.library.gestioneDocumentale.flows.DocDACFascicoli parametri, boolean overrideAnagraficaALL, boolean includiPosizioni, Boolean ignoraAnagrafica) throws RemoteException, SagaException;
    /**
     * Identifies the element by a boxed Long id and takes an email String next to the descriptor.
     * Unlike the two following overloads, it has no eseguiEspansione argument.
     */
    public it.saga.library.gestioneDocumentale.flows.DocDACElementi updateACLByDescriptor(it.saga.library.authentication.AutCFGUserSession userSession, Long idElemento, String email, it.saga.pubblici.utentiruoli.UtrDACACLDescriptor descriptor) throws RemoteException, SagaException;
    /**
     * Id form with an explicit eseguiEspansione flag.
     */
    public it.saga.library.gestioneDocumentale.flows.DocDACElementi updateACLByDescriptor(it.saga.library.authentication.AutCFGUserSession userSession, Long idElemento, String email, it.saga.pubblici.utentiruoli.UtrDACACLDescriptor descriptor, boolean eseguiEspansione) throws RemoteException, SagaException;
    /**
     * Takes the DocDACElementi itself instead of its id; all three updateACLByDescriptor forms
     * return a DocDACElementi.
     */
    public it.saga.library.gestioneDocumentale.flows.DocDACElementi updateACLByDescriptor(it.saga.library.authentication.AutCFGUserSession userSession, it.saga.library.gestioneDocumentale.flows.DocDACElementi elemento, String email, it.saga.pubblici.utentiruoli.UtrDACACLDescriptor descriptor, boolean eseguiEspansione) throws RemoteException, SagaException;
    /**
     * Returns a DocDACElementi rather than void, so the caller receives an element object once the
     * call completes.
     */
    public it.saga.library.gestioneDocumentale.flows.DocDACElementi deleteAclElemento(it.saga.library.authentication.AutCFGUserSession userSession, it.saga.library.gestioneDocumentale.flows.DocDACElementi elemento) throws RemoteException, SagaException;
    /**
     * Works on boxed ids idElementoF and idElementoP rather than element objects, with a boxed
     * Integer codiceTipoRelazione and a free-text motivazione. The DocDACRelazioni it returns is
     * the type one fascicolaDocumento overload accepts as an array.
     */
    public it.saga.library.gestioneDocumentale.flows.DocDACRelazioni creaRelazione(it.saga.library.authentication.AutCFGUserSession userSession, Long idElementoF, Long idElementoP, Integer codiceTipoRelazione, String motivazione) throws RemoteException, SagaException;
    /**
     * Turns a RepDACMeta into an ExpCriteria from the expressions package; buildQueryDocumenti
     * returns another type from that package, ExpQuery.
     */
    public it.saga.library.expressions.ExpCriteria computeMetaCriteria(it.saga.library.authentication.AutCFGUserSession userSession, it.saga.library.repository.meta.RepDACMeta repDACMeta) throws RemoteException, SagaException;
    /**
     * Raw List result. The DocDACTipiRelazione argument is the type readTipoRelazioneByCodice
     * returns from an application id and a code.
     */
    public java.util.List findRelazioniPadre(it.saga.library.authentication.AutCFGUserSession userSession, it.saga.library.gestioneDocumentale.flows.DocDACElementi elemento, it.saga.library.gestioneDocumentale.flows.DocDACTipiRelazione tipoRelazione) throws RemoteException, SagaException;
    /**
     * Session-only and int-returning, like correctRefusedTodoOwnerBug.
     */
    public int valorizzaElementoRadice(it.saga.library.authentication.AutCFGUserSession userSession) throws RemoteException, SagaException;
    /**
     * The only method in this interface whose session is not the first argument: the folder comes
     * first and the session second.
     */
    public int impostaNumeroInSottofascicoli(it.saga.library.gestioneDocumentale.flows.DocDACFascicoli fascicolo, it.saga.library.authentication.AutCFGUserSession userSession) throws RemoteException, SagaException;
    /**
     * Same parameter and return types as readAssegnazioneCaricoUtenteCorrente, so the compiler
     * cannot catch a call to the wrong one of the two.
     */
    public it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni readAssegnazioneCaricoUtente(it.saga.library.authentication.AutCFGUserSession userSession, it.saga.library.gestioneDocumentale.flows.DocDACElementi elemento) throws RemoteException, SagaException;
    public it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni readAssegnazioneCaricoUtenteCorrente(it.saga.library.authentication.AutCFGUserSession userSession, it.saga.library.gestioneDocumentale.flows.DocDACElementi elemento) throws RemoteException, SagaException;
    /**
     * Returns an array rather than a List, unlike readAssegnazioni; idArchConservazione is a boxed
     * Integer.
     */
    public it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni[] readAssegnazioniCarico(it.saga.library.authentication.AutCFGUserSession userSession, it.saga.library.gestioneDocumentale.flows.DocDACElementi elemento, Integer idArchConservazione) throws RemoteException, SagaException;
    /**
     * Same element-in, assignment-out shape as readAssegnazioneAnnullaCompletataUtente.
     */
    public it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni readAssegnazioneCompletataUtente(it.saga.library.authentication.AutCFGUserSession userSession, it.saga.library.gestioneDocumentale.flows.DocDACElementi elemento) throws RemoteException, SagaException;
    public it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni readAssegnazioneAnnullaCompletataUtente(it.saga.library.authentication.AutCFGUserSession userSession, it.saga.library.gestioneDocumentale.flows.DocDACElementi elemento) throws RemoteException, SagaException;
    /**
     * Same element-in, assignment-out shape, plus the primitive assegnazioneDiCompetenza flag.
     */
    public it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni readAssegnazioneIniziale(it.saga.library.authentication.AutCFGUserSession userSession, it.saga.library.gestioneDocumentale.flows.DocDACElementi elemento, boolean assegnazioneDiCompetenza) throws RemoteException, SagaException;
    /**
     * Takes both a DocDACTemplate and a boxed Long idTemplate. readTemplateByName (with appPrefix)
     * and readTemplateByCod are the String-keyed lookups for the same type.
     */
    public it.saga.library.gestioneDocumentale.flows.DocDACTemplate readTemplate(it.saga.library.authentication.AutCFGUserSession userSession, it.saga.library.gestioneDocumentale.flows.DocDACTemplate template, Long idTemplate) throws SagaException, RemoteException;
    public it.saga.library.gestioneDocumentale.flows.DocDACTemplate readTemplateByName(it.saga.library.authentication.AutCFGUserSession userSession, String nomeTemplate, String appPrefix) throws RemoteException, SagaException;
    public it.saga.library.gestioneDocumentale.flows.DocDACTemplate readTemplateByCod(it.saga.library.authentication.AutCFGUserSession userSession, String codTemplate) throws RemoteException, SagaException;
    /**
     * First of four overloads that differ only in how the template is given: as a DocDACTemplate,
     * as a DocDACTemplate plus a DocDACDocumenti, by name with appPrefix, or by boxed Long id. All
     * four return a DocDACDocumenti.
     */
    public it.saga.library.gestioneDocumentale.flows.DocDACDocumenti buildDocumentFromTemplate(it.saga.library.authentication.AutCFGUserSession userSession, it.saga.library.gestioneDocumentale.flows.DocDACTemplate template) throws RemoteException, SagaException;
    /**
     * Also takes a DocDACDocumenti alongside the template.
     */
    public it.saga.library.gestioneDocumentale.flows.DocDACDocumenti buildDocumentFromTemplate(it.saga.library.authentication.AutCFGUserSession userSession, it.saga.library.gestioneDocumentale.flows.DocDACTemplate template, it.saga.library.gestioneDocumentale.flows.DocDACDocumenti documento) throws RemoteException, SagaException;
    /**
     * Name-then-prefix order, as in readTemplateByName.
     */
    public it.saga.library.gestioneDocumentale.flows.DocDACDocumenti buildDocumentFromTemplate(it.saga.library.authentication.AutCFGUserSession userSession, String nomeTemplate, String appPrefix) throws RemoteException, SagaException;
    /**
     * Id form; idTemplate is a boxed Long.
     */
    public it.saga.library.gestioneDocumentale.flows.DocDACDocumenti buildDocumentFromTemplate(it.saga.library.authentication.AutCFGUserSession userSession, Long idTemplate) throws RemoteException, SagaException;
    /**
     * Argument order is appPrefix then nome, the reverse of readTemplateByName and
     * readTemplateFascicoliByName. Because both are Strings, swapping them still compiles.
     */
    public it.saga.library.gestioneDocumentale.flows.DocDACTipiFascicolo readTipoFascicoloByAppPrefixAndName(it.saga.library.authentication.AutCFGUserSession userSession, String appPrefix, String nome) throws SagaException, RemoteException;
    /**
     * Takes a template object and a boxed Long idUtente.
     */
    public it.saga.library.gestioneDocumentale.flows.DocDACTemplateFascicoli readTemplateFascicoli(it.saga.library.authentication.AutCFGUserSession userSession, it.saga.library.gestioneDocumentale.flows.DocDACTemplateFascicoli templateFascicoli, Long idUtente) throws SagaException, RemoteException;
    /**
     * Name-then-prefix order, as in readTemplateByName.
     */
    public it.saga.library.gestioneDocumentale.flows.DocDACTemplateFascicoli readTemplateFascicoliByName(it.saga.library.authentication.AutCFGUserSession userSession, String nomeTemplate, String appPrefix) throws SagaException, RemoteException;
    /**
     * First of four overloads that mirror buildDocumentFromTemplate but work on
     * DocDACTemplateFascicoli and return DocDACFascicoli; this one takes a boxed template id.
     */
    public it.saga.library.gestioneDocumentale.flows.DocDACFascicoli buildFascicoloFromTemplate(it.saga.library.authentication.AutCFGUserSession userSession, Long idTemplate) throws SagaException, RemoteException;
    /**
     * Template-object form.
     */
    public it.saga.library.gestioneDocumentale.flows.DocDACFascicoli buildFascicoloFromTemplate(it.saga.library.authentication.AutCFGUserSession userSession, it.saga.library.gestioneDocumentale.flows.DocDACTemplateFascicoli template) throws SagaException, RemoteException;
    /**
     * Also takes a DocDACFascicoli alongside the template.
     */
    public it.saga.library.gestioneDocumentale.flows.DocDACFascicoli buildFascicoloFromTemplate(it.saga.library.authentication.AutCFGUserSession userSession, it.saga.library.gestioneDocumentale.flows.DocDACTemplateFascicoli template, it.saga.library.gestioneDocumentale.flows.DocDACFascicoli fascicolo) throws SagaException, RemoteException;
    /**
     * Name-then-prefix order, matching readTemplateFascicoliByName.
     */
    public it.saga.library.gestioneDocumentale.flows.DocDACFascicoli buildFascicoloFromTemplate(it.saga.library.authentication.AutCFGUserSession userSession, String nomeTemplate, String appPrefix) throws SagaException, RemoteException;
    /**
     * vanillaClassName is a plain String, so the compiler cannot check the class name. The new
     * attributes come as an array of RepDACVanillaClassAttr, and nothing is returned.
     */
    public void addAttributesToMetadataClass(it.saga.library.authentication.AutCFGUserSession userSession, String vanillaClassName, it.saga.library.repository.drivers.vanilla.RepDACVanillaClassAttr[] nuoviAttributi) throws RemoteException, SagaException;
    
    /**
     * Legge tutti i fascicoli che contengo l&#39;input elemento
     */
    public java.util.List readFascicoliDocumento(it.saga.library.authentication.AutCFGUserSession userSession, it.saga.library.gestioneDocumentale.flows.DocDACDocumenti documento) 
    throws RemoteException, SagaException;
    
    /**
     * Restituisce un booleano in cui indica che il documento in input sia presente in altri fascicoli, diversi da quelli contenuti in una array di fascicoli immessi nella funzione.
     */
    public boolean isDocumentoInAltriFascicoli(it.saga.library.authentication.AutCFGUserSession userSession, it.saga.library.gestioneDocumentale.flows.DocDACDocumenti documento, it.saga.library.gestioneDocumentale.flows.DocDACFascicoli[] altriFascicoli) throws RemoteException, SagaException ;
    
    /**
     * Recupera un elemento documentale di un documento email, crea il documento applicando un filtro preventivo (es. il mittente), 
     * e poi legge il documento utilizzando l&#39;aoo passata;
     * l&#39;operazione usa un parametro di identificazione dell&#39;aoo
     * oltre alla indicazione del titolario (è facoltativa, se ci si trova se ne prende uno di default). 
     * Ritorna l&#39;elemento documentale creato.
     */
    public it.saga.library.gestioneDocumentale.flows.DocDACDocumenti emailIncomingInterceptor(it.saga.library.authentication.AutCFGUserSession userSession, it.saga.library.gestioneDocumentale.handler.DocFlowsEmailIncomingInterceptor.Params params) 
    throws RemoteException, SagaException;
    
    /**
     * Esegue i vari interceptor (IIUG) successivi che sfruttano i messaggi email per creare elementi documentali.
     */
    public it.saga.library.gestioneDocumentale.handler.DocFlowsEmailIncomingInterceptor.Result invokeEmailIncomingInterceptors(it.saga.library.authentication.AutCFGUserSession userSession, it.saga.library.gestioneDocumentale.handler.DocFlowsEmailIncomingInterceptor.Params params) 
    throws SagaException, RemoteException;
    
    /**
     * È una scorciatoia per avere ritornato da rep!MsgDACEmailManager l&#39;email message legata all&#39;elemento documentale
     */
    public java.util.List getEmailMessagesByDocumento(it.saga.library.authentication.AutCFGUserSession userSession, it.saga.library.gestioneDocumentale.flows.DocDACDocumenti documento)
    throws SagaException, RemoteException;
    
    /**
     * È una scorciatoia per avere ritornato da rep!MsgDACEmailMessages l&#39;email message legata all&#39;elemento documentale
     */    
    public it.saga.library.messages.email.MsgDACEmailMessages getEmailMessageByDocumento(it.saga.library.authentication.AutCFGUserSession userSession, it.saga.library.gestioneDocumentale.flows.DocDACDocumenti documento) 
    throws SagaException, RemoteException;
    
    /**
     * Chiude tutte le assegnazioni di un elemento e ritorna tutti gli esiti associati a tutte le assegnazioni effettuate sull&#39;elemento stesso.
     */
    public it.saga.library.gestioneDocumentale.flows.DocCompletamentoAssegnazioniElementoResult completamentoAssegnazioniElemento(it.saga.library.authentication.AutCFGUserSession userSession, it.saga.library.gestioneDocumentale.flows.DocCompletamentoAssegnazioniElementoParams params) throws SagaException, RemoteException;
    
    /**
     * Dice se un elemento è presente in un fascicolo
     */
    public boolean isDocumentoInFascicolo(it.saga.library.authentication.AutCFGUserSession userSession, it.saga.library.gestioneDocumentale.flows.DocDACDocumenti inputElemento, it.saga.library.gestioneDocumentale.flows.DocDACFascicoli fascicolo) 
    throws SagaException, RemoteException;
    
    /**
     * Dice se un repository document è presente in un fascicolo
     */
    public boolean isDocumentoRepositoryInFascicolo(it.saga.library.authentication.AutCFGUserSession userSession, it.saga.library.repository.RepDACDocument inputRepositoryDocument, it.saga.library.gestioneDocumentale.flows.DocDACFascicoli fascicolo)
    throws SagaException, RemoteException;
    
    /**
     * Dice se un documento di repository è presente in un documento di un documento principale restituito dalla query.
     */
    public boolean isDocumentoRepositoryInElementiDocumentaliCollegati(it.saga.library.authentication.AutCFGUserSession userSession, it.saga.library.repository.RepDACDocument inputRepositoryDocument, java.lang.Long idQueryDocCollegati) 
    throws SagaException, RemoteException;
    
    /**
     * La funzione restituisce un riferimento al fascicolo presente con i parametri cercati nell&#39;aoo/titolario e le informazioni aggiuntive di anagrafica qualora compilate.
     */
    public it.saga.library.gestioneDocumentale.flows.DocDACFascicoli readFascicoloByAnnoNumeroAnagrafica(it.saga.library.authentication.AutCFGUserSession userSession, it.saga.library.gestioneDocumentale.flows.DocDACFascicoli parametri, boolean imponiAOOPadreDiversaDaIdAoo, boolean imponiTitolarioPadreDiversoDaIdTitolario, Boolean ignoraAnagrafica) 
    throws SagaException, RemoteException;
    
    /**
     * Raw List result; cAlsoFake is a primitive flag and must always be given.
     */
    public java.util.List readTipiIter(it.saga.library.authentication.AutCFGUserSession authAutCFGUserSession, it.saga.library.gestioneDocumentale.flows.DocDACTipiDocumento cDocTipiDocumento, boolean cAlsoFake) throws SagaException, RemoteException;
    
    /**
     * Looks up by boxed Long id. The next two methods reach the same DocDACTipiDocumento type by
     * app prefix plus name, or by code.
     */
    public it.saga.library.gestioneDocumentale.flows.DocDACTipiDocumento readTipoDocumento(it.saga.library.authentication.AutCFGUserSession authAutCFGUserSession, Long cIdTipoDocumento) throws SagaException, RemoteException;
    
    /**
     * Prefix first, then name, the same order as readTipoFascicoloByAppPrefixAndName.
     */
    public it.saga.library.gestioneDocumentale.flows.DocDACTipiDocumento readTipoDocumentoByAppPrefixAndName(it.saga.library.authentication.AutCFGUserSession authAutCFGUserSession, String cAppPrefix, String cNomeTipoDocumento) throws SagaException, RemoteException;
    
    public it.saga.library.gestioneDocumentale.flows.DocDACTipiDocumento readTipoDocumentoByCod(it.saga.library.authentication.AutCFGUserSession authAutCFGUserSession, String codice) throws SagaException, RemoteException;
    
    /**
     * Esegue l&#39;aggiornamento delle assegnazioni con campo idSopra vuoto
     */
    public int updateTodoAssegnazioni(it.saga.library.authentication.AutCFGUserSession userSession, it.saga.library.gestioneDocumentale.flows.DocDACDocumenti documentoPadre) 
    throws SagaException, RemoteException;
    
    /**
     * Restituisce il contatore corrente del registro per l&#39;elemento in input
     */
    public it.saga.library.gestioneDocumentale.flows.DocDACRegistriContatori getContatoreCorrente(it.saga.library.authentication.AutCFGUserSession userSession, it.saga.library.gestioneDocumentale.flows.DocDACRegistri registro, it.saga.library.gestioneDocumentale.flows.DocDACElementi elemento) 
    throws SagaException, RemoteException;
    
    /**
     * Id form. The next overload takes a DocDACDocumenti plus a boxed cacheId Long instead.
     */
    public it.saga.library.gestioneDocumentale.flows.DocDACDocumenti readDocumento(it.saga.library.authentication.AutCFGUserSession authAutCFGUserSession, Long cIdDocumento) throws SagaException, RemoteException;
    
    /**
     * cacheId is boxed, so the compiler accepts null; readFascicolo offers the same pair of forms
     * for folders.
     */
    public it.saga.library.gestioneDocumentale.flows.DocDACDocumenti readDocumento(it.saga.library.authentication.AutCFGUserSession authAutCFGUserSession, it.saga.library.gestioneDocumentale.flows.DocDACDocumenti documento, Long cacheId) throws SagaException, RemoteException;
    
    /**
     * Id form. The next overload takes a DocDACFascicoli plus a boxed cacheId.
     */
    public it.saga.library.gestioneDocumentale.flows.DocDACFascicoli readFascicolo(it.saga.library.authentication.AutCFGUserSession authAutCFGUserSession, Long cIdFascicolo) throws SagaException, RemoteException;
    
    public it.saga.library.gestioneDocumentale.flows.DocDACFascicoli readFascicolo(it.saga.library.authentication.AutCFGUserSession authAutCFGUserSession, it.saga.library.gestioneDocumentale.flows.DocDACFascicoli fascicolo, Long cacheId) throws SagaException, RemoteException;
    
    /**
     * Takes the same DocReadDocumentiParams as buildQueryDocumenti, which returns an ExpQuery
     * instead of a List<DocDACDocumenti>.
     */
    public java.util.List<it.saga.library.gestioneDocumentale.flows.DocDACDocumenti> readDocumenti(it.saga.library.authentication.AutCFGUserSession authAutCFGUserSession, it.saga.library.gestioneDocumentale.flows.DocReadDocumentiParams params) throws SagaException, RemoteException;
    
    public it.saga.library.expressions.ExpQuery buildQueryDocumenti(it.saga.library.authentication.AutCFGUserSession authAutCFGUserSession, it.saga.library.gestioneDocumentale.flows.DocReadDocumentiParams params) throws SagaException, RemoteException;
    
    /**
     * DocElementoListaDescriptor is not imported, so it belongs to this package. The
     * DocDACElementiListe returned is the type readDocCollegatiDetailElementoLista and
     * notifyUpdateElementoLista accept.
     */
    public it.saga.library.gestioneDocumentale.flows.DocDACElementiListe iscriviInListaFirma(it.saga.library.authentication.AutCFGUserSession authAutCFGUserSession, DocElementoListaDescriptor elementoLista) throws SagaException, RemoteException;
    
    /**
     * Starts from any CdtDACPkBaseClass and names the relation as a String, so the compiler cannot
     * check the name; the result is a raw List.
     */
    public java.util.List getObjectNavigatorRelations(it.saga.library.authentication.AutCFGUserSession authAutCFGUserSession, it.saga.library.commonDataTypes.CdtDACPkBaseClass startingNode, String relationName) throws SagaException, RemoteException;
    
    /**
     * anno and numero are plain Strings here, whereas readFascicoloByAnnoNumero takes a
     * DocDACFascicoli as its search argument.
     */
    public it.saga.library.gestioneDocumentale.flows.DocDACFascicoli getFascicoloAnnoNumeroByWS(it.saga.library.authentication.AutCFGUserSession authAutCFGUserSession, it.saga.pubblici.protocollo.ProDACAoo aoo, it.saga.pubblici.protocollo.ProDACTitolario titolario, String anno, String numero) throws SagaException, RemoteException;
    
    /**
     * Params-based, returning a typed List<DocDACTemplate>.
     */
    public java.util.List<it.saga.library.gestioneDocumentale.flows.DocDACTemplate> readTemplates(it.saga.library.authentication.AutCFGUserSession authAutCFGUserSession, it.saga.library.gestioneDocumentale.flows.DocReadTemplatesParams params) throws SagaException, RemoteException;
    
    /**
     * The next overload adds a primitive changeACL flag; both return List<DocDACAssegnazioni>.
     */
    public java.util.List<it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni> readAssegnazioniElemento(it.saga.library.authentication.AutCFGUserSession authAutCFGUserSession, it.saga.library.gestioneDocumentale.flows.DocDACElementi elemento) throws SagaException, RemoteException;
    
    public java.util.List<it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni> readAssegnazioniElemento(it.saga.library.authentication.AutCFGUserSession authAutCFGUserSession, it.saga.library.gestioneDocumentale.flows.DocDACElementi elemento, boolean changeACL) throws SagaException, RemoteException;
    
    /**
     * The two overloads differ only in the sender type, OrgDACOrganigramma here and
     * UtrDACUtentiruoli in the next one. Java picks between them at compile time from the static
     * type of the third argument.
     */
    public void modificaMittente(it.saga.library.authentication.AutCFGUserSession authAutCFGUserSession, it.saga.library.gestioneDocumentale.flows.DocDACElementi elemento, it.saga.pubblici.organigramma.OrgDACOrganigramma nuovoMittenteOrg) throws SagaException, RemoteException;
    
    public void modificaMittente(it.saga.library.authentication.AutCFGUserSession authAutCFGUserSession, it.saga.library.gestioneDocumentale.flows.DocDACElementi elemento, it.saga.pubblici.utentiruoli.UtrDACUtentiruoli nuovoMittenteUtr) throws SagaException, RemoteException;
    
    /**
     * Same session-only, boxed-Long-returning shape as eseguiAssegnazioneOriAfterImport.
     */
    public Long eseguiAclPermessiAfterImport(it.saga.library.authentication.AutCFGUserSession authAutCFGUserSession) throws SagaException, RemoteException;
    
    /**
     * Returns a DocDACCollegatiDetails from the documentiCollegati package for one
     * DocDACElementiListe.
     */
    public it.saga.library.documentiCollegati.DocDACCollegatiDetails readDocCollegatiDetailElementoLista(it.saga.library.authentication.AutCFGUserSession authAutCFGUserSession, it.saga.library.gestioneDocumentale.flows.DocDACElementiListe elementoLista) throws SagaException, RemoteException;
    
    /**
     * Indica se l&#39;elemento in input è referenziato. (Tree). E nel caso sia documento restituisce true anche se è un sottodocumento di un elemento referenziato.
     */
    public boolean isReferenziato(it.saga.library.authentication.AutCFGUserSession userSession, it.saga.library.gestioneDocumentale.flows.DocDACElementi elemento) throws SagaException, RemoteException;
    
    /**
     * Indica se l&#39;elemento in input è referenziato. (Tree). E nel caso sia documento restituisce true anche se è un sottodocumento di un elemento referenziato.
     */
    public boolean isReferenziato(it.saga.library.authentication.AutCFGUserSession userSession, it.saga.library.gestioneDocumentale.flows.DocDACDocumenti documento) throws SagaException, RemoteException;
    
    /**
     * Indica se l&#39;elemento in input è referenziato. (Tree). E nel caso sia documento restituisce true anche se è un sottodocumento di un elemento referenziato.
     */
    public boolean isReferenziato(it.saga.library.authentication.AutCFGUserSession userSession, it.saga.library.gestioneDocumentale.flows.DocDACFascicoli fascicolo) throws SagaException, RemoteException;
    
    /**
     * Cancella tutte le istanze presenti (roles, stati e classi)
     */
    public void removeWorkflow(it.saga.library.authentication.AutCFGUserSession userSession, it.saga.library.gestioneDocumentale.flows.DocDACElementi elemento, boolean forceDelete) throws SagaException, RemoteException;
    
    /**
     * Void, and takes the same DocDACElementiListe type that iscriviInListaFirma returns.
     */
    public void notifyUpdateElementoLista(it.saga.library.authentication.AutCFGUserSession authAutCFGUserSession, it.saga.library.gestioneDocumentale.flows.DocDACElementiListe elementoLista) throws SagaException, RemoteException;
    
    /**
     * Funzione che restituisce il todo dell&#39;assegnazione in input.
     * @param userSession - Il riferimento all&#39;utente in sessione
     * @param assegnazione - L&#39;assegnazione interessata
     */
    public it.saga.library.workflow.WkfDACToDo readToDoAssegnazione(it.saga.library.authentication.AutCFGUserSession userSession, it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni assegnazione) throws SagaException, RemoteException;
    
    /**
     * Session-only and int-returning, like valorizzaElementoRadice.
     */
    public int fixAssegnazioniFusePerBugSmistamentoConIterAttivo(it.saga.library.authentication.AutCFGUserSession authAutCFGUserSession) throws SagaException, RemoteException;
    
    /**
     * idApplication is a boxed Integer next to the String code. The DocDACTipiRelazione returned
     * is the type findRelazioniPadre accepts.
     */
    public it.saga.library.gestioneDocumentale.flows.DocDACTipiRelazione readTipoRelazioneByCodice(it.saga.library.authentication.AutCFGUserSession authAutCFGUserSession, Integer idApplication, String codice) throws SagaException, RemoteException;
    
    /**
     * Funzione da utilizzare con l&#39;aggancio al richiamo di noficae email.
     * La funzione prende in input l&#39;id del messaggio da analizzare e l&#39;account email su cui cercare <BR>
     * Se l&#39;id esiste con un elemento documentale, quest&#39;ultimo viene restituito.<BR>
     * Altrimenti tenta di creare un nuovo elemento documentale (utilizzando l&#39;AOO del mittente) e lo ritorna (se riesce a crearlo)<BR>
     * 
     * @param userSession - riferimento all&#39;utente corrente
     * @param params - Parametri di input per l&#39;interceptor Flows
     */
    public it.saga.library.gestioneDocumentale.handler.DocFlowsEmailIncomingInterceptor.Result creaElementoDocumentaleDaEmailIIUG(it.saga.library.authentication.AutCFGUserSession userSession, it.saga.library.gestioneDocumentale.handler.DocFlowsEmailIncomingInterceptor.Params params) 
    throws SagaException, RemoteException;
}
