/*
 * Builds a new document, or a protocol registration, from attachments the user picks. Either
 * getDocumentsWithSource overload collects candidate files from a linked-documents panel or from a
 * documents grid, wrapping each one in a DocumentWithSource row that records where it came from.
 * execute shows these rows in a chooser grid, clones the ticked details onto a new document (blank
 * with an origin, or built from a template) and lets the folder's interceptor replace that
 * document. It then opens either the protocol registration form or the document detail form. The
 * fields origine, template, protocolla and fascicolo come from the constructors and setFascicolo,
 * and execute reads them, so setFascicolo must be called before execute. fillMenuNnuovoDocumento
 * fills a menu with one wizard instance per allowed origin or template.
 */
package it.saga.library.gestioneDocumentale;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfUtils;
import it.saga.library.common.CmnUtils;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.CtlPopupMenuAction;
import it.saga.library.controls.CtlShowDetailsParams;
import it.saga.library.controls.CtlWCNMenu;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.CtlGridColumnProperties;
import it.saga.library.controls.grid.CtlGridParentFrameBoundedRow;
import it.saga.library.controls.grid.CtlWCNGrid;
import it.saga.library.controls.grid.config.CtlGridDefaultColumnConfiguratorParams;
import it.saga.library.controls.grid.event.CtlGridFieldValueEvent;
import it.saga.library.controls.grid.listener.CtlGridFieldValueAdapter;
import it.saga.library.controls.grid.methodprovider.CtlGridMethodsProvider;
import it.saga.library.documentiCollegati.DocDACCollegatiDetails;
import it.saga.library.documentiCollegati.DocDACCollegatiMaster;
import it.saga.library.documentiCollegati.interceptor.DocCollegatiInterceptor;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACElementi;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.gestioneDocumentale.flows.DocDACRelazioni;
import it.saga.library.gestioneDocumentale.flows.DocDACTemplate;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiRelazione;
import it.saga.library.gestioneDocumentale.flows.DocFlowsUtils;
import it.saga.library.gestioneDocumentale.flows.DocWCNGridDocumenti;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.protocollo.ProDACProtocollo;
import it.saga.pubblici.protocollo.ProDACTitolario;
import it.saga.pubblici.protocollo.ProFRMRegistrazione;
import it.saga.pubblici.protocollo.Protocollo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;

@SuppressWarnings({"unchecked","rawtypes"})
public class DocWizardNuovoDocumento {

  private static final Log log = Log.getLog(DocWizardNuovoDocumento.class);
  // Resource bundle used for the chooser grid's column headers and tooltips.
  private static final LocLocalizator loc = new LocLocalizator("DocWCNCollegatiChooser");
  
  // Origin code set on the blank document when no template is given; the menu passes "E", "U" or
  // "I", and the one-argument constructor leaves it null.
  private String origine;
  // When non-null, execute builds the document from this template and origine is not used.
  private DocDACTemplate template ;
  // Chooses the ending of execute, either the protocol registration form or the document detail
  // form, and the wording of the chooser title.
  private boolean protocolla = false;
  // Optional folder that drives the interceptor, the protocol classification and the detail-form
  // parameter; it stays null unless setFascicolo is called.
  private DocDACFascicoli fascicolo;

  // With neither origin nor template, execute creates a blank document whose origin is null.
  public DocWizardNuovoDocumento(boolean protocolla)
  {
    this.protocolla =protocolla;
  }
  
  public DocWizardNuovoDocumento(String origine, boolean protocolla)
  {
    this.origine = origine;
    this.protocolla = protocolla;
  }

  public DocWizardNuovoDocumento(DocDACTemplate template, boolean protocolla)
  {
    this.template = template;
    this.protocolla = protocolla;
  }
  
  // Returns the registered protocol's document element, the result of the detail form, or null. It
  // returns null when the user selects nothing, the template build fails, the AOO cannot be
  // initialised, or a SagaException escapes. A null or empty elementDetsToAttach skips the chooser
  // and creates the document with no attachments.
  public DocDACDocumenti execute(BsfFRMBaseInternalFrame parent, List<DocumentWithSource> elementDetsToAttach)
  {

    /*************************\
     * Scelgo gli allegati!! *
    \*************************/
    
    if(elementDetsToAttach != null && elementDetsToAttach.size() > 0)
    {
      DocFRMGridChooser<DocumentWithSource> frmc;
      // Column layout for the chooser; see getWizardGridConfigParams.
      CtlGridDefaultColumnConfiguratorParams gridConfig = getWizardGridConfigParams();      
      
      frmc=new DocFRMGridChooser<DocumentWithSource>(DocumentWithSource.class,elementDetsToAttach,gridConfig);
      String documentoFinale = protocolla ? "Protocollo" : "Documento";
      frmc.setTitle("Nuovo " + documentoFinale + " - Selezione documenti da allegare");
      frmc.setSize(810,340);
      frmc.setHeaderMessage("Allega: selezionare gli allegati da aggiungere al " + documentoFinale.toLowerCase() + ".");
      // The chooser accepts an empty selection, but the check below turns an empty or null result
      // into a null return before any document is built.
      frmc.setAllowEmptySelection(true);
      frmc.getBtnOk().setText("Prosegui");
      // A left-button double-click is routed to grid_mouseClicked.
      frmc.getGrid().addMouseListener(
          new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
              grid_mouseClicked(e);
            }
          });
      // Keeps the "selected" and "flgPrincipale" columns consistent while the user edits; see
      // grid_fieldValueChanged.
      frmc.getGrid().addGridFieldValueListener(new CtlGridFieldValueAdapter(){
        @Override public void fieldValueChanged(CtlGridFieldValueEvent e) { 
          grid_fieldValueChanged(e); 
        }});      
      frmc.centerOnFrame(parent);
      parent.openModal(frmc);
      // From here the list holds only the rows returned by the chooser, not every candidate.
      elementDetsToAttach = frmc.getSelectedElements();
            
      if(elementDetsToAttach == null || elementDetsToAttach.size() == 0)
        return null;
    }

    /***************************\
     * Aggiungo all'allegato *
    \***************************/
    
    List<DocDACCollegatiDetails> selectedAttachments = null;
    if(elementDetsToAttach != null && elementDetsToAttach.size() > 0)
    {
      // Index in elementDetsToAttach of the row flagged as principal; if several rows are flagged,
      // the last one wins.
      Integer idxPrincipale = null;
      selectedAttachments = new ArrayList<DocDACCollegatiDetails>(elementDetsToAttach.size());
      for(int i = 0; i < elementDetsToAttach.size(); i++)
      {
        try
        {
          DocumentWithSource detWithSource = elementDetsToAttach.get(i);
          DocDACCollegatiDetails detail = detWithSource.getDetail();
          // Content is filled on the source detail before the clone is taken, and
          // prepareForNewInsert then runs on the clone rather than on the source detail.
          detail.getRepDocument().docExtractAndFillContent();
          detail = CmnUtils.cloneObj(detail); // lo clono per evitare rogne coi riferimenti referenziali

          detail.prepareForNewInsert();
          
          selectedAttachments.add(detail);
          if(Boolean.TRUE.equals(detWithSource.getFlgPrincipale())) idxPrincipale = i;
        }
        catch(SagaException ex)
        {
          // A row that fails is reported and left out, and the loop goes on with the next one.
          ex.show(parent);
        }
      }
      
      // Contesto "1" marks the principal attachment. Each existing "1" is cleared first, then only
      // the chosen index gets it. Example: three attachments where rows 0 and 2 arrive with "1"
      // and the user flagged row 1 end with "1" only on row 1. With no flagged row, contexts stay
      // as they were copied.
      if(idxPrincipale != null)
      {
        for(int i = 0; i < selectedAttachments.size(); i++)
        {
          DocDACCollegatiDetails detail = selectedAttachments.get(i);
          if("1".equals(detail.getContesto()))
            detail.setContesto(null);
          if(i == idxPrincipale)
            detail.setContesto("1");
        }
      }
    }
    
    try
    {
      DocDACDocumenti documento = null;
      // If the template cannot be turned into a document, the error is shown and the wizard ends
      // with null.
      if(template != null)
      {
        // costruisco il documento a partire dal prontuario
        try
        {
          documento = DocService.buildDocumentFromTemplate(template);
        }
        catch(SagaException ex){ ex.show(parent); return null; }

      } else
      {
        documento = new DocDACDocumenti();
        documento.setOrigine(origine);
      }

      DocDACCollegatiMaster master;
      // A linked-documents master is fetched or created only when there is at least one
      // attachment.
      if(selectedAttachments != null && selectedAttachments.size() > 0)
      {
        master = DocUtils.getDocMasterOrCreateNew(documento);
        master.addDetails(selectedAttachments);
      }
      
      /** COLLEGATI INTERCEPTOR */
      if(fascicolo != null)
      {
        // The folder's interceptor receives the new document wrapped in a detail with the INSERT
        // action. If it returns at least one detail, that first detail's element replaces
        // documento; a null result or an empty array keeps the original.
        DocCollegatiInterceptor interceptor = fascicolo.getHandlerInterface(null, DocCollegatiInterceptor.class); 
        if(interceptor != null) 
        {
          if(log.isTraceEnabled()) log.trace("invoco l'interceptor dei documenti collegati");
          DocDACCollegatiDetails det = new DocDACCollegatiDetails(documento);
          DocCollegatiInterceptor.Result iresult = interceptor.collegatiActionInterceptor(new DocCollegatiInterceptor.Params(parent, DocCollegatiInterceptor.Action.INSERT, new DocDACCollegatiDetails[]{det}));
          if(iresult != null)
          {
            DocDACCollegatiDetails[] dd = iresult.getDetails();
            if(dd != null && dd.length >= 1)
              documento = (DocDACDocumenti)dd[0].getElementoDocumentale();
          }
        }           
      }
            
      // If Protocollo.initAoo returns false, the wizard stops with null before any protocol is
      // built.
      if(protocolla)
      {
        if(!Protocollo.initAoo()) return null; 
        ProDACProtocollo prot = DocFlowsUtils.buildProtocolloFromDocument(documento, Protocollo.getAooID());
        // The protocol starts with no document element, and the value returned later is read from
        // the form's data source after registration.
        prot.setElementoDocumentale(null);
        if(fascicolo != null) // imposto classificazione (se mancante) e fascicolo in base al fascicolo
        {
          // Classification is taken from the folder's titolario only when the protocol has none,
          // while the folder itself is always assigned.
          if(prot.getClassificazione() == null && fascicolo.getTitolario() != null) 
            prot.setClassificazione(ProDACTitolario.readClassificazione(fascicolo.getTitolario().getPkid()));
          prot.setFascicoloDocumentale(fascicolo);
        }
        ProFRMRegistrazione frm = new ProFRMRegistrazione(prot);
        frm.setData(prot);
        
        // con un fascicolo già impostato la fascicolazione non è modificabile
        if(fascicolo != null)
          frm.setEnabledFascicolazione(false);
        
        parent.openModal(frm);
        // The data source is read back after the modal form closes; a non-null pkid means the
        // protocol was saved.
        prot  = (ProDACProtocollo)frm.getDataSource();
        if(prot != null && prot.getPkid() != null)
          return prot.getElementoDocumentale();
        else
          return null;
      } else
      {
        
        // The folder reaches the detail form as the user parameter "fascicolo", and whatever
        // showDetails returns is cast and returned as the wizard result.
        CtlShowDetailsParams params = new CtlShowDetailsParams(parent);
        if(fascicolo != null) params.setUserParam("fascicolo", fascicolo);
        DocDACDocumenti result = (DocDACDocumenti)documento.showDetails(params);
    
        return result;
      }
    }
    catch(SagaException ex)
    {
      ex.show(parent);
      return null;
    }
  }


  // Handles clicks on the chooser grid: a double-click with the left button calls
  // visualizzaDettaglio, and a single click has no effect.
  private void grid_mouseClicked(MouseEvent e) {
    Object source = e.getSource();
    CtlWCNGrid grid = (CtlWCNGrid) source;

    if (e.getClickCount() == 1) {
    }

    if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2) {
      visualizzaDettaglio();
    }
  }

  private void visualizzaDettaglio() {
  }

  private void viewFile(DocDACCollegatiDetails det) {
  }

  // Enforces the row rules. Unticking "selected" also clears the principal flag on that row.
  // Turning "flgPrincipale" from FALSE to TRUE ticks "selected" and refreshes the chooser totals.
  // Any change in the principal column clears the flag on every other row, so at most one row
  // stays principal. Example: rows A (principal) and B; ticking P on B selects B and clears P on
  // A.
  private void grid_fieldValueChanged(CtlGridFieldValueEvent e) {
    if("flgPrincipale".equals(e.getColumnDescriptor().getField()))
    {
    }
    
  try
  {
    CtlWCNGrid grid = (CtlWCNGrid)e.getSource();
    DocumentWithSource row = (DocumentWithSource)e.getRowObject();

    if(
      "selected".equals(e.getColumnDescriptor().getField())
      && Boolean.TRUE.equals(e.getOldValue())
      && Boolean.FALSE.equals(e.getNewValue())
    )
    {
      row.setFlgPrincipale(Boolean.FALSE);
      grid.updateRow(e.getRowIndex(),row);
    }

    if("flgPrincipale".equals(e.getColumnDescriptor().getField()))
    {
      if(
        Boolean.FALSE.equals(e.getOldValue())
        && Boolean.TRUE.equals(e.getNewValue())
      )
      {
        row.setSelected(Boolean.TRUE);
        grid.updateRow(e.getRowIndex(), row);
        // The cast holds because this listener is attached only to the grid of the
        // DocFRMGridChooser built in execute.
        DocFRMGridChooser parentFrm = (DocFRMGridChooser)grid.getParentFrame();
        parentFrm.refreshTotals();
      }
      
      ArrayList elements = grid.getRows();
      if(elements != null)
      {
        for(int i = 0; i < elements.size(); i++)
        {
          DocumentWithSource element = (DocumentWithSource)elements.get(i);
          // Each row's index is looked up in the grid and compared with the event's row, so the
          // edited row keeps its new value.
          int rowIdx = grid.getRowIndex(element);
          if(rowIdx != e.getRowIndex())
          {
            element.setFlgPrincipale(Boolean.FALSE);
            grid.updateRow(rowIdx, element);
          }
        }
      }
    }
  }
  catch(SagaException se)
  {
    // Errors are shown with no parent frame.
    se.show(null);
  }
  }

  // Builds one custom relation of the given type per entry, pointing to the entry's document
  // element or, if there is none, to its protocol's element. Entries with neither are skipped, so
  // the result can be shorter than the input.
  private List<DocDACRelazioni> buildRelazioni(List<DocumentWithSource> elementDetsToAttach, DocDACTipiRelazione tipoRelazione)
  {
    List<DocDACRelazioni> relazioni = new ArrayList<DocDACRelazioni>(elementDetsToAttach.size());
    for(int i = 0; i < elementDetsToAttach.size(); i++)
    {
      DocumentWithSource dws = elementDetsToAttach.get(i);
      DocDACElementi elementoRelazione = null;
      if(dws.getElementoDocumentale() != null) elementoRelazione = dws.getElementoDocumentale();
      else if(dws.getProtocollo() != null) elementoRelazione = dws.getProtocollo().getElementoDocumentale();

      if(elementoRelazione != null)
      {
        DocDACRelazioni relazione = new DocDACRelazioni();
        relazione.setElementoRelazione(elementoRelazione);
        relazione.setTipo(DocDACRelazioni.TIPO_CUSTOM);
        relazione.setTipoRelazione(tipoRelazione);
        relazioni.add(relazione);
      }
    }
    return relazioni;
  }

  private CtlGridDefaultColumnConfiguratorParams getWizardGridConfigParams()
  {
    // The user's column layout is stored and reloaded under this parameter name in the "doc" area.
    String parName = "cols_doc_chooser";
    CtlGridDefaultColumnConfiguratorParams gridConfig = new CtlGridDefaultColumnConfiguratorParams(null, "doc", parName);
    gridConfig.setUserConfigurationEnabled(true);
    gridConfig.setSaveConfigurationEnabled(true);
    gridConfig.setAtLeastOneColumnVisible(true);

    // Column field names resolve against DocumentWithSource: "selected" and "flgPrincipale" map to
    // its flags, "btnSource" to getBtnSource, and "detail." paths go through getDetail().
    CtlGridColumnDescriptor COL_SEL = new CtlGridColumnDescriptor(new CtlGridColumnProperties("", "selected", -20).editable(true).tooltip(loc.getResourceByKey("colSelectTooltip")));
    CtlGridColumnDescriptor COL_PRINCIPALE = new CtlGridColumnDescriptor(new CtlGridColumnProperties("P", "flgPrincipale", -20).editable(true).tooltip(loc.getResourceByKey("colFlgPrincipaleTooltip")));
    CtlGridColumnDescriptor COL_DOC_ICON = new CtlGridColumnDescriptor("", "detail.repDocument.icon", -20, false);
    CtlGridColumnDescriptor COL_NOME_FILE = new CtlGridColumnDescriptor("Nome", "detail.repDocument.documentName", 180, false).setAutoTooltip(true);
    CtlGridColumnDescriptor COL_DES = new CtlGridColumnDescriptor("Descrizione", "detail.repDocument.documentDescription", 230, false).setAutoTooltip(true);
    CtlGridColumnDescriptor COL_SOURCE = new CtlGridColumnDescriptor("Documento origine", "btnSource", 40, false);
    CtlGridColumnDescriptor COLUMN_UTENTE_INS = new CtlGridColumnDescriptor(loc.getResourceByKey("colUtenteIns"), "detail.utenteInserimento", 80, false).setAutoTooltip(true);
    CtlGridColumnDescriptor COLUMN_DATA_INS = new CtlGridColumnDescriptor(loc.getResourceByKey("colDataIns"), "detail.dataIns", -110, false);
    CtlGridColumnDescriptor COLUMN_UTENTE_UPD = new CtlGridColumnDescriptor(loc.getResourceByKey("colUtenteUpd"), "detail.utenteUltimoAggiornamento", 90, false).setAutoTooltip(true);
    CtlGridColumnDescriptor COLUMN_DATA_UPD = new CtlGridColumnDescriptor(loc.getResourceByKey("colDataUpd"), "detail.dataUltimoAggiornamento", -110, false);

    // The six chooser columns are added with true, and the four insertion and update audit columns
    // with false.
    gridConfig.addColumn(COL_SEL, true);
    gridConfig.addColumn(COL_PRINCIPALE, true);
    gridConfig.addColumn(COL_DOC_ICON, true);
    gridConfig.addColumn(COL_NOME_FILE, true);
    gridConfig.addColumn(COL_DES, true);
    gridConfig.addColumn(COL_SOURCE, true);
    gridConfig.addColumn(COLUMN_UTENTE_INS, false);
    gridConfig.addColumn(COLUMN_DATA_INS, false);
    gridConfig.addColumn(COLUMN_UTENTE_UPD, false);
    gridConfig.addColumn(COLUMN_DATA_UPD, false);
    return gridConfig;
  }

  // Row model of the chooser grid. It holds one attachment detail and its source, either a
  // protocol or a document element (one constructor each), plus selection and principal flags that
  // both start FALSE. It also serves as the action listener of its own source button.
  public static class DocumentWithSource implements DocSelectableElement,CtlGridMethodsProvider, CtlGridParentFrameBoundedRow, ActionListener
  {
    private DocDACCollegatiDetails detail;
    
    public DocumentWithSource(DocDACCollegatiDetails detail, ProDACProtocollo protocollo)
    {
      this.detail = detail;
      this.protocollo = protocollo;
    }
    
    public DocumentWithSource(DocDACCollegatiDetails detail, DocDACDocumenti elementoDocumentale)
    {
      this.detail = detail;
      this.elementoDocumentale = elementoDocumentale;
    }

    private Boolean flgPrincipale = Boolean.FALSE;
    public DocDACCollegatiDetails getDetail() { return detail; }
    
    private DocDACDocumenti elementoDocumentale;
    public DocDACDocumenti getElementoDocumentale() { return elementoDocumentale; }
    private ProDACProtocollo protocollo;
    public ProDACProtocollo getProtocollo() { return protocollo; }
    
    private Boolean selected = Boolean.FALSE;
    public void setSelected(Boolean selected) { this.selected = selected; }
    public Boolean isSelected() { return selected; }

    /**
     * Acts only on clicks from btnSource; for a protocol-sourced row it opens the protocol's
     * details over the parent frame. The finally block restores the cursor even after the early
     * returns.
     */
    public void actionPerformed(ActionEvent e) {
      try
      {
        parentFrame.setWaitCursor(true);
         if(!e.getSource().equals(btnSource)) return;
        
         if(protocollo != null)
         {
           protocollo.showDetails(new CtlShowDetailsParams(parentFrame));
           return;
         }
        
      } finally
      {
        if(parentFrame != null)
         parentFrame.setWaitCursor(false);
      }
    }
    
    /**
     * Transient, and supplied by the grid through the CtlGridParentFrameBoundedRow callback below.
     */
    private transient BsfFRMBaseInternalFrame parentFrame = null;
    public void setParentFrameBoundValue(BsfFRMBaseInternalFrame parentFrame) {
      this.parentFrame = parentFrame;
    }

    private transient JButton btnSource;
    /**
     * The button is created once, with this row registered once as its listener. Its icon and text
     * are refreshed on every call: from the protocol first, then from the document element (left
     * aligned), otherwise cleared.
     */
    public JButton getBtnSource()
    {
      if(btnSource == null)
      {
        btnSource = new JButton();
        btnSource.addActionListener(this);
      }

      if(CdtUtils.isInitializedAndNotNull(protocollo))
      {
        btnSource.setIcon(protocollo.getIcon());
        btnSource.setText(protocollo.getDesProtocolloBreve());
      }
      else if(CdtUtils.isInitializedAndNotNull(elementoDocumentale))
      {
        btnSource.setIcon(elementoDocumentale.getIcon());
        btnSource.setText(elementoDocumentale.getDesElemento());
        btnSource.setHorizontalAlignment(JButton.LEFT);
      }
      else
      {
        btnSource.setIcon(null);
        String text = "";
        String tooltip = "";
        
        btnSource.setText(text);
        btnSource.setToolTipText(tooltip);        
      }
      
      return btnSource;
    }
    
    /**
     * The button belongs to the row and is built in getBtnSource, so this setter leaves it
     * unchanged.
     */
    public void setBtnSource(JButton btn) { }
    
    public void setFlgPrincipale(Boolean flgPrincipale)
    {
      this.flgPrincipale = flgPrincipale;
    }
    public Boolean getFlgPrincipale(){ return flgPrincipale; }
  }
  
  // Flattens the linked panel's loaded rows into chooser entries. A plain document row gives one
  // entry with no source. A document-element row reloads that document by pkid and adds each
  // document-type detail of its master, with the element as source. A protocol row reads the
  // protocol's attachments and adds the document-type ones, with the protocol as source.
  public List<DocumentWithSource> getDocumentsWithSource(DocWCNDocumentiCollegati pnlDocCollegati)
  {
    CtlWCNGrid gridAllegati = pnlDocCollegati.getGrid();
    List<DocDACCollegatiDetails> rows = gridAllegati.getLoadedRows();
    int[] selectedRowsIdx = gridAllegati.getSelectedRows();
    
    
    List<DocumentWithSource> detsToChoose = new ArrayList<DocumentWithSource>();
    for(int i = 0; i < rows.size(); i++)
    {
      DocDACCollegatiDetails d = rows.get(i);
      boolean detailSelected = intArrayContains(selectedRowsIdx,i);
      
      if(d.isTipoDocumento())
      {
        // The cast selects the document-source constructor, leaving the source null.
        DocumentWithSource elDetail = new DocumentWithSource(d,(DocDACDocumenti)null);
        detsToChoose.add(elDetail);
      } else if(d.isTipoElementoDocumentale())
      {
        List<DocDACCollegatiDetails> details = new ArrayList<DocDACCollegatiDetails>();
        DocDACDocumenti elementoDocumentale = DocDACDocumenti.readDocumento(d.getElementoDocumentale().getPkid());
        DocDACCollegatiMaster master = DocUtils.getDocMaster(elementoDocumentale);
        // A document with no master contributes no entries.
        if(master != null) details = master.getDetails();
        
        for(int j = 0; j < details.size(); j++)
        {
          DocDACCollegatiDetails detail = details.get(j);
          if(detail.isTipoDocumento())
          {
            DocumentWithSource elDetail = new DocumentWithSource(detail,(DocDACDocumenti)d.getElementoDocumentale());
            detsToChoose.add(elDetail);
          }
        }
      } else if(d.isTipoProtocollo())
      {
        // A failure reading one protocol's attachments is shown, and the remaining rows are still
        // processed.
        try
        {
          System.out.println("- #" + i + " protocollo " + d.getProtocollo().getDesProtocolloBreve());
          List<DocDACCollegatiDetails> details = DocCollegatiPopupMenu.readAttachmentsFromProt(gridAllegati.getParentFrame(), d.getProtocollo());
          if(details != null)
          {
            for(int j = 0; j < details.size(); j++)
            {
              DocDACCollegatiDetails detail = details.get(j);
              if(detail.isTipoDocumento())
              {
                DocumentWithSource elDetail = new DocumentWithSource(detail,d.getProtocollo());
                detsToChoose.add(elDetail);
              }
            }
          }
        }catch(SagaException ex){ ex.show(gridAllegati.getParentFrame()); }
      }
      
    }
    return detsToChoose;
  }
  
  // Same flattening for a documents grid. Each loaded row is either an Object[] holding the
  // document at index 0 or the document itself. Entries are pre-ticked when their source row is
  // selected in the grid. Example: selected rows {0, 2}, where row 2 has three document
  // attachments, gives three ticked entries.
  public List<DocumentWithSource> getDocumentsWithSource(DocWCNGridDocumenti pnlGridDocumenti)
  {
    BsfFRMBaseInternalFrame parent = BsfUtils.lookForParentForm(pnlGridDocumenti);
    CtlWCNGrid gridDocumenti = pnlGridDocumenti.getGrid().getGrid();
    List rows = gridDocumenti.getLoadedRows();
    int[] selectedRowsIdx = gridDocumenti.getSelectedRows();
    
    
    List<DocumentWithSource> detsToChoose = new ArrayList<DocumentWithSource>();
    for(int i = 0; i < rows.size(); i++)
    {
      DocDACDocumenti d = null;
      if(rows.get(i) instanceof Object[]) d = (DocDACDocumenti)((Object[])rows.get(i))[0];
      else d = (DocDACDocumenti)rows.get(i);
      
      boolean detailSelected = intArrayContains(selectedRowsIdx,i);
      
      // A document with a protocol takes its attachments from the protocol, not from its own
      // master.
      if(d.getProtocollo() != null)
      {
        try
        {
          System.out.println("- #" + i + " protocollo " + d.getProtocollo().getDesProtocolloBreve());
          List<DocDACCollegatiDetails> details = DocCollegatiPopupMenu.readAttachmentsFromProt(parent, d.getProtocollo());
          if(details != null)
          {
            for(int j = 0; j < details.size(); j++)
            {
              DocDACCollegatiDetails detail = details.get(j);
              if(detail.isTipoDocumento())
              {
                DocumentWithSource elDetail = new DocumentWithSource(detail,d.getProtocollo());
                if(detailSelected) elDetail.setSelected(detailSelected);
                detsToChoose.add(elDetail);
              }
            }
          }
        }catch(SagaException ex){ ex.show(parent); }
      } else
      {
        List<DocDACCollegatiDetails> details = new ArrayList<DocDACCollegatiDetails>();
        DocDACDocumenti elementoDocumentale = d; 
        DocDACCollegatiMaster master = DocUtils.getDocMaster(elementoDocumentale);
        // A document with no master contributes no entries.
        if(master != null) details = master.getDetails();
        
        for(int j = 0; j < details.size(); j++)
        {
          DocDACCollegatiDetails detail = details.get(j);
          if(detail.isTipoDocumento())
          {
            DocumentWithSource elDetail = new DocumentWithSource(detail,d);
            if(detailSelected) elDetail.setSelected(detailSelected);
            detsToChoose.add(elDetail);
          }
        }
      }
      
    }

    return detsToChoose;
  }  
  
  public void setFascicolo(DocDACFascicoli fascicolo)
  {
    this.fascicolo = fascicolo;
  }

  public DocDACFascicoli getFascicolo()
  {
    return fascicolo;
  }
  
  // Adds Entrata, Uscita and Interno entries only for the matching permissions, each with a wizard
  // for that origin, then a "Prontuari" section when templates exist. It returns whether the menu
  // ended up with any component. Example: a user with only "protocolla_uscita", protocolla true,
  // and templates with origin E, origin U and none gets Uscita plus the U template.
  public static boolean fillMenuNnuovoDocumento(CtlWCNMenu menuForward, boolean protocolla, List<DocDACTemplate> templates)
  {
    if(Protocollo.userHasPermission("protocolla_ingresso"))
    {
      menuForward
       .add(new CtlPopupMenuAction("Entrata", DocImages.ProtocolloE, new DocWizardNuovoDocumento("E", protocolla)).setTooltip("Inoltra in entrata"))
       .setMnemonic('E');
    }

    if(Protocollo.userHasPermission("protocolla_uscita"))
    {
      menuForward
       .add(new CtlPopupMenuAction("Uscita", DocImages.ProtocolloU, new DocWizardNuovoDocumento("U", protocolla)).setTooltip("Inoltra in uscita"))
       .setMnemonic('U');
    }

    if(Protocollo.userHasPermission("protocolla_interno"))
    {
      menuForward
       .add(new CtlPopupMenuAction("Interno", DocImages.ProtocolloI, new DocWizardNuovoDocumento("I", protocolla)).setTooltip("Inoltra interno"))
       .setMnemonic('I');
    }

    if(templates != null && templates.size() > 0)
    {
      menuForward.addSeparator("Prontuari");
      

      for(int i = 0; i < templates.size(); i++)
      {
        DocDACTemplate template = templates.get(i);
        // Templates without an origin keep the generic document icon, and they are skipped when
        // protocolla is true.
        Icon icon = DocImages.Documento; 

        if(template.getOrigine() != null)
        {
          // When protocolla is false, templates are listed whatever the user's protocol
          // permissions.
          icon = DocDACDocumenti.getIconByOrigine(template.getOrigine(), false);          
          
          // in protocollazione salto i prontuari la cui origine non è consentita all'utente
          if(protocolla && 
              (("E".equals(template.getOrigine()) && !Protocollo.userHasPermission("protocolla_ingresso"))
                  || ("U".equals(template.getOrigine()) && !Protocollo.userHasPermission("protocolla_uscita"))
                  ||("I".equals(template.getOrigine()) && !Protocollo.userHasPermission("protocolla_interno"))
              )
            )
            continue;
        } else
        {
          // se è da protocollare, questo tipo documento è da ignorare
          if(protocolla) continue;
        }
        
        menuForward.add(new CtlPopupMenuAction(template.getDes(), icon, new DocWizardNuovoDocumento(template, protocolla)).setTooltip(template.getNote()));
      }
    }
    
    return menuForward.getMenuComponentCount() > 0;
  }

  // Linear scan of the selected row indexes; a null array counts as no selection.
  private boolean intArrayContains(int[] array, int idx)
  {
    if(array == null) return false;
    
    for(int i : array)
      if(i == idx) return true;
    
    return false;    
  }  
  
}
