package it.saga.library.gestioneDocumentale.actions;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACElementiListe;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.repository.RepUtils;
import it.saga.library.workflow.WkfDACStateActionIOParameters;
import it.saga.library.workflow.WkfDACStateActionParameterDescriptor;
import it.saga.library.workflow.WkfStateActionInterface;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;
import it.saga.pubblici.utentiruoli.UtrService;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.List;

public class DocACTListaFirma extends DocACTListaAbstract implements Serializable,
		WkfStateActionInterface {
    /**
     * Logger for this class; the base class logs through its own.
     */
    private static final Log log = Log.getLog(DocACTListaFirma.class);

    /**
     * NO and YES are the stored values behind the NO/SI choices. They are compared with equals, so
     * a null parameter never matches YES.
     */
    private static final Long NO = new Long(0L);
    private static final Long YES = new Long(1L);

    /**
     * The "firma" name ties the saved rows and the ESB subscription to the signing list.
     */
    public DocACTListaFirma() {
        super("firma");
    }

    /**
     * Declares eight inputs and one output. signature_type maps the labels "", CAdES, PAdES and
     * XAdES to null, "cades", "pades" and "xades". upd_doc_collegati and wait are NO/SI choices
     * whose descriptors default to YES.
     */
    @Override
    public WkfDACStateActionParameterDescriptor[] getParameters(AutCFGUserSession session,
            WkfDACStateActionIOParameters params) throws SagaException {
        // id_documento, id_utente_dest, upd_doc_collegati, doc_collegati_class, plugin
        return new WkfDACStateActionParameterDescriptor[]{
                    new WkfDACStateActionParameterDescriptor(true, false, "id_repository_documents", (Long[])null)
                    .des("id dei documenti del repository da firmare"), // INPUT

                    new WkfDACStateActionParameterDescriptor(true, false, "signature_type", (String)null,
                            new String[]{"", "CAdES", "PAdES", "XAdES"},
                            new String[]{null, "cades", "pades", "xades"})
                    .des("tipo di firma da eseguire sui documenti (CAdES, PAdES, XAdES)")
                    .des("permette di indicare il tipo di firma (CAdES, PAdES o XAdES) da utilizzare"), // INPUT

                    new WkfDACStateActionParameterDescriptor(true, false, "id_documento", (Long)null)
                    .des("id dell'elemento documentale a cui appartengono i documenti da firmare"), // INPUT

                    new WkfDACStateActionParameterDescriptor(true, false, "id_utente_dest", (Long)null)
                    .des("utente che deve eseguire la firma"), // INPUT

                    new WkfDACStateActionParameterDescriptor(true, false, "upd_doc_collegati", YES,
                    new String[]{"NO", "SI"}, new Long[]{NO, YES})
                    .des("aggiorna automaticamente i documenti collegati rimpiazzando il riferimento al documento origine con quello firmato"), // INPUT

                    new WkfDACStateActionParameterDescriptor(true, false, "doc_collegati_class", (String)null)
                    .des("classe dei documenti collegati da aggiornare (se diversa da elemento documentale)"), // INPUT

                    new WkfDACStateActionParameterDescriptor(true, false, "plugin", (String)null)
                    .des("plugin che viene eseguito dopo che il documento \u00e8 stato firmato"), // INPUT

                    new WkfDACStateActionParameterDescriptor(true, false, "wait", YES,
                    new String[]{"NO", "SI"}, new Long[]{NO, YES})
                    .des("SI=attende che siano stati firmati tutti i documenti per completare l'azione; NO=prosegue senza attendere"),


                    new WkfDACStateActionParameterDescriptor(false, true, "id_repository_documents_out", 4)
                    .des("id dei documenti firmati (valorizzato solo se wait=SI)"), // OUTPUT
                };
    }

    @Override
    public long execute(AutCFGUserSession session, WkfDACStateActionIOParameters params) throws SagaException {

        try {
            ////////////////////////////////////////////////////////////////////////
            // leggo i parametri di input
            ////////////////////////////////////////////////////////////////////////
            Long idDocumento = params.getLong("id_documento");
            Long[] idRepDocs = params.getLongArray("id_repository_documents");
            String signatureType = params.getString("signature_type");
            Long updDocCollegati = params.getLong("upd_doc_collegati");
            // Only an explicit 1 enables the linked-document update; null or 0 leave it off.
            boolean updDocColl = YES.equals(updDocCollegati);
            String docCollegatiClassName = params.getString("doc_collegati_class");
            String plugin = params.getString("plugin");
            // The same rule applies to wait: a null value at run time means no waiting, whatever
            // default the descriptor shows.
            boolean waitFirma = YES.equals(params.getLong("wait"));
            Long idUtenteDest = params.getLong("id_utente_dest");
            if (idUtenteDest == null) {
                throw new SagaException(new Exception("parametro di input 'id_utente_dest' non valorizzato (utente di assegnamento)"));
            }

            ////////////////////////////////////////////////////////////////////////
            // carico l'utente di assegnamento
            ////////////////////////////////////////////////////////////////////////
            UtrDACUtentiruoli utenteDest = null;
            if (idUtenteDest != null) {
                utenteDest =
                        UtrService
                        .getBLG().read(session, new UtrDACUtentiruoli(), idUtenteDest);
                // Only entries for which isUser() is true may receive the signature; anything else
                // aborts before any row is saved.
                if (!utenteDest.isUser()) {
                    throw new SagaException(new Exception("L'assegnatario della firma [" + utenteDest + "] deve essere un utente."));
                }
                if (log.isDebugEnabled()) {
                    log.debug("- assegno all'utente: " + utenteDest);
                }
            }

            // Never assigned in this method, so every row is saved with a null destination office.
            OrgDACOrganigramma ufficioDest = null;

            ////////////////////////////////////////////////////////////////////////
            // carico il documento da firmare
            ////////////////////////////////////////////////////////////////////////
            DocDACDocumenti documento = null;
            // The document element is optional; without it, each row's elemento is null.
            if (idDocumento != null) {
                if (log.isTraceEnabled()) {
                    log.trace("estraggo informazioni dal documento id=" + idDocumento);
                }
                DocDACDocumenti qbe = new DocDACDocumenti();
                // Asks the query-by-example object to select the document type before the read.
                qbe.selTipoDocumento();
                documento = DocService.getBLGFlows().read(session, qbe, idDocumento);

                // Fallback when no explicit ids are given. It takes the repository documents of
                // the detail rows linked through the element's masterId, skipping details with no
                // repository document, in detail pkid order.
                if (idRepDocs == null) {
                    List ids =
                            DocService
                            .getBLGFlows()
                            .readCollection(session,
                                            "select dd.repDocument.pkid"
                                            + " from DocDACDocumenti d, DocDACCollegatiDetails dd"
                                            + " where dd.docCollegati.pkid = d.masterId and"
                                            + " d.pkid=?"
                                            + " and dd.repDocument is not null"
                                            + " order by dd.pkid",
                                            new Object[]{idDocumento}).getList();
                    System.out.println("- carico l'elenco dei documenti dell'elemento documentale: " + ids);
                    idRepDocs = (Long[])ids.toArray(new Long[ids.size()]);
                }
            }
            // A missing id list (neither given nor derivable) is an error. An empty list completes
            // the action at once, creating no rows and registering no subscription.
            if (idRepDocs == null) {
                throw new SagaException(new Exception("parametro di input 'id_repository_documents' non valorizzato"));
            } else if (idRepDocs.length == 0) {
                log.warn("nessun documento da iscrivere nella lista " + getAzione() + " -> completo l'azione");
                return 0;
            }

            ////////////////////////////////////////////////////////////////////////
            // creo gli elementi nella lista di firma per ogni documento
            ////////////////////////////////////////////////////////////////////////
            for (int i = 0; i < idRepDocs.length; i++) {
                // creo un nuovo elemento nella lista di firma
                RepDACDocument repDoc = RepUtils.getBLG().readDocument(session, idRepDocs[i]);

                // One row is created per repository document id, and each id is first resolved
                // with readDocument.
                DocDACElementiListe el = new DocDACElementiListe();
                el.setElemento(documento);
                el.setRepDocument(repDoc);
                el.setUfficioDest(ufficioDest);
                el.setUtenteDest(utenteDest);
                el.setAzione(getAzione());
                el.setToDoUID(params.getToDoUID());

                // When the update is off, the linked-document action is left at whatever the new
                // entity holds by default.
                if (updDocColl) {
                    el.setDocCollegatiAction(DocDACElementiListe.DOC_COLLEGATI_ACTION_UPDATE);
                }
                el.setDocCollegatiClass(docCollegatiClassName);

                el.setPlugin(plugin);

                // imposto il tipo di firma
                el.setTipo(signatureType);

                // faccio il salavataggio dell'elemento nella lista
                el = DocService.getBLGFlows().save(session, el);
            }

            ////////////////////////////////////////////////////////////////////////
            // Se non devo attendere la fine della firma allora termino l'esecuzione
            ////////////////////////////////////////////////////////////////////////
            if (!waitFirma) {
                // Completing here leaves the saved rows in the list. beforeCompletion runs only
                // from executeOnMessage, so it does not delete them, and
                // id_repository_documents_out stays unset.
                return 0;
            }

            ////////////////////////////////////////////////////////////////////////
            // esco in attesa della firma dei documenti
            ////////////////////////////////////////////////////////////////////////
            return super.execute(session, params);
        } catch (RemoteException ex) {
            // Remote failures from any read or save above surface as a SagaException.
            throw MsgUtils.toSagaException(ex);
        }
    }
}
