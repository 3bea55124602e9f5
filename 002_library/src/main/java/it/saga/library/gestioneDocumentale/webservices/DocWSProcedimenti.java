/*
 * Registers (protocols) an existing document element through a web-service call and returns a
 * ProtocolloOut describing the registration. protocollaProcedimento logs on and checks its input,
 * then hands off to protocollaProcedimento_internal. That method resolves the AOO and reads the
 * document. It then either returns the existing registration or runs
 * protocollaElementoDocumentale. getProtocolloOut builds the reply and fills attachments and
 * register numbers through the helper methods below. Most failures are reported in the errore
 * field of ProtocolloOut instead of as exceptions.
 */
package it.saga.library.gestioneDocumentale.webservices;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.authentication.AutDACServerSideLogonResult;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACElementiNumeri;
import it.saga.library.gestioneDocumentale.webservices.ws_procedimenti.AllegatoInseritoOut;
import it.saga.library.gestioneDocumentale.webservices.ws_procedimenti.ProtocolloOut;
import it.saga.library.gestioneDocumentale.webservices.ws_procedimenti.RegistroOut;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgDACMessage;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.protocollo.ProDACAllegati;
import it.saga.pubblici.protocollo.ProDACAoo;
import it.saga.pubblici.protocollo.ProDACProtocollo;
import it.saga.pubblici.protocollo.ProProtocollaElementoDocumentaleParams;
import it.saga.pubblici.protocollo.ProProtocollaElementoDocumentaleResult;
import it.saga.pubblici.protocollo.ProService;
import it.saga.pubblici.protocollo.ProValidationMessage;
import it.saga.pubblici.protocollo.ProValidationResult;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DocWSProcedimenti extends DocWS {
	
	private static final Log log = Log.getLog(DocWsFascicoli.class);
	
	public DocWSProcedimenti() {
		super();
	}
	
	//PROTOCOLLAZIONE//
	public ProtocolloOut protocollaProcedimento(int idDocumento,
			java.lang.String utente, java.lang.String ruolo,
			java.lang.String codiceAmministrazione, java.lang.String codiceAOO)

			throws java.rmi.RemoteException {

		if (log.isTraceEnabled()) 	log.trace("== DATI RICHIESTA (protocollaProcedimento) ==");
		if (log.isTraceEnabled()) 	log.trace("idDocumento="+idDocumento);		
		if (log.isTraceEnabled()) 	log.trace("codiceAmministrazione="+codiceAmministrazione);
		if (log.isTraceEnabled()) 	log.trace("codiceAOO="+codiceAOO);

		
		// The logon is released in finally whatever the outcome. Every result, including failures,
		// returns as a ProtocolloOut, except when building the error reply itself fails.
		AutDACServerSideLogonResult logon = null;

		try {
			logon = logon(codiceAmministrazione);

			if ( logon == null)
				return getProtocolloOut(null,null,null,"Errore autenticazione: manca la definizione del database di riferimento con alias in tag <codiceAmministrazione>: "+ codiceAmministrazione);

			AutCFGUserSession session = logon.getUserSession();

			if (idDocumento==0)
				return getProtocolloOut(session,null,null,"idDocumento non valido!");

			ProtocolloOut protOut = protocollaProcedimento_internal(session, new Long(idDocumento),codiceAOO);

			if (protOut == null)
				return getProtocolloOut(session,null,null,"Errore richiesta: operazione fallita!");

			return protOut;
		} catch (Throwable ex) {
			log.error(ex.getMessage());
			ex.printStackTrace();

			try {
				return getProtocolloOut(null,null,null,ex.getMessage());
			}
			catch (SagaException sex) {
				throw new RemoteException(sex.getMessage(), sex);
			}
		} finally {
			logOff(logon);
		}
	}	 
	
	/**
	 * Returns an error reply when no AOO or document is found or when validation fails. A
	 * SagaException from the services becomes a RemoteException, which the caller converts again
	 * into an error reply.
	 */
	private ProtocolloOut protocollaProcedimento_internal(AutCFGUserSession session, Long idDocumento, String codiceAOO)
	throws java.rmi.RemoteException {
		try {
			ProDACProtocollo protocollo = null;
			ProDACAoo aoo = null;

			// The AOO is looked up by code when one is given. When no code is given, or the lookup
			// finds nothing, the default AOO is used. Only when both are missing does the request
			// fail.
			if (codiceAOO != null)
				aoo = getProBLG().readAooByCodice(session, codiceAOO);

			if (aoo == null)
				aoo = getProBLG().readDefaultAoo(session);

			if (aoo == null)
				return getProtocolloOut(session,protocollo,null,"AOO "+ codiceAOO +" non trovata!");

			DocDACDocumenti documento = new DocDACDocumenti();
			documento.selTitolario();
			documento.selProtocollo();
			documento.selMittente();
			documento.selDestinatari();
			documento.selFascicolo();

			// A SagaException while reading is only printed. The null and pkid check below then
			// decides whether a not-found reply is returned.
			try {
				documento = getDocBLGFlows().readDocumento(session, documento, idDocumento);	
				if (log.isTraceEnabled())  log.debug("- elemento documentale trovato con pkid =" + documento.getPkid());
			}
			catch (SagaException se) {
				se.printStackTrace();
			}

			if (documento==null || documento.getPkid()==null) {
				if (log.isTraceEnabled()) log.debug("- Nessun elemento documentale trovato con IdDocumento: "+ idDocumento);
				return getProtocolloOut(session,protocollo,null,"Nessun documento trovato con IdDocumento: "+ idDocumento);
			}

			//se il documento é già protocollato restituisco il protocollo senza operare
			if (documento.getProtocollo() != null) {
				// The stored protocol is re-read together with its element and attachments, so the
				// reply can list them.
				ProDACProtocollo prot = new ProDACProtocollo();
				prot.selElementoDocumentale();
				prot.selAllegati();
				prot = getProBLG().readProtocollo(session,prot,documento.getProtocollo().getPkid());
				if (log.isTraceEnabled()) log.debug("- Elemento documentale già protocollato. [prot. "+ prot.getNumProt() + "/"+prot.getAnnoProt()+"; pkid = "+prot.getPkid() +"]");
				return getProtocolloOut(session,prot,"Elemento documentale già protocollato!",null); 					
			}

			ProProtocollaElementoDocumentaleParams params = 
				new ProProtocollaElementoDocumentaleParams(documento);
			params.setSkipWarnings(true);

			//chiamo la protocollaElementoDocumentale
			ProProtocollaElementoDocumentaleResult elementoDocumentaleResult = getProBLG().protocollaElementoDocumentale(session, params);

			//valido i parametri i valorizzo il protocollo
			if (elementoDocumentaleResult != null)  {
				//controllo le validazioni
				ProValidationResult validationRes = elementoDocumentaleResult.getValidationResult();
				// Non-null messages are joined one per line with a '- ' prefix; for example,
				// messages A and B give '- A\n- B'. If every entry has a null message, msg stays
				// null and nothing is returned here. protocollo then stays null and the
				// 'protocollo nullo' reply follows.
				if (validationRes != null && validationRes.getMessages() != null && validationRes.getMessages().size()>0) {
					String msg = null;
					for(int i=0; i<validationRes.getMessages().size(); i++) {
						ProValidationMessage validationMessage = (ProValidationMessage) validationRes.getMessages().get(i);
						MsgDACMessage message = validationMessage.getMessage();
						if (message != null) {
							msg = (msg!= null && msg.length()>0) ? msg + "\n- "+ message.toString() : "- "+ message.toString();
						}
					}
					if (log.isTraceEnabled()) log.debug("- Errori di validazione in fase di protocollazione: \n"+ msg); 
					if (msg!=null) return getProtocolloOut(session,protocollo,null,"Errori di validazione in fase di protocollazione: \n" + msg);
				}
				//valorizzo il protocollo
				else {
					protocollo = elementoDocumentaleResult.getProtocollo();
				}
			}

			// Also reached when protocollaElementoDocumentale returns null.
			if (protocollo == null) {
				if (log.isTraceEnabled()) log.debug("- Errore in fase di protocollazione: protocollo nullo!"); 
				return getProtocolloOut(session,null,null,"Errore in fase di protocollazione: protocollo nullo!");
			}

			if (log.isTraceEnabled()) log.debug("- Elemento documentale protocollato con successo. [prot. "+ protocollo.getNumProt() + "/"+protocollo.getAnnoProt()+"; pkid = "+protocollo.getPkid() +"]");

			return getProtocolloOut(session,protocollo,"Elemento documentale protocollato con successo!",null); 

		} catch (SagaException se) {
			log.error(se.getMessage());
			se.printStackTrace();

			throw new RemoteException(se.getMessage(), se);
		}
	}

	/**
	 * Works in two modes. With errore set, only the error and a placeholder date are filled.
	 * Otherwise protocollo is required and the fields come from it, falling back on its document
	 * element when the protocol has no pkid.
	 */
	private ProtocolloOut getProtocolloOut(AutCFGUserSession session, ProDACProtocollo protocollo, String messaggio, String errore) throws SagaException{
						
		// No other field is set on this path, so they keep the defaults of ProtocolloOut.
		if (errore != null) {
			ProtocolloOut protocolloOut = new ProtocolloOut();
			protocolloOut.setErrore(errore);
			protocolloOut.setDataProtocollo(CmnDateUtil.getCalendar(CmnDateUtil.newDate(1,1,1))); //mi assicuro di non inviare date nulle (forzo primo gennaio dell'ano 1)
			return protocolloOut;
		}

		//se il protocollo è null genero un eccezione
		if (protocollo == null)
			throw new SagaException(new Exception("Protocollo nullo!"));

		//valorizzo l'output
		ProtocolloOut protocolloOut = new ProtocolloOut();

		//get idDocumento
		Long idDocumento = protocollo.getElementoDocumentale() != null ? protocollo.getElementoDocumentale().getPkid() : protocollo.getPkid();
		// The reported id is the element's pkid, or the protocol's own pkid when no element is
		// linked.
		if (log.isTraceEnabled()) log.trace("idDocumento: " + (idDocumento!=null ? idDocumento.toString() : "nullo"));
		if (idDocumento!=null) protocolloOut.setIdDocumento(idDocumento.intValue());

		//get annoProtocollo
		Long annoProtocolloDoc = (protocollo.getElementoDocumentale() != null && protocollo.getElementoDocumentale().getAnno() != null) ?   toLong(String.valueOf(protocollo.getElementoDocumentale().getAnno())) : null;		
		Long annoProtocollo = (protocollo.getPkid() != null) ? protocollo.getAnnoProt()  :  annoProtocolloDoc; 
		if (log.isTraceEnabled()) log.trace("annoProtocollo: " + (annoProtocollo != null ? annoProtocollo.toString() : "nullo"));
		if (annoProtocollo!=null) protocolloOut.setAnnoProtocollo(annoProtocollo.shortValue());

		//get numeroProtocollo
		Long numeroProtocollo = (protocollo.getPkid() != null) ? protocollo.getNumProt() : toLong(protocollo.getElementoDocumentale().getNumero());
		if (log.isTraceEnabled()) log.trace("numeroProtocollo: " + (numeroProtocollo != null ? String.valueOf(numeroProtocollo) : "nullo"));
		if (numeroProtocollo!=null) protocolloOut.setNumeroProtocollo(numeroProtocollo.intValue());
		
		//get dataProtocollo
		Date dataProtocollo = (protocollo.getPkid() != null) ? protocollo.getDataProt() : protocollo.getElementoDocumentale().getData();
		if (log.isTraceEnabled()) log.trace("dataProtocollo: " + (dataProtocollo!=null ? CmnDateUtil.dateToString(dataProtocollo) : "nullo"));
		// A missing date is replaced by the current time without milliseconds, so the reply
		// carries a date.
		if (dataProtocollo == null) {
			if (log.isDebugEnabled()) log.debug("dataProtocollo in output valorizzato automaticamente alla data corrente");
			dataProtocollo  = CmnDateUtil.truncateMillis(CmnDateUtil.getCurrentDate());	
		}
		if (dataProtocollo!=null) protocolloOut.setDataProtocollo(CmnDateUtil.getCalendar(dataProtocollo));
		
		if (log.isTraceEnabled()) log.trace("messaggio: " + messaggio);
		if (messaggio!=null) protocolloOut.setMessaggio(messaggio);
		
		//--get allegati
		protocolloOut.setAllegati(this.getAllegatiOut(session, protocollo));
		// Registers are added only when the element has at least one assigned number.
		RegistroOut[] registri = getRegistriAssegnatoOut(session, protocollo.getElementoDocumentale());
		if (registri !=null && registri.length>0)
			protocolloOut.setRegistri(this.getRegistriOut(registri));
		
		if (errore != null) 
			protocolloOut.setErrore(errore);
		if (log.isTraceEnabled()) log.trace("errore: " + errore);
				
		return protocolloOut;
	}
	
	/**
	 * Reads the element's register numbers, joined with their register and ordered by pkid, and
	 * maps each one. A null document yields an empty array. A RemoteException from the query is
	 * converted into a SagaException.
	 */
	private RegistroOut[] getRegistriAssegnatoOut(AutCFGUserSession session, DocDACDocumenti documento) throws SagaException{

		//valorizzo l'output
		List registriAssegnatoOut = new ArrayList();

		//se il documento e' valorizzato leggo i numeri di registro assegnati
		if (documento != null) {
			try {
				List numeri = DocService.getBLGFlows().readCollection(
						session,"select n from DocDACElementiNumeri n join fetch n.registro where n.elemento=? order by n.pkid",
						new Object[]{documento.getPkid()}).getList();
				if (numeri != null && numeri.size()>0) {
					for (int i=0;i<numeri.size();i++) {
						DocDACElementiNumeri numero = (DocDACElementiNumeri) numeri.get(i);

						RegistroOut registro = getRegistroOut(numero);
						if (registro != null) {
							registriAssegnatoOut.add(registro);
						}
					}
				}
			} catch (RemoteException ex) {
				throw MsgUtils.toSagaException(ex);
			}
		}

		return (RegistroOut[]) registriAssegnatoOut.toArray(new RegistroOut[registriAssegnatoOut.size()]);

	}
	
	private RegistroOut getRegistroOut(DocDACElementiNumeri numero) throws SagaException{

		//se il numero è nullo mi fermo
		if (numero == null) return null;

		//valorizzo il registro di ouput
		RegistroOut registro = new RegistroOut();
		// A number without a register gets the literal 'Tipo non trovato!' as its type.
		String tipoRegistro = "Tipo non trovato!";
		if (numero.getRegistro() != null)
			tipoRegistro = numero.getRegistro().getCodice();
		registro.setTipoRegistro(tipoRegistro);

		// The year comes from the number's own year field, or else from the year of its date.
		int anno = 0;
		if (numero.getAnno() != null)
			anno = numero.getAnno();
		else
			anno = CmnDateUtil.getYear(numero.getData());
		registro.setAnnoRegistro(anno);

		if (numero.getNumero() != null)
			registro.setNumeroRegistro(numero.getNumero());

		return registro;
	}
	
	/**
	 * Copies each register into a new RegistroOut and narrows the year to short through
	 * Integer.valueOf(...).shortValue().
	 */
	private RegistroOut[] getRegistriOut(RegistroOut[] registri) throws SagaException{
		//valorizzo l'output
		List registroOutList = new ArrayList();

		if (registri!=null && registri.length>0) {
			for (int i=0;i<registri.length;i++) {
				RegistroOut registroOut = new RegistroOut();

				registroOut.setTipoRegistro(registri[i].getTipoRegistro());				
				registroOut.setAnnoRegistro(Integer.valueOf(registri[i].getAnnoRegistro()).shortValue());
				registroOut.setNumeroRegistro(registri[i].getNumeroRegistro());
				
				registroOutList.add(registroOut);
			}
		}

		return (RegistroOut[]) registroOutList.toArray(new RegistroOut[registroOutList.size()]);

	}
	
	/**
	 * numAllegatiMax stays null, so no limit is passed. An unsaved protocol gets an empty array.
	 */
	private AllegatoInseritoOut[] getAllegatiOut(AutCFGUserSession session, ProDACProtocollo protocollo) throws SagaException{

		Long numAllegatiMax=null;

		//gli allegati si restituiscono solo per un protocollo salvato (pkid valorizzato)
		if (protocollo.getPkid() != null)	
			return getAllegatiOutProtocollo(session, protocollo,numAllegatiMax);
		else
			return new AllegatoInseritoOut[0];
				
	}

	/**
	 * Lists the principal document first, with version 0, then one entry per attachment. When the
	 * protocol has no document id the list is empty.
	 */
	private AllegatoInseritoOut[] getAllegatiOutProtocollo(AutCFGUserSession session, ProDACProtocollo protocollo, Long maxNumResult) throws SagaException{

		//estraggo il numero massimo di risultati
		int maxNumResultInt = -1;
		if (maxNumResult != null)
			maxNumResultInt = maxNumResult.intValue();

		//valorizzo l'output
		List allegatiOutList = new ArrayList();

		if (log.isTraceEnabled()) log.trace("principale: " + protocollo.getIdDocumento());		
		if (protocollo.getIdDocumento() != null) {
			AllegatoInseritoOut principaleOut = new AllegatoInseritoOut();
			principaleOut.setSerial(protocollo.getIdDocumento());
			principaleOut.setIDBase(protocollo.getIdDocumento().intValue());
			principaleOut.setVersione((short) 0);

			allegatiOutList.add(principaleOut);
					
			ProDACAllegati[] allegatiArray = null;							
			// A non-empty attachment list already in memory is used as is. A database read happens
			// only for a null list with a session. An empty but non-null list adds no attachments.
			try {
				//se gli allegati sono valorizzati
				if (protocollo.getAllegati() != null && protocollo.getAllegati().size()>0) {
					allegatiArray = (ProDACAllegati[]) protocollo.getAllegati().toArray(new ProDACAllegati[protocollo.getAllegati().size()]);
				}
				//altrimenti li carico da database
				else if (protocollo.getAllegati() == null && session != null) {
					List allegatiList = ProService.getBLG().readAllegati(session,protocollo);
					allegatiArray = (ProDACAllegati[]) allegatiList.toArray(new ProDACAllegati[allegatiList.size()]);
				}
			} catch (RemoteException re) {
				throw MsgUtils.toSagaException(re);
			}
			//metto nell'array di output gli allegati fino al limite richiesto
			if (allegatiArray != null) {
				// With maxNumResult null, maxNumResultInt is -1 and the bound i != -2 never stops
				// the loop, so every attachment is copied.
				for(int i=0;i<allegatiArray.length && i!=maxNumResultInt-1;i++) {
					ProDACAllegati allegato = allegatiArray[i];

					if (log.isTraceEnabled()) log.trace("allegato n."+ (i+1) +": " + allegato.getIdDocumento());

					AllegatoInseritoOut allegatoOut = new AllegatoInseritoOut();
					allegatoOut.setSerial(allegato.getIdDocumento());
					allegatoOut.setIDBase(allegato.getIdDocumento().intValue());
					allegatoOut.setVersione((short) 0);

					allegatiOutList.add(allegatoOut);
				}
			}
		}
		
		AllegatoInseritoOut[] allegatiOut = 
			(AllegatoInseritoOut[]) allegatiOutList.toArray(new AllegatoInseritoOut[allegatiOutList.size()]);

		return allegatiOut;

	}
	
}
