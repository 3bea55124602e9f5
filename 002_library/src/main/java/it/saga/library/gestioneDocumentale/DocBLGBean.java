/*
 * Server-side business bean for document management. It adds type-specific behaviour on top of a
 * generic create/read/update/delete base class. save, delete and read check the runtime type of
 * the object passed in; parameters, document models and metadata views get custom handling, and
 * every other type falls through to the superclass. Document models are stored together with their
 * bookmarks, their lists with columns, and a repository document. The bean also builds documents
 * from models, imports models from XML, and produces copies with an electronic seal and a QR
 * stamp. Many failure paths call rollback(session) before they rethrow.
 */
package it.saga.library.gestioneDocumentale;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnAppDescriptor;
import it.saga.library.common.CmnDACAppDescriptor;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.CmnEnvUtil;
import it.saga.library.common.CmnServerUtil;
import it.saga.library.common.CmnService;
import it.saga.library.common.dao.CmnDAO;
import it.saga.library.common.dao.CmnDAOServer;
import it.saga.library.common.impl.CmnBLGCommonBean;
import it.saga.library.common.timbro.CmnTimbroParams;
import it.saga.library.common.xml.CmnXmlUtils;
import it.saga.library.commonDataTypes.CdtBLGPkBaseClassBean;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.commonDataTypes.CdtDeleteParams;
import it.saga.library.commonDataTypes.CdtSaveParams;
import it.saga.library.controls.CtlServerSideStatusAdapter;
import it.saga.library.digitalsignature.DsgUtils;
import it.saga.library.documentiCollegati.stampa_copia.DocStampaCopia;
import it.saga.library.documentiCollegati.stampa_copia.DocStampaCopiaParams;
import it.saga.library.gestioneDocumentale.contrassegno.DocContrassegnoInfo;
import it.saga.library.gestioneDocumentale.contrassegno.DocContrassegnoInfoParams;
import it.saga.library.gestioneDocumentale.contrassegno.DocContrassegnoInfoProvider;
import it.saga.library.gestioneDocumentale.contrassegno.DocContrassegnoStamp;
import it.saga.library.gestioneDocumentale.contrassegno.DocGeneraContrassegnoElettronicoParams;
import it.saga.library.gestioneDocumentale.models.DocCreaDocumentoDaModelloParams;
import it.saga.library.gestioneDocumentale.pdf_stamper.DocPDFStamper;
import it.saga.library.gestioneDocumentale.pdf_stamper.DocPDFStamperDataSource;
import it.saga.library.gestioneDocumentale.pdf_stamper.DocPDFStamperJob;
import it.saga.library.gestioneDocumentale.pdf_stamper.DocPDFStamperParams;
import it.saga.library.gestioneDocumentale.pdf_stamper.DocPDFStamperTransformer;
import it.saga.library.gestioneDocumentale.reports.DocRPTContrassegnoParams;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgDACContainer;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.reports.RptDACPrinterParameters;
import it.saga.library.reports.RptDACReportExecution;
import it.saga.library.reports.RptReportEngine;
import it.saga.library.reports.misc.RptExecuteParams;
import it.saga.library.reports.misc.RptExecuteReportDescriptor;
import it.saga.library.repository.RepBLGRepository;
import it.saga.library.repository.RepBLGRepositoryLocal;
import it.saga.library.repository.RepBLGRepositoryLocalHome;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.repository.RepUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import javax.ejb.CreateException;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.w3c.dom.Document;

/**
 * Its methods reach the repository in two ways: through a locally created repository bean looked
 * up by JNDI, or through RepUtils.getBLG(). Everything else runs on the superclass CRUD helpers
 * such as readCollection, count and executeHQL.
 */
public class DocBLGBean extends CdtBLGPkBaseClassBean {

    /**
     * Besides logging, this logger's trace level decides whether generaContrassegnoElettronico
     * deletes its temporary files, and its debug level decides whether that method writes an extra
     * copy of the stamped file.
     */
    private static final Log log = Log.getLog(DocBLGBean.class);
    
	/** 
	 * @ejb.interface-method view-type = "remote"
	 */
	@Override
	public <T extends CdtDACPkBaseClass> T save(AutCFGUserSession session,T dac, CdtSaveParams saveParams) throws SagaException {
		
		// casi particolari...
		
		if (dac instanceof DocDACParametri) {
			// Parameters persist themselves through saveParameters and skip the generic save
			// entirely; the same instance is returned to the caller.
			DocDACParametri parametri = (DocDACParametri)dac;
			parametri.saveParameters(session);
			return (T)parametri;
		} 
		if (dac instanceof DocDACModelli) {
			// Models go to saveModello, which checks that the name is unique, inserts a new
			// repository document if needed and then saves the children.
			return (T)saveModello(session,(DocDACModelli)dac,saveParams);
		} 
		
		// The metadata-view branch below runs after the generic save, so a newly created view
		// already has the pkid that its attributes refer to.
		dac = super.save(session,dac,saveParams);
        if ((dac instanceof DocDACMetadataView)) {
            DocDACMetadataView view = (DocDACMetadataView)dac;
            List mmvv = view.getMetadataAttributes();
            for (int i = 0; i < mmvv.size(); i++) {
                DocDACMetadataViewAttr mv = (DocDACMetadataViewAttr)mmvv.get(i);
                log.debug("attribute #" + i + "=" + mv + " - CRUD=" + mv.getCRUDDesc());
                // Each attribute is linked back to the saved view before the collection update, so
                // attributes of a view created in this call point to the new row.
                mv.setMetadataView(view);
            }
            // updateCollection applies each attribute's CRUD state. If it reports any warning or
            // error, the messages are attached to the view and the view is returned without
            // re-reading its attributes.
            MsgDACContainer msg = updateCollection(session,mmvv);
            if (msg.existsNewWarningOrError()) {
                view.getMessages().add(msg);
                return (T)view;
            }
            // Re-reading replaces the list the caller sent, so deleted attributes disappear and
            // new ones carry their generated ids; classAttr is fetched in the same query and rows
            // come back sorted by ordine.
            mmvv = readCollection(session,"select ma from DocDACMetadataViewAttr ma join fetch ma.classAttr where ma.metadataView=? order by ma.ordine",new Object[]{view.getPkid()}).getList();
            view.setMetadataAttributes(mmvv);
        }
		return dac;
	}

	/**
	 * Returns the model unsaved, with an error message attached, when another model already has
	 * the same name; callers must check the messages rather than expect an exception.
	 */
	private DocDACModelli saveModello(AutCFGUserSession session,DocDACModelli modello, CdtSaveParams saveParams) throws SagaException {
	
		// Null flags are defaulted to FALSE, so these three flags are never saved as null.
		if (modello.getFlgProtected() == null) modello.setFlgProtected(Boolean.FALSE);
		if (modello.getFlgOmissis() == null) modello.setFlgOmissis(Boolean.FALSE);
		if (modello.getFlgCessato() == null) modello.setFlgCessato(Boolean.FALSE);
		
		// controllo il nome del modello
        
        if (modello.getNome() != null) {
            // Example: name "Lettera", appPrefix null, pkid 5 gives "from DocDACModelli m where
            // m.nome=? and m.appPrefix is null and m.pkid!=?" with parameters ["Lettera", 5]. "is
            // null" is used because "=?" never matches a null column, and excluding the model's
            // own pkid lets an update keep its current name.
            String query = "from DocDACModelli m where m.nome=?";
            ArrayList params = new ArrayList();
            params.add(modello.getNome());
            if (modello.getAppPrefix() != null) {
                query += " and m.appPrefix=?";
                params.add(modello.getAppPrefix());
            } else {
                query += " and m.appPrefix is null";
            }
            if (modello.getPkid() != null) {
                query += " and m.pkid!=?";
                params.add(modello.getPkid());
            }
    		int count = count(session,query,params.toArray());
    		if (count > 0) {
                log.error("nome del modello duplicato: " + modello.getNome());
                modello.addErrorMessage(DocFRMModelli.class,"msgModelNameDuplicated");
                return modello;
            }
        }
		
		RepDACDocument doc = modello.getDocumento();
		// A document with no pkid has not been stored yet. It is inserted into the repository
		// first so that the model can be saved with its id.
		if (doc != null && doc.getPkid() == null) {
			try {
				doc = RepUtils.getBLG().docInsert(session,doc);
				modello.setIdDocumento(doc.getPkid());
			} catch (RemoteException ex) {
				// The remote failure is turned into a SagaException by MsgUtils.
				throw MsgUtils.handleException(ex);
			}
		}

		// salvo il modello!
  	    modello = super.save(session,modello,saveParams);
  	    
  	    // post save
  	    return modelloPostSave(session,modello);
	}

    /**
     * Runs after the model row is saved, so dacModel.getPkid() is set and can be copied into every
     * child row.
     */
    private DocDACModelli modelloPostSave(AutCFGUserSession session,DocDACModelli dacModel) throws SagaException {
        
		// --------------------------------------------
		// gestione segnalibri!
		// --------------------------------------------

		List bookmarks = dacModel.getSegnalibri();
		// A null bookmark list means the bookmarks were not loaded; in that case nothing is saved,
		// deleted or re-read for them.
		if (bookmarks != null) {
			for (Iterator i = bookmarks.iterator();i.hasNext();) {
				DocDACModelliSegnalibri bookmark = (DocDACModelliSegnalibri)i.next();
				// Only bookmarks marked created or updated are saved and only those marked deleted
				// are removed; unchanged ones cause no database call.
				if (bookmark.isCreated() || bookmark.isUpdated()) {
					log.debug("saving " + bookmark);
					bookmark.setIdModello(dacModel.getPkid());
					bookmark = save(session,bookmark);
				}
				else if (bookmark.isDeleted()) {
					log.debug("Deleting " + bookmark);
					delete(session,bookmark);
				}
			}
			// rileggo i segnalibri...
			List<DocDACModelliSegnalibri> result = readCollection(session,"from DocDACModelliSegnalibri bm where bm.idModello=? order by bm.segnalibro",
					new Object[]{dacModel.getPkid()}).getList();
			// The list is replaced with fresh rows sorted by segnalibro, so the caller sees
			// database ids and no deleted entries.
			dacModel.setSegnalibri(result);
		}
		
		// --------------------------------------------
		// gestione degli elenchi/tabelle
		// --------------------------------------------
		
		if (dacModel.getElenchi() != null) {
			// Lists are processed in order. A list with no pkid is forced into the created state
			// so that its save inserts it.
			for (int i = 0; i < dacModel.getElenchi().size();i++) {
				DocDACModelliElenchi dacME = dacModel.getElenchi().get(i);
				dacME.setIdModello(dacModel.getPkid());
				if (dacME.getPkid() == null) dacME.setCreated();
				// Only deleted lists that already exist in the database are deleted here.
				if (dacME.isDeleted() && (dacME.getPkid() != null)) {
					delete(session,dacME);
				} else {
					// salvo il modello Elenco!
					dacME = save(session,dacME);
					// salvo l'elenco di colonne
					if (dacME.getElencoCol() != null) {
						for (int h = 0;h < dacME.getElencoCol().size();h++) {
							DocDACModelliElenchiCol dacMEC = dacME.getElencoCol().get(h);
							if (dacMEC.isDeleted() && (dacMEC.getPkid() != null)) {
								delete(session,dacMEC);
							} else {
								// The parent id is set after the list itself is saved, so columns
								// of a newly inserted list get its new pkid.
								dacMEC.setIdModelloElenco(dacME.getPkid());
								dacMEC = save(session,dacMEC);
							}
						}
					}
				}
			}
		}
		
		// rileggo gli elenchi...
		List<DocDACModelliElenchi> el = readCollection(session,"from DocDACModelliElenchi me where me.idModello=?", new Object[]{dacModel.getPkid()}).getList();
		// Unlike bookmarks, the lists are always re-read, even when the caller sent none. Each
		// list then gets its columns with one extra query per list.
		if (el != null) {
			for (int i = 0; i < el.size();i++) {
				DocDACModelliElenchi dme = el.get(i);
				dme.setElencoCol(readCollection(session,"from DocDACModelliElenchiCol ec where ec.idModelloElenco=?",
						new Object[]{dme.getPkid()}).getList());
			}
		}
		dacModel.setElenchi(el);
	
		return dacModel;
    }
	
    /** 
	 * @ejb.interface-method view-type = "remote"
	 */
	@Override
	public <T extends CdtDACPkBaseClass> T delete(AutCFGUserSession session,T dac,CdtDeleteParams deleteParams) throws SagaException {
        // Every SagaException raised on any branch rolls the session back before it is rethrown.
        try {
            if (dac instanceof DocDACModelli) {
                DocDACModelli dacModel = (DocDACModelli)dac;
    			return (T)deleteModello(session,dacModel,deleteParams);
    		}
    		if (dac instanceof DocDACModelliElenchi) {
    			
    			return (T)deleteModelloElenco(session,(DocDACModelliElenchi)dac,deleteParams);
                
            }
            if ((dac instanceof DocDACMetadataView)) {
                // A view's attribute rows are removed with a bulk HQL delete before the view row
                // itself is deleted.
                executeHQL(session,"delete from DocDACMetadataViewAttr ma where ma.metadataView=?",new Object[]{dac.getPkid()});
            }
            return super.delete(session,dac,deleteParams);
        } catch (SagaException se) {
            rollback(session);
            throw se;
        }
        
	}
	
	/**
	 * Deletes children before the parent: bookmarks, then lists with their columns, then the
	 * model, and finally its repository document.
	 */
	private DocDACModelli deleteModello(AutCFGUserSession session,DocDACModelli dacModel,CdtDeleteParams deleteParams) throws SagaException {
		
		// The document id is captured first because the document is removed only after the model
		// row is gone.
		Long idDocumento = dacModel.getIdDocumento();
        
		// *** cancello tutti i segnalibri ***
		
		List<DocDACModelliSegnalibri> bookmarksToDelete = dacModel.getSegnalibri();
		// When the caller did not load the bookmarks, they are read from the database so that none
		// are left behind.
		if (bookmarksToDelete == null) {
			bookmarksToDelete = readCollection(session,"from DocDACModelliSegnalibri se where se.idModello=? order by se.pkid",new Object[]{dacModel.getPkid()}).getList();
		}
		for (int i = 0; i < bookmarksToDelete.size();i++) {
			DocDACModelliSegnalibri bookmarkToDelete = bookmarksToDelete.get(i);
            // super.delete is called directly, so bookmarks bypass the type dispatch in this
            // class's delete.
            super.delete(session,bookmarkToDelete,deleteParams);
        }
		
		// *** cancello tutti gli elenchi ***
		
		List<DocDACModelliElenchi> elenchi = dacModel.getElenchi();
		if (elenchi == null) {
			elenchi = readCollection(session,"from DocDACModelliElenchi me where me.idModello=?", new Object[]{dacModel.getPkid()}).getList();
		}
		
		if (elenchi != null) {
			for (int i = 0;i < elenchi.size();i++) {
				DocDACModelliElenchi me = elenchi.get(i);
				// Columns are loaded when missing because deleteModelloElenco deletes only the
				// columns already present on the object.
				if (me.getElencoCol() == null) {
					me.setElencoCol(readCollection(session,"from DocDACModelliElenchiCol ec where ec.idModelloElenco=? order by ec.colonna",new Object[]{me.getPkid()}).getList());
				}
				deleteModelloElenco(session,me,deleteParams);
			}
		}
		
		// cancello il modello
		dacModel = super.delete(session,dacModel,deleteParams);
		
		// cancello il documento dal repository
		
		if (idDocumento != null) {
            // The repository document is read in full, then removed through the internal delete of
            // a locally created repository bean.
            RepBLGRepositoryLocal ejbLocal = getRepBLGRepositoryLocal();
			RepDACDocument document = ejbLocal.read(session,new RepDACDocument(),idDocumento);
			if (log.isDebugEnabled()) log.debug("cancellazione fisica documento: id=" + idDocumento);
            ejbLocal.docDeleteInternal(session,document,11,true);
		}
		
		return dacModel;
	}
	
	private DocDACModelliElenchi deleteModelloElenco(AutCFGUserSession session, DocDACModelliElenchi me,CdtDeleteParams deleteParams) throws SagaException {
		
		if (log.isTraceEnabled()) log.trace("CANCELLAZIONE MODELLI ELENCHI id=" + me.getPkid() + " - " + me);
		// Deletes the columns currently held by the object, then the list row; if getElencoCol()
		// is null, no columns are deleted.
		if (me.getElencoCol() != null) {
			if (log.isTraceEnabled()) log.trace("cancello i dettagli: " + me.getElencoCol());
			for (Iterator h = me.getElencoCol().iterator();h.hasNext();) {
                super.delete(session,(DocDACModelliElenchiCol)h.next(),deleteParams);
            }
		}
        return super.delete(session,me,deleteParams);
        
	}
	
	/** 
	 * @ejb.interface-method view-type = "remote"
	 */
	@Override
	public CdtDACPkBaseClass read(AutCFGUserSession session,CdtDACPkBaseClass dac,Long pkid) throws SagaException {
		
		if (dac instanceof DocDACParametri) {
			// Parameters come from the static readParametri, and the pkid argument is ignored for
			// this type.
			return DocDACParametri.readParametri(session);
		} 
		dac = super.read(session,dac,pkid);
		
		return dac;
	}
	
	/** 
	 * @ejb.interface-method view-type = "remote"
	 */
	public DocDACModelli readModello(AutCFGUserSession session,DocDACModelli qbe, Long idModello) throws SagaException {
		
		// Plain generic read by primary key; no child collections are loaded here.
		DocDACModelli modello = super.read(session,qbe,idModello);
		
		return modello;
	}
	
	/** 
	 * @ejb.interface-method view-type = "remote"
	 */
	public DocDACModelli readModelloByModelID(AutCFGUserSession session,String modelID) throws SagaException {
		// Each lookup wraps the bean's session context and the user session in a server DAO and
		// delegates the query to DocDAO.
		DocDAO dao = new DocDAO(new CmnDAOServer(getSessionContext(),session));
		return dao.readModelloByModelID(modelID);
	}
	
	/** 
	 * @ejb.interface-method view-type = "remote"
	 */
	public DocDACModelli readModelloByName(AutCFGUserSession session,String appPrefix,String name) throws SagaException {
		DocDAO dao = new DocDAO(new CmnDAOServer(getSessionContext(),session));
		return dao.readModelloByName(appPrefix,name);
	}
	
	/** 
	 * @ejb.interface-method view-type = "remote"
	 */
	public DocDACModelli readModelloByDescription(AutCFGUserSession session,String description) throws SagaException {
		DocDAO dao = new DocDAO(new CmnDAOServer(getSessionContext(),session));
		return dao.readModelloByDescription(description);
	}
	
	// Publisher Applications -------------------------------------------------------
	
	/** 
	 * @ejb.interface-method view-type = "remote"
	 */
	public CmnDACAppDescriptor[] getModelProviderApps(AutCFGUserSession session) throws SagaException {
		// Returns descriptors of the applications that implement DocBLGModelPublisherApplication.
		return CmnBLGCommonBean.getDACAppDescriptorsByInterface(session,DocBLGModelPublisherApplication.class);
	}

	/** 
	 * @ejb.interface-method view-type = "remote"
	 */
	public DocModelProvider getModelProvider(AutCFGUserSession session,String appPrefix) throws SagaException {
		// Returns the provider of the first application whose prefix equals appPrefix. It returns
		// null when appPrefix is null or when no application matches.
		CmnAppDescriptor[] apps = CmnBLGCommonBean.getAppDescriptorsByInterface(session,DocBLGModelPublisherApplication.class);
		for (int i = 0;i < apps.length;i++) {
			if (appPrefix != null) {
				if (apps[i].getAppPrefix().equals(appPrefix)) {
					return ((DocBLGModelPublisherApplication)apps[i]).getModelProvider();
				}
			}
		}
		return null;
	} 

	/** 
	 * @ejb.interface-method view-type = "remote"
	 */
	public DocModelProvider[] getModelProviders(AutCFGUserSession session) throws SagaException {
		CmnAppDescriptor[] apps = CmnBLGCommonBean.getAppDescriptorsByInterface(session,DocBLGModelPublisherApplication.class);
		// The result array has one provider per application, in the same order as the descriptors
		// returned.
		DocModelProvider[] mmpp = new DocModelProvider[apps.length];
		for (int i = 0;i < apps.length;i++) {
			mmpp[i] = ((DocBLGModelPublisherApplication)apps[i]).getModelProvider();
		}
		return mmpp;
	} 
	
	// Import Modello ---------------------------------------------------------------

	/** 
	 * @ejb.interface-method view-type = "remote"
	 */
	public DocDACModelli importModelloFromXml(AutCFGUserSession session,InputStream modelConfigXml,InputStream modelDocument) throws SagaException {
		// A missing document stream rolls back and fails before the XML is parsed.
		if (modelDocument == null) {
            rollback(session);
            throw new SagaException(new Exception("Il documento non \u00e8 valorizzato."));
        }
		
		Document doc = CmnXmlUtils.loadXmlDocument(modelConfigXml);
		
		// The XML root element must be named "modello"; any other root is rejected.
		if (!"modello".equals(doc.getDocumentElement().getNodeName())) {
            throw new SagaException(new Exception("Il file XML del modello non \u00e8 nel formato corretto."));
        }
		DocDACModelli modello = DocDACModelli.importFromXMLFull(session,doc.getDocumentElement());
		
		try {
			// The whole document is read into memory. The new RepDACDocument has no pkid and is
			// marked created, so saving the model inserts it into the repository under the model's
			// file name.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			pipe(modelDocument,baos);
			byte[] content = baos.toByteArray();
			
			RepDACDocument docModel = new RepDACDocument(); 
			docModel.setCreated();
			docModel.setContent(content);
			docModel.setDocumentName(modello.getFileName());
			docModel.setDocumentDescription(modello.getFileName());
			modello.setDocumento(docModel);
		} catch (IOException ex) {
			throw MsgUtils.handleException(ex);
		}
		
  	    // Errors found during the save, such as a duplicate name, are only recorded as messages on
  	    // the model.
  	    modello = save(session,modello);
  	    
  	    // gestione errori in save
  	    if (modello.getMessages().existsNewWarningOrError()) {
  	        // Those messages are turned into an exception after a rollback, so a failed import
  	        // leaves nothing saved in this transaction.
  	        rollback(session);
  	        throw new SagaException(modello.getMessages());
  	    }
  	    
  	    return modello;
	}
	
	/**
	 * Copies the input in chunks of up to 50000 bytes until read returns -1, then flushes. Neither
	 * stream is closed here. The synchronized block only excludes other code that synchronizes on
	 * the same stream object.
	 */
	private static void pipe(InputStream is,OutputStream out) throws IOException {
        int bufferSize = 50000;
        int n;
        byte[] buffer = new byte[bufferSize];
        synchronized (is) {
            while ((n = is.read(buffer)) > -1) {
                out.write(buffer,0,n);
            }
        }
        out.flush();
    }
    
    // METODI AUSILIARI------------------------------------------------------------

    // --------------------------------------------------------	
	private RepBLGRepositoryLocalHome getRepBLGRepositoryLocalHome() throws NamingException {
		// The local home is looked up in JNDI under the name that CmnServerUtil derives from the
		// RepBLGRepository class.
		InitialContext context = new InitialContext();
		return (RepBLGRepositoryLocalHome)context.lookup(CmnServerUtil.getLookupLocalName(RepBLGRepository.class));
	}
    
	// --------------------------------------------------------	
	private RepBLGRepositoryLocal getRepBLGRepositoryLocal() throws SagaException {
		try {
			// Each call creates a new local bean instance. Naming and creation failures are both
			// converted into a SagaException.
			return getRepBLGRepositoryLocalHome().create();
		} catch (NamingException ex) {
			throw MsgUtils.handleException(ex);
		} catch (CreateException ex) {
			throw MsgUtils.handleException(ex);	
		}
	}

	// stampa copia/cancellazione modelli/documenti -------------------------------

    /**
     * @ejb.interface-method view-type = "remote"
     */
    public void bulkDocumentDelete(AutCFGUserSession session, RepDACDocument[] docs) throws SagaException {
        try {
            // A null array does nothing and null entries are skipped. Each document is deleted
            // through the remote repository bean, and a RemoteException is wrapped in a
            // SagaException.
            if (docs == null) return;
            RepBLGRepository blg = RepUtils.getBLG();
            for (int c = 0; c < docs.length; c++) {
                RepDACDocument doc = docs[c];
                if (doc != null) {
                    blg.docDelete(session,doc,11);
                }
            }
        } catch (RemoteException exc) {
            throw new SagaException(exc);
        }        
    }
    
    /**
     * Crea un documento da un modello template
	 * @ejb.interface-method view-type = "remote"
     */
    public RepDACDocument creaDocumentoDaModello(AutCFGUserSession session,DocCreaDocumentoDaModelloParams params) throws SagaException {
           
        DocDACModelli modello = params.getModello();
        
        // DAO
		CmnDAO dae = new CmnDAOServer(getSessionContext(),session);
        
		// DATA SOURCE
		DocModelDataSourceServerSide ds = params.getModelDataSource();
		// The data source must be initialised server-side with the session before the DAO fills
		// the model with its data.
		ds.initServerSide(session);
          
        String docName = params.getDocumentName();
  		DocDAO dao = new DocDAO(dae);
		
        // creo il documento
		File file = dao.creaDocumentoDaModello(modello,ds,docName);
        
        // post conversion (da doc a pdf)
        if (params.isPdfConversion()) {
    		try {
    			// The PDF target is derived from the generated file's name. If the conversion
    			// returns null, the original file is kept.
    			File pdfFile = DocUtils.getFileWithPdfExtension(file);
                pdfFile = DocUtils.convertToPDF(file,pdfFile,new CtlServerSideStatusAdapter());
                if (pdfFile != null) file = pdfFile;
    		} catch (DocWordProcessorException ex) {
    			throw new SagaException(ex);
    		}
        }
        
        // converto il file in documento
		RepDACDocument doc = DocUtils.newDocumentFromFile(file);
		
        // description
        if (params.getDocumentDescription() != null) {
            // The caller's description replaces the default only when one is supplied.
            if (log.isTraceEnabled()) log.trace("- document description: " + params.getDocumentDescription());
            doc.setDocumentDescription(params.getDocumentDescription());
        }
        
        // ************************************
        // ********* REPOSITORY ***************
        // ************************************
        
        // Repository
        if (params.isInsertIntoRepository()) {
            // When repository insertion is off, the document is returned without a pkid and
            // nothing is stored.
            if (log.isTraceEnabled()) log.trace("inserisco il documento nella libreria: " + params.getRepositoryLibrary());
            doc = this.getRepBLGRepositoryLocal().docInsert(session,params.getRepositoryLibrary(),doc);
        }
		
        return doc;
    }
    
    /**
     * Ricompila un documento da un modello template
	 * @ejb.interface-method view-type = "remote"
     */
    public void ricompilaDocumento(AutCFGUserSession session,RepDACDocument documento,DocDACModelli modello,DocModelDataSourceServerSide dataSource) throws SagaException {
        try {
            // The model must carry the user session before the DAO recompiles with it, and the
            // data source is initialised the same way as in creaDocumentoDaModello.
            modello.setUserSession(session); // importante!!!
            dataSource.initServerSide(session);
            
            // DAO
            CmnDAO dae = new CmnDAOServer(getSessionContext(),session);
            DocDAO dao = new DocDAO(dae);
            dao.ricompilaDocumento(documento,modello,dataSource,false);

        } catch (SagaException ex) {
            // A failure here rolls back the session before the exception is rethrown.
            rollback(session);
            throw ex;
        }
    }
    
    // CONTRASSEGNO ELETTRONICO ---------------------------------------------------
    
    /**
     * Genera la copia del documento con il contrassegno elettronico (timbro QR code)
     */
    public RepDACDocument generaContrassegnoElettronico(AutCFGUserSession session,DocGeneraContrassegnoElettronicoParams params) throws SagaException {
        // The whole feature is refused, with a rollback, when it is not active for the session.
        if (!DocPermessi.isActiveContrassegnoElettronico(session)) {
            rollback(session);
            throw new SagaException(new Exception("La funzionalit\u00e0 'Contrassegno Elettronico' non \u00e8 stata acquistata."));
        }
        
        RepDACDocument docFirmato = params.getRepDocument();
        // Steps: get the content, strip any signature, convert to PDF, render the seal report,
        // append it, stamp every page, then request the QR stamp from the stamp service.
        if (log.isDebugEnabled()) log.debug("generazione contrassegno elettronico per il documento: " + docFirmato.getDocumentName());
        
        // i file temporanei vengono conservati solo con il trace attivo
        boolean deleteFiles = !log.isTraceEnabled();
        
        // A document that has a pkid but no content is loaded from the repository first.
        if (docFirmato.getPkid() != null && docFirmato.getContent() == null) {
            if (log.isTraceEnabled()) log.trace("estraggo il contenuto del documento id=" + docFirmato.getPkid());
            docFirmato = getRepBLGRepositoryLocal().docExtract(session,docFirmato);
        }
        
        // documento originale (senza firma/marca)
        RepDACDocument docOriginale = null;
        // Unsigned documents are used as they are. A P7M envelope, a timestamped P7M (recognised
        // by name) or a PAdES-signed PDF is replaced by the original document extracted from it.
        if (!DsgUtils.isP7M(docFirmato) && !DsgUtils.isP7MAndTimeStamped(docFirmato.getDocumentName()) && !DsgUtils.isSignedPAdES(docFirmato)) {
            if (log.isTraceEnabled()) log.trace("il documento non e' firmato -> estraggo l'originale");
            docOriginale = docFirmato;
        } else {
            docOriginale = DsgUtils.getDocumentoOriginale(docFirmato);
            if (log.isTraceEnabled()) log.trace("il documento e' firmato e/o marcato -> estraggo l'originale");
        }
        if (log.isTraceEnabled()) log.trace("documento originale: " + docOriginale.getDocumentName());
        
        // conversione pdf
        RepDACDocument docPdf = null;
        // Only non-PDF originals are converted on the server.
        if (!DsgUtils.isPDF(docOriginale)) {
            if (log.isTraceEnabled()) log.trace("eseguo la conversione pdf del documento: " + docOriginale.getDocumentName());
            docPdf = DocUtils.convertToPDFServerSide(session,docOriginale);
        } else {
            docPdf = docOriginale;
        }
        
        // report del contrassegno
        DocRPTContrassegnoParams rptParams = new DocRPTContrassegnoParams();
        // The report receives the document exactly as passed in params, not the extracted or
        // converted copy.
        rptParams.setRepDocument(params.getRepDocument());
        DocContrassegnoInfoProvider infoProvider = params.getInfoProvider();
        // The seal info is built once and is used both by the report and by the page stamp below.
        DocContrassegnoInfo info = infoProvider.getInfoContrassegno(new DocContrassegnoInfoParams(session));
        rptParams.setContrassegnoInfo(info);
        rptParams.setFilled(true);
        
        RptDACReportExecution execution = new RptDACReportExecution(session,Boolean.FALSE);
        // The report is written to a timestamped file in the temp dir. A random prefix keeps the
        // path distinct for calls in the same second.
        String filename = "contrassegno_" + CmnDateUtil.dateToString(new Date(),"yyyy-MM-dd_HH-mm-ss") + ".pdf";
        // The report writes its output straight to this path, forced to PDF/A, and the file is
        // opened again from the same path once the engine returns.
        String filepath = CmnEnvUtil.getTempDir() + File.separatorChar + UUID.randomUUID() + "_" + filename;
        execution.setInteraction(0);
        execution.setPrinterParameters(RptDACPrinterParameters.newOutputToPDFFile(filepath));
        execution.setGlobalPDF_A(RptDACReportExecution.PDF_A_FORCE_ON);
        RptExecuteReportDescriptor execDesc = new RptExecuteReportDescriptor("doc.doc_contrassegno");
        execDesc.setReportParameters(rptParams);
        RptReportEngine.execute(session,new RptExecuteParams().add(execDesc).setExecution(execution));
        
        File fileContrassegno = new File(filepath);
        if (log.isTraceEnabled()) log.trace("file relativo al solo contrassegno: " + fileContrassegno.getName());
        
        // merge documento + contrassegno
        String pdfFileName = fileNameOnly(docPdf.getDocumentName());
        // fileNameOnly keeps only the last path segment, so the PDF copy is written directly into
        // the temp directory.
        File filePdf = new File(CmnEnvUtil.getTempDir(),pdfFileName);
        docPdf.writeToFile(filePdf);
        File filePdfContrassegnato = new File(CmnEnvUtil.getTempDir(),"merged_" + pdfFileName);
        // The merged file holds the document's pages first and the seal report's pages after them.
        DocPdfUtils.merge(new String[]{filePdf.getPath(),fileContrassegno.getPath()},filePdfContrassegnato.getPath());
        if (log.isTraceEnabled()) log.trace("file contenete documento+contrassegno (senza timbro): " + filePdfContrassegnato.getName());
        if (deleteFiles) filePdf.delete();
        if (deleteFiles) fileContrassegno.delete();
        
        // stamp su tutte le pagine
        DocPDFStamperTransformer tansformer = DocContrassegnoStamp.getTransformer();
        // The stamp job covers every page of the merged file and draws its data from the same seal
        // info.
        DocContrassegnoStamp stamp = new DocContrassegnoStamp();
        DocPDFStamperJob job = new DocPDFStamperJob(stamp,tansformer);
        job.setPageRangeAllPages();
        DocPDFStamperDataSource dataSource = DocContrassegnoStamp.getDataSource(info);
        File filePdfContrassegnatoStamped = new File(CmnEnvUtil.getTempDir(),"contrassegno_stamped_" + pdfFileName);
        DocPDFStamper.stamp(session,new DocPDFStamperParams(filePdfContrassegnato,filePdfContrassegnatoStamped,job).setDataSource(dataSource));
        if (deleteFiles) filePdfContrassegnato.delete();
        
        // The new document is named with the report's timestamped file name, without the random
        // prefix.
        RepDACDocument docContrassegno = new RepDACDocument(filename,"Copia con Contrassegno Elettronico",filePdfContrassegnatoStamped);
        if (deleteFiles) filePdfContrassegnatoStamped.delete();
        
        // timbro QR code
        RepDACDocument docTimbrato = null;
        try {
            String id = null;
            // Documents that have never been stored have no pkid, so the current time in
            // milliseconds is used as the stamp id.
            if (docFirmato.getPkid() != null) {
                id = docFirmato.getPkid().toString();
            } else {
                id = String.valueOf(System.currentTimeMillis());
            }
            if (log.isTraceEnabled()) log.trace("invoking ws_timbro: id=" + id);
            CmnTimbroParams paramsTimbro = new CmnTimbroParams(docContrassegno);
            paramsTimbro.setId(id);
            // The converted PDF's name and description are sent as the two search keys, and the
            // document as received (before signature removal) as the original.
            paramsTimbro.setChiaveRicerca1(docPdf.getDocumentName());
            paramsTimbro.setChiaveRicerca2(docPdf.getDocumentDescription());
            paramsTimbro.setDocOriginale(docFirmato);
            docTimbrato = CmnService.getBLGTimbro().doTimbroQRCode(session,paramsTimbro);
            // When the stamp service returns null, the method returns null and nothing is
            // inserted.
            if (docTimbrato == null) return null;
            
            if (log.isDebugEnabled()) {
                // This debug copy is written to the temp directory and is never deleted by this
                // method.
                File fileTimbrato = new File(CmnEnvUtil.getTempDir(),fileNameOnly(docTimbrato.getDocumentName()));
                docTimbrato.writeToFile(fileTimbrato);
                if (log.isDebugEnabled()) log.debug("file timbrato: " + fileTimbrato);
            }
            
            // Repository
            if (params.isSaveIntoRepository()) {
                // Saving is optional; otherwise the stamped document is returned without a pkid.
                docTimbrato = getRepBLGRepositoryLocal().docInsert(session,docTimbrato);
                if (log.isDebugEnabled()) log.debug("- documento timbrato salvato nel repository con id=" + docTimbrato.getPkid());
            }
            return docTimbrato;
        } catch (RemoteException ex) {
            // A remote failure from the stamp service is converted by MsgUtils.toSagaException.
            throw MsgUtils.toSagaException(ex);
        }
    }
    
    private static String fileNameOnly(String name) {
        if (name == null) return null;
        // Example: for "C:\tmp\x.pdf", lastIndexOf('\\') is 6 and lastIndexOf('/') is -1, so
        // substring(7) gives "x.pdf". A name with no separator gives max(-1,-1)+1 = 0 and is kept
        // whole. A result of "." or ".." is replaced by "_".
        String result = name.substring(Math.max(name.lastIndexOf('/'),name.lastIndexOf('\\')) + 1);
        if (result.equals("..") || result.equals(".")) result = "_";
        return result;
    }
    
    /**
     * Genera la stampa copia del documento
     */
    public DocStampaCopia generaStampaCopia(AutCFGUserSession session,DocStampaCopiaParams stampaCopiaParams) throws SagaException {
        // Thin remote entry point; all the copy logic lives in DocUtils.
        return DocUtils.generaStampaCopia(session,stampaCopiaParams);
    }
    
    /**
     * Converte il documento in pdf lato server
     */
    public RepDACDocument convertToPDF(AutCFGUserSession session,RepDACDocument doc) throws SagaException {
        // Same server-side conversion that generaContrassegnoElettronico uses for non-PDF
        // originals.
        return DocUtils.convertToPDFServerSide(session,doc);
    }
    
}
