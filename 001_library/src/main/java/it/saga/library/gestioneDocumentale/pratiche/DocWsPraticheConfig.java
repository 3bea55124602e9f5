/*
 * Typed accessors for the practices web service, kept under fixed, unprefixed keys of the "doc"
 * parameter area. They cover a Long means-of-dispatch id, three boolean switches and a recorder
 * path string. Each value is read and written through the inherited helpers, with SagaException
 * propagated to the caller.
 */
package it.saga.library.gestioneDocumentale.pratiche;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.gestioneDocumentale.DocCFGParamsManager;
import it.saga.library.messages.SagaException;

public class DocWsPraticheConfig extends DocCFGParamsManager {
  /**
   * Public, unlike the other keys, so code outside the class can refer to this key directly.
   */
  public static final String WS_PRATICHE_WM_ATTIVAPROC_RECORDER_PATH = "ws_pratiche.wm_attivaProcedimento.recorder.path";

  private static final String WS_PRATICHE_MEZZO_INVIO = "ws_pratiche.mezzo_invio";

  private static final String WS_PRATICHE_USE_OGGETTO = "ws_pratiche.use_oggetto";

  private static final String WS_PRATICHE_FORCE_SET_ASSEGNATARIO = "ws_pratiche.force_set_assegnatario";

  private static final String WS_PRATICHE_MITTENTI_SOURCE_XML_ISTANZA = "ws_pratiche.mittenti.source.xml_istanza";

  public DocWsPraticheConfig() {
    super("doc");
  }

  public DocWsPraticheConfig(AutCFGUserSession session) {
    super(session, "doc");
  }

  public Long getIdMezzoInvio() throws SagaException {
    return readLong(WS_PRATICHE_MEZZO_INVIO);
  }

  public void setIdMezzoInvio(Long idMezzoInvio) throws SagaException {
    writeLong(WS_PRATICHE_MEZZO_INVIO, idMezzoInvio);
  }

  /**
   * An explicit false fallback is passed here and in the other two boolean readers.
   */
  public boolean isUseOggetto() throws SagaException {
    return readBoolean(WS_PRATICHE_USE_OGGETTO, false);
  }

  public void setUseOggetto(boolean value) throws SagaException {
    writeBoolean(WS_PRATICHE_USE_OGGETTO, value);
  }

  /**
   * Read-only in this class, which has no matching writer for this key.
   */
  public boolean isForceSetAssegnatario() throws SagaException {
    return readBoolean(WS_PRATICHE_FORCE_SET_ASSEGNATARIO, false);
  }

  public boolean isMittentiSourceXmlIstanza() throws SagaException {
    return readBoolean(WS_PRATICHE_MITTENTI_SOURCE_XML_ISTANZA, false);
  }

  public void setMittentiSourceXmlIstanza(boolean value) throws SagaException {
    writeBoolean(WS_PRATICHE_MITTENTI_SOURCE_XML_ISTANZA, value);
  }

  /**
   * Read and written as plain text under the public key above, with no prefix or type conversion.
   */
  public String getRecorderPath() throws SagaException {
    return readString(WS_PRATICHE_WM_ATTIVAPROC_RECORDER_PATH);
  }

  public void setRecorderPath(String recorderPath) throws SagaException {
    writeString(WS_PRATICHE_WM_ATTIVAPROC_RECORDER_PATH, recorderPath);
  }


}
