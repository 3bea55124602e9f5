package it.saga.library.gestioneDocumentale;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.CmnUtils;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.gestioneDocumentale.docer.DocEr;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACElementi;
import it.saga.library.gestioneDocumentale.flows.DocDACElementiNumeri;
import it.saga.library.gestioneDocumentale.flows.DocDACRegistri;
import it.saga.library.gestioneDocumentale.flows.DocDACRegistriContatori;
import it.saga.library.gestioneDocumentale.flows.DocDACRegistriRegole;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiElemento;
import it.saga.library.gestioneDocumentale.flows.DocFlowsConfig;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DocBLGRegistriWorker {

	private static final Log log = Log.getLog(DocBLGRegistriWorker.class);
	
	private DocBLGRegistriWorker() {
	}

	/**
	 * registra nel registro indicato dalla regola il documento corrente passato in input
	 * @param session
	 * @param bean
	 * @param elemento
	 * @param registro
	 * @param regola
	 * @return 
	 * @throws SagaException
	 */
	public static DocDACElementiNumeri iscrizioneRegistro(AutCFGUserSession session,
			DocBLGFlowsBean bean, 
			DocDACElementi elemento,
			DocDACRegistri registro,
			DocDACRegistriRegole regola
			)
	throws SagaException
	{	
		if(log.isDebugEnabled())
			log.debug("== ISCRIZIONE A REGISTRO '"+registro+"' di "+ elemento.toString() + " ==");
		
		DocDACRegistriContatori contatore; 
		
		//carica il contatore corrente per l'anno e la tipologia del registro
		contatore = getContatoreCorrente(session, bean, registro, elemento);
		
		DocFlowsConfig config = new DocFlowsConfig(session);

		// Without the DocEr integration the number comes from the local counter; otherwise DocEr
		// registers the document and returns the counter. Only a DocDACDocumenti can go through
		// DocEr; any other element always takes its number from the local counter.
		if (elemento.isSkipDocErIntegration() || !(elemento instanceof DocDACDocumenti) || !DocEr.isDocErActivated(session, config.isDocEr(), (DocDACDocumenti) elemento)) 
			contatore = iscrizioneContatoreRegistro(session, bean, contatore);
		else
			contatore = bean.getDocBLGDocErLocal().registraById(session, (DocDACDocumenti) elemento, registro, contatore);

		//costruisco il numero di registro per il documento
		DocDACElementiNumeri numero = new DocDACElementiNumeri();
		// The number takes year and document type from the counter, not from the element, so it
		// always matches the counter partition it was drawn from.
		numero.setElemento(elemento);
		numero.setRegistro(registro);
		numero.setRegistroRegola(regola);
		numero.setNumero(contatore.getContatore());
		numero.setAnno(contatore.getAnno());
		numero.setTipoDocumento(contatore.getTipoDocumento());
		numero.setData(CmnDateUtil.getCurrentTimestamp());
		numero.setFlgAnnullato(false);
		
		// Only registers with modifiable numbers can hold hand-entered values, so only for them
		// can the counter collide with an existing number.
		if (registro.isNumModificabile()) {
			if(log.isDebugEnabled())
				log.debug("controllo se il numero "+numero.getNumero()+" e' gia' stato usato sul registro: "+registro);
			//cerco se c'e' un altro registro con lo stesso numero
			DocDACElementiNumeri nn = lookForNumeroRegistro(session, bean, numero);
			if(nn != null){
				
				if(log.isTraceEnabled())
					log.trace("- numero "+numero.getNumero()+" gia' utilizzato -> tento il successivo");
				
				// When the counter already reached a number that was assigned by hand, the whole
				// registration is repeated: each pass takes a new counter value, so it moves past
				// every taken number, one recursive call per collision. A long run of
				// hand-assigned numbers therefore means as many nested calls.
				return iscrizioneRegistro(session, bean, elemento, registro, regola);
				
			}
			
		}
				
		numero = (DocDACElementiNumeri)bean.save(session,numero);

		if(log.isConfigEnabled())
			log.config("ISCRIZIONE AL REGISTRO '"+registro+"' di "+ elemento.toString() + " con il numero: " + numero.toString());
				
		//aggiorno il numero del documental dove richiesto
		impostaNumeroSuDocumento(session, bean, elemento, numero);
		
		return numero;
	}

	public static DocDACRegistriContatori iscrizioneContatoreRegistro(AutCFGUserSession session,
			DocBLGFlowsBean bean, 
			DocDACRegistriContatori contatore
			)
	throws SagaException
	{
		if(log.isTraceEnabled())
			log.trace("Prendo il LOCK sul contatore id="+contatore.getPkid());

		// The increment is done in the database rather than on the loaded value, so two concurrent
		// registrations cannot read the same counter and both use it; the update also takes a row
		// lock on the counter until the transaction ends.
		String hql = "UPDATE DocDACRegistriContatori c SET c.contatore=c.contatore+1 WHERE c.pkid=?";

		bean.executeHQL(session, hql, new Object[]{contatore.getPkid()});
		
		// The refresh is needed because the in-memory counter still holds the old value; without
		// it the caller would get the number before the increment, e.g. 41 instead of 42.
		contatore = bean.refreshDAC(session, contatore);
		
		return contatore;
	}

	public static DocDACRegistriContatori updateContatoreRegistro(AutCFGUserSession session,
			DocBLGFlowsBean bean, 
			DocDACRegistriContatori contatore
			)
	throws SagaException
	{
		if(log.isTraceEnabled())
			log.trace("Prendo il LOCK sul contatore id="+contatore.getPkid());

		// The condition c.contatore<? lets the counter only move forward: setting 50 on a counter
		// at 42 updates one row, setting 40 updates none and raises the error below. Setting the
		// same value also updates nothing.
		String hql = "UPDATE DocDACRegistriContatori c SET c.contatore=? WHERE c.pkid=? and c.contatore<?";

		
		int ret = bean.executeHQL(session, hql, new Object[]{contatore.getContatore(), contatore.getPkid(), contatore.getContatore()});
		
		// Zero rows means either the counter is already at or past the requested value, or no
		// counter has this pkid.
		if (ret==0)
			throw bean.newSagaException(session, "Impossibile procedere alla modifica del contatore del registro "+contatore.getRegistro()+" al valore "+ contatore +".\nIl contatore è già stato incrementato oltre questo valore.");
		contatore = bean.refreshDAC(session, contatore);
		
		return contatore;
	}
	
	  /** 
	   * Recupera il contantore di numerazione per il registro rispetto al documento passato in input.
	   * Il contantore viene creato se necessario, ma non viene e congelato sul db e successivamente incrementato.
	   * @param session
	   * @param bean
	   * @param registro
	   * @param elemento
	   * @return
	   * @throws SagaException
	   */
	  public static DocDACRegistriContatori getContatoreCorrente(
				AutCFGUserSession session,
				DocBLGFlowsBean bean,
				DocDACRegistri registro,
				DocDACElementi elemento
				)
			throws SagaException 
	   {
		  DocDACRegistriContatori contatore = null;
		  
		  Integer anno = calcolaAnnoRegistro(session, bean, registro, elemento);
		  DocDACTipiElemento tipoDocumento = calcolaTipoDocumentoRegistro(registro, elemento);
		   
		   
		   String query = "FROM DocDACRegistriContatori rc WHERE rc.registro=?";
		   List params = new ArrayList();
		   params.add(registro.getPkid());
		   if(anno!=null)
		   {
				query +=" and rc.anno=?";
				params.add(anno);
		   }
		   else
		   {
			   	query +=" and rc.anno is null";
		   }
		   
		   if(tipoDocumento!=null)
		   {
				query +=" and rc.tipoDocumento=?";
				params.add(tipoDocumento.getPkid());
		   }
		   else
		   {
			   	query +=" and rc.tipoDocumento is null";
		   }
		   
		   List list = bean.readCollection(session, query, params.toArray()).getList();

		   //contatore non c'e', lo creo io (congelato!) e lo salvo
		   if(list.size()==0)
		   {
				contatore = new DocDACRegistriContatori();
				contatore.setRegistro(registro);
				contatore.setAnno(anno);
				contatore.setTipoDocumento(tipoDocumento);			
				contatore.setContatore(new Integer(0));
				contatore = (DocDACRegistriContatori)bean.save(session, contatore);
		   }
		   
		   //non dovrebbe succedere
		   if(list.size()>1)
		   {
			    // More than one counter for the same partition would make numbering ambiguous, so
			    // the transaction is rolled back before failing.
			    bean.rollback(session);
				throw new SagaException(new Exception("Errore interno: sono stati rilevati più contatori per il registro "+registro+", anno="+anno+", tipo documento="+tipoDocumento));
		   }
		   
		   //contatore congelato con il valore che ho, anche se all'inizio non esisteva (inizializzante a 0)
		   if(contatore==null)   
				contatore = (DocDACRegistriContatori)list.get(0);
		   
		   return contatore;
	  }

	/**
	 * recupera il tipo documento da usare nel numero di registro
	 * @param registro
	 * @param elemento
	 * @return
	 */
	private static DocDACTipiElemento calcolaTipoDocumentoRegistro(DocDACRegistri registro,
			DocDACElementi elemento)
	{
		DocDACTipiElemento tipoDocumento = null;
		if(registro.getFlgNumTipoDoc()!=null && registro.getFlgNumTipoDoc())
			tipoDocumento = elemento.getTipoDocumento();
		return tipoDocumento;
	}

	/**
	 * recupera l'anno da usare nel numero di registro
	 * @param session
	 * @param bean
	 * @param registro
	 * @param elemento
	 * @return l'anno da usare nel numero di registro (eventuale)
	 * @throws SagaException
	 */
	private static Integer calcolaAnnoRegistro(AutCFGUserSession session,
			DocBLGFlowsBean bean,
			DocDACRegistri registro,
			DocDACElementi elemento)
	throws SagaException 
	{
		Integer anno = null;
		if(registro.getFlgNumAnnuale()!=null && registro.getFlgNumAnnuale())
		{
			if(log.isTraceEnabled())
				log.trace("eseguo la numerazione annuale");

			if (DocDACRegistri.CALCOLO_ANNO_CORRENTE.equals(registro.getCalcoloAnno())) {
				// utilizzo l'anno corrente
				anno = CmnDateUtil.getYear(new Date()); 
				if(log.isTraceEnabled())
					log.trace("- utilizzo l'anno corrente: "+anno);
			}
			else if (DocDACRegistri.CALCOLO_ANNO_DOCUMENTO.equals(registro.getCalcoloAnno())) {
				// utilizzo l'anno del documento
				if (elemento.getAnno()!=null) {
					anno = elemento.getAnno();
					if(log.isTraceEnabled())
						log.trace("- utilizzo l'anno del documento: "+anno);
				}
				else {
					// A document without a year falls back to the current year, with a warning
					// because it may differ from the document's own dating.
					anno = CmnDateUtil.getYear(new Date()); 
					if(log.isTraceEnabled())
						log.trace("- l'anno del documento non è definito; utilizzo l'anno corrente: "+anno);
					log.warn("l'anno del documento "+elemento.toString()+" non è definito; "+
							"per l'iscrizione al registro '"+registro+"' utilizzo l'anno corrente: "+anno);
				}
			}
			else {
				// Any calculation mode other than current year or document year is rejected.
				throw bean.newSagaException(session, "Modalità di calcolo dell'anno non supportata: " + registro.getCalcoloAnno());
			}
		}
		return anno;
	}

	/*
	 * 
	 * RUBRICA NUMERI REGISTRI 
	 * 
	 */
	
	/**
	 * cerca sul registro un numero gia' registrato con lo stesso valore
	 * @param session 
	 * @param bean
	 * @param numero
	 * @return il numero trovato, oppure null
	 * @throws SagaException 
	 */
	private static DocDACElementiNumeri lookForNumeroRegistro(AutCFGUserSession session,
			DocBLGFlowsBean bean,
			DocDACElementiNumeri numero) 
	throws SagaException 
	{
		List params = new ArrayList();
		String query = buildCriteriaRegistri(numero, params);
		
		// buildCriteriaRegistri fills params in the same order as its placeholders, so the number
		// parameter must be added after it.
		query = "select n "+query;
		query+=" and n.numero=?";
		params.add(numero.getNumero());

		DocDACElementiNumeri nn = (DocDACElementiNumeri)bean.readCollection(session, query, params.toArray()).getFirstDAC();
		
		return nn;
	}
	
	/**
	 * 
	 *  Verifica: - il numero esistente precedente abbia una data di registrazione precedente alla data di 
	 * 			    registrazione di numero.
	 * 			  - il numero esistente suucessivo abbia una data di registrazione successiva alla data di 
	 * 			    registrazione di numero.
	 * 	
	 * @param session
	 * @param bean
	 * @param numero
	 * @return
	 * @throws SagaException 
	 */
	private static boolean validateNumeroRegistro(AutCFGUserSession session, 
			DocBLGFlowsBean bean, 
			DocDACElementiNumeri numero
			) 
	throws SagaException {
		
		if(log.isDebugEnabled())
			log.debug("validazione numero "+numero.getNumero()+" / "+numero.getAnno()+" del "+ CmnDateUtil.dateToString(numero.getData()));
		
		List params = new ArrayList();
		String query = buildCriteriaRegistri(numero, params);
		
		//controllo il numero precedente (se c'è)
		String queryMax = "select max(n.numero) "+query;
		queryMax+=" and n.numero<?";
		params.add(numero.getNumero());
		Integer numPrec = (Integer)bean.readCollection(session, queryMax, params.toArray()).getFirstItem();
		if(log.isTraceEnabled())
			log.trace("- numero di registro precedente: "+numPrec);
		if(numPrec!=null)
		{
			DocDACElementiNumeri numeroPrec = new DocDACElementiNumeri();
			numeroPrec.setRegistro(numero.getRegistro());
			numeroPrec.setAnno(numero.getAnno());
			numeroPrec.setTipoDocumento(numero.getTipoDocumento());
			numeroPrec.setNumero(numPrec);
			numeroPrec = lookForNumeroRegistro(session, bean, numeroPrec);
			if(numeroPrec!=null)
			{
				if(log.isTraceEnabled())
					log.trace("la registrazione precedente e' la: "+numeroPrec + " del " + CmnDateUtil.dateToString(numeroPrec.getData()));
				
				if (CmnDateUtil.getDateWithoutTime(numeroPrec.getData()).after(CmnDateUtil.getDateWithoutTime(numero.getData())))
					throw bean.newSagaException(session, "La data di registrazione è precedente a quella del numero di registro precedente: "+numeroPrec.getDesNumero()+" del "+CmnDateUtil.dateToString(numeroPrec.getData())+"." +
								"\nImpossibile procedere con la registrazione.");
			}
		}
		
		//controllo il numero successivo (se c'è)
		String queryMin = "select min(n.numero) "+query;
		// The query for the next number reuses the same params list, which still holds the number
		// as its last value, so the placeholder of n.numero>? binds to it without another add.
		queryMin+=" and n.numero>?";
		
		Integer numSucc = (Integer)bean.readCollection(session, queryMin, params.toArray()).getFirstItem();
		if(log.isTraceEnabled())
			log.trace("- numero di registro successivo: "+numSucc);
		if(numSucc!=null)
		{
			DocDACElementiNumeri numeroSucc = new DocDACElementiNumeri();
			numeroSucc.setRegistro(numero.getRegistro());
			numeroSucc.setAnno(numero.getAnno());
			numeroSucc.setTipoDocumento(numero.getTipoDocumento());
			numeroSucc.setNumero(numSucc);
			numeroSucc = lookForNumeroRegistro(session, bean, numeroSucc);
			if(numeroSucc!=null)
			{
				if(log.isTraceEnabled())
					log.trace("la registrazione successiva e' la: "+numeroSucc + " del " + CmnDateUtil.dateToString(numeroSucc.getData()));
				
				if (CmnDateUtil.getDateWithoutTime(numeroSucc.getData()).before(CmnDateUtil.getDateWithoutTime(numero.getData())))
					throw bean.newSagaException(session, "La data di registrazione è successiva a quella del numero di registro successivo: "+numeroSucc.getDesNumero()+" del "+CmnDateUtil.dateToString(numeroSucc.getData())+"." +
							"\nImpossibile procedere con la registrazione.");
			}
		}
		
		return true;
	}

	/**
	 * Year and type filters apply only when both the value is set and the register flag is on;
	 * otherwise the search targets the null partition, mirroring getContatoreCorrente.
	 */
	private static String buildCriteriaRegistri(DocDACElementiNumeri numero, List params) {
		String query = "from DocDACElementiNumeri n where n.registro=?";
		params.add(numero.getRegistro().getPkid());
		if(numero.getAnno()!=null && numero.getRegistro().getFlgNumAnnuale()!=null && numero.getRegistro().getFlgNumAnnuale())
		{
			query +=" and n.anno=?";
			params.add(numero.getAnno());
		}
		else
		{
			query +=" and n.anno is null";
		}
		if(numero.getTipoDocumento()!=null && numero.getRegistro().getFlgNumTipoDoc()!=null && numero.getRegistro().getFlgNumTipoDoc())
		{
			query +=" and n.tipoDocumento=?";
			params.add(numero.getTipoDocumento().getPkid());
		}
		else
		{
			query +=" and n.tipoDocumento is null";
		}
		return query;
	}

	/*
	 * 
	 * GESTIONE NUMERO SUL DOCUMENTO
	 * 
	 */

	/**
	 * cerca la prima regola che registra sul registro indicato
	 * @param regole
	 * @param registro
	 * @return
	 */
	private static DocDACRegistriRegole findRegolaByRegistro(
			List<DocDACRegistriRegole> regole,
			DocDACRegistri registro)
	{
		if (registro==null)
			return null;
		
		for (int i=0; i<regole.size(); i++) {
			if(registro.equals(regole.get(i).getRegistro()))
				return regole.get(i);
		}
		return null;
	}
	

	/**
	 * Aggiorna il campo numero del documento con il NumeroRegistro
	 * @param session
	 * @param bean
	 * @param elemento
	 * @param numero
	 * @throws SagaException 
	 */
	private static void impostaNumeroSuDocumento(AutCFGUserSession session,
			DocBLGFlowsBean bean, 
			DocDACElementi elemento, 
			DocDACElementiNumeri numero) 
	throws SagaException
	{
		// The number is copied onto the document only if it does not contradict what the document
		// already has (number, year and day empty or equal), or the document is a DocDACDocumenti
		// on a repertory register, which always overwrites. Even then only the preferred rule with
		// a document type writes it.
		DocDACRegistriRegole regola;
		
		boolean repertoriato = false;
		if (elemento instanceof DocDACDocumenti)
		{
			if (Boolean.TRUE.equals(numero.getRegistro().getFlgRepertorio()))
				repertoriato = true;
		}
		Date data = CmnDateUtil.getDateWithoutTime(numero.getData());
		Integer anno = CmnDateUtil.getYear(numero.getData());
		//se il numero è sempre lo stesso oppure se è un documento repertoriato
		if((elemento.getNumero()==null || CmnUtils.areEquals(elemento.getNumero(), numero.getNumero().toString())) && 
				(elemento.getAnno()==null || CmnUtils.areEquals(elemento.getAnno(), anno)) &&
				(elemento.getData()==null || CmnUtils.areEquals(CmnDateUtil.getDateWithoutTime(elemento.getData()), data)) ||
				repertoriato)
		{
			//vedo se e' la regola registro preferita
			regola = numero.getRegistroRegola();
			if (regola!=null)
			{
				if (log.isTraceEnabled()) log.trace("Regola associata al numero [id] = " + regola.getPkid());
				// riprendo la regola se è proxy
				if (CdtUtils.isProxy(regola)) {
					// A proxy rule is reloaded so that its fields can be read.
					regola = (DocDACRegistriRegole) bean.read(session, new DocDACRegistriRegole(), regola.getPkid());
				}
				
				if (regola.getTipoDocumento()!=null && Boolean.TRUE.equals(regola.getFlgPreferita()))
				{
					//se è la regola preferita del registro del documento allora imposto sull' elemento il numero
					elemento.setNumero(numero.getNumero().toString());
					elemento.setData(data);
					elemento.setAnno(anno);
					if (log.isTraceEnabled()) log.trace("Regola preferita: Imposto numero="+elemento.getNumero()+", anno=" + elemento.getAnno() + " e data="+elemento.getData()+" sul documento id="+elemento.getPkid());
					
					// The update is versioned, which increments the version on the row; countUpd
					// is incremented by hand to keep the in-memory element in step, so a later
					// save does not fail its version check.
					String hqlUpdateDoc = "update versioned DocDACElementi set numero=?, anno=?, data=? where pkid=?";
					bean.executeHQL(session, hqlUpdateDoc, new Object[]{elemento.getNumero(), elemento.getAnno(), elemento.getData(), elemento.getPkid()});
					elemento.setCountUpd(elemento.getCountUpd()+1);
				}
			}
		}
	}	
	

	/**
	 * Salva il numero indicato come numero di registro sul documento indicato per il registro specificato
	 * i numero viene verificato come valido prima del salvataggio. (utilizzato da API esterne)
	 * @param session
	 * @param bean
	 * @param numero
	 * @param elemento
	 * @param regole
	 * @throws SagaException 
	 */
	public static void saveNumeroRegistroForced(AutCFGUserSession session,
			DocBLGFlowsBean bean, DocDACElementiNumeri numero,
			DocDACElementi elemento, 
			List<DocDACRegistriRegole> regole) 
	throws SagaException
	{
		DocDACRegistri registro = numero.getRegistro();
		//trovo la regola relativa al registro (prendo la prima)
		DocDACRegistriRegole regola = findRegolaByRegistro(regole, registro);
		if (regola!=null)
		{
			if(log.isTraceEnabled())
				log.trace("- regola: "+regola);
			numero.setRegistroRegola(regola);
			
			//se è un registro annuale e non hanno settato l'anno io lo recupero dalla data se è settata
			if (registro.getFlgNumAnnuale()!=null && registro.getFlgNumAnnuale())
			{
				if(numero.getData()!=null && numero.getAnno()==null)
					numero.setAnno(CmnDateUtil.getYear(numero.getData()));
				if(numero.getAnno()==null)
					numero.setAnno(calcolaAnnoRegistro(session, bean, registro, elemento));
			}
			else if(numero.getAnno()!=null)
			{
				if(log.isDebugEnabled())
					log.debug("sbianco l'anno perche' il registro non e' annuale");
				numero.setAnno(null);
			}
			
			//se non si conosce la data imposto quella odierna
			if(numero.getData()==null)
				numero.setData(CmnDateUtil.getCurrentTimestamp());
			
			numero.setTipoDocumento(calcolaTipoDocumentoRegistro(registro, elemento));
			
			//verifico se il registro con l'anno specificato specificato è già stato utlizzato
			DocDACElementiNumeri nn = lookForNumeroRegistro(session, bean, numero);
			if(nn!=null)
				throw bean.newSagaException(session, "Il numero "+numero.getNumero()+" risulta essere già stato utilizzato nel registro '"+registro+"'.\n\n" +
						"Ripetere l'operazione richiedendo un numero successivo oppure lasciandolo vuoto" +
								" in modo che venga assegnato automaticamente.");
			
			//verifico se il numero di registro è consistente con le date delle registrazioni precedenti e successive
			validateNumeroRegistro(session, bean, numero);
			
			//recupero il contatore corrente
			DocDACRegistriContatori contatore = getContatoreCorrente(session, bean, registro, elemento);
			
			// getContatoreCorrente always creates a missing counter, so this is never null here.
			if(contatore!=null)
			{
				// A number one above the counter, e.g. 43 with counter 42, is left to normal
				// registration, which will draw exactly 43, so nothing is saved here. Higher or
				// lower numbers are saved without touching the counter; for a higher one the
				// counter will later reach it and iscrizioneRegistro skips it on modifiable
				// registers.
				if(numero.getNumero().intValue() > contatore.getContatore().intValue()+1)
				{
					//se il numero specificato e' successivo al contatore
					if(log.isTraceEnabled())
						log.trace("numero successivo a quello proposto dal contatore -> salvo ma non aggiorno il contatore");
				}
				else if(numero.getNumero().intValue() == contatore.getContatore().intValue()+1)
				{
					//se e' uguale al numero che c'e' in contatore allora si usa normalmente il contatore
					if(log.isTraceEnabled())
						log.trace("numero uguale a quello proposto dal contatore -> uso normalmente il contatore");
					return;
				}
				else
				{
					//se e' inferiore al numero in contatore ma valicato dalle condizioni sulle date allora lo salvo
					if(log.isTraceEnabled())
						log.trace("numero inferiore a quello proposto dal contatore -> salvo ma non aggiorno il contatore");
				}
				
				numero.setElemento(elemento);
				numero.setFlgAnnullato(false);
				
				numero = (DocDACElementiNumeri)bean.save(session,numero);

				if(log.isConfigEnabled())
					log.config("ISCRIZIONE AL REGISTRO '"+registro+"' di "+ elemento.toString() + " con il numero: " + numero.toString() + " [passato da API]");
						
				//aggiorno il numero del documental dove richiesto
				impostaNumeroSuDocumento(session, bean, elemento, numero);
			}
			else
			{
				//se il contatore non c'è si lascia correre (tanto poi ci penserà il contatore normale)
				if(log.isTraceEnabled())
					log.trace("il contatore non c'è --> registro normalmente");
			}
		}
		else {
			throw bean.newSagaException(session, "Non sono riuscito a trovare nessuna regola compatibile con l'iscrizione al registro '"+numero.getRegistro() + "' richiesta.");
		}
	}

	/**
	 * Recupera i registri regole con la tipologia e il registro indicati (i cessati solo se richiesto).
	 * @param session, bean, registro, td, includeCessati
	 * @return
	 * @throws SagaException
	 */
	public static List readRegistriRegole(AutCFGUserSession session, DocBLGFlowsBean bean, DocDACRegistri registro, 
			DocDACTipiElemento td, boolean includeCessati)         
	throws SagaException
	{
		String query = "select rr from DocDACRegistriRegole rr join fetch rr.registro ";
		String whereClause = "";
		String orderByCause = " order by rr.pkid";
		
		List params = new ArrayList();
		
		//filtro per tipo documento
		if (td!=null) {
			whereClause +=" and rr.tipoDocumento = ?";
			params.add(td.getPkid());
		}
		
		if (!includeCessati) {
			whereClause +=" and rr.flgCessato = false";
		}
		
		if (registro!=null) {
			whereClause +=" and rr.registro = ?";
			params.add(registro.getPkid());
		}

		//pulisco la where clause da eventuali spazi vuoti
		whereClause = whereClause.trim();
	
		//pulisco la where clause dall'and iniziale se necessario
		if(whereClause.startsWith("and"))
			whereClause = "where "+whereClause.substring(3);

		return bean.readCollection(session, query+whereClause+orderByCause, params.toArray(new Object[params.size()])).getList();
	}

	/**
	 * recupera il registro con il codice indicato
	 * @param session
	 * @param bean
	 * @param codRegistro
	 * @return il registro, oppure null se il codice non e' indicato
	 * @throws SagaException 
	 */
	public static DocDACRegistri readRegistroByCod(AutCFGUserSession session,
			DocBLGFlowsBean bean, String codRegistro)
		throws SagaException 
	{
		if (codRegistro==null)
			return null;
		
		String query = "from DocDACRegistri r where r.codice=?";
		// Fails unless exactly one register has the code.
		return (DocDACRegistri)bean.readCollection(session, query, new Object[]{codRegistro}).getFirstAndOnlyItem("registro con codice: "+codRegistro);
	}
	
	public static List<DocDACElementiNumeri> readElementoNumeri(AutCFGUserSession session, DocBLGFlowsBean bean, DocDACElementi elementoDocumentale, DocDACRegistri registro) throws SagaException {
		String query = "";
		List params = new ArrayList();
		if (elementoDocumentale !=null && elementoDocumentale.getPkid()!=null) {
			query = " select n from DocDACElementiNumeri n join fetch n.registro where n.elemento.pkid = ?";
			params.add(elementoDocumentale.getPkid());
			if (registro!=null && registro.getPkid()!=null) {
				query += " and n.registro.pkid = ?";
				params.add(registro.getPkid());
			}
			query += " order by n.data, n.dataIns, n.pkid";
			return (List<DocDACElementiNumeri>)bean.readCollection(session, query, params.toArray()).getList();
		}
		// Returns null, not an empty list, when the element is null or not yet saved.
		return null;
	}
	
}
