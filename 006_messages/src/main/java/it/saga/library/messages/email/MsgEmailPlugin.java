package it.saga.library.messages.email;

import it.saga.library.messages.SagaException;

import java.awt.Component;
import java.io.Serializable;

/**
 * <dl><dt><b>Scopo:</b></dt><dd>
 * Classe che contiene i metodi di utilità per alcune gestioni specialistiche sulla Posta elettronica
 * </dd></dl>
 */
public class MsgEmailPlugin implements Serializable {

  /**
   * Metodo da sovrascrivere affinchè restituisca eventuali voci di menu specifiche per la cartella indicata;
   * l'implementazione di default restituisce null
   * @param mailAccount l'account di posta
   * @param currentFolder la cartella corrispondente alle voci di menu
   * @return le voci di menu oppure null
   * @throws it.saga.library.messages.SagaException in caso di errore
   */
  public Component[] getFolderMenuActions(MsgDACEmailAccounts mailAccount, 
                                          MsgDACEmailFolders currentFolder) throws SagaException { return null; }

}
