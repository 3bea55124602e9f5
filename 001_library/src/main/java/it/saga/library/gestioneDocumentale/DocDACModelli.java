/*
 * Persistent entity for a document template (a "model"). Each instance holds a description, an
 * application prefix and name, a linked repository document, a parent folder, a background model,
 * flags and an optional descriptor class, plus bookmark and table-list children that are loaded
 * lazily. Static readers either build HQL queries or delegate to the DocDAO business layer to find
 * models by descriptor, name, model ID or description. loadDocumento pulls the template file from
 * the repository on demand, and createDocumentFromTemplate hands the model to DocDAO to produce a
 * file. exportToXML/exportToXMLFull and the XML constructor with importFromXMLFull form a round
 * trip: import builds unsaved objects marked as created, and the path variant also inserts the
 * file into the repository.
 */
package it.saga.library.gestioneDocumentale;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.dao.CmnDAOClient;
import it.saga.library.common.look.CmnImages;
import it.saga.library.common.xml.CmnXmlUtils;
import it.saga.library.commonDataTypes.CdtBLGPkBaseClass;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.commonDataTypes.CdtDACLogBaseClass;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.commonDataTypes.CdtStackFittizi;
import it.saga.library.commonDataTypes.annotations.CdtAppPrefixAware;
import it.saga.library.commonDataTypes.annotations.CdtLogicalUniqueKeyConstraintProvider;
import it.saga.library.commonDataTypes.annotations.CdtMasterDetail;
import it.saga.library.controls.CtlShowDetailsInterface;
import it.saga.library.controls.CtlShowDetailsParams;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.methodprovider.CtlGridMethodsProvider;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.repository.RepEXCRepositoryException;
import it.saga.library.repository.drivers.vanilla.RepDACVanillaClass;
import it.saga.library.search.SchSearchInfo;
import it.saga.library.search.SchSearchInterface;
import it.saga.pubblici.menu.MnuUtils;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.ejb.CreateException;
import javax.swing.Icon;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * These class markers pair with the field annotations below: appPrefix and nome are the fields
 * flagged for the logical unique key, and appPrefix is also the field flagged as the application
 * prefix.
 */
@CdtAppPrefixAware
@CdtLogicalUniqueKeyConstraintProvider(type = CdtLogicalUniqueKeyConstraintProvider.Type.IGNORE_NULL)
@CdtMasterDetail.isMaster
public class DocDACModelli extends CdtDACLogBaseClass
        implements Serializable, SchSearchInterface, CtlShowDetailsInterface, CtlGridMethodsProvider {

    private static final Log log = Log.getLog(DocDACModelli.class);
    private String des;
    /**
     * Repository key of the template file; documento caches the record it points to once
     * loadDocumento has read it.
     */
    private Long idDocumento;
    private String note;
    @CdtAppPrefixAware.AppPrefix
    @CdtLogicalUniqueKeyConstraintProvider.Field
    private String appPrefix;
    @CdtLogicalUniqueKeyConstraintProvider.Field
    private String nome;
    private String modelClassName;
    /**
     * Parent folder in the model tree. readModelliFigli queries children through this link, and
     * readModelli with folders keeps only entries that have no parent.
     */
    private DocDACModelli modelloPadre;
    /**
     * The Boolean flags start as FALSE for new instances, but setters can store null, so the is...
     * helpers treat null as false.
     */
    private Boolean flgFolder = Boolean.FALSE;
    private String modelGroup; // se valorizzato, è un modello appartenente al gruppo
    private DocDACModelli modelloSfondo;
    private Boolean flgProtected = Boolean.FALSE;
    private String protectionPassword;
    private Boolean flgOmissis = Boolean.FALSE;
    private String language; // ita, eng, ecc
    private Boolean flgCessato = Boolean.FALSE;
    /**
     * Se != null indica il tipo di DocumentClass utilizzata per questo documento
     */
    private Long idDocumentClass;

    /**
     * Cached repository record for idDocumento, filled lazily by loadDocumento and reused by later
     * calls.
     */
    private RepDACDocument documento;

    /**
     * Descriptor built by reflection from modelClassName in getModelDescriptor. It is transient,
     * so it is rebuilt after deserialization, and setModelClassName clears it when the class name
     * changes.
     */
    private transient DocModelDescriptor modelDescriptor;
    private transient String fileName; // usato solo in import/export
    private transient String logicalId;
    /**
     * Only its setter fills this list; readModelliFigli returns a fresh query result without
     * storing it here.
     */
    private List<DocDACModelli> modelliFigli;

    public DocDACModelli() {
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public Long getIdDocumento() {
        return idDocumento;
    }

    public void setIdDocumento(Long idDocumento) {
        this.idDocumento = idDocumento;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public RepDACDocument getDocumento() {
        return documento;
    }

    public void setDocumento(RepDACDocument documento) {
        this.documento = documento;
    }

    /**
     * Each sel method asks the base class to include the named association as a requested detail.
     */
    public void selModelloPadre() {
        addRequestedDetail("modelloPadre");
    }

    public void selModelloSfondo() {
        addRequestedDetail("modelloSfondo");
    }

    @Override
    public String toString() {
        // The group name is appended only when the menu runs in debug mode and trace logging is
        // on, so normal display shows just the description.
        return getDes() + (MnuUtils.isDebug() && log.isTraceEnabled() ? " (" + modelGroup + ")" : "");
    }

    public String toStringComplete() {
        return getDes() + "' '" + getIdDocumento() + "'";
    }

    /**
     * Null means the bookmarks have not been read yet. readTable, loadBookmarks and
     * getBookmarksTypeDocument test for null to decide whether to query.
     */
    private List<DocDACModelliSegnalibri> segnalibri = null;

    public List<DocDACModelliSegnalibri> getSegnalibri() {
        return segnalibri;
    }

    public void setSegnalibri(List<DocDACModelliSegnalibri> modBM) {
        this.segnalibri = modBM;
    }

    /**
     * Appends to the current list, which must already have been set or loaded.
     */
    public void addSegnalibri(List<DocDACModelliSegnalibri> modBM) {
        segnalibri.addAll(modBM);
    }

    private List<DocDACModelliElenchi> elenchi = null;

    public List<DocDACModelliElenchi> getElenchi() {
        return elenchi;
    }

    public void setElenchi(List<DocDACModelliElenchi> elenchi) {
        this.elenchi = elenchi;
    }

    /**
     * Unlike the column helpers below, this creates the list on first use and ignores a null
     * entry.
     */
    public void addElenco(DocDACModelliElenchi dacME) {
        if (dacME == null) {
            return;
        }
        if (elenchi == null) {
            elenchi = new ArrayList<DocDACModelliElenchi>();
        }
        elenchi.add(dacME);
    }

    /**
     * Replaces the entry whose table name equals the argument's, keeping its position; when no
     * entry matches, the list is left unchanged. Requires elenchi to be loaded already.
     */
    public void addElencoCol(DocDACModelliElenchi dacME) {
        if (dacME == null) {
            return;
        }

        for (int i = 0; i < elenchi.size(); i++) {
            DocDACModelliElenchi elenco = elenchi.get(i);
            if (elenco.getNomeTabella().equals(dacME.getNomeTabella())) {
                elenchi.set(i, dacME);
                return;
            }
        }

    }

    /**
     * An update is the same replace-by-table-name operation as addElencoCol.
     */
    public void updElencoCol(DocDACModelliElenchi dacME) {
        addElencoCol(dacME);
    }

    /**
     * The matching table entry stays in the list: its table source is cleared, and each of its
     * columns is marked deleted if it has a pkid (it is already stored) or replaced by null in
     * place if it does not, so the column list keeps its size and indexes.
     */
    public void delElencoCol(DocDACModelliElenchi dacME) {
        if (dacME == null) {
            return;
        }

        for (int i = 0; i < elenchi.size(); i++) {
            DocDACModelliElenchi temp = elenchi.get(i);
            if (temp.getNomeTabella().equals(dacME.getNomeTabella())) {
                temp.setTableSource(null);
                if (temp.getElencoCol() != null) {
                    for (int h = 0; h < temp.getElencoCol().size(); h++) {
                        DocDACModelliElenchiCol del = temp.getElencoCol().get(h);
                        if (del.getPkid() != null) {
                            del.setDeleted();
                        } else {
                            temp.getElencoCol().set(h, null);
                        }
                    }
                }
                return;
            }
        }
    }

    /**
     * Bookmarks and table lists are read only while still null, so values set earlier (for example
     * by XML import) are not overwritten. Each table list then gets its columns read by its own
     * pkid and a description from the model descriptor for its table source; the descriptor is
     * fetched first because that loop needs it. A null lookup result leaves elenchi null and ends
     * the method.
     */
    public void readTable() throws SagaException {
        DocModelDescriptor md = getModelDescriptor();
        if (getSegnalibri() == null) {
            segnalibri = DocDAO.getBLG().readBookmarks(getPkid());
        }
        if (getElenchi() == null) {
            elenchi = DocDAO.getBLG().readElenchiByIdModello(pkid);
            if (elenchi == null) {
                return;
            }
            for (int i = 0; i < elenchi.size(); i++) {
                DocDACModelliElenchi dme = elenchi.get(i);
                dme.setElencoCol(DocDAO.getBLG().readElencoColonneModello(dme.getPkid()));
                dme.setDescrizione(md.getTableDescription(dme.getTableSource()));
            }
        }
    }

    @Deprecated
    public void initEJB() throws RemoteException, CreateException {
        // Logs a synthetic stack trace message, then stores the business bean in myEJB, whereas
        // getBlg builds a new bean on every call.
        CdtStackFittizi.printStackFittizio(this.getClass().getSimpleName() + "_INIT_EJB", "Il metodo initEJB è stato deprecato e divenuto obsoleto, invocare getBlg() per ottenere l'interfaccia remota!");
        myEJB = (CdtBLGPkBaseClass) CdtBeanBuilder.getBlg4Dac(DocBLG.class, getInitialContext());
    }

    @Override
    protected CdtBLGPkBaseClass getBlg() throws SagaException {
        // Creates the business bean through CdtBeanBuilder on each call; nothing is cached here.
        return (CdtBLGPkBaseClass) CdtBeanBuilder.getBlg(DocBLG.class, getInitialContext());
    }
    
    /**
     * Both filter values are transient, so they are excluded from serialization, and no method of
     * this class reads them.
     */
    private transient Integer filtroTipoAtto = null;
    
    public Integer getFiltroTipoAtto() {
        return filtroTipoAtto;
    }
    
    public void setFiltroTipoAtto(Integer filtroTipoAtto) {
        this.filtroTipoAtto = filtroTipoAtto;
    }
    
    private transient Integer filtroTipoModello = null;

    public Integer getFiltroTipoModello() {
        return filtroTipoModello;
    }

    public void setFiltroTipoModello(Integer filtroTipoModello) {
        this.filtroTipoModello = filtroTipoModello;
    }

    public RepDACDocument loadDocumento() {
        return loadDocumento(true);
    }

    /**
     * Reads the repository record once and caches it in documento. Content is extracted only when
     * requested and still missing, so a call with false followed by one with true reads the record
     * once and the content once. A missing idDocumento returns null; a repository error is shown
     * without a parent window and also returns null.
     */
    public RepDACDocument loadDocumento(boolean withContent) {
        if (idDocumento == null) {
            return null;
        }
        try {
            if (documento == null) {
                documento = (RepDACDocument) new RepDACDocument().read(idDocumento);
            }
            if (withContent && documento.getContent() == null) {
                documento.docExtractAndFillContent();
            }
            return documento;
        } catch (RepEXCRepositoryException ex) {
            ex.show(null);
            return null;
        }
    }

    /**
     * The argument is used only when this model names a descriptor class and the object also
     * implements DocModelDataSourceProvider; otherwise generation proceeds with a null data
     * source.
     */
    public File createDocumentFromTemplate(CdtDACPkBaseClass dataSource) throws SagaException {
        DocModelDataSourceProvider modelDataSourceProvider = null;
        if (getModelClassName() != null && dataSource instanceof DocModelDataSourceProvider) {
            modelDataSourceProvider = (DocModelDataSourceProvider) dataSource;
        }
        return createDocumentFromTemplate(modelDataSourceProvider);
    }

    public File createDocumentFromTemplate(DocModelDataSourceProvider modelDataSourceProvider) throws SagaException {
        return createDocumentFromTemplate(modelDataSourceProvider != null ? modelDataSourceProvider.getModelDataSource() : null);
    }

    /**
     * All overloads end here: a DocDAO bound to this entity builds the output file from the
     * template and the given data source, which may be null.
     */
    public File createDocumentFromTemplate(DocModelDataSource ds) throws SagaException {
        DocDAO dao = new DocDAO(new CmnDAOClient(this));
        return dao.creaDocumentoDaModello(this, ds);
    }

    /**
     * Resolves idDocumentClass to the repository class name, reading it on every call; returns
     * null when no class id is set. exportToXML stores this name so that import can map it back to
     * an id.
     */
    public String getDocumentClassName() {
        String docClassName = null;
        if (getIdDocumentClass() != null) {
            RepDACVanillaClass docClass = RepDACVanillaClass.readVanillaClass(getIdDocumentClass());
            docClassName = docClass.getName();
            log.debug("docClassName: " + docClassName);
        }
        return docClassName;
    }

    /**
     * Unlike readTable, this also reloads an empty list, so a model with zero bookmarks is queried
     * again on each call.
     */
    public void loadBookmarks() throws SagaException {
        if (getSegnalibri() == null || getSegnalibri().size() == 0) {
            setSegnalibri(DocDAO.getBLG().readBookmarks(getPkid()));
        }
    }

    List<DocDACModelli> readModelliFigli(boolean onlyFolders) {
        return readModelliFigli(onlyFolders, false);
    }

    /**
     * Builds HQL for the direct children of this model, fetching the parent eagerly and sorting by
     * description. Example: onlyFolders=true and showCessati=false give "... where
     * m.modelloPadre=? and m.flgFolder=1 and m.flgCessato=0 order by m.des", with this pkid as the
     * only parameter. An unsaved model (null pkid) returns null without querying.
     */
    List<DocDACModelli> readModelliFigli(boolean onlyFolders, boolean showCessati) {
        if (pkid == null) {
            return null;
        }
        String query = "select m from DocDACModelli m join fetch m.modelloPadre where m.modelloPadre=?";
        if (onlyFolders) {
            query += " and m.flgFolder=1";
        }
        if (!showCessati) {
            query += " and m.flgCessato=0";
        }
        query += " order by m.des";
        return this.readCollection(query, new Object[]{pkid}).getList();
    }

    public static DocDACModelli readModello(Long pkid) {
        // The throwaway instance serves only to call read by primary key.
        return (DocDACModelli) (new DocDACModelli().read(pkid));
    }

    public static List<DocDACModelli> readModelli() throws SagaException {
        return readModelli(false);
    }

    public static List<DocDACModelli> readModelli(boolean withFolders) throws SagaException {
        return readModelli(null, withFolders);
    }

    public static List<DocDACModelli> readModelli(DocModelDescriptor modelDescriptor) throws SagaException {
        return readModelli(modelDescriptor, false);
    }

    public static List<DocDACModelli> readModelli(DocModelDescriptor modelDescriptor, boolean withFolders) throws SagaException {
        return readModelli(modelDescriptor, withFolders, false);
    }

    /**
     * Assembles HQL from three independent choices. With a descriptor, models match on the
     * descriptor's runtime class name, and when it has a group, ungrouped models plus that group's
     * models qualify. Without one, only models with no descriptor class qualify. withFolders keeps
     * top-level entries (no parent), folders included; otherwise folders are excluded at every
     * level. Example: a descriptor of group G with false, false gives "m.modelClassName=? and
     * (m.modelGroup is null or m.modelGroup=?) and m.flgFolder=0 and m.flgCessato=0", with params
     * [className, G].
     */
    public static List<DocDACModelli> readModelli(DocModelDescriptor modelDescriptor, boolean withFolders, boolean withCessati) throws SagaException {
        String query = "from DocDACModelli m where";
        List params = new ArrayList();
        if (modelDescriptor != null) {
            query += " m.modelClassName=?";
            params.add(modelDescriptor.getClass().getName());
            if (modelDescriptor.getModelGroup() != null) {
                query += " and (m.modelGroup is null or m.modelGroup=?)";
                params.add(modelDescriptor.getModelGroup());
            }
        } else {        // solo i modelli non associati a modelDescriptor
            query += " m.modelClassName is null";
        }
        if (withFolders) {
            query += " and m.modelloPadre is null";
        } else {
            query += " and m.flgFolder=0";
        }
        if (!withCessati) {
            query += " and m.flgCessato=0";
        }
        query += " order by m.des";
        return DocDAO.getBLG().readCollection(query, params.toArray()).getList();
    }

    /**
     * The ID is split at its first dot into prefix and name, so "APP.lettera" looks up prefix APP
     * and name lettera, and "A.b.c" uses prefix A and name b.c. Without a dot, the whole string is
     * the name with a null prefix. If nothing is found, the full ID is tried as a description.
     * This is the inverse of getModelID.
     */
    public static DocDACModelli readModelloByModelID(String modelID) throws SagaException {
        if (modelID == null) {
            return null;
        }
        DocDACModelli result = null;
        int idx = modelID.indexOf('.');
        if (idx != -1) {
            String appPrefix = modelID.substring(0, idx);
            String name = modelID.substring(idx + 1);
            log.debug("cerco il modello per appPrefix=" + appPrefix + ", nome=" + name);
            result = readModelloByName(appPrefix, name);
        } else {
            result = readModelloByName(null, modelID);
        }
        if (result == null) {   // ricerca di ripiego per descrizione
            log.debug("cerco il modello per descrizione: " + modelID);
            result = readModelloByDescription(modelID);
        }
        return result;
    }

    public static DocDACModelli readModelloByName(String appPrefix, String name) throws SagaException {
        return DocDAO.getBLG().readModelloByName(appPrefix, name);
    }

    public static DocDACModelli readModelloByDescription(String description) throws SagaException {
        return DocDAO.getBLG().readModelloByDescription(description);
    }

    /**
     * Restituisce i segnalibri di un modello di tipo Documento Word
     */
    public List<DocDACModelliSegnalibri> getBookmarksTypeDocument() throws DocWordProcessorException, SagaException {
        // A list that is still null after loading raises DocWordProcessorException; an empty list
        // passes and simply yields no matches. A null descriptor returns null, and so does finding
        // no bookmark whose data field names a TYPE_DOCUMENT field of the descriptor: the method
        // never returns an empty list. The session is passed to the descriptor before
        // getDataFields, and the break adds each bookmark at most once.
        if (getSegnalibri() == null) {
            loadBookmarks();
        }
        if (getSegnalibri() == null) {
            throw new DocWordProcessorException("Nessun segnalibro per questo modello.");
        }
        DocModelDescriptor modelDescriptor = getModelDescriptor();
        if (modelDescriptor == null) {
            return null;
        }
        if (getUserSession() != null) {
            modelDescriptor.setSession(getUserSession());
        }
        DocDataField[] fields = modelDescriptor.getDataFields();
        List<DocDACModelliSegnalibri> result = new ArrayList<DocDACModelliSegnalibri>();
        for (int i = 0; i < getSegnalibri().size(); i++) {
            DocDACModelliSegnalibri se = getSegnalibri().get(i);
            for (int h = 0; h < fields.length; h++) {
                if (fields[h].getName().equals(se.getDataField())) {
                    if (fields[h].getType() == DocDataField.TYPE_DOCUMENT) {
                        result.add(se);
                        break;
                    }
                }
            }
        }
        if (result.size() == 0) {
            return null;
        }
        return result;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getNome() {
        return nome;
    }

    public void setAppPrefix(String appPrefix) {
        this.appPrefix = appPrefix;
    }

    public String getAppPrefix() {
        return appPrefix;
    }

    public String getModelClassName() {
        return modelClassName;
    }

    public void setModelClassName(String modelClassName) {
        // When the class name changes, the cached descriptor is cleared so getModelDescriptor
        // rebuilds it from the new name. An equal name keeps the existing instance and any session
        // already set on it.
        if (!CmnUtils.areEquals(this.modelClassName, modelClassName)) {
            this.modelDescriptor = null;
        }
        this.modelClassName = modelClassName;
    }

    public void setIdDocumentClass(Long idDocumentClass) {
        this.idDocumentClass = idDocumentClass;
    }

    public Long getIdDocumentClass() {
        return idDocumentClass;
    }

    public DocModelDescriptor getModelDescriptor() throws SagaException {
        // Lazily instantiates modelClassName through its no-argument constructor and caches the
        // result; returns null when no class name is set. Reflection failures, or a class that is
        // not a DocModelDescriptor, surface as SagaException.
        if (modelDescriptor == null && modelClassName != null) {
            try {
                Object obj = Class.forName(modelClassName).newInstance();
                if (!(obj instanceof DocModelDescriptor)) {
                    throw new SagaException(new ClassCastException("La classe " + obj.getClass().getName() + " non è di tipo DocModelDescriptor"));
                }
                this.modelDescriptor = (DocModelDescriptor) obj;
            } catch (InstantiationException ex) {
                throw new SagaException(ex);
            } catch (IllegalAccessException ex) {
                throw new SagaException(ex);
            } catch (ClassNotFoundException ex) {
                throw new SagaException(ex);
            }
        }
        return modelDescriptor;
    }

    public void setModelloPadre(DocDACModelli modelloPadre) {
        this.modelloPadre = modelloPadre;
    }

    public DocDACModelli getModelloPadre() {
        return modelloPadre;
    }

    public void setFlgFolder(Boolean flgFolder) {
        this.flgFolder = flgFolder;
    }

    public Boolean getFlgFolder() {
        return flgFolder;
    }

    public boolean isFolder() {
        // A null flag counts as not a folder.
        return flgFolder != null ? flgFolder : false;
    }

    // ------------- MODELLI D'IMPORT/EXPORT ------------------ //
    public String getModelFileNameForExport() {
        // The description is used as is: des "Lettera" gives "modello_Lettera.xml".
        return "modello_" + getDes() + ".xml";
    }

    /**
     * Restituisce il nome del file che dovrà essere preso in considerazione in fase di import del modello
     */
    public String getDocumentNameForExport() {
        // Combines the description with the stored document's extension, taken from its last dot:
        // des "Lettera" with document "base.v2.docx" gives "modello_Lettera.docx", and a name
        // without a dot adds no extension. Loads the record without content and expects it to
        // exist.
        String filename = "modello_" + getDes();
        loadDocumento(false);
        int idx = documento.getDocumentName().lastIndexOf('.');
        if (idx != -1) {
            filename += documento.getDocumentName().substring(idx);
        }
        return filename;
    }

    public static final String XML_ELEMENT_NAME = "modello";

    public Element exportToXML(Document doc) { // esportazione del lembo superiore del modello
        // Element names must match those the XML constructor reads. The protected,
        // protection_password, language and cessato elements are written only when set, and on
        // import a missing protected or cessato element becomes FALSE.
        Element element = doc.createElement(XML_ELEMENT_NAME);
        element.appendChild(CmnXmlUtils.createTextElement("descrizione", getDes(), doc));
        element.appendChild(CmnXmlUtils.createTextElement("model_class_name", getModelClassName(), doc));
        element.appendChild(CmnXmlUtils.createTextElement("app_prefix", getAppPrefix(), doc));
        element.appendChild(CmnXmlUtils.createTextElement("nome", getNome(), doc));
        element.appendChild(CmnXmlUtils.createTextElement("document_class", getDocumentClassName(), doc));
        // file_name is written only when the document can be loaded; it is the name
        // importFromXMLFull later looks for in the import folder.
        loadDocumento();
        if (documento != null) {
            element.appendChild(CmnXmlUtils.createTextElement("file_name", getDocumentNameForExport(), doc));
        }
        if (isProtected()) {
            element.appendChild(CmnXmlUtils.createTextElement("protected", getFlgProtected().toString(), doc));
        }
        if (protectionPassword != null) {
            element.appendChild(CmnXmlUtils.createTextElement("protection_password", protectionPassword, doc));
        }
        element.appendChild(CmnXmlUtils.createTextElement("note", getNote(), doc));
        if (language != null) {
            element.appendChild(CmnXmlUtils.createTextElement("language", language, doc));
        }
        if (isCessato()) {
            element.appendChild(CmnXmlUtils.createTextElement("cessato", "true", doc));
        }
        return element;
    }

    /**
     * Builds an unsaved model, marked created, from an element written by exportToXML. file_name
     * is kept only in the transient fileName for the later file import. The document class name is
     * looked up through the session-aware remote service when a session is given, otherwise
     * through this entity's own readCollection; an unknown name leaves idDocumentClass null.
     * Boolean.valueOf returns true only for the text "true" in any case, so absent flags become
     * FALSE.
     */
    public DocDACModelli(AutCFGUserSession session, Element el) throws SagaException {
        this.setCreated();
        setDes(CmnXmlUtils.getTextElementValue(el, "descrizione"));
        setModelClassName(CmnXmlUtils.getTextElementValue(el, "model_class_name"));
        setAppPrefix(CmnXmlUtils.getTextElementValue(el, "app_prefix"));
        setNome(CmnXmlUtils.getTextElementValue(el, "nome"));
        setNote(CmnXmlUtils.getTextElementValue(el, "note"));
        this.fileName = CmnXmlUtils.getTextElementValue(el, "file_name");
        String docClassName = CmnXmlUtils.getTextElementValue(el, "document_class");
        if (docClassName != null) {
            if (session != null) {
                setIdDocumentClass(readDocumentClassId(session, docClassName));
            } else {
                setIdDocumentClass(readDocumentClassId(docClassName));
            }
        }
        this.flgProtected = Boolean.valueOf(CmnXmlUtils.getTextElementValue(el, "protected"));
        this.protectionPassword = CmnXmlUtils.getTextElementValue(el, "protection_password");
        this.language = CmnXmlUtils.getTextElementValue(el, "language");
        this.flgCessato = Boolean.valueOf(CmnXmlUtils.getTextElementValue(el, "cessato"));
    }

    private Long readDocumentClassId(String docClassName) {
        // Takes the first class with this name; returns null when there is none.
        RepDACVanillaClass vanillaClass = (RepDACVanillaClass) readCollection("from RepDACVanillaClass c where c.name=?", new Object[]{docClassName}).getFirstDAC();
        if (vanillaClass != null) {
            return vanillaClass.getPkid();
        } else {
            return null;
        }
    }

    private Long readDocumentClassId(AutCFGUserSession session, String docClassName) throws SagaException {
        try {
            RepDACVanillaClass vanillaClass = (RepDACVanillaClass) DocService.getBLG().readCollection(session, "from RepDACVanillaClass c where c.name=?", new Object[]{docClassName}).getFirstDAC();
            if (vanillaClass == null) {
                return null;
            } else {
                return vanillaClass.getPkid();
            }
        } catch (RemoteException ex) {
            // Remote failures are converted by MsgUtils.handleException into the exception
            // rethrown here.
            throw MsgUtils.handleException(ex);
        }
    }

    public Element exportToXMLFull(Document doc) throws SagaException { // esportazione del modello *completo* di segnalibri*dichiarazioni comprese
        // Starts from the header element, then appends each bookmark and each table list, with
        // that list's columns nested inside it. All of them are read fresh through the business
        // layer by pkid, not taken from the cached lists. importFromXMLFull depends on this
        // nesting, because it searches for columns inside each list element.
        Element elem = exportToXML(doc);
        List<DocDACModelliSegnalibri> segnalibri = DocDAO.getBLG().readBookmarks(getPkid());
        if (segnalibri.size() > 0) {
            for (int i = 0; i < segnalibri.size(); i++) {
                DocDACModelliSegnalibri dacSegnalibro = segnalibri.get(i);
                Element elemSegnalibro = dacSegnalibro.exportToXML(doc);
                elem.appendChild(elemSegnalibro);
            }
        }
        List<DocDACModelliElenchi> elenchi = DocDAO.getBLG().readElenchiByIdModello(getPkid());
        if (elenchi.size() > 0) {
            for (int j = 0; j < elenchi.size(); j++) {
                DocDACModelliElenchi dacElenco = elenchi.get(j);
                Element elemElenco = dacElenco.exportToXML(doc);
                List<DocDACModelliElenchiCol> elenchiCol = DocDAO.getBLG().readElencoColonneModello(dacElenco.getPkid());
                if (elenchiCol.size() > 0) {
                    for (int k = 0; k < elenchiCol.size(); k++) {
                        DocDACModelliElenchiCol dacElencoCol = elenchiCol.get(k);
                        Element elemElencoCol = dacElencoCol.exportToXML(doc);
                        elemElenco.appendChild(elemElencoCol);
                    }
                }
                elem.appendChild(elemElenco);
            }
        }
        return elem;
    }

    /**
     * Builds the model through the session-less constructor path, then stores the referenced file
     * as a new repository document. The file is only loaded when a description, a folder and a
     * file name are present. Repository errors are shown and the model is still returned, without an
     * idDocumento.
     */
    public static DocDACModelli importFromXMLFull(Element el, String path) throws SagaException { // importa il modello insieme a segnalibri*dichiarazioni creati e salva il relativo file
        DocDACModelli dacModello = importFromXMLFull(null, el);
        // The file is resolved inside path. Both paths are compared in canonical form, so a name
        // such as "../other/x.docx" that leaves the folder is refused with a SagaException before
        // any read, and so is a missing file.
        if (dacModello.getDes() != null && path != null && dacModello.fileName != null) {
            RepDACDocument fileModello = new RepDACDocument();
            try {
                File importFile = new File(path, dacModello.fileName);
                if (!isInsideFolder(new File(path, "."), importFile)) {
                    throw new SagaException(new IOException("Il file " + dacModello.fileName + " non è contenuto nella cartella " + path + "."));
                }
                if (!importFile.exists()) {
                    throw new SagaException(new IOException("Il file " + importFile.getPath() + " non esiste."));
                }
                fileModello.readFromFile(importFile);
                fileModello.setDocumentName(importFile.getName());
                fileModello = fileModello.docInsert();
                // Only a stored document that received a pkid is linked; otherwise the model keeps
                // no idDocumento.
                if (fileModello.getPkid() != null) {
                    dacModello.setIdDocumento(fileModello.getPkid());
                }
            } catch (RepEXCRepositoryException ex) {
                ex.show(null);
            }
        }
        return dacModello;
    }

    /**
     * Compares canonical paths, which resolve ".", ".." and links. A separator is appended to the
     * base so that a sibling such as /data/import2/x is not taken as inside /data/import.
     */
    private static boolean isInsideFolder(File folder, File file) throws SagaException {
        try {
            String base = folder.getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException ex) {
            throw new SagaException(ex);
        }
    }

    public static DocDACModelli importFromXMLFull(AutCFGUserSession session, Element el) throws SagaException { // importa il modello *completo* di segnalibri*dichiarazioni NON creati
        // getElementsByTagName matches all descendants, so bookmarks are collected at any depth,
        // while each list's columns are searched only inside that list element. Every child object
        // and the model are marked created, and nothing is saved here. The model is built last
        // through the XML constructor and its lists are set afterwards, so readTable will not
        // query them.
        NodeList nodiSegnalibro = el.getElementsByTagName("modello_segnalibro");
        ArrayList<DocDACModelliSegnalibri> listSegnalibri = new ArrayList<DocDACModelliSegnalibri>();
        for (int j = 0; j < nodiSegnalibro.getLength(); j++) {
            Element elSegnalibro = (Element) nodiSegnalibro.item(j);
            DocDACModelliSegnalibri dacSegnalibro = new DocDACModelliSegnalibri(elSegnalibro);
            dacSegnalibro.setCreated();
            listSegnalibri.add(dacSegnalibro);
        }
        NodeList nodiElenco = el.getElementsByTagName("modello_elenco");
        ArrayList<DocDACModelliElenchi> listElenchi = new ArrayList<DocDACModelliElenchi>();
        for (int k = 0; k < nodiElenco.getLength(); k++) {
            Element elElenco = (Element) nodiElenco.item(k);
            NodeList nodiElencoCol = elElenco.getElementsByTagName("modello_elenco_col");
            ArrayList<DocDACModelliElenchiCol> listElenchiCol = new ArrayList<DocDACModelliElenchiCol>();
            for (int i = 0; i < nodiElencoCol.getLength(); i++) {
                Element elElencoCol = (Element) nodiElencoCol.item(i);
                DocDACModelliElenchiCol dacElencoCol = new DocDACModelliElenchiCol(elElencoCol);
                dacElencoCol.setCreated();
                listElenchiCol.add(dacElencoCol);
            }
            DocDACModelliElenchi dacElenco = new DocDACModelliElenchi(elElenco);
            dacElenco.setElencoCol(listElenchiCol);
            dacElenco.setCreated();
            listElenchi.add(dacElenco);

        }
        DocDACModelli dacModello = new DocDACModelli(session, el);
        dacModello.setElenchi(listElenchi);
        dacModello.setSegnalibri(listSegnalibri);
        return dacModello;
    }

    // --------------- CtlShowDetailsInterface ----------------- //
    @Override
    public Icon getIcon() {
        // Folders and plain models get different icons; getIcon24 follows the same rule with the
        // ...24 images.
        if (isFolder()) {
            return DocImages.FolderDocument;
        }
        return DocImages.Documento;
    }

    public Icon getIcon24() {
        if (isFolder()) {
            return DocImages.FolderDocument24;
        }
        return DocImages.Documento24;
    }

    public String getModelID() {
        // Joins prefix and name with a dot, so "APP" and "lettera" give "APP.lettera", the form
        // readModelloByModelID splits. Without a name there is no ID, and without a prefix the ID
        // is the bare name.
        if (nome == null) {
            return null;
        }
        if (appPrefix != null) {
            return appPrefix + "." + nome;
        }
        return nome;
    }

    @Override
    public CdtDACPkBaseClass showDetails(CtlShowDetailsParams details) {
        try {
            // A descriptor passed by the caller in the "modelDescriptor" user parameter takes
            // precedence over the one built from modelClassName. A failure building it is shown on
            // the parent frame and null is returned.
            DocModelDescriptor md = (DocModelDescriptor) details.getUserParam("modelDescriptor");
            if (md == null) {
                md = getModelDescriptor();
            }
            DocFRMModelli frm = new DocFRMModelli(md, false);
            return details.show(frm, this);
        } catch (SagaException ex) {
            ex.show(details.getParentFrame());
            return null;
        }
    }

    // --------------- SchSearchInterface ----------------- //
    public SchSearchInfo getSearchInfo() {
        // Column property names match getters of this class, such as modelGroupIcon for
        // getModelGroupIcon, and "modelloPadre.des" shows the parent folder's description.
        SchSearchInfo sinfo = new SchSearchInfo();
        sinfo.setSearchTitle("Modelli di documento");
        sinfo.setViewColumns(new CtlGridColumnDescriptor[]{
                    new CtlGridColumnDescriptor("Descrizione", "des", 240),
                    new CtlGridColumnDescriptor("App.", "appPrefix", 50),
                    new CtlGridColumnDescriptor("Nome", "nome", 80),
                    new CtlGridColumnDescriptor("Gruppo", "modelloPadre.des", 100),
                    new CtlGridColumnDescriptor("", "modelGroupIcon", -20)
                });
        sinfo.setSnifColumns(new CtlGridColumnDescriptor[]{
                    // sniffing columns, e non visibili al searchManager
                    new CtlGridColumnDescriptor("", "des", 0),
                    new CtlGridColumnDescriptor("", "nome", 0)
                });
        return sinfo;
    }

    public void setModelGroup(String modelGroup) {
        this.modelGroup = modelGroup;
    }

    public String getModelGroup() {
        return modelGroup;
    }

    public Icon getModelGroupIcon() {
        // A set group marks a specialized model: the icon and the tooltip are returned only when
        // modelGroup is set, and null otherwise.
        if (modelGroup != null) {
            return CmnImages.MagicWand16;
        } else {
            return null;
        }
    }

    public String getModelGroupIconTooltipValue() {
        if (modelGroup != null) {
            return "Modello specializzato (gruppo: " + modelGroup + ")";
        } else {
            return null;
        }
    }

    public void setLogicalId(String logicalId) {
        this.logicalId = logicalId;
    }

    public String getLogicalId() {
        return logicalId;
    }

    public void setModelliFigli(List<DocDACModelli> modelliFigli) {
        this.modelliFigli = modelliFigli;
    }

    public List<DocDACModelli> getModelliFigli() {
        return modelliFigli;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Restituisce il nome di file da *importare* (usato allorquando i modelli sono in import/export)
     */
    public String getFileName() {
        return fileName;
    }

    public void setModelloSfondo(DocDACModelli modelloSfondo) {
        this.modelloSfondo = modelloSfondo;
    }

    public DocDACModelli getModelloSfondo() {
        return modelloSfondo;
    }

    public void setFlgProtected(Boolean flgProtected) {
        this.flgProtected = flgProtected;
    }

    public Boolean getFlgProtected() {
        return flgProtected;
    }

    public void setProtectionPassword(String protectionPassword) {
        this.protectionPassword = protectionPassword;
    }

    public String getProtectionPassword() {
        return protectionPassword;
    }

    public boolean isProtected() {
        // A null flag counts as false, here and in isModelloWithOmissis and isCessato.
        return flgProtected != null && flgProtected;
    }

    public void setFlgOmissis(Boolean flgOmissis) {
        this.flgOmissis = flgOmissis;
    }

    public Boolean getFlgOmissis() {
        return flgOmissis;
    }

    public boolean isModelloWithOmissis() {
        return flgOmissis != null && flgOmissis;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getLanguage() {
        return language;
    }

    public void setFlgCessato(Boolean flgCessato) {
        this.flgCessato = flgCessato;
    }

    public Boolean getFlgCessato() {
        return flgCessato;
    }

    public boolean isCessato() {
        return flgCessato != null && flgCessato;
    }
}
