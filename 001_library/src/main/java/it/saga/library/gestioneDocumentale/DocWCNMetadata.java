/*
 * Builds a labelled input form for the attributes of one repository metadata class and moves
 * values between that form and a RepDACMetadataClassDescriptor. init(className) fetches the class
 * descriptor from the repository service. For each attribute it places a right-aligned label in
 * column 0 and a typed control in column 1 of row i of a GridBagLayout, and it registers the
 * control in a map keyed by the attribute's full name. setMetadata pushes attribute values into
 * the mapped controls and getMetadata reads them back into a descriptor. Every control edit sets a
 * changed flag, which setMetadata clears. setMetadata and getMetadata rely on the map and
 * descriptor that init fills, so init comes first.
 */
package it.saga.library.gestioneDocumentale;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.common.CmnUtils;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.CtlDataBoundControl;
import it.saga.library.controls.CtlReadOnlyInterface;
import it.saga.library.controls.CtlUtil;
import it.saga.library.controls.CtlWCNDateBox;
import it.saga.library.controls.CtlWCNDecimalBox;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNNumericBox;
import it.saga.library.controls.CtlWCNTextBox;
import it.saga.library.controls.ValueChangedEvent;
import it.saga.library.controls.ValueChangedListener;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACMetadataAttributeDescriptor;
import it.saga.library.repository.RepDACMetadataClassDescriptor;
import it.saga.library.repository.RepUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;
import java.util.HashMap;

import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class DocWCNMetadata extends JPanel implements CtlReadOnlyInterface
{
  private final static Log log = Log.getLog(DocWCNMetadata.class);

  private RepDACMetadataClassDescriptor metaDescriptor;
  private RepDACMetadataClassDescriptor metadata;
  
  /**
   * Raw map from attribute full name to its control. Each init replaces it, so the controls of a
   * previously shown class are no longer reachable through it.
   */
  private HashMap controls;
  
  private boolean changed = false;
  private boolean readOnly = false;
  private GridBagLayout gridBagLayout = new GridBagLayout();
  
  public DocWCNMetadata()
  {
    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }
  private void jbInit() throws Exception
  {
    this.setLayout(gridBagLayout);
  }
  
  /**
   * Asks the repository service for the class descriptor using the current client session. A
   * RemoteException is converted into a SagaException through CdtUtils.
   */
  private RepDACMetadataClassDescriptor getDocumentClassByClassName(String className) throws SagaException
  {
    try
    {
      return RepUtils.getBLG().getDocumentClassByClassName(AutCFGClientSession.getUserSession(), className);
    }
    catch(RemoteException ex)
    {
      throw CdtUtils.handleRemoteExceptionsAndReturn(ex);
    }
  }
  
  /**
   * Clears the panel and the control map before anything else. A null className therefore leaves
   * an empty form with an empty map, and a SagaException from the lookup is shown on the parent
   * form.
   */
  public void init(String className)
  {
    try
    {
      this.removeAll();
      
      controls = new HashMap();
      
      if(className == null)
      {
        return;
      }
      
      metaDescriptor = getDocumentClassByClassName(className);
      
      RepDACMetadataAttributeDescriptor[] attrs = metaDescriptor.getAttributes();
      
      for(int i = 0; i < attrs.length; i++)
      {
        RepDACMetadataAttributeDescriptor attr = attrs[i];
        
        // creo la label
        CtlWCNLabel label = new CtlWCNLabel(attr.getAttrDescription());
        // The mnemonic is the first character of the description, so each attribute needs a
        // non-empty description here.
        label.setDisplayedMnemonic(attr.getAttrDescription().charAt(0));
        label.setToolTipText(attr.getAttrDescription() + " - " + attr.getClassDescription());
        label.setHorizontalAlignment(SwingConstants.RIGHT);
        
        // aggiungo la label
        this.add(
            label, 
            new GridBagConstraints(0, i, 1, 1, 0, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 20, 2, 4), 0, 0));      

        // creo il controllo
        final CtlDataBoundControl control = getControl(attr.getValueType());
        
        // assegno al controllo la label
        label.setLabelFor((Component)control);
        
        // assegno il focus al primo controllo
        if(i == 0)
        {
          // The focus request is queued on the event thread, so it runs after init has added the
          // control to the panel.
          SwingUtilities.invokeLater(new Runnable()
          {
            public void run()
            {
              ((Component)control).requestFocus();
            }
          });
        }
        
        // aggiungo il controllo alla mappa
        log.debug("put control: " + attr.getFullName());
        // The full name is the only key used later by setMetadata, getMetadata and setReadOnly. If
        // two attributes share a full name, the later control replaces the earlier one in the map,
        // while both stay on the panel.
        controls.put(attr.getFullName(), control);

        int fill = getGridBagFillConstraint(attr.getValueType());
        
        // aggiungo il controllo, faccio coincidere la riga con l'indice dell'array,
        // cosi per la riga mantengo i controlli e per le attributi la struttura.
        this.add(
            (Component)control, 
            new GridBagConstraints(1, i, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, fill, new Insets(0, 0, 2, 5), 0, 0));

      }
      
      this.validate();
    }
    catch(SagaException ex)
    {
      ex.show(CtlUtil.lookForParentForm(this));
    }
  }
  
  private int getGridBagFillConstraint(int valueType)
  {
    switch(valueType)
    {
      // Only text (value type 3) stretches horizontally; every other type keeps its preferred width.
      case 3:
        return GridBagConstraints.HORIZONTAL;

      default:
        return GridBagConstraints.NONE;
    }
  }
  
  // 0 = intero, 1 = decimale, 2 = data, 3 = testo
  private CtlDataBoundControl getControl(int valueType)
  {
    // Each control gets a listener that calls metadataChanged. Integers use a Long-typed numeric
    // box, and text is capped at 300 characters. Any value type other than 0 to 3 returns null.
    switch(valueType)
    {
      case 3:
        final CtlWCNTextBox text = new CtlWCNTextBox();
        text.setMaxLength(300);
        text.addValueChangedListener(new ValueChangedListener()
        {
          public void valueChanged(ValueChangedEvent e)
          {
            metadataChanged();
          }
        });
        return text;
        
      case 0:
        final CtlWCNNumericBox number = new CtlWCNNumericBox();
        number.setPreferredSize(new Dimension(50, 20));
        number.setType(Long.class);
        number.addValueChangedListener(new ValueChangedListener()
        {
          public void valueChanged(ValueChangedEvent e)
          {
            metadataChanged();
          }
        });
        return number;
        
      case 1:
        final CtlWCNDecimalBox decimal = new CtlWCNDecimalBox();
        decimal.setPreferredSize(new Dimension(50, 20));
        decimal.addValueChangedListener(new ValueChangedListener()
        {
          public void valueChanged(ValueChangedEvent e)
          {
            metadataChanged();
          }
        });
        return decimal;
        
      case 2:
        final CtlWCNDateBox date = new CtlWCNDateBox();
        date.setPreferredSize(new Dimension(85, 20));
        date.addValueChangedListener(new ValueChangedListener()
        {
          public void valueChanged(ValueChangedEvent e)
          {
            metadataChanged();
          }
        });
        return date;
    }
    
    return null;
  }

  /**
   * Stores the descriptor and resets the changed flag before loading values. An attribute whose
   * full name has no control is logged and skipped, and a null descriptor or a null attribute
   * array loads nothing.
   */
  public void setMetadata(RepDACMetadataClassDescriptor metadata)
  {
    this.metadata = metadata;
    
    changed = false;
    
    if(metadata != null && metadata.getAttributes() != null)
    {
      RepDACMetadataAttributeDescriptor[] attrs = metadata.getAttributes();
      
      for(int c = 0; c < attrs.length; c++)
      {
        RepDACMetadataAttributeDescriptor attr = attrs[c];
        
        CtlDataBoundControl ctrl = (CtlDataBoundControl)controls.get(attr.getFullName());
        
        if(ctrl != null)
        {
          ctrl.setValue(attr.getValue());
        }
        else
        {
          log.error("controllo non trovato: " + attr.getFullName());
        }
      }
    }
  }

  /**
   * Values are always written into the stored descriptor, which is the one this method returns.
   * When none is stored yet, a clone of the current class descriptor is created first.
   */
  public RepDACMetadataClassDescriptor getMetadata()
  {
    if(this.metadata == null)
    {
      metadata = (RepDACMetadataClassDescriptor)CmnUtils.cloneObject(metaDescriptor);
    }
    
    log.debug("meta type className=" + metaDescriptor.getClassName());
    log.debug("metadata className=" + metadata.getClassName());
    
    // For example, if the stored metadata belongs to class "X" after init("Y"), it is replaced by
    // a fresh clone of the "Y" descriptor and the old "X" values are dropped.
    if(!metaDescriptor.getClassName().equals(metadata.getClassName()))
    {
      metadata = (RepDACMetadataClassDescriptor)CmnUtils.cloneObject(metaDescriptor);
    }
    
    RepDACMetadataAttributeDescriptor[] attrs = metadata.getAttributes();
    
    // Every attribute takes its value from the control under the same full name. An attribute with
    // no control keeps the value it already had, and the miss is logged.
    for(int c = 0; c < attrs.length; c++)
    {
      RepDACMetadataAttributeDescriptor attr = attrs[c];
      
      log.debug("recupero il valore di: " + attr.getFullName());
      CtlDataBoundControl ctrl = (CtlDataBoundControl)controls.get(attr.getFullName());
      
      if(ctrl != null)
      {
        attr.setValue(ctrl.getValue());
      }
      else
      {
        log.error("getMetadata() - controllo non trovato: " + attr.getFullName());
      }
    }
    
    return this.metadata;
  }

  private void metadataChanged()
  {
    this.changed = true;
  }

  public boolean hasChanged()
  {
    return changed;
  }
  
  /**
   * The flag is forwarded only to controls that exist at call time and implement
   * CtlReadOnlyInterface. Before any init, only the flag is stored, and controls created by a
   * later init do not receive it from this call.
   */
  public void setReadOnly(boolean readOnly)
  {
    this.readOnly = readOnly;
    
    if(metaDescriptor != null)
    {
      RepDACMetadataAttributeDescriptor[] attrs = metaDescriptor.getAttributes();
      
      for(int i = 0; i < attrs.length; i++)
      {
        RepDACMetadataAttributeDescriptor attr = attrs[i];
        
        log.debug("recupero il controllo: " + attr.getFullName());
        CtlDataBoundControl ctrl = (CtlDataBoundControl)controls.get(attr.getFullName());
        
        if(ctrl instanceof CtlReadOnlyInterface)
        {
          ((CtlReadOnlyInterface)ctrl).setReadOnly(readOnly);
        }
      }
    }
  }
  
  public boolean isReadOnly()
  {
    return this.readOnly;
  }
}
