/*
 * Data access component for a relation type: a description, a code, origin and referred type
 * numbers, a classification constraint flag and a union flag, shown on screen through its
 * description. Calls to the service layer go through getBlg, which resolves the DocBLGFlows
 * business layer. showDetails opens a DocFRMTipiRelazione form built from the "tipo" user
 * parameter. getSearchInfo defines the columns used by the search grid.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.commonDataTypes.CdtBLGPkBaseClass;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.commonDataTypes.CdtDACLogBaseClass;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.commonDataTypes.CdtStackFittizi;
import it.saga.library.controls.CtlShowDetailsInterface;
import it.saga.library.controls.CtlShowDetailsParams;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.gestioneDocumentale.DocBLGFlows;
import it.saga.library.messages.SagaException;
import it.saga.library.search.SchSearchInfo;
import it.saga.library.search.SchSearchInterface;

import java.io.Serializable;
import java.rmi.RemoteException;

import javax.ejb.CreateException;

public class DocDACTipiRelazione extends CdtDACLogBaseClass implements Serializable, CtlShowDetailsInterface,
		SchSearchInterface
{

    public static final String CODICE_COLLEGAMENTO = "#LINK";

    public static final String CODICE_COLLEGA_CON_PROT = "COLL_PROT";
    
    private String des;
    private String codice;    
    
    private Integer tipoOrigine;
    private Integer tipoRiferito;
    
    /**
     * Three-state flag: true, false and null each give a different text in
     * getDesVincoloClassifica, so null is a real "not set" value here.
     */
    private Boolean vincoloClassifica;

    /**
     * Nullable; isUnione reads a null value as false.
     */
    private Boolean flgUnione;
    
    public DocDACTipiRelazione()
    {
		super();
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getCodice() {
        return codice;
    }

    public void setCodice(String codice) {
        this.codice = codice;
    }    

    public Integer getTipoOrigine() {
        return tipoOrigine;
    }

    public void setTipoOrigine(Integer tipoOrigine) {
        this.tipoOrigine = tipoOrigine;
    }

    public Integer getTipoRiferito() {
        return tipoRiferito;
    }

    public void setTipoRiferito(Integer tipoRiferito) {
        this.tipoRiferito = tipoRiferito;
    }
    
    public Boolean getVincoloClassifica() {
        return vincoloClassifica;
    }

    public void setVincoloClassifica(Boolean vincoloClassifica) {
        this.vincoloClassifica = vincoloClassifica;
    }
    
    public String getDesVincoloClassifica() {
        return getDesVincoloClassifica(vincoloClassifica);
    }
    
    /**
     * Boolean.TRUE.equals and Boolean.FALSE.equals compare without unboxing, so a null argument
     * cannot throw. TRUE gives "classificazione omogenea", FALSE gives "classificazione
     * eterogenea", and null falls through to the empty string.
     */
    public static String getDesVincoloClassifica(Boolean vincoloClassifica) {
        if (Boolean.TRUE.equals(vincoloClassifica)) {
            return "classificazione omogenea";
        }
        else if (Boolean.FALSE.equals(vincoloClassifica)) {
            return "classificazione eterogenea";
        }
        return "";
    }    

    /**
     * Piccolo metodo per indicare che siamo a un passo dalla toString e non necessario
     * ottenere altri riferimenti (allineamento della modalita' di CDT con DAC "veri"!)
     */
    public void sel4ToString() {

    }

    /**
     * La rappresentazione a video e' la descrizione in se'.
     */
    @Override
    public String toString() {
        // Returns null while des is unset, so any grid or combo that renders this object shows
        // nothing for it.
        return des;
    }

    @Override
    public void validate() {
        // Nothing is defaulted before base validation, so vincoloClassifica and flgUnione may
        // still be null after validate.
        super.validate();
    }

    /* ******************************************************************* */
    // CdT Base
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
        // Prints a diagnostic keyed by the simple class name plus "_INIT_EJB" before doing the
        // old-style lookup.
        CdtStackFittizi.printStackFittizio(this.getClass().getSimpleName() + "_INIT_EJB", "Il metodo initEJB è stato deprecato e divenuto obsoleto, invocare getBlg() per ottenere l'interfaccia remota!");
        // Stores the result in the inherited myEJB field, unlike getBlg, which returns its
        // reference without keeping it.
        myEJB = (CdtBLGPkBaseClass) CdtBeanBuilder.getBlg4Dac(DocBLGFlows.class, getInitialContext());
    }

    @Override
    protected CdtBLGPkBaseClass getBlg() throws SagaException {
        // Resolved through CdtBeanBuilder from the initial context each time it is asked for. A
        // lookup failure surfaces as SagaException.
        return (CdtBLGPkBaseClass) CdtBeanBuilder.getBlg(DocBLGFlows.class, getInitialContext());
    }

    /**
     * Visualizza il dettaglio del tipo relazione tramite un form di tipo 'DocFRMTipiRelazione'
     * @param details Parametri di visualizzazione del Form
     * @return il risultato della visualizzazione del dettaglio
     */
    @Override
    public CdtDACPkBaseClass showDetails(CtlShowDetailsParams details) {
        // TOFIX: cambiare in tipo origine e tipo riferito!
        Integer tipo = (Integer) details.getUserParam("tipo");
        // The single "tipo" user parameter fills both constructor arguments. The cast throws
        // ClassCastException if the parameter holds a non-Integer value.
        DocFRMTipiRelazione frm = new DocFRMTipiRelazione(tipo, tipo);
        return details.show(frm, this);
    }

    @Override
    public SchSearchInfo getSearchInfo() {
        final SchSearchInfo sinfo = new SchSearchInfo();
        sinfo.setAutoColumnsResize(true);
        // The view columns list description then code; the snif columns below use the reverse
        // order, code first.
        sinfo.setViewColumns(
                new CtlGridColumnDescriptor[]{
                    new CtlGridColumnDescriptor(
                            "Descrizione",
                            "des",
                            300),
                    new CtlGridColumnDescriptor(
                            "Codice",
                            "codice",
                            40)
                });
        sinfo.setSnifColumns(
                new CtlGridColumnDescriptor[]{
                    new CtlGridColumnDescriptor(
                            "Codice",
                            "codice",
                            40),
                    new CtlGridColumnDescriptor(
                            "Descrizione",
                            "des",
                            300)
                });
        return sinfo;
    }
    
    public void setFlgUnione(Boolean flgUnione) {
        this.flgUnione = flgUnione;
    }
    
    public Boolean getFlgUnione() {
        return flgUnione;
    }
    
    /**
     * The null check comes before unboxing, so an unset flag yields false instead of a
     * NullPointerException.
     */
    public boolean isUnione() {
        return ((flgUnione != null) && (flgUnione));
    }     
}
