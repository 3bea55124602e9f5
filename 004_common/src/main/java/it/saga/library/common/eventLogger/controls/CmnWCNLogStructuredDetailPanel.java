package it.saga.library.common.eventLogger.controls;

import it.saga.library.common.CmnUtils;
import it.saga.library.common.eventLogger.misc.CmnEventLoggerSplittableDetail;
import it.saga.library.common.eventLogger.misc.CmnEventLoggerSplittableHeader;
import it.saga.library.common.eventLogger.misc.CmnWCNLogDetailPanel_setLogRowParams;
import it.saga.library.common.eventLogger.misc.CmnWCNLogDetailPanel_setLogRowResult;
import it.saga.library.common.eventLogger.misc.CtlWCNStructuredLogInitParams;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.messages.SagaException;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Pannello di dettaglio che mostra il log strutturato della riga selezionata.</p>
 */
public class CmnWCNLogStructuredDetailPanel extends CmnWCNLogDetailPanel {
	private BorderLayout borderLayout = new BorderLayout();
	private CmnWCNStructuredLog pnlStructuredLog = new CmnWCNStructuredLog();

	public CmnWCNLogStructuredDetailPanel() {		
		try {
			jbInit();
		}
		catch( Exception exc ) {
			// A failed layout setup is shown to the user instead of thrown, so the panel is still
			// built.
			new SagaException(exc).show(null);
		}
	}

	private void jbInit() throws Exception {
		setLayout(borderLayout);
		add(pnlStructuredLog, BorderLayout.CENTER);
	}
	
	public CmnWCNLogDetailPanel_setLogRowResult CmnWCNLogDetailPanel_setLogRow(CmnWCNLogDetailPanel_setLogRowParams m) throws SagaException {
		CmnWCNLogDetailPanel_setLogRowResult r = new CmnWCNLogDetailPanel_setLogRowResult();	

		// The detail DAC must be a CmnEventLoggerSplittableHeader, or the cast throws
		// ClassCastException.
		CmnEventLoggerSplittableHeader header = (CmnEventLoggerSplittableHeader) m.getDetailDac();
		
		if (header == null) {
			//	nessun log; imposta un log vuoto
			pnlStructuredLog.init(new CtlWCNStructuredLogInitParams());
			return r;
		}
		
		// Collects the text pieces in order: the header text first, then each detail by ascending
		// prog.
		ArrayList parts = new ArrayList();
		
		//	la prima parte del testo è sempre nell'header
		parts.add(header.getText());
		
		//	se c'è una partizione, carica tutti i detail
		if (header.isSplitted()) {
			CmnEventLoggerSplittableDetail[] details = header.getDetailsCache();

			if (details == null || details.length == 0) {
				// Throws NullPointerException if the panel is not inside a
				// BsfFRMBaseInternalFrame.
				getParentInternalFrame().setWaitCursor(true);
				
				try {
					//	ricarica i detail ordinati per progressivo
					List l = ((CdtDACPkBaseClass) header).readCollection(
										 "select d from " + header.getDetailsClassName() + " d "
									   + "where d." + header.getDetailsFKAttributeName() + " = ? "
									   + "order by d.prog", 
										new Object[]{header.getPkid()}).getList();

					// Caches the loaded details on the header, so the query runs only once per
					// header while the cache is filled.
					details = (CmnEventLoggerSplittableDetail[]) l.toArray(new CmnEventLoggerSplittableDetail[l.size()]);
		
					header.setDetailsCache(details);
				}
				finally {
					// Runs in finally so the wait cursor is cleared even when the query fails.
					getParentInternalFrame().setWaitCursor(false);
				}
			}

			// An empty query result leaves only the header text.
			for (int c = 0; c < details.length; c++) {
				CmnEventLoggerSplittableDetail detail = details[c];
				
				//	aggiunge al buffer
				parts.add(detail.getText());
			}
		}
			
		//	ricompone partizionamento
		String encodedText = CmnUtils.getStringFromPartition( (String[]) parts.toArray(new String[parts.size()]));
				
		//	imposta
		//		(a questo punto suppone che sia già uno "stringone" che rappresenta un array
		//		base64 codificato dei byte compressi con la zip)
		pnlStructuredLog.init(new CtlWCNStructuredLogInitParams().setEncodedXmlString(encodedText));
		
		// The encoded text is passed to init as Base64 of zipped XML bytes; a different encoding
		// fails there.
		return r;
	}
}
