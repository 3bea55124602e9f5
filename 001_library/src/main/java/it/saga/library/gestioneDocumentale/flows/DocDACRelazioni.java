package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.look.CmnImages;
import it.saga.library.commonDataTypes.CdtBLGPkBaseClass;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.commonDataTypes.CdtDACLogBaseClass;
import it.saga.library.commonDataTypes.CdtStackFittizi;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.commonDataTypes.annotations.CdtFusionInfoProvider;
import it.saga.library.controls.grid.methodprovider.CtlGridMethodsProvider;
import it.saga.library.controls.grid.tablecell.behaviour.CtlTableCellBehaviour_Timestamp;
import it.saga.library.controls.treeview.CtlTreeViewAdapter;
import it.saga.library.gestioneDocumentale.DocBLGFlows;
import it.saga.library.gestioneDocumentale.DocImages;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.utentiruoli.UtrService;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.List;

import javax.ejb.CreateException;
import javax.swing.Icon;

/**
 * KEEP_BOTH is the fusion behaviour the framework applies to this class.
 */
@CdtFusionInfoProvider(behaviour = CdtFusionInfoProvider.Behaviour.KEEP_BOTH)
public class DocDACRelazioni extends CdtDACLogBaseClass implements Serializable, CtlGridMethodsProvider, CtlTreeViewAdapter {
    
    public static final Integer TIPO_CONTENIMENTO           = new Integer(1);
    public static final Integer TIPO_LINK                   = new Integer(2);
    public static final Integer TIPO_CATENA_ARCHIVISTICA    = new Integer(3);
    public static final Integer TIPO_PRECEDENTE_ANNUALE     = new Integer(4);
    public static final Integer TIPO_COLLEGAMENTO       = new Integer(5);
    public static final Integer TIPO_CUSTOM    = new Integer(10);

    private Integer tipo;
    private DocDACElementi elemento;
    private DocDACElementi elementoRelazione;
    private DocDACTipiRelazione tipoRelazione;
    
    private DocDACElementi elementoRadice;
    
    public DocDACRelazioni() {}
    
    /**
     * Costruttore per tipo di relazione
     * 
     * @param elemento Elemento primario del collegamento
     * @param elementoRelazione Elemento secondario del collegamento
     * @param tipo Tipo di relazione
     */
    public DocDACRelazioni(DocDACElementi elemento, 
                           DocDACElementi elementoRelazione, Integer tipo) {
        setCreated();
        setElemento(elemento);
        setElementoRelazione(elementoRelazione);
        setTipo(tipo);
    }
    
    /**
     * Costruttore custom per tipo di relazione Custom (TIPO_CUSTOM)
     * 
     * @param elemento Elemento primario del collegamento
     * @param elementoRelazione Elemento secondario del collegamento
     * @param tipoRelazione Descrittivo del tipo di relazione 
     */
    public DocDACRelazioni(DocDACElementi elemento, 
                           DocDACElementi elementoRelazione, 
                           DocDACTipiRelazione tipoRelazione) {
        setCreated();
        setElemento(elemento);
        setElementoRelazione(elementoRelazione);
        // This constructor always forces TIPO_CUSTOM, so tipoRelazione supplies the text shown by
        // getDesRelazione.
        setTipo(TIPO_CUSTOM);
        setTipoRelazione(tipoRelazione);
    }
    
    public Integer getTipo() { return tipo; }
    public void setTipo(Integer tipo) { this.tipo=tipo; }
    
    public DocDACElementi getElemento() { return elemento; }
    public void setElemento(DocDACElementi elemento) { this.elemento=elemento; }
    
    public DocDACElementi getElementoRelazione() { return elementoRelazione; }
    public void setElementoRelazione(DocDACElementi elementoRelazione) { this.elementoRelazione=elementoRelazione; }

    /**
     * Getter per la visualizzazione dell'elemento in elementoRelazione. 
     */
    public String getElementoRelazioneTooltipValue() { 
        return (elementoRelazione!=null?elementoRelazione.getDesElemento():null); 
    }

    public DocDACTipiRelazione getTipoRelazione() { return tipoRelazione; }
    public void setTipoRelazione(DocDACTipiRelazione tipoRelazione) { this.tipoRelazione=tipoRelazione; }

    public DocDACElementi getElementoRadice() { return elementoRadice; }
    public void setElementoRadice(DocDACElementi elementoRadice) { 
        this.elementoRadice=elementoRadice;
     }
    
    public void selElemento() { addRequestedDetail("elemento"); }
    public void selElementoRelazione() {
        addRequestedDetail("elementoRelazione");
    }
    public void selTipoRelazione() { addRequestedDetail("tipoRelazione"); }
    public void selElementoRadice() { addRequestedDetail("elementoRadice"); }

    public void sel4ToString() {}
    
    public String getDesRelazione() {
        if (TIPO_CONTENIMENTO.equals(tipo))         return "contenimento";
        if (TIPO_LINK.equals(tipo))                 return "link";
        if (TIPO_CATENA_ARCHIVISTICA.equals(tipo))  return "catena archivistica";
        if (TIPO_PRECEDENTE_ANNUALE.equals(tipo))   return "precedente annuale";
        // The custom description adds the relation type text only when tipoRelazione is loaded,
        // for example "collegamento utente: <des>".
        if (TIPO_CUSTOM.equals(tipo))             return "collegamento utente"+(CdtUtils.isInitializedAndNotNull(tipoRelazione) ? ": "+tipoRelazione.getDes() : "");
        if (TIPO_COLLEGAMENTO.equals(tipo))  return "collegamento";
        // Any tipo outside the listed constants, null included, throws. That also breaks toString
        // and getIconTooltipValue for such rows.
        throw new IllegalArgumentException("tipo relazione non supportato: " + 
                                           tipo);
    }
    
    @Override
    public String toString() {
        // Needs both elements set; a null elemento or elementoRelazione throws
        // NullPointerException here.
        return "RELAZIONE: "+elemento.getPkid()+" --> "+
            elementoRelazione.getPkid() +
            " ["+getDesRelazione().toUpperCase()+"]";
    }
    
    @Override
    public void validate() { super.validate();
    }

    /**
     * Restituisce l'icona da utilizzare per la rappresentazione di questo
     * elemento. Può essere usato quando la classe e' impiegata per la
     * costruzione di alberi.
     * Oramai utilizzata solo per la rappresentazione dei Link
     *
     * @return Icon icona corrispondente
     */
    @Override
    public Icon getIcon() {
        if (TIPO_LINK.equals(tipo)) return DocImages.Link;
        return null; 
    }
    
    public String getIconTooltipValue() {
        return getDesRelazione();
    }

    /**
     * Inizializzazione dell'EJB. 
     * Esegue il setup dell'EJB per l'interfaccia remota del DAC.
     * 
     */
    @Deprecated
    public void initEJB() throws RemoteException, CreateException {
        CdtStackFittizi.printStackFittizio(this.getClass().getSimpleName()+"_INIT_EJB", "Il metodo initEJB è stato deprecato e divenuto obsoleto, invocare getBlg() per ottenere l'interfaccia remota!");
        myEJB = (CdtBLGPkBaseClass) CdtBeanBuilder.getBlg4Dac(DocBLGFlows.class, getInitialContext());
    }

    @Override
    protected CdtBLGPkBaseClass getBlg() throws SagaException {
        return (CdtBLGPkBaseClass) CdtBeanBuilder.getBlg(DocBLGFlows.class, getInitialContext());
    }
    
    /**
     * Ritorna il nome dell'utente in base al suo ID. 
     * Nel caso in cui l'ID sia null ritorna una stringa vuota.
     * 
     * @param idUtente ID utente richesto
     */
    private static String getDesUtente(Long idUtente) {
        if (idUtente == null)   return "";
        // Each call reads the user through UtrService, so filling a grid column makes one read per
        // row.
        return UtrService.readUser(idUtente).getDescrizione();
    }
    
    /**
     * Getter del nome e cognome dell'utente che ha inserito l'elemento
     * 
     * @return ritorna Nome e cognome dell'utente che ha inseirto l'elemento
     */
    public String getDesUtenteIns() { return getDesUtente(getIdUtenteIns()); }

    /**
     * Getter del nome e cognome dell'utente che ha fatto l'update dell'EJB
     * 
     * @return ritorna Nome e cognome dell'utente che ha fatto l'update
     *         dell'EJB
     */
    public String getDesUtenteUpd() { return getDesUtente(getIdUtenteUpd()); }

    /**
     * Ritorna il tipo di comportamento UI che l'elemento utilizza per la
     * visualizzazione a schermo
     *
     * @see CtlTableCellBehaviour_Timestamp
     */
    public Class getDataInsBehaviourClassValue() {
		return CtlTableCellBehaviour_Timestamp.class;
    }

    /**
     * Getter per la data di ultima modifica.
     * Ritorna null se la data di ultima modifica è uguale alla data di
     * inserimento.
     *
     * @return Date ultima data di modifica
     */
    public Date getDataUpdate() {
 
        // An update time equal to the insert time counts as "never modified" and shows as blank.
        if (getDataUpd() != null && getDataUpd().equals(getDataIns())) {
          return null;
        }
        return getDataUpd();
    }
    public Class getDataUpdateBehaviourClassValue() {
    		return CtlTableCellBehaviour_Timestamp.class;
    }
    
    /**
     * Ritorna l'icona da utilizzare per indicare le informazioni di inserimento
     * e modifiche all'utente
     */
    public Icon getLogInfo() { return CmnImages.BallGrey8; }
    public void setLogInfo(Icon icon) {}

    /**
     *  Ritorna il tooltip html con le informazioni di inserimento e di
     *  ultima modifica, oppure null se non ce ne sono
     */
    public String getLogInfoTooltipValue() {
        String txt="";
        if(getIdUtenteIns()!=null)    
            txt = "Inserito da "+getDesUtenteIns()+
                " il "+CmnDateUtil.dateToString(
                           getDataIns(),"dd/MM/yyyy 'alle ore' HH:mm:ss");
            
        // The update line is added only when the dates differ. If there is no inserting user, the
        // text can start with "<br>".
        if (getDataIns()!=null && !getDataIns().equals(getDataUpd())) {
            txt+="<br>Ultima modifica: "+getDesUtenteUpd()+" il "+
            CmnDateUtil.dateToString(
              getDataUpd(),"dd/MM/yyyy 'alle ore' HH:mm:ss");
        }
        // Returns null instead of an empty html tooltip when there is nothing to show.
        if (!"".equals(txt)) return "<html>"+txt+"</html>"; 
        else                 return null;
    } 

    /**
     * Deferred loading of tree children.
     *
     * @return e' true
     */
    @Override
    public boolean isDeferredLoaded() {
        return true;
    }

    /**
     * Carica a dinamicamente tutti i figli del nodo
     * 
     * @return lista di DocDACRelazioni figlie
     */
    @Override
    public List loadChildren() {
        try {
            // The wait cursor is reset in finally, so it clears even when the query throws.
            getOwnerNode().setWaitCursor(true);

            // Children are the relations whose elementoRelazione is this node's elemento, so
            // walking down the tree goes from related element to primary element. The fetch join
            // loads elemento in the same query so getIcon(int) can use it.
            String query = "from DocDACRelazioni r join fetch r.elemento where r.elementoRelazione=?";
            return readCollection(query, new Object[]{elemento.getPkid()}).getList();
        } finally {
            getOwnerNode().setWaitCursor(false);
        }
    }
    
    @Override
    public Icon getIcon(int iconType) {
        // A tree node shows its primary element's icon, not the link icon given by getIcon().
        return elemento.getIcon();
    }

}
