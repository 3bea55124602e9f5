/*
 * Works out which stamp, transformer and page range a PDF stamping run uses, then lets the user
 * change them and print or preview the stamped document. Values stored in an AutParameters store
 * under the app prefix win over the job passed in through DocFrmPdfStamperParams, whose parts are
 * kept in the default* fields as fallbacks. Each resolved value is cached in its field on first
 * need and stays until a dialog replaces it or a restore action clears it. getPrintJob and
 * printPdfStamped build a fresh job from the cached values.
 */
package it.saga.library.gestioneDocumentale.pdf_stamper;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.authentication.AutParameters;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.look.CmnImages;
import it.saga.library.common.xml.CmnXmlUtils;
import it.saga.library.controls.CtlPopupMenu;
import it.saga.library.controls.CtlPopupMenuAction;
import it.saga.library.gestioneDocumentale.DocUtils;
import it.saga.library.gestioneDocumentale.pdf_stamper.items.DocPDFStamperItem;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DocPDFStamperWorker {
	/**
	 * Used only to log deserialized page ranges at debug level.
	 */
	private static final Log log = Log.getLog(DocPDFStamperWorker.class);
	
	private AutCFGUserSession session;
	private DocFrmPdfStamperParams params;

	private DocPDFStamperDocumentSource documentSource;
	
	/**
	 * Set only in the constructor and may be null; job holds the resolved job, where null means
	 * not resolved yet.
	 */
	private DocPDFStamperJob defaultJob;
	private DocPDFStamperJob job;

	private DocPDFStamperItem defaultStamp;
	private DocPDFStamperItem stamp;
	
	private DocPDFStamperTransformer defaultTransformer;
	private DocPDFStamperTransformer transformer;

	private DocPDFStamperPageRange defaultPageRange;
	private DocPDFStamperPageRange pageRange;
	
	private String appPrefix = "doc";

	private String customConfigParamName;
	private String customPageRangeParamName;
	private String customStampParamName;

	/**
	 * Created by init in the constructor. Every load and write method reads from or writes to it.
	 */
	private AutParameters stamperConfig;
	
	
	public DocPDFStamperWorker(DocFrmPdfStamperParams params) {
		this(null, params);
	}

	public DocPDFStamperWorker(AutCFGUserSession session, DocFrmPdfStamperParams params) {
		this.session = session;
		
		// The session may be null, since the one-argument constructor passes null, but the params
		// must not be.
		if(params == null) throw new IllegalArgumentException("parametri DocFrmPdfStamperParams non sono presenti");
		
		this.params = params;
		this.documentSource = params.getDocumentSource();
		
		this.defaultJob = params.getJob();
		
		if(this.defaultJob != null) {
			this.defaultStamp = defaultJob.getStamp();

			this.defaultTransformer = defaultJob.getTransformer();

			this.defaultPageRange = defaultJob.getPageRange();
		}
		
		this.appPrefix = params.getAppPrefix();
		
		this.customConfigParamName = params.getCustomConfigParamName();
		this.customStampParamName = params.getCustomStampParamName();
		this.customPageRangeParamName = params.getCustomPageRangeParamName();
		
		// Exceptions from init are printed, not thrown, so construction always completes.
		try {
			init();
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * True only when a document source exists and already holds a document.
	 */
	public boolean isPrintMode() {
		boolean printMode = this.documentSource != null && this.documentSource.getDocument() != null;
		return printMode;
	}
	
	private void init() throws Exception {
		stamperConfig = new AutParameters(this.appPrefix, this.session);

		refresh();
	}

	/**
	 * Transformer is resolved before page range; each resolves the job first when a config
	 * parameter name is set.
	 */
	private void refresh() throws SagaException {
		initTransformer();
		initPageRange();
		
		if(transformer != null) {
		}
	}
	
	/**
	 * Settings are copied from the default job first and from the resolved job second, so the
	 * resolved job's settings are applied last. When job fell back to defaultJob, the same
	 * settings are copied twice.
	 */
	public DocPDFStamperJob getPrintJob() throws SagaException {
		this.initJob();
		this.initTransformer();
		this.initStamp();
		
		DocPDFStamperJob printJob = new DocPDFStamperJob(this.stamp, this.transformer);
		
		if(this.defaultJob != null) {
			printJob.copySettingsFromJob(this.defaultJob);
		}
		
		if(this.job != null) {
			printJob.copySettingsFromJob(this.job);
		}
		return printJob;
	}
	
	/**
	 * Runs only while transformer is null. A transformer from the resolved job wins; otherwise
	 * defaultTransformer is used, and it may still be null.
	 */
	private void initTransformer() throws SagaException {
		if(transformer == null) {
			if(this.appPrefix != null && this.customConfigParamName != null) {
				this.initJob();
				if(job != null) {
					transformer = job.getTransformer();
				}
			}
			if(transformer == null && defaultTransformer != null) {
				transformer = defaultTransformer;
			}
		}
	}

	private void initPageRange() throws SagaException {
		if(pageRange == null) {
			if(this.appPrefix != null && this.customConfigParamName != null) {
				this.initJob();
				if(job != null) {
					pageRange = job.getPageRange();
				}
			}
			if(pageRange == null && defaultPageRange != null) {
				pageRange = defaultPageRange;
			}
		}
	}
	
	/**
	 * Stored config is read only when both appPrefix and customConfigParamName are non-null. If
	 * nothing loads, it falls back to defaultJob. A non-null job is never reloaded until something
	 * sets it back to null.
	 */
	private void initJob() throws SagaException {
		if(job == null) {
			if(this.appPrefix != null && this.customConfigParamName != null) {
				job = loadConfigFromParams();
			}
			if(job == null && defaultJob != null) {
				job = defaultJob;
			}
		}
	}
	
	/**
	 * Same lazy pattern as initJob, keyed on customStampParamName. It returns the cached stamp,
	 * which may be null.
	 */
	private DocPDFStamperItem initStamp() throws SagaException {
		if(stamp == null) {
			if(this.appPrefix != null && this.customStampParamName != null) {
				stamp = loadStampFromParams();
			}
			if(stamp == null && defaultStamp != null) {
				stamp = defaultStamp;
			}
		}
		return stamp;
	}
	
	
	/**
	 * The stored XML may hold a whole job or only a transformer. A bare transformer is wrapped in
	 * a job with a null stamp, plus the stored page range if one is stored. Any other root type
	 * throws SagaException. With no XML, the result is a job only when a stored page range
	 * deserializes; otherwise it is null.
	 */
	private DocPDFStamperJob loadConfigFromParams() throws SagaException {
		String configXml = stamperConfig.readString(customConfigParamName);

		if(configXml != null) {
			Document document = CmnXmlUtils.loadXmlDocument(configXml);
			Element rootElement = document.getDocumentElement();
			
			Object obj = DocPDFStamperUtils.deserializeFromXMLElement(rootElement);

			if(obj instanceof DocPDFStamperJob) {
				return (DocPDFStamperJob) obj;
			} else if(obj instanceof DocPDFStamperTransformer) {
				DocPDFStamperJob job = new DocPDFStamperJob(null, (DocPDFStamperTransformer) obj);
				
				// A page range that deserializes to null leaves the job without a page range
				// rather than failing.
				if(customPageRangeParamName != null) {
					String pageRangeStr = stamperConfig.readString(customPageRangeParamName);
					if(pageRangeStr != null) {
						DocPDFStamperPageRange pageRange = DocPDFStamperPageRange.deserialize(pageRangeStr);
						if(log.isDebugEnabled()) log.debug("page range: " + pageRange);
						if(pageRange != null) {
							job.setPageRange(pageRange);
						}
					}					
				}
				
				return job;
			} else {
				throw new SagaException(new Exception("Tipo di configurazione non supportato."));
			}
		} else {
			// With no stored config, a stored page range alone still yields a job, built around
			// the default transformer.
			if(customPageRangeParamName != null) {
				String pageRangeStr = stamperConfig.readString(customPageRangeParamName);
				if(pageRangeStr != null) {
					DocPDFStamperPageRange pageRange = DocPDFStamperPageRange.deserialize(pageRangeStr);
					if(log.isDebugEnabled()) log.debug("page range: " + pageRange);
					if(pageRange != null) {
						DocPDFStamperJob job = new DocPDFStamperJob(null, defaultTransformer);
						job.setPageRange(pageRange);
						return job;
					}
				}
			}
		}
		
		return null;
	}
	
	private DocPDFStamperItem loadStampFromParams() throws SagaException {
		// The stamp is stored as a base64 string of zipped data. Null means no custom stamp is
		// saved.
		String stampZipB64 = stamperConfig.readString(customStampParamName);

		if(stampZipB64 != null) {
			DocPDFStamperItem stamp = DocPDFStamperUtils.decodeStampFromZipB64(stampZipB64);

			return stamp;
		}

		return null;
	}

	private void writeStampToParams(DocPDFStamperItem stamp) throws SagaException {
		// The encoder's output is turned into a String with the platform default charset before it
		// is stored.
		String zipB64 = new String(DocPDFStamperUtils.encodeStampToZipB64(stamp));
		
		stamperConfig.writeString(customStampParamName, zipB64);
	}

	
	public DocPDFStamperTransformer getTransformer() throws SagaException {
		initTransformer();
		return transformer;
	}

	public DocPDFStamperPageRange getPageRange() throws SagaException {
		initPageRange();
		return pageRange;
	}

	DocPDFStamperDocumentSource getDocumentSource() {
		return documentSource;
	}

	
	/**
	 * On cancel it returns false and cached state is left unchanged. The wait cursor is always
	 * reset in the finally block.
	 */
	public boolean openStampOptions(BsfFRMBaseInternalFrame parent) {
		try {
			parent.setWaitCursor(true);

			initJob();
			
			DocFRMPdfTransformerConfigurator frm = new DocFRMPdfTransformerConfigurator(job);
			frm.setAppPrefix(this.appPrefix);
			frm.setCustomConfigParamName(this.customConfigParamName);
			frm.setCustomPageRangeParamName(this.customPageRangeParamName);
			
			// Saving as default, or saving on confirm, is enabled only when a config parameter
			// name exists to save under.
			frm.setAllowedToSaveDefault(this.params.isAllowedToSaveDefaultConfig() && this.customConfigParamName != null);
			if(this.params.isSaveDefaultConfigOnConfirm() && this.customConfigParamName != null) {
				frm.setSaveOnConfirm(true);
			}

			frm.centerOnFrame(parent);
			parent.openModal(frm);

			if(!frm.isSelectionOk()) return false;

			// If the dialog returns no job, transformer and pageRange keep their earlier values.
			this.job = frm.getJob();
			
			if(job != null) {
				transformer = job.getTransformer();
				pageRange = job.getPageRange();
			}
			
			refresh();
			
			return true;
			
		} catch(SagaException ex) {
			ex.show(parent);
			return false;
		} finally {
			parent.setWaitCursor(false);
		}
	}

	public boolean openPopupStampOptions(BsfFRMBaseInternalFrame parent) {
		CtlPopupMenu popup = new CtlPopupMenu();
		try {
			initJob();
			// This is a reference comparison, so the restore entry appears only when the resolved
			// job is not the defaultJob object itself. With no entry, no popup is shown and the
			// method returns false.
			if(defaultJob != job) {
				popup.add(new CtlPopupMenuAction("Ritorna alla posizione originale", CmnImages.Undo, "restore"));			
			}
		} catch(SagaException ex) {
			ex.show(parent);
		}
		
		if(popup.getComponentCount() == 0) return false;

		
		String result = (String) popup.popup();
		if(result == null) {
			return false;
		} else if("restore".equals(result)) {
			// Null is written to each stored parameter that has a name. Then all three caches are
			// cleared so that refresh resolves them again from the store and the defaults.
			if(customConfigParamName != null) {
				stamperConfig.writeString(customConfigParamName, null);
			}
			
			if(customPageRangeParamName != null) {
				stamperConfig.writeString(customPageRangeParamName, null);
			}
			
			transformer = null;
			pageRange = null;
			job = null;
			
			try {
				refresh();
			} catch(SagaException ex) {
				ex.show(parent);
				return false;
			}
			
			return true;
		}
		
		return false;
	}

	/**
	 * Opens the editor on the resolved stamp, using the document's data source when a source
	 * exists. On confirm, only the cached stamp is replaced here; the editor gets the parameter
	 * name for any saving.
	 */
	public boolean openStampEditor(BsfFRMBaseInternalFrame parent) {
		try {
			parent.setWaitCursor(true);

			initStamp();

			DocFRMPdfStampEditor frm = new DocFRMPdfStampEditor(stamp, this.documentSource != null ? this.documentSource.getDataSource() : null);
			frm.addSelectionButton();
			frm.setAppPrefix(this.appPrefix);
			frm.setCustomStampParamName(this.customStampParamName);
			frm.setAllowedToSaveDefault(this.params.isAllowedToSaveDefaultStamp() && this.customStampParamName != null);
			
			frm.centerOnFrame(parent);
			parent.openModal(frm);

			if(!frm.isSelectionOk()) return false;

			DocPDFStamperItem stampModified = frm.getStamp();

			stamp = stampModified;
			
			return true;
			
		} catch(SagaException ex) {
			ex.show(parent);
			return false;
		} finally {
			parent.setWaitCursor(false);
		}
	}

  /**
   * Same pattern as openPopupStampOptions: the restore entry appears only when the cached stamp is
   * not the defaultStamp object.
   */
  public boolean openPopupStampEditor(BsfFRMBaseInternalFrame parent) {
 		CtlPopupMenu popup = new CtlPopupMenu();
  	try {
			initStamp();
	  		if(defaultStamp != stamp) {
	  			popup.add(new CtlPopupMenuAction("Ritorna al timbro originale", CmnImages.Undo, "restore"));			
	  		}
  	} catch(SagaException ex) {
  		ex.show(parent);
  	}
  
		if(popup.getComponentCount() == 0) return false;

		String result = (String) popup.popup();
		if(result == null) {
			return false; // annullato
		} else if("restore".equals(result)) {
			// Clearing stamp makes the next initStamp read the store again and then fall back to
			// defaultStamp.
			if(customStampParamName != null) {
				stamperConfig.writeString(customStampParamName, null);
			}
			stamp = null;
			return true;
		}
		
		return false;
	}
	
	/**
	 * documentSource must be non-null here, because it is dereferenced without a check. The
	 * document is loaded with its content before it is handed to the PDF viewer or the printer.
	 */
	boolean printPdfStamped(BsfFRMBaseInternalFrame parent, boolean preview) {
		try {
			parent.setWaitCursor(true);
			parent.setStatusMessage("Stampa in corso...");
			
			DocPDFStamperJob printJob = getPrintJob();
			
			DocPDFStamper stamper = new DocPDFStamper(printJob, documentSource.getDataSource());

			documentSource.loadDocumentWithContent();

			if(preview) {
				DocUtils.openPDF(documentSource.getDocument(), stamper);					
			} else {
				DocUtils.printPDF(documentSource.getDocument(), stamper, false);
			}
			
			// The completion message is set only when no SagaException was thrown.
			parent.setStatusMessage("Stampa completata.");

			return true;
		} catch(SagaException ex) {
				ex.show(parent);
				return false;
		} finally {
			parent.setWaitCursor(false);
		}
	}

}
