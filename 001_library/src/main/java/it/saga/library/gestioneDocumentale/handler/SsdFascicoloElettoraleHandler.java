/*
 * Specializes the content-oriented folder handler: it installs a template provider that queries
 * the database, swaps in a grid panel with a trimmed menu and fixed columns, and builds the folder
 * frame with a title from the folder number and the linked person's name and birth date.
 */
package it.saga.library.gestioneDocumentale.handler;

import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.CmnService;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.CtlShowDetailsParams;
import it.saga.library.documentiCollegati.interceptor.DocTemplateProvider;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.gestioneDocumentale.flows.DocFRMDocumentiFascicolo;
import it.saga.library.gestioneDocumentale.flows.DocWCNGridDocumenti;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.anagrafeUnica.An1DACAnagrafeUnica;

import java.awt.Dimension;
import java.util.List;

public class SsdFascicoloElettoraleHandler extends DocFlowsFascicoloContentOrientedHandler {

	public SsdFascicoloElettoraleHandler() {
		this(null);
	}

	public SsdFascicoloElettoraleHandler(DocDACFascicoli fasc) {
		super(fasc);
		// Set in the constructor so every instance, including one built with a null folder, uses
		// the filtered template list.
		setTemplateProvider(new SsdTemplateProvider());
	}

	@Override
	protected DocWCNGridDocumenti getGridDocumentiPanel() {
		return new SsdWCNGridDocumentiFascicolo();
	}

	@Override
	public Object getHandlerInstance(DocFlowsHandlerInstanceProvider.Params params) {
		System.out.println("DocFlowsHandlerInstanceProvider - getHandlerInstance");
		return new SsdFascicoloElettoraleHandler(params.getFascicolo());
	}
	
	@Override
	protected DocFRMDocumentiFascicolo getHandlerFrame(CtlShowDetailsParams params) {
		DocDACFascicoli fascicolo = getFascicolo();
		// appPrefix is read from the user params and cast to String, so any other type fails here
		// with ClassCastException.
		DocFRMDocumentiFascicolo frm = new DocFRMDocumentiFascicolo(fascicolo, (String)params.getUserParam("appPrefix"), getGridDocumentiPanel());
		frm.setReadOnly(params.isReadOnly());
		An1DACAnagrafeUnica an1 = new An1DACAnagrafeUnica();
		// The person is re-read by primary key only when the folder's anagrafica is a proxy;
		// otherwise the empty record created above is used.
		if((fascicolo.getAnagrafica() != null) && CdtUtils.isProxy(fascicolo.getAnagrafica())) {			 
			an1 =  (An1DACAnagrafeUnica) an1.read(fascicolo.getAnagrafica().getPkid());
		}
		// Example: number 12 gives "Fascicolo  nr. 12 di " followed by name and birth date, with
		// two spaces after Fascicolo; a null, zero or negative number drops the nr. part.
		String titolo = "Fascicolo "
				+ ((fascicolo.getNumero() != null && new Integer(fascicolo.getNumero()).intValue() > 0) ? " nr. " + fascicolo.getNumero() : "") 
				+ ((an1 != null) ? " di " + an1.getNominativo() + " (" + CmnDateUtil.dateToString(an1.getDataNascita()) + ")" : "");
		frm.setTitle(titolo);
		frm.setSize(new Dimension(835,383));
		return frm;
	}
	
	private static class SsdTemplateProvider extends DocTemplateProvider {
		/* (non-Javadoc)
		 * @see it.saga.library.documentiCollegati.interceptor.DocTemplateProvider#getTemplates()
		 */
		@Override
		public List getTemplates() throws SagaException {
			return getCollegatiInterceptorTemplates();
		}
		
		public static List getCollegatiInterceptorTemplates() throws SagaException {
			List listTemplate = null;
			// Selects templates with appPrefix ele, excluding the one named ele_3d_xml, ordered by
			// des.
			listTemplate = CmnService.readCollection("from DocDACTemplate t where t.appPrefix=? and t.nome<>? order by t.des", new Object[] {"ele", "ele_3d_xml"});
			return listTemplate;
		}
	}

	
}
