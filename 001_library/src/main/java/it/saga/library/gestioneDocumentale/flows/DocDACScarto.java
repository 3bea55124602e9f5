package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.commonDataTypes.CdtBLGPkBaseClass;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.commonDataTypes.CdtDACLogBaseClass;
import it.saga.library.commonDataTypes.CdtStackFittizi;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.documentiCollegati.DocCollegatiInterface;
import it.saga.library.documentiCollegati.DocDACCollegatiMaster;
import it.saga.library.gestioneDocumentale.DocBLGFlows;
import it.saga.library.messages.SagaException;
import it.saga.library.search.SchSearchInfo;
import it.saga.library.search.SchSearchInterface;
import it.saga.pubblici.protocollo.ProDACAoo;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Date;

import javax.ejb.CreateException;

/**
 * Discard proposal for an AOO and a year. The stato constants run from 0 to 3 in workflow order,
 * from preparation through ready and forwarded to authorized.
 */
public class DocDACScarto extends CdtDACLogBaseClass implements Serializable, SchSearchInterface, DocCollegatiInterface {

    /**
     * The codes are autoboxed, so they are cached Integer instances; compare with equals, not ==.
     */
    public static final Integer STATO_PREPARAZIONE = 0;
    public static final Integer STATO_PRONTA = 1;
    public static final Integer STATO_INOLTRATA = 2;
    public static final Integer STATO_AUTORIZZATA = 3;

    private String des;
    private String note;
    private ProDACAoo aoo;
    private Integer annoScarto;
    private Integer stato;
    /**
     * esito has no constants here, and this class checks no value for it.
     */
    private Integer esito;
    private Date dataRichiesta;
    private Date dataAutoriz;
    private String noteAutoriz;
    private Date dataScarto;
    private String desAttoScarto;
    private Long masterId;
    private DocDACCollegatiMaster docCollegati;

    /**
     * Getter della descrione dello scarto
     * @return descrizione dello scarto
     */
    public String getDes() {
        return des;
    }

    /**
     * Setter della descrione dello scarto
     * @param des descrizione da impostare
     */
    public void setDes(String des) {
        this.des = des;
    }

    /**
     * Getter della nota sullo scarto
     * @return nota sullo scarto
     */
    public String getNote() {
        return note;
    }

    /**
     * Setter della nota sullo scarto
     * @param note nota da impostare
     */
    public void setNote(String note) {
        this.note = note;
    }

    /**
     * Getter dell'AOO a cui si riferisce lo scarto
     * @return AOO a cui si riferisce lo scarto
     */
    public ProDACAoo getAoo() {
        return aoo;
    }

    /**
     * Setter dell'AOO a cui si riferisce lo scarto
     * @param aoo aoo da impostare
     */
    public void setAoo(ProDACAoo aoo) {
        this.aoo = aoo;
    }

    /**
     * Getter dell'anno a cui si riferisce lo scarto
     * @return anno a cui si riferisce lo scarto
     */
    public Integer getAnnoScarto() {
        return annoScarto;
    }

    /**
     * Setter dell'anno a cui si riferisce lo scarto
     * @param annoScarto anno da impostare
     */
    public void setAnnoScarto(Integer annoScarto) {
        this.annoScarto = annoScarto;
    }

    /**
     * Setter per lo stato dello scarto
     * @param stato stato da impostare
     */
    public void setStato(Integer stato) {
        this.stato = stato;
    }

    /**
     * Getter dello stato dello scarto
     * @return stato dello scarto, può assumere i valori di
     * {@link #STATO_PREPARAZIONE}, {@link #STATO_PRONTA}, 
     * {@link #STATO_INOLTRATA} oppure {@link #STATO_AUTORIZZATA}
     */
    public Integer getStato() {
        return stato;
    }
    
    /**
     * Setter per l'esito dello scarto
     * @param esito esito da impostare
     */
    public void setEsito(Integer esito) {
        this.esito = esito;
    }
    
    /**
     * Getter dell'esito dello scarto
     * @return esito dello scarto
     */
    public Integer getEsito() {
        return esito;
    }
    
    /**
     * Setter per la data richiesta autorizzazione allo scarto
     * @param dataRichiesta valore da impostare
     */
    public void setDataRichiesta(Date dataRichiesta) {
        this.dataRichiesta = dataRichiesta;
    }

    /**
     * Getter per la data richiesta autorizzazione allo scarto
     * @return data richiesta autorizzazione allo scarto
     */
    public Date getDataRichiesta() {
        return dataRichiesta;
    }

    /**
     * Setter per la data autorizzazione allo scarto
     * @param dataAutoriz valore da impostare
     */
    public void setDataAutoriz(Date dataAutoriz) {
        this.dataAutoriz = dataAutoriz;
    }

    /**
     * Getter per la data autorizzazione allo scarto
     * @return data autorizzazione allo scarto
     */
    public Date getDataAutoriz() {
        return dataAutoriz;
    }
    
    /**
     * Setter per la nota autorizzazione allo scarto
     * @param noteAutoriz valore da impostare
     */
    public void setNoteAutoriz(String noteAutoriz) {
        this.noteAutoriz = noteAutoriz;
    }
    
    /**
     * Getter per la nota autorizzazione allo scarto
     * @return nota autorizzazione allo scarto
     */
    public String getNoteAutoriz() {
        return noteAutoriz;
    }
    
    /**
     * Setter per la data dello scarto vero e proprio
     * @param dataScarto valore da impostare
     */
    public void setDataScarto(Date dataScarto) {
        this.dataScarto = dataScarto;
    }

    /**
     * Getter per la data dello scarto vero e proprio
     * @return data dello scarto vero e proprio
     */
    public Date getDataScarto() {
        return dataScarto;
    }

    /**
     * Setter per l'atto di scarto
     * @param desAttoScarto valore da impostare
     */
    public void setDesAttoScarto(String desAttoScarto) {
        this.desAttoScarto = desAttoScarto;
    }
    
    /**
     * Getter per l'atto di scarto
     * @return atto di scarto
     */
    public String getDesAttoScarto() {
        return desAttoScarto;
    }

    @Override
    public String toString() { 
            // A null description or year is printed as "null", for example "null - Anno 2020".
            return des+" - Anno "+annoScarto; 
    }

    /**
     * Inizializzazione dell'EJB.
     * Esegue il setup dell'EJB per l'interfaccia remota del DAC.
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


    // *** IMPLEMENTATIONE INTERFACCIA SchSearchInterface ***/

    /**
     * Interface method to allow searches
     *
     * Grid properties for viewColumns and snifColumns
     * <ul>
     * <li>autoColumnsResize = true</li>
     * <li>viewColumns: <ul>
     *  <li> <i>Descrizione</i> ({@link #des})</li>
     *  <li> <i>Anno</i> ({@link #annoScarto})</li>
     *  <li> <i>Data Aut.</i> ({@link #dataAutoriz})</li></ul></li>
     * <li>snifLike = 2</li>
     * <li>snifColumns: <ul>
     *  <li><i>Anno</i> ({@link #annoScarto})</li>
     *  <li><i>Descrizione</i> ({@link #des})</li></ul></li>
     * </ul>
     *
     * @return info to allow Search
     */
    public SchSearchInfo getSearchInfo() {
        SchSearchInfo sinfo=new SchSearchInfo();
        sinfo.setSearchTitle("Gestione Documentale - Proposte di Scarto");
        sinfo.setAutoColumnsResize(true);

        // The description column uses snifLike NC 3 of its own, while the global snifLike on this
        // search is 2.
        CtlGridColumnDescriptor COL_DES = new CtlGridColumnDescriptor("Descrizione",
                "des",320).setSnifLikeNC(3);

        // Negative widths are passed for year and authorization date; their meaning is left to
        // CtlGridColumnDescriptor.
        CtlGridColumnDescriptor COL_ANNO = new CtlGridColumnDescriptor("Anno",
                "annoScarto",-40);
        CtlGridColumnDescriptor COL_DATA_AUTORIZ = new CtlGridColumnDescriptor("Data Aut.",
                "dataAutoriz",-70);

        sinfo.setViewColumns(new CtlGridColumnDescriptor[] {
                COL_DES, COL_ANNO, COL_DATA_AUTORIZ
        });
        sinfo.setSnifLike(SchSearchInfo.SNIF_CONTAINS);
        // The quick-search column order is year first, then description, which differs from the
        // view column order.
        sinfo.setSnifColumns(new CtlGridColumnDescriptor[] {
                COL_ANNO, COL_DES
        });
        return sinfo;
    }

    @Override
    public Long getMasterId() {
        // masterId and docCollegati carry the linked documents through DocCollegatiInterface; this
        // class only stores them.
        return masterId;
    }

    @Override
    public void setMasterId(Long masterId) {
        this.masterId = masterId;
    }

    @Override
    public DocDACCollegatiMaster getDocCollegati() {
        return docCollegati;
    }

    @Override
    public void setDocCollegati(DocDACCollegatiMaster docCollegati) {
        this.docCollegati = docCollegati;
    }


}
