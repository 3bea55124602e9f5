package it.saga.library.gestioneDocumentale;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.baseForms.BsfWCNBasePanel;
import it.saga.library.common.eventLogger.CmnEventLoggerWrapper;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.annotation.CtlAccessibility;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.CtlGridColumnProperties;
import it.saga.library.controls.grid.CtlWCNAidedGridScroller;
import it.saga.library.controls.grid.tablecell.behaviour.CtlTableCellBehaviour_String;
import it.saga.library.digitalsignature.DsgService;
import it.saga.library.digitalsignature.DsgUtils;
import it.saga.library.digitalsignature.dts.DsgFRMMarcaTemporale;
import it.saga.library.digitalsignature.dts.DsgTimeStampVerifyResult;
import it.saga.library.documentiCollegati.DocCollegatiInterface;
import it.saga.library.documentiCollegati.DocCollegatiTransferable;
import it.saga.library.documentiCollegati.DocDACCollegatiDetails;
import it.saga.library.documentiCollegati.DocDACCollegatiMaster;
import it.saga.library.documentiCollegati.dnd.DocCollegatiDropTargetHost;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocFRMDocumenti;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.repository.RepEXCRepositoryException;
import java.awt.Rectangle;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

@CtlAccessibility
public class DocWCNDocumentiCollegati extends BsfWCNBasePanel implements DocDocumentClosed, DragGestureListener, DragSourceListener, DocCollegatiDropTargetHost
{
	private static final Log log = Log.getLog(DocWCNDocumentiCollegati.class);
	private static final LocLocalizator loc = new LocLocalizator("DocWCNDocumentiCollegati"); 

	@Deprecated
	public static final CtlGridColumnDescriptor COLUMN_DES_NUM_ALLEGATO = new CtlGridColumnDescriptor(new CtlGridColumnProperties("Allegato", "desNumAllegato", 75).tooltip("Numero di allegato"));
	
	@Deprecated
	public static final CtlGridColumnDescriptor COLUMN_DOC_ICON = new CtlGridColumnDescriptor("", "icon", -20);
	
	@Deprecated
	public static final CtlGridColumnDescriptor COLUMN_DESCRIPTION = new CtlGridColumnDescriptor(loc.getResourceByKey("description"), "description", 255);
	
	@Deprecated
	public static final CtlGridColumnDescriptor COLUMN_DESCRIPTION_UPPER = new CtlGridColumnDescriptor(new CtlGridColumnProperties(loc.getResourceByKey("description"), "description", 255).behaviourInstance(new CtlTableCellBehaviour_String(null, true)));

	@Deprecated
	public static final CtlGridColumnDescriptor COLUMN_FLG_PUBBLICA = new CtlGridColumnDescriptor(new CtlGridColumnProperties("P", "flgPubblica", -20).editable(true).tooltip("Pubblica il documento"));
	
	@Deprecated
	public static final CtlGridColumnDescriptor COLUMN_AREA_PUBBLICAZIONE = new CtlGridColumnDescriptor(new CtlGridColumnProperties("Pubblica solo su", "areaPubblicazione", 100).editable(true).tooltip("Area di pubblicazione del documento (se non specificato vuol dire: tutte le aree)"));

	private boolean disableDeleteConfirm = false;
	
	private boolean insertButNotAddToMaster = false;
	
	private CtlWCNAidedGridScroller gridAllegati = new CtlWCNAidedGridScroller(new CtlWCNLabel("Allegati"));	
	private Boolean flgPubblica;
	private CtlGridColumnDescriptor[] columnDescriptors;
	
	private boolean emailSendEnabled = true;
	
	private boolean documentMetadataEnabled = true;
	
	private boolean documentPermissionsEnabled = true;

	private CmnEventLoggerWrapper eventLoggerRowTemplate;
	
	public enum Columns
	{
		DOC_ICON, DOC_NAME, SIZE, DES_NUM_ALLEGATO, DESCRIPTION, DESCRIPTION_UPPER, UTENTE_INS, DATA_INS, 
		UTENTE_UPD, DATA_UPD, CONTEXT, ACTION, FLG_PUBBLICA, AREA_PUBBLICAZIONE
	};

	private void mnuRemoveDocument_actionPerformed(ActionEvent e)
	{
		DocDACCollegatiDetails det = getCurrentDAC();
		if (det == null)
			return;
		RepDACDocument doc = det.getRepDocument();
		if (doc == null)
			return;
		boolean ok = BsfMsg.confermaNoYes(getParentForm(), "Il documento sarà RIMOSSO e rimmarrà solo la sua descrizione.\nSei veramente sicuro di voler procedere?");
		if (!ok)
			return;
		updateDetail(det, gridAllegati.getSelectedRow(), null);
	}

	private void mnuDuplicateDocument_actionPerformed(ActionEvent e)
	{
		if (log.isTraceEnabled())
			log.trace("duplica documento");
		DocDACCollegatiDetails det = getCurrentDAC();
		if (det == null)
			return;
		if (log.isTraceEnabled())
			log.trace("det="+det);
		RepDACDocument doc = det.getRepDocument();
		if (doc == null)
			return;
		if (log.isTraceEnabled())
			log.trace("documento="+doc);
		try 
		{
			doc = DsgUtils.getDocumentoOriginaleDaP7MTimeStamped(doc);
		} 
		catch (SagaException se) 
		{
			se.show(getParentForm());
		}		
		DocDACCollegatiDetails newDet = det;
		try
		{
			if (log.isTraceEnabled())
				log.trace("copio il documento e lo pulisco");
			newDet = DocUtils.cloneCollegatiDetail(det, false);
			newDet.prepareForNewInsert();
			newDet.setFlgPubblica(false);
			newDet.setContesto(null);
			newDet.setOrdine(null);
			newDet.setAreaPubblicazione(null);
			if (newDet.getAllegato() != null)
				newDet.getAllegato().setNumAllegato(null);
			if (log.isTraceEnabled())
				log.trace("aggiungo il nuovo documento:"+newDet);
			addNewDetail(newDet);
		}
		catch (SagaException se)
	    {
	        se.show(getParentForm());
	    }
	}

    private void gridAllegati_keyPressed(KeyEvent e)
    {
    	if (log.isTraceEnabled())
    		log.trace("gridAllegati_keyPressed e="+e);
    	DocDACCollegatiDetails det = getCurrentDAC();
    	if (e.getKeyCode() == KeyEvent.VK_F2)
    	{
    		if (isReadOnly() || det == null || !det.isEditable()) 
                return;
    		mnuRenameDocument_actionPerformed(null);
    	}
    	else if (e.getKeyCode() == KeyEvent.VK_ENTER && e.isAltDown())
    	{
    		showDocumentInfo();
    	}
    	else if (e.getKeyCode() == KeyEvent.VK_ENTER && e.getModifiersEx() == 0)
    	{
    		visualizzaDettaglio();
    	}
    	else if (e.getKeyCode() == KeyEvent.VK_CONTEXT_MENU)
    	{
    		if (log.isTraceEnabled())
    			log.trace("CONTEXT MENU key pressed");
    		Rectangle pos = gridAllegati.getGrid().getCellRect(gridAllegati.getSelectedRow(), 0, true);
    		showPopupAndExecute(det, gridAllegati.getGrid(), (int)pos.getX(), (int)pos.getY());
    	}
    }

	public void setEventLoggerRowTemplate(CmnEventLoggerWrapper eventLoggerRowTemplate) {
		this.eventLoggerRowTemplate = eventLoggerRowTemplate;
	}

	public CmnEventLoggerWrapper getEventLoggerRowTemplate() {
		return eventLoggerRowTemplate;
	}
	
	public void setFlgPubblica(Boolean flgPubblica)
	{
		this.flgPubblica = flgPubblica;
	}
	
	public Boolean getFlgPubblica()
	{
		return flgPubblica;
	}

	private void mnuDocumentTimeStamp_actionPerformed(ActionEvent e)
	{		
		DocDACCollegatiDetails det = getCurrentDAC();
		RepDACDocument doc = det.getRepDocument();
		try
    	{			
			setWaitCursor(true);
			doc.docExtractAndFillContent();
			DsgFRMMarcaTemporale frm = new DsgFRMMarcaTemporale(doc);
			frm.centerOnFrame(getParentForm());
			openModal(frm);

			RepDACDocument[] outDocs = frm.getOutputDocuments();
			if (outDocs == null || outDocs.length <= 0)
				return;
				
			int idxOriginal = gridAllegati.getSelectedRow(); 
			RepDACDocument outDoc = outDocs[0];
			if (det.getPkid() != null)
			{
				DocDACCollegatiDetails detail = new DocDACCollegatiDetails(outDoc);
				detail.setContesto(det.getContesto());
				detail.setAzione(det.getAzione());
				detail.setLogicalId(det.getLogicalId());
				detail.setFlgPubblica(det.getFlgPubblica());
				detail.setAreaPubblicazione(det.getAreaPubblicazione());
				
				addNewDetail(detail);
				
				/* rimuovo il file originale */
				boolean deletable = gridAllegati.getGrid().isRowDeletable(idxOriginal);
				if (deletable)
				{
					boolean ok = BsfMsg.confermaYesNo(getParentForm(), "Il documento originale sarà ELIMINATO.\n\nProcedo con la rimozione del documento?");
					if (ok)
					{
						disableDeleteConfirm = true;
						gridAllegati.deleteRow(idxOriginal);
						disableDeleteConfirm = false;
					}
				}
    			return;
    		}
			updateDetail(det, idxOriginal, outDoc);
    	}
    	catch (RepEXCRepositoryException ex)
    	{
    		ex.show(getParentForm());
    	}
		finally
    	{
    		setWaitCursor(false);
    	}
	}

	private void mnuDocumentTimeStampVerify_actionPerformed(ActionEvent e)
	{
		BsfFRMBaseInternalFrame parent = getParentForm();
		try
		{
			parent.setWaitCursor(true);
			DocDACCollegatiDetails det = getCurrentDAC();
			RepDACDocument doc = det.getRepDocument();
			DsgTimeStampVerifyResult result = DsgService.verifyTimeStamp(doc);
			result.show(parent, doc.getDocumentName());
		}
		catch (SagaException ex)
		{
			ex.show(parent);
		}
		finally
		{
			parent.setWaitCursor(false);
		}
		
	}

	private List chooseDocCollegati(BsfFRMBaseInternalFrame parent, DocCollegatiInterface dac)
	{
		if (dac.getMasterId() == null) // non ci sono documenti collegati
			return null;			
		parent.setStatusMessage("Caricamento allegati in corso...");
		DocDACCollegatiMaster dao = new DocDACCollegatiMaster();
		log.debug("leggo il contenitore di messaggi dell'utente corrente; masterId="+dac.getMasterId());
		DocDACCollegatiMaster master = (DocDACCollegatiMaster) dao.read(dac.getMasterId());
		List<DocDACCollegatiDetails> containerDetails = master.getDetails();
		if (containerDetails == null || containerDetails.size() == 0)
			return null;

		/* tolgo i NON FILE */
		for (int i = containerDetails.size() - 1; i >= 0; i--)
		{
			DocDACCollegatiDetails d = (DocDACCollegatiDetails) containerDetails.get(i);
			if (isFilesOnly() && !d.isTipoDocumento())
				containerDetails.remove(i);
		}
		
		DocFRMCollegatiChooser frm = new DocFRMCollegatiChooser(containerDetails);
		frm.centerOnFrame(parent);
		parent.openModal(frm);
		List selectedList = frm.getSelectedAttachments();
		if (selectedList == null || selectedList.size() == 0)
			return null;
		return selectedList;
	}
	
	private void mnuToElementoDocumentale_actionPerformed(ActionEvent e)
	{
		BsfFRMBaseInternalFrame parent = getParentForm();
		DocDACCollegatiDetails det = getCurrentDAC();
		RepDACDocument doc = det.getRepDocument();
		try
		{
			setWaitCursor(true);
			/* righe da rimuovere al termine dell'operazione */
			List detsToRemove = new ArrayList();

			/* creiamo un nuovo elementoDocumentale */
			DocDACDocumenti documento = new DocDACDocumenti();
			documento.setOggetto(doc.getDocumentDescription() != null ? doc.getDocumentDescription().toUpperCase() : null);
			
			/* cerchiamo il contenitore del documento, o ne creiamo uno nuovo */
			DocDACCollegatiMaster master = DocUtils.getDocMasterOrCreateNew(documento);
			
			/* lista da cui scegliere gli allegati */
			List<DocDACCollegatiDetails> detsToAttach = getAvailableDocumentDetails(null, false);

			/* scegliamo tutti i file da allegare al documento */
			DocFRMCollegatiChooser frmc = new DocFRMCollegatiChooser(detsToAttach);
			frmc.setSelectedAttachment(det);
			frmc.centerOnFrame(parent);
			parent.openModal(frmc);
			detsToAttach = frmc.getSelectedAttachments();
			if (detsToAttach == null || detsToAttach.size() == 0)
				return;
			
			for (int i = 0; i < detsToAttach.size(); i++)
			{
				DocDACCollegatiDetails allDet = (DocDACCollegatiDetails) detsToAttach.get(i);
				detsToRemove.add(allDet);
				RepDACDocument d = allDet.getRepDocument();
				master.addDocument(d);
			}
		
			/* apriamo il form di salvataggio documento */
			DocFRMDocumenti frm = new DocFRMDocumenti();
			frm.setEditMode(true);
			frm.setDataSource(documento);
			frm.centerOnFrame(parent);
			parent.openModal(frm);
			if (frm.hasBeenSaved())
			{
				documento = (DocDACDocumenti) frm.getDataSource();
				addNewElementoDocumentale(documento);
				
				String message = "Il documento è stato registrato con id: "+documento.getPkid()+".\n\nGli allegati possono essere consultati direttamente aprendo il documento.\nDesideri rimuovere tali file dall'elenco?";
				askAndRemoveDetails(message, detsToRemove);
			}
		}
		finally
		{
			setWaitCursor(false);
		}
	}
	
	private void askAndRemoveDetails(String message, List detsToRemove)
	{
		boolean removeDocs = BsfMsg.confermaYesNo(getParentForm(), 1, message);
		if (removeDocs)
		{
			disableDeleteConfirm = true;
			for (int i = 0; i < detsToRemove.size(); i++)
			{
				DocDACCollegatiDetails d = (DocDACCollegatiDetails) detsToRemove.get(i);
				gridAllegati.deleteRow(gridAllegati.getRowIndex(d));
			}
			disableDeleteConfirm = false;
		}
	}

	public void setInsertButNotAddToMaster(boolean insertButNotAddToMaster)
	{
		this.insertButNotAddToMaster = insertButNotAddToMaster;
	}

	public boolean isInsertButNotAddToMaster()
	{
		return insertButNotAddToMaster;
	}

	@Deprecated
	public void setColumnDescriptors(CtlGridColumnDescriptor[] columnDescriptors)
	{
		this.columnDescriptors = columnDescriptors;
	}
	
	public void setColumns(Columns[] columns)
	{
		CtlGridColumnDescriptor[] ccdd = new CtlGridColumnDescriptor[columns.length];
		for (int i = 0; i < columns.length; i++)
		{
			ccdd[i] = getColumnDescriptor(columns[i]);
		}			
		this.columnDescriptors = ccdd;
	}
	
	public static CtlGridColumnDescriptor getColumnDescriptor(Columns column)
	{
		switch (column)
		{
			case DOC_ICON :
				return COLUMN_DOC_ICON;
			case DOC_NAME : return new CtlGridColumnDescriptor(loc.getResourceByKey("nomeFile"), "fileName", 190);
			case SIZE :
				CtlGridColumnDescriptor size = new CtlGridColumnDescriptor(
						new CtlGridColumnProperties(loc.get("headerSizeHuman"), "sizeHuman", -60)
						.editable(false)
						.behaviourInstance(new CtlTableCellBehaviour_String(null, 2)));
				return size;
			case DES_NUM_ALLEGATO : return COLUMN_DES_NUM_ALLEGATO;
			case DESCRIPTION : return COLUMN_DESCRIPTION;
			case DESCRIPTION_UPPER : return COLUMN_DESCRIPTION_UPPER;
			case UTENTE_INS : return new CtlGridColumnDescriptor("Inserito da", "utenteInserimento", 80, false);
			case DATA_INS : return new CtlGridColumnDescriptor("Data Inserimento", "dataIns", -110, false);
			case UTENTE_UPD : return new CtlGridColumnDescriptor(loc.getResourceByKey("utenteUpd"), "utenteUltimoAggiornamento", 90, false);
			case DATA_UPD : return new CtlGridColumnDescriptor(loc.getResourceByKey("dataUpd"), "dataUltimoAggiornamento", -110, false);
			case CONTEXT : return new CtlGridColumnDescriptor(loc.getResourceByKey("contesto"), "contesto", 80, false);
			case ACTION : return new CtlGridColumnDescriptor(loc.getResourceByKey("azione"), "azione", 80, false);
			case FLG_PUBBLICA : return COLUMN_FLG_PUBBLICA;
			case AREA_PUBBLICAZIONE : return COLUMN_AREA_PUBBLICAZIONE;
				
		}
		throw new IllegalArgumentException("valore colonna non gestito: "+column.toString());
	}

	@Override
	public void dragGestureRecognized(DragGestureEvent dge)
    {
        System.out.println("dragGestureRecognized "+dge);
        if (isReadOnly()) return;
		
    	DocDACCollegatiDetails detail = (DocDACCollegatiDetails) gridAllegati.getSelectedObject();
    	if (detail == null)
    	{
    		System.out.println("nulla di selezionato");
    		return;
    	}
    	
    	System.out.println("drag start - passing detail: "+detail);
    	dge.startDrag(null, new DocCollegatiTransferable(detail), this);
    }

	@Override
	public void dragEnter(DragSourceDragEvent e)
    {
    }

	@Override
	public void dragOver(DragSourceDragEvent e)
    {
    }

	@Override
	public void dropActionChanged(DragSourceDragEvent e){}
    
    @Override
    public void dragExit(DragSourceEvent e)
    {    	
    }
    
    @Override
    public void dragDropEnd(DragSourceDropEvent e)
    {
        System.out.println("DragSourceListener.dragDropEnd "+e);
        if (!e.getDropSuccess())
            return;
        int dropAction = e.getDropAction();
        if (dropAction == DnDConstants.ACTION_MOVE)
        {
        	int row = gridAllegati.getSelectedRow();
        	System.out.println("MOVE: deleting row="+row);
        	disableDeleteConfirm = true;
        	gridAllegati.deleteRow(row);
        	disableDeleteConfirm = false;
        }
    }

	public void setEmailSendEnabled(boolean emailSendEnabled) 
	{
		this.emailSendEnabled = emailSendEnabled;
		setRepDocumentsUpdateEnabled(emailSendEnabled);
		setListaFirmaEnabled(emailSendEnabled);
	}

	public boolean isEmailSendEnabled() 
	{
		return emailSendEnabled;
	}

	public void setDocumentMetadataEnabled(boolean documentMetadataEnabled) 
	{
		this.documentMetadataEnabled = documentMetadataEnabled;
	}

	public boolean isDocumentMetadataEnabled() 
	{
		return documentMetadataEnabled;
	}

	public void setDocumentPermissionsEnabled(boolean documentPermissionsEnabled) 
	{
		this.documentPermissionsEnabled = documentPermissionsEnabled;
	}

	public boolean isDocumentPermissionsEnabled() {
		return documentPermissionsEnabled;
	}

	public void setSelectedObject(Object detail)
	{
		gridAllegati.setSelectedObject(detail);
	}

	public void setSelectedDetailsById(List ids)
	{
		List rows = gridAllegati.getLoadedRows();
		
		List idxs = new ArrayList();
		for (int i = 0; i < ids.size(); i++)
		{
			Long id = (Long) ids.get(i);
			if (log.isTraceEnabled())
				log.trace("#"+i+": "+id);
			int idx = findIndex(rows, id);
			if (idx != -1)
				idxs.add(new Integer(idx));
		}
		if (log.isDebugEnabled())
			log.debug("details ids: "+idxs);
		
		if (idxs.size() == 0)
			return;
		
		int[] indexes = new int[idxs.size()];
		for (int i = 0; i < idxs.size(); i++)
			indexes[i] = ((Integer) (idxs.get(i))).intValue();
		
		gridAllegati.setSelectedRows(indexes);
	}
	
	private int findIndex(List rows, Long id)
	{ 
		if (id == null) return -1;
		if (log.isDebugEnabled()) log.debug("cerco il dettaglio con pkid="+id);
		for (int i = 0; i < rows.size(); i++)
		{
			DocDACCollegatiDetails d = (DocDACCollegatiDetails) rows.get(i);
			if (log.isTraceEnabled()) log.trace("- row #"+d.getPkid());
			if (id.equals(d.getPkid())) 
			{
				if (log.isDebugEnabled()) log.debug("trovato! --> riga n."+i);
				return i;
			}
		}
		return -1;
	}

	private static int exportToFileSystem(BsfFRMBaseInternalFrame parent, File exportDir, List<DocDACCollegatiDetails> rows, String statusMsg)
	{
		if (exportDir == null)
			return 0;
		int count = 0;
		for (int i = 0; i < rows.size(); i++)
		{
			DocDACCollegatiDetails det = rows.get(i);
			if (det.isTipoDocumento())
			{
				RepDACDocument doc = det.getRepDocument();
				if (log.isTraceEnabled())
					log.trace("doc="+doc);
				if (doc != null)
				{
					try
					{
						if (statusMsg == null)
			        		parent.setStatusMessage("Estrazione '"+doc.getDocumentName()+"' in corso...");
						else
							parent.setStatusMessage(statusMsg+" "+doc.getDocumentName());
				        File outFile = new File(exportDir.getPath(), DocUtils.convertDocumentNameForViewing(doc.getDocumentName()));
				        outFile = DocUtils.checkFileExistenceAndAskToOverwrite(parent, outFile);
				        if (outFile != null)
				        {
				        	DocUtils.docExtractAndFillContent(parent, doc);
				        	DocUtils.writeToFile(doc, outFile);
				        	count++;
				        }
				        if (doc.getPkid() != null)
				        	doc.setContent(null);
					}
			        catch (SagaException ex)
			        {
			            ex.show(parent);
			        }
				}
			}
		}
		return count;
	}
}
