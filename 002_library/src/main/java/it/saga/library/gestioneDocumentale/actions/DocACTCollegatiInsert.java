/*
 * A workflow action that links one or more documents to a record named by a class name and a pkid,
 * optionally cloning each document, and returns the new detail and document pkids. getParameters
 * builds its descriptor list from values already set: the "contesto" descriptor becomes a combo
 * when the named class supplies context values, and document name and description are asked for
 * only when clone_document is 1. The two inputs that shape the list, dac_class_name and
 * clone_document, are the ones marked with setReentrant. For each document id, execute builds a
 * DocCollegatiActionParams with the same shared settings, calls appendNewDocument and fills two
 * index-aligned output arrays.
 */
package it.saga.library.gestioneDocumentale.actions;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnUtils;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.controls.CtlComboBoxStringItem;
import it.saga.library.documentiCollegati.DocCollegatiActionParams;
import it.saga.library.documentiCollegati.DocCollegatiInfo;
import it.saga.library.documentiCollegati.DocCollegatiInfoInterface;
import it.saga.library.documentiCollegati.DocDACCollegatiDetails;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.WkfDACStateActionIOParameters;
import it.saga.library.workflow.WkfDACStateActionParameterDescriptor;
import it.saga.library.workflow.WkfStateActionInterface;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

public class DocACTCollegatiInsert
	implements WkfStateActionInterface, Serializable 
{
	private static final Log log = Log.getLog(DocACTCollegatiInsert.class);
	
	public WkfDACStateActionParameterDescriptor[] getParameters(
		AutCFGUserSession session, WkfDACStateActionIOParameters params)
		throws SagaException 
	{
		// Descriptors are collected in display order and turned into a typed array by
		// toParametersArray.
		List p = new ArrayList();
		
		p.add(new WkfDACStateActionParameterDescriptor(true, false, "dac_class_name", 3).setReentrant());
		p.add(new WkfDACStateActionParameterDescriptor(true, false, "dac_pkid", 0));

		p.add(new WkfDACStateActionParameterDescriptor(true, false, "id_document", 4));
		p.add(new WkfDACStateActionParameterDescriptor(	true, false, "clone_document", 
														new Long(0), new String[] { "NO", "SI" }, new Long[] { new Long(0), new Long(1) }).setReentrant());

		// parametro d'ingresso opzionale
		String  dacClassName = params.getString("dac_class_name");
        p.add(
        	buildParameterDescriptorContesto(session, dacClassName ));
		
		// The empty first choice maps to null, so execute can leave the publication flag unset; SI
		// and NO map to 1 and 0.
		p.add(new WkfDACStateActionParameterDescriptor(	true, false, "flg_pubblica",
														(Long)null, new String[] { "", "SI", "NO" }, new Long[] { null, new Long(1), new Long(0) }) );
		
		p.add(new WkfDACStateActionParameterDescriptor(	true, false, "area_pubblicazione",
														(Long)null, new String[] { "TUTTE", "Albo Pretorio", "Atti Amministrativi" }, new Long[] { null, new Long(1), new Long(2) }) );
		
		p.add(new WkfDACStateActionParameterDescriptor(true, false, "logical_id", (String)null));
		
		// Only 1 counts as cloning, so null or 0 leaves out the name and description descriptors.
		boolean clone = toBoolean(params.getLong("clone_document"));
		
		if( clone )
		{
			//nome e descrizione del documento
			p.add(new WkfDACStateActionParameterDescriptor(true, false, "document_description", 3));
			p.add(new WkfDACStateActionParameterDescriptor(true, false, "document_name", 3));
		}
		
		// parametri d'uscita
		p.add(new WkfDACStateActionParameterDescriptor(false, true, "new_detail_id", 4));
		p.add(new WkfDACStateActionParameterDescriptor(false, true, "new_document_id", 4));
		
		return toParametersArray(p);
	}

	private static WkfDACStateActionParameterDescriptor[] toParametersArray(
			List actions) 
	{
		WkfDACStateActionParameterDescriptor[] result = new WkfDACStateActionParameterDescriptor[actions.size()];
		
		// Passing a presized array makes toArray fill and return that same array typed as
		// descriptors.
		return (WkfDACStateActionParameterDescriptor[]) actions.toArray(result);
	}

	public long execute(AutCFGUserSession session, WkfDACStateActionIOParameters params)
		throws SagaException 
	{
		try 
		{
			// parametri d'ingresso
			String dacClassName = params.getString("dac_class_name");
			Long dacPkid = params.getLong("dac_pkid");
			Long[] idDocumenti = params.getLongArray("id_document");

			// A null array is an error, while a null element inside it is just skipped below.
			if( idDocumenti == null )
			{
				log.error("NESSUN DOCUMENTO DA INSERIRE!");
				throw new SagaException(new Exception("NESSUN DOCUMENTO DA INSERIRE!"));
			}

			// Both outputs align with the input index, and slots for skipped null ids stay null.
			Long[] newDetailsId = new Long[idDocumenti.length];
			Long[] newDocumentsId = new Long[idDocumenti.length];
			for(int i=0; i< idDocumenti.length; i++)
			{
				Long idDocumento = idDocumenti[i];

				DocCollegatiActionParams pp = 
					DocCollegatiActionParams.insertDetail(	dacClassName, 
																																		dacPkid, 
																																		idDocumento);
				pp.setContesto( params.getString("contesto") );
				pp.setClone( toBoolean(params.getLong("clone_document")) );
				//nome e descrizione del documento
				pp.setDocumentDescription( params.getString("document_description") );
				pp.setDocumentName( params.getString("document_name") );
				//flag pubblica e area di pubblicazione
				Long flgPubblica = params.getLong("flg_pubblica");
				// The flag is set only when a choice was made, so the empty option leaves whatever
				// default DocCollegatiActionParams holds.
				if(flgPubblica != null)
					pp.setFlgPubblica( toBoolean(params.getLong("flg_pubblica")) );
				// Goes through toInteger, so a null area ("TUTTE") stays null.
				pp.setAreaPubblicazione( toInteger(params.getLong("area_pubblicazione")) );
				pp.setLogicalId(params.getString("logical_id"));

				if( idDocumento != null )
				{
					DocDACCollegatiDetails newDetail =
						DocService.getBLGDetails().appendNewDocument(session, pp);
					
					// parametri d'uscita opzionali
					if( log.isDebugEnabled() )
						log.debug("new_detail_id=" + newDetail.getPkid());
					newDetailsId[i] = newDetail.getPkid();
					if( log.isDebugEnabled() )
						log.debug("new_document_id=" + newDetail.getRepDocument().getPkid());
					// pkid del documento, non del dettaglio
					newDocumentsId[i] = newDetail.getRepDocument().getPkid();
				}
			}
			
			// pkid dei nuovi dettagli
			if( log.isDebugEnabled() )
				log.debug("new_details_id=" + CmnUtils.asList(newDetailsId));
			
			params.put("new_detail_id", newDetailsId);
			
			// pkid dei nuovi documenti
			if( log.isDebugEnabled() )
				log.debug("new_documents_id=" + CmnUtils.asList(newDocumentsId));

			params.put("new_document_id", newDocumentsId);
			
			return 0;
		} 
		catch (RemoteException ex) 
		{
			throw MsgUtils.handleException(ex);
		}
	}

	/***************
	 * costruisce il parametro del contesto
	 */
	private WkfDACStateActionParameterDescriptor buildParameterDescriptorContesto(
		AutCFGUserSession session, String dacClassName ) throws SagaException
	{
		if( log.isTraceEnabled() )
			log.trace("getContestoDescriptor( dacClassName=" + dacClassName + " )");

		// Without a class name there is nothing to inspect, and the plain descriptor at the end is
		// returned.
		if(dacClassName != null)
		{
		    try 
		    {
		    	// Loads the class by name and builds it with its no-arg constructor; load or
		    	// construction failures become SagaException through the catch blocks below.
		    	Class dacClass = Class.forName(dacClassName);
				Object obj = dacClass.newInstance();
				
				if(obj instanceof DocCollegatiInfoInterface)
			    {
			        DocCollegatiInfoInterface dac = (DocCollegatiInfoInterface)obj;
			        // The session is set before getDocInfo so a CdtDACPkBaseClass instance has it
			        // while supplying its info.
			        if(obj instanceof CdtDACPkBaseClass)
			        {
						((CdtDACPkBaseClass) obj).setUserSession( session );
			        }
			        DocCollegatiInfo info = dac.getDocInfo();
			        if(info != null)
			        {
			            CtlComboBoxStringItem items[] = info.getContestoValues();
			            if(items != null)
			            {
			                String defaultValue = info.getContestoDefaultValue();
			                // Labels come from toString and codes from getComboValue cast to
			                // String, index by index, so item i's label and code stay paired in
			                // the combo.
			                String[] comboDess = new String[ items.length ];
			                String[] comboCods = new String[ items.length ]; 
			                for (int i = 0; i < items.length; i++) 
			                {
								comboDess[i] = items[i].toString();
								comboCods[i] = (String) items[i].getComboValue();
							}
			                return new WkfDACStateActionParameterDescriptor(	true, false, "contesto",
		                															defaultValue, comboDess, comboCods);
			            }
			        }
			    }
			} 
		    catch (ClassNotFoundException ex) 
		    {
		    	throw MsgUtils.toSagaException(ex);
			} 
		    catch (InstantiationException ex) 
			{
		    	throw MsgUtils.toSagaException(ex);
			} 
		    catch (IllegalAccessException ex) 
			{
		    	throw MsgUtils.toSagaException(ex);
			}
		}
		
		// Reached when there is no class name, the instance is not a DocCollegatiInfoInterface,
		// getDocInfo returns null or no context values exist.
		return new WkfDACStateActionParameterDescriptor(true, false, "contesto", 3);
	}

	private boolean toBoolean(Long value) 
	{
		// Only 1 maps to true; null, 0 and any other value give false.
		return new Long(1).equals(value);
	}

	private Integer toInteger(Long value) 
	{
		// intValue keeps only the low 32 bits, so a value outside int range would not survive the
		// conversion.
		if( value == null )
			return null;
		else
			return new Integer(value.intValue());
	}
}
