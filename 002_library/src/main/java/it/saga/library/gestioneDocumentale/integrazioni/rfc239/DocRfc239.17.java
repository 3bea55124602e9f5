package it.saga.library.gestioneDocumentale.integrazioni.rfc239;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnUtils;
import it.saga.library.commonDataTypes.CdtBLGPkBaseClassBean;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.documentiCollegati.DocDACCollegatiDetails;
import it.saga.library.documentiCollegati.DocDACCollegatiMaster;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.DocUtils;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACElementi;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.repository.RepDACMetadataAttributeDescriptor;
import it.saga.library.repository.RepDACMetadataClassDescriptor;
import it.saga.library.repository.RepUtils;
import it.saga.library.repository.meta.RepDACMeta;
import it.saga.library.repository.meta.RepMetaUtils;
import it.saga.library.repository.misc.RepDocExtractParams;
import it.saga.pubblici.pratiche.PraDACPratiche;
import it.saga.pubblici.pratiche.PraDACPraticheDocumenti;
import it.saga.pubblici.pratiche.PraDACPraticheDocumentiFile;
import it.saga.pubblici.pratiche.PraService;
import it.saga.pubblici.protocollo.ProDACAllegati;
import it.saga.pubblici.protocollo.ProDACProtocollo;
import it.saga.pubblici.protocollo.ProService;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

public class DocRfc239
{
	private static final Log log = Log.getLog(DocRfc239.class);


	// -----------------------------------------------
	// START - id procedimento RT
	// -----------------------------------------------
	private static String getIdProcedimentoRTByIdMessaggioRT(AutCFGUserSession session, CdtBLGPkBaseClassBean bean, DocCFGSuapRTParams suapParams, String idMessaggioRT) throws SagaException
	{
		if (log.isDebugEnabled()) log.debug("inizio ricerca id procedimentoRT per id messaggio RT " + idMessaggioRT);

		// A null message id gives null without any lookup.
		if (idMessaggioRT==null)
			return null;

		// Path: message document, then its practice, then the oldest practice document with
		// metadata, then the procedure id in that metadata. Any missing step gives null.
		DocDACDocumenti elementoDocumentale = lookupDocumentoByIdMessaggioRT(session, bean, suapParams, idMessaggioRT, "E");

		if (elementoDocumentale!=null)
		{
			PraDACPratiche praticaPra = getPraticaFromDocumento(session, elementoDocumentale);

			if (praticaPra!=null)
			{
				DocDACDocumenti documentoPratica = getElementoDocumentalePratica(session, praticaPra, true); 
				if (documentoPratica!=null)
				{
					return getProcedimentoRTIdFromMetadataDocumento(session, documentoPratica);
				}
			}
		}

		return null;
	}

	public static DocDACDocumenti getElementoDocumentalePratica(AutCFGUserSession session, PraDACPratiche praticaPra, boolean withMeta) throws SagaException
	{
		if (praticaPra==null)
			return null;

		if (log.isDebugEnabled()) log.debug("pratica (PraDACPratiche) " + praticaPra + " [id=" + praticaPra.getPkid() + "]");
		if (log.isDebugEnabled()) log.debug("withMeta=" + withMeta);

		// Clears the cached linked documents so the master is read fresh and its details reflect
		// the current links.
		praticaPra.setDocCollegati(null);
		DocDACCollegatiMaster master = DocUtils.getDocMaster(session, praticaPra);
		if (master!=null)
		{
			if (log.isDebugEnabled()) log.debug("master id=" + master.getPkid());
			List<DocDACCollegatiDetails> details = master.getDetails();
			if (details!=null && details.size()>0)
			{
				DocDACCollegatiDetails oldestDetail = null;
				for (DocDACCollegatiDetails dd : details)
				{
					if (log.isDebugEnabled()) log.debug("detail " + dd + " [id=" + dd.getPkid() + "]");
					// Only protocol or document element details are candidates; other link types
					// are ignored.
					if (dd.isTipoProtocollo() || dd.isTipoElementoDocumentale())
					{
						if (log.isDebugEnabled()) log.debug("detail tipo protocollo o elemento documentale");
						boolean detailOk = true;

						// With metadata required, a detail counts only when its document can be
						// resolved and has metadata.
						if (withMeta)
						{
							if (log.isDebugEnabled()) log.debug("analisi presenza metadati");
							DocDACDocumenti elementoDocumentale = getElementoDocumentaleFromDetail(session, dd);
							detailOk = (elementoDocumentale!=null && elementoDocumentale.getMeta()!=null);
							if (log.isDebugEnabled()) log.debug("detailOk=" + detailOk);
						}

						// Keeps the detail with the earliest insertion date among the accepted
						// ones. A current choice without a date is always replaced by the next
						// accepted detail, while a candidate without a date never replaces one
						// that has a date.
						if (detailOk && (oldestDetail==null || oldestDetail.getDataIns()==null || (dd.getDataIns()!=null && dd.getDataIns().before(oldestDetail.getDataIns()))))
						{
							if (log.isDebugEnabled()) log.debug("detail dataIns=" + dd.getDataIns());
							oldestDetail = dd;
						}
					}
				}
				// Null when no detail qualified; the document is resolved again from the chosen
				// detail.
				if (oldestDetail!=null)
				{
					return getElementoDocumentaleFromDetail(session, oldestDetail);
				}
			}
		}

		return null;
	}

	private static DocDACDocumenti getElementoDocumentaleFromDetail(AutCFGUserSession session, DocDACCollegatiDetails detail) throws SagaException
	{
		try
		{
			DocDACElementi elementoDocumentale = detail.getElementoDocumentale();
			if (elementoDocumentale==null)
			{
				if (log.isDebugEnabled()) log.debug("elemento documentale nullo.. provo dal protocollo");
				ProDACProtocollo protocollo = detail.getProtocollo();
				if (protocollo!=null)
				{
					// A proxy protocol is read again with its document element selected so that
					// the element can be reached.
					if (CdtUtils.isProxy(protocollo))
					{
						ProDACProtocollo qbe = new ProDACProtocollo();
						qbe.selElementoDocumentale();

						protocollo = ProService.getBLG().readProtocollo(session, qbe, protocollo.getPkid());
					}
					if (log.isDebugEnabled()) log.debug("protocollo " + protocollo + " [id=" + protocollo.getPkid() + "]");

					elementoDocumentale = protocollo.getElementoDocumentale();
				}
			}

			// Only elements that are documents are returned; any other element kind gives null.
			if (elementoDocumentale!=null && elementoDocumentale instanceof DocDACDocumenti)
			{
				// A proxy element is replaced by the fully read document before the cast.
				if (CdtUtils.isProxy(elementoDocumentale))
				{
					elementoDocumentale = DocService.getBLGFlows().readDocumento(session, elementoDocumentale.getPkid());
				}
				if (log.isDebugEnabled()) log.debug("elemento documentale " + elementoDocumentale + " [id=" + elementoDocumentale.getPkid() + "]");

				return (DocDACDocumenti) elementoDocumentale;
			}
			else
			{
				return null;
			}
		}
		catch (RemoteException re)
		{
			throw MsgUtils.toSagaException(re);
		}
	}

	public static String getProcedimentoRTIdFromMetadataDocumento(AutCFGUserSession session, DocDACDocumenti documento) throws SagaException
	{
		return getValueFromMetadataDocumentoPratica(session, documento, "id_procedimento");
	}

	public static String getCodiceIpaFromMetadataDocumento(AutCFGUserSession session, DocDACDocumenti documento) throws SagaException
	{
		return getValueFromMetadataDocumentoPratica(session, documento, "codice_ente_ipa");
	}
	
	/**
	 * Returns the value of the attribute under "pratica_suap_rt" inside the first valued
	 * "dati_procedimento" item that holds it. Null when the document is null, the metadata is not
	 * filled or no item holds the attribute.
	 */
	private static String getValueFromMetadataDocumentoPratica(AutCFGUserSession session, DocDACDocumenti documento, String attrName) throws SagaException
	{
		if (documento==null)
			return null;

		if (log.isDebugEnabled()) log.debug("metadati per elemento documentale id " + documento.getPkid());

		RepDACMeta meta = RepMetaUtils.getMeta(session, documento);
        if (meta.isFilled())
        {
            RepDACMeta.Item[] metaItems = meta.getItems();
            for (RepDACMeta.Item item : metaItems)
            {
            	if (item.isValued() && "dati_procedimento".equals(item.getMetaMapping().getName()))
            	{
            		RepDACMetadataClassDescriptor metadataClass = item.getMetadata();
            		if (metadataClass!=null)
            		{
            			String fullNameAttr = "pratica_suap_rt." + attrName;
            			RepDACMetadataAttributeDescriptor metaAttr = metadataClass.getAttributeByFullName(fullNameAttr);
            			if (metaAttr!=null)
            			{
            				String codiceIpa = metaAttr.getValueAsString();
            				if (log.isDebugEnabled()) log.debug("codice IPA ente = " + codiceIpa);
            				return codiceIpa;
            			}
            		}
            	}
            }
        }

        return null;
	}
	// -----------------------------------------------
	// FINE - id procedimento RT
	// -----------------------------------------------



	// -----------------------------------------------
	// START - build allegati
	// -----------------------------------------------
	public static List<DocSuapRTAllegatoDescriptor> buildAllegatiDaDocumentoPratica(AutCFGUserSession session, Long idDocumentoPratica, List<DocSuapRTAllegatoDescriptor> allegatiIn, DocSuapRTTipoStimolo tipoStimolo, DocCFGSuapRTParams configParams, boolean fetchDocContent) throws SagaException
	{
		try
		{
			// A null id is rejected with an exception rather than returning an empty list.
			if (idDocumentoPratica==null)
				throw new SagaException(new Exception("id documento pratica nullo!"));

			if (log.isDebugEnabled()) log.debug("lettura documento pratica id=" + idDocumentoPratica);

			// Files, document element and protocol are selected in the read so the source choice
			// below can look at all of them.
			PraDACPraticheDocumenti qbe = new PraDACPraticheDocumenti();
			qbe.selFiles();
			qbe.selElementoDocumentale();
			qbe.selProtocollo();

			PraDACPraticheDocumenti documentoPra = (PraDACPraticheDocumenti) PraService.getBLG().read(session, qbe, idDocumentoPratica);

			// build allegati partendo dal documento pratica
			List<DocSuapRTAllegatoDescriptor> allegatiDocumentoPratica = buildAllegatiDescriptor
			(
				session, 
				configParams, 
				documentoPra,
				fetchDocContent
			);

			List<DocSuapRTAllegatoDescriptor> result;
			// With no input descriptors, the descriptors built from the practice document are used
			// as they are. Otherwise only the input descriptors are returned, each filled with the
			// attributes of the practice descriptor that has the same id; practice descriptors
			// without a match are dropped.
			if (allegatiIn==null || allegatiIn.size()<=0) // ricava allegati per documento pratica
			{
				if (log.isDebugEnabled()) log.debug("i documenti da inviare con lo stimolo verranno estratti dal documento pratica");
				result = allegatiDocumentoPratica;
			}
			else // arricchisci con quelli dal documento pratica
			{
				if (log.isDebugEnabled()) log.debug("i documenti da inviare con lo stimolo sono stati forzati tramite parametri di input");
				result = new ArrayList<DocSuapRTAllegatoDescriptor>();

				DocSuapRTAllegatoDescriptor allegatoDocPra;
				for (DocSuapRTAllegatoDescriptor allegatoIn : allegatiIn)
				{
					if (allegatoIn!=null)
					{
						if (allegatiDocumentoPratica!=null)
						{
							for (int i=0 ; i<allegatiDocumentoPratica.size() ; i++)
							{
								allegatoDocPra = allegatiDocumentoPratica.get(i);

								// esiste corrispondente id da documento pratica?
								if (CmnUtils.areEquals(allegatoIn.getId(), allegatoDocPra.getId()))
								{
									if (log.isDebugEnabled()) log.debug("match per id=" + allegatoDocPra.getId());
									// copia attributi dal documento pratica
									allegatoIn.copyFrom(allegatoDocPra);
								}
							}
						}

						result.add(allegatoIn);
					}
				}
			}
		
			// The stimulus type may rebuild or replace the list, so its return value becomes the
			// result.
			if (tipoStimolo!=null)
			{
				result = tipoStimolo.fillAllegatiDescriptorFields(session, result, documentoPra, configParams);
			}

			return result;
		}
		catch (RemoteException re)
		{
			throw MsgUtils.toSagaException(re);
		}
	}

	private static List<DocSuapRTAllegatoDescriptor> buildAllegatiDescriptor(AutCFGUserSession session, DocCFGSuapRTParams suapConfig, PraDACPraticheDocumenti documentoPra, boolean fetchDocContent) throws SagaException
	{
		try
		{
			List<PraDACPraticheDocumentiFile> files = documentoPra.getFiles();
			// An empty or missing file list is read again from the practice document before
			// falling back to protocol or document element.
			if (files==null || files.size()==0)
				files = documentoPra.readFiles(session);

			List<DocSuapRTAllegatoDescriptor> allegatiDocumentoPratica = null;

			// per partire usiamo gli eventuali files associati
			if (files!=null && files.size()>0)
			{
				if (log.isDebugEnabled()) log.debug("documenti da files");

				allegatiDocumentoPratica = buildAllegatiDescriptor
				(
					session, 
					suapConfig, 
					files,
					fetchDocContent
				);
			}
			else // altrimenti andiamo a ricercare gli allegati in base al primo fra i riferimenti valorizzati
			{
				// protocollo
				if (documentoPra.getProtocollo()!=null)
				{
					if (log.isDebugEnabled()) log.debug("documenti da protocollo");

					ProDACProtocollo protocollo = documentoPra.getProtocollo();
					// A proxy protocol is read again with its attachments selected, and stored
					// back on the practice document.
					if (CdtUtils.isProxy(protocollo))
					{
						ProDACProtocollo qbe = new ProDACProtocollo();
						qbe.selAllegati();

						protocollo = ProService.getBLG().readProtocollo(session, qbe, protocollo.getPkid());
						documentoPra.setProtocollo(protocollo);
					}

					allegatiDocumentoPratica = buildAllegatiDescriptor
					(
						session, 
						suapConfig, 
						protocollo,
						fetchDocContent
					);
				}
				else // elemento documentale
				{
					if (documentoPra.getElementoDocumentale()!=null)
					{
						if (log.isDebugEnabled()) log.debug("documenti da elemento documentale");

						DocDACDocumenti elementoDocumentale = documentoPra.getElementoDocumentale();
						// A proxy element is read again with its protocol selected, and stored
						// back on the practice document.
						if (CdtUtils.isProxy(elementoDocumentale))
						{
							DocDACDocumenti qbe = new DocDACDocumenti();
							qbe.selProtocollo();

							elementoDocumentale = DocService.getBLGFlows().readDocumento(session, qbe, elementoDocumentale.getPkid());
							documentoPra.setElementoDocumentale(elementoDocumentale);
						}

						ProDACProtocollo protocollo = elementoDocumentale.getProtocollo();
						if (protocollo!=null)
						{
							if (CdtUtils.isProxy(protocollo))
							{
								ProDACProtocollo qbe = new ProDACProtocollo();
								qbe.selAllegati();

								protocollo = ProService.getBLG().readProtocollo(session, qbe, protocollo.getPkid());
								elementoDocumentale.setProtocollo(protocollo);
							}

							allegatiDocumentoPratica = buildAllegatiDescriptor
							(
								session, 
								suapConfig, 
								protocollo,
								fetchDocContent
							);
						}
						else
						{
							allegatiDocumentoPratica = buildAllegatiDescriptor
							(
								session, 
								suapConfig, 
								elementoDocumentale,
								fetchDocContent
							);
						}
					}	
				}
			}

			// Callers always receive a list, empty when no source gave descriptors.
			return (allegatiDocumentoPratica!=null) ? allegatiDocumentoPratica : new ArrayList<DocSuapRTAllegatoDescriptor>();
		}
		catch (RemoteException re)
		{
			throw MsgUtils.toSagaException(re);
		}
	}

	private static List<DocSuapRTAllegatoDescriptor> buildAllegatiDescriptor(AutCFGUserSession session, DocCFGSuapRTParams suapConfig, List<PraDACPraticheDocumentiFile> files, boolean fetchDocContent) throws SagaException
	{
		try
		{
			List<DocSuapRTAllegatoDescriptor> result = new ArrayList<>();

			if (files!=null && files.size()>0)
			{
				DocSuapRTAllegatoDescriptor allegato;
				PraDACPraticheDocumentiFile f;
				RepDACDocument doc;
				Boolean principale;
				for (int i=0 ; i<files.size() ; i++)
				{
					f = files.get(i);
					doc = f.getRepDocument();
					if (doc!=null)
					{
						// Proxy documents are read with content only when content is requested,
						// and the full document is stored back on the file.
						if (CdtUtils.isProxy(doc))
						{
							if (fetchDocContent)
								doc = RepUtils.getBLG().readDocumentWithContent(session, doc.getPkid(), false);
							else
								doc = RepUtils.getBLG().readDocument(session, doc.getPkid());
							f.setRepDocument(doc);
						}

						principale = null;
						// With files, the first file in list order is always the main document;
						// the other files keep a null flag, which leaves the descriptor default in
						// place.
						if (i==0)
							principale = Boolean.TRUE;

						allegato = buildAllegatoDescriptor
						(
							session,
							suapConfig,
							doc,
							principale,
							fetchDocContent
						);
						result.add(allegato);
					}
				}
			}

			return result;
		}
		catch (RemoteException re)
		{
			throw MsgUtils.toSagaException(re);
		}
	}

	private static List<DocSuapRTAllegatoDescriptor> buildAllegatiDescriptor(AutCFGUserSession session, DocCFGSuapRTParams suapConfig, DocDACDocumenti elementoDocumentale, boolean fetchDocContent) throws SagaException
	{
		try
		{
			List<DocSuapRTAllegatoDescriptor> result = new ArrayList<>();

			if (elementoDocumentale==null)
				return result;

			boolean principaleFound = false;

			// Clears the cached linked documents so the master and its details are read fresh
			// rather than from an earlier load.
			elementoDocumentale.setDocCollegati(null);
			DocDACCollegatiMaster collegatiMaster = DocUtils.getDocMaster(session, elementoDocumentale);
			if (collegatiMaster!=null)
			{
				List<DocDACCollegatiDetails> details = collegatiMaster.getDetails();
				if (details!=null)
				{
					DocSuapRTAllegatoDescriptor allegato;
					RepDACDocument doc;
					Boolean principale;
					for (DocDACCollegatiDetails d : details)
					{
						doc = d.getRepDocument();
						if (doc!=null)
						{
							if (CdtUtils.isProxy(doc))
							{
								if (fetchDocContent)
									doc = RepUtils.getBLG().readDocumentWithContent(session, doc.getPkid(), false);
								else
									doc = RepUtils.getBLG().readDocument(session, doc.getPkid());
								d.setRepDocument(doc);
							}

							principale = null;
							// A detail whose context is "1" is marked as the main document. More
							// than one detail can carry this mark, since nothing stops the loop
							// after the first.
							if ("1".equals(d.getContesto()))
							{
								if (log.isDebugEnabled()) log.debug("detail id=" + d.getPkid() + " principale");

								principale = Boolean.TRUE;
								principaleFound = true;
							}

							allegato = buildAllegatoDescriptor
							(
								session,
								suapConfig,
								doc,
								principale,
								fetchDocContent
							);
							result.add(allegato);
						}
					}
				}
			}

			// nessun principale individuato: si usa il primo allegato
			if (!principaleFound && result.size()>0)
			{
				if (log.isDebugEnabled()) log.debug("imposto il flag principale sul primo allegato");

				result.get(0).setPrincipale(true);
			}

			return result;
		}
		catch (RemoteException re)
		{
			throw MsgUtils.toSagaException(re);
		}
	}

	private static List<DocSuapRTAllegatoDescriptor> buildAllegatiDescriptor(AutCFGUserSession session, DocCFGSuapRTParams suapConfig, ProDACProtocollo protocollo, boolean fetchDocContent) throws SagaException
	{
		try
		{
			List<DocSuapRTAllegatoDescriptor> result = new ArrayList<>();

			if (protocollo==null)
				return result;

			boolean principaleFound = false;

			// principale
			RepDACDocument documentoPricipale = protocollo.getDocumentoM();
			if (documentoPricipale!=null)
			{
				if (CdtUtils.isProxy(documentoPricipale))
				{
					if (fetchDocContent)
						documentoPricipale = RepUtils.getBLG().readDocumentWithContent(session, documentoPricipale.getPkid(), false);
					else
						documentoPricipale = RepUtils.getBLG().readDocument(session, documentoPricipale.getPkid());
					protocollo.setDocumentoM(documentoPricipale);
				}

				// The protocol's main document always takes the main flag; attachments are always
				// marked as not main.
				principaleFound = true;

				DocSuapRTAllegatoDescriptor allegato = buildAllegatoDescriptor
				(
					session,
					suapConfig,
					documentoPricipale,
					Boolean.TRUE,
					fetchDocContent
				);
				result.add(allegato);
			}

			// allegati
			ProDACAllegati[] allegati = protocollo.getElencoAllegati();
			// An empty array is treated like a missing one, so the attachments are read from the
			// protocol service before giving up.
			if ((allegati==null || allegati.length==0))
			{
				List<ProDACAllegati> allegatiList = ProService.getBLG().readAllegati(session, protocollo);
				if (allegatiList!=null)
				{
					allegati = allegatiList.toArray(new ProDACAllegati[allegatiList.size()]);
				}
			}

			if (allegati!=null && allegati.length>0)
			{
				for (ProDACAllegati a : allegati)
				{
					RepDACDocument doc = a.getDocumentoM();
					if (doc!=null)
					{
						if (CdtUtils.isProxy(doc))
						{
							if (fetchDocContent)
								doc = RepUtils.getBLG().readDocumentWithContent(session, doc.getPkid(), false);
							else
								doc = RepUtils.getBLG().readDocument(session, doc.getPkid());
							a.setDocumentoM(doc);
						}

						DocSuapRTAllegatoDescriptor allegato = buildAllegatoDescriptor
						(
							session,
							suapConfig,
							doc,
							Boolean.FALSE,
							fetchDocContent
						);
						result.add(allegato);
					}
				}
			}

			// nessun principale individuato: si usa il primo allegato
			if (!principaleFound && result.size()>0)
			{
				if (log.isDebugEnabled()) log.debug("imposto il flag principale sul primo allegato");

				result.get(0).setPrincipale(true);
			}

			return result;
		}
		catch (RemoteException re)
		{
			throw MsgUtils.toSagaException(re);
		}
	}

	public static DocSuapRTAllegatoDescriptor buildAllegatoDescriptor(AutCFGUserSession session, DocCFGSuapRTParams suapParams, RepDACDocument repDocument, Boolean principale, boolean fetchDocContent) throws SagaException
	{
		try
		{
			// Content is extracted only when asked for and not yet loaded; permission checks are
			// turned off for this extraction.
			if (fetchDocContent && repDocument.getContent()==null)
			{
				repDocument = RepUtils.getBLG().docExtract(session, new RepDocExtractParams(repDocument).setPerformPermissionChecks(false)).getDocument();
			}

			return buildAllegatoDescriptor
			(
				session, 
				suapParams, 
				repDocument.getPkid(), 
				repDocument.getDocumentName(), 
				repDocument.getContent(), 
				repDocument.getDocumentDescription(), 
				principale
			);
		}
		catch (RemoteException re)
		{
			throw MsgUtils.toSagaException(re);
		}
	}

	/**
	 * Builds one descriptor from plain document values. The comment is parsed and, when it carries
	 * a type, its fields are imported into the descriptor. A null main flag leaves the
	 * descriptor's own default.
	 */
	private static DocSuapRTAllegatoDescriptor buildAllegatoDescriptor(AutCFGUserSession session, DocCFGSuapRTParams suapParams, Long repDocPkid, String documentName, byte[] content, String commento, Boolean principale) throws SagaException
	{
		DocSuapRTAllegatoDescriptor allegato = new DocSuapRTAllegatoDescriptor(repDocPkid);

		allegato.setName(documentName);
		allegato.setContent(content);

		allegato.setComment(commento);
		if (log.isDebugEnabled()) log.debug("commento=" + commento);
		// The comment is set raw first; the parsed form only adds typed fields on top of it.
		DocSuapRTCommentoAllegatoParser commentoParsed = DocSuapRTCommentoAllegatoParser.buildFromCommento(session, suapParams, commento, true);
		if (commentoParsed.isTyped())
		{
			if (log.isDebugEnabled()) log.debug("commento con tipo");

			allegato.importCommentoParsed(commentoParsed);
		}

		// Without a repository id the imported check is skipped and the descriptor is never
		// flagged as imported.
		if (repDocPkid!=null)
		{
			int numOccorrenze = DocRfc239.readNumeroProtocolliDaRepDoc(session, repDocPkid);
			if (log.isDebugEnabled()) log.debug("numero protocolli con repository document id " + repDocPkid + " = " + numOccorrenze);
			// The count is from protocols first; generic unprotocolled documents are added only
			// when fewer than two protocols were found, so the document counts as imported once it
			// appears in more than one place overall. Example: one protocol plus one document
			// gives 2, which sets the imported flag; two protocols already suffice without the
			// second read.
			if (numOccorrenze<2)
			{
				int numOccorrenzeDoc = DocRfc239.readNumeroDocumentiDaRepDoc(session, repDocPkid);
				if (log.isDebugEnabled()) log.debug("numero documenti generici non protocollati con repository document id " + repDocPkid + " = " + numOccorrenzeDoc);
				numOccorrenze += numOccorrenzeDoc;
			}
			if (numOccorrenze>1)
			{
				if (log.isDebugEnabled()) log.debug("allegato importato");
				allegato.setImported(true);
			}
		}

		if (principale!=null)
		{
			allegato.setPrincipale(principale);
		}

		return allegato;
	}
	// -----------------------------------------------
	// END - build allegati
	// -----------------------------------------------
}
