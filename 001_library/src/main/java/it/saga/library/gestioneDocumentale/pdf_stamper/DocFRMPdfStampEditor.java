/*
 * Swing tree editor for a PDF stamp made of text and group items. The constructor keeps the stamp
 * and data source and builds the toolbar (import, export, set as default) and a bottom panel
 * holding one detail panel per item type. It then hides save and delete and shows the stamp as the
 * tree root. Selecting a node calls putNodeToUI, which shows the panel matching the item's type.
 * Export writes the stamp as XML, either plain or zipped and Base64-encoded. Import replaces the
 * stamp from an XML file, and set-as-default stores the zipped Base64 form in AutParameters under
 * appPrefix and customStampParamName.
 */
package it.saga.library.gestioneDocumentale.pdf_stamper;

import it.saga.library.authentication.AutParameters;
import it.saga.library.baseForms.BsfActions;
import it.saga.library.baseForms.BsfFRMTreeBaseFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.common.CmnFileFilter;
import it.saga.library.common.CmnFileUtils;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.base64.Base64;
import it.saga.library.common.look.CmnImages;
import it.saga.library.common.xml.CmnXmlUtils;
import it.saga.library.controls.CtlAction;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNToolBar;
import it.saga.library.controls.treeview.CtlTreeViewNode;
import it.saga.library.gestioneDocumentale.pdf_stamper.items.DocPDFStamperItem;
import it.saga.library.gestioneDocumentale.pdf_stamper.items.DocPDFStamperItem_Group;
import it.saga.library.gestioneDocumentale.pdf_stamper.items.DocPDFStamperItem_Text;
import it.saga.library.gestioneDocumentale.pdf_stamper.misc.DocPDFSerializeToXMLParams;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.search.SchImages;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.filechooser.FileFilter;

import oracle.jdeveloper.layout.VerticalFlowLayout;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Editor dei timbri PDF.
 * <br>
 * Permette all'utente di definire ed assemblare in modo interattivo gli elementi costitutivi
 * i timbri PDF.
 * <br>
 * Il tool è utilizzabile anche per l'importazione/esportazione della definizione
 * di timbri PDF e per memorizzare il timbro corrente come predefinito.
 *
 */
public class DocFRMPdfStampEditor extends BsfFRMTreeBaseFrame
{
    /**
     * Current stamp tree root; import replaces it, and getStamp returns whatever is here at that
     * moment.
     */
    private DocPDFStamperItem stamp;
    private DocPDFStamperDataSource dataSource;
    /**
     * Prefix passed to AutParameters when the stamp is saved as default; "doc" unless changed.
     */
    private String appPrefix = "doc";
    /**
     * Key under which the default stamp is written; it is null until a caller sets it.
     */
    private String customStampParamName;
    /**
     * Only records the flag; setAllowedToSaveDefault also applies it to the toolbar.
     */
    private boolean allowedToSaveDefault = true;

    //controlli
    private CtlWCNToolBar toolbar = getToolbar();
    private JPanel pnlMain = new JPanel();
    private CtlWCNButton btnExport = new CtlWCNButton(
        new CtlAction("Esporta...", CmnImages.Export, "Esporta la definizione del timbro PDF su file"),
        2);
    private CtlWCNButton btnImport = new CtlWCNButton(
        new CtlAction("Importa...", CmnImages.Import, "Importa la definizione del timbro PDF da file"),
        2);
    private CtlWCNButton btnSetAsDefault = new CtlWCNButton(BsfActions.SAVE, 2);
    /**
     * Grabbed in jbInit so that setAllowedToSaveDefault can hide this separator together with the
     * button that follows it.
     */
    private JSeparator sepSetAsDefault;
    private VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();

    //pannelli detail dei tipi di stamp item
    private DocWCNPdfStamperItem_Text pnlStamperItemText = new DocWCNPdfStamperItem_Text();
    private DocWCNPdfStamperItem_Group pnlStamperItemGroup = new DocWCNPdfStamperItem_Group();

    /**
     * Any exception from building or initialising the UI is only printed, leaving the frame
     * possibly half built.
     */
    public DocFRMPdfStampEditor(DocPDFStamperItem stamp, DocPDFStamperDataSource dataSource){
        this.stamp = stamp;
        this.dataSource = dataSource;
        try{
            jbInit();
            init();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * With a null stamp, the tree is left empty until an import supplies one.
     */
    private void init(){
        //visibilità bottoni
        setEditMode(true);
        getBtnSave().setVisible(false);
        getBtnDelete().setVisible(false);
        //si assegna la sorgente dati al componente editor di testo
        pnlStamperItemText.setDataSource(dataSource);
        //se è stato passato un timbro da visualizzare, lo si mostra
        if (stamp != null){
            putStampToUI();
        }
    }

    /**
     * The root must be set before the owner node can be expanded and the first node selected.
     */
    private void putStampToUI(){
        //presenta le voci dell'albero
        setRoot(stamp);
        stamp.getOwnerNode().expand(true);
        selectFirstNode();
    }

    private void jbInit() throws Exception{
        this.setSize(new Dimension(743, 432));
        this.setTitle("Editor Timbro PDF");
        btnExport.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e) {
                    btnExport_actionPerformed(e);
                }});
        btnImport.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e) {
                    btnImport_actionPerformed(e);
                }});
        btnSetAsDefault.setIcon(SchImages.heart);
        btnSetAsDefault.setText("Imposta come predefinito");
        btnSetAsDefault.setMnemonic('I');
        btnSetAsDefault.setToolTipText("Memorizza il timbro corrente come predefinito");
        btnSetAsDefault.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e) {
                    btnSetAsDefault_actionPerformed(e);
                }});
        toolbar.addSeparator();
        toolbar.add(btnImport);
        toolbar.add(btnExport);
        toolbar.addSeparator();
        // Taken right after addSeparator and before the next add, so the last toolbar component is
        // that separator.
        sepSetAsDefault =
                (JSeparator)toolbar.getComponentAtIndex(toolbar.getComponentCount() - 1);
        toolbar.add(btnSetAsDefault);
        pnlMain.setLayout(verticalFlowLayout1);
        pnlMain.setPreferredSize(new Dimension(200, 120));
        pnlMain.add(pnlStamperItemText);
        pnlMain.add(pnlStamperItemGroup);
        // The detail panels sit under the tree area, one visible at a time.
        getContentPane().add(pnlMain, BorderLayout.SOUTH);
    }

    /**
     * Attiva i pannelli visuali corrispondenti alla tipologia
     * del nodo ricevuto.
     * @param node CtlTreeViewNode
     */
    @Override
    protected void putNodeToUI(CtlTreeViewNode node){
        // A null node, or a user object that is not a stamp item, leaves the panels as they were.
        if (node == null){
            return;
        }
        if (node.getUserObject() instanceof DocPDFStamperItem){
            //text?
            if (node.getUserObject() instanceof DocPDFStamperItem_Text){
                pnlStamperItemText.setVisible(true);
                pnlStamperItemGroup.setVisible(false);
                DocPDFStamperItem_Text textItem = (DocPDFStamperItem_Text)node.getUserObject();
                pnlStamperItemText.setValue(textItem);
            }
            //group?
            else if (node.getUserObject() instanceof DocPDFStamperItem_Group){
                pnlStamperItemText.setVisible(false);
                pnlStamperItemGroup.setVisible(true);
                DocPDFStamperItem_Group groupItem = (DocPDFStamperItem_Group)node.getUserObject();
                pnlStamperItemGroup.setValue(groupItem);
            }
            //altro tipo?
            else{
                pnlStamperItemText.setVisible(false);
                pnlStamperItemGroup.setVisible(false);
            }
        }
    }

    private void btnExport_actionPerformed(ActionEvent e){
        File file =
                CmnUtils.chooseFileToSave(this, "timbro_pdf.stamp", null,
                                          new FileFilter[]{
                                          new CmnFileFilter("stamp", "Timbro PDF")});
        if (file == null){
            return;
        }
        //l'utente vuole compattare il file esportato?
        boolean compress = (e.getModifiers() & ActionEvent.CTRL_MASK) != 0;
        try{
            setWaitCursor(true);
            Document doc = CmnXmlUtils.newXmlDocument();
            //caso più semplice
            if (!compress){
                CmnXmlUtils.writeXmlToFile(stamp.serializeToXML(new
                        DocPDFSerializeToXMLParams(doc)).
                                           getElement(),
                                           file);
            }
            //compresso
            else{
                // Compressed case: the XML is rendered to a string, zipped with
                // CmnUtils.zipObject, Base64-encoded, and the resulting bytes are piped into the
                // file.
                String strXml =
                        CmnXmlUtils.writeXmlToString(stamp.serializeToXML(new
                        DocPDFSerializeToXMLParams(doc)).
                                                     getElement());
                byte[] zipXml = CmnUtils.zipObject(strXml);
                byte[] base64 = Base64.encode(zipXml);
                try{
                    CmnFileUtils.pipe(new ByteArrayInputStream(base64),
                                      new FileOutputStream(file), false);
                    System.out.println("stamp written in compressed format");
                }
                catch (IOException ex){
                    throw MsgUtils.toSagaException(ex);
                }
            }
            // Reached only when writing succeeded; on SagaException the error is shown and the
            // method returns before this message.
            BsfMsg.info(this, "Esportazione completata.");
        }
        catch (SagaException ex1){
            ex1.show(this);
            return;
        }
        finally{
            setWaitCursor(false);
        }
    }

    private void btnImport_actionPerformed(ActionEvent e){
        File file = CmnUtils.chooseFile(this, null,
                                        new CmnFileFilter("stamp",
                                                          "Timbro PDF"));
        if (file == null){
            return;
        }
        try{
            setWaitCursor(true);
            // The file is parsed as an XML document, and its root element is handed to the
            // deserializer.
            Document document = CmnXmlUtils.loadXmlDocument(file);
            Element stampElement = document.getDocumentElement();
            Object objStamp = DocPDFStamperUtils.deserializeFromXMLElement(stampElement);
            // If the file yields anything other than a stamp item, an error is shown and the
            // current stamp stays unchanged.
            if (objStamp instanceof DocPDFStamperItem){
                stamp = (DocPDFStamperItem)objStamp;
                putStampToUI();
            }
            else{
                BsfMsg.error(this, "Il file selezionato non contiene un " +
                             "timbro PDF valido.");
            }
        }
        catch (SagaException ex1){
            ex1.show(this);
            return;
        }
        finally{
            setWaitCursor(false);
        }
    }

    public DocPDFStamperItem getStamp(){
        return stamp;
    }

    // implementazioni per il comportamento editor

    protected boolean saveAction(){
        // Confirming the editor only marks the selection as accepted; the stamp itself is read
        // afterwards through getStamp.
        setSelectionOk(true);
        return true;
    }

    public String getAppPrefix(){
        return appPrefix;
    }

    public void setAppPrefix(String appPrefix){
        this.appPrefix = appPrefix;
    }

    public String getCustomStampParamName(){
        return customStampParamName;
    }

    public void setCustomStampParamName(String customStampParamName){
        this.customStampParamName = customStampParamName;
    }

    public boolean isAllowedToSaveDefault(){
        return allowedToSaveDefault;
    }

    public void setAllowedToSaveDefault(boolean allowedToSaveDefault){
        this.allowedToSaveDefault = allowedToSaveDefault;
        // The button and its separator are shown or hidden together.
        btnSetAsDefault.setVisible(allowedToSaveDefault);
        sepSetAsDefault.setVisible(allowedToSaveDefault);
    }

    private void btnSetAsDefault_actionPerformed(ActionEvent e){
        try{
            setWaitCursor(true);
            // The stamp is encoded as zipped Base64 bytes and turned into a String with the
            // platform default charset.
            String zipB64 = new String(DocPDFStamperUtils.encodeStampToZipB64(stamp));
            // Stored as a string parameter under appPrefix, keyed by customStampParamName.
            new AutParameters(appPrefix).
                    writeString(customStampParamName, zipB64);
            BsfMsg.info(this, "Il timbro corrente è stato impostato come predefinito.");
        }
        catch (SagaException ex2){
            ex2.show(this);
        }
        finally{
            setWaitCursor(false);
        }

    }
}
