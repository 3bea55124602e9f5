package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.look.CmnImages;
import it.saga.library.commonDataTypes.CdtBLGPkBaseClass;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.commonDataTypes.CdtDACCessatiBool;
import it.saga.library.commonDataTypes.CdtDACLogBaseClass;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.commonDataTypes.CdtStackFittizi;
import it.saga.library.commonDataTypes.annotations.CdtLogicalUniqueKeyConstraintProvider;
import it.saga.library.controls.CtlComboBoxElement;
import it.saga.library.controls.CtlShowDetailsInterface;
import it.saga.library.controls.CtlShowDetailsParams;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.CtlGridParentFrameBoundedRow;
import it.saga.library.controls.grid.CtlGridParentGridBoundedRow;
import it.saga.library.controls.grid.CtlGridSortDescriptor;
import it.saga.library.controls.grid.CtlWCNGrid;
import it.saga.library.controls.grid.methodprovider.CtlGridMethodsProvider;
import it.saga.library.gestioneDocumentale.DocBLGFlows;
import it.saga.library.messages.SagaException;
import it.saga.library.search.SchSearchInfo;
import it.saga.library.search.SchSearchInterface;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.swing.JButton;

/**
 * Data Access Component per il tipo di iter associato ad ogni tipo di documento
 * del gestionale di Workflow
 */
@CdtLogicalUniqueKeyConstraintProvider(
        useColumns = {"id_tipo_documento", "des","workflow_class_name",
        "workflow_app_prefix", "flg_cessato"}
)
public class DocDACTipiIter extends CdtDACLogBaseClass implements
        Serializable, CtlShowDetailsInterface, SchSearchInterface, CdtDACCessatiBool, 
        CtlGridMethodsProvider, CtlGridParentFrameBoundedRow, CtlGridParentGridBoundedRow,
        ActionListener
{


    private DocDACTipiElemento tipoDocumento;

    private String des;
    private String origine;
    private String workflowAppPrefix;
    private String workflowClassName;
    private Boolean flgAutoStart;
    private String note;
    private Integer ordine;
    private Boolean flgCessato;
    private Boolean flgCloseAfterStart;

    public DocDACTipiIter() {}

    public DocDACTipiElemento getTipoDocumento() {
        return tipoDocumento;
    }

    public void setTipoDocumento(DocDACTipiElemento tipoDocumento) {
        this.tipoDocumento = tipoDocumento;
    }
    

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public void setWorkflowAppPrefix(String workflowAppPrefix) {
        this.workflowAppPrefix = workflowAppPrefix;
    }

    public String getWorkflowAppPrefix() {
        return workflowAppPrefix;
    }

    public String getWorkflowClassName() {
        return workflowClassName;
    }

    public void setWorkflowClassName(String workflowClassName) {
        this.workflowClassName = workflowClassName;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public Integer getOrdine() {
        return ordine;
    }

    public void setOrdine(Integer ordine) {
        this.ordine = ordine;
    }

    public Boolean getFlgCessato() {
        return flgCessato;
    }

    public void setFlgCessato(Boolean flgCessato) {
        this.flgCessato = flgCessato;
    }    

    public void setOrigine(String origine) {
        this.origine = origine;
    }

    public String getOrigine() {
        return origine;
    }

    /**
     * Restituisce i valori della combo per l'origine dei tipi documento,
     * delegando a {@link DocDACDocumenti#getOrigineComboValues()}
     */
    public static CtlComboBoxElement[] getOrigineComboValues() {
        return DocDACDocumenti.getOrigineComboValues();
    }

    public void setFlgAutoStart(Boolean flgAutoStart) {
        this.flgAutoStart = flgAutoStart;
    }

    public Boolean getFlgAutoStart() {
        return flgAutoStart;
    }

    public void setFlgCloseAfterStart(Boolean flgCloseAfterStart) {
        this.flgCloseAfterStart = flgCloseAfterStart;
    }

    public Boolean getFlgCloseAfterStart() {
        return flgCloseAfterStart;
    }
    
    public boolean isCloseAfterStart() {
        // Null is treated as false, so callers get a primitive without a null check.
        return (flgCloseAfterStart != null && flgCloseAfterStart);
    }

    /**
     * Per ottenere il tipo documento associato a questo tipo iter
     */
    public void selTipoDocumento() {
        // The tipoDocumento reference is loaded only when requested through this detail name, and
        // the name must match the field.
        addRequestedDetail("tipoDocumento");
    }    

    /**
     * Piccolo metodo per indicare che siamo a un passo dalla toString e non necessario
     * ottenere altri riferimenti (allineamento della modalita' di CDT con DAC "veri"!)
     */
    public void sel4ToString() {}
    
    /**
     * La rappresentazione a video e' la descrizione in se'.
     */
    @Override
    public String toString() {
        // Returns null when des is unset.
        return des;
    }
    
    @Override
    public void validate() {
        // A missing ceased flag is normalised to false before base validation, so the stored value
        // is never null and it matches the unique key column flg_cessato.
        if (flgCessato == null) {
            flgCessato = Boolean.FALSE;
        }
        super.validate();
    }

	/**
	 * I tipi iter cessati saranno visualizzati in grigio
	 */
	public java.awt.Color[] getColorValues(CtlWCNGrid grid)
	{
        // A null flag counts as not ceased; for ceased rows the second colour is grey and the
        // first is left null, while active rows return null.
        if (flgCessato != null && flgCessato)
        {
            return new java.awt.Color[]{null, java.awt.Color.GRAY};
        }
        else
        {
            return null;
        }
	}

    /* RENDERING FUNCTIONS  */
    
    /**
     * La classe e il prefisso di Workflow sono due parti distinte in database, ma
     * possono essere trattati singolarmente e far riferimento a un oggetto come un tutt'uno.
     * Prima viene il prefisso di applicazione (se presente) e poi, separati dal
     * carattere '<code>/</code>', il nome della classe di workflow.
     * @return la rappresentazione in stringa del full name del flusso di lavoro o 
     * <code>null</code> se il nome di classe non e' specificato!
     */
    public String getWorkflowClassNameWithPrefix() {
        // With no class name the result is null even if a prefix is set; example: prefix "app" and
        // class "Flow" give "app/Flow", and class "Flow" alone gives "Flow".
        if (workflowClassName != null) {        
            if (workflowAppPrefix != null) {
                return workflowAppPrefix+"/"+workflowClassName;
            }
            else {
                return workflowClassName;
            }
        }
        else {
            return null;
        }
    }
    
    /**
     * Valore utilizzato per il tooltip di rendering celle con nome del flusso
     * di lavoro (nome classe + prefisso)
     */
    public String getWorkflowClassNameWithPrefixTooltipValue() {
        return getWorkflowClassNameWithPrefix();      
    }
    
    /**
     * Per ottenere l'origine leggibile partendo dal codice di origine in database, delega
     * a {@link DocDACDocumenti#getDesOrigine(String)}
     * @return la descrizione dell'entita' che originato il protocollo
     */
    public String getDesOrigine() {
       return DocDACDocumenti.getDesOrigine(origine);
    }
    
        
    /* ******************************************************************* */
    // Parte CDT Base
    // ----------------------------------
    
    
    /**
     * L'accesso al layer di servizio viene gestito *internamente* al Data Access
     * Component stesso. Questo metodo viene solo mantenuto per compatibilita'.
     *
     * @throws RemoteException
     * @throws CreateException
     */
    @Deprecated
    public void initEJB()
            throws RemoteException, CreateException {
        CdtStackFittizi.printStackFittizio(this.getClass().getSimpleName()+"_INIT_EJB","Il metodo initEJB è stato deprecato e divenuto obsoleto, invocare getBlg() per ottenere l'interfaccia remota!");
        // This still assigns myEJB, so code that depends on the deprecated path keeps working
        // alongside getBlg.
        myEJB = (CdtBLGPkBaseClass)CdtBeanBuilder.getBlg4Dac(DocBLGFlows.class, getInitialContext());
    }

    @Override
    protected CdtBLGPkBaseClass getBlg() throws SagaException {
        // Each call resolves the service interface again through the bean builder, using
        // DocBLGFlows as the business layer.
        return (CdtBLGPkBaseClass)CdtBeanBuilder.getBlg(DocBLGFlows.class, getInitialContext());
    }


    /**
     * Visualizza il dettaglio del tipo iter tramite un form di
     * tipo 'DocFRMTipiIter'
     *
     * @param details Parametri di visualizzazione del Form
     * @return il risultato della visualizzazione del dettaglio
     */
    @Override
    public CdtDACPkBaseClass showDetails(CtlShowDetailsParams details) {
    	// The form is built around this iter's document type, so the detail always opens in the
    	// context of its parent document type.
    	DocFRMTipiIter frm = new DocFRMTipiIter(this.tipoDocumento);
    	return details.show(frm, this);
    }
    
    /* SEARCH  FUNCTIONS  */
    
    public SchSearchInfo getSearchInfo()
    {
    	SchSearchInfo sinfo = new SchSearchInfo();
    	sinfo.setSearchTitle("Selezionare l'iter di Workflow");
    	sinfo.setAutoColumnsResize(true);
    	sinfo.setAutoSelect(true);
    	sinfo.setAutoCancel(true);
    	// The view shows four columns, the filter adds application, workflow and ceased, and
    	// results are sorted by ordine with the true flag.
    	sinfo.setViewColumns(
    		new CtlGridColumnDescriptor[]{
    			new CtlGridColumnDescriptor(
                                "Descrizione",
                                "des",
                                400
                        ),
                            new CtlGridColumnDescriptor(
                                "Origine",
                                "origine",
                                45
                        ),
                        new CtlGridColumnDescriptor(
                                "A",
                                "flgAutoStart",
                                -20
                        ),                            
                        new CtlGridColumnDescriptor(
                                "Ordine",
                                "ordine",
                                0
                        )
    		}
    	);
    	sinfo.setFilterColumns(
    		new CtlGridColumnDescriptor[]{
    			new CtlGridColumnDescriptor(
                                "Descrizione",
                                "des",
                                400
                        ),
    			new CtlGridColumnDescriptor(
                                "Applicazione",
                                "workflowAppPrefix",
                                30
                        ),    			
    			new CtlGridColumnDescriptor(
                                "Workflow",
                                "workflowClassName",
                                40
                        ),
    			new CtlGridColumnDescriptor(
                                "Origine",
                                "origine",
                                45
                        ),
                        new CtlGridColumnDescriptor(
                                "A",
                                "flgAutoStart",
                                -20
                        ),                            
    			new CtlGridColumnDescriptor(
                                "Cessato",
                                "flgCessato",
                                20
                        ),    			    			
    			new CtlGridColumnDescriptor(
    					"Ordine",
    					"ordine",
                                        0
                        )
    		}
    	);
    	sinfo.setSorting(
    		new CtlGridSortDescriptor[]{
	    		new CtlGridSortDescriptor(
                                new CtlGridColumnDescriptor(
                                    "Ordine", 
                                    "ordine", 
                                    0
                                ),
                                true
                        )
    		}
    	);
    	// Quick search matches only on the description.
    	sinfo.setSnifColumns(
    		new CtlGridColumnDescriptor[]{
    			new CtlGridColumnDescriptor(
                                "Descrizione",
                                "des",
                                400
                        )
    		}
    	);
    	return sinfo;
    }
    
    /* ***********************************************************************
     * 
     * GRID EVENT HANDLING
     * 
     * ***********************************************************************/


    private transient BsfFRMBaseInternalFrame parentFrame = null;
    private transient CtlWCNGrid parentGrid = null;
    
    private transient JButton btnDettagli;
    
    public void setParentFrameBoundValue(BsfFRMBaseInternalFrame parentFrame) {
        this.parentFrame = parentFrame;
    }

    public void setParentGridBoundValue(CtlWCNGrid parentGrid) {
        this.parentGrid = parentGrid;
    }
    
    // The button is created lazily with this object as its listener, so actionPerformed can
    // recognise it by identity.
    public JButton getBtnDettagli() {
        if (btnDettagli == null) {
            btnDettagli = new JButton();
            btnDettagli.addActionListener(this);
            btnDettagli.setIcon(CmnImages.Details);
            btnDettagli.setToolTipText("Apri il tipo iter");
        }
        return btnDettagli;
    }    
        
     /**
     * Non fa nulla: il bottone di dettaglio viene creato internamente
     * da {@link #getBtnDettagli()}.
     * @param btn
     */
    public void setBtnDettagli(JButton btn) {}

    // SPECIAL BUTTON ACTIONS HANDLER

    /**
     * Specializza il comportamento di una riga grid facendo una gestione specifica
     * dell'evento associato al bottone della visualizzazione dettaglio.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            // parentFrame is dereferenced without a null check here, but the finally block checks
            // it, so the cursor reset is tolerant of an unbound frame while this call is not.
            parentFrame.setWaitCursor(true);

            // Only clicks on this row's own detail button are handled; any other source that
            // reaches this listener falls through and just clears the wait cursor.
            if (e.getSource().equals(btnDettagli)) {
                // A row without a primary key has never been persisted, so no detail form is
                // opened for it.
                if (pkid != null) {
                    CtlShowDetailsParams p = new CtlShowDetailsParams(parentFrame);
                    p.setEditMode(true);
                    DocFRMTipiIter frm = new DocFRMTipiIter(this.tipoDocumento);
                    //Rimuovo il tasto cancella in quanto la rimozione dello stesso avviene solamente
                    //attraverso la rimozione globale sul DocFRMTipiElemento
                    frm.getBtnDelete().setVisible(false);
                    // Deletion is disabled on both the form and the show parameters; removal of an
                    // iter type happens only through the owning document type form.
                    frm.setDeleteAllowed(false);
                    p.setDeleteAllowed(false); /*Passando per le finestre di dettaglio non mostro il bottone di cancellazione*/
                    p.show(frm, this);
                    // The grid row is refreshed from the form's data source only after a
                    // successful save; otherwise it is removed only if the form reports a
                    // deletion.
                    if (frm.hasBeenSaved()) { // se il salvataggio e' andato a buon fine...
                        // The row updated or removed is the grid's current selection, so the
                        // selection is assumed to still point at this row when the form closes.
                        parentGrid.updateRow(parentGrid.getSelectedRow(), frm.getDataSource());
                    }
                    else {
                        if (frm.hasBeenDeleted()) {
                            parentGrid.removeRow(parentGrid.getSelectedRow());
                        }
                    }
                }
            }
        } finally {
            // Resetting the wait cursor in finally keeps the frame from staying busy if the detail
            // form throws.
            if (parentFrame != null) {
                parentFrame.setWaitCursor(false);
            }
        }
    }
    
}
