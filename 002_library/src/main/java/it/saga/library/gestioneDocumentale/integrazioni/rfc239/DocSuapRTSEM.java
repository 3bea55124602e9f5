/*
 * Static client for the SEM SOAP service, built on Axis stubs. getStub keeps one stub per codice
 * IPA: it rebuilds the stub when the configured URL changes and otherwise only refreshes the
 * credentials. richiediAllegato, confermaRicezione and getAttachments share that cached stub.
 * inviaAllegato and inviaStimolo call buildStub directly for every request, so the attachments
 * they add go on a throwaway stub and never on the cached one. An AxisFault becomes a
 * SagaException with an Italian prefix through handleAxisFault, and any other RemoteException is
 * converted by MsgUtils.
 */
package it.saga.library.gestioneDocumentale.integrazioni.rfc239;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnUtils;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.AttoreReteSuap;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.ConfermaRicezioneReqType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.ConfermaRicezioneRespType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.EsitoConfermaRicezioneType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.EsitoInviaAllegatoType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.EsitoResponseType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.InviaAllegatoReqType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.InviaAllegatoRespType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.InviaStimoloRequestType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.InviaStimoloResponseType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.RichiediAllegatoReqType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.RichiediAllegatoRespType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.SemBindingStub;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.SemServiceLocator;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.SoggettoReteSuapType;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.protocollo.ByteArrayDataSource;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.activation.DataHandler;

import org.apache.axis.AxisFault;
import org.apache.axis.attachments.AttachmentPart;

public class DocSuapRTSEM
{
	private static final Log log=Log.getLog(DocSuapRTSEM.class);
	/**
	 * Shared static HashMap, read and written only by getStub, which is synchronized on the class.
	 */
	private static final Map<String,SemStub> stubs=new HashMap<String,SemStub>();
	
	/**
	 * Looks up the cache by codice IPA and compares the stored URL with params.getSEMUrl(). For
	 * example, a first call for IPA X with URL U builds and stores a stub; a later call with U
	 * reuses it; a call with U2 drops the entry and stores a new stub for U2. Credentials are
	 * reapplied on reuse, so a changed user name or password takes effect without a rebuild.
	 */
	private static synchronized SemBindingStub getStub(AutCFGUserSession session,
			DocCFGSuapRTParams params) throws SagaException
	{
		String codIPA=params.getCodiceIPA();
		String urlString=params.getSEMUrl();
		
		// The key is only the codice IPA, so two configurations that share it but differ in URL
		// keep replacing each other's stub.
		SemStub stub=stubs.get(codIPA);
		boolean buildStub=false;
		if (stub==null)
		{
			buildStub=true;
		}
		else
		{
			String oldUrl=stub.getUrl();
			if (CmnUtils.areEquals(oldUrl,urlString)==false)
			{
				stubs.remove(codIPA);
				buildStub=true;
			}
		}
		
		if (buildStub)
		{
			SemBindingStub axisStub=buildStub(session,params);
			stub=new SemStub(urlString,axisStub);
			stubs.put(codIPA,stub);
		}
		else
		{
			// On reuse the current user name and password from params overwrite the values set
			// when the stub was built.
			String username=params.getSEMUserName();
			String password=params.getSEMPassword();
			stub.getStub()._setProperty("javax.xml.rpc.security.auth.username",username);
			stub.getStub()._setProperty("javax.xml.rpc.security.auth.password",password);
		}
		
		return stub.getStub();
	}
	
	/**
	 * Builds a new stub, not cached here, from the configured URL and a fresh SemServiceLocator,
	 * and sets basic-auth user name and password as call properties. A malformed URL or an
	 * AxisFault raised while creating the stub is rethrown as SagaException.
	 */
	private static SemBindingStub buildStub(
			AutCFGUserSession session,
			DocCFGSuapRTParams params) throws SagaException
	{
		try
		{
			String urlString=params.getSEMUrl();
			if (log.isTraceEnabled()) log.trace("URL="+urlString);
			String username=params.getSEMUserName();
			String password=params.getSEMPassword();
			URL url=new URL(urlString);
			SemServiceLocator locator=new SemServiceLocator();
			SemBindingStub axisStub=new SemBindingStub(url,locator);
			axisStub._setProperty("javax.xml.rpc.security.auth.username",username);
			axisStub._setProperty("javax.xml.rpc.security.auth.password",password);
			return axisStub;
		}
		catch(MalformedURLException mue)
		{
			throw MsgUtils.toSagaException(mue);
		}
		catch(AxisFault ae)
		{
			throw MsgUtils.toSagaException(ae);
		}		
	}
	
	/**
	 * Validates the inputs in order: the configuration must be non-null, and idMessaggio,
	 * contentID and ente must each be non-null and non-empty. The first value that fails throws a
	 * SagaException with its own message. The request then names a SUAP-type sender for the given
	 * ente.
	 */
	public static RichiediAllegatoRespType richiediAllegato(
			AutCFGUserSession session,
			DocCFGSuapRTParams configParams,
			String ente,
			String idMessaggio,
			String contentID) throws SagaException
	{
		if (configParams==null) throw MsgUtils.toSagaException(new Exception("Parametri di configurazione nulli"));
		if (log.isTraceEnabled()) log.trace("codice IPA="+configParams.getCodiceIPA());
		if (log.isTraceEnabled()) log.trace("idMessaggio="+idMessaggio);
		if (log.isTraceEnabled()) log.trace("contentID="+contentID);
		if (idMessaggio==null || "".equals(idMessaggio)) throw MsgUtils.toSagaException(new Exception("Id messaggio nullo"));
		if (contentID==null || "".equals(contentID)) throw MsgUtils.toSagaException(new Exception("contentID nullo"));
		if (log.isTraceEnabled()) log.trace("codiceEnte="+ente);
		if (ente==null || "".equals(ente)) throw MsgUtils.toSagaException(new Exception("Richiedi allegato: Codice ente nullo"));
		RichiediAllegatoReqType ricAllReq=new RichiediAllegatoReqType();
		SoggettoReteSuapType mittente=new SoggettoReteSuapType();
		mittente.setTipologia(AttoreReteSuap.SUAP);
		mittente.setEnte(ente);
		ricAllReq.setMittente(mittente);
		ricAllReq.setIdMessaggio(idMessaggio);
		ricAllReq.setContentID(contentID);
		return richiediAllegato(session,configParams,ricAllReq);
	}
	
	/**
	 * Uses the cached stub for params.getCodiceIPA(), so concurrent calls for the same IPA share
	 * one stub object.
	 */
	public static RichiediAllegatoRespType richiediAllegato(
			AutCFGUserSession session,
			DocCFGSuapRTParams params,
			RichiediAllegatoReqType ricAllReq) throws SagaException
	{
		try
		{
			
			SemBindingStub stub=getStub(session,params);
			
			if (log.isTraceEnabled()) log.trace("Invoco il metodo SemService.richiediAllegato per allegato id="+ricAllReq.getContentID());
			if (log.isTraceEnabled()) log.trace("Messaggio id="+ricAllReq.getIdMessaggio());
			if (log.isTraceEnabled() && ricAllReq.getMittente()!=null) log.trace("Ente="+ricAllReq.getMittente().getEnte());
			
			// Empties the attachment list held on the shared stub before the call, so attachments
			// from an earlier use of this stub do not carry over.
			stub.clearAttachments();
			
			RichiediAllegatoRespType ricAllResp=stub.richiediAllegato(ricAllReq);
			
			if (log.isTraceEnabled()) log.trace((ricAllResp.getErrore()==null) ? "Scaricato allegato "+ricAllReq.getContentID() : "Errore "+ricAllResp.getErrore().getValue());
			
			return ricAllResp;
		}
		catch(AxisFault ex)
		{
			throw handleAxisFault(ex,"Errore durante lo scarico dell'allegato:\n\n");
		}
		catch(java.rmi.RemoteException e)
		{
			throw MsgUtils.toSagaException(e);
		}
	}
	
	/**
	 * A null attachment returns null without contacting the service. Otherwise exactly one
	 * attachment goes on a newly built stub.
	 */
	public static InviaAllegatoRespType inviaAllegato(
			AutCFGUserSession session,
			DocCFGSuapRTParams params, 
			InviaAllegatoReqType inviaAllReq,
			DocSuapRTWsAttachmentDescriptor attachment) throws SagaException
	{
		try
		{
			if (attachment==null) return null;

			SemBindingStub stub=buildStub(session,params);
			
			byte[] content=attachment.getContent();
			String mimeType=attachment.getMimeType();
			String contentID=attachment.getContentID();
			// The bytes and MIME type become a MIME part whose content ID is taken from the
			// descriptor.
			DataHandler dh=new DataHandler(new ByteArrayDataSource(content,mimeType));
			AttachmentPart part=new AttachmentPart(dh);
			part.setContentId(contentID);

			if (log.isTraceEnabled()) log.trace("Allego un attachment a SemService");
			stub.addAttachment(part);
			
			if (log.isTraceEnabled()) log.trace("Invoco il metodo SemService.inviaAllegato");
			InviaAllegatoRespType inviaAllResp=stub.inviaAllegato(inviaAllReq);
			
			if (log.isTraceEnabled()) log.trace((inviaAllResp.getEsito().equals(EsitoInviaAllegatoType.OK)) ? "Invio allegato " : "Errore "+inviaAllResp.getMsgErrore());

			return inviaAllResp;
		}
		catch(AxisFault ex)
		{
			throw handleAxisFault(ex,"Errore durante l'invio dell'allegato:\n\n");
		}
		catch(java.rmi.RemoteException e)
		{
			throw MsgUtils.toSagaException(e);
		}
	}
	
	/**
	 * Goes through the cached stub and sends no attachments; it does not clear the stub's
	 * attachment list first.
	 */
	public static ConfermaRicezioneRespType confermaRicezione(AutCFGUserSession session, DocCFGSuapRTParams params, ConfermaRicezioneReqType confermaRicezioneReq) throws SagaException
	{
		try
		{
			SemBindingStub stub=getStub(session,params);
			
			if (log.isTraceEnabled()) log.trace("Invoco il metodo SemService.confermaRicezione");
			ConfermaRicezioneRespType confermaRicezioneResp=stub.confermaRicezione(confermaRicezioneReq);
			
			if (log.isTraceEnabled()) log.trace((confermaRicezioneResp.getEsito().equals(EsitoConfermaRicezioneType.OK)) ? "Invio conferma ricezione "+confermaRicezioneResp.getEsito().getValue() : "Errore "+confermaRicezioneResp.getMsgErrore());
			
			return confermaRicezioneResp;
		}
		catch(AxisFault ex)
		{
			throw handleAxisFault(ex,"Errore durante l'invio della conferma di ricezione:\n\n");
		}
		catch(java.rmi.RemoteException e)
		{
			throw MsgUtils.toSagaException(e);
		}
	}
		
	/**
	 * Builds a new stub and adds every descriptor from attachments.getAllAttachments() in list
	 * order before the call; a null list sends the request without attachments.
	 */
	public static InviaStimoloResponseType inviaStimolo(AutCFGUserSession session, DocCFGSuapRTParams params, InviaStimoloRequestType inviaStimoloReq, DocSuapRTWsAttachmentsList attachments) throws SagaException
	{
		try
		{
			SemBindingStub stub=buildStub(session,params);
			
			if (attachments!=null)
			{
				List<DocSuapRTWsAttachmentDescriptor> attachmentsList=attachments.getAllAttachments();
				for(DocSuapRTWsAttachmentDescriptor attachment : attachmentsList)
				{
					byte[] content=attachment.getContent();
					String mimeType=attachment.getMimeType();
					String contentID=attachment.getContentID();
					DataHandler dh=new DataHandler(new ByteArrayDataSource(content,mimeType));
					AttachmentPart part=new AttachmentPart(dh);
					part.setContentId(contentID);
					if (log.isTraceEnabled()) log.trace("Allego un attachment a SemService");
					stub.addAttachment(part);
				}
			}

			if (log.isTraceEnabled()) log.trace("Invoco il metodo SemService.inviaStimolo");
			InviaStimoloResponseType inviaStimoloResp=stub.inviaStimolo(inviaStimoloReq);

			if (log.isTraceEnabled()) log.trace((inviaStimoloResp.getEsito().equals(EsitoResponseType.OK)) ? "Invia stimolo "+inviaStimoloResp.getEsito().getValue() : "Errore "+inviaStimoloResp.getEsito().getValue()+": "+inviaStimoloResp.getMsgErrore());

			return inviaStimoloResp;
		}
		catch(AxisFault ex)
		{
			throw handleAxisFault(ex,"Errore durante l'invio dello stimolo:\n\n");
		}
		catch(java.rmi.RemoteException e)
		{
			throw MsgUtils.toSagaException(e);
		}
	}

	/**
	 * Returns whatever attachment list the cached stub for these params holds, then clears it, so
	 * a repeated call does not return the same attachments again. getStub is the only call here
	 * that can throw, so there is no try block.
	 */
	public static Object[] getAttachments(AutCFGUserSession session, DocCFGSuapRTParams params) throws SagaException
	{
		SemBindingStub stub=getStub(session,params);

		if (log.isTraceEnabled()) log.trace("Estraggo gli attachments da SemService");
		Object[] atts=stub.getAttachments();

		stub.clearAttachments();

		if (log.isTraceEnabled()) log.trace((atts!=null) ? "Presenti "+atts.length+" attachments" : "Nessun attachment presente");
		return atts;
	}

	/**
	 * Logs the fault string and prints the stack trace, then returns a SagaException around a new
	 * Exception whose text is the prefix followed by the fault string, or the fault string alone
	 * if mess is null. Only this text is kept, not the AxisFault object.
	 */
	private static SagaException handleAxisFault(AxisFault ex,String mess)
	{
		log.error("AXIS FAULT: "+ex.getFaultString());
		ex.printStackTrace();

		String msg=ex.getFaultString();
		if (mess!=null) msg=mess+msg;
		return new SagaException(new Exception(msg));
	}
	
	/**
	 * Records the URL a stub was built for, so getStub can tell when the configured URL has
	 * changed.
	 */
	private static class SemStub
	{
		private String url;
		private SemBindingStub stub;
		
		public SemStub(String url,SemBindingStub stub)
		{
			this.url=url;
			this.stub=stub;
		}
		
		public String getUrl()
		{
			return this.url;
		}
		
		public SemBindingStub getStub()
		{
			return this.stub;
		}
	}
}
