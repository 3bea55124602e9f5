package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.authentication.AutUtils;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.CmnStringUtils;
import it.saga.library.common.dao.CmnDAO;
import it.saga.library.common.eventLogger.CmnEventLoggerWrapper;
import it.saga.library.common.exports.CmnExportDescriptor;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.CtlComboBoxElement;
import it.saga.library.controls.CtlComboBoxStringItem;
import it.saga.library.controls.CtlShowDetailsInterface;
import it.saga.library.controls.CtlShowDetailsParams;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.CtlGridSortDescriptor;
import it.saga.library.documentiCollegati.DocCollegatiImportInterface;
import it.saga.library.documentiCollegati.DocCollegatiInfo;
import it.saga.library.documentiCollegati.DocCollegatiInfoInterface;
import it.saga.library.documentiCollegati.DocCollegatiInterface;
import it.saga.library.documentiCollegati.DocDACCollegatiMaster;
import it.saga.library.gestioneDocumentale.DocImages;
import it.saga.library.gestioneDocumentale.DocModelDataSource;
import it.saga.library.gestioneDocumentale.DocModelDataSourceProvider;
import it.saga.library.gestioneDocumentale.DocModelDescriptor;
import it.saga.library.gestioneDocumentale.DocPermessi;
import it.saga.library.gestioneDocumentale.DocScanInfo;
import it.saga.library.gestioneDocumentale.DocScanInfoProvider;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.contrassegno.DocContrassegnoField;
import it.saga.library.gestioneDocumentale.contrassegno.DocContrassegnoInfo;
import it.saga.library.gestioneDocumentale.contrassegno.DocContrassegnoInfoParams;
import it.saga.library.gestioneDocumentale.contrassegno.DocContrassegnoInfoProvider;
import it.saga.library.gestioneDocumentale.flows.repertori.DocFRMDocumentiRepertori;
import it.saga.library.gestioneDocumentale.metadata.DocDocumentoMetadataDataSource;
import it.saga.library.gestioneDocumentale.metadata.RepMetadataDataSource;
import it.saga.library.gestioneDocumentale.metadata.RepMetadataDataSourceProvider;
import it.saga.library.gestioneDocumentale.models.DocDocumentoModelDataSource;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACLibrary;
import it.saga.library.search.SchSearchInfo;
import it.saga.library.search.SchSearchInterface;
import it.saga.library.workflow.indexedicons.WkfIndexedIcons;
import it.saga.pubblici.alboPretorio.AlbConfig;
import it.saga.pubblici.alboPretorio.AlbDACAffissioni;
import it.saga.pubblici.menu.MnuUtils;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import it.saga.pubblici.pratiche.tasks.PraTaskContext;
import it.saga.pubblici.pratiche.tasks.PraTaskContextInterface;
import it.saga.pubblici.protocollo.ProDACAoo;
import it.saga.pubblici.protocollo.ProDACDestinatari;
import it.saga.pubblici.protocollo.ProDACProtocollo;
import it.saga.pubblici.protocollo.ProImages;
import it.saga.pubblici.protocollo.ProService;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JToolBar;

/**
 * Documento.
 * 
 */
public class DocDACDocumenti extends DocDACElementi implements SchSearchInterface, CtlShowDetailsInterface,
        DocCollegatiInterface, DocCollegatiInfoInterface, DocModelDataSourceProvider, DocCollegatiImportInterface,
        DocScanInfoProvider, PraTaskContextInterface, RepMetadataDataSourceProvider, DocContrassegnoInfoProvider {

    private final static Log log = Log.getLog(DocDACDocumenti.class);

    // -------------------- ATTRIBUTI DI CLASSE/SELECT -------------------------

    /**
     * Tipo origine documento: entrata.
     */
    public final static String ORIGINE_ENTRATA = "E";

    /**
     * Tipo origine documento: uscita.
     */
    public final static String ORIGINE_USCITA = "U";

    /**
     * Tipo origine documento: interna.
     */
    public final static String ORIGINE_INTERNA = "I";

    /**
     * Stato documento: chiusa/positivo.
     */
    public final static Integer STATO_CHIUSA_POSITIVO = new Integer(5);

    /**
     * Stato documento: chiusa/negativo.
     */
    public final static Integer STATO_CHIUSA_NEGATIVO = new Integer(6);

    /**
     * Stato documento: annullato.
     */
    public final static Integer STATO_ANNULLATA = new Integer(7);

    /**
     * Contesto documentale: testo documento.
     */
    public final static String CONTESTO_TESTO_DOCUMENTO = "0";

    /**
     * Contesto documentale: documento principale.
     */
    public final static String CONTESTO_DOCUMENTO_PRINCIPALE = "1";

    /**
     * Contesto documentale: allegato parte integrante.
     */
    public final static String CONTESTO_ALLEGATO_PARTE_INT = "2";

    /**
     * Contesto documentale: allegato non parte integrante.
     */
    public final static String CONTESTO_ALLEGATO = "3";

    // -------------------- ATTRIBUTI ---------------------------------------

    /**
     * Origine del documento.
     */
    private String origine;

    /**
     * Fascicolo documentale di appartenenza.
     */
    private DocDACFascicoli fascicolo;

    /**
     * Fascicolo documentale di appartenenza precedente.
     */
    private DocDACFascicoli fascicoloPrec;

    /**
     * Affissione associata al documento.
     */
    private AlbDACAffissioni affissione;

    /**
     * Libreria di repository dei documenti collegati.
     */
    private RepDACLibrary repLibrary;

    /**
     * Dati di archiviazione.
     */
    private DocDACElementiArchiviazione datiArchiviazione;

    /**
     * Destinatari (in uscita).
     */
    private List<ProDACDestinatari> destinatari;

    /**
     * Lista registri.
     */
    private List<DocDACElementiNumeri> registriList;

    // variabili di instance per la gestione delle informazioni sul repertorio
    // preferito
    private Boolean repertoriabile;
    private Boolean numeratoDaRegolaPreferita;
    private DocDACRegistri registroPreferito;
    private DocDACElementiNumeri numerazioneRegPreferito;
    private Date dataRegPreferito;
    private Integer annoRegPreferito;
    private Integer numeroRegPreferito;

    // variabili di instance per la gestione delle informazioni sui repertori
    private Boolean repertoriato;
    private DocDACRegistri registroRepertorio;
    private DocDACElementiNumeri numerazioneRepertorio;
    private Date dataRepertoriazione;
    private Integer annoRepertoriazione;
    private Integer numeroRepertoriazione;

    /**
     * Parametro che forza il flag "numAllegati" necessario per comunicare al
     * protocollo se ci sono allegati. Questa variabile e' usata in particolare
     * sui documenti usati per il trasferimento in protocollo: se vale true allora
     * il documento non avendo allegati non viene considerato nella
     * gestione/creazione degli allegati del protocollo.
     * La variabile di conseguenza e' di nessun utilizzo in caso il documento
     * non sia un documento usato per il trasfermento protocollo
     */
    private boolean forceNessunAllegatoInProt = false;

    // elenco degli eventuali numeri assegnati al documento in modalita'
    // prenotazione numeri
    // ordinati per registro
    private DocDACElementiNumeri[] numeriRegistri;

    // id del documento principale nel caso di collegamento a un documento
    // principale
    private Long masterId;

    // DocCollegati
    private DocDACCollegatiMaster docCollegati;

    private static CmnExportDescriptor export;

    // variabile di classe per i valori della combo dell'origine
    private static CtlComboBoxElement[] origineComboValues;

    // assegnazioni per competenza usate nel tooltip dello stato assegnazione
    private transient List assegnazioni;

    // ------------------------------------------------------------------------

    /**
     * Imposta origine.
     * 
     * @param origine the origine to set
     */
    public void setOrigine(String origine) {
        this.origine = origine;
    }

    /**
     * Ritorna origine.
     * 
     * @return the origine
     */
    public String getOrigine() {
        return origine;
    }

    /**
     * Imposta fascicolo.
     * 
     * @param fascicolo the fascicolo to set
     */
    public void setFascicolo(DocDACFascicoli fascicolo) {
        this.fascicolo = fascicolo;
    }

    /**
     * Ritorna fascicolo.
     * 
     * @return the fascicolo
     */
    public DocDACFascicoli getFascicolo() {
        return fascicolo;
    }

    /**
     * Imposta fascicoloPrec.
     * 
     * @param fascicoloPrec the fascicoloPrec to set
     */
    public void setFascicoloPrec(DocDACFascicoli fascicoloPrec) {
        this.fascicoloPrec = fascicoloPrec;
    }

    /**
     * Ritorna fascicoloPrec.
     * 
     * @return the fascicoloPrec
     */
    public DocDACFascicoli getFascicoloPrec() {
        return fascicoloPrec;
    }

    /**
     * Imposta affissione.
     * 
     * @param affissione the affissione to set
     */
    public void setAffissione(AlbDACAffissioni affissione) {
        this.affissione = affissione;
    }

    /**
     * Ritorna affissione.
     * 
     * @return the affissione
     */
    public AlbDACAffissioni getAffissione() {
        return affissione;
    }

    /**
     * Imposta repLibrary.
     * 
     * @param repLibrary the repLibrary to set
     */
    public void setRepLibrary(RepDACLibrary repLibrary) {
        this.repLibrary = repLibrary;
    }

    /**
     * Ritorna repLibrary.
     * 
     * @return the repLibrary
     */
    public RepDACLibrary getRepLibrary() {
        return repLibrary;
    }

    /**
     * Seleziona fascicolo.
     * 
     */
    public void selFascicolo() {
        addRequestedDetail("fascicolo");
    }

    /**
     * Seleziona destinatari.
     * 
     */
    public void selDestinatari() {
        addRequestedDetail("destinatari");
    }

    /**
     * Seleziona affissione.
     * 
     */
    public void selAffissione() {
        addRequestedDetail("affissione");
    }

    /**
     * Seleziona campi registro preferito.
     */
    public void selDatiRegPreferito() {
        addRequestedDetail("datiRegPreferito");
    }

    /**
     * Seleziona libreria di repository dei documenti collegati.
     */
    public void selRepLibrary() {
        addRequestedDetail("repLibrary");
    }

    /** @see it.saga.library.commonDataTypes.CdtDACPkBaseClass#validate() */
    @Override
    public void validate() {
        super.validate();
        if (tipoDocumento == null) {
            addErrorMessage(DocFRMDocumenti.class, "msgMissingTipoDocumento");
        }
        if (oggetto == null) {
            addErrorMessage(DocFRMDocumenti.class, "msgMissingOggetto");
        }
    }

    /** @see it.saga.library.commonDataTypes.CdtDACPkBaseClass#sel4ToString() */
    @Override
    public void sel4ToString() {
        selTipoDocumento();
    }

    /**
     * Ritorna descrizione documento considerando anche l'eventuale protocollo.
     * 
     * @return the descrizione
     */
    public String getDesDocumento() {
        return getDesDocumento(true);
    }

    /**
     * Ritorna descrizione documento.
     * 
     * @param showProtocollo da impostare a false se si vuole escludere d'ufficio il caso
     * di presenza contemporanea di protocollo
     * @return the descrizione
     */
    public String getDesDocumento(boolean showProtocollo) {
        if (showProtocollo) {
            // The protocol description wins only when the document has no number of its own and
            // the protocollo is an initialized object, not a proxy. Otherwise the plain document
            // description is used.
            if (protocollo != null && numero == null && CdtUtils.isInitialized(protocollo)) {
                if (log.isTraceEnabled()) {
                    log.trace("il documento e' un protocollo --> calcolo la descrizione");
                }
                return "Protocollo N." + protocollo.getDesProtocollo();
            }
        }
        // Without oggetto, because this variant is used as a short description.
        return getDesDocumentoInternal(false);
    }

    /**
     * Ritorna la descrizione del protocollo associato, stringa vuota se assente.
     */
    public String getDesProtocolloBreve() {
        if (protocollo != null) {
            return protocollo.getDesProtocollo();
        }
        return "";
    }

    /**
     * Ritorna la denominazione dell'AOO del protocollo o del documento.
     */
    public String getDesAoo() {
        ProDACAoo aoo = null;
        if (CdtUtils.isInitializedAndNotNull(protocollo)) {
            aoo = protocollo.getAoo();
        } else {
            aoo = getAoo();
        }
        return aoo != null && aoo.getDenominazione() != null ? aoo.getDenominazione() : "";
    }

    /**
     * Ritorna descrizione documento informazioni di repertoriazione.
     * 
     * @return the descrizione
     */
    public String getDesDocumentoRepertoriato() throws SagaException {
        return getDesDocumentoRepertoriato(AutCFGClientSession.getUserSession());
    }
    
    public String getDesDocumentoRepertoriato(AutCFGUserSession session) throws SagaException{
        if(getTipoDocumento() == null) {
            return "";
        }
        if(session == null) {
            session = AutCFGClientSession.getUserSession();
        }
        StringBuffer sb = new StringBuffer(60);
        if (CdtUtils.isInitializedAndNotNull(tipoDocumento)) {
            sb.append(tipoDocumento.getDes());
        }
        loadInfoRepertoriazione(session);
        DocDACElementiNumeri numRep = getNumeroRepertorio();
        if (numRep != null) {
            sb.append(" N.").append(numRep.getNumero().toString());
            sb.append("/").append(CmnDateUtil.getYear(numRep.getData()).toString());
        }
        if (sb.length() > 0) {
            return sb.toString();
        } else {
            return "";
        }
    }

    /**
     * Ritorna descrizione documento con eventuali riferimenti al protocollo.
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // A protocollato document is shown by its short protocol description. A proxy protocollo
        // falls back to the document text with oggetto.
        if (isProtocollato() && CdtUtils.isInitialized(protocollo)) {
            return protocollo.getDesProtocolloBreve();
        } else {
            return getDesDocumentoInternal(true);
        }
    }

    private String getDesDocumentoInternal(boolean withOggetto) {
        StringBuffer sb = new StringBuffer(200);
        boolean renderedByFormula = false;
        // The formula renderer recognises only three forms: exactly "<%oggetto%>", exactly
        // "<%desDocumento%>", or any text containing "<%desNumDocumento%>". Anything else is
        // logged and the default description is built.
        if (CdtUtils.isInitializedAndNotNull(tipoDocumento) && tipoDocumento.getFormulaRenderer() != null && !"".equals(tipoDocumento.getFormulaRenderer())) {
            String formula = tipoDocumento.getFormulaRenderer();
            if (log.isTraceEnabled()) {
                log.trace("rendering formula: " + formula);
            }
            // For the "<%oggetto%>" formula, a null oggetto yields an empty result, not the
            // default description, because renderedByFormula is still set.
            if ("<%oggetto%>".equals(formula)) {
                if (oggetto != null) {
                    sb.append(oggetto);
                }
                renderedByFormula = true;
            } else if ("<%desDocumento%>".equals(formula)) {
                buildDesDocumento(sb, false);
                renderedByFormula = true;
            } else if (formula.indexOf("<%desNumDocumento%>") != -1) {
                // The placeholder becomes " N.<number>" only when numero is set. For example,
                // "Delibera<%desNumDocumento%>" with numero 12 and anno 2004 gives "Delibera
                // N.12/2004".
                String desNumDocumento = "";
                if (numero != null) {
                    desNumDocumento = " N." + getDesNumDocumento();
                }
                // The placeholders and their values are replaced literally. A null oggetto becomes
                // an empty string.
                String text = formula.replace("<%desNumDocumento%>", desNumDocumento);
                text = text.replace("<%oggetto%>", oggetto != null ? oggetto : "");
                sb.append(text);
                renderedByFormula = true;
            } else {
                log.warn("rendering formula not valid: " + formula);
            }
        }
        // The default layout is used when no formula matched or the tipoDocumento is missing or
        // not initialized.
        if (!renderedByFormula) {
            buildDesDocumento(sb, withOggetto);
        }
        if (sb.length() > 0) {
            return sb.toString();
        } else {
            return "";
        }
    }

    /**
     * Layout: "<tipo des> N.<number> - <oggetto>". The " - " separator is added only when
     * something precedes the oggetto.
     */
    private void buildDesDocumento(StringBuffer sb, boolean withOggetto) {
        if (CdtUtils.isInitializedAndNotNull(tipoDocumento)) {
            sb.append(tipoDocumento.getDes());
        }
        if (numero != null) {
            sb.append(" N.").append(getDesNumDocumento());
        }
        if (withOggetto) {
            if (sb.length() > 0) {
                sb.append(" - ");
            }
            if (oggetto != null) {
                sb.append(oggetto);
            }
        }
    }

    /** Ritorna una rappresentazione del numero dell'elemento. */
    @Override
    public String getDesNumElemento() {
        return getDesNumDocumento();
    }

    /**
     * Ritorna una rappresentazione del numero del documento senza mostrare informazioni di protocollo.
     */
    public String getDesNumDocumento() {
        // Shows "numero/anno" when anno is set, otherwise "numero del <date>", otherwise just
        // numero. Without numero the result is an empty string.
        StringBuffer sb = new StringBuffer(20);
        if (numero != null) {
            sb.append(numero);
            if (anno != null) {
                sb.append("/").append(anno);
            } else if (data != null) {
                sb.append(" del ").append(CmnDateUtil.dateToString(data));
            }
        }
        return sb.toString();
    }

    /**
     * getDesNumero.
     * 
     * @return String
     */
    public String getDesNumero() {
        // For a protocollato document with an initialized protocollo, the protocol number replaces
        // the document number.
        if (isProtocollato() && CdtUtils.isInitialized(protocollo)) {
            return protocollo.getNumProt().toString();
        } else {
            return numero;
        }
    }

    /**
     * getDesNDocumento.
     * Si usa in caso di protocollato n/anno altrimenti numero/anno descrittivo
     * 
     * @return String
     */
    public String getDesNDocumento() {
        String numDocumentoAnno = null;
        // For protocollato documents, the number and year come from the protocollo's document
        // fields. The year is appended only when both the number and the document date exist.
        if (isProtocollato() && CdtUtils.isInitialized(protocollo)) {
            if (protocollo.getNumDocumento() != null) {
                numDocumentoAnno = protocollo.getNumDocumento();
            }
            if (protocollo.getDataDocumento() != null && numDocumentoAnno != null) {
                numDocumentoAnno = numDocumentoAnno + "/" + CmnDateUtil.getYear(protocollo.getDataDocumento());
            }
        } else {
            // Outside the protocol case, a null anno appears as the text "null" in the result, for
            // example "12/null".
            numDocumentoAnno = numero != null ? numero + "/" + anno : null;
        }
        return numDocumentoAnno;
    }

    /**
     * Ritorna il registro con la regola preferita.
     * 
     * @return String
     */
    public String getDesRegistroPref() {
        String registroPrefString = "";
        if (registriList != null && registriList.size() > 0) {
            for (int i = 0; i < registriList.size(); i++) {
                DocDACElementiNumeri elementoNumero = registriList.get(i);
                // Only the first non-annulled entry whose rule is flagged preferred is described.
                // The format is "COD/number/anno", and each part is omitted when null.
                if (elementoNumero != null && Boolean.FALSE.equals(elementoNumero.getFlgAnnullato())
                        && elementoNumero.getRegistroRegola() != null
                        && Boolean.TRUE.equals(elementoNumero.getRegistroRegola().getFlgPreferita())) {
                    // getRegistro() is dereferenced without a check, so every entry reaching this
                    // point must carry its registro.
                    String codRegistro = elementoNumero.getRegistro().getCodice() != null ? elementoNumero.getRegistro().getCodice() + "/" : "";
                    String numeroRegistro = elementoNumero.getNumero() != null ? elementoNumero.getNumero().toString() : "";
                    String annoRegistro = elementoNumero.getAnno() != null ? "/" + elementoNumero.getAnno() : "";
                    registroPrefString = codRegistro + numeroRegistro + annoRegistro;
                    return (registroPrefString);
                } 
            }
        } 
        return (registroPrefString);
    }//end getDesRegistroPref()

    /**
     * Ritorna tutti i registri in cui il doc e' stato iscritto (non annullati).
     * 
     * @return String
     */
    public String getDesRegistriList() {
        String registriString = "";
        if (registriList != null && registriList.size() > 0) {
            for (int i = 0; i < registriList.size(); i++) {
                DocDACElementiNumeri elementoNumero = registriList.get(i);
                // Lists every non-annulled registration, joined with "; ", for example
                // "REP/12/2004; DEL/3/2004".
                if (elementoNumero != null && Boolean.FALSE.equals(elementoNumero.getFlgAnnullato())) {
                    String codRegistro = elementoNumero.getRegistro().getCodice() != null ? elementoNumero.getRegistro().getCodice() + "/" : "";
                    String numeroRegistro = elementoNumero.getNumero() != null ? elementoNumero.getNumero().toString() : "";
                    String annoRegistro = elementoNumero.getAnno() != null ? "/" + elementoNumero.getAnno() : "";
                    String datiRegistro = codRegistro + numeroRegistro + annoRegistro;
                    registriString = registriString != null && registriString.length() > 0 ? registriString + "; " + datiRegistro : datiRegistro;
                } 
            }
        } 
        return (registriString);
    }//end getDesRegistriList()

    /**
     * Ritorna i registri in cui e' stato iscritto e annullato il doc.
     * 
     * @return String
     */
    public String getDesRegistriAnnullati() {
        String registriAnnullString = "";
        if (registriList != null && registriList.size() > 0) {
            for (int i = 0; i < registriList.size(); i++) {
                DocDACElementiNumeri elementoNumero = registriList.get(i);
                if (elementoNumero != null && Boolean.TRUE.equals(elementoNumero.getFlgAnnullato())) {
                    String codRegistro = elementoNumero.getRegistro().getCodice() != null ? elementoNumero.getRegistro().getCodice() + "/" : "";
                    String numeroRegistro = elementoNumero.getNumero() != null ? elementoNumero.getNumero().toString() : "";
                    String annoRegistro = elementoNumero.getAnno() != null ? "/" + elementoNumero.getAnno() : "";
                    // Annulled entries also carry the cancellation date and reason when present.
                    // For example: "REP/12/2004 - 01/02/2004 - errore".
                    String dataAnnullo = elementoNumero.getDataAnnullo() != null ? " - " + CmnDateUtil.dateToString(elementoNumero.getDataAnnullo()) : "";
                    String motivoAnnullo = elementoNumero.getMotivoAnnullo() != null ? " - " + elementoNumero.getMotivoAnnullo() : "";
                    String datiRegistro = codRegistro + numeroRegistro + annoRegistro + dataAnnullo + motivoAnnullo;
                    registriAnnullString = registriAnnullString != null && registriAnnullString.length() > 0 ? registriAnnullString + "; " + datiRegistro : datiRegistro;
                } 
            }
        } 
        return (registriAnnullString);
    }//end getDesRegistriAnnullati()
    
    /**
     * Ritorna anno compresi i riferimenti al protocollo (se esistono).
     * 
     * @return the anno
     */
    public Integer getDesAnno() {
        // The protocol year takes precedence over the document year only for an initialized
        // protocollo. A protocollo without annoProt falls back to anno.
        if (isProtocollato() && CdtUtils.isInitialized(protocollo)) {
            if (protocollo.getAnnoProt() != null) {
                return new Integer(protocollo.getAnnoProt().intValue());
            }
        } 
        return anno;
    }

    /**
     * Ritorna data compresi i riferimenti al protocollo (se esistono).
     * 
     * @return the data
     */
    public Date getDesData() {
        if (isProtocollato() && CdtUtils.isInitialized(protocollo)) {
            return protocollo.getDataProt();
        }
        return data;
    }

    /**
     * Ritorna stringa fittizia per ordinamento numerico basato su anno/numero (531/2004 sara' ordinato dopo 99/2004).
     */
    public String getOrdinamento() {
        // A document without a number returns an empty string, which sorts before every numbered
        // document.
        if (numero == null) {
            return "";
        }

        String txt = numero.toString();
        // Left-pads numero with zeros to eight characters so that string order matches numeric
        // order. For example, numero 531 and anno 2004 give "2004_00000531", and 99/2004 gives
        // "2004_00000099", so 99 sorts first. A numero longer than eight characters makes
        // substring throw, so this method expects at most eight characters.
        txt = "00000000".substring(txt.length()) + txt;
        if (anno != null) {
            // The year comes first, so documents group by anno before numero. Without anno only
            // the padded number is returned.
            txt = anno.toString() + "_" + txt;
        }
        return txt;
    }

    /** Ritorna l'icona da utilizzare per l'elemento documentale. */
    public Icon getIcon() {
        return getIcon(false);
    }

    /**
     * getIcon.
     * 
     * @param indexed boolean
     * @return Icon
     */
    public Icon getIcon(boolean indexed) {
        // A protocollato document gets the protocol icon for its origine, and may get null for an
        // unknown origine. Only non-protocollato documents use the tipoDocumento icon or the
        // generic one.
        if (isProtocollato()) {
            return getIconByOrigine(origine, indexed);
        }
        if (CdtUtils.isInitializedAndNotNull(tipoDocumento)) {
            return tipoDocumento.getIcon(indexed);
        }
        return DocImages.getIndexedDocumentIcon(indexed);
    }

    /** Ritorna l'icona da utilizzare per l'elemento documentale dato il tipo di icona. */
    public Icon getIcon(int iconType) {
        // iconType is ignored. The non-indexed icon is always returned.
        return getIcon();
    }

    /** Ritorna l'icona da utilizzare per l'elemento documentale dato il tipo di origine. */
    public static ImageIcon getIconByOrigine(String origine, boolean indexed) {
        // An origine outside E/U/I yields null in both the plain and the indexed icon sets.
        if (!indexed) {
            if (ORIGINE_ENTRATA.equals(origine)) {
                return DocImages.ProtocolloE;
            } else if (ORIGINE_USCITA.equals(origine)) {
                return DocImages.ProtocolloU;
            } else if (ORIGINE_INTERNA.equals(origine)) {
                return DocImages.ProtocolloI;
            }
        } else {
            if (ORIGINE_ENTRATA.equals(origine)) {
                 return WkfIndexedIcons.documentInto;
            }else if (ORIGINE_USCITA.equals(origine)) {
                 return WkfIndexedIcons.documentOut2;
            }else if (ORIGINE_INTERNA.equals(origine)) {
                 return WkfIndexedIcons.documentInternal;
            }    
        }
        return null;
    }

    /**
     * Ritorna nome dell'elemento: "Protocollo" se il documento possiede un protocollo,
     * altrimenti "Documento".
     */
    public String getNomeElemento() {
        // Only checks for a non-null protocollo reference, even a proxy, unlike the other protocol
        // checks in this class.
        return protocollo != null ? "Protocollo" : "Documento";
    }

    /**
     * Ritorna descrizione dell'elemento.
     * 
     * @see DocDACElementi#getDesElemento()
     */
    public String getDesElemento() {
        return getDesDocumento();
    }

    /**
     * Ritorna informazioni sintetiche del documento.
     */
    public String getSintesiElemento() {
        String text = "Origine: " + getDesOrigine();
        if (data != null) {
            text += "; " + "data documento: " + CmnDateUtil.dateToString(data);
        }
        return "";
    }

    /**
     * Ritorna l'informazione relativa al fascicolo di appartenenza (toString() del fascicolo).
     * 
     * @return the des fascicolo
     */
    public String getDesFascicolo() {
        if (fascicolo != null) {
            // A proxy fascicolo cannot be navigated, so it is re-read by pkid and the field is
            // replaced with the loaded instance.
            if (CdtUtils.isProxy(fascicolo)) {
                log.warn("il fascicolo documentale di appartenenza è proxy --> rileggo il fascicolo");
                if (log.isTraceEnabled()) {
                    new Exception("FITTIZIO").printStackTrace();
                }
                fascicolo = DocDACFascicoli.readFascicolo(fascicolo.getPkid());
            }
            String fascicoloDes = fascicolo.toString();
            // The classification code is prefixed only when the titolario is loaded, for example
            // "1.2.3 <fascicolo>".
            if (CdtUtils.isInitializedAndNotNull(fascicolo.getTitolario())) {
                fascicoloDes = fascicolo.getTitolario().getCodClassificaExp() + " " + fascicoloDes;
            }
            return fascicoloDes;
        }
        return "";
    }

    /**
     * Ritorna l'informazione relativa al fascicolo di appartenenza (toString() del fascicolo). Ritorna stringa
     * '############' se documento riservato
     * 
     */
    public String getDesFascicoloRsv() {
        // Reserved documents hide the fascicolo behind a fixed mask string.
        if (riservato) {
            return ("###############");
        }
        return (getDesFascicolo());
    }

    /**
     * Ritorna la lista dei mittenti come String (toString() dell'oggetto mittente).
     */
    public String getDesMittenti() {
        // Order of precedence: the protocollo's reserved sender text, then the value already
        // computed on the server, then a value computed here. The computed value is stored in
        // desMittenti, so later calls return the cached text.
        if (CdtUtils.isInitializedAndNotNull(protocollo)) {
            return protocollo.getDesMittenteRsv();
        } else if (desMittenti != null) {
            // non sono assolutamente in grado di fare joins vari a livello
            // server sul DAC documento
            // quindi al provider mando l'informazione calcolata e quindi niente
            // mi riprendo l'info chache c'era sul server.
            return (desMittenti);
        } else {
            // Se il documento e' in entrata il ricavo mittente da
            // ProDACDestinatari
            if (isOrigineEntrata()) {
                // Incoming documents take their senders from the destinatari list.
                desMittenti = buildDesMittDest();
            }
            // In caso di origine uscita o interno si considera il sender
            if (isOrigineInterna() || isOrigineUscita()) {
                // Outgoing and internal documents use the internal mittente instead.
                if (CdtUtils.isInitializedAndNotNull(getMittente())) {
                    desMittenti = getDesMittenteInterno();
                }
            }

        }
        return super.getDesMittenti();
    }

    /**
     * Ritorna la descrizione del mittente interno.
     * @return the desMittenteInterno.
     */
    public String getDesMittenteInterno() {
        // Only organigramma and utentiruoli senders are described. Any other type yields an empty
        // string.
        if (getMittente() instanceof OrgDACOrganigramma) {
            return ((OrgDACOrganigramma) getMittente()).toString();
        }
        if (getMittente() instanceof UtrDACUtentiruoli) {
            return ((UtrDACUtentiruoli) getMittente()).getDescrizione();
        }
        return "";
    }

    /* (non-Javadoc)
     * @see DocDACElementi#getOggettoRsv()
     */
    @Override
    public String getOggettoRsv() {
        // A reserved document hides oggetto before any protocol check, so even protocol text is
        // not shown.
        if (riservato) {
            return ("## NON CONSENTITO ##############################");
        }
        if (CdtUtils.isInitializedAndNotNull(protocollo)) {
            return protocollo.getOggettoRsv();
        }
        return super.getOggettoRsv();
    }

    /** 
     * Se il documento e' riservato ritorna "## NON CONSENTITO ###...",
     * altrimenti l'oggetto riservato per il registro del protocollo o del documento. 
     */
    public String getOggettoRsvReport() {
        if (riservato) {
            return ("## NON CONSENTITO ##############################");
        }
        // Unlike getOggettoRsv, this uses the protocol's registro-oriented oggetto text.
        if (CdtUtils.isInitializedAndNotNull(protocollo)) {
            return protocollo.getOggettoRsvRegistro();
        }
        return super.getOggettoRsv();
    }    
    
    /**
     * Ritorna la lista dei destinatari (riservata).
     */
    public String getDesDestinatariRsv() {
        if (riservato) {
            return ("###############"); 
        }
        return (getDesDestinatari());
    }

    /**
     * Ritorna la lista dei mittenti come String (riservata).
     */
    public String getDesMittentiRsv() {
        if (riservato) {
            return ("###############");
        }
        return (getDesMittenti());
    }

    /** Ritorna la tipologia documentale (riservata). */
    public String getDesTipoDocumentoRsv() {
        if (riservato) {
            return ("###############");
        }
        return (getDesTipoDocumento());
    }

    /** Ritorna la classificazione (riservata). */
    public String getDesTitolarioRsv() {
        if (riservato) {
            return ("###############");
        }
        return (getDesTitolario());
    }

    /** Ritorna il codice di classificazione (riservato). */
    public String getDesCodClassificaRsv() {
        if (riservato) {
            return ("###############");
        }
        return (CdtUtils.isInitializedAndNotNull(titolario) ? titolario.getCodClassificaExp() : "");
    }

    /** Ritorna le note (riservate). */
    public String getNoteRsv() {
        if (riservato) {
            return ("###############");
        }
        return (getNote());
    }

    /** Ritorna l'utente che ha inserito il documento (riservato). */
    public String getDesUtenteInsRsv() {
        if (riservato) {
            return ("###############");
        }
        return (getDesUtenteIns());
    }

    /** Ritorna l'utente dell'ultima modifica (riservato). */
    public String getDesUtenteUpdRsv() {
        if (riservato) {
            return ("###############");
        }
        return (getDesUtenteUpd());
    }

    /*
     * (non-Javadoc)
     * @see DocDACElementi#getDesDestinatari()
     */
    @Override
    public String getDesDestinatari() {
        // Same precedence as getDesMittenti. The result is cached in desDestinatari.
        if (CdtUtils.isInitializedAndNotNull(protocollo)) {
            return protocollo.getDesDestinatarioRsv();
        } else if (desDestinatari != null) {
            // non sono assolutamente in grado di fare joins vari a livello
            // server sul DAC documento
            // quindi al provider mando l'informazione calcolata e quindi niente
            // mi riprendo l'info chache c'era sul server.
            return (desDestinatari);
        } else {
            // Se il documento e' in uscita il ricavo destinatario da
            // ProDACDestinatari
            if (isOrigineUscita()) {
                // Outgoing documents list destinatari. Internal and incoming documents list
                // assegnatari instead.
                desDestinatari = buildDesMittDest();
            }
            // In caso di origine interna o entrata si considera l'assegnatario
            if (isOrigineInterna() || isOrigineEntrata()) {
                desDestinatari = buildDesAssegnatari();
            }
        }
        return super.getDesDestinatari();
    }

    /** Ritorna la lista dei mittenti/destinatari. Uso String separatore'", "'. */
    private String buildDesMittDest() {
        return (buildDesMittDest(", "));
    }

    /**
     * Ritorna la lista dei mittenti/destinatari.
     * 
     * @param separatore
     */
    private String buildDesMittDest(String separatore) {
        String result = "";
        if (destinatari == null || destinatari.size() == 0) {
            return (result);
        }

        for (int i = 0; i < destinatari.size(); i++) {
            ProDACDestinatari d = destinatari.get(i);
            // Proxy or null entries are skipped, since their names cannot be read.
            if (CdtUtils.isProxyOrNull(d)) {
                continue;
            }

            if (i != 0) {
                result += separatore;
            }

            result += d.getNominativoRsv();
        }

        return (result);
    }

    /**
     * Ritorna la lista degli assegnatari.
     * Uso String separatore'"; "'.
     */
    private String buildDesAssegnatari() {
        return (buildDesAssegnatari("; "));
    }

    /**
     * Ritorna la lista degli assegnatari.
     * 
     * @param separatore
     */
    private String buildDesAssegnatari(String separatore) {
        String result = "";
        if (assegnatari == null || assegnatari.size() == 0) {
            return (result);
        }

        for (int i = 0; i < assegnatari.size(); i++) {
            // The list may mix assegnazioni, organigramma and utentiruoli entries. Each type
            // provides its own description, and other types add only a separator.
            CdtDACPkBaseClass dac = (CdtDACPkBaseClass) assegnatari.get(i);
            if (CdtUtils.isProxyOrNull(dac)) {
                continue;
            }

            if (i != 0) {
                result += separatore;
            }

            if (dac instanceof DocDACAssegnazioni) {
                DocDACAssegnazioni ass = (DocDACAssegnazioni) dac;
                result += ass.getDesAssegnatario();
            } else if (dac instanceof OrgDACOrganigramma) {
                result += dac.toString();
            // gestione altro tipo di assegnatario
            } else if (dac instanceof UtrDACUtentiruoli) {
                UtrDACUtentiruoli ass = (UtrDACUtentiruoli) dac;
                result += ass.getDescrizione();
            }
        }

        return (result);
    }

    /* (non-Javadoc)
     * @see DocDACElementi#getIconAllegati()
     */
    @Override
    public ImageIcon getIconAllegati() {
        // A protocollo supplies its own attachment icon. Otherwise the icon appears only when
        // numAllegati is greater than zero.
        if (CdtUtils.isInitializedAndNotNull(protocollo)) {
            return protocollo.getIconStatoAllegato();
        } else if (numAllegati != null && numAllegati.intValue() > 0) {
            return (ProImages.Allegato16);
        }
        return null;
    }

    @Override
    public String getDesOrigineBreve() {
        // The protocol type code wins over the local origine. An unknown origine gives null.
        if (CdtUtils.isInitializedAndNotNull(protocollo)) {
            return protocollo.getDesTipoEuiBreve();
        } else if (ORIGINE_ENTRATA.equals(origine)) {
            return ("E");
        } else if (ORIGINE_USCITA.equals(origine)) {
            return ("U");
        } else if (ORIGINE_INTERNA.equals(origine)) {
            return ("I");
        }
        return null;
    }

    /**
     * Legge un Documento con i campi di default.
     * 
     * @param idDocumento
     * @return
     */
    public static DocDACDocumenti readDocumento(Long idDocumento) {
        return readDocumento(new DocDACDocumenti(), idDocumento);
    }

    /**
     * Legge un Documento QBE con gli stessi parametri di default.
     * 
     * @param qbe
     * @param idDocumento
     * @return
     */
    public static DocDACDocumenti readDocumento(DocDACDocumenti qbe, Long idDocumento) {
        // The qbe instance decides which details are fetched. The returned object is whatever read
        // produces for that id.
        return (DocDACDocumenti) qbe.read(idDocumento);
    }

    @Override
    public String getAdditionalFetchJoinsForRelationTree(String elementAlias) {
        // Eagerly fetches tipoDocumento and protocollo, because the descriptions above need both
        // to be initialized rather than proxies.
        return (" left join fetch " + elementAlias + ".tipoDocumento left join fetch " + elementAlias + ".protocollo");
    }

    // ----------------------- SchSearchInterface Implementation
    // ------------------------------
    /*
     * (non-Javadoc)
     * @see it.saga.library.search.SchSearchInterface#getSearchInfo()
     */
    @Override
    public SchSearchInfo getSearchInfo() {
        SchSearchInfo sinfo = new SchSearchInfo();
        sinfo.setSearchTitle("Ricerca Documenti");
        sinfo.setAutoColumnsResize(true);
        sinfo.setViewColumns(new CtlGridColumnDescriptor[] {
                new CtlGridColumnDescriptor("Tipo documento", "tipoDocumento.des", 100),
                new CtlGridColumnDescriptor("Numero", "numero", 30), new CtlGridColumnDescriptor("Data", "data", -75),
                new CtlGridColumnDescriptor("Oggetto", "oggetto", 200),
                new CtlGridColumnDescriptor("ID", "pkid", 30) });
        sinfo.setFilterColumns(new CtlGridColumnDescriptor[] {
                new CtlGridColumnDescriptor("Tipo documento", "tipoDocumento.des", 100),
                new CtlGridColumnDescriptor("Numero", "numero", 30), new CtlGridColumnDescriptor("Data", "data", -75),
                new CtlGridColumnDescriptor("Oggetto", "oggetto", 200),
                new CtlGridColumnDescriptor("ID", "pkid", 30),
                new CtlGridColumnDescriptor("Applicazione", "appPrefix", 60).setSnifLikeNC(0),
                new CtlGridColumnDescriptor("Classifica", "titolario.codClassificaExp", 30),
                new CtlGridColumnDescriptor("Fascicolo", "fascicolo.oggetto", 60)
        });
        // fascicolo.pkid is loaded with the results but not shown.
        sinfo.setDataColumns(new CtlGridColumnDescriptor[] {
        	new CtlGridColumnDescriptor("", "fascicolo.pkid", 30) 
        });

        sinfo.setSnifColumns(new CtlGridColumnDescriptor[] {
        	new CtlGridColumnDescriptor("Numero", "numero", 30),             
            new CtlGridColumnDescriptor("Prog", "progressivo", 30),  
            new CtlGridColumnDescriptor("Oggetto", "oggetto", 200)
        });
        
        // Default sort is pkid, with the false flag passed to the sort descriptor.
        sinfo.setSorting(new CtlGridSortDescriptor[] {
             new CtlGridSortDescriptor(new CtlGridColumnDescriptor("ID", "pkid", 30), false)
        });

        return (sinfo);
    }


    /** 
     * Metodo che permette l'editing sul dac con il suo form associato.
     * */ 
    @Override
    public CdtDACPkBaseClass showDetails(CtlShowDetailsParams params) {
        if (log.isDebugEnabled()) {
            log.debug("handlerClassName=" + handlerClassName + "; handler id=" + handlerId);
        }

        // prefix comes from the caller's parameters. appPrefix, logged below and used for the
        // protocol check, is this document's own field.
        String prefix = (String) params.getUserParam("appPrefix");
        if (log.isDebugEnabled()) {
            log.debug("appPrefix=" + appPrefix);
        }

        boolean forceReadOnly = params.isReadOnly();
        if (log.isDebugEnabled()) {
            log.debug("forceReadOnly=" + forceReadOnly);
        }

        DocDACFascicoli fascicolo = (DocDACFascicoli) params.getUserParam("fascicolo");
        if (fascicolo != null && log.isDebugEnabled()) {
            log.debug("fascicolo: " + fascicolo);
        }

        DocDACTipiDocumento tipoDocumento = (DocDACTipiDocumento) params.getUserParam("tipoDocumento");
        if (tipoDocumento != null && log.isDebugEnabled()) {
            log.debug("tipoDocumento: " + tipoDocumento);
        }

        String oggetto = (String) params.getUserParam("oggetto");
        if (oggetto != null && log.isDebugEnabled()) {
            log.debug("oggetto: " + oggetto);
        }
        
        try {
            // A permission error is shown and the method continues with the caller's read-only
            // flag.
            boolean editAllowed = DocPermessi.userHasPermissionToEdit(this);
            params.setReadOnly(forceReadOnly || !editAllowed);
        } catch (SagaException ex) {
            ex.show(params.getParentFrame());
        }

        // The "debug" user parameter bypasses both the handler and the protocol form, and always
        // opens the document form.
        if (params.getUserParam("debug") == null) {
            // gestione delle classi derivate
            if (handlerClassName != null) {
            	try {
                    // If the handler instance does not implement CtlShowDetailsInterface,
                    // processing falls through to the protocol and document forms.
                    Object hi = getHandlerController().getHandlerInstance(null, this);
                    if (hi instanceof CtlShowDetailsInterface) {
                        return ((CtlShowDetailsInterface) hi).showDetails(params);
                    }
                } catch (SagaException ex) {
                    ex.show(params.getParentFrame());
                    return null;
                }
            }

            // gestione del protocollo
            if (protocollo != null && "pro".equals(appPrefix)) {
                if (CdtUtils.isProxy(protocollo)) {
                	protocollo = ProDACProtocollo.readProtocollo(protocollo.getPkid());
                }
                params.setReadOnly(forceReadOnly);
                return protocollo.showDetails(params);
            }
        }
        
        // gestione del documento
        // params keeps the read-only flag set above from the edit permission.
        try {
            // per default si apre la finestra dei repertori se il tipo doc e' abilitato a esse repertoriato
            // o se e' gia' repertoriato
            loadInfoRepertoriazione();
            // apro il basket repertori solo se il documento e' salvato,
            // se sono abilitati i registri repertori
            // e se il documento puo' essere o e' gia' repertoriato
            if (getPkid() != null && DocFlowsConfig.getConfig().isRegistriRepertoriEnabled() && 
                (isRepertoriabile() || isRepertoriato())) {
                DocFRMDocumentiRepertori frm = new DocFRMDocumentiRepertori(prefix);
                DocFlowsUtils.impostaContestoDocumentaleDaShowDetailsParams(frm, params);
                return params.show(frm, this);
            }
            // apertura normale del documento
            DocFRMDocumenti.Params fdp = new DocFRMDocumenti.Params()
                    .appPrefix(prefix)
                    .tipoDocumento(tipoDocumento)
                    .oggetto(oggetto)
                    .fascicolo(fascicolo);
            DocFRMDocumenti frm = new DocFRMDocumenti(fdp);
            DocFlowsUtils.impostaContestoDocumentaleDaShowDetailsParams(frm, params);
            // gestione dei button applicativi
            JToolBar toolbar = (JToolBar) params.getUserParam("toolbar");
            if (toolbar != null) {
                System.out.println("aggiungo la toolbar");
                frm.getToolbar().addSeparator();
                frm.getToolbar().add(toolbar);
            }
            // A modal edit returns the form's data source only if the user saved. Cancelling
            // returns null.
            if (params.isEditMode() && params.isModal()) {
                params.prepareForm(frm);
                // A new document is bound directly, while a saved one is reloaded by the form.
                if (getPkid() == null) {
                    frm.setDataSource(this);
                }
                else {
                    frm.loadDataSource(this);
                }
                if(fascicolo != null) {
                    frm.setFascicolo(fascicolo);
                }
                params.getParentFrame().openModal(frm);
                if (frm.hasBeenSaved()) {
                    return (CdtDACPkBaseClass) frm.getDataSource();
                }
                else {
                    return null;
                }
            }
            else {
                return params.show(frm, this);
            }
        } catch (SagaException se) {
            se.show(params.getParentFrame());
        }
        return null;
    }

    // ----------------------- DocCollegatiInterface Implementation ---------------------------

    /**
     * Imposta masterId.
     * 
     * @param masterId the masterId to set
     * @see it.saga.library.documentiCollegati.DocCollegatiInterface#setMasterId(java.lang.Long)
     */
    public void setMasterId(Long masterId) {
        this.masterId = masterId;
    }

    /**
     * Ritorna masterId.
     * 
     * @return the masterId
     * @see it.saga.library.documentiCollegati.DocCollegatiInterface#getMasterId()
     */
    public Long getMasterId() {
        return masterId;
    }

    /**
     * Imposta docCollegati.
     * 
     * @param docCollegati the docCollegati to set
     * @see it.saga.library.documentiCollegati.DocCollegatiInterface#setDocCollegati(it.saga.library.documentiCollegati.DocDACCollegatiMaster)
     */
    public void setDocCollegati(DocDACCollegatiMaster docCollegati) {
        this.docCollegati = docCollegati;
    }

    /**
     * Ritorna docCollegati.
     * 
     * @return the docCollegati
     * @see it.saga.library.documentiCollegati.DocCollegatiInterface#getDocCollegati()
     */
    public DocDACCollegatiMaster getDocCollegati() {
        return docCollegati;
    }

    // ----------------------- DocCollegatiInfoInterface Implementation ----------------------

    /**
     * Ritorna docInfo.
     * 
     * @return the docInfo
     * @see it.saga.library.documentiCollegati.DocCollegatiInfoInterface#getDocInfo()
     */
    public DocCollegatiInfo getDocInfo() {
        DocCollegatiInfo info = new DocCollegatiInfo();
        info.setWindowTitle("File associati al documento: " + toString());
        info.setLabelContesto("Tipo");
        // The empty first item lets the context stay unset. Codes follow the CONTESTO_* constants.
        info.setContestoValues(new CtlComboBoxStringItem[] {
                new CtlComboBoxStringItem(null, ""),
                new CtlComboBoxStringItem(CONTESTO_DOCUMENTO_PRINCIPALE, getDesContesto(CONTESTO_DOCUMENTO_PRINCIPALE)),
                new CtlComboBoxStringItem(CONTESTO_ALLEGATO_PARTE_INT, getDesContesto(CONTESTO_ALLEGATO_PARTE_INT)),
                new CtlComboBoxStringItem(CONTESTO_ALLEGATO, getDesContesto(CONTESTO_ALLEGATO)),
                new CtlComboBoxStringItem(CONTESTO_TESTO_DOCUMENTO, getDesContesto(CONTESTO_TESTO_DOCUMENTO))                
        });
        info.setManualOrdering(true);
        info.setFilesOnly(true);
        // Attached files become read-only whenever a protocollo reference exists.
        if (getProtocollo() != null) {
            info.setForceReadOnly(true);
        } else {
            info.setForceReadOnly(false);
        }
        if (repLibrary != null) {
            if (log.isTraceEnabled()) {
                log.trace("imposto la libreria di repository per il salvataggio dei documenti collegati a id="+
                    repLibrary.getPkid());
            }
            info.setRepLibrary(repLibrary);
        }

        AutCFGUserSession session = getUserSession();
        DocFlowsConfig config = null;
        // On the server the configuration is built from the DAC's session. Without one, an error
        // is logged and the client-side configuration accessor is used as a fallback.
        if (!isClient()) {
            if (session != null) {
                config = new DocFlowsConfig(session);
            }
            else {
                log.error("il metodo getDocInfo() di DocDACDocumenti e' stato invocato in un contesto server senza impostare la userSession sul DAC");
                config = DocFlowsConfig.getConfig();
            }
        }
        else {
            config = DocFlowsConfig.getConfig();

            // dati di pubblicazione mostrati solo se e' gestita l'area di pubblicazione
            if (AlbConfig.isGestitaAreaPubblicazione()) {
                info.setShowDatiPubblicazione(true);
            }
            
            // lato sviluppatori si abilitano i filtri di default
            info.setFiltersEnabled(MnuUtils.isDebug() && log.isConfigEnabled() && !log.isDebugEnabled());
        }

        // gestione dell'eventuale handler nelle classi derivate
        try {
            // A handler may supply its own repository library name. That name takes precedence
            // over the configured default.
            DocCollegatiInfoInterface hi = getHandlerInterface(session, DocCollegatiInfoInterface.class);
            if (hi != null) {
                if (hi instanceof CdtDACPkBaseClass) {
                    ((CdtDACPkBaseClass) hi).setUserSession(getUserSession());
                }
                DocCollegatiInfo dcinfo = hi.getDocInfo();
                String libraryName = dcinfo.getRepositoryLibrary();
                if (libraryName != null) {
                    if (log.isTraceEnabled()) {
                        log.trace("- imposto la libreria di repository definita nell'handler: " + libraryName);
                    }
                    info.setRepositoryLibrary(libraryName);
                }
            }
            // non valorizzo la libreria di default se mi e' stata data dall'handler
            if (info.getRepositoryLibrary() == null) {
                if (log.isTraceEnabled()) {
                    log.trace("- uso la libreria di default del documentale");
                }
                info.setRepositoryLibrary(config.getRepLibrary());
            }
        } catch (SagaException ex) {
            ex.printStackTrace();
            // On the server the error propagates as a RuntimeException. On the client it is shown
            // and the info is still returned.
            if (!isClient()) {
                throw new RuntimeException(ex);
            }
            ex.show(null);
        }
        
        // log di modifica
        CmnEventLoggerWrapper logRow = new CmnEventLoggerWrapper()
                .setLevel(CmnEventLoggerWrapper._LEVEL_INFO)
                .setAppPrefix("doc")
                .setIdOggetto(getPkid())
                .setClasseOggetto(DocDACDocumenti.class.getName());
        info.setEventLoggerRowTemplate(logRow);

        // gestione del controller per l'elemento collegato
        info.setController(new DocDocumentoDocCollegatiController(this));

        // consentiamo le stampe di copie conformi
        info.setStampCopiaConformeAvailable(true);
        
        return (info);
    }

    /**
     * getDesContesto.
     * 
     * @param contesto String
     * @return String
     */
    public static String getDesContesto(String contesto) {
        if (CONTESTO_DOCUMENTO_PRINCIPALE.equals(contesto)) {
            return ("documento principale");
        }
        if (CONTESTO_ALLEGATO_PARTE_INT.equals(contesto)) {
            return ("allegato parte integrante");
        }
        if (CONTESTO_ALLEGATO.equals(contesto)) {
            return ("allegato non parte integrante");
        }
        if (CONTESTO_TESTO_DOCUMENTO.equals(contesto)) {
            return ("testo documento");
        }
        return null;
    }

    /**
     * Ritorna il descrittore di import/export via lookup.
     * 
     * @return the lookupDescriptor
     */
    public CmnExportDescriptor getLookupDescriptor() {
        // Lazily built and shared by all instances. Field 0 is the origin application and field 1
        // is the trasco code, 20 characters each.
        if(export == null){
            export = new CmnExportDescriptor();
            export.addField("Applicazione di origine del documento",20);
            export.addField("Codice Trasco del documento",20);
        }        
        return export;
    }
    
    /**
     * Cerca il documento in base alla chiave di lookup (applicazione di origine del documento
     * e codice trasco) e lo ritorna.
     * 
     * @return the documento
     * @throws SagaException
     */
    @Override
    public CdtDACPkBaseClass lookup (AutCFGUserSession session, String lookupData) throws SagaException {
        CmnExportDescriptor exp = getLookupDescriptor();
        // Assumes tokenize returns at least two tokens, since indexes 0 and 1 are read before the
        // blank check.
        String[] tokens = exp.tokenize(lookupData);
        String appTrasco = tokens[0].trim();
        String codTrasco = tokens[1].trim();
        try {
            // A key with either part blank matches nothing and returns null without querying.
            if ("".equals(appTrasco) || "".equals(codTrasco) ) {
                // chiave di lookup incompleta
                return null;
            }
            if (log.isDebugEnabled()) {                
                log.debug("lookup per applicazione: " + appTrasco + " - codice trasco: " + codTrasco);
            }
            // Only the first matching document is returned if the pair is not unique.
            DocDACDocumenti doc = (DocDACDocumenti) DocService.getBLG().readCollection(
                    session, 
                    "from DocDACDocumenti d where d.applicazione=? and d.codiceTrasco=?", 
                    new Object[]{appTrasco, codTrasco}
            ).getFirstDAC();
            return doc;
        } catch (RemoteException ex) {
            throw CdtUtils.handleRemoteExceptionsAndReturn(ex);
        }
    }
    
    /**
     * Ritorna i valori della combo per il tipo origine.
     * 
     */
    public static CtlComboBoxElement[]  getOrigineComboValues(){
        // Built lazily once and shared. The empty first item allows no origine to be selected.
        if(origineComboValues == null){
            origineComboValues = new CtlComboBoxElement[]{
                        new CtlComboBoxStringItem(null, ""),
                        new CtlComboBoxStringItem(ORIGINE_ENTRATA, "Entrata"),
                        new CtlComboBoxStringItem(ORIGINE_USCITA, "Uscita"),
                        new CtlComboBoxStringItem(ORIGINE_INTERNA, "Interno")
                    };
        }
        return origineComboValues;
    }

    /**
     * Ritorna descrizione origine.
     * 
     * @return String
     */
    public String getDesOrigine(){
        return  getDesOrigine(origine);
    }
    
    /**
     * @param origine
     * @return descrizione origine.
     */
    public static String getDesOrigine(String origine) {
        // An unknown or null origine gives an empty description.
        if(ORIGINE_ENTRATA.equals(origine)){
            return "Entrata";
        }else if (ORIGINE_USCITA.equals(origine)){
            return "Uscita";
        }else if (ORIGINE_INTERNA.equals(origine)){
            return "Interno";
        }else{
            return ""; 
        }
    }
    
    /**
     * True se è del tipo origine in entrata.
     * 
     * @return
     */
    public boolean isOrigineEntrata(){
        return ORIGINE_ENTRATA.equals(this.origine);  
    }
    
    /**
     * True se è del tipo origine in uscita.
     * 
     * @return
     */
    public boolean isOrigineUscita(){
        return ORIGINE_USCITA.equals(this.origine);
    }

    /**
     * True se è del tipo origine interna.
     */
    public boolean isOrigineInterna(){
        return ORIGINE_INTERNA.equals(origine);
    }
    
    /**
     * Imposta datiArchiviazione.
     * 
     * @param datiArchiviazione the datiArchiviazione to set
     */
    public void setDatiArchiviazione(DocDACElementiArchiviazione datiArchiviazione) {
        this.datiArchiviazione = datiArchiviazione;
    }

    /**
     * Ritorna datiArchiviazione.
     * 
     * @return the datiArchiviazione
     */
    public DocDACElementiArchiviazione getDatiArchiviazione() {
        return datiArchiviazione;
    }
    
    /** 
     * Ritorna la lista degli assegnatari di tipo Ufficio.
     */
    public List getUfficiAssegnatari(){
        // Only organigramma entries are returned. Other types in assegnatari are ignored.
        List ufficiAssegnatari = new ArrayList<CdtDACPkBaseClass>();
        
        if(assegnatari != null){
            for (int i = 0; i < assegnatari.size(); i++) {
                if(assegnatari.get(i) instanceof OrgDACOrganigramma){
                    ufficiAssegnatari.add(assegnatari.get(i));
                }
            }
        }
        return ufficiAssegnatari;
    }

    /**
     * Ritorna la lista degli assegnatari di tipo Utente.
     */
    public List getUtentiAssegnatari(){
        List utentiAssegnatari = new ArrayList<CdtDACPkBaseClass>();
        
        if(assegnatari != null){
            for (int i = 0; i < assegnatari.size(); i++) {
                if(assegnatari.get(i) instanceof UtrDACUtentiruoli){
                    utentiAssegnatari.add(assegnatari.get(i)); 
                }
                if(assegnatari.get(i) instanceof DocDACAssegnazioni) {
                	DocDACAssegnazioni assegnazioni = (DocDACAssegnazioni)assegnatari.get(i);
                }
            }
        }
        return utentiAssegnatari;
    }
       
    /** Icona dello stato assegnazione del documento, come quella dello stato di un'assegnazione. */
    public Icon getIconStatoAssegnazione() {
        if (DocDACAssegnazioni.STATO_ASSEGNATA.equals(statoAssegnazione))
            return ProImages.Assegnato;
        if (DocDACAssegnazioni.STATO_ACCETTATA.equals(statoAssegnazione) || DocDACAssegnazioni.STATO_SMISTATO.equals(statoAssegnazione))
            return ProImages.Ritirato;
        if (DocDACAssegnazioni.STATO_RESPINTA.equals(statoAssegnazione) || DocDACAssegnazioni.STATO_ACCETTA_RIFIUTO.equals(statoAssegnazione))
            return ProImages.Rifiutato;
        if (DocDACAssegnazioni.STATO_COMPLETATA.equals(statoAssegnazione))
            return ProImages.Lavorato;
        return null;
    }

    /*
     * Tooltip HTML con lo stato delle assegnazioni per competenza.
     * 
     */
    public String getIconStatoAssegnazioneTooltipValue(){
        // A proxy protocollo is loaded first, because visibility of reserved data is decided on
        // the full protocol. An invisible one shows only the reserved marker.
        if (protocollo != null) {
            if (CdtUtils.isProxy(protocollo)) {
                protocollo = ProDACProtocollo.readProtocollo(protocollo.getPkid());
            }
            if (!protocollo.isVisibleRiservato()) {
                return ("## RISERVATO ##");
            }
        }
        
        StringBuilder sb = new StringBuilder(500);
        sb.append("<HTML><TABLE width=400 heigth=200>");
        // Assegnazioni are read once and kept in the transient field, so the tooltip does not
        // query again until the instance is rebuilt.
        if(assegnazioni == null){
            assegnazioni = readAssegnazioniPerCompetenza(false);
        }  
        if(assegnazioni != null) {
            sb.append("Competenza:");
            for (int i = 0; i < assegnazioni.size(); i++) {
                DocDACAssegnazioni ass = (DocDACAssegnazioni)assegnazioni.get(i);
                if(ass != null){
                    sb.append("<TR><TD bgcolor=FFFFFF><font color=0000FF>");
                    sb.append(ass.getDesDestinatarioAssegnazione()+" ["+ass.getDesStatoAssegnazione()+"]");
                    sb.append("</font></TD></TR>");
                }
            }  
        }  
        
        sb.append("</TABLE></HTML>");
        
        
        return sb.toString();
    }
    
    /**
     * Ritorna la descrizione dello stato assegnazione.
     * @param stato
     * @return 
     */
    private static String getDesStatoAssegnazione(Integer stato){
        if(DocDACAssegnazioni.STATO_ASSEGNATA.equals(stato)){
            return "Assegnato";
        }else if(DocDACAssegnazioni.STATO_ACCETTATA.equals(stato)){
            return "Preso in carico";
        }else if(DocDACAssegnazioni.STATO_RESPINTA.equals(stato)){
            return "Rifiutato";
        }else if(DocDACAssegnazioni.STATO_COMPLETATA.equals(stato)){
            return "Completato";
        }
        return "";
    }
    
    // Impostare il valore dei destinatari
    public void setDestinatari(List<ProDACDestinatari> destinatari){
        this.destinatari = destinatari;
    }
    
    // Ottenere il valore dei destinatari
    public List<ProDACDestinatari> getDestinatari(){
        return destinatari;
    }
    
    public void addDestinatario(ProDACDestinatari destinatario){
        // The list is created on first add, so a document with no destinatari keeps a null list.
        if(destinatari == null){
            destinatari = new ArrayList<ProDACDestinatari>();
        }
        destinatari.add(destinatario);
    }
    
    
        /**
     * Ritorna true se il documento compare almeno una volta nel registro preferito.
     * Attenzione: SE QUESTO METODO E' INVOCATO SUL SERVER, I DATI SUL REGISTRO
     * PREFERITO NON SARANNO DISPONIBILI: OCCORRE CHIAMARE loadInfoRegistroPreferito() 
     * PRIMA DI PASSARE L'OGGETTO AL CLIENT.
     */
    public boolean isNumeratoDaRegolaPreferita(){
        // An unsaved document can never be numbered, so no loading is required.
        if (pkid == null) {
            return (false);
        }
        // A null value means not yet loaded, as opposed to FALSE, which means loaded and not
        // numbered. In the not-loaded case an error is logged and false is returned instead of
        // querying.
        if (numeratoDaRegolaPreferita != null) {
            return numeratoDaRegolaPreferita.booleanValue();
        }
        String errMsg = "Le informazioni riguardanti l'iscrizione al registro preferito non sono " +
                            "state caricate. Per caricarle leggere il documento con selDatiRegPreferito(), " +
                            "oppure chiamare loadInfoRegistroPreferito() sul documento gia' letto " +
                            "oppure calcolare il repertorio e impostare i dati manualmente " +
                            "tramite il metodo calculateDatiRegPreferito().";
        if (log.isErrorEnabled()) {        
            log.error(errMsg);
        }
        if (log.isTraceEnabled()) {
            new Exception("STACK TRACE FITTIZIO").printStackTrace();
        }
        return false;
    }

    /**
     * Ritorna il registro preferito.
     * SE QUESTO METODO E' INVOCATO SUL SERVER, I DATI SUL REGISTRO
     * PREFERITO NON SARANNO DISPONIBILI: OCCORRE CHIAMARE loadInfoRegistroPreferito() 
     * PRIMA DI PASSARE L'OGGETTO AL CLIENT.
     * @return le informazioni sulla numerazione
     */
    public DocDACRegistri getRegistroPreferito(){
        if (isNumeratoDaRegolaPreferita()) {
            return registroPreferito;
        }
        else {
            return null;
        }
    }

    /**
     * Ritorna l'oggetto numerazione relativo alla prima numerazione sul registro preferito. 
     * SE QUESTO METODO E' INVOCATO SUL SERVER, I DATI SUL REGISTRO
     * PREFERITO NON SARANNO DISPONIBILI: OCCORRE CHIAMARE loadInfoRegistroPreferito() 
     * PRIMA DI PASSARE L'OGGETTO AL CLIENT.
     * @return le informazioni sulla numerazione
     */
    public DocDACElementiNumeri getNumerazioneRegPreferito(){
        if (isNumeratoDaRegolaPreferita()) {
            return numerazioneRegPreferito;
        }
        else {
            return null;
        }
    }
    
    /**
     * Carica le informazioni sul repertorio preferito con l'utente attualmente loggato.
     */
    public void loadInfoRegistroPreferito() throws SagaException {
        loadInfoRegistroPreferito(AutUtils.getSession());
    }
    
    /**
     * Carica le informazioni sul repertorio preferito con l'utente attuale specificato.
     */
    public void loadInfoRegistroPreferito(AutCFGUserSession session) throws SagaException {
        // Works as a one-shot cache. calculateDatiRegPreferito always leaves
        // numeratoDaRegolaPreferita non-null, so after the first call no further query runs until
        // the field is cleared.
        if (numeratoDaRegolaPreferita == null) {
            DocDACElementiNumeri numRepertorio = null;
            // An unsaved document or one without a tipoDocumento is recorded as not numbered on
            // the preferred rule (numRepertorio stays null). No query is made.
            if (pkid != null && tipoDocumento!=null) {
                String query = "select num from DocDACElementiNumeri num " + 
                               "join fetch num.registro " +                                      
                               "where num.registroRegola.flgPreferita = true " + 
                                         "and num.elemento = ? " + 
                                         "and num.flgAnnullato = false";
                try {
                    // Only the first non-annulled numbering on a rule flagged as preferred is
                    // kept, even if the element appears more than once.
                    numRepertorio = (DocDACElementiNumeri) DocService.getBLGFlows().readCollection(session, query, new Object[]{getPkid()}).getFirstDAC();
                } catch (RemoteException re) {
                    // The fields are filled with the "not numbered" state before the exception is
                    // raised. Later calls will therefore see a cached FALSE and will not query
                    // again.
                    calculateDatiRegPreferito(numRepertorio);
                    throw MsgUtils.toSagaException(re);
                }
            }
            calculateDatiRegPreferito(numRepertorio);
        }
    }

    /**
     * Ritorna la data relativa alla prima numerazione sul repertorio preferito.
     * SE QUESTO METODO E' INVOCATO SUL SERVER, I DATI SUL REGISTRO
     * PREFERITO NON SARANNO DISPONIBILI: OCCORRE CHIAMARE loadInfoRegistroPreferito() 
     * PRIMA DI PASSARE L'OGGETTO AL CLIENT.
     * @return 
     */
    public Date getDataRegPreferito(){
        if (isNumeratoDaRegolaPreferita()) {
            return dataRegPreferito;
        }
        else {
            return null;
        }
    }
    
    /**
     * Ritorna il numero relativo alla prima numerazione sul repertorio preferito.
     * SE QUESTO METODO E' INVOCATO SUL SERVER, I DATI SUL REGISTRO
     * PREFERITO NON SARANNO DISPONIBILI: OCCORRE CHIAMARE loadInfoRegistroPreferito() 
     * PRIMA DI PASSARE L'OGGETTO AL CLIENT.
     * @return 
     */
    public Integer getNumeroRegPreferito(){
        if (isNumeratoDaRegolaPreferita()) {
            return numeroRegPreferito;
        }
        else {
            return null;
        }
    }

    /**
     * Ritorna l'anno relativo alla prima numerazione sul repertorio preferito.
     * SE QUESTO METODO E' INVOCATO SUL SERVER, I DATI SUL REGISTRO
     * PREFERITO NON SARANNO DISPONIBILI: OCCORRE CHIAMARE loadInfoRegistroPreferito() 
     * PRIMA DI PASSARE L'OGGETTO AL CLIENT.
     */
    public Integer getAnnoRegPreferito(){
        // The year is derived once from dataRegPreferito and cached. calculateDatiRegPreferito
        // does not clear it, so it keeps the first computed value.
        if (annoRegPreferito == null && isNumeratoDaRegolaPreferita()) {
            annoRegPreferito = CmnDateUtil.getYear(getDataRegPreferito());
        }
        return annoRegPreferito;
    }

    /**
     * Rende persistenti i calcoli sul repertorio preferito senza caricarli
     * da database. Permette di valorizzare i campi necessari alla stampa del
     * documento che non possono essere caricati: il parametro numerazione deve
     * essere una numerazione i cui numeri sono stati prenotati, in modo che il
     * registro possa essere calcolato.
     */
    public void calculateDatiRegPreferito(DocDACElementiNumeri numerazione){
        // The numbering itself is stored even when null, so getNumerazioneRegPreferito and the
        // derived fields stay consistent with each other.
        this.numerazioneRegPreferito = numerazione;
        if (numerazione == null) {
            this.numeratoDaRegolaPreferita = Boolean.FALSE;
            this.registroPreferito = null;
            this.dataRegPreferito = null;
            this.numeroRegPreferito = null;
        }
        else {
            this.numeratoDaRegolaPreferita = Boolean.TRUE;
            this.registroPreferito = numerazione.getRegistro();
            this.dataRegPreferito = numerazione.getData();
            this.numeroRegPreferito = numerazione.getNumero();
        }
    }
    
    /*
     * True se il documento non e' ancora repertoriato e il suo tipo documento
     * ha una regola attiva di iscrizione a un registro repertorio.
     */ 
    public boolean isRepertoriabile() throws SagaException {
        return isRepertoriabile(AutCFGClientSession.getUserSession());
    }
    
        /**
     * True se il documento non e' ancora repertoriato e il suo tipo documento
     * ha una regola attiva di iscrizione a un registro repertorio.
     */     
    public boolean isRepertoriabile(AutCFGUserSession session) throws SagaException{
        // The result is cached in repertoriabile. FALSE is stored before the lookup, so a failed
        // query or a missing tipoDocumento leaves FALSE for the lifetime of this instance.
        if (repertoriabile == null) {
            if(session == null) {
                session = AutCFGClientSession.getUserSession();
            }
            repertoriabile = Boolean.FALSE;
            if (tipoDocumento != null) {
                // Repertoriazione info must be loaded first, because an already repertoriato
                // document is never repertoriabile.
                loadInfoRepertoriazione(session);
                if (!isRepertoriato()) {
                    String query = "select rule from DocDACRegistriRegole rule " + 
                                   "where rule.tipoDocumento = ? and rule.flgCessato = false and " + 
                                         "rule.registro.flgRepertorio = true";
                    try {
                        // At least one active (not flgCessato) rule on a repertorio registro for
                        // this tipoDocumento is enough. Which rule it is does not matter.
                        DocDACRegistriRegole regola = (DocDACRegistriRegole) DocService.getBLGFlows().readCollection(session, query, new Object[]{tipoDocumento.getPkid()}).getFirstDAC();
                        if (regola != null) {
                            repertoriabile = Boolean.TRUE;
                        }
                    } catch (RemoteException re) {
                        throw MsgUtils.toSagaException(re);
                    }
                }
            }
        }
        return repertoriabile.booleanValue();
    }

    /**
     * Ritorna true se il documento e' stato repertoriato in un registro repertorio.
     * Attenzione: se questo metodo e' invocato sul server, senza invocare
     * il metodo loadInfoRepertoriazione(), il valore di ritorno del metodo
     * sara' sempre false.
     */
    public boolean isRepertoriato(){
        // Same tri-state rule as numeratoDaRegolaPreferita: null means not loaded. Callers on the
        // server get false unless loadInfoRepertoriazione or calculateDatiRepertori ran first.
        if (repertoriato != null) {
            return repertoriato.booleanValue();
        }
        String errMsg = "Le informazioni riguardanti la repertoriazione non sono " +
                            "state caricate. Utilizzare prima il metodo loadInfoRepertoriazione() " +
                            "oppure calcolare il repertorio e impostare i dati manualmente " +
                            "tramite il metodo calculateDatiRepertori().";
        if (log.isErrorEnabled()) {        
            log.error(errMsg);
        }
        if (log.isTraceEnabled()) {
            new Exception("STACK TRACE FITTIZIO").printStackTrace();
        }
        return false;
    }

    /**
     * Ritorna il registro repertorio.
     * Attenzione: se questo metodo e' invocato sul server, senza invocare
     * il metodo loadInfoRepertoriazione(), il valore di ritorno del metodo
     * sara' sempre null.
     * @see getNumeroRepertorio()
     */
    public DocDACRegistri getRegistroRepertorio(){
        if (isRepertoriato()) {
            return registroRepertorio;
        }
        else {
            return null;
        }
    }

    /**
     * Ritorna il numero repertorio.
     * Attenzione: se questo metodo e' invocato sul server, senza invocare
     * il metodo loadInfoRepertoriazione(), il valore di ritorno del metodo
     * sara' sempre null.
     */
    public DocDACElementiNumeri getNumeroRepertorio(){
        if (isRepertoriato()) {
            return numerazioneRepertorio;
        }
        else {
            return null;
        }
    }

    /**
     * Carica le informazioni sulla repertoriazione interrogando il database.
     */    
    public void loadInfoRepertoriazione() throws SagaException {
        loadInfoRepertoriazione(AutUtils.getSession());
    }
    
    /**
     * Carica le informazioni sulla repertoriazione interrogando il database.
     */    
    public void loadInfoRepertoriazione(AutCFGUserSession session) throws SagaException {
        // repertoriato is set to FALSE before querying. If the query fails, the document stays
        // cached as not repertoriato and later calls do not retry. An unsaved document or one
        // without tipoDocumento also stays FALSE, until it is saved (beforeSaveServerSide).
        if (repertoriato == null) {
            repertoriato = Boolean.FALSE;
            if (getPkid() != null && tipoDocumento != null) {
                // numerazione non annullata su un qualsiasi registro con flag repertorio
                String query = "select num from DocDACElementiNumeri num " + 
                               "join fetch num.registro " +                                      
                               "where num.registro.flgRepertorio = true " + 
                                         "and num.elemento = ? " + 
                                         "and num.flgAnnullato = false";
                try {
                    // Any registro flagged as repertorio counts, not only the preferred one. If
                    // several non-annulled numberings exist, only the first returned is used.
                    DocDACElementiNumeri numRepertorio = (DocDACElementiNumeri) DocService.getBLGFlows().readCollection(session, query, new Object[]{getPkid()}).getFirstDAC();
                    calculateDatiRepertori(numRepertorio);

                } catch (RemoteException re) {
                    throw MsgUtils.toSagaException(re);
                }
            }
        }
    }

    /**
     * Ritorna la data repertorio.
     * Attenzione: se questo metodo e' invocato sul server, senza invocare
     * il metodo loadInfoRepertoriazione(), il valore di ritorno del metodo
     * sara' sempre null.
     */
    public Date getDataRepertoriazione(){
        if (isRepertoriato()) {
            return dataRepertoriazione;
        }
        else {
            return null;
        }
    }
    
    /**
     * Ritorna il numero repertorio.
     * Attenzione: se questo metodo e' invocato sul server, senza invocare
     * il metodo loadInfoRepertoriazione(), il valore di ritorno del metodo
     * sara' sempre null.
     */
    public Integer getNumeroRepertoriazione(){
        if (isRepertoriato()) {
            return numeroRepertoriazione;
        }
        else {
            return null;
        }
    }

    /**
     * Ritorna l'anno repertoriazione.
     */
    public Integer getAnnoRepertoriazione(){
        // The year is derived once from dataRepertoriazione and cached. calculateDatiRepertori
        // does not reset it.
        if (annoRepertoriazione == null && isRepertoriato()) {
            annoRepertoriazione = CmnDateUtil.getYear(getDataRepertoriazione());
        }
        return annoRepertoriazione;
    }

    /**
     * Le informazioni sul repertorio lette prima del salvataggio (per un documento
     * nuovo: senza id) non valgono per il documento salvato: si rileggono.
     */
    @Override
    public void beforeSaveServerSide(AutCFGUserSession session) throws SagaException {
        super.beforeSaveServerSide(session);
        repertoriato = null;
        repertoriabile = null;
    }

    /**
     * Rende persistenti i calcoli sul repertorio senza caricarli
     * da database. Permette di valorizzare i campi necessari alla stampa del
     * documento che non possono essere caricati: il parametro numeroRep deve
     * essere il numero del repertorio del documento e il registro di riferimento.
     */
    public void calculateDatiRepertori(DocDACElementiNumeri numeroRep){
        // A null argument marks the document as explicitly not repertoriato, which is different
        // from not loaded.
        numerazioneRepertorio = numeroRep;
        if (numeroRep == null) {
            repertoriato = Boolean.FALSE;
            registroRepertorio = null;
            dataRepertoriazione = null;
            numeroRepertoriazione = null;
        }
        else {
            repertoriato = Boolean.TRUE;
            registroRepertorio = numeroRep.getRegistro();
            dataRepertoriazione = numeroRep.getData();
            numeroRepertoriazione = numeroRep.getNumero();
        }
    }
    
    /**
     * Verifica se la modifica dei dati identificativi e' consentita, usando
     * come riferimento la data di repertoriazione o, in mancanza, la data
     * di inserimento del documento.
     */
    public boolean isModLogReqAllowed() throws SagaException {
        // Repertoriazione info is loaded first so that the repertoriazione date can take
        // precedence. Documents never repertoriati fall back to their insertion date.
        loadInfoRepertoriazione();
    	Date dataDocumento = getDataRepertoriazione();
    	if (dataDocumento == null){
    		dataDocumento = getDataIns();
    	}
    	
    	return (isModLogReqAllowed(dataDocumento));
    }    
    
    /**
     * True se l'utente loggato ha specifici permessi di abilitazione
     * sulla modifica dei dati identificativi che superano il time out dato
     * dai parametri di configurazione.
     */
    public boolean userHasPermissionToModLogWithTimeout() throws SagaException {
        // Same reference date rule as isModLogReqAllowed: the repertoriazione date, otherwise the
        // insertion date.
        loadInfoRepertoriazione();
    	Date dataDocumento = getDataRepertoriazione();
    	if (dataDocumento == null){
    		dataDocumento = getDataIns();
    	}
    	
    	return (userHasPermissionToModLogWithTimeout(dataDocumento));
    }

    /**
     * Ritorna la descrizione del modello associabile al documento. Il descrittore del modello 
     * viene ricavato dal tipo documento. 
     *  
     * @see it.saga.library.gestioneDocumentale.DocModelDataSourceProvider#getModelDescriptor()
     */
    public DocModelDescriptor getModelDescriptor() {
    	// A proxy tipoDocumento is replaced with the loaded instance, because the model descriptor
    	// is built from it. Any read failure returns null.
    	if (CdtUtils.isProxy(tipoDocumento)) {
    		try {
    			if (log.isDebugEnabled()) {
    				log.debug("il tipoDocumento è proxy --> lo leggo");
    			}
				tipoDocumento = DocService.getBLGFlows().readTipoDocumento(getSessionWithDefault(), tipoDocumento.getPkid());
			} catch (SagaException se) {
				se.printStackTrace();
				se.show(null);
				return null;
			} catch (RemoteException re) {
				re.printStackTrace();
				return null;
			}    			
    	}
        DocModelDescriptor md = DocFlowsUtils.getTipoDocumentoModelDescriptor((DocDACTipiDocumento) tipoDocumento, getHandlerController());
        // The session is propagated only when present, so on the client the descriptor keeps its
        // own.
        if (getUserSession() != null) {
            md.setSession(getUserSession());
        }
        return (md);
    }    
    
    
    /**
     * Ritorna la sorgente dati del modello associabile al documento.
     * Se e' presente un handler che implementa DocModelDataSourceProvider,
     * legge l'istanza con handlerId e ne usa la sorgente dati; altrimenti
     * ritorna la sorgente dati di default del documento.
     *  
     * @see it.saga.library.gestioneDocumentale.DocModelDataSourceProvider#getModelDataSource()
     */
    public DocModelDataSource getModelDataSource() {
        if (getHandlerController() != null) {
            try {
                // Only a handler that is both a DAC and a model data source provider, with a
                // handlerId, and which reads without errors, supplies the data source. Every other
                // case uses the document's default source.
                final Object handler = getHandlerController().newHandlerInstance();
                if (handler instanceof CdtDACPkBaseClass && handler instanceof DocModelDataSourceProvider) {
                    CdtDACPkBaseClass inst = (CdtDACPkBaseClass) handler;
                    if (handlerId != null) {
                        inst = inst.read(handlerId);
                        System.out.println("modelDataSource handler: " + inst);
                        if (inst != null && !inst.checkForErrors(null)) {
                            inst.setUserSession(getUserSession());
                            return ((DocModelDataSourceProvider)inst).getModelDataSource();
                        }
                    }
                }
            } catch (SagaException ex) {
                ex.printStackTrace();
                ex.show(null);
                return null;
            }            
        }
        DocDocumentoModelDataSource ds = new DocDocumentoModelDataSource(this);
        try {
            // Server-side initialisation runs only when a session is attached. A failure is
            // printed and the source is still returned.
            if (getUserSession() != null) {
                ds.initServerSide(getUserSession());
            }
        } catch (SagaException ex) {
            ex.printStackTrace();
        }
        return ds;
    }
    
    /**
     * Ritorna informazioni per lo scanning di documenti.
     * 
     * @see it.saga.library.gestioneDocumentale.DocScanInfoProvider#getScanInfo()
     */
    public DocScanInfo getScanInfo() throws SagaException{
    		return null;
    }
    
    /**
     * Imposta l'id dell'istanza di workflow corrente dal task context.
	 * 
	 * @see it.saga.pubblici.pratiche.tasks.PraTaskContextInterface#setTaskContext(it.saga.pubblici.pratiche.tasks.PraTaskContext)
     */
    public void setTaskContext(PraTaskContext context) throws SagaException{
    	// A null context leaves the workflow instance id unchanged.
    	if(context != null){
        	if (log.isDebugEnabled()) {
        		log.debug("imposto l'id dell'istanza di workflow corrente a: " + context.getWorkflowActionIoParams().getIdInstance());
        	}
    		setIdWorkflowInstanceTaskContext(context.getWorkflowActionIoParams().getIdInstance());
    	}
    }

    /**
     * @see it.saga.library.gestioneDocumentale.metadata.RepMetadataDataSourceProvider#getMetadataDataSource(CmnDAO)
     */
    public RepMetadataDataSource getMetadataDataSource(CmnDAO dao) throws SagaException {
        return (new DocDocumentoMetadataDataSource(dao, this));
    }
    
    /**
     * True se il contrassegno è effettivamente disponibile. Se c'e' un provider
     * (protocollo o handler) decide questo, altrimenti il contrassegno e'
     * disponibile solo per documenti con pkid valorizzato.
     * 
     * @param params
     */
    public boolean isContrassegnoAvailable(DocContrassegnoInfoParams params) throws SagaException {
        // Without a protocol or handler provider, only saved documents can be stamped.
        DocContrassegnoInfoProvider ip = getContrassegnoInfoProvider(params);
        if (ip != null) {
            return ip.isContrassegnoAvailable(params);
        }
        else {
            return getPkid() != null;
        }
    }

    /**
     * Ritorna le informazioni sul contrassegno da usare per la stampa. Il contrassegno
     * può riferirsi a un protocollo associato al documento, se c'è, oppure a informazioni
     * gestite dallo stesso DocDACDocumenti. In caso di gestione in proprio delle informazioni, 
     * per più personalizzazioni, il lavoro può essere delegato a un'altra classe implementando
     * il metodo getInfoContrassegno sull'handler.
     * Il metodo di default applica le seguenti opzioni, con la precedenza indicata:
     * 1. Se c'è un protocollo allora ne usa le informazioni, se è disponibile il contrassegno del protocollo
     * 2. Se c'è un HandlerController con un handler definito e questo implementa DocContrassegnoInfoProvider, 
     *    è richiamato il metodo getInfoContrassegno dell'handler (e può quindi eventualmente chiamare il metodo
     *    di default).
     * 3. Altrimenti si gestiscono le informazioni di base (data, numero, oggetto, toString()).
     * 
     * @param params
     */
    public DocContrassegnoInfo getInfoContrassegno(DocContrassegnoInfoParams params) throws SagaException{
        DocContrassegnoInfoProvider ip = getContrassegnoInfoProvider(params);
        if (ip != null) {
            return ip.getInfoContrassegno(params);
        }
        else {
            return getInfoContrassegnoDocGenerico(params);
        }
    }

    /**
     * Ritorna un contrassegno usando le informazioni disponibili sul documento.
     */
    public DocContrassegnoInfo getInfoContrassegnoDocGenerico(DocContrassegnoInfoParams params) throws SagaException{
        DocContrassegnoInfo info = new DocContrassegnoInfo();
        List<DocContrassegnoField> dati = new ArrayList<DocContrassegnoField>();
        // The number field is added only when tipoDocumento, numero and anno are all set. For
        // example, type "DELIBERA" with 12/2004 gives label "Delibera N." and value "12/2004".
        if (tipoDocumento != null && tipoDocumento.getPkid() != null && numero != null && anno != null) {
            // A proxy tipoDocumento is loaded so that its description can be read. The loaded
            // instance replaces the field.
            if (CdtUtils.isProxy(tipoDocumento)) {
                try {
                    tipoDocumento = DocService.getBLGFlows()
                                        .readTipoDocumento(params.getSession(), tipoDocumento.getPkid());
                } catch (RemoteException ex) {
                    throw MsgUtils.toSagaException(ex);
                }
            }
            dati.add(new DocContrassegnoField(DocContrassegnoField.Type.Numero, 
                                    CmnStringUtils.upperFirst(tipoDocumento.getDes().toLowerCase())+" N.", 
                                    getDesNumDocumento()));
        }
        if (getData() != null) {
            dati.add(new DocContrassegnoField(DocContrassegnoField.Type.Data, "Data documento", CmnDateUtil.dateToString(getData())));            
        }
        // Requires a saved document, because getPkid() is dereferenced here.
        dati.add(new DocContrassegnoField(DocContrassegnoField.Type.ID, "ID documento", getPkid().toString()));

        if (log.isTraceEnabled()) {
            log.trace("destinatari: " + destinatari);
        }
        // Destinatari are read only when not yet set, and are kept on the instance for later
        // calls.
        if (destinatari == null) {
            // leggiamo eventuali destinatari
            try {
                if (log.isTraceEnabled()) {
                    log.trace("leggo i destinatari");
                }
                destinatari = DocService.getBLGFlows().readDestinatari(params.getSession(), this);
            }catch (RemoteException ex) {
                throw MsgUtils.toSagaException(ex);
            }
        }
        // Incoming documents stamp senders and outgoing ones stamp recipients. Internal documents
        // carry neither.
        if (isOrigineEntrata()) {
            dati.add(new DocContrassegnoField(DocContrassegnoField.Type.Destinatari, "Mittenti", getDesMittenti()));
            if (log.isTraceEnabled()) {
                log.trace("- des mittenti: " + getDesMittenti());
            }
        }
        else if (isOrigineUscita()) {
            dati.add(new DocContrassegnoField(DocContrassegnoField.Type.Destinatari, "Destinatari", getDesDestinatari()));
            if (log.isTraceEnabled()) {
                log.trace("- des destinatari: " + getDesDestinatari());
            }
        }
        dati.add(new DocContrassegnoField(DocContrassegnoField.Type.Oggetto, "Oggetto", oggetto));
        info.setDatiContrassegno(dati.toArray(new DocContrassegnoField[dati.size()]));
        // The description is built without oggetto, since oggetto is a separate field of the
        // stamp.
        info.setDesDocumento(getDesDocumentoInternal(false));
        if (log.isTraceEnabled()) {
            log.trace("des documento: " + info.getDesDocumento());
        }
        return info;
    }
    
    /**
     * Ritorna l'eventuale provider di contrassegni in base al contesto nel seguente ordine di
     * priorità: protocollo, handler implementa DocContrassegnoInfoProvider.
     * 
     * @param params
     * @return
     * @throws SagaException
     */
    private DocContrassegnoInfoProvider getContrassegnoInfoProvider(DocContrassegnoInfoParams params) throws SagaException {
        // Precedence: a saved protocollo implementing DocContrassegnoInfoProvider, then the
        // handler, then none. A proxy protocollo is loaded so that its type can be checked, and
        // the field is replaced with the loaded instance.
        if (protocollo != null && protocollo.getPkid() != null) {
            if (CdtUtils.isProxy(protocollo)) {
                try {
                    protocollo = ProService.getBLG().readProtocollo(params.getSession(), protocollo.getPkid());
                    } 
                catch (RemoteException ex) {
                    throw MsgUtils.toSagaException(ex);
                }
            }
            if (protocollo != null && protocollo instanceof DocContrassegnoInfoProvider) {
                if (log.isDebugEnabled()) {
                    log.debug("il documento è protocollato -> uso le informazioni per il contrassegno fornite dal protocollo");
                }
                return (DocContrassegnoInfoProvider)protocollo;
            }
        }
        DocContrassegnoInfoProvider hinfoProv = getHandlerInterface(params.getSession(), DocContrassegnoInfoProvider.class);
        if (hinfoProv != null) {
            if (log.isDebugEnabled()) {
                log.debug("l'handler implementa DocContrassegnoInfoProvider -> uso questo: " + hinfoProv);
            }
            return hinfoProv;
        }
        if (log.isDebugEnabled()) {            
            log.debug("ne protocollo, ne handler");
        }
        return null;
    }

    /**
     * Imposta forceNessunAllegatoInProt.
     * 
     * @param forceNessunAllegatoInProt the forceNessunAllegatoInProt to set
     */
    public void setForceNessunAllegatoInProt(boolean forceNessunAllegatoInProt) {
        this.forceNessunAllegatoInProt = forceNessunAllegatoInProt;
    }

    /**
     * Ritorna forceNessunAllegatoInProt.
     * 
     * @return the forceNessunAllegatoInProt
     */
    public boolean isForceNessunAllegatoInProt() {
        return forceNessunAllegatoInProt;
    }

    /**
     * Imposta numeriRegistri.
     * 
     * @param numeriRegistri the numeriRegistri to set
     */
    public void setNumeriRegistri(DocDACElementiNumeri[] numeriRegistri) {
        this.numeriRegistri = numeriRegistri;
    }

    /**
     * Ritorna numeriRegistri.
     * 
     * @return the numeriRegistri
     */
    public DocDACElementiNumeri[] getNumeriRegistri() {
        return numeriRegistri;
    }

    /**
     * Imposta registriList.
     * 
     * @param registriList the registriList to set
     */
    public void setRegistriList(List registriList) {
        this.registriList = registriList;
    }

    /**
     * Ritorna registriList.
     * 
     * @return the registriList
     */
    public List getRegistriList() {
        return registriList;
    }
    
    /**
     * Aggiunge un elemento Numeri alla collection di registri.
     */
    public void addRegistriList(DocDACElementiNumeri elementiNumeri){
        if(registriList == null) {
            registriList = new ArrayList<DocDACElementiNumeri>();
        }
        registriList.add(elementiNumeri);
    }
    
    /**
     * Ritorna la sessione utente attualmente disponibile. Se questo
     * metodo e' invocato da un contesto client e non è impostata la
     * user session, prova a impostare la sessione con quella utilizzata
     * dall'utente.
     * 
     */
    public AutCFGUserSession getSessionWithDefault(){
        // On the server this returns only the DAC's session. The client-session fallback applies
        // where a client session exists.
        AutCFGUserSession session = getUserSession();
        if (session == null) {
            session = AutCFGClientSession.getUserSession();
        }
        return (session);
    }
}
