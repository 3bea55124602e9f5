package it.saga.library.documentiCollegati.interceptor;

import it.saga.library.common.CmnService;
import it.saga.library.gestioneDocumentale.flows.DocDACTemplate;
import it.saga.library.messages.SagaException;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Titolo: DocSimpleTemplateProvider</p>
 * <p>Descrizione: DocTemplateProvider che cerca i template in base a un prefisso applicazione o direttamente in base
 * a una lista di template
 * </p>
 */


public class DocSimpleTemplateProvider  extends DocTemplateProvider {
  private String appPrefix;

  /**
   * Raw list, filled either by the constructor or lazily from appPrefix.
   */
  private List templates;

  public DocSimpleTemplateProvider(String appPrefix) {
    this.appPrefix = appPrefix;
  }

  public DocSimpleTemplateProvider(List templates) {
    this.templates = templates;
  }

  /**
   * A null template gives an empty list, so chooseTemplate returns null and no dialog appears.
   */
  public DocSimpleTemplateProvider(DocDACTemplate template) {
	    List tmpls = new ArrayList();
	    if(template!=null)
	    	tmpls.add(template);
	    this.templates = tmpls;
  }


  /**
   * Queries only once, and only when no list was given. The result is cached even when empty. If
   * both fields are null it returns null.
   */
  public List getTemplates() throws SagaException {
    if(templates==null && appPrefix!=null)
      templates = CmnService.readCollection("from DocDACTemplate t where t.appPrefix=? order by t.des",new Object[]{appPrefix});
    return templates;
  }
}
