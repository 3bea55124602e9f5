/*
 * One assignment row of a template, tying the template to an office, a user, an assignment type
 * code and an order value. Its annotations declare it a detail of doc_template, linked through
 * id_template. They also give it a logical unique key over template, type, office and user. The
 * meaning of the type code comes from ProDACAssegnazioni, which supplies the description used by
 * toString and the competence and internal-sender checks.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.commonDataTypes.CdtBLGPkBaseClass;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.commonDataTypes.CdtDACLogBaseClass;
import it.saga.library.commonDataTypes.CdtStackFittizi;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.commonDataTypes.annotations.CdtLogicalUniqueKeyConstraintProvider;
import it.saga.library.commonDataTypes.annotations.CdtMasterDetail;
import it.saga.library.gestioneDocumentale.DocBLGFlows;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import it.saga.pubblici.protocollo.ProDACAssegnazioni;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;

import java.io.Serializable;
import java.rmi.RemoteException;

import javax.ejb.CreateException;

@CdtMasterDetail.isDetail(table="doc_template",idMaster="id_template")
@CdtLogicalUniqueKeyConstraintProvider(useColumns={"id_template","tipo_assegnazione","id_ufficio","id_utente"})
@SuppressWarnings("unused")
public class DocDACTemplateAssegnazioni extends CdtDACLogBaseClass implements Serializable {

	// Declared as the base template type, so the same field backs both getTemplateElementi and
	// getTemplate.
	private DocDACTemplateElementi template;
	private Integer tipoAssegnazione;
	private OrgDACOrganigramma ufficio;
	private UtrDACUtentiruoli utente;
	private Integer ordine;
	
	
	public DocDACTemplateElementi getTemplateElementi() {
		return template;
	}

	public void setTemplateElementi(DocDACTemplateElementi template) {
		this.template = template;
	}
	
	// Casts the stored template, so it throws ClassCastException when a plain
	// DocDACTemplateElementi was set through setTemplateElementi.
	public DocDACTemplate getTemplate(){
		return (DocDACTemplate) this.template;
	}
	
	public void setTemplate(DocDACTemplate template){
		this.template = template;
	}

	public Integer getTipoAssegnazione() {
		return tipoAssegnazione;
	}

	public void setTipoAssegnazione(Integer tipoAssegnazione) {
		this.tipoAssegnazione = tipoAssegnazione;
	}

	public OrgDACOrganigramma getUfficio() {
		return ufficio;
	}

	public void setUfficio(OrgDACOrganigramma ufficio) {
		this.ufficio = ufficio;
	}

	public UtrDACUtentiruoli getUtente() {
		return utente;
	}

	public void setUtente(UtrDACUtentiruoli utente) {
		this.utente = utente;
	}
	
	public Integer getOrdine() {
		return ordine;
	}
	
	public void setOrdine(Integer ordine) {
		this.ordine = ordine;
	}

	
	// Returns this for chaining. The strings are field names passed to addRequestedDetail.
	public DocDACTemplateAssegnazioni selTemplate(){
		addRequestedDetail("template");
		return this;
	}
	
	public DocDACTemplateAssegnazioni selUfficio(){
		addRequestedDetail("ufficio");
		return this;
	}
	
	public DocDACTemplateAssegnazioni selUtente(){
		addRequestedDetail("utente");
		return this;
	}
	
	// Requests nothing, so toString shows the office only when it was already loaded by other
	// means.
	public void sel4ToString() {
	}
	
	@Override
	public String toString(){
		String txt = "";
		// Office text is added only when CdtUtils reports it initialized and non-null. Example: an
		// office printing "Office A" with a type set gives "Office A [description]", lowercased in
		// the bracket. Without an office the text starts with " [".
		if(CdtUtils.isInitializedAndNotNull(ufficio)){
			txt += ufficio.toString();
		}
		if(tipoAssegnazione!=null){
			txt += " [" + getDesTipoAssegnazione().toLowerCase() + "]";
		}
		// Returns an empty string when both office and type are missing.
		return txt;
	}
	
	public String getDesTipoAssegnazione(){
		return ProDACAssegnazioni.getDesTipoAssegnazione(tipoAssegnazione);
	}
	
	public boolean isAssegnazionePerCompetenza(){
		return ProDACAssegnazioni.isAssegnazionePerCompetenza(tipoAssegnazione);
	}
	
	public boolean isAssegnazioneMittenteInterno(){
		return ProDACAssegnazioni.isAssegnazioneMittenteInterno(tipoAssegnazione);
	}

	
	/** @deprecated Soluzione sbagliata, utilizzare sempre {@link #getBlg()}*/
	@Deprecated
	public void initEJB() throws RemoteException, CreateException {
		String ref_id = this.getClass().getSimpleName()+"_INIT_EJB";
		String what = "Il metodo initEJB è stato deprecato e divenuto obsoleto, invocare getBlg() per ottenere l'interfaccia remota!";
		CdtStackFittizi.printStackFittizio(ref_id, what);
		// Calls CdtStackFittizi.printStackFittizio with a ref id built from the class name, then
		// stores the business interface in the inherited myEJB field. getBlg below builds a fresh
		// interface on each call.
		myEJB = (CdtBLGPkBaseClass) CdtBeanBuilder.getBlg4Dac(DocBLGFlows.class, getInitialContext());
	}
	protected CdtBLGPkBaseClass getBlg() throws SagaException{
		return (CdtBLGPkBaseClass) CdtBeanBuilder.getBlg(DocBLGFlows.class, getInitialContext());
	}
	
}
