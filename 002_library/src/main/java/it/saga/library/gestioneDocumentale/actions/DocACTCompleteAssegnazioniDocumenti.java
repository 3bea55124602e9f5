/*
 * A workflow action that, for each element id in a configurable input parameter, reads the element
 * and asks DocBLGFlows to complete its assignments that match the selection criteria. The only
 * instance state is the name of that parameter, and getParameters and execute both use it, so the
 * declared and read names always match. The criteria are read once and copied into a fresh
 * DocCompletamentoAssegnazioniElementoParams for every element. Combo codes are translated to
 * DocDACAssegnazioni constants by two private mappers. The ids of completed to-dos and assignments
 * are gathered across all elements into two output arrays.
 */
package it.saga.library.gestioneDocumentale.actions;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnUtils;
import it.saga.library.gestioneDocumentale.DocBLGFlows;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.flows.DocCompletamentoAssegnazioniElementoParams;
import it.saga.library.gestioneDocumentale.flows.DocCompletamentoAssegnazioniElementoResult;
import it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni;
import it.saga.library.gestioneDocumentale.flows.DocDACElementi;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.WkfDACStateActionIOParameters;
import it.saga.library.workflow.WkfDACStateActionParameterDescriptor;
import it.saga.library.workflow.WkfStateActionInterface;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DocACTCompleteAssegnazioniDocumenti
	implements WkfStateActionInterface, Serializable 
{

	protected static final Log log = Log
		.getLog(DocACTCompleteAssegnazioniDocumenti.class);
	
	/**
	 * Name of the input parameter holding element ids; the no-arg constructor sets "ids_documenti"
	 * and a subclass can pass its own.
	 */
	protected String idNomeElementi;
	
	public DocACTCompleteAssegnazioniDocumenti()
	{
		this( "ids_documenti" );
	}
	
	public DocACTCompleteAssegnazioniDocumenti(String idNomeElementi)
	{
		this.idNomeElementi = idNomeElementi;
	}

	public WkfDACStateActionParameterDescriptor[] getParameters(
		AutCFGUserSession session, WkfDACStateActionIOParameters params)
		throws SagaException 
	{
		List p = new ArrayList();

		/***** LISTA ELEMENTI  *************************/ 
		p.add(new WkfDACStateActionParameterDescriptor(		true, false, idNomeElementi, 4 ) );

		/***** CRITERI DI SELEZIONE  *************************/ 
		p.add(	new WkfDACStateActionParameterDescriptor(	true, false, "tipo_assegnazione", 
															(Long)null, new String[] { null, "COMPETENZA", "CONOSCENZA" }, new Long[] { null, new Long(0), new Long(1) } ) );
		// The null first choice means no state filter; the codes 0 to 2 are translated by
		// getStatoAssegnazione.
		p.add(	new WkfDACStateActionParameterDescriptor(	true, false, "stato_assegnazione", 
															(Long)null, new String[] { null, "ASSEGNATA", "ACCETTATA", "RESPINTA" }, new Long[] { null, new Long(0), new Long(1),  new Long(2) } ) );

		p.add( new WkfDACStateActionParameterDescriptor(true, false, "data_ini", 2) );
		p.add( new WkfDACStateActionParameterDescriptor(true, false, "data_fin", 2) );

		p.add( new WkfDACStateActionParameterDescriptor(true, false, "ids_utenti_dest", 4) );
		p.add( new WkfDACStateActionParameterDescriptor(true, false, "ids_uffici_dest", 4) );

		p.add( new WkfDACStateActionParameterDescriptor(true, false, "ids_utenti_esclusi", 4) );
		p.add( new WkfDACStateActionParameterDescriptor(true, false, "ids_uffici_esclusi", 4) );
		
		// This and send_notifications are 0/1 flags, and execute treats only 1 as true.
		p.add(	new WkfDACStateActionParameterDescriptor(	true, false, "exclude_ass_from_wkf", 
															new Long(0), new String[] { "NO", "SI" }, new Long[] { new Long(0), new Long(1) } ) );

		/***** INVIO NOTIFICHE PER COMPLETAMENTI *************************/ 
		p.add(	new WkfDACStateActionParameterDescriptor(	true, false, "send_notifications", 
															new Long(0), new String[] { "NO", "SI" }, new Long[] { new Long(0), new Long(1) } ) );

		/***** PARAMETRI OUT ***************************/ 
		p.add(	new WkfDACStateActionParameterDescriptor(	false, true, "ids_todos_completed", 4 ) );
		p.add(	new WkfDACStateActionParameterDescriptor(	false, true, "ids_assignments_completed", 4 ) );
		
		WkfDACStateActionParameterDescriptor[] result =
			new WkfDACStateActionParameterDescriptor[ p.size() ];
		
		// A presized array lets toArray return it filled with the correct element type.
		return (WkfDACStateActionParameterDescriptor[]) 
			p.toArray( result );
	}
	
	public long execute(AutCFGUserSession session, WkfDACStateActionIOParameters params)
		throws SagaException 
	{
		DocBLGFlows blgDocFlows = 
			DocService.getBLGFlows();

		// Read before the try block, together with the criteria, which stay the same for every
		// element.
		Long[] idsElementi = 
			params.getLongArray(idNomeElementi);

		/**** CRITERI DI SELEZIONE *****************/
		Integer tipoAssegnazione =
			getTipoAssegnazione( params.getLong("tipo_assegnazione") );
		Integer statoAssegnazione =
			getStatoAssegnazione( params.getLong("stato_assegnazione") );
		Date dataIniAss = params.getDate("data_ini");
		Date dataFinAss = params.getDate("data_fin");

		Long[] idUtentiAss = 
			params.getLongArray("ids_utenti_dest");
		Long[] idUfficiAss = 
			params.getLongArray("ids_uffici_dest");

		Long[] idUtentiExclude = 
			params.getLongArray("ids_utenti_esclusi");
		Long[] idUfficiExclude = 
			params.getLongArray("ids_uffici_esclusi");
		
		boolean excludeAssFromWkf = new Long(1).equals( params.getLong("exclude_ass_from_wkf") );
		
		boolean notificaCompletamenti = new Long(1).equals( params.getLong("send_notifications") );
		
		try 
		{
			List<DocDACElementi> elementi = new ArrayList<DocDACElementi>();
			
			List<Long> idToDoCompletati = new ArrayList<Long>();
			List<Long> idAssegnazioniCompletate = new ArrayList<Long>();
			
			// Results are appended in element order: if element A completes to-dos {5, 6} and
			// element B completes {7}, ids_todos_completed becomes {5, 6, 7}.
			for (Long idElemento : idsElementi) 
			{
				DocDACElementi elemento =
					
						blgDocFlows.read(session, new DocDACElementi(), idElemento);
				
				elementi.add(elemento);
				
				DocCompletamentoAssegnazioniElementoParams completeParams =
					new DocCompletamentoAssegnazioniElementoParams(elemento);
				
				completeParams.setTipoAssegnazione( tipoAssegnazione );
				// A single chosen state is wrapped in a one-element array; with no choice the
				// params object keeps its own default.
				if( statoAssegnazione != null ) 
				{
					completeParams.setStatiAssegnazione( new Integer[] { statoAssegnazione } );
				}
				
				completeParams.setDataIni( dataIniAss );
				completeParams.setDataFin( dataFinAss );
				
				// Only supplied id arrays are passed as lists, so an absent filter is never set to
				// an empty list.
				if( idUtentiAss != null ) completeParams.setIdUtentiAss( CmnUtils.asList(idUtentiAss) );
				if( idUfficiAss != null ) completeParams.setIdUfficiAss( CmnUtils.asList(idUfficiAss) );
				
				if( idUtentiExclude != null ) completeParams.setIdUtentiExclude( CmnUtils.asList(idUtentiExclude) );
				if( idUfficiExclude != null ) completeParams.setIdUfficiExclude( CmnUtils.asList(idUfficiExclude) );
				
				completeParams.setNotificaCompletamenti( notificaCompletamenti ); 
				completeParams.setEscludiAssegnazioniWkf( excludeAssFromWkf );

				DocCompletamentoAssegnazioniElementoResult completamentoResult =
					blgDocFlows.completamentoAssegnazioniElemento(session, completeParams);
				
				List<Long> idToDoCompletatiTmp = completamentoResult.getIdToDos();
				// A null list from the result is skipped, leaving the totals unchanged for that
				// element.
				if( idToDoCompletatiTmp != null )
				{
					idToDoCompletati.addAll( idToDoCompletatiTmp );
				}
				
				List<Long> idAssegnazioniCompletateTmp = completamentoResult.getIdAssegnazioni();
				if( idAssegnazioniCompletateTmp != null )
				{
					idAssegnazioniCompletate.addAll( idAssegnazioniCompletateTmp );
				}
			}

			Long[] idToDoArray = 
				idToDoCompletati.toArray( new Long[idToDoCompletati.size()] );

			Long[] isAssArray = 
				idAssegnazioniCompletate.toArray( new Long[idAssegnazioniCompletate.size()] );
			
			/*** PARAMETRI OUT ************/
			params.parameters.put("ids_todos_completed", idToDoArray);
			params.parameters.put("ids_assignments_completed", isAssArray);

			return 0;
		} 
		catch (RemoteException re)
		{
			// Remote failures while reading or completing are converted with toSagaException.
			throw MsgUtils.toSagaException(re);
		}
	}


	/**
	 * Code 0 gives ASSEGNAZIONE_PER_COMPETENZA and 1 gives ASSEGNAZIONE_PER_CONOSCENZA; null or
	 * any other code gives null, so no type filter is passed.
	 */
	private Integer getTipoAssegnazione(Long paramValue) 
	{
		Integer result = null;
		if( new Long(0).equals(paramValue) )
		{
			result = DocDACAssegnazioni.ASSEGNAZIONE_PER_COMPETENZA;
		}
		else
		if( new Long(1).equals(paramValue) )
		{
			result = DocDACAssegnazioni.ASSEGNAZIONE_PER_CONOSCENZA;
		}
		return result;
	}

	/**
	 * Code 0 gives STATO_ASSEGNATA, 1 gives STATO_ACCETTATA and 2 gives STATO_RESPINTA; anything
	 * else gives null, so execute sets no state filter.
	 */
	private Integer getStatoAssegnazione(Long paramValue) 
	{
		Integer result = null;

		if( new Long(0).equals(paramValue) )
		{
			result = DocDACAssegnazioni.STATO_ASSEGNATA;
		}
		else
		if( new Long(1).equals(paramValue) )
		{
			result = DocDACAssegnazioni.STATO_ACCETTATA;
		}
		else
		if( new Long(2).equals(paramValue) )
		{
			result = DocDACAssegnazioni.STATO_RESPINTA;
		}
		
		return result;
	}

}
