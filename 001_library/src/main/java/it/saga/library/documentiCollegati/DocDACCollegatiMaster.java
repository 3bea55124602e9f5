/*
 * Data object for a document folder with year, number, subject, dates and notes, plus a list of
 * linked details and flags read by the server-side save. Details are added through addDetail,
 * either directly or via helpers that wrap a protocol, repository document or minutes record, and
 * copyFrom adds clones of another folder's details. Persistence goes through the
 * DocBLGCollegatiMaster business object that getBlg looks up. readMaster loads a folder by pkid
 * through an empty query instance. The class also supplies search grid columns and opens a
 * DocFRMCollegati form on itself.
 */
package it.saga.library.documentiCollegati;

import it.saga.library.common.CmnStringUtils;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.eventLogger.CmnEventLoggerWrapper;
import it.saga.library.commonDataTypes.CdtBLGPkBaseClass;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.commonDataTypes.CdtDACLogBaseClass;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.commonDataTypes.CdtStackFittizi;
import it.saga.library.controls.CtlShowDetailsInterface;
import it.saga.library.controls.CtlShowDetailsParams;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.gestioneDocumentale.DocDACCollegatiHolder;
import it.saga.library.gestioneDocumentale.DocDACModelli;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.repository.RepDACLibrary;
import it.saga.library.search.SchSearchInfo;
import it.saga.library.search.SchSearchInterface;
import it.saga.pubblici.delibere.DlbDACVerbale;
import it.saga.pubblici.protocollo.ProDACProtocollo;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.ejb.CreateException;

/**
 * Implements the search and show-details interfaces so that generic search grids and detail forms
 * can handle folders.
 */
public class DocDACCollegatiMaster extends CdtDACLogBaseClass implements SchSearchInterface, CtlShowDetailsInterface {
	private static final Log log = Log.getLog(DocDACCollegatiMaster.class);

	private Integer anno;
	private Integer numero;
	private String oggetto;
	private Date dataApertura;
	private Date dataChiusura;
	private String note;
	private Long idAcl;

	/**
	 * Null until first needed: getDetails and addDetail both create an empty ArrayList on demand,
	 * so getDetails never returns null, while setDetails can store null again.
	 */
	private List<DocDACCollegatiDetails> details = null;
	private boolean modified;
	private boolean keepIfEmpty = false;
	/**
	 * Defaults to true; readMaster sets it on the query instance before calling read, so the
	 * choice travels with the instance used for reading.
	 */
	private boolean fetchDetails = true;
	/**
	 * Filled from outside through raw-typed setters; this class only stores and returns these id
	 * lists.
	 */
	private List<Long> insertedDetailsIds;
	private List<Long> insertedDocumentIds;
	private int deletionKind = 11;
	private CmnEventLoggerWrapper eventLoggerRowTemplate;
	/**
	 * Holds the beforeSave/postSave hook object; this class only stores it.
	 */
	private DocCollegatiServerSidePlugin plugin;
	private boolean insertButNotAddToMaster = false;
	private String libraryName = null;
	private RepDACLibrary repLibrary;
	private DocCollegatiInterface collegatiOwnerInstance;

	public DocDACCollegatiMaster () {
	}

	public Integer getAnno () {
		return anno;
	}

	public void setAnno (Integer anno) {
		this.anno = anno;
	}

	public Integer getNumero () {
		return numero;
	}

	public void setNumero (Integer numero) {
		this.numero = numero;
	}

	public String getOggetto () {
		return oggetto;
	}

	public void setOggetto (String oggetto) {
		this.oggetto = oggetto;
	}

	/**
	 * Cuts the subject with CmnStringUtils.truncate at 120 before storing it;
	 * setNoteWithTruncation does the same at 300 for the notes.
	 */
	public void setOggettoWithTruncation (String oggetto) {
		setOggetto (CmnStringUtils.truncate (oggetto, 120));
	}

	public Date getDataApertura () {
		return dataApertura;
	}

	public void setDataApertura (Date dataApertura) {
		this.dataApertura = dataApertura;
	}

	public Date getDataChiusura () {
		return dataChiusura;
	}

	public void setDataChiusura (Date dataChiusura) {
		this.dataChiusura = dataChiusura;
	}

	public String getNote () {
		return note;
	}

	public void setNote (String note) {
		this.note = note;
	}

	public void setNoteWithTruncation (String note) {
		setNote (CmnStringUtils.truncate (note, 300));
	}

	public boolean isModified () {
		return modified;
	}

	public void setModified (boolean modified) {
		this.modified = modified;
	}

	public List<DocDACCollegatiDetails> getDetails () {
		if (details == null) {
			details = new ArrayList<DocDACCollegatiDetails>();
		}
		return details;
	}

	public void setDetails (List<DocDACCollegatiDetails> details) {
		this.details = details;
	}

	public void addDetail (DocDACCollegatiDetails detail) {
		if (details == null) {
			details = new ArrayList<DocDACCollegatiDetails>();
		}
		details.add (detail);
	}

	public void addProtocollo (ProDACProtocollo protocollo) {
		DocDACCollegatiDetails detail = new DocDACCollegatiDetails (protocollo);
		addDetail (detail);
	}

	/**
	 * Sets flgOmissis to true only when a non-null model reports isModelloWithOmissis; otherwise
	 * the flag is left as the constructor set it. The new detail is returned so the caller can set
	 * more fields on it.
	 */
	public DocDACCollegatiDetails addDocument (RepDACDocument document, DocDACModelli modello) {
		DocDACCollegatiDetails detail = new DocDACCollegatiDetails (document);
		detail.setModello (modello);
		if (modello != null &&
			 modello.isModelloWithOmissis()) {
			detail.setFlgOmissis (Boolean.TRUE);
		}
		addDetail (detail);

		return detail;
	}

	public void addDocument (RepDACDocument document) {
		addDocument(document, null);
	}

	public void addVerbale (DlbDACVerbale verbale) {
		DocDACCollegatiDetails detail = new DocDACCollegatiDetails (verbale);
		addDetail (detail);
	}

	/**
	 * @deprecated Il metodo initEJB è stato deprecato e divenuto obsoleto, invocare getBlg() per ottenere l'interfaccia remota!
	 */
	@Deprecated
	public void initEJB () throws RemoteException, CreateException {
		CdtStackFittizi.printStackFittizio (this.getClass().getSimpleName() + "_INIT_EJB",
				"Il metodo initEJB è stato deprecato e divenuto obsoleto, invocare getBlg() per ottenere l'interfaccia remota!");

		myEJB = (CdtBLGPkBaseClass) CdtBeanBuilder.getBlg4Dac (DocBLGCollegatiMaster.class, getInitialContext());
	}

	/**
	 * Looks the business object up through CdtBeanBuilder on every call, using this instance's
	 * initial context, instead of caching it in myEJB as initEJB does.
	 */
	protected CdtBLGPkBaseClass getBlg () throws SagaException {
		return (CdtBLGPkBaseClass) CdtBeanBuilder.getBlg (DocBLGCollegatiMaster.class, getInitialContext());
	}

	public void setKeepIfEmpty (boolean keepIfEmpty) {
		this.keepIfEmpty = keepIfEmpty;
	}

	public boolean isKeepIfEmpty () {
		return keepIfEmpty;
	}

	public DocDACCollegatiMaster setFetchDetails (boolean fetchDetails) {
		this.fetchDetails = fetchDetails;
		return this;
	}

	public boolean isFetchDetails () {
		return fetchDetails;
	}
	
	public static DocDACCollegatiMaster readMaster (Long pkid) {
		return readMaster (pkid, true);
	}
	
	/**
	 * Creates an empty query instance, copies the fetch flag onto it and casts whatever read(pkid)
	 * returns to this class.
	 */
	public static DocDACCollegatiMaster readMaster (Long pkid, boolean fetchDetails) {
		DocDACCollegatiMaster qbe = new DocDACCollegatiMaster();
		qbe.setFetchDetails(fetchDetails);
		return (DocDACCollegatiMaster) qbe.read(pkid);
	}

	public boolean isToBeSaved () {
		if (log.isTraceEnabled()) {
			log.trace ("isToBeSaved pkid=" + pkid + " - updated: " + isUpdated());
		}

		// A folder without a pkid is always to be saved; otherwise the base class's isUpdated
		// decides.
		return pkid == null || isUpdated();
	}

	public void setDeletionKind (int deletionKind) {
		this.deletionKind = deletionKind;
	}

	public int getDeletionKind () {
		return deletionKind;
	}

	public void setInsertedDetailsIds (List insertedDetailsIds) {
		this.insertedDetailsIds = insertedDetailsIds;
	}

	public List<Long> getInsertedDetailsIds () {
		return insertedDetailsIds;
	}

	public void setInsertedDocumentIds (List insertedDocumentIds) {
		this.insertedDocumentIds = insertedDocumentIds;
	}

	public List<Long> getInsertedDocumentIds () {
		return insertedDocumentIds;
	}

	public void setIdAcl(Long idAcl) {
		this.idAcl = idAcl;
	}

	public Long getIdAcl() {
		return idAcl;
	}

	/*============================================================*/
	/*  SCH Search implementation                                 */
	/*============================================================*/

	public SchSearchInfo getSearchInfo() {
		SchSearchInfo sinfo = new SchSearchInfo ();
		sinfo.setSearchTitle("Fascicoli Documentali");
		sinfo.setAutoColumnsResize(true);
		sinfo.setViewColumns (new CtlGridColumnDescriptor[] {
			new CtlGridColumnDescriptor ("Oggetto", "oggetto", 240),
			new CtlGridColumnDescriptor ("N.", "numero", 40),
			new CtlGridColumnDescriptor ("Anno", "anno", 40)
		});
		sinfo.setSnifColumns (new CtlGridColumnDescriptor[] {
			new CtlGridColumnDescriptor ("Oggetto", "oggetto", 240),
			new CtlGridColumnDescriptor ("N.", "numero", 40)
		});

		return sinfo;
	}

	/*============================================================*/
	/*  CtlShowDetails implementation                             */
	/*============================================================*/

	public CdtDACPkBaseClass showDetails (CtlShowDetailsParams details) {
		// Wraps this folder in a new holder with master id -3 and opens DocFRMCollegati on it,
		// centred first if requested and modal or not as the params ask; this folder itself is
		// returned.
		DocDACCollegatiHolder dac = new DocDACCollegatiHolder();
		dac.setDocCollegati(this);
		dac.setMasterId(new Long(-3));

		DocFRMCollegati frm = new DocFRMCollegati (dac);
		if (details.isAutoCenterFrame()) {
			frm.centerOnFrame (details.getParentFrame());
		}

		if (details.isModal()) {
			details.getParentFrame().openModal (frm);
		} else {
			details.getParentFrame().openForm (frm);
		}

		return this;
	}

	/*============================================================*/
	/*  To string                                                 */
	/*============================================================*/

	public String desNumFascicolo () {
		// Example: numero 5 with anno null or 0 gives "N. 5"; with anno 12 it gives "N. 5/12".
		if (anno == null || anno == 0) {
			return "N. " + numero;
		} else {
			return "N. " + numero + "/" + anno;
		}
	}

	public String toString () {
		// The bare subject, possibly null, is returned only when both year and number are null;
		// for example numero 5, anno null and oggetto "Verbale" give N. 5 «Verbale».
		if (anno == null && numero == null) {
			return oggetto;
		} else {
			return desNumFascicolo() + " «" + oggetto + "»";
		}
	}
	
	public void setEventLoggerRowTemplate (CmnEventLoggerWrapper eventLoggerRowTemplate) {
		this.eventLoggerRowTemplate = eventLoggerRowTemplate;
	}

	public CmnEventLoggerWrapper getEventLoggerRowTemplate() {
		return eventLoggerRowTemplate;
	}

	public void setPlugin (DocCollegatiServerSidePlugin plugin) {
		this.plugin = plugin;
	}

	public DocCollegatiServerSidePlugin getPlugin() {
		return plugin;
	}

	public void setInsertButNotAddToMaster (boolean insertButNotAddToMaster) {
		this.insertButNotAddToMaster = insertButNotAddToMaster;
	}

	public boolean isInsertButNotAddToMaster() {
		return insertButNotAddToMaster;
	}

	public String getLibraryName () {
		return libraryName;
	}

	public void setLibraryName (String libraryName) {
		this.libraryName = libraryName;
	}

	public void setRepLibrary(RepDACLibrary repLibrary) {
		this.repLibrary = repLibrary;
	}

	public RepDACLibrary getRepLibrary() {
		return repLibrary;
	}

	public void setCollegatiOwnerInstance(DocCollegatiInterface collegatiOwnerInstance) {
		this.collegatiOwnerInstance = collegatiOwnerInstance;
	}

	public DocCollegatiInterface getCollegatiOwnerInstance() {
		return collegatiOwnerInstance;
	}

	/**
	 * A null source copies nothing and returns 0; otherwise its details list, which getDetails
	 * creates empty if needed, is copied.
	 */
	public int copyFrom (DocDACCollegatiMaster masterSource) throws SagaException {
		if (masterSource == null) return 0;

		return copyFrom (masterSource.getDetails());
	}

	public int copyFrom (List<DocDACCollegatiDetails> details) throws SagaException {
		if (details == null) return 0;
		
		int copied = 0;
		
		for (int i = 0; i < details.size(); i++) {
			// Each detail is cloned with CmnUtils.cloneObj, so the source list keeps its own
			// objects. A clone that already has a pkid goes through prepareForNewInsert. Every
			// clone has its master id cleared before it is added here.
			DocDACCollegatiDetails det = CmnUtils.cloneObj (details.get (i));
			if (det.getPkid() != null) {
				det.prepareForNewInsert();
			}
			det.setMasterId(null);

			addDetail(det);
			// Every element is added, so the count returned equals the size of the input list.
			copied++;
		}
		
		return copied;
	}

	/**
	 * Adds the caller's objects themselves, without cloning, so they remain shared with the given
	 * list; null input is ignored.
	 */
	public void addDetails (List<DocDACCollegatiDetails> details) {
		if (details == null) return;

		for (int i = 0; i < details.size(); i++) {
			DocDACCollegatiDetails det = details.get (i);
			addDetail(det);
		}
	}

	/**
	 * Array variant with the same behaviour; null elements are added as they are.
	 */
	public void addDetails (DocDACCollegatiDetails[] details) {
		if (details == null) return;

		for (int i = 0; i < details.length; i++) {
			DocDACCollegatiDetails det = details[i];
			addDetail(det);
		}
	}
}
