/*
 * Models a number issued for a document element in a register, with its rule, number, year, date,
 * document type and cancellation data. Display getters build text from these fields: getDesNumero
 * formats "numero/anno", the cancellation icon and its HTML tooltip report who cancelled it, when
 * and why, and the log tooltip uses the insert and update audit fields inherited from the base
 * class. Search shows a single "Descrizione" column.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.look.CmnImages;
import it.saga.library.commonDataTypes.CdtBLGPkBaseClass;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.commonDataTypes.CdtDACLogBaseClass;
import it.saga.library.commonDataTypes.CdtStackFittizi;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.methodprovider.CtlGridMethodsProvider;
import it.saga.library.gestioneDocumentale.DocBLGFlows;
import it.saga.library.messages.SagaException;
import it.saga.library.search.SchSearchInfo;
import it.saga.library.search.SchSearchInterface;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;
import it.saga.pubblici.utentiruoli.UtrService;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Date;

import javax.ejb.CreateException;
import javax.swing.Icon;

public class DocDACElementiNumeri extends CdtDACLogBaseClass implements Serializable, SchSearchInterface, CtlGridMethodsProvider{

    private DocDACElementi elemento;
    private DocDACRegistri registro;
    private DocDACRegistriRegole registroRegola;
    private Integer numero;
    private Date data;
    private Integer anno;
    private DocDACTipiElemento tipoDocumento;
    /**
     * Cancellation flag; null is treated as not cancelled by both getAnnullatoIcon and
     * getAnnullatoIconTooltipValue.
     */
    private Boolean flgAnnullato;
    private Date dataAnnullo;
    private String motivoAnnullo;
    private UtrDACUtentiruoli utenteAnnullo;

    public DocDACElementi getElemento() {
        return elemento;
    }

    public void setElemento(DocDACElementi elemento) {
        this.elemento = elemento;
    }

    public DocDACRegistri getRegistro() {
        return registro;
    }

    public void setRegistro(DocDACRegistri registro) {
        this.registro = registro;
    }

    public DocDACRegistriRegole getRegistroRegola() {
        return registroRegola;
    }

    public void setRegistroRegola(DocDACRegistriRegole registroRegola) {
        this.registroRegola = registroRegola;
    }

    public Integer getNumero() {
        return numero;
    }

    public void setNumero(Integer numero) {
        this.numero = numero;
    }

    public Date getData() {
        return data;
    }

    public void setData(Date data) {
        this.data = data;
    }

    public Integer getAnno() {
        return anno;
    }

    public void setAnno(Integer anno) {
        this.anno = anno;
    }

    public DocDACTipiElemento getTipoDocumento() {
        return tipoDocumento;
    }

    public void setTipoDocumento(DocDACTipiElemento tipoDocumento) {
        this.tipoDocumento = tipoDocumento;
    }

    public Boolean getFlgAnnullato() {
        return flgAnnullato;
    }

    public void setFlgAnnullato(Boolean flgAnnullato) {
        this.flgAnnullato = flgAnnullato;
    }

    public Date getDataAnnullo() {
        return dataAnnullo;
    }

    public void setDataAnnullo(Date dataAnnullo) {
        this.dataAnnullo = dataAnnullo;
    }

    public String getMotivoAnnullo() {
        return motivoAnnullo;
    }

    public void setMotivoAnnullo(String motivoAnnullo) {
        this.motivoAnnullo = motivoAnnullo;
    }

    public UtrDACUtentiruoli getUtenteAnnullo() {
        return utenteAnnullo;
    }

    public void setUtenteAnnullo(UtrDACUtentiruoli utenteAnnullo) {
        this.utenteAnnullo = utenteAnnullo;
    }
    
    
    
    /* ************************ REFERENCES METHODS *************************/
    
    public void selElemento(){
        // Each sel method passes the name of one reference field to addRequestedDetail.
        addRequestedDetail("elemento");
    }
    
    public void selRegistro(){
        addRequestedDetail("registro");
    }

    public void selRegistroRegola(){
        addRequestedDetail("registroRegola");
    }

    public void selUtenteAnnullo(){
        addRequestedDetail("utenteAnnullo");
    }

    
    /**
     * Empty, because toString reads only numero and anno, which are plain fields of this class.
     */
    public void sel4ToString(){
    }
    
    public String toString(){
        return getDesNumero();
    }
    
    /**
     * Adds no checks of its own; it only runs the base validation.
     */
    public void validate(){
        super.validate();
    }
    
    
    /**
     * numero 7 with anno A gives "7/A", numero 7 with no anno gives "7", and a null numero gives
     * "" even when anno is set.
     */
    public String getDesNumero(){
        
        if(numero != null){
            
            if(anno != null)
                return numero+"/"+anno;
            else
                return numero.toString();
            
        }
        
        return "";
        
    }
    
    /**
     * Round delete icon only when the flag is true; false or null gives the check icon.
     */
    public Icon getAnnullatoIcon(){

        if(flgAnnullato != null && flgAnnullato)
            return CmnImages.DelRound;
        
        return CmnImages.Check;
        
    }

    /**
     * When cancelled, this getter can overwrite utenteAnnullo with a full user read by pkid if the
     * current value is a proxy, so that getDescrizione can be used. Each missing part (user, date,
     * reason) is left out, and the reason goes on a new line after <br>.
     */
    public String getAnnullatoIconTooltipValue(){
        
        if(flgAnnullato != null && flgAnnullato){

            if(CdtUtils.isProxyAndNotNull(utenteAnnullo))
                utenteAnnullo = UtrService.readUser(utenteAnnullo.getPkid());
            
            String tip = "<html>REGISTRO ANNULLATO";
            
            if(utenteAnnullo != null)
                tip += " da "+utenteAnnullo.getDescrizione();

            if(dataAnnullo != null)
                tip += " il "+CmnDateUtil.dateToString(dataAnnullo);

            if(motivoAnnullo != null)
                tip += "<br>MOTIVAZIONI: "+motivoAnnullo;

            tip+="</html>";
            
            return tip;
            
        }
        
        return "Registro valido";
    }


    
    /**
     * Always returns the same small grey icon, and the setter ignores its argument, so only the
     * tooltip text changes from row to row.
     */
    public Icon getLogInfo(){
        return CmnImages.BallGrey8;
    }
    public void setLogInfo(Icon icon){
    }

    /**
     * The first line is added only when idUtenteIns is set, and the second only when dataIns is
     * set and differs from dataUpd. If only the second applies, the text starts with "<br>". With
     * neither, the method returns null, not an empty HTML string.
     */
    public String getLogInfoTooltipValue(){
        String txt = "";
        if(getIdUtenteIns()!=null)
            txt = "Numero staccato da "+getIdUtenteInsStringValueClientSide()+" il "+CmnDateUtil.dateToString(getDataIns(),"dd/MM/yyyy 'alle ore' HH:mm:ss");
        if(getDataIns()!=null && !getDataIns().equals(getDataUpd()) )
            txt += "<br>Ultima modifica: "+getIdUtenteUpdStringValueClientSide()+" il "+CmnDateUtil.dateToString(getDataUpd(),"dd/MM/yyyy 'alle ore' HH:mm:ss");
        
        if(!"".equals(txt))
            return "<html>"+txt+"</html>";
        
        return null;
    }

    /**@deprecato metodo deprecato e divenuto obsoleto, */
    @Deprecated
    public void initEJB() throws RemoteException, CreateException {
        // Same as the other flow classes: logs a marker stack, then still sets myEJB so that old
        // callers work.
        CdtStackFittizi.printStackFittizio(this.getClass().getSimpleName()+"_INIT_EJB", "Il metodo initEJB è stato deprecato e divenuto obsoleto, invocare getBlg() per ottenere l'interfaccia remota!");
        myEJB = (CdtBLGPkBaseClass) CdtBeanBuilder.getBlg4Dac(DocBLGFlows.class, this.getInitialContext());
    }

    /**
     * Resolves DocBLGFlows on every call through CdtBeanBuilder and keeps no reference.
     */
    protected CdtBLGPkBaseClass getBlg() throws SagaException {
        return (CdtBLGPkBaseClass) CdtBeanBuilder.getBlg(DocBLGFlows.class, this.getInitialContext());
    }
        
    
    public SchSearchInfo getSearchInfo() {

        SchSearchInfo sinfo = new SchSearchInfo();
        sinfo.setAutoColumnsResize(true);
        // The single column is bound to the property name "des" with a width of 200.
        sinfo.setViewColumns(new CtlGridColumnDescriptor[]{new CtlGridColumnDescriptor("Descrizione", "des", 200)});
        
        return sinfo;

    }
    

    
}
