/*
 * Supplies templates with data about the current session: the current date, the organisation's
 * description, VAT number and tax code, the working municipality, and the logged-on user. Each
 * instance acts as its own descriptor, data source and provider. Data is loaded lazily by fillData
 * on the first getDataFieldValue call and reused while filled stays true. Calling setFilled(false)
 * forces a reload on the next read.
 */
package it.saga.library.gestioneDocumentale.models;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.configuration.CfgDACParameters;
import it.saga.library.gestioneDocumentale.DocDataField;
import it.saga.library.gestioneDocumentale.DocModelDataSource;
import it.saga.library.gestioneDocumentale.DocModelDataSourceProvider;
import it.saga.library.gestioneDocumentale.DocModelDescriptor;
import it.saga.library.gestioneDocumentale.DocTableDescriptor;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.territorio.TerDACComuni;
import it.saga.library.territorio.TerUtils;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;

import java.io.Serializable;
import java.util.Date;

public class DocSystemDataModelProvider extends DocModelDescriptor implements Serializable, DocModelDataSource,
		DocModelDataSourceProvider {

	/**
	 * May be null. fillData then replaces it with the client-side user session.
	 */
	private AutCFGUserSession session;

	private UtrDACUtentiruoli user;
	private TerDACComuni comuneLavoro;
	private CfgDACParameters params;
	private Date data;

	public DocSystemDataModelProvider() {
	}

	public DocSystemDataModelProvider(AutCFGUserSession session) {
		this.session = session;
	}

	/**
	 * Gates the lazy load in getDataFieldValue. It becomes true only once fillData finishes.
	 */
	private boolean filled = false;

	public DocModelDescriptor getModelDescriptor() {
		return this;
	}

	public DocModelDataSource getModelDataSource() {
		return this;
	}

	public void setUser(UtrDACUtentiruoli user) {
		this.user = user;
	}

	public UtrDACUtentiruoli getUser() {
		return user;
	}

	public void setComuneLavoro(TerDACComuni comuneLavoro) {
		this.comuneLavoro = comuneLavoro;
	}

	public TerDACComuni getComuneLavoro() {
		return comuneLavoro;
	}

	public void setData(Date data) {
		this.data = data;
	}

	public Date getData() {
		return data;
	}

	public void setFilled(boolean filled) {
		this.filled = filled;
	}

	public boolean isFilled() {
		return filled;
	}

	/**
	 * The session is resolved first because every later step reads through it. filled is set last,
	 * so if any step throws, the next read retries the whole load.
	 */
	private void fillData() throws SagaException {
		if (this.session == null) {
			this.session = AutCFGClientSession.getUserSession();
			setUser(AutCFGClientSession.getLogonUser());
		} else {
			setUser(session.getLogonUser());
		}

		setComuneLavoro(TerUtils.getComuneInstallazioneEx(this.session));
		params = new CfgDACParameters();
		// readParameters returns the parameter object that is kept, and it replaces the empty
		// instance created above.
		params = params.readParameters(this.session);
		setData(CmnDateUtil.getSicraWebDate(this.session));
		setFilled(true);
	}

	public String getDescription() {
		return "Dati della sessione utente corrente";
	}

	/**
	 * Declares the fields, including "user", which is typed by the user descriptor.
	 */
	public DocDataField[] getDataFields() {
		return new DocDataField[] { new DocDataField("current_date", "Data corrente", DocDataField.TYPE_DATE),
				new DocDataField("des_customer", "Descrizione Ente", DocDataField.TYPE_STRING),
				new DocDataField("piva_customer", "Partita IVA Ente", DocDataField.TYPE_STRING),
				new DocDataField("cfis_customer", "Codice Fiscale Ente", DocDataField.TYPE_STRING),
				new DocDataField("customer", "Comune di Lavoro", DocDataField.TYPE_COMUNE),
				new DocDataField("user", "Utente corrente", UtrUtentiruoliModelProvider.getModelDescriptor()) };
	}

	public DocTableDescriptor[] getTableDescriptors() {
		return null;
	}

	/**
	 * Loads the data on first use. fieldName must be non-null, and an unknown name returns null. A
	 * SagaException while loading is shown and also yields null.
	 */
	public Object getDataFieldValue(String fieldName) {
		try {
			if (!isFilled()) {
				fillData();
			}

			if (fieldName.equals("current_date")) {
				return getData();

			} else if (fieldName.equals("des_customer")) {
				return params.getDesEnte();

			} else if (fieldName.equals("customer")) {
				return getComuneLavoro();

			} else if (fieldName.equals("piva_customer")) {
				return params.getIva();

			} else if (fieldName.equals("cfis_customer")) {
				return params.getCodFiscale();

			} else if (fieldName.equals("user")) {
				// The user is returned as a nested data source wrapping the user, matching the
				// descriptor-typed "user" field.
				return UtrUtentiruoliModelProvider.getModelDataSource(getUser());
			}

		} catch (SagaException e) {
			e.show(null);
		}
		return null;
	}

	/**
	 * Without tables, each table cell is null and the row count is -1.
	 */
	public Object getTableFieldValue(String tableSource, String fieldName, int row) {
		return null;
	}

	public int getRowCount(String tableSource) {
		return -1;
	}

	public String getFileName() {
		// Fixed file-name prefix for this source.
		return "sys_";
	}

	public RepDACDocument getDocument(String fieldName) {
		return null;
	}
}
