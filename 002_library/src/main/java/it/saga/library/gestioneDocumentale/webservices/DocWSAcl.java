/*
 * Changes the access-control list of a document element through a web-service call. parseWsAclIn
 * turns the caller's XML request into a WsAclIn holder. updateACL logs on with the administration
 * code, reads the element, and then either applies the ACL descriptor with the requested action or
 * removes the element's ACL. toWsAclOut renders the resulting ACL id as XML. The logon is released
 * in the finally block on success and on failure.
 */
package it.saga.library.gestioneDocumentale.webservices;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.authentication.AutDACServerSideLogonResult;
import it.saga.library.common.xml.CmnXmlUtils;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.flows.DocDACElementi;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.utentiruoli.UtrDACACLDescriptor;
import it.saga.pubblici.utentiruoli.UtrDACACLEntityDescriptor;

import java.rmi.RemoteException;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DocWSAcl extends DocWS {

	/**
	 * Only SagaException is turned into a RemoteException, after its message is resolved for the
	 * Italian locale. The RemoteExceptions thrown here for missing logon, id or descriptor pass
	 * straight to the caller.
	 */
	public String updateACL(String wsAclInStr,
							java.lang.String codiceAmministrazione,
							java.lang.String codiceAOO)

		throws java.rmi.RemoteException {	
		
		
		boolean checkPermissions = true;
		
		AutDACServerSideLogonResult logon = null;
		try {			
			logon = logon(codiceAmministrazione);	
			
			if (logon == null)
			   throw new RemoteException("Manca la definizione del database di riferimento.");
			
			AutCFGUserSession session = logon.getUserSession();
						
			WsAclIn aclIn = parseWsAclIn(wsAclInStr);
			
			if (aclIn.getIdElementoDocumentale() == null)
			   throw new RemoteException("Manca l'id dell'elemento documentale.");
			
			if (aclIn.getAclDescriptorXml() == null)
			   throw new RemoteException("Manca la definizione dell'acl <acl_descriptor>.");
			
			if (log.isDebugEnabled()) 
				log.debug("== WS_ACL - updateACL(idElemento=" + aclIn.getIdElementoDocumentale() + ", action="+aclIn.getAction()+") ==");
			if (log.isTraceEnabled())
				log.trace("WS_ACL_IN=" + aclIn.getAclDescriptorXml());
			
			DocDACElementi elemento = 
				DocService.getBLGFlows().read(session, new DocDACElementi(), aclIn.getIdElementoDocumentale());
			
			boolean deleteAcl = false;
			UtrDACACLDescriptor acl = UtrDACACLDescriptor.getDescriptorByXMLString(aclIn.getAclDescriptorXml());			
			// For the provider_fascicolazione_docer scope, permission checks are dropped and the
			// element is flagged with setSkipDocErCalling. The ACL is removed instead of updated
			// only when the action is update (in any case), the descriptor names no entity, and
			// the element is not a documento. For any other scope deleteAcl stays false.
			if ("provider_fascicolazione_docer".equals(aclIn.getScope())) {
				elemento.setSkipDocErCalling(true);
							
				checkPermissions = false;
				deleteAcl = "update".equalsIgnoreCase(aclIn.getAction()) && isAlcToAllUsers(acl) && !DocService.isDocumento(session,elemento); 
			}
			
			// When deletion is chosen but the element has no ACL, nothing is changed and the reply
			// carries no acl tag.
			if (!deleteAcl)
				elemento = DocService.getBLGFlows().updateACLByDescriptor(session, 
																		  elemento, 
																		  aclIn.getAction(), 
																		  acl,
																		  checkPermissions);
			else if (elemento.getIdAcl()!=null)
				elemento = DocService.getBLGFlows().deleteAclElemento(session, elemento);
			
			return toWsAclOut(elemento);
		}
		catch (SagaException ex) {
			ex.resolveResources(Locale.ITALY);
			ex.printStackTrace();
			
			throw new RemoteException(ex.getMessage());
		}
		finally {
			logOff(logon);
		}

	}

	/**
	 * Example: idAcl 42 gives <ws_acl_out><acl id='42'/></ws_acl_out>. A null element or a null id
	 * gives an empty <ws_acl_out></ws_acl_out>.
	 */
	private String toWsAclOut(DocDACElementi elemento) {
		String response = "<ws_acl_out>";
		
		if (elemento != null && elemento.getIdAcl() != null) {
			response += "<acl id='"+ elemento.getIdAcl() +"'/>";
		}
		
		response += "</ws_acl_out>";
		
		if (log.isTraceEnabled())
			log.trace("WS_ACL_OUT=" + response);
		
		return response;
	}

	/**
	 * A null or empty request fails with SagaException. A parsed document without a root element
	 * returns null instead of a holder.
	 */
	private WsAclIn parseWsAclIn(String wsAclInStr) throws SagaException {
		
		if (wsAclInStr == null || "".equalsIgnoreCase(wsAclInStr))
			throw new SagaException(new Exception("ws_acl_in nullo!"));
		
		Document aclInXML = CmnXmlUtils.loadXmlDocument(wsAclInStr);
		Element root = aclInXML.getDocumentElement();
		
		if (root==null)
			return null;
					
		WsAclIn aclIn = new WsAclIn();
		
		System.out.println(root.toString());
		
		
		// The tags are alternatives in this order: the first of IdElementoDocumentale, IdDocumento
		// and IdFascicolo whose text toLong turns into a non-null value becomes the element id.
		Long idElemento = toLong(CmnXmlUtils.getTextElementValue(root,"IdElementoDocumentale"));
		if (idElemento == null) idElemento = toLong(CmnXmlUtils.getTextElementValue(root,"IdDocumento"));
		if (idElemento == null) idElemento = toLong(CmnXmlUtils.getTextElementValue(root,"IdFascicolo"));

		aclIn.setIdElementoDocumentale(idElemento);
		
		aclIn.setAction(CmnXmlUtils.getTextElementValue(root,"action"));
		if (log.isTraceEnabled()) log.trace("TAG <action>: "+aclIn.getAction());
		
		aclIn.setScope(CmnXmlUtils.getTextElementValue(root,"scope"));
		if (log.isTraceEnabled()) log.trace("TAG <scope>: "+aclIn.getScope());
						
		// The subtree is serialised back to a string, which updateACL parses with
		// getDescriptorByXMLString. Without this tag the field stays null and the request is
		// rejected.
		Element aclDescElement = (Element) CmnXmlUtils.getChildNode(root, "acl_descriptor");
		if (aclDescElement != null) {					
			aclIn.setAclDescriptorXml(CmnXmlUtils.writeXmlToString(aclDescElement));
			if (log.isTraceEnabled()) log.trace("TAG <acl_descriptor>: "+aclIn.getAclDescriptorXml());
		}
		
		return aclIn;
	}

	/**
	 * Controlla se l'ACL e' abilitato a TUTTI gli utenti
	 */
	private boolean isAlcToAllUsers(UtrDACACLDescriptor acl) {
		// Returns true for a null descriptor, a null entity array, or entities whose names are all
		// null. The first named entity returns false. Example: two entities with null names give
		// true.
		if (acl!=null) {
			UtrDACACLEntityDescriptor[] entities = acl.getEntitiesDistinct();
			if (entities != null) {
				for (UtrDACACLEntityDescriptor entity : entities) {
					if (entity.getName() != null)
						return false;
				}
			}			
		}
		
		return true;
	}

	/**
	 * Every field stays null when its tag is absent from the request.
	 */
	private static class WsAclIn {
		private Long idElementoDocumentale;
		private String action;		
		private String aclDescriptorXml;
		private String scope;
		
		public void setIdElementoDocumentale(Long idElementoDocumentale) {
			this.idElementoDocumentale = idElementoDocumentale;
		}
		public Long getIdElementoDocumentale() {
			return idElementoDocumentale;
		}
		public void setAction(String action) {
			this.action = action;
		}
		public String getAction() {
			return action;
		}
		public void setAclDescriptorXml(String aclDescriptorXml) {
			this.aclDescriptorXml = aclDescriptorXml;
		}
		public String getAclDescriptorXml() {
			return aclDescriptorXml;
		}
		public void setScope(String scope) {
			this.scope = scope;
		}
		public String getScope() {
			return scope;
		}		
	}
		
}
