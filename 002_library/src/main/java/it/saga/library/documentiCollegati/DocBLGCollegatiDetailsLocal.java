/*
 * Local business interface of a session bean that extends CdtBLGLogBaseClassLocal with two
 * operations: deleting by an ExpQuery and updating a link document from a primary-key DAC.
 */
package it.saga.library.documentiCollegati;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtBLGLogBaseClassLocal;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;

import javax.ejb.CreateException;
import javax.naming.NamingException;

/**
 * Session EJB for docBLGCollegatiDetails
******/
public interface DocBLGCollegatiDetailsLocal
  extends CdtBLGLogBaseClassLocal
{
  /**
   * Remove all documents for  search Criteria
  ******/
  public it.saga.library.messages.MsgDACContainer deleteByQuery
    (it.saga.library.authentication.AutCFGUserSession UserSession, it.saga.library.expressions.ExpQuery QueryObj)
    throws it.saga.library.messages.SagaException;
  /**
   * Returns a RepDACDocument. Unlike deleteByQuery, it also declares NamingException and
   * CreateException, so callers must handle naming-lookup and bean-creation failures.
   */
  public RepDACDocument updateLinkDoc(AutCFGUserSession userSession, CdtDACPkBaseClass dac)
    throws NamingException, CreateException, SagaException;
}
