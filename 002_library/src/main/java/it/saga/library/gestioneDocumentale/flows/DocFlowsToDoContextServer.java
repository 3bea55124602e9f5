/*
 * Supplies the workflow to-do list with a query context and a page-level enrichment step for
 * document-flow assignments. getContextQueryDescriptor joins each to-do to a DocDACAssegnazioni
 * row through idCustomObject, and getContextPaginatorPlugin returns one shared PaginatorPlugin.
 * After each page is fetched, the plugin loads in one query every assignment the page points to
 * and attaches it to its to-dos. For elements without a protocol, it then fills in attachment
 * counts and sender/recipient descriptions, mostly with bulk queries. The steps depend on each
 * other in order: the assignment map feeds the completion list, which drives the attachment count
 * and recipient reads.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.logging.CmnChrono;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.grid.datasource.plugin.CtlGridQueryDataSourcePlugin_Pagination;
import it.saga.library.controls.grid.datasource.plugin.params.CtlGridQueryDataSourcePlugin_Pagination_pageFetchedParams;
import it.saga.library.expressions.query.ExpEntity;
import it.saga.library.expressions.query.ExpQueryDescriptor;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.WkfDACToDo;
import it.saga.library.workflow.todocontext.interfaces.WkfToDoContextPaginatorPluginProviderInterface;
import it.saga.library.workflow.todocontext.interfaces.WkfToDoContextQueryDescriptorProviderInterface;
import it.saga.pubblici.protocollo.ProDACDestinatari;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;

public class DocFlowsToDoContextServer implements WkfToDoContextQueryDescriptorProviderInterface, WkfToDoContextPaginatorPluginProviderInterface {
    
    private static final Log log = Log.getLog(DocFlowsToDoContextServer.class);
    
    /**
     * Declares no fields, so the single static instance below can be handed to every caller
     * without carrying data from one page to the next.
     */
    public static class PaginatorPlugin implements CtlGridQueryDataSourcePlugin_Pagination {
        
        public void paginationPageFetched(CtlGridQueryDataSourcePlugin_Pagination_pageFetchedParams params) 
                throws SagaException {
            try {
                ArrayList page=params.getPage();
                // A null page returns before the timer is created, so no timing is logged for it.
                if (page==null)
                    return;
                CmnChrono crono=new CmnChrono(log, Level.FINE);
                crono.start("flussi documentali todolist paginator plugin");
                // Collects the distinct, non-null custom object ids of the page. For example,
                // to-dos pointing to 5, 5, null and 7 give ids [5, 7], so each assignment is read
                // once.
                List ids=new java.util.ArrayList(page.size());
                for (int c=0; c<page.size(); c++) {
                    WkfDACToDo todo=(WkfDACToDo) page.get(c);
                    if (todo.getIdCustomObject()==null)
                        continue;
                    if (!ids.contains(todo.getIdCustomObject()))
                        ids.add(todo.getIdCustomObject());
                    else if (log.isTraceEnabled())
                        log.trace("l'id "+todo.getIdCustomObject()+" e' gia' presente in elenco --> non lo aggiungo");
                }

                if (ids.size()>0) {
                    if (log.isDebugEnabled())
                        log.debug("fetching ids="+ids);
                    // One HQL query with an IN clause built from the ids reads all assignments of
                    // the page, fetching the element, its titolario, document type, protocol and
                    // sending channel in the same statement.
                    List assegnazioni=DocService.getBLGFlows().readCollection(params.getSession(), 
                            "from DocDACAssegnazioni a join fetch a.elemento left join fetch "+
                            "a.elemento.titolario left join fetch a.elemento.tipoDocumento "+
                            "left join fetch a.elemento.protocollo left join fetch a.elemento.protocollo.mezzoInvio left join fetch a.elemento.protocollo.mezzoInvio "+
                            "where a.pkid"+CdtUtils.buildHQLClauseInList(ids), 
                            ids.toArray()).getList();
                    // The resulting map is then looked up by each to-do's idCustomObject.
                    HashMap aassMap=CmnUtils.asHashMap(assegnazioni);

                    List assegnazioniToComplete=new java.util.ArrayList();
                    for (int c=0; c<page.size(); c++) {
                        WkfDACToDo todo=(WkfDACToDo) page.get(c);
                        if (todo.getIdCustomObject()==null)
                            continue;
                        DocDACAssegnazioni a=(DocDACAssegnazioni) aassMap.get(todo.getIdCustomObject());
                        // An id with no matching assignment row is skipped, and that to-do's
                        // custom object is left as it was.
                        if (a==null)
                            continue;
                        // Every found assignment is attached to its to-do, but only those whose
                        // element has no protocol are queued for completion. Each is queued once
                        // even when several to-dos share it.
                        if (a.getElemento().getProtocollo()==null)
                            if (!assegnazioniToComplete.contains(a))
                                assegnazioniToComplete.add(a);
                        todo.setCustomObject(a);
                    }
                    crono.writeElapsed("read assegnazioni");

                    if (assegnazioniToComplete.size()>0) {
                        if (log.isDebugEnabled())
                            log.debug("assegnazioni da completare: "+CdtUtils.getPkidsOfDACs(assegnazioniToComplete));

                        //Count allegati
                        List idElementi=new ArrayList(assegnazioniToComplete.size());
                        // Keeps the first element instance seen for each pkid. That instance is
                        // the one that later receives the bulk-read recipients.
                        HashMap mapElementi=new HashMap();
                        for (int i=0; i<assegnazioniToComplete.size(); i++) {
                            DocDACAssegnazioni a=(DocDACAssegnazioni) assegnazioniToComplete.get(i);
                            DocDACElementi elemento=a.getElemento();
                            if (!idElementi.contains(elemento.getPkid()))
                                idElementi.add(elemento.getPkid());
                            if (mapElementi.get(elemento.getPkid())==null)
                                mapElementi.put(elemento.getPkid(), elemento);
                        }
                        // Counts the detail rows linked through the element's masterId, grouped by
                        // element. An element with no linked details yields no row, so its map
                        // entry stays absent.
                        List result=DocService.getBLGFlows().readCollection(params.getSession(), 
                                "select e.pkid, count(d.pkid) from DocDACCollegatiDetails d, DocDACElementi e "+
                                "where d.docCollegati=e.masterId and e.pkid"+CdtUtils.buildHQLClauseInList(idElementi)+
                                " group by e.pkid",  
                                idElementi.toArray()).getList();
                        HashMap mapNumAllegati=new HashMap();
                        for (int i=0; i<result.size(); i++) {
                            Object[] items=(Object[]) result.get(i);
                            Long idElemento=(Long) items[0];
                            // CdtUtils.getCountResult turns the count column into an int before it
                            // is boxed as the map value.
                            Integer count=new Integer(CdtUtils.getCountResult(items[1]));
                            if (log.isTraceEnabled())
                                log.trace("#"+i+" elemento id="+idElemento+" -> n.allegati="+count);
                            mapNumAllegati.put(idElemento, count);
                        }
                        crono.printElapsed("count allegati");

                        //Read destinatari
                        List idElementiDestinatari=new java.util.ArrayList();
                        for (int i=0; i<assegnazioniToComplete.size(); i++) {
                            DocDACAssegnazioni a=(DocDACAssegnazioni) assegnazioniToComplete.get(i);
                            DocDACElementi elemento=a.getElemento();
                            if (elemento instanceof DocDACDocumenti) {
                                DocDACDocumenti documento=(DocDACDocumenti) elemento;
                                if (documento.getDestinatari()==null) {
                                    if (documento.isOrigineEntrata() && documento.getDesMittentiCachedValue()==null) {
                                        if (!idElementiDestinatari.contains(documento.getPkid()))
                                            idElementiDestinatari.add(documento.getPkid());
                                    }
                                    if (documento.isOrigineUscita() && documento.getDesDestinatariCachedValue()==null) {
                                        if (!idElementiDestinatari.contains(documento.getPkid()))
                                            idElementiDestinatari.add(documento.getPkid());
                                    }
                                }
                            }
                        }
                        if (idElementiDestinatari.size()>0) {
                            if (log.isTraceEnabled())
                                log.trace("- leggo massivamente i destinatari dei documenti id: "+idElementiDestinatari);
                            // Ordering by pkid makes addDestinatario append each document's
                            // recipients in a stable order.
                            List<ProDACDestinatari> destinatari=DocService.getBLGFlows().readCollection(params.getSession(), 
                                    "from ProDACDestinatari d where d.elementoDocumentale"+CdtUtils.buildHQLClauseInList(idElementiDestinatari)+" order by d.pkid", 
                                    idElementiDestinatari.toArray()).getList();
                            for (int i=0; i<destinatari.size(); i++) {
                                ProDACDestinatari d=destinatari.get(i);
                                // Each returned row belongs to one of the requested ids, all of
                                // which came from mapElementi, so the lookup finds the document
                                // the row is added to.
                                DocDACDocumenti documento=(DocDACDocumenti) mapElementi.get(d.getElementoDocumentale().getPkid());
                                documento.addDestinatario(d);
                            }
                            // Documents that got no rows receive an empty list. This non-null
                            // value tells the later steps that the read was already done, so they
                            // do not query again.
                            for (int i=0; i<idElementiDestinatari.size(); i++) {
                                DocDACDocumenti documento=(DocDACDocumenti) mapElementi.get(idElementiDestinatari.get(i));
                                if (documento.getDestinatari()==null)
                                    documento.setDestinatari(new ArrayList(0));
                            }
                            crono.writeElapsed("read massiva destinatari");
                        }

                        //Completa gli elementi con num.allegati e mittenti/destinatari
                        for (int i=0; i<assegnazioniToComplete.size(); i++) {
                            DocDACAssegnazioni a=(DocDACAssegnazioni) assegnazioniToComplete.get(i);
                            DocDACElementi elemento=a.getElemento();
                            if (log.isTraceEnabled())
                                log.trace("- assegnazione id="+a.getPkid()+" - elemento: "+elemento);
                            // Null when the count query returned no row for this element. The
                            // value is stored only if the element has no count yet.
                            Integer numAllegati=(Integer) mapNumAllegati.get(elemento.getPkid()); 
                            if (elemento.getNumAllegati()==null) {
                                if (log.isTraceEnabled())
                                    log.trace("  - num.allegati: "+numAllegati);
                                elemento.setNumAllegati(numAllegati);
                            }                    

                            //- mittenti/destinatari
                            WkfDACToDo todo=findTodoByAssegnazione(page, a);
                            if (elemento.getDesMittentiCachedValue()==null) {
                                // For an incoming document, the senders come from its recipient
                                // list. Any other element takes its senders text from the to-do
                                // requestor.
                                if (elemento instanceof DocDACDocumenti && ((DocDACDocumenti) elemento).isOrigineEntrata()) {
                                    DocDACDocumenti documento=(DocDACDocumenti) elemento;
                                    if (documento.getDestinatari()==null) {
                                        // A per-document read, logged as a warning, runs only when
                                        // the bulk read left this document's list null.
                                        log.warn(" --> leggo i mittenti di "+elemento);
                                        List<ProDACDestinatari> destinatari=DocService.getBLGFlows().readDestinatari(params.getSession(), elemento);
                                        documento.setDestinatari(destinatari);
                                    }
                                    if (log.isTraceEnabled())
                                        log.trace("  - mittenti: "+elemento.getDesMittenti());
                                }
                                else {
                                    String requestor=todo.getRequestor();
                                    // Strips the leading ufficio prefix and the final character.
                                    // For example, the text ufficio "Ragioneria" becomes
                                    // Ragioneria. Any other requestor text is used unchanged,
                                    // including null.
                                    if (requestor!=null && requestor.startsWith("ufficio \""))
                                        requestor=requestor.substring("ufficio \"".length(),requestor.length()-1);
                                    elemento.setDesMittenti(requestor);
                                }
                            }
                            if (elemento.getDesDestinatariCachedValue()==null) {
                                // For an outgoing document, the recipients come from its recipient
                                // list, with the same single-document fallback as for senders.
                                if (elemento instanceof DocDACDocumenti && ((DocDACDocumenti) elemento).isOrigineUscita()) {
                                    DocDACDocumenti documento=(DocDACDocumenti) elemento;
                                    if (documento.getDestinatari()==null) {
                                        log.warn(" --> leggo i destinatari di "+elemento);
                                        List<ProDACDestinatari> destinatari=DocService.getBLGFlows().readDestinatari(params.getSession(), elemento);
                                        documento.setDestinatari(destinatari);
                                    }
                                    if (log.isTraceEnabled())
                                        log.trace("  - destinatari: "+elemento.getDesMittenti());
                                }
                                else {
                                    // Prefers the to-do's assigned office name, then the user role
                                    // description. With neither set, the recipients description is
                                    // set to null.
                                    String desAssegnatario=null;
                                    if (todo.getActorOfficeNullable()!=null)
                                          desAssegnatario=todo.getActorOffice().getDenominazione();
                                    else if (todo.getActorUserroleNullable()!=null)
                                          desAssegnatario=todo.getActorUserrole().getDescrizione();
                                    elemento.setDesDestinatari(desAssegnatario);
                                }
                            }
                        }

                        crono.writeElapsed("read destinatari");
                    }
                }
                
                // Reached for any non-null page, even when no ids or no assignments to complete
                // were found.
                crono.stop();
                
            } catch (RemoteException ex) {
                // The RemoteException from the service calls is rethrown as the SagaException the
                // plugin interface declares.
                throw MsgUtils.toSagaException(ex);
            }
        }
        
        /**
         * Linear scan that returns null for a null assignment or when no to-do holds an equal
         * custom object.
         */
        private WkfDACToDo findTodoByAssegnazione(ArrayList todos, DocDACAssegnazioni a) {
            if (a==null)
                return null;
            for (int i=0; i<todos.size(); i++) {
                WkfDACToDo todo=(WkfDACToDo) todos.get(i);
                if (a.equals(todo.getCustomObject()))
                    return todo;
            }
            return null;
        }

    }

    /**
     * Created once with the class and returned by every getContextPaginatorPlugin call.
     */
    private static PaginatorPlugin paginatorPlugin=new PaginatorPlugin();

    public GetContextQueryDescriptorResult getContextQueryDescriptor(AutCFGUserSession session, GetContextQueryDescriptorParams params) throws SagaException {
        if (log.isTraceEnabled())
            log.trace("creo query di contesto per docflows");

        ExpQueryDescriptor qd=new ExpQueryDescriptor("documentale").
                addEntity(WkfDACToDo.class, "toDo").
                addEntity(new ExpEntity(DocDACAssegnazioni.class, "doc_ass").addJoin("elemento.protocollo", true)).
                addCriteria("{toDo}.idCustomObject = {doc_ass}.pkid");
        return new GetContextQueryDescriptorResult(qd);
    }

    /**
     * Ignores the session and params and returns the same shared plugin on every call.
     */
    public GetContextPaginatorPluginResult getContextPaginatorPlugin(AutCFGUserSession session, GetContextPaginatorPluginParams params) throws SagaException {
        return new GetContextPaginatorPluginResult(paginatorPlugin);
    }
    
    
    
}
