/*
 * A search control for picking a fascicolo record, optionally linked to a second control that
 * holds the classification (titolario). Before each search, detail lookup or tree pick, it
 * rebuilds system criteria from its current settings. These criteria filter by AOO, closed state,
 * opening date, classification or heterogeneous flag, archival flag, an exclusion list and ACLs.
 * When warnings are enabled and a saved document element is set, user changes to the folder or to
 * the classification are checked against the document's other linked folders and confirmed by
 * yes/no dialogs, and a refusal vetoes the change. Typed text is turned into criteria by the
 * nested parser.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.CmnFieldDescriptor;
import it.saga.library.common.CmnService;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.CtlSearchParser;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNSearchControl;
import it.saga.library.controls.CtlWCNSearchControlWithTree;
import it.saga.library.controls.SearchAdapter;
import it.saga.library.controls.SearchEvent;
import it.saga.library.controls.ShowDetailsEvent;
import it.saga.library.controls.ShowDetailsListener;
import it.saga.library.controls.ValueChangedEvent;
import it.saga.library.controls.ValueChangedListener;
import it.saga.library.controls.ValueChangingEvent;
import it.saga.library.controls.ValueChangingListener;
import it.saga.library.controls.treeview.CtlTreeViewAdapter;
import it.saga.library.expressions.ExpCriteria;
import it.saga.library.gestioneDocumentale.DocPermessi;
import it.saga.library.gestioneDocumentale.DocUtils;
import it.saga.library.gestioneDocumentale.docer.DocEr;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.logging.Log;
import it.saga.library.messages.Msg;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.protocollo.ProDACAoo;
import it.saga.pubblici.protocollo.ProDACTitolario;
import it.saga.pubblici.protocollo.ProImages;
import it.saga.pubblici.protocollo.Protocollo;

import java.awt.Dimension;
import java.awt.Insets;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * Folder search control with a tree button; the tree, search and detail paths all read the same
 * fields, so setters only take effect on the next search or pick.
 */
public class DocWCNSearchFascicolo extends CtlWCNSearchControlWithTree
{
  private static final Log log = Log.getLog("it.saga.library.gestioneDocumentale.flows.DocWCNSearchFascicolo");
  private static final LocLocalizator loc = new LocLocalizator("DocWCNSearchFascicolo");

  /**
   * Linked classification control; getClassificazione reads its value, and
   * setSearchControlClassificazione hooks its change events to the handlers below.
   */
  private CtlWCNSearchControl searchControlClassificazione;
  private boolean showFascicoliChiusi = false;
  private boolean showFascicoliDocumentali = true;
  private List<Long> fascicoliToExclude;
  private ProDACAoo aoo;

  /**
   * Null means not yet read; the search and detail handlers load it from the flows configuration
   * the first time, so a value set through the setter is never overwritten.
   */
  private Boolean classificazioneObbligatoria = null;
  /**
   * Null adds no filter on flgArchivistico; TRUE or FALSE adds an equality criterion and is also
   * passed to the tree form and the search template.
   */
  private Boolean forceFlgArchivistico = null;
  private DocDACElementi templateNuovoFascicolo;
  /**
   * Document whose folder links drive the warnings; the link queries run only when it is set and
   * has a pkid, otherwise they report nothing.
   */
  private DocDACDocumenti elementoDocumentale = null;

  /**
   * Gates the confirmation dialogs in both valueChanging handlers; with it false, user changes
   * pass without prompts.
   */
  private boolean enableWarning = false;
  /**
   * When true, a cleared classification is not treated as a removal, and
   * classificazione_valueChanged never clears the folder.
   */
  private boolean searchMode;

  /**
   * Listeners are registered in jbInit before init binds the control to the folder class; any
   * exception is only printed, so the constructor still returns.
   */
  public DocWCNSearchFascicolo()
  {
    try
    {
        jbInit();
        init();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public <T extends CtlWCNLabel> DocWCNSearchFascicolo(T label)
  {
      // Delegating to this() first ensures listeners and parser exist before the label is
      // attached.
      this();
      setAccessibleLabel(label);
  }

  public DocWCNSearchFascicolo(LocLocalizator loc, String key)
  {
      this();
      setAccessibleLocalization(loc, key);
  }

  private void init()
  {
    init(DocDACFascicoli.class);
    setUpper(true);
    // Free text typed in the control goes through DocFascicoloSearchParser instead of a default
    // parser.
    setParser(new DocFascicoloSearchParser());

    getButtonTree().setMargin(new Insets(0,0,0,0));
    getButtonTree().setIcon(ProImages.Tree16);
    getButtonTree().setPreferredSize(new Dimension(20,20));
  }

  /**
   * Each listener just forwards to a private handler, so the handlers hold all the logic.
   */
  private void jbInit() throws Exception
  {
    this.setToolTipText(loc.get("search_tooltip"));
    addShowDetailsListener(new ShowDetailsListener()
    {
      public void beforeShowDetails(ShowDetailsEvent e)
      {
        this_beforeShowDetails(e);
      }
    });
    addSearchListener(new SearchAdapter()
    {
      public void beforeSearch(SearchEvent e)
      {
        this_beforeSearch(e);
      }
    });
    addValueChangedListener(new ValueChangedListener()
    {
      @Override
      public void valueChanged(ValueChangedEvent e)
      {
        this_valueChanged(e);
      }
    });
    addValueChangingListener(new ValueChangingListener()
    {
      public void valueChanging(ValueChangingEvent e)
      {
        this_valueChanging(e);
      }
    });
  }


  /**
   * Returns null both when no classification control is linked and when it is empty; callers treat
   * the two the same.
   */
  private ProDACTitolario getClassificazione()
  {
    ProDACTitolario titolario = null;

    if(searchControlClassificazione != null)
    {
      titolario = (ProDACTitolario)searchControlClassificazione.getValue();
    }
    return titolario;
  }

  /**
   * Runs before every search, including the one chooseFromTree fires, and vetoes it when the AOO
   * cannot be initialized.
   */
  private void this_beforeSearch(SearchEvent e)
  {
    try
    {
      if(!Protocollo.initAoo())
      {
        e.setVeto(true);
      }
      ProDACTitolario classificazione = getClassificazione();
      if(classificazioneObbligatoria == null)
      {
        classificazioneObbligatoria = DocFlowsConfig.getConfig().isClassificazioneObbligatoriaDocumentoFascicolato();
      }

      // The search template gets the classification, archival flag, AOO and new-folder template,
      // and the system criteria are rebuilt from the current state, so setter changes apply from
      // the next search on.
      DocUtils.setupSearchParams((DocDACFascicoli)(getSearchTemplate()), classificazione, forceFlgArchivistico, aoo, templateNuovoFascicolo);
      setSystemCriteria(getSearchCriteriaForFascicolo(getClassificazione(),showFascicoliChiusi,fascicoliToExclude,forceFlgArchivistico));
    }
    catch(SagaException ex)
    {
      // A SagaException vetoes the search and shows the error in the parent frame.
      e.setVeto(true);
      ex.show(getParentFrame());
    }
  }

  /**
   * Mirrors this_beforeSearch for the details view: the same system criteria plus the values
   * stored as user params under these key names.
   */
  private void this_beforeShowDetails(ShowDetailsEvent e)
  {
    if(!Protocollo.initAoo())
    {
      e.setVeto(true);
    }
    try
    {
      ProDACTitolario classificazione = getClassificazione();
      if(classificazioneObbligatoria == null)
      {
        classificazioneObbligatoria = DocFlowsConfig.getConfig().isClassificazioneObbligatoriaDocumentoFascicolato();
      }

      e.getParams().setSystemCriteria(getSearchCriteriaForFascicolo(classificazione, showFascicoliChiusi, fascicoliToExclude, forceFlgArchivistico));
      e.getParams().setUserParam("classificazione", classificazione);
      e.getParams().setUserParam("forceFlgArchivistico", forceFlgArchivistico);
      e.getParams().setUserParam("aoo", aoo);
      e.getParams().setUserParam("templateNuovoFascicolo", templateNuovoFascicolo);
    }
    catch(SagaException ex)
    {
      e.setVeto(true);
      ex.show(getParentFrame());
    }
  }

  /**
   * Builds one AND of all filters. Example: classification pkid 12, closed hidden, exclude [5,7],
   * archival TRUE, user without view-all permission gives (aoo = current OR aoo null) AND
   * dataChiusura null AND dataApertura <= today AND (titolario = 12 OR flgEterogeneo = true) AND
   * flgArchivistico = true AND NOT pkid in (5,7) AND the ACL criteria.
   */
  static ExpCriteria getSearchCriteriaForFascicolo(ProDACTitolario titolario, boolean showFascicoliChiusi,
                                                   List<Long> fascicoliToExclude, Boolean forceFlgArchivistico)
                                                   throws SagaException
  {
    List<ExpCriteria> criteria = new ArrayList<ExpCriteria>();
    Long idAoo = Protocollo.getAooID(); 
    // With no current AOO id, no AOO filter is added at all; otherwise folders with no AOO also
    // match.
    if(idAoo != null)
    {
      criteria.add(new CmnFieldDescriptor(DocDACFascicoli.class, "aoo").equalsTo(Protocollo.getAooID()).
          or(new CmnFieldDescriptor(DocDACFascicoli.class, "aoo").isNull()));
    }
    
    if(!showFascicoliChiusi)
    {
      criteria.add(new CmnFieldDescriptor(DocDACFascicoli.class, "dataChiusura").isNull());
    }
    // Added in every case, so folders whose opening date is in the future never match.
    criteria.add(new CmnFieldDescriptor(DocDACFascicoli.class, "dataApertura").lowerOrEqualThan(CmnDateUtil.getCurrentDate()));
                                                        
    if(titolario != null)
    {
      // i fascicoli eterogenei sono ammessi qualunque sia la classificazione
      criteria.add(new CmnFieldDescriptor(DocDACFascicoli.class, "titolario").equalsTo(titolario.getPkid())
                   .setTag("titolario",titolario.getPkid().toString()).
                   or(new CmnFieldDescriptor(DocDACFascicoli.class, "flgEterogeneo").equalsTo(Boolean.TRUE)));
    }

    // The archival filter is only added when a value was forced; null leaves both kinds visible.
    if(forceFlgArchivistico != null)
    {
      criteria.add(new CmnFieldDescriptor(DocDACFascicoli.class, "flgArchivistico").equalsTo(forceFlgArchivistico));
    }

    // A null or empty exclusion list adds nothing.
    if (fascicoliToExclude != null && fascicoliToExclude.size() > 0)
    {
      criteria.add(new CmnFieldDescriptor(DocDACFascicoli.class, "pkid").inList(fascicoliToExclude).not());
    }
    
    // senza il permesso di vedere tutti i fascicoli si applicano le ACL
    boolean permissionLavoraPerAltriUffici = DocPermessi.userHasPermissionToViewAllFolders();
    if(!permissionLavoraPerAltriUffici)
    {
        criteria.add(DocFlowsUtils.getFascicoliACLCriteria());
    }
    
    return ExpCriteria.getANDCriteria(criteria);
  }


  /**
   * Order matters: DocER folders are synced first, then a search event with "%" is fired so the
   * before-search handler prepares template and criteria and can veto, and only then is a
   * classification required to root the tree.
   */
  protected CdtDACPkBaseClass chooseFromTree()
  {
    if(!Protocollo.initAoo())
      return null;

    BsfFRMBaseInternalFrame parent = getParentFrame();
    try
    {
      // The wait cursor is reset in the finally block on every return path, including vetoes and
      // errors.
      parent.setWaitCursor(true);

      ProDACTitolario classificazione = getClassificazione();

      DocEr.syncFascicoliIfDocER(parent, classificazione,null);
      SearchEvent searchEvent = new SearchEvent(this,"%");
      fireBeforeSearchEvent(searchEvent);
      if(searchEvent.isVeto())
      {
        return null;
      }
      if(classificazione == null)
      {
        // The tree needs a classification as root, so without one an error is shown and focus
        // moves to the classification control when one is linked.
        Msg.error(parent,DocWCNSearchFascicolo.class, "msgMissingTitolario");
        if(searchControlClassificazione != null) searchControlClassificazione.requestFocus();
        return null;
      }
      DocFRMTreeFascicoli frm = DocFRMTreeFascicoli.newInstance(parent, classificazione, CmnDateUtil.getCurrentDate(),
           showFascicoliChiusi, forceFlgArchivistico);
      if(frm == null)
      {
        return null;
      }
      if(this.templateNuovoFascicolo != null)
      {
        // il nuovo fascicolo prende la classificazione selezionata
        this.templateNuovoFascicolo.setTitolario(classificazione);
        // The template is updated in place, so the caller's object now carries the chosen
        // classification too.
        frm.setTemplateNuovoFascicolo(this.templateNuovoFascicolo);
      }
      frm.centerOnFrame(parent);
      parent.openModal(frm);
      CtlTreeViewAdapter result = frm.getSelectedObject();
      // Only a DocDACFascicoli selection is returned; no selection or any other node type yields
      // null.
      if(result == null || !(result instanceof DocDACFascicoli))
      {
        return null;
      }
      return (DocDACFascicoli)result;
    }
    catch(SagaException ex)
    {
      ex.show(parent);
      return null;
    }
    finally
    {
      parent.setWaitCursor(false);
    }
  }

  /**
   * A listener pair is added on each call with a non-null control; null just stores null.
   */
  public void setSearchControlClassificazione(CtlWCNSearchControl searchControlClassificazione)
  {
    this.searchControlClassificazione = searchControlClassificazione;

    if (searchControlClassificazione != null)
    {
      searchControlClassificazione.addValueChangedListener(new ValueChangedListener()
      {
        @Override
        public void valueChanged(ValueChangedEvent e)
        {
          classificazione_valueChanged(e);
        }
      });

      searchControlClassificazione.addValueChangingListener(new ValueChangingListener()
      {
        public void valueChanging(ValueChangingEvent e)
        {
          classificazione_valueChanging(e);
        }
      });
    }
  }

  public CtlWCNSearchControl getSearchControlClassificazione()
  {
    return searchControlClassificazione;
  }
  
  /**
   * Keeps the tooltip in step with the value: the folder's own tooltip, or the generic search
   * tooltip when empty.
   */
  private void this_valueChanged(ValueChangedEvent e)
  {
    DocDACFascicoli fascicolo = (DocDACFascicoli)getValue();
    if (fascicolo != null)
    {
      setToolTipText(fascicolo.getElementoTooltip());
    }
    else
    {
      setToolTipText(loc.get("search_tooltip"));
    }

    // When the user picks a folder while the classification is empty, the classification is filled
    // from the folder's titolario.
    if(e.isUserChange() && (fascicolo != null) &&
       (searchControlClassificazione != null) &&
       (searchControlClassificazione.getValue() == null))
    {
      searchControlClassificazione.setValue(fascicolo.getTitolario());
    }
    
  }

  /**
   * Guards a user clearing the folder: only when warnings are enabled, the document is saved and
   * it is linked to other folders, a Yes/No dialog appears and No vetoes the change.
   */
  private void this_valueChanging(ValueChangingEvent e)
  {
    
    if (log.isTraceEnabled())
    {
      log.trace("this_valueChanging - old value: " + e.getOldValue() + ", new value: " + e.getNewValue() + " - user change: " + e.isUserChange());
    }
    
    if (e.isUserChange() && enableWarning)
    {
      DocDACFascicoli fascicoloNew = (DocDACFascicoli) e.getNewValue();
      if (fascicoloNew == null && elementoDocumentale != null && elementoDocumentale.getPkid() != null)
      {
        if (log.isTraceEnabled())
          log.trace("nuovo fascicolo = null");
        if (isDocInAltriFasc()) //l'utente sta cercando di impostare il fascicolo principale a vuoto
        {
          String msg = "ATTENZIONE: questo documento è contenuto in altri fascicoli.\nSi desidera rimuovere il documento dal fascicolo principale?";
          boolean sbiancaFacicolo = Msg.warningYesNo(getParentFrame(), DocWCNSearchFascicolo.class, "msgRimuovereDaFascicoloPrincipale");
          if (!sbiancaFacicolo)
            {
              e.setVeto();
              return;
            }
          else
          {
            //l'utente ha accettato di rimuovere il fascicolo
            if (log.isTraceEnabled()) log.trace("sbianco il facicolo");
          }
        }
      }
    }
  }

  /**
   * Runs in up to four stages. The first two and the fourth can veto or ask, and warningConfermato
   * stops a later stage from asking again once the user has already confirmed.
   */
  private void classificazione_valueChanging(ValueChangingEvent e)
  {
    boolean warningConfermato = false;

    if (log.isTraceEnabled())
    {
      log.trace("classificazione_valueChanging - old value: " + e.getOldValue() + ", new value: " + e.getNewValue() + " - user change: " + e.isUserChange());
    }

    if(e.isUserChange() && enableWarning)
    {
        ProDACTitolario t = (ProDACTitolario)e.getNewValue();
        // getDAC on the classification control still returns the value before this change, used
        // later to see whether the folder already mismatched.
        ProDACTitolario tOld = (searchControlClassificazione != null? (ProDACTitolario)searchControlClassificazione.getDAC(): null);
        DocDACFascicoli f = (DocDACFascicoli)getValue(); //getValue ritorna il fascicolo
        boolean fascicoloPrincNullo = (f == null);
        boolean nuovaClassNulla = (t == null && !searchMode);
        boolean fascicoloPrincOmogeneo = !fascicoloPrincNullo && Boolean.FALSE.equals(f.getFlgEterogeneo());
        boolean fascicoloPrincArchivistico = !fascicoloPrincNullo && Boolean.TRUE.equals(f.getFlgArchivistico());
        
        // First stage, for a current folder that is archival or classified, when the
        // classification is being removed outside search mode or differs from an omogeneo
        // folder's. Example: an omogeneo folder in class 3 and the user picks class 4, so the
        // removal dialog appears.
        if (!fascicoloPrincNullo && (fascicoloPrincArchivistico || f.getTitolario() != null) && (nuovaClassNulla || (isClassFascicoloDiversa(t) && fascicoloPrincOmogeneo)))
        {
            String msgSbiancaFasc = "ATTENZIONE: modificando la classificazione il documento sarà rimosso dal fascicolo.\nLa nuova classificazione è incompatibile con il fascicolo di appartenenza.";

            String warningClassAltriFasc = warningAltriFascClassIncompatible(t);
            // The list of incompatible other folders is appended when present; otherwise, only a
            // generic note is added if the document has other links.
            if(warningClassAltriFasc != null && !"".equals(warningClassAltriFasc))
            {
                msgSbiancaFasc += "\n\n" + warningClassAltriFasc;
            }
            else
            {
                if (isDocInAltriFasc())
                {
                    msgSbiancaFasc += "\nINOLTRE IL DOCUMENTO E' CONTENUTO IN ALTRI FASCICOLI.";
                }
            }
        
            msgSbiancaFasc += "\n\nSei veramente sicuro di voler proseguire?";
            
            boolean ok = BsfMsg.confermaYesNo(getParentFrame(), msgSbiancaFasc);
            if(!ok)
            {
                e.setVeto();
                return;
            }
            warningConfermato = true;
        }
        
        // segnala gli altri fascicoli del documento incompatibili con la nuova classificazione
        if(!warningConfermato)
        {
            String warningClassAltriFasc = warningAltriFascClassIncompatible(t);
            
            if(warningClassAltriFasc != null && !"".equals(warningClassAltriFasc))
            {
                String errMsg = warningClassAltriFasc;
                errMsg += "\n\nSi desidera proseguire con l'operazione?";
                boolean okAltriEtero = BsfMsg.confermaYesNo(getParentFrame(), errMsg);
                if(!okAltriEtero)
                {
                    e.setVeto();
                    return;
                }
                warningConfermato = true;
            }
            
        }

        // Third stage: with no folder set, a saved document and a real change from a non-null old
        // classification, a config-enabled warning is shown.
        if (fascicoloPrincNullo && !warningConfermato && elementoDocumentale != null && elementoDocumentale.getPkid() != null
            && e.getOldValue() != null  && (!CdtUtils.equalsDacWithProxy((CdtDACPkBaseClass) e.getOldValue(),
                                                                      (CdtDACPkBaseClass) e.getNewValue())))
        {
            if (isWarningCambioClassEnabled()) //dipende dalla configurazione dei flussi
            {
            boolean ok = Msg.warningYesNo(getParentFrame(), DocWCNSearchFascicolo.class, "msgVariazioneClassificazione");
            if(!ok)
            {
                e.setVeto();
                return;
            }
            warningConfermato = true;
            }

        }

        // Fourth stage, for a heterogeneous folder that matched the old classification but not the
        // new one: the user may clear the folder. When f is null, isClassFascicoloDiversa returns
        // false, so f.getFlgEterogeneo is not reached.
        boolean incompatibileOld = isClassFascicoloDiversa(tOld);
        boolean incompatibileNew = isClassFascicoloDiversa(t);
        if(t != null && (incompatibileNew && Boolean.TRUE.equals(f.getFlgEterogeneo())) && !incompatibileOld)
        {
            if (log.isTraceEnabled())
            {
                log.trace("classificazioni differenti, fascicolo eterogeneo");
            }
            boolean sbianca = BsfMsg.confermaYesNo(getParentFrame(),
                    "ATTENZIONE: la nuova classificazione è diversa da quella del fascicolo.\nEssendo il fascicolo eterogeneo questa configurazione sarebbe comunque corretta.\n\nSi desidera rimuovere il documento dal fascicolo?");

            if (sbianca)
            {
                // Clearing the value here fires this control's own change events, as a user edit
                // would.
                setValue(null);
                if (log.isTraceEnabled()) log.trace("sbianco il fascicolo");
            }
        }

  }
}

    /**
     * False when no folder is selected; otherwise compares the folder's titolario with t through
     * CdtUtils.equalsDacWithProxy.
     */
    private boolean isClassFascicoloDiversa(ProDACTitolario t)
    {
        DocDACFascicoli f = (DocDACFascicoli)getValue();
        if (f == null)
            return false;
        return !CdtUtils.equalsDacWithProxy(f.getTitolario(),t);
    }
    
    /**
     * Returns null for an unsaved or missing document. The query text changes with t: with t the
     * classification is a second positional parameter, without it the literal null is written in,
     * so params always hold as many values as the query has placeholders.
     */
    private List getAltriFascicoliIncompatible(ProDACTitolario t)
    {
        if(elementoDocumentale != null && elementoDocumentale.getPkid() != null)
        {
            List altriFascicoli = null;
            String query = "select f from DocDACRelazioni r join r.elemento e join r.elementoRelazione f" +
                    " left join f.titolario where e = ? and f.titolario != "+ (t != null ? "?" : "null") +" and r.tipo = " + DocDACRelazioni.TIPO_LINK;

            Object[] params = null;
            if(t != null)
            {
                params = new Object[]{elementoDocumentale.getPkid(),t.getPkid()};
            }
            else
            {
                params = new Object[]{elementoDocumentale.getPkid()};
            }

            altriFascicoli = (new DocDACDocumenti()).readCollection(query, params)
                                            .getList();
            return altriFascicoli;
        }
        return null;
    }

    /**
     * After a user change, clears the folder when the classification was removed or no longer
     * matches an omogeneo folder's. Search mode disables it, enableWarning does not. Example: an
     * omogeneo folder in class 3 and class 5 chosen clears the folder.
     */
    private void classificazione_valueChanged(ValueChangedEvent e)
  {
    log.trace("classificazione_valueChanged");
    if(e.isUserChange())
    {
      ProDACTitolario t = (ProDACTitolario)searchControlClassificazione.getValue();
      DocDACFascicoli f = (DocDACFascicoli)getValue();
      boolean nuovaClassNulla = (t == null && !searchMode);
      boolean fascicoloPrincNullo = (f == null);
      ProDACTitolario titolarioFascicolo = (!fascicoloPrincNullo? f.getTitolario(): null);
      boolean fascicoloPrincOmogeneo = !fascicoloPrincNullo && Boolean.FALSE.equals(f.getFlgEterogeneo());
      boolean fascicoloPrincArchivistico = !fascicoloPrincNullo && Boolean.TRUE.equals(f.getFlgArchivistico());
      
      // il fascicolo viene azzerato se la classificazione e' stata tolta
      // oppure e' diversa da quella di un fascicolo omogeneo
      if((fascicoloPrincArchivistico || titolarioFascicolo != null) && !searchMode && (nuovaClassNulla || (isClassFascicoloDiversa(t) && !fascicoloPrincNullo && fascicoloPrincOmogeneo)))
      {
        setValue(null);
        if(log.isTraceEnabled()) log.trace("sbianco il fascicolo");
      }
    }
  }

  /**
   * The flag is stored for the criteria and also copied into the search template, which is created
   * first when missing.
   */
  public void setShowFascicoliChiusi(boolean showFascicoliChiusi)
  {
    this.showFascicoliChiusi = showFascicoliChiusi;
    DocDACFascicoli template = (DocDACFascicoli)getSearchTemplate();
    if(template == null)
    {
      template = new DocDACFascicoli();
      template.sel4ToString();
      setSearchTemplate(template);
    }
    template.setSearchFascicoliChiusi(showFascicoliChiusi);
  }

  public boolean isShowFascicoliChiusi()
  {
    return showFascicoliChiusi;
  }

  public void setShowFascicoliDocumentali(boolean showFascicoliDocumentali)
  {
    this.showFascicoliDocumentali = showFascicoliDocumentali;
  }

  public boolean isShowFascicoliDocumentali()
  {
    return showFascicoliDocumentali;
  }

  public void setFascicoliToExclude(List<Long> fascicoliToExclude)
  {
    this.fascicoliToExclude = fascicoliToExclude;
  }

  public List<Long> getFascicoliToExclude()
  {
    return this.fascicoliToExclude;
  }

  /**
   * Il template del nuovo fascicolo da passare a DocFRMTreeFascicoli
   * 
   * @param templateNuovoFascicolo
   */
  public void setTemplateNuovoFascicolo(DocDACElementi templateNuovoFascicolo)
  {
    this.templateNuovoFascicolo = templateNuovoFascicolo;
  }

  public DocDACElementi getTemplateNuovoFascicolo()
  {
    return this.templateNuovoFascicolo;
  }

  /**
   * Setting a non-null value stops the handlers from loading it from configuration.
   */
  public void setClassificazioneObbligatoria(Boolean classificazioneObbligatoria)
  {
    this.classificazioneObbligatoria = classificazioneObbligatoria;
  }

  public Boolean isClassificazioneObbligatoria()
  {
    return this.classificazioneObbligatoria;
  }

  public void setForceFlgArchivistico(Boolean forceFlgArchivistico)
  {
    this.forceFlgArchivistico = forceFlgArchivistico;
  }

  public Boolean getForceFlgArchivistico()
  {
    return this.forceFlgArchivistico;
  }

  public void setAoo(ProDACAoo aoo)
  {
    this.aoo = aoo;
  }

  public ProDACAoo getAoo()
  {
    return this.aoo;
  }
  
  public void setElementoDocumentale(DocDACDocumenti elementoDocumentale)
  {
      this.elementoDocumentale = elementoDocumentale;
  }
  
  public DocDACDocumenti getElementoDocumentale()
  {
      return this.elementoDocumentale;
  }

  /**
   * Heterogeneous folders are prefixed with their classification code and two spaces, e.g. "1.2  "
   * plus the base description. A proxy titolario is read once and stored back on the folder, so
   * later calls reuse it.
   */
  @Override
  protected String getDACDescription()
  {
    String classificaFasc = "";
    DocDACFascicoli fascicolo = (DocDACFascicoli)getDAC();
    if (fascicolo != null)
    {
      if (Boolean.TRUE.equals(fascicolo.getFlgEterogeneo()))
      {
        if (fascicolo.getTitolario() != null)
        {
          if (CdtUtils.isProxy(fascicolo.getTitolario()))
            fascicolo.setTitolario(ProDACTitolario.readClassificazione(fascicolo.getTitolario().getPkid()));
          classificaFasc = fascicolo.getTitolario().getCodClassificaExp() + "  ";
        }
      }
    }
    return classificaFasc + super.getDACDescription();
  }

  public void setEnableWarning(boolean enableWarning)
  {
    this.enableWarning = enableWarning;
  }

  public boolean isEnableWarning()
  {
    return enableWarning;
  }

  /**
   * True when at least one link relation has this document as element; no document, no pkid, a
   * zero count or a query error (which is shown) all give false.
   */
  private boolean isDocInAltriFasc()
  {
      if (elementoDocumentale != null && elementoDocumentale.getPkid() != null)
      {
      String query = "from DocDACRelazioni r join r.elemento e where e = ? and r.tipo = " + DocDACRelazioni.TIPO_LINK;
      Object[] params = { elementoDocumentale.getPkid() };
      try
      {

          int altriFascicoliCount = CmnService.count(query,params);
          if (altriFascicoliCount <= 0)
            return false;
      }
      catch(SagaException ex)
      {
          ex.show(getParentFrame());
          return false;
      }

      return true;
    }
    return false;
  }
  
    // sincronizza i fascicoli DocER prima della ricerca
    @Override
    protected CdtDACPkBaseClass search()
    {
        BsfFRMBaseInternalFrame parent = getParentFrame();
        try
        {
          ProDACTitolario classificazione = getClassificazione();
          if (classificazione != null)  
            DocEr.syncFascicoliIfDocER(parent, classificazione, textToSearch);
          return super.search();
        }
        catch(SagaException ex)
        {
            ex.show(parent);
            return null;
        } 
    }

    /**
     * A configuration error is shown and treated as disabled, so every warning that depends on it
     * is skipped.
     */
    private boolean isWarningCambioClassEnabled()
    {
        try
        {
           return DocFlowsConfig.getConfig().isWarningClassificazione();    
        } catch (SagaException e)
        {
            e.show(getParentFrame());
        }
        return false;
    }
 
    /**
     * Returns an empty string, never null, when the warning is disabled or no conflicts exist.
     * Otherwise it builds a header plus one line per folder, as classification code, two spaces
     * and folder text, with no trailing newline.
     */
    private String warningAltriFascClassIncompatible(ProDACTitolario t)
    {
        String errMsg = "";
        
        if(isWarningCambioClassEnabled())
        {
          
            List altriFasc = getAltriFascicoliIncompatible(t);
            if(altriFasc != null && altriFasc.size() != 0)
            {
                errMsg += "ATTENZIONE: la nuova classifica è incompatibile con i seguenti fascicoli di cui fa parte il documento:\n";
                for(int i = 0; i < altriFasc.size(); i++)   
                {
                    DocDACFascicoli fascicolo = (DocDACFascicoli) altriFasc.get(i);
                    String classFascicolo = "";
                    
                    if (fascicolo.getTitolario() != null)
                    {
                      if (CdtUtils.isProxy(fascicolo.getTitolario()))
                      {
                        fascicolo.setTitolario( ProDACTitolario.readClassificazione( fascicolo.getTitolario().getPkid() ) );
                      }
                      
                      classFascicolo = fascicolo.getTitolario().getCodClassificaExp() + "  ";
                    }
                    
                    // Folders without a titolario are listed by their text alone.
                    errMsg += classFascicolo + fascicolo.toString();
                    
                    if(i < altriFasc.size() - 1)
                        errMsg += "\n";
                }
            }
        } // isWarningCambioClassEnabled
        
        return errMsg;
    }

    @Deprecated
    public void setSearchModeEnabled(Boolean searchModeEnabled)
    {
        // A null argument counts as false.
        this.searchMode = (searchModeEnabled != null ? searchModeEnabled.booleanValue():false);
    }

    public void setSearchMode (boolean searchMode)
    {
        this.searchMode = searchMode;
    }

    public boolean isSearchMode()
    {
        return searchMode;
    }

    /**
     * Turns typed text into folder criteria, and returns null when the text matches no supported
     * format.
     */
    static class DocFascicoloSearchParser implements CtlSearchParser
    {
        public ExpCriteria parseToCriteria(String text) throws ParseException
        {
            if(text == null)
                return null;
            
            // formati ammessi: anno, anno/numero, anno/classifica/numero
            String[] tokens = text.split("/");
            
            try
            {
                if(tokens.length == 1)
                {
                    String annoStr = tokens[0];
                    Integer anno = Integer.valueOf(annoStr);
                    // A bare year is accepted only from 1980 to next year inclusive; e.g. "2023"
                    // gives anno = 2023, while "1970" falls through and, having one token, ends at
                    // the three-token check with null.
                    if(anno.intValue() >= 1980 && anno.intValue() <= (CmnDateUtil.getYear(CmnDateUtil.getCurrentDate()).intValue() + 1))
                    {   
                        return new CmnFieldDescriptor(DocDACFascicoli.class, "anno").
                            equalsTo(anno);
                    }
                }
                
                if(tokens.length == 2)
                {
                    String annoStr = tokens[0];
                    String numStr = tokens[1];
                    Integer anno = Integer.valueOf(annoStr);
                    
                    // Example "2023/15" gives anno = 2023 AND numero = "15"; the number is matched
                    // as text and the year is not range-checked here.
                    return new CmnFieldDescriptor(DocDACFascicoli.class, "anno").
                        equalsTo(anno).and(new CmnFieldDescriptor(DocDACFascicoli.class, "numero").
                            equalsTo(numStr));  
                }
                
                if(tokens.length != 3)
                    return null;
                
                String annoStr = tokens[0];
                String classStr = tokens[1];
                String numStr = tokens[2];
               
                Integer anno = Integer.valueOf(annoStr);
                
                // Example "2023/1.2/15" gives anno = 2023 AND titolario.codClassificaExp = "1.2"
                // AND numero = "15".
                return new CmnFieldDescriptor(DocDACFascicoli.class, "anno").
                    equalsTo(anno).and(new CmnFieldDescriptor(DocDACFascicoli.class, 
                        "titolario.codClassificaExp").equalsTo(classStr)).
                    and(new CmnFieldDescriptor(DocDACFascicoli.class, "numero").equalsTo(numStr));
            }
            catch (NumberFormatException ex)
            {
              // A year part that is not an integer, such as "abc", yields null instead of an
              // error.
              return null;
            }
        }
    }
}
