/*
 * Serializable settings for the password-recovery message: the admin user, an e-mail identifier
 * held as a Long, the virtual host, the subject, the body and the URL protocol. The no-argument
 * constructor fills subject and body from localized resources and sets the protocol to http. It
 * leaves the admin user null, so isEnabled is false until setUserAdmin is called. Static arrays
 * list the placeholder tokens a body may contain and those it must contain.
 */
package it.saga.library.authentication.accountServices;

import it.saga.library.localization.LocLocalizator;

import java.io.Serializable;

public class AutRecoverPortalPassword
    implements Serializable {

  private static LocLocalizator loc = new LocLocalizator(AutRecoverPortalPassword.class);

  public static final String PROTOCOL_HTTP = "http://";
  public static final String PROTOCOL_HTTPS = "https://";
  private static String DEFAULT_USER_ADMIN = null;
  private static Long DEFAULT_EMAIL = null;
  private static String DEFAULT_VIRTUAL_HOST = null;
  private static String DEFAULT_SUBJECT = loc.get("defaultSubject");
  private static String DEFAULT_BODY = loc.get("defaultBody");

  /**
   * The getters return these arrays themselves, so a change made by a caller is seen by every
   * later caller.
   */
  private static String[] tokenBody = {"<LINK>",
      "<NOME>", "<COGNOME>", "<LOGIN>"};
  /**
   * A subset of tokenBody: the link and login placeholders.
   */
  private static String[] tokenBodyMandatory = {"<LINK>",
      "<LOGIN>"};

  public static String[] getAvaiableTokenBody() {
    return tokenBody;
  }
  public static String[] getMandatoryTokenBody() {
    return tokenBodyMandatory;
  }

  public static final String SICRAWEB_URL_TICKET_PARAM = "sicrawebRecover";

  private String userAdmin;
  private Long email;
  private String virtualHost;
  private String subject;
  private String body;
  private String protocol;

  /**
   * Unlike the no-argument constructor, this one leaves protocol null.
   */
  public AutRecoverPortalPassword(String userAdmin,
                                  Long email,
                                  String virtualHost,
                                  String subject,
                                  String body) {
    this.userAdmin = userAdmin;
    this.email = email;
    this.virtualHost = virtualHost;
    this.subject = subject;
    this.body = body;
  }

  public AutRecoverPortalPassword() {
    userAdmin = DEFAULT_USER_ADMIN;
    email = DEFAULT_EMAIL;
    virtualHost = DEFAULT_VIRTUAL_HOST;
    subject = DEFAULT_SUBJECT;
    body = DEFAULT_BODY;
    protocol = PROTOCOL_HTTP;
  }

  /**
   * Depends only on userAdmin being non-null; the other fields play no part.
   */
  public boolean isEnabled() {
    return userAdmin != null;
  }

  public void setUserAdmin(String userAdmin) {
    this.userAdmin = userAdmin;
  }

  public String getUserAdmin() {
    return userAdmin;
  }

  public void setEmail(Long email) {
    this.email = email;
  }

  public Long getEmail() {
    return email;
  }

  public void setVirtualHost(String virtualHost) {
    this.virtualHost = virtualHost;
  }

  public String getVirtualHost() {
    return virtualHost;
  }

  public void setSubject(String subject) {
    this.subject = subject;
  }

  public String getSubject() {
    return subject;
  }

  public void setBody(String body) {
    this.body = body;
  }

  public String getBody() {
    return body;
  }

  public void setProtocol(String protocol) {
    this.protocol = protocol;
  }

  public String getProtocol() {
    return protocol;
  }
}
