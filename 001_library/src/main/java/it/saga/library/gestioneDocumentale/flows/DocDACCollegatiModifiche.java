/*
 * Holds one pending change to a linked document entry. It pairs the original entry (collDetail)
 * with edited values kept on this object: description, publication flag, publication area, action,
 * context and repository document. The kind of change is one Integer, tipo, which the modified,
 * replaced and deleted setters combine into one of four codes or null. setFieldFromCollegatiDetail
 * loads the edited values from a detail. applyModLog swaps edited and original values between this
 * object and collDetail, while makeCollegatiDetailModificato builds a separate copy of the entry
 * with the edits applied. Static helpers map the codes to Italian labels for a combo box.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.common.CmnUtils;
import it.saga.library.commonDataTypes.CdtBLGPkBaseClass;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.commonDataTypes.CdtDACLogBaseClass;
import it.saga.library.commonDataTypes.CdtStackFittizi;
import it.saga.library.controls.CtlComboBoxElement;
import it.saga.library.controls.CtlComboBoxStringItem;
import it.saga.library.controls.grid.methodprovider.CtlGridMethodsProvider;
import it.saga.library.documentiCollegati.DocDACCollegatiDetails;
import it.saga.library.gestioneDocumentale.DocBLGFlows;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;

import java.rmi.RemoteException;

import javax.ejb.CreateException;

public class DocDACCollegatiModifiche extends CdtDACLogBaseClass implements CtlGridMethodsProvider {
   
    /**
     * Codes stored in tipo. Every check compares them with equals, so any Integer of the same
     * value matches, not only these instances.
     */
    public static final Integer TIPO_MODIFICA  = new Integer(0);
    public static final Integer TIPO_SOSTITUISCI = new Integer(1);
    public static final Integer TIPO_MODIFICA_E_SOSTITUISCI = new Integer(2);
    public static final Integer TIPO_ELIMINA = new Integer(3);
        
    public static final String TIPO_MODIFICA_DES  = "Modificato";
    public static final String TIPO_SOSTITUISCI_DES = "Sostituito";
    public static final String TIPO_MODIFICA_E_SOSTITUISCI_DES = "Modificato e Sostituito";
    public static final String TIPO_ELIMINA_DES = "Eliminato";
    
    private static final Log  log = Log.getLog(DocDACCollegatiModifiche.class);
    
    private DocDACElementiModifiche richiestaModifica;
    /**
     * The original linked entry. applyModLog, makeCollegatiDetailModificato and toString (when not
     * modified) dereference it, so it must be set before those calls.
     */
    private DocDACCollegatiDetails collDetail;
    /**
     * Null means no change; otherwise one of the four TIPO_ codes.
     */
    private Integer tipo;
    private RepDACDocument repDocument;
    
    private String description;
    private String contesto;
    private String azione;

    private Boolean flgPubblica;
    private Integer areaPubblicazione;
    
    /**
     * Static cache shared by every instance, built on the first getTipoComboValues call and reused
     * afterwards.
     */
    private static CtlComboBoxElement[] tipoComboValues;
    
    @Deprecated
    public void initEJB() throws RemoteException, CreateException{
        CdtStackFittizi.printStackFittizio(this.getClass().getSimpleName()+"_INIT_EJB", "Il metodo initEJB è stato deprecato e divenuto obsoleto, invocare getBlg() per ottenere l'interfaccia remota!");
        myEJB=(CdtBLGPkBaseClass) CdtBeanBuilder.getBlg4Dac(DocBLGFlows.class, getInitialContext());
    }
      
    /**
     * Resolves the DocBLGFlows business interface through CdtBeanBuilder with this object's
     * initial context on each call, instead of storing it in myEJB as initEJB does.
     */
    protected CdtBLGPkBaseClass getBlg() throws SagaException {
        return (CdtBLGPkBaseClass) CdtBeanBuilder.getBlg(DocBLGFlows.class, getInitialContext());
     }
    
    public static CtlComboBoxElement[] getTipoComboValues(){
        // The first item pairs a null value with getDesTipo(null), which is null, giving an empty
        // choice for the no-change case.
        if (tipoComboValues==null){
            tipoComboValues = new CtlComboBoxElement[] {
                    new CtlComboBoxStringItem(null,getDesTipo(null)),
                    new CtlComboBoxStringItem(TIPO_MODIFICA,getDesTipo(TIPO_MODIFICA)),
                    new CtlComboBoxStringItem(TIPO_SOSTITUISCI,getDesTipo(TIPO_SOSTITUISCI)),
                    new CtlComboBoxStringItem(TIPO_MODIFICA_E_SOSTITUISCI,getDesTipo(TIPO_MODIFICA_E_SOSTITUISCI)),
                    new CtlComboBoxStringItem(TIPO_ELIMINA,getDesTipo(TIPO_ELIMINA))    
            };
        }
        return tipoComboValues;
    }
    
    /**
     * Maps a code to its label. Null or any value outside 0 to 3, for example 7, falls through
     * every check and returns null.
     */
    public static String getDesTipo(Integer tipo){
        
        if (TIPO_MODIFICA.equals(tipo)){
            return TIPO_MODIFICA_DES;
        }
        
        if (TIPO_SOSTITUISCI.equals(tipo)){
            return TIPO_SOSTITUISCI_DES;
        }
        
        if (TIPO_MODIFICA_E_SOSTITUISCI.equals(tipo)){
            return TIPO_MODIFICA_E_SOSTITUISCI_DES;
        }
        
        
        if (TIPO_ELIMINA.equals(tipo)){
            return TIPO_ELIMINA_DES;
        }
        
        return null;
    }
    
    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
    
    public void setRichiestaModifica(DocDACElementiModifiche richiestaModifica) {
        this.richiestaModifica = richiestaModifica;
    }

    public DocDACElementiModifiche getRichiestaModifica() {
        return richiestaModifica;
    }

    public void setCollDetail(DocDACCollegatiDetails collDetail) {
        this.collDetail = collDetail;
    }

    public DocDACCollegatiDetails getCollDetail() {
        return collDetail;
    }

    public void setTipo(Integer tipo) {
        this.tipo = tipo;
    }

    public Integer getTipo() {
        return tipo;
    }

    public void setRepDocument(RepDACDocument repDocument) {
        this.repDocument = repDocument;
    }

    public RepDACDocument getRepDocument() {
        return repDocument;
    }
    
    public void setContesto(String contesto) {
        this.contesto = contesto;
    }

    public String getContesto() {
        return contesto;
    }

    public void setAzione(String azione) {
        this.azione = azione;
    }

    public String getAzione() {
        return azione;
    }

    public void setFlgPubblica(Boolean flgPubblica) {
        this.flgPubblica = flgPubblica;
    }

    public Boolean getFlgPubblica() {
        return flgPubblica;
    }

    public void setAreaPubblicazione(Integer areaPubblicazione) {
        this.areaPubblicazione = areaPubblicazione;
    }

    public Integer getAreaPubblicazione() {
        return areaPubblicazione;
    }
    
    /**
     * Sets the modified part of tipo while keeping the replaced part. For example, from
     * TIPO_SOSTITUISCI (1), passing true gives 2 and passing false then gives 1 again. If tipo was
     * TIPO_ELIMINA, isSostituito is false, so true yields TIPO_MODIFICA and false yields null, and
     * the deletion is lost.
     */
    public void setModificato(boolean modificato) {
        
        if (modificato){
            if (isSostituito()){
                setTipo(TIPO_MODIFICA_E_SOSTITUISCI);
            }else{
                setTipo(TIPO_MODIFICA);
            }
        }else{
            if (isSostituito()){
                setTipo(TIPO_SOSTITUISCI);
            }else{
                setTipo(null);
            }
        }
    }
    
    public boolean isModificato() {
         return TIPO_MODIFICA.equals(tipo) || TIPO_MODIFICA_E_SOSTITUISCI.equals(tipo);
    }
    
    /**
     * Mirror of setModificato. It sets the replaced part and keeps the modified part: from
     * TIPO_MODIFICA (0), true gives 2 and false gives 0. A deleted tipo is overwritten in the same
     * way.
     */
    public void setSostituito(boolean sostituito) {
        
        if (sostituito){
            if (isModificato()){
                setTipo(TIPO_MODIFICA_E_SOSTITUISCI);
            }else{
                setTipo(TIPO_SOSTITUISCI);
            }
        }else{
            if (isModificato()){
                setTipo(TIPO_MODIFICA);
            }else{
                setTipo(null);
            }
        }
    }
    
    public boolean isSostituito() {
            return TIPO_SOSTITUISCI.equals(tipo) || TIPO_MODIFICA_E_SOSTITUISCI.equals(tipo);
    }
    
    /**
     * Overwrites any modified or replaced state, so afterwards isModificato and isSostituito both
     * return false.
     */
    public void setEliminato() {
            setTipo(TIPO_ELIMINA);
    }
    
    public boolean isEliminato() {
        return TIPO_ELIMINA.equals(tipo);
    }
    

    /**
     * Copies the editable fields from detail onto this object. It does not set collDetail, which
     * stays whatever was assigned before.
     */
    public void setFieldFromCollegatiDetail(DocDACCollegatiDetails detail){
        setDescription(detail.getDescription());
        setFlgPubblica(detail.getFlgPubblica());
        setAreaPubblicazione(detail.getAreaPubblicazione());
        setRepDocument(detail.getRepDocument());
        setAzione(detail.getAzione());
        setContesto(detail.getContesto());
        // The area is cleared only when the flag is explicitly FALSE. A null flag keeps the copied
        // area.
        if (Boolean.FALSE.equals(getFlgPubblica())){
            setAreaPubblicazione(null);
        }
    }
    
    /**
     * Swaps values between this object and collDetail. Text and publication fields are swapped
     * when modified, and the repository document when replaced. Afterwards this object holds the
     * old values and the entry holds the new ones, and a second call swaps them back. A null or
     * deleted tipo leaves everything untouched.
     */
    public void applyModLog(){
        if (isModificato()){
            String description = getDescription();
            Boolean flgPubblica = getFlgPubblica();
            Integer areaPubblicazione = getAreaPubblicazione();
            String azione = getAzione();
            String contesto = getContesto();
            
            setDescription(getCollDetail().getDescription());
            setFlgPubblica(getCollDetail().getFlgPubblica());
            setAreaPubblicazione(getCollDetail().getAreaPubblicazione());
            setAzione(getCollDetail().getAzione());
            setContesto(getCollDetail().getContesto());
            
            getCollDetail().setDescription(description);
            getCollDetail().setFlgPubblica(flgPubblica);
            getCollDetail().setAreaPubblicazione(areaPubblicazione);
            getCollDetail().setAzione(azione);
            // The context goes through the entry's truncating setter, so the value stored there
            // can be shorter than the one held here.
            getCollDetail().setContestoWithTruncate(contesto);
        }
        
        if (isSostituito()){
            RepDACDocument repDoc = getRepDocument();
            setRepDocument(getCollDetail().getRepDocument());
            getCollDetail().setRepDocument(repDoc);
        }
           
    }
    
    /**
     * Builds a new entry from a clone of collDetail, leaving collDetail unchanged. The repository
     * document is replaced only when this object has one, otherwise the clone keeps the entry's
     * own. The text and publication fields are always overwritten, even with null and whatever
     * tipo is.
     */
    public DocDACCollegatiDetails makeCollegatiDetailModificato() throws SagaException{
        DocDACCollegatiDetails newDetail = CmnUtils.cloneObj(getCollDetail());
        RepDACDocument repCloned = null;
        if (getRepDocument() != null){
             repCloned = CmnUtils.cloneObj(getRepDocument());
        }
        if (repCloned != null){
            newDetail.setRepDocument(repCloned);
        }
        newDetail.setDescription(getDescription());
        newDetail.setFlgPubblica(getFlgPubblica());
        newDetail.setAreaPubblicazione(getAreaPubblicazione());
        newDetail.setAzione(getAzione());
        newDetail.setContestoWithTruncate(getContesto());
        return newDetail;
    }
    
    /**
     * Shows the edited description when modified, otherwise the original entry's description.
     */
    public String toString() {
        if (isModificato()){
            return getDescription();
        }else{
           return getCollDetail().getDescription();
        }
    }
    
}
