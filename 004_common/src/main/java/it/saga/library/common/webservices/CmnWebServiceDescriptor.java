/*
 * Describes one web service offered by an application and acts as a row object of a grid. Each
 * getBtn getter builds its button once, registers this object as its listener, and sets the icon
 * and tooltip from the current fields every time it is called. Clicks come back to
 * actionPerformed, which tells the buttons apart by event source. The status button asks for
 * confirmation, deploys or undeploys the service through CmnService, then refreshes this row; the
 * other buttons open help, open a configurator form, or show the service URL. The parent frame and
 * grid must be handed in through the bounded-row setters before any click, because the handlers
 * use them directly.
 */
package it.saga.library.common.webservices;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.common.CmnService;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.look.CmnImages;
import it.saga.library.controls.grid.CtlGridParentFrameBoundedRow;
import it.saga.library.controls.grid.CtlGridParentGridBoundedRow;
import it.saga.library.controls.grid.CtlWCNGrid;
import it.saga.library.controls.grid.methodprovider.CtlGridMethodsProvider;
import it.saga.library.messages.MsgHelpUtils;
import it.saga.library.messages.MsgImages;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.utentiruoli.UtrImages;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.rmi.RemoteException;

import javax.swing.JButton;

/**
 * <p>Title: CmnWebServiceDescriptor</p>
 * <p>Description: Descrittore di un web service disponibile all'interno di una applicazione.</p>
 */
public class CmnWebServiceDescriptor
    implements Serializable, CtlGridMethodsProvider, ActionListener,
               CtlGridParentFrameBoundedRow, CtlGridParentGridBoundedRow

{
  /**
   * Identificativo dell'applicazione che include questo web service.
   */
  private String appPrefix;
  /**
   * Nome del web service, usato per l'applicazione esterna per accedere al web service.
   */
  private String name;
  /**
   * Descrizione breve del web service.
   */
  private String description;
  /**
   * Note addizionali sul web service.
   */
  private String note;
  /**
   * Classe che implementa il web service.
   */
  private String webServiceClassName;
  /**
   * Chiave di acceso all'aiuto online sul web service.
   */
  private String helpKey;
  /**
   * Classe del configuratore del web service.
   */
  private String configClassName;
  /**
   * Chiave per l'attivazione di questo web service.
   */
  private String activationKey;
  /**
   * {@code true} se il web service è attivo,
   * {@code false} se non lo è,
   * {@code null} se non si conosce l'attuale stato.
   */
  private Boolean deployed;
  /**
   * Set through setParentFrameBoundValue and setParentGridBoundValue; being transient, they are
   * null after deserialization until they are set again.
   */
  private transient BsfFRMBaseInternalFrame parentFrame;
  private transient CtlWCNGrid parentGrid;


  public CmnWebServiceDescriptor(String name, String description, String webServiceClassName)
  {
    // The activation key starts as null and can be set later with the chainable setActivationKey.
    this(name, description, webServiceClassName, null);
  }


  public CmnWebServiceDescriptor(String name, String description, String webServiceClassName, String activationKey)
  {
    this.name = name;
    this.description = description;
    this.webServiceClassName = webServiceClassName;
    this.activationKey = activationKey;
  }


  public void setName(String name)
  {
    this.name = name;
  }


  public String getName()
  {
    return name;
  }


  public void setDescription(String description)
  {
    this.description = description;
  }


  public String getDescription()
  {
    return description;
  }


  /**
   * Returns this, so the optional note, help key, config class and activation key setters can be
   * chained after the constructor.
   */
  public CmnWebServiceDescriptor setNote(String note)
  {
    this.note = note;
    return this;
  }


  public String getNote()
  {
    return note;
  }


  public void setWebServiceClassName(String webServiceClassName)
  {
    this.webServiceClassName = webServiceClassName;
  }


  public String getWebServiceClassName()
  {
    return webServiceClassName;
  }


  public CmnWebServiceDescriptor setHelpKey(String helpKey)
  {
    this.helpKey = helpKey;
    return this;
  }


  public String getHelpKey()
  {
    return helpKey;
  }


  public CmnWebServiceDescriptor setConfigClassName(String configClassName)
  {
    this.configClassName = configClassName;
    return this;
  }


  public String getConfigClassName()
  {
    return configClassName;
  }


  public void setDeployed(Boolean deployed)
  {
    this.deployed = deployed;
  }


  /**
   * Can return null while the state is unknown, so callers must check before unboxing, as
   * getBtnStatus and manageWebService do.
   */
  public Boolean isDeployed()
  {
    return deployed;
  }


  public String getActivationKey()
  {
    return activationKey;
  }


  public CmnWebServiceDescriptor setActivationKey(String activationKey)
  {
    this.activationKey = activationKey;
    return this;
  }


  public String toString()
  {
    // For example, description "Anagrafe" and name "anagWS" give "Anagrafe [anagWS]"; a null
    // description prints as "null".
    return description + " [" + name + "]";
  }


  // Gestione della grid.
  private transient JButton btnStatus;


  public JButton getBtnStatus()
  {
    // The button is created once and reused, so the listener is added a single time, while icon
    // and tooltip are recomputed on each call to reflect the latest deployed value.
    if (btnStatus == null)
    {
      btnStatus = new JButton();
      btnStatus.addActionListener(this);
    }
    // Three states: null (unknown) clears icon and tooltip, true shows the OK icon and false shows
    // the cancel icon.
    if (deployed != null)
    {
      if (isDeployed())
      {
        btnStatus.setIcon(CmnImages.Ok);
        btnStatus.setToolTipText("Web Service ATTIVO!");
      } else
      {
        btnStatus.setIcon(CmnImages.Cancel);
        btnStatus.setToolTipText("Web Service NON ATTIVO.");
      }
    } else
    {
      btnStatus.setIcon(null);
      btnStatus.setToolTipText("");
    }
    return btnStatus;
  }


  /**
   * Ignores its argument; the grid always gets the button built by getBtnStatus.
   */
  public void setBtnStatus(JButton btn)
  {
  }


  /**
   * indica la maschera "contenitrice" di questo oggetto in modo da poterla utilizzare per invocare
   * una modale
   * @param parentFrame maschera contenitrice
   */
  public void setParentFrameBoundValue(BsfFRMBaseInternalFrame parentFrame)
  {
    this.parentFrame = parentFrame;
  }


  /**
   * indica la tabella di cui questo oggetto fa parte
   * @param parentGrid tabella contenente questo oggetto
   */
  public void setParentGridBoundValue(CtlWCNGrid parentGrid)
  {
    this.parentGrid = parentGrid;
  }


  public void actionPerformed(ActionEvent e)
  {
    // The source is compared with the button fields; a button that has not been built yet is null
    // and never matches.
    if (e.getSource().equals(btnStatus))
    {
      manageWebService(parentFrame, this);
      // The refresh runs after manageWebService, so the grid calls getBtnStatus again and shows
      // the possibly toggled state.
      parentGrid.refreshRow(parentGrid.getRowIndex(this));
    } else if (e.getSource().equals(btnHelp))
    {
      // Without a help key the button has no icon and a click does nothing.
      if (helpKey != null) {
        try
        {
          MsgHelpUtils.showHelpOn(helpKey);
        }
        catch (SagaException ex)
        {
          ex.show(parentFrame);
        }
      }
    } else if (e.getSource().equals(btnConfig))
    {
      if (configClassName != null)
      {
        try
        {
          // The finally block restores the cursor whether loading the configurator succeeds or
          // throws.
          parentFrame.setWaitCursor(true);
          // The configurator is loaded by name and built with its no-argument constructor; only a
          // BsfFRMBaseInternalFrame is centred on the parent frame and opened modally.
          Class<?> configClass = Class.forName(configClassName);
          Object configurator = configClass.newInstance();
          if (configurator instanceof BsfFRMBaseInternalFrame)
          {
            BsfFRMBaseInternalFrame frm = (BsfFRMBaseInternalFrame) configurator;
            frm.centerOnFrame(parentFrame);
            parentFrame.openModal(frm);
          } else
          {
            BsfMsg.error(parentFrame, "La classe del configuratore [" + configClassName + "] non è una maschera.");
          }

        } catch (ClassNotFoundException ex)
        {
          new SagaException(ex).show(parentFrame);
        } catch (InstantiationException ex)
        {
          new SagaException(ex).show(parentFrame);
        } catch (IllegalAccessException ex)
        {
          new SagaException(ex).show(parentFrame);
        } finally {
          parentFrame.setWaitCursor(false);
        }
      }
    } else if (e.getSource().equals(btnLink))
    {
      // The URL is the base returned by CmnUtils followed directly by "services/" and the service
      // name, with no separator added between them.
      BsfMsg.info(parentFrame, CmnUtils.getApplicationServerWebServiceURL() +
                  "services/" + name);
    }
  }


  /**
   * Shows the current state, asks whether to switch it, and performs the switch on the server when
   * the user agrees.
   */
  private static void manageWebService(BsfFRMBaseInternalFrame parent, CmnWebServiceDescriptor wsd)
  {
    String wsDeployUrl = CmnUtils.getApplicationServerWebServiceURL();
    try
    {
      try
      {
        Boolean deployed = wsd.isDeployed();
        // An unknown state is first read from the server, so the dialog always names ACTIVE or NOT
        // ACTIVE.
        if (deployed == null)
        {
          parent.setWaitCursor(true);
          deployed = CmnService.getBLG().isWebServiceDeployed(wsDeployUrl, wsd.getName());
          parent.setWaitCursor(false);
        }
        boolean ret =
            BsfMsg.confermaYesNo(parent,
                                 "Il web service '" +
                                 wsd.getName() +
                                 "' è " + (deployed.booleanValue() ? "ATTIVO" : "NON ATTIVO") +
                                 ".\n\nVuoi eseguire " +
                                 (!deployed.booleanValue() ? "il deploy" : "l'undeploy") +
                                 " del web service?");
        if (ret)
        {
          try
          {
            parent.setWaitCursor(true);
            // Deploys when inactive and undeploys when active, both by implementation class name
            // under the current user session.
            if (!deployed)
              CmnService.getBLG().deployWebService(AutCFGClientSession.getUserSession(), wsDeployUrl,
                  wsd.getWebServiceClassName());
            else
              CmnService.getBLG().undeployWebService(AutCFGClientSession.getUserSession(),
                                              wsDeployUrl,
                                              wsd.getWebServiceClassName());
            // The cached state flips only after the remote call returns normally; a thrown
            // exception leaves the previous value in place.
            wsd.setDeployed(!deployed);
            BsfMsg.info(parent, "Operazione completata con successo.");
          } finally
          {
            parent.setWaitCursor(false);
          }
        }
      } catch (RemoteException ex)
      {
        // The RemoteException is replaced by whatever MsgUtils.handleException returns; a
        // SagaException raised in this method is shown on the parent frame by the outer catch.
        throw MsgUtils.handleException(ex);
      }
    } catch (SagaException ex)
    {
      ex.show(parent);
    }
  }


  public void setAppPrefix(String appPrefix)
  {
    this.appPrefix = appPrefix;
  }


  public String getAppPrefix()
  {
    return appPrefix;
  }


  public String getAppDescription()
  {
    // A missing prefix gives an empty string; if the lookup fails, the error is shown with no
    // parent window and the raw prefix is returned so the cell still has text.
    if (appPrefix == null)
      return "";
    try
    {
      return CmnService.getApplicationDescription(appPrefix);
    } catch (SagaException ex)
    {
      ex.show(null);
      return appPrefix;
    }
  }


  private transient JButton btnConfig;
  private transient JButton btnLink;


  public JButton getBtnConfig()
  {
    if (btnConfig == null)
    {
      btnConfig = new JButton();
      btnConfig.addActionListener(this);
    }
    // Icon and tooltip appear only when a configurator class is set, which matches actionPerformed
    // ignoring clicks otherwise.
    if (configClassName != null)
    {
      btnConfig.setIcon(CmnImages.Ingranaggi);
      btnConfig.setToolTipText("Configurazione Web Service");
    } else
    {
      btnConfig.setIcon(null);
      btnConfig.setToolTipText(null);
    }
    return btnConfig;
  }


  public JButton getBtnLink()
  {
    if (btnLink == null)
    {
      btnLink = new JButton();
      btnLink.addActionListener(this);
    }
    // Unlike the other buttons, the link button is always decorated, since its URL is built from
    // the name alone.
    btnLink.setIcon(UtrImages.Link);
    btnLink.setToolTipText("Collegamento al webservice");
    return btnLink;
  }


  public void setBtnConfig(JButton btnConfig)
  {
  }


  public void setBtnLink(JButton btnLink)
  {
  }


  private transient JButton btnHelp;


  public JButton getBtnHelp()
  {
    if (btnHelp == null)
    {
      btnHelp = new JButton();
      btnHelp.addActionListener(this);
    }
    // Same pattern as the config button: the button is decorated only when a help key exists to
    // open.
    if (helpKey != null)
    {
      btnHelp.setIcon(MsgImages.help2);
      btnHelp.setToolTipText("Per questo Web Service è disponibile una pagina di aiuto");
    } else
    {
      btnHelp.setIcon(null);
      btnHelp.setToolTipText(null);
    }
    return btnHelp;
  }


  public void setBtnHelp(JButton btnHelp)
  {
  }
}
