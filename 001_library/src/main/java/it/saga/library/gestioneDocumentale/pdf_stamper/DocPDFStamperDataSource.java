/*
 * Holds an ordered list of named formula variables, kept unique by name, which the stamp text can
 * draw on. Each constructor fills the list (empty, from an array, or from a model data source
 * provider) and then adds placeholder page variables. During stamping DocPDFStamper.stamp
 * overwrites page_tot once and page_num for each page before handing this object to the
 * transformers. buildFormulaContext turns the list into a formula context.
 */
package it.saga.library.gestioneDocumentale.pdf_stamper;

import it.saga.library.common.CmnUtils;
import it.saga.library.common.formula.CmnFormulaContext;
import it.saga.library.common.formula.variable.CmnFormulaVariable;
import it.saga.library.common.formula.variable.CmnFormulaVariable_string;
import it.saga.library.gestioneDocumentale.DocModelDataSourceProvider;
import it.saga.library.gestioneDocumentale.DocModelUtils;

import java.util.ArrayList;
import java.util.List;

public class DocPDFStamperDataSource {
	public static final String VARIABLE_PAGE_NUM = "page_num";
	public static final String VARIABLE_PAGE_TOT = "page_tot";
	private DocModelDataSourceProvider mdsp;
	private List<CmnFormulaVariable> varsList = new ArrayList<CmnFormulaVariable>();

	public DocPDFStamperDataSource() {
		varsList = new ArrayList<CmnFormulaVariable>();
		initSystemVariablesForDesigner();
	}

	/**
	 * A null array gives an empty list.
	 */
	public DocPDFStamperDataSource(CmnFormulaVariable[] variables) {
		if (variables == null)
			varsList = new ArrayList<CmnFormulaVariable>();
		else
			varsList = CmnUtils.asList(variables);
		initSystemVariablesForDesigner();
	}

	public DocPDFStamperDataSource(DocModelDataSourceProvider mdsp) {
		if (mdsp == null)
			throw new IllegalArgumentException("DocPDFStamperDataSource inizializzato con DocModelDataSourceProvider a NULL");
		// ---
		this.mdsp = mdsp;
		// Values come from the model descriptor's data fields, with session information, matched
		// against the model data source.
		CmnFormulaVariable[] vars = DocModelUtils.toFormulaVariables(DocModelUtils.getDataFieldsWithSessionInfo(mdsp
		    .getModelDescriptor()), mdsp.getModelDataSource());
		varsList = CmnUtils.asList(vars);
		// Runs after the list is filled, so any page_num or page_tot that was passed in is
		// replaced by the placeholders.
		initSystemVariablesForDesigner();
	}

	/**
	 * Works as an upsert: a new name is added at the end, and an existing name is replaced in its
	 * old position, so the order is kept. A null variable is ignored.
	 */
	public DocPDFStamperDataSource putVariable(CmnFormulaVariable var) {
		if (var == null)
			return this;
		// ---
		if (varsList == null)
			varsList = new ArrayList<CmnFormulaVariable>();
		int idx = getVariableIndex(var.getName());
		if (idx == -1)
			varsList.add(var);
		else
			varsList.set(idx, var);
		return this;
	}

	private boolean existVariable(CmnFormulaVariable var) {
		if (var == null)
			return false;
		// ---
		if (var.getName() == null)
			return false;
		// ---
		CmnFormulaVariable v = getVariable(var.getName());
		return v != null;
	}

	public CmnFormulaVariable getVariable(String name) {
		int idx = getVariableIndex(name);
		if (idx == -1)
			return null;
		// ---
		return varsList.get(idx);
	}

	/**
	 * Linear scan that returns the first match, or -1 when nothing matches or the name is null.
	 */
	private int getVariableIndex(String name) {
		if (name == null)
			return -1; // non trovato
		// ---
		for (int i = 0; i < varsList.size(); i++) {
			CmnFormulaVariable v = varsList.get(i);
			if (name.equals(v.getName()))
				return i;
		}
		return -1; // non trovato
	}

	public DocPDFStamperDataSource putVariablePageNum(int pageNum) {
		// The value is stored as a decimal string, for example 3 becomes "3".
		return putVariable(new CmnFormulaVariable_string(VARIABLE_PAGE_NUM, new Integer(pageNum)
		    .toString()).setDes("Numero di pagina"));
	}

	public DocPDFStamperDataSource putVariablePageTot(int pageTot) {
		return putVariable(new CmnFormulaVariable_string(VARIABLE_PAGE_TOT, new Integer(pageTot)
		    .toString()).setDes("Numero totale pagine"));
	}

	/**
	 * inizializza la data-source con le variabili di sistema utilizzate e visibili dal designer dei
	 * timbri
	 * 
	 * @return
	 */
	public DocPDFStamperDataSource initSystemVariablesForDesigner() {
		// Placeholder values; the real values are set per stamping run.
		putVariablePageNum(1);
		putVariablePageTot(2);
		// ---
		return this;
	}

	public CmnFormulaContext buildFormulaContext() {
		// The array is a snapshot, so later puts do not change it.
		CmnFormulaVariable[] vars = varsList.toArray(new CmnFormulaVariable[varsList
		    .size()]);
		CmnFormulaContext c = new CmnFormulaContext(vars);
		// Only the opening delimiter is set here.
		c.getEngine().setFormulaDelimiterIni("{script}"); // delimitatori di formula
		return c;
	}
}
