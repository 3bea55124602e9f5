/*
 * Describes one field that a document data source can offer, shown as a node in a tree view where
 * a source for document composition is chosen. The int type code decides the kind: simple values,
 * territory entities, formulas, or complex fields. Complex fields get their child fields from a
 * model descriptor, loaded when the node is expanded. Formatting choices for a field are built
 * from the formatter's supported formats for the Java class that matches its type, and each choice
 * is itself a string field.
 */
package it.saga.library.gestioneDocumentale;

import it.saga.library.common.CmnFormatter;
import it.saga.library.controls.CtlComboBoxStringItem;
import it.saga.library.controls.treeview.CtlTreeViewAdapter;
import it.saga.library.controls.treeview.CtlTreeViewNode;
import it.saga.library.territorio.TerDACAccessi;
import it.saga.library.territorio.TerDACComuni;
import it.saga.library.territorio.TerDACStati;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.swing.Icon;

/**
 * campo usato nella finestre predefinite per scegliere la sorgente della
 * composizione dei documenti
 * */
public class DocDataField implements Serializable, Comparable, CtlTreeViewAdapter
{
	/**
	 * Identifier of the field; the formatting fields built below store the format's combo value
	 * here.
	 */
	private String name;
	
	/**
	 * la descrizione del campo
	 * */
	private String description;
	
	/**
	 * il tipo: numero o stringa, figli da caricare, ecc.
	 * */
	private int type;
	private String tooltip; 
	
	/**
	 * la descrizione completa di questo elemento della lista; può contenere il percorso dell'elemento
	 * */
	private String fullDescription;

	/**
	 * il modello dal quale giungono le informazioni sul campo
	 * */
	@Deprecated
	private DocModelDataSourceProvider model;
	
	/**
	 * Source of the child fields; set directly, or copied from the provider by setModel.
	 */
	private DocModelDescriptor modelDescriptor;
	
	
	
	/**
	 * Type codes stored in type; they select both the is... test and the formatting list.
	 */
	public static final int TYPE_STRING=0;
	public static final int TYPE_NUMBER=1;
	public static final int TYPE_DATE=2;
	public static final int TYPE_DOCUMENT=3;
	public static final int TYPE_COMUNE=4;
	public static final int TYPE_ACCESSO=5;
	public static final int TYPE_STATO=6;
	public static final int TYPE_COMPLEX=7;
	public static final int TYPE_FORMULA=8;
	public static final int TYPE_DOUBLE=9;
	public static final int TYPE_ACCESSO_ESTESO=10;
	
	private DocDataField()
	{
	}
	
	/**
	 * crea un campo semplice (stringa, numero, ecc)
	 * */
	public DocDataField(String nome,String desc,int tipo)
	{
		this();
		this.name=nome;
		this.description=desc;
		this.type=tipo;
	}
	
	/**
	 * crea un campo complesso (descrittore di modello)
	 * @param nome
	 * @param desc
	 * @param model 
	 * @deprecated
	 * */
	@Deprecated
	public DocDataField(String nome,String desc,DocModelDataSourceProvider model)
	{
		this();
		this.name=nome;
		this.description=desc;
		this.type=TYPE_COMPLEX;
		setModel(model);
	}
	
	public DocDataField(String nome,String desc,DocModelDescriptor modelDescriptor,boolean formula)
	{
		this();
		this.name=nome;
		this.description=desc;
		// The formula flag chooses TYPE_FORMULA, otherwise the field is TYPE_COMPLEX; both keep
		// the descriptor.
		this.type=formula?TYPE_FORMULA:TYPE_COMPLEX;
		this.modelDescriptor=modelDescriptor;
	}
	
	public DocDataField(String nome,String desc,DocModelDescriptor modelDescriptor)
	{
		this(nome,desc,modelDescriptor,false);
	}
	
	public String getName() {
		return name;
	}
	public void setName(String nome) {
		this.name = nome;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String desc) {
		this.description = desc;
	}
	public int getType() {
		return type;
	}

	/**
	 * @deprecated
	 * */
	@Deprecated
	public void setModel(DocModelDataSourceProvider model) 
	{
		this.model = model;
		if (model!=null)
		{
			// The descriptor is taken from the provider, so getDataFields works for fields built
			// this way too.
			modelDescriptor=model.getModelDescriptor();
		}
	}

	/**
	 * @deprecated
	 * */
	@Deprecated
	public DocModelDataSourceProvider getModel() 
	{
		return model;
	}

	public void setModelDescriptor(DocModelDescriptor modelDescriptor)
	{
		this.modelDescriptor = modelDescriptor;
	}

	public DocModelDescriptor getModelDescriptor()
	{
		return modelDescriptor;
	}
	
	public boolean isString()
	{
		return type==TYPE_STRING;
	}
	
	public boolean isNumber()
	{
		return type==TYPE_NUMBER;
	}
	
	public boolean isDate()
	{
		return type==TYPE_DATE;
	}

	public boolean isDouble()
	{
		return type==TYPE_DOUBLE;
	}

	public boolean isDocument()
	{
		return type==TYPE_DOCUMENT;
	}
	
	public boolean isComune()
	{
		return type==TYPE_COMUNE;
	}
	
	public boolean isStato()
	{
		return type==TYPE_STATO;
	}

	public boolean isAccesso()
	{
		return type==TYPE_ACCESSO;
	}
	
	public boolean isAccessoEsteso()
	{
		return type==TYPE_ACCESSO_ESTESO;
	}
	
	public boolean isComplex()
	{
		return type==TYPE_COMPLEX;
	}
	
	public boolean isFormula()
	{
		return type==TYPE_FORMULA;
	}
	
	public String toString()
	{
		return description;
	}

	/**
	 * restituisce la lista dei figli
	 * */
	public DocDataField[] getDataFields()
	{
		// Fields with no descriptor, such as simple ones, have no children and return null.
		if (modelDescriptor==null)
			return null;
		return modelDescriptor.getDataFields();
	}

	public int compareTo(Object obj) 
	{
		
		if (obj instanceof DocDataField)
		{
			DocDataField field=(DocDataField)obj;
			// Fields sort alphabetically by description, the same text toString shows.
			return getDescription().compareTo(field.getDescription());
		}
		throw new ClassCastException();
	}
	
	public DocDataField[] getDataFieldFormattings()
	{
		if (type==TYPE_COMPLEX && modelDescriptor!=null)
		{
			
		}
		// The result depends only on the type code.
		return getDataFieldFormattings(this);
	}
	
	static DocDataField[] getDataFieldFormattings(DocDataField field)
	{
		return getFormattings(field.getType());
	}
	
	/**
	 * @deprecated 
	 * */
	@Deprecated
	static DocDataField[] getFormattings(int type)
	{
		if (type==TYPE_STRING)
		{
			// Each simple or territory type maps to the formats the formatter supports for its
			// Java class.
			return getFormattings(String.class);
		}
		if (type==TYPE_NUMBER)
		{
			return getFormattings(Long.class);
		}
		if (type==TYPE_DATE)
		{
			return getFormattings(Date.class);
		}
		if (type==TYPE_DOUBLE)
		{
			return getFormattings(Double.class);
		}
		if (type==TYPE_COMUNE)
		{
			return getFormattings(TerDACComuni.class);
		}
		if (type==TYPE_STATO)
		{
			return getFormattings(TerDACStati.class);
		}
		if (type==TYPE_ACCESSO)
		{
			return getFormattings(TerDACAccessi.class);
		}
		// The extended access type uses the same formats as the plain access type.
		if (type==TYPE_ACCESSO_ESTESO)
		{
			return getFormattings(TerDACAccessi.class);
		}
		if (type==TYPE_FORMULA)
		{
			// Formulas get an empty array, meaning no formats, while complex, document and unknown
			// types give null.
			return new DocDataField[0];
		}
		if (type==TYPE_COMPLEX)
		{
			return null;
		}
			
		return null;
	}

	
	private static DocDataField[] getFormattings(Class type)
	{
		CtlComboBoxStringItem[] formats=CmnFormatter.getSupportedFormattings(type);
		if (formats==null)
			return null;
		DocDataField[] result=new DocDataField[formats.length];
		for (int i=0;i<formats.length;i++)
		{
			// Each format becomes a string field whose name is the format value and whose
			// description is the label shown.
			result[i]=new DocDataField((String)formats[i].getComboValue(),formats[i].toString(),DocDataField.TYPE_STRING);
		}
		return result;
	}


	public Icon getIcon(int type)
	{
		return null;
	}

	private CtlTreeViewNode ownerNode;
	public void setOwnerNode(CtlTreeViewNode ownerNode)
	{
		this.ownerNode = ownerNode;
	}

	public CtlTreeViewNode getOwnerNode()
	{
		return ownerNode;
	}

	public boolean isDeferredLoaded()
	{
		// Always true, so children are asked for through loadChildren and not built up front.
		return true;
	}

	public List loadChildren()
	{
		// Only complex fields have children; formula fields return null even when they hold a
		// descriptor.
		if (this.isComplex())
			return Arrays.asList(getDataFields());
		return null;
	}
	

	public void onMouseLeftClick()
	{
		
	}

	
	public void onMouseRightDblClick()
	{
		
	}

	public void onMouseLeftDblClick()
	{
		
	}

	public void onMouseRightClick()
	{
		
	}

	public String getTooltip()
	{
		return tooltip;
	}

	/**
	 * Returns this so the tooltip can be set while the field is being built.
	 */
	public DocDataField setTooltip(String tooltip)
	{
		this.tooltip = tooltip;
		return this;
	}

	/**
	 * Package-private; set by code in this package, for example with the path of the element.
	 */
	void setFullDescription(String fullDescription)
	{
		this.fullDescription = fullDescription;
		
	}

	String getFullDescription()
	{
		return fullDescription;
	}

	
}
