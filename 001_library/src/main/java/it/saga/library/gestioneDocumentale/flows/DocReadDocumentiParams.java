/*
 * Holds optional filters for reading documents: origin, application prefix, document and iter
 * type, classification, folder, subject and name text, role, registry entry, date range, number,
 * inserting user, metadata, a workflow-instance filter and a list of repository documents. There
 * is no explicit constructor, so every field begins null, except skipPermissionCheck, which begins
 * false. Setters return this so filters can be chained. Callers can also plug in extra query
 * criteria through AdditionalCriteriaBuilder objects, kept in a list that is created lazily.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.expressions.ExpCriteria;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.repository.meta.RepDACMeta;
import it.saga.library.workflow.misc.WkfInstancesFilter;
import it.saga.pubblici.anagrafeUnica.An1DACAnagrafeUnica;
import it.saga.pubblici.protocollo.ProDACTitolario;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DocReadDocumentiParams implements Serializable {
	
	/**
	 * Callback that yields an ExpCriteria from the user session, the DAO and a query alias. It
	 * extends Serializable so a list of builders held by this Serializable object can be
	 * serialized along with it.
	 */
	public interface AdditionalCriteriaBuilder extends Serializable {
		public ExpCriteria buildCriteria(AutCFGUserSession userSession, DocFlowsDAO dao, String alias);
	}

	private String origine;
	private String appPrefix;
	private DocDACTipiDocumento tipoDocumento;
	private DocDACTipiIter tipoIter;
	private ProDACTitolario titolario;
	private DocDACFascicoli fascicolo;
	private String oggetto;
	private String nominativo;
	private String ruolo;
	private An1DACAnagrafeUnica anagrafica;
	/**
	 * dataIni and dataFin are set independently; nothing here checks that dataIni precedes dataFin
	 * or that both are present.
	 */
	private Date dataIni;
	private Date dataFin;
	private String numero;
	private Long idUtenteIns;

	/**
	 * Defaults to false, so permission checks apply unless a caller turns them off explicitly.
	 */
	private boolean skipPermissionCheck = false; 
	
	private RepDACMeta metadata;
	
	private WkfInstancesFilter wkfInstancesFilter;
	
	/**
	 * Stays null until setAdditionalCriteriaBuilders or addAdditionalCriteriaBuilder is called.
	 */
	private List<AdditionalCriteriaBuilder> additionalCriteriaBuilders;
	
	private List<RepDACDocument> repDocuments;
	
	public DocReadDocumentiParams setOrigine(String origine) {
		this.origine = origine;
		return this;
	}
	public String getOrigine() {
		return origine;
	}
	
	public DocReadDocumentiParams setAppPrefix(String appPrefix) {
		this.appPrefix = appPrefix;
		return this;
	}
	public String getAppPrefix() {
		return appPrefix;
	}

	public DocReadDocumentiParams setTipoDocumento(DocDACTipiDocumento tipoDocumento) {
		this.tipoDocumento = tipoDocumento;
		return this;
	}
	public DocDACTipiDocumento getTipoDocumento() {
		return tipoDocumento;
	}
	
	public DocReadDocumentiParams setTipoIter(DocDACTipiIter tipoIter) {
		this.tipoIter = tipoIter;
		return this;
	}
	public DocDACTipiIter getTipoIter() {
		return tipoIter;
	}
	
	public DocReadDocumentiParams setTitolario(ProDACTitolario titolario) {
		this.titolario = titolario;
		return this;
	}
	public ProDACTitolario getTitolario() {
		return titolario;
	}
	
	public DocReadDocumentiParams setFascicolo(DocDACFascicoli fascicolo) {
		this.fascicolo = fascicolo;
		return this;
	}
	public DocDACFascicoli getFascicolo() {
		return fascicolo;
	}
	
	public DocReadDocumentiParams setOggetto(String oggetto) {
		this.oggetto = oggetto;
		return this;
	}
	public String getOggetto() {
		return oggetto;
	}

	public DocReadDocumentiParams setNominativo(String nominativo) {
		this.nominativo = nominativo;
		return this;
	}
	public String getNominativo() {
		return nominativo;
	}
	
	public DocReadDocumentiParams setDataIni(Date dataIni) {
		this.dataIni = dataIni;
		return this;
	}
	public Date getDataIni() {
		return dataIni;
	}
	
	public DocReadDocumentiParams setDataFin(Date dataFin) {
		this.dataFin = dataFin;
		return this;
	}
	public Date getDataFin() {
		return dataFin;
	}
	
	public DocReadDocumentiParams setNumero(String numero) {
		this.numero = numero;
		return this;
	}
	public String getNumero() {
		return numero;
	}
	
	public DocReadDocumentiParams setRuolo(String ruolo) {
		this.ruolo = ruolo;
		return this;
	}
	public String getRuolo() {
		return ruolo;
	}

	public DocReadDocumentiParams setAnagrafica(An1DACAnagrafeUnica anagrafica) {
		this.anagrafica = anagrafica;
		return this;
	}
	public An1DACAnagrafeUnica getAnagrafica() {
		return anagrafica;
	}
	
	public DocReadDocumentiParams setIdUtenteIns(Long idUtenteIns) {
		this.idUtenteIns = idUtenteIns;
		return this;
	}
	public Long getIdUtenteIns() {
		return idUtenteIns;
	}
 
	public DocReadDocumentiParams setSkipPermissionCheck(boolean skipPermissionCheck) {
		this.skipPermissionCheck = skipPermissionCheck;
		return this;
	}
	public boolean isSkipPermissionCheck() {		
		return skipPermissionCheck;
	}
	
	public DocReadDocumentiParams setMetadata(RepDACMeta metadata) {
		this.metadata = metadata;
		return this;
	}
	public RepDACMeta getMetadata() {		
		return metadata;
	}
	
	public DocReadDocumentiParams setWkfInstancesFilter(
			WkfInstancesFilter wkfInstancesFilter) {
		this.wkfInstancesFilter = wkfInstancesFilter;
		return this;
	}
	public WkfInstancesFilter getWkfInstancesFilter() {
		return wkfInstancesFilter;
	}
	
	/**
	 * Stores the caller's list reference itself. Later calls to addAdditionalCriteriaBuilder
	 * therefore append to that same list object.
	 */
	public DocReadDocumentiParams setAdditionalCriteriaBuilders(List<AdditionalCriteriaBuilder> additionalCriteriaBuilders) {
		this.additionalCriteriaBuilders = additionalCriteriaBuilders;
		return this;
	}
	/**
	 * The list is created before the null check. For example, a first call with null leaves an
	 * empty list, and the getter then returns size 0 instead of null. A null builder is never
	 * added.
	 */
	public DocReadDocumentiParams addAdditionalCriteriaBuilder(AdditionalCriteriaBuilder criteria) {
		if (additionalCriteriaBuilders == null)
			additionalCriteriaBuilders = new ArrayList<AdditionalCriteriaBuilder>();
		if (criteria != null)
			additionalCriteriaBuilders.add(criteria);
		return this;
	}
	/**
	 * Returns the live list, or null if no builder has been set or added.
	 */
	public List<AdditionalCriteriaBuilder> getAdditionalCriteriaBuilders() {
		return this.additionalCriteriaBuilders;
	}
	
	/**
	 * Stores the caller's list reference as given, the same way setAdditionalCriteriaBuilders
	 * does.
	 */
	public DocReadDocumentiParams setRepDocuments(List<RepDACDocument> repDocuments) {
		this.repDocuments = repDocuments;
		return this;
	}
	public List<RepDACDocument> getRepDocuments() {
		return this.repDocuments;
	}
}
