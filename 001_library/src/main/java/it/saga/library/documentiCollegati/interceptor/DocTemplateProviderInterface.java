package it.saga.library.documentiCollegati.interceptor;

import it.saga.library.gestioneDocumentale.flows.DocDACTemplate;
import it.saga.library.messages.SagaException;

import java.util.List;

/**
 * <p>Titolo: DocTemplateProviderInterface</p>
 * <p>Descrizione: Modalitą per recuperare le liste di template possibili per la gestione)
 */

public interface DocTemplateProviderInterface {
  /**
   * May return null or an empty list; chooseTemplate treats either as "no template".
   */
  public List<DocDACTemplate> getTemplates() throws SagaException;
}
