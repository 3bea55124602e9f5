/*
 * Supplies the to-do list with the grid columns and query bindings for document assignments, and
 * decides which to-do items belong to this context. Each column's field path casts the item's
 * custom object to DocDACAssegnazioni. accepts returns true only when that object really is a
 * DocDACAssegnazioni, so the columns are read only from items that pass this check. getColumns
 * always returns the same shared static descriptors.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.CtlGridColumnProperties;
import it.saga.library.controls.grid.CtlGridFieldBinding;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.todocontext.interfaces.WkfToDoContextClientColumnsProviderInterface;
import it.saga.library.workflow.todocontext.interfaces.WkfToDoContextClientFilterAcceptorInterface;

/**
 * Contesto della ToDoList relativo alle assegnazioni della gestione documentale
 * elettronica.
 * 
 */
public class DocFlowsToDoContextClient implements
		WkfToDoContextClientColumnsProviderInterface,
		WkfToDoContextClientFilterAcceptorInterface {

	/**
	 * Used only for the trace message in getColumns.
	 */
	private static final Log log = Log.getLog(DocFlowsToDoContextClient.class);
	/**
	 * Each column is a static descriptor shared by every call to getColumns. The identifier set by
	 * setIdentifierNC is chained onto the constructor, which returns the descriptor itself.
	 */
	private static final CtlGridColumnDescriptor COL_TIPO_EUI = new CtlGridColumnDescriptor(
			"Tipo",
			"(it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni)customObject.elemento.desOrigineBreve",
			-30, false).setIdentifierNC("euides");
	private static final CtlGridColumnDescriptor COL_DATA_PROT = new CtlGridColumnDescriptor(
			"Data Prot.",
			"(it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni)customObject.elemento.protocollo.dataProt",
			-110, false).setIdentifierNC("prodata");
	/**
	 * This form builds the column from CtlGridColumnProperties, so extra settings such as
	 * editable(false) and a tooltip can be chained before it is wrapped. The same form is used for
	 * the icon columns below.
	 */
	private static final CtlGridColumnDescriptor COL_NUMERO_PROT=new CtlGridColumnDescriptor(
			new CtlGridColumnProperties(
					"N.Protocollo",
					"(it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni)customObject.elemento.protocollo.desProtocollo",
					70).editable(false)).setIdentifierNC("prnum");
	private static final CtlGridColumnDescriptor COL_TIPO_DOCUMENTO = new CtlGridColumnDescriptor(
			"Tipo Documento",
			"(it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni)customObject.elemento.tipoDocumento.des",
			70, false).setIdentifierNC("tpdoc");
	private static final CtlGridColumnDescriptor COL_MEZZO_INVIO_ICON = new CtlGridColumnDescriptor(
			new CtlGridColumnProperties(
					"I",
					"(it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni)customObject.elemento.protocollo.iconTipoMittdest",
					-20).editable(false).tooltip("Tipo Invio")).setIdentifierNC("tipoinv");
	private static final CtlGridColumnDescriptor COL_MEZZO_INVIO = new CtlGridColumnDescriptor(
			"Mezzo Invio",
			"(it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni)customObject.elemento.protocollo.mezzoInvio",
			40, false).setIdentifierNC("mzinv");
	private static final CtlGridColumnDescriptor COL_MITTENTE = new CtlGridColumnDescriptor(
			"Mittente",
			"(it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni)customObject.elemento.desMittenti",
			90, false).setIdentifierNC("mitdes");
	private static final CtlGridColumnDescriptor COL_DESTINATARIO = new CtlGridColumnDescriptor(
			"Destinatario",
			"(it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni)customObject.elemento.desDestinatari",
			90, false).setIdentifierNC("destdes");
	private static final CtlGridColumnDescriptor COL_CLASSIFICA = new CtlGridColumnDescriptor(
			"Classifica",
			"(it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni)customObject.elemento.desClassifica",
			50,false).setIdentifierNC("cldes");
	private static final CtlGridColumnDescriptor COL_FASCICOLO = new CtlGridColumnDescriptor(
			"Fascicolo",
			"(it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni)customObject.elemento.desFascicolo",
			50,false).setIdentifierNC("fasdes");
	/**
	 * Unlike the other property-built columns here, this one sets only a tooltip and does not call
	 * editable(false).
	 */
	private static final CtlGridColumnDescriptor COL_ICOPRA = new CtlGridColumnDescriptor(
			new CtlGridColumnProperties(
					"Pra",
					"(it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni)customObject.elemento.iconPratica",
					-20).tooltip("Pratica")).setIdentifierNC("icopra");
	private static final CtlGridColumnDescriptor COL_ICOALL = new CtlGridColumnDescriptor(
			new CtlGridColumnProperties("All",
					"(it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni)customObject.elemento.iconAllegati",
					-20).editable(false).tooltip("Allegati")).setIdentifierNC("icoall");

	public WkfToDoContextClientColumnsProviderInterface.GetColumnsResult getColumns(
			WkfToDoContextClientColumnsProviderInterface.GetColumnsParams params)
			throws SagaException {
		if (log.isTraceEnabled()) {
			log.trace("getting plugin columns");
		}
		return new WkfToDoContextClientColumnsProviderInterface.GetColumnsResult(
				new CtlGridColumnDescriptor[] { COL_TIPO_EUI, COL_NUMERO_PROT,
						COL_DATA_PROT, COL_TIPO_DOCUMENTO,
						COL_MEZZO_INVIO_ICON, COL_MEZZO_INVIO, 
						COL_MITTENTE, COL_DESTINATARIO, COL_CLASSIFICA,
						COL_FASCICOLO, COL_ICOPRA, COL_ICOALL }, new CtlGridColumnDescriptor[] {COL_DATA_PROT,COL_MEZZO_INVIO_ICON,COL_ICOALL}, new CtlGridFieldBinding[] {
						new CtlGridFieldBinding(COL_TIPO_EUI.getField(),
								"doc_ass.elemento.origine, doc_ass.elemento.protocollo.tipoEui"), new CtlGridFieldBinding(COL_DATA_PROT.getField(), "doc_ass.elemento.protocollo.dataProt"), 
							new CtlGridFieldBinding(
								COL_NUMERO_PROT.getField(),
								"doc_ass.elemento.protocollo.annoProt, doc_ass.elemento.protocollo.numProt"),
						new CtlGridFieldBinding(COL_TIPO_DOCUMENTO.getField(),
								"doc_ass.elemento.tipoDocumento.des"),
						new CtlGridFieldBinding(
								COL_MEZZO_INVIO_ICON.getField(),
								"doc_ass.elemento.protocollo.mezzoInvio"),
						new CtlGridFieldBinding(
								COL_MITTENTE.getField(),
								"case when doc_ass.elemento.protocollo.tipoEui='E' then doc_ass.elemento.protocollo.nominativo else doc_ass.elemento.protocollo.desUfficioMitt end, toDo.requestor"),
						new CtlGridFieldBinding(
								COL_DESTINATARIO.getField(),
								"case when doc_ass.elemento.protocollo.tipoEui='U' then doc_ass.elemento.protocollo.nominativo else doc_ass.elemento.protocollo.desUfficioDest end"),
						new CtlGridFieldBinding(COL_CLASSIFICA.getField(),
								"doc_ass.elemento.titolario.denominazione"),
						new CtlGridFieldBinding(COL_FASCICOLO.getField(),
								"doc_ass.elemento.protocollo.desFascicolo"),
						new CtlGridFieldBinding(COL_ICOPRA.getField(),"doc_ass.elemento.pratica"),
								new CtlGridFieldBinding(
								COL_ICOALL.getField(),
								"doc_ass.elemento.protocollo.numAllegati, doc_ass.elemento.masterId")});
	}

	/**
	 * Any to-do whose custom object is null or of another type gives false, because instanceof is
	 * false for null.
	 */
	public WkfToDoContextClientFilterAcceptorInterface.AcceptsResult accepts(
			WkfToDoContextClientFilterAcceptorInterface.AcceptsParams params)
			throws SagaException {
		boolean accept = params.getToDo().getCustomObject() instanceof DocDACAssegnazioni;
		return new WkfToDoContextClientFilterAcceptorInterface.AcceptsResult(
				accept);

	}
}
