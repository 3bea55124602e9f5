/*
 * A search control for DocDACTemplate whose system criteria are rebuilt before each search. The
 * criteria combine, with AND, the showCessati setting, appPrefix, the user's ACL and a criterion
 * set from outside. Users with the admin permission get no ACL condition. Before the details
 * dialog opens, appPrefix, aoo, origine and tipoDocumento are passed as user parameters. aoo,
 * origine and tipoDocumento take no part in the search itself.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.CmnFieldDescriptor;
import it.saga.library.controls.CtlWCNSearchControl;
import it.saga.library.controls.SearchAdapter;
import it.saga.library.controls.SearchEvent;
import it.saga.library.controls.ShowDetailsEvent;
import it.saga.library.controls.ShowDetailsListener;
import it.saga.library.expressions.ExpCriteria;
import it.saga.library.gestioneDocumentale.DocPermessi;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.protocollo.ProDACAoo;
import it.saga.pubblici.utentiruoli.UtrService;

import java.util.ArrayList;
import java.util.List;

/**
 * Controllo per la ricerca di un template.
 */
public class DocWCNSearchTemplate extends CtlWCNSearchControl<DocDACTemplate> {
  private static final Log log = Log.getLog("it.saga.library.gestioneDocumentale.flows.DocWCNSearchTemplate");
  private String appPrefix;
  //per default non vengono mostrati i template cessati
  private Boolean showCessati = Boolean.FALSE;
  private String origine;
  private DocDACTipiDocumento tipoDocumento;
  private ProDACAoo aoo;

  private ExpCriteria customExternalCriteria;

  public DocWCNSearchTemplate() {
    super();

    // Errors while adding the listeners or registering the template class are only printed.
    try {
      jbInit();
      init();
    } catch(Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {

    this.addSearchListener(new SearchAdapter() {
        public void beforeSearch(SearchEvent e) {
          this_beforeSearch(e);
        }
    });
    this.addShowDetailsListener(new ShowDetailsListener() {
        public void beforeShowDetails(ShowDetailsEvent e) {
          this_beforeShowDetails(e);
        }
    });
  }

  private void init() {
    this.init(DocDACTemplate.class);
    this.setUpper(true);
  }

  //Utilities
  private void this_beforeSearch(SearchEvent e) {
    // At each search the superclass criterion is replaced with one built from the current fields.
    super.setSystemCriteria(buildCriteria());
  }

  private ExpCriteria buildCriteria() {
    //non passo direttamente il criterio
    //ma lo faccio costruire durante l'esecuzione
    //System Criteria (query dinamica)
    List<ExpCriteria>  criteria = new ArrayList<ExpCriteria>();
    // There are three cases. null adds no flgCessato condition, so every template matches. TRUE
    // keeps only flgCessato = TRUE. FALSE, the default, keeps templates whose flgCessato is null
    // or FALSE.
    if(showCessati != null) {
      ExpCriteria cessatiCriteria = null;
      if(showCessati){ //mostra cessati
        //mostra solo i cessati
        cessatiCriteria = new CmnFieldDescriptor(DocDACTemplate.class,"flgCessato").equalsTo(Boolean.TRUE);
      } else { //non mostra i cessati, mostra solo i validi

        cessatiCriteria = ExpCriteria.getORCriteria(
            new CmnFieldDescriptor(DocDACTemplate.class,"flgCessato").isNull(),
            new CmnFieldDescriptor(DocDACTemplate.class,"flgCessato").equalsTo(Boolean.FALSE)
        );
      }

      criteria.add(cessatiCriteria);
    }
    if (appPrefix != null) {
      criteria.add(new CmnFieldDescriptor(DocDACTemplate.class, "appPrefix").
                   equalsTo(appPrefix));
    }
    // The ACL part is built on every search from the current user session; it is null for users
    // with the admin permission.
    ExpCriteria aclCriteria = getACLCriteria(getParentFrame());
    if (aclCriteria != null) {
      criteria.add(aclCriteria);
    }
   if(customExternalCriteria != null){
     criteria.add(customExternalCriteria);
   }


   ExpCriteria resultCriteria = null;
    // With no parts at all the result is null. That happens when showCessati is null, appPrefix is
    // null, the user is admin and there is no external criterion.
    if(criteria.size() > 0) {
      resultCriteria = ExpCriteria.getANDCriteria(criteria);
    }

    return resultCriteria;
  }

  @Override
  public void setSystemCriteria(ExpCriteria systemCriteria) {
    //memorizza il criterio di base
    //su cui si andranno ad applicare i criteri addizionali
    this.customExternalCriteria = systemCriteria;
    // The caller's criterion is also set on the superclass right away, so it applies on its own
    // until the next search merges it with the other parts.
    super.setSystemCriteria(systemCriteria);
  }

  @Override
  public DocDACTemplate getValue() {
    return super.getValue();
  }

  public void setAppPrefix(String appPrefix) {
    this.appPrefix = appPrefix;
  }

  public String getAppPrefix() {
    return appPrefix;
  }

  public void setAoo(ProDACAoo aoo) {
    this.aoo = aoo;
  }

  public ProDACAoo getAoo() {
    return aoo;
  }

  /**
   * Se l'oggetto e' impostato a true mostra i template cessati
   * @param showCessati Boolean
   */
  public void setShowCessati(Boolean showCessati) {
    // null is accepted as a third value, which drops the flgCessato condition entirely.
    this.showCessati = showCessati;
  }

  public Boolean isShowCessati() {
    return showCessati;
  }

  public void setOrigine(String origine) {
    this.origine = origine;
  }

  public String getOrigine() {
    return origine;
  }

  public void setTipoDocumento(DocDACTipiDocumento tipoDocumento) {
    this.tipoDocumento = tipoDocumento;
  }

  public DocDACTipiDocumento getTipoDocumento() {
    return tipoDocumento;
  }

  /**
   * For non-admin users, two ACL conditions are combined with AND. The first checks the template's
   * idAcl with the view-document permission; the second checks tipoDocumento.idAcl with the
   * document-type permission. A SagaException is shown on the given frame and null is returned.
   */
  public static ExpCriteria getACLCriteria(BsfFRMBaseInternalFrame parent) {
    if(!DocPermessi.userHasPermission("admin")) {
      try {
        //recupero sempre sia la ACL del template sia quella relativa al tipo documento
        ExpCriteria criteriaAclTpl = UtrService.getACLCriteria(AutCFGClientSession.getUserSession(), "idAcl",
                DocDACTemplate.class, DocPermessi.getPermessoViewDocumentACL(), true, null);
        ExpCriteria criteriaAclTpDoc = UtrService.getACLCriteria(AutCFGClientSession.getUserSession(), "tipoDocumento.idAcl",
                DocDACTemplate.class, DocPermessi.getPermessoTipoDocumentoACL(), true, null);
        return criteriaAclTpl.and(criteriaAclTpDoc);
      } catch(SagaException ex) {
        ex.show(parent);
        return null;
      }
    } else {
      return null;
    }
  }

  private void this_beforeShowDetails(ShowDetailsEvent e) {
    // All four values are set even when null, unlike the document search control, which skips null
    // filters.
    e.getParams().setUserParam("appPrefix", appPrefix);
    e.getParams().setUserParam("aoo", aoo);
    e.getParams().setUserParam("origine", origine);
    e.getParams().setUserParam("tipoDocumento", tipoDocumento);
  }
}
