package it.saga.library.gestioneDocumentale.pdf_stamper;

import it.saga.library.baseForms.BsfActions;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNToolBarEmpty;
import it.saga.library.messages.SagaException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JSeparator;

import oracle.jdeveloper.layout.XYLayout;

/**
 * Finestra di stampa PDF abbinati a timbri PDF.
 * <br>
 * La finestra è ultra-semplicistica in quanto tutto il lavoro
 * di stampa è eseguito da un worker. Semplicemente, sono
 * disponibili solo i comandi di stampa e se si è in configurazione
 * la barra mostrata contiene solo i pulsanti di configurazione e di modifica del timbro.
 *
 */
public class DocFRMPdfStamper extends BsfFRMBaseInternalFrame
{
    //componenti dell'ambiente
    private DocFrmPdfStamperParams params;
    private DocPDFStamperWorker worker;
    //componenti dell'interfaccia
    private CtlWCNToolBarEmpty toolbar = new CtlWCNToolBarEmpty();
    private JPanel pnlMain = new JPanel();
    private CtlWCNButton btnPrint = new CtlWCNButton(BsfActions.PRINT, 2);
    private CtlWCNButton btnPreview = new CtlWCNButton(BsfActions.PREVIEW, 2);
    private DocWCNPdfStamperConfigButton btnOptions = new DocWCNPdfStamperConfigButton();
    private DocWCNPdfStamperEditButton btnStamp = new DocWCNPdfStamperEditButton();
    private JSeparator separator;
    //layout
    private XYLayout xYLayout1 = new XYLayout();

    public DocFRMPdfStamper(DocFrmPdfStamperParams params){
        // params is required because the worker and the button visibility are both derived from
        // it.
        if (params == null){
            throw new IllegalArgumentException("parametri DocFrmPdfStamperParams non sono presenti");
        }
        this.params = params;
        // The worker is created before jbInit and init, because init reads the print mode and
        // hands the worker to the option buttons.
        worker = new DocPDFStamperWorker(params);
        try{
            jbInit();
            init();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    private void init() throws Exception{
        //se non si è in modalità stampa, i bottoni di stampa non sono visibili
        boolean printMode = worker.isPrintMode();
        // Outside print mode the window only configures: the print buttons are hidden and the
        // title changes.
        btnPrint.setVisible(printMode);
        btnPreview.setVisible(printMode);
        //bottoneria editor preparata
        btnOptions.init(worker);
        btnOptions.setVisible(params.isAllowConfigChange());
        btnStamp.init(worker);
        btnStamp.setVisible(params.isAllowStampChange());
        // The separator only divides the print buttons from the config buttons. It is shown only
        // when both groups are visible.
        separator.setVisible((params.isAllowConfigChange() || params.isAllowStampChange()) && printMode);
        if (!printMode){
            setTitle("Configurazione Timbro PDF");
        }
    }

    private void jbInit() throws Exception{
        this.setSize(new Dimension(323, 81));
        this.setTitle("Stampa Timbro PDF");
        //contenuto
        addStatusbarToContentPane();
        pnlMain.setLayout(xYLayout1);
        btnPrint.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e) {
                    btnPrint_actionPerformed(e);
                }});
        btnPreview.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e) {
                    btnPreview_actionPerformed(e);
                }});
        //toolbar
        toolbar.add(btnPrint, null);
        toolbar.add(btnPreview, null);
        toolbar.addSeparator();
        // The separator just added is captured so init can toggle it. This must stay directly
        // after addSeparator.
        separator = (JSeparator)toolbar.getComponentAtIndex(toolbar.getComponentCount() - 1);
        toolbar.add(btnOptions, null);
        toolbar.add(btnStamp, null);
        getContentPane().add(toolbar, BorderLayout.NORTH);
        getContentPane().add(pnlMain, BorderLayout.CENTER);
    }

    private void btnPrint_actionPerformed(ActionEvent e){
        // The boolean selects preview (true) or actual print (false) in the worker.
        worker.printPdfStamped(this, false);
    }

    private void btnPreview_actionPerformed(ActionEvent e){
        worker.printPdfStamped(this, true);
    }

    /**
     * The job is produced by the worker, so it reflects any configuration or stamp changes made
     * through the option buttons.
     */
    public DocPDFStamperJob getPrintJob() throws SagaException{
        return worker.getPrintJob();
    }
}
