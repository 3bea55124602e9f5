/*
 * String constants for the cmn application: its prefix, bus identifiers for device activation,
 * mobile status updates, user updates, the chat user list and four server utility requests, an
 * override key and a parameter name. The class holds no state.
 */
package it.saga.library.common;

public class CmnCFGParams {

  public final static String APP_PREFIX = "cmn";

  public static final String ESB_GUID_SICRAWEB_ESB_SMC_ATTIVAZIONE_DISPOSITIVO = "sicraweb.esb.smc.cmn.attivazione.dispositivo";
  public static final String ESB_GUID_SICRAWEB_ESB_SMC_MOBILE_STATUS_UPDATE = "sicraweb.esb.smc.cmn.mobile.status.update";
  public static final String ESB_GUID_SICRAWEB_ESB_SMC_UTENTE_AGGIORNA = "sicraweb.esb.smc.cmn.utente.aggiorna";
  public static final String ESB_GUID_SICRAWEB_ESB_SMC_CHAT_LIST_USERS = "sicraweb.esb.smc.cmn.chat.list_users";

  /**
   * These four utility identifiers share a .utils. segment, while the ones above sit directly
   * under the cmn segment.
   */
  public static final String ESB_GUID_SICRAWEB_ESB_SMC_GET_SERVER_LOG = "sicraweb.esb.smc.cmn.utils.get_server_log";
  public static final String ESB_GUID_SICRAWEB_ESB_SMC_GET_SERVER_CONFIG = "sicraweb.esb.smc.cmn.utils.get_server_config";
  public static final String ESB_GUID_SICRAWEB_ESB_SMC_GET_JAR_VERSION = "sicraweb.esb.smc.cmn.utils.get_jar_version";
  public static final String ESB_GUID_SICRAWEB_ESB_SMC_GET_INFO_VIA_QUERY = "sicraweb.esb.smc.cmn.utils.get_info_via_query";

  public static final String SMAC_OVERRIDE = "smac.override";

  public static final String PARNAME_INBOUND_WEBSERVICE_ENABLED = "inbound_webservice_enabled";

  public CmnCFGParams() {
  }


}
