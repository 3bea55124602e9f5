/*
 * Runs an annual pass over a set of fascicoli read from an ExpQuery, closing them, opening new
 * ones, or both, from a small Swing internal frame. The constructor builds the layout in jbInit
 * and then sets the default dates in init. In MODE_RICERCA, init hides the opening panel and
 * leaves a close-only form. Pressing OK validates the inputs, asks for confirmation and reads the
 * collection through the query's HQL and parameters. In MODE_PIANO_FASCICOLAZIONE each record goes
 * to propagaFascicoloAnnuale with one shared params object; in any other mode each open record is
 * reloaded, given closing dates and saved. The two checkboxes switch the date fields and the OK
 * button on or off.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.authentication.AutUtils;
import it.saga.library.baseForms.BsfActions;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.CmnService;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNCheckBox;
import it.saga.library.controls.CtlWCNDateBox;
import it.saga.library.controls.CtlWCNHeadTitle;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNToolBarEmpty;
import it.saga.library.expressions.ExpQuery;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.docer.DocEr;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.localization.LocParameter;
import it.saga.library.logging.Log;
import it.saga.library.messages.Msg;
import it.saga.library.messages.MsgACTAction;
import it.saga.library.messages.MsgACTGeneric;
import it.saga.library.messages.MsgDACMessage;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.protocollo.docer.ProDocErConfiguration;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import oracle.jdeveloper.layout.VerticalFlowLayout;
import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class DocFRMFascicoliPianoAnnuale extends BsfFRMBaseInternalFrame
{
    /**
     * Logger for the debug lines written when a fascicolo is marked to skip Doc/ER integration.
     */
    private static final Log log = Log.getLog(DocFRMFascicoliPianoAnnuale.class);
    /**
     * Localized texts are looked up under this class's simple name, e.g. title, lblIntestazione
     * and the sm_ and msg keys used below.
     */
    private static final LocLocalizator loc = new LocLocalizator(DocFRMFascicoliPianoAnnuale.class.getSimpleName());

    /**
     * The only named modes. Only MODE_RICERCA changes the layout in init, but
     * btnOk_actionPerformed sends every mode other than MODE_PIANO_FASCICOLAZIONE down the
     * close-only branch.
     */
    public static final int MODE_RICERCA              = 0;
    public static final int MODE_PIANO_FASCICOLAZIONE = 4;

    /**
     * The query is kept as passed, and its HQL text and parameters are run again each time OK is
     * pressed, so it must still be valid when the user confirms.
     */
    private          ExpQuery query;
    private          int mode;
    private          JPanel             pnlMain       = new JPanel();
    private          JPanel             pnlChiusura   = new JPanel();
    private          JPanel             pnlApertura   = new JPanel();
    private          XYLayout           xYLayout1               = new XYLayout();
    private          XYLayout           xYLayout2               = new XYLayout();
    private          VerticalFlowLayout verticalFlowLayout1     = new VerticalFlowLayout(0, 0, 4, true, false);
    private          CtlWCNToolBarEmpty toolbar                 = new CtlWCNToolBarEmpty();
    private          CtlWCNHeadTitle    lblIntestazione      = new CtlWCNHeadTitle();
    private          CtlWCNButton       btnOk                     = new CtlWCNButton(BsfActions.CONFIRM, 2);
    private          CtlWCNButton       btnCancel                 = new CtlWCNButton(BsfActions.CANCEL, 2);
    /**
     * Stays null until jbInit calls addHelpButton; init dereferences it in MODE_RICERCA, so jbInit
     * must run before init.
     */
    private          CtlWCNButton       btnHelp                   = null;
    private          CtlWCNLabel        lblDataChiusura         = new CtlWCNLabel();
    private          CtlWCNDateBox      dataChiusura = new CtlWCNDateBox();
    private          CtlWCNDateBox      dataApertura = new CtlWCNDateBox();
    private          CtlWCNLabel        lblDataApertura         = new CtlWCNLabel();
    private          CtlWCNLabel        lblDataArchCorrente = new CtlWCNLabel();
    private          CtlWCNDateBox      dataArchCorrente    = new CtlWCNDateBox();
    private          CtlWCNCheckBox     chkChiusura     = new CtlWCNCheckBox();
    private          CtlWCNCheckBox     chkApertura      = new CtlWCNCheckBox();

    /**
     * Without an explicit mode the form opens in MODE_PIANO_FASCICOLAZIONE, with both the close
     * and open sections shown.
     */
    public DocFRMFascicoliPianoAnnuale(ExpQuery query)
    {
        this(query, MODE_PIANO_FASCICOLAZIONE);
    }

    /**
     * Layout is built first and defaults second, because init writes into components and into
     * btnHelp that jbInit creates. An exception from either step is only printed, so the frame can
     * still come back only partly set up.
     */
    public DocFRMFascicoliPianoAnnuale(ExpQuery query, int mode)
    {
        this.query = query;
        this.mode = mode;

        try
        {
            jbInit();

            init();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    //Creazione e inizializzazione di tutti gli oggetti grafici del form
    private void jbInit() throws Exception
    {
        // Fixed starting size for the full form; in MODE_RICERCA init calls pack() after hiding
        // the opening panel, so the frame shrinks to the remaining content.
        setSize(new Dimension(529, 211));
        setTitle(loc.get("title"));
        addStatusbarToContentPane();

        pnlMain.setLayout(verticalFlowLayout1);

        pnlApertura.setLayout(xYLayout1);
        pnlApertura.setBorder(BorderFactory.createEmptyBorder(0, 0, 8, 0));
        pnlChiusura.setLayout(xYLayout2);
        pnlChiusura.setBorder(BorderFactory.createEmptyBorder(0, 0, 4, 16));
        lblIntestazione.setText(loc.get("lblIntestazione"));

        btnOk.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnOk_actionPerformed(e);
            }
        });

        btnCancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnCancel_actionPerformed(e);
            }
        });

        lblDataChiusura.setText(loc.get("lblDataChiusura"));
        lblDataChiusura.setHorizontalAlignment(SwingConstants.RIGHT);
        lblDataChiusura.setRequiredField(true);
        // The closing date can't be reached with the keyboard, and init also makes it read-only,
        // so it stays at the value the code sets (today), or null when closing is unchecked.
        dataChiusura.setFocusTraversable(false);

        lblDataApertura.setText(loc.get("lblDataApertura"));
        lblDataApertura.setHorizontalAlignment(SwingConstants.RIGHT);
        // Only the two labels for the closing and opening dates are marked required; the archive
        // date may stay empty, and btnOk then falls back to the closing date.
        lblDataApertura.setRequiredField(true);

        lblDataArchCorrente.setText(loc.get("lblDataArchCorrente"));
        lblDataArchCorrente.setHorizontalAlignment(SwingConstants.RIGHT);

        chkChiusura.setText("CHIUSURA FASCICOLI");
        chkChiusura.setMnemonic('C');
        chkChiusura.setFont(new Font("Tahoma", Font.BOLD, 11));
        chkChiusura.setForeground(Color.darkGray);
        // Closing starts selected, which matches init filling in both the closing and archive
        // dates.
        chkChiusura.setSelected(true);
        chkChiusura.setFocusable(false);
        chkChiusura.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                chkChiusura_actionPerformed(e);
            }
        });

        chkApertura.setText("APERTURA NUOVI FASCICOLI");
        chkApertura.setMnemonic('A');
        chkApertura.setFont(new Font("Tahoma", Font.BOLD, 11));
        chkApertura.setForeground(Color.darkGray);
        // Opening also starts selected, so by default OK runs the full plan and validateUI checks
        // all three dates.
        chkApertura.setSelected(true);
        chkApertura.setFocusable(false);
        chkApertura.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                chkApertura_actionPerformed(e);
            }
        });

        toolbar.add(btnOk, null);
        toolbar.add(btnCancel, null);

        getContentPane().add(toolbar, "North");
        btnHelp = addHelpButton(toolbar);

        pnlMain.add(pnlChiusura);
        pnlMain.add(pnlApertura);

        // Absolute XY placement: labels sit at x=8 with their date boxes at x=104, and the archive
        // label spans 196..412 just before its box at 416. A change in control width needs these
        // coordinates moved by hand.
        pnlChiusura.add(chkChiusura, new XYConstraints(0, 28, 220, 16));
        pnlChiusura.add(dataArchCorrente, new XYConstraints(416, 48, 92, 20));
        pnlChiusura.add(lblDataArchCorrente, new XYConstraints(196, 48, 216, 20));
        pnlChiusura.add(dataChiusura,     new XYConstraints(104, 48, 92, 20));
        pnlChiusura.add(lblDataChiusura,  new XYConstraints(8, 48, 92, 20));
        pnlChiusura.add(lblIntestazione, new XYConstraints(8, 0, 224, 24));

        // The opening panel uses its own coordinate space, so y=24 here is relative to pnlApertura
        // and not to the closing panel above it.
        pnlApertura.add(lblDataApertura,  new XYConstraints(8, 24, 92, 20));
        pnlApertura.add(dataApertura,     new XYConstraints(104, 24, 92, 20));
        pnlApertura.add(chkApertura,      new XYConstraints(0, 4, 224, 16));

        getContentPane().add(pnlMain, "Center");
    }

    private void init()
    {
        // Read-only on top of the focus setting in jbInit: the user can switch closing on or off
        // but never type a closing date.
        dataChiusura.setReadOnly(true);

        Date now = new Date();
        Integer anno = CmnDateUtil.getYear(now);

        dataChiusura.setDate(now);

        dataArchCorrente.setDate(now);
        // The archive date can't be set before today; validateUI separately rejects an archive
        // date earlier than the closing date.
        dataArchCorrente.setLowerLimit(now);

        // Near year end the new fascicoli default to the next year, with a date built from (anno +
        // 1, 1, 1) and a lower limit of today. Otherwise they default to today, and the lower
        // limit is the date built from (anno, 1, 1). Example: when getMonth returns 11 and anno is
        // 2030, the default is newDate(2031, 1, 1).
        if(isEndOfYear(now))
        {
            dataApertura.setLowerLimit(now);
            dataApertura.setDate(CmnDateUtil.newDate(anno + 1, 1, 1));
        }
        else
        {
            dataApertura.setLowerLimit(CmnDateUtil.newDate(anno, 1, 1));
            dataApertura.setDate(now);
        }

        // Close-only setup: the opening panel is hidden but chkApertura stays selected. The
        // RICERCA branch of btnOk never reads it, and validateUI checks it only in plan mode.
        if(MODE_RICERCA == mode)
        {
            setTitle(loc.get("title_chiusura"));
            lblIntestazione.setText(loc.get("lblIntestazione_chiusura"));

            pnlApertura.setVisible(false);

            // Disabled while still selected, so in this mode closing is always requested and the
            // closing dates can't be cleared through the checkbox.
            chkChiusura.setEnabled(false);

            setHelpMainKey("Chiusura Massiva Fascicoli");
            // The help key is set but the button is hidden, so the help entry isn't offered from
            // this form in MODE_RICERCA.
            btnHelp.setVisible(false);

            pack();
        }
    }

    /**
     * Indica se una certa data cade negli ultimi mesi dell'anno (mese maggiore di 10).
     * @param date Data da controllare.
     * @return True se la data è vicina alla fine dell'anno, false altrimenti.
     */
    public static boolean isEndOfYear(Date date)
    {
        // True only when the month value returned by CmnDateUtil.getMonth is greater than 10. The
        // result depends on that helper's month numbering. init and chkApertura_actionPerformed
        // both use it to choose between today and next year's date.
        return CmnDateUtil.getMonth(date) > 10;
    }

    //Verifica dei dati inseriti prima dell'apertura o chiusura fascicoli
    private boolean validateUI()
    {
        // Checks stop at the first failure, and only that one error message is shown. The date
        // rules apply only to the sections whose checkbox is selected.
        if(chkChiusura.isSelected())
        {
            if(dataChiusura.getValue() == null)
            {
                Msg.error(this, DocFRMFascicoliPianoAnnuale.class, "msgDefinireData");
                return false;
            }

            // An empty archive date is allowed here. If it is set, it must not come before the
            // closing date; a date equal to the closing date passes, because before() is strict.
            if((dataArchCorrente.getValue() != null) && dataArchCorrente.getDate().before(dataChiusura.getDate()))
            {
                Msg.error(this, DocFRMFascicoliPianoAnnuale.class, "msgDataPermAntecedente");
                return false;
            }
        }

        // The opening date is checked only in plan mode, since in MODE_RICERCA the opening panel
        // is hidden and unused.
        if((MODE_PIANO_FASCICOLAZIONE == mode) && chkApertura.isSelected() && (dataApertura.getValue() == null))
        {
            Msg.error(this, DocFRMFascicoliPianoAnnuale.class, "msgDefinireDataApertura");
            return false;
        }

        return true;
    }

    //Gestione modifiche a sistema eseguite dall'utente (tramite pulsante [OK])
    private void btnOk_actionPerformed(ActionEvent e)
    {
        boolean ok = validateUI();

        if(!ok)
            return;

        // Plan mode hands each fascicolo to the service with the chosen dates. Every other mode
        // value takes the else branch, which only closes records that are still open.
        if(mode == MODE_PIANO_FASCICOLAZIONE)
        {
            Integer anno = CmnDateUtil.getYear(dataApertura.getDate());

            // Guards against a null year so that LocParameter always gets an int. The same year
            // fills both anno1 and anno2 in the confirmation text.
            if(anno == null)
                anno = Integer.valueOf(0);

            // The message key follows the checkboxes: both selected gives msgConfermaPiano,
            // opening only gives msgConfermaPianoApertura, and closing only gives
            // msgConfermaChiusura.
            ok = Msg.warningYesNo(this, DocFRMFascicoliPianoAnnuale.class,
                    chkApertura.isSelected() ?
                            (chkChiusura.isSelected() ? "msgConfermaPiano" : "msgConfermaPianoApertura") : "msgConfermaChiusura",
                            new LocParameter("anno1", anno.intValue()), new LocParameter("anno2", anno.intValue()));

            if(!ok)
                return;

            try
            {
                // The inner catch turns a RemoteException into a SagaException through
                // MsgUtils.handleException. The outer catch shows it on this frame, and finally
                // restores the cursor on every exit, including the early return on cancel.
                try
                {
                    setWaitCursor(true);
                    setStatusMessage(loc.get(chkApertura.isSelected() ? "sm_generazione" : "sm_chiusura"));

                    //Lettura dei fascicoli da elaborare
                    List result = CmnService.readCollection(query.getHQLText(), query.getParams());

                    int count = 0;
                    // One params object serves every fascicolo in the loop; the dates are set
                    // once, and only the template-update flag changes from one item to the next.
                    DocPianoFascicolazioneParams params = new DocPianoFascicolazioneParams();

                    if(chkChiusura.isSelected())
                    {
                        params.setDataChiusura(dataChiusura.getDate());
                        params.setDataArchCorrente(dataArchCorrente.getDate());
                    }

                    if(chkApertura.isSelected())
                        params.setDataApertura(dataApertura.getDate());

                    ProDocErConfiguration docErConfig = DocEr.getDocErConfigurationFromContext(this);

                    // Worked out once before the loop; when it is false, every fascicolo in this
                    // run is flagged to skip Doc/ER integration.
                    boolean fascicolazioneDocErEnabled = DocEr.isFascicolazioneDocErEnabled(this, docErConfig);

                    // Memorizza la scelta dell'utente sull'aggiornamento dei template per i fascicoli successivi
                    Boolean rememberLast = null;

                    // Loop body: optionally ask about templates, apply the Doc/ER flag, propagate,
                    // then count. An exception from propagaFascicoloAnnuale leaves the loop, and
                    // the items already handled stay processed.
                    for(int i = 0; i < result.size(); i++)
                    {
                        DocDACFascicoli f = (DocDACFascicoli)result.get(i);

                        if(chkApertura.isSelected())
                        {
                            // Se non vi è un valore in rememberLast chiede all'utente
                            if(rememberLast != null)
                                params.setUpdateDocTemplates(rememberLast.booleanValue());

                            else
                            {
                                // The user is asked only for fascicoli that have at least one
                                // DocDACTemplate. A RemoteException from the count is shown, and
                                // the item is then propagated with whatever flag params already
                                // holds.
                                try
                                {
                                    // Verifica se il fascicolo in esame ha delle maschere associate
                                    int ccTemplates = DocService.getBLGFlows().count(AutUtils.getSession(),
                                            "select count(t.pkid) from DocDACTemplate t where t.fascicolo=?", new Object[]{f.getPkid()});

                                    if(ccTemplates > 0)
                                    {
                                        // Returned values: 1 updates templates this time, 2
                                        // updates them for all the rest, -1 skips this time, -2
                                        // skips for all the rest, and 0 cancels the whole run.
                                        MsgACTGeneric actions = new MsgACTGeneric(DocFRMFascicoliPianoAnnuale.class,
                                                new MsgACTAction[]{new MsgACTAction("actYes", 1, true),
                                                        new MsgACTAction("actYesAlways", 2),
                                                        new MsgACTAction("actNo", -1), new MsgACTAction("actNoNever", -2),
                                                        new MsgACTAction("actCancel", 0, false, true)
                                                });

                                        MsgACTAction ret = new MsgDACMessage(MsgDACMessage.TYPE_WARNING, DocFRMFascicoliPianoAnnuale.class, "msgUpdateTemplates",
                                                new LocParameter("fascicolo", f.getDesNumFascicolo()), new LocParameter("num", ccTemplates)).show(this, actions);

                                        //annulla
                                        if(ret.getValue() == 0)
                                        {
                                            // Operazione annullata
                                            setStatusMessage(loc.get("sm_operationCanceled"));
                                            return;
                                        }

                                        //aggiorno i template
                                        if(ret.getValue() > 0)
                                        {
                                            params.setUpdateDocTemplates(true);
                                            // Only the "always" and "never" choices set
                                            // rememberLast, after which the dialog is no longer
                                            // shown and the remembered choice goes into params for
                                            // each later item.
                                            if(ret.getValue() == 2)
                                                rememberLast = Boolean.valueOf(true);
                                        }
                                        //non aggiorno i template
                                        else
                                        {
                                            // Non devo aggiornare i parametri sulla maschera
                                            params.setUpdateDocTemplates(false);
                                            if(ret.getValue() == -2)
                                                rememberLast = Boolean.valueOf(false);
                                        }
                                    }
                                }
                                catch(RemoteException ex)
                                {
                                    this.show(ex);
                                }
                            }
                        }

                        if(!fascicolazioneDocErEnabled)
                        {
                            // ESCLUDO I FASCICOLI DALL'INTEGRAZIONE CON DOC/ER
                            if(log.isDebugEnabled())
                                log.debug("fascicolo " + f + ": escludo l'integrazione con doc/er");

                            f.setSkipDocErIntegration(true);
                        }

                        DocService.getBLGFlows().propagaFascicoloAnnuale(AutUtils.getSession(), f, params);
                        count++;
                    }

                    // count goes up once per finished iteration, so this holds whenever the loop
                    // finishes. An empty result gives 0 == 0, shows a count of 0 and closes the
                    // form.
                    if(count == result.size())
                    {
                        if(chkApertura.isSelected())
                        {
                            setStatusMessage(loc.get("sm_generazioneCompletata"));
                            Msg.info(this, DocFRMFascicoliPianoAnnuale.class, "msgOperazioneCompletata", new LocParameter("count", count));
                        }
                        else
                        {
                            setStatusMessage(loc.get("sm_chiusuraCompletata"));
                            Msg.info(this, DocFRMFascicoliPianoAnnuale.class, "msgOperazioneChiusuraCompletata", new LocParameter("count", count));
                        }

                        // OK is disabled before closing so that a second click during the close
                        // can't start the run again.
                        btnOk.setEnabled(false);
                        doDefaultCloseAction();
                    }
                }
                catch(RemoteException ex)
                {
                    throw MsgUtils.handleException(ex);
                }
            }
            catch(SagaException ex)
            {
                ex.show(this);
            }
            finally
            {
                setWaitCursor(false);
            }
        }
        else
        {
            // The close-only confirmation has no year parameters, unlike the plan-mode message.
            ok = Msg.warningYesNo(this, DocFRMFascicoliPianoAnnuale.class, "msgConfermaChiusura");

            if(!ok)
                return;

            try
            {
                try
                {
                    setWaitCursor(true);
                    setStatusMessage(loc.get("sm_chiusura"));

                    //Lettura dei fascicoli da chiudere
                    List result = CmnService.readCollection(query.getHQLText(), query.getParams());

                    int count = 0;

                    // Recupero la configurazione integrazione doc/er dal contesto dell'utente
                    ProDocErConfiguration docErConfig = DocEr.getDocErConfigurationFromContext(this);

                    boolean fascicolazioneDocErEnabled = DocEr.isFascicolazioneDocErEnabled(this, docErConfig);

                    for(int i = 0; i < result.size(); i++)
                    {
                        DocDACFascicoli f = (DocDACFascicoli)result.get(i);

                        // Each row is read again by pkid so that the current closing date is
                        // checked and saved, not the copy returned by the query.
                        f = DocService.getBLGFlows().read(AutUtils.getSession(), new DocDACFascicoli(), f.getPkid());

                        // Fascicoli that are already closed are left alone and not counted.
                        // Example: of 5 rows with 2 already closed, 3 are saved and the message
                        // reports 3.
                        if(f.getDataChiusura() == null)
                        {
                            f.setDataChiusura(dataChiusura.getDate());

                            // An empty archive date falls back to the closing date, so a saved
                            // record never has its archive date unset.
                            if(dataArchCorrente.getDate() != null)
                                f.setDataArchCorrente(dataArchCorrente.getDate());
                            else
                                f.setDataArchCorrente(dataChiusura.getDate());

                            if(!fascicolazioneDocErEnabled)
                            {
                                // ESCLUDO I FASCICOLI DALL'INTEGRAZIONE CON DOC/ER
                                if(log.isDebugEnabled())
                                    log.debug("fascicolo " + f + ": escludo l'integrazione con doc/er");

                                f.setSkipDocErIntegration(true);
                            }

                            // SALVATAGGIO
                            f = DocService.getBLGFlows().save(AutUtils.getSession(), f);

                            count++;
                        }
                    }

                    setStatusMessage(loc.get("sm_chiusuraCompletata"));
                    Msg.info(this, DocFRMFascicoliPianoAnnuale.class, "msgOperazioneChiusuraCompletata", new LocParameter("count", count));

                    btnOk.setEnabled(false);

                    doDefaultCloseAction();
                }
                catch(RemoteException ex)
                {
                    throw MsgUtils.handleException(ex);
                }
            }
            catch(SagaException ex)
            {
                ex.show(this);
            }
            finally
            {
                setWaitCursor(false);
            }
        }
    }

    // Chiusura del form gestito se questo clicca su [ANNULLA]
    private void btnCancel_actionPerformed(ActionEvent e)
    {
        doDefaultCloseAction();
    }

    //La chiusura dei fascicoli selezionata
    private void chkChiusura_actionPerformed(ActionEvent e)
    {
        // Both closing dates follow the checkbox. Re-checking resets them to now and unchecking
        // clears them, so the user's earlier archive date is lost either way.
        dataChiusura.setEnabled(chkChiusura.isSelected());
        dataArchCorrente.setEnabled(chkChiusura.isSelected());

        if(chkChiusura.isSelected())
        {
            Date now = new Date();
            dataChiusura.setDate(now);
            dataArchCorrente.setValue(now);
        }
        else
        {
            dataChiusura.setValue(null);
            dataArchCorrente.setValue(null);
        }

        // OK is enabled while at least one of the two operations is selected, so a run with
        // neither section selected can't be started from the checkboxes.
        btnOk.setEnabled(chkApertura.isSelected() || chkChiusura.isSelected());
    }

    //L'apertura di nuovi fascicoli selezionata
    private void chkApertura_actionPerformed(ActionEvent e)
    {
        // Re-checking repeats init's year-end rule for the default date, but leaves the lower
        // limit that init set as it is.
        if(chkApertura.isSelected())
        {
            Date now = new Date();
            Integer anno = CmnDateUtil.getYear(now);

            if(!isEndOfYear(now))
            {
                dataApertura.setDate(now);
            }
            else
            {
                dataApertura.setDate(CmnDateUtil.newDate(anno + 1, 1, 1));
            }
        }
        else
        {
            // Clearing the value means a later re-check always starts from the computed default
            // rather than from the user's last choice.
            dataApertura.setValue(null);
        }

        dataApertura.setEnabled(chkApertura.isSelected());
        btnOk.setEnabled(chkApertura.isSelected() || chkChiusura.isSelected());
    }
}
