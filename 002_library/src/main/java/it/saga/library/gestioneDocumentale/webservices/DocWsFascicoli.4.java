package it.saga.library.gestioneDocumentale.webservices;

import it.saga.library.common.xml.CmnXmlUtils;
import it.saga.library.gestioneDocumentale.webservices.ws_fascicoli.FascicoloIn;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DocWsFascicoli extends DocWS {

	private static final Log log = Log
			.getLog(DocWsFascicoli.class);

	/**
	 * Describes which metadata tables a request carries and whether their existence must be
	 * verified; verification defaults to on when built with the no-argument constructor.
	 */
	private class MetadataDescriptor {

		private MetaTableDescriptor[] tables;

		private boolean checkMetaExistence = true;

		public MetadataDescriptor() {
		}

		public MetadataDescriptor(final MetaTableDescriptor[] tables,
			final boolean checkMetaExistence) {
			super();
			this.tables = tables;
			this.checkMetaExistence = checkMetaExistence;
		}

		/**
		 * Setters return this so calls can be chained while the descriptor is filled in.
		 */
		public MetadataDescriptor setTables(final MetaTableDescriptor[] tables) {
			this.tables = tables;
			return this;
		}

		public MetaTableDescriptor[] getTables() {
			return this.tables;
		}

		public MetadataDescriptor setCheckMetaExistence(
			final boolean checkMetaExistence) {
			this.checkMetaExistence = checkMetaExistence;
			return this;
		}

		public boolean isCheckMetaExistence() {
			return this.checkMetaExistence;
		}
	}

	
	/**
	 * Parses the XML text of a fascicolo into a FascicoloInWrapped. The first fifteen tags are
	 * copied straight onto FascicoloIn; metadata and the last five optional tags are kept on the
	 * wrapper only. Throws SagaException for null or empty input.
	 */
	private FascicoloInWrapped getFascicoloIn(String fascicoloInStr)
		throws SagaException {
		String anno = null;
		String numero = null;
		String data = null;
		String oggetto = null;
		String classifica = null;
		String altriDati = null;
		String utente = null;
		String ruolo = null;
		String eterogeneo = null;
		String dataChiusura = null;
		String datiAggiuntivi = null;
		String applicazione = null;
		String aggiornamento = null;
		String anagraficaCf = null;
		String anagraficaPiva = null;
		MetadataDescriptor metadati = null;
		String tipoFascicolo = null;
		String ufficioResp = null;
		String responsabile = null;
		String integrazione = null;
		String codIntegrazione = null;

		// An empty or null input is rejected before parsing; the check is case-insensitive only in
		// form, since "" has no case.
		if (fascicoloInStr == null || "".equalsIgnoreCase(fascicoloInStr))
			throw new SagaException(new Exception("Fascicolo nullo!"));

		Document fascicoloInXML = CmnXmlUtils.loadXmlDocument(fascicoloInStr);
		Element elementoFascicoloInXML = fascicoloInXML.getDocumentElement();

		// When the document has no root element every field stays null, yet a FascicoloIn is still
		// built and returned with all-null values.
		if (elementoFascicoloInXML != null) {
			// Each simple tag is read by name from the root and traced only when trace logging is
			// on, which avoids building the log string otherwise.
			anno = CmnXmlUtils.getTextElementValue(elementoFascicoloInXML,
				"Anno");
			if (log.isTraceEnabled())
				log.trace("TAG <Anno>: " + anno);

			numero = CmnXmlUtils.getTextElementValue(elementoFascicoloInXML,
				"Numero");
			if (log.isTraceEnabled())
				log.trace("TAG <Numero>: " + numero);

			data = CmnXmlUtils.getTextElementValue(elementoFascicoloInXML,
				"Data");
			if (log.isTraceEnabled())
				log.trace("TAG <Data>: " + data);

			oggetto = CmnXmlUtils.getTextElementValue(elementoFascicoloInXML,
				"Oggetto");
			if (log.isTraceEnabled())
				log.trace("TAG <Oggetto>: " + oggetto);

			classifica = CmnXmlUtils.getTextElementValue(
				elementoFascicoloInXML, "Classifica");
			if (log.isTraceEnabled())
				log.trace("TAG <Classifica>: " + classifica);

			altriDati = CmnXmlUtils.getTextElementValue(elementoFascicoloInXML,
				"AltriDati");
			if (log.isTraceEnabled())
				log.trace("TAG <AltriDati>: " + altriDati);

			utente = CmnXmlUtils.getTextElementValue(elementoFascicoloInXML,
				"Utente");
			if (log.isTraceEnabled())
				log.trace("TAG <Utente>: " + utente);

			ruolo = CmnXmlUtils.getTextElementValue(elementoFascicoloInXML,
				"Ruolo");
			if (log.isTraceEnabled())
				log.trace("TAG <Ruolo>: " + ruolo);

			eterogeneo = CmnXmlUtils.getTextElementValue(
				elementoFascicoloInXML, "Eterogeneo");
			if (log.isTraceEnabled())
				log.trace("TAG <Eterogeneo>: " + eterogeneo);

			dataChiusura = CmnXmlUtils.getTextElementValue(
				elementoFascicoloInXML, "DataChiusura");
			if (log.isTraceEnabled())
				log.trace("TAG <DataChiusura>: " + dataChiusura);

			datiAggiuntivi = CmnXmlUtils.getTextElementValue(
				elementoFascicoloInXML, "DatiAggiuntivi");
			if (log.isTraceEnabled())
				log.trace("TAG <DatiAggiuntivi>: " + datiAggiuntivi);

			applicazione = CmnXmlUtils.getTextElementValue(
				elementoFascicoloInXML, "Applicazione");
			if (log.isTraceEnabled())
				log.trace("TAG <Applicazione>: " + applicazione);

			aggiornamento = CmnXmlUtils.getTextElementValue(
				elementoFascicoloInXML, "Aggiornamento");
			if (log.isTraceEnabled())
				log.trace("TAG <Aggiornamento>: " + aggiornamento);

			anagraficaCf = CmnXmlUtils.getTextElementValue(
				elementoFascicoloInXML, "AnagraficaCf");
			if (log.isTraceEnabled())
				log.trace("TAG <AnagraficaCf>: " + anagraficaCf);

			anagraficaPiva = CmnXmlUtils.getTextElementValue(
				elementoFascicoloInXML, "AnagraficaPiva");
			if (log.isTraceEnabled())
				log.trace("TAG <AnagraficaPiva>: " + anagraficaPiva);

			// The MetadatiIn child is handed to parseMetadati even when absent, so parseMetadati
			// receives null in that case; the cast to Element also assumes the node, if found, is
			// an element.
			Node metadatiNode = CmnXmlUtils.getChildNode(
				elementoFascicoloInXML, "MetadatiIn");
			metadati = parseMetadati((Element) metadatiNode);

			// tipoFascicolo
			Element tipoFascicoloElement = (Element) CmnXmlUtils
				.getChildNode(elementoFascicoloInXML, "TipoFascicolo");
			// A present but empty optional element yields "" rather than null, so downstream code
			// can tell "sent empty" apart from "tag absent" (null).
			if (tipoFascicoloElement != null) {
				tipoFascicolo = CmnXmlUtils
					.getTextElementValue(tipoFascicoloElement);
				if (tipoFascicolo == null)
					tipoFascicolo = "";
			}

			// ufficioResp
			Element ufficioRespElement = (Element) CmnXmlUtils.getChildNode(
				elementoFascicoloInXML, "UfficioResp");
			if (ufficioRespElement != null) {
				ufficioResp = CmnXmlUtils
					.getTextElementValue(ufficioRespElement);
				if (ufficioResp == null)
					ufficioResp = "";
			}

			// responsabile
			Element responsabileElement = (Element) CmnXmlUtils.getChildNode(
				elementoFascicoloInXML, "Responsabile");
			if (responsabileElement != null) {
				responsabile = CmnXmlUtils
					.getTextElementValue(responsabileElement);
				if (responsabile == null)
					responsabile = "";
			}

			// integrazione
			Element integrazioneElement = (Element) CmnXmlUtils.getChildNode(
				elementoFascicoloInXML, "Integrazione");
			if (integrazioneElement != null) {
				integrazione = CmnXmlUtils
					.getTextElementValue(integrazioneElement);
				if (integrazione == null)
					integrazione = "";
			}

			// codIntegrazione
			Element codIntegrazioneElement = (Element) CmnXmlUtils.getChildNode(
				elementoFascicoloInXML, "CodIntegrazione");
			if (codIntegrazioneElement != null) {
				codIntegrazione = CmnXmlUtils
					.getTextElementValue(codIntegrazioneElement);
				if (codIntegrazione == null)
					codIntegrazione = "";
			}
		}

		FascicoloIn fascicoloIn = new FascicoloIn();
		fascicoloIn.setAnno(anno);
		fascicoloIn.setNumero(numero);
		fascicoloIn.setData(data);
		fascicoloIn.setOggetto(oggetto);
		fascicoloIn.setClassifica(classifica);
		fascicoloIn.setAltriDati(altriDati);
		fascicoloIn.setUtente(utente);
		fascicoloIn.setRuolo(ruolo);
		fascicoloIn.setEterogeneo(eterogeneo);
		fascicoloIn.setDataChiusura(dataChiusura);
		fascicoloIn.setDatiAggiuntivi(datiAggiuntivi);
		fascicoloIn.setApplicazione(applicazione);
		fascicoloIn.setAggiornamento(aggiornamento);
		fascicoloIn.setAnagraficaCf(anagraficaCf);
		fascicoloIn.setAnagraficaPiva(anagraficaPiva);

		// Metadata and the five optional tags are set on the wrapper after construction, so they
		// are never part of the FascicoloIn payload itself.
		FascicoloInWrapped fascicoloInWrapped = new FascicoloInWrapped(
			fascicoloIn);
		fascicoloInWrapped.setMetadata(metadati);

		fascicoloInWrapped.setTipoFascicolo(tipoFascicolo);
		fascicoloInWrapped.setUfficioResp(ufficioResp);
		fascicoloInWrapped.setResponsabile(responsabile);
		fascicoloInWrapped.setIntegrazione(integrazione);
		fascicoloInWrapped.setCodIntegrazione(codIntegrazione);

		return fascicoloInWrapped;
	}

}
