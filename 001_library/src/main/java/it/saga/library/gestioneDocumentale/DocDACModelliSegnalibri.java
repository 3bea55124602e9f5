/*
 * Represents one bookmark of a print model, stored as a detail row of doc_modelli, which ties a
 * bookmark name to a descriptor data field plus an optional format, an enabled flag and a
 * skip-on-null flag. The grid asks this object for renderers, combo values, editors and two lazily
 * built buttons. The first grid that requests the data-field renderer is kept in parentGrid, and
 * both buttons do nothing until that has happened. The tree button opens a modal chooser over the
 * descriptor and writes the picked field back into the row, while the delete button clears both
 * field and format. exportToXML and the Element constructor round-trip the editable values, but
 * not idModello.
 */
package it.saga.library.gestioneDocumentale;

import it.saga.library.baseForms.BsfMsg;
import it.saga.library.common.CmnFormatter;
import it.saga.library.common.formula.CmnFormulaContext;
import it.saga.library.common.formula.CmnFormulaTableCellEditor;
import it.saga.library.common.look.CmnImages;
import it.saga.library.common.xml.CmnXmlUtils;
import it.saga.library.commonDataTypes.CdtBLGPkBaseClass;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.commonDataTypes.CdtDACLogBaseClass;
import it.saga.library.commonDataTypes.CdtStackFittizi;
import it.saga.library.commonDataTypes.annotations.CdtMasterDetail;
import it.saga.library.controls.CtlComboBoxElement;
import it.saga.library.controls.CtlComboBoxObject;
import it.saga.library.controls.grid.CtlWCNGrid;
import it.saga.library.controls.grid.methodprovider.CtlGridMethodsProvider;
import it.saga.library.controls.grid.tablecell.CtlTableCellEditor;
import it.saga.library.controls.treeview.CtlFRMTreeChooser;
import it.saga.library.controls.treeview.CtlTreeViewAdapter;
import it.saga.library.controls.treeview.CtlTreeViewNode;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.swing.JButton;
import javax.swing.table.TableCellRenderer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Questa classe mappa un segnalibro di un modello stampa
 */
@CdtMasterDetail.isDetail(table="doc_modelli",idMaster="id_modello")
public class DocDACModelliSegnalibri extends CdtDACLogBaseClass implements Serializable,CtlGridMethodsProvider{
  /**
   * Used only for the debug trace in getFormatoEditorValue.
   */
  private static final Log log = Log.getLog(DocDACModelliSegnalibri.class);
  // Properties mappate con campi su db
  private Long idModello;
	private String dataField;
  private String formato;
  private String segnalibro;
  /**
   * Defaults to TRUE; isEnabled reads a null value as disabled.
   */
  private Boolean abilitato = Boolean.TRUE; //flag utilizzato per gestire l'abilitazione di un segnalibro in una classe modello stampa
  /**
   * Defaults to FALSE, and the XML constructor also falls back to FALSE when the element is
   * absent.
   */
  private Boolean flgSkipOnNull = Boolean.FALSE; //flag utilizzato per gestire il comportamento del segnalibro nel caso in cui il valore associato sia null
  /**
   * Set once by getDataFieldRendererValue. Being transient, it is null again after
   * deserialization, so the buttons stay inert until the renderer is requested.
   */
  private transient CtlWCNGrid parentGrid;
  private transient javax.swing.JButton btnTree;
  /**
   * Stops a second chooser from being opened while one is already showing.
   */
  private boolean isTreeShowing=false;
  private transient javax.swing.JButton btnDelete;

  /**
   * Supplies the tree, the renderer and the field lookups used for formats and editors.
   */
  private DocModelDescriptor descriptor;

  public Long getIdModello() {
    return idModello;
  }

  public void setIdModello(Long idModello) {
    this.idModello = idModello;
  }

	public String getDataField() {
		return dataField;
	}

	public void setDataField(String dataField) {
		this.dataField = dataField;
	}

  public TableCellRenderer getDataFieldRendererValue(CtlWCNGrid grid) {
    // la prima griglia che richiede il renderer diventa la griglia di riferimento
    if (parentGrid==null)
      parentGrid=grid;
    // A new renderer is created on every call, while parentGrid keeps only the first grid.
    return new DocWCNDataFieldsRenderer(grid,descriptor);
  }

  public JButton getBtnTree() {
    // Built once per bookmark instance; setBtnTree ignores its argument, so this button cannot be
    // replaced.
    if (btnTree==null){
      btnTree=new javax.swing.JButton();
      btnTree.setToolTipText("Ricerca il dato da inserire nel segnalibro");
      btnTree.setPreferredSize(new Dimension(16, 16));
      btnTree.setIcon(CmnImages.Tree2);
      btnTree.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent e) {
          // Clicks are ignored before any grid is known or while the chooser is already open.
          if (parentGrid==null || isTreeShowing)
            return;

          isTreeShowing=true;
          // The selected cell is saved here and restored after the chooser closes.
          int col = parentGrid.getSelectedColumn();
          int row = parentGrid.getSelectedRow();
          String title = "Associa segnalibro: " + segnalibro;
          // The anonymous subclass rejects any non-field node with an error message, so only field
          // nodes can be confirmed.
          CtlFRMTreeChooser frm = new CtlFRMTreeChooser(title,new DocModelDescriptorTreeViewAdapter(descriptor)){
            protected boolean validateSelection() {
              DocModelDescriptorTreeViewAdapter node = (DocModelDescriptorTreeViewAdapter)getTree().getSelectedObject();
              if (!node.isField()) {
                BsfMsg.error(this,"Selezionare un nodo foglia.");
                return false;
              }
              return super.validateSelection();
            }
          };
          // The root is expanded and its first child is preselected before the chooser is shown.
          frm.getTree().getRoot().getOwnerNode().expand();
          selectFirstNode(frm);
          frm.setSize(320,500);
          frm.centerOnFrame(parentGrid.getParentFrame());
          parentGrid.getParentFrame().openModal(frm);

          // The chosen object is read once openModal returns; nothing changes when no object or no
          // data field is selected.
          DocModelDescriptorTreeViewAdapter result = (DocModelDescriptorTreeViewAdapter)frm.getSelectedObject();
          if (result!=null && result.getDataField()!=null){
        	  // The field is stored under its dotted-path name.
        	  String f = result.getDataFieldNameWithDotNotation();
        	  if (!f.equals(dataField)) {
        		  // This is computed before setDataField, because it compares the old field's type
        		  // with the new one. The format is cleared only when the type differs, so picking
        		  // another field of the same type keeps the current formato.
        		  boolean aggiornaFormato = DocModelUtils.getDataFieldType(descriptor, f) != DocModelUtils.getDataFieldType(descriptor, dataField);
        		  setDataField(f);
        		  if( aggiornaFormato )
        			  setFormato(null);
        		  // Only rows that already have a pkid are flagged as updated.
        		  if (getPkid()!=null) {
        			setUpdated();
        		  }
        		  // Redraws the grid row that displays this object.
        		  parentGrid.updateRow(parentGrid.getRowIndex(DocDACModelliSegnalibri.this),DocDACModelliSegnalibri.this);
        	  }
          }
          // Restores the cell that was selected before the chooser opened.
          parentGrid.setSelectedCell(row,col);
          isTreeShowing=false;
        }
      });
    }
    return btnTree;
  }

  /**
   * Ignores its argument.
   */
  public void setBtnTree(JButton btn){
  }

  public JButton getBtnDelete() {
    if (btnDelete==null){
      btnDelete=new javax.swing.JButton();
      btnDelete.setToolTipText("Rimuove il dato da inserire nel segnalibro");
      btnDelete.setPreferredSize(new Dimension(16, 16));
      btnDelete.setIcon(CmnImages.Delete);
      btnDelete.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent e) {
          if (parentGrid==null)
            return;
          // Unlike the tree button, this one marks the row updated whether or not it has a pkid.
          setDataField(null);
          setFormato(null);
          setUpdated();
          parentGrid.updateRow(parentGrid.getRowIndex(DocDACModelliSegnalibri.this),DocDACModelliSegnalibri.this);
        }
      });
    }
    return btnDelete;
  }

  public void setBtnDelete(JButton btn){
  }

	public void setModelDescriptor(DocModelDescriptor desc){
		this.descriptor = desc;
	}

	public String getFormato() {
		return formato;
	}

	public void setFormato(String formato) {
		this.formato = formato;
	}

  public CtlComboBoxElement[] getFormatoComboValues() {
    // Returns an empty list when there is no chosen field or no descriptor.
    if (dataField==null)
      return new CtlComboBoxObject[0];

    if (descriptor==null)
      return new CtlComboBoxObject[0];

    DocDataField f=DocModelUtils.getDocDataFieldFromDescriptor(descriptor,dataField);
    // A field missing from the descriptor gets null, the same as a formula field.
    if (f==null){
      //dataField non presente nel descrittore del modello
      return null;
    }

    if (f.isFormula())
      return null;

    DocDataField[] fieldsFormatter = f.getDataFieldFormattings();
    // A field with no formattings still offers the single blank entry.
    if (fieldsFormatter==null)
      return new CtlComboBoxElement[]{new CtlComboBoxObject(null,"")};

    // The blank entry comes first, followed by one entry per formatting; for example, two
    // formattings give three items.
    CtlComboBoxObject[] items = new CtlComboBoxObject[fieldsFormatter.length+1];
    items[0] = new CtlComboBoxObject(null,"");
    for (int i=0;i<fieldsFormatter.length;i++)
      items[i+1] = new CtlComboBoxObject(fieldsFormatter[i].getName(),fieldsFormatter[i].getDescription(),null);
    return items;
	}

  /**
  * Predispone una formulaTableCellEditor come cell editor
  * @param grid CtlWCNGrid
  * @return CtlTableCellEditor
  */
  public CtlTableCellEditor getFormatoEditorValue(CtlWCNGrid grid) {
    if (dataField!=null){
      // The descriptor is passed to the lookup without a null check.
      DocDataField f = DocModelUtils.getDocDataFieldFromDescriptor(descriptor, dataField);

      if (f!=null && f.isFormula() && f.getModelDescriptor()!=null){
        try {
          if (log.isDebugEnabled()) log.debug("imposto l'editor a CmnFormulaTableCellEditor; field=" + f.getName());
          DocModelDescriptor md = f.getModelDescriptor();
          // Unlike the list-column class, the variables come from the field's own model
          // descriptor, with session info added by DocModelUtils.
          CmnFormulaContext formulaContext = new CmnFormulaContext(CmnFormatter.toFormulaVariables(DocModelUtils.getDataFieldsWithSessionInfo(md)));
          return new CmnFormulaTableCellEditor(grid,1000,formulaContext);
        }catch (SagaException ex){
          // The error is shown in the frame of parentGrid rather than of the grid argument, and no
          // editor is returned.
          ex.show(parentGrid.getParentFrame());
          return null;
        }
      }
    }
    return null;
  }

  public String getSegnalibro() {
    return segnalibro;
  }

  public void setSegnalibro(String segnalibro) {
    this.segnalibro = segnalibro;
  }

  public Boolean getAbilitato() {
    return abilitato;
  }

  public void setAbilitato(Boolean abilitato) {
    this.abilitato = abilitato;
  }

  public String toString(){
    // Shows the bookmark name, which can be null.
    return getSegnalibro();
  }

	@Deprecated
	public void initEJB() throws RemoteException, CreateException{
		CdtStackFittizi.printStackFittizio(getClass().getSimpleName()+"_INIT_EJB","Il metodo initEJB è stato deprecato e divenuto obsoleto, invocare getBlg() per ottenere l'interfaccia remota!");
		myEJB = (CdtBLGPkBaseClass)CdtBeanBuilder.getBlg4Dac(DocBLG.class,getInitialContext());
	}

	@Override
	protected CdtBLGPkBaseClass getBlg() throws SagaException{
		return(CdtBLGPkBaseClass)CdtBeanBuilder.getBlg(DocBLG.class,getInitialContext());

	}

  public boolean isEnabled(){
    // A null flag counts as disabled.
    if (getAbilitato()!=null)
      return getAbilitato().booleanValue();
    return false;
  }

  /**
   * Two bookmarks are equal when their classes match and their names are equal, whatever their
   * field, format or flags. The name must be non-null on this instance.
   */
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null) return false;
    if (getClass() != obj.getClass()) return false;
    DocDACModelliSegnalibri segnalibro = (DocDACModelliSegnalibri) obj;
    return getSegnalibro().equals(segnalibro.getSegnalibro());
  }

  public Element exportToXML(Document doc){
     //creo il segnalibro
     Element element = doc.createElement("modello_segnalibro");
     //creo gli elementi che descrivono il segnalibro
     element.appendChild(CmnXmlUtils.createTextElement("data_field",getDataField(),doc));
     element.appendChild(CmnXmlUtils.createTextElement("formato",getFormato(),doc));
     element.appendChild(CmnXmlUtils.createTextElement("segnalibro",getSegnalibro(),doc));
     // Both flags must be non-null here; the field defaults ensure this unless a setter was given
     // null.
     element.appendChild(CmnXmlUtils.createTextElement("abilitato",getAbilitato().toString(),doc));
     element.appendChild(CmnXmlUtils.createTextElement("flgSkipOnNull",getFlgSkipOnNull().toString(),doc));
     return element;
   }

     /**
    * @param el Element
    */
   public DocDACModelliSegnalibri(Element el) {
     setDataField(CmnXmlUtils.getTextElementValue(el,"data_field"));
     setFormato(CmnXmlUtils.getTextElementValue(el,"formato"));
     setSegnalibro(CmnXmlUtils.getTextElementValue(el,"segnalibro"));
     // new Boolean(String) is true only for "true", ignoring case, so a missing or different value
     // imports as disabled.
     setAbilitato(new Boolean(CmnXmlUtils.getTextElementValue(el,"abilitato")));
     String elementValue = CmnXmlUtils.getTextElementValue(el,"flgSkipOnNull");
     // XML without a flgSkipOnNull element imports as FALSE.
     if(elementValue!=null)
       setFlgSkipOnNull(Boolean.valueOf(elementValue));
     else
       setFlgSkipOnNull(Boolean.FALSE);
   }

    /**
     * Selects the root's first child, or the root itself when it has no children.
     */
    protected void selectFirstNode(CtlFRMTreeChooser frm){
      CtlTreeViewAdapter root = frm.getTree().getRoot();
      if (root.getOwnerNode().getChildCount()>0)
        frm.getTree().setSelectedNode(root.getOwnerNode().getChildAt(0));
      else
        frm.getTree().setSelectedNode(root.getOwnerNode());
  }

  public DocDACModelliSegnalibri() {
  }

  /**
   * @param flgSkipOnNull the flgSkipOnNull to set
   */
  public void setFlgSkipOnNull(Boolean flgSkipOnNull) {
    this.flgSkipOnNull = flgSkipOnNull;
  }

  /**
   * @return the flgSkipOnNull
   */
  public Boolean getFlgSkipOnNull() {
    return flgSkipOnNull;
  }

  public boolean isSkipOnNull(){
    // A null flag counts as false.
    return flgSkipOnNull!=null  && flgSkipOnNull.booleanValue();
  }
}
