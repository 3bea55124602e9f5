/*
 * Describes a document register: its description, code, application prefix, numbering flags
 * (annual, per document type, repertory, editable number), how the year is computed, and an
 * integration code. validate checks the mandatory fields, and the year-calculation constants feed
 * both the combo entries and their labels. getSearchInfo picks the user session by client or
 * server side before building the grid, and DocFlowsConfig decides whether the repertory column
 * appears. Business calls go through the DocBLGFlows bean from getBlg.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.authentication.AutUtils;
import it.saga.library.commonDataTypes.CdtBLGPkBaseClass;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.commonDataTypes.CdtDACLogBaseClass;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.commonDataTypes.CdtStackFittizi;
import it.saga.library.commonDataTypes.annotations.CdtAppPrefixAware;
import it.saga.library.commonDataTypes.annotations.CdtLogicalUniqueKeyConstraintProvider;
import it.saga.library.controls.CtlComboBoxElement;
import it.saga.library.controls.CtlComboBoxObject;
import it.saga.library.controls.CtlShowDetailsInterface;
import it.saga.library.controls.CtlShowDetailsParams;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.methodprovider.CtlGridMethodsProvider;
import it.saga.library.gestioneDocumentale.DocBLGFlows;
import it.saga.library.gestioneDocumentale.DocGridColumnDescriptorList;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.library.search.SchSearchInfo;
import it.saga.library.search.SchSearchInterface;
import it.saga.library.search.SchSearchInterfaceExt;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.List;

import javax.ejb.CreateException;

/**
 * codice and appPrefix carry the logical unique key field marker, and the key provider is declared
 * with type IGNORE_NULL; appPrefix is also marked as the application prefix field.
 */
@CdtAppPrefixAware
@CdtLogicalUniqueKeyConstraintProvider(type=CdtLogicalUniqueKeyConstraintProvider.Type.IGNORE_NULL)
public class DocDACRegistri  extends CdtDACLogBaseClass 
                              implements Serializable, CtlShowDetailsInterface, SchSearchInterface, CtlGridMethodsProvider, SchSearchInterfaceExt {
  private static final Log log = Log.getLog(DocDACRegistri.class);
  
  /**
   * Codes for calcoloAnno: 1 takes the current year and 2 the document's year, as labelled by
   * getDesCalcoloAnno.
   */
  public static final Integer CALCOLO_ANNO_CORRENTE = new Integer(1);
  public static final Integer CALCOLO_ANNO_DOCUMENTO = new Integer(2);
  private String des;  
  @CdtLogicalUniqueKeyConstraintProvider.Field
  private String codice;
  private Boolean flgNumAnnuale;
  private Boolean flgNumTipoDoc;
  private Boolean flgRepertorio;
  @CdtAppPrefixAware.AppPrefix
  @CdtLogicalUniqueKeyConstraintProvider.Field
  private String appPrefix;
  /**
   * Holds CALCOLO_ANNO_CORRENTE, CALCOLO_ANNO_DOCUMENTO or null; any other value gets an empty
   * label.
   */
  private Integer calcoloAnno;
  private Boolean flgNumModificabile;
  private String codiceIntegrazione;
  
  //formRelations
  private List registriRegole;

  public String getDes() {
    return des;
  }


  public void setDes(String des) {
    this.des = des;
  }


  public String getCodice() {
    return codice;
  }


  public void setCodice(String codice) {
    this.codice = codice;
  }


  public Boolean getFlgNumAnnuale() {
    return flgNumAnnuale;
  }


  public void setFlgNumAnnuale(Boolean flgNumAnnuale) {
    this.flgNumAnnuale = flgNumAnnuale;
  }


  public Boolean getFlgNumTipoDoc() {
    return flgNumTipoDoc;
  }


  public void setFlgNumTipoDoc(Boolean flgNumTipoDoc) {
    this.flgNumTipoDoc = flgNumTipoDoc;
  }


  public Boolean getFlgRepertorio() {
    return flgRepertorio;
  }


  public void setFlgRepertorio(Boolean flgRepertorio) {
    this.flgRepertorio = flgRepertorio;
  }


  public String getAppPrefix() {
    return appPrefix;
  }


  public void setAppPrefix(String appPrefix) {
    this.appPrefix = appPrefix;
  }


    public void setCalcoloAnno(Integer calcoloAnno) {
        this.calcoloAnno = calcoloAnno;
    }

    public Integer getCalcoloAnno() {
        return calcoloAnno;
    }
  
  
  public void setRegistriRegole(List registriRegole) {
    this.registriRegole = registriRegole;
  }


  public List getRegistriRegole() {
    return registriRegole;
  }
 
  
  /**
   * Cached combo entries, built on the first call of getCalcoloAnnoComboValues and reused
   * afterwards.
   */
  private static CtlComboBoxElement[] calcoloAnnoComboValues;

  /**
   * Builds the two entries once, taking their labels from getDesCalcoloAnno so the combo text
   * matches the text shown elsewhere.
   */
  public static CtlComboBoxElement[] getCalcoloAnnoComboValues() {
    if (calcoloAnnoComboValues==null) {
        calcoloAnnoComboValues = new CtlComboBoxElement[] {
            new CtlComboBoxObject(CALCOLO_ANNO_CORRENTE,getDesCalcoloAnno(CALCOLO_ANNO_CORRENTE)),
            new CtlComboBoxObject(CALCOLO_ANNO_DOCUMENTO,getDesCalcoloAnno(CALCOLO_ANNO_DOCUMENTO))};
    }
    return calcoloAnnoComboValues;
  }
  
    
    /**
     * Compares with equals, so null or any other Integer falls through to the empty string; for
     * example, 2 gives "anno del documento".
     */
    public static String getDesCalcoloAnno(Integer calcoloAnno) {
      if (CALCOLO_ANNO_CORRENTE.equals(calcoloAnno))
        return "anno corrente";
      else if (CALCOLO_ANNO_DOCUMENTO.equals(calcoloAnno))
        return "anno del documento";
      else
        return "";
    }
    
    public String getDesCalcoloAnno() {
      return getDesCalcoloAnno(calcoloAnno);
    }
    
    
    /**
     * Returns the application prefix choices of DocDACDocumenti, so both classes use the same
     * list.
     */
    public static CtlComboBoxElement[] getAppPrefixComboValues() {
      return DocDACDocumenti.getAppPrefixComboValues();
    }

  

  
  public void sel4ToString() {
  }
        
  /**
   * Returns des alone, so the result is null when the description is missing.
   */
  public String toString() {
   return des;
  }

  /**
   * Runs the inherited checks first, then adds a DocFRMRegistri message key for a missing
   * description and for each of the three numbering flags left null; codice and calcoloAnno are
   * not checked here.
   */
  public void validate() {
    super.validate();
    
    if (des==null)
      addErrorMessage(DocFRMRegistri.class,"msgMissingDes");
    
    if (flgNumAnnuale==null)
      addErrorMessage(DocFRMRegistri.class,"msgMissingFlgNumAnnuale");

    if (flgNumTipoDoc==null)
      addErrorMessage(DocFRMRegistri.class,"msgMissingFlgNumTipoDoc");
    
    if (flgRepertorio==null)
      addErrorMessage(DocFRMRegistri.class,"msgMissingFlgRepertorio");
  }
        
  

  /**
   * Prints a diagnostic stack with a message pointing to getBlg, then still stores the DocBLGFlows
   * bean in myEJB.
   */
  @Deprecated
  public void initEJB() throws RemoteException,CreateException {
    //DEPRECATO
    CdtStackFittizi.printStackFittizio(getClass().getSimpleName()+"_INIT_EJB",
            "Il metodo initEJB è stato deprecato e divenuto obsoleto, "+
            "invocare getBlg() per ottenere l'interfaccia remota!");        
    //DEPRECATO
    
    myEJB = (CdtBLGPkBaseClass)CdtBeanBuilder.getBlg4Dac(DocBLGFlows.class,getInitialContext());
  }

  /**
   * Creates a new DocBLGFlows reference from the initial context on every call.
   */
  protected CdtBLGPkBaseClass getBlg() throws SagaException {
    return  (CdtBLGPkBaseClass)CdtBeanBuilder.getBlg(DocBLGFlows.class,getInitialContext());
  }

  /**
   * Opens DocFRMRegistri on this record and returns the result of details.show.
   */
  public CdtDACPkBaseClass showDetails(CtlShowDetailsParams details) {
    DocFRMRegistri frm = new DocFRMRegistri();
    return details.show(frm,this);
  }
  


 /**
  * On the server the session must be set on the DAC beforehand; if it is missing, the error is
  * only logged and null is passed on. On the client the session comes from AutUtils.
  */
 public SchSearchInfo getSearchInfo() {
     //Reperisce userSession quando chiamato dal client
     
     AutCFGUserSession session = null;
     if (!isClient()) {
         session = getUserSession();
         if (session==null) {
             log.error("il metodo getSearchInfo() di DocDACRegistri e' stato invocato in un contesto server senza impostare la userSession sul DAC");
         }
     } else {
         session = AutUtils.getSession();
     }
     
     return getSearchInfo(session);
     
 }

    /**
     * Description and code are added plainly, while Applicazione and Codice Integrazione get false
     * as a second argument; view columns and filter columns are read separately from the list at
     * the end.
     */
    public SchSearchInfo getSearchInfo(AutCFGUserSession session)  
    {
        SchSearchInfo sinfo = new SchSearchInfo();
        sinfo.setAutoColumnsResize(true);
        sinfo.setSearchTitle("Ricerca Registri");
        DocGridColumnDescriptorList columnList = new DocGridColumnDescriptorList();
        columnList.add(new CtlGridColumnDescriptor("Descrizione", "des", 200));
        columnList.add(new CtlGridColumnDescriptor("Codice", "codice", 50));
        columnList.add(new CtlGridColumnDescriptor("Applicazione", "appPrefix", 70),false);
        columnList.add(new CtlGridColumnDescriptor("Codice Integrazione", "codiceIntegrazione", 50),false);
        
        // The server side uses a configuration built from the given session and falls back to the
        // shared DocFlowsConfig.getConfig() when the session is null; the client side always uses
        // the shared one.
        DocFlowsConfig config=null;
        if (!isClient()) {
            if (session!=null) {
                config = new DocFlowsConfig(session);
            } else { 
                //ERRORE: il metodo getSearchInfo() di DocDACRegistri è stato invocato in un contesto server passando la sessione nulla
                log.error("il metodo getSearchInfo(AutCFGUserSession session) di DocDACRegistri e' stato invocato in un contesto server passando la sessione nulla");
                config = DocFlowsConfig.getConfig();
            }
        } else {
            config = DocFlowsConfig.getConfig();
        }
        
        // The repertory column is added only when register repertories are enabled; if reading
        // that setting throws, the error is printed and shown, and the search info is returned
        // without the column.
        try {
            if (config.isRegistriRepertoriEnabled()) 
                columnList.add(new CtlGridColumnDescriptor("Rep.", "flgRepertorio", -40));
        } catch (SagaException se) {
            se.printStackTrace(); 
            se.show(null);
        }
        sinfo.setViewColumns(columnList.getViewColumns());        
        sinfo.setFilterColumns(columnList.getAllColumns());
        return sinfo;
    }
 
  public void setFlgNumModificabile(Boolean flgNumModificabile) {
    this.flgNumModificabile = flgNumModificabile;
  }


  public Boolean getFlgNumModificabile() {
    return flgNumModificabile;
  }
  
  /**
   * Treats a null flag as false, so only an explicit TRUE makes the number editable.
   */
  public boolean isNumModificabile() {
    return flgNumModificabile!=null && flgNumModificabile.booleanValue();
  }


  public void setCodiceIntegrazione(String codiceIntegrazione) {
    this.codiceIntegrazione = codiceIntegrazione;
  }


  public String getCodiceIntegrazione() {
    return codiceIntegrazione;
  }
}
