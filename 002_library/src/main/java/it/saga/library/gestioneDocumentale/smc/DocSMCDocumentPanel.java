/*
 * Builds the JSON payload for a document's side panel: header labels for type, subject and notes,
 * plus two grids, one listing the documents attached to it and one listing the documents held in
 * its folder. buildSMC is the entry point: it calls getDatiWindow to fill the instance fields,
 * then copies those fields into a JSONObject. getDatiWindow sets the labels, builds the column
 * definitions, and appends rows through loadDocumentiCollegati (master and details) and
 * loadDocumentiFascicolo (a paged query from buildQueryDocumentiFascicolo). Column arrays are
 * replaced on each call, but value arrays are only appended to, so reusing one instance for a
 * second buildSMC repeats earlier rows.
 */
package it.saga.library.gestioneDocumentale.smc;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.smc.CmnSMCSubscriptorManager;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.grid.datasource.CtlGridQueryDataSource;
import it.saga.library.documentiCollegati.DocBLGCollegatiMaster;
import it.saga.library.documentiCollegati.DocCollegatiInterface;
import it.saga.library.documentiCollegati.DocDACCollegatiDetails;
import it.saga.library.documentiCollegati.DocDACCollegatiMaster;
import it.saga.library.expressions.ExpQuery;
import it.saga.library.gestioneDocumentale.DocPermessi;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.gestioneDocumentale.flows.DocDACRelazioni;
import it.saga.library.gestioneDocumentale.flows.DocFlowsUtils;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.misc.json.JSONArray;
import it.saga.library.repository.misc.json.JSONException;
import it.saga.library.repository.misc.json.JSONObject;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.ejb.CreateException;

/**
 * Holds panel state between getDatiWindow, which writes it, and buildSMC, which reads it back, so
 * each field's final value is whatever the last writer left.
 */
public class DocSMCDocumentPanel {
	private static final Log log = Log.getLog(DocSMCDocumentPanel.class);
	/**
	 * Supplies the localized subject label ("lblOggetto") that getDatiWindow sets before it knows
	 * the DAC type.
	 */
	private static final LocLocalizator loc = new LocLocalizator("DocFRMAttivita");

	private String labelPraticaTesto = "";
	/**
	 * Icon fields start at -1 and are sent as -1 unless getDatiWindow or a caller assigns a value.
	 */
	private int labelPraticaIcona = -1;
	private String labelPraticaToolTip = "";
	private String labelOggettoTesto = "";
	private int labelOggettoIcona = -1;
	private String labelOggettoToolTip = "";
	private String labelNoteTesto = "";
	/**
	 * Starts true and is only ever set to false here, when a document has null notes.
	 */
	private boolean labelNoteVisible = true;
	private String labelNoteToolTip = "";
	private boolean tabDocCollegatiVisible = true;
	private String labelDocCollegatiTesto = "";
	private int labelDocCollegatiIcona = -1;
	/**
	 * Grid arrays start empty, and buildSMC leaves out any grid key whose array is still empty.
	 */
	private JSONArray gridDocCollegatiColumns = new JSONArray();
	private JSONArray gridDocCollegatiValues = new JSONArray();
	private boolean tabDocsFascicoloVisible = true;
	private String labelDocsFascicoloTesto = "";
	private int labelDocsFascicoloIcona = -1;
	private JSONArray gridDocsFascicoloColumns = new JSONArray();
	private JSONArray gridDocsFascicoloValues = new JSONArray();

	/**
	 * Returns the panel JSON. A SagaException raised while gathering data is turned into an error
	 * response message instead of being thrown; the other checked exceptions still propagate to
	 * the caller.
	 */
	public JSONObject buildSMC(AutCFGUserSession session, CdtDACPkBaseClass dac) throws SagaException, RemoteException, CreateException, JSONException {
		JSONObject jsonDOC = new JSONObject();

		try {
			getDatiWindow(session, dac);
		} catch (SagaException e) {
			// The error payload carries code 513 and the exception message, with an empty third
			// argument, and replaces the whole panel object.
			return CmnSMCSubscriptorManager.getErrorResponseMessage(513, e.getMessage(),"");
		}

		//Inserisco i dati DOC nel JSON
		jsonDOC.put("labelPraticaTesto", getLabelPraticaTesto());
		// Scalar labels are always written, even when they are still at their defaults of empty
		// text or -1.
		jsonDOC.put("labelPraticaIcona", getLabelPraticaIcona());
		jsonDOC.put("labelPraticaToolTip", getLabelPraticaToolTip());
		jsonDOC.put("labelOggettoTesto", getLabelOggettoTesto());
		jsonDOC.put("labelOggettoIcona", getLabelOggettoIcona());
		jsonDOC.put("labelOggettoToolTip", getLabelOggettoToolTip());
		jsonDOC.put("labelNoteTesto", getLabelNoteTesto());
		jsonDOC.put("labelNoteVisible", isLabelNoteVisible());
		jsonDOC.put("labelNoteToolTip", getLabelNoteToolTip());

		jsonDOC.put("tabDocCollegatiVisible", isTabDocCollegatiVisible());
		jsonDOC.put("labelDocCollegatiTesto", getLabelDocCollegatiTesto());
		jsonDOC.put("labelDocCollegatiIcona", getLabelDocCollegatiIcona());
		// Missing or empty grids produce no key at all, not an empty array, so the client has to
		// treat an absent key as an empty grid; this is the case for any DAC that is not a
		// DocDACDocumenti, because no columns get built.
		if(getGridDocCollegatiColumns() != null && getGridDocCollegatiColumns().length() > 0){
			jsonDOC.put("gridDocCollegatiColumns", getGridDocCollegatiColumns());
		}
		if(getGridDocCollegatiValues() != null && getGridDocCollegatiValues().length() > 0){
			jsonDOC.put("gridDocCollegatiValues", getGridDocCollegatiValues());
		}

		//Documenti del Fascicolo
		jsonDOC.put("tabDocsFascicoloVisible", isTabDocsFascicoloVisible());
		jsonDOC.put("labelDocsFascicoloTesto", getLabelDocsFascicoloTesto());
		jsonDOC.put("labelDocsFascicoloIcona", getLabelDocsFascicoloIcona());
		if(getGridDocsFascicoloColumns() != null && getGridDocsFascicoloColumns().length() > 0){
			jsonDOC.put("gridDocsFascicoloColumns", getGridDocsFascicoloColumns());
		}
		if(getGridDocsFascicoloValues() != null && getGridDocsFascicoloValues().length() > 0){
			jsonDOC.put("gridDocsFascicoloValues", getGridDocsFascicoloValues());
		}

		return jsonDOC;
	}

	/**
	 * Sets defaults first and then overrides them only for a DocDACDocumenti. For any other DAC
	 * only these three defaults change and both grids stay empty.
	 */
	private void getDatiWindow(AutCFGUserSession session, CdtDACPkBaseClass dac) throws SagaException, RemoteException, CreateException, JSONException {
		// For a document, the next branch replaces this text with the document type description,
		// while icon 49 is kept.
		setLabelPraticaTesto("Documento N.11/2006");
		setLabelPraticaIcona(49);
		setLabelOggettoTesto(loc.getResourceByKey("lblOggetto"));
		
		if (dac instanceof DocDACDocumenti) {

			DocDACDocumenti documento = (DocDACDocumenti) dac;
			setLabelPraticaTesto(documento.getTipoDocumento().getDes());
			// Tooltip HTML has the type description in bold, followed by " del " and the formatted
			// date only when getData is non-null, then the reserved subject in italics, a blank
			// line and the session-dependent log info.
			setLabelPraticaToolTip("<html><b>" + documento.getTipoDocumento().getDes() + (documento.getData() != null ? " del " + CmnDateUtil.dateToString(documento.getData()) : "") + "</b><br>" +
					"<i>" + documento.getOggettoRsv() + "</i><br>" +
					"<br>" + 
						documento.getLogInfoTooltipValue(session));
						
			setLabelOggettoTesto(documento.getOggetto());
			setLabelOggettoToolTip(documento.getOggettoRsv());

			// A null note hides the notes label. An empty string still counts as a note and stays
			// visible.
			if(documento.getNote() != null){
				setLabelNoteTesto(documento.getNote());
				setLabelNoteToolTip(documento.getNote());
			}
			else{
				setLabelNoteVisible(false);
			}
			
			//TAB Documento collegato
			setLabelDocCollegatiTesto("Allegati");
			setLabelDocCollegatiIcona(20000);
			
			//TAB Fascicolo
			setLabelDocsFascicoloTesto("Fascicolo");
			setLabelDocsFascicoloIcona(13003);
			// With no folder the folder tab is hidden, yet initGridDocsFascicolo still builds its
			// columns, so buildSMC sends columns without values.
			if (documento.getFascicolo() != null) {
				// When CdtUtils reports the folder as a proxy, it is read again by pkid through
				// the document service BLG and stored back on the document. toString on the next
				// lines and the folder query then work on the loaded entity.
				if (CdtUtils.isProxy(documento.getFascicolo())) {
					documento.setFascicolo(DocService.getBLG().read(session, new DocDACFascicoli(), documento.getFascicolo().getPkid()));
				}
				setTabDocsFascicoloVisible(true);
				// Label text is "Fascicolo " plus the folder's toString, replacing the plain text
				// set above.
				setLabelDocsFascicoloTesto("Fascicolo " + documento.getFascicolo().toString());
			}
			else{
				setTabDocsFascicoloVisible(false);
			}

			// Columns are built before any rows are appended. The row cells must match these
			// columns in field and order, because both arrays go to the client side by side.
			initGridDocCollegati();

			// loadDocumentiCollegati casts the DAC to DocCollegatiInterface, so it is only called
			// when that cast holds.
			if (DocCollegatiInterface.class.isInstance(dac)){
				loadDocumentiCollegati(session, documento);
			}

			initGridDocsFascicolo();
			// Receives the possibly null, possibly re-read folder; a null folder adds no rows.
			loadDocumentiFascicolo(session, documento.getFascicolo());
		}
	}
	
	/**
	 * Each column is a JSONObject with field, descrizione (header) and ordine (a numeric string).
	 * The columns appended here are icon, description, utenteInserimento, dataIns, contesto,
	 * azione and ordine, in that order, and addRowDocCollegato emits cells for the same fields in
	 * the same order.
	 */
	private void initGridDocCollegati() throws JSONException {
		// Some headers come from this bundle, while others are fixed Italian strings written
		// inline.
		LocLocalizator locDocCollegati = new LocLocalizator("DocWCNDocumentiCollegati");

		// Replacing the array keeps repeated calls from stacking duplicate column definitions.
		setGridDocCollegatiColumns(new JSONArray());

		JSONObject objNumAllegato = new JSONObject();
			objNumAllegato.put("field", "desNumAllegato");
			objNumAllegato.put("descrizione", "Allegato");
			objNumAllegato.put("ordine", "1");

		JSONObject objIcon = new JSONObject();
			objIcon.put("field", "icon");
			objIcon.put("descrizione", "");
			objIcon.put("ordine", "2");
			// Only objects passed to put on the column array reach the client; building a
			// JSONObject alone has no effect on the output.
			getGridDocCollegatiColumns().put(objIcon);

		JSONObject objDescrizione = new JSONObject();
			objDescrizione.put("field", "description");
			objDescrizione.put("descrizione", locDocCollegati.getResourceByKey("description"));
			objDescrizione.put("ordine", "3");
			getGridDocCollegatiColumns().put(objDescrizione);

		JSONObject objDocName = new JSONObject();
			objDocName.put("field", "nomeFile");
			objDocName.put("descrizione", locDocCollegati.getResourceByKey("nomeFile"));
			objDocName.put("ordine", "4");

		JSONObject objUtenteIns = new JSONObject();
			objUtenteIns.put("field", "utenteInserimento");
			objUtenteIns.put("descrizione", "Inserito da");
			objUtenteIns.put("ordine", "5");
			getGridDocCollegatiColumns().put(objUtenteIns);

		JSONObject objDataIns = new JSONObject();
			objDataIns.put("field", "dataIns");
			objDataIns.put("descrizione", "Data Inserimento");
			objDataIns.put("ordine", "6");
			getGridDocCollegatiColumns().put(objDataIns);

		JSONObject objUtenteUpd = new JSONObject();
			objUtenteUpd.put("field", "utenteUltimoAggiornamento");
			objUtenteUpd.put("descrizione", locDocCollegati.getResourceByKey("utenteUpd"));
			objUtenteUpd.put("ordine", "7");

		JSONObject objDataUpd = new JSONObject();
			objDataUpd.put("field", "dataUltimoAggiornamento");
			objDataUpd.put("descrizione", locDocCollegati.getResourceByKey("dataUpd"));
			objDataUpd.put("ordine", "8");

		JSONObject objContesto = new JSONObject();
			objContesto.put("field", "contesto");
			objContesto.put("descrizione", locDocCollegati.getResourceByKey("contesto"));
			objContesto.put("ordine", "9");
			getGridDocCollegatiColumns().put(objContesto);

		JSONObject objAzione = new JSONObject();
			objAzione.put("field", "azione");
			objAzione.put("descrizione", locDocCollegati.getResourceByKey("azione"));
			objAzione.put("ordine", "10");
			getGridDocCollegatiColumns().put(objAzione);

		JSONObject objOrdine = new JSONObject();
			objOrdine.put("field", "ordine");
			objOrdine.put("descrizione", "Ordine");
			objOrdine.put("ordine", "11");
			getGridDocCollegatiColumns().put(objOrdine);
	}
	/**
	 * Appends eight columns: icon, iconStatoAssegnazione, desTipoElemento, desNumero, desData,
	 * oggettoRsv, desProtocolloBreve and iconPratica. addRowFascicolo appends cells for exactly
	 * these fields in this order, so a change to one method has to be matched in the other.
	 */
	private void initGridDocsFascicolo() throws JSONException {

		// Fresh array, for the same reason as in initGridDocCollegati.
		setGridDocsFascicoloColumns(new JSONArray());

		JSONObject objIcon = new JSONObject();
			objIcon.put("field", "icon");
			objIcon.put("descrizione", "");
			objIcon.put("ordine", "1");
			getGridDocsFascicoloColumns().put(objIcon);

		JSONObject objIconStatoAssegnazione = new JSONObject();
			objIconStatoAssegnazione.put("field", "iconStatoAssegnazione");
			objIconStatoAssegnazione.put("descrizione", "");
			objIconStatoAssegnazione.put("ordine", "2");
			getGridDocsFascicoloColumns().put(objIconStatoAssegnazione);

		JSONObject objTipoDocumento = new JSONObject();
			objTipoDocumento.put("field", "desTipoElemento");
			objTipoDocumento.put("descrizione", "Tipo Documento");
			objTipoDocumento.put("ordine", "3");
			getGridDocsFascicoloColumns().put(objTipoDocumento);

		JSONObject objNumero = new JSONObject();
			objNumero.put("field", "desNumero");
			objNumero.put("descrizione", "Numero");
			objNumero.put("ordine", "4");
			getGridDocsFascicoloColumns().put(objNumero);

		JSONObject objData = new JSONObject();
			objData.put("field", "desData");
			objData.put("descrizione", "Data");
			objData.put("ordine", "5");
			getGridDocsFascicoloColumns().put(objData);

		JSONObject objAnno = new JSONObject();
			objAnno.put("field", "desAnno");
			objAnno.put("descrizione", "Anno");
			objAnno.put("ordine", "6");

		JSONObject objOggetto = new JSONObject();
			objOggetto.put("field", "oggettoRsv");
			objOggetto.put("descrizione", "Oggetto");
			objOggetto.put("ordine", "7");
			getGridDocsFascicoloColumns().put(objOggetto);

		JSONObject objClassificazione = new JSONObject();
			objClassificazione.put("field", "desTitolarioRsv");
			objClassificazione.put("descrizione", "Classificazione");
			objClassificazione.put("ordine", "8");

		JSONObject objProtocollo = new JSONObject();
			objProtocollo.put("field", "desProtocolloBreve");
			objProtocollo.put("descrizione", "Protocollo");
			objProtocollo.put("ordine", "9");
			getGridDocsFascicoloColumns().put(objProtocollo);

		JSONObject objIconPratica = new JSONObject();
			objIconPratica.put("field", "iconPratica");
			objIconPratica.put("descrizione", "Pra");
			objIconPratica.put("ordine", "10");
			getGridDocsFascicoloColumns().put(objIconPratica);

		JSONObject objAOO = new JSONObject();
			objAOO.put("field", "desAoo");
			objAOO.put("descrizione", "A.O.O.");
			objAOO.put("ordine", "11");

	}
	
	/**
	 * Resolves the attachment master in this order: the master already on the DAC; otherwise, if
	 * the DAC has a pkid and a master id, the master read through DocBLGCollegatiMaster with
	 * details fetched; otherwise a new empty master. Each detail then becomes one row in the
	 * attachments grid.
	 */
	public void loadDocumentiCollegati(AutCFGUserSession session, CdtDACPkBaseClass dac) throws SagaException, RemoteException, CreateException, JSONException {
		//se possiede un master (pkid valorizzato) lo utilizzo
		//altrimenti (se master == null) lo creo nuovo
		DocDACCollegatiMaster master = ((DocCollegatiInterface) dac).getDocCollegati();
		// An unsaved DAC (null pkid) never loads a master from storage, even if it reports a
		// master id.
		if (dac.getPkid() != null) {
			Long masterPkid = ((DocCollegatiInterface) dac).getMasterId();
			if (master == null && masterPkid != null) {
				if (log.isDebugEnabled()) log.debug("carico il master: id=" + masterPkid);
				DocBLGCollegatiMaster blgMaster = (DocBLGCollegatiMaster) CdtBeanBuilder.getBlg(DocBLGCollegatiMaster.class);
				// setFetchDetails(true) requests the details with the master, because getDetails
				// is read right after.
				master = blgMaster.readMaster(session, new DocDACCollegatiMaster().setFetchDetails(true), masterPkid);
			}
		}
		if (master == null) {
			// A newly built master contributes whatever its getDetails returns, which is normally
			// no rows.
			master = new DocDACCollegatiMaster();
		}

		List list = master.getDetails();
		// A null detail list adds no rows and leaves the grid values empty, so buildSMC omits
		// them.
		if (list == null) return;

		for (Object obj : list) {
			// The cast requires the detail list to hold only DocDACCollegatiDetails; any other
			// element throws ClassCastException.
			DocDACCollegatiDetails doc = (DocDACCollegatiDetails) obj;
			addRowDocCollegato(session, doc);
		}

	}
	/**
	 * Builds one row as a JSONArray of {field, valore} cells and appends it to the live values
	 * array returned by the getter.
	 */
	private void addRowDocCollegato(AutCFGUserSession session, DocDACCollegatiDetails doc) throws JSONException {

		JSONArray objRow = new JSONArray();

		JSONObject objNumAllegato = new JSONObject();
			objNumAllegato.put("field", "desNumAllegato");
			objNumAllegato.put("valore", doc.getDesNumAllegato());

		JSONObject objIcon = new JSONObject();
			objIcon.put("field", "icon");
			// Icon index is derived from the file name by DocSMCUtils, and rows with different
			// extensions can therefore show different icons.
			objIcon.put("valore", DocSMCUtils.getDocumentIconIndex(doc.getNomeFile()));
			objRow.put(objIcon);

		JSONObject objDescrizione = new JSONObject();
			objDescrizione.put("field", "description");
			objDescrizione.put("valore", doc.getDescription());
			objRow.put(objDescrizione);

		JSONObject objDocName = new JSONObject();
			objDocName.put("field", "nomeFile");
			objDocName.put("valore", doc.getNomeFile());

		JSONObject objUtenteIns = new JSONObject();
			objUtenteIns.put("field", "utenteInserimento");
			// The session is passed because the inserting user is resolved per session rather than
			// read as a stored value.
			objUtenteIns.put("valore", doc.getUtenteInserimento(session));
			objRow.put(objUtenteIns);

		JSONObject objDataIns = new JSONObject();
			objDataIns.put("field", "dataIns");
			objDataIns.put("valore", doc.getDataIns());
			objRow.put(objDataIns);

		JSONObject objUtenteUpd = new JSONObject();
			objUtenteUpd.put("field", "utenteUltimoAggiornamento");
			objUtenteUpd.put("valore", doc.getUtenteUltimoAggiornamento());

		JSONObject objDataUpd = new JSONObject();
			objDataUpd.put("field", "dataUltimoAggiornamento");
			objDataUpd.put("valore", doc.getDataUltimoAggiornamento());

		JSONObject objContesto = new JSONObject();
			objContesto.put("field", "contesto");
			objContesto.put("valore", doc.getContesto());
			objRow.put(objContesto);

		JSONObject objAzione = new JSONObject();
			objAzione.put("field", "azione");
			objAzione.put("valore", doc.getAzione());
			objRow.put(objAzione);

		JSONObject objOrdine = new JSONObject();
			objOrdine.put("field", "ordine");
			objOrdine.put("valore", doc.getOrdine());
			objRow.put(objOrdine);

		// The getter returns the field itself, so this put changes the panel state directly.
		getGridDocCollegatiValues().put(objRow);

	}
	
	/**
	 * Loads the folder's contained documents, with link relations excluded because findLink is
	 * false, using a grid data source and only its first page. A null folder leaves the folder
	 * grid without rows.
	 */
	public void loadDocumentiFascicolo(AutCFGUserSession session, DocDACFascicoli fascicolo) throws SagaException, JSONException {
		if (fascicolo != null) {
			ExpQuery query = buildQueryDocumentiFascicolo(session, fascicolo, false);

			CtlGridQueryDataSource ds = new CtlGridQueryDataSource(
					query.getSelectClause(),
					query.getFromClause(),
					query.getWhereClause(),
					query.getOrderbyClause(),
					query.getParams(),
					fascicolo == null);
					// The data source is started server side with the session before the page size
					// is set and the page is read.
					ds.startupServerSide(session);
			ds.setPageSize(100);

			// Only page 0 is read, with a page size of 100, and later pages are not fetched.
			List fascicoli = ds.getPage(0);

			for (int i = 0; i < fascicoli.size(); i++) {
				// Each result row is an Object[] because the query selects several entities. Only
				// the DocDACDocumenti elements become grid rows, so the relation objects in the
				// same row are skipped.
				Object[] elements = (Object[]) fascicoli.get(i);

				for (Object obj : elements) {
					if (obj instanceof DocDACDocumenti) {
						DocDACDocumenti doc = (DocDACDocumenti) obj;

						addRowFascicolo(doc);
					}

				}

			}

		}
	}
	/**
	 * Cells follow initGridDocsFascicolo's column order. The three icon cells are fixed at -1
	 * instead of being computed from the document.
	 */
	private void addRowFascicolo(DocDACDocumenti doc) throws JSONException {

		JSONArray objRow = new JSONArray();

		JSONObject objIcon = new JSONObject();
			objIcon.put("field", "icon");
			objIcon.put("valore", -1);
			objRow.put(objIcon);

		JSONObject objIconStatoAssegnazione = new JSONObject();
			objIconStatoAssegnazione.put("field", "iconStatoAssegnazione");
			objIconStatoAssegnazione.put("valore", -1);
			objRow.put(objIconStatoAssegnazione);

		JSONObject objTipoDocumento = new JSONObject();
			objTipoDocumento.put("field", "desTipoElemento");
			objTipoDocumento.put("valore", doc.getDesTipoDocumento());
			objRow.put(objTipoDocumento);

		JSONObject objNumero = new JSONObject();
			objNumero.put("field", "desNumero");
			objNumero.put("valore", doc.getDesNumero());
			objRow.put(objNumero);

		JSONObject objData = new JSONObject();
			objData.put("field", "desData");
			objData.put("valore", doc.getDesData());
			objRow.put(objData);

		JSONObject objAnno = new JSONObject();
			objAnno.put("field", "desAnno");
			objAnno.put("valore", doc.getDesAnno());

		JSONObject objOggetto = new JSONObject();
			objOggetto.put("field", "oggettoRsv");
			// The oggettoRsv column receives getOggetto's value.
			objOggetto.put("valore", doc.getOggetto());
			objRow.put(objOggetto);

		JSONObject objClassificazione = new JSONObject();
			objClassificazione.put("field", "desTitolarioRsv");
			objClassificazione.put("valore", doc.getDesTitolario());

		JSONObject objProtocollo = new JSONObject();
			objProtocollo.put("field", "desProtocolloBreve");
			objProtocollo.put("valore", doc.getDesProtocolloBreve());
			objRow.put(objProtocollo);

		JSONObject objIconPratica = new JSONObject();
			objIconPratica.put("field", "iconPratica");
			objIconPratica.put("valore", -1);
			objRow.put(objIconPratica);

		getGridDocsFascicoloValues().put(objRow);

	}
	
	/**
	 * Assembles the query pieces and positional parameters. Each where fragment starts with " and
	 * ", and the first one is later rewritten into "where". With a folder and findLink false, the
	 * clause reads "where r.elementoRelazione = ? and d.class=DocDACDocumenti and r.tipo = "
	 * followed by TIPO_CONTENIMENTO, with params holding the folder pkid.
	 */
	public ExpQuery buildQueryDocumentiFascicolo(AutCFGUserSession session, DocDACFascicoli fascicolo, boolean findLink) throws SagaException {
		String select = "select d";
		String from = "from DocDACDocumenti d";
		String where = "";
		// Results come newest pkid first, which decides which documents land in the single 100-row
		// page.
		String order = "order by d.pkid desc";
		ArrayList params = new ArrayList();
		String desFiltri = "";
		// With a folder the query goes through the relation entity: r is added to the select, so
		// each result row carries both the document and its relation.
		if (fascicolo != null) {
			select += ",r";
			from = "DocDACRelazioni r join r.elemento d";
			where += " and r.elementoRelazione = ?";
			where += " and d.class=DocDACDocumenti";
			// findLink widens the match from contained documents to both contained and linked
			// ones.
			if (findLink) {
				where += " and r.tipo in (" + DocDACRelazioni.TIPO_CONTENIMENTO + ", " + DocDACRelazioni.TIPO_LINK + ")";
			} else {
				where += " and r.tipo = " + DocDACRelazioni.TIPO_CONTENIMENTO;
			}
			// Added before the ACL helper can append its own, so the folder pkid stays bound to
			// the first "?".
			params.add(fascicolo.getPkid());

			// Human-readable filter description stored on the query through setDes.
			desFiltri += "\nFascicolo: " + fascicolo.toString();
		}
		from += "     join fetch d.tipoDocumento " +
				"left join fetch d.titolario " +
				"left join fetch d.fascicolo " +
				"left join fetch d.fascicolo.titolario " +
				"left join fetch d.protocollo " +
				"left join fetch d.protocollo.titolario ";

		
		// The ACL filter is added for users without the view-all permission, with or without a
		// folder. The helper may add its own parameters to params, after any folder pkid.
		boolean permissionViewAllDocuments = DocPermessi.userHasPermissionToViewAllDocuments(session);
		
		// When the user lacks the view-all permission, the ACL segment is appended even without a
		// folder, so the query is still filtered.
		if (!permissionViewAllDocuments) {
			where += DocFlowsUtils.getDocumentiACLQueryWhereFinalSegment(session, "d", params);
		}
		
		// With no folder and the view-all permission, where stays empty and the query gets no
		// where clause at all.
		ExpQuery query = new ExpQuery();
		query.setSelectClause(select);
		query.setFromClause(from);
		// il primo " and " diventa la clausola where
		if (where.startsWith(" and ")) {
			where = "where " + where.substring(5);
		}
		// After the rewrite, " and a and b" becomes "where a and b"; a fragment list that does not
		// start with " and " is passed through unchanged.
		query.setWhereClause(where);
		query.setOrderbyClause(order);
		// Parameter order has to match the order of the "?" markers in the final where clause.
		query.setParams(params.toArray());
		query.setDes(desFiltri);
		return query;
	}
	

	/**
	 * Public label accessors. Values a caller sets before buildSMC are overwritten wherever
	 * getDatiWindow assigns them; labelOggettoIcona is never assigned there, so it is sent as the
	 * caller left it.
	 */
	public String getLabelPraticaTesto() {
		return labelPraticaTesto;
	}

	public void setLabelPraticaTesto(String labelPraticaTesto) {
		this.labelPraticaTesto = labelPraticaTesto;
	}

	public int getLabelPraticaIcona() {
		return labelPraticaIcona;
	}

	public void setLabelPraticaIcona(int labelPraticaIcona) {
		this.labelPraticaIcona = labelPraticaIcona;
	}

	public String getLabelPraticaToolTip() {
		return labelPraticaToolTip;
	}

	public void setLabelPraticaToolTip(String labelPraticaToolTip) {
		this.labelPraticaToolTip = labelPraticaToolTip;
	}

	public String getLabelOggettoTesto() {
		return labelOggettoTesto;
	}

	public void setLabelOggettoTesto(String labelOggettoTesto) {
		this.labelOggettoTesto = labelOggettoTesto;
	}

	public int getLabelOggettoIcona() {
		return labelOggettoIcona;
	}

	public void setLabelOggettoIcona(int labelOggettoIcona) {
		this.labelOggettoIcona = labelOggettoIcona;
	}

	public String getLabelOggettoToolTip() {
		return labelOggettoToolTip;
	}

	public void setLabelOggettoToolTip(String labelOggettoToolTip) {
		this.labelOggettoToolTip = labelOggettoToolTip;
	}

	public String getLabelNoteTesto() {
		return labelNoteTesto;
	}

	public void setLabelNoteTesto(String labelNoteTesto) {
		this.labelNoteTesto = labelNoteTesto;
	}

	public boolean isLabelNoteVisible() {
		return labelNoteVisible;
	}

	public void setLabelNoteVisible(boolean labelNoteVisible) {
		this.labelNoteVisible = labelNoteVisible;
	}

	public String getLabelNoteToolTip() {
		return labelNoteToolTip;
	}

	public void setLabelNoteToolTip(String labelNoteToolTip) {
		this.labelNoteToolTip = labelNoteToolTip;
	}

	/**
	 * getDatiWindow never changes this flag, so the attachments tab is reported visible unless a
	 * caller sets it otherwise.
	 */
	public boolean isTabDocCollegatiVisible() {
		return tabDocCollegatiVisible;
	}

	public void setTabDocCollegatiVisible(boolean tabDocCollegatiVisible) {
		this.tabDocCollegatiVisible = tabDocCollegatiVisible;
	}

	/**
	 * Private accessors used only inside this class, by getDatiWindow to write and by buildSMC to
	 * read.
	 */
	private String getLabelDocCollegatiTesto() {
		return labelDocCollegatiTesto;
	}

	private void setLabelDocCollegatiTesto(String labelDocCollegatiTesto) {
		this.labelDocCollegatiTesto = labelDocCollegatiTesto;
	}

	private int getLabelDocCollegatiIcona() {
		return labelDocCollegatiIcona;
	}

	private void setLabelDocCollegatiIcona(int labelDocCollegatiIcona) {
		this.labelDocCollegatiIcona = labelDocCollegatiIcona;
	}

	/**
	 * Returns the live array, not a copy; the row and column builders append through it.
	 */
	private JSONArray getGridDocCollegatiColumns() {
		return gridDocCollegatiColumns;
	}

	private void setGridDocCollegatiColumns(JSONArray gridDocCollegatiColumns) {
		this.gridDocCollegatiColumns = gridDocCollegatiColumns;
	}

	private JSONArray getGridDocCollegatiValues() {
		return gridDocCollegatiValues;
	}

	private void setGridDocCollegatiValues(JSONArray gridDocCollegatiValues) {
		this.gridDocCollegatiValues = gridDocCollegatiValues;
	}

	/**
	 * Written by getDatiWindow from whether the document has a folder, and left at its initial
	 * true for non-document DACs.
	 */
	private boolean isTabDocsFascicoloVisible() {
		return tabDocsFascicoloVisible;
	}

	private void setTabDocsFascicoloVisible(boolean tabDocsFascicoloVisible) {
		this.tabDocsFascicoloVisible = tabDocsFascicoloVisible;
	}

	private String getLabelDocsFascicoloTesto() {
		return labelDocsFascicoloTesto;
	}

	private void setLabelDocsFascicoloTesto(String labelDocsFascicoloTesto) {
		this.labelDocsFascicoloTesto = labelDocsFascicoloTesto;
	}

	private int getLabelDocsFascicoloIcona() {
		return labelDocsFascicoloIcona;
	}

	private void setLabelDocsFascicoloIcona(int labelDocsFascicoloIcona) {
		this.labelDocsFascicoloIcona = labelDocsFascicoloIcona;
	}

	private JSONArray getGridDocsFascicoloColumns() {
		return gridDocsFascicoloColumns;
	}

	private void setGridDocsFascicoloColumns(JSONArray gridDocsFascicoloColumns) {
		this.gridDocsFascicoloColumns = gridDocsFascicoloColumns;
	}

	/**
	 * Live array that addRowFascicolo appends to and buildSMC reads.
	 */
	private JSONArray getGridDocsFascicoloValues() {
		return gridDocsFascicoloValues;
	}

	private void setGridDocsFascicoloValues(JSONArray gridDocsFascicoloValues) {
		this.gridDocsFascicoloValues = gridDocsFascicoloValues;
	}
}
