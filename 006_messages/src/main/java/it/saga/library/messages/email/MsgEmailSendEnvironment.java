package it.saga.library.messages.email;

import java.io.Serializable;

/**
 * <dl><dt><b>Scopo:</b></dt><dd>
 * Classe che indica in che "ambiente" viene utilizzata la costruzione della 
 * finestra.
 * </dd></dl>
 * GENERIC: la finestra è utilizzata in maniera generica, cioè non viene 
 * "utilizzata" all'interno di un processo ben identificato
 * <br>
 * <br>PROTOCOLLO: indica che la finestra è utilizzata nel processo di 
 * protocollazione (es. di una email)
 */
public class MsgEmailSendEnvironment implements Serializable {

  /**
   * These codes are used as bit flags by isProtocolloFlagSet, so any new code must keep that check
   * correct.
   */
  private static final int I_GENERIC = 0;
  private static final int I_PROTOCOLLO = 1;

  /**
   * la finestra è utilizzata in maniera generica, cioè non viene "utilizzata" 
   * all'interno di un processo ben identificato
   */
  public static final MsgEmailSendEnvironment GENERIC = 
      new MsgEmailSendEnvironment(I_GENERIC);
  
  /**
   * indica che la finestra è utilizzata nel processo di protocollazione (es. 
   * di una email)
   */
  public static final MsgEmailSendEnvironment PROTOCOLLO = 
      new MsgEmailSendEnvironment(I_PROTOCOLLO);

  private int value;
  
  private MsgEmailSendEnvironment(int value) {
    super();
    this.value = value;
  }

  /**
   * @return true se la finestra è utilizzata in maniera generica, cioè non viene "utilizzata" all'interno di un processo ben identificato
   */
  public boolean isGeneric() {
    // Compares against the code of the shared constant, so a copy made by deserialization still
    // gives the right answer.
    return this.value == GENERIC.value;
  }

  /**
   * @return true se la finestra è utilizzata nel processo di protocollazione (es. di una email)
   */
  public boolean isProtocollo() {
    return this.value == PROTOCOLLO.value;
  }

  /**
   * @return true se nel valore è impostato il flag di PROTOCOLLO
   */
  public boolean isProtocolloFlagSet() {
    // A bitwise test on the PROTOCOLLO bit: with only the codes 0 and 1 it gives the same answer
    // as isProtocollo.
    return (this.value & PROTOCOLLO.value) == PROTOCOLLO.value;
  }

  /**
   * Override di <i>equals</i>
   * @param o l'oggetto da confrontare
   * @return come <i>equals</i>
   */
  @Override
  public boolean equals(Object o) {
    if (o == null) {
      return false;
    } else if (o == this) {
      return true;
    } else {
      if (!(o instanceof MsgEmailSendEnvironment)) {
        return false;
      } else {
        MsgEmailSendEnvironment other = (MsgEmailSendEnvironment) o;
        return (other.value == this.value); 
      }
    }
  }

  /**
   * Override di <i>hashCode</i>
   * @return come <i>hashCode</i>
   */
  @Override
  public int hashCode() {
    return this.value;
  }

  /**
   * @return la costante I_GENERIC oppure I_PROTOCOLLO
   */
  public int getValue() {
    return this.value;
  }

  /**
   * Per le colonne di Permission di Administration riguardanti Email
   * @return i permessi adatti a questo environment
   */
  public String[] getSuitableMsgPermissionsAsStringArray() {
    // Any code other than PROTOCOLLO gets just the basic send permission, while PROTOCOLLO adds
    // the protocollo permission.
    switch (this.value) {
      case I_PROTOCOLLO: return new String[] {"account_send", "account_send_pro"};
      case I_GENERIC:
      default: return new String[] {"account_send"};
    }
  }

  /**
   * Utilizzabile con cautela...
   * @param value il valore espresso come intero. Solo se esso si riferisce ad 
   * uno dei tipi di classe (I_PROTOCOLLO o I_GENERIC) si comporterà come 
   * previsto, altrimenti restituisce GENERIC
   * @return il tipo di environment come può essere utilizzato nell'invio di 
   * una email
   */
  public static MsgEmailSendEnvironment valueOf(int value) {
    // An unknown code such as 7 maps to GENERIC and raises no error.
    switch (value) {
      case I_PROTOCOLLO: return PROTOCOLLO;
      case I_GENERIC:
      default: return GENERIC;
    }
  }
  
}
