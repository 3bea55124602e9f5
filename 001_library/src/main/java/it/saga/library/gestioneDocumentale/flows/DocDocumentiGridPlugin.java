package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.common.CmnUtils;
import it.saga.library.common.logging.CmnChrono;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.grid.datasource.plugin.CtlGridQueryDataSourcePlugin_Pagination;
import it.saga.library.controls.grid.datasource.plugin.params.CtlGridQueryDataSourcePlugin_Pagination_pageFetchedParams;
import it.saga.library.gestioneDocumentale.DocBLGFlows;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.protocollo.ProACL;
import it.saga.pubblici.protocollo.ProDACDestinatari;
import it.saga.pubblici.utentiruoli.UtrDACPermessi;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

/**
 * Esegue il fetch di destinatari, assegnazioni, campo 'riservato', repertori e registri dei documenti
 * della pagina caricata dal datasource su cui e' applicato il plugin.
 * E' indifferente che siano passati direttamente gli oggetti DocDACDocumenti o degli array, in questo caso invece
 * assume che il primo oggetto dell'array sia downcastabile a DocDACDocumenti.
 * <p/>
 * NOTA BENE: il plugin funziona solo con datasource paginati!
 */
public class DocDocumentiGridPlugin implements CtlGridQueryDataSourcePlugin_Pagination {
   
    private static final Log log = Log.getLog(DocDocumentiGridPlugin.class);

   // --- parametri plugin:
    private boolean fetchRepertori=false;
    private boolean fetchDestinatari=false;
    private boolean fetchAssegnazioni=false;
    private boolean fetchRiservato=false;
    private boolean fetchRegistriList=false;


    private UtrDACPermessi permessoAcl=null; // permesso acl richiesto per istanziare i documenti (di default visualizzare protocollo)

    public void paginationPageFetched(CtlGridQueryDataSourcePlugin_Pagination_pageFetchedParams params) throws SagaException {
        CmnChrono crono=new CmnChrono(log, Level.FINE);
        crono.start("plugin grid documenti");

        try {

            List pagina=params.getPage();

            List<DocDACDocumenti> listaDocumenti=new ArrayList<DocDACDocumenti>();
            for(int i=0; i<pagina.size(); i++) {
                DocDACDocumenti documento=null;
                if(pagina.get(i) instanceof Object[]) {
                    Object[] resultArray=(Object[]) pagina.get(i);
                    // Only the first element of an array row is inspected; further columns of the
                    // row are ignored. A null or empty array leaves documento null and aborts the
                    // whole page below.
                    if(resultArray!=null && resultArray.length>0 && resultArray[0] instanceof DocDACDocumenti)
                        documento=(DocDACDocumenti) resultArray[0];
                } else if(pagina.get(i) instanceof DocDACDocumenti) {
                    documento=(DocDACDocumenti) pagina.get(i);
                }
                if(documento==null) {
                    if (log.isWarnEnabled())
                        log.warn("Impossibile utilizzare il plugin "+getClass().getName()+" con query che non tornano oggetti "+
                                "di tipo DocDACDocumenti o array con un oggetto di tipo DocDACDocumenti nella prima posizione.");
                    // One unusable row abandons the whole page: documents already collected in
                    // listaDocumenti get none of the fetches, and crono.stop() is skipped.
                    return;
                }
                listaDocumenti.add(documento);
            }

            // An empty page runs no query at all, since an IN clause with no values would be built
            // otherwise.
            if(listaDocumenti.size()>0) {
                DocBLGFlows blg=DocService.getBLGFlows();

                // Documents are keyed by pkid so that every fetched child row can be attached to
                // its document; each query below is restricted to these same pkids, so a lookup is
                // expected to find its document.
                Map<Long, DocDACDocumenti> documentiMap=CmnUtils.asHashMap(listaDocumenti);
                List<Long> docPkidsList= CdtUtils.getPkidsOfDACs(listaDocumenti);
                String inClause= CdtUtils.buildHQLClauseInList(docPkidsList);

                // pp holds the pkids as positional query parameters matching inClause. The
                // riservato step appends its own ACL parameters to pp, so any step placed after it
                // would pass a longer parameter list.
                ArrayList pp=new ArrayList();
                pp.addAll(docPkidsList);

                // I. destinatari
                if(fetchDestinatari) {
                    // fetch dei destinatari
                    List<ProDACDestinatari> destinatari=blg.readCollection(params.getSession(),
                            "from ProDACDestinatari d "+
                                    "where d.elementoDocumentale"+inClause+" "+
                                    "order by d.elementoDocumentale.pkid, d.pkid ", pp.toArray()).getList();
                    for(int i=0; i<destinatari.size(); i++) {
                        ProDACDestinatari d=destinatari.get(i);
                        Long docPkid=d.getElementoDocumentale().getPkid();
                        DocDACDocumenti documento=documentiMap.get(docPkid);
                        // Rows come ordered by document and then by pkid, so each document
                        // receives its destinatari in pkid order.
                        documento.addDestinatario(d);
                    }
                    crono.writeElapsed("fetch destinatari");
                }


                // II. assegnazioni
                if(fetchAssegnazioni) {
                    // fetch delle assegnazioni attive
                    String qa="from DocDACAssegnazioni a " +
                            "left join fetch a.ufficioDest " +
                            "left join fetch a.utenteDest " +
                            "left join fetch a.ufficioCarico " +
                            "left join fetch a.utenteCarico "+
                            "where a.elemento"+inClause+" " +
                            "and a.dataFin is null and a.flgCessato=0 " +
                            "and a.stato!="+DocDACAssegnazioni.STATO_RESPINTA+" "+
                            "order by a.elemento.pkid, a.dataIns, a.pkid";

					// Only active assignments are read: no end date, not ceased and not rejected.
					// Ordering by document, insertion date and pkid keeps each document's list in
					// insertion order.
					List allAssegnazioni=blg.readCollection(params.getSession(), qa, pp.toArray()).getList();

					for(int i=0; i<allAssegnazioni.size(); i++) {
						DocDACAssegnazioni a=(DocDACAssegnazioni) allAssegnazioni.get(i);
						Long docPkid=a.getElemento().getPkid();
						DocDACDocumenti documento=documentiMap.get(docPkid);
						List<DocDACAssegnazioni> aa=documento.getAssegnazioni();
						// The existing list is extended rather than replaced, so assignments
						// already on the document stay and the new ones are appended after them.
						if(aa==null) aa=new ArrayList<DocDACAssegnazioni>();
						aa.add(a);
						documento.setAssegnazioni(aa);
					}

					// calcola l'eventuale mittente e gli assegnatari di competenza
					for(int i=0; i<listaDocumenti.size(); i++) {
						DocDACDocumenti documento=listaDocumenti.get(i);
						List<DocDACAssegnazioni> assegnazioni=documento.getAssegnazioni();
						// Documents with no active assignment keep their mittente and assegnatari
						// untouched.
						if(assegnazioni==null || assegnazioni.size()==0) {
							continue;
						}
		                if (log.isTraceEnabled()) log.trace("- assegnazioni del documento id="+documento.getPkid()+": "+assegnazioni.size());
		                documento.setAssegnazioni(assegnazioni); // in documento.assegnazioni cmq salvo tutte le assegnazioni
		                // solo su 'assegnazioni' setto il mittente e gli 'assegnatari di competenza'
		                DocAssegnatariElemento ae=new DocAssegnatariElemento(documento.getAssegnazioni());
		                documento.setMittente(ae.getMittente());
		                documento.setAssegnatari(ae.getAssegnatariCompetenza());
	                }

					crono.writeElapsed("fetch assegnazioni");
                }



                // III. riservato
                if(fetchRiservato && permessoAcl!=null) {
                    String query="select d.pkid from DocDACDocumenti d where d.pkid"+inClause;
                    // The ACL segment may add parameters to pp, which is why pp.toArray() is taken
                    // only after this call.
                    query+=DocFlowsUtils.getDocumentiACLQueryWhereFinalSegment(params.getSession(), "d", pp, permessoAcl);

                    List ids=blg.readCollection(params.getSession(), query, pp.toArray()).getList();
                    if(log.isTraceEnabled()) log.trace("elenco degli id dei documenti visibili: "+ids);
                    for(int i=0; i<listaDocumenti.size(); i++) {
                        DocDACDocumenti doc=listaDocumenti.get(i);
                        // Documents not returned by the ACL-filtered query are marked riservato.
                        // Visible ones are left as they are, so a flag that is already true is
                        // never reset here.
                        if(!ids.contains(doc.getPkid())) {
                            if(log.isTraceEnabled()) log.trace("il documento id="+doc.getPkid()+" non e' visibile");
                            doc.setRiservato(true);
                        }
                    }
					crono.writeElapsed("fetch permessi ACL");
                }



                // IV. repertori e registri
                if(fetchRepertori) {
					for(int i=0; i<listaDocumenti.size(); i++) {
						DocDACDocumenti doc=listaDocumenti.get(i);
						// Every document is reset first, so a document without a valid repertorio
						// number ends with empty repertorio data instead of data left from a
						// previous fetch.
						doc.calculateDatiRepertori(null); // quando non ho il numero lascio tanto a null da vuoto
					}
					//-- cerca un numero che abbia come registro "repertorio":
					String queryRep="select distinct num, num.elemento.pkid "+
							"from DocDACElementiNumeri num "+
							"join fetch num.registro "+
							"where num.registro.flgRepertorio = true "+
							"and num.elemento.pkid " + inClause + " "+
							"and num.flgAnnullato = false "+
							"order by num.elemento.pkid";
                    if(log.isTraceEnabled()) log.trace("query per tirare su il registro repertorio di ciascun documento: "+queryRep+"\n"+
                            "parametri query: "+docPkidsList);

                    // Each row is an Object[] of the number and its document pkid. A document with
                    // several non-cancelled repertorio numbers is recalculated once per row, so
                    // the last row read for it wins.
                    List registriList = DocService.getBLGFlows().readCollection(params.getSession(), queryRep,
							docPkidsList.toArray(new Object[docPkidsList.size()])).getList();
                    if(log.isTraceEnabled()) log.trace("trovati "+registriList.size()+" documenti a cui associare il repertorio");
                    for (int i=0; i<registriList.size(); i++) {
                        // Index 0 is the DocDACElementiNumeri and index 1 is the document pkid,
                        // matching the select order in queryRep.
                        DocDACElementiNumeri numeroRep=(DocDACElementiNumeri) ((Object[])registriList.get(i))[0];
                        Long docPkid=(Long) ((Object[])registriList.get(i))[1];
                        DocDACDocumenti documento=documentiMap.get(docPkid);
                        documento.calculateDatiRepertori(numeroRep);
                    }
                }


                // V. tutti i registri
                if(fetchRegistriList) {
                    // fetch delle registrazioni associate al documento
                    List<DocDACElementiNumeri> RegistriList=blg.readCollection(params.getSession(),
                            "select n from DocDACElementiNumeri n " +
                            "join fetch n.registro " +
                            "join fetch n.registroRegola " +
                            "where n.elemento"+inClause+" "+
                            "order by n.registroRegola.flgPreferita desc ", docPkidsList.toArray()).getList();
                    // Numbers come ordered by preferred rule first, so each document's registri
                    // list starts with its preferred registrations.
                    for(int i=0; i<RegistriList.size(); i++) {
                        DocDACElementiNumeri elementiNumeri=RegistriList.get(i);
                        Long docPkid=elementiNumeri.getElemento().getPkid();
                        DocDACDocumenti documento=documentiMap.get(docPkid);
                        documento.addRegistriList(elementiNumeri);
                    }
                    crono.writeElapsed("fetch destinatari");
                }

            }
            // Reached only when the loop above finds no unusable row.
            crono.stop();

        } catch (RemoteException re) {
			// RemoteException from the data service is rethrown as SagaException, the only checked
			// exception this method declares.
			throw MsgUtils.toSagaException(re);
		}
    }


    /* GETTER - SETTER */
    
    /**
     * Imposta l'esecuzione del fetch dei registri repertori.
     *
     * @param fetchRepertori the fetchRepertori to set
     */
    public void setFetchRepertori(boolean fetchRepertori) {
        this.fetchRepertori=fetchRepertori;
    }

    /**
     * Restituisce l'esecuzione del fetch dei repertori.
     *
     * @return the fetchRepertori
     */
    public boolean isFetchRepertori() {
        return fetchRepertori;
    }

    /**
     * Imposta l'esecuzione del fetch dei repertori e restituisce lo stesso plugin.
     */
    public DocDocumentiGridPlugin fetchRepertori() {
        // Shorthand for fetchRepertori(true); returns this so calls can be chained.
        return fetchRepertori(true); // di default imposto a true se chiamo questo metodo
    }  
    
    /**
     * Imposta l'esecuzione del fetch dei repertori e restituisce lo stesso plugin.
     *
     * @param fetchRepertori
     */
    public DocDocumentiGridPlugin fetchRepertori(boolean fetchRepertori) {
        setFetchRepertori(fetchRepertori);
        return this;
    }
    
    
    /**
     * Imposta l'esecuzione del fetch dei destinatari.
     *
     * @param fetchDestinatari the fetchDestinatari to set
     */
    public void setFetchDestinatari(boolean fetchDestinatari) {
        this.fetchDestinatari=fetchDestinatari;
    }

    /**
     * Restituisce l'esecuzione del fetch dei destinatari.
     *
     * @return the fetchDestinatari
     */
    public boolean isFetchDestinatari() {
        return fetchDestinatari;
    }

    /**
     * Imposta l'esecuzione del fetch dei destinatari e restituisce lo stesso plugin.
     */
    public DocDocumentiGridPlugin fetchDestinatari() {
        setFetchDestinatari(true); // di default imposto a true se chiamo questo metodo
        return this;
    }
    
    
    
    /**
     * Imposta l'esecuzione del fetch delle assegnazioni.
     *
     * @param fetchAssegnazioni the fetchAssegnazioni to set
     */
    public void setFetchAssegnazioni(boolean fetchAssegnazioni) {
        this.fetchAssegnazioni=fetchAssegnazioni;
    }

    /**
     * Restituisce l'esecuzione del fetch delle assegnazioni.
     *
     * @return the fetchAssegnazioni
     */
    public boolean isFetchAssegnazioni() {
        return fetchAssegnazioni;
    }
    
    /**
     * Imposta l'esecuzione del fetch delle assegnazioni e restituisce lo stesso plugin.
     */
    public DocDocumentiGridPlugin fetchAssegnazioni() {
        setFetchAssegnazioni(true); // di default imposto a true se chiamo questo metodo
        return this;
    }  
    
    
    
    /**
     * Imposta l'esecuzione del fetch del campo 'riservato' sulla base del permessoAcl fornito.
     *
     * @param fetchRiservato
     */
    public void setFetchRiservato(boolean fetchRiservato) {
        this.fetchRiservato=fetchRiservato;
    }

    /**
     * Restituisce l'esecuzione del fetch del campo 'riservato'.
     *
     * @return the fetchRiservato
     */
    public boolean isFetchRiservato() {
        return fetchRiservato;
    }

    /**
     * Imposta l'esecuzione del fetch del campo 'riservato' e restituisce lo stesso plugin.
     *
     * @param permessoAcl permesso acl richiesto per la visibilita' dei documenti
     */
    public DocDocumentiGridPlugin fetchRiservato(UtrDACPermessi permessoAcl) {
        // Also stores the permission: a flag set only through setFetchRiservato, with permessoAcl
        // still null, has no effect during the fetch.
        setFetchRiservato(true);
        this.permessoAcl=permessoAcl;
        return this;
    }  
    
    /**
     * Imposta l'esecuzione del fetch del campo 'riservato' sulla base del permesso richiesto
     * per visualizzare il protocollo (metodo ProACL.getPermessoACLToViewProtocollo()) e restituisce lo stesso plugin.
     */
    public DocDocumentiGridPlugin fetchRiservato() {
        // Uses the permission needed to view the protocollo as the visibility check.
        return fetchRiservato(ProACL.getPermessoACLToViewProtocollo());
    }      
    
    /**
     * Imposta l'esecuzione del fetch dei registri.
     *
     * @param fetchRegistriList the fetchRegistriList to set
     */
    public void setFetchRegistriList(boolean fetchRegistriList) {
        this.fetchRegistriList=fetchRegistriList;
    }

    /**
     * Restituisce l'esecuzione del fetch dei registri.
     *
     * @return the fetchRegistriList
     */
    public boolean isFetchRegistriList() {
        return fetchRegistriList;
    }
    
    /**
     * Imposta l'esecuzione del fetch dei registri e restituisce lo stesso plugin.
     */
    public DocDocumentiGridPlugin fetchRegistriList() {
        setFetchRegistriList(true); // di default imposto a true se chiamo questo metodo
        return this;
    }    
}
