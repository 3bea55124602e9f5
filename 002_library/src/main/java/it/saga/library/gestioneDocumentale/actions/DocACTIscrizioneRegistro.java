/*
 * Enters a document in a register and writes the number, year and descriptions to the output
 * parameters. execute reads the document and finds the register by code, falling back to its
 * description. When the document has a type, it also picks a register rule. It reuses an existing
 * non-cancelled number for that document and register, and otherwise asks DocBLGFlows to assign a
 * new one. Everything happens in one call with no instance state.
 */
package it.saga.library.gestioneDocumentale.actions;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtDACList;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.gestioneDocumentale.DocBLGFlows;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACElementiNumeri;
import it.saga.library.gestioneDocumentale.flows.DocDACRegistri;
import it.saga.library.gestioneDocumentale.flows.DocDACRegistriRegole;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.WkfDACStateActionIOParameters;
import it.saga.library.workflow.WkfDACStateActionParameterDescriptor;
import it.saga.library.workflow.WkfStateActionInterface;

import java.io.Serializable;
import java.rmi.RemoteException;

/**
 * StateAction che iscrive a registro un documento e ne restituisce numero, anno e descrizioni
 * nei parametri di output.
 * <br>
 * Parametri di input:
 * <ul>
 * <li>"id_documento" (long) id del documento da iscrivere a registro
 * <li>"registro" (String) codice registro oppure descrizione del registro
 * </ul>
 * <br>
 * Parametri di output:
 * <ul>
 * <li>"numero" (long) numero di registro assegnato al documento
 * <li>"anno" (long) anno del registro
 * <li>"des_numero" (String) descrizione del numero di registro
 * <li>"des_registro" (String) descrizione del registro
 * </ul>
 * <br>
 * 
 * Se il documento risulta gia' iscritto al registro viene restituito il numero esistente.
 */
public class DocACTIscrizioneRegistro implements WkfStateActionInterface, Serializable {

	/**
	 * Logger for the tracing of each step and for the warning given when a number is reused.
	 */
	private static final Log log = Log.getLog(DocACTIscrizioneRegistro.class);
	
	/* (non-Javadoc)
	 * @see it.saga.library.workflow.WkfStateActionInterface#getParameters(it.saga.library.authentication.AutCFGUserSession, it.saga.library.workflow.WkfDACStateActionIOParameters)
	 */
	public WkfDACStateActionParameterDescriptor[] getParameters(AutCFGUserSession session, WkfDACStateActionIOParameters params) throws SagaException {
		// Two inputs and four outputs, each carrying a human-readable description.
		return new WkfDACStateActionParameterDescriptor[]{
			new WkfDACStateActionParameterDescriptor(true, false, "id_documento", 0).des("id del documento da iscrivere a registro"), 
			new WkfDACStateActionParameterDescriptor(true, false, "registro", 3).des("registro su cui iscrivere il documento: specificare il codice registro o la descrizione"),
			new WkfDACStateActionParameterDescriptor(false, true, "numero", 0).des("numero di registro assegnato al documento"),
			new WkfDACStateActionParameterDescriptor(false, true, "anno", 0).des("anno registro"),
			new WkfDACStateActionParameterDescriptor(false, true, "des_numero", 3).des("descrizione del numero di registro (ad es. '125/2012' oppure '125')"),
			new WkfDACStateActionParameterDescriptor(false, true, "des_registro", 3).des("descrizione del registro su cui è stato iscritto il documento")
		};
	}

	/* (non-Javadoc)
	 * @see it.saga.library.workflow.WkfStateActionInterface#execute(it.saga.library.authentication.AutCFGUserSession, it.saga.library.workflow.WkfDACStateActionIOParameters)
	 */
	public long execute(AutCFGUserSession session, WkfDACStateActionIOParameters params) throws SagaException {
		
		try {
			DocDACDocumenti documento;
			
			Long idDocumento = params.getLong("id_documento");
			String codRegistro = params.getString("registro");
	
			if(log.isDebugEnabled())log.debug("== ISCRIZIONE A REGISTRO da Workflow (id_documento=" + idDocumento + ", registro=" + codRegistro + ") ==");
			
			DocBLGFlows blg = DocService.getBLGFlows();
			
			// A missing id, like an unreadable document below, ends the step with 0 and no outputs
			// set, the same value success returns.
			if(idDocumento == null)return 0;
			
			// The query object has selTipoDocumento called on it before the read. getTipoDocumento
			// on the result drives the rule choice below.
			DocDACDocumenti qbe = new DocDACDocumenti();
			qbe.selTipoDocumento();
			documento = blg.read(session, qbe, idDocumento);
			
			if(documento == null)return 0;
			if(log.isTraceEnabled())log.trace("- documento: " + documento);
			
			DocDACRegistri registro = null;
			
			// Looks up by code first. If nothing matches, the same value is matched against the
			// register description through getFirstAndOnlyItem.
			if(codRegistro != null){
			
				registro = blg.readRegistroByCod(session, codRegistro);
			
				if(registro == null){
					registro = (DocDACRegistri)blg.readCollection(session, 
							"from DocDACRegistri r where r.des=?", 
							new Object[]{codRegistro}).getFirstAndOnlyItem("registro con descrizione: " + codRegistro);
				}
			}
			
			// This also fires when "registro" is null, since no lookup runs in that case.
			if(registro == null)throw new SagaException(new Exception("Registro non trovato: " + codRegistro));
			if(log.isDebugEnabled())log.debug("- registro: " + registro);
			
			DocDACRegistriRegole regola = null;
			
			// Loads active rules (flgCessato=0) of this register for the manual event, whether for
			// this document type or for any type. The not-exists clause depends only on the
			// register, so the list is empty once the document has a non-cancelled number there.
			// Preferred rules come first.
			if(documento.getTipoDocumento() != null){
				
				CdtDACList regole = blg.readCollection(session, 
					"select rr from DocDACRegistriRegole rr " +
					"where rr.registro=? and rr.flgCessato=0 and rr.evento=? " +
					"and (rr.tipoDocumento=? or rr.tipoDocumento is null) " +
					"and not exists (" +
						"select n.pkid from DocDACElementiNumeri n where n.registroRegola.registro=rr.registro " +
						"and n.elemento=? and n.flgAnnullato=0) " +
					"order by rr.flgPreferita desc", 
					new Object[]{
						registro.getPkid(), 
						DocDACRegistriRegole.EVENTO_MANUALE, 
						documento.getTipoDocumento().getPkid(),
						documento.getPkid()
					});
				
				if(log.isTraceEnabled())log.trace("- regole: " + regole.getList().toString());
				
				// preferisce la regola marcata come preferita, altrimenti quella specifica per tipo documento
				for(DocDACRegistriRegole regolaTmp : (java.util.List<DocDACRegistriRegole>) regole.getList()){
					// A preferred rule always takes over, so the last preferred one wins;
					// otherwise the first type-specific rule is kept. For example, [generic, A, B]
					// picks A, and [preferred P, A] picks P, because A is skipped once regola is
					// set.
					if(regolaTmp.getFlgPreferita())regola = regolaTmp;
					if(regola == null && regolaTmp.getTipoDocumento() != null)regola = regolaTmp;
				}
				
				// With no preferred or type-specific rule, the first listed rule is used. regola
				// stays null when the document has no type.
				if(regola == null)regola = (DocDACRegistriRegole)regole.getFirstDAC();
			}
			
			// Looks for an existing non-cancelled number for this document in this register. If
			// one is found it is reused and only a warning is logged.
			DocDACElementiNumeri numero = (DocDACElementiNumeri)blg.readCollection(session, 
					"select n from DocDACElementiNumeri n " +
					"where n.registro=? and n.elemento=? and n.flgAnnullato=0", 
					new Object[]{
						registro.getPkid(), 
						documento.getPkid()
					}).getFirstDAC();
			
			if(numero == null){
				// Assigns a new number with the chosen rule, which may be null.
				numero = blg.iscrizioneRegistro(session, documento, registro, regola);
				if(log.isDebugEnabled())log.debug("il documento " + documento + " e' stato iscritto al registro '" + registro + "' con il numero: " + numero.toString());
			} else {
				log.warn("il documento " + documento + " risulta gia' iscritto al registro '" + registro + "' con il numero: " + numero.toString());
			}
			
			// Number and year come as Integer and are widened to Long to match the outputs
			// declared as long. des_registro is taken from the register.
			params.parameters.put("numero", toLong(numero.getNumero()));
			params.parameters.put("anno", toLong(numero.getAnno()));
			params.parameters.put("des_numero", numero.getDesNumero());
			params.parameters.put("des_registro", registro.getDes());
			
			return 0;
			
		} catch (RemoteException ex){
			// CdtUtils turns the RemoteException into the exception thrown here.
			throw CdtUtils.handleRemoteExceptionsAndReturn(ex);
		}
	}

	/**
	 * Converts Integer to Long and keeps null as null, e.g. 125 becomes 125L.
	 */
	private Long toLong(Integer integer) {
	    return integer != null ? new Long(integer.longValue()) : null;
	}

}
