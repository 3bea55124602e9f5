/*
 * Mutable configuration for a linked-documents view. It holds grid columns, labels and positions
 * for the context and action columns, an ACL descriptor, the repository library both by name and
 * as an object, and context choices and defaults. It also holds a row controller, an event-log row
 * template, an exporter name and a set of boolean feature switches. Values are set after the
 * no-argument constructor and read back unchanged, except column descriptors, which are stored as
 * a list and returned as a new array. Boolean switches start false except modelliGenericiEnabled,
 * which starts true, and unset objects stay null.
 */
package it.saga.library.documentiCollegati;

import it.saga.library.common.CmnUtils;
import it.saga.library.common.eventLogger.CmnEventLoggerWrapper;
import it.saga.library.controls.CtlComboBoxStringItem;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.repository.RepDACLibrary;
import it.saga.pubblici.utentiruoli.UtrDACACLDescriptor;

import java.util.ArrayList;
import java.util.List;

/**
 * Classe di appoggio che serve a sfilare i parametri che servono per la creazione dei documenti collegati
 */
public class DocCollegatiInfo
{
    /**
     * Raw List of column descriptors: set from an array and handed back as a
     * CtlGridColumnDescriptor array.
     */
    private List columnDescriptors;
    private String labelContesto;
    private String labelAzione;
    /**
     * Boxed positions start null, which keeps "unset" distinct from position 0.
     */
    private Integer contestoPosition = null;
    private Integer azionePosition = null;
    
    private UtrDACACLDescriptor aclDescriptor;
    /**
     * Both a library name and a RepDACLibrary object are kept, and nothing here keeps them
     * consistent, so setting one leaves the other as it was.
     */
    private String repositoryLibrary;
    private RepDACLibrary repLibrary;
    /**
     * Choices for the context column, stored as the very array the caller passes in.
     */
    private CtlComboBoxStringItem[] contestoValues;
    private String contestoDefaultValue;
    private Boolean flgPubblicaDefaultValue;
    
    /**
     * Indica l'abilitazione o meno al riordina
     * 
     */
    private boolean manualOrdering = false;
    
    private String labelTipo;
    private String labelDesNumAllegato;
    
    /**
     * Row controller for the grid; it stays null unless set, because no default
     * DocCollegatiController is created here.
     */
    private DocCollegatiController controller;
    
    /**
     * Inidica se si desidera mostrare solo la filec chooser
     */
    private boolean filesOnly = false;
    private String windowTitle = null;
    
    /**
     * Event-log row template, of the same type that DocBLGCollegatiMaster.writeLogRow accepts.
     */
    private CmnEventLoggerWrapper eventLoggerRowTemplate;
        
    private boolean showDatiPubblicazione = false;
    private boolean showFlgPubblicazione = false;
    
    /**
     * The exporter is held only as a String, not as a DocCollegatiFileExporter instance.
     */
    private String fileExporter;
    
    private boolean forceReadOnly = false;
    
    private boolean filtersEnabled = false;
    
    /**
     * The only switch that starts true; every other boolean switch here starts false.
     */
    private boolean modelliGenericiEnabled = true;
    
    private boolean upperDescription = false;
    
    private boolean stampCopiaConformeAvailable = false;
    
    private boolean deleteCascadeElementiDocumentali = false;
    
    private boolean collegaProtocollo = false;

    public DocCollegatiInfo()
    {
    }
    
    
    public void setColumnDescriptors(CtlGridColumnDescriptor[] ccdd)
    {
        // Keeps whatever list CmnUtils.asList returns for the array; the getter builds a new array
        // from it on each call.
        this.columnDescriptors = CmnUtils.asList(ccdd);
    }

    public CtlGridColumnDescriptor[] getColumnDescriptors()
    {
        // A null list is replaced with an empty one, so a fresh instance returns a zero-length
        // array instead of null.
        if(this.columnDescriptors==null)
        {
            this.columnDescriptors = new ArrayList();
        }
        // Sizing the array to the list lets toArray fill it in place: with three descriptors, a
        // three-slot array is filled and returned. The cast is needed because the raw list's
        // toArray returns Object[].
        CtlGridColumnDescriptor[] ccdd = new CtlGridColumnDescriptor[this.columnDescriptors.size()];
        return (CtlGridColumnDescriptor[])this.columnDescriptors.toArray(ccdd);
    }

    public void setLabelAzione(String labelAzione)
    {
        this.labelAzione = labelAzione;
    }

    public String getLabelAzione()
    {
        return labelAzione;
    }

    public void setLabelContesto(String labelContesto)
    {
        this.labelContesto = labelContesto;
    }

    public String getLabelContesto()
    {
        return labelContesto;
    }

    public void setAclDescriptor(UtrDACACLDescriptor aclDescriptor)
    {
        this.aclDescriptor = aclDescriptor;
    }

    public UtrDACACLDescriptor getAclDescriptor()
    {
        return aclDescriptor;
    }

    

    public void setRepositoryLibrary(String repositoryLibrary)
    {
        this.repositoryLibrary = repositoryLibrary;
    }

    public String getRepositoryLibrary()
    {
        return repositoryLibrary;
    }

    public void setRepLibrary(RepDACLibrary repLibrary)
    {
        this.repLibrary = repLibrary;
    }

    public RepDACLibrary getRepLibrary()
    {
        return repLibrary;
    }

    public void setContestoValues(CtlComboBoxStringItem[] contestoValues)
    {
        this.contestoValues = contestoValues;
    }

    public CtlComboBoxStringItem[] getContestoValues()
    {
        return contestoValues;
    }

    
    public void setManualOrdering(boolean manualOrdering)
    {
        this.manualOrdering = manualOrdering;
    }

    public boolean isManualOrdering()
    {
        return manualOrdering;
    }

    public void setLabelTipo(String labelTipo)
    {
        this.labelTipo = labelTipo;
    }

    public String getLabelTipo()
    {
        return labelTipo;
    }

    public void setController(DocCollegatiController controller)
    {
        this.controller = controller;
    }

    public DocCollegatiController getController()
    {
        return controller;
    }

    public void setContestoDefaultValue(String contestoDefaultValue)
    {
        this.contestoDefaultValue = contestoDefaultValue;
    }

    public String getContestoDefaultValue()
    {
        return contestoDefaultValue;
    }

    public void setFilesOnly(boolean filesOnly)
    {
        this.filesOnly = filesOnly;
    }

    public boolean isFilesOnly()
    {
        return filesOnly;
    }

    public void setWindowTitle(String windowTitle)
    {
        this.windowTitle = windowTitle;
    }

    public String getWindowTitle()
    {
        return windowTitle;
    }

    public void setEventLoggerRowTemplate(CmnEventLoggerWrapper eventLoggerRowTemplate)
    {
        this.eventLoggerRowTemplate = eventLoggerRowTemplate;
    }

    public CmnEventLoggerWrapper getEventLoggerRowTemplate()
    {
        return eventLoggerRowTemplate;
    }
    
    public void setShowDatiPubblicazione(boolean showDatiPubblicazione)
    {
        this.showDatiPubblicazione = showDatiPubblicazione;
    }

    public boolean isShowDatiPubblicazione()
    {
        return showDatiPubblicazione;
    }



    public void setFlgPubblicaDefaultValue(Boolean flgPubblicaDefaultValue)
    {
        this.flgPubblicaDefaultValue = flgPubblicaDefaultValue;
    }

    public Boolean getFlgPubblicaDefaultValue()
    {
        return flgPubblicaDefaultValue;
    }


    public void setFileExporter(String fileExporter)
    {
        this.fileExporter = fileExporter;
    }

    public String getFileExporter()
    {
        return fileExporter;
    }


    /**
     * Null is accepted and returns the position to unset.
     */
    public void setContestoPosition(Integer contestoPosition)
    {
        this.contestoPosition = contestoPosition;
    }

    public Integer getContestoPosition()
    {
        return contestoPosition;
    }

    public void setAzionePosition(Integer azionePosition)
    {
        this.azionePosition = azionePosition;
    }

    public Integer getAzionePosition()
    {
        return azionePosition;
    }


    public void setForceReadOnly(boolean forceReadOnly)
    {
        this.forceReadOnly = forceReadOnly;
    }

    public boolean isForceReadOnly()
    {
        return forceReadOnly;
    }


    public void setFiltersEnabled(boolean filtersEnabled)
    {
        this.filtersEnabled = filtersEnabled;
    }

    public boolean isFiltersEnabled()
    {
        return filtersEnabled;
    }

    public void setLabelDesNumAllegato(String labelDesNumAllegato)
    {
        this.labelDesNumAllegato = labelDesNumAllegato;
    }

    public String getLabelDesNumAllegato()
    {
        return labelDesNumAllegato;
    }

    public void setModelliGenericiEnabled(boolean modelliGenericiEnabled)
    {
        this.modelliGenericiEnabled = modelliGenericiEnabled;
    }

    public boolean isModelliGenericiEnabled()
    {
        return modelliGenericiEnabled;
    }


    public void setUpperDescription(boolean upperDescription)
    {
        this.upperDescription = upperDescription;
    }

    public boolean isUpperDescription()
    {
        return upperDescription;
    }


    public void setStampCopiaConformeAvailable(boolean stampCopiaConformeAvailable)
    {
        this.stampCopiaConformeAvailable = stampCopiaConformeAvailable;
    }

    public boolean isStampCopiaConformeAvailable()
    {
        return stampCopiaConformeAvailable;
    }

    public void setShowFlgPubblicazione(boolean showFlgPubblicazione)
    {
        this.showFlgPubblicazione = showFlgPubblicazione;
    }

    public boolean isShowFlgPubblicazione()
    {
        return showFlgPubblicazione;
    }


    public void setDeleteCascadeElementiDocumentali(boolean deleteCascadeElementiDocumentali)
    {
        this.deleteCascadeElementiDocumentali = deleteCascadeElementiDocumentali;
    }

    public boolean isDeleteCascadeElementiDocumentali()
    {
        return deleteCascadeElementiDocumentali;
    }


    public void setCollegaProtocollo(boolean collegaProtocollo)
    {
        this.collegaProtocollo = collegaProtocollo;
    }

    public boolean isCollegaProtocollo()
    {
        return collegaProtocollo;
    }
}
