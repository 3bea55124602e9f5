/*
 * Holds the outcome of one diagnostic run and doubles as a grid row: the integer state drives the
 * state icon, the greyed details icon and whether the details and resolution buttons act. Both
 * buttons are built lazily and only in a client session; they and the grid are transient, so a
 * deserialized copy rebuilds them on demand. The grid reaches the listeners only through
 * getEditableValue, which must have run before a button is clicked. Subclasses fill in
 * showDetails, avviaRisoluzioni and getButtonAzioniIcon, which do nothing or return null here.
 */
package it.saga.library.common.diagnostic;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.look.CmnImages;
import it.saga.library.controls.CtlImages;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.CtlWCNGrid;
import it.saga.library.controls.grid.methodprovider.CtlGridMethodsProvider;
import it.saga.library.controls.grid.provider.CtlGridCellTooltipValueProvider;
import it.saga.library.localization.LocParameter;
import it.saga.library.messages.Msg;
import it.saga.library.messages.SagaException;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * Contiene informazioni sullo stato di una diagnostica ed eventualmente
 * un risultato (il risultato è quello che permetterà di attivare la correzione
 * automatica o dettagli di quello che è successo).
 * È possibile impostare correzioni su questili e la correzione é un oggetto
 * <code>CmnDiagnosticCorrectionInterface</code>
 */
public class CmnDiagnosticResultContainer implements Serializable,CtlGridMethodsProvider
                  ,CtlGridCellTooltipValueProvider {
  private String name;

  /**
   * State codes; a new container starts at OK_STATE because an unset int field is 0.
   */
  public static final int OK_STATE = 0;
  public static final int OK_AND_CORRECTED_STATE = 1;
  public static final int TO_DO_STATE = 2;
  public static final int IN_PROGRESS_STATE = 3;	
  public static final int FAILED_STATE = 4;
  @Deprecated
  public static final int TYPE_DIAGNOSTICA = 0;
  @Deprecated
  public static final int TYPE_CONTEGGIO = 1;
  @Deprecated
  public static final int TYPE_DIAGNOSTICA_CON_RISOLUZIONE = 2;
 
  private int state;
  /**
   * Transient, so never serialized; getButton and getButtonAzioni recreate the buttons when these
   * are null.
   */
  private transient JButton button = null;
  private transient JButton buttonAzioni = null;
  /**
   * Grid last passed to getEditableValue; the button listeners read it at click time.
   */
  private transient CtlWCNGrid tmpGrid = null;
  private String stateDescription;
  private boolean executeServerSide = false;
  /**
   * Boxed, so the setter also accepts null; starts as TRUE.
   */
  private Boolean toExecute = Boolean.TRUE;
  private boolean bloccante = false;
  private int type = TYPE_DIAGNOSTICA;
  private Integer numberDiagnostic;
  private String queryForDebug;
  private boolean eseguibile = true;
  private String group;
  private String key;
  private String appPrefix;
  /**
   * When non-null, the actions button shows this localized error, built with the class and
   * parameters below, instead of starting resolutions.
   */
  private String chiaveMessaggioDisabilitazioneRisoluzione = null;
  private Class<?> classeLocMessaggioDisabilitazioneRisoluzione = null;

  /**
   * Two-entry colour array returned for blocking rows; the second entry is null.
   */
  public final static Color[] COLORI_BLOCCANTE = new Color[]{
    new Color(252,148,150), null
  };
  private LocParameter[] parametriMessaggioDisabilitazioneRisoluzione = null;

  public void setState(int state) {
    this.state = state;
  }

  public int getState() {
    return state;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public String getStateDescription() {
    return stateDescription;
  }

  public void setStateDescription(String stateDescription) {
    this.stateDescription = stateDescription;
  }

  /**
   * No-op here; subclasses such as CmnDiagnosticQueryResultContainer override it to open a detail
   * window.
   */
  public void showDetails(BsfFRMBaseInternalFrame parent) {}

  public void avviaRisoluzioni(BsfFRMBaseInternalFrame parent,CtlWCNGrid grid) {}
  
  /**
   * Both OK states share the check icon; TO_DO and unknown codes show no icon.
   */
  public Icon getStateIcon() {
    switch (getState()) {
      case OK_STATE :
      case OK_AND_CORRECTED_STATE :
        return CtlImages.Check;
      case TO_DO_STATE :
      	return null;
      case IN_PROGRESS_STATE:
        return CmnImages.Ingranaggi;
      case FAILED_STATE :
        return CmnImages.Delete;
      default :
        return null;
    }
  }
  /**
   * Returns no value but records the grid, which is the only place tmpGrid is set.
   */
  public Boolean getEditableValue(CtlWCNGrid grid) {
    tmpGrid = grid;
    return null;
  }

  /**
   * Greyed while the diagnostic is TO_DO or IN_PROGRESS, the same states in which
   * executeDefaultAction does nothing.
   */
  protected Icon getButtonIcon() {
    return getState() == CmnDiagnosticResultContainer.TO_DO_STATE ||
      getState() == CmnDiagnosticResultContainer.IN_PROGRESS_STATE ?
      CmnImages.toGray(CmnImages.Details) : CmnImages.Details;
  }

  public void setButton(JButton value) {
    button = value;
  }

  public JButton getButton() {
    // Outside a client session with no button set, this returns null.
    if (AutCFGClientSession.isClient() && button == null) {
      button = new JButton();
      button.setIcon(getButtonIcon());
      button.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // Reads tmpGrid when clicked, not when created, so the latest grid is used.
          executeDefaultAction(tmpGrid);
        }
      });
    }
    return button;
  }

  public void setButtonAzioni(JButton value) {
    buttonAzioni = value;
  }

  public JButton getButtonAzioni() {
    if (AutCFGClientSession.isClient() && buttonAzioni == null) {
      buttonAzioni = new JButton();
      buttonAzioni.setIcon(getButtonAzioniIcon());
      buttonAzioni.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
        	// A disabling message takes precedence over the state check: the error is shown and no
        	// resolution starts.
        	if (chiaveMessaggioDisabilitazioneRisoluzione!=null) {
        		// Without a grid the error gets a null parent frame.
        		Msg.error(
        				null==tmpGrid?
        						null
        						:tmpGrid.getParentFrame()
        				,classeLocMessaggioDisabilitazioneRisoluzione
        				,chiaveMessaggioDisabilitazioneRisoluzione
        				,parametriMessaggioDisabilitazioneRisoluzione
        		);
        		return;
        	}
          // Resolutions start only once the run has finished, that is in OK, corrected, failed or
          // any other state code; this path needs tmpGrid to be set.
          if (getState() != TO_DO_STATE && 
          	getState() != IN_PROGRESS_STATE) {
            avviaRisoluzioni(tmpGrid.getParentFrame(),tmpGrid);
          }
        }
      });
    }
    return buttonAzioni;
  }

  protected Icon getButtonAzioniIcon() {
    return null;
  }
    
  public void setExecuteServerSide(boolean executeServerSide) {
    this.executeServerSide = executeServerSide;
  }

  public boolean isExecuteServerSide() {
    return this.executeServerSide;
  }

  public void setToExecute(Boolean toExecute) {
    this.toExecute = toExecute;
  }

  public Boolean getToExecute() {
    return this.toExecute;
  }

  public void setBloccante(boolean bloccante) {
    this.bloccante = bloccante;
  }

  public boolean isBloccante() {
    return bloccante;
  }

  /**
   * Counting rows are never coloured; otherwise a blocking row gets COLORI_BLOCCANTE and any other
   * row null, e.g. bloccante true with TYPE_CONTEGGIO still yields null.
   */
  public Color[] getColorValues() {
    if (type == TYPE_CONTEGGIO) {
      return null;
    }
    if (isBloccante()) {
      return COLORI_BLOCCANTE;
    }
    
    return null;
  }

  public int getType() {
    return type;
  }

  public void setType(int diagnosticType) {
    this.type = diagnosticType;
  }


  /**
   * Picks the tooltip from the column description, case-insensitively: Note or Conteggio give the
   * state description, Gruppo gives the group, and any other, null or missing description gives
   * the name.
   */
  public String getCellTooltipValue(CtlWCNGrid parentGrid,CtlGridColumnDescriptor colDescr) {
    if (colDescr != null && colDescr.getDescription() != null &&
        (colDescr.getDescription().equalsIgnoreCase("Note") ||
        colDescr.getDescription().equalsIgnoreCase("Conteggio"))) {
      return getStateDescription();
    } else if (colDescr != null && colDescr.getDescription() != null &&
      colDescr.getDescription().equalsIgnoreCase("Gruppo")) {
      return getGroup();
    } else {
    	return getName();
    }
  }

  public Integer getNumberDiagnostic() {
    return numberDiagnostic;
  }

  public void setNumberDiagnostic(Integer integer) {
    numberDiagnostic = integer;
  }

  public String getQueryForDebug() {
    return queryForDebug;
  }

  public void setQueryForDebug(String string) {
    queryForDebug = string;
  }
  /**
   * The checked SagaException lets overriding subclasses fail; here the stored flag is returned.
   */
  public boolean isEseguibile() throws SagaException {
    return eseguibile;
  }
  public void setEseguibile(boolean eseguibile) {
    this.eseguibile = eseguibile;
  }

  public String getGroup() {
    return group;
  }

  public void setGroup(String string) {
    group = string;
  }
  /**
   * Opens details on the parent frame of tmpGrid, the grid stored by getEditableValue; TO_DO and
   * IN_PROGRESS runs are skipped.
   */
  public void executeDefaultAction(CtlWCNGrid grid) {
    if (getState() != TO_DO_STATE && getState() != IN_PROGRESS_STATE) {
      showDetails(tmpGrid.getParentFrame());
    }
  }
  public String getKey() {
    return key;
  }
  public void setKey(String key) {
    this.key = key;
  }
  
  public String getAppPrefix() {
  	return appPrefix;
  }

  public void setAppPrefix(String appPrefix) {
  	this.appPrefix = appPrefix;
  }
  
  /**
   * Text form of the blocking flag for export.
   */
  public String getBloccanteEsportazioneExportValue() {
    return bloccante ? "Bloccante" : "Non bloccante";
  }

  public Boolean getBloccanteEsportazione() {
    return bloccante;
  }
  /**
	 * @return the chiaveMessaggioDisabilitazioneRisoluzione
	 */
	public String getChiaveMessaggioDisabilitazioneRisoluzione() {
		return chiaveMessaggioDisabilitazioneRisoluzione;
	}
	/**
	 * @param chiaveMessaggioDisabilitazioneRisoluzione the chiaveMessaggioDisabilitazioneRisoluzione to set
	 */
	public void setChiaveMessaggioDisabilitazioneRisoluzione(
			String chiaveMessaggioDisabilitazioneRisoluzione) {
		this.chiaveMessaggioDisabilitazioneRisoluzione = chiaveMessaggioDisabilitazioneRisoluzione;
	}

	/**
	 * @return the classeLocMessaggioDisabilitazioneRisoluzione
	 */
	public Class<?> getClasseLocMessaggioDisabilitazioneRisoluzione() {
		return classeLocMessaggioDisabilitazioneRisoluzione;
	}

	/**
	 * @param classseLocMessaggioDisabilitazioneRisoluzione the classseLocMessaggioDisabilitazioneRisoluzione to set
	 */
	public void setClasseLocMessaggioDisabilitazioneRisoluzione(
			Class<?> classseLocMessaggioDisabilitazioneRisoluzione) {
		this.classeLocMessaggioDisabilitazioneRisoluzione = classseLocMessaggioDisabilitazioneRisoluzione;
	}

}
