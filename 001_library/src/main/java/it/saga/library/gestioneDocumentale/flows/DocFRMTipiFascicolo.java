package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.gestioneDocumentale.DocPermessi;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.protocollo.ProDACAoo;

/**
 * Form per la gestione dei tipi di fascicolo
 */
public class DocFRMTipiFascicolo extends DocFRMTipiDocumento{

	public DocFRMTipiFascicolo(){ this(null, null); }
	/** appPrefix è il prefisso per la gestione dei permessi particolari
	 * per il recupero di operazioni diverse (creazione, modifica...)
	 * */
	public DocFRMTipiFascicolo( String appPrefix, ProDACAoo aoo ){
		// appPrefix is passed on through DocApplicationContext so permission lookups can be
		// specific to the application. The class passed in makes the inherited form work on
		// DocDACTipiFascicolo.
		super(DocDACTipiFascicolo.class, new DocApplicationContext(appPrefix), aoo, null);
		try {
			jbInit();
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void init() {
		//modifico delle impostazioni del form padre...
		modelliEnabled = false;
		//nascondo degli oggetti
		lblIcon.setVisible(false);
		// Icon and protocollazione settings are hidden because they do not apply to fascicolo
		// types.
		btnIcon.setVisible(false);
		lblProtocollazione.setVisible(false);
		cmbFlgProtocollazione.setVisible(false);
		//modifico il tooltip d alcuni bottoni
		btnAclTemplate.setAclPrefix("tpfasc_at");
		btnAclTemplate.setTooltipAclPresent("L'elemento CONTIENE permessi d'accesso addizionali da associare ai nuovi fascicoli creati");
		btnAclTemplate.setTooltipAclMissing("L'elemento NON CONTIENE permessi d'accesso addizionali da associare ai nuovi fascicoli creati");
		lblAclTemplate.setText("Permessi d'accesso default fascicoli");
		lblAclTemplate.setToolTipText("Permessi d'accesso di default da associare ai fascicoli creati con questo tipo fascicolo");
		btnAcl.setPermissionName("acl_tipo_fascicolo");
		btnAcl.setAclPrefix("tpfasc_ut");
		//nascondo la pagina dei registri
		setShowRegistri(false);		
	}

	/**Component initialization*/
	private void jbInit() throws Exception  {
		//modifico delle impostazioni del form padre...
		this.setTitle("Tipi di Fascicolo");
		lblIntestazione.setText("TIPI DI FASCICOLO");	
		//modifico visibilità per le operazioni di creazione, modifica e cancellazione
		//di questi elementi
		setCreateAllowed(DocPermessi.userHasPermission("tipi_fascicolo"));
		// Create, save and delete all depend on the same "tipi_fascicolo" permission.
		setSaveAllowed(DocPermessi.userHasPermission("tipi_fascicolo"));
		setDeleteAllowed(DocPermessi.userHasPermission("tipi_fascicolo"));
	}

	/**
	 * Always false, so this form never treats DocEr as active, whatever the configuration says.
	 */
	@Override
	protected boolean isDocErActivated() throws SagaException {
		return false;
	}

}
