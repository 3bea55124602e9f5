/*
 * Describes a template for building fascicoli. On top of the inherited template element data, it
 * holds a fascicolo type, an office and a user in charge, and four Boolean flags, and it plugs
 * into the detail-form and search frameworks. Callers choose which related objects to load by
 * chaining the sel methods. Each sel method records a detail name and returns the same instance.
 * showDetails opens the edit form for this instance, and getSearchInfo defines the columns,
 * filters, sorting and access criteria of the search prompt.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.commonDataTypes.annotations.CdtAppPrefixAware;
import it.saga.library.commonDataTypes.annotations.CdtLogicalUniqueKeyConstraintProvider;
import it.saga.library.controls.CtlShowDetailsInterface;
import it.saga.library.controls.CtlShowDetailsParams;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.CtlGridSortDescriptor;
import it.saga.library.controls.grid.methodprovider.CtlGridMethodsProvider;
import it.saga.library.expressions.ExpCriteria;
import it.saga.library.search.SchSearchInfo;
import it.saga.library.search.SchSearchInterface;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import it.saga.pubblici.protocollo.ProDACAoo;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;

import java.awt.Dimension;
import java.io.Serializable;

@CdtAppPrefixAware
@CdtLogicalUniqueKeyConstraintProvider(type=CdtLogicalUniqueKeyConstraintProvider.Type.IGNORE_NULL)
public class DocDACTemplateFascicoli extends DocDACTemplateElementi implements Serializable, CtlShowDetailsInterface, SchSearchInterface, CtlGridMethodsProvider {

	/**
	 * These detail names are shared with the sel methods below. aoo, titolario and
	 * templateAssegnazioni are requested through string literals instead.
	 */
	public static final String SEL_TIPO_FASCICOLO = "tipoFascicolo";
	public static final String SEL_UFFICIO_CARICO = "ufficioCarico";
	public static final String SEL_UTENTE_CARICO = "utenteCarico";
	
	private DocDACTipiFascicolo tipoFascicolo;
	private OrgDACOrganigramma ufficioCarico;
	private UtrDACUtentiruoli utenteCarico;
	
	/**
	 * The flags are Boolean objects, so null is a third state distinct from false, and unboxing a
	 * null flag throws NullPointerException.
	 */
	private Boolean flgAnnuale;
	private Boolean flgArchivistico;
	private Boolean flgEterogeneo;
	private Boolean flgEscludiCtlNum;

	public DocDACTemplateFascicoli() {
		super();
	}
	
	public DocDACTipiFascicolo getTipoFascicolo() {
		return tipoFascicolo;
	}
	public void setTipoFascicolo(DocDACTipiFascicolo tipoFascicolo) {
		this.tipoFascicolo = tipoFascicolo;
	}
	public OrgDACOrganigramma getUfficioCarico() {
		return ufficioCarico;
	}
	public void setUfficioCarico(OrgDACOrganigramma ufficioCarico) {
		this.ufficioCarico = ufficioCarico;
	}
	public UtrDACUtentiruoli getUtenteCarico() {
		return utenteCarico;
	}
	public void setUtenteCarico(UtrDACUtentiruoli utenteCarico) {
		this.utenteCarico = utenteCarico;
	}
	
	public Boolean getFlgAnnuale() {
		return flgAnnuale;
	}
	public void setFlgAnnuale(Boolean flgAnnuale) {
		this.flgAnnuale = flgAnnuale;
	}
	public Boolean getFlgArchivistico() {
		return flgArchivistico;
	}
	public void setFlgArchivistico(Boolean flgArchivistico) {
		this.flgArchivistico = flgArchivistico;
	}
	public Boolean getFlgEterogeneo() {
		return flgEterogeneo;
	}
	public void setFlgEterogeneo(Boolean flgEterogeneo) {
		this.flgEterogeneo = flgEterogeneo;
	}
	public Boolean getFlgEscludiCtlNum() {
		return flgEscludiCtlNum;
	}
	public void setFlgEscludiCtlNum(Boolean flgEscludiCtlNum) {
		this.flgEscludiCtlNum = flgEscludiCtlNum;
	}

	public DocDACTemplateFascicoli selAoo() {
		addRequestedDetail("aoo");
		return this;
	}
	
	public DocDACTemplateFascicoli selTitolario() {
		addRequestedDetail("titolario");
		return this;
	}

	public DocDACTemplateFascicoli selTemplateAssegnazioni() {
		addRequestedDetail("templateAssegnazioni");
		return this;
	}
	
	public DocDACTemplateFascicoli selTipoFascicolo() {
		addRequestedDetail(SEL_TIPO_FASCICOLO);
		return this;
	}
	
	public DocDACTemplateFascicoli selUfficioCarico() {
		addRequestedDetail(SEL_UFFICIO_CARICO);
		return this;
	}
	
	public DocDACTemplateFascicoli selUtenteCarico() {
		addRequestedDetail(SEL_UTENTE_CARICO);
		return this;
	}
	
	/**
	 * Requests tipoFascicolo, titolario, ufficioCarico, utenteCarico and templateAssegnazioni, but
	 * not aoo. It returns this, so further sel calls can be chained.
	 */
	public DocDACTemplateFascicoli selToBuildFascicolo() {
		selTipoFascicolo();
		selTitolario();
		selUfficioCarico();
		selUtenteCarico();
		selTemplateAssegnazioni();
		return this;
	}
	
	@Override
	public void validate() {
		// Adds no checks of its own, so every rule comes from the superclass validation.
		super.validate();
	}
	
	/*
	 * CtlShowDetails implementation
	 */
	@Override
	public CdtDACPkBaseClass showDetails(CtlShowDetailsParams details) {
		// All three user parameters are cast without checks, so a value of another type stored
		// under these keys causes a ClassCastException here. For an absent key, whatever
		// getUserParam returns is passed into the form parameters.
		String appPrefix=  (String)details.getUserParam("appPrefix");
		ProDACAoo aoo = (ProDACAoo)details.getUserParam("aoo");
		DocDACTipiFascicolo tipoFascicolo = (DocDACTipiFascicolo)details.getUserParam("tipoFascicolo");
		
		DocFRMTemplateFascicoli frm = new DocFRMTemplateFascicoli(
				new DocFRMTemplateFascicoli.Params()
					.appPrefix(appPrefix)
					.aoo(aoo)
					.tipoFascicolo(tipoFascicolo)
		);
		// The form is shown for this instance, and the result of details.show is returned
		// unchanged.
		return details.show(frm, this);
	}

	/*
	 * SchSearch implementation
	 */
	public SchSearchInfo getSearchInfo() {
		SchSearchInfo sinfo = new SchSearchInfo();
		sinfo.setAutoColumnsResize(true);
		sinfo.setPreferredSearchFormSize(new Dimension(542,217));
		sinfo.setSearchTitle("Prontuario Fascicoli");
		// The view columns make up the result grid, and each width is passed exactly as written.
		sinfo.setViewColumns(new CtlGridColumnDescriptor[]{
				new CtlGridColumnDescriptor("Descrizione","des",320),
				new CtlGridColumnDescriptor("Codice","codice",85),
				new CtlGridColumnDescriptor("Applicazione","appPrefix",100).setSnifLikeNC(0),
				new CtlGridColumnDescriptor("Cessato","flgCessato",-50)
		});
		sinfo.setFilterColumns(new CtlGridColumnDescriptor[]{
				new CtlGridColumnDescriptor("Descrizione","des", 200),
				new CtlGridColumnDescriptor("Oggetto","oggetto", 300),
				new CtlGridColumnDescriptor("Codice","codice",50),
				new CtlGridColumnDescriptor("Tipo Fascicolo","tipoFascicolo.des",100),
				new CtlGridColumnDescriptor("Applicazione","appPrefix",100).setSnifLikeNC(0),
				new CtlGridColumnDescriptor("Classifica","titolario.codClassificaExp",30),				
				new CtlGridColumnDescriptor("Cessato","flgCessato",50)
		});
		// The data columns have empty labels and carry the pkid of titolario and tipoFascicolo
		// with each row, even though neither appears among the view columns.
		sinfo.setDataColumns(new CtlGridColumnDescriptor[]{
				new CtlGridColumnDescriptor("","titolario.pkid",30),
				new CtlGridColumnDescriptor("","tipoFascicolo.pkid",30)
		});
		sinfo.setSnifColumns(new CtlGridColumnDescriptor[]{
				new CtlGridColumnDescriptor("Codice","codice", 50),
				new CtlGridColumnDescriptor("Descrizione","des", 200),
				new CtlGridColumnDescriptor("Oggetto","oggetto", 300)
		});
		// Results are sorted on des alone.
		sinfo.setSorting(new CtlGridSortDescriptor[]{
				new CtlGridSortDescriptor("des",true)
		});
		// Access criteria are requested with a null argument. When none come back,
		// setSystemCriteria is skipped and the SchSearchInfo default stays in place.
		ExpCriteria aclCriteria = DocWCNSearchTemplateFascicoli.getACLCriteria(null);
		if (aclCriteria != null) {
			sinfo.setSystemCriteria(aclCriteria);
		}
        return sinfo;
	}
}
