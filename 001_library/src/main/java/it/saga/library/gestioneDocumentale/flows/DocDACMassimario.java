/*
 * Represents one retention rule of the conservation schedule. It links an AOO, a classification
 * (titolario) and a document type to a retention period in years, along with a free-text reason
 * and notes. Beyond the plain accessors, it renders the period as text and finds the rule matching
 * an AOO, classification and type through a query run by CmnService. It also opens its detail form
 * and describes a search grid restricted to the current AOO, and its business calls go through the
 * DocBLGFlows bean from getBlg.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.common.CmnFieldDescriptor;
import it.saga.library.common.CmnService;
import it.saga.library.commonDataTypes.CdtBLGPkBaseClass;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.commonDataTypes.CdtDACLogBaseClass;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.commonDataTypes.CdtStackFittizi;
import it.saga.library.controls.CtlShowDetailsInterface;
import it.saga.library.controls.CtlShowDetailsParams;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.expressions.ExpCriteria;
import it.saga.library.gestioneDocumentale.DocBLGFlows;
import it.saga.library.messages.SagaException;
import it.saga.library.search.SchSearchInfo;
import it.saga.library.search.SchSearchInterface;
import it.saga.pubblici.protocollo.ProDACAoo;
import it.saga.pubblici.protocollo.ProDACTitolario;
import it.saga.pubblici.protocollo.Protocollo;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.ejb.CreateException;

public class DocDACMassimario extends CdtDACLogBaseClass 
                              implements Serializable, SchSearchInterface,        
                                         CtlShowDetailsInterface {

    
    
    private ProDACAoo aoo;
    private String descrizione;
    /**
     * Retention period in years; getDesConservazione reads null or -1 as unlimited.
     */
    private Integer conservazione;
    private String note;    
    private ProDACTitolario titolario;
    private DocDACTipiElemento tipoDocumento;
    
    /**
     * Ritorna il valore di aoo
     */  
    public ProDACAoo getAoo() {
        return aoo;
    }

    /**
     * Imposta il valore di aoo
     */
    public void setAoo(ProDACAoo aoo) {
        this.aoo = aoo;
    }
    
    /**
     * Ritorna il valore di descrizione
     */  
    public String getDescrizione() {
        return descrizione;
    }

    /**
     * Imposta il valore di descrizione
     */
    public void setDescrizione(String descrizione) {
        this.descrizione = descrizione;
    }
    
    /**
     * Ritorna il valore di conservazione
     */  
    public Integer getConservazione() {
        return conservazione;
    }

    /**
     * Imposta il valore di conservazione
     */
    public void setConservazione(Integer conservazione) {
        this.conservazione = conservazione;
    }
    
    /**
     * Ritorna il valore di note
     */  
    public String getNote() {
        return note;
    }

    /**
     * Imposta il valore di note
     */
    public void setNote(String note) {
        this.note = note;
    }
      
    
    /**
     * Imposta il valore di titolario
     */
   public void setTitolario(ProDACTitolario titolario) {
        this.titolario = titolario;
    }

    /**
     * Ritorna il valore di titolario
     */
    public ProDACTitolario getTitolario() {
        return titolario;
    }
    
    /**
     * Imposta il valore di tipoDocumento
     */
   public void setTipoDocumento(DocDACTipiElemento tipoDocumento) {
        this.tipoDocumento = tipoDocumento;
    }

    /**
     * Ritorna il valore di tipoDocumento
     */
    public DocDACTipiElemento getTipoDocumento() {
        return tipoDocumento;
    }
  

  /**
   * Joins the readable period with the reason, so conservazione 10 and descrizione X give "10 anni
   * [X]"; a null descrizione prints as null inside the brackets.
   */
  public String toString() {
   return getDesConservazione()+" ["+descrizione+"]"; 
  }
    
    public void validate() {
    }

  /**
   * Maps null or -1 to "illimitata" and any other value to its number followed by " anni", so 5
   * becomes "5 anni"; the search grid shows this text through its desConservazione column.
   */
  public String getDesConservazione() {
    if (conservazione==null || conservazione.intValue() == -1)
      return "illimitata";
    else
      return conservazione.toString()+" anni";
  }
  
  /**
   * Prints a diagnostic stack under the class name plus _INIT_EJB, with a message pointing to
   * getBlg, then still stores the DocBLGFlows bean in the inherited myEJB field.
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
   * Builds a new DocBLGFlows reference from the initial context on each call and casts it to the
   * base business type.
   */
  protected CdtBLGPkBaseClass getBlg() throws SagaException {
    return  (CdtBLGPkBaseClass)CdtBeanBuilder.getBlg(DocBLGFlows.class,getInitialContext());
  }
  
  
  /**
   * Returns the first rule matching the given AOO, classification and document type, or null when
   * none matches. A null idAoo drops the AOO condition, but a null classification or type becomes
   * an is-null condition, so null there matches only rules without that link.
   */
  public static DocDACMassimario readByClassifTipoDoc(Long idAoo, Long idClassificazione, Long idTipoDocumento) throws SagaException {
      String query = "SELECT m FROM DocDACMassimario m left join fetch m.tipoDocumento";
      String where = "";

      // Each condition starts with " and " so conditions can be chained in any combination; the
      // first one is turned into WHERE below.
      if (idAoo != null) {
          where += " and m.aoo=" + idAoo;
      }

      if (idClassificazione != null) {
          where += " and m.titolario=" + idClassificazione;
      } else {
          where += " and m.titolario.pkid is null";
      }

      if (idTipoDocumento != null) {
          where += " and m.tipoDocumento.pkid=" + idTipoDocumento;
      } else {
          where += " and m.tipoDocumento.pkid is null";
      }

      // The classification and type branches always add a condition, so this test always passes;
      // for idAoo 3, no classification and type 8 the clause becomes WHERE m.aoo=3 and
      // m.titolario.pkid is null and m.tipoDocumento.pkid=8.
      if (where.startsWith(" and ")) {
          where = " WHERE " + where.substring(5);
      }
      query += where;
      System.out.println("query: " + query);
      List result = CmnService.readCollection(query);
      // Several rows may match; only the first one, in the order returned, is used.
      if (result != null && result.size() > 0) {
          return (DocDACMassimario) result.get(0);
      } else {
          return null;
      }
  }
  
  
  /**
   * Opens DocFRMMassimario on this record through the caller's parameters and returns what
   * params.show returns.
   */
  public CdtDACPkBaseClass showDetails(CtlShowDetailsParams  params) {
    DocFRMMassimario frm = new DocFRMMassimario();
    return params.show(frm,this);
  }
  
  
   public SchSearchInfo getSearchInfo() {
    SchSearchInfo sinfo = new SchSearchInfo();
    sinfo.setSearchTitle("Massimario di Conservazione");    
    sinfo.setAutoColumnsResize(true);
    //Filtro
        List criteria = new ArrayList();
        // Fixed system criterion that lists only rules whose aoo equals the AOO id of the current
        // protocol context, whatever the user filters.
        criteria.add(new CmnFieldDescriptor(DocDACMassimario.class,"aoo").equalsTo(Protocollo.getAooID()));        
        sinfo.setSystemCriteria(ExpCriteria.getANDCriteria(criteria));
        
    //DOCUMENTAZIONE INIZIO
        CtlGridColumnDescriptor COL_CLASSIFICA= new CtlGridColumnDescriptor("Classificazione","titolario",300);
        CtlGridColumnDescriptor COL_TIPO_DOCUMENTO= new CtlGridColumnDescriptor("Tipo Documento","tipoDocumento",150);
        CtlGridColumnDescriptor COL_DES_CONSERVAZIONE= new CtlGridColumnDescriptor("Conservazione","desConservazione",30);
        CtlGridColumnDescriptor COL_DESCRIZIONE= new CtlGridColumnDescriptor("Motivazioni","descrizione",110);
    //DOCUMENTAZIONE FINE        
        sinfo.setViewColumns(new CtlGridColumnDescriptor[] {COL_CLASSIFICA,COL_TIPO_DOCUMENTO,
                                                            COL_DES_CONSERVAZIONE,COL_DESCRIZIONE});
        
        // Quick text search matches contained words in the descrizione column only.
        sinfo.setSnifLike(SchSearchInfo.SNIF_CONTAINS_WORDS);
        sinfo.setSnifColumns(new CtlGridColumnDescriptor[] {COL_DESCRIZIONE});
        
        return sinfo;
  }
}
