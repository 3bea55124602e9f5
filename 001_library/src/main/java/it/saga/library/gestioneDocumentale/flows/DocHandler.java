package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.authentication.AutUtils;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.controls.CtlShowDetailsInterface;
import it.saga.library.gestioneDocumentale.handler.DocFlowsCustomDocumentCreation;
import it.saga.library.gestioneDocumentale.handler.DocFlowsEmailOutgoingInterceptor;
import it.saga.library.gestioneDocumentale.handler.DocFlowsHandlerInstanceProvider;
import it.saga.library.gestioneDocumentale.handler.DocFlowsMetadataInterceptor;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.messages.email.MsgDACEmail;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.repository.RepDACMetadataClassDescriptor;

import java.io.Serializable;

/**
 * Oggetto wrapper per i Java Handlers degli oggetti della gestione documentale.
 */
public class DocHandler implements Serializable {

    /**
     * Holds only the class name and the resolved Class, so each new instance is created on demand
     * rather than stored.
     */
    private static final Log log = Log.getLog(DocHandler.class);
    private String handlerClassName;
    private Class handlerClass;

    /**
     * Costruisce un handler con il nome della classe Java indicata.
     * @param handlerClassName
     */
    public DocHandler(String handlerClassName) {
        this.handlerClassName = handlerClassName;
    }

    public String getHandlerClassName() {
        return handlerClassName;
    }

    /**
     * Ritorna la classe Java del'handler dato il nome.
     * @return
     * @throws it.saga.library.messages.SagaException
     */
    public Class getHandlerClass() throws SagaException {
        // The resolved class is kept after the first successful lookup; a failed lookup leaves it
        // null, so the next call tries again.
        if (handlerClass == null) {
            try {
                handlerClass = Class.forName(handlerClassName);
            } catch (ClassNotFoundException ex) {
                throw MsgUtils.handleException(ex);
            }
        }
        return handlerClass;
    }

    @Override
    public String toString() {
        return "HANDLER classe " + handlerClassName;
    }

    /**
     * Crea una nuova istanza dell'handler.
     * @throws SagaException
     */
    public Object newHandlerInstance() throws SagaException {
        // Each call builds a fresh handler through the no-argument constructor, so a handler class
        // without one fails here.
        try {
            Class handlerClass = getHandlerClass();
            return handlerClass.newInstance();
        } catch (InstantiationException ex) {
            throw MsgUtils.handleException(ex);
        } catch (IllegalAccessException ex) {
            throw MsgUtils.handleException(ex);
        }
    }

    /**
     * Invoca l'implementazione del
     * {@link DocFlowsCustomDocumentCreation},
     * recuperando l'oggetto per creare il documento.
     */
    public static DocFlowsCustomDocumentCreation.Result createCustomDocument(DocFlowsCustomDocumentCreation handler, DocFlowsCustomDocumentCreation.Params params) throws SagaException {
        // When creation is not allowed the user sees an error and null is returned, so callers
        // must handle a null result without further messages.
        BsfFRMBaseInternalFrame parent = params.getParent();
        if (!handler.isCreationAllowed(params)) {
            BsfMsg.error(parent, "Non sei autorizzato a creare nuovi oggetti di questo tipo.");
            return null;
        }
        return handler.createCustomDocument(params);
    }

    /**
     * Ritorna <code>true</code> se l'handler dell'oggetto definisce un'interfaccia
     * personalizzata di visualizzazione di visualizzazione dettagli;
     * @return
     */
    public boolean hasCustomUI() throws SagaException {
        // Builds a new instance only to test its type, so the check costs one construction per
        // call.
        Object handler = newHandlerInstance();
        return handler instanceof CtlShowDetailsInterface;
    }

    /**
     * Ritorna <code>true</code> se l'handler dell'oggetto definisce un'interfaccia
     * personalizzata di creazione dell'oggetto stesso.
     * @return
     */
    public boolean hasCustomCreationUI() throws SagaException {
        Object handler = newHandlerInstance();
        return handler instanceof DocFlowsCustomDocumentCreation;
    }

    /**
     * Ritorna un'istanza dell'oggetto caricato, tenendo contro di tuttte le possibilità
     * (oggetto di comodo che implementa {@link CdtDACPkBaseClass} o fornito da
     * {@link DocFlowsHandlerInstanceProvider}) oppure <code>null</code> se l'oggetto non è instanziabile.
     * @param session
     * @param elemento
     */
    public Object getHandlerInstance(
            AutCFGUserSession session, DocDACElementi elemento) throws SagaException {
        // A handler that is a CdtDACPkBaseClass is used only when the element has a handler id;
        // without one the method falls through to the provider check.
        Object handler = newHandlerInstance();
        if (handler instanceof CdtDACPkBaseClass && elemento.getHandlerId() != null) {
            CdtDACPkBaseClass dac = (CdtDACPkBaseClass) handler;
            // On the server with a session the record is read server side and returned as is,
            // without the null and message checks of the client branch.
            if (session != null && AutCFGClientSession.isServer()) {
                dac = dac.readServerSide(session, null,elemento.getHandlerId());
            } else {
                dac = dac.read(elemento.getHandlerId());
                if (dac == null) {
                    // dati non trovati
                    return null;
                }
                // New warnings or errors produced by the read are raised as an exception rather
                // than returned with the object.
                if (dac.getMessages().existsNewWarningOrError()) {
                    throw new SagaException(dac.getMessages());
                }
            }
            return dac;
        } else if (handler instanceof DocFlowsHandlerInstanceProvider) {
            return ((DocFlowsHandlerInstanceProvider) handler).getHandlerInstance(new DocFlowsHandlerInstanceProvider.Params(session, elemento));
        } else {
            return null;
        }
    }

    /**
     * Invoca l'interceptor di invio email implementato dall'handler (se presente).
     * @param documento
     * @param email
     * @return
     * @throws SagaException
     */
	@Deprecated
    public static MsgDACEmail invokeHandlerEmailInterceptor(DocDACDocumenti documento, MsgDACEmail email) throws SagaException {
		return invokeHandlerEmailOutgoingInterceptor(documento, email);
	}
	
	public static MsgDACEmail invokeHandlerEmailOutgoingInterceptor(DocDACDocumenti documento, MsgDACEmail email) throws SagaException {
        DocFlowsEmailOutgoingInterceptor emailProvider = documento.getHandlerInterface(AutUtils.getSession(), DocFlowsEmailOutgoingInterceptor.class);
        if (emailProvider != null) {
            if (log.isDebugEnabled()) {
                log.debug("l'handler implementa l'interfaccia EmailProvider");
            }
            DocFlowsEmailOutgoingInterceptor.Result emailResult = emailProvider.buildEmailTemplate(new DocFlowsEmailOutgoingInterceptor.Params(documento,
                    email));
            // The original email is kept when the interceptor returns no result or no email, so a
            // handler cannot clear it this way.
            if (emailResult != null && emailResult.getEmail() != null) {
                if (log.isDebugEnabled()) {
                    log.debug("uso l'email ritornata dall'handler");
                }
                email = emailResult.getEmail();
            }
        }
        return email;
    }

    /**
     * Invoca l'interceptor di creazione metadati implementato dall'handler, se presente.
     * @param session
     * @param metadata
     * @param documento
     * @param repDocument
     * @return
     */
    public static RepDACMetadataClassDescriptor[] invokeHandlerMetadataInterceptor(AutCFGUserSession session,
            RepDACMetadataClassDescriptor[] metadata,
            DocDACDocumenti documento,
            RepDACDocument repDocument) throws SagaException {
        DocFlowsMetadataInterceptor metaPlugin = documento.getHandlerInterface(session, DocFlowsMetadataInterceptor.class);
        if (metaPlugin != null) {
            if (log.isTraceEnabled()) {
                log.trace("l'handler definisce un metadata interceptor -> lo invoco");
            }
            DocFlowsMetadataInterceptor.Result result = metaPlugin.processMetadata(new DocFlowsMetadataInterceptor.Params(session,
                    metadata,
                    documento,
                    repDocument));
            // As with the email interceptor, a null result or null metadata leaves the incoming
            // metadata unchanged.
            if (result != null && result.getMetadata() != null) {
                if (log.isTraceEnabled()) {
                    log.trace("il metadata interceptor ha ritornato una classe di metadati -> uso questa");
                }
                metadata = result.getMetadata();
            }
        }
        return metadata;

    }
}
