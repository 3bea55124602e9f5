package it.saga.library.gestioneDocumentale;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.eventLogger.CmnEventLoggerWrapper;
import it.saga.library.commonDataTypes.CdtBLGHistoricBaseClassBean;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.documentiCollegati.DocDACCollegatiDetails;
import it.saga.library.documentiCollegati.DocDACCollegatiMaster;
import it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACElementi;
import it.saga.library.gestioneDocumentale.flows.DocDACElementiListe;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.gestioneDocumentale.flows.DocDACRelazioni;
import it.saga.library.gestioneDocumentale.flows.DocDACTemplate;
import it.saga.library.gestioneDocumentale.flows.DocDACTemplateFascicoli;
import it.saga.library.gestioneDocumentale.flows.DocFlowsConfig;
import it.saga.library.gestioneDocumentale.flows.DocFlowsUtils;
import it.saga.library.gestioneDocumentale.handler.DocAclPolicy;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.repository.RepUtils;
import it.saga.library.workflow.WkfDACToDo;
import it.saga.library.workflow.misc.WkfAssignToDoParams;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import it.saga.pubblici.protocollo.ProBLGLocal;
import it.saga.pubblici.protocollo.ProDACProtocollo;
import it.saga.pubblici.utentiruoli.UtrACLUtils;
import it.saga.pubblici.utentiruoli.UtrDACACLDescriptor;
import it.saga.pubblici.utentiruoli.UtrDACACLOrganigrammaDescriptor;
import it.saga.pubblici.utentiruoli.UtrDACACLPermitDescriptor;
import it.saga.pubblici.utentiruoli.UtrDACACLRoleDescriptor;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

public class DocBLGFlowsBean extends CdtBLGHistoricBaseClassBean {

    private static final Log log = Log.getLog(DocBLGFlowsBean.class);

    private static final Log logAcl = Log.getLog("it.saga.library.gestioneDocumentale.acl");

    /********************************************************************************************/
    /*
            relazioni
    */
    /********************************************************************************************/

    /**
     * Implementa la creazione/aggiornamento di una relazione
     */
    public void updateRelazione(AutCFGUserSession session, DocDACElementi elemento, DocDACElementi elementoRiferito, Integer tipoRelazione, boolean insert) throws SagaException {
        // When updating, the existing relation of this type is read (only the first match counts).
        // When inserting, none is read, so a new one is always created if a target is given.
        DocDACRelazioni r = null;
        if (!insert) {
            r = (DocDACRelazioni) readCollection(session, "from DocDACRelazioni r join fetch r.elementoRelazione where r.elemento=? and r.tipo=?", new Object[]{elemento.getPkid(), tipoRelazione}).getFirstDAC();
            if (log.isTraceEnabled()) log.trace("relazione corrente: " + r + " [id=" + ((r != null) ? r.getPkid() : null) + "]");
        }
        // A non-null target creates or updates the relation. A null target deletes the existing
        // relation, if one exists, and on insert it does nothing.
        if (elementoRiferito != null) {
            if (r == null) {
                r = new DocDACRelazioni();
                r.setCreated();
                r.setTipo(tipoRelazione);
                r.setElemento(elemento);
                if (log.isTraceEnabled()) log.trace("creo una nuova relazione di tipo " + tipoRelazione);
            }
            r.setElementoRelazione(elementoRiferito);
            if (log.isDebugEnabled())
                log.debug("salvo la relazione: " + r + " [id=" + ((r != null) ? r.getPkid() : null) + "]");
            r = saveRelazione(session, r);
        } else if (r != null) {
            if (log.isDebugEnabled()) log.debug("cancello la relazione: " + r + " [id=" + r.getPkid() + "]");
            deleteRelazione(session, r);
        }
    }

    /********************************************************************************************/
    /*
            gestione del protocollo
    */
    /********************************************************************************************/

    private void impostaAllegatiProtocolloDaiDocumentiCollegati(AutCFGUserSession session, DocDACDocumenti documento, ProDACProtocollo prot) throws SagaException {
        // Attachments are filled in only when the protocol has no main document yet and the
        // document does not force an empty attachment list.
        if (prot.getIdDocumento() != null || prot.getDocumento() != null || documento.isForceNessunAllegatoInProt())
            return;

        DocDACCollegatiMaster master = documento.getDocCollegati();
        if (master == null && documento.getMasterId() == null)
            return;

        // The linked-documents container is loaded lazily from its id and cached on the document
        // for later calls.
        if (master == null && documento.getMasterId() != null) {
            if (log.isTraceEnabled()) log.trace("- leggo il contenitore dei documenti collegati id=" + documento.getMasterId());
            master = (DocDACCollegatiMaster) new DocDACCollegatiMaster().readServerSide(session, getInitialContext(), documento.getMasterId());
            documento.setDocCollegati(master);
        }
        // A container with a null details list leaves the protocol attachments unchanged.
        List<DocDACCollegatiDetails> details = master.getDetails();
        if (details != null) {
            for (int i = 0; i < details.size(); i++) {
                DocDACCollegatiDetails d = details.get(i);
                RepDACDocument doc = d.getRepDocument();
                // Only stored documents without loaded content are extracted. Remote failures are
                // converted to the application exception.
                if (doc.getContent() == null && doc.getPkid() != null) {
                    try {
                        if (log.isTraceEnabled()) log.trace("- estraggo il contenuto del documento id=" + doc);
                        doc = RepUtils.getBLG().docExtract(session, doc);
                        d.setRepDocument(doc);
                    } catch (RemoteException ex) {
                        throw MsgUtils.handleException(ex);
                    }
                }
            }
            DocFlowsUtils.setAllegatiProtocolloFromDocumentiCollegati(prot, details, true);
        }
    }

    /********************************************************************************************/
    /*
            gestione dei todo
    */
    /********************************************************************************************/


    private WkfDACToDo becomeToDoOwner(AutCFGUserSession session, WkfDACToDo todo, UtrDACUtentiruoli utenteCarico, boolean propagaUnione, boolean notify) throws SagaException {
        return becomeToDoOwner(session, todo, utenteCarico, propagaUnione, notify, true);
    }


    /**
     * Builds a take-ownership request. Every call is marked as an internal operation. Flags are
     * sent only when they differ from the defaults: propagation disabled, or ACL update disabled.
     */
    private WkfDACToDo becomeToDoOwner(AutCFGUserSession session, WkfDACToDo todo, UtrDACUtentiruoli utenteCarico, boolean propagaUnione, boolean notify, boolean updateAcl) throws SagaException {
        WkfAssignToDoParams p = new WkfAssignToDoParams();
        p.setToDo(todo);
        p.setOpBecomeOwner();
        p.setDoNotify(notify);
        // When a user is given, ownership is assigned directly to that user. A proxy is read in
        // full first because its description is needed for the owner note.
        if (utenteCarico != null) {
            if (CdtUtils.isProxy(utenteCarico))
                utenteCarico = (UtrDACUtentiruoli) read(session, new UtrDACUtentiruoli(), utenteCarico.getPkid());
            p.setOwner(utenteCarico);
            p.setOpDirect();
            p.setOwnerNote("Presa in carico da parte di " + utenteCarico.getDescrizione());
            if (log.isDebugEnabled()) log.debug(" - impostato utente carico: " + utenteCarico.getDescrizione() + " id[" + utenteCarico.getPkid() + "]");
        }
        if (!propagaUnione) {
            p.putCustomParameter("propagaUnione", Boolean.FALSE);
        }
        if (log.isDebugEnabled()) log.debug("imposto internalOperation a TRUE");
        p.putCustomParameter("internalOperation", Boolean.TRUE);
        if (!updateAcl) {
            if (log.isTraceEnabled()) log.trace("disabilito l'aggiornamento delle ACL");
            p.putCustomParameter("updateACL", Boolean.FALSE);
        }
        // To-dos in a cleanup context are sent with working context 1.
        if (todo.isContestoBonifica()) {
            if (log.isTraceEnabled()) log.trace("imposto il contesto di lavoro del todo a IMPORTAZIONE_BACTH");
            p.putCustomParameter("contestoDiLavoro", 1);
        }
        todo = getWkfBLGLocal().assignToDo(session, p).getToDo();
        return todo;
    }

    private WkfDACToDo becomeToDoOwner(AutCFGUserSession session, WkfDACToDo todo, boolean propagaUnione, boolean notify) throws SagaException {
        return becomeToDoOwner(session, todo, null, propagaUnione, notify);
    }

    private WkfDACToDo refuseNewToDoOwner(AutCFGUserSession session, WkfDACToDo todo, String motivo, boolean notify) throws SagaException {
        WkfAssignToDoParams p = new WkfAssignToDoParams();
        p.setToDo(todo);
        p.setOpRefuseNewOwner();
        p.setOwnerNote(motivo);
        p.setDoNotify(notify);
        // Propagation is fixed to false here, so the parameter is always sent.
        final boolean propagaUnione = false;
        if (!propagaUnione) {
            p.putCustomParameter("propagaUnione", Boolean.FALSE);
        }
        if (todo.isContestoBonifica()) {
            if (log.isTraceEnabled()) log.trace("imposto il contesto di lavoro del todo a IMPORTAZIONE_BACTH");
            p.putCustomParameter("contestoDiLavoro", 1);
        }
        todo = getWkfBLGLocal().assignToDo(session, p).getToDo();
        return todo;
    }

    private WkfDACToDo releaseToDoOwner(AutCFGUserSession session, WkfDACToDo todo, boolean notify) throws SagaException {
        WkfAssignToDoParams p = new WkfAssignToDoParams();
        p.setToDo(todo);
        p.setOpReleaseOwner();
        p.setDoNotify(notify);
        final boolean propagaUnione = false;
        if (!propagaUnione) {
            p.putCustomParameter("propagaUnione", Boolean.FALSE);
        }
        todo = getWkfBLGLocal().assignToDo(session, p).getToDo();
        return todo;
    }

    /********************************************************************************************/
    /*
            gestione dei protocolli
    */
    /********************************************************************************************/

    public ProDACProtocollo registraProtocollo(AutCFGUserSession session, ProDACProtocollo pro) throws SagaException {
        // A record without a key is registered, and the log row is written only then. An existing
        // record is saved only if it changed.
        if (pro.getPkid() == null) {
            pro = getProBLGLocal().registra(session, pro);
            writeLogRow(session, newLogRow(pro.getElementoDocumentale(), CmnEventLoggerWrapper._OPERAZIONI_GENERIC, "Protocollazione con " + pro.getDesProtocolloBreve()));
        } else if (pro.isUpdated()) {
            pro = (ProDACProtocollo) getProBLGLocal().save(session, pro);
        }
        // New errors in the returned messages roll back the session before being raised, even
        // though no exception was thrown by the call.
        if (pro.getMessages().existsNewError()) {
            rollback(session);
            throw new SagaException(pro.getMessages());
        }
        return pro;
    }

    /********************************************************************************************/
    /*
            Permessi
    */
    /********************************************************************************************/

    private UtrDACACLPermitDescriptor[] buildRepPermitDescriptors(String[] permessiRep, boolean implicit) {
        // Each permission name becomes a descriptor in the "rep" namespace with the given implicit
        // flag. An empty input gives an empty array.
        UtrDACACLPermitDescriptor[] permitDesc = new UtrDACACLPermitDescriptor[permessiRep.length];
        for (int i = 0; i < permessiRep.length; i++) {
            permitDesc[i] = new UtrDACACLPermitDescriptor("rep", permessiRep[i], null).setImplicit(implicit);
        }
        return permitDesc;
    }

    private UtrDACACLDescriptor addImplicitAclPermissions(AutCFGUserSession session, UtrDACACLDescriptor aclDesc, DocDACElementi elemento, List<DocDACAssegnazioni> assegnazioni, DocAclPolicy policy) throws SagaException {
        // Collects implicit view and modify permissions on the element and adds them to aclDesc,
        // which is returned. Editors get view plus modify, viewers get view only. An actor may end
        // up in both lists.
        DocFlowsConfig config = new DocFlowsConfig(session);
        UtrDACACLPermitDescriptor[] permessiEdit = buildRepPermitDescriptors(new String[]{"vanilla_driver.doc_view", "vanilla_driver.doc_modify"}, true);
        UtrDACACLPermitDescriptor[] permessiView = buildRepPermitDescriptors(new String[]{"vanilla_driver.doc_view"}, true);
        List viewers = new ArrayList();
        List editors = new ArrayList();

        // A null list means the caller has none loaded, so all assignments of the element are
        // read. An empty list is used as given and skips the read.
        if (assegnazioni == null) {
            String query = "from DocDACAssegnazioni a left join fetch a.ufficioCarico left join fetch a.utenteCarico left join fetch a.ufficioDest left join fetch a.utenteDest where a.elemento=?";
            query += " order by a.hcod, a.dataIni desc, a.pkid desc";
            assegnazioni = readCollection(session, query, new Object[]{elemento.getPkid()}).getList();
        }
        if (assegnazioni != null && assegnazioni.size() > 0) {
            boolean permessoModificaSuAssegnazione = config.isAclModificaSuAssegnazione();
            for (int i = 0; i < assegnazioni.size(); i++) {
                DocDACAssegnazioni ass = assegnazioni.get(i);
                if (logAcl.isTraceEnabled())
                    logAcl.trace("ASSEGNAZIONE #" + i + ": " + ass + " - hcod=" + ass.getHcod() + " " + ((ass.getDataFin() != null) ? "[STORICA]" : ""));
                // Only active assignments (no end date and not ceased) grant rights now. Among
                // closed or ceased assignments, only accepted ones still grant view to their
                // former owner.
                if (ass.getDataFin() == null && !ass.getFlgCessato()) {
                    // A rejected active assignment gives nothing to its recipient, but for a
                    // competence assignment the owner below still becomes an editor.
                    if (!ass.isRespinta()) {
                        if (ass.getUfficioDest() != null) {
                            if (logAcl.isTraceEnabled())
                                logAcl.trace("- adding destination office to viewers: " + ass.getUfficioDest());
                            viewers.add(ass.getUfficioDest());
                            // The recipient gets modify rights only when the assignment is for
                            // competence and the configuration allows modify on assignment.
                            // Otherwise it gets view only.
                            if (ass.isAssegnazionePerCompetenza() && permessoModificaSuAssegnazione)
                                editors.add(ass.getUfficioDest());
                        }
                        // A user recipient counts only when no office recipient is set, so when an
                        // office is set the rights go to the office and not to the single user.
                        if (ass.getUtenteDest() != null && ass.getUfficioDest() == null) {
                            if (logAcl.isTraceEnabled())
                                logAcl.trace("- adding destination user to viewers: " + ass.getUtenteDest());
                            viewers.add(ass.getUtenteDest());
                            if (ass.isAssegnazionePerCompetenza() && permessoModificaSuAssegnazione)
                                editors.add(ass.getUtenteDest());
                        }
                    }
                    if (ass.isAssegnazionePerCompetenza()) {
                        if (ass.getUfficioCarico() != null) {
                            if (logAcl.isTraceEnabled()) logAcl.trace("- adding office to editors: " + ass.getUfficioCarico());
                            editors.add(ass.getUfficioCarico());
                        }
                        // As with recipients, the owning user is used only when there is no owning
                        // office.
                        if (ass.getUtenteCarico() != null && ass.getUfficioCarico() == null) {
                            if (logAcl.isTraceEnabled()) logAcl.trace("- adding user to editors: " + ass.getUtenteCarico());
                            editors.add(ass.getUtenteCarico());
                        }
                    }
                } else if (ass.isAccettata()) {
                    if (ass.getUfficioCarico() != null) {
                        if (logAcl.isTraceEnabled())
                            logAcl.trace("- adding old owner office to viewers: " + ass.getUfficioCarico());
                        viewers.add(ass.getUfficioCarico());
                    }
                    if (ass.getUtenteCarico() != null && ass.getUfficioCarico() == null) {
                        if (logAcl.isTraceEnabled())
                            logAcl.trace("- adding old owner user to viewers: " + ass.getUtenteCarico());
                        viewers.add(ass.getUtenteCarico());
                    }
                }
            }
        }
        // For a folder, the owning office and the responsible user always get view. They get
        // modify only when the configuration makes the responsible party an editor by default.
        if (elemento instanceof DocDACFascicoli) {
            DocDACFascicoli f = (DocDACFascicoli) elemento;
            if (f.getUfficioCarico() != null) {
                // Proxies are replaced with fully read entities, and the folder is updated in
                // place with them, so the caller's object changes.
                if (CdtUtils.isProxy(f.getUfficioCarico()))
                    f.setUfficioCarico((OrgDACOrganigramma) read(session, new OrgDACOrganigramma(), f.getUfficioCarico().getPkid()));
                if (logAcl.isTraceEnabled()) logAcl.trace("- adding fascicolo office owner: " + f.getUfficioCarico());
                viewers.add(f.getUfficioCarico());
                boolean aclRepsonsabile = config.isFascicoliAclDefaultResponsabile();
                if (aclRepsonsabile) editors.add(f.getUfficioCarico());
            }
            if (f.getUtenteCarico() != null) {
                if (CdtUtils.isProxy(f.getUtenteCarico()))
                    f.setUtenteCarico((UtrDACUtentiruoli) read(session, new UtrDACUtentiruoli(), f.getUtenteCarico().getPkid()));
                if (logAcl.isTraceEnabled()) logAcl.trace("- adding responsabile del procedimento (fascicolo): " + f.getUtenteCarico());
                viewers.add(f.getUtenteCarico());
                boolean aclRepsonsabile = config.isFascicoliAclDefaultResponsabile();
                if (aclRepsonsabile) editors.add(f.getUtenteCarico());
            }
        }
        if (log.isDebugEnabled()) log.debug("viewers: " + viewers);
        if (log.isDebugEnabled()) log.debug("editors: " + editors);
        /* ------------------------- readViewList per uffici --------------------------- */
        if (elemento.getProtocollo() != null) {
            List ufficiViewers = new ArrayList();
            for (int i = 0; i < viewers.size(); i++) {
                if (viewers.get(i) instanceof OrgDACOrganigramma) ufficiViewers.add(viewers.get(i));
            }
            OrgDACOrganigramma[] uffici = (OrgDACOrganigramma[]) ufficiViewers.toArray(new OrgDACOrganigramma[ufficiViewers.size()]);
            List viewList = readViewList(session, uffici);
            if (logAcl.isTraceEnabled()) logAcl.trace("view list uffici: " + toString(viewList));
            viewers.addAll(viewList);
        }
        /* ----------------------------------------------------------------------------- */
        addPermissionsToAclDescriptor(aclDesc, editors, permessiEdit);
        addPermissionsToAclDescriptor(aclDesc, viewers, permessiView);
        return aclDesc;
    }

    private String toString(List dacList) {
        return toString(dacList, ", ");
    }

    private String toString(List dacList, String separator) {
        // A null list gives an empty string.
        if (dacList == null) return "";
        String des = "";
        for (int i = 0; i < dacList.size(); i++) {
            Object obj = dacList.get(i);
            if (i > 0) des += separator;
            des += toString(obj);
        }
        return des;
    }

    private String toString(Object obj) {
        StringBuffer sp = new StringBuffer();
        // Proxies print only their id, so logging never needs the full entity.
        if (CdtUtils.isProxy(obj)) {
            if (obj instanceof CdtDACPkBaseClass) {
                sp.append("id=" + ((CdtDACPkBaseClass) obj).getPkid());
            } else {
                sp.append("[PROXY]");
            }
        } else {
            sp.append(obj.toString());
            if (obj instanceof CdtDACPkBaseClass)
                sp.append(" [id=").append(((CdtDACPkBaseClass) obj).getPkid()).append(']');
        }
        return sp.toString();
    }

    private List readViewList(AutCFGUserSession session, OrgDACOrganigramma[] uffici) throws SagaException {
        ProBLGLocal proBlg = getProBLGLocal();
        return proBlg.readViewList(session, uffici);
    }

    /**
     * Splits actors into users and offices and adds one batch of role descriptors per kind. Null
     * actors are skipped, and any other type raises IllegalArgumentException.
     */
    private void addPermissionsToAclDescriptor(UtrDACACLDescriptor aclDesc, List actors, UtrDACACLPermitDescriptor[] permessi) {
        List listUffici = new ArrayList();
        List listUtenti = new ArrayList();
        for (int i = 0; i < actors.size(); i++) {
            Object actor = actors.get(i);
            if (actor instanceof UtrDACUtentiruoli) listUtenti.add(actor);
            else if (actor instanceof OrgDACOrganigramma) listUffici.add(actor);
            else if (actor != null) throw new IllegalArgumentException("Wrong type: " + actor.getClass().getName());
        }
        if (listUtenti.size() > 0) {
            UtrDACUtentiruoli[] utenti = (UtrDACUtentiruoli[]) listUtenti.toArray(new UtrDACUtentiruoli[listUtenti.size()]);
            UtrDACACLRoleDescriptor[] aclUtenti = UtrACLUtils.getACLUtenti(utenti, permessi);
            aclDesc.add(aclUtenti);
        }
        if (listUffici.size() > 0) {
            OrgDACOrganigramma[] uffici = (OrgDACOrganigramma[]) listUffici.toArray(new OrgDACOrganigramma[listUffici.size()]);
            UtrDACACLOrganigrammaDescriptor[] aclUffici = UtrACLUtils.getACLUffici(uffici, permessi);
            aclDesc.add(aclUffici);
        }
    }

    @Override
    public CdtDACPkBaseClass delete(AutCFGUserSession session, CdtDACPkBaseClass dac, boolean rollback, boolean deStoricize) throws SagaException {
        try {
            if (dac instanceof DocDACDocumenti) return deleteDocumento(session, (DocDACDocumenti) dac);
            else if (dac instanceof DocDACFascicoli) return deleteFascicolo(session, (DocDACFascicoli) dac);
            else if (dac instanceof DocDACAssegnazioni) return deleteAssegnazione(session, (DocDACAssegnazioni) dac);
            else if (dac instanceof DocDACRelazioni) return deleteRelazione(session, (DocDACRelazioni) dac);
            else if (dac instanceof DocDACTemplate) return deleteTemplate(session, (DocDACTemplate) dac);
            else if (dac instanceof DocDACTemplateFascicoli)
                return deleteTemplateFascicoli(session, (DocDACTemplateFascicoli) dac);
            else if (dac instanceof DocDACElementiListe)
                return deleteElementoLista(session, (DocDACElementiListe) dac, rollback, deStoricize);
            return super.delete(session, dac, rollback, deStoricize);
        } catch (SagaException se) {
            rollback(session);
            throw se;
        }
    }
}
