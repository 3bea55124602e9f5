/*
 * Serializable recipient description holding a registry entry, a contact record and a phone
 * number, each optional and null until it is set. Setters return this, so a recipient can be built
 * in one expression, such as new MsgSMSDestinatario().setTelefono(number).
 */
package it.saga.library.messages.sms.misc;

import it.saga.pubblici.anagrafeUnica.An1DACAnagrafeUnica;
import it.saga.pubblici.anagrafeUnica.An1DACRecapiti;

import java.io.Serializable;

public class MsgSMSDestinatario implements Serializable {
  private An1DACAnagrafeUnica anagrafeUnica;
  private An1DACRecapiti recapito;
  private String telefono;
  public MsgSMSDestinatario() {
    // do nothing
  }
  public An1DACAnagrafeUnica getAnagrafeUnica() {
    return anagrafeUnica;
  }
  public MsgSMSDestinatario setAnagrafeUnica(An1DACAnagrafeUnica anagrafeUnica) {
    this.anagrafeUnica = anagrafeUnica;
    return this;
  }
  public An1DACRecapiti getRecapito() {
    return recapito;
  }
  public MsgSMSDestinatario setRecapito(An1DACRecapiti recapito) {
    this.recapito = recapito;
    return this;
  }
  public String getTelefono() {
    return telefono;
  }
  public MsgSMSDestinatario setTelefono(String telefono) {
    this.telefono = telefono;
    return this;
  }
}
