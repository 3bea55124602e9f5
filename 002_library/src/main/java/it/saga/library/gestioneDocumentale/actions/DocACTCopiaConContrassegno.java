/*
 * Stamps an electronic mark (contrassegno) onto one or more PDF repository documents as a workflow
 * state action. The data for the mark comes from a data object looked up by class name and pkid.
 * getParameters declares the inputs and a single output slot. execute checks the inputs and loads
 * and format-checks every document before stamping any of them. It then makes one stamped copy per
 * document, can merge the copies into one PDF, and writes the resulting repository ids back into
 * the same ioParameters under id_rep_document_timbrato.
 */
package it.saga.library.gestioneDocumentale.actions;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnEnvUtil;
import it.saga.library.common.CmnUtils;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.gestioneDocumentale.DocPdfUtils;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.contrassegno.DocContrassegnoInfo;
import it.saga.library.gestioneDocumentale.contrassegno.DocContrassegnoInfoParams;
import it.saga.library.gestioneDocumentale.contrassegno.DocContrassegnoInfoProvider;
import it.saga.library.gestioneDocumentale.contrassegno.DocGeneraContrassegnoElettronicoParams;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.repository.RepUtils;
import it.saga.library.workflow.WkfDACStateActionIOParameters;
import it.saga.library.workflow.WkfDACStateActionParameterDescriptor;
import it.saga.library.workflow.WkfStateActionInterface;

import java.io.File;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

public class DocACTCopiaConContrassegno implements WkfStateActionInterface, java.io.Serializable {

	private static final Log log = Log.getLog(DocACTCopiaConContrassegno.class);

	public WkfDACStateActionParameterDescriptor[] getParameters(AutCFGUserSession userSession, WkfDACStateActionIOParameters ioParameters) throws SagaException {
		final List p = new ArrayList();
		p.add(new WkfDACStateActionParameterDescriptor(true, false, "dac_class_name", 3));
		p.add(new WkfDACStateActionParameterDescriptor(true, false, "dac_pkid", 0));
		p.add(new WkfDACStateActionParameterDescriptor(true, false, "id_rep_document", 4));
		// Options NO and SI map to 0 and 1, with 0 as the default; execute treats only the value 1
		// as a request to merge.
		p.add(new WkfDACStateActionParameterDescriptor(true, false, "pdf_unico", new Long(0), new String[]{"NO", "SI"}, new Long[]{new Long(0), new Long(1)}).setReentrant());
		// This is the only descriptor with its two flags reversed, and its key is the one execute
		// fills with the stamped document ids.
		p.add(new WkfDACStateActionParameterDescriptor(false, true, "id_rep_document_timbrato", 4));
		return toParametersArray(p);
	}

	/**
	 * Copies the descriptor list into a typed array; the presized array has room for every
	 * element, so toArray fills and returns it.
	 */
	private static WkfDACStateActionParameterDescriptor[] toParametersArray(List actions) {
		final WkfDACStateActionParameterDescriptor[] result = new WkfDACStateActionParameterDescriptor[actions.size()];
		return (WkfDACStateActionParameterDescriptor[]) actions.toArray(result);
	}

	public long execute(AutCFGUserSession userSession, WkfDACStateActionIOParameters ioParameters) throws SagaException {
		try {
			final String dacClassName = ioParameters.getString("dac_class_name");
			final Long dacPkid = ioParameters.getLong("dac_pkid");
			final Long[] idDocs = ioParameters.getLongArray("id_rep_document");
			// Calling equals on the constant keeps this null-safe: a missing value or 0 both give
			// false.
			final boolean pdfUnico = new Long(1).equals(ioParameters.getLong("pdf_unico"));
			if (dacClassName == null)
				throw new SagaException(new Exception("La classe dell'oggetto che fornisce i dati del contrassegno è obbligatoria."));
			if (dacPkid == null)
				throw new SagaException(new Exception("L'id della classe dell'oggetto che fornisce i dati del contrassegno è obbligatorio."));
			if ((idDocs == null) || (idDocs.length == 0))
				throw new SagaException(new Exception("L'id del documento originale è obbligatorio."));
			if (idDocs != null && idDocs.length == 1 && idDocs[0] == null)
				throw new SagaException(new Exception("Il documento originale è un dato obbligatorio."));

			// The data object must exist, implement DocContrassegnoInfoProvider and answer true to
			// an availability test. Each check fails with its own SagaException before any
			// document is read.
			final CdtDACPkBaseClass dac = DocService.getBLGDetails().readDACByClassName(userSession, dacClassName, dacPkid);
			if (dac == null)
				throw new SagaException(new Exception("Classe non trovata '" + dacClassName + "' con id=" + dacPkid));
			if (!(dac instanceof DocContrassegnoInfoProvider))
				throw new SagaException(new Exception("La classe '" + dacClassName + "' non implementa DocContrassegnoInfoProvider"));
			// The params passed here are built in availability-testing mode for this session,
			// separate from the ones used later to generate each mark.
			if (!((DocContrassegnoInfoProvider) dac).isContrassegnoAvailable(new DocContrassegnoInfoParams(userSession).testingForAvailability()))
				throw new SagaException(new Exception("La classe '" + dacClassName + "' non risulta abilitata per l'apposizione del contrassegno elettronico."));
			// Every document is read and its name checked for a .pdf, .pdf.p7m or .pdf.p7m.tsd
			// ending before any mark is generated. An unknown id or a wrong format therefore stops
			// the action without creating any stamped copies.
			final RepDACDocument[] docs = new RepDACDocument[idDocs.length];
			for (int i = 0; i < idDocs.length; i++) {
				final Long idDoc = idDocs[i];
				final RepDACDocument doc = RepUtils.getBLG().readDocument(userSession, idDoc);
				if (doc == null)
					throw new SagaException(new Exception("Documento repository id='" + idDoc + "' non trovato."));
				if (!DocContrassegnoInfo.isFileFormatCompatible(doc.getDocumentName()))
					throw new SagaException(new Exception("Il documento su cui apporre il contrassegno deve essere nel formato '.pdf', '.pdf.p7m' o '.pdf.p7m.tsd'.\nFile: " + doc.getDocumentName()));
				docs[i] = doc;
			}
			// Slots line up with idDocs by index, so docsTimbrati[i] is the stamped copy of
			// idDocs[i].
			RepDACDocument[] docsTimbrati = new RepDACDocument[idDocs.length];
			int timbrati = 0;
			// genera un contrassegno elettronico per ciascuno dei documenti
			final List idDocsErrore = new ArrayList();
			for (int i = 0; i < idDocs.length; i++) {
				if (log.isTraceEnabled())
					log.trace("- documento #" + i + ": id=" + idDocs[i]);
				// The same provider object is passed for every document, so all copies take their
				// mark data from one source.
				final DocGeneraContrassegnoElettronicoParams ceParams = new DocGeneraContrassegnoElettronicoParams(docs[i], (DocContrassegnoInfoProvider) dac).saveIntoRepository();
				final RepDACDocument docTimbrato = DocService.getBLG().generaContrassegnoElettronico(userSession, ceParams);
				if (docTimbrato != null) {
					if (log.isDebugEnabled())
						log.debug("  documento timbrato: id=" + docTimbrato.getPkid());
					docsTimbrati[i] = docTimbrato;
					timbrati++;
				}
				else
					idDocsErrore.add(idDocs[i]);
			}
			// Failures are collected first and reported together. With ids 10, 11 and 12, where 11
			// returns null, timbrati ends at 2, which is less than 3, and the message lists [11].
			// In that case no output ids are written.
			if (timbrati < idDocs.length)
				throw new SagaException(new Exception("Si sono verificati dei problemi nella generazione del contrassegno elettronico per i seguenti documenti: " + idDocsErrore.toString() + "."));
			// Merging happens only when there is more than one copy; with pdf_unico set and a
			// single document, that copy's id is returned unchanged.
			if (pdfUnico && docsTimbrati.length > 1) {
				final String[] fileTimbrati = new String[docsTimbrati.length];
				for (int i = 0; i < docsTimbrati.length; i++) {
					// Content that is not loaded is extracted first, so the temp file written
					// below holds the document's data.
					if (docsTimbrati[i].getContent() == null)
						docsTimbrati[i] = RepUtils.getBLG().docExtract(userSession, docsTimbrati[i]);
					// Temporary files take the document names prefixed by their position, so two
					// documents with the same name get distinct paths.
					final File file = new File(CmnEnvUtil.getTempDir(), i + "_" + docsTimbrati[i].getDocumentName());
					docsTimbrati[i].writeToFile(file);
					fileTimbrati[i] = file.getPath();
				}
				// The merged name comes from the first copy: a first document named a.pdf gives
				// merged_a.pdf, which also becomes the new repository document's name.
				final File mergedFile = new File(CmnEnvUtil.getTempDir(), "merged_" + docsTimbrati[0].getDocumentName());
				DocPdfUtils.merge(fileTimbrati, mergedFile.getPath(), true);

				RepDACDocument docTimbrato = new RepDACDocument(mergedFile.getName(), "Unione documenti con Contrassegno Elettronico", mergedFile);
				docTimbrato = RepUtils.getBLG().docInsert(userSession, docTimbrato);
				// The array is replaced by the single merged document, so the output then holds
				// one id instead of one per input.
				docsTimbrati = new RepDACDocument[]{docTimbrato};
			}
			// Ids keep the array order, which matches the input order when no merge took place.
			final List<Long> idDocsTimbrati = CdtUtils.getPkidsOfDACs(CmnUtils.asList(docsTimbrati));
			if (log.isDebugEnabled())
				log.debug("- id docs timbrati: " + idDocsTimbrati);
			ioParameters.put("id_rep_document_timbrato", idDocsTimbrati.toArray(new Long[idDocsTimbrati.size()]));
			return 0L;
		}
		catch (RemoteException ex) {
			// Only RemoteException is caught and converted here; the SagaExceptions raised by the
			// checks above propagate unchanged.
			throw MsgUtils.handleException(ex);
		}
	}

}
