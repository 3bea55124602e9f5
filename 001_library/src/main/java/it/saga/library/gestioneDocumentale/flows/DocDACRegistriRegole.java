package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.commonDataTypes.CdtBLGPkBaseClass;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.commonDataTypes.CdtDACLogBaseClass;
import it.saga.library.commonDataTypes.CdtStackFittizi;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.CtlComboBoxElement;
import it.saga.library.controls.CtlComboBoxObject;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.CtlWCNGrid;
import it.saga.library.controls.grid.methodprovider.CtlGridMethodsProvider;
import it.saga.library.gestioneDocumentale.DocBLGFlows;
import it.saga.library.messages.SagaException;
import it.saga.library.search.SchSearchInfo;
import it.saga.library.search.SchSearchInterface;

import java.awt.Color;
import java.io.Serializable;
import java.rmi.RemoteException;

import javax.ejb.CreateException;

/**
 * @see #selRegistro()
 * @see #selTipoDocumento()
 */
public class DocDACRegistriRegole extends CdtDACLogBaseClass implements Serializable, SchSearchInterface, CtlGridMethodsProvider {
    
    public static final Integer EVENTO_REGISTRAZIONE    = new Integer(1);
    public static final Integer EVENTO_PROTOCOLLAZIONE  = new Integer(2);
    public static final Integer EVENTO_MANUALE          = new Integer(10);
    
    public static final Integer REGOLA_TIPO_DOC  = new Integer(1);
    
    private DocDACRegistri registro;
    private DocDACTipiDocumento tipoDocumento;
    private Integer evento;
    private Boolean flgCessato = Boolean.FALSE;
    private Boolean flgPreferita = Boolean.FALSE;
    
    private Integer regola;
    
    /**
     * Costruttore vuoto
     */
    public DocDACRegistriRegole()  {}

    /**
     * Getter del registro relativo alla regola
     * @return registro relativo alla regola
     */
    public DocDACRegistri getRegistro() { return registro; }
    
    /**
     * Setter del registro relativo alla regola
     * @param registro registro da impostare
     */
    public void setRegistro(DocDACRegistri registro) { this.registro=registro; }

    /**
     * Getter del tipo documento per il quale si applica la regola.
     * Se il tipo documento è null si verifica il caso che riguarda tutti
     * i tipi documento
     * @return tipo documento per il quale si applica la regola
     */
    public DocDACTipiDocumento getTipoDocumento() { return tipoDocumento; }
    
    /**
     * Setter del tipo documento per il quale si applica la regola
     * @param tipoDocumento tipo documento da impostare
     */
    public void setTipoDocumento(DocDACTipiDocumento tipoDocumento) { 
        this.tipoDocumento=tipoDocumento;
        
        // Setting a document type also sets the rule to 1 (REGOLA_TIPO_DOC); clearing it with null
        // clears the rule as well, so the two fields change together.
        this.regola = (tipoDocumento != null)?new Integer(1):null;
    }

    /**
     * Getter dell'evento che fa scattare la regola
     * 
     * @return valore dell'evento {@link #EVENTO_REGISTRAZIONE}, 
     *         {@link #EVENTO_PROTOCOLLAZIONE} oppure {@link #EVENTO_MANUALE}
     */
    public Integer getEvento() {
        return evento;
    }
    /**
     * Setter dell'evento che fa scattare la regola
     * @param evento evento da impostare
     */
    public void setEvento(Integer evento) {
        this.evento = evento;
    }
    
    /**
     * Getter del flg che indica se la regola è cessata
     * @return True: se la regola è cessata - False: altrimenti
     */
    public Boolean getFlgCessato() {
        return flgCessato;
    }
    /**
     * Setter del flg che indica se la regola è cessata
     * @param flgCessato valore da impostare
     */
    public void setFlgCessato(Boolean flgCessato) {
        this.flgCessato = flgCessato;
    }

// *** Combo Values per Evento ***

    private static CtlComboBoxElement[] eventoComboValues = new CtlComboBoxElement[]{
        new CtlComboBoxObject(EVENTO_REGISTRAZIONE, getDesEvento(EVENTO_REGISTRAZIONE)),
        new CtlComboBoxObject(EVENTO_PROTOCOLLAZIONE, getDesEvento(EVENTO_PROTOCOLLAZIONE)),
        new CtlComboBoxObject(EVENTO_MANUALE, getDesEvento(EVENTO_MANUALE))
    };

    /**
     * Repertorio registers offer no protocol event, so only registration and manual appear here.
     */
    private static CtlComboBoxElement[] eventoComboValuesRepertorio = new CtlComboBoxElement[]{
        new CtlComboBoxObject(EVENTO_REGISTRAZIONE, getDesEvento(EVENTO_REGISTRAZIONE)),
        new CtlComboBoxObject(EVENTO_MANUALE, getDesEvento(EVENTO_MANUALE))
    };

    public CtlComboBoxElement[] getEventoComboValues() {
        // The register must be loaded and carry a TRUE repertorio flag. A null or unloaded
        // register gets the full list.
        boolean repertorio = (CdtUtils.isInitializedAndNotNull(getRegistro()) && Boolean.TRUE.equals(getRegistro().getFlgRepertorio()));
        return (repertorio ? eventoComboValuesRepertorio : eventoComboValues);
    }
    
    public static String getDesEvento(Integer evento) {
        if (EVENTO_REGISTRAZIONE.equals(evento))    return "Registrazione";
        if (EVENTO_PROTOCOLLAZIONE.equals(evento))  return "Protocollazione";
        if (EVENTO_MANUALE.equals(evento))          return "Manuale";
        // Unknown or null events give an empty string, not an exception, so toString still works
        // when no event is set.
        return "";
    }
    public String getDesEvento() {  return getDesEvento(this.evento); }

    /**
     * Getter della regola che indiva cosa deve coprire il registro
     * @return valore della regola. I valori possbili sono:
     * <ul>
     * <li>{@link #REGOLA_TIPO_DOC}</li>
     * </ul>
     */
    public Integer getRegola() {
        // A non-null document type always wins over the stored field, so this returns 1 even if
        // setRegola gave another value afterwards.
        if (tipoDocumento != null)  return new Integer(1);
        else                        return regola;
    }
    /**
     * Setter della regola che indiva cosa deve coprire il registro.
     * Se viene impostato a null viene azzerato anche il tipo documento.
     * 
     * @param regola valore della regola
     */
    public void setRegola(Integer regola) {
        this.regola = regola;
        // A null rule means "all documents", so the document type is dropped too. A non-null value
        // leaves the current document type as it is.
        if (regola == null)   tipoDocumento = null;
    }
    
    /**
     * Setter del flg che indica se la regola è quella preferita per registrare
     * @param flgPreferita valore da impostare
     */
    public void setFlgPreferita(Boolean flgPreferita) {
        this.flgPreferita = flgPreferita;
    }
    /**
     * 
     * Getter della flg che indica se la regola  è quella preferita 
     * per il registro dell'utente
     * @return True: se la regola è quella preferita - False: altrimenti
     */
    public Boolean getFlgPreferita() {
        return flgPreferita;
    }
    /**
     * Getter per ottenere lo stato di editable per la colonna flgPreferita
     * 
     * @return Vero sese la riga è modificabile. Falso altrimenti
     */
    public Boolean getFlgPreferitaEditableValue(CtlWCNGrid grid) {
        // A ceased rule that is not the preferred one cannot be made preferred. A ceased rule that
        // is already preferred stays editable so the flag can be removed.
        if (Boolean.TRUE.equals(getFlgCessato()) &&  Boolean.FALSE.equals(getFlgPreferita())) {
            return Boolean.FALSE;
        }
        if (CdtUtils.isInitializedAndNotNull(getRegistro())) {
            // For a register that is not repertorio, the checkbox is locked when any loaded row in
            // the grid belongs to a repertorio register and is not ceased. A null flag on either
            // register skips this check.
            if (Boolean.FALSE.equals(getRegistro().getFlgRepertorio())) {
                for (int i=0; i<grid.getRowCount(); i++) {
                    // Assumes every loaded row in the grid is a DocDACRegistriRegole; any other
                    // row type throws ClassCastException.
                    DocDACRegistriRegole rule = (DocDACRegistriRegole) grid.getLoadedRow(i);
                    if (CdtUtils.isInitializedAndNotNull(rule.getRegistro())) {
                        if (Boolean.TRUE.equals(rule.getRegistro().getFlgRepertorio())) {
                            if (Boolean.FALSE.equals(rule.getFlgCessato())) {
                                return Boolean.FALSE;
                            }
                        }
                        
                    }
                }
            } 
        } 
        return Boolean.TRUE;
    }

// *** Combo Values per Regola ***
    
    private static CtlComboBoxElement[] regolaComboValues = new CtlComboBoxElement[]{
        new CtlComboBoxObject(null, "Tutti i documenti"),
        new CtlComboBoxObject(REGOLA_TIPO_DOC, "Documenti di tipo")
    };

    /**
     * Repertorio registers allow no "all documents" choice, so a document type must be picked;
     * getRegolaEditableValue also locks the column for them.
     */
    private static CtlComboBoxElement[] regolaComboValuesRepetorio = new CtlComboBoxElement[]{
        new CtlComboBoxObject(REGOLA_TIPO_DOC, "Documenti di tipo")
    };
    
    public CtlComboBoxElement[] getRegolaComboValues() {
        boolean repertorio = (CdtUtils.isInitializedAndNotNull(getRegistro()) && Boolean.TRUE.equals(getRegistro().getFlgRepertorio()));

        return (repertorio ? regolaComboValuesRepetorio : regolaComboValues);
    }
    public Boolean getRegolaEditableValue() {
        if (CdtUtils.isInitializedAndNotNull(getRegistro()) && Boolean.TRUE.equals(getRegistro().getFlgRepertorio())) { return Boolean.FALSE; }
        return Boolean.TRUE;
    }


    /**
     * Descrive la regola della riga, se è stato impostato un tipo documento
     * ritorna "Documenti di tipo " + [DES del tipo documento] <br>
     * Se non è stato impostato ritorna "Tutti i documenti"
     * 
     * @return descrizione della regola applicata
     */

    public String getDesRegola() {
        // A null document type is the "all documents" case, the same as a null rule.
        if (tipoDocumento == null) return "Tutti i documenti";

        if (CdtUtils.isInitializedAndNotNull(tipoDocumento)) {
            return "Documenti di tipo "+tipoDocumento;
        } else {
            // When the type was not loaded, only its id can be shown, for example "Documenti di
            // tipo [id=42]", so toString is never called on a proxy that is not loaded.
            return "Documenti di tipo [id="+tipoDocumento.getPkid()+"]";
        }
    }
    
    
    public void selRegistro() { addRequestedDetail("registro"); }
    public void selTipoDocumento() { addRequestedDetail("tipoDocumento"); }


    public void sel4ToString() {}

    @Override
    public String toString() { 
        String txt = "";
        // The register is printed only when loaded. Otherwise the text starts with the event, for
        // example "Manuale --> Tutti i documenti".
        if (CdtUtils.isInitializedAndNotNull(registro))     txt+=registro.toString()+" - ";
        txt+=getDesEvento();
        txt+=" --> "+getDesRegola();
        if (Boolean.TRUE.equals(flgCessato)) txt+=" [CESSATA]";
        return txt;
    }

    @Override
    public void validate() { super.validate();
    }

    public Color[] getColorValues(CtlWCNGrid grid) {            
         // Ceased rules are drawn with a gray second colour. Returning null keeps the default grid
         // colours.
         if (flgCessato!=null && flgCessato) {
            return new Color[] {null, Color.GRAY};
         }    
        
        return null;
    }

    /**
     * Inizializzazione dell'EJB. 
     * Esegue il setup dell'EJB per l'interfaccia remota del DAC.
     * 
     */
    @Deprecated
    public void initEJB() throws RemoteException, CreateException {
        CdtStackFittizi.printStackFittizio(this.getClass().getSimpleName()+"_INIT_EJB", "Il metodo initEJB è stato deprecato e divenuto obsoleto, invocare getBlg() per ottenere l'interfaccia remota!");
        // Kept for old callers; it prints a dummy stack to trace who still calls it, then still
        // sets up myEJB.
        myEJB = (CdtBLGPkBaseClass) CdtBeanBuilder.getBlg4Dac(DocBLGFlows.class, getInitialContext());
    }

    @Override
    protected CdtBLGPkBaseClass getBlg() throws SagaException {
        return (CdtBLGPkBaseClass) CdtBeanBuilder.getBlg(DocBLGFlows.class, getInitialContext());
    }


    // *** IMPLEMENTATIONE INTERFACCIA SchSearchInterface ***/

    /**
     * Interface method to allow searches
     * Grid properties for viewColumns and snifColumns
     * @return info to allow Search
     */
    public SchSearchInfo getSearchInfo() {
        SchSearchInfo sinfo=new SchSearchInfo();        
        sinfo.setAutoColumnsResize(true);
        
        sinfo.setViewColumns(new CtlGridColumnDescriptor[] {
                new CtlGridColumnDescriptor("Registro","registro",200),
        }); 
        return sinfo; 
    }
}
