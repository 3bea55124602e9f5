/*
 * Static entry points for email features that pass calls on to MsgUtils and MsgEmailUtils. The two
 * validation methods call the send BLG from MsgUtils and turn a RemoteException into a
 * SagaException, so callers only handle SagaException.
 */
package it.saga.library.messages.email;

import it.saga.library.messages.MsgDACContainer;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;

import java.rmi.RemoteException;

public class MsgEmailService {

  public static MsgBLGEmail getBLGEmail() throws SagaException {
    return MsgUtils.getEmailBLG();
  }

  public static MsgEmailPlugin[] getEmailPlugins() throws SagaException {
    return MsgEmailUtils.getEmailPlugins();
  }

  public static MsgDACEmailAccounts[] getEmailAccountsUscitaUtenteCorrente() throws SagaException {
    return MsgEmailUtils.getEmailAccountsUscitaUtenteCorrente();
  }

  public static MsgDACEmailAccounts[] getEmailAccountsEntrataUtenteCorrente() throws SagaException {
    return MsgEmailUtils.getEmailAccountsEntrataUtenteCorrente();
  }

  public static boolean isEmailManagementActivated() {
    return MsgEmailUtils.isEmailManagementActivated();
  }

  /**
   * Calls the same helper as getEmailAccountsEntrataUtenteCorrente, so it returns the incoming
   * accounts.
   */
  public static MsgDACEmailAccounts[] getEmailAccountsUtenteCorrente() throws SagaException {
    return MsgEmailUtils.getEmailAccountsEntrataUtenteCorrente();
  }

  public static MsgDACContainer validateEmail(MsgValidateEmailParameters params) throws SagaException {
    MsgDACContainer result = null;
    try {
      result = MsgUtils.getEmailSendBLG().validateEmail(params);
    }
    catch (RemoteException ex) {
      // The remote failure is converted rather than passed on, keeping RemoteException out of this
      // method's throws clause.
      throw MsgUtils.toSagaException(ex);
    }
    return result;
  }

  /**
   * The varargs let one or several addresses be passed directly; they reach the BLG as a single
   * array.
   */
  public static MsgDACContainer validateEmailAddress(String... emails) throws SagaException {
    MsgDACContainer result = null;
    try {
      result = MsgUtils.getEmailSendBLG().validateEmailAddress(emails);
    }
    catch (RemoteException ex) {
      throw MsgUtils.toSagaException(ex);
    }
    return result;
  }

}
