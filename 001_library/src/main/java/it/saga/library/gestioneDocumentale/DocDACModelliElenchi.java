/*
 * Holds one list definition from the model editor: the source, the target table name, its column
 * count, its layout across columns and the list of its columns. toString builds a one-line summary
 * from these values. exportToXML writes table_source, nome_tabella, colonne_tabella and
 * incolonnamento as child elements. The constructor that takes an Element reads those same four
 * tags back. The class is marked both as a detail of doc_modelli, through id_modello, and as a
 * master.
 */
package it.saga.library.gestioneDocumentale;

import it.saga.library.common.xml.CmnXmlUtils;
import it.saga.library.commonDataTypes.CdtBLGPkBaseClass;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.commonDataTypes.CdtDACLogBaseClass;
import it.saga.library.commonDataTypes.CdtStackFittizi;
import it.saga.library.commonDataTypes.annotations.CdtMasterDetail;
import it.saga.library.messages.SagaException;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.List;

import javax.ejb.CreateException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * classe DAC di supporto all'utilizzo avanzato di elenchi generati con l'editor di modelli
 */
@CdtMasterDetail.isDetail(
   table="doc_modelli", idMaster="id_modello"
)
@CdtMasterDetail.isMaster
public class DocDACModelliElenchi extends CdtDACLogBaseClass implements Serializable{
	
	private Long idModello;
	private String tableSource;
	private String nomeTabella;
	/**
	 * Column count of the target table; toString, equals and exportToXML all call methods on it
	 * directly, so it must be set before any of them is used.
	 */
	private Integer colonneTabella;  
    /**
     * Number of columns the list is laid out on; a value of 1 or null is left out of the toString
     * summary.
     */
    private Integer incolonnamento;
    private String descrizione;
	private List<DocDACModelliElenchiCol> tableCol;
	
	public DocDACModelliElenchi() {}
	  
	public Long getIdModello() {return idModello;}
	public void setIdModello(Long idModello) {this.idModello = idModello;}
	  
	public String getTableSource() {return tableSource;}
	public void setTableSource(String tableSource) {this.tableSource = tableSource;}
	 	  
	public String getNomeTabella() {return nomeTabella;}
	public void setNomeTabella(String nomeTabella) {this.nomeTabella = nomeTabella;}
	  
	public Integer getColonneTabella() {return colonneTabella;}
	public void setColonneTabella(Integer colonneTabella) {this.colonneTabella = colonneTabella;}
	
	public Integer getIncolonnamento() {return incolonnamento;}
	public void setIncolonnamento(Integer incolonnamento) {this.incolonnamento = incolonnamento;}
	  
	public List<DocDACModelliElenchiCol> getElencoCol() {return tableCol;}
	public void setElencoCol(List<DocDACModelliElenchiCol> tableCol) {this.tableCol = tableCol;}
	  
	public String getDescrizione() {return descrizione;}
	public void setDescrizione(String descrizione) {this.descrizione = descrizione;}

	@Override
	  public String toString() {
		 // Example: descrizione "Elenco" with tableSource set, columns A and B, nomeTabella "T",
		 // colonneTabella 3 and incolonnamento 2 give "Elenco ( A, B ) --> Tabella T (3 colonne)
		 // Organizzata su 2 colonne".
		 boolean addParentesi=false;
	     String str=new String();
		 
		 // Uses the description only when both tableSource and descrizione are set; otherwise the
		 // summary starts with "Tabella " and nomeTabella.
		 if (this.tableSource!=null && this.descrizione!=null)
		 	str=this.descrizione+" ";
		 else
			str="Tabella "+this.nomeTabella+" ";			 	
		 
		 if (this.getElencoCol()!=null){	
			// An empty column list is replaced with null here, so calling toString changes the
			// object's state. It then returns only the prefix.
			if (this.getElencoCol().size() == 0){
		   		this.setElencoCol(null);
		   		return str;
		   	}
		   
		  // Only columns that are non-null and not deleted are added; the "(" is added once,
		  // before the first column kept.
		  for (int i=0; i<this.getElencoCol().size();i++){
			DocDACModelliElenchiCol mec=this.getElencoCol().get(i);
			if (mec!=null && !mec.isDeleted()){
				if (!addParentesi)
					str+="(";
				addParentesi=true;	
				str+=" "+mec.getDataField()+",";
			}
		  }   
		  // Drops the last character, which is the trailing comma after the final column.
		  if (this.getElencoCol().size() != 0)
			 str=str.substring(0, str.length()-1);
		  if (addParentesi)
			 str+=" )";
			 
		  // The table part and the layout part are added only when a column list exists; with a
		  // null list the result is just the prefix.
		  if (nomeTabella!=null)
		  	str+=" --> Tabella "+nomeTabella+" ("+colonneTabella+" colonne)";
		  
		  if (incolonnamento!=null && incolonnamento!=1)
			str+=" Organizzata su "+this.getIncolonnamento()+" colonne"; 
		}
	      
	     return str;
	  }

	/**
	 * invocare <code>getBlg()</code>
	 */
	@Deprecated
	public void initEJB() throws RemoteException, CreateException
	{
		CdtStackFittizi.printStackFittizio(getClass().getSimpleName() + "_INIT_EJB", "Il metodo initEJB è stato deprecato e divenuto obsoleto, invocare getBlg() per ottenere l'interfaccia remota!");
		myEJB = (CdtBLGPkBaseClass) CdtBeanBuilder.getBlg4Dac(
				it.saga.library.gestioneDocumentale.DocBLG.class, getInitialContext());
	}

	/**
	 * @return l'interfaccia remota dell'<code>EJB</code>
	 * @throws SagaException
	 */
	@Override
	protected CdtBLGPkBaseClass getBlg() throws SagaException
	{
		return (CdtBLGPkBaseClass) CdtBeanBuilder.getBlg(
				it.saga.library.gestioneDocumentale.DocBLG.class,
				getInitialContext());
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		DocDACModelliElenchi me=(DocDACModelliElenchi)obj;
	    // Equality depends only on nomeTabella and colonneTabella; pkid, idModello, the source and
	    // the columns are ignored.
	    return this.getNomeTabella().equals(me.getNomeTabella()) && this.getColonneTabella().equals(me.getColonneTabella()) ;
	}
	
	public Element exportToXML(Document doc){
		Element element = doc.createElement("modello_elenco");
		element.appendChild(CmnXmlUtils.createTextElement("table_source", this.getTableSource(), doc));
	  	element.appendChild(CmnXmlUtils.createTextElement("nome_tabella", this.getNomeTabella(), doc));
		// colonneTabella is turned into text without a null check, so it must be set before
		// export.
		element.appendChild(CmnXmlUtils.createTextElement("colonne_tabella", this.getColonneTabella().toString(), doc));
		
		// A missing incolonnamento is written as an empty element rather than left out, so the tag
		// is always present.
		if (this.getIncolonnamento()!=null)
			element.appendChild(CmnXmlUtils.createTextElement("incolonnamento", this.getIncolonnamento().toString(), doc));
		else
			element.appendChild(CmnXmlUtils.createTextElement("incolonnamento", "", doc));
		
		return element;
	}
	

    public DocDACModelliElenchi(Element el){
    	this.setTableSource(CmnXmlUtils.getTextElementValue(el, "table_source"));
    	this.setNomeTabella(CmnXmlUtils.getTextElementValue(el, "nome_tabella"));
    	// colonne_tabella must hold decimal integer text, because it is parsed with new Integer.
    	// idModello, descrizione and the column list are not read from the XML.
    	this.setColonneTabella(new Integer(CmnXmlUtils.getTextElementValue(el, "colonne_tabella")));
    	// The tag value is read twice; incolonnamento is set only when the first read gives a
    	// non-null value.
    	if (CmnXmlUtils.getTextElementValue(el, "incolonnamento")!=null)
    		this.setIncolonnamento(new Integer(CmnXmlUtils.getTextElementValue(el, "incolonnamento")));
    }

	  
}
