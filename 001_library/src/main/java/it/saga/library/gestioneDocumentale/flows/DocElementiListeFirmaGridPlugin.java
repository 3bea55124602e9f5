/*
 * Runs as a grid pagination plugin: after each page of DocDACElementiListe rows is fetched, it can
 * fill two counts on every row from two grouped queries over that page's documents. It collects
 * the elemento of each row and builds one IN clause from their pkids. Only when fetchTotali is
 * true does it read, per document, the number of linked details with a repDocument and the number
 * of incomplete "firma" list entries addressed to the ids returned by
 * UtrService.getIdUtentiSostituiti for the logged-on user. The counts are matched back to rows by
 * document pkid, and documents missing from a result get null. The first row that is not a
 * DocDACElementiListe ends the call before any row is changed.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.common.logging.CmnChrono;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.grid.datasource.plugin.CtlGridQueryDataSourcePlugin_Pagination;
import it.saga.library.controls.grid.datasource.plugin.params.CtlGridQueryDataSourcePlugin_Pagination_pageFetchedParams;
import it.saga.library.gestioneDocumentale.DocBLGFlows;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.utentiruoli.UtrService;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;

/** Plugin per il calcolo del numero totale di documenti collegati che dovranno essere firmati e
 * del totale  di documenti allegati inviati a lista firma per ogni documento in lista firma.
 */
public class DocElementiListeFirmaGridPlugin implements CtlGridQueryDataSourcePlugin_Pagination
{
	private static final Log log = Log.getLog(DocElementiListeFirmaGridPlugin.class);
	/**
	 * Defaults to false, so a plugin created without calling fetchTotali() collects the page's
	 * documents but runs no query and sets no counts.
	 */
	private boolean fetchTotali=false;

	/**
	 * Runs once per fetched page; a RemoteException from the queries is rethrown as a
	 * SagaException through MsgUtils.
	 */
	public void paginationPageFetched(CtlGridQueryDataSourcePlugin_Pagination_pageFetchedParams params)throws SagaException
	{	CmnChrono crono = new CmnChrono(log,Level.FINE);
		crono.start("plugin grid: lista firma");
		try
		{ List pagina = params.getPage();


			//creo una lista di documenti collegati con cui dovrò andare a fare una query complessiva con clausola in
			List<DocDACElementi> listaDocumenti = new ArrayList<DocDACElementi>();

			// Every row's type is checked before any query runs, so a page with one foreign row
			// leaves all rows untouched; rows with a null elemento are skipped here and later get
			// no counts.
			for (int i=0;i<pagina.size();i++)
			{ DocDACElementiListe elementoLista=null;
				if (pagina.get(i) instanceof DocDACElementiListe)
					elementoLista = (DocDACElementiListe)pagina.get(i);

				if (elementoLista == null)
				{ if (log.isWarnEnabled())
						log.warn("Impossibile utilizzare il plugin " + this.getClass().getName() + " con query che non tornano oggetti di tipo DocDACElementiListe.");
					return;
				}
				if(elementoLista.getElemento()!=null)
				{ listaDocumenti.add(elementoLista.getElemento());
				}
			}
			// An empty page, or one in which no row has an elemento, skips both queries.
			if(listaDocumenti.size()>0)
			{ DocBLGFlows blg = DocService.getBLGFlows();

				List<Long> docPkidsList = CdtUtils.getPkidsOfDACs(listaDocumenti);
				// The same IN fragment is appended to both queries, and its placeholders are bound
				// from docPkidsList, which is why the pkids are copied into pp and inFirmaParams
				// in the same order.
				String inClause = CdtUtils.buildHQLClauseInList(docPkidsList);

				List pp = new ArrayList();
				pp.addAll(docPkidsList);


				if(fetchTotali)
				{ //controllo n. totale doc collegati da firmare
					// Counts linked details with a non-null repDocument for each document, joining
					// through the document's masterId; a document with none produces no result
					// row.
					List tots = blg.readCollection(params.getSession(),"select d.pkid, count(d.pkid) from DocDACCollegatiDetails dd, DocDACDocumenti d where dd.docCollegati.pkid=d.masterId and dd.repDocument is not null and d.pkid" + inClause + " group by d.pkid", pp.toArray()).getList();

					// For example, result rows (12, 3) and (15, 1) give the map 12->3 and 15->1,
					// so a page document with pkid 20 later gets null, not 0.
					HashMap<Long,Integer> mapCountByDocId = new HashMap<Long,Integer>(tots.size());
					for (int i=0;i<tots.size();i++)
					{ Object[] items = (Object[])tots.get(i);
						Long docId = (Long)items[0];
						Integer count = (Integer)items[1];

						if (log.isTraceEnabled())
							log.trace("- document id=" + docId + " -> count=" + count);

						mapCountByDocId.put(docId,count);
					}


					//controllo n.totale dei doc presenti in lista firma (possibili elementi)
					List<Long> idsUtenti = UtrService.getIdUtentiSostituiti(params.getSession().getLogonUser(),true,true);
					
					// The parameter order has to follow the placeholders in the query: first the
					// action "firma", then the user ids, then the document pkids, because the user
					// IN clause comes before the document one.
					List inFirmaParams = new ArrayList();
					inFirmaParams.add("firma");
					inFirmaParams.addAll(idsUtenti);
					inFirmaParams.addAll(docPkidsList);

					// Only entries with flgCompletato=0 are counted, grouped by the listed
					// element's pkid.
					List inFirma = blg.readCollection(params.getSession(),"select el.elemento.pkid, count(el.pkid) from DocDACElementiListe el where el.azione=? and el.flgCompletato=0 and el.utenteDest" + CdtUtils.buildHQLClauseInList(idsUtenti) + " and el.elemento.pkid" + inClause + " group by el.elemento.pkid",inFirmaParams.toArray()).getList();
					
					
					HashMap<Long,Integer> mapInListaByDoc = new HashMap<Long,Integer>(inFirma.size());
					for (int i=0;i<inFirma.size();i++)
					{ Object[] items = (Object[])inFirma.get(i);
						Long docId = (Long)items[0];
						Integer count = (Integer)items[1];

						if (log.isTraceEnabled())
							log.trace("- document id=" + docId + " -> n.documenti in lista firma=" + count);

						mapInListaByDoc.put(docId,count);
					}

				
					// The cast cannot fail here because the first loop has already returned on any
					// other row type.
					for (int i=0;i<pagina.size();i++)
					{ DocDACElementiListe el = (DocDACElementiListe)pagina.get(i);

						if (el.getElemento() != null)
						{ Integer totDocsDaFirmare = mapCountByDocId.get(el.getElemento().getPkid());
							el.setTotDocsDaFirmare(totDocsDaFirmare);
							
							Integer totDocsInLista = mapInListaByDoc.get(el.getElemento().getPkid());
							el.setTotDocsInLista(totDocsInLista);
						}
					}
					crono.writeElapsed("fetch totali");
				}
			}
			crono.stop();
		}
		catch (RemoteException re)
		{ throw MsgUtils.toSagaException(re);
		}
	}

	public void setFetchTotali(boolean fetchTotali)
	{	this.fetchTotali = fetchTotali;
	}
	public boolean isFetchTotali()
	{	return fetchTotali;
	}
	/**
	 * Shorthand for fetchTotali(true) that returns this, so the call can be chained where the
	 * plugin is created.
	 */
	public DocElementiListeFirmaGridPlugin fetchTotali()
	{ return fetchTotali(true);
	}
	public DocElementiListeFirmaGridPlugin fetchTotali(boolean fetchTotali)
	{ setFetchTotali(fetchTotali);
		return this;
	}
}
