/*
 * Models a request to change or cancel a document element, with a request side (date, user, text),
 * an execution side (date, user, reason) and a state. Integer codes for tipo and stato are turned
 * into Italian labels and icons, and each icon has tooltip and export getters that return the
 * label. getSearchInfo and showDetails give the search grid layout and the detail form.
 * loadCollegatiModificati fills collegatiModificati by querying the linked-change rows whose
 * richiestaModifica is this record's pkid, so the record must already have a pkid.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.authentication.AutUtils;
import it.saga.library.common.look.CmnImages;
import it.saga.library.commonDataTypes.CdtBLGPkBaseClass;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.commonDataTypes.CdtDACLogBaseClass;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.commonDataTypes.CdtStackFittizi;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.CtlShowDetailsInterface;
import it.saga.library.controls.CtlShowDetailsParams;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.CtlGridColumnProperties;
import it.saga.library.controls.grid.CtlGridSortDescriptor;
import it.saga.library.controls.grid.methodprovider.CtlGridMethodsProvider;
import it.saga.library.controls.grid.tablecell.behaviour.CtlTableCellBehaviour_Timestamp;
import it.saga.library.documentiCollegati.DocDACCollegatiMaster;
import it.saga.library.gestioneDocumentale.DocBLGFlows;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.search.SchSearchInfo;
import it.saga.library.search.SchSearchInterface;
import it.saga.pubblici.protocollo.ProImages;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.ejb.CreateException;
import javax.swing.Icon;

public class DocDACElementiModifiche extends CdtDACLogBaseClass implements SchSearchInterface, CtlShowDetailsInterface, CtlGridMethodsProvider{
    
    private static final Log log = Log.getLog(DocDACElementiModifiche.class);

    /**
     * Every check on tipo uses TIPO_x.equals(tipo), so a null or unknown tipo matches neither
     * code, both isTipo methods return false, and getDesTipo and getIconTipo return null.
     */
    public final static Integer TIPO_MODIFICA = new Integer(0);
    public final static Integer TIPO_ANNULLAMENTO = new Integer(1);
    public final static String TIPO_MODIFICA_DES = "Modifica";
    public final static String TIPO_ANNULLAMENTO_DES = "Annullamento";
    
    
    /**
     * STATO_RICHIESTA_ESECUTIVA (10) is tested only by isStatoRichiestaEsecutiva; getDesStato and
     * getIconStato check codes 0, 1 and 2 and so return null for 10.
     */
    public final static Integer STATO_RICHIESTA = new Integer(0);
    public final static Integer STATO_ESECUTIVA = new Integer(1);
    public final static Integer STATO_RESPINTA = new Integer(2);
    public final static Integer STATO_RICHIESTA_ESECUTIVA = new Integer(10);

    public final static String STATO_RICHIESTA_DES = "Richiesta";
    public final static String STATO_ESECUTIVA_DES = "Esecutiva";
    public final static String STATO_RESPINTA_DES = "Respinta";
    
    /**
     * Document element the request refers to; toString prints it first, but only when CdtUtils
     * reports it initialized and not null.
     */
    private DocDACElementi elemento;

    /**
     * Request-side data: when and by whom the request was made and its text; toString shows
     * dataRichiesta and utenteRichiesta.
     */
    private Date dataRichiesta;
    private UtrDACUtentiruoli utenteRichiesta;
    private String desRichiesta;

    /**
     * Execution-side data: when and by whom the request was handled, with desMotivoAuth as the
     * stated reason.
     */
    private Date dataEsecuzione;
    private UtrDACUtentiruoli utente;
    private String desMotivoAuth;

    private Integer stato;
    
    private Integer tipo;
    
    
    private DocDACTipiElemento tipoElemento;
    private String oggetto;
    
    /**
     * Only stored and returned here; no method in this class reads it.
     */
    private DocDACCollegatiMaster masterEliminati;
    /**
     * Raw list that loadCollegatiModificati replaces with the DocDACCollegatiModifiche rows
     * returned by its query.
     */
    private List collegatiModificati;

    public void setElemento(DocDACElementi elemento) {
        this.elemento = elemento;
    }

    public DocDACElementi getElemento() {
        return this.elemento;
    }

    public void setUtenteRichiesta(UtrDACUtentiruoli utenteRichiesta) {
        this.utenteRichiesta = utenteRichiesta;
    }

    public UtrDACUtentiruoli getUtenteRichiesta() {
        return this.utenteRichiesta;
    }

    public void setDataRichiesta(Date dataRichiesta) {
        this.dataRichiesta = dataRichiesta;
    }

    public Date getDataRichiesta() {
        return this.dataRichiesta;
    }

    public void setDataEsecuzione(Date dataEsecuzione) {
        this.dataEsecuzione = dataEsecuzione;
    }

    public Date getDataEsecuzione() {
        return this.dataEsecuzione;
    }

    public void setStato(Integer stato) {
        this.stato = stato;
    }

    public Integer getStato() {
        return this.stato;
    }
    
    
    /**
     * The constant is the receiver of equals, so a null stato gives false instead of a
     * NullPointerException; the three methods below work the same way.
     */
    public boolean isStatoEsecutiva(){
        return STATO_ESECUTIVA.equals(stato);
    }

    public boolean isStatoRespinta(){
        return STATO_RESPINTA.equals(stato);
    }

    public boolean isStatoRichiesta(){
        return STATO_RICHIESTA.equals(stato);
    }

    public boolean isStatoRichiestaEsecutiva(){
        return STATO_RICHIESTA_ESECUTIVA.equals(stato);
    }
    public void setUtente(UtrDACUtentiruoli utente) {
        this.utente = utente;
    }

    public UtrDACUtentiruoli getUtente() {
        return this.utente;
    }

    public void setTipoElemento(DocDACTipiElemento tipoElemento) {
        this.tipoElemento = tipoElemento;
    }

    public DocDACTipiElemento getTipoElemento() {
        return this.tipoElemento;
    }

    public void setOggetto(String oggetto) {
        this.oggetto = oggetto;
    }

    public String getOggetto() {
        return this.oggetto;
    }

    public void setDesRichiesta(String desRichiesta) {
        this.desRichiesta = desRichiesta;
    }

    public String getDesRichiesta() {
        return this.desRichiesta;
    }

    public void setDesMotivoAuth(String desMotivoAuth) {
        this.desMotivoAuth = desMotivoAuth;
    }

    public String getDesMotivoAuth() {
        return this.desMotivoAuth;
    }

    public void setCollegatiModificati(List collegatiModificati) {
        this.collegatiModificati = collegatiModificati;
    }

    public List getCollegatiModificati() {
        return this.collegatiModificati;
    }

    public void setTipo(Integer tipo) {
        this.tipo = tipo;
    }

    public Integer getTipo() {
        return this.tipo;
    }
    
    public boolean isTipoModifica(){
        return TIPO_MODIFICA.equals(tipo);
    }
    
    public boolean isTipoAnnullamento(){
        return TIPO_ANNULLAMENTO.equals(tipo);
    }
    
    
    /**
     * tipo 1 gives the cancel icon and tipo 0 the modify icon; any other value, null included,
     * gives null.
     */
    public Icon getIconTipo() {
        
        if(TIPO_ANNULLAMENTO.equals(tipo))
            return ProImages.CancelDoc;

        if(TIPO_MODIFICA.equals(tipo))
            return ProImages.ModifyDoc;        
        
        return null;
        
    }

    /**
     * Both the tooltip and the export value return the label, for example "Annullamento" for tipo
     * 1.
     */
    public String getIconTipoTooltipValue(){
        return getDesTipo();
    }
    public String getIconTipoExportValue(){
        return getDesTipo();
    }
    
    /**
     * Static so that a bare code can be turned into a label without an instance; the instance
     * getDesTipo() passes its own tipo to it.
     */
    public static String getDesTipo(Integer tipo){

        if(TIPO_ANNULLAMENTO.equals(tipo))
            return TIPO_ANNULLAMENTO_DES;

        if(TIPO_MODIFICA.equals(tipo))
            return TIPO_MODIFICA_DES;        
        
        return null;
        
    }
    
    public String getDesTipo(){
        return getDesTipo(tipo);
    }
    

    /**
     * Check icon for executed (1), round delete icon for rejected (2), pencil for requested (0),
     * and null for 10 or any other value.
     */
    public Icon getIconStato() {
        
        if(STATO_ESECUTIVA.equals(stato))
            return CmnImages.Check;

        if(STATO_RESPINTA.equals(stato))
            return CmnImages.DelRound;  
        
        if(STATO_RICHIESTA.equals(stato))
            return CmnImages.Pencil2;  
        
        return null;
        
    }
    
    /**
     * Tooltip and export both give the state label, for example "Respinta" for stato 2.
     */
    public String getIconStatoTooltipValue(){
        return getDesStato();
    }
    public String getIconStatoExportValue(){
        return getDesStato();
    }
    
    
    public String getDesStato() {

        return getDesStato(stato);
        
    }        

    /**
     * Uses the same codes as getIconStato, so a state with no icon also has no label.
     */
    public static String getDesStato(Integer stato) {
        
        if(STATO_ESECUTIVA.equals(stato))
            return STATO_ESECUTIVA_DES;

        if(STATO_RESPINTA.equals(stato))
            return STATO_RESPINTA_DES;
        
        if(STATO_RICHIESTA.equals(stato))
            return STATO_RICHIESTA_DES;
        
        return null;
        
    }
    
    
    
    /**
     * Asks for the element and the requesting user, the two references toString prints, then
     * passes the request on to the user's own sel4ToString.
     */
    public void sel4ToString() {
        this.selElementoDocumentale();
        this.selUtenteRichiesta();
        // Calls sel4ToString on the requesting user right away when it is set; it is skipped
        // when utenteRichiesta is null, for example on a new instance.
        if (this.getUtenteRichiesta() != null)
            this.getUtenteRichiesta().sel4ToString();
    }

    /**
     * The detail name passed here is "elementoDocumentale", which differs from the field name
     * elemento.
     */
    public void selElementoDocumentale() {
        this.addRequestedDetail("elementoDocumentale");
    }

    public void selUtenteRichiesta() {
        this.addRequestedDetail("utenteRichiesta");
    }

    public void selUtente() {
        this.addRequestedDetail("utente");
    }

    public void selTipoElemento() {
        this.addRequestedDetail("tipoElemento");
    }

    public void selCollegatiModificati() {
        this.addRequestedDetail("collegatiModificati");
    }


    /**
     * With element E and user U it builds "E -> il <date> da U"; the date is concatenated with its
     * default toString, so a null dataRichiesta prints "il null", and an uninitialized element or
     * user drops its part.
     */
    public String toString() {
        String des = "";
        
        if(CdtUtils.isInitializedAndNotNull(elemento))
            des += elemento.toString()+" -> ";
        
        des += "il "+this.getDataRichiesta();
        
        if(CdtUtils.isInitializedAndNotNull(this.getUtenteRichiesta())){
            des += " da "+this.getUtenteRichiesta().toString();
        }
        
        return des;
        
    }

    /**@deprecato metodo deprecato e divenuto obsoleto, */
    @Deprecated
    public void initEJB() throws RemoteException, CreateException {
        // Still logs a marker stack tagged with the class name, then sets myEJB through getBlg4Dac
        // so callers that rely on the old field keep working.
        CdtStackFittizi.printStackFittizio(this.getClass().getSimpleName()+"_INIT_EJB", "Il metodo initEJB è stato deprecato e divenuto obsoleto, invocare getBlg() per ottenere l'interfaccia remota!");
        myEJB = (CdtBLGPkBaseClass) CdtBeanBuilder.getBlg4Dac(DocBLGFlows.class, this.getInitialContext());
    }

    /**
     * Looks up DocBLGFlows through CdtBeanBuilder with this object's initial context on every call
     * and stores nothing, unlike initEJB.
     */
    protected CdtBLGPkBaseClass getBlg() throws SagaException {
        return (CdtBLGPkBaseClass) CdtBeanBuilder.getBlg(DocBLGFlows.class, this.getInitialContext());
    }

    
     /**
      * Creates a new DocFRMElementiModifiche on each call and returns whatever details.show
      * returns for it and this record.
      */
     public CdtDACPkBaseClass showDetails(CtlShowDetailsParams details) {
        DocFRMElementiModifiche frm = new DocFRMElementiModifiche();
        return details.show(frm, this);
    }


    
    /**
     * Five columns in a fixed order: document, request date and user, execution date and user;
     * both date columns use the timestamp cell behaviour and a width of -115.
     */
    public SchSearchInfo getSearchInfo() {

        CtlGridColumnDescriptor COL_DOCUMENTO = new CtlGridColumnDescriptor("Documento","documento",300);
        CtlGridColumnDescriptor COL_DT_RICH = new CtlGridColumnDescriptor(new CtlGridColumnProperties("Data Richiesta","dataRichiesta",-115).behaviourClass(CtlTableCellBehaviour_Timestamp.class));
        CtlGridColumnDescriptor COL_UTR_RICH = new CtlGridColumnDescriptor("Utente Richiesta","utenteRichiesta",200);
        CtlGridColumnDescriptor COL_DT_EXEC = new CtlGridColumnDescriptor(new CtlGridColumnProperties("Data Esecuzione","dataEsecuzione",-115).behaviourClass(CtlTableCellBehaviour_Timestamp.class));
        CtlGridColumnDescriptor COL_UTR = new CtlGridColumnDescriptor("Utente","utente",200);
        
        SchSearchInfo sinfo = new SchSearchInfo();
        sinfo.setAutoColumnsResize(true);
        sinfo.setSearchTitle("Ricerca Richieste di modifica Documenti");  
        
        List viewColumnList = new ArrayList();
        viewColumnList.add(COL_DOCUMENTO);
        viewColumnList.add(COL_DT_RICH);
        viewColumnList.add(COL_UTR_RICH);
        viewColumnList.add(COL_DT_EXEC);
        viewColumnList.add(COL_UTR);
        
        sinfo.setViewColumns((CtlGridColumnDescriptor[]) viewColumnList.toArray(new CtlGridColumnDescriptor[viewColumnList.size()]));
        // Only one sort key, pkid, with false as its second argument.
        sinfo.setSorting(new CtlGridSortDescriptor[] { new CtlGridSortDescriptor("pkid", false)});
        return sinfo;

    }
    
    
    /**
     * Uses the current session from AutUtils; call the overload below to use another session.
     */
    public void loadCollegatiModificati() throws SagaException{
        loadCollegatiModificati(AutUtils.getSession());
    }

    public void loadCollegatiModificati(AutCFGUserSession session) throws SagaException{
    
        // An unsaved record (null pkid) returns early and leaves collegatiModificati as it was.
        if(getPkid() == null)
            return;
        
        // The inner join fetch on collDetail drops rows that have no collDetail, while the left
        // join keeps rows whose repDocument is missing; the single ? is bound to this record's
        // pkid.
        String queryModCollegati = "select cm from DocDACCollegatiModifiche cm "+
                                    "join fetch cm.collDetail "+
                                    "left join fetch cm.repDocument "+
                                    "where cm.richiestaModifica = ?";
        try {
            DocBLGFlows bLGFlows = DocService.getBLGFlows();
            collegatiModificati = bLGFlows.readCollection(session, queryModCollegati, new Object[]{this.getPkid()}).getList();
        } catch (RemoteException re) {
            // A RemoteException from the flows service is turned into a SagaException, so callers
            // handle only SagaException.
            throw MsgUtils.toSagaException(re);
        }
    
    }
    
    /**
     * Reads through a new empty instance and casts the result of read to this class.
     */
    public static DocDACElementiModifiche readElementoModifica(Long pkid){
        return (DocDACElementiModifiche)new DocDACElementiModifiche().read(pkid);
    }

    public void setMasterEliminati(DocDACCollegatiMaster masterEliminati) {
        this.masterEliminati = masterEliminati;
    }

    public DocDACCollegatiMaster getMasterEliminati() {
        return masterEliminati;
    }
    
}
