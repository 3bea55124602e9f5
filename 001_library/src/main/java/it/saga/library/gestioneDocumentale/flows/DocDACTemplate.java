/*
 * A master template record used to prefill new documents. On top of the inherited name, code,
 * description, AOO, classification and assignment and relationship lists, it adds origin, document
 * type, fascicolo, a target number and a list of recipients. Fluent sel methods each record one
 * requested detail and return this, so calls can be chained, and selToBuildDocument bundles the
 * set needed to build a document. showDetails opens DocFRMTemplate with context taken from the
 * user params, and getSearchInfo configures the search form, grid columns, filters, sorting and
 * ACL restriction.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.commonDataTypes.annotations.CdtLogicalUniqueKeyConstraintProvider;
import it.saga.library.commonDataTypes.annotations.CdtMasterDetail;
import it.saga.library.controls.CtlShowDetailsInterface;
import it.saga.library.controls.CtlShowDetailsParams;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.CtlGridSortDescriptor;
import it.saga.library.controls.grid.methodprovider.CtlGridMethodsProvider;
import it.saga.library.expressions.ExpCriteria;
import it.saga.library.search.SchSearchInfo;
import it.saga.library.search.SchSearchInterface;
import it.saga.pubblici.protocollo.ProDACAoo;
import it.saga.pubblici.protocollo.ProDACDestinatari;

import java.awt.Dimension;
import java.io.Serializable;
import java.util.List;

@CdtLogicalUniqueKeyConstraintProvider(type=CdtLogicalUniqueKeyConstraintProvider.Type.IGNORE_NULL)
@CdtMasterDetail.isMaster
@SuppressWarnings("unused")
public class DocDACTemplate extends DocDACTemplateElementi implements Serializable, CtlShowDetailsInterface, SchSearchInterface, CtlGridMethodsProvider{

	/**
	 * Detail names passed to addRequestedDetail, equal to the field names below. The other SEL_
	 * names come from DocDACTemplateElementi.
	 */
	public static final String SEL_TIPO_DOCUMENTO = "tipoDocumento";
	public static final String SEL_FASCICOLO = "fascicolo";
	public static final String SEL_DESTINATARI = "destinatari";
	
	private String origine;
	private DocDACTipiDocumento tipoDocumento;
	private DocDACFascicoli fascicolo;
	private Integer target;
	
	private List<ProDACDestinatari> destinatari;
	
	
	public String getOrigine() {
		return origine;
	}

	public void setOrigine(String origine) {
		this.origine = origine;
	}

	public DocDACTipiDocumento getTipoDocumento() {
		return tipoDocumento;
	}

	public void setTipoDocumento(DocDACTipiDocumento tipoDocumento) {
		this.tipoDocumento = tipoDocumento;
	}

	public DocDACFascicoli getFascicolo() {
		return fascicolo;
	}

	public void setFascicolo(DocDACFascicoli fascicolo) {
		this.fascicolo = fascicolo;
	}
	
	public Integer getTarget() {
		return target;
	}

	public void setTarget(Integer target) {
		this.target = target;
	}

	public void setDestinatari(List<ProDACDestinatari> destinatari) {
		this.destinatari = destinatari;
	}
	
	public List<ProDACDestinatari> getDestinatari() {
		return destinatari;
	}

	/**
	 * Returns this so requests can be chained, for example new
	 * DocDACTemplate().selAoo().selTitolario().
	 */
	public DocDACTemplate selAoo(){
		addRequestedDetail(SEL_AOO);
		return this;
	}
	
	public DocDACTemplate selTitolario(){
		addRequestedDetail(SEL_TITOLARIO);
		return this;
	}
	
	public DocDACTemplate selTipoDocumento(){
		addRequestedDetail(SEL_TIPO_DOCUMENTO);
		return this;
	}
	
	public DocDACTemplate selFascicolo(){
		addRequestedDetail(SEL_FASCICOLO);
		return this;
	}

	public DocDACTemplate selTemplateAssegnazioni(){
		addRequestedDetail(SEL_TEMPLATE_ASSEGNAZIONI);
		return this;
	}
	
	public DocDACTemplate selTemplateRelazioni(){
		addRequestedDetail(SEL_TEMPLATE_RELAZIONI);
		return this;
	}
	
	/**
	 * The path string walks templateRelazioni, then each elementoRelazione, then its titolario.
	 */
	public DocDACTemplate selTemplateRelazioniElTitolario(){
		addRequestedDetail(SEL_TEMPLATE_RELAZIONI_EL_TITOLARIO);
		return this;
	}
	
	public DocDACTemplate selDestinatari(){
		addRequestedDetail(SEL_DESTINATARI);
		return this;
	}
	
	/**
	 * Covers document type, classification, fascicolo, recipients, assignments and relationships.
	 * It does not request aoo or the nested relationship classification, so callers that need
	 * those must add selAoo() or selTemplateRelazioniElTitolario().
	 */
	public DocDACTemplate selToBuildDocument(){
		selTipoDocumento();
		selTitolario();
		selFascicolo();
		selDestinatari();
		selTemplateAssegnazioni();
		selTemplateRelazioni();
		return this;
	}
	
	
	
	@Override
	public void validate() {
		super.validate();
	}


	@Override
	public CdtDACPkBaseClass showDetails(CtlShowDetailsParams details) {
		
		// Each user param is cast to its expected type, so a caller that stores another type under
		// one of these keys gets a ClassCastException here.
		String appPrefix = (String) details.getUserParam("appPrefix");
		ProDACAoo aoo = (ProDACAoo) details.getUserParam("aoo");
		String origine = (String) details.getUserParam("origine");
		DocDACTipiDocumento tipoDocumento = (DocDACTipiDocumento) details.getUserParam("tipoDocumento");
		
		DocFRMTemplate frm = new DocFRMTemplate(
				new DocFRMTemplate.Params()
					.appPrefix(appPrefix)
					.aoo(aoo)
					.origine(origine)
					.tipoDocumento(tipoDocumento)
			);
		
		// The form and this record are handed to details.show, and its returned record becomes the
		// result.
		return details.show(frm, this);
	}


	public SchSearchInfo getSearchInfo() {
		SchSearchInfo sinfo = new SchSearchInfo();
		
		sinfo.setAutoColumnsResize(true);
		sinfo.setPreferredSearchFormSize(new Dimension(542,217));
		sinfo.setSearchTitle("Prontuario di Classificazione");
		
		// Visible grid columns. The Applicazione column shows the appPrefix field that the parent
		// class marks for CdtAppPrefixAware.
		sinfo.setViewColumns(new CtlGridColumnDescriptor[]{
				new CtlGridColumnDescriptor("Descrizione","des",320),
				new CtlGridColumnDescriptor("Codice","codice",85),
				new CtlGridColumnDescriptor("Applicazione","appPrefix",100).setSnifLikeNC(0),
				new CtlGridColumnDescriptor("Cessato","flgCessato",-50)
		});
		
		// Filter fields may follow a dotted path into a related record, as tipoDocumento.des or
		// titolario.codClassificaExp do.
		sinfo.setFilterColumns(new CtlGridColumnDescriptor[]{
				new CtlGridColumnDescriptor("Descrizione","des",200),
				new CtlGridColumnDescriptor("Oggetto","oggetto",300),
				new CtlGridColumnDescriptor("Codice","codice",50),
				new CtlGridColumnDescriptor("Tipo documento","tipoDocumento.des",100),
				new CtlGridColumnDescriptor("Applicazione","appPrefix",100).setSnifLikeNC(0),
				new CtlGridColumnDescriptor("Classifica","titolario.codClassificaExp",30),
				new CtlGridColumnDescriptor("Fascicolo","fascicolo.oggetto",60),
				new CtlGridColumnDescriptor("Cessato","flgCessato",50)
		});
		
		// Data columns with empty headings fetch the primary keys of the fascicolo, titolario and
		// document type with each row.
		sinfo.setDataColumns(new CtlGridColumnDescriptor[]{
				new CtlGridColumnDescriptor("","fascicolo.pkid",30),
				new CtlGridColumnDescriptor("","titolario.pkid",30),
				new CtlGridColumnDescriptor("","tipoDocumento.pkid",30)
		});
		
		// Columns passed to setSnifColumns are code, description and subject.
		sinfo.setSnifColumns(new CtlGridColumnDescriptor[]{
				new CtlGridColumnDescriptor("Codice","codice",50),
				new CtlGridColumnDescriptor("Descrizione","des",200),
				new CtlGridColumnDescriptor("Oggetto","oggetto",300)
		});
		
		// Rows are sorted on the description.
		sinfo.setSorting(new CtlGridSortDescriptor[]{
				new CtlGridSortDescriptor("des",true)
		});
		
		// When DocWCNSearchTemplate returns ACL criteria, they become this search's system
		// criteria. A null result leaves the search without an ACL condition.
		ExpCriteria aclCriteria = DocWCNSearchTemplate.getACLCriteria(null);
		if( aclCriteria!=null ){
			sinfo.setSystemCriteria(aclCriteria);
		}
		
		return sinfo;
	}
	
	
}
