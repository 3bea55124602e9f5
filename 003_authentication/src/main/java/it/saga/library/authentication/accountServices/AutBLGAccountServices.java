/*
 * Remote business interface for password recovery: sending recovery messages for a login and
 * e-mail with a link URL, and reading and saving the per-session recovery settings held in
 * AutRecoverPortalPassword. Each method may fail with RemoteException for the remote call or with
 * SagaException.
 */
package it.saga.library.authentication.accountServices;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtBLGPkBaseClass;
import it.saga.library.messages.SagaException;

import java.rmi.RemoteException;
import java.util.Properties;

public interface AutBLGAccountServices extends CdtBLGPkBaseClass {

  /**
   * The sendPasswordRecover overloads differ only in whether a subject and a Properties object are
   * passed along with login, e-mail and URL.
   */
  public void sendPasswordRecover(String login, String email, String url,
                                  String subject) throws
      RemoteException, SagaException;

  public void sendPasswordRecover(String login, String email, String url) throws
      RemoteException, SagaException;

  public void sendPasswordRecover(String login, String email, String url, String subject, Properties props) throws RemoteException, SagaException;

  public void sendPasswordRecover(String login, String email, String url, Properties props) throws RemoteException, SagaException;

  public void recoverPassword(String login, String email, String url,
                              String subject, String password_uri) throws
      RemoteException, SagaException;

  /**
   * The settings are passed and returned as one AutRecoverPortalPassword, tied to the given
   * session.
   */
  public void saveRecoverSetting(AutCFGUserSession session,
                                 AutRecoverPortalPassword recoverPortalPassword) throws
      RemoteException, SagaException;

  public AutRecoverPortalPassword readRecoverSetting(AutCFGUserSession session) throws
      RemoteException, SagaException;
}
