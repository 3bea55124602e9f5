/*
 * Serializable send request holding the account name, the message text and the recipients, plus
 * four behaviour flags. The constructor sets only the first three values, and the flags keep their
 * field defaults until a chained setter changes them.
 */
package it.saga.library.messages.sms.misc;

import java.io.Serializable;

public class MsgSendSMSParams implements Serializable {
  private String accountName;
  private String testo;
  private MsgSMSDestinatario[] destinatari;
  /**
   * Defaults: the three throw flags start true and autoTrimText starts false.
   */
  private boolean throwOnInvalidText=true;
  private boolean autoTrimText=false;
  private boolean throwOnInvalidDestinatario=true;
  private boolean throwOnMissingDestinatario=true;
  /**
   * The recipient array is stored as given, so the same array reference is kept.
   */
  public MsgSendSMSParams(String accountName, String testo, MsgSMSDestinatario[] destinatari) {
    this.accountName=accountName;
    this.testo=testo;
    this.destinatari=destinatari;
  }
  public String getAccountName() {
    return accountName;
  }
  public MsgSendSMSParams setAccountName(String accountName) {
    this.accountName = accountName;
    return this;
  }
  public String getTesto() {
    return testo;
  }
  public MsgSendSMSParams setTesto(String testo) {
    this.testo = testo;
    return this;
  }
  public MsgSMSDestinatario[] getDestinatari() {
    return destinatari;
  }
  /**
   * Setters return this, e.g. new MsgSendSMSParams(a, t,
   * d).setAutoTrimText(true).setThrowOnInvalidText(false).
   */
  public MsgSendSMSParams setDestinatari(MsgSMSDestinatario[] destinatari) {
    this.destinatari = destinatari;
    return this;
  }
  public boolean isThrowOnInvalidText() {
    return throwOnInvalidText;
  }
  public MsgSendSMSParams setThrowOnInvalidText(boolean throwOnInvalidText) {
    this.throwOnInvalidText = throwOnInvalidText;
    return this;
  }
  public boolean isAutoTrimText() {
    return autoTrimText;
  }
  public MsgSendSMSParams setAutoTrimText(boolean autoTrimText) {
    this.autoTrimText = autoTrimText;
    return this;
  }
  public boolean isThrowOnInvalidDestinatario() {
    return throwOnInvalidDestinatario;
  }
  public MsgSendSMSParams setThrowOnInvalidDestinatario(boolean throwOnInvalidDestinatario) {
    this.throwOnInvalidDestinatario = throwOnInvalidDestinatario;
    return this;
  }
  public boolean isThrowOnMissingDestinatario() {
    return throwOnMissingDestinatario;
  }
  public MsgSendSMSParams setThrowOnMissingDestinatario(boolean throwOnMissingDestinatario) {
    this.throwOnMissingDestinatario = throwOnMissingDestinatario;
    return this;
  }
}
