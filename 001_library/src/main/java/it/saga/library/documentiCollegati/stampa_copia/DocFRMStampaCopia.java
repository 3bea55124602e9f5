/*
 * Shows an internal frame for printing a list of linked documents as a simple, extended conforming
 * or authenticated copy, stamped through the PDF stamper. The constructor stores the document list
 * and DAC, builds the stored configuration `params`, then calls jbInit to build the toolbar and
 * panels and init to fill the form from defaults and from `params`. The print button turns the
 * form into launch parameters (buildLaunchParams) and sends them with the selected attachments to
 * DocUtils.generaStampaCopia. The result is then previewed, printed N times, or opened in the
 * stamper configuration when CTRL is held. jbInit must run before init, because init, loadParams
 * and both button handlers use the panels that jbInit creates.
 */
package it.saga.library.documentiCollegati.stampa_copia;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.baseForms.BsfFRMPkBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.common.CmnStackedIcon;
import it.saga.library.common.look.CmnImages;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.controls.CtlAction;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNToolBar;
import it.saga.library.documentiCollegati.DocDACCollegatiDetails;
import it.saga.library.gestioneDocumentale.DocImages;
import it.saga.library.gestioneDocumentale.DocPermessi;
import it.saga.library.gestioneDocumentale.DocUtils;
import it.saga.library.gestioneDocumentale.DocWCNCollegatiChooser;
import it.saga.library.gestioneDocumentale.pdf_stamper.DocFRMPdfStamper;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.logging.Log;
import it.saga.library.messages.Msg;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.menu.MnuUtils;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JPanel;

public class DocFRMStampaCopia extends BsfFRMPkBaseInternalFrame {
    private static final Log log = Log.getLog(DocFRMStampaCopia.class);

    private LocLocalizator loc = new LocLocalizator(
            "DocFRMStampaCopiaConforme", LocLocalizator.getUserLocale());
    /**
     * Replaced by the constructor argument and handed to the chooser panel in jbInit, which lists
     * these documents for selection.
     */
    private List docList = new ArrayList();
    private DocWCNStampaCopiaParams panelStampaParams;
    private DocWCNCollegatiChooser panelChooser;
    /**
     * Print button with a stacked stamp-and-printer icon and empty action text; its tooltip tells
     * the user that holding CTRL opens the stamper options, which btnStampaPDF_actionPerformed
     * checks through the event modifiers.
     */
    private CtlWCNButton btnStampaPDF = new CtlWCNButton(new CtlAction("",
            new CmnStackedIcon(new Icon[]{DocImages.RubberStamp,
                                           CmnImages.Stampante,}, 0), 
                          "<html>Stampa documenti in copia semplice/conforme/autentica con timbratura PDF<br><i>(tieni premuto il tasto CTRL per accedere alle opzioni di configurazione)</i><html>"), 2);
    /**
     * Taken from the base frame when the field is initialised, so jbInit can hide its standard
     * buttons and append the two custom ones.
     */
    private CtlWCNToolBar toolbar = getToolbar();
    private JPanel mainPanel = new JPanel();
    private BorderLayout borderLayout1 = new BorderLayout();
    private CdtDACPkBaseClass baseDac;
    private CtlWCNButton btnStampConfig = new CtlWCNButton();
    private String nameDac;

    /**
     * Loaded once in the constructor for the current user session and DAC; init, loadParams and
     * buildLaunchParams all read texts, signature ids and prefixes from it.
     */
    DocCFGStampaCopiaParams params = null;

    /**
     * Builds no UI: jbInit is not run, so panelStampaParams and panelChooser stay null.
     */
    public DocFRMStampaCopia() {
    }


    public DocFRMStampaCopia(List dList, CdtDACPkBaseClass dac) {
        // Any exception during setup is only printed, so the frame can still be returned partly
        // built.
        try {
            docList = dList;
            baseDac = dac;
            nameDac = dac.getClass().getSimpleName().toLowerCase();
            //init params
            params = new DocCFGStampaCopiaParams(AutCFGClientSession.getUserSession(), baseDac);

            // Order matters: init writes to panelStampaParams and panelChooser, which only exist
            // after jbInit.
            jbInit();
            init();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void jbInit() throws SagaException {
        addStatusbarToContentPane();
        setSize(new Dimension(663, 445));
        setMinimumSize(new Dimension(382, 134));
        setResizable(true);
        setTitle("Stampa Copia Documenti");

        //toolbar
        toolbar.getBtnClear().setVisible(false);
        toolbar.getBtnDelete().setVisible(false);
        toolbar.getBtnSave().setVisible(false);

        btnStampaPDF.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnStampaPDF_actionPerformed(e);
            }
        });
        btnStampConfig.setIcon(CmnImages.Ingranaggi);
        btnStampConfig.setToolTipText("configura stampa copia semplice / conforme / autentica");
        btnStampConfig.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnStampConfig_actionPerformed(e);
            }
        });

        toolbar.add(btnStampaPDF);
        toolbar.add(btnStampConfig);


        // The parameter form sits at the top and the document chooser fills the rest of the frame.
        panelStampaParams = new DocWCNStampaCopiaParams();
        panelChooser = new DocWCNCollegatiChooser(docList);

        mainPanel.setLayout(borderLayout1);
        mainPanel.add(panelStampaParams, BorderLayout.NORTH);
        mainPanel.add(panelChooser, BorderLayout.CENTER);

        getContentPane().add(mainPanel, BorderLayout.CENTER);

    }

    public void init() {

        // Defaults on every init: simple copy and one copy; the config handler reruns init, so
        // these values are reset after each configuration.
        panelStampaParams.getTipoCopia().setValue(DocStampaCopiaConstants.COPIA_SEMPLICE);
        panelStampaParams.getTxtNumCopie().setValue(new Integer(1));


        //configurazione
        try {
            // mostra copia conforme estesa se impostati i parametri
            panelStampaParams.getRbtCopiaConformeEstesa().setVisible(params.getReportLinkCopiaConformeEstesa() != null);

            //abilita copia autentica se utente abilitato
            if(DocPermessi.userHasPermissionStampaCopiaAutentica())
                panelStampaParams.getRbtCopiaAutentica().setVisible(true);
            else panelStampaParams.getRbtCopiaAutentica().setVisible(false);

            //abilita config stampa copia
            if(DocPermessi.userHasPermissionConfigStampaCopia(AutCFGClientSession.getUserSession()))
               btnStampConfig.setVisible(true);
            else btnStampConfig.setVisible(false);

        } catch (SagaException ex) {
            // The error is shown, but init goes on to fill the signature, parameters and dates.
            ex.show(this);
        }


        UtrDACUtentiruoli userLogon = getLogonUser();
        // Signature for the authenticated copy: the logged-on user's signature if set, otherwise
        // the user's description; null when no logon user could be read.
        String firmaAutentica = userLogon == null ? null :
                                (userLogon.getFirma() != null ?
                                userLogon.getFirma() : userLogon.getDescrizione());
        panelStampaParams.getTxtFirmaUtenteAutentica().setValue(firmaAutentica);

        //carica paramtri
        loadParams();

        
        // Every date field is set to today after loadParams, so stored configuration never
        // supplies the dates.
        panelStampaParams.getDataCopia().setValue(new Date());
        panelStampaParams.getDataCopiaConformeEstesa().setValue(new Date());
        panelStampaParams.getDataAutentica().setValue(new Date());

        //seleziona tutti i documenti
        panelChooser.selectAllRows(true);
    }

    /**
     * Opens the configuration modally. loadParams runs only if the dialog saved, but init always
     * runs, and init calls loadParams itself; the form is therefore fully reset each time,
     * including type, copy count, dates and row selection.
     */
    private void btnStampConfig_actionPerformed(ActionEvent e) {
        DocFRMStampaCopiaConfig frm = new DocFRMStampaCopiaConfig(baseDac);
        frm.centerOnFrame(this);
        openModal(frm);
        if (frm.hasBeenSaved())
            loadParams();
        init();
    }

    /**
     * Copies stored texts, places and signing functions into the form. Signing functions are
     * stored as numeric id strings and resolved with OrgDACOrganigramma.readOrganigramma; a null
     * id leaves the field untouched.
     */
    private void loadParams() {
        try {
            //copia semplice
            panelStampaParams.getTxtCopia().setText(params.getTestoCopia());
            String idFirmaString = params.getIdFirma();
            if (idFirmaString != null) {
                // Long.valueOf throws NumberFormatException on non-numeric text, which the
                // SagaException catch does not handle.
                Long idFirma = Long.valueOf(idFirmaString);
                OrgDACOrganigramma firma = OrgDACOrganigramma.readOrganigramma(idFirma);
                panelStampaParams.getIdFunzioneCopia().setValue(firma);
            }
            // The same place value (getLuogoFirma) also fills the extended conforming copy's place
            // field a few lines below.
            panelStampaParams.getTxtLuogoCopia().setText(params.getLuogoFirma());
            // conforme estesa
            panelStampaParams.getTxtCopiaConformeEstesa().setText(params.getTestoCopiaConformeEstesa());
            String idFirmaConformeEstesaString = params.getIdFirmaConformeEstesa();
             if (idFirmaConformeEstesaString != null) {
                 Long idFirma = Long.valueOf(idFirmaConformeEstesaString);
                 OrgDACOrganigramma firma = OrgDACOrganigramma.readOrganigramma(idFirma);
                 panelStampaParams.getIdFunzioneCopiaConformeEstesa().setValue(firma);
             }
            // luogo uguale a copia semplice
            panelStampaParams.getTxtLuogoCopiaConformeEstesa().setText(params.getLuogoFirma());
            //copia autentica
            panelStampaParams.getTxtAutentica().setValue(params.getTestoAutentica());
            // The authenticated copy has its own place setting, separate from the one shared by
            // the other two copy types.
            panelStampaParams.getTxtLuogoAutentica().setValue(params.getLuogoFirmaAutentica());

        } catch (SagaException ex) {
            ex.show(this);
        }
    }

    /**
     * Print flow: check the selection, build the launch parameters, generate the stamped copy,
     * then open the stamper config, preview, or print.
     */
    private void btnStampaPDF_actionPerformed(ActionEvent e) {
        try {
            setWaitCursor(true);
            // documenti attachment selezionati
            List<DocDACCollegatiDetails> detsSelected = panelChooser.getSelectedAttachments();
            // Reads the chooser a second time through getSelectedAttachmentsCount; with zero rows
            // it returns after a localized message, and the finally block still restores the
            // cursor.
            int selected = getSelectedAttachmentsCount();
            if (selected == 0) {
                BsfMsg.error(this, loc.getResourceByKey("msgNoRowsSelected"));
                return;
            }

            if(detsSelected == null || detsSelected.size() == 0) {
              Msg.error(this, DocWCNStampaCopiaParams.class, "nessun documento selezionato");
            }
            
            //parametri di lancio
            DocBuildStampParams stampLaunchParams = buildLaunchParams();

            // Bundles the form values, the DAC and the chosen attachments as input for
            // DocUtils.generaStampaCopia.
            DocStampaCopiaParams stampaCopiaParams = new DocStampaCopiaParams(stampLaunchParams, baseDac, detsSelected);
            // se c'è il nome del report
            if (stampLaunchParams.getNomeReport() != null &&
            !"".equals(stampLaunchParams.getNomeReport()) && stampLaunchParams.getTipoCopia() == DocStampaCopiaConstants.COPIA_CONFORME_ESTESA) {
                // Report generation is attached only for an extended conforming copy with a
                // non-empty report name; e.g. prefix "abc" and report "r1" in the link parameters
                // give "abc.r1".
                DocGeneraReportParams generaReportParams = new DocGeneraReportParams();
                generaReportParams.setNomeReport(stampLaunchParams.getNomeReport());
                generaReportParams.setParent(this);
                generaReportParams.setDataCopia(stampLaunchParams.getDataCopia());
                stampaCopiaParams.setGeneraReportParams(generaReportParams);
            }
            DocStampaCopia stampaCopia = DocUtils.generaStampaCopia(
                    AutCFGClientSession.getUserSession(), stampaCopiaParams);

            // esce se non c'è nulla da stampare
            if (stampaCopia.getDsList() == null || stampaCopia.getDsList().size() == 0 ) return;

            // The stamper frame is built from the generated copy's stamper parameters; it is shown
            // only on the CTRL path below.
            DocFRMPdfStamper frm = new DocFRMPdfStamper(stampaCopia.getPdfStamperParams());
            // mostra l'interfaccia di configurazione del pdf stamper se premuto
            // il CTRL
            if ((e.getModifiers() & ActionEvent.CTRL_MASK) != 0 && stampLaunchParams.getTipoCopia() != DocStampaCopiaConstants.COPIA_CONFORME_ESTESA) {
                // With CTRL held, and the type not extended conforming, the stamper configuration
                // opens modally and nothing is printed or previewed.
                frm.centerOnFrame(this);
                openModal(frm);
                return;
            }

            // Preview opens the merged PDF and returns, so the copy count is neither checked nor
            // used.
            if (stampLaunchParams.isChkPreview()) {
                File mergedDocs = stampaCopia.getMergedDocs();
                DocUtils.viewFile(mergedDocs);
                return;
            } else {
                //stampa
                int numCopie = stampLaunchParams.getNumCopie();
                // A count below one stops with an error and moves focus back to the count field.
                if (numCopie < 1) {
                    Msg.error(this, DocWCNStampaCopiaParams.class, "msgErrorNumCopie");
                    panelStampaParams.getTxtNumCopie().requestFocus();
                    return;
                }
                if (numCopie > 0) {
                    // Each pass prints the same merged file; e.g. 3 copies give three printPDF
                    // calls.
                    for (int i = 0; i < numCopie; i++) {
                        DocUtils.printPDF(stampaCopia.getMergedDocs(), true);
                    }
                }
            }
        } catch (SagaException se) {
            // Only SagaException is shown to the user; other runtime exceptions propagate, and the
            // finally block still resets the wait cursor.
            se.show(this);
            return;
        } finally {
            setWaitCursor(false);
        }

    }

    /**
     * parametri di lancio
     */
    private DocBuildStampParams buildLaunchParams() throws SagaException {
        // Reads the form into a DocBuildStampParams; which fields are read depends on the copy
        // type.
        DocBuildStampParams buildParams = new DocBuildStampParams();
        // A null copy type becomes 0.
        buildParams.setTipoCopia(panelStampaParams.getTipoCopia().getValue()!=null ?
            ((Integer)panelStampaParams.getTipoCopia().getValue()).intValue() : 0);
        buildParams.setChkPreview(panelStampaParams.getChkPreView().isSelected());
        // The copy count is set only when the field text is non-empty; non-numeric text makes new
        // Integer throw NumberFormatException.
        if (!panelStampaParams.getTxtNumCopie().getText().equalsIgnoreCase(""))
            buildParams.setNumCopie(new Integer(panelStampaParams.getTxtNumCopie().getText()));

        // Defaults are empty strings, so fields of the copy types not chosen reach the setters as
        // "" rather than null; dataCopia stays null unless a branch sets it.
        String testoCopia = "";
        String luogoCopia = "";
        Date dataCopia = null;
        String prefFirmaCopia = "";
        String titoloCopia = "";
        String firmaCopia = "";
        String testoAutentica = "";
        String firmaAutentica = "";
        String prefAutentica = "";
        String nomeReport = "";

        /** copia semplice */
        if (buildParams.getTipoCopia() == DocStampaCopiaConstants.COPIA_CONFORME) {
            // COPIA_CONFORME branch: text, place and date come from the first section of the form,
            // and the signature prefix comes from the stored configuration.
            testoCopia = panelStampaParams.getTxtCopia().getText();
            luogoCopia = panelStampaParams.getTxtLuogoCopia().getText();
            dataCopia = panelStampaParams.getDataCopia().getDate();
            prefFirmaCopia = params.getPrefissoFirma();
            // The checkbox picks the signer. Unchecked takes the title and signature from the
            // signing-function component; checked takes them from the user component.
            if (!panelStampaParams.getChkFirmaUtente().isSelected()) {
                titoloCopia = panelStampaParams.
                        getIdFunzioneCopia().getComponentTitoloFirma().getText();
                firmaCopia = panelStampaParams.
                        getIdFunzioneCopia().getComponentFirma().getText();
            } else {
                titoloCopia = panelStampaParams.
                        getIdUtenteCopia().getComponentTitoloFirma().getText();
                firmaCopia = panelStampaParams.
                        getIdUtenteCopia().getComponentFirma().getText();
            }
        }

        /** copia conforme estesa */
        if (buildParams.getTipoCopia() == DocStampaCopiaConstants.COPIA_CONFORME_ESTESA) {
            // Extended conforming branch. It mirrors the one above with its own fields and prefix,
            // and also derives the report name from the configured report link.
            testoCopia = panelStampaParams.getTxtCopiaConformeEstesa().getText();
            luogoCopia = panelStampaParams.getTxtLuogoCopiaConformeEstesa().getText();
            dataCopia = panelStampaParams.getDataCopiaConformeEstesa().getDate();
            prefFirmaCopia = params.getPrefissoFirmaConformeEstesa();
            Map<String, String> reportLinkParam =
                    DocCFGStampaCopiaParams.
                            getReportLinkParamsValue(params.getReportLinkCopiaConformeEstesa());
            if (reportLinkParam != null)
                nomeReport = reportLinkParam.get("report_link_app_prefix") + "." +
                        reportLinkParam.get("report_link_report_name");
            // The same signer choice as above, using the extended conforming copy's own checkbox
            // and components.
            if (!panelStampaParams.getChkFirmaUtenteConformeEstesa().isSelected()) {
                titoloCopia = panelStampaParams.
                        getIdFunzioneCopiaConformeEstesa().getComponentTitoloFirma().getText();
                firmaCopia = panelStampaParams.
                        getIdFunzioneCopiaConformeEstesa().getComponentFirma().getText();
            } else {
                titoloCopia = panelStampaParams.
                        getIdUtenteCopiaConformeEstesa().getComponentTitoloFirma().getText();
                firmaCopia = panelStampaParams.
                        getIdUtenteCopiaConformeEstesa().getComponentFirma().getText();
            }
        }

        /** autentica */
        if (buildParams.getTipoCopia() == DocStampaCopiaConstants.COPIA_AUTENTICA) {
            // Authenticated branch: fills testoAutentica, firmaAutentica and prefAutentica instead
            // of testoCopia, so titoloCopia and firmaCopia stay "".
            testoAutentica = panelStampaParams.getTxtAutentica().getText();
            luogoCopia = panelStampaParams.getTxtLuogoAutentica().getText();
            dataCopia = panelStampaParams.getDataAutentica().getDate();
            prefAutentica = params.getPrefAutentica();
            firmaAutentica = panelStampaParams.getTxtFirmaUtenteAutentica().getText();
        }

        // testo copia
        buildParams.setTestoConforme(testoCopia);

        // luogo copia
        buildParams.setLuogoCopia(luogoCopia);

        // data copia
        buildParams.setDataCopia(dataCopia);

        // prefisso firma copia
        buildParams.setPrefFirmaCopia(prefFirmaCopia);

        // titolo firma copia
        buildParams.setTitoloCopia(titoloCopia);

        // firma della copia
        buildParams.setFirmaCopia(firmaCopia);

        // data now
        buildParams.setDateNow(new Date());

        // utente che lancia (effettua la stampa)
        buildParams.setDesUtenteCorrente(MnuUtils.getCurrentUser().getDescrizione());

        //nome report conforme estesa
        buildParams.setNomeReport(nomeReport);

        //testo autentica
        buildParams.setTestoAutentica(testoAutentica);
        // Authentication prefix and signature are always set; they are "" unless the authenticated
        // branch ran.
        buildParams.setPrefFirmaAutentica(prefAutentica);
        buildParams.setFirmaAutentica(firmaAutentica);

        return buildParams;
    }

    /**
     * Asks the chooser again on every call.
     */
    private int getSelectedAttachmentsCount() {
        return panelChooser.getSelectedAttachments().size();
    }

    /**
     * Static helper: any failure reading the logon user is printed and null is returned; init maps
     * a null user to a null signature.
     */
    public static UtrDACUtentiruoli getLogonUser() {
        UtrDACUtentiruoli ut = null;
        AutCFGUserSession session = AutCFGClientSession.getUserSession();
        try {
            ut = session.getLogonUser();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ut;
    }
}
