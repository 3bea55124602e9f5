package it.saga.library.gestioneDocumentale.integrazioni.rfc239;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnUtils;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.flows.DocAssegnatariElemento;
import it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACTemplate;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiDocumento;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.anagrafeUnica.An1DACAnagrafeUnica;
import it.saga.pubblici.anagrafeUnica.An1Service;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import it.saga.pubblici.organigramma.OrgService;
import it.saga.pubblici.pratiche.PraDACPraticheDocumenti;
import it.saga.pubblici.pratiche.PraDACTipologieDocumenti;
import it.saga.pubblici.pratiche.PraService;
import it.saga.pubblici.protocollo.ProDACDestinatari;
import it.saga.pubblici.protocollo.ProDACProtocollo;
import it.saga.pubblici.protocollo.ProService;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stimoli RFC 239.
 */
public class DocSuapRTTipoStimolo implements Serializable {

  /**
   * Shared logger, also used by the nested builders as DocSuapRTTipoStimolo.log; every debug call
   * is guarded by isDebugEnabled, so its message strings are only built when debug is on.
   */
  private static final Log log = Log.getLog(DocSuapRTTipoStimolo.class);

  /**
   * Localizator whose keys errDestinatariObbligatorio, errDestinatarioMaxOne and
   * errDestinatarioSingolo supply the messages of the exceptions thrown by
   * AttoriFromDestinatariBuilder when it checks a send.
   */
  private static final LocLocalizator loc = new LocLocalizator("DocSuapRTTipoStimolo");

  /**
   * Registry keyed by nome, filled by the last constructor in the chain. It must stay declared and
   * initialised above the constants: static initialisers run in text order, so a map declared
   * below them would still be null when the first constant's constructor calls put. A second
   * instance with the same name would replace the first in the map.
   */
  private static Map<String, DocSuapRTTipoStimolo> table = new HashMap();

  /**
   * Reverse registry keyed by attributiSpecificiType. It is filled only for a non-null, non-empty
   * tag, so TIPO_STIMOLO_CONFERMA_RICEZIONE, built with a null tag, can be found by name only. The
   * same declaration-order rule as table applies.
   */
  private static Map<String, DocSuapRTTipoStimolo> tableAttributiSpecificiType = new HashMap();

  /**
   * Direction codes stored in origine. ORIGINE_ENTRATA_USCITA means both directions, so
   * isOrigineEntrata and isOrigineUscita both return true for it.
   */
  private static final int ORIGINE_ENTRATA      = 0;

  private static final int ORIGINE_USCITA       = 1;

  private static final int ORIGINE_ENTRATA_USCITA = 2;

  /**
   * The *_NOME strings are the keys of table and the names handed to TipoAllegatiDefaultBuilder.
   * fromNome upper-cases its argument before the lookup, so a key that was not all upper case
   * could never be reached through fromNome.
   */
  private static final String TIPO_STIMOLO_NOTIFICA_NOME = "NOTIFICA";

  private static final String TIPO_STIMOLO_NOTIFICA_ET_NOME = "NOTIFICA_ET";

  private static final String TIPO_STIMOLO_VALUTAZIONE_INTEGRAZIONE_NOME = "VALUTAZIONE_INTEGRAZIONE";

  private static final String TIPO_STIMOLO_RICHIESTA_INTEGRAZIONI_NOME = "RICHIESTA_INTEGRAZIONI";

  private static final String TIPO_STIMOLO_INVIO_INTEGRAZIONE_NOME = "INVIO_INTEGRAZIONE";

  private static final String TIPO_STIMOLO_INOLTRO_INTEGRAZIONE_NOME = "INOLTRO_INTEGRAZIONE";

  private static final String TIPO_STIMOLO_INOLTRO_INTEGRAZIONE_ET_NOME = "INOLTRO_INTEGRAZIONE_ET";

  private static final String TIPO_STIMOLO_CHIUSURA_INTEGRAZIONI_NOME = "CHIUSURA_INTEGRAZIONI";

  private static final String TIPO_STIMOLO_VALUTAZIONE_CONFORMAZIONE_NOME = "VALUTAZIONE_CONFORMAZIONE";

  private static final String TIPO_STIMOLO_RICHIESTA_CONFORMAZIONI_NOME = "RICHIESTA_CONFORMAZIONI";

  private static final String TIPO_STIMOLO_INVIO_CONFORMAZIONE_NOME = "INVIO_CONFORMAZIONE";

  private static final String TIPO_STIMOLO_INOLTRO_CONFORMAZIONE_NOME = "INOLTRO_CONFORMAZIONE";

  private static final String TIPO_STIMOLO_INOLTRO_CONFORMAZIONE_ET_NOME = "INOLTRO_CONFORMAZIONE_ET";

  private static final String TIPO_STIMOLO_CHIUSURA_CONFORMAZIONI_NOME = "CHIUSURA_CONFORMAZIONI";

  private static final String TIPO_STIMOLO_CHIUSURA_VALUTAZIONI_NOME = "CHIUSURA_VALUTAZIONI";

  private static final String TIPO_STIMOLO_DINIEGO_NOME = "DINIEGO";

  private static final String TIPO_STIMOLO_COMUNICAZIONE_RESPONSABILE_NOME = "COMUNICAZIONE_RESPONSABILE";

  private static final String TIPO_STIMOLO_COMUNICAZIONE_NOME = "COMUNICAZIONE";

  private static final String TIPO_STIMOLO_RIGETTO_NOME = "RIGETTO";

  private static final String TIPO_STIMOLO_INVIO_MOTIVAZIONI_NOME = "INVIO_MOTIVAZIONI";

  private static final String TIPO_STIMOLO_INOLTRO_OSSERVAZIONI_NOME = "INOLTRO_OSSERVAZIONI";

  private static final String TIPO_STIMOLO_INOLTRO_OSSERVAZIONI_ET_NOME = "INOLTRO_OSSERVAZIONI_ET";

  private static final String TIPO_STIMOLO_CHIUSURA_PROCEDIMENTO_NOME = "CHIUSURA_PROCEDIMENTO";

  private static final String TIPO_STIMOLO_INVIO_PROVVEDIMENTO_NOME = "INVIO_PROVVEDIMENTO";

  private static final String TIPO_STIMOLO_SEGNALAZIONE_ERRORE_NOME = "SEGNALAZIONE_ERRORE";

  private static final String TIPO_STIMOLO_PUBBLICA_RICEVUTA_NOME = "PUBBLICA_RICEVUTA";

  private static final String TIPO_STIMOLO_CONFERMA_RICEZIONE_NOME = "CONFERMA_RICEZIONE";

  private static final String TIPO_STIMOLO_ESITO_NEGATIVO_NOME = "ESITO_NEGATIVO";

  private static final String TIPO_STIMOLO_INVIO_PARERI_NOME = "INVIO_PARERI";

  private static final String TIPO_STIMOLO_ESITO_OSSERVAZIONI_NOME = "ESITO_OSSERVAZIONI";

  private static final String TIPO_STIMOLO_INVIO_OSSERVAZIONI_NOME = "INVIO_OSSERVAZIONI";

  private static final String TIPO_STIMOLO_PRESENTAZIONE_PRATICA_NOME = "PRESENTAZIONE_PRATICA";


  /**
   * Notifica.
   * Stimolo in uscita
   */
  public static final DocSuapRTTipoStimolo TIPO_STIMOLO_NOTIFICA = new DocSuapRTTipoStimolo(
      TIPO_STIMOLO_NOTIFICA_NOME, "Notifica", "notifica", true, ORIGINE_USCITA, Boolean.FALSE,
      new TipoDocInfoLoader() {

        // Outgoing notification with entiTerzi FALSE. The ten-argument call resolves to the
        // constructor taking entiTerzi plus both builders, with a null type builder, so
        // fillAllegatiDescriptorFields skips the type step and only adds actors taken from
        // recipients and assigned offices. Its id is the same configured notification id used by
        // TIPO_STIMOLO_NOTIFICA_ET, so only the entiTerzi flag separates the two during a lookup.
        public PraTipoDocInfo[] getTipiDocInfo(DocCFGSuapRTParams suapParams) throws SagaException {
          return new PraTipoDocInfo[] {
            new PraTipoDocInfo(suapParams.getPraTipDocIdNotificaU(), ORIGINE_USCITA)
          };
        }
      },
      new DocSuapRTTipiAllegato[] {
        DocSuapRTTipiAllegato.TIPO_MODELLO_MDA,
        DocSuapRTTipiAllegato.TIPO_MODELLO_PDF,
        DocSuapRTTipiAllegato.TIPO_MODULO_COMPILATO,
        DocSuapRTTipiAllegato.TIPO_ALLEGATO_MODULO,
        DocSuapRTTipiAllegato.TIPO_ALLEGATO_DOMANDA_SUAP,
        DocSuapRTTipiAllegato.TIPO_COPERTINA_PDF,
        DocSuapRTTipiAllegato.TIPO_COPERTINA_XML
      },
      null, // Nessun compilatore automatico dei tipi allegato per questo tipo di stimolo
      new AttoriFromDestinatariBuilder() // Gli attori sono i Destinatari, se presenti
  );

  /**
   * Notifica enti terzi.
   * Stimolo in uscita verso gli enti terzi
   */
  public static final DocSuapRTTipoStimolo TIPO_STIMOLO_NOTIFICA_ET = new DocSuapRTTipoStimolo(
      TIPO_STIMOLO_NOTIFICA_ET_NOME, "Notifica enti terzi", "notificaET", true, ORIGINE_USCITA,
      Boolean.TRUE,
      new TipoDocInfoLoader() {

        // Third-party twin of TIPO_STIMOLO_NOTIFICA, flagged TRUE and sharing its id. It is built
        // through the eight-argument constructor, so it has neither builder and
        // fillAllegatiDescriptorFields returns its list unchanged.
        public PraTipoDocInfo[] getTipiDocInfo(DocCFGSuapRTParams suapParams) throws SagaException {
          return new PraTipoDocInfo[] {
            new PraTipoDocInfo(suapParams.getPraTipDocIdNotificaU(), ORIGINE_USCITA)
          };
        }
      },
      new DocSuapRTTipiAllegato[] {
        DocSuapRTTipiAllegato.TIPO_MODELLO_MDA,
        DocSuapRTTipiAllegato.TIPO_MODELLO_PDF,
        DocSuapRTTipiAllegato.TIPO_MODULO_COMPILATO,
        DocSuapRTTipiAllegato.TIPO_ALLEGATO_MODULO,
        DocSuapRTTipiAllegato.TIPO_ALLEGATO_DOMANDA_SUAP,
        DocSuapRTTipiAllegato.TIPO_COPERTINA_PDF,
        DocSuapRTTipiAllegato.TIPO_COPERTINA_XML
      }
    );



  /**
   * Valutazione integrazione
   */
  public static final DocSuapRTTipoStimolo TIPO_STIMOLO_VALUTAZIONE_INTEGRAZIONE = new DocSuapRTTipoStimolo(
      TIPO_STIMOLO_VALUTAZIONE_INTEGRAZIONE_NOME, "Valutazione Integrazione", "valutazioneIntegrazione",
      true, ORIGINE_ENTRATA,
      new TipoDocInfoLoader() {

        // Incoming type built through the seven-argument constructor, which passes a null
        // entiTerzi; a null flag lets this type match a lookup made with either value of
        // entiTerzi, or with none.
        public PraTipoDocInfo[] getTipiDocInfo(DocCFGSuapRTParams suapParams) throws SagaException {
          return new PraTipoDocInfo[] {
            new PraTipoDocInfo(suapParams.getPraTipDocIdValutazioneIntegrazioneE(), ORIGINE_ENTRATA)
          };
        }
      },
      new DocSuapRTTipiAllegato[] {
        DocSuapRTTipiAllegato.TIPO_MODULO_RICHIESTO,
        DocSuapRTTipiAllegato.TIPO_COMUNICAZIONE_FORMALE,
        DocSuapRTTipiAllegato.TIPO_COMUNICAZIONE_SECONDARIA
      }
    );

  /**
   * Richiesta integrazioni
   * Stimolo in uscita
   */
  public static final DocSuapRTTipoStimolo TIPO_STIMOLO_RICHIESTA_INTEGRAZIONI = new DocSuapRTTipoStimolo(
      TIPO_STIMOLO_RICHIESTA_INTEGRAZIONI_NOME, "Richiesta Integrazioni", "richiestaIntegrazioni", true, ORIGINE_USCITA,
      new TipoDocInfoLoader() {

        // The call carries a suffix and no entiTerzi, so it resolves to the ten-argument form
        // ending in a String; setMittenteAllegatoManaged(true) is then chained, and because that
        // setter returns this, the constant holds the same instance the constructor already
        // registered. Unrecognised principal descriptors get TIPO_COMUNICAZIONE_FORMALE and the
        // others NOT_TYPED, and every descriptor open to actors receives the fixed FACCT actor.
        public PraTipoDocInfo[] getTipiDocInfo(DocCFGSuapRTParams suapParams) throws SagaException {
          return new PraTipoDocInfo[] {
            new PraTipoDocInfo(suapParams.getPraTipDocIdRichiestaIntegrazioniU(), ORIGINE_USCITA)
          };
        }
      },
      new DocSuapRTTipiAllegato[] {
        DocSuapRTTipiAllegato.TIPO_MODULO_RICHIESTO,
        DocSuapRTTipiAllegato.TIPO_COMUNICAZIONE_FORMALE,
        DocSuapRTTipiAllegato.TIPO_COMUNICAZIONE_SECONDARIA
      },
      new TipoAllegatiDefaultBuilder(TIPO_STIMOLO_RICHIESTA_INTEGRAZIONI_NOME, DocSuapRTTipiAllegato.TIPO_COMUNICAZIONE_FORMALE, DocSuapRTTipiAllegato.NOT_TYPED), // Compilatore automatico dei tipi allegato
      new AttoreFACCTBuilder(), // Compilatore controparte reteSuap
      "-integrazione" // Suffisso da aggiungere ad ogni titolo del documento "endoprocedimentale"
    ).setMittenteAllegatoManaged(true);

  /**
   * Invio integrazione
   * Stimolo in entrata
   */
  public static final DocSuapRTTipoStimolo TIPO_STIMOLO_INVIO_INTEGRAZIONE = new DocSuapRTTipoStimolo(
      TIPO_STIMOLO_INVIO_INTEGRAZIONE_NOME, "Invio Integrazione", "invioIntegrazioni", true, ORIGINE_ENTRATA,
      new TipoDocInfoLoader() {

        // Incoming integration with four handled attachment types and no builders, so
        // fillAllegatiDescriptorFields leaves these descriptors as they are.
        public PraTipoDocInfo[] getTipiDocInfo(DocCFGSuapRTParams suapParams) throws SagaException {
          return new PraTipoDocInfo[] {
            new PraTipoDocInfo(suapParams.getPraTipDocIdInvioIntegrazioniE(), ORIGINE_ENTRATA)
          };
        }
      },
      new DocSuapRTTipiAllegato[] {
        DocSuapRTTipiAllegato.TIPO_MODULO_COMPILATO,
        DocSuapRTTipiAllegato.TIPO_MODELLO_MDA,
        DocSuapRTTipiAllegato.TIPO_MODELLO_PDF,
        DocSuapRTTipiAllegato.TIPO_ALLEGATO_MODULO
      }
    );

  /**
   * Inoltro integrazione
   * Stimolo in uscita
   */
  public static final DocSuapRTTipoStimolo TIPO_STIMOLO_INOLTRO_INTEGRAZIONE = new DocSuapRTTipoStimolo(
      TIPO_STIMOLO_INOLTRO_INTEGRAZIONE_NOME, "Inoltro Integrazione", "inoltroIntegrazione", true, ORIGINE_USCITA,
      Boolean.FALSE,
      new TipoDocInfoLoader() {

        // Plain half of the integration forwarding pair. It shares
        // getPraTipDocIdInoltroIntegrazioneU with the enti terzi variant, and the static block
        // links the two as each other's counterpart.
        public PraTipoDocInfo[] getTipiDocInfo(DocCFGSuapRTParams suapParams) throws SagaException {
          return new PraTipoDocInfo[] {
            new PraTipoDocInfo(suapParams.getPraTipDocIdInoltroIntegrazioneU(), ORIGINE_USCITA)
          };
        }
      },
      new DocSuapRTTipiAllegato[] {
        DocSuapRTTipiAllegato.TIPO_MODULO_COMPILATO,
        DocSuapRTTipiAllegato.TIPO_MODELLO_MDA,
        DocSuapRTTipiAllegato.TIPO_MODELLO_PDF,
        DocSuapRTTipiAllegato.TIPO_ALLEGATO_DOMANDA_SUAP
      }
    );

  /**
   * Inoltro integrazione verso gli enti terzi.
   * Stimolo in uscita
   */
  public static final DocSuapRTTipoStimolo TIPO_STIMOLO_INOLTRO_INTEGRAZIONE_ET = new DocSuapRTTipoStimolo(
      TIPO_STIMOLO_INOLTRO_INTEGRAZIONE_ET_NOME, "Inoltro Integrazione enti terzi", "inoltroIntegrazioneET", true, ORIGINE_USCITA,
      Boolean.TRUE,
      new TipoDocInfoLoader() {

        // Enti terzi variant with the same id as the plain forwarding type; a lookup with
        // entiTerzi TRUE reaches this one and skips the FALSE one.
        public PraTipoDocInfo[] getTipiDocInfo(DocCFGSuapRTParams suapParams) throws SagaException {
          return new PraTipoDocInfo[] {
              new PraTipoDocInfo(suapParams.getPraTipDocIdInoltroIntegrazioneU(), ORIGINE_USCITA)
          };
        }
      },
      new DocSuapRTTipiAllegato[] {
          DocSuapRTTipiAllegato.TIPO_MODULO_COMPILATO,
          DocSuapRTTipiAllegato.TIPO_MODELLO_MDA,
          DocSuapRTTipiAllegato.TIPO_MODELLO_PDF,
          DocSuapRTTipiAllegato.TIPO_ALLEGATO_DOMANDA_SUAP
      }
    );

  /**
   * Chiusura integrazioni
   * Stimolo in uscita
   */
  public static final DocSuapRTTipoStimolo TIPO_STIMOLO_CHIUSURA_INTEGRAZIONI = new DocSuapRTTipoStimolo(
      TIPO_STIMOLO_CHIUSURA_INTEGRAZIONI_NOME, "Chiusura Integrazioni", "chiusuraIntegrazioni", false, ORIGINE_USCITA,
      new TipoDocInfoLoader() {

        // Nine-argument form without entiTerzi, so the flag stays null. Unrecognised principal
        // descriptors get the formal communication type and the others the secondary one; actors
        // come from recipients and offices with no mode, so the send-time checks never throw for
        // this type.
        public PraTipoDocInfo[] getTipiDocInfo(DocCFGSuapRTParams suapParams) throws SagaException {
          return new PraTipoDocInfo[] {
            new PraTipoDocInfo(suapParams.getPraTipDocIdChiusuraIntegrazioniU(), ORIGINE_USCITA)
          };
        }
      },
      new DocSuapRTTipiAllegato[] {
        DocSuapRTTipiAllegato.TIPO_COMUNICAZIONE_FORMALE,
        DocSuapRTTipiAllegato.TIPO_COMUNICAZIONE_SECONDARIA
      },
      new TipoAllegatiDefaultBuilder(TIPO_STIMOLO_CHIUSURA_INTEGRAZIONI_NOME, DocSuapRTTipiAllegato.TIPO_COMUNICAZIONE_FORMALE, DocSuapRTTipiAllegato.TIPO_COMUNICAZIONE_SECONDARIA), // Compilatore automatico dei tipi allegato
      new AttoriFromDestinatariBuilder() // Gli attori sono i Destinatari, se presenti
    );

  /**
   * Valutazione conformazioni
   */
  public static final DocSuapRTTipoStimolo TIPO_STIMOLO_VALUTAZIONE_CONFORMAZIONE = new DocSuapRTTipoStimolo(
      TIPO_STIMOLO_VALUTAZIONE_CONFORMAZIONE_NOME, "Valutazione Conformazione", "valutazioneConformazione",
      true, ORIGINE_ENTRATA,
      new TipoDocInfoLoader() {

        // Incoming type with a null entiTerzi flag and no builders, mirroring
        // TIPO_STIMOLO_VALUTAZIONE_INTEGRAZIONE with the conformazione id.
        public PraTipoDocInfo[] getTipiDocInfo(DocCFGSuapRTParams suapParams) throws SagaException {
          return new PraTipoDocInfo[] {
            new PraTipoDocInfo(suapParams.getPraTipDocIdValutazioneConformazioneE(), ORIGINE_ENTRATA)
          };
        }
      },
      new DocSuapRTTipiAllegato[] {
        DocSuapRTTipiAllegato.TIPO_MODULO_RICHIESTO,
        DocSuapRTTipiAllegato.TIPO_COMUNICAZIONE_FORMALE,
        DocSuapRTTipiAllegato.TIPO_COMUNICAZIONE_SECONDARIA
      }
    );

  /**
   * Richiesta conformazioni
   * Stimolo in uscita
   */
  public static final DocSuapRTTipoStimolo TIPO_STIMOLO_RICHIESTA_CONFORMAZIONI = new DocSuapRTTipoStimolo(
      TIPO_STIMOLO_RICHIESTA_CONFORMAZIONI_NOME, "Richiesta Conformazioni", "richiestaConformazioni",  true, ORIGINE_USCITA,
      new TipoDocInfoLoader() {

        // Mirrors TIPO_STIMOLO_RICHIESTA_INTEGRAZIONI with the conformazione id and the
        // "-conformazione" suffix; it is also made mittente-managed through the chained setter.
        public PraTipoDocInfo[] getTipiDocInfo(DocCFGSuapRTParams suapParams) throws SagaException {
          return new PraTipoDocInfo[] {
            new PraTipoDocInfo(suapParams.getPraTipDocIdRichiestaConformazioniU(), ORIGINE_USCITA)
          };
        }
      },
      new DocSuapRTTipiAllegato[] {
        DocSuapRTTipiAllegato.TIPO_MODULO_RICHIESTO,
        DocSuapRTTipiAllegato.TIPO_COMUNICAZIONE_FORMALE,
        DocSuapRTTipiAllegato.TIPO_COMUNICAZIONE_SECONDARIA
      },
      new TipoAllegatiDefaultBuilder(TIPO_STIMOLO_RICHIESTA_CONFORMAZIONI_NOME, DocSuapRTTipiAllegato.TIPO_COMUNICAZIONE_FORMALE, DocSuapRTTipiAllegato.NOT_TYPED), // Compilatore automatico dei tipi allegato
      new AttoreFACCTBuilder(), // Compilatore controparte reteSuap
      "-conformazione" // Suffisso da aggiungere ad ogni titolo del documento "endoprocedimentale"
    ).setMittenteAllegatoManaged(true);

  /**
   * Invio conformazioni
   * Stimolo in entrata
   */
  public static final DocSuapRTTipoStimolo TIPO_STIMOLO_INVIO_CONFORMAZIONE = new DocSuapRTTipoStimolo(
      TIPO_STIMOLO_INVIO_CONFORMAZIONE_NOME, "Invio Conformazione", "invioConformazioni", true, ORIGINE_ENTRATA,
      new TipoDocInfoLoader() {

        // Incoming conformazione with no builders; its descriptors pass through
        // fillAllegatiDescriptorFields untouched.
        public PraTipoDocInfo[] getTipiDocInfo(DocCFGSuapRTParams suapParams) throws SagaException {
          return new PraTipoDocInfo[] {
            new PraTipoDocInfo(suapParams.getPraTipDocIdInvioConformazioniE(), ORIGINE_ENTRATA)
          };
        }
      },
      new DocSuapRTTipiAllegato[] {
        DocSuapRTTipiAllegato.TIPO_MODULO_COMPILATO,
        DocSuapRTTipiAllegato.TIPO_MODELLO_MDA,
        DocSuapRTTipiAllegato.TIPO_MODELLO_PDF,
        DocSuapRTTipiAllegato.TIPO_ALLEGATO_MODULO
      }
    );

  /**
   * Inoltro conformazione
   * Stimolo in uscita
   */
  public static final DocSuapRTTipoStimolo TIPO_STIMOLO_INOLTRO_CONFORMAZIONE = new DocSuapRTTipoStimolo(
      TIPO_STIMOLO_INOLTRO_CONFORMAZIONE_NOME, "Inoltro Conformazioni", "inoltroConformazione", true, ORIGINE_USCITA,
      Boolean.FALSE,
      new TipoDocInfoLoader() {

        // Plain half of the conformazione forwarding pair, flagged FALSE and sharing its id with
        // the ET variant.
        public PraTipoDocInfo[] getTipiDocInfo(DocCFGSuapRTParams suapParams) throws SagaException {
          return new PraTipoDocInfo[] {
            new PraTipoDocInfo(suapParams.getPraTipDocIdInoltroConformazioneU(), ORIGINE_USCITA)
          };
        }
      },
      new DocSuapRTTipiAllegato[] {
        DocSuapRTTipiAllegato.TIPO_MODULO_COMPILATO,
        DocSuapRTTipiAllegato.TIPO_MODELLO_MDA,
        DocSuapRTTipiAllegato.TIPO_MODELLO_PDF,
        DocSuapRTTipiAllegato.TIPO_ALLEGATO_DOMANDA_SUAP
      }
    );

  /**
   * Inoltro conformazione enti terzi
   * Stimolo in uscita
   */
  public static final DocSuapRTTipoStimolo TIPO_STIMOLO_INOLTRO_CONFORMAZIONE_ET = new DocSuapRTTipoStimolo(
      TIPO_STIMOLO_INOLTRO_CONFORMAZIONE_ET_NOME, "Inoltro Conformazioni enti terzi", "inoltroConformazioneET", true, ORIGINE_USCITA,
      Boolean.TRUE,
      new TipoDocInfoLoader() {

        // Enti terzi half of the conformazione pair, flagged TRUE; the static block links it to
        // the plain one.
        public PraTipoDocInfo[] getTipiDocInfo(DocCFGSuapRTParams suapParams) throws SagaException {
          return new PraTipoDocInfo[] {
              new PraTipoDocInfo(suapParams.getPraTipDocIdInoltroConformazioneU(), ORIGINE_USCITA)
          };
        }
      },
      new DocSuapRTTipiAllegato[] {
          DocSuapRTTipiAllegato.TIPO_MODULO_COMPILATO,
          DocSuapRTTipiAllegato.TIPO_MODELLO_MDA,
          DocSuapRTTipiAllegato.TIPO_MODELLO_PDF,
          DocSuapRTTipiAllegato.TIPO_ALLEGATO_DOMANDA_SUAP
      }
    );

  /**
   * Chiusura conformazioni
   * Stimolo in uscita
   */
  public static final DocSuapRTTipoStimolo TIPO_STIMOLO_CHIUSURA_CONFORMAZIONI = new DocSuapRTTipoStimolo(
      TIPO_STIMOLO_CHIUSURA_CONFORMAZIONI_NOME, "Chiusura Conformazioni", "chiusuraConformazioni", false, ORIGINE_USCITA,
      new TipoDocInfoLoader() {

        // Closing of conformations. getIdPraTipiDocumento reads only the id from each returned
        // entry, so this entry contributes just getPraTipDocIdChiusuraConformazioniU to lookups.
        public PraTipoDocInfo[] getTipiDocInfo(DocCFGSuapRTParams suapParams) throws SagaException {
          return new PraTipoDocInfo[] {
            new PraTipoDocInfo(suapParams.getPraTipDocIdChiusuraConformazioniU(), ORIGINE_ENTRATA)
          };
        }
      },
      new DocSuapRTTipiAllegato[] {
        DocSuapRTTipiAllegato.TIPO_COMUNICAZIONE_FORMALE,
        DocSuapRTTipiAllegato.TIPO_COMUNICAZIONE_SECONDARIA
      },
      new TipoAllegatiDefaultBuilder(TIPO_STIMOLO_CHIUSURA_CONFORMAZIONI_NOME, DocSuapRTTipiAllegato.TIPO_COMUNICAZIONE_FORMALE, DocSuapRTTipiAllegato.TIPO_COMUNICAZIONE_SECONDARIA), // Compilatore automatico dei tipi allegato
      new AttoriFromDestinatariBuilder() // Gli attori sono i Destinatari, se presenti
    );

  /**
   * Chiusura valutazioni
   * Stimolo in uscita
   */
  public static final DocSuapRTTipoStimolo TIPO_STIMOLO_CHIUSURA_VALUTAZIONI = new DocSuapRTTipoStimolo(
      TIPO_STIMOLO_CHIUSURA_VALUTAZIONI_NOME, "Chiusura Valutazioni", "chiusuraValutazioni", false, ORIGINE_USCITA,
      new TipoDocInfoLoader() {

        // Closing of evaluations, with formal and secondary types for unrecognised descriptors and
        // actors taken from recipients and offices.
        public PraTipoDocInfo[] getTipiDocInfo(DocCFGSuapRTParams suapParams) throws SagaException {
          return new PraTipoDocInfo[] {
            new PraTipoDocInfo(suapParams.getPraTipDocIdChiusuraValutazioniU(), ORIGINE_USCITA)
          };
        }
      },
      new DocSuapRTTipiAllegato[] {
        DocSuapRTTipiAllegato.TIPO_COMUNICAZIONE_FORMALE,
        DocSuapRTTipiAllegato.TIPO_COMUNICAZIONE_SECONDARIA
      },
      new TipoAllegatiDefaultBuilder(TIPO_STIMOLO_CHIUSURA_VALUTAZIONI_NOME, DocSuapRTTipiAllegato.TIPO_COMUNICAZIONE_FORMALE, DocSuapRTTipiAllegato.TIPO_COMUNICAZIONE_SECONDARIA), // Compilatore automatico dei tipi allegato
      new AttoriFromDestinatariBuilder() // Gli attori sono i Destinatari, se presenti
    );

  /**
   * Diniego.
   * Stimolo in uscita
   */
  public static final DocSuapRTTipoStimolo TIPO_STIMOLO_DINIEGO = new DocSuapRTTipoStimolo(
      TIPO_STIMOLO_DINIEGO_NOME, "Diniego", "diniego", false, ORIGINE_USCITA,
      new TipoDocInfoLoader() {

        // Refusal; its actors are always the fixed FACCT actor, whatever the recipients of the
        // document are.
        public PraTipoDocInfo[] getTipiDocInfo(DocCFGSuapRTParams suapParams) throws SagaException {
          return new PraTipoDocInfo[] {
            new PraTipoDocInfo(suapParams.getPraTipDocIdDiniegoU(), ORIGINE_USCITA)
          };
        }
      },
      new DocSuapRTTipiAllegato[] {
        DocSuapRTTipiAllegato.TIPO_COMUNICAZIONE_FORMALE,
        DocSuapRTTipiAllegato.TIPO_COMUNICAZIONE_SECONDARIA
      },
      new TipoAllegatiDefaultBuilder(TIPO_STIMOLO_DINIEGO_NOME, DocSuapRTTipiAllegato.TIPO_COMUNICAZIONE_FORMALE, DocSuapRTTipiAllegato.TIPO_COMUNICAZIONE_SECONDARIA), // Compilatore automatico dei tipi allegato
      new AttoreFACCTBuilder() // Compilatore controparte reteSuap
    );

  /**
   * Comunicazione responsabile.
   * Stimolo in uscita
   */
  public static final DocSuapRTTipoStimolo TIPO_STIMOLO_COMUNICAZIONE_RESPONSABILE = new DocSuapRTTipoStimolo(
      TIPO_STIMOLO_COMUNICAZIONE_RESPONSABILE_NOME, "Comunicazione Responsabile", "comunicazioneResponsabile", false, ORIGINE_USCITA,
      new TipoDocInfoLoader() {

        // Communication of the person in charge; also uses the fixed FACCT actor and the formal or
        // secondary types.
        public PraTipoDocInfo[] getTipiDocInfo(DocCFGSuapRTParams suapParams) throws SagaException {
          return new PraTipoDocInfo[] {
            new PraTipoDocInfo(suapParams.getPraTipDocIdComunicazioneResponsabileU(), ORIGINE_USCITA)
          };
        }
      },
      new DocSuapRTTipiAllegato[] {
        DocSuapRTTipiAllegato.TIPO_COMUNICAZIONE_FORMALE,
        DocSuapRTTipiAllegato.TIPO_COMUNICAZIONE_SECONDARIA
      },
      new TipoAllegatiDefaultBuilder(TIPO_STIMOLO_COMUNICAZIONE_RESPONSABILE_NOME, DocSuapRTTipiAllegato.TIPO_COMUNICAZIONE_FORMALE, DocSuapRTTipiAllegato.TIPO_COMUNICAZIONE_SECONDARIA), // Compilatore automatico dei tipi allegato
      new AttoreFACCTBuilder() // Compilatore controparte reteSuap
    );

  /**
   * Comunicazione.
   * Stimolo in entrata e uscita
   */
  public static final DocSuapRTTipoStimolo TIPO_STIMOLO_COMUNICAZIONE = new DocSuapRTTipoStimolo(
      TIPO_STIMOLO_COMUNICAZIONE_NOME, "Comunicazione", "comunicazione", false, ORIGINE_ENTRATA_USCITA, null,
      new TipoDocInfoLoader() {

        // Two entries, incoming id first and outgoing second; getIdPraTipiDocumento keeps this
        // order, so a lookup tests the incoming id first. This is the only type whose handled
        // attachment carries the default flag, so getTipoAllegatoDefault returns NOT_TYPED and
        // descriptors left untyped get that type instead of null. Its actors builder uses
        // MODE_DESTINATARI_OBBLIGATORIO, so a send that maps to no actor throws.
        public PraTipoDocInfo[] getTipiDocInfo(DocCFGSuapRTParams suapParams) throws SagaException {
          return new PraTipoDocInfo[] {
            new PraTipoDocInfo(suapParams.getPraTipDocIdComunicazioneE(), ORIGINE_ENTRATA),
            new PraTipoDocInfo(suapParams.getPraTipDocIdComunicazioneU(), ORIGINE_USCITA)
          };
        }
      },
      // Richiedo il tipo per ogni tipo di file da inviare
      new TipoAllegatoWithDefault[] { new TipoAllegatoWithDefault(DocSuapRTTipiAllegato.NOT_TYPED, true) },
      new TipoAllegatiDefaultBuilder(TIPO_STIMOLO_COMUNICAZIONE_NOME, DocSuapRTTipiAllegato.NOT_TYPED), // Compilatore automatico dei tipi allegato
      new AttoriFromDestinatariBuilder(AttoriFromDestinatariBuilder.MODE_DESTINATARI_OBBLIGATORIO) // Gli attori sono i Destinatari, se presenti
    );

  /**
   * Rigetto
   * Stimolo in uscita
   */
  public static final DocSuapRTTipoStimolo TIPO_STIMOLO_RIGETTO = new DocSuapRTTipoStimolo(
      TIPO_STIMOLO_RIGETTO_NOME, "Rigetto", "rigetto", false, ORIGINE_USCITA,
      new TipoDocInfoLoader() {

        // Rejection with the fixed FACCT actor; unrecognised descriptors get formal or secondary
        // communication types.
        public PraTipoDocInfo[] getTipiDocInfo(DocCFGSuapRTParams suapParams) throws SagaException {
          return new PraTipoDocInfo[] {
            new PraTipoDocInfo(suapParams.getPraTipDocIdRigettoU(), ORIGINE_USCITA)
          };
        }
      },
      new DocSuapRTTipiAllegato[] {
        DocSuapRTTipiAllegato.TIPO_COMUNICAZIONE_FORMALE,
        DocSuapRTTipiAllegato.TIPO_COMUNICAZIONE_SECONDARIA
      },
      new TipoAllegatiDefaultBuilder(TIPO_STIMOLO_RIGETTO_NOME, DocSuapRTTipiAllegato.TIPO_COMUNICAZIONE_FORMALE, DocSuapRTTipiAllegato.TIPO_COMUNICAZIONE_SECONDARIA), // Compilatore automatico dei tipi allegato
      new AttoreFACCTBuilder() // Compilatore controparte reteSuap
    );


  /**
   * Invio Motivazioni
   * Stimolo in uscita
   */
  public static final DocSuapRTTipoStimolo TIPO_STIMOLO_INVIO_MOTIVAZIONI = new DocSuapRTTipoStimolo(
      TIPO_STIMOLO_INVIO_MOTIVAZIONI_NOME, "Invio Motivazioni", "invioMotivazioni", false, ORIGINE_USCITA,
      new TipoDocInfoLoader() {

        // Sending of motivations, set up like the rejection: fixed FACCT actor, formal and
        // secondary types.
        public PraTipoDocInfo[] getTipiDocInfo(DocCFGSuapRTParams suapParams) throws SagaException {
          return new PraTipoDocInfo[] {
            new PraTipoDocInfo(suapParams.getPraTipDocIdInvioMotivazioniU(), ORIGINE_USCITA)
          };
        }
      },
      new DocSuapRTTipiAllegato[] {
        DocSuapRTTipiAllegato.TIPO_COMUNICAZIONE_FORMALE,
        DocSuapRTTipiAllegato.TIPO_COMUNICAZIONE_SECONDARIA
      },
      new TipoAllegatiDefaultBuilder(TIPO_STIMOLO_INVIO_MOTIVAZIONI_NOME, DocSuapRTTipiAllegato.TIPO_COMUNICAZIONE_FORMALE, DocSuapRTTipiAllegato.TIPO_COMUNICAZIONE_SECONDARIA), // Compilatore automatico dei tipi allegato
      new AttoreFACCTBuilder() // Compilatore controparte reteSuap
    );

  /**
   * Inoltro Osservazioni
   * Stimolo in uscita
   */
  public static final DocSuapRTTipoStimolo TIPO_STIMOLO_INOLTRO_OSSERVAZIONI = new DocSuapRTTipoStimolo(
      TIPO_STIMOLO_INOLTRO_OSSERVAZIONI_NOME, "Inoltro Osservazioni", "inoltroOsservazioni", false, ORIGINE_USCITA,
      Boolean.FALSE,
      new TipoDocInfoLoader() {

        // Plain half of the observations forwarding pair, flagged FALSE, handling only
        // TIPO_ALLEGATO_MODULO and with no builders.
        public PraTipoDocInfo[] getTipiDocInfo(DocCFGSuapRTParams suapParams) throws SagaException {
          return new PraTipoDocInfo[] {
            new PraTipoDocInfo(suapParams.getPraTipDocIdInoltroOsservazioniU(), ORIGINE_USCITA)
          };
        }
      },
      new DocSuapRTTipiAllegato[] {
        DocSuapRTTipiAllegato.TIPO_ALLEGATO_MODULO
      }
    );

  /**
   * Inoltro Osservazioni agli enti terzi
   * Stimolo in uscita
   */
  public static final DocSuapRTTipoStimolo TIPO_STIMOLO_INOLTRO_OSSERVAZIONI_ET = new DocSuapRTTipoStimolo(
      TIPO_STIMOLO_INOLTRO_OSSERVAZIONI_ET_NOME, "Inoltro Osservazioni enti terzi", "inoltroOsservazioniET", false, ORIGINE_USCITA,
      Boolean.TRUE,
      new TipoDocInfoLoader() {

        // Enti terzi half of the observations pair, flagged TRUE and sharing the same configured
        // id.
        public PraTipoDocInfo[] getTipiDocInfo(DocCFGSuapRTParams suapParams) throws SagaException {
          return new PraTipoDocInfo[] {
              new PraTipoDocInfo(suapParams.getPraTipDocIdInoltroOsservazioniU(), ORIGINE_USCITA)
          };
        }
      },
      new DocSuapRTTipiAllegato[] {
          DocSuapRTTipiAllegato.TIPO_ALLEGATO_MODULO
      }
    );

  /**
   * Chiusura procedimento
   * Stimolo in uscita
   */
  public static final DocSuapRTTipoStimolo TIPO_STIMOLO_CHIUSURA_PROCEDIMENTO = new DocSuapRTTipoStimolo(
      TIPO_STIMOLO_CHIUSURA_PROCEDIMENTO_NOME, "Chiusura Procedimento", "chiusuraProcedimento", false, ORIGINE_USCITA,
      new TipoDocInfoLoader() {

        // Closing of the procedure, with actors taken from recipients and assigned offices in the
        // unchecked default mode.
        public PraTipoDocInfo[] getTipiDocInfo(DocCFGSuapRTParams suapParams) throws SagaException {
          return new PraTipoDocInfo[] {
            new PraTipoDocInfo(suapParams.getPraTipDocIdChiusuraProcedimentoU(), ORIGINE_USCITA)
          };
        }
      },
      new DocSuapRTTipiAllegato[] {
        DocSuapRTTipiAllegato.TIPO_COMUNICAZIONE_FORMALE,
        DocSuapRTTipiAllegato.TIPO_COMUNICAZIONE_SECONDARIA
      },
      new TipoAllegatiDefaultBuilder(TIPO_STIMOLO_CHIUSURA_PROCEDIMENTO_NOME, DocSuapRTTipiAllegato.TIPO_COMUNICAZIONE_FORMALE, DocSuapRTTipiAllegato.TIPO_COMUNICAZIONE_SECONDARIA), // Compilatore automatico dei tipi allegato
      new AttoriFromDestinatariBuilder() // Gli attori sono i Destinatari, se presenti
    );

  /**
   * Invio provvedimento
   * Stimolo in uscita
   */
  public static final DocSuapRTTipoStimolo TIPO_STIMOLO_INVIO_PROVVEDIMENTO = new DocSuapRTTipoStimolo(
      TIPO_STIMOLO_INVIO_PROVVEDIMENTO_NOME, "Invio Provvedimento", "invioProvvedimento", false, ORIGINE_USCITA,
      new TipoDocInfoLoader() {

        // Sending of the measure, with the fixed FACCT actor as counterpart.
        public PraTipoDocInfo[] getTipiDocInfo(DocCFGSuapRTParams suapParams) throws SagaException {
          return new PraTipoDocInfo[] {
            new PraTipoDocInfo(suapParams.getPraTipDocIdInvioProvvedimentoU(), ORIGINE_USCITA)
          };
        }
      },
      new DocSuapRTTipiAllegato[] {
        DocSuapRTTipiAllegato.TIPO_COMUNICAZIONE_FORMALE,
        DocSuapRTTipiAllegato.TIPO_COMUNICAZIONE_SECONDARIA
      },
      new TipoAllegatiDefaultBuilder(TIPO_STIMOLO_INVIO_PROVVEDIMENTO_NOME, DocSuapRTTipiAllegato.TIPO_COMUNICAZIONE_FORMALE, DocSuapRTTipiAllegato.TIPO_COMUNICAZIONE_SECONDARIA), // Compilatore automatico dei tipi allegato
      new AttoreFACCTBuilder() // Compilatore controparte reteSuap
    );



  /**
   * Segnalazione errore.
   * Stimolo in entrata ed in uscita
   */
  public static final DocSuapRTTipoStimolo TIPO_STIMOLO_SEGNALAZIONE_ERRORE = new DocSuapRTTipoStimolo(
      TIPO_STIMOLO_SEGNALAZIONE_ERRORE_NOME, "Segnalazione Errore", "segnalazioneErrore", false, ORIGINE_ENTRATA_USCITA,
      null,
      new TipoDocInfoLoader() {

        // Two entries like TIPO_STIMOLO_COMUNICAZIONE, incoming then outgoing, but no handled type
        // is flagged as default, so a descriptor left untyped ends with a null type.
        public PraTipoDocInfo[] getTipiDocInfo(DocCFGSuapRTParams suapParams) throws SagaException {
          return new PraTipoDocInfo[] {
            new PraTipoDocInfo(suapParams.getPraTipDocIdSegnalazioneErroreE(), ORIGINE_ENTRATA),
            new PraTipoDocInfo(suapParams.getPraTipDocIdSegnalazioneErroreU(), ORIGINE_USCITA)
          };
        }
      },
      new DocSuapRTTipiAllegato[] {
        DocSuapRTTipiAllegato.TIPO_COMUNICAZIONE_FORMALE,
        DocSuapRTTipiAllegato.TIPO_COMUNICAZIONE_SECONDARIA
      },
      new TipoAllegatiDefaultBuilder(TIPO_STIMOLO_SEGNALAZIONE_ERRORE_NOME, DocSuapRTTipiAllegato.TIPO_COMUNICAZIONE_FORMALE, DocSuapRTTipiAllegato.TIPO_COMUNICAZIONE_SECONDARIA), // Compilatore automatico dei tipi allegato
      new AttoriFromDestinatariBuilder() // Gli attori sono i Destinatari, se presenti
    );


  /**
   * Pubblica Ricevuta.
   * Stimolo in entrata
   */
  public static final DocSuapRTTipoStimolo TIPO_STIMOLO_PUBBLICA_RICEVUTA = new DocSuapRTTipoStimolo(
      TIPO_STIMOLO_PUBBLICA_RICEVUTA_NOME, "Pubblica Ricevuta", "pubblicaRicevuta", false, ORIGINE_ENTRATA,
      new TipoDocInfoLoader() {

        // Incoming published receipt that handles only TIPO_ALLEGATO_RICEVUTA and has no builders.
        public PraTipoDocInfo[] getTipiDocInfo(DocCFGSuapRTParams suapParams) throws SagaException {
          return new PraTipoDocInfo[] {
            new PraTipoDocInfo(suapParams.getPraTipDocIdPubblicaRicevutaE(), ORIGINE_ENTRATA)
          };
        }
      },
      new DocSuapRTTipiAllegato[] {
        DocSuapRTTipiAllegato.TIPO_ALLEGATO_RICEVUTA
      }
    );

  /**
   * Conferma ricezione.
   * Stimolo in entrata
   */
  public static final DocSuapRTTipoStimolo TIPO_STIMOLO_CONFERMA_RICEZIONE = new DocSuapRTTipoStimolo(
      TIPO_STIMOLO_CONFERMA_RICEZIONE_NOME, "Conferma Ricezione", null, false, ORIGINE_ENTRATA,
      new TipoDocInfoLoader() {

        // Incoming receipt confirmation with a null tag, so it is absent from
        // tableAttributiSpecificiType, and an empty handled-type array, so getTipiAllegatoGestiti
        // returns an empty list.
        public PraTipoDocInfo[] getTipiDocInfo(DocCFGSuapRTParams suapParams) throws SagaException {
          return new PraTipoDocInfo[] {
            new PraTipoDocInfo(suapParams.getPraTipDocIdConfermaRicezioneE(), ORIGINE_ENTRATA)
          };
        }
      },
      new DocSuapRTTipiAllegato[] {

      }
    );


  /**
   * Esito negativo.
   * Stimolo in entrata
   */
  public static final DocSuapRTTipoStimolo TIPO_STIMOLO_ESITO_NEGATIVO = new DocSuapRTTipoStimolo(
      TIPO_STIMOLO_ESITO_NEGATIVO_NOME, "Esito Negativo", "esitoNegativo", false, ORIGINE_ENTRATA,
      new TipoDocInfoLoader() {

        // Incoming negative outcome with formal and secondary handled types and no builders.
        public PraTipoDocInfo[] getTipiDocInfo(DocCFGSuapRTParams suapParams) throws SagaException {
          return new PraTipoDocInfo[] {
            new PraTipoDocInfo(suapParams.getPraTipDocIdEsitoNegativoE(), ORIGINE_ENTRATA)
          };
        }
      },
      new DocSuapRTTipiAllegato[] {
    	    DocSuapRTTipiAllegato.TIPO_COMUNICAZIONE_FORMALE,
	        DocSuapRTTipiAllegato.TIPO_COMUNICAZIONE_SECONDARIA
      }
    );


  /**
   * Invio Pareri.
   * Stimolo in entrata
   */
  public static final DocSuapRTTipoStimolo TIPO_STIMOLO_INVIO_PARERI = new DocSuapRTTipoStimolo(
      TIPO_STIMOLO_INVIO_PARERI_NOME, "Invio Pareri", "invioPareri", false, ORIGINE_ENTRATA,
      new TipoDocInfoLoader() {

        // Incoming opinions with no handled attachment types.
        public PraTipoDocInfo[] getTipiDocInfo(DocCFGSuapRTParams suapParams) throws SagaException {
          return new PraTipoDocInfo[] {
            new PraTipoDocInfo(suapParams.getPraTipDocIdInvioPareriE(), ORIGINE_ENTRATA)
          };
        }
      },
      new DocSuapRTTipiAllegato[] {
      }
    );


  /**
   * Esito osservazioni.
   * Stimolo in entrata
   */
  public static final DocSuapRTTipoStimolo TIPO_STIMOLO_ESITO_OSSERVAZIONI = new DocSuapRTTipoStimolo(
      TIPO_STIMOLO_ESITO_OSSERVAZIONI_NOME, "Esito Osservazioni", "esitoOsservazioni", false, ORIGINE_ENTRATA,
      new TipoDocInfoLoader() {

        // Incoming outcome of observations, formal and secondary types, no builders.
        public PraTipoDocInfo[] getTipiDocInfo(DocCFGSuapRTParams suapParams) throws SagaException {
          return new PraTipoDocInfo[] {
            new PraTipoDocInfo(suapParams.getPraTipDocIdEsitoOsservazioniE(), ORIGINE_ENTRATA)
          };
        }
      },
      new DocSuapRTTipiAllegato[] {
        DocSuapRTTipiAllegato.TIPO_COMUNICAZIONE_FORMALE,
        DocSuapRTTipiAllegato.TIPO_COMUNICAZIONE_SECONDARIA
      }
    );


  /**
   * Invio osservazioni.
   * Stimolo in entrata
   */
  public static final DocSuapRTTipoStimolo TIPO_STIMOLO_INVIO_OSSERVAZIONI = new DocSuapRTTipoStimolo(
      TIPO_STIMOLO_INVIO_OSSERVAZIONI_NOME, "Invio Osservazioni", "invioOsservazioni", false, ORIGINE_ENTRATA,
      new TipoDocInfoLoader() {

        // Incoming observations with an empty handled-type list.
        public PraTipoDocInfo[] getTipiDocInfo(DocCFGSuapRTParams suapParams) throws SagaException {
          return new PraTipoDocInfo[] {
            new PraTipoDocInfo(suapParams.getPraTipDocIdInvioOsservazioniE(), ORIGINE_ENTRATA)
          };
        }
      },
      new DocSuapRTTipiAllegato[] {

      }
    );


  /**
   * Presentazione pratica.
   * Stimolo in entrata
   */
  public static final DocSuapRTTipoStimolo TIPO_STIMOLO_PRESENTAZIONE_PRATICA = new DocSuapRTTipoStimolo(
      TIPO_STIMOLO_PRESENTAZIONE_PRATICA_NOME, "Presentazione Pratica", "presentazionePratica", true, ORIGINE_ENTRATA,
      null,
      new DocSuapRTTipiAllegato[] {
        DocSuapRTTipiAllegato.TIPO_ALLEGATO_DOMANDA_SUAP,
        DocSuapRTTipiAllegato.TIPO_ALLEGATO_MODULO,
        DocSuapRTTipiAllegato.TIPO_ALLEGATO_DOMANDA_SUAP,
        DocSuapRTTipiAllegato.TIPO_COMUNICAZIONE_FORMALE,
        DocSuapRTTipiAllegato.TIPO_COMUNICAZIONE_SECONDARIA,
        DocSuapRTTipiAllegato.TIPO_COPERTINA_PDF,
        DocSuapRTTipiAllegato.TIPO_COPERTINA_XML,
        DocSuapRTTipiAllegato.TIPO_MODELLO_MDA,
        DocSuapRTTipiAllegato.TIPO_MODELLO_PDF,
        DocSuapRTTipiAllegato.TIPO_MODULO_COMPILATO
      }
    );

  /**
   * Registry key and sole identity of a type: equals and hashCode read nothing else.
   */
  private String nome;

  private String descrizione;

  /**
   * TRUE or FALSE only for the four paired forwarding types and their twins; null for every other
   * type, which makes that type pass any entiTerzi filter in getTipoStimoloFromPraTipoDocumento.
   */
  private Boolean entiTerzi;

  /**
   * Set only by the static block, linking each plain forwarding type to its enti terzi twin and
   * back; null for every other type.
   */
  private DocSuapRTTipoStimolo stimoloCorrispondente;

  /**
   * This initialiser runs before the constructor body, which always overwrites it, so the default
   * is only seen during construction.
   */
  private int origine = ORIGINE_ENTRATA_USCITA;

  /**
   * Null for the types built without one; fillAllegatiDescriptorFields then skips the type step.
   */
  private TipoAllegatiBuilder tipoAllegatiBuilder;

  /**
   * Null means fillAllegatiDescriptorFields adds no actors.
   */
  private AttoriBuilder attoriBuilder;

  private boolean prevedeModuli = false;

  /**
   * Null only for TIPO_STIMOLO_PRESENTAZIONE_PRATICA, whose ids then come out as an empty array,
   * so getTipoStimoloFromPraTipoDocumento can never select it.
   */
  private TipoDocInfoLoader idTipoDocLoader;

  /**
   * Wrapped form of the handled types; the flag on an entry marks the type returned by
   * getTipoAllegatoDefault.
   */
  private TipoAllegatoWithDefault[] tipiAllegatoGestiti;

  /**
   * Set only for the two request types, to "-integrazione" and "-conformazione"; null for all
   * others.
   */
  private String endoprocedimentoSuffix;

  /**
   * True only for the two request types, through the chained setter; every delegating constructor
   * passes false.
   */
  private boolean mittenteAllegatoManaged = false;

  /**
   * Key for the reverse registry; null for TIPO_STIMOLO_CONFERMA_RICEZIONE.
   */
  private String attributiSpecificiType;

  static {
    // Runs after every constant above has been built, because static initialisers execute in text
    // order; a link made inside a constant's own initialiser could meet a twin that is still null.
    // Each of the four pairs is linked both ways, so
    // getStimoloCorrispondente().getStimoloCorrispondente() returns the starting type.
    TIPO_STIMOLO_NOTIFICA.setStimoloCorrispondente(TIPO_STIMOLO_NOTIFICA_ET);
    TIPO_STIMOLO_NOTIFICA_ET.setStimoloCorrispondente(TIPO_STIMOLO_NOTIFICA);
    TIPO_STIMOLO_INOLTRO_INTEGRAZIONE.setStimoloCorrispondente(TIPO_STIMOLO_INOLTRO_INTEGRAZIONE_ET);
    TIPO_STIMOLO_INOLTRO_INTEGRAZIONE_ET.setStimoloCorrispondente(TIPO_STIMOLO_INOLTRO_INTEGRAZIONE);
    TIPO_STIMOLO_INOLTRO_CONFORMAZIONE.setStimoloCorrispondente(TIPO_STIMOLO_INOLTRO_CONFORMAZIONE_ET);
    TIPO_STIMOLO_INOLTRO_CONFORMAZIONE_ET.setStimoloCorrispondente(TIPO_STIMOLO_INOLTRO_CONFORMAZIONE);
    TIPO_STIMOLO_INOLTRO_OSSERVAZIONI.setStimoloCorrispondente(TIPO_STIMOLO_INOLTRO_OSSERVAZIONI_ET);
    TIPO_STIMOLO_INOLTRO_OSSERVAZIONI_ET.setStimoloCorrispondente(TIPO_STIMOLO_INOLTRO_OSSERVAZIONI);
  }

  /**
   * Shortest form, for types with no entiTerzi and no builders. The (Boolean) null cast makes the
   * call resolve to the eight-argument constructor that takes entiTerzi. Worked chain:
   * TIPO_STIMOLO_VALUTAZIONE_INTEGRAZIONE passes through the eight-, ten- and eleven-argument
   * forms and reaches the twelve-argument one with entiTerzi null, both builders null, suffix null
   * and mittente flag false.
   */
  private DocSuapRTTipoStimolo(String nome, String descrizione, String attributiSpecificiType, boolean prevedeModuli, int origine,
      TipoDocInfoLoader idTipoDocLoader, DocSuapRTTipiAllegato[] tipiAllegatoGestiti) {
    this(nome, descrizione, attributiSpecificiType, prevedeModuli, origine, (Boolean) null, idTipoDocLoader, tipiAllegatoGestiti);
  }

  /**
   * Form used only by the two request types: no entiTerzi, both builders and a title suffix.
   */
  private DocSuapRTTipoStimolo(String nome, String descrizione, String attributiSpecificiType, boolean prevedeModuli, int origine,
      TipoDocInfoLoader idTipoDocLoader, DocSuapRTTipiAllegato[] tipiAllegatoGestiti,
      TipoAllegatiBuilder tipoAllegatiBuilder, AttoriBuilder attoriBuilder,
      String endoprocedimentoSuffix) {
    this(nome, descrizione, attributiSpecificiType, prevedeModuli, origine, (Boolean) null, idTipoDocLoader, tipiAllegatoGestiti, tipoAllegatiBuilder, attoriBuilder, endoprocedimentoSuffix);
  }

  /**
   * Builders without entiTerzi or suffix; entiTerzi is forwarded as a null Boolean.
   */
  private DocSuapRTTipoStimolo(String nome, String descrizione, String attributiSpecificiType, boolean prevedeModuli, int origine,
      TipoDocInfoLoader idTipoDocLoader, DocSuapRTTipiAllegato[] tipiAllegatoGestiti,
      TipoAllegatiBuilder tipoAllegatiBuilder, AttoriBuilder attoriBuilder) {
    this(nome, descrizione, attributiSpecificiType, prevedeModuli, origine, (Boolean) null, idTipoDocLoader, tipiAllegatoGestiti, tipoAllegatiBuilder, attoriBuilder);
  }

  /**
   * Adds null for both builders; the DocSuapRTTipiAllegato[] argument selects the plain-array
   * ten-argument overload.
   */
  private DocSuapRTTipoStimolo(String nome, String descrizione, String attributiSpecificiType, boolean prevedeModuli, int origine, Boolean entiTerzi,
      TipoDocInfoLoader idTipoDocLoader, DocSuapRTTipiAllegato[] tipiAllegatoGestiti) {
    this(nome, descrizione, attributiSpecificiType, prevedeModuli, origine, entiTerzi, idTipoDocLoader, tipiAllegatoGestiti, (TipoAllegatiBuilder) null, (AttoriBuilder) null);
  }

  /**
   * Used by TIPO_STIMOLO_COMUNICAZIONE, whose handled types are already wrapped with a default
   * flag; only the array type separates this overload from the next one.
   */
  private DocSuapRTTipoStimolo(String nome, String descrizione, String attributiSpecificiType, boolean prevedeModuli, int origine, Boolean entiTerzi,
      TipoDocInfoLoader idTipoDocLoader, TipoAllegatoWithDefault[] tipiAllegatoGestiti,
      TipoAllegatiBuilder tipoAllegatiBuilder, AttoriBuilder attoriBuilder) {
    this(nome, descrizione, attributiSpecificiType, prevedeModuli, origine, entiTerzi, idTipoDocLoader, tipiAllegatoGestiti, tipoAllegatiBuilder, attoriBuilder, null);
  }

  /**
   * Plain-array form with builders; the suffix is forwarded as null.
   */
  private DocSuapRTTipoStimolo(String nome, String descrizione, String attributiSpecificiType, boolean prevedeModuli, int origine, Boolean entiTerzi,
      TipoDocInfoLoader idTipoDocLoader, DocSuapRTTipiAllegato[] tipiAllegatoGestiti,
      TipoAllegatiBuilder tipoAllegatiBuilder, AttoriBuilder attoriBuilder) {
    this(nome, descrizione, attributiSpecificiType, prevedeModuli, origine, entiTerzi, idTipoDocLoader, tipiAllegatoGestiti, tipoAllegatiBuilder, attoriBuilder, null);
  }

  /**
   * Wraps the plain types with buildAllegati, which gives every entry a default flag of false.
   */
  private DocSuapRTTipoStimolo(String nome, String descrizione, String attributiSpecificiType, boolean prevedeModuli, int origine, Boolean entiTerzi,
      TipoDocInfoLoader idTipoDocLoader, DocSuapRTTipiAllegato[] tipiAllegatoGestiti,
      TipoAllegatiBuilder tipoAllegatiBuilder, AttoriBuilder attoriBuilder,
      String endoprocedimentoSuffix) {
    this(nome, descrizione, attributiSpecificiType, prevedeModuli, origine, entiTerzi, idTipoDocLoader, TipoAllegatoWithDefault.buildAllegati(tipiAllegatoGestiti), tipoAllegatiBuilder, attoriBuilder, endoprocedimentoSuffix);
  }

  /**
   * Passes false for the mittente flag; only setMittenteAllegatoManaged can turn it on later.
   */
  private DocSuapRTTipoStimolo(String nome, String descrizione, String attributiSpecificiType, boolean prevedeModuli, int origine, Boolean entiTerzi,
      TipoDocInfoLoader idTipoDocLoader, TipoAllegatoWithDefault[] tipiAllegatoGestiti,
      TipoAllegatiBuilder tipoAllegatiBuilder, AttoriBuilder attoriBuilder,
      String endoprocedimentoSuffix) {
    this(nome, descrizione, attributiSpecificiType, prevedeModuli, origine, entiTerzi, idTipoDocLoader, tipiAllegatoGestiti, tipoAllegatiBuilder, attoriBuilder, endoprocedimentoSuffix, false);
  }

  /**
   * Every other constructor ends here, and this is the only place that fills the fields and the
   * two registries.
   */
  private DocSuapRTTipoStimolo(String nome, String descrizione, String attributiSpecificiType, boolean prevedeModuli, int origine, Boolean entiTerzi,
      TipoDocInfoLoader idTipoDocLoader, TipoAllegatoWithDefault[] tipiAllegatoGestiti,
      TipoAllegatiBuilder tipoAllegatiBuilder, AttoriBuilder attoriBuilder,
      String endoprocedimentoSuffix, boolean mittenteAllegatoGestito) {
    this.nome = nome;
    this.descrizione = descrizione;
    this.attributiSpecificiType = attributiSpecificiType;
    this.prevedeModuli = prevedeModuli;
    this.origine = origine;
    this.entiTerzi = entiTerzi;
    this.idTipoDocLoader = idTipoDocLoader;
    this.tipiAllegatoGestiti = tipiAllegatoGestiti;
    this.tipoAllegatiBuilder = tipoAllegatiBuilder;
    this.attoriBuilder = attoriBuilder;
    this.endoprocedimentoSuffix = endoprocedimentoSuffix;
    this.mittenteAllegatoManaged = mittenteAllegatoGestito;
    // The instance is registered while still under construction, so each constant can be found by
    // name as soon as its own initialiser finishes, while its stimoloCorrispondente is only set
    // later by the static block.
    table.put(nome, this);
    // A null or empty tag is not registered, so fromAttributiSpecificiType cannot return this
    // type.
    if((attributiSpecificiType != null) && !"".equals(attributiSpecificiType)) {
      tableAttributiSpecificiType.put(attributiSpecificiType, this);
    }
  }

  /**
   * Upper-cases the argument before the lookup, so "notifica" and "Notifica" both return
   * TIPO_STIMOLO_NOTIFICA; a null name, or one not in the registry, returns null.
   */
  public static DocSuapRTTipoStimolo fromNome(String nome) {
    if(nome == null) {
      return null;
    }
    return table.get(nome.toUpperCase());
  }

  /**
   * Exact, case-sensitive lookup: "notificaET" returns TIPO_STIMOLO_NOTIFICA_ET, while
   * "NotificaET", an empty string or null return null.
   */
  public static DocSuapRTTipoStimolo fromAttributiSpecificiType(String tagName) {
    if(tagName == null || "".equals(tagName)) {
      return null;
    }
    return tableAttributiSpecificiType.get(tagName);
  }

  /**
   * Equality is the case-insensitive name, so two instances with the same name compare equal even
   * when one of them is a copy made by deserialisation rather than the registered constant.
   */
  public boolean equals(Object obj) {
    if(obj == null) {
      return false;
    }
    return((nome != null) && nome.equalsIgnoreCase(((DocSuapRTTipoStimolo)obj).nome));
  }

  /**
   * Hash of the name as stored, or 0 when the name is null.
   */
  public int hashCode() {
    return(nome != null) ? nome.hashCode() : 0;
  }

  /**
   * Resolves the string through fromNome first, so case is ignored, and a name that resolves to
   * nothing gives false.
   */
  public boolean isA(String tipoStimolo) {
    DocSuapRTTipoStimolo tipoStimoloObj = fromNome(tipoStimolo);
    return isA(tipoStimoloObj);
  }

  /**
   * A null argument gives false; otherwise the check is equals, which compares names.
   */
  public boolean isA(DocSuapRTTipoStimolo tipoStimolo){
    if(tipoStimolo == null) {
      return false;
    }
    return this.equals(tipoStimolo);
  }

  /**
   * A fresh list over the registry, so callers may change it without touching the registry; its
   * order is the HashMap iteration order, not the order in which the constants are declared.
   */
  public static List<DocSuapRTTipoStimolo> getValues() {
    return new ArrayList<DocSuapRTTipoStimolo>(table.values());
  }

  public String getNome() {
    return nome;
  }

  public String getDescrizione() {
    return descrizione;
  }

  /**
   * TRUE, FALSE or null exactly as set at construction; see the entiTerzi field for what null
   * means in lookups.
   */
  public Boolean getEntiTerzi() {
    return entiTerzi;
  }

  public DocSuapRTTipoStimolo getStimoloCorrispondente() {
    return stimoloCorrispondente;
  }

  /**
   * Returns this so it can be chained; the static block is the only caller in this class.
   */
  public DocSuapRTTipoStimolo setStimoloCorrispondente(DocSuapRTTipoStimolo stimoloCorrispondente) {
    this.stimoloCorrispondente = stimoloCorrispondente;
    return this;
  }

  /**
   * True for ORIGINE_ENTRATA and for ORIGINE_ENTRATA_USCITA.
   */
  public boolean isOrigineEntrata() {
    return origine == ORIGINE_ENTRATA || origine == ORIGINE_ENTRATA_USCITA;
  }

  /**
   * True for ORIGINE_USCITA and for ORIGINE_ENTRATA_USCITA.
   */
  public boolean isOrigineUscita() {
    return origine == ORIGINE_USCITA || origine == ORIGINE_ENTRATA_USCITA;
  }

  /**
   * Two steps in order: the type builder, if any, may return a list that replaces allegati; then
   * each descriptor that allows actors and has none gets the actors built for documentoPratica.
   * The actors are built through the short buildAttori form, which uses CONTEXT_BUILD_STIMOLO, so
   * the destination-mode checks of AttoriFromDestinatariBuilder never throw from here.
   */
  public List<DocSuapRTAllegatoDescriptor> fillAllegatiDescriptorFields(AutCFGUserSession session, List<DocSuapRTAllegatoDescriptor> allegati, PraDACPraticheDocumenti documentoPratica,
      DocCFGSuapRTParams configParams) throws SagaException {
    if(this.tipoAllegatiBuilder != null) {
      allegati = this.tipoAllegatiBuilder.fillAllegatiDescriptorFields(session, allegati);
    }
    // A null list, which the default type builder returns when given null, skips the actor step
    // and is returned as null.
    if((this.attoriBuilder != null) && (allegati != null)) {
      for(DocSuapRTAllegatoDescriptor a : allegati) {
        DocSuapRTAttoreReteSuap[] attori = a.getAttori();
        // Descriptors that already carry actors keep them; a null array and an empty array both
        // count as having none.
        if(a.isAddAttoriAllowed() && ((attori == null) || (attori.length == 0))) {
          // Called again for each qualifying descriptor, so with a recipient-based builder a
          // document with three such attachments triggers three rounds of recipient and assignment
          // reads.
          List<DocSuapRTAttoreReteSuap> attoriList = this.attoriBuilder.buildAttori(session, configParams, documentoPratica);
          // An empty or null result leaves the descriptor unchanged.
          if((attoriList != null) && (attoriList.size() > 0)) {
            a.addAttori(attoriList.toArray(new DocSuapRTAttoreReteSuap[attoriList.size()]));
          }
        }
      }
    }
    return allegati;
  }

  /**
   * Unwraps the handled types in declared order; the result is never null, since a null array
   * gives an empty ArrayList.
   */
  public List<DocSuapRTTipiAllegato> getTipiAllegatoGestiti() {
    DocSuapRTTipiAllegato[] ta = TipoAllegatoWithDefault.extractAllegati(this.tipiAllegatoGestiti);
    return(ta != null) ? CmnUtils.asList(ta) : new ArrayList();
  }

  /**
   * Scans every entry without stopping, so if several were flagged the last one would win. Among
   * the types defined here only TIPO_STIMOLO_COMUNICAZIONE flags one, so every other type returns
   * null.
   */
  public DocSuapRTTipiAllegato getTipoAllegatoDefault() {
    DocSuapRTTipiAllegato result = null;
    if(this.tipiAllegatoGestiti != null) {
      for(TipoAllegatoWithDefault ta : this.tipiAllegatoGestiti) {
        if(ta.isTipoAllegatoDefault()) {
          result = ta.getTipoAllegato();
        }
      }
    }
    return result;
  }

  /**
   * Keeps only the id of each loader entry, in the loader's order; a configured id left unset
   * shows up as a null element. A missing loader or a null array gives an empty array. Example:
   * TIPO_STIMOLO_COMUNICAZIONE returns {incoming communication id, outgoing communication id}.
   */
  public Long[] getIdPraTipiDocumento(AutCFGUserSession session, DocCFGSuapRTParams suapParams) throws SagaException {
    if(this.idTipoDocLoader != null) {
      PraTipoDocInfo[] docInfo = this.idTipoDocLoader.getTipiDocInfo(suapParams);
      if(docInfo != null) {
        List<Long> result = new ArrayList<Long>(docInfo.length);
        for(PraTipoDocInfo tdi : docInfo) {
          result.add(tdi.getIdTipoDoc());
        }
        return result.toArray(new Long[result.size()]);
      }
    }
    return new Long[0];
  }

  /**
   * Estrae dal DocCFGSuapRTParams suapParam se il tipodocumento della pratica è uno dei tipi documento
   * configurati per rappresentare gli stimoli quest'ultimo viene restituito altrimenti null
   *
   * @param session
   * @param suapParams
   * @param tipoDoc
   * @param entiTerzi
   * @return
   * @throws SagaException
   */
  public static DocSuapRTTipoStimolo getTipoStimoloFromPraTipoDocumento(AutCFGUserSession session, DocCFGSuapRTParams suapParams, PraDACTipologieDocumenti tipoDoc,
      Boolean entiTerzi) throws SagaException {
    try {
      if(log.isDebugEnabled()) {
        log.debug("tipo doc=" + tipoDoc);
      }
      // A null practice type returns null before any remote read is made.
      if(tipoDoc == null) {
        return null;
      }
      if(log.isDebugEnabled()) {
        log.debug("id tipo doc=" + tipoDoc.getPkid());
      }
      // Resolved once, outside the loop, and reused in every fallback comparison; it can be null
      // when the practice type has neither a document type nor a template.
      DocDACTipiDocumento tipoDocumentoDoc = readTipoDocumentoDocDaTipologiaDocumentoPratica(session, tipoDoc);
      // The first match returns, and the list follows HashMap order, so when more than one type
      // could match a given practice type, which one comes back depends on that order.
      List<DocSuapRTTipoStimolo> tipiStimolo = getValues();
      for(DocSuapRTTipoStimolo ts : tipiStimolo) {
        if(log.isDebugEnabled()) {
          log.debug("evaluating " + ts);
        }
        // A null argument accepts every type, and a type with a null flag accepts every argument;
        // otherwise the two flags must be equal. Example: with entiTerzi TRUE,
        // TIPO_STIMOLO_NOTIFICA (FALSE) is skipped and TIPO_STIMOLO_NOTIFICA_ET, which shares its
        // id, can match.
        if((entiTerzi == null) || (ts.getEntiTerzi() == null) || ts.getEntiTerzi().equals(entiTerzi)) {
          if(log.isDebugEnabled()) {
            log.debug("entiTerzi=" + entiTerzi + " match");
          }
          Long[] ids = ts.getIdPraTipiDocumento(session, suapParams);
          if(ids != null) {
            for(Long id : ids) {
              // Cheapest test first: the configured id is compared with the key of the practice
              // type itself.
              if(CmnUtils.areEquals(id, tipoDoc.getPkid())) {
                if(log.isDebugEnabled()) {
                  log.debug("match per id=" + id + " --> Tipo stimolo=" + ts);
                }
                return ts;
              }
              // Otherwise each non-null configured id costs a remote read of its practice type and
              // a resolution of its document type, so two different practice types that map to the
              // same document-management type select the same stimolo.
              if(id != null) {
                PraDACTipologieDocumenti tipoDocTipoStimolo = PraService.getBLG().read(session, new PraDACTipologieDocumenti(),
                    id);
                DocDACTipiDocumento docTipoDocTipoStimolo = readTipoDocumentoDocDaTipologiaDocumentoPratica(session, tipoDocTipoStimolo);
                if(CdtUtils.equalsDacWithProxy(tipoDocumentoDoc, docTipoDocTipoStimolo)) {
                  if(log.isDebugEnabled()) {
                    log.debug("match tipo doc gedoc per id=" + id + " --> Tipo stimolo=" + ts);
                  }
                  return ts;
                }
              }
            }
          }
        }
      }
      return null;
    } catch(RemoteException re) {
      // RemoteException from the service layer is converted into SagaException; a SagaException
      // thrown inside the loop propagates unchanged.
      throw MsgUtils.toSagaException(re);
    }
  }

  /**
   * Finds the document-management type behind a practice document type: a type set directly on it
   * wins, otherwise the type of its template is used. A proxy template is read in full and stored
   * back on tipoDoc, so a later call on the same object skips that read. A proxy document type is
   * read in full by id, and the result is null when neither source is set.
   */
  private static DocDACTipiDocumento readTipoDocumentoDocDaTipologiaDocumentoPratica(AutCFGUserSession session, PraDACTipologieDocumenti tipoDoc)
      throws SagaException {
    if(log.isDebugEnabled()) {
      log.debug("tipo doc=" + tipoDoc);
    }
    if(tipoDoc == null) {
      return null;
    }
    try {
      DocDACTipiDocumento docTipoDoc = tipoDoc.getTipoDocumento();
      if(docTipoDoc == null) {
        DocDACTemplate template = tipoDoc.getDocTemplate();
        if(template != null) {
          // The template's document type can only be read from a fully loaded template, hence the
          // read when it is still a proxy.
          if(CdtUtils.isProxy(template)) {
            template = DocService.getBLGFlows().readTemplate(session, new DocDACTemplate(), template.getPkid());
            tipoDoc.setDocTemplate(template);
          }
          docTipoDoc = template.getTipoDocumento();
        }
      }
      // Skips the read when docTipoDoc is null or already loaded.
      if(CdtUtils.isProxyAndNotNull(docTipoDoc)) {
        docTipoDoc = DocService.getBLGFlows().readTipoDocumento(session, docTipoDoc.getPkid());
      }
      return docTipoDoc;
    } catch(RemoteException re) {
      throw MsgUtils.toSagaException(re);
    }
  }

  /**
   * Example result: "Notifica [NOTIFICA] - Origine: Uscita"; an origine code outside the three
   * known ones prints "null".
   */
  public String toString() {
    return this.descrizione + " [" + this.nome + "] - Origine: " + getDesOrigine();
  }

  private String getDesOrigine() {
    return getDesOrigine(this.origine);
  }

  /**
   * Maps the three direction codes to labels and returns null for any other value.
   */
  private static String getDesOrigine(int origine) {
    switch(origine) {
      case ORIGINE_ENTRATA:
        return "Entrata";
      case ORIGINE_USCITA:
        return "Uscita";
      case ORIGINE_ENTRATA_USCITA:
        return "Entrata Uscita";
    }
    return null;
  }

  public int getOrigine() {
    return this.origine;
  }

  public TipoAllegatiBuilder getTipoAllegatiBuilder() {
    return this.tipoAllegatiBuilder;
  }

  /**
   * Replaces the builder on a shared singleton, so the change affects every caller in the JVM from
   * then on; returns this for chaining.
   */
  public DocSuapRTTipoStimolo setTipoAllegatiBuilder(TipoAllegatiBuilder tipoAllegatiBuilder) {
    this.tipoAllegatiBuilder = tipoAllegatiBuilder;
    return this;
  }

  public AttoriBuilder getAttoriBuilder() {
    return this.attoriBuilder;
  }

  public boolean isPrevedeModuli() {
    return this.prevedeModuli;
  }

  /**
   * Non-null only for the two request types.
   */
  public String getEndoprocedimentoSuffix() {
    return this.endoprocedimentoSuffix;
  }

  /**
   * Returns this, which lets a constant's initialiser chain it straight after the constructor, as
   * the two request types do.
   */
  public DocSuapRTTipoStimolo setMittenteAllegatoManaged(boolean mittenteAllegatoManaged) {
    this.mittenteAllegatoManaged = mittenteAllegatoManaged;
    return this;
  }

  public boolean isMittenteAllegatoManaged() {
    return this.mittenteAllegatoManaged;
  }

  /**
   * Changes only the field: tableAttributiSpecificiType keeps the tag registered at construction,
   * so fromAttributiSpecificiType goes on finding the instance by its old tag and not by the new
   * one.
   */
  public DocSuapRTTipoStimolo setAttributiSpecificiType(String attributiSpecificiType) {
    this.attributiSpecificiType = attributiSpecificiType;
    return this;
  }

  public String getAttributiSpecificiType() {
    return this.attributiSpecificiType;
  }

  /**
   * Strategy that assigns attachment types to descriptors; the private constructor limits
   * subclasses to code inside DocSuapRTTipoStimolo.
   */
  private static abstract class TipoAllegatiBuilder
          implements Serializable {

    private TipoAllegatiBuilder() {

    }

    /**
     * Compila i tipi degli allegati del descrittore.
     */
    public abstract List<DocSuapRTAllegatoDescriptor> fillAllegatiDescriptorFields(AutCFGUserSession session, List<DocSuapRTAllegatoDescriptor> allegati)
            throws SagaException;
  }

  /**
   * Assigns one type to principal descriptors and another to the remaining ones, then gives the
   * owning stimolo's default type to descriptors that are still untyped or unsupported.
   */
  private static class TipoAllegatiDefaultBuilder
          extends TipoAllegatiBuilder {

    private DocSuapRTTipiAllegato tipoDocumentoPrincipale;

    private DocSuapRTTipiAllegato tipoAllegati;

    /**
     * Kept as a name because the builder is created as an argument of its own stimolo's
     * constructor, before that instance exists; the name is resolved with fromNome only when the
     * builder runs.
     */
    private String tipoStimoloName;

    /**
     * Single-type form: principal and other descriptors get the same type, as
     * TIPO_STIMOLO_COMUNICAZIONE does with NOT_TYPED.
     */
    public TipoAllegatiDefaultBuilder(String tipoStimoloName, DocSuapRTTipiAllegato tipoDocumento) {

      this(tipoStimoloName, tipoDocumento, tipoDocumento);
    }

    public TipoAllegatiDefaultBuilder(String tipoStimoloName, DocSuapRTTipiAllegato tipoDocumentoPrincipale, DocSuapRTTipiAllegato tipoAllegati) {
      this.tipoStimoloName = tipoStimoloName;
      this.tipoDocumentoPrincipale = tipoDocumentoPrincipale;
      this.tipoAllegati = tipoAllegati;
    }

    /**
     * Mutates the descriptors in place and returns the same list, or null when given null.
     */
    public List<DocSuapRTAllegatoDescriptor> fillAllegatiDescriptorFields(AutCFGUserSession userSession, List<DocSuapRTAllegatoDescriptor> allegati) throws SagaException {
      if(allegati == null) {
        return null;
      }
      // Resolved at call time, when every constant has been registered; it is not null as long as
      // the stored name is one of the registered names.
      DocSuapRTTipoStimolo tipoStimolo = DocSuapRTTipoStimolo.fromNome(this.tipoStimoloName);
      // Computed once for the whole list rather than per descriptor.
      DocSuapRTTipiAllegato tipoAllegatoDefault = tipoStimolo.getTipoAllegatoDefault();
      if(DocSuapRTTipoStimolo.log.isDebugEnabled()) {
        DocSuapRTTipoStimolo.log.debug("compilazione automatica tipo allegati");
      }
      for(int i = 0; i < allegati.size(); i++) {
        DocSuapRTAllegatoDescriptor a = allegati.get(i);
        if(a != null) {
          // Only descriptors whose type was not recognised get a computed type; recognised ones go
          // straight to the support check further down.
          if(! a.isTypeRecognized()) {
            if(DocSuapRTTipoStimolo.log.isDebugEnabled()) {
              DocSuapRTTipoStimolo.log.debug("computazione allegato " + a);
            }
            // Example with TIPO_STIMOLO_RICHIESTA_INTEGRAZIONI: an unrecognised principal
            // descriptor gets TIPO_COMUNICAZIONE_FORMALE, and an unrecognised non-principal one
            // gets NOT_TYPED.
            DocSuapRTTipiAllegato allegatoTipo = a.isPrincipale() ? this.tipoDocumentoPrincipale : this.tipoAllegati;
            if(DocSuapRTTipoStimolo.log.isDebugEnabled()) {
              DocSuapRTTipoStimolo.log.debug("tipo da impostare=" + allegatoTipo);
            }
            if((allegatoTipo != null) && !"".equals(allegatoTipo)) {
              boolean forceType = true;
              if(DocSuapRTTipoStimolo.log.isDebugEnabled()) {
                DocSuapRTTipoStimolo.log.debug("tipo unico=" + allegatoTipo.isUnico());
              }
              // For a type flagged unico, any other descriptor already holding that type cancels
              // the assignment. The scan reads the live list, so a type set on an earlier entry
              // during this same loop also counts. Example: if descriptor 1 already carries
              // TIPO_COMUNICAZIONE_FORMALE and that type is unico, an unrecognised principal
              // descriptor 0 keeps its current type.
              if(allegatoTipo.isUnico()) {
                for(int j = 0; j < allegati.size(); j++) {
                  if(i != j) {
                    DocSuapRTAllegatoDescriptor a2 = allegati.get(j);
                    if(allegatoTipo.isA(a2.getSuapType())) {
                      if(DocSuapRTTipoStimolo.log.isDebugEnabled()) {
                        DocSuapRTTipoStimolo.log.debug(a2 + " è dello stesso tipo -> abortisco ");
                      }
                      forceType = false;
                      break;
                    }
                  }
                }
              }
              if(forceType) {
                // The type name is parsed into its parts, and all of them are copied onto the
                // descriptor, so its code, semantic id, index and suffix stay consistent with the
                // chosen type.
                DocSuapRTTipiAllegato.AllegatoTypeInfo typeInfo = DocSuapRTTipiAllegato.parseTipoAllegato(allegatoTipo.getNome());
                a.setSuapType(typeInfo.getAllegatoType());
                a.setCodice(typeInfo.getCodice());
                a.setIdSemantico(typeInfo.getIdSemantico());
                a.setIndiceAllegato(typeInfo.getIndiceAllegato());
                a.setTypeSuffix(typeInfo.getTypeSuffix());
              }
            }
          }
          // Runs for every non-null descriptor, recognised or not. A descriptor still untyped, or
          // an imported one whose type this stimolo does not handle, gets the stimolo's default
          // type; for every type except TIPO_STIMOLO_COMUNICAZIONE that default is null, so its
          // type is cleared.
          if(!(a.isTyped()) || (a.isImported() && !a.typeSupportedByTipoStimolo(tipoStimolo))) {
            if(DocSuapRTTipoStimolo.log.isDebugEnabled()) {
              DocSuapRTTipoStimolo.log.debug("tipo stimolo " + tipoStimolo + " con tipo allegato default " + tipoAllegatoDefault);
            }
            if(tipoAllegatoDefault != null) {
              if(DocSuapRTTipoStimolo.log.isDebugEnabled()) {
                DocSuapRTTipoStimolo.log.debug("tipo allegato default valorizzato, lo imposto sull'allegato " + a);
              }
              a.setSuapType(tipoAllegatoDefault);
            } else {
              if(DocSuapRTTipoStimolo.log.isDebugEnabled()) {
                DocSuapRTTipoStimolo.log.debug("tipo allegato default NON valorizzato, imposto sull'allegato " + a + " tipo nullo");
              }
              a.setSuapType(null);
            }
          }
        }
      }
      return allegati;
    }
  }

  /**
   * Strategy that produces the counterpart actors for a practice document; the context tells
   * building a stimolo apart from sending one.
   */
  public static abstract class AttoriBuilder
          implements Serializable {

    public static final int CONTEXT_BUILD_STIMOLO = 1;

    public static final int CONTEXT_INVIO_STIMOLO = 2;

    /**
     * The short form always uses CONTEXT_BUILD_STIMOLO, and it is the form
     * fillAllegatiDescriptorFields calls; a caller that sends has to use the four-argument form
     * with CONTEXT_INVIO_STIMOLO to get the destination checks.
     */
    public List<DocSuapRTAttoreReteSuap> buildAttori(AutCFGUserSession session, DocCFGSuapRTParams configParams, PraDACPraticheDocumenti documentoPratica)
            throws SagaException {
      return buildAttori(session, configParams, documentoPratica, CONTEXT_BUILD_STIMOLO);
    }

    public abstract List<DocSuapRTAttoreReteSuap> buildAttori(AutCFGUserSession session, DocCFGSuapRTParams suapParams,
             PraDACPraticheDocumenti documento, int context) throws SagaException;
  }


  /**
   * Ignores the session, the configuration and the document; each call returns a new one-element
   * list, so a caller may add to it without affecting later calls.
   */
  private static class AttoreFixedBuilder
          extends AttoriBuilder {

    private DocSuapRTAttoreReteSuap attore;

    public AttoreFixedBuilder(DocSuapRTAttoreReteSuap attore) {
      this.attore = attore;
    }

    public List<DocSuapRTAttoreReteSuap> buildAttori(AutCFGUserSession userSession, DocCFGSuapRTParams suapParams, PraDACPraticheDocumenti documento, int context)
            throws SagaException {
      if(DocSuapRTTipoStimolo.log.isDebugEnabled()) {
        DocSuapRTTipoStimolo.log.debug("documento a " + this.attore);
      }
      List<DocSuapRTAttoreReteSuap> result = new ArrayList<DocSuapRTAttoreReteSuap>();
      result.add(this.attore);
      return result;
    }
  }

  /**
   * Always yields DocSuapRTAttoreReteSuap.ATTORE_FACCT; the types built with it have that actor as
   * their only counterpart.
   */
  private static class AttoreFACCTBuilder
          extends AttoreFixedBuilder {

    public AttoreFACCTBuilder() {
      super(DocSuapRTAttoreReteSuap.ATTORE_FACCT);
    }
  }

  /**
   * Builds actors from the recipients of the practice document and from the offices assigned to it
   * for competence, each mapped to an actor through configured ids.
   */
  private static class AttoriFromDestinatariBuilder
          extends AttoriBuilder {

    /**
     * Checked only in CONTEXT_INVIO_STIMOLO: SINGOLO requires exactly one actor, OBBLIGATORIO at
     * least one, MAX_ONE at most one.
     */
    public static final Integer MODE_DESTINATARIO_SINGOLO = Integer.valueOf(1);

    public static final Integer MODE_DESTINATARI_OBBLIGATORIO = Integer.valueOf(2);

    public static final Integer MODE_DESTINATARIO_MAX_ONE = Integer.valueOf(3);

    /**
     * Compared with equals against the constants, so a null mode matches none of them and no count
     * is checked.
     */
    private Integer modeDestinatario;

    /**
     * Default mode is null: no count check is made, even when sending.
     */
    public AttoriFromDestinatariBuilder() {

      this(null);
    }

    public AttoriFromDestinatariBuilder(Integer modeDestinatario) {
      this.modeDestinatario = modeDestinatario;
    }

    /**
     * Actors from recipients come first, then those from offices; duplicates are kept, so a
     * recipient and an office mapped to the same actor add it twice.
     */
    public List<DocSuapRTAttoreReteSuap> buildAttori(AutCFGUserSession session, DocCFGSuapRTParams suapParams, PraDACPraticheDocumenti documento, int context)
            throws SagaException {
      List<DocSuapRTAttoreReteSuap> result = new ArrayList<DocSuapRTAttoreReteSuap>();
      List<ProDACDestinatari> destinatari = readDestinatariDocumentoPratica(session, documento);
      result.addAll(buildAttoriFromDestinatari(session, suapParams, destinatari));
      List<OrgDACOrganigramma> ufficiAssegnatari = readUfficiAssegnatariDocumentoPratica(session, documento);
      result.addAll(buildAttoriFromUfficiAssegnatari(session, suapParams, ufficiAssegnatari));
      // The counts are taken after unmapped recipients have been
      // dropped, so recipients that exist but have no mapping can still fail OBBLIGATORIO.
      if(context == CONTEXT_INVIO_STIMOLO) {
        // The three checks see the combined list. Example: MODE_DESTINATARIO_SINGOLO with one
        // mapped recipient and one mapped office counts two actors and throws
        // errDestinatarioSingolo.
        if(MODE_DESTINATARI_OBBLIGATORIO.equals(this.modeDestinatario) && result.size() == 0) {
          throw MsgUtils.toSagaException(new Exception(DocSuapRTTipoStimolo.loc.get("errDestinatariObbligatorio")));
        }
        if(MODE_DESTINATARIO_MAX_ONE.equals(this.modeDestinatario) && result.size() > 1) {
          throw MsgUtils.toSagaException(new Exception(DocSuapRTTipoStimolo.loc.get("errDestinatarioMaxOne")));
        }
        if(MODE_DESTINATARIO_SINGOLO.equals(this.modeDestinatario) && result.size() != 1) {
          throw MsgUtils.toSagaException(new Exception(DocSuapRTTipoStimolo.loc.get("errDestinatarioSingolo")));
        }
      }
      return result;
    }

    /**
     * Protocol recipients take precedence; the documentary element is used only when there is no
     * protocol. The result is never null: an empty list comes back when there is no document, no
     * source or no recipients.
     */
    private List<ProDACDestinatari> readDestinatariDocumentoPratica(AutCFGUserSession session, PraDACPraticheDocumenti documento) throws SagaException {
      try {
        List<ProDACDestinatari> result = null;
        if(documento != null) {
          ProDACProtocollo protocollo = documento.getProtocollo();
          if(protocollo != null) {
            if(DocSuapRTTipoStimolo.log.isDebugEnabled()) {
              DocSuapRTTipoStimolo.log.debug("destinatari da protocollo id=" + protocollo.getPkid());
            }
            result = ProService.getBLG().readDestinatari(session, protocollo.getPkid(), null);
          } else if(documento.getElementoDocumentale() != null) {
            DocDACDocumenti elementoDocumentale = documento.getElementoDocumentale();
            if(DocSuapRTTipoStimolo.log.isDebugEnabled()) {
              DocSuapRTTipoStimolo.log.debug("destinatari da elemento documentale id=" + elementoDocumentale.getPkid());
            }
            // A proxy element is read with its recipients selected and stored back on the practice
            // document, so later reads through the same document use the loaded element.
            if(CdtUtils.isProxy(elementoDocumentale)) {
              DocDACDocumenti qbe = new DocDACDocumenti();
              qbe.selDestinatari();
              elementoDocumentale = DocService.getBLGFlows().readDocumento(session, qbe, elementoDocumentale.getPkid());
              documento.setElementoDocumentale(elementoDocumentale);
            }
            List<ProDACDestinatari> destinatari = elementoDocumentale.getDestinatari();
            // An empty recipient list is treated as not loaded and read again from the document
            // service.
            if(destinatari == null || destinatari.size() == 0) {
              destinatari = DocService.getBLGFlows().readDestinatari(session, elementoDocumentale);
            }
            result = destinatari;
          }
        }
        return(result != null) ? result : new ArrayList();
      } catch(RemoteException re) {
        throw MsgUtils.toSagaException(re);
      }
    }

    /**
     * Converts recipients to actors in list order; recipients with no registry record or no
     * configured mapping are dropped silently.
     */
    private List<DocSuapRTAttoreReteSuap> buildAttoriFromDestinatari(AutCFGUserSession session, DocCFGSuapRTParams suapParams,
                                                                     List<ProDACDestinatari> destinatari) throws SagaException {
      try {
        List<DocSuapRTAttoreReteSuap> result = new ArrayList<DocSuapRTAttoreReteSuap>();
        if(destinatari == null) {
          return result;
        }
        for(ProDACDestinatari d : destinatari) {
          An1DACAnagrafeUnica an1 = d.getAnagraficaMittDest();
          if(an1 != null) {
            // A proxy registry record is read in full and stored back on the recipient, so the
            // next pass over the same recipient does not read it again.
            if(CdtUtils.isProxy(an1)) {
              an1 = An1Service.getBLGAn1().read(session, new An1DACAnagrafeUnica(), an1.getPkid());
              d.setAnagraficaMittDest(an1);
            }
            if(DocSuapRTTipoStimolo.log.isDebugEnabled()) {
              DocSuapRTTipoStimolo.log.debug("an1 = " + an1 + " [id=" + an1.getPkid() + "]");
            }
            DocSuapRTAttoreReteSuap attore = getAttoreFromAnagrafica(session, suapParams, an1);
            if(DocSuapRTTipoStimolo.log.isDebugEnabled()) {
              DocSuapRTTipoStimolo.log.debug("attore = " + attore);
            }
            if(attore != null) {
              result.add(attore);
            }
          }
        }
        return result;
      } catch(RemoteException re) {
        throw MsgUtils.toSagaException(re);
      }
    }

    /**
     * Linear scan of the configured actor/registry-id pairs; the first pair whose id equals the
     * record's key wins. Each value is cast to Long and each parameter to ParamTypeAttoreAn1Id, so
     * the configuration must hold exactly those types. A null record or a null list gives null.
     */
    private DocSuapRTAttoreReteSuap getAttoreFromAnagrafica(AutCFGUserSession session, DocCFGSuapRTParams suapParams, An1DACAnagrafeUnica an1) throws SagaException {
      if(an1 == null) {
        return null;
      }
      if(DocSuapRTTipoStimolo.log.isDebugEnabled()) {
        DocSuapRTTipoStimolo.log.debug("ricerca per an1 id=" + an1.getPkid());
      }
      List<DocCFGSuapRTParams.ParamValue> attoriAn1IdsParams = suapParams.getAttoriAn1IdsParamValues();
      if(attoriAn1IdsParams != null) {
        for(DocCFGSuapRTParams.ParamValue v : attoriAn1IdsParams) {
          DocCFGSuapRTParams.ParamTypeAttoreAn1Id param = (DocCFGSuapRTParams.ParamTypeAttoreAn1Id)v.getParam();
          if(DocSuapRTTipoStimolo.log.isDebugEnabled()) {
            DocSuapRTTipoStimolo.log.debug("attore=" + param.getName());
          }
          Long idAn1 = (Long)v.getParamValue();
          if(DocSuapRTTipoStimolo.log.isDebugEnabled()) {
            DocSuapRTTipoStimolo.log.debug("idAn1=" + idAn1);
          }
          if(CmnUtils.areEquals(an1.getPkid(), idAn1)) {
            if(DocSuapRTTipoStimolo.log.isDebugEnabled()) {
              DocSuapRTTipoStimolo.log.debug("match per an1 id=" + idAn1);
            }
            return param.getAttore();
          }
        }
      }
      return null;
    }

    /**
     * Finds the documentary element through the protocol if there is one, otherwise directly on
     * the practice document. A proxy protocol is read with its element selected and stored back on
     * the document; a proxy element is read with its assignees selected but kept only locally. The
     * result is never null.
     */
    private List<OrgDACOrganigramma> readUfficiAssegnatariDocumentoPratica(AutCFGUserSession session, PraDACPraticheDocumenti documento) throws SagaException {
      try {
        List<OrgDACOrganigramma> result = new ArrayList<OrgDACOrganigramma>();
        if(documento != null) {
          DocDACDocumenti elementoDocumentale = null;
          ProDACProtocollo protocollo = documento.getProtocollo();
          if(protocollo != null) {
            if(DocSuapRTTipoStimolo.log.isDebugEnabled()) {
              DocSuapRTTipoStimolo.log.debug("protocollo id=" + protocollo.getPkid());
            }
            if(CdtUtils.isProxy(protocollo)) {
              ProDACProtocollo qbe = new ProDACProtocollo();
              qbe.selElementoDocumentale();
              protocollo = ProService.getBLG().readProtocollo(session, qbe, protocollo.getPkid());
              documento.setProtocollo(protocollo);
            }
            elementoDocumentale = protocollo.getElementoDocumentale();
          } else if(documento.getElementoDocumentale() != null) {
            elementoDocumentale = documento.getElementoDocumentale();
          }
          if(elementoDocumentale != null) {
            if(DocSuapRTTipoStimolo.log.isDebugEnabled()) {
              DocSuapRTTipoStimolo.log.debug("elemento documentale id=" + elementoDocumentale.getPkid());
            }
            if(CdtUtils.isProxy(elementoDocumentale)) {
              DocDACDocumenti qbe = new DocDACDocumenti();
              qbe.selAssegnatari();
              elementoDocumentale = DocService.getBLGFlows().readDocumento(session, qbe, elementoDocumentale.getPkid());
            }
            List<DocDACAssegnazioni> assegnazioni = elementoDocumentale.getAssegnazioni();
            if(assegnazioni == null || assegnazioni.size() == 0) {
              // Assegnazioni non caricate: lettura dal servizio documentale
              assegnazioni = DocService.getBLGFlows().readAssegnazioni(session, elementoDocumentale, null, false, false, true);
              // Stored on the element, so later calls that reach this same element object see the
              // loaded assignments.
              elementoDocumentale.setAssegnazioni(assegnazioni);
            }
            DocAssegnatariElemento assElemento = new DocAssegnatariElemento(assegnazioni);
            // Raw list: only OrgDACOrganigramma entries become offices, and assignees of any other
            // kind are skipped.
            List assegnatariCompetenza = assElemento.getAssegnatariCompetenza();
            if(assegnatariCompetenza != null && assegnatariCompetenza.size() > 0) {
              for(Object a : assegnatariCompetenza) {
                if(a instanceof OrgDACOrganigramma) {
                  OrgDACOrganigramma ufficio = (OrgDACOrganigramma)a;
                  // A proxy office is read in full for the id comparison; the loaded copy is added
                  // to the result but not written back into the assignment.
                  if(CdtUtils.isProxy(ufficio)) {
                    ufficio = OrgService.getBLG().read(session, new OrgDACOrganigramma(), ufficio.getPkid());
                  }
                  if(DocSuapRTTipoStimolo.log.isDebugEnabled()) {
                    DocSuapRTTipoStimolo.log.debug("ufficio = " + ufficio + " [id=" + ufficio.getPkid() + "]");
                  }
                  result.add(ufficio);
                }
              }
            }
          }
        }
        return result;
      } catch(RemoteException re) {
        throw MsgUtils.toSagaException(re);
      }
    }

    /**
     * Converts offices to actors in list order; offices with no configured mapping are dropped.
     */
    private List<DocSuapRTAttoreReteSuap> buildAttoriFromUfficiAssegnatari(AutCFGUserSession session, DocCFGSuapRTParams suapParams, List<OrgDACOrganigramma> uffici) throws SagaException {
      List<DocSuapRTAttoreReteSuap> result = new ArrayList<DocSuapRTAttoreReteSuap>();
      if(uffici == null) {
        return result;
      }
      for(OrgDACOrganigramma u : uffici) {
        if(DocSuapRTTipoStimolo.log.isDebugEnabled()) {
          DocSuapRTTipoStimolo.log.debug("ufficio = " + u + " [id=" + u.getPkid() + "]");
        }
        DocSuapRTAttoreReteSuap attore = getAttoreFromUfficio(session, suapParams, u);
        if(DocSuapRTTipoStimolo.log.isDebugEnabled()) {
          DocSuapRTTipoStimolo.log.debug("attore = " + attore);
        }
        if(attore != null) {
          result.add(attore);
        }
      }
      return result;
    }

    /**
     * Same first-match scan as for registry records, but over the office-id parameters, each cast
     * to ParamTypeAttoreOrgId with a Long value.
     */
    private DocSuapRTAttoreReteSuap getAttoreFromUfficio(AutCFGUserSession session, DocCFGSuapRTParams suapParams, OrgDACOrganigramma ufficio) throws SagaException {
      if(ufficio == null) {
        return null;
      }
      if(DocSuapRTTipoStimolo.log.isDebugEnabled()) {
        DocSuapRTTipoStimolo.log.debug("ricerca per ufficio id=" + ufficio.getPkid());
      }
      List<DocCFGSuapRTParams.ParamValue> attoriOrgIdsParams = suapParams.getAttoriOrgIdsParamValues();
      if(attoriOrgIdsParams != null) {
        for(DocCFGSuapRTParams.ParamValue v : attoriOrgIdsParams) {
          DocCFGSuapRTParams.ParamTypeAttoreOrgId param = (DocCFGSuapRTParams.ParamTypeAttoreOrgId)v.getParam();
          if(DocSuapRTTipoStimolo.log.isDebugEnabled()) {
            DocSuapRTTipoStimolo.log.debug("attore=" + param.getName());
          }
          Long idOrg = (Long)v.getParamValue();
          if(DocSuapRTTipoStimolo.log.isDebugEnabled()) {
            DocSuapRTTipoStimolo.log.debug("idOrg=" + idOrg);
          }
          if(CmnUtils.areEquals(ufficio.getPkid(), idOrg)) {
            if(DocSuapRTTipoStimolo.log.isDebugEnabled()) {
              DocSuapRTTipoStimolo.log.debug("match per ufficio id=" + idOrg);
            }
            return param.getAttore();
          }
        }
      }
      return null;
    }
  }

  /**
   * Supplies a stimolo's configured practice document-type ids; the private constructor limits
   * subclasses to this class, such as the anonymous loaders inside the constants.
   */
  private static abstract class TipoDocInfoLoader
          implements Serializable {

    private TipoDocInfoLoader() {

    }

    public abstract DocSuapRTTipoStimolo.PraTipoDocInfo[] getTipiDocInfo(DocCFGSuapRTParams suapParams) throws SagaException;
  }

  /**
   * Pairs a configured practice document-type id with a direction code; the id comes straight from
   * configuration and may be null, which the lookup code tolerates.
   */
  private static class PraTipoDocInfo
          implements Serializable {

    private Long idTipoDoc;

    private int origine;

    public PraTipoDocInfo(Long idTipoDoc, int origine) {

      this.idTipoDoc = idTipoDoc;
      this.origine = origine;
    }

    public DocSuapRTTipoStimolo.PraTipoDocInfo setOrigine(int origine) {
      this.origine = origine;
      return this;
    }

    public int getOrigine() {
      return origine;
    }

    public DocSuapRTTipoStimolo.PraTipoDocInfo setIdTipoDoc(Long idTipoDoc) {
      this.idTipoDoc = idTipoDoc;
      return this;
    }

    public Long getIdTipoDoc() {
      return idTipoDoc;
    }
  }

  /**
   * Handled attachment type plus a flag marking it as the stimolo's default.
   */
  private static class TipoAllegatoWithDefault
          implements Serializable {

    private DocSuapRTTipiAllegato tipoAllegato;

    private boolean tipoAllegatoDefault = false;

    public TipoAllegatoWithDefault(DocSuapRTTipiAllegato tipoAllegato) {

      this(tipoAllegato, false);
    }

    public TipoAllegatoWithDefault(DocSuapRTTipiAllegato tipoAllegato, boolean tipoAllegatoDefault) {
      this.tipoAllegato = tipoAllegato;
      this.tipoAllegatoDefault = tipoAllegatoDefault;
    }

    /**
     * One wrapper per entry, in the same order, none flagged as default; null gives null and an
     * empty array gives an empty array.
     */
    public static TipoAllegatoWithDefault[] buildAllegati(DocSuapRTTipiAllegato[] tipiAllegato) {
      if(tipiAllegato == null) {
        return null;
      }
      TipoAllegatoWithDefault[] result = new TipoAllegatoWithDefault[tipiAllegato.length];
      for(int i = 0; i < tipiAllegato.length; i++) {
        DocSuapRTTipiAllegato ta = tipiAllegato[i];
        result[i] = new TipoAllegatoWithDefault(ta);
      }
      return result;
    }

    /**
     * Inverse of buildAllegati, keeping order; null gives null.
     */
    private static DocSuapRTTipiAllegato[] extractAllegati(TipoAllegatoWithDefault[] tad) {
      if(tad == null) {
        return null;
      }
      DocSuapRTTipiAllegato[] result = new DocSuapRTTipiAllegato[tad.length];
      for(int i = 0; i < tad.length; i++) {
        result[i] = tad[i].getTipoAllegato();
      }
      return result;
    }

    public DocSuapRTTipiAllegato getTipoAllegato() {
      return this.tipoAllegato;
    }

    /**
     * Changes the flag on an entry held by a shared singleton, which also changes what
     * getTipoAllegatoDefault returns for that stimolo.
     */
    public void setTipoAllegatoDefault(boolean tipoAllegatoDefault) {
      this.tipoAllegatoDefault = tipoAllegatoDefault;
    }

    public boolean isTipoAllegatoDefault() {
      return this.tipoAllegatoDefault;
    }
  }
}
