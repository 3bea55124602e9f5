/*
 * Edits the settings of a workflow action that builds a document from a model. The settings are a
 * source document id, a model optionally narrowed by document type, an output format, a file name
 * and description, and, as output, the id of the generated repository document. setParameters
 * binds the controls to the input and output mappings and preloads the model, and its type, from
 * the stored model ID. getParameters writes the name, description, model ID and format back into
 * that same parameters object, so setParameters must come first. Picking a format rewrites the
 * file name's extension, and closing is refused while the chosen model has no ID.
 */
package it.saga.library.gestioneDocumentale.actions;

import it.saga.library.baseForms.BsfActions;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.controls.CtlComboBoxElement;
import it.saga.library.controls.CtlComboBoxObject;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.ValueChangedEvent;
import it.saga.library.controls.ValueChangedListener;
import it.saga.library.gestioneDocumentale.DocDACModelli;
import it.saga.library.gestioneDocumentale.DocModelDescriptor;
import it.saga.library.gestioneDocumentale.DocUtils;
import it.saga.library.gestioneDocumentale.DocWCNSearchControlModelli;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiDocumento;
import it.saga.library.gestioneDocumentale.flows.DocWCNSearchTipoDocumento;
import it.saga.library.gestioneDocumentale.models.DocDocumentoModelDescriptor;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgHelpUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.actionextension.WkfStateActionConfigurator;
import it.saga.library.workflow.actionextension.WkfStateActionConfiguratorParameters;
import it.saga.library.workflow.controls.mapping.WkfWCNComboBoxMapping;
import it.saga.library.workflow.controls.mapping.WkfWCNNumericBoxMapping;
import it.saga.library.workflow.controls.mapping.WkfWCNOutputMapping;
import it.saga.library.workflow.controls.mapping.WkfWCNTextBoxMapping;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class DocACTCreaDocumentoDaModelloConfigurator extends BsfFRMBaseInternalFrame implements WkfStateActionConfigurator
{
   // DATA-ATTIVITA' //
   // -----------------------------------------------------------------------------------------------
   private static final Log log = Log.getLog(DocACTCreaDocumentoDaModelloConfigurator.class);
   /**
    * Set by setParameters and reused by getParameters, which fills and returns this same object;
    * calling getParameters first would dereference null.
    */
   private WkfStateActionConfiguratorParameters params;
   private JPanel pnlMain = new JPanel();
   private XYLayout xYLayout1 = new XYLayout();
   private CtlWCNLabel lblIdDocumento = new CtlWCNLabel();
   private WkfWCNNumericBoxMapping edtIdDocumento = new WkfWCNNumericBoxMapping();
   private CtlWCNLabel lblNomeDocumento = new CtlWCNLabel();
   private WkfWCNTextBoxMapping edtNomeDocumento = new WkfWCNTextBoxMapping();
   private CtlWCNLabel lblDesDocumento = new CtlWCNLabel();
   private WkfWCNTextBoxMapping edtDesDocumento = new WkfWCNTextBoxMapping();
   private CtlWCNLabel lblModello = new CtlWCNLabel();
   private DocWCNSearchControlModelli srcModello = new DocWCNSearchControlModelli();
   private CtlWCNLabel lblTipoDocumento = new CtlWCNLabel();
   private DocWCNSearchTipoDocumento srcTipoDocumento = new DocWCNSearchTipoDocumento();
   private CtlWCNLabel lblFormato = new CtlWCNLabel();
   private WkfWCNComboBoxMapping cmbFormato = new WkfWCNComboBoxMapping();
   private CtlWCNLabel lblIdRepository = new CtlWCNLabel();
   private WkfWCNOutputMapping edtIdRepository = new WkfWCNOutputMapping();
   private JPanel pnlModel = new JPanel();
   private XYLayout xYLayout2 = new XYLayout();
   private JPanel pnlDocumentOut = new JPanel();
   private XYLayout xYLayout3 = new XYLayout();
   private CtlWCNLabel lblDocumentoHint = new CtlWCNLabel();
   private JPanel pnlDataSource = new JPanel();
   private XYLayout xYLayout4 = new XYLayout();
   private CtlWCNLabel lblRepDocumentOutHint = new CtlWCNLabel();
   private CtlWCNButton btnHelp = new CtlWCNButton(BsfActions.HELP, 1);
   // -----------------------------------------------------------------------------------------------
   // COSTRUTTORI //
   // -----------------------------------------------------------------------------------------------
   public DocACTCreaDocumentoDaModelloConfigurator()
   {
      // Any exception from building or filling the form is only printed, so the frame is still
      // returned, possibly half built.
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
   // -----------------------------------------------------------------------------------------------
   private void init()
   {
      srcModello.setNamedModels(true);
      // The two format items carry Long 0 for the original format and Long 1 for pdf; these values
      // end up in the "pdf_convert" mapping and are what the format handlers compare against.
      CtlComboBoxElement[] cmbFormatoItems = {new CtlComboBoxObject(new Long(0), "originale"), new CtlComboBoxObject(new Long(1), "pdf")};
      cmbFormato.getEditor().setItems(cmbFormatoItems, false);
   }
   // -----------------------------------------------------------------------------------------------
   private void jbInit() throws Exception
   {
      this.setTitle("Crea documento da modello");
      // Fixed size matching the absolute XYLayout coordinates below; the three panels span 496
      // pixels of width.
      this.setSize(new Dimension(506, 301));            
      pnlMain.setLayout(xYLayout1);
      lblIdDocumento.setText("Id Documento");
      lblIdDocumento.setHorizontalAlignment(SwingConstants.RIGHT);
      lblIdDocumento.setRequiredField(true);
      lblNomeDocumento.setText("Nome File");
      lblNomeDocumento.setHorizontalAlignment(SwingConstants.RIGHT);
      lblDesDocumento.setText("Descrizione");
      lblDesDocumento.setHorizontalAlignment(SwingConstants.RIGHT);
      lblModello.setText("Modello");
      lblModello.setHorizontalAlignment(SwingConstants.RIGHT);
      lblModello.setRequiredField(true);
      lblTipoDocumento.setText("Tipo Documento");
      lblTipoDocumento.setHorizontalAlignment(SwingConstants.RIGHT);
      // Changing the document type re-filters the model search, see srcTipoDocumento_valueChanged.
      srcTipoDocumento.addValueChangedListener(new ValueChangedListener()
            {
               public void valueChanged(ValueChangedEvent e)
               {
                  srcTipoDocumento_valueChanged(e);
               }
            });
      lblFormato.setText("Formato");
      lblFormato.setHorizontalAlignment(SwingConstants.RIGHT);
      lblFormato.setRequiredField(true);
      // Format changes adjust the file name extension, see cmbFormato_valueChanged.
      cmbFormato.getEditor().addValueChangedListener(new ValueChangedListener()
            {
               public void valueChanged(ValueChangedEvent e)
               {
                  cmbFormato_valueChanged(e);
               }
            });
      lblIdRepository.setText("Id Rep.Document");
      lblIdRepository.setHorizontalAlignment(SwingConstants.RIGHT);
      pnlModel.setBorder(BorderFactory.createTitledBorder(" Modello "));
      pnlModel.setLayout(xYLayout2);
      pnlDocumentOut.setLayout(xYLayout3);
      pnlDocumentOut.setBorder(BorderFactory.createTitledBorder(" Documento generato "));
      lblDocumentoHint.setText("(elemento documentale)");
      lblDocumentoHint.setForeground(Color.darkGray);
      lblRepDocumentOutHint.setText("(documento repository generato)");
      lblRepDocumentOutHint.setForeground(Color.darkGray);
      btnHelp.addActionListener(new ActionListener()
            {
               public void actionPerformed(ActionEvent e)
               {
                  btnHelp_actionPerformed(e);
               }
            });
      pnlDataSource.setLayout(xYLayout4);
      pnlDataSource.setBorder(BorderFactory.createTitledBorder(" Sorgente Dati "));
      pnlModel.add(srcModello, new XYConstraints(95, 25, 376, 20));
      pnlModel.add(lblModello, new XYConstraints(27, 25, 64, 20));
      pnlModel.add(srcTipoDocumento, new XYConstraints(95, 1, 356, 20));
      pnlModel.add(lblTipoDocumento, new XYConstraints(3, 1, 84, 20));
      pnlDocumentOut.add(edtDesDocumento, new XYConstraints(95, 49, 356, 20));
      pnlDocumentOut.add(lblNomeDocumento, new XYConstraints(11, 25, 80, 20));
      pnlDocumentOut.add(edtNomeDocumento, new XYConstraints(95, 25, 356, 20));
      pnlDocumentOut.add(lblDesDocumento, new XYConstraints(19, 49, 72, 20));
      pnlDocumentOut.add(lblFormato, new XYConstraints(15, 1, 76, 20));
      pnlDocumentOut.add(cmbFormato, new XYConstraints(95, 1, 176, 20));
      pnlDocumentOut.add(edtIdRepository, new XYConstraints(95, 77, 180, 20));
      pnlDocumentOut.add(lblIdRepository, new XYConstraints(-5, 77, 96, 20));
      pnlDocumentOut.add(lblRepDocumentOutHint, new XYConstraints(283, 77, 188, 20));
      pnlDataSource.add(edtIdDocumento, new XYConstraints(95, 1, 180, 20));
      pnlDataSource.add(lblIdDocumento, new XYConstraints(3, 1, 84, 20));
      pnlDataSource.add(lblDocumentoHint, new XYConstraints(283, 1, 188, 20));
      pnlMain.add(btnHelp, new XYConstraints(468, 0, 20, 20));
      // The panels stack top to bottom: data source at y 4 (height 52), model at y 60 (height 76),
      // generated document at y 140 (height 128).
      pnlMain.add(pnlDataSource, new XYConstraints(0, 4, 496, 52));
      pnlMain.add(pnlDocumentOut, new XYConstraints(0, 140, 496, 128));
      pnlMain.add(pnlModel, new XYConstraints(0, 60, 496, 76));
      this.getContentPane().add(pnlMain, BorderLayout.CENTER);
   }
   // -----------------------------------------------------------------------------------------------
   public void setParameters(WkfStateActionConfiguratorParameters params)
   {
      this.params = params;
      edtIdDocumento.setType(Long.class);
      // The numeric box is given Long as its type before it is bound to the "id_documento" input
      // mapping.
      edtIdDocumento.initialize(params, params.getInputMapping("id_documento"));
      edtNomeDocumento.initialize(params, params.getInputMapping("doc_name"));
      edtDesDocumento.initialize(params, params.getInputMapping("doc_description"));
      // Clears the type first so a type from earlier parameters is not kept when the model is
      // missing, has no group, or has a non-numeric group.
      srcTipoDocumento.setValue(null);
      // The model is stored by its model ID string, the same value getParameters writes back, and
      // it is resolved here through readModelloByModelID.
      String modelID = params.getInputMapping("modello").getStringValue();
      if (log.isDebugEnabled())
         log.debug("modelID=" + modelID);
      if (modelID != null)
      {
         try
         {
            setWaitCursor(true);
            DocDACModelli m = DocDACModelli.readModelloByModelID(modelID);
            // Set even when the lookup returns null, so the search control is cleared for an
            // unknown ID.
            srcModello.setValue(m);
            if (m == null)
            {
               BsfMsg.error(this, "Nessun modello non trovato con ID '" + modelID + "'");
            }
            else if (m.getModelGroup() != null)
            {
               if (log.isTraceEnabled())
                  log.trace("model group: " + m.getModelGroup());
               try
               {
                  // The model group is read as a document type id, e.g. group "42" loads type 42;
                  // a non-numeric group such as "abc" is only logged and leaves the type empty.
                  Long idTipoDocumento = Long.valueOf(m.getModelGroup());
                  srcTipoDocumento.loadObjectById(idTipoDocumento);
               }
               catch (NumberFormatException nfe)
               {
                  log.warn("il model_group [" + m.getModelGroup() + "] non contiene un numero (dovrebbe essere un id_tipo_documento)");
                  nfe.printStackTrace();
               }
            }
         }
         catch (SagaException ex)
         {
            // A failed lookup is shown to the user; the finally block still resets the wait
            // cursor.
            ex.show(this);
         }
         finally
         {
            setWaitCursor(false);
         }
      }
      else
         srcModello.setValue(null);
      // inizializzo i modelli con un descrittore di dominio, se esiste
      DocModelDescriptor modelDescriptor = new DocDocumentoModelDescriptor((DocDACTipiDocumento)null);
      if (modelDescriptor != null)
         srcModello.setModelDescriptor(modelDescriptor);
      else
         srcModello.setEnabledAllowed(false);
      // Binds the format combo to "pdf_convert", whose stored value selects one of the two items
      // built in init.
      cmbFormato.initialize(params, params.getInputMapping("pdf_convert"));
      // abilito i campi di input //
      edtNomeDocumento.getEditor().setEnabled(true);
      // Enables both searches unconditionally after loading, even though a type change later
      // enables the model search only when a model or a type is set.
      srcModello.setEnabled(true);
      srcTipoDocumento.setEnabled(true);
      // inizializzo quelli di output //
      edtIdRepository.initialize(params, params.getOutputMapping("id_rep_document"));
      // Puts the focus on the source document id, the first field of the top panel.
      edtIdDocumento.getEditor().requestFocusInWindow();
   }
   // -----------------------------------------------------------------------------------------------
   public WkfStateActionConfiguratorParameters getParameters()
   {
      // Only name, description, model and format are copied back here, each read from its
      // control's current value.
      params.getInputMapping("doc_name").setStringValue(edtNomeDocumento.getEditor().getValue());
      params.getInputMapping("doc_description").setStringValue(edtDesDocumento.getEditor().getValue());
      DocDACModelli model = (DocDACModelli)srcModello.getValue();
      String modelName = null;
      // With no model selected the "modello" mapping is set to null, which setParameters later
      // treats as no model.
      if(model!=null)
          modelName = model.getModelID();
      if (log.isDebugEnabled())
          log.debug("modelId: "+modelName);
      params.getInputMapping("modello").setStringValue(modelName);
      if (cmbFormato.getEditor().getSelectedItem() != null)
      {
         // The cast holds for the items built in init, whose values are Long 0 or 1.
         Long formato = (Long)((CtlComboBoxObject)cmbFormato.getEditor().getSelectedItem()).getValue();
         params.getInputMapping("pdf_convert").setLongValue(formato);
      }
      else
         params.getInputMapping("pdf_convert").setLongValue(null);
      return params;
   }
   // -----------------------------------------------------------------------------------------------
   protected boolean beforeClose()
   {
       DocDACModelli model = (DocDACModelli)srcModello.getValue();
       // A model without an ID could not be saved, since getParameters stores models only by ID;
       // closing is blocked and focus returned to the model search.
       if(model!=null && model.getModelID()==null)
       {
         BsfMsg.error(this, "Attenzione: il modello selezionato non ha il codice interno.");
         srcModello.requestFocus();
         return false;
       }
       return super.beforeClose();
   }
   // -----------------------------------------------------------------------------------------------
   private void srcTipoDocumento_valueChanged(ValueChangedEvent e)
   {
      // Restricts the models offered to those described for the chosen type; a null type builds a
      // descriptor with no type.
      srcModello.setModelDescriptor(new DocDocumentoModelDescriptor(srcTipoDocumento.getValue()));
      // The model search stays usable while either a model or a type is set, so a preloaded model
      // can still be changed after the type is cleared.
      srcModello.setEnabled(srcModello.getValue() != null || srcTipoDocumento.getValue() != null);
   }
   
   private void cmbFormato_valueChanged(ValueChangedEvent e)
   {
      // Only changes flagged as user changes rewrite the file name; other value changes leave it
      // as stored.
      if (e.isUserChange())
      {
        String nome = (String)edtNomeDocumento.getValue();
        if (nome!=null)
        {
            // Long 1 is the pdf item from init; any other value, including none, counts as not
            // pdf.
            boolean pdf = new Long(1).equals(cmbFormato.getValue()); // VALORE PER IL PDF
            // The .pdf test ignores case, e.g. "Report.DOCX" becomes the
            // getFileNameWithoutExtension result plus ".pdf", while "report.PDF" is left as it is.
            if (pdf && !nome.toLowerCase().endsWith(".pdf"))
            {
                String name = DocUtils.getFileNameWithoutExtension(nome);
                edtNomeDocumento.setValue(name+".pdf", true);
            }
            else if (!pdf && nome.toLowerCase().endsWith(".pdf"))
            {
                String name = DocUtils.getFileNameWithoutExtension(nome);
                DocDACModelli m = (DocDACModelli)srcModello.getValue();
                if (m!=null)
                {
                    // The model's document is loaded before its name is read to take the
                    // extension.
                    m.loadDocumento(false);
                    edtNomeDocumento.setValue(name+"."+DocUtils.getFileExtension(m.getDocumento().getDocumentName()), true);
                }
            }
        }
      }
   }
   // -----------------------------------------------------------------------------------------------
   private void btnHelp_actionPerformed(ActionEvent e)
   {
      try
      {
         // Opens the help entry for the create-document-from-model action; a failure is shown in
         // this frame.
         MsgHelpUtils.showHelpOn("WkfStateActionHelp.doc.create_doc_from_model");
      }
      catch (SagaException ex)
      {
         ex.show(this);
      }
   }
   // -----------------------------------------------------------------------------------------------
}
