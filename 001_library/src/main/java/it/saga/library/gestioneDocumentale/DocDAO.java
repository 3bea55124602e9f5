/*
 * Reads document models (modelli), their bookmarks and lists from persistence, and produces filled
 * documents from them as temporary files. Calls to the repository service choose between a
 * server-side path, which passes the current session, and a client-side path. A model is prepared
 * by loading its bookmarks and lists, then its document is written to the temp directory and
 * filled from a data source. A background model, if set, is built the same way and the filled
 * content is pasted over it. Recompiling an existing document checks it out to a file, fills it,
 * and either checks it back in or reloads it into the in-memory document.
 */
package it.saga.library.gestioneDocumentale;

import it.saga.library.common.CmnEnvUtil;
import it.saga.library.common.dao.CmnDAO;
import it.saga.library.common.dao.CmnDAOClient;
import it.saga.library.common.dao.CmnDataAccessProvider;
import it.saga.library.commonDataTypes.CdtDACList;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.repository.RepUtils;

import java.io.File;
import java.rmi.RemoteException;
import java.util.List;

public class DocDAO extends CmnDataAccessProvider
{
	private static final Log log = Log.getLog(DocDAO.class);
	
	
	/**
	 * Client-side instance, created on the first call to getBLG and returned on every later call.
	 */
	private static DocDAO clientSideDAO;
	
	public static DocDAO getBLG() throws SagaException
	{	
		if (clientSideDAO == null)
		{
			// The client DAO forwards data access to the remote document service.
			clientSideDAO = new DocDAO(new CmnDAOClient(DocService.getBLG()));
		}
		return clientSideDAO;
	}
	
	public DocDAO(CmnDAO dao)
	{
		super(dao);
	}
	
	public RepDACDocument readDocumentWithContent(Long idDocument) throws SagaException
	{
		// Server side uses the current session; the client side calls the sessionless overload.
		if (isServerSide())
			return RepUtils.readDocumentWithContent(getSession(), idDocument);
		else
			return RepUtils.readDocumentWithContent(idDocument);
	}
	
	//----------------------------------------------------------------------------------
	//  gestione modelli
	//----------------------------------------------------------------------------------

	public DocDACModelli readModello(Long idModello) throws SagaException
	{
		// Reads by primary key into a fresh DocDACModelli instance and casts the result back.
		return (DocDACModelli)read(new DocDACModelli(),idModello);
	}
	
	/**
	 * cerca il modello in base al parametro identificativo del modello
	 * che può essere nel formato appPrefix.nome oppure nel formato descrizione del modello
	 * */
	public DocDACModelli readModelloByModelID(String modelID) throws SagaException
	{
		// A null id finds nothing, so neither lookup runs.
		if (modelID==null)
			return null;
		DocDACModelli result=null;
		// The split is at the first dot, so "APP.lettera.v2" gives appPrefix "APP" and name
		// "lettera.v2".
		int idx=modelID.indexOf('.');
		if (idx!=-1)
		{
			String appPrefix=modelID.substring(0,idx);
			String name=modelID.substring(idx+1);
			log.debug("cerco il modello per appPrefix="+appPrefix+", nome="+name);
			result=readModelloByName(appPrefix, name);
		}
		// Runs when there was no dot or the prefix/name lookup found nothing; it searches by the
		// whole string as a description.
		if (result==null)
		{
			log.debug("cerco il modello per descrizione: "+modelID);
			result=readModelloByDescription(modelID);
		}
		return result;
	}
	
	/**
	 * cerca il modello per nome
	 * */
		public DocDACModelli readModelloByName(String appPrefix,String name) throws SagaException
	{
			// A null prefix matches only models whose appPrefix is null, not models with any
			// prefix. Both queries exclude folders (flgFolder=0) and keep only the first match.
			if (appPrefix==null)
				return (DocDACModelli)readCollection(
						"from DocDACModelli m where m.flgFolder=0 and m.appPrefix is null and m.nome=?",new Object[]{name}).getFirstDAC();
			else
				return (DocDACModelli)readCollection(
						"from DocDACModelli m where m.flgFolder=0 and m.appPrefix=? and m.nome=?",new Object[]{appPrefix,name}).getFirstDAC();
			
	}
	
	/**
	 * cerca il modello per descrizione
	 * */
	public DocDACModelli readModelloByDescription(String description) throws SagaException
	{
		// Only non-folder models are searched; when several share the description, the first one
		// in the collection is returned.
		return (DocDACModelli)readCollection(
				"from DocDACModelli m where m.flgFolder=0 and m.des=?",new Object[]{description}).getFirstDAC();
			
	}
	
	public RepDACDocument readDocumento(Long idDocumento) throws SagaException
	{
		return (RepDACDocument)read(new RepDACDocument(),idDocumento);
	}
	
	public RepDACDocument docExtractAndFillContent(RepDACDocument document) throws SagaException
	{
		// Server side asks the repository service to extract the content and returns the object it
		// gives back, which may differ from the argument.
		if (isServerSide())
		{
			try
			{
				return RepUtils.getBLG().docExtract(getSession(),document);
			} catch (RemoteException ex)
			{
				throw MsgUtils.toSagaException(ex);
			}
		}
		else
		{
			// Client side fills the content into the same object passed in and returns it.
			document.docExtractAndFillContent();
			return document;
			
		}
	}

	private RepDACDocument loadDocumentoModello(DocDACModelli modello)throws SagaException
	{
		// A model with no document id has nothing to load, and the caller treats null as "no
		// document".
		if (modello.getIdDocumento()==null)
			return null;
		// The document and its content are cached on the model, so later calls skip the read and
		// the extraction.
		if (modello.getDocumento()==null)
			modello.setDocumento(readDocumento(modello.getIdDocumento()));
		if (modello.getDocumento().getContent()==null)
			modello.setDocumento(docExtractAndFillContent(modello.getDocumento()));
		return modello.getDocumento();
	}

	/**
	 * fornisce il file temporaneo, pronto per l'utilizzo
	 * restituisce null se il documento non esiste
	 * */
	public File ricompilaDocumento(RepDACDocument documento,DocDACModelli modello,DocModelDataSource dataSource,boolean keepOpen)throws SagaException
	{
		// Bookmarks and lists must be loaded before filling, since the fill step reads them from
		// the model.
		prepareModello(modello);
		// Null here means a persisted document id no longer exists in the repository.
		File docFile=checkoutDocumentFromRepositoryAsFile(documento);
		if (docFile==null)
			return null;
		DocUtils.ricompilaDocumento(docFile,modello,dataSource);
		
		// With keepOpen the file is handed back untouched, and storing its content is left to the
		// caller.
		if (!keepOpen)
		{
			// A persisted document is checked back into the repository; an unsaved one only has
			// its in-memory content replaced by the file.
			if (documento.getPkid()!=null)
			{
				checkinDocumentIntoRepository(docFile,documento.getPkid());
			}
			else
			{
				documento.readFromFile(docFile);
			}
		}
		return docFile;
	}

	public File creaDocumentoDaModello(DocDACModelli modello,DocModelDataSource ds)throws SagaException
	{
		// Without a name the document is written under the temp directory itself.
		return creaDocumentoDaModello(modello,ds,null);
	}
	
	public File creaDocumentoDaModello(DocDACModelli modello,DocModelDataSource ds,String docName)throws SagaException
	{
		prepareModello(modello);
		RepDACDocument doc=loadDocumentoModello(modello);
		if (doc==null)
			return null;
		String tempDir = CmnEnvUtil.getTempDir();
		File tmpPath = new File(tempDir);
		// The requested name is forced to the model's extension: with a model named "modello.doc",
		// "report.txt" becomes "report" + "." + the model's extension.
		if (docName != null)
		{
			String modelExt = DocUtils.getFileExtension(doc.getDocumentName());
			String ext = DocUtils.getFileExtension(docName);
			if (ext == null || !modelExt.equals(ext))
			{
				if (log.isDebugEnabled())
					log.debug("il nome indicato non contiene l'estensione corretta: " + docName);
				docName = DocUtils.getFileNameWithoutExtension(docName) + "." + DocUtils.getFileExtension(doc.getDocumentName());
				if (log.isTraceEnabled()) 
					log.trace("nome ricalcolato con estensione corretta: " + docName);
			}
			tmpPath = new File(tempDir, docName);
		}
		// Null means the model content could not be written, and the whole creation returns null.
		File tempDoc=DocUtils.writeToFile(doc, tmpPath);
		if (tempDoc==null)
			return null;
		if (log.isDebugEnabled())
			log.debug("document saved to="+tempDoc);
		if (ds!=null)
		{
			// The data source is told which model it is filling, by logical id, before the fill
			// starts.
			if (ds instanceof DocModelDataSourceWithContext)
			{
				((DocModelDataSourceWithContext)ds).setContext(modello.getLogicalId());
				
			}			
			try
			{
				tempDoc=DocUtils.newDocumentFromTemplate(getSession(),modello,ds,tempDoc);
			} catch (DocWordProcessorException ex)
			{
				throw new SagaException(ex);
			}
		}
		
		//sfondo
		DocDACModelli modelloSfondo=modello.getModelloSfondo();
		if (modelloSfondo!=null)
		{
			// A proxy holds only the key, so the background model is fully read and stored back on
			// the model for later calls.
			if (CdtUtils.isProxy(modelloSfondo))
			{
				modelloSfondo=readModello(modelloSfondo.getPkid());
				modello.setModelloSfondo(modelloSfondo);
			}
			try
			{
				if (log.isTraceEnabled())
					log.trace("uso lo sfondo: "+modelloSfondo.getDes());
				//recupero il documento sfondo da inserire all'inizio del documento corrente
				File sfondo=creaDocumentoDaModello(modelloSfondo,(DocModelDataSource)null);
				//apro il modello originale e ci copio il contenuto
				DocWordProcessor wp=DocUtils.getWordProcessor(tempDoc.getName());
				// The filled document is opened, its whole content copied and closed, then pasted
				// into the background file, which is saved.
				wp.openDocument(tempDoc,false,false);
				wp.selectAll();
				wp.copy();
				wp.closeDocument();
				//apro lo sfondo e ci incollo sopra il contenuto copiato
				wp.openDocument(sfondo,false);
				wp.paste();
				wp.saveDocument(sfondo);
				wp.closeDocument();
				// The background file is moved over the original temp path, so the caller gets the
				// expected file name; the outcome of delete and rename is only logged.
				boolean deleted=tempDoc.delete();
				if (log.isTraceEnabled())
					log.trace("deleted="+deleted);
				boolean renamed=sfondo.renameTo(tempDoc);
				if (log.isTraceEnabled())
					log.trace("renamed ["+renamed+"]:"+sfondo+" --> "+tempDoc);
			} catch (DocWordProcessorException ex)
			{
				throw new SagaException(ex);
			}
		}
		
		return tempDoc;
	}

	/**
	 * carica segnalibri ed elenchi del modello, se non ancora presenti
	 * */
	private void prepareModello(DocDACModelli modello)throws SagaException
	{
		// Loading happens only when the value is null, so an empty list already set counts as
		// loaded.
		if (modello.getSegnalibri()==null)
		{
			if (log.isTraceEnabled())
				log.trace("- carico i segnalibri");
			modello.setSegnalibri(readBookmarks(modello.getPkid()));
		}
		if (modello.getElenchi()==null)
		{
			if (log.isTraceEnabled())
				log.trace("- carico gli elenchi");
			modello.setElenchi(readElenchiWithColumns(modello));
		}
	}
	
	
	public List<DocDACModelliSegnalibri> readBookmarks(Long idModello) throws SagaException
	{
		if (idModello==null)
			return null;
		log.debug("reading bookmarks from Doc_SEGNALIBRI table...");
		// Bookmarks come back in primary key order.
		CdtDACList dacList=readCollection("from DocDACModelliSegnalibri se where se.idModello=? order by se.pkid",new Object[]{idModello});
		log.debug("numero bookmark presenti = " +	dacList.getList().size());
		return dacList.getList();
	}

	/**
	 * Returns null for a null id, otherwise every list of the model, in no fixed order.
	 */
	List<DocDACModelliElenchi> readElenchiByIdModello(Long idModello) throws SagaException
	{
		if (idModello==null)
			return null;
		return (
		readCollection("from DocDACModelliElenchi me where me.idModello=?",new Object[]{idModello}).getList());
	}
	
	List<DocDACModelliElenchiCol> readElencoColonneModello(Long idModelloElenco) throws SagaException
	{
		if (idModelloElenco==null)
			return null;
		// Columns come back ordered by their column number.
		return (List<DocDACModelliElenchiCol>)
		readCollection("from DocDACModelliElenchiCol ec where ec.idModelloElenco=? order by ec.colonna",new Object[]{idModelloElenco}).getList();
	}

	public List<DocDACModelliElenchi> readElenchiWithColumns(DocDACModelli modello) throws SagaException
	{
		// The model descriptor provides the display description of each list's table source.
		DocModelDescriptor md=modello.getModelDescriptor();
		List<DocDACModelliElenchi> elenchi=readElenchiByIdModello(modello.getPkid());
		if (elenchi==null)
			return null;
		// Each list gets its columns and description attached in place, and the same list is
		// returned.
		for (int i=0;i<elenchi.size();i++)
		{
			DocDACModelliElenchi elenco=elenchi.get(i);
			elenco.setElencoCol(readElencoColonneModello(elenco.getPkid()));
			elenco.setDescrizione(md.getTableDescription(elenco.getTableSource()));
		}
		return elenchi;
	}


	private File checkoutDocumentFromRepositoryAsFile(RepDACDocument doc)throws SagaException
	{
		// A null document is a programming error, not a missing record, so it throws instead of
		// returning null.
		if (doc==null)
			throw new IllegalArgumentException("il documento non può essere NULL");
		// A persisted document is checked out from the repository; an unsaved one is written from
		// its in-memory content without a checkout.
		if (doc.getPkid()!=null)
			return checkoutDocumentFromRepositoryAsFile(doc.getPkid());
		File extractedDocument=new File(CmnEnvUtil.getTempDir(),doc.getDocumentName());
		DocUtils.writeToFile(doc,extractedDocument);
		return extractedDocument;
	}
	
	private File checkoutDocumentFromRepositoryAsFile(Long docId)throws SagaException
	{
		RepDACDocument doc=checkoutDocumentFromRepositoryAsDAC(docId);
		if (doc!=null)
		{
			// The file is named after the document in the temp directory.
			File extractedDocument=new File(CmnEnvUtil.getTempDir(),doc.getDocumentName());
			DocUtils.writeToFile(doc,extractedDocument);
			return extractedDocument;
		}
		return null;
	}
	
	
	private RepDACDocument checkoutDocumentFromRepositoryAsDAC(Long docId)throws SagaException
	{
		RepDACDocument doc;
		doc=readDocumento(docId);
		if (doc==null)
			return null;
		
		// The checkout goes through the repository service, which returns the document to write.
		doc=docCheckOut(doc);
		return doc;
	}
	
	private RepDACDocument docCheckOut(RepDACDocument doc)throws SagaException
	{
		try
		{
			return RepUtils.getBLG().docCheckOut(getSession(),doc);
		} catch (RemoteException ex)
		{
			throw MsgUtils.toSagaException(ex);
		}
	}
	
	private RepDACDocument docCheckIn(RepDACDocument doc)throws SagaException
	{
		try
		{
			// RemoteException from the repository service is converted to SagaException, as in
			// checkout.
			return RepUtils.getBLG().docCheckIn(getSession(),doc);
		} catch (RemoteException ex)
		{
			throw MsgUtils.toSagaException(ex);
		}
	}
	
	private RepDACDocument checkinDocumentIntoRepository(File file,Long docId)throws SagaException
	{
		// The document is reread by id so the check-in works on the stored record, not on the
		// caller's copy.
		RepDACDocument doc=readDocumento(docId);
		if (doc==null)
			return null;
		// The content is loaded from the file's directory and name before the check-in.
		doc.readFromFile(file.getParent(),file.getName());
		doc=docCheckIn(doc);
		return doc;
	}

}
