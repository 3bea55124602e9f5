/*
 * Chooses and builds the document or spreadsheet engine for a given type code or file name, and
 * declares the operations every engine must offer for documents, bookmarks, tables, printing and
 * protection. A file name is mapped by its extension to one of four type codes. That code becomes
 * a concrete engine, preferring the Java-based processors when isJavaProcessorOn allows them and
 * otherwise the native applications. Through the file-name path, an engine is returned only after
 * isWordProcessorInstalled succeeds and initWordProcessor has run, and if the first choice is
 * missing or fails, an alternative type for the same extension is tried. Two static helpers drive
 * the Aspose processor directly to copy a Word file with its struck-through text removed or
 * replaced.
 */
package it.saga.library.gestioneDocumentale;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutEXCSessionException;
import it.saga.library.common.CmnFileFilter;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.gestioneDocumentale.javaProcessor.DocAsposeWordProcessor;
import it.saga.library.gestioneDocumentale.javaProcessor.DocJOpenDocumentProcessor;
import it.saga.library.gestioneDocumentale.javaProcessor.DocJavaProcessorConfig;
import it.saga.library.gestioneDocumentale.javaProcessor.DocPOIWordProcessor;
import it.saga.library.logging.Log;

import java.io.File;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.filechooser.FileFilter;

public abstract class DocWordProcessor {
    private static final  Log log = Log.getLog(DocWordProcessor.class);
    /**
     * Logger used only as a switch: enabling trace on it turns the Java processors off on clients
     * (see isJavaProcessorOn); nothing in this class writes to it.
     */
    private static final Log logDisableAspose = Log.getLog("sicraweb.doc.disableAspose");
    
    abstract public boolean isWordProcessorInstalled();
    abstract public String getWordProcessorName() ;
    abstract public void initWordProcessor() throws DocWordProcessorException ;
    abstract public void detachApplication() throws DocWordProcessorException ;
    abstract public void show(boolean visible) throws DocWordProcessorException ;
    abstract public void newDocument() throws DocWordProcessorException ;
    abstract public void openDocument(File file, boolean readOnly) throws DocWordProcessorException ;
    abstract public void openDocument(File file, boolean readOnly, boolean showDialogs) throws DocWordProcessorException ;
    abstract public void saveDocument(File targetFile) throws DocWordProcessorException ;
    abstract public void closeDocument() throws DocWordProcessorException ;
    abstract public void quit() throws DocWordProcessorException ;
    abstract public void insertIntoBookmark(String nomeSegnalibro, String testo) throws DocWordProcessorException ;
    abstract public void clearABookmark(String bookmarkName) throws DocWordProcessorException ;
    abstract public void selectABookmark(String bookmarkName) throws DocWordProcessorException ;
    abstract public void endOfBookmark(String bookmarkName) throws DocWordProcessorException ;
    abstract public List<DocDACModelliSegnalibri> getBookmarks() throws DocWordProcessorException ;
    abstract public void createABookmark(String bookmarkName) throws DocWordProcessorException ;
    abstract public void deleteABookmark(String bookmarkName) throws DocWordProcessorException ;
    abstract public void createBookmarkAroundRange(String bookmarkName, Object startRange, Object endRange) throws DocWordProcessorException ;
    abstract public String getBookmarkValue(String bookmarkName) throws DocWordProcessorException ;
    abstract public Object startRange() throws DocWordProcessorException ;
    abstract public Object endRange() throws DocWordProcessorException ;
    abstract public void goToStart() throws DocWordProcessorException ;
    abstract public void goToEnd() throws DocWordProcessorException ;
    abstract public void endOfSelection() throws DocWordProcessorException ;
    abstract public void pageBreak() throws DocWordProcessorException ;
    abstract public void selectAll() throws DocWordProcessorException ;
    abstract public void copy() throws DocWordProcessorException ;
    abstract public void paste() throws DocWordProcessorException ;
    abstract public void addTable(Integer rows, Integer columns) throws DocWordProcessorException ;
    abstract public void getTable(Object index) throws DocWordProcessorException ;
    abstract public List getTables() throws DocWordProcessorException ;
    abstract public void getLastTable() throws DocWordProcessorException ;
    abstract public void addRow() throws DocWordProcessorException ;
    abstract public void writeToCell(Integer index, Integer position, String text) throws DocWordProcessorException ;
    abstract public void writeToCell(String[] dataArray) throws DocWordProcessorException ;
    abstract public void writeToCell(String[][] dataArray) throws DocWordProcessorException ;
    abstract public void prepareTableForResolver() throws DocWordProcessorException ;
    abstract public void print(int copies) throws DocWordProcessorException ;
    abstract public void printPreview() throws DocWordProcessorException ;
    abstract public ImageIcon getWpIcon();
    abstract public ImageIcon getWpModifyIcon();
    abstract public ImageIcon getWpIconLarge();
    abstract public ImageIcon getWpModifyIconLarge();
    abstract public boolean isDocumentProtected() throws DocWordProcessorException ;
    abstract public Object getProtectionType() throws DocWordProcessorException ;
    abstract public void protectDocument(Object protection, String password) throws DocWordProcessorException ;
    abstract public void unprotectDocument(String password) throws DocWordProcessorException ;

    /**
     * Type codes accepted by getWordProcessor(Long); they are compared with equals, so any Long
     * with the same value selects the same engine, not only these instances.
     */
    public static final Long    OPEN_OFFICE         = new Long(0);
    public static final Long    MS_WORD             = new Long(1);
    public static final Long    MS_EXCEL            = new Long(2);
    public static final Long    OPEN_OFFICE_CALC    = new Long(3);
    
    /**
     * Istanzia il word processor del tipo indicato, e lancia un'eccezione se il tipo non e' riconosciuto.
     * @param type il tipo di word processor
     * @return il word processor istanziato
     */
    public static  DocWordProcessor newInstance(Long type) throws DocException{
        // Adds nothing to getWordProcessor(Long) except turning its null for an unknown code into
        // a DocException, so callers of newInstance never receive null.
        DocWordProcessor wp = getWordProcessor(type);
        if(wp == null)
            throw new DocException("WordProcessor sconosciuto. Controllare che sia stato impostato correttamente.");
        
        return wp;
    }
    
    /**
     * Decides whether the Java processors replace the native applications. On the server the
     * answer is always true. On a client it is true only when trace is off on the disabling logger
     * and DocJavaProcessorConfig reports an embedded processor. If the session cannot be queried,
     * the error is logged and false sends callers to the native path.
     */
    public static boolean isJavaProcessorOn(){
        if (AutCFGClientSession.isServer())
            return true;
        else
            try {
                return (!logDisableAspose.isTraceEnabled() && DocJavaProcessorConfig.isEmbeddedWordProcessor());
            } catch (AutEXCSessionException ex) {
                log.error("Impossibile deteriminare se e' il caso di usare aspose o meno. (Segue l'eccezione)");
                CdtUtils.printExceptionStackTrace(ex);
            }
        return false;
    }
    //Definizione metodo statico che permette il recupero del Word Processor da usare
    public static DocWordProcessor getWordProcessor(Long type){
        if(log.isDebugEnabled())
            log.debug("wp type="+type);
        
        // With Java processors on, both text codes map to Aspose.Words, MS_EXCEL to Apache POI and
        // OPEN_OFFICE_CALC to the ODS processor. The instance is returned without an installation
        // check or initWordProcessor, which are left to initWordProcessor(Long).
        if (isJavaProcessorOn()){
            if(type.equals(OPEN_OFFICE) || type.equals(MS_WORD))
            {
                if(log.isDebugEnabled())
                    log.debug("WordProcessor scelto: Aspose.Words");

                try {
                    // If the Aspose constructor throws, the trace is printed and control falls
                    // through to the native selection below, so a text code then yields
                    // DocOpenOffice or DocMSWord.
                    return new DocAsposeWordProcessor();
                } catch (DocWordProcessorException ex) {
                    CdtUtils.printExceptionStackTrace(ex);
                }
            }
            else if(type.equals(MS_EXCEL))
            {
                if(log.isDebugEnabled())
                    log.debug("WordProcessor scelto: Apache POI");
                
                return new DocPOIWordProcessor();
            }
            else if(type.equals(OPEN_OFFICE_CALC))
            {
                if(log.isDebugEnabled())
                    log.debug("WordProcessor scelto: Parser ODS");
                
                return new DocJOpenDocumentProcessor();            
            }            
        }
        
        // Reached when Java processors are off or Aspose could not be built; each code maps to its
        // native application wrapper.
        if(OPEN_OFFICE.equals(type))
        {
            if(log.isDebugEnabled())
                log.debug("WordProcessor scelto: OpenOffice\\LibreOffice");
            return new DocOpenOffice();
        }
        else if(MS_WORD.equals(type))
        {
            if(log.isDebugEnabled())
               log.debug("WordProcessor scelto: MS Word");
            
            return new DocMSWord();
        }
        else if(MS_EXCEL.equals(type))
        {
            if(log.isDebugEnabled())
                log.debug("WordProcessor scelto: MS Excel");
            
            return new DocMsExcel();
        }
        else if(OPEN_OFFICE_CALC.equals(type))
        {
            if(log.isDebugEnabled())
                log.debug("Spreadsheet scelto: OpenOffice Calc");
            return new DocOpenOfficeCalc();
        }
        else
            if(log.isDebugEnabled())
               log.debug("tipo non riconosciuto: "+type);


        // Unknown codes return null; newInstance is the caller that turns this into an exception.
        return null;
    }
    
    public static DocWordProcessor getWordProcessor(String filename) throws DocWordProcessorException{
       return getWordProcessor(filename,true);
    }
        
    /**
     * Resolves a file name to an initialised engine. Example: "Report.DOCX" gives MS_WORD. If that
     * engine is not installed, initWordProcessor returns null and the OpenOffice alternative is
     * tried. If that is missing too, throwIfNone false lets the caller receive null instead of an
     * exception.
     */
    public static DocWordProcessor getWordProcessor(String filename, boolean throwIfNone) throws DocWordProcessorException{
        DocWordProcessor wp = null;
        try {
            if(log.isDebugEnabled())
                log.debug("looking for word processor for file: "+filename);
            // An unsupported extension such as .pdf throws here. The second catch then asks for an
            // alternative, finds none for .pdf, and rethrows this exception.
            Long wpId = getWordProcessorId(filename);
            log.debug("wp id="+wpId);
            if(wpId==null)
                throw new DocWordProcessorException("Estensione non supportata: "+filename);
            
            // Returns null when the engine is not installed and throws when initialising it fails;
            // the failure case reaches the second catch, which also tries the alternative.
            wp = initWordProcessor(wpId);

            if(wp==null){
                //se wp is null non posso gestire il formato.
                wp = initAlternativeWordProcessor(filename);
            }

            if(throwIfNone && wp==null)
                throw new DocWordProcessorException("Non risulta installato alcun word processor per gestire il formato richiesto.\nDocumento: "+filename);
            
            return wp;
        } catch(DocException ex){
            ex.show();
            throw new DocWordProcessorException(ex);
        } catch (DocWordProcessorException ex) {
            // Anything thrown inside this catch, including a failure of
            // initAlternativeWordProcessor, propagates to the caller in place of the original
            // exception.
            wp = initAlternativeWordProcessor(filename);
            if(wp!=null)
                return wp;
            
            throw ex;
        }
    }

    /**
     * Returns null when the extension has no alternative or the alternative engine is not
     * installed. A DocException from newInstance is shown and rewrapped, as in the public method.
     */
    private static DocWordProcessor initAlternativeWordProcessor(String filename) throws DocWordProcessorException {
        Long wpId = getAlternativeWordProcessorId(filename);
        log.debug("alternate wp id="+wpId);
        if(wpId!=null){
            try {
                return initWordProcessor(wpId);
            } catch (DocException e) {
                e.show();
                throw new DocWordProcessorException(e);
            }
        }
        return null;
    }

    /**
     * The id must be known, since newInstance throws DocException otherwise, so wp below is never
     * null. Installation is checked before initWordProcessor, and an engine that is not installed
     * is reported as null rather than as an error.
     */
    private static DocWordProcessor initWordProcessor(Long wordProcessorId) throws DocException, DocWordProcessorException  {
        DocWordProcessor wp  = newInstance(wordProcessorId);
        if(wp.isWordProcessorInstalled()){
            if(log.isDebugEnabled())
                log.debug(wp.getWordProcessorName()+" init... ");
            wp.initWordProcessor();
            if(log.isDebugEnabled())
                log.debug(wp.getWordProcessorName()+" inizializzato.");
            return wp;
        } else {
            if(log.isDebugEnabled())
                log.debug(wp.getWordProcessorName()+" non è installato.");
            return null;
        }
    }
        
    /**
     * Restituisce l'id del Word Processor da usare in base all'estensione del file.
     */
    public static Long getWordProcessorId(String filename){
        // Matching is on the lower-cased name, so "Letter.DOC" and "letter.doc" both give MS_WORD;
        // a null filename throws NullPointerException here.
        filename = filename.toLowerCase();
        if (filename.endsWith(".doc") || filename.endsWith(".docx") || filename.endsWith(".rtf")){
            return MS_WORD;
        }else if (filename.endsWith(".sxw") || filename.endsWith(".odt")){
            return OPEN_OFFICE;
        }else if (filename.endsWith(".xls") || filename.endsWith(".xlsx")){
            return MS_EXCEL;
        }else if (filename.endsWith(".ods")){
            return DocWordProcessor.OPEN_OFFICE_CALC;
        }else{
            return null;
        }
    }

    /**
     * se è impossibile usare l'opportuno wordprocessor si può provare a usare un altro word processor,
     * questo e' il metodo che decide quale usare.
     * @param filename
     */
    static Long getAlternativeWordProcessorId(String filename) {
        // Only Word and Excel extensions have a fallback, to OpenOffice and OpenOffice Calc
        // respectively; .odt, .sxw and .ods return null, so no second attempt is made for them.
        filename = filename.toLowerCase();
        if (filename.endsWith(".doc") || filename.endsWith(".docx") || filename.endsWith(".rtf")){
            return OPEN_OFFICE;
        }else if (filename.endsWith(".xls") || filename.endsWith(".xlsx")){
            return OPEN_OFFICE_CALC;
        }else{
            return null;
        }
    }

    public static  FileFilter[] getSupportedFileFilters(){
        // Three filters come from the engine classes; the last one combines the five listed
        // extensions so a chooser can show them all together.
        FileFilter filters[] = {
            DocMSWord.getFileFilter(),
            DocOpenOffice.getFileFilter(),
            DocMsExcel.getFileFilter(),
            new CmnFileFilter(new String[]{"doc","docx","sxw","odt","xls"}, "Documenti Word, Open Office, Excel")
        };
        return filters;
    }

    public void resolveBookmarks(String[] namesList, String[] valuesList) throws DocWordProcessorException {
        // Pairs names and values by index and calls insertIntoBookmark for each; valuesList must
        // be at least as long as namesList, and any extra values are ignored.
        for(int i = 0; i < namesList.length; i++)
            insertIntoBookmark(namesList[i],valuesList[i]);
    }

    /**
     * Crea una copia in chiaro (suffisso _chiaro) di un documento Word tramite removeStrikesFromText.
     * @see DocAsposeWordProcessor#removeStrikesFromText
     * @param sourceFile Il file word di partenza
     * @return La copia generata, oppure null se nel documento non c'era testo barrato.
     * @throws it.saga.library.gestioneDocumentale.DocWordProcessorException
     */
    public static File generaDocumentoSenzaOmissis(File sourceFile) throws DocWordProcessorException {
        String filename = sourceFile.getName();
        String name = DocUtils.getFileNameWithoutExtension(filename);
        String ext = DocUtils.getFileExtension(filename);

        // The copy goes beside the source, named with the source's base name plus _chiaro, a dot
        // and the same extension.
        File destinationFile = new File(sourceFile.getParent(),name+"_chiaro."+ext);
        // Built directly rather than through getWordProcessor, since the cast below needs this
        // exact class; initWordProcessor must run before openDocument.
        DocWordProcessor wp = new DocAsposeWordProcessor();
        wp.initWordProcessor();
        
        wp.openDocument(sourceFile, false);
        // The result reports whether struck text was found. Only then is the document saved to the
        // copy; otherwise it is closed without saving and null is returned. Both branches close
        // and quit the processor.
        boolean striked = ((DocAsposeWordProcessor)wp).removeStrikesFromText();
        if(striked){
            wp.saveDocument(destinationFile);
            wp.closeDocument();
            wp.quit();
            
            return destinationFile;
        }else{
            wp.closeDocument();
            wp.quit();
            return null;
        }
    }
    
    /**
     * 
     * @param sourceFile rappresenta il documento
     * @param replacement rappresenta il testo di reimpiazzo degli omissis (es. OMISSIS)
     * @return la copia con suffisso _omissis, oppure null se nel documento non c'era testo barrato
     * @throws DocWordProcessorException 
     */
    public static File generaDocumentoConOmissis(File sourceFile, String replacement) throws DocWordProcessorException {
        String filename = sourceFile.getName();
        String name = DocUtils.getFileNameWithoutExtension(filename);
        String ext = DocUtils.getFileExtension(filename);

        // Same sequence as generaDocumentoSenzaOmissis, but the copy gets the _omissis suffix and
        // replacement is passed on to dropStrikedText.
        File destinationFile = new File(sourceFile.getParent(),name+"_omissis."+ext);
        DocWordProcessor wp = new DocAsposeWordProcessor();
        wp.initWordProcessor();
        
        wp.openDocument(sourceFile, false);
        // When dropStrikedText reports no struck text, no file is written and null is returned
        // after closing and quitting.
        boolean strike = ((DocAsposeWordProcessor)wp).dropStrikedText(replacement);
        if(strike){
            wp.saveDocument(destinationFile);
            wp.closeDocument();
            wp.quit();
            
            return destinationFile;
        }else{
            wp.closeDocument();
            wp.quit();
            return null;
        }
    }
}
