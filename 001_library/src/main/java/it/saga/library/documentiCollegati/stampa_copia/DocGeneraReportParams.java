package it.saga.library.documentiCollegati.stampa_copia;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.repository.RepDACDocument;

import java.io.Serializable;
import java.util.Date;

/**
 * Parametri di elaborazione per la generazione del report di stampa copia.<br>
 * <br>
 * <b>Dati da passare:</b>
 * <ul>
 * <li>nomeReport</li>
 * <li>parent</li>
 * <li>repDoc</li>
 * <li>dataCopia</li>
 * </ul>
 *
 */
public class DocGeneraReportParams implements Serializable {
  private String                 nomeReport;
  private RepDACDocument         repDoc;
  private BsfFRMBaseInternalFrame parent;
  private Date                   dataCopia;
  /**
   * Defaults to client-side execution unless setServerSide(true) is called.
   */
  private boolean                isServerSide = false;

  public DocGeneraReportParams() {
    super();
  }
  /**
   * Metodo setNomeReport(String). Imposta il nome del report da eseguire.
   * @param nomeReport
   */
  public void setNomeReport(String nomeReport) {
    this.nomeReport = nomeReport;
  }


  /**
   * Metodo getNomeReport(). Restituisce il nome del report.
   */
  public String getNomeReport() {
    return nomeReport;
  }
  /**
   * Metodo setParent(BsfFRMBaseInternalFrame). Imposta il parent del report.
   * @param parent
   */
  public void setParent(BsfFRMBaseInternalFrame parent) {
    this.parent = parent;
  }

  /**
   * Metodo getParent(). Restituisce il parent del report.
   */
  public BsfFRMBaseInternalFrame getParent() {
    return parent;
  }

  /**
   * Metodo setRepDoc(RepDACDocument). Imposta il documento originale.
   * @param repDoc
   */
  public void setRepDoc(RepDACDocument repDoc) {
    this.repDoc = repDoc;
  }

  /**
   * Metodo getRepDoc(). Restituisce il documento originale.
   */
  public RepDACDocument getRepDoc() {
    return repDoc;
  }
  /**
   * Metodo setDataCopia(Date). Imposta la data usata per la stampa della copia.
   * @param dataCopia
   */
  public void setDataCopia(Date dataCopia) {
    this.dataCopia = dataCopia;
  }

  /**
   * Metodo getDataCopia(). Restituisce la data usata per la stampa della copia.
   */
  public Date getDataCopia() {
    return dataCopia;
  }

  /**
   * Metodo setServerSide(boolean). Assegna il booleano di esecuzione server side.
   */
  public void setServerSide(boolean isServerSide) {
    this.isServerSide = isServerSide;
  }

  /**
   * Metodo isServerSide(). Restituisce il booleano di esecuzione server side.
   */
  public boolean isServerSide() {
    return isServerSide;
  }
}
