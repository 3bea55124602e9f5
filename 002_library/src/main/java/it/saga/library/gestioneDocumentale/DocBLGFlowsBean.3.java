package it.saga.library.gestioneDocumentale;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.eventLogger.CmnEventLoggerWrapper;
import it.saga.library.commonDataTypes.CdtBLGHistoricBaseClassBean;
import it.saga.library.commonDataTypes.CdtDACQuery;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.gestioneDocumentale.docer.DocEr;
import it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni;
import it.saga.library.gestioneDocumentale.flows.DocDACElementiArchiviazione;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.gestioneDocumentale.flows.DocDACRelazioni;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiElemento;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiIter;
import it.saga.library.gestioneDocumentale.flows.DocFlowsConfig;
import it.saga.library.gestioneDocumentale.flows.DocFlowsESB;
import it.saga.library.gestioneDocumentale.flows.DocFlowsUtils;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.WkfDACToDo;
import it.saga.pubblici.protocollo.ProConfig;
import it.saga.pubblici.protocollo.ProDACAoo;
import java.util.List;

public class DocBLGFlowsBean extends CdtBLGHistoricBaseClassBean
{
	private static final Log log = Log.getLog( DocBLGFlowsBean.class );

	// -------------------------
	// save - FASCICOLO
	// -------------------------
	
	private DocDACFascicoli saveFascicolo(AutCFGUserSession session,
			DocDACFascicoli fascicolo) throws SagaException
	{
		  // Decided before any save, because super.save assigns the pkid and later steps must
		  // still know this was an insert.
		  boolean insert = (fascicolo.getPkid() == null);

		  if (log.isDebugEnabled())
			  log.debug("salvataggio fascicolo");
		  
		  if (fascicolo.getFlgEterogeneo() == null)
			  fascicolo.setFlgEterogeneo(false);
		  
		  if (fascicolo.getFlgAnnuale() == null)
			  fascicolo.setFlgAnnuale(false);
		  
		  if (fascicolo.getFlgArchivistico() == null)
			  fascicolo.setFlgArchivistico(false);
		  
		  boolean numerazioneForzata = false;
		  
		  ProDACAoo aoo = fascicolo.getAoo();
		  boolean archivistico = (fascicolo.getFlgArchivistico() != null && fascicolo.getFlgArchivistico());
		  
		  if (fascicolo.getOggetto() == null)
			  throw newSagaException( session, "L'oggetto del fascicolo è un'informazione obbligatoria" );
					  
		  if (archivistico && fascicolo.getTitolario() == null)
			  throw newSagaException( session, "Non è possibile creare fascicoli archivistici senza indicarne la classificazione di titolario." );
		  
		  DocDACFascicoli fascicoloDocEr = null;
		  
		  ProConfig proConfig = new ProConfig( session );
		  
		  DocFlowsConfig fconfig = new DocFlowsConfig( session );
		  
		  // NON CALCOLARE NIENTE DI TUTTO QUESTO SE SI SA DI ESSERE IN UN CONTESTO DI BONIFICA
		  if (!fascicolo.isContestoBonifica())
		  {
			  if (fascicolo.getDataApertura() == null)
				  fascicolo.setDataApertura( CmnDateUtil.getCurrentDate() );
			  
			  // A number supplied by the caller on insert of an archivistic folder is kept and
			  // later recorded as forced numbering in the event log.
			  if (insert && fascicolo.getNumero() != null && archivistico)
				  numerazioneForzata = true;
	
			  // integrazione col driver di fascicolazione
			  if (!fascicolo.isContestoBonifica() &&
					  (!fascicolo.isSkipDriverIntegration()) &&
					  fconfig.getDriverName() != null)
			  {			  
				  if (insert)
				  {
					  // The driver may return a different instance; a null result or one without a
					  // number aborts the save on insert.
					  fascicolo = getDocBLGDriverLocal().creaFascicolo( session, fascicolo );
					  if (fascicolo == null)
						  throw newSagaException( session, "Il driver di fascicolazione non ha creato il fascicolo.");
					  if (fascicolo.getNumero() == null)
						  throw newSagaException( session, "Il driver di fascicolazione non ha assegnato il numero al fascicolo." );
				  }
				  else
				  {
					  fascicolo = getDocBLGDriverLocal().aggiornaFascicolo( session, fascicolo );
				  }
			  }
			  
			  if (DocEr.isDocErActivated( session, fconfig.isDocEr(), fascicolo ))
			  {
				  if (!fascicolo.isSkipDocErIntegration() && DocEr.fascicolazioneViaProvider( session ))
					  getDocBLGDocErLocal().creaFascicoloInDocEr( session, fascicolo );
			  }
			  
			  boolean numeraPerPosizione = true;
			  boolean numeraPerAnno = true;
			  if (aoo != null)
			  {
				  if (CdtUtils.isProxyAndNotNull( aoo ))
				  {
					  if ( log.isTraceEnabled() )
						  log.trace( "la AOO e' proxy --> la rileggo" );
		
					  aoo = readAoo( session, aoo.getPkid() );
				  }
				  
				  numeraPerPosizione = aoo.isNumerazionePerPosizione();
				  numeraPerAnno = aoo.isFascicolazionePerAnno();
				  
		   		  if (log.isTraceEnabled())
					  log.trace( "ricavo la configurazione dalla AOO id="+aoo.getPkid()+" --> numeraPerPosizione="+numeraPerPosizione+", numeraPerAnno="+numeraPerAnno );
			  }
			  
			  // calcolo l'anno da associare al fascicolo (anche nel caso si abbia già il numero ma si tratta di un fascicolo archivistico)
			  if (((fascicolo.getNumero() == null) || archivistico) && numeraPerAnno && fascicolo.getAnno() == null)
			  {
				  // Year comes from the opening date, which is defaulted to today just above, so
				  // it is never null here.
				  fascicolo.setAnno( CmnDateUtil.getYear( fascicolo.getDataApertura() ) );
	
				  if ( log.isTraceEnabled() )
					  log.trace( "calcolo l'anno del fascicolo: "+fascicolo.getAnno() );
			  }
			  
		
			  // se il driver non ha calcolato il numero o non è in uso ...
			  if (fascicolo.getNumero() == null)
			  {
				  // calcoliamolo
				  Integer numero = calcolaNumeroFascicolo( session, fascicolo, numeraPerPosizione, numeraPerAnno );
				  fascicolo.setProgressivo( numero );
			  
				  // Sub-folder numbers are the parent's number plus the new progressivo, e.g.
				  // parent "3.2" and progressivo 4 give "3.2.4"; the progressivo sequence is per
				  // parent.
				  if (fascicolo.getFascicoloPadre() != null)
				  	{
					  DocDACFascicoli padre = fascicolo.getFascicoloPadre();
					  // A lazy proxy parent is reloaded so its number is available.
					  if (CdtUtils.isProxy( padre ))
						  padre = readFascicolo( session, padre.getPkid() );
					  
					  fascicolo.setNumero( padre.getNumero() + "." + numero.toString() );
				  	}
			  	else
			  		fascicolo.setNumero( numero.toString() );
			  }
			  
			  if ( fascicolo.getNumero() != null )
			  {
				  // Here DocER has already stored the folder through the provider, so the local
				  // copy is located instead of checking uniqueness.
				  if (DocEr.isDocErActivated( session, (proConfig.isDocEr() && fconfig.isDocEr()), fascicolo ) && (fascicolo.getAnno() != null) && !fascicolo.isSkipDocErIntegration() && DocEr.fascicolazioneViaProvider( fconfig ))
				  {
		  			  if ( log.isTraceEnabled() )
		  				  log.trace( "la nostra DOC è il verticale e la nostra PRO è il modulo qualificato di protocollo: il fascicolo è già stato salvato tramite chiamata chiamata al WS di fascicolazione" );
					  
					  // il fascicolo è stato creato da DocER -> posso leggerlo pronto per scrivere in DOC
		  			  // se stiamo inserendo, cerchiamo il fascicolo per anno e numero
		  			  if ( insert )
		  			  {
				  		  if ( log.isTraceEnabled() )
							  log.trace( "insert=true -> read fascicolo per anno e numero" );
				  		  fascicoloDocEr = readFascicoloByAnnoNumero( session, fascicolo, numeraPerPosizione, numeraPerAnno, Boolean.FALSE );
		  			  }
		  			  else // aggiornando facciamo la read con l'id e confrontiamo il countUpd di quello presente in DOC con quello di DOC/ER
		  			  {
		  		  		  if ( log.isTraceEnabled() )
		  		  			  log.trace( "insert=false -> read fascicolo per id="+fascicolo.getPkid() );
		  		  		  
		  		  		// dichiarare gli unfetched
		  		  		  fascicolo.selTitolario();
		  		  		  fascicolo.selAccesso();
		  		  		  fascicolo.selAnagrafica();
		  		  		  fascicolo.selAoo();
		  		  		  fascicolo.selFascicoloPadre();
		  		  		  fascicolo.selUfficioCarico();
		  		  		  fascicolo.selUtenteCarico();
		  		  		  fascicolo.selTipoDocumento();
		  		  		  fascicolo.selAssegnatari();
		  		  		// ----
		  		  		  
				  		  fascicoloDocEr = (DocDACFascicoli)read( session, fascicolo, fascicolo.getPkid() );
		  			  	  
				  		  if (fascicoloDocEr != null)
		  			  	  {
				  			  if (log.isTraceEnabled())
		  			  			log.trace( "fascicoloDocEr countUpd="+fascicoloDocEr.getCountUpd() );
		  			  	  }
				  		  
		  		  		  if (log.isTraceEnabled())
		  		  			  log.trace( "fascicolo countUpd="+fascicolo.getCountUpd() );
				  		  
		  			  	  // Matching countUpd means the DocER copy is the same version as ours, so
		  			  	  // it is discarded and the caller's folder is saved normally.
		  			  	  if (fascicoloDocEr != null && fascicoloDocEr.getCountUpd().equals( fascicolo.getCountUpd() ))
		  			  	  {
		  			  		  if (log.isTraceEnabled())
		  			  			  log.trace( "countUpd coincide -> fingo di non aver trovato nulla e così proseguo nel salvataggio" );
		  			  		  
		  			  		  fascicoloDocEr = null; // fingo di non aver trovato nulla --> prosegui nel salvataggio
		  			  	  }
		  			  }
					  
					  if (log.isTraceEnabled())
		 				  log.trace( "fascicolo trovato: "+fascicoloDocEr );
					  
					  if (fascicoloDocEr == null) 
		 			  {
						  log.error( "Non è stato trovato il fascicolo con numero: "+fascicolo.getNumero()+" e anno: "+fascicolo.getAnno()+" creato dalla nostra chiamata al provider DOC/ER" );

						  if (log.isTraceEnabled())
			  			  {
					 		  Exception e = new Exception( "STARCKTRACE FITTIZIO" );
					 		  e.printStackTrace();
			  			  }
		 			  }
					  else
					  {
			  			  // impostiamo i dati del fascicolo passato nel fascicolo letto
			  			  fascicoloDocEr = DocEr.impostaAttributiFascicolo( fascicoloDocEr, fascicolo );

			  			  // Prevents the DocER web service from being called again for changes
			  			  // that came from DocER.
			  			  fascicoloDocEr.setSkipDocErCalling( true ); // evitiamo di richiamare il WS di DocER
			  			  
					  	  // da qui in poi si lavora sul fascicolo letto
			  			  fascicolo = fascicoloDocEr;
					  }
				  }
				  else
					  if (!Boolean.TRUE.equals(fascicolo.getFlgEscludiCtlNum()))
					  {
						  if (log.isTraceEnabled())
							  log.trace( "controllo univocita' fascicolo: numero="+fascicolo.getNumero()+", anno="+fascicolo.getAnno() );
						  
						  CdtDACQuery q = buildQueryNumerazioneFascicoli( fascicolo, numeraPerPosizione, numeraPerAnno, Boolean.FALSE ); // non tenere conto dei fascicoli che hanno il flag flgEscludiCtlNum
						  q.addAndClauseInWhere( "f.numero=?", fascicolo.getNumero() );
						  int count = count( session, q );

						  if (count > 0)
							  throw newSagaException(session, "Il fascicolo "+fascicolo.getDesNumFascicolo()+" è già presente in archivio.");
					  }
				  
				  // When the number was supplied (by caller, driver or DocER) the progressivo is
				  // taken from its last dotted segment, e.g. "3.2.4" gives 4; a non numeric
				  // segment leaves it null and only logs a warning.
				  if (fascicolo.getProgressivo() == null)
					{
						/* Ereditiamo il progressivo (ultima parte del numero) */
						String[] numeroSplitted = fascicolo.getNumero().split( "\\." );
	
						try
						{
							if (numeroSplitted != null && numeroSplitted.length > 0)
							{
								Integer progressivo = Integer.valueOf( numeroSplitted[numeroSplitted.length - 1] );
								fascicolo.setProgressivo( progressivo );
							}
						}
						catch (NumberFormatException nfe)
						{
							log.warn( "Impossibile estrarre il progressivo del fascicolo ["+fascicolo+"] dal numero "+fascicolo.getNumero()+". Impostare il log a FINEST per visualizzare l'eccezione." );
							if (log.isTraceEnabled())
								nfe.printStackTrace();
						}
					}
			  }
		  }
		  
		  // calcoliamo il tipo iter
		  
		  DocDACTipiElemento tipoDocumento = fascicolo.getTipoDocumento();
		  
		  // se dobbiamo computare di default l'iter -> qua si capisce dal fatto che non e' impostato
		  if (insert && !fascicolo.isContestoBonifica() && tipoDocumento != null && 
			  fascicolo.getTipoIter() == null)
		  {
			  CdtDACQuery query = DocFlowsUtils.buildIterQuery( fascicolo, true );
			  List ttii = readCollection( session, query, null ).getList();
			  if (ttii.size() > 0)
			  {
				  if ( log.isTraceEnabled() )
					  log.trace( "tipi iter: "+ttii );
				  
				  fascicolo.setTipoIter( (DocDACTipiIter)ttii.get( 0 ) );
				  fascicolo.setStartWorkflow( true );
				  
				  if (ttii.size() > 1)
					  log.warn( "ho trovato piu' di un tipo iter per il tipo fascicolo: "+tipoDocumento+" [id="+tipoDocumento.getPkid()+"] --> uso il primo: "+fascicolo.getTipoIter() );
			  }
		  }
		
		  if (insert)
		  {
				// An ACL template set by the caller wins over the one inherited from the folder
				// type.
				if (fascicolo.getIdAclTemplate() == null) // se l'acl template non e' stato impostato dall'esterno
				{
					if (fascicolo.getTipoDocumento() != null)
					{
						if (CdtUtils.isProxy( fascicolo.getTipoDocumento() ))
							fascicolo.setTipoDocumento( readTipoFascicolo( session, fascicolo.getTipoDocumento().getPkid() ) );
						
						if (fascicolo.getTipoDocumento().getIdAclTemplate() != null)
						{
							if (log.isDebugEnabled())
								log.debug( "- imposto l'acl template in base al tipo fascicolo: acl template id="+fascicolo.getTipoDocumento().getIdAclTemplate() );
				
							fascicolo.setIdAclTemplate( fascicolo.getTipoDocumento().getIdAclTemplate() );
						}
					}
				}
				else
				{
					if (log.isDebugEnabled())
						log.debug( "- acl template impostato dall'esterno: acl template id="+fascicolo.getIdAclTemplate() );
				}


				// eredito le caratteristiche del tipo fascicolo, solamente se queste NON sono state modificate dall'utente
				if (fascicolo.getAppPrefix() == null && CdtUtils.isInitializedAndNotNull( fascicolo.getTipoDocumento() ))
					fascicolo.setAppPrefix( fascicolo.getTipoDocumento().getAppPrefix() );
				if (fascicolo.getHandlerClassName() == null && CdtUtils.isInitializedAndNotNull( fascicolo.getTipoDocumento() ))
					fascicolo.setHandlerClassName( fascicolo.getTipoDocumento().getHandlerClassName() );
		  }
		
		  fascicolo = (DocDACFascicoli)super.save( session, fascicolo );
		
		  // Creation log and parent relation are written only for folders created here, not for
		  // those taken from DocER, which already exist.
		  if (insert && (fascicoloDocEr == null))
		  {
			  writeLogRow( session, newLogRow( fascicolo, CmnEventLoggerWrapper._OPERAZIONI_INSERT, "Creazione del fascicolo" ) );
			  
			  if (numerazioneForzata)
				  writeLogRow( session, newLogRow( fascicolo, CmnEventLoggerWrapper._OPERAZIONI_INSERT, "Forzata la numerazione del fascicolo a \""+fascicolo.getNumero()+"\"" ) );
		  
			  if (fascicolo.getFascicoloPadre() != null)
			  {
				  DocDACRelazioni r = new DocDACRelazioni();
				  r.setCreated();
				  r.setTipo( DocDACRelazioni.TIPO_CONTENIMENTO );
				  r.setElemento( fascicolo );
		
				  if ( log.isTraceEnabled() )
					  log.trace( "creo una nuova relazione di contenimento" );
				  
		  		  r.setElementoRelazione( fascicolo.getFascicoloPadre() );
		
				  if ( log.isDebugEnabled() )
					  log.debug( "salvo la relazione: "+r+" [id="+((r != null) ? r.getPkid() : null)+"]" );

				  r = saveRelazione( session, r );
			  }
		  }
		  else
			  if (!fascicolo.isNoLogging())
				  writeLogRow( session, newLogRow( fascicolo, CmnEventLoggerWrapper._OPERAZIONI_UPDATE, "Aggiornamento del fascicolo" ) );
		  
		  // Procediamo col salvataggio dei dati di archiviazione
		  if ( fascicolo.getDatiArchiviazione() != null )
		  {
			  DocDACElementiArchiviazione datiArchiviazione = fascicolo.getDatiArchiviazione();
		
			  // Archive data is saved only when new or modified.
			  if (datiArchiviazione.getPkid() == null || datiArchiviazione.isUpdated()) // solo se i dati sono nuovi o sono stati modificati
			  {
				  datiArchiviazione.setElemento( fascicolo );
				  datiArchiviazione = saveElementoArchiviazione( session, datiArchiviazione );
				  fascicolo.setDatiArchiviazione( datiArchiviazione );
			  }
		  }
		  
		  // If the father's folder has been closed, update all sub-folders which aren't closed yet (copy's date from father folder)
		  if (fascicolo.getDataChiusura() != null)
		  {
			  // Runs only when the closing date changed since last save; open sub-folders inherit
			  // the closing date and, if missing, the current archive date. Closed ones are left
			  // untouched.
			  if (!fascicolo.getDataChiusura().equals( fascicolo.getDataChiusuraPrec() ))
			  {
				  List< DocDACFascicoli > sottoFascicoli = readSottoFascicoli( session, fascicolo, false );
				  if (sottoFascicoli != null && sottoFascicoli.size() > 0)
				  {
					  for (int f = 0; f < sottoFascicoli.size(); f++)
					  {
						  DocDACFascicoli sf = sottoFascicoli.get( f );
						  if (sf.getDataChiusura() == null)
						  {
							  sf.setDataChiusura( fascicolo.getDataChiusura() );
				
							  // If the father folder file's data is null, then take it from the father folder
							  if (sf.getDataArchCorrente() == null)
								  sf.setDataArchCorrente( fascicolo.getDataArchCorrente() );
				
							  save( session, sf );
						  }
					  }
				  }
				  
				  // Records the propagated date so the next save does not repeat the cascade.
				  fascicolo.setDataChiusuraPrec( fascicolo.getDataChiusura() );
			  }
		  }

		  boolean isWorkflowBound = isWorkflowBound( fascicolo );
		  
		  // Assignments are created before the workflow starts; the ACL branch runs only when no
		  // assignments are requested.
		  if (fascicolo.isCreaAssegnazioneMittente() || fascicolo.isExecuteAssignment())
		  {
			  // save assegnazioni
			  creaAssegnazioniElemento( session, fascicolo, insert, isWorkflowBound ); // effettuata prima dell'avvio del workflow

		  }
		  else if (fascicolo.getIdAclTemplate() != null || fascicolo.isForceAclRebuild() || 
				  (insert && !fascicolo.isContestoBonifica() && fascicolo.getUfficioCarico() != null && fconfig.isFascicoliAclDefaultResponsabile()))
		  { // se non ho le assegnazioni da calcolare (e qualora mi sia stato richiesto di calcolare l'acl --> calcolala)
			  if (log.isDebugEnabled())
				  log.debug( "fascicoli_acl_default=owner --> calcolo l'acl del fascicolo" );

			  this.updateACL( session, fascicolo, insert );
			  fascicolo.setForceAclRebuild( false );
			  DocFlowsESB.publish( session, DocFlowsESB.buildESBMessageAclUpdate( session, fascicolo ) );
		  }
		  
		  if (!fascicolo.isContestoBonifica() && !insert && (fascicolo.isUpdateTodos() || fascicolo.isCancelTodos()))
		  {
			  if (log.isDebugEnabled())
				  log.debug( "aggiorno i todo del fascicolo id="+fascicolo.getPkid() );
			  
			  List aa = readCollection( session, "from DocDACAssegnazioni a where a.elemento=? and a.dataFin is null", new Object[]{fascicolo.getPkid()} ).getList();

			  for (int i = 0; i < aa.size(); i++)
			  {
				  DocDACAssegnazioni a = (DocDACAssegnazioni)aa.get( i );
				  WkfDACToDo todo = readToDoAssegnazione( session, a );
				  if (todo != null)
				  {
					  todo.setTargetID( computeTargetID( session, fascicolo ) );
					  todo.setTargetIDSort( computeTargetIDSort( session, fascicolo ) );
					  todo.setGroupDescription( fascicolo.getOggettoRsv() );
					  a.setElemento( fascicolo );
					  todo.setDescription( a.getToDoDescription() );
					  
					  if ( log.isTraceEnabled() )
						  log.trace( "- aggiorno il todo id="+todo.getPkid()+" - "+todo.getTargetID()+": "+todo.getGroupDescription() );
					  
					  getWkfBLGLocal().saveAndNotify( session, todo );
				  }
			  }
			  
			  fascicolo.setUpdateTodos( false );
			  fascicolo.setCancelTodos( false );
		  }
		  
		  if (isWorkflowBound)
			  startWorkflow( session, fascicolo );
		  
		  // controllo se siamo nel mezzo di una fascicolazione DocER
		  // e se è attiva la doc centralizzata di protocollo
		  // --> allora aggiorna il fascicolo in DocER
		  if ( fascicolo.isSkipDocErIntegration() && !fascicolo.isContestoBonifica() && (!fascicolo.isSkipDocErCalling()) && DocEr.isDocErActivated( session, proConfig.isDocEr(), fascicolo ))
			  getProBLGDocERLocal().aggiornaFascicoloDocEr( session, fascicolo, insert );

		  if ( log.isTraceEnabled() )
			  log.trace( "reset di SkipDocErCalling (impostato a false)" );
		  
		  // The flags are reset after the database write because the same instance stays in memory
		  // and would otherwise skip integrations on its next save.
		  fascicolo.setSkipDocErCalling( false ); // in questo modo siamo sicuri di reimpostarlo: le modifiche sono già state effettuate sul DB e il dac è ancora in memoria (con questo flag a true)
		  fascicolo.setSkipDriverIntegration( false ); // in questo modo siamo sicuri di reimpostarlo: le modifiche sono già state effettuate sul DB e il dac è ancora in memoria (con questo flag a true)
		
		  return fascicolo;
	}
	
	private CdtDACQuery buildQueryNumerazioneFascicoli( DocDACFascicoli f, boolean numeraPerPosizione, boolean numeraPerAnno )
	{
		return buildQueryNumerazioneFascicoli( f, numeraPerPosizione, numeraPerAnno, null );
	}
	
	private CdtDACQuery buildQueryNumerazioneFascicoli( DocDACFascicoli f, boolean numeraPerPosizione, boolean numeraPerAnno, Boolean includiFascicoliNoCtlNum )
	{
		return buildQueryNumerazioneFascicoli( f, numeraPerPosizione, numeraPerAnno, includiFascicoliNoCtlNum, true );
	}
	
	/**
	 * Builds the filter that defines one numbering sequence: archivistic flag, title class when
	 * numbering by position, AOO, year when numbering by year, same parent (or top level),
	 * excluding the folder itself. includiFascicoliNoCtlNum null means no filter on
	 * flgEscludiCtlNum, TRUE keeps only flagged folders, FALSE keeps unflagged or null ones.
	 */
	private CdtDACQuery buildQueryNumerazioneFascicoli( DocDACFascicoli f, boolean numeraPerPosizione, boolean numeraPerAnno, Boolean includiFascicoliNoCtlNum, boolean ctlFascicoloPadre )
	{
		CdtDACQuery query = new CdtDACQuery();
		query.setFrom( "DocDACFascicoli f" );
		
		if (f.isArchivistico())
		{
			query.addWhere( "f.flgArchivistico=1", null );
			
			if (numeraPerPosizione)
				query.addAndClauseInWhere( "f.titolario=?", f.getTitolario().getPkid() );
		}
		else
			query.addWhere( "f.flgArchivistico=0", null );
		
		if (f.getAoo() != null)
			query.addAndClauseInWhere( "f.aoo=?", f.getAoo().getPkid() );
		
		if ( log.isTraceEnabled() )
			log.trace( "numeraPerAnno="+numeraPerAnno+", anno="+f.getAnno() );
		
		if (numeraPerAnno && (f.getAnno() != null))
			query.addAndClauseInWhere( "f.anno=?", f.getAnno() );
		
		// filtro sul fascicolo padre
		if (ctlFascicoloPadre)
		{
			if (f.getFascicoloPadre() != null && f.getFascicoloPadre().getPkid() != null)
				query.addAndClauseInWhere( "f.fascicoloPadre=?", f.getFascicoloPadre().getPkid() );
			else
				query.addAndClauseInWhere( "f.fascicoloPadre is null", null );
		}
		
		// Excluding the folder's own pkid keeps an update from colliding with its own stored
		// number.
		if (f.getPkid() != null)
			query.addAndClauseInWhere( "f.pkid!=?", f.getPkid() );
		
		if (includiFascicoliNoCtlNum != null)
		{
			if (includiFascicoliNoCtlNum)
				query.addAndClauseInWhere( "( f.flgEscludiCtlNum = ? )", Boolean.TRUE );
			else
				query.addAndClauseInWhere( "( f.flgEscludiCtlNum = ? or f.flgEscludiCtlNum is null )", Boolean.FALSE );
		}
		
		return query;
	}
	
	/**
	 * Returns max(progressivo)+1 within the sequence chosen by buildQueryNumerazioneFascicoli, or
	 * 1 when the sequence is empty or the max is null. Example: existing progressivi 1, 2 and 5
	 * give 6.
	 */
	private Integer calcolaNumeroFascicolo( AutCFGUserSession session, DocDACFascicoli f, boolean numeraPerPosizione, boolean numeraPerAnno ) throws SagaException
	{
		// The table lock serialises concurrent numbering; without it two saves could read the same
		// max and hand out the same number.
		lockTable( session, "doc_fascicoli" );
		
		// Folders flagged flgEscludiCtlNum are left out, so their progressivo never advances the
		// sequence.
		CdtDACQuery query = buildQueryNumerazioneFascicoli( f, numeraPerPosizione, numeraPerAnno, Boolean.FALSE ); // non tenere conto dei fascicoli che hanno il flag flgEscludiCtlNum
		query.setSelect( "max(f.progressivo)" );
		
		List list = readCollection( session, query, null ).getList();
		Integer numero = new Integer( 1 );
		if (list != null && list.size() > 0)
		{
			Integer numMax = (Integer)list.get( 0 );
			if (numMax != null)
				numero = new Integer( numMax.intValue() + 1 );
		}
		if (log.isDebugEnabled())
			log.debug( "numero fascicolo successivo: "+numero );
		
		return numero;
	}

}
