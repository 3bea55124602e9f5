package it.saga.library.gestioneDocumentale.webservices;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.CmnUtils;
import it.saga.library.expressions.query.ExpQueryDescriptor;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACElementiNumeri;
import it.saga.library.gestioneDocumentale.webservices.ws_ricerche.MittenteDestinatarioOut;
import it.saga.library.gestioneDocumentale.webservices.ws_ricerche.RegistroAssegnatoOut;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACMetadataAttributeDescriptor;
import it.saga.library.repository.RepDACMetadataClassDescriptor;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import it.saga.pubblici.organigramma.OrgService;
import it.saga.pubblici.protocollo.ProDACDestinatari;
import it.saga.pubblici.protocollo.ProDACProtocollo;
import it.saga.pubblici.protocollo.ProService;
import it.saga.pubblici.utentiruoli.UtrDACPermessi;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;
import it.saga.pubblici.utentiruoli.UtrService;
import it.saga.pubblici.utentiruoli.misc.UtrGetACLQueryWhereFinalSegmentParams;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Classe che contiene le funzionalità richieste dal WS.
 * 
 */
public class DocWSRicerche extends DocWS
{
	private static final Log log = Log.getLog(DocWSRicerche.class);
	
	/**
	 * dato un protocollo ritorna tutti i dati mittente/destinatario del protocollo
	 * 
	 * @param session
	 * @param protocollo
	 * @throws SagaException
	 */
	static MittenteDestinatarioOut[] getMittentiDestinatariOutFromProtocollo(AutCFGUserSession session, ProDACProtocollo protocollo) throws SagaException
	{
		List mittentiDestinatariOut = new ArrayList();
		
		// se il protocollo ha un mittente (l'unico mittente che può avere)
		if (!Boolean.TRUE.equals(protocollo.getMultiDestinatario()))
		{
			if (log.isTraceEnabled())
				log.trace("mittDest unico: " + protocollo.getNominativo());
			MittenteDestinatarioOut mittDest = new MittenteDestinatarioOut();
			// A missing subject id is sent as 0, not null, because the output field takes an int.
			mittDest.setIdSoggetto(protocollo.getIdAn1Mittdest() !=null ? protocollo.getIdAn1Mittdest().intValue() : 0); 
			mittDest.setCognomeNome(protocollo.getNominativo());  
			// When there is no VAT number, the tax code is sent in the same field.
			mittDest.setPartitaIVA(protocollo.getPartIva() !=null ? protocollo.getPartIva() : protocollo.getCodFiscale());
			mittDest.setChiaveAlternativa(""); 
			mittentiDestinatariOut.add(mittDest);
		}
		
		// The list is loaded only for multi-recipient protocols, and only when it is still empty.
		// The loaded list is stored back on the protocol, so later calls reuse it instead of
		// reading again.
		if (protocollo.getMultiDestinatario() !=null && protocollo.getMultiDestinatario() && (protocollo.getDestinatari() == null || protocollo.getDestinatari().size() ==0))
		{
			if (log.isTraceEnabled())
				log.trace("Leggo e imposto nel protocollo gli altri soggetti");
			protocollo.setDestinatari(readDestinatari(session, protocollo.getPkid()));
		}
		// The list may still be null here, for example when the protocol has no pkid. Then only
		// the entry built above is returned.
		List mmdd = protocollo.getDestinatari();
		if (mmdd !=null)
		{
			ProDACDestinatari dest;
			for (int i = 0; i < mmdd.size(); i++)
			{
				dest = (ProDACDestinatari)mmdd.get(i);
				if (log.isTraceEnabled())
					log.trace("destinatario #" + i + ": " + dest);
				mittentiDestinatariOut.add(getMittenteDestinatarioOut(dest));
			}
		}

		return (MittenteDestinatarioOut[]) mittentiDestinatariOut.toArray(new MittenteDestinatarioOut[mittentiDestinatariOut.size()]);
	}//getMittentiDestinatariOutFromProtocollo

	/**
	 * dato un documento ritorna tutti i dati mittente/destinatario del documento
	 * 
	 * @param session
	 * @param documento
	 * @throws SagaException
	 */
	static MittenteDestinatarioOut[] getMittentiDestinatariOutFromDocumento(AutCFGUserSession session, DocDACDocumenti documento) throws SagaException
	{
		try
		{
			List mittentiDestinatariOut = new ArrayList();
			
			// An empty list counts the same as a missing one, so the recipients are read again on
			// each call until some are found.
			if (documento.getDestinatari() == null || documento.getDestinatari().size() == 0)
			{
				if (log.isTraceEnabled())
					log.trace("Leggo e imposto nel protocollo gli altri soggetti");
				documento.setDestinatari(DocService.getBLGFlows().readDestinatari(session, documento));
			}
			List mmdd = documento.getDestinatari();
			if (mmdd != null)
			{
				ProDACDestinatari dest;
				for (int i = 0; i < mmdd.size(); i++)
				{
					dest = (ProDACDestinatari)mmdd.get(i);
					if (log.isTraceEnabled())
						log.trace("destinatario #" + i + ": " + dest);
					mittentiDestinatariOut.add(getMittenteDestinatarioOut(dest));
				}
			}

			return (MittenteDestinatarioOut[]) mittentiDestinatariOut.toArray(new MittenteDestinatarioOut[mittentiDestinatariOut.size()]);
		}
		catch (RemoteException ex)
		{
			throw MsgUtils.toSagaException(ex);
		}		
	}//getMittentiDestinatariOutFromDocumento


	/**
	 * @param destinatario
	 * @return
	 */
	private static MittenteDestinatarioOut getMittenteDestinatarioOut(ProDACDestinatari destinatario)
	{
		// A null recipient gives a null element in the output array, not a skipped one.
		if (destinatario == null)
			return null;
			
		MittenteDestinatarioOut mittDest;
		mittDest = new MittenteDestinatarioOut();
		mittDest.setIdSoggetto(destinatario.getIdAn1Mittdest() !=null ? destinatario.getIdAn1Mittdest().intValue() : 0); 
		mittDest.setCognomeNome(destinatario.getNominativo());  
		mittDest.setPartitaIVA(destinatario.getPartIva() !=null ? destinatario.getPartIva() : destinatario.getCodFiscale());
		mittDest.setChiaveAlternativa(""); 
		
		return mittDest;
	}//getMittenteDestinatarioOut

	/**
	 * dato un documento ritorna tutti i registri assegnati al documento
	 * 
	 * @param session
	 * @param documento
	 * @throws SagaException
	 */
	private RegistroAssegnatoOut[] getRegistriAssegnatoOut(AutCFGUserSession session, DocDACDocumenti documento) throws SagaException
	{
		List registriAssegnatoOut = new ArrayList();
		if (documento !=null)
		{		
			try
			{				
				// The join fetch loads each register together with its number, so getRegistro can
				// be read afterwards. Ordering by pkid keeps the registers in the order they were
				// assigned.
				List numeri = DocService.getBLGFlows().readCollection(session, "select n from DocDACElementiNumeri n join fetch n.registro where n.elemento=? order by n.pkid", new Object[] { documento.getPkid() }).getList();
				if (numeri !=null && numeri.size() >0)
				{
					DocDACElementiNumeri numero;
					for (int i = 0; i < numeri.size(); i++)
					{
						numero = (DocDACElementiNumeri)numeri.get(i);
						RegistroAssegnatoOut registro = getRegistroAssegnatoOut(numero);
						if (registro !=null)
							registriAssegnatoOut.add(registro);
					}
				}
			}
			catch (RemoteException ex)
			{
				throw MsgUtils.toSagaException(ex);
			}
		}//if
		return (RegistroAssegnatoOut[]) registriAssegnatoOut.toArray(new RegistroAssegnatoOut[registriAssegnatoOut.size()]);
	}//getRegistriAssegnatoOut

	/**
	 * @param numero
	 * @return
	 */
	private RegistroAssegnatoOut getRegistroAssegnatoOut(DocDACElementiNumeri numero)
	{
		if (numero == null)
			return null;
			
		RegistroAssegnatoOut registro = new RegistroAssegnatoOut();
		// When a number has no register, this text is sent in place of a type so the entry is
		// still returned.
		registro.setTipoRegistro(numero.getRegistro() !=null ? numero.getRegistro().getDes() : "Tipo non trovato!");
		if (numero.getAnno() !=null)
			registro.setAnnoRegistro(numero.getAnno());
		if (numero.getNumero() !=null)
			registro.setNumeroRegistro(numero.getNumero());
		if (numero.getData() !=null)
			registro.setDataRegistro(CmnDateUtil.dateToString(numero.getData()));

		return registro;
	}//getRegistroAssegnatoOut

	/**
	 * COSTRUISCE L'OGGETTO DA PASSARE COME PARAMETRO NELLA RICERCA
	 * 
	 * @param field
	 * @param tipoRicerca
	 * @param oggetto
	 * @return
	 */
	private String getOggettoCriteria(String field, String tipoRicerca, String oggetto)
	{
		String strCriteri = "";
		String riga = oggetto, tipo;
		// Type "1" joins the words with OR. Any other type except "E" joins them with AND, so
		// every word must appear.
		tipo = "1".equalsIgnoreCase(tipoRicerca) ? "OR " : "AND ";
		StringTokenizer parole = new StringTokenizer(riga);
		// Type "E" searches for the whole text as one phrase and ignores the word split. Single
		// quotes are doubled so the value stays inside the SQL literal.
		if ("E".equalsIgnoreCase(tipoRicerca))
			strCriteri = field + " LIKE '%" + oggetto.replace("'", "''") + "%' ";
		else
		{
			while (parole.hasMoreTokens())
			{
				String parola = parole.nextToken();
				// The joining OR or AND goes only between two conditions, never before the first
				// one.
				strCriteri += !"".equalsIgnoreCase(strCriteri) ? tipo + buildWordSearchCriteria(field, parola, tipoRicerca) : buildWordSearchCriteria(field, parola, tipoRicerca);
			} // while
		}

		// The parentheses let the caller combine this block with other criteria without changing
		// operator precedence. For field "oggetto", type "1" and text "a b", the result is
		// "(oggetto LIKE '%a%' OR oggetto LIKE '%b%' )". Text that is empty or only blanks gives
		// "" with no parentheses.
		strCriteri = !"".equalsIgnoreCase(strCriteri) ? "(" + strCriteri + ")" : strCriteri;
		return strCriteri;
	}//getOggettoCriteria

	/**
	 * @param field
	 * @param parola
	 * @param tipoRicerca
	 * @return
	 */
	private String buildWordSearchCriteria(String field, String parola, String tipoRicerca)
	{
		String condizione = null;
		if ("E".equalsIgnoreCase(tipoRicerca))
		{
		}
		else
		{
			// gli apici vengono raddoppiati per non uscire dal letterale
			String valore = parola != null ? parola.replace("'", "''") : null;
			condizione = field + " LIKE '%" + valore + "%' ";
		}
		return condizione;
	}//buildWordSearchCriteria
	
	/**
	 * @param field
	 * @param parola
	 * @param tipoRicerca
	 * @return
	 */
	private String buildWordSearchCriteriaORIGNALE(String field, String parola, String tipoRicerca)
	{
		String condizione = null;
		// gli apici vengono raddoppiati per non uscire dal letterale
		String valore = parola != null ? parola.replace("'", "''") : null;
		if ("E".equalsIgnoreCase(tipoRicerca))
		{
			condizione = null;
			condizione = " (" + field + " LIKE '" + valore + " %' ";
			condizione += "OR " + field + " LIKE '% " + valore + "' ";
			condizione += "OR " + field + " LIKE '% " + valore + " %' ";
			condizione += "OR " + field + " = '" + valore + "') ";
		}
		else
			condizione = field + " LIKE '%" + valore + "%' ";
		return condizione;
	}//buildWordSearchCriteriaORIGNALE

	/**
	 * estrae tutti i destinatari (il mittente è nel protocollo)
	 * 
	 * @param session
	 * @param idProtocollo
	 * @return
	 */
	private static List<ProDACDestinatari> readDestinatari(AutCFGUserSession session, Long idProtocollo) throws SagaException
	{
		try
		{
			// A null id returns null without calling the service. The callers treat a null list as
			// having no recipients.
			if (idProtocollo ==null)
				return null;
			return ProService.getBLG().readDestinatari(session, idProtocollo, null);
		}
		catch (RemoteException ex)
		{
			throw MsgUtils.toSagaException(ex);
		}				
	}//readDestinatari

	/**
	 * estrae il permesso per VIEWACL
	 *
	 */
	private UtrDACPermessi permessoAcl = null;
	private UtrDACPermessi getPermessoACLToView(AutCFGUserSession session) throws SagaException
	{
		// The permission is read once for each instance of this class and then reused by every ACL
		// criteria built on that instance.
		if (permessoAcl == null)
			permessoAcl = UtrService.readPermesso(session, "rep", "vanilla_driver.doc_view");
		return permessoAcl;
	}//getPermessoACLToView

	private ExpQueryDescriptor buildAclCriteria(AutCFGUserSession session, Class clazz, String alias, UtrDACUtentiruoli userRole) throws SagaException
	{
		return buildAclCriteria(session, clazz, alias, null, userRole);
	}
	private ExpQueryDescriptor buildAclCriteria(AutCFGUserSession session, Class clazz, String alias, OrgDACOrganigramma ufficio) throws SagaException
	{
		return buildAclCriteria(session, clazz, alias, ufficio, null);
	}
	private ExpQueryDescriptor buildAclCriteria(AutCFGUserSession session, Class clazz, String alias, OrgDACOrganigramma ufficio, UtrDACUtentiruoli userRole) throws SagaException
	{
		//trova il permesso nei flussi
		UtrDACPermessi permessoAcl = getPermessoACLToView(session);
		// This list is filled by the ACL segment call with the parameters its query string needs.
		// It must be passed to the descriptor together with that string.
		ArrayList queryParams = new ArrayList();
		// The alias is wrapped in braces inside the field reference, in the form "{alias}.idAcl".
		UtrGetACLQueryWhereFinalSegmentParams params = new UtrGetACLQueryWhereFinalSegmentParams("{" + alias + "}.idAcl", permessoAcl, queryParams);
		// An office takes precedence over a user or role when both are given. Filter mode 2 forces
		// the office and mode 3 forces the user. With neither, the mode set by the params
		// constructor stays in effect.
		if (ufficio !=null)
		{
			params.setForcedIdOrganigramma(ufficio.getPkid());
			params.setFilterMode(2);
		}
		else if (userRole !=null)
		{
			params.setForcedIdUser(userRole.getPkid());
			params.setFilterMode(3);
		}
		String queryString = UtrService.getACLQueryWhereFinalSegment(session, params).getQuerySegmentString();
		ExpQueryDescriptor cc = new ExpQueryDescriptor("ACL").addEntity(clazz, alias).addCriteria(queryString).addParams(queryParams);
		
		return cc;
	}//buildAclCriteria

	/**
	 * estrae un ufficio per codice ufficio
	 * 
	 * @param session
	 * @param codUfficio
	 * @return
	 */
	private OrgDACOrganigramma readUfficioByCodUfficio(AutCFGUserSession session, String codUfficio) throws SagaException
	{
		return readUfficioByCodUfficio(session, codUfficio, true);
	}//readUfficioByCodUfficio
	private OrgDACOrganigramma readUfficioByCodUfficio(AutCFGUserSession session, String codUfficio, boolean throwExceptionIfNotFound) throws SagaException
	{
		try
		{
			OrgDACOrganigramma ufficio = OrgService.getBLG().readUfficioByCodUfficio(session, codUfficio);
			// Unless the caller asks for null, a missing office is turned into a SagaException
			// that names the requested code.
			if (ufficio ==null && throwExceptionIfNotFound)
				throw MsgUtils.toSagaException(new Exception("Impossibile trovare un ufficio con codice '" + codUfficio + "'"));
			return ufficio;
		}
		catch (RemoteException re)
		{
			throw MsgUtils.toSagaException(re);
		}
	}//readUfficioByCodUfficio

	/**
	 * estrae un userRole per nome
	 */
	private UtrDACUtentiruoli readUserRoleByName(AutCFGUserSession session, String login) throws SagaException
	{
		return readUserRoleByName(session, login, true);
	}//readUserRoleByName
	private UtrDACUtentiruoli readUserRoleByName(AutCFGUserSession session, String login, boolean throwExceptionIfNotFound) throws SagaException
	{
		try
		{
			UtrDACUtentiruoli userRole = UtrService.getBLG().readUserRoleByName(session, login);
			// Unless the caller asks for null, a missing user, role or group is turned into a
			// SagaException that names the login.
			if (userRole ==null && throwExceptionIfNotFound)
				throw MsgUtils.toSagaException(new Exception("Impossibile trovare un utente/ruolo/gruppo con nome '" + login + "'"));
			return userRole;
		}
		catch (RemoteException re)
		{
			throw MsgUtils.toSagaException(re);
		}
	}//readUserRoleByName
	
	/**
	 * restituisce l'oggetto value nella classe corretta
	 * 
	 * @param valueType
	 * @param value
	 * @return
	 */
	private Object getValueObject(int valueType, String value)	
	{
		Object valueObj;
		// Type 0 gives a Long, 1 a Double and 2 a Date. Type 3 and any unknown type keep the value
		// as a String.
		switch (valueType)
		{
			case 0:
				valueObj = CmnUtils.strToLong(value);
				break;
			case 1:
				valueObj = CmnUtils.strToDouble(value);
				break;
			case 2:
				valueObj = CmnDateUtil.stringToDate(value);
				break;
			case 3:
			default:
				valueObj = value;
				break;
		}
		return valueObj;		
	}//getValueObject
	
	/**
	 * estrae un attributo di classe RepMetadataAttributeDesc per attrName
	 */
	private RepDACMetadataAttributeDescriptor getAttributeByName(RepDACMetadataClassDescriptor clazz, String attrName)
	{
		// A null or blank name returns null without scanning the attributes.
		if (attrName ==null || "".equals(attrName.trim()))
			return null;
		if (clazz ==null)
			return null;
		RepDACMetadataAttributeDescriptor[] attributes = clazz.getAttributes();
		if (attributes !=null)
		{
			// The first attribute whose name matches is returned, so any later duplicates are
			// never reached.
			for (RepDACMetadataAttributeDescriptor attr : attributes)
				if (CmnUtils.areEquals(attrName, attr.getAttrName()))
					return attr;
		}
		return null;
	}//getAttributeByName

}
