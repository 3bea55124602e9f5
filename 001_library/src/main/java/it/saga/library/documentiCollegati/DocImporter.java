/*
 * Loads a fixed-width index file of documents to attach and turns each row into a DocImportData
 * held in documentInfos. It then saves those rows one at a time into the linked-documents master
 * of the element each row points to. parseIndexFile must run first, because it sets rootPath,
 * importClass and documentInfos, which getRowCount, getElementAt, lookupElementAt and
 * saveDocCollegati all read. Rows that fail to parse are reported in the returned message
 * container and copied, under the header line, into a timestamped error file beside the index. ACL
 * descriptors read while saving are cached per instance by key.
 */
package it.saga.library.documentiCollegati;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.authentication.AutUtils;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.exports.CmnExportDescriptor;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgDACContainer;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACLibrary;
import it.saga.pubblici.protocollo.ProDACProtocollo;
import it.saga.pubblici.utentiruoli.UtrDACACLDescriptor;
import it.saga.pubblici.utentiruoli.UtrService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class DocImporter implements Serializable
{
	private static final Log log = Log.getLog(DocImporter.class);

	/**
	 * Directory of the index file; relative document paths and the error file are resolved against
	 * it.
	 */
	private String rootPath;
	private DocCollegatiImportInterface importClass;
	/**
	 * Parsed rows as DocImportData, in file order, skipping header lines and rejected rows;
	 * replaced on every parseIndexFile call.
	 */
	private List documentInfos;
	private File errorFile;

	private static CmnExportDescriptor importDesc;
	/**
	 * Lazily created map from ACL key to descriptor, so each key is looked up remotely once per
	 * importer while a non-null descriptor comes back.
	 */
	private HashMap cacheAclDescriptors;

	public static void main(String[] args)
	{
		DocImporter importer = new DocImporter();
		try
		{
			String filename = "C:/temp/import/Documenti/index.conerrori.txt";
			MsgDACContainer msg = importer.parseIndexFile(filename, false, null);
			if (msg.existsNewWarningOrError())
			{
				msg.show((BsfFRMBaseInternalFrame) null);
			}
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Reads the index file and returns all problems in one container instead of stopping at the
	 * first bad row. When importClass is null, the first line must name the import class as '#
	 * class=...'. When readOnlyHeader is true, it only resolves that class. IO failures are added
	 * to the container, not thrown.
	 */
	public MsgDACContainer parseIndexFile(String filename, boolean readOnlyHeader, DocCollegatiImportInterface importClass) throws SagaException
	{
		FileInputStream is = null;
		BufferedReader in = null;
		String row;
		int rowLength;
		String appData;
		CmnExportDescriptor export;
		MsgDACContainer msg = new MsgDACContainer();

		// The descriptor fixes the widths of the leading path and description fields; anything
		// after them is application data passed to the import class lookup.
		export = getImportDescriptor();

		File indexFile = new File(filename);
		rootPath = indexFile.getParent();
		if(log.isTraceEnabled())
		{
			log.trace("root path: "+rootPath);
		}

		documentInfos = new ArrayList();

		try
		{
			is = new FileInputStream(indexFile);
			in = new BufferedReader(new InputStreamReader(is));

			this.importClass = importClass;
			String header = in.readLine();
			// The header is checked only when no class is passed in; with a class passed, a first
			// line that is not a '#' line is read again below as an ordinary record.
			if (importClass == null && !header.startsWith("# class="))
				throw newSagaException("Manca l'header di file tipo: # class=it.saga.pubblici.NomeDellaClasse");

			// reset del buffered reader...
			in.close();
			// Reopening the file makes the record loop start from the first line again; the header
			// is then skipped because it begins with '#'.
			is.close();
			is = new FileInputStream(indexFile);
			in = new BufferedReader(new InputStreamReader(is));

			if (importClass == null)
			{
				if (header.length() < 8)
					throw newSagaException("L'header del file deve indicare il nome della classe. Sintassi: '# class=it.saga.xxx.NomeDellaClasse'");

				// The prefix '# class=' is 8 characters, so everything after it, trimmed, is the
				// fully qualified class name.
				String classname = header.substring(8).trim();
				log.debug("class name: " + classname);
				this.importClass = getImportClass(classname);
			}

			if (readOnlyHeader)
				return msg;

			// Collects the raw text of every rejected row so they can be re-submitted from the
			// error file.
			String errorRows = "";

			int cc = 0;
			while ((row = in.readLine()) != null)
			{
				log.debug("Record #" + ++cc);
				if (row.length() > 0 && row.charAt(0) == '#')
					// le righe che iniziano con '#' sono di intestazione...
					continue;

				try
				{
					// Rows shorter than the fixed part are rejected; a row exactly that long
					// yields empty application data.
					rowLength = export.getExportRowLength();
					if (row.length() < rowLength)
					{
						throw newSagaException("Il record n." + cc + " è di lunghezza inferiore ai " + rowLength + " caratteri.");
					}
					String docData = row.substring(0, rowLength);
					appData = row.substring(rowLength);

					String[] t = export.tokenize(docData);
					String docPath = t[0].trim();
					String docAclKey = null;
					// The path field may carry an ACL key after '|', for example 'a.pdf|ABC.name'
					// gives path 'a.pdf' and key 'ABC.name'; an empty key after the bar is
					// ignored.
					if(docPath.indexOf('|')>=0)
					{
						String []tt = docPath.split("\\|");
						docPath = tt[0];
						if(tt.length>1 && !"".equals(tt[1]))
						{
							docAclKey = tt[1];
						}
					}

					// A '!:' prefix marks an absolute path and is stripped; '@' paths are
					// references to existing protocols or documents and are left untouched.
					if (docPath.startsWith("!:"))
					{
						// il path deve essere quello assoluto...
						docPath = docPath.substring(2);
					} else if (!docPath.startsWith("@"))
					{
						log.debug("relative path=" + docPath);
						// il path deve essere quello relativo...
						if (docPath.length() == 0)
							throw newSagaException("Record N." + cc + ": il percorso del file è vuoto.");
						// With rootPath '/imp', 'docs/a.pdf' becomes '/imp' + separator +
						// 'docs/a.pdf', while '/a.pdf' is appended directly as '/imp/a.pdf', so no
						// separator is doubled.
						if (docPath.charAt(0) != '\\' && docPath.charAt(0) != '/')
							docPath = rootPath + File.separator + docPath;
						else
							docPath = rootPath + docPath;
					}
					String docDes = t[1].trim();
					String docContext = null;
					String docAction = null;
					// The description field may carry 'description|context|action'; missing or
					// empty parts stay null.
					if(docDes.indexOf('|')>=0)
					{
						String []tt = docDes.split("\\|");
						docDes = tt[0];
						if(tt.length>1 && !"".equals(tt[1]))
						{
							docContext = tt[1];
						}
						if(tt.length>2 && !"".equals(tt[2]))
						{
							docAction = tt[2];
						}
					}

					log.debug("description=" + docDes);

					if(docPath.startsWith("@protocollo"))
					{
						// creo un protocollo passandogli solo numero, anno e aoo
						ProDACProtocollo prot = new ProDACProtocollo();

						// il path è nel seguente formato
						// @protocollo - NUMEROPROT - ANNOPROT - CODICEAOO

						// LA STRINGA DEVE ESSERE DATA COSì PERCHE' IL NUMERO DEVE AVERE IL SEGUENTE FORMATO
						// 0000000 - 9999999

						// QUINDI ANCHE SE SONO 4 CIFRE DEVO METTERE ZERO (0000001 ... 0000002)
						String strNumProt = docPath.substring(12, 19);
						// The fields are read by fixed position: after '@protocollo' and one
						// separator character, the number is positions 12 to 18 (7 digits), the
						// year 20 to 23 (4 digits), and the AOO code runs from 25 up to position
						// 250.
						String strAnnoProt = docPath.substring(20, 24);
						String codiceAoo = docPath.substring(25, Math.min(250, docPath.length()));

						if(log.isTraceEnabled())
						{
							log.trace("Protocollo: num: "+strNumProt+", anno: "+strAnnoProt+", aoo: "+codiceAoo);
						}
						if(codiceAoo!=null)
						{
							codiceAoo = codiceAoo.trim();

							// A blank AOO code is stored as null, not as an empty string.
							if("".equals(codiceAoo))
							{
								codiceAoo=null;
								if(log.isTraceEnabled())
								{
									log.trace("- codice aoo is empty");
								}
							}
						}

						// Both number and year must parse as Long; otherwise the row goes to the
						// error list through the SagaException catch below.
						try
						{
							// A non-numeric number or year is logged and the row is reported as an
							// error, so it is written to the error file.
							Long numProt = Long.valueOf(strNumProt);
							Long annoProt = Long.valueOf(strAnnoProt);

							prot.setNumProt(numProt);
							prot.setAnnoProt(annoProt);
							prot.setCodAoo(codiceAoo);

							documentInfos.add(new DocImportData(prot, appData, row).setContesto(docContext).setAzione(docAction));
						}catch(NumberFormatException nfe)
						{
							log.error("errore durante il parsing di questi dati del protocollo: num: "+strNumProt+", anno: "+strAnnoProt+", aoo: "+codiceAoo);
							nfe.printStackTrace();
							throw newSagaException("Record N." + cc + ": numero o anno di protocollo non valido (num: " + strNumProt + ", anno: " + strAnnoProt + ").");
						}
					}else if(docPath.startsWith("@documento"))
					{
						// creo un documento passandogli applicazione e codice trasco
						DocDACDocumenti documento = new DocDACDocumenti();

						// il path è nel seguente formato
						// @documento - applicazione - codiceTrasco

						// esempio: @documento - documentale   - C59C56/E
						String applicazione = docPath.substring(12, 32).trim();
						// After '@documento' and two separator characters, the application name
						// takes positions 12 to 31 and the code up to 10 characters from 32, each
						// trimmed.
						String codiceTrasco = docPath.substring(32, Math.min(42, docPath.length())).trim();

						if(log.isTraceEnabled())
						{
							log.trace("documento: applicazione: "+applicazione+", codice trasco: "+codiceTrasco);
						}

						documento.setApplicazione(applicazione);
						documento.setCodiceTrasco(codiceTrasco);

						documentInfos.add(new DocImportData(documento, appData, row).setContesto(docContext).setAzione(docAction));
					}else
					{
						// semplice documento...
						if(log.isDebugEnabled())
						{
							log.debug("absolute path=" + docPath);
						}

						File docFile = new File(docPath);
						// An empty description is replaced by a placeholder naming the file, so
						// every plain document has a description.
						if ("".equals(docDes))
							docDes = "DESCRIZONE MANCANTE [file=" + docFile.getName() + "]";

						// Only plain file rows check that the file exists; '@' references are
						// resolved later when saving.
						if (!docFile.exists())
							throw newSagaException("Record N." + cc + ": il file '" + docFile + "' non esiste.");

						// intercetto la chiave impostata per la ACL e la inserisco in una proprietà del DocImportData
						// in modo che il metodo saveDocCollegati abbia tutte le informazioni necessarie a costruire
						// l'oggetto DocDet da salvare
						String aclKey = (docAclKey != null && !"".equalsIgnoreCase(docAclKey.trim()))?docAclKey.trim():null;

						documentInfos.add(new DocImportData(docPath, docDes, appData, row).setContesto(docContext).setAzione(docAction).setAclKey(aclKey));
					}
				}catch(SagaException ex)
				{
					// Only SagaException rejects a row; other runtime exceptions from parsing are
					// not caught here.
					errorRows += row + "\n";
					msg.add(ex);
				}
			}
			
			if(!"".equals(errorRows))
			{
				// The header is written first so the error file can be fed back as an index file
				// with the same import class.
				errorRows = header+"\n"+errorRows;
				writeToFile(errorRows, getErrorFile(), false);
			}
		} catch (IOException ex)
		{
			msg.add(new SagaException(ex));
		} finally
		{
			try
			{
				if (in != null)
					in.close();
				if (is != null)
					is.close();
			} catch (IOException ex)
			{
				msg.add(new SagaException(ex));
			}
		}

		return msg;
	}

	/**
	 * Attaches one parsed row to the element it identifies and saves that element's master. If the
	 * element has no master yet, a new one is created. If it has one and the row is already
	 * present, it returns null and saves nothing. Otherwise it returns the saved element.
	 */
	public CdtDACPkBaseClass saveDocCollegati(int index, DocImportData docInfo) throws SagaException
	{
		AutCFGUserSession session = AutUtils.getSession();
		DocCollegatiInterface docDac = lookupElementAt(session, index);
		docInfo.lookupReferences(session);
		if (docDac.getMasterId() == null)
		{
			DocDACCollegatiMaster master = new DocDACCollegatiMaster();
			docDac.setDocCollegati(master);
		} else
		{
			if (docInfo.existsDuplicate(session, docDac.getMasterId()))
			{
				return null;
			}
			docDac.setDocCollegati(DocDACCollegatiMaster.readMaster(docDac.getMasterId(), false));
		}

		// Must run after the master is set on docDac, because prepareForSave writes the library
		// settings into that master.
		prepareForSave(docDac);
		DocDACCollegatiDetails detail = docInfo.buildDocDetails();
		
		if(docInfo.getAclKey()!=null)
		{
			String aclKey = docInfo.getAclKey();
			// The key is expected as three-character prefix, dot, then name; for 'UTR.ADMIN' the
			// prefix is 'UTR' and the name 'ADMIN'. The length check guarantees charAt(3) and at
			// least one name character exist.
			if(aclKey.length()< 5)
			{
				throw new SagaException(new Exception("L'identificatore della ACL deve essere composto da 'prefisso.nome(ID)' e deve essere quindi di almeno 5 caratteri [acl key="+aclKey+"]."));
			}
			if(aclKey.charAt(3)!='.')
			{
				throw new SagaException(new Exception("Il carattere separatore tra prefisso e nome dell'ACL deve essere il punto [acl key="+aclKey+"]."));
			}
			String aclPrefix = docInfo.getAclKey().substring(0, 3);
			String aclName = docInfo.getAclKey().substring(4);
			try
			{
				UtrDACACLDescriptor aclDesc = getAclDescriptorFromCache(docInfo.getAclKey());
				if(aclDesc==null)
				{
					if(log.isDebugEnabled())
					{
						log.debug("leggo l'acl con chiave="+docInfo.getAclKey());
					}
					aclDesc = UtrService.getBLG().getACLDescriptorByACLName(session, aclPrefix, aclName);
					// A null descriptor is also stored, but it reads as a miss, so that key is
					// fetched again next time.
					putAclDescriptorIntoCache(docInfo.getAclKey(), aclDesc);
				}else
				{
					if(log.isDebugEnabled())
					{
						log.debug("acl descriptor con chiave="+docInfo.getAclKey()+" trovato in cache");
					}
				}
				detail.getRepDocument().setACL(aclDesc);
			} catch (RemoteException ex)
			{
				throw MsgUtils.toSagaException(ex);
			}
		}
		docDac.getDocCollegati().addDetail(detail);
		// The master is saved with only the new detail, without loading its existing details.
		docDac.getDocCollegati().setFetchDetails(false);

		try
		{
			docDac = (DocCollegatiInterface) DocService.getBLGMaster().saveDacNoValidate(session, (CdtDACPkBaseClass) docDac);
		} catch (RemoteException ex)
		{
			throw MsgUtils.handleException(ex);
		}
		
		return (CdtDACPkBaseClass) docDac;
	}

	/**
	 * Prima del salvataggio dell'oggetto vengono riportate le librerie di repository definite nel DocCollegatiInfo
	 */
	public void prepareForSave(DocCollegatiInterface docDac)
	{
		// Only elements implementing DocCollegatiInfoInterface carry repository settings; other
		// elements keep the master's own library.
		if (docDac instanceof DocCollegatiInfoInterface)
		{
			DocCollegatiInfo info = ((DocCollegatiInfoInterface)docDac).getDocInfo();
			if(info!=null)
			{
				// copio la libreria di repository (se presente nel DocCollegatiInfo)
				String libraryName = info.getRepositoryLibrary();
				if(libraryName!=null)
				{
					if(log.isTraceEnabled()){
						log.trace("- riporto la libreria di repository definita a livello di DocCollegatiInfoInterface: "+libraryName);
					}
					docDac.getDocCollegati().setLibraryName(libraryName);
				}

				// copio la libreria di repository (se presente nel DocCollegatiInfo)
				RepDACLibrary repLibrary = info.getRepLibrary();
				if(repLibrary!=null)
				{
					if(log.isTraceEnabled()){
						log.trace("- riporto la libreria di repository definita a livello di DocCollegatiInfoInterface: [id="+repLibrary.getPkid()+"]");
					}
					docDac.getDocCollegati().setRepLibrary(repLibrary);
				}
			}
		}
	}

	public DocCollegatiInterface lookupElementAt(AutCFGUserSession session, int index) throws SagaException
	{
		// Index is zero-based; messages show it plus one so they match record numbers as a user
		// counts them.
		DocImportData docInfo = getElementAt(index);
		String appData = docInfo.getAppData();
		log.debug("record #" + (index + 1) + " - lookup for: " + appData);
		// The import class turns the row's application data into the target element; no match is
		// reported as an error naming that data.
		CdtDACPkBaseClass dac = importClass.lookup(session, appData);
		if (dac == null)
			throw newSagaException("L'elemento associato al record n." + (index + 1) + " non è stato trovato!\n\nDATI='" + appData + "'");
		else if (log.isDebugEnabled())
		{
			log.debug("found: id=" + dac.getPkid() + " des=" + dac.toString());
		}
		dac.setContestoDiLavoro(1);

		return (DocCollegatiInterface) dac;
	}

	public DocCollegatiImportInterface getImportClass()
	{
		return importClass;
	}

	public void setImportClass(DocCollegatiImportInterface importClass)
	{
		this.importClass = importClass;
	}

	private DocCollegatiImportInterface getImportClass(String classname) throws SagaException
	{
		try
		{
			log.debug("class name: " + classname);

			// The class must implement both the linked-documents interface and the import
			// interface, because the same object is used for the lookup and is then cast to
			// DocCollegatiInterface.
			Class c = Class.forName(classname);
			if (!DocCollegatiInterface.class.isAssignableFrom(c))
			{
				throw newSagaException("La classe " + c + " non implementa DocCollegatiInterface.");
			}
			if (!DocCollegatiImportInterface.class.isAssignableFrom(c))
			{
				throw newSagaException("La classe " + c + " non implementa DocCollegatiImport.");
			}

			// Requires an accessible no-argument constructor; failures become SagaException.
			return (DocCollegatiImportInterface) c.newInstance();
		} catch (ClassNotFoundException ex)
		{
			ex.printStackTrace();
			throw new SagaException(ex);
		} catch (InstantiationException ex)
		{
			ex.printStackTrace();
			throw new SagaException(ex);
		} catch (IllegalAccessException ex)
		{
			ex.printStackTrace();
			throw new SagaException(ex);
		}
	}

	public void appendToErrorFile(String text) throws IOException
	{
		// Adds text after whatever parseIndexFile already wrote, so later save errors go to the
		// same file.
		writeToFile(text, getErrorFile(), true);
	}

	private void writeToFile(String text, File file, boolean append) throws IOException
	{
		log.debug("Log: " + file.toString());

		PrintWriter out = new PrintWriter(new FileWriter(file, append));
		out.print(text);
		out.flush();
		out.close();
	}

	/**
	 * Descrittore per il file di importazione degli allegati
	 * @return CmnExportDescriptor
	 */
	public static CmnExportDescriptor getImportDescriptor()
	{
		// Built once and shared by all importers: path field of 255 characters followed by
		// description of 100.
		if (importDesc == null)
		{
			importDesc = new CmnExportDescriptor();
			importDesc.addField("Nome del file (path relativo)", 255);
			importDesc.addField("Descrizione del file", 100);
		}

		return importDesc;
	}

	private SagaException newSagaException(String message)
	{
		return new SagaException(new Exception(message));
	}

	public int getRowCount()
	{
		if (documentInfos == null)
			return 0;

		return documentInfos.size();
	}

	public DocImportData getElementAt(int index)
	{
		return (DocImportData) documentInfos.get(index);
	}

	public File getErrorFile()
	{
		if (errorFile == null)
		{
			// The name is fixed on first use with a second-resolution timestamp, so one importer
			// writes all its errors to a single file inside rootPath.
			errorFile = new File(rootPath, "import_errors_" + CmnDateUtil.dateToString(new Date(), "yyyy-MM-dd_HH-mm-ss") + ".txt");
		}
		return errorFile;
	}

	public UtrDACACLDescriptor getAclDescriptorFromCache(String aclKey)
	{
		if(cacheAclDescriptors==null)
		{
			return null;
		}
		return (UtrDACACLDescriptor)cacheAclDescriptors.get(aclKey);
	}

	public void putAclDescriptorIntoCache(String aclKey, UtrDACACLDescriptor aclDesc)
	{
		if(cacheAclDescriptors==null)
		{
			cacheAclDescriptors = new HashMap();
		}
		cacheAclDescriptors.put(aclKey, aclDesc);
	}
}
