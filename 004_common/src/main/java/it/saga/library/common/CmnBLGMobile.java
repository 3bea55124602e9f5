/*
 * Declares remote operations on mobile users: reading users by organization, application prefix,
 * anagrafica ids or utr ids, creating cloud QR strings, and passing test calls and JSON messages
 * to mobile methods. Every method declares SagaException and RemoteException.
 */
package it.saga.library.common;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.mobile.CmnDACMobileUser;
import it.saga.library.common.mobile.CmnMobileUtils;
import it.saga.library.common.mobile.CreateCloudQrParameter;
import it.saga.library.commonDataTypes.CdtBLGPkBaseClass;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.misc.json.JSONException;
import it.saga.library.repository.misc.json.JSONObject;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;

import java.rmi.RemoteException;
import java.util.List;

public interface CmnBLGMobile extends CdtBLGPkBaseClass
{
  public CmnMobileUtils.MobileUserFrameInitParams getMobileUserFrameParams(AutCFGUserSession session) throws SagaException, RemoteException;

  // Lista degli utenti attivi (o che hanno attivato almeno un dispositivo mobile)
  // legati all'utente che ha richiesto la lista
  public List<CmnDACMobileUser> getActivatedUsers(AutCFGUserSession session, long organizzazioneId) throws SagaException, RemoteException;

  public List<CmnDACMobileUser> getActivatedMobileUsers(AutCFGUserSession session, String appPrefix) throws SagaException, RemoteException;

  // String qr inviata al cliente al termine della generazione
  // true ignora il dump e usa quello predefinito
  // false richiede un dump dal db
  public String createCloudQR(AutCFGUserSession session, boolean useDump) throws SagaException,RemoteException;

  /**
   * Takes the organization id as a boxed Long, where getActivatedUsers takes a primitive long, so
   * here it may be null.
   */
  public List<CmnDACMobileUser> listOnlineCloud(AutCFGUserSession session, Long organizzazioneId) throws SagaException,RemoteException;

  /**
   * createCloudQR has three overloads: the dump flag alone, a specific UtrDACUtentiruoli user plus
   * the flag, and a CreateCloudQrParameter object.
   */
  public String createCloudQR(AutCFGUserSession session, UtrDACUtentiruoli utente, boolean useDump) throws SagaException, RemoteException;

  public String testMobileMethod(AutCFGUserSession session, String method, String params) throws SagaException, RemoteException;

  /**
   * Takes and returns JSONObject and also declares JSONException; userProperties is typed only as
   * Object.
   */
  public JSONObject onMessageMobileInvoke(Object userProperties, JSONObject message) throws SagaException, JSONException, RemoteException;

  /**
   * Varargs ids, so callers may pass zero, one or many; the ForNotify variants add an application
   * prefix before the ids.
   */
  public List<CmnDACMobileUser> readMobileUsersByAnagrafica(AutCFGUserSession session, Long... anagraficaIds) throws SagaException, RemoteException;

  public List<CmnDACMobileUser> readMobileUsersByUtr(AutCFGUserSession session, Long... utrIds) throws SagaException, RemoteException;

  public String createCloudQR(AutCFGUserSession session, CreateCloudQrParameter parameter) throws SagaException, RemoteException;

  public List<CmnDACMobileUser> readMobileUsersByAnagraficaForNotify(AutCFGUserSession session, String appPrefix, Long... anagraficaIds) throws SagaException, RemoteException;

  public List<CmnDACMobileUser> readMobileUsersByUtrForNotify(AutCFGUserSession session, String appPrefix, Long... utrIds) throws SagaException, RemoteException;
}
