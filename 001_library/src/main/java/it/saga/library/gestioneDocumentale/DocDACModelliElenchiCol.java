/*
 * Holds one column of a list model as a grid-editable detail row of doc_modelli_elenchi, keyed by
 * the master's id. After setModelDescriptor supplies a descriptor and a table name, the combo
 * getters build the choices for the data-field and format cells from that table's fields. When the
 * chosen field is a formula, the format cell gets a formula editor instead of a combo. exportToXML
 * and the Element constructor write and read colonna, data_field and formato, but not the master
 * id.
 */
package it.saga.library.gestioneDocumentale;

import it.saga.library.common.CmnFormatter;
import it.saga.library.common.formula.CmnFormulaContext;
import it.saga.library.common.formula.CmnFormulaTableCellEditor;
import it.saga.library.common.xml.CmnXmlUtils;
import it.saga.library.commonDataTypes.CdtBLGPkBaseClass;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.commonDataTypes.CdtDACLogBaseClass;
import it.saga.library.commonDataTypes.CdtStackFittizi;
import it.saga.library.commonDataTypes.annotations.CdtMasterDetail;
import it.saga.library.controls.CtlComboBoxElement;
import it.saga.library.controls.CtlComboBoxItem;
import it.saga.library.controls.CtlComboBoxStringItem;
import it.saga.library.controls.grid.CtlWCNGrid;
import it.saga.library.controls.grid.methodprovider.CtlGridMethodsProvider;
import it.saga.library.controls.grid.tablecell.CtlTableCellEditor;
import it.saga.library.messages.SagaException;

import java.io.Serializable;
import java.rmi.RemoteException;

import javax.ejb.CreateException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Questa classe mappa una colonna all'interno di un modello di elenco
 */
@CdtMasterDetail.isDetail(table="doc_modelli_elenchi",idMaster="id_modello_elenco")
public class DocDACModelliElenchiCol extends CdtDACLogBaseClass implements Serializable,CtlGridMethodsProvider{
	// Properties mappate con campi su db
	private Long idModelloElenco;
	private Integer colonna;
	private String dataField;
	private String formato;

	// Properties di management del DAC
	/**
	 * Memorizza l'oggetto modello da cui il modello di elenco,
	 * viene utilizzata per costruire le combo
	 */
	private DocModelDescriptor modelDescriptor;
	/**
	 * Table name passed to getTableFields by every lookup; it is set together with the descriptor
	 * in setModelDescriptor.
	 */
	private String tableSource;

	/**
	 * Costruttore di default
	 */
	public DocDACModelliElenchiCol(){
	}


	public Long getIdModelloElenco() {
		return idModelloElenco;
	}

	public void setIdModelloElenco(Long idModelloElenco) {
		this.idModelloElenco = idModelloElenco;
	}

	public Integer getColonna() {
		return colonna;
	}

	public void setColonna(Integer colonna) {
		this.colonna = colonna;
	}

	public String getDataField() {
		return dataField;
	}

	public void setDataField(String dataField) {
		this.dataField = dataField;
	}

	public CtlComboBoxElement[] getDataFieldComboValues() {
		if (modelDescriptor==null)
			return new CtlComboBoxStringItem[0];
		// The fields are sorted by DocDataField's natural ordering, so that type must be
		// Comparable for this sort to succeed.
		DocDataField[] fields = modelDescriptor.getTableFields(tableSource);
		java.util.Arrays.sort(fields);
		// There is one slot more than the field count, because index 0 is a blank entry with a
		// null value that lets the cell be cleared. For example, three fields give four items.
		CtlComboBoxStringItem[] items = new CtlComboBoxStringItem[fields.length+1];
		items[0] = new CtlComboBoxStringItem(null,"",null);
		for (int i=0;i<fields.length;i++)
			items[i+1] = new CtlComboBoxStringItem(fields[i].getName(),fields[i].getDescription(),null);
		return items;
	}

	public void setModelDescriptor(DocModelDescriptor desc, String tableSource){
		this.modelDescriptor = desc;
		this.tableSource = tableSource;
	}

	public String getFormato() {
		return formato;
	}

	public void setFormato(String formato) {
		this.formato = formato;
	}

	public CtlComboBoxElement[] getFormatoComboValues() {
		// With no data field chosen there is nothing to format, so the list is empty.
		if (dataField==null)
			return new CtlComboBoxStringItem[0];

		if (modelDescriptor==null)
			return new CtlComboBoxStringItem[0];

		DocDataField[] fields = modelDescriptor.getTableFields(tableSource);
		DocDataField[] fieldsFormatter = null;
		// Linear scan for the first field whose name equals dataField.
		for (int i=0;i<fields.length;i++){
			if (!dataField.equals(fields[i].getName()))
				continue;

			// A formula field yields null rather than an empty array; for such fields
			// getFormatoEditorValue supplies a formula editor instead of a combo.
			if (fields[i].isFormula())
				return null;

			fieldsFormatter = DocDataField.getDataFieldFormattings(fields[i]);
			break;
		}

		// No field matched dataField, so an empty array is returned.
		if (fieldsFormatter==null)
			return new CtlComboBoxItem[0];

		CtlComboBoxStringItem[] items = new CtlComboBoxStringItem[fieldsFormatter.length+1];
		items[0] = new CtlComboBoxStringItem(null,"",null);
		for (int i=0;i<fieldsFormatter.length;i++)
			items[i+1] = new CtlComboBoxStringItem(fieldsFormatter[i].getName(),fieldsFormatter[i].getDescription(),null);
		return items;
	}

	/**
	 * Predispone una formulaTableCellEditor come cell editor
	 * @param grid CtlWCNGrid
	 * @return CtlTableCellEditor
	 */
	public CtlTableCellEditor getFormatoEditorValue(CtlWCNGrid grid) {
		// The descriptor is used here without a null check, so setModelDescriptor must already
		// have been called whenever dataField is set.
		if (dataField!=null){
			DocDataField[] fields = modelDescriptor.getTableFields(tableSource);
			DocDataField f = getDataFieldFromTable();

			if (f!=null && f.isFormula() && f.getModelDescriptor()!=null){
				try{
					// The formula variables are built from all fields of the source table, so a
					// formula can refer to any of them.
					CmnFormulaContext formulaContext = new CmnFormulaContext(CmnFormatter.toFormulaVariables(fields));
					return new CmnFormulaTableCellEditor(grid,1000,formulaContext);
				}catch(SagaException ex){
					// On failure the error is shown in the grid's frame and no editor is returned.
					ex.show(grid.getParentFrame());
					return null;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the first field named dataField, or null if none matches. dataField must be
	 * non-null, because equals is called on it.
	 */
	private DocDataField getDataFieldFromTable(){
		DocDataField[] fields = modelDescriptor.getTableFields(tableSource);
		for (int i=0;i<fields.length;i++)
			if (dataField.equals(fields[i].getName()))
				return fields[i];

		return null;
	}

	public String toString(){
		return "Colonna "+colonna+" - Datafield "+dataField;
	}

	@Deprecated
	public void initEJB() throws RemoteException, CreateException{
		CdtStackFittizi.printStackFittizio(getClass().getSimpleName()+"_INIT_EJB","Il metodo initEJB è stato deprecato e divenuto obsoleto, invocare getBlg() per ottenere l'interfaccia remota!");
		myEJB = (CdtBLGPkBaseClass)CdtBeanBuilder.getBlg4Dac(DocBLG.class,getInitialContext());
	}

	@Override
	protected CdtBLGPkBaseClass getBlg() throws SagaException{
		// Resolves the DocBLG business interface through the initial context.
		return(CdtBLGPkBaseClass)CdtBeanBuilder.getBlg(DocBLG.class,getInitialContext());

	}

	public Element exportToXML(Document doc){
		//creo la colonna
		Element element = doc.createElement("modello_elenco_col");
		//creo gli elementi che descrivono la colonna
		element.appendChild(CmnXmlUtils.createTextElement("colonna",getColonna().toString(),doc));
		element.appendChild(CmnXmlUtils.createTextElement("data_field",getDataField(),doc));
		element.appendChild(CmnXmlUtils.createTextElement("formato",getFormato(),doc));

		return element;
	}
	/**
	 * @param el Element
	 */
	public DocDACModelliElenchiCol(Element el) {
		// The text is parsed as an Integer, so a missing or non-numeric colonna element makes
		// construction fail.
		setColonna(new Integer(CmnXmlUtils.getTextElementValue(el,"colonna")));
		setDataField(CmnXmlUtils.getTextElementValue(el,"data_field"));
		setFormato(CmnXmlUtils.getTextElementValue(el,"formato"));

	}

}
