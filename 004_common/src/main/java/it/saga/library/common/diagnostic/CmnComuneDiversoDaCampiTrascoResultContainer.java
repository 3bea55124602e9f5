/*
 * Finds and corrects records whose stored municipality name or province abbreviation disagrees
 * with the municipality they reference. getDiagnosticQueries turns each field set of the data
 * object into a query layered on the user's core query. showDetails runs those queries and opens a
 * query tool for each set with mismatches, and executeAction runs a correction. Manual correction
 * goes through the sets in order, lets the user pick records in a modal chooser, stores the chosen
 * ids here, then calls the remote correction method from CmnUtils.getBLG() with this container and
 * the set index. Massive correction makes one call with a null index, and queries are rebuilt on
 * every call.
 */
package it.saga.library.common.diagnostic;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.protection.CmnDynamicProtection;
import it.saga.library.commonDataTypes.CdtDACGenericDbOperation;
import it.saga.library.commonDataTypes.CdtDACHistoricBaseClass;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.expressions.ExpQuery;
import it.saga.library.expressions.query.ExpEntity;
import it.saga.library.expressions.query.ExpFRMQueryTool;
import it.saga.library.expressions.query.ExpQueryContainer;
import it.saga.library.expressions.query.ExpQueryDescriptor;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.localization.LocParameter;
import it.saga.library.messages.Msg;
import it.saga.library.messages.SagaException;
import it.saga.library.territorio.TerDACComuni;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CmnComuneDiversoDaCampiTrascoResultContainer extends CmnDiagnosticActionResultContainer {
	
	private static LocLocalizator locale = new LocLocalizator(CmnComuneDiversoDaCampiTrascoResultContainer.class,LocLocalizator.getUserLocale());
	/**
	 * Popup codes: executeAction casts the chosen value to Integer and correzione compares it with
	 * CORREGGI_MANUALE, so any other value takes the massive branch.
	 */
	public static final  Integer CORREGGI_MASSIVA = 0;
	public static final  Integer CORREGGI_MANUALE = 1;
	
	private CmmComuneFieldsDesTrascoSupport dacWithTrascoFields;
	private ExpQueryDescriptor coreQuery;
	/**
	 * Record ids picked in the manual chooser; null until a chooser has run, and replaced for each
	 * field set that has mismatches.
	 */
	private List idsToCorrect;
	private List idsToFinalize;
	private Integer correctionType;
	
	

	public  CmnComuneDiversoDaCampiTrascoResultContainer(AutCFGUserSession sessionForLocalizator, CmmComuneFieldsDesTrascoSupport dacWithTrascoFields, ExpQueryDescriptor coreQuery){
		// locale is static, so a server-side construction with a session replaces the localizer
		// for every instance of this class, not just this one.
		if (AutCFGClientSession.isServer() && sessionForLocalizator != null)
			locale = new LocLocalizator(CmnComuneDiversoDaCampiTrascoResultContainer.class,LocLocalizator.getUserLocale(sessionForLocalizator));
		// Each popup entry pairs a localized label with its Integer code.
		setOggettiDaMettereInPopup(new ArrayList());
		getOggettiDaMettereInPopup().add(new Object[]{locale.get("correzioneMassiva"),CORREGGI_MASSIVA});
		getOggettiDaMettereInPopup().add(new Object[]{locale.get("correzioneManuale"),CORREGGI_MANUALE});
		this.dacWithTrascoFields = dacWithTrascoFields;
		this.coreQuery = coreQuery;
	}

	public  CmnComuneDiversoDaCampiTrascoResultContainer(CmmComuneFieldsDesTrascoSupport dacWithTrascoFields, ExpQueryDescriptor coreQuery){
		this(null,dacWithTrascoFields,coreQuery);
	}
	
	/**
	 * Returns one container per descriptor in descriptor order, so result[i] always pairs with
	 * getFieldsComuniDescriptors()[i], which showDetails and correzione rely on. An empty
	 * descriptor array yields an empty array.
	 */
	public static ExpQueryContainer[] getDiagnosticQueries(CmmComuneFieldsDesTrascoSupport dacWithTrascoFields, ExpQueryDescriptor coreQuery) throws SagaException{
		
		ExpQueryContainer[] result = new ExpQueryContainer[dacWithTrascoFields.getFieldsComuniDescriptors().length];
		
		for (int fieldsSetIndex=0; fieldsSetIndex < dacWithTrascoFields.getFieldsComuniDescriptors().length; fieldsSetIndex++){
			
			CmnComuneFieldsTrascoDescriptor desc = dacWithTrascoFields.getFieldsComuniDescriptors()[fieldsSetIndex];
			
			//disattivo il filtro per le fin di validità!
			Iterator entityIterator = coreQuery.getEntitiesList().iterator();
			// Matching is by exact runtime class, and the flag is set on coreQuery itself, so it
			// stays set after this method returns.
			while (entityIterator.hasNext()){
				ExpEntity entity = (ExpEntity)entityIterator.next();
				if (entity.getEntityClass().equals(dacWithTrascoFields.getClass())){
					entity.setSkipHistoricFilter(true);
				}
			}
			
			
			//Prendo la query effettuata dal DAC con tutti i filtri di utente e in questa aggiungo una ulteriore query di modo da mettere le join come fossero legate alla query di utente
			ExpQueryContainer queryContainer = new ExpQueryContainer("query diagnostica XXX",coreQuery);
			ExpQueryDescriptor diagnosticCriteria = new ExpQueryDescriptor("criterio diagnostico","criterio diagnostico");
			diagnosticCriteria.addEntity(new ExpEntity(dacWithTrascoFields.getClass(),"tab").setSkipHistoricFilter(true));
			
			//se è molti a 1 è molto semplice
			if (desc.isIsManyToOne()){
				
				// Many-to-one: fieldComune is navigated as an association. A row qualifies when it
				// is set and either the stored name differs from its des or the stored
				// abbreviation from its province sigla; a matching name with a wrong abbreviation
				// still counts. Columns come in fixed order: stored name, stored abbreviation,
				// then the referenced des, sigla and staticId under the _finale aliases.
				diagnosticCriteria.addSelection(
										"{tab}." + desc.getFieldNomeComune()
										+ ", "
										+ "{tab}." + desc.getFieldSiglaProvincia()
										+ ", "
										+ "{tab}." + desc.getFieldComune() + ".des as des_comune_finale"
										+ ", "
										+ "{tab}." + desc.getFieldComune() + ".provincia.sigla as sigla_prov_comune_finale"
										+ ", "
										+ "{tab}." + desc.getFieldComune() + ".staticId as static_id_comune_finale");
				diagnosticCriteria.addCriteria("{tab}." + desc.getFieldComune() + " is not null");
				diagnosticCriteria.addCriteria(
										"({tab}." + desc.getFieldNomeComune()
										+ "<>"
										+ "{tab}." + desc.getFieldComune() + ".des"
										+ " or "
										+ "{tab}." + desc.getFieldSiglaProvincia()
										+ "<>"
										+ "{tab}." + desc.getFieldComune() + ".provincia.sigla)");
				
				
				
			//altrimenti devo fare la select con il cartesiano di comune
			}else {
				
				// Otherwise fieldComune holds a value compared with TerDACComuni.staticId. The
				// municipality table is added as a second entity and joined through the criterion,
				// with the same five columns and the same mismatch test.
				diagnosticCriteria.addEntity(TerDACComuni.class,"comune");
				diagnosticCriteria.addSelection(
										"{tab}." + desc.getFieldNomeComune()
										+ ", "
										+ "{tab}." + desc.getFieldSiglaProvincia()
										+ ", "
										+ "{comune}.des as des_comune_finale"
										+ ", "
										+ "{comune}.provincia.sigla as sigla_prov_comune_finale"
										+ ", "
										+ "{comune}.staticId as static_id_comune_finale");
				diagnosticCriteria.addCriteria("{tab}." + desc.getFieldComune() + " is not null");
				diagnosticCriteria.addCriteria(
										"{comune}.staticId="+"tab." + desc.getFieldComune()
										+ " and "
										+ "({tab}." + desc.getFieldNomeComune()
										+ "<>"
										+ "{comune}.des"
										+ " or "
										+ "{tab}." + desc.getFieldSiglaProvincia()
										+ "<>"
										+ "{comune}.provincia.sigla)");
			}
			
			diagnosticCriteria.addOrdering(
									"{tab}." + desc.getFieldNomeComune()
									+ ", "
									+ "{tab}." + desc.getFieldSiglaProvincia());
			
			//Aggiungo le date di validità!
			if (dacWithTrascoFields instanceof CdtDACHistoricBaseClass){
				// Historic classes add dataIni and dataFin after the five fixed columns and sort
				// by dataIni last, so rows with the same name and abbreviation come out by start
				// date.
				diagnosticCriteria.addSelection("{tab}.dataIni,{tab}.dataFin");
				diagnosticCriteria.addOrdering("{tab}.dataIni");
			}
			
			queryContainer.addCriteria(diagnosticCriteria);

			result[fieldsSetIndex] = queryContainer;
			
		}
		
		
		return result;
		
	}
	
	
	
	
	@Override
	public void showDetails(BsfFRMBaseInternalFrame parent) {
				
				// Only a failed diagnosis shows anything, and a form opens only for field sets
				// whose query returned rows.
				if (getState()==FAILED_STATE){
					try {
						
						ExpQueryContainer[] queryContainers = CmnComuneDiversoDaCampiTrascoResultContainer.getDiagnosticQueries(this.dacWithTrascoFields, this.coreQuery);
											
						for (int i=0; i<queryContainers.length; i++){
							ExpQuery query = queryContainers[i].buildQueryDescriptor().buildQuery();
						
							//leggo i risultati della query da server
							List errors = CdtDACGenericDbOperation.readCollectionClientSide(query.getHQL().getHQL(),query.getHQL().getParameters());
							
							if (errors.size() != 0){
								ExpFRMQueryTool qt = new ExpFRMQueryTool(query);
								String name = this.dacWithTrascoFields.getClass().getName();
								CmnComuneFieldsTrascoDescriptor desc = this.dacWithTrascoFields.getFieldsComuniDescriptors()[i];
								// Title is the simple class name plus the field name. For a name
								// without a dot, lastIndexOf gives -1, so +1 starts at 0 and keeps
								// the whole name.
								qt.setTitle( name.substring(name.lastIndexOf('.')+1,name.length()) + " : " + desc.getFieldComune());
								qt.setQueryVisible(false);
								qt.executeQuery();
							
								qt.cascadeOnFrame(parent);
								parent.openForm(qt);
							}
						}
							
						}
						catch (SagaException e) {
							e.show(getParent());
						}
				}
	}


	@Override
	protected int executeAction(Object popUpScelto) throws SagaException {
		try{
			// Returns -1 without acting when nothing was chosen or the dynamic protection check
			// does not pass, and -4 after a correction has run. The finally block resets the wait
			// cursor on every exit, including thrown exceptions.
			if (popUpScelto==null)
				return -1;
			
			if (CmnDynamicProtection.activateNoThrow(getParent())==false)
				return -1;
			
			
			getParent().setWaitCursor(true);
			
			// The cast throws ClassCastException for a non-Integer value; the popup entries carry
			// Integer codes.
			Integer popSceltoInt = (Integer)popUpScelto;
			setCorrectionType(popSceltoInt);
			correzione();
			
			return -4;
			
		}
		finally{
			getParent().setWaitCursor(false);
		}
	}
	
	
	
	private void correzione() throws SagaException{
	
			ExpQueryContainer[] queryContainers = CmnComuneDiversoDaCampiTrascoResultContainer.getDiagnosticQueries(this.dacWithTrascoFields, this.coreQuery);
			
			// Any code other than CORREGGI_MANUALE, including CORREGGI_MASSIVA, makes the single
			// massive call. A null correctionType would throw here, but executeAction sets it from
			// a non-null choice.
			if (this.getCorrectionType().equals(CORREGGI_MANUALE)) {
			
				for (int i=0; i<queryContainers.length; i++){
					String name = this.dacWithTrascoFields.getClass().getName();
					CmnComuneFieldsTrascoDescriptor desc = this.dacWithTrascoFields.getFieldsComuniDescriptors()[i];
					ExpQuery query = queryContainers[i].buildQueryDescriptor().buildQuery();
					
					//leggo i risultati della query da server
					List errors = CdtDACGenericDbOperation.readCollectionClientSide(query.getHQL().getHQL(),query.getHQL().getParameters());
					
					
					// Sets without mismatches are skipped entirely: no chooser and no server call.
					if (errors.size() != 0) {
						CmnFRMChooseRecordsToCorrect frmChooser;
						ExpQueryContainer tmpQueryContainer = queryContainers[i];
						// tmpQueryContainer is the same object as queryContainers[i], so it gains
						// the pkid selection; the array is rebuilt on each call. The re-read rows
						// given to the chooser therefore include each record's pkid.
						tmpQueryContainer.addSelection(new ExpQueryDescriptor("selpkid").addEntity(this.dacWithTrascoFields.getClass(),"tab").addSelection("{tab}.pkid"));
						ExpQueryDescriptor tmpdescr = tmpQueryContainer.buildQueryDescriptor();
						ExpQuery tmpQuery = tmpdescr.buildQuery();
						errors = CdtDACGenericDbOperation.readCollectionClientSide(tmpQuery.getHQL().getHQL(),tmpQuery.getHQL().getParameters());
						frmChooser = new CmnFRMChooseRecordsToCorrect(tmpQuery,errors);
						getParent().openModal(frmChooser);
						// Stored just before the call that receives this container with index i;
						// each later set with mismatches overwrites them.
						this.idsToCorrect = frmChooser.getIdsToCorrect();
						this.idsToFinalize = frmChooser.getIdsToFinalize();
											
						String[] correctionStatus;
						try {
							correctionStatus = CmnUtils.getBLG().executeCorrectionMassivaForComuneDiversoDacampiTrasco(AutCFGClientSession.getUserSession(),this,i);
							if (correctionStatus!=null && correctionStatus.length > 0){
								
								// Element 0 is reported as corrected and element 1 as finalized,
								// both read with Integer.parseInt, so non-numeric entries throw
								// NumberFormatException. ERRORI counts the pkid query's rows, and
								// a null or empty status shows no message.
								Msg.info(getParent(),CmnComuneDiversoDaCampiTrascoResultContainer.class,"manualCorrectionResult",new LocParameter[] {new LocParameter("ERRORI",errors.size()),new LocParameter("CORRETTI",Integer.parseInt(correctionStatus[0])),new LocParameter("FINALIZZATI",Integer.parseInt(correctionStatus[1]))});
								
							}
							
						}catch (RemoteException e) {
							// A RemoteException is turned into the exception CdtUtils returns,
							// which is then thrown.
							throw CdtUtils.handleRemoteExceptionsAndReturn(e);
						}
					}
				}
			}else {
				
				try {
					// Passes null instead of a set index, so one call covers every set; the whole
					// status array goes into one message parameter.
					String[] correctionStatus = CmnUtils.getBLG().executeCorrectionMassivaForComuneDiversoDacampiTrasco(AutCFGClientSession.getUserSession(),this,null);
					Msg.info(getParent(),CmnComuneDiversoDaCampiTrascoResultContainer.class,"autoCorrectionResult", new LocParameter[]{new LocParameter("STATUSCORREZIONI",correctionStatus,null,"-> <%value%>","\n",null)});
				}catch (RemoteException e) {
					throw CdtUtils.handleRemoteExceptionsAndReturn(e);
				}
				
			}
		}
	
	
	
	
	
	/**
	 * Null before any manual chooser has run; after the manual loop it holds the choice made for
	 * the last set with mismatches.
	 */
	public List getIdsToCorrect (){
		return this.idsToCorrect;
	}
	
	
	public List getIdsToFinalize() {
		return this.idsToFinalize;
	}
	
	
	public CmmComuneFieldsDesTrascoSupport getDacWithTrascoFields() {
		return this.dacWithTrascoFields;
	}
	
	public ExpQueryDescriptor getCoreQuery() {
		return this.coreQuery;
	}

	public void setCorrectionType(Integer correctionType) {
		this.correctionType = correctionType;
	}

	public Integer getCorrectionType() {
		return correctionType;
	}
	
	
}
