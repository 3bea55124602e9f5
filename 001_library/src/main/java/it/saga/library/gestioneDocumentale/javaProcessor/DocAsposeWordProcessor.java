/*
 * Implements the generic word-processor contract on top of Aspose.Words, keeping one open Document
 * per instance together with a DocumentBuilder and a current selection held as a start and an end
 * Node. Opening a file loads it and merges runs that share formatting; for ODT input it also reads
 * the file's table names so they can be kept and written back after saving. Bookmark, copy and
 * paste methods move the selection and a per-thread clipboard Document. Table methods first
 * resolve a table by name through mineTables and then read or write its cells with 1-based
 * indexes. Static code configures the library and, on the server, extra font sources, guarded by
 * static flags; static helpers convert images into pages and dump node trees for debugging.
 */
package it.saga.library.gestioneDocumentale.javaProcessor;

import com.aspose.words.Body;
import com.aspose.words.Bookmark;
import com.aspose.words.BookmarkCollection;
import com.aspose.words.BookmarkEnd;
import com.aspose.words.BookmarkStart;
import com.aspose.words.BreakType;
import com.aspose.words.Cell;
import com.aspose.words.CompositeNode;
import com.aspose.words.ConvertUtil;
import com.aspose.words.Document;
import com.aspose.words.DocumentBuilder;
import com.aspose.words.FileFormatInfo;
import com.aspose.words.FileFormatUtil;
import com.aspose.words.Font;
import com.aspose.words.FontSettings;
import com.aspose.words.FontSourceBase;
import com.aspose.words.HeaderFooter;
import com.aspose.words.HeaderFooterType;
import com.aspose.words.IWarningCallback;
import com.aspose.words.ImageSize;
import com.aspose.words.ImportFormatMode;
import com.aspose.words.LineStyle;
import com.aspose.words.ListLevel;
import com.aspose.words.MemoryFontSource;
import com.aspose.words.Node;
import com.aspose.words.NodeCollection;
import com.aspose.words.NodeImporter;
import com.aspose.words.NodeType;
import com.aspose.words.NumberStyle;
import com.aspose.words.PageSetup;
import com.aspose.words.Paragraph;
import com.aspose.words.ParagraphAlignment;
import com.aspose.words.ParagraphCollection;
import com.aspose.words.PdfSaveOptions;
import com.aspose.words.Row;
import com.aspose.words.Run;
import com.aspose.words.RunCollection;
import com.aspose.words.Section;
import com.aspose.words.Shape;
import com.aspose.words.Table;
import com.aspose.words.WarningInfo;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.clientupdate.CmnDACClientUpdate;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.gestioneDocumentale.DocDACModelliElenchi;
import it.saga.library.gestioneDocumentale.DocDACModelliSegnalibri;
import it.saga.library.gestioneDocumentale.DocStandardWPExtraChecker;
import it.saga.library.gestioneDocumentale.DocWordProcessorException;
import it.saga.library.gestioneDocumentale.flows.DocFlowsUtils;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.library.resourceManager.clientupdate.RsmClientFontUpdate;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.HashAttributeSet;
import javax.print.attribute.standard.Copies;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * Also implements the extra-checker contract: while extraCheckNeeded is true, saveDocument first
 * gives a readable font to list levels whose bullet font is unreadable.
 */
public class DocAsposeWordProcessor extends DocGenericJavaProcessor implements DocStandardWPExtraChecker {

	private static final Log log = Log.getLog(DocAsposeWordProcessor.class);
	
	private static final String DESC = "Aspose.Words";
	
	/**
	 * Font names are matched case-insensitively as substrings by isUnreadableWordFont, so a name
	 * such as 'Wingdings 2' also matches.
	 */
	private static String[] UNREADABLE_WORD_FONTS = {"Wingdings","Webdings"}; 

	/**
	 * This clipboard is shared by all instances on the same thread and survives closeDocument. A
	 * document copied in one instance can therefore be pasted into another on that thread, while
	 * other threads never see it.
	 */
	private static ThreadLocal<Document> asposeClipboard = new ThreadLocal<Document>();
    
	/**
	 * Read by saveDocument through isExtraCheckNeeded. It defaults to true, so list fonts are
	 * checked unless a caller turns the check off.
	 */
	private boolean extraCheckNeeded=true;
	
	/**
	 * Static flag: once DocAsposeSetup.apply has run, later constructions skip it.
	 */
	private static boolean asposeSetuppd = false;
	
	/**
	 * Static flag for the server font installation. It is set only after initFonts returns, so an
	 * installation that throws is attempted again by the next constructor.
	 */
	private static boolean fontsInited = false;
	
	/**
	 * Every constructor calls this. The library setup runs once. The font installation runs only
	 * on the server, and only when the config log level is enabled but debug is not, so debug runs
	 * keep the default font sources.
	 */
	private static void setupAspose() throws Exception {
		if (!asposeSetuppd) {
			DocAsposeSetup.apply();
			asposeSetuppd=true;
			
		}
		
		// lato server, fuori dalla modalita' di debug, si installano i font TrueType di default
		if (AutCFGClientSession.isServer()) {
			
			if (log.isConfigEnabled() && !log.isDebugEnabled() && !fontsInited) {
				System.out.println("Invocato Aspose.Words lato SERVER -> inizializzo i font TrueType");
				
				initFonts();
				fontsInited = true;
			}
			
		}
	}

	
    /**
     * Loads the resource-manager descriptor by reflection and asks it for its client updates,
     * passing a null user session. A null result, or a result that is not a CmnDACClientUpdate
     * array, yields null, which initFonts treats like an empty list. Reflection failures are
     * printed and rethrown as SagaException.
     */
    private static CmnDACClientUpdate[] getSicraWebFonts() throws SagaException {
		try {
			// caricata per reflection: la classe potrebbe non essere presente nel classpath
			Class<?> rsmAppDescriptorClass = Class.forName("it.saga.library.resourceManager.RsmCFGAppDescriptor");
			
			Object rsmAppDescriptor = rsmAppDescriptorClass.newInstance();
			Object result = DocFlowsUtils.invokeMethod(rsmAppDescriptorClass, rsmAppDescriptor, "getCmnClientUpdates", new Class[] {AutCFGUserSession.class}, new Object[] {null});
			if (result==null) {
				System.out.println("getCmnClientUpdates ha restituito NULL");
				return null;
				
			} else {
				if ( result instanceof CmnDACClientUpdate[]) return (CmnDACClientUpdate[]) result;
				else {
					System.out.println("risultato di tipo inaspettato: " + result.getClass().getName());
					return null;
				}
			}
			
		} catch (ClassNotFoundException ex) {
			ex.printStackTrace();
			throw new SagaException(ex);
		} catch (InstantiationException ex) {
			ex.printStackTrace();
			throw new SagaException(ex);
		} catch (IllegalAccessException ex) {
			ex.printStackTrace();
			throw new SagaException(ex);
		}
	}	

    
    /**
     * Fetches the updates and installs them; the font count returned by the installation is
     * discarded.
     */
    private static void initFonts() throws SagaException {
    	CmnDACClientUpdate[] updates = getSicraWebFonts();
		initFonts(updates);
	}
    
    /**
     * Builds the new source list from the existing sources followed by one MemoryFontSource per
     * RsmClientFontUpdate whose fillContent returns true, then replaces the global FontSettings
     * sources with it. Updates of other types are skipped. The result is the number of fonts
     * added: three font updates of which one cannot be filled give 2. With null or no updates it
     * returns 0 before touching FontSettings.
     */
    public static int initFonts(CmnDACClientUpdate[] updates) throws SagaException {
    	
    	if (updates==null || updates.length==0) return 0;
    	
    	List<FontSourceBase> fontSources = new ArrayList<FontSourceBase>();
    	
    	// aggiungiamo le font source gia' presenti nel sistema
    	FontSourceBase[] fontSourcesInSystem = FontSettings.getFontsSources();
    	// Existing sources are copied in because setFontsSources replaces the whole list; without
    	// them the fonts already available would no longer be searched.
    	if (fontSourcesInSystem!=null) {
    		System.out.println("== Aspose.Words - Font sources presenti nel sistema: " + fontSourcesInSystem.length + " ==");
    		for (int i=0; i<fontSourcesInSystem.length; i++) {
    			System.out.println("- font source #" + i + ": " + fontSourcesInSystem[i].toString() + " [type=" + fontSourcesInSystem[i].getType() + ", proprity=" + fontSourcesInSystem[i].getPriority()+ "]");
    			fontSources.add(fontSourcesInSystem[i]);
    		}

    	}
    	
    	
    	// quindi aggiungiamo i font contenuti nelle update in memoria
        System.out.println("== Aspose.Words - Installazione font TrueType di default ==");
		int count = 0;
		for (int c=0; c<updates.length; c++) {
			if (updates[c] instanceof RsmClientFontUpdate) {
				RsmClientFontUpdate fontUpdate = (RsmClientFontUpdate) updates[c];
				// Only updates whose content could be filled are added and counted.
				if (fontUpdate.fillContent()) {
					fontSources.add(new MemoryFontSource(fontUpdate.getContent()));
					System.out.println("- caricato il font: " + fontUpdate.getFileName());
					count++;
				}
				
			}
		}

        FontSettings.setFontsSources(fontSources.toArray(new FontSourceBase[fontSources.size()]));
        System.out.println("== Installazione di " + count + " font completata! ==");

    	// Reads the sources back only to log the final list.
    	fontSourcesInSystem = FontSettings.getFontsSources();
    	if (fontSourcesInSystem!=null) {
    		System.out.println("== Aspose.Words - Font sources presenti nel sistema dopo l'installazione: " + fontSourcesInSystem.length + " ==");
    		for (int i=0; i<fontSourcesInSystem.length; i++) {
    			System.out.println("- font source #" + i + ": " + fontSourcesInSystem[i].toString() + " [type=" + fontSourcesInSystem[i].getType() + ", proprity=" + fontSourcesInSystem[i].getPriority()+ "]");
    			fontSources.add(fontSourcesInSystem[i]);
    		}
    	}
    	
    	return count;
    }
	
	// clipboard gestita per thread
	private Document getClipboard() {
		return asposeClipboard.get();
	}
	/**
	 * Passing null clears this thread's entry through remove instead of storing null, so
	 * getClipboard then returns null and paste does nothing.
	 */
	private void setClipboard(Document doc) {
		if (doc!=null) asposeClipboard.set(doc);
		else asposeClipboard.remove();
	}
	
	
	
	// -------------------------------------------
	// stato del documento aperto
	// -------------------------------------------
	private boolean encryptedLibo = false;
	/**
	 * Index-to-name maps for ODT tables, with 1-based keys, taken at open time from the body XML
	 * and from the header/footer XML. A non-null body map marks the open document as ODT. It makes
	 * mineTables keep names across calls, makes paste rename new tables and makes saveDocument
	 * write the names back into the file.
	 */
	private Map<Integer,String> specificOdtTableMapName=null;
	private Map<Integer,String> specificOdtTableMapNameHF=null;
	/**
	 * Highest number found inside any ODT table name read at open time. genNextTableName adds it
	 * so that generated names start past the existing numbering.
	 */
	private int odtNameGiver = 0;
	/**
	 * Paragraphs grouped by their list level; the map is rebuilt from scratch before each save
	 * while the extra check is on.
	 */
	private Map<ListLevel, List<Paragraph>> redundancyListRun = new HashMap<ListLevel, List<Paragraph>>();  
	private Document srcDoc;
	/**
	 * Table name to Table, in insertion order. Names are '1', '2', ... for non-ODT documents and
	 * the ODT names otherwise. mineTables, clearABookmark and paste keep it in step with the
	 * document.
	 */
	private LinkedHashMap<String,Table> tables = new LinkedHashMap<String, Table>();
	/**
	 * Next 1-based index handed out by mineTables; header/footer tables and body tables share this
	 * one counter.
	 */
	private int tableIndex=1;
	/**
	 * Target of the row and cell methods. It is set by getTable or getLastTable, and those methods
	 * throw while it is null.
	 */
	private Table selectedTable;
	/**
	 * Builder bound to srcDoc; each positional write first moves it, usually to start.
	 */
	private DocumentBuilder bd;
	/**
	 * Current selection. A null start means the document start, and a null end after goToEnd means
	 * up to the document end. A BookmarkStart/BookmarkEnd pair comes from selectABookmark and is
	 * what copy and paste treat as a bookmark selection.
	 */
	private Node start;
	private Node end;
	
	
	/**
	 * Resets all per-document state. newDocument and openDocument both reach it through
	 * closeDocument before loading, so no table names or selection survive from the previous
	 * document; the thread clipboard is not touched.
	 */
	private void restartLocals() {
		srcDoc = null;
		bd = null;
		start = null;
		end = null;
		encryptedLibo = false;
		specificOdtTableMapName=null;
		specificOdtTableMapNameHF=null;
		odtNameGiver = 0;
		redundancyListRun.clear();
		tables.clear();
		tableIndex=1;
		selectedTable = null;
	}
	
	/**
	 * Every document access goes through here. It throws when the encrypted flag is set for an
	 * opened file and no Document is loaded; otherwise it returns srcDoc, which is null when
	 * nothing is open.
	 */
	private Document getDoc() throws DocWordProcessorException {
		if ((encryptedLibo) && (openedFile!=null)) {
			if (srcDoc==null) {
				throw new DocWordProcessorException("Il documento e' criptato. E' necessario decriptarlo prima di procedere.");
			}
		}
		
		return srcDoc;
	}
	
	public String getDocumentText() throws DocWordProcessorException {
		Document d = getDoc();
		// Any export failure is printed and wrapped in DocWordProcessorException.
		try {
			// esportazione come testo semplice
			String text = d.toString(70);
			return text;
			
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new DocWordProcessorException(ex);
		}
	}
	
	/**
	 * Questo metodo punta a togliere il testo striked (i.e. con barratura di default)
	 * @return TRUE se ha trovato testo striked, FALSE altrimenti
	 */
	private boolean dropStrikedText(CompositeNode root, boolean removeOrUndoStrike, String placeholder) throws DocWordProcessorException {
		// Walks the direct children of root and recurses into composite ones. Each struck Run is
		// handled according to removeOrUndoStrike and placeholder. With true and a non-empty
		// placeholder the strike is cleared and the text replaced; with true and '' the Run is
		// deleted; with true and null nothing changes, which gives a pure check; with false only
		// the strike is cleared. Returns true if any Run in the subtree was struck.
		boolean striked, thisStriked;
		
		striked = false;
		NodeCollection childNodes = root.getChildNodes();
		for (int i=0; i<childNodes.getCount(); i++) {
			thisStriked = false;
			
			Node n = childNodes.get(i);
			if (n instanceof Run) {
				Run r = (Run) n;
				boolean strike;
				try {
					strike = r.getFont().getStrikeThrough();
				} catch (Exception ex) {
					throw new DocWordProcessorException(ex);
				}
				if (strike) {
					if (log.isTraceEnabled()) log.trace("- testo barrato: " + r.getText());
					if (removeOrUndoStrike) {
						try {
							if ((placeholder!=null) && (!"".equals(placeholder))) {
								// qualcosa da mettere al posto del testo barrato
								r.getFont().setStrikeThrough(false);
							    r.setText(placeholder);
							} else {
								if ("".equals(placeholder)) {
									// nulla al posto di tutto il blocco barrato -> direttamente eliminato
									r.getParentNode().removeChild(r);
									// ricavo nuovamente i child perche' ne ho tolto uno
									childNodes = root.getChildNodes();
									// Removing a child shifts the later children down one place,
									// so the collection is read again and i is stepped back;
									// otherwise the Run that followed would be skipped.
									i--;
									
								}
							}
						} catch (Exception e) {
							throw new DocWordProcessorException(e);
						}
						
					} else {
						// annullamento strike
						try {
							r.getFont().setStrikeThrough(false);
						} catch (Exception e) {
							throw new DocWordProcessorException(e);
						}
					}
					thisStriked = true;
				}
				
			} else {
				// Paragraphs, tables and other containers are searched recursively, so struck runs
				// at any depth count.
				if (n instanceof CompositeNode) {
					CompositeNode cn = (CompositeNode) n;
					boolean strike = dropStrikedText(cn, removeOrUndoStrike, placeholder);
					if (strike) thisStriked = true;
					
				}
			}
			
			if (thisStriked) striked = true;
		}
		
		return striked;
	}
	
	
	/**
	 * Riversa nella Standard Output il contenuto del Documento grezzo contenuto nella struttura dati.
	 * Usato principalmente per debugging.
	 */
	public void debugFullContent() throws DocWordProcessorException {
		debugFullContent(System.out);
	}
	
	/**
	 * Dumps the open document with '>' as the root prefix.
	 */
	public void debugFullContent(PrintStream out) throws DocWordProcessorException {
		debugFullContent(">", getDoc(), out);
	}
	
	/**
	 * Prints one line per node in pre-order. The prefix gains a '-' per level, so the root shows
	 * '>', its children '->' and its grandchildren '-->'.
	 */
	private void debugFullContent(String prefix, Node n, PrintStream out) throws DocWordProcessorException {
		try {
			out.println(prefix + " " + getNodeDescription(n));
			
			if (n instanceof CompositeNode) {
				CompositeNode nn = (CompositeNode) n;
				
				NodeCollection nc = nn.getChildNodes();
				prefix = "-" + prefix;
				for (int i=0; i<nc.getCount(); i++) {
					debugFullContent(prefix, nc.get(i), out);
				}
				
			}
			
		} catch (Exception ex) {
			throw new DocWordProcessorException(ex);
		}
	}
	
	/**
	 * Prints n and then each ancestor up to the root, one per line, all with the same prefix; it
	 * is called only when trace logging is on.
	 */
	private void printNodeHierarchy(String prefix, Node n) throws Exception {
		String text = getNodeDescription(n);
		
		if (prefix!=null) text = prefix + " " + text;
		System.out.println(text);
		
		
		CompositeNode parentNode = n.getParentNode();
		if (parentNode!=null) {
			printNodeHierarchy(prefix, parentNode);
			
		}
	}
	
	
	/**
	 * Builds a one-line debug label from the node class plus extra details. Paragraphs add a
	 * page-break marker and list label data. Runs add their text cut to 100 characters plus '...'.
	 * Bookmark nodes add the name. Shapes add whether they hold an image and its horizontal
	 * resolution.
	 */
	private String getNodeDescription(Node n) throws Exception {
		StringBuilder data = new StringBuilder();
		data.append(n.getClass());
		
		if (n instanceof Paragraph) {
			Paragraph p = (Paragraph) n;
			if (p.getParagraphFormat().getPageBreakBefore()) data.append(" =PAGEBREAK= ");

			if (p.isListItem()) {
				data.append(" [List style: " + NumberStyle.getName(p.getListFormat().getListLevel().getNumberStyle()));
				data.append(", txt: " + p.getListLabel().getLabelString());
				data.append(", num: " + p.getListLabel().getLabelValue());
				data.append(", font: " + p.getListLabel().getFont().getName());
				data.append("]");
			}
		}
		
		if (n instanceof Run) {
			Run r = (Run) n;
			String text = r.getText();
			if (text.length()>100) text = text.substring(0, 100) + "...";
			data.append(": " + text);
		}
		
		if (n instanceof BookmarkStart) {
			BookmarkStart nn = (BookmarkStart) n;
			data.append(" [");
			data.append(nn.getName());
			data.append("]");
		}
		if (n instanceof BookmarkEnd) {
			BookmarkEnd nn = (BookmarkEnd) n;
			data.append(" [");
			data.append(nn.getName());
			data.append("]");
		}
		
		if (n instanceof Shape) {
			Shape shape = (Shape) n;
			data.append(" (image=" + shape.hasImage());
			data.append(", resolution=" + shape.getImageData().getImageSize().getHorizontalResolution());
			data.append(")");
		}
		
		return data.toString();
	}
	
	
	// -------------------------------------------
	// implementazioni generiche
	// -------------------------------------------

	/**
	 * Punta a ritornare TRUE se nel documento attualmente aperto contiene testo che appare
	 * con font barrati.
	 * E' necessario aprire il documento attraverso openDocument() prima di cercare questa informazione.
	 */
	public boolean containsStrikedText() throws DocWordProcessorException {
		
		// The null placeholder makes the walk report struck text without changing any Run.
		return dropStrikedText(getDoc(), true, null);
	}
	
	/**
	 * Punta a rimuovere il testo striked (i.e. con barratura di default)
	 * @return TRUE se ha trovato testo striked, FALSE altrimenti
	 */
	public boolean dropStrikedText(String placeholder) throws DocWordProcessorException {
		// A null placeholder becomes '', so struck Runs are deleted rather than left in place.
		if (placeholder==null) placeholder="";
		return dropStrikedText(getDoc(), true, placeholder);
	}
	
	/**
	 * Keeps the struck text but clears its strike-through, and returns whether any was found.
	 */
	public boolean removeStrikesFromText() throws DocWordProcessorException {
		return dropStrikedText(getDoc(), false, null);
	}
	
	/**
	 * Construction runs the static setup; any failure there, including the font installation,
	 * makes the constructor throw.
	 */
	public DocAsposeWordProcessor() throws DocWordProcessorException {
		try {
			setupAspose();
		} catch (Exception e) {
			CdtUtils.printExceptionStackTrace(e);
			throw new DocWordProcessorException("Non e' stato possibile preparare l'implementazione nativa al funzionamento", e);
		}
	}
	
	@Override
	public boolean isWordProcessorInstalled() {
		return true;
	}

	@Override
	public String getWordProcessorName() {
		return DESC;
	}

	@Override
	public void newDocument() throws DocWordProcessorException {
		// Discards the previous document state before creating an empty Document and its builder.
		closeDocument();
		try {
			srcDoc = new Document();
			bd = new DocumentBuilder(srcDoc);
		} catch (Exception e) {
			throw new DocWordProcessorException(e);
		}
		readOnly=false;
	}

	@Override
	public void openDocument(File sourceFile, boolean readOnly) throws DocWordProcessorException {
		openDocument(sourceFile, readOnly, false);
	}

	/**
	 * Opening follows a fixed order. The file must exist, the old state is cleared, the format is
	 * detected, encrypted files are rejected, ODT table names are read from the file, and only
	 * then is the Document built. Failures end wrapped in DocWordProcessorException.
	 */
	@Override
	public void openDocument(File sourceFile, boolean  readOnly, boolean hidden) throws DocWordProcessorException {
		// This check comes before closeDocument, so a missing file leaves the current document
		// open.
		if (!sourceFile.exists()) {
			throw new DocWordProcessorException("File mancante " + sourceFile.getPath());
		}
		closeDocument();
		try {
			FileFormatInfo format = FileFormatUtil.detectFileFormat(sourceFile.getPath());
			
			if (format.isEncrypted()) throw new DocWordProcessorException("Il documento risulta criptato: " + sourceFile.getPath());

			// The names are read from the file's XML before loading. For other formats both maps
			// stay null and tables are numbered instead.
			if (format.getLoadFormat()==com.aspose.words.LoadFormat.ODT) {
				// gestione tabelle ODT
				specificOdtTableMapName = getOdtNameIndexMap(sourceFile.getPath());
				specificOdtTableMapNameHF = getOdtNameIndexMapHF(sourceFile.getPath());
			}
			
			
			// Loads by path; the only failure that gets a retry is the duplicate zip entry case
			// below.
			try {
				 srcDoc = new Document(sourceFile.getPath());
			
			} catch (Exception ise) {
				// verifico se la motivazione e' la doppia entry nello zip del file ODT
				boolean duplicazioneZip=false;
		
				// Walks the whole cause chain, so a matching IllegalStateException is found at any
				// depth; its message must match exactly.
				for (Throwable exc = ise; exc!=null; exc = exc.getCause()) {
					System.out.println(exc);
					if (exc instanceof IllegalStateException) {
						if (exc.getMessage().equals("A value with the specified key has already been added.")) {
							duplicazioneZip=true;
							break;
						}
						
					}
				}
				// Any other load error is rethrown as it is and then wrapped by the outer catch.
				if (!duplicazioneZip) {
					// nessuna correzione possibile -> rilancio l'eccezione gia' catturata
					throw ise;
					
				}
				

				// Retries from a stream of the same file built without duplicate zip entries. If
				// that also fails, the exception reported is the one from the first load.
				try {
					log.info("Tentativo di rimozione duplicazione entry ODT...");
					InputStream fixedZip = DocJavaProcessorUtils.translateWithoutZipDuplicates(sourceFile);
					
					srcDoc = new Document(fixedZip);
					log.info("Rimozione duplicati effettuata con successo!");
					
					
				} catch (Exception ex) {
					CdtUtils.printExceptionStackTrace(ex);
					throw new DocWordProcessorException(ise);
				}
			}
			
			// The builder, the read-only flag and the opened file are set only after a successful
			// load.
			bd = new DocumentBuilder(srcDoc);
			this.readOnly = readOnly;
			openedFile  = sourceFile;

			
			// unisco le Run adiacenti con la stessa formattazione
			NodeCollection para = getDoc().getChildNodes(NodeType.PARAGRAPH, true);

			// Merging adjacent runs with identical formatting puts text that was split across runs
			// into one Run. The run-level edits elsewhere, such as strike handling and the
			// double-space compaction before bookmarks, then see it as a whole.
			for (int i=0; i<para.getCount(); i++) {
				 Paragraph p = (Paragraph) para.get(i);
				 p.joinRunsWithSameFormatting();
			}
			
			
		} catch (Exception e) {
			throw new DocWordProcessorException(e);
		}
		
	}


	@Override
	public void saveDocument(File destinationFile) throws DocWordProcessorException {
		// Saving needs a loaded document.
		if (getDoc()==null) {
			throw new DocWordProcessorException("Nessun documento caricato, pertanto e' impossibile salvarlo nel path: " + destinationFile.getPath());
		}
		
		// With the extra check on, list levels that use an unreadable font get a readable one
		// before the file is written.
		if (isExtraCheckNeeded()) refreshRedundancyListRun(); 
		
		
		try {
			// The target format is chosen by extension. A name ending in '.pdf', in any letter
			// case, is saved through PdfSaveOptions with a compliance setting; any other name goes
			// through the library's default save for that path.
			if (destinationFile.getName().toLowerCase().endsWith(".pdf")) {
				PdfSaveOptions pso = new PdfSaveOptions();
				pso.setCompliance(2);
				srcDoc.save(destinationFile.getPath(), pso);
				
			} else {
				srcDoc.save(destinationFile.getPath());
				
				// For ODT sources the saved file is then rewritten so that its tables carry the
				// names kept in the map. Body names and header/footer names are passed separately,
				// each in map order.
				if (specificOdtTableMapName!=null) {
					Collection<String> tablesCollection = filterHFTables(mineTables(), false).keySet();
					Collection<String> tablesHFCollection = filterHFTables(mineTables(), true).keySet();
					DocJavaProcessorUtils.updateOdtTableNames(destinationFile.getPath(), tablesCollection, tablesHFCollection);
				}
				
				
			}
	    } catch (Exception e) {
	    	e.printStackTrace();
			throw new DocWordProcessorException(e);
		}
	}
	
	/**
	 * Returns the entries whose table lies inside a header or footer (hf true) or outside one (hf
	 * false). Input order is kept because the result is a LinkedHashMap.
	 */
	private HashMap<String, Table> filterHFTables(HashMap<String, Table> raw, boolean hf) {
		HashMap<String, Table> result = new LinkedHashMap<String, Table>();
		Iterator<Entry<String, Table>> iter = raw.entrySet().iterator();
		while (iter.hasNext()) {
			Entry<String, Table> entry = iter.next();
			if (hf==isHeader(entry.getValue())) result.put(entry.getKey(), entry.getValue());
		}
		return result;
	}


	@Override
	public void closeDocument() {
		// Clears the opened file, then resets all other per-document state.
		openedFile = null;
		restartLocals();
	}
	
	@Override
	public void quit() {
		closeDocument();
	}

	@Override
	public void insertIntoBookmark(String bookmarkName, String bookmarkValue)  throws DocWordProcessorException {
		// Read-only documents refuse writes. A missing bookmark goes through
		// filterOptionalException, and if that returns, the call does nothing.
		if (readOnly) {
			throw new DocWordProcessorException("Il documento e' stato aperto in sola lettura, non e' possibile modificare il bookmark " + bookmarkName);
		}
		Bookmark srcBookmark = getDoc().getRange().getBookmarks().get(bookmarkName);
		if (srcBookmark==null) {
			filterOptionalException("E' stato richiesto di inserire un valore dentro il bookmark " + bookmarkName + ", ma questo non pare esistere nel documento.");
			return;
		}
		
		try {
			// Replaces the whole bookmark content with the value.
			srcBookmark.setText(bookmarkValue);
			
			// compatto i doppi spazi nella Run che precede il bookmark
			Node beforeBM = srcBookmark.getBookmarkStart().getPreviousSibling();
			// Repeated replacement collapses any run of spaces: 'a    b' becomes 'a  b' and then
			// 'a b'. Only the Run directly before the bookmark start is touched.
			if (beforeBM != null && beforeBM instanceof Run) {
				Run run = (Run) beforeBM;
				while ((run.getText() != null) && (run.getText().contains("  "))) {
					run.setText(run.getText().replace("  ", " "));
				}
				
			}
			
		} catch (Exception e) {
			throw new DocWordProcessorException(e);
		}
	}
	


	@Override
	public void clearABookmark(String bookmarkName)  throws DocWordProcessorException {
		if (log.isTraceEnabled()) log.trace("clear a bookmark: " + bookmarkName);
		// The tables inside the bookmark are collected before it is emptied, because afterwards
		// they are gone from the document. The map is also filled before the change, so it still
		// holds their entries.
		List<Table> lst = getTablesInsideBM(bookmarkName); 
		if (log.isDebugEnabled()) log.debug("Sto cancellando il bookmark '" + bookmarkName + "' con " + lst.size() + " tabelle al proprio interno.");
		LinkedHashMap<String, Table> tbls = mineTables();
		
		insertIntoBookmark(bookmarkName, "");
		
		// Each removed table's name is dropped from the map by reference, leaving the other names
		// unchanged. The loop breaks right after the removal, so the iterator is not advanced over
		// the changed map.
		for (Table t : lst) {
			if (tbls.containsValue(t)) {
				Iterator<Entry<String, Table>> iterator = tbls.entrySet().iterator();
				while (iterator.hasNext()) {
					Entry<String, Table> entry = iterator.next();
					if (entry.getValue()==t) {
						if (log.isDebugEnabled()) log.debug("Rimossa tabella " + entry.getKey() + " dopo il replace del bookmark");
						tbls.remove(entry.getKey());
						break;
					}
					
				}
				
			}
		}
		
	}

	@Override
	public void selectABookmark(String bookmarkName) throws DocWordProcessorException {

		// A missing bookmark leaves the previous selection in place.
		Bookmark bm = getDoc().getRange().getBookmarks().get(bookmarkName);
		
		if (bm==null) {
			filterOptionalException("E' stato richiesto di inserire un valore dentro il bookmark " + bookmarkName + ", ma questo non pare esistere nel documento.");
			return;
		}
		
		try {
			// The selection becomes the bookmark's start and end marker nodes, the pair that copy
			// and paste recognize.
			start = bm.getBookmarkStart();
			end = bm.getBookmarkEnd();
			
		} catch (Exception e) {
			throw new DocWordProcessorException(e);
		}
	}

	@Override
	public List<DocDACModelliSegnalibri> getBookmarks() throws DocWordProcessorException {
		// '_GoBack' is skipped; every other bookmark is returned by name in collection order.
		BookmarkCollection bms = getDoc().getRange().getBookmarks();
		List<DocDACModelliSegnalibri> result = new ArrayList<DocDACModelliSegnalibri>();
		for (Bookmark bm : bms) {
			if (log.isTraceEnabled()) log.trace("bookmark: " + bm.getName());
			if ("_GoBack".equals(bm.getName())) continue;
			DocDACModelliSegnalibri segna = new DocDACModelliSegnalibri();
			segna.setSegnalibro(bm.getName());
			result.add(segna);
		}
		return result;
	}

	@Override
	public void deleteABookmark(String bookmarkName) throws DocWordProcessorException {
		if (readOnly) {
			throw new DocWordProcessorException("Il documento e' stato aperto in sola lettura, non e' possibile eliminare il bookmark " + bookmarkName);
		}
		Bookmark bm = getDoc().getRange().getBookmarks().get(bookmarkName);
		if (bm==null) {
			filterOptionalException("Impossibile eliminare il bookmark " + bookmarkName + " perche' non esiste");
			return;
		}
		try {
			bm.remove();
		} catch (Exception e) {
			throw new DocWordProcessorException(e);
		}
		
	}
	
	@Override
	public void createBookmarkAroundRange(String bookmarkName, java.lang.Object start, java.lang.Object end) throws DocWordProcessorException {
		// Puts a bookmark start at start and the bookmark end at end, or at the document end when
		// end is null. Both arguments must be Aspose Node objects, such as those returned by
		// startRange and endRange.
		if (readOnly) {
			throw new DocWordProcessorException("Il documento e' stato aperto in sola lettura, non e' possibile aggiungere il bookmark " + bookmarkName);
		}
		if (start==null) throw new DocWordProcessorException("Il parametro start non puo' essere nullo.");
		if (!(start instanceof Node)) throw new DocWordProcessorException("Il parametro start non e' un nodo Aspose (non compatibile con questo word processor), ma: " + start.getClass());
		if ((end!=null) && !(end instanceof Node)) throw new DocWordProcessorException("Il parametro end non e' un nodo Aspose (non compatibile con questo word processor), ma: " + end.getClass());
		
		try {
			bd.moveTo((Node) start);
			bd.startBookmark(bookmarkName);
			if (end!=null) {
				bd.moveTo((Node) end);
				
			} else {
				bd.moveToDocumentEnd();
				
			}
			
			// Any bookmark found under this name at this point is removed before the end marker is
			// written; errors from that lookup are ignored.
			Bookmark old=null;
			try {
				old = getDoc().getRange().getBookmarks().get(bookmarkName);
				if (old!=null) old.remove();
				
			} catch (Exception e) {
				
			}
			bd.endBookmark(bookmarkName);
			
		} catch (Exception e) {
			throw new DocWordProcessorException(e);
		}
	}

	@Override
	public String getBookmarkValue(String bookmarkName) throws DocWordProcessorException {
		// When the bookmark is missing and filterOptionalException returns, the result is ''.
		Bookmark bm = getDoc().getRange().getBookmarks().get(bookmarkName);
		if (bm==null) {
			filterOptionalException("Impossibile leggere il bookmark " + bookmarkName + " perche' non esiste");
			return "";
		}
		try {
			return bm.getText();
		} catch (Exception e) {
			throw new DocWordProcessorException(e);
		}
	}
	
	@Override
	public java.lang.Object startRange() throws DocWordProcessorException {
		// Returns the raw selection node, which createBookmarkAroundRange accepts back.
		return start;
	}
	
	@Override
	public java.lang.Object endRange() throws DocWordProcessorException {
		return end;
	}

	@Override
	public void goToStart() throws DocWordProcessorException {
		try {
			// Start and end both become the first node of the document, an empty selection at its
			// beginning.
			bd.moveToDocumentStart();
			start = bd.getCurrentNode();
			end = start;
		} catch (Exception e) {
			throw new DocWordProcessorException(e);
		}
	}

	@Override
	public void goToEnd() throws DocWordProcessorException {
		try {
			// The selection starts at the last paragraph. end is null, which
			// createBookmarkAroundRange reads as the document end.
			bd.moveToDocumentEnd();
			start = bd.getCurrentParagraph();
			end = null;
		} catch (Exception e) {
			throw new DocWordProcessorException(e);
		}
	}

	@Override
	public void pageBreak() throws DocWordProcessorException {
		try {
			// The page break goes at the selection start, or at the document start when nothing is
			// selected.
			if (start==null) {
				bd.moveToDocumentStart();
			} else {
				bd.moveTo(start);
			}
			
			bd.insertBreak(BreakType.PAGE_BREAK);
			
		} catch (Exception e) {
			throw new DocWordProcessorException(e);
		}
	}

	@Override
	public void selectAll() throws DocWordProcessorException {
		// start and end become the builder's first and last document nodes, which is exactly what
		// copy compares against to detect a whole-document copy.
		goToStart();
		try {
			bd.moveToDocumentEnd();
			end = bd.getCurrentNode();
		} catch (Exception e) {
			throw new DocWordProcessorException(e);
		}
	}

	@Override
	public void copy() throws DocWordProcessorException {
		// Copies either the whole document or a bookmark selection into a new Document; any other
		// selection throws. The result replaces this thread's clipboard.
		try {
			// ricavo i due nodi "Start" e "End" del Documento
			bd.moveToDocumentStart();
			Node docStart = bd.getCurrentNode();
			bd.moveToDocumentEnd();
			Node docEnd = bd.getCurrentNode();
			
			// Reference comparison: only a selection made by selectAll matches, since goToStart
			// alone leaves end at the first node.
			if ((start==docStart) && (end==docEnd)) {
				// si tratta di tutto il documento
				setClipboard(getDoc().deepClone());
				
			} else if ((start instanceof BookmarkStart) && (end instanceof BookmarkEnd)) {
				// Bookmark content is imported into the body of a fresh document, keeping the
				// source formatting.
				Document dstDoc = new Document();
			    CompositeNode dstNode = dstDoc.getLastSection().getBody();
			    NodeImporter importer = new NodeImporter(srcDoc, dstDoc, ImportFormatMode.KEEP_SOURCE_FORMATTING);
			    appendBookmarkedText(importer, (BookmarkStart) start, (BookmarkEnd) end, dstNode);
			    setClipboard(dstDoc);
				
			} else {
				throw new DocWordProcessorException("La porzione di documento selezionata non è un bookmark.");
			}
			
			
		} catch (Exception e) {
			throw toWordProcessorException(e);
		}

	}
	
	/**
	 * Avoids wrapping an exception that already has the right type, so the message thrown inside
	 * copy reaches the caller directly.
	 */
	private DocWordProcessorException toWordProcessorException(Exception ex) {
		if (ex instanceof DocWordProcessorException) return ((DocWordProcessorException) ex);
		else return new DocWordProcessorException(ex);
	}
	
	
	

	/// <summary>
    /// Extracts text between bookmarks and appends it to the specified <see cref="CompositeNode"/>.
    /// </summary>
	private static void appendBookmarkedText(NodeImporter importer, BookmarkStart start, BookmarkEnd end, CompositeNode dstNode) throws Exception {
		Paragraph startPara = (Paragraph) start.getParentNode();
		Paragraph endPara = (Paragraph) end.getParentNode();

        if ( (startPara!=null) && (endPara!=null) ) {
        	if (startPara.getParentNode() != endPara.getParentNode())
        		throw new IllegalStateException("Start and end paragraphs have different parents, cannot handle this scenario yet.");
            
        	// The walk stops at the node after the end paragraph, so the end paragraph itself is
        	// included.
        	Node endNode = endPara.getNextSibling();            

            // TRUE quando il nodo corrente si trova tra l'inizio e la fine del bookmark
            boolean copy = false;
            
            for (Node curNode = startPara; curNode != endNode; curNode = curNode.getNextSibling())
            {
            	if (log.isTraceEnabled()) log.trace(toString(curNode));
            	
                // copia del nodo senza i figli, che vengono importati solo se interni al bookmark
                Node newNode = importer.importNode(curNode, false); 
                
                dstNode.appendChild(newNode);
                
				if (curNode instanceof CompositeNode) {
					NodeCollection children = ((CompositeNode) curNode).getChildNodes();
					for (int i=0; i<children.getCount(); i++) {
						Node n = children.get(i);
						
						if (log.isTraceEnabled()) log.trace("child #" + i + ": " + toString(n));
						
						if (n == end) {
							copy = false;
						}
						if (copy) {
							if (log.isTraceEnabled()) log.trace("> lo copio");
							Node nn = importer.importNode(n, true);
							((CompositeNode) newNode).appendChild(nn);
						} else {
							if (log.isTraceEnabled()) log.trace("> non lo copio");
							
						}

						
						if (n == start) {
							copy = true;
						}
						
					}
					
				}
				
                
            }            
            
        } else {
			throw new IllegalStateException("Parent of the bookmark start or end is not a paragraph, cannot handle this scenario yet.");
        }
    }
	
	/**
	 * Short trace label: the class name plus the run text or bookmark name, or else the node's own
	 * toString.
	 */
	private static String toString(Node node) {
		if (node instanceof Run) {
			return node.getClass().getName() + ":" + ((Run)node).getText();
			
		} else {
			if (node instanceof BookmarkStart) {
				return node.getClass().getName() + ": " + ((BookmarkStart)node).getName();
				
			} else {
				if (node instanceof BookmarkEnd) {
					return node.getClass().getName() + ": " + ((BookmarkEnd)node).getName();
				
				} else {
					return node.toString();
				}
				
			}
			
		}
		
		
	}	
    
	 
    /**
     * Clears page-break-before on every paragraph of doc; the deep getChildNodes reaches nested
     * paragraphs too.
     */
    private void dropPageBreaks(Document doc) throws Exception {
        NodeCollection paragraphs = doc.getChildNodes(NodeType.PARAGRAPH, true);
        for (int i=0; i<paragraphs.getCount(); i++) {	
        	Paragraph para = (Paragraph) paragraphs.get(i);
		
        	if (para.getParagraphFormat().getPageBreakBefore()) {
        		para.getParagraphFormat().setPageBreakBefore(false);
        		if (log.isTraceEnabled()) log.trace("DROPPATO UN BREAK");
        	}
		}
    }
    
	/**
	 * Pre-order walk from the bookmark start until its end marker, collecting every table it
	 * meets. A missing bookmark gives an empty list.
	 */
	private List<Table> getTablesInsideBM(String bookmarkName) throws DocWordProcessorException {
		Bookmark bm = getDoc().getRange().getBookmarks().get(bookmarkName);
		List<Table> result = new LinkedList<Table>();
		
		if (bm==null) return result;

		Node currentNode = bm.getBookmarkStart();
		try {
			// nextPreOrder is followed across the whole document until the end marker itself is
			// reached.
			while (currentNode != bm.getBookmarkEnd()) {
				currentNode = currentNode.nextPreOrder(getDoc());

				if (currentNode.getNodeType()==NodeType.TABLE) {
					result.add((Table) currentNode);
					log.trace("Trovata tabella " + currentNode + " dentro " + bookmarkName);
				}
				
			}
		} catch (Exception e) {
			throw new DocWordProcessorException(e);
		}

		return result;
	}
	
	/**
	 * Returns the nearest Paragraph at or above n, or null when the walk reaches the Document or
	 * runs out of parents.
	 */
	private Paragraph reachClosestParagraph(Node n) {
		if (n==null) return null;
		if (n.getNodeType()==NodeType.PARAGRAPH) return (Paragraph)n; 
		if (n.getNodeType()==NodeType.DOCUMENT) return null;
		return reachClosestParagraph(n.getParentNode());
	}

	
	@Override
	public void paste() throws DocWordProcessorException {
		
		// An empty clipboard makes paste a no-op.
		if (getClipboard()==null) {
			// vuoto
			log.trace("Nulla nella clipboard");
			return;
		}
		// Inserts the clipboard at the selection start, or at the document start. When the
		// selection starts at a bookmark, its content is cleared first, and the page break before
		// its paragraph is lifted during the insert and put back afterwards. For ODT documents the
		// table map is then rebuilt, so older tables keep their names and pasted tables get new
		// ones.
		try {
			
			boolean breakedPaste=false;
			if (start==null) {
				bd.moveToDocumentStart();
			} else {
				// Only a bookmark selection gets this preparation; at any other start node the
				// content is pasted directly.
				if (start.getNodeType()==NodeType.BOOKMARK_START) {
					BookmarkStart bs = (BookmarkStart) start;
					if (isTraceEnabled()) trace("svuoto il contenuto del bookmark: " + bs.getName());
					clearABookmark(bs.getName());
					Paragraph p = reachClosestParagraph(bs);
					if (log.isTraceEnabled()) printNodeHierarchy("bookmark paragraph:", p);
					// p is null when no paragraph encloses the bookmark; then no page break is
					// handled.
					if (p!=null) breakedPaste = p.getParagraphFormat().getPageBreakBefore();
					if (breakedPaste) p.getParagraphFormat().setPageBreakBefore(false);
				}
				
				bd.moveTo(start);
			}
			// Snapshot of names and tables taken before pasting, used afterwards to tell new
			// tables from old ones; its size seeds the numbering of new names.
			HashMap<String,Table> namedTables = new LinkedHashMap<String, Table>(mineTables());
			int currentTableSize = namedTables.size();
			
			// The clipboard Document itself is changed by dropPageBreaks, so later pastes from it
			// also come without page breaks.
			Document clipboard = getClipboard(); 
			
			// Rimuovo i PAGEBREAK dal Documento sorgente da incollare
			dropPageBreaks(clipboard);
			
			if (log.isTraceEnabled()) log.trace("STRUTTURA DEL DOCUMENTO DA INCOLLARE:"); 
			if (log.isTraceEnabled()) debugFullContent(">", clipboard, System.out);
			
			Node firstElement = clipboard.getFirstSection().getBody().getFirstChild();
			if (log.isTraceEnabled()) printNodeHierarchy("FIRST:", firstElement);
			// When the pasted content starts with a table, an empty paragraph is inserted first,
			// placed after the selection node when that node has a next sibling.
			if (firstElement instanceof Table) {
				if (log.isDebugEnabled()) log.debug("il documento da incollare inizia con una TABELLA -> forzo l'inserimento di un paragrafo");
				// With no selection the builder is already at the document start.
				Node next = (start!=null) ? start.getNextSibling() : null;
				if (log.isTraceEnabled()) printNodeHierarchy("NEXT:", next);
				if (next!=null) {
					bd.moveTo(next);
				}
				bd.insertParagraph();
			}
			 
			// end moves to the builder position after the inserted content.
			bd.insertDocument(getClipboard(), ImportFormatMode.USE_DESTINATION_STYLES);
			end = bd.getCurrentNode();
			 
			// Restores the page break on the paragraph around start, the one cleared above.
			if (breakedPaste) {
				log.info("Ripristino il bagebreak prima del paste");
				Paragraph p = reachClosestParagraph(start);
				
				if (p==null) {
					log.error("Impossibile ripristinare il pagebreak prima del paste, oggetto di partenza: " + start);
					
				} else {
					p.getParagraphFormat().setPageBreakBefore(true);
				}
			}

			// ODT: assegno un nuovo nome alle tabelle incollate, mantenendo quello delle tabelle gia' presenti
			if (specificOdtTableMapName!=null) {
				List<Table> nuoveTabelle = new ArrayList<Table>();
				
				Collection<Table> alreadyInserted = namedTables.values();
				Set<String> alreadyInsertedNames = namedTables.keySet();
				NodeCollection tbs = getDoc().getChildNodes(NodeType.TABLE, true);
				for (int c=0; c<tbs.getCount(); c++) {
					Table current = (Table) tbs.get(c);
					// Tables absent from the snapshot are the pasted ones.
					if (!alreadyInserted.contains(current)) {
						nuoveTabelle.add(current);
						
					}
				}
				
				log.info("Ho incollato " + (nuoveTabelle.size()) + " nuove tabelle.");
				
				// The map is rebuilt in document order. Old tables take the snapshot's names in
				// sequence, which matches as long as they appear in the document in the snapshot's
				// order. At the first new table, all new tables are added at once under generated
				// names, and nuoveTabelle becomes null so later new tables add nothing more.
				tables.clear();
				Iterator<String> iterNamesPreExisted = alreadyInsertedNames.iterator();
				String name = "inizio";
				for (int c=0; c<tbs.getCount(); c++) {
					Table current = (Table) tbs.get(c);
					if (alreadyInserted.contains(current)) {
						name = iterNamesPreExisted.next();
						tables.put(name, namedTables.get(name));
						
					} 
					else {
						if (nuoveTabelle != null) {
							log.info("Inserisco le tabelle dopo " + name);
							for (Table nT : nuoveTabelle) {
								// With 4 tables before the paste and 2 pasted, the names come from
								// genNextTableName(4) and then genNextTableName(5).
								String newName = genNextTableName(currentTableSize++);
								log.trace("Genero il nuovo nome: " + newName + " per la tabella incollata. currentTableSize=" + currentTableSize);
								tables.put(newName, nT);
							}
							nuoveTabelle=null;
						}
					} 
				}
			}
			
		} catch (Exception e) {
			throw new DocWordProcessorException(e);
		}
		
	}
	
	/**
	 * Writes a newline at the selection start, or at the document start when nothing is selected.
	 */
	public void returnLine() throws DocWordProcessorException {
		try {
			moveToSelection();
			bd.write("\n");
		} catch (Exception ex) {
			throw new DocWordProcessorException(ex);
		}
	}
	
	/**
	 * Writes text at the same position; the selection fields do not change.
	 */
	public void textOnCursor(String text) throws DocWordProcessorException {
		try {
			moveToSelection();
			
			bd.write(text);
		} catch (Exception ex) {
			throw new DocWordProcessorException(ex);
		}
	}
	
	/**
	 * Shared by the writing methods to position the builder before they write.
	 */
	private void moveToSelection() throws Exception {
		if (start==null) {
			bd.moveToDocumentStart();
		} else {
			bd.moveTo(start);
		}
	}
	
	@Override
	public void addTable(Integer rowCount, Integer colCount) throws DocWordProcessorException {
		// Builds one row of colCount cells with single-line borders, then clones it rowCount-1
		// times: 3 rows by 2 columns gives one built row plus two clones. A rowCount of 1 or less
		// leaves one row. The new table is not selected; callers reach it through getTable or
		// getLastTable.
		try {
			moveToSelection();
			
			bd.startTable();
			bd.getCellFormat().getBorders().setLineStyle(LineStyle.SINGLE);
			bd.getRowFormat().setLeftIndent(6);
			for (int i=0; i<colCount; i++) bd.insertCell();
			Table newTable = bd.endTable(); 
			
			for (int i=1; i< rowCount; i++) {
				addRow(newTable);
			}
			
		} catch (Exception e) {
			throw new DocWordProcessorException(e);
		}
	}

	@Override
	public void getTable(java.lang.Object tableName) throws DocWordProcessorException {
		// The name is converted to a string, so an Integer 2 selects table '2'; an unknown name
		// selects null.
		selectedTable = getTableByName(String.valueOf(tableName));
	}
	
	
	/**
	 * True when n or any ancestor is a HeaderFooter. A node is tested only when it has a parent,
	 * and the walk ends at the root.
	 */
	private boolean isHeader(Node n) {
		if (n.getParentNode() != null) {
			if (n instanceof HeaderFooter) return true;
			else return isHeader(n.getParentNode());
		}
		
		return false;
	}

	/**
	 * For non-ODT documents the map is rebuilt on every call, numbering tables '1', '2', ... in
	 * document order. For ODT documents the existing entries stay, and only tables not yet in the
	 * map get a name, with tableIndex continuing from its previous value. In both cases the live
	 * map is returned, so a caller that changes it changes this state.
	 */
	private LinkedHashMap<String,Table> mineTables() throws DocWordProcessorException {
		NodeCollection tbs;
		
		tbs = getDoc().getChildNodes(NodeType.TABLE, true);
		
		if (specificOdtTableMapName==null) {
			tables.clear();
			tableIndex=1;
		}
		
		int c=1;

		for (Object n : tbs) {
			Table t = (Table) n;
			if (isTraceEnabled()) trace("Table " + (c) + ": " + t + " - colonne: " + t.getFirstRow().getCells().getCount());
			
			if (!tables.values().contains(t)) {
				boolean header = isHeader(t);
				String tableName = tableIndex2Name(tableIndex++, header);
				if (isTraceEnabled()) trace("      - inserita con nome '" + tableName + "' (header=" + header + ") " + t + " - colonne: " + t.getFirstRow().getCells().getCount());
				tables.put(tableName, t);
			} 
			c++;
		}
		
		return tables;
		
	}
	
	/**
	 * For a non-ODT document the name is the index as text. For ODT, header/footer tables look up
	 * their index directly in the header/footer map, while body tables first subtract that map's
	 * size because tableIndex counts both kinds. With two header/footer names, body index 4 uses
	 * key 2. A missing key falls back to a generated name.
	 */
	private String tableIndex2Name(int index, boolean headerFooter) {
		Map<Integer,String> rifTableNames = headerFooter ? specificOdtTableMapNameHF : specificOdtTableMapName;
		
		// documento non ODT
		if (rifTableNames==null) return String.valueOf(index);
		
		Integer key = headerFooter ? index : index - specificOdtTableMapNameHF.size(); 
		if (rifTableNames.containsKey(key)) {
			return rifTableNames.get(key);
		}
		else {
			return genNextTableName(index);
		}
		
	}
	
	/**
	 * Starts at index minus the total number of ODT names plus odtNameGiver, then steps up until
	 * the name is in neither ODT map nor the table map. With 1 header/footer name, 3 body names,
	 * odtNameGiver 7 and index 5: 5 - 4 + 7 = 8, giving 'Tabella8' unless that name is taken. Both
	 * ODT maps must be non-null.
	 */
	private String genNextTableName(int index) {
			
    	int indice = index - (specificOdtTableMapNameHF.size() + specificOdtTableMapName.size()) + odtNameGiver;

    	String newName = "Tabella" + indice;
    	int wrongs = 0;
    	while (specificOdtTableMapName.containsValue(newName) || specificOdtTableMapNameHF.containsValue(newName) || tables.containsKey(newName)) {
    		indice++;
    		newName = "Tabella" + indice;
    		wrongs++;
    	}
    	
    	
    	log.trace("Tabella fuori dalla lista: " + newName + " (" + wrongs + " collisioni)");
    	
    	return newName;
	}

	
	@Override
	@SuppressWarnings("rawtypes")
	public List getTables() throws DocWordProcessorException {
		// Lists each mapped table with its name and the cell count of its first row, in map order.
		LinkedHashMap<String, Table> tables = mineTables();
		
		DocDACModelliElenchi obj;
		List<DocDACModelliElenchi> result = new ArrayList<DocDACModelliElenchi>();
		
		Set<Entry<String,Table>> entries = tables.entrySet();
		for (Entry<String,Table> entry : entries) {
			Table t = entry.getValue();
			if (t==null) log.warn("La tabella " + entry.getKey() + " e' nulla.");
			obj = new DocDACModelliElenchi();
			obj.setNomeTabella(entry.getKey());
			if (t.getFirstRow() == null) {
				log.error("La tabella " + entry.getKey() + " non ha righe!");
			} else {
				obj.setColonneTabella(t.getFirstRow().getCells().getCount());
			}
			if (isTraceEnabled()) trace("getTables(): ho trovato la tabella " + obj.getNomeTabella() + " [n.colonne: " + obj.getColonneTabella() + "]");
			result.add(obj);
		}
		
		return result;
	}
	
	
	/**
	 * The map is refreshed before the lookup, so names reflect the document's current tables.
	 */
	private Table getTableByName(String name) throws DocWordProcessorException {
		if (isTraceEnabled()) trace("getTableByName: " + name);
		Table t = mineTables().get(name);
		if (isTraceEnabled()) trace("tabella: " + t);
		return t;
	}

	@Override
	public void getLastTable() throws DocWordProcessorException {
		// Selects the entry added last to the map; an empty map leaves the selection unchanged.
		LinkedHashMap<String, Table> map = mineTables();
		Iterator<Entry<String, Table>> entries = map.entrySet().iterator();
		Entry<String, Table> lastEntry = null;
		while (entries.hasNext()) lastEntry = entries.next();

		if (lastEntry==null) return;
		
		selectedTable = map.get(lastEntry.getKey());

		
	}

	/**
	 * Appends a copy of the last row with every cell emptied, so the new row keeps that row's
	 * formatting and cell layout. The table must already have a row.
	 */
	private void addRow(Table t) throws Exception {
		// clona l'ultima riga, ne svuota il testo e la accoda alla tabella
		Row newRow = (Row) t.getLastRow().deepClone(true);
		Iterator<Cell> ccIter = newRow.iterator();
		while (ccIter.hasNext()) {
			emptyCellText(ccIter.next());
		}
	
        
		t.appendChild(newRow);
	}
	
	
	/**
	 * Removes rows from the end until at most maxRows remain; a table already within the limit is
	 * left untouched.
	 */
	private void trimToRows(Table t, int maxRows) {
		log.trace("Trimmo le righe della tabella ad un massimo di " + maxRows + " (prevedo " + (t.getRows().getCount() - maxRows)  + " iterazioni).");
		while (t.getRows().getCount() > maxRows) {
			t.getLastRow().remove();
		}
		log.trace("Tabella trimmata. Ora contiene " + t.getRows().getCount() + " righe.");
	}
	
	/**
	 * Leaves one Run holding a single space: the first Run of the first paragraph that has runs.
	 * Later runs and all later paragraphs are removed, while earlier paragraphs without runs stay.
	 * For paragraphs [r1, r2] and [r3] the result is one paragraph [' ']. Iterating over toArray
	 * copies lets the loops remove nodes as they go.
	 */
	private void emptyCellText(Cell c) throws Exception {
		ParagraphCollection pc = c.getParagraphs();
		boolean cleared = false;
		if (pc!=null) {
			for (Paragraph p : pc.toArray()) {
				if (!cleared) {
					RunCollection rc = p.getRuns();
					if (rc!=null) {
						for (Run r : rc.toArray()) {
							if (!cleared) {
								r.setText(" ");
								cleared=true;
							} else {
								// cancello tutte le altre Run
								r.remove();
							}
						}
					}
				} else {
					// cancello tutti i paragrafi successivi
					p.remove();
				}
			}
		}

	}
	
	@Override
	public void addRow() throws DocWordProcessorException {
		if (selectedTable==null) throw new DocWordProcessorException("Nessuna tabella selezionata.");
        try {
        	addRow(selectedTable);
		} catch (Exception e) {
			throw new DocWordProcessorException(e);
		}
	}

	
	/**
	 * Empties every cell of the row with emptyCellText and keeps the row itself.
	 */
	private void emptyRowTextContent(Row r) throws DocWordProcessorException {
		try {
			Iterator<Cell> ccIter = r.getCells().iterator();
			while (ccIter.hasNext()) {
				emptyCellText(ccIter.next());
			}
		} catch (Exception ex) {
			throw new DocWordProcessorException(ex);
		}
	}
	
	/**
	 * Empties the cell, then moves the builder into it: to a new paragraph if the cell has none,
	 * otherwise to its first run or its first paragraph. With non-null text the leftover space is
	 * cleared and the text written there, centered if requested; with null text the cell keeps one
	 * space.
	 */
	private void replaceCellText(Cell c, String text, boolean center) throws Exception {
		// svuotamento iniziale
		emptyCellText(c);
	
		if (c.getFirstParagraph()==null) {
			// va aggiunto un paragrafo
			Paragraph nuovo = new Paragraph(getDoc());
			c.appendChild(nuovo);
			bd.moveTo(nuovo);
		} else {
			// cerca la prima Run
			if (c.getFirstParagraph().getRuns().getCount()==0) {
				bd.moveTo(c.getFirstParagraph());
			} else {
				bd.moveTo(c.getFirstParagraph().getRuns().get(0));
				if (text!=null) c.getFirstParagraph().getRuns().get(0).setText("");
			}
		}
		if (text!=null) {
			if (center) bd.getParagraphFormat().setAlignment(ParagraphAlignment.CENTER);
			bd.write(text);
		}
		
	}
	
	/**
	 * Needs a selected table.
	 */
	public void blankTableBorders() throws DocWordProcessorException {
		if (selectedTable==null) throw new DocWordProcessorException("Nessuna tabella selezionata.");
		selectedTable.clearBorders(); // rimuove tutti i bordi della tabella
	}

	@Override
	public void writeToCell(Integer row, Integer col, String data) throws DocWordProcessorException {
		writeToCell(row, col, data, false);
	}
	
	/**
	 * row and col are 1-based, so row 1, col 1 is the first cell.
	 */
	public void writeToCell(Integer row, Integer col, String data, boolean center) throws DocWordProcessorException {

		if (selectedTable==null) throw new DocWordProcessorException("Nessuna tabella selezionata.");
		try {
			log.debug("Riempio: [Riga " + row + ", Colonna "+ col+"] Data: " + data);
			Row r = selectedTable.getRows().get(row-1);
			Cell c = r.getCells().get(col-1);
			replaceCellText(c, data, center);
			
		} catch (Exception e) {
			throw new DocWordProcessorException(e);
		} 
	}

	/**
	 * Name-based test against UNREADABLE_WORD_FONTS. A null font, or one whose name cannot be
	 * read, counts as readable.
	 */
	private boolean isUnreadableWordFont(Font font) {
		if (font==null) return false;
		
		String fName = null;
		try {
			fName = font.getName();
			
		} catch (Exception e) {
			log.warn("Impossibile leggere la tipologia del font " + font + " (" + e.getClass().getName() + ":" + e.getMessage() + ")");
			return false;
		}
		for (String unreadableFont : UNREADABLE_WORD_FONTS) {
			if (fName.toLowerCase().contains(unreadableFont.toLowerCase())) return true;
		}
		return false;
	}
	
	/**
	 * The map is emptied before the walk, so the groups describe the document at save time only.
	 */
	private void refreshRedundancyListRun() throws DocWordProcessorException {
		redundancyListRun.clear();
		buildRedundancyListRun_internal(getDoc());
	}
	
	/**
	 * Pre-order walk in which each list paragraph joins the group of its ListLevel. When the
	 * level's font is unreadable, the name and size of the paragraph's first run with a readable
	 * font are copied onto the level; the change is made on the ListLevel object, so it reaches
	 * every paragraph using that level. Paragraphs are also composite nodes, so their children are
	 * walked too.
	 */
	private void buildRedundancyListRun_internal(Node n) throws DocWordProcessorException {
		try {
			if (n instanceof Paragraph) {
				Paragraph p = (Paragraph) n; 
				
				if (p.isListItem()) {
					
					ListLevel ll = p.getListFormat().getListLevel();
					
					if (!redundancyListRun.containsKey(ll)) {
						List<Paragraph> paras = new LinkedList<Paragraph>();
						redundancyListRun.put(ll, paras);
					}
					
					redundancyListRun.get(ll).add(p);
					log.debug("Aggiunta ridondanza paragrafo " + p + " lista: " + p.getListFormat());
					
					if (isUnreadableWordFont(ll.getFont())) {
						
						RunCollection rc = p.getRuns();
						
						// cerco il primo Run con un font leggibile
						for (int rindex=0; rindex<rc.getCount(); rindex++) {
							Run r = rc.get(rindex);
							if (!isUnreadableWordFont(r.getFont())) {
								String listFont = ll.getFont().getName(); 
								double listSize = ll.getFont().getSize();
								String runFont = r.getFont().getName(); 
								double runSize =  r.getFont().getSize();
								log.info("Trovata Lista Illeggibile [Font=" + listFont + ":" + listSize + "] - Il Paragrafo ha Font: " + runFont + ":" + runSize);
								ll.getFont().setName(runFont);
								ll.getFont().setSize(runSize);
								log.trace("Font modificato.");
								break;
							}
						}
						
						
					}
					
				}
				
			} 
			if (n instanceof CompositeNode) {
				CompositeNode nn = (CompositeNode) n;
				
				NodeCollection nc = nn.getChildNodes();
				for (int i=0; i<nc.getCount(); i++) {
					buildRedundancyListRun_internal(nc.get(i));
				}
				
			}
		
		} catch (Exception ex) {
			throw new DocWordProcessorException(ex);
		}
	}
	

	/**
	 * Gives one 1-based cell a single-line border in the given color.
	 */
	public void setCellBorderColor(Integer row, Integer col, Color color) throws DocWordProcessorException {
		if (selectedTable==null) throw new DocWordProcessorException("Nessuna tabella selezionata.");
		try {
			Row r = selectedTable.getRows().get(row-1);
			Cell c = r.getCells().get(col-1);
			
            c.getCellFormat().getBorders().setLineStyle(LineStyle.SINGLE);
            c.getCellFormat().getBorders().setColor(color);
			
		} catch (Exception e) {
			throw new DocWordProcessorException(e);
		} 
	}
	
	
	/**
	 * Height and width must be given together or both left null. The cell is emptied and its text
	 * cleared, then the image goes into the cell's first paragraph, at its own size when no
	 * dimensions are given. The sized insert takes width before height.
	 */
	public void writeImageToCell(Integer row, Integer col, byte[] imageData, Double h, Double w) throws DocWordProcessorException {
		if (selectedTable==null) throw new DocWordProcessorException("Nessuna tabella selezionata.");
		if (h==null && w!=null) throw new DocWordProcessorException("Nessuna altezza specificata");
		if (h!=null && w==null) throw new DocWordProcessorException("Nessuna larghezza specificata");
		try {
			log.debug("Riempio: Riga " + row + " Colonna "+ col +" con img di " + imageData.length + " bytes");
			Row r = selectedTable.getRows().get(row-1);
			Cell c = r.getCells().get(col-1);
			
			replaceCellText(c, "", false);
			
			
			// seleziona il primo paragrafo della cella assegnata
			bd.moveTo(c.getFirstParagraph());
			if (h==null) bd.insertImage(imageData);
			else bd.insertImage(imageData, w, h);
			
		} catch (Exception e) {
			throw new DocWordProcessorException(e);
		} 
	}
	
	public void writeImageToCell(Integer row, Integer col, byte[] imageData) throws DocWordProcessorException {
		writeImageToCell(row, col, imageData, null, null);
	}
	
	@Override
	public void writeToCell(String[] textToInsert) throws DocWordProcessorException {
		
		// Fills column 1 from row 2 downward, keeping row 1 as the header. A row is added whenever
		// the target row would be past the last one: with 2 rows and 3 values, rows 3 and 4 are
		// added and the values go to rows 2, 3 and 4.
		if (selectedTable == null) throw new DocWordProcessorException("Nessuna tabella selezionata.");
		for (int i = 0; i<textToInsert.length; i++) {
			if (selectedTable.getRows().getCount() == (i+1) )  addRow();		
			writeToCell(i +2 , 1, textToInsert[i]);
		}
	}

	@Override
	public void writeToCell(String[][] textToInsert) throws DocWordProcessorException {
		
		// Fills a grid in the same way, starting at row 2, column 1, then cuts extra rows: 3 rows
		// of data leave 4 table rows. With no data the table keeps 2 rows and the second is
		// emptied if exactly two remain, leaving a header and one blank row.
		if (selectedTable == null) throw new DocWordProcessorException("Nessuna tabella selezionata.");
		
		for (int i = 0; i<textToInsert.length; i++) {
			if (selectedTable.getRows().getCount() == (i+1) )  addRow();		
			for (int j = 0; j<textToInsert[i].length; j++) {
				writeToCell(i+2, j+1, textToInsert[i][j]);				
			}	
			
		}
		
		int rowsToTrim = textToInsert.length + 1;
		if (rowsToTrim == 1) {
			trimToRows(selectedTable, rowsToTrim+1);
			if (selectedTable.getRows().getCount() == 2) emptyRowTextContent(selectedTable.getLastRow());
			
		} else {
			trimToRows(selectedTable, rowsToTrim);
		}
	
	}
	
	@Override
	public void prepareTableForResolver() throws DocWordProcessorException {
		// Makes sure a header-only table gets one data row.
		if (selectedTable==null) throw new DocWordProcessorException("Nessuna tabella selezionata.");
		if (selectedTable.getRows().getCount() == 1) addRow();
	}
	
	
	/**
	 * Stampa il file
	 */
	@Override
	public void print(int copie) throws DocWordProcessorException {
		// Prints the document, passing the number of copies in a print attribute set.
		AttributeSet printerSettings = new HashAttributeSet();
		printerSettings.add(new Copies(copie));
		getDoc().print(printerSettings);
		
	}
	
	@Override
	public void printPreview() throws DocWordProcessorException {
		show(true);
	}
	
	@Override
	public boolean isDocumentProtected() {
		// Reports every document as unprotected.
		return false;
	}
	
	
	/**
	 * Maps each table:table element of the XML, numbered from 1 in element order, to its
	 * table:name, or to its table:style-name when it has no name. Elements with neither are
	 * skipped, leaving a gap in the keys. Any number found inside a name can raise odtNameGiver,
	 * which both XML reads share.
	 */
	private HashMap<Integer,String> getOdtNameIndexMap_internal(String fileName, org.w3c.dom.Document xml) throws Exception {
        
        
        NodeList tables = xml.getElementsByTagName("table:table");
        if (log.isTraceEnabled()) log.trace("Ho " + tables.getLength() + " tabelle nel content.xml");
        
        
        HashMap<Integer,String> result = new HashMap<Integer,String>();
       for(int i = 0; i < tables.getLength(); i++) {
    	   NamedNodeMap attributes = tables.item(i).getAttributes();
    	   org.w3c.dom.Node nameAttribute = attributes.getNamedItem( "table:name");
    	   if (nameAttribute == null) nameAttribute = attributes.getNamedItem( "table:style-name");
           
           if (nameAttribute == null) {           
               log.warn("Non ho un nome per la tabella N." + (i+1) + " nel file " + fileName + " (Ne assegnero' uno progressivo come per Word)");
               continue;
           } else {
        	   String name = nameAttribute.getNodeValue();
        	   Integer virtualIndex = DocJavaProcessorUtils.extractNumberFromString(name);
        	   if (virtualIndex != null && virtualIndex > odtNameGiver) {
        		   odtNameGiver = virtualIndex;
        	   }
        	   
        	   if (log.isTraceEnabled()) log.trace("Tabella N. " + (i+1) + " - Nome: " + name);
        	   result.put(i+1, name);
           }
           
       }
       	
       return result;
	}
	
	private HashMap<Integer,String> getOdtNameIndexMap(String fileName) throws Exception {
		org.w3c.dom.Document contentXml = DocJavaProcessorUtils.getOdtContentXml(fileName);
		return getOdtNameIndexMap_internal(fileName, contentXml);
        
	}
	
	private HashMap<Integer,String> getOdtNameIndexMapHF(String fileName) throws Exception {
		org.w3c.dom.Document stylesXml = DocJavaProcessorUtils.getOdtStylesXml(fileName);
		return getOdtNameIndexMap_internal(fileName, stylesXml);
	}
	
	public void removeHeader() throws DocWordProcessorException {
		removeHeaderOrFooter(true);
	}
	
	public void removeFooter() throws DocWordProcessorException {
		removeHeaderOrFooter(false);
	}
	
	/**
	 * For each section, removes the first-page, primary and even-page header (or footer) when
	 * present.
	 */
	private void removeHeaderOrFooter(boolean removeHeader) throws DocWordProcessorException {
		HeaderFooter headerfooter;
		for (Section section : getDoc().getSections()) {
		    // First header.
		    headerfooter = section.getHeadersFooters().getByHeaderFooterType(removeHeader ? HeaderFooterType.HEADER_FIRST : HeaderFooterType.FOOTER_FIRST);
		    if (headerfooter != null)
		    { headerfooter.remove(); }
		    // Primary header.
		    headerfooter = section.getHeadersFooters().getByHeaderFooterType(removeHeader ? HeaderFooterType.HEADER_PRIMARY : HeaderFooterType.FOOTER_PRIMARY);
		    if (headerfooter != null)
		    { headerfooter.remove(); }
		    // Even pages header.
		    headerfooter = section.getHeadersFooters().getByHeaderFooterType(removeHeader ? HeaderFooterType.HEADER_EVEN : HeaderFooterType.FOOTER_EVEN);
		    if (headerfooter != null)
		    { headerfooter.remove(); }
		}
	}
	
	/**
	 * Rimuove i riferimenti alla struttura del documento da cui siamo partiti (header, footer, ...)
	 */
	public void spoilForCopy() throws DocWordProcessorException {
		removeHeader();
		removeFooter();

		// If the document's first child is a Section with no children, or with one Body that is
		// empty or holds a single whitespace-only paragraph, that section is removed.
		NodeCollection documentChildNodes = getDoc().getChildNodes();
		boolean removeChildFlag = false;
		Section section = null;
		if (documentChildNodes.getCount() >= 0 && documentChildNodes.get(0) instanceof Section) {
			section = (Section) documentChildNodes.get(0);
			int count = section.getCount();
			if (count == 0) {
				removeChildFlag = true;
			} else if (count < 2) {
				if (section.getFirstChild() instanceof Body) {
					NodeCollection childNodes = ((Body) section.getFirstChild()).getChildNodes();  
					if (childNodes.getCount() == 0) {
						removeChildFlag = true;
					} else if (childNodes.getCount() == 1) {
						Node node = childNodes.get(0);
						if (node instanceof Paragraph) {
							if (((Paragraph) node).getText().trim().isEmpty()) {
								removeChildFlag = true;
							}
						}					
					}
				}
			}
		}

		if (removeChildFlag) {
			// la prima Section e' vuota -> viene rimossa
			getDoc().removeChild(section);
		}
	}

	@Override
	public boolean isExtraCheckNeeded() {
		return extraCheckNeeded;
	}

	@Override
	public void setExtraCheckNeeded(boolean extraCheck) {
		extraCheckNeeded=extraCheck;
	}
	
	private void trace(java.lang.Object message) {
		log.trace(message);
	}
	
	private boolean isTraceEnabled() {
		return log.isTraceEnabled();
	}

	/**
	 * Setup delle Margini stringenti
	 * @param imageFile
	 */
	public void setupPageMarginsForImage(File imageFile) {
		// Works on the builder's current section. The margins are 10 mm on every side, or none for
		// '.tif' and '.tiff' files.
		PageSetup ps = bd.getCurrentSection().getPageSetup();
		ps.setPaperSize(1); // A4
		
		double marginInMM = 10.0d;
		
		String filename = imageFile.getName().toLowerCase();
		if (filename.endsWith(".tif") || filename.endsWith(".tiff")) marginInMM=0;
		
		double margin = ConvertUtil.millimeterToPoint(marginInMM); // 10 MM -> "28.35"
		ps.setTopMargin(margin);
		ps.setBottomMargin(margin);
		ps.setLeftMargin(margin);
		ps.setRightMargin(margin);
	}

	public void setPaperSize(int paperSize) {
		// Changes the page setup of the section the builder is currently in.
		PageSetup ps = bd.getPageSetup();
		ps.setPaperSize(paperSize);
	}
	
	public void setPageOrientation(int orientation) {
		PageSetup ps = bd.getPageSetup();
		ps.setOrientation(orientation);
	}
	
	public void setPageMargins(double topMargin, double leftMargin, double bottomMargin, double rightMargin) {
		PageSetup ps = bd.getPageSetup();
		ps.setTopMargin(topMargin);
		ps.setLeftMargin(leftMargin);
		ps.setBottomMargin(bottomMargin);
		ps.setRightMargin(rightMargin);
	}
	
	public void insertImage(File imageFile) throws DocWordProcessorException {
		try {
			// Reads every frame of the image, since files such as multi-page TIFFs hold several,
			// and inserts each one, starting a new section on a new page before every frame after
			// the first. The first ImageIO reader found is used; a format with no reader makes
			// next() throw.
			ImageInputStream iis = ImageIO.createImageInputStream(imageFile);
		    ImageReader reader = ImageIO.getImageReaders(iis).next();
		    reader.setInput(iis, false);
		    
			try {
				// Passing true lets the reader scan the stream to count all frames.
				final int framesCount = reader.getNumImages(true);
				for (int frameIdx = 0; frameIdx < framesCount; frameIdx++)
				{
					if (frameIdx != 0)
					bd.insertBreak(BreakType.SECTION_BREAK_NEW_PAGE);
	
					BufferedImage image = reader.read(frameIdx);
					Shape shape = bd.insertImage(image);
					shape.setWrapType(3);
					shape.setBehindText(true);
					
					// immagine centrata nella pagina
					shape.setRelativeHorizontalPosition(1);
					shape.setHorizontalAlignment(2);
					shape.setRelativeVerticalPosition(1);
					shape.setVerticalAlignment(2);
					
				}
					
			} catch (Exception ex) {
				throw new DocWordProcessorException(ex);
			}
			 finally {
				// The stream and reader are released whether or not reading succeeded.
				if (iis != null) {
					iis.close();
					reader.dispose();
				}
			}

		} catch (IOException ex) {
			throw new DocWordProcessorException(ex);
		}
		
		
	}
	
	/**
	 * Builds a document with one page per image frame; each page is sized to its frame in points
	 * with the image filling it, and the result is saved to outputFileName.
	 */
	private static void convertImageToPdf(String inputFileName, String outputFileName) throws Exception {
		
        Document doc = new Document();
        DocumentBuilder builder = new DocumentBuilder(doc);
        
        ImageInputStream iis = ImageIO.createImageInputStream(new File(inputFileName));
        ImageReader reader = ImageIO.getImageReaders(iis).next();
        reader.setInput(iis, false);
        
		try {
			final int framesCount = reader.getNumImages(true);
			for (int frameIdx = 0; frameIdx < framesCount; frameIdx++)
			{
				if (frameIdx != 0)
				builder.insertBreak(BreakType.SECTION_BREAK_NEW_PAGE);

				BufferedImage image = reader.read(frameIdx);
	
	            double maxPageHeight = 1584;
	            double maxPageWidth = 1584;
	            
	            // Convert dimensions from pixels to points.
	            double currentImageHeight = ConvertUtil.pixelToPoint(image.getHeight());
	            double currentImageWidth = ConvertUtil.pixelToPoint(image.getWidth());
	
	            // The size of image is larger than maximum one. Decrease it.
	            if (currentImageWidth >= maxPageWidth || currentImageHeight >= maxPageHeight) {
	                // Frames reaching 1584 points on either side are scaled to fit within 1584 x
	                // 1584, keeping their proportions.
	                double [] size = calculateImageSize(image, maxPageHeight, maxPageWidth, currentImageHeight, currentImageWidth);
	                currentImageWidth = size[0];
	                currentImageHeight = size[1];
	            }
	            
				
	
	            // Set page size to fit the image.
	            PageSetup ps = builder.getPageSetup();
	            // The page size equals the image size, possibly reduced, so each page matches its
	            // picture.
	            ps.setPageWidth(currentImageWidth);
	            ps.setPageHeight(currentImageHeight);
	
	            // Insert the image into the document and position it at the top left corner of the page.
	            Shape shape = builder.insertImage(image, 1, 0, 1, 0, ps.getPageWidth(), ps.getPageHeight(), 3);
				
				resizeLargeImage(shape);
	            
			}
			
		} 
		finally {
			if (iis != null) {
				iis.close();
				reader.dispose();
			}
		}
        
        doc.save(outputFileName);
	
	}
	
    /**
     * The incoming target values are ignored and replaced by the container size. An image smaller
     * on both sides keeps its size; otherwise the side with the larger overflow fills the
     * container and the other side is scaled by the same factor. For 3000 x 1500 points in 1584 x
     * 1584 the ratios are 1.894 and 0.947, so the height becomes 1584 x 0.947 / 1.894 = 792 and
     * the result is {1584, 792}, width first.
     */
    private static double[] calculateImageSize(BufferedImage img, double containerHeight, double containerWidth, double targetHeight, double targetWidth) throws Exception {
        targetHeight = containerHeight;
        targetWidth = containerWidth;
        
        double imgHeight = ConvertUtil.pixelToPoint(img.getHeight());
        double imgWidth = ConvertUtil.pixelToPoint(img.getWidth());
        if (imgHeight < targetHeight && imgWidth < targetWidth) {
            targetHeight = imgHeight;
            targetWidth = imgWidth;
        } else {
            double ratioWidth = imgWidth / targetWidth;
            double ratioHeight = imgHeight / targetHeight;
            if (ratioWidth > ratioHeight) {
                targetHeight *= ratioHeight / ratioWidth;
            } else {
                targetWidth *= ratioWidth / ratioHeight;
            }
        }

		return new double[] { targetWidth, targetHeight };
	}
    
    /**
     * Scales a shape down to the free page area: the page size minus margins for inline shapes,
     * the whole page for floating ones. The longer side is fitted and the other side scaled by the
     * same ratio: 1000 x 500 points in a 468-point-wide area gives a ratio of 0.468, so 468 x 234.
     * Shapes without an image, or that already fit, stay as they are.
     */
    private static void resizeLargeImage(Shape image) throws Exception {
        // Is image width or height bigger than page width or height?
        if (!image.hasImage())
            return;

        PageSetup ps = image.getParentParagraph().getParentSection().getPageSetup();
        
        double freePageWidth = image.isInline()
                ? ps.getPageWidth() - ps.getLeftMargin() - ps.getRightMargin()
                : ps.getPageWidth();
        double freePageHeight = image.isInline()
                ? ps.getPageHeight() - ps.getTopMargin() - ps.getBottomMargin()
                : ps.getPageHeight();

        ImageSize size = image.getImageData().getImageSize();
        boolean exceedsMaxPageSize = size.getWidthPoints() > freePageWidth || size.getHeightPoints() > freePageHeight;

        // If it is larger than page size then resize images proportionally so they can
        // fit into page.
        if (exceedsMaxPageSize) {
            boolean widthLonger = size.getWidthPoints() > size.getHeightPoints();
            double ratio =
                    widthLonger ? freePageWidth / size.getWidthPoints() : freePageHeight / size.getHeightPoints();
            image.setWidth(size.getWidthPoints() * ratio);
            image.setHeight(size.getHeightPoints() * ratio);
        }
    }
	
	/**
	 * Captures the debug dump of a file as a UTF-8 string; an IOException returns its message in
	 * place of the dump.
	 */
	public static String debugFullContentToString(File file) throws DocWordProcessorException {
		try {
			String charset = "UTF-8";
			
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			PrintStream out = new PrintStream(baos, true, charset);
			debugFullContent(file, out);
			
			String content = new String(baos.toByteArray(), charset);
			out.close();
			baos.close();
			return content;
			
		} catch (IOException uee) {
			uee.printStackTrace();
			return uee.getMessage();
		}
		
	}

	/**
	 * Uses a throwaway instance: it opens the file writable, prints the node tree, then closes it.
	 */
	public static void debugFullContent(File file, PrintStream out) throws DocWordProcessorException {
		DocAsposeWordProcessor word = new DocAsposeWordProcessor();
		word.initWordProcessor();
		word.openDocument(file, false);
		word.debugFullContent(out);
		word.closeDocument();
		word.quit();
	}
	
	/**
	 * Warning callback that prints every warning it receives with its type, description and
	 * source, and one extra line for one specific warning type.
	 */
	public static class FontWarningCallbackHandler implements IWarningCallback {
	    
		public void warning(WarningInfo info) {
			System.out.println("Font Warning " + info.getWarningType() + " - " + info.getDescription() + " [source=" + info.getSource() + "]");
			// warning di sostituzione del font
			if (info.getWarningType() == 131072) {
				System.out.println("Font substitution: " + info.getDescription());
			}
	    }
	}

}
