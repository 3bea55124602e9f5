/*
 * Shows a small bordered button whose background is the chosen colour. A normal click opens the
 * standard colour chooser seeded with the current background. Cancelling keeps the colour, while a
 * choice sets it and notifies the registered listeners. A right click offers a popup that clears
 * the colour to null, and that path does not notify listeners.
 */
package it.saga.library.gestioneDocumentale;

import it.saga.library.controls.CtlPopupMenu;
import it.saga.library.controls.CtlPopupMenuAction;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.ValueChangedEvent;
import it.saga.library.controls.ValueChangedListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JColorChooser;
import javax.swing.border.LineBorder;

public class DocWCNColorButton extends CtlWCNButton implements ActionListener {
  /**
   * Null means no colour; getColor returns this field rather than the background.
   */
  private Color currentColor = null;

  private ArrayList valueChangedListeners = new ArrayList();

  public DocWCNColorButton() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  private void jbInit() throws Exception {
    this.addActionListener(this);
    this.setFocusable(false);
    this.setPreferredSize(new Dimension(20, 0));
    this.setToolTipText("Clicca qui per cambiare il colore");
    this.setBorder(new LineBorder(Color.BLACK));
    this.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        this_mouseClicked(e);
      }
    });
  }

  public void actionPerformed(ActionEvent e) {
    Color newColor = JColorChooser.showDialog(null, "Seleziona il colore", this.getBackground());
    if (newColor == null) return;
    
    setColor(newColor);
    fireValueChangedEvent();
  }

  public Color getColor() {
    return currentColor;
  }

  public void setColor(Color value) {
    currentColor = value;
    this.setBackground(value);
  }

  /**
   * Adding the same listener twice registers it only once.
   */
  public void addValueChangedListener(ValueChangedListener l) {
    if (!valueChangedListeners.contains(l)){
      valueChangedListeners.add(l);
    }
  }

  public void removeValueChangedListener(ValueChangedListener l) {
    valueChangedListeners.remove(l);
  }

  /**
   * Notifies listeners in registration order, with this button as the event source.
   */
  private void fireValueChangedEvent() {
    ValueChangedEvent e = new ValueChangedEvent(this);
    Iterator itr = valueChangedListeners.iterator();
    while (itr.hasNext()) {
      ValueChangedListener l = (ValueChangedListener)itr.next();
      l.valueChanged(e);
    }
  }

  private void this_mouseClicked(MouseEvent e) {
    if(e.getButton() == MouseEvent.BUTTON3) {
      CtlPopupMenu popup = new CtlPopupMenu();
      popup.add(new CtlPopupMenuAction("Nessun colore (trasparente)", "restore"));

      if(popup.getComponentCount() == 0) {
        return;
      }

      // A null result returns without changing the colour.
      String result = (String)popup.popup();
      if(result == null) {
        return;
      }

      if ("restore".equals(result)) {
        this.setColor(null);
      }
    }
  }
}
