/*
 * A button set up with a fixed protocol-style label, the P mnemonic and a protocol icon; its
 * clicks go to this_actionPerformed, whose body is empty.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.controls.CtlWCNButton;
import it.saga.library.gestioneDocumentale.DocImages;
import it.saga.pubblici.protocollo.ProDACProtocollo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

public class DocWCNProtocolloButton extends CtlWCNButton {
  private ProDACProtocollo protocollo;
  public DocWCNProtocolloButton() {
    super();
    // Errors while setting up the button are only printed, so construction still returns a button.
    try {
      jbInit();
      init();
    } catch(Exception e) {
      e.printStackTrace();
    }
  }

  private void init() {

  }
  private void jbInit() throws Exception {
    this.setText("Prot.N.0000001/2011");
    this.setMnemonic(KeyEvent.VK_P);
    this.setIcon(DocImages.ProtocolloE);
    this.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          this_actionPerformed(e);
        }
    });
  }

  private void this_actionPerformed(ActionEvent e) {
  }

}
