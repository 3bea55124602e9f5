/*
 * Shared constant values for the document info view: order numbers, internal names and display
 * titles for the six standard tabs; identifiers and titles for the elements shown inside them; and
 * a page size for tables. The tab constants come in groups with the same middle name
 * (ASSEGNAMENTI, DOCUMENTO, and so on), one each for order, name and title, which line up with the
 * ordine, nome and title fields of DocInfoTabDescriptor.
 */
package it.saga.library.gestioneDocumentale.flows.infodoc;

public class DocInfoConstants {

    //Costanti per i tabs standard di ogni documento
    public static final Float TAB_ASSEGNAMENTI_ORDINE = new Float(1.0) ;
    public static final Float TAB_DOCUMENTO_ORDINE = new Float(2.0) ;
    public static final Float TAB_ALLEGATI_ORDINE = new Float(3.0) ;
    public static final Float TAB_STORIA_EMAIL_ORDINE = new Float(4.0) ;
    public static final Float TAB_ALTRI_DATI_ORDINE = new Float(5.0) ;
    public static final Float TAB_LOG_MODIFICHE_ORDINE = new Float(6.0) ;

    /**
     * Internal tab names, kept apart from the display titles below so a title's text can change
     * without changing the name.
     */
    public static final String TAB_ASSEGNAMENTI_NOME = "tab_assegnamenti";
    public static final String TAB_DOCUMENTO_NOME = "tab_documento" ;
    public static final String TAB_ALLEGATI_NOME = "tab_allegati" ;
    public static final String TAB_STORIA_EMAIL_NOME = "tab_storia_email" ;
    public static final String TAB_ALTRI_DATI_NOME = "tab_altri_dati" ;
    public static final String TAB_LOG_MODIFICHE_NOME = "tab_log_modifiche" ;

    /**
     * Display titles shown to the user for the standard tabs; TAB_ASSEGNAMENTI_TITOLO holds the
     * same text as EL_ASSEGNAMENTI_TITLE but is a separate constant, so changing one leaves the
     * other as it is.
     */
    public static final String TAB_ASSEGNAMENTI_TITOLO = "Assegnamenti" ;
    public static final String TAB_DOCUMENTO_TITOLO = "Documento" ;
    public static final String TAB_ALLEGATI_TITOLO = "Allegati" ;
    public static final String TAB_STORIA_EMAIL_TITOLO = "Storia Email" ;
    public static final String TAB_ALTRI_DATI_TITOLO = "Altri Dati" ;
    public static final String TAB_LOG_MODIFICHE_TITOLO = "Modifiche / Log" ;


    //Costanti per gli elementi di menu
    public static final String ELEMENT_TAB_MENU = "tab_menu_element";
    public static final String ELEMENT_REGISTRI = "registri_element";
    public static final String ELEMENT_METADATI = "metadati_element";
    public static final String ELEMENT_ALLEGATI_DOC = "allegati_doc_element";
    public static final String ELEMENT_ALLEGATI_PROT = "allegati_prot_element";
    public static final String ELEMENT_HEADER = "header_element";
    public static final String ELEMENT_STORIA_EMAIL = "storia_email_element";
    public static final String ELEMENT_STORIA_EMAIL_BODY = "storia_email_body_element";
    public static final String ELEMENT_MODIFICHE_LOG = "modifiche_log_element";
    public static final String ELEMENT_FASCICOLI = "fascicoli_element";
    public static final String ELEMENT_DOC_FASCICOLI = "doc_fascicoli_element";
    public static final String ELEMENT_NOTE = "note_element";
    public static final String ELEMENT_DESTINATARI = "destinatari_element";
    public static final String ELEMENT_ASSEGNAMENTI = "assegnamenti_element";
    public static final String ELEMENT_LOG = "log_element";
    public static final String ELEMENT_INFO_UTENTI_LOG = "info_utenti_log_element";


    //Costanti titoli degli elementi principali
    public static final String EL_ALLEGATI_DOC_TITLE = "Allegati Documento";
    public static final String EL_ALLEGATI_PROT_TITLE = "Allegati Protocollo";
    public static final String EL_REGISTRI_TITLE = "Registri";
    public static final String EL_METADATI_TITLE = "Metadati";
    public static final String EL_ASSEGNAMENTI_TITLE = "Assegnamenti";
    public static final String EL_DESTINATARI_TITLE = "Destinatari";
    public static final String EL_MITTENTI_TITLE = "Mittenti";
    public static final String EL_DOC_FASCIOLI_TITLE = "Fascicolo principale";
    public static final String EL_FASCICOLO_TITLE = "Altri Fascicoli";
    public static final String EL_NOTE_TITLE = "Note";
    public static final String EL_MODIFICHE_TITLE = "Modifiche";
    public static final String EL_LOG_TITLE = "Log";
    public static final String EL_EMAIL_TITLE = "Email";
    public static final String EL_EMAIL_BODY_TITLE = "Corpo del/i messaggi inviati:";



    //Elementi generali
    /**
     * Numero di linee da mostrare in ogni pagina di una tabella p.e. Dell'elemento Destinatari
     */
    public final static int ROW_PER_PAGE = 5;
}
