/*
 * Starts a procedure in one of two ways and returns the response string. When
 * params.getWSPraticheAppl() equals "J-IRIDE", ignoring case, the request goes to the local
 * pratiche bean in a new transaction, together with the workflow attributes and a metadata class
 * built from the IPA code and the procedure id. Any other value, null included, calls
 * wm_attiva_procedimento on the SOAP endpoint at params.getWSPraticheUrl(). Endpoint and remote
 * errors are rethrown as SagaException.
 */
package it.saga.library.gestioneDocumentale.integrazioni.rfc239;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.gestioneDocumentale.DocBLGPraticheBean;
import it.saga.library.gestioneDocumentale.webservices.ulisse.ws_pratiche.DocWSPraticheLocator;
import it.saga.library.gestioneDocumentale.webservices.ulisse.ws_pratiche.DocWSPraticheSoap_BindingStub;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACMetadataAttributeDescriptor;
import it.saga.library.repository.RepDACMetadataClassDescriptor;
import it.saga.library.workflow.WkfDACInstanceAttributeDescriptor;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.List;

import org.apache.axis.AxisFault;

public class DocWSPraticheCaller
{
	private static final Log log=Log.getLog(DocWSPraticheCaller.class);
	
	public static String attivaProcedimento(
			AutCFGUserSession session,
			DocBLGPraticheBean blg,
			DocCFGSuapRTParams params,
			String codiceFiscaleTitolare,
			String anagraficaTitolare,
			String codiceFiscaleRichiedente,
			String anagraficaRichiedente,
			String tipoProcedimento,
			String datiProcedimento,
			String argomento,
			String xmlRichiesta,
			List<WkfDACInstanceAttributeDescriptor> wkfAttributes,
			String idProcedimentoRT) throws SagaException
	{
		String risposta="";

		try
		{
		    // The literal is the receiver of equalsIgnoreCase, so a null application name does not
		    // throw and falls into the SOAP branch.
		    if("J-IRIDE".equalsIgnoreCase(params.getWSPraticheAppl()))
		    {
		        String codiceIpa=params.getCodiceIPA();
		        // Metadata is built only for this branch; the SOAP call takes no metadata.
		        RepDACMetadataClassDescriptor metadataClass=buildMetadati(codiceIpa, idProcedimentoRT);
		        risposta=blg.getDocBLGPraticheLocal().attivaProcedimentoWsPraticheNewTransaction(
		                session,
		                codiceFiscaleTitolare,
		                anagraficaTitolare,
		                codiceFiscaleRichiedente,
		                anagraficaRichiedente,
		                tipoProcedimento,
		                datiProcedimento,
		                argomento,
		                xmlRichiesta,
		                wkfAttributes,
		                "dati_procedimento",
		                metadataClass);
		    }
		    else
		    {
		        // A fresh locator and stub are created on every call, with nothing cached.
		        URL url=new URL(params.getWSPraticheUrl());
		        DocWSPraticheLocator service=new DocWSPraticheLocator();
		        DocWSPraticheSoap_BindingStub stub=new DocWSPraticheSoap_BindingStub(url, service);
		        // Axis takes the timeout in milliseconds: 1800000 ms is 30 minutes, long enough
		        // for a slow call to finish before the client gives up.
		        stub.setTimeout(1800000);
		        // This branch sends only the eight string fields; the session, wkfAttributes and
		        // idProcedimentoRT are not used here.
		        risposta=stub.wm_attiva_procedimento(
	                    codiceFiscaleTitolare,
	                    anagraficaTitolare,
	                    codiceFiscaleRichiedente,
	                    anagraficaRichiedente,
	                    tipoProcedimento,
	                    datiProcedimento,
	                    argomento,
	                    xmlRichiesta);
		    }
			return risposta;
		}
		catch(AxisFault af)
		{
			throw MsgUtils.toSagaException(af);
		}
		catch(MalformedURLException murle)
		{
			throw MsgUtils.toSagaException(murle);
		}
		catch(RemoteException re)
		{
			throw MsgUtils.toSagaException(re);
		}
	}
	
	/**
	 * Builds a "pratica_suap_rt" metadata class with two attributes, codice_ente_ipa and
	 * id_procedimento, and passes the values through unchanged, nulls included.
	 */
	private static RepDACMetadataClassDescriptor buildMetadati(String codiceIpa, String idProcedimentoRT) throws SagaException
	{
	    RepDACMetadataAttributeDescriptor[] attributes=new RepDACMetadataAttributeDescriptor[]
	    {
	            new RepDACMetadataAttributeDescriptor("codice_ente_ipa", codiceIpa),
	            new RepDACMetadataAttributeDescriptor("id_procedimento", idProcedimentoRT)
	    };
	    return new RepDACMetadataClassDescriptor("pratica_suap_rt", attributes);
	}
}
