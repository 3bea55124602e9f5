/*
 * A search control restricted to DocDACDocumenti. It joins the appPrefix, tipoDocumento, fascicolo
 * and oggetto filters, plus a criterion set from outside, with AND into the system criteria. The
 * combined criterion is rebuilt right before each search and before the details dialog opens, so
 * filters set later still apply. getValue turns a selected protocol or document provider into its
 * document, reading it by pkid when only a proxy is held.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.common.CmnFieldDescriptor;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.CtlWCNSearchControl;
import it.saga.library.controls.SearchAdapter;
import it.saga.library.controls.SearchEvent;
import it.saga.library.controls.ShowDetailsEvent;
import it.saga.library.controls.ShowDetailsListener;
import it.saga.library.expressions.ExpCriteria;
import it.saga.library.logging.Log;
import it.saga.pubblici.protocollo.ProDACProtocollo;

import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper attorno a CtlWCNSearchControl per i controlli sui Documenti
 * Include all'interno del suo dizionario dati solamente
 * i DocDACDocumenti.
 * Supporta parametri come APP Prefix e tipoDocumento per filtrare la ricerca
 * formattando l'oggetto selezionato del componente di ricerca in modo da tornare
 * solamente l'oggetto richiesto.
 */
public class DocWCNSearchDocumenti extends CtlWCNSearchControl<DocDACDocumenti> {
  private static final Log log = Log.getLog("it.saga.library.gestioneDocumentale.flows.DocWCNSearchDocumenti");
  private String appPrefix;
  private DocDACTipiDocumento tipoDocumento;
  private DocDACFascicoli fascicolo;
  private String oggetto;
  private ExpCriteria externalSystemCriteria;
  /**
   * init registers the document class before jbInit adds the listeners; only errors from jbInit
   * are caught and printed.
   */
  public DocWCNSearchDocumenti() {
    super();
    init(DocDACDocumenti.class);
    try {
      jbInit();
    } catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Recupera l'oggetto nel modo corretto.
   * Il modo corretto varia a seconda del tipo di oggetto selezionato:
   * per protocolli e provider viene restituito l'elemento documentale associato.
   * @return il documento selezionato
   */
  @Override
  public DocDACDocumenti getValue() {
    // The control may hold a protocol or a provider rather than a document, so the raw value is
    // checked by type. A null value, or any other object, is cast as it is.
    Object obj = super.getValue();
    if(obj instanceof ProDACProtocollo) {
        ProDACProtocollo prot = (ProDACProtocollo)obj;
        // The document that is read is stored back into the protocol, so later calls find it
        // already loaded.
        if(CdtUtils.isProxy(prot.getElementoDocumentale())) {
          prot.setElementoDocumentale(DocDACDocumenti.readDocumento( prot.getElementoDocumentale().getPkid() ));
        }
        obj = prot.getElementoDocumentale();
    } else if(obj instanceof DocFlowsElementoDocumentaleProvider) {
      DocFlowsElementoDocumentaleProvider provider = (DocFlowsElementoDocumentaleProvider)obj;
      DocDACDocumenti documento = provider.getElementoDocumentale();
      // Unlike the protocol case, the document read here is not stored in the provider, so each
      // call made while a proxy is held reads it again.
      if(CdtUtils.isProxy(documento)) {
        documento = DocDACDocumenti.readDocumento(provider.getElementoDocumentale().getPkid());
      }
      obj = documento;
    }
    return (DocDACDocumenti)obj;
  }

  public void setAppPrefix(String appPrefix) {
    this.appPrefix = appPrefix;
  }

  public String getAppPrefix() {
    return appPrefix;
  }

  public void setTipoDocumento(DocDACTipiDocumento tipoDocumento) {
    this.tipoDocumento = tipoDocumento;
  }

  public DocDACTipiDocumento getTipoDocumento() {
    return tipoDocumento;
  }

  private void jbInit() throws Exception {
    this.addShowDetailsListener(new ShowDetailsListener() {
        public void beforeShowDetails(ShowDetailsEvent e) {
          this_beforeShowDetails(e);
        }
    });
    this.addSearchListener(new SearchAdapter() {
        public void beforeSearch(SearchEvent e) {
          this_beforeSearch(e);
        }
    });
  }

  /**
   * The details dialog gets the same combined criterion used for searches. Each non-null filter is
   * also passed as a user parameter under its field name.
   */
  private void this_beforeShowDetails(ShowDetailsEvent e) {
    // set parameters on dialog
    //System Criteria
    e.getParams().setSystemCriteria(buildCriteria());
    if(appPrefix != null) {
      e.getParams().setUserParam("appPrefix", appPrefix);
    }
    if(tipoDocumento != null) {
      e.getParams().setUserParam("tipoDocumento", tipoDocumento);
    }
    if(fascicolo != null) {
      e.getParams().setUserParam("fascicolo", fascicolo);
    }
    if(oggetto != null) {
      e.getParams().setUserParam("oggetto", oggetto);
    }
  }

  /**
   * The superclass receives a criterion built from the current fields at search time, so the
   * latest filters are always included.
   */
  private void this_beforeSearch(SearchEvent e) {
    //non passo direttamente il criterio
    //ma lo faccio costruire durante l'esecuzione
    super.setSystemCriteria(buildCriteria());
  }

  /**
   * Adds one equality for each non-null filter: tipoDocumento and fascicolo are compared by pkid,
   * appPrefix and oggetto by value, and the external criterion is added as it is. For example,
   * appPrefix "X" with a fascicolo of pkid 7 gives appPrefix = "X" AND fascicolo = 7. Returns null
   * when nothing is set.
   */
  private ExpCriteria buildCriteria() {
    List<ExpCriteria> criteria = new ArrayList<ExpCriteria>();
      if(appPrefix != null) {
        criteria.add(new CmnFieldDescriptor(DocDACDocumenti.class, "appPrefix").equalsTo(appPrefix));
      }
      if(tipoDocumento != null) {
        criteria.add(new CmnFieldDescriptor(DocDACDocumenti.class, "tipoDocumento").equalsTo(tipoDocumento.getPkid()));
      }
      if(fascicolo != null) {
        criteria.add(new CmnFieldDescriptor(DocDACDocumenti.class, "fascicolo").equalsTo(fascicolo.getPkid()));
      }
      if(oggetto != null) {
        criteria.add(new CmnFieldDescriptor(DocDACDocumenti.class, "oggetto").equalsTo(oggetto));
      }
      if(externalSystemCriteria != null) {
        criteria.add(externalSystemCriteria);
      }
      if(criteria.size() > 0) {
        return ExpCriteria.getANDCriteria(criteria);
      } else {
        return null; //nessun criterio
      }
  }

  @Override
  public void setSystemCriteria(ExpCriteria expCriteria) {
    externalSystemCriteria = expCriteria;
  }

  /**
   * Returns only the criterion set from outside, not the combined one.
   */
  public ExpCriteria getSystemCriteria() {
    return externalSystemCriteria;
  }

  public void setFascicolo(DocDACFascicoli fascicolo) {
    this.fascicolo = fascicolo;
  }

  public DocDACFascicoli getFascicolo() {
    return fascicolo;
  }

  public void setOggetto(String oggetto) {
    this.oggetto = oggetto;
  }

  public String getOggetto() {
    return oggetto;
  }
}
