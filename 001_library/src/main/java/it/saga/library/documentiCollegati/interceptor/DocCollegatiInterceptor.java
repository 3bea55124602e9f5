/*
 * Lets a caller hand a set of linked-document details to a pluggable interceptor before an
 * operation on them, and get back either a replacement set of details or a veto. The caller builds
 * a Params with the parent frame, the action and the details, then calls
 * collegatiActionInterceptor. It reads the returned Result: if isVeto is true the operation is
 * stopped, otherwise getDetails gives the details to use. INSERT is the only action defined.
 */
package it.saga.library.documentiCollegati.interceptor;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.documentiCollegati.DocDACCollegatiDetails;
import it.saga.library.messages.SagaException;

/**
 * <p>Titolo: DocCollegatiInterceptor</p>
 * <p>Descrizione: Interfaccia dell'interceptor per le operazioni comuni sui documenti collegati</p>
 */

public interface DocCollegatiInterceptor {

  public static enum Action {INSERT};

  /**
   * Holds the given references as they are, with no copy of the array and no null check.
   */
  public static class Params {
    private Action action;
    private BsfFRMBaseInternalFrame parent;
    private DocDACCollegatiDetails[] details;

    public Params(BsfFRMBaseInternalFrame parent, Action action, DocDACCollegatiDetails[] details) {
      this.action = action;
      this.parent = parent;
      this.details = details;
    }

    public Action getAction() {
      return action;
    }
    public BsfFRMBaseInternalFrame getParent() {
      return parent;
    }
    public DocDACCollegatiDetails[] getDetails() {
      return details;
    }

  }

  public static class Result {
    /**
     * A new Result starts not vetoed; Result() also leaves details null.
     */
    private boolean veto = false;
    private DocDACCollegatiDetails[] details;
    public Result() {
    }
    public Result(DocDACCollegatiDetails[] details) {
      this.details = details;
    }
    public DocDACCollegatiDetails[] getDetails() {
      return details;
    }
    public boolean isVeto() {
      return veto;
    }
    /**
     * Returns this so a veto can be chained at construction, as in new Result().veto().
     */
    public Result setVeto(boolean b) {
      veto = b;
      return this;
    }
    public Result veto() {
      return setVeto(true);
    }
  }

  public Result collegatiActionInterceptor(Params params) throws SagaException;


}
