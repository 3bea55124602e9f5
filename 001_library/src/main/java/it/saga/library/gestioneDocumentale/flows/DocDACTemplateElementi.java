/*
 * Base record for document templates. It carries type, name, description, code, subject, notes,
 * app prefix, cessation flag, AOO, classification, two ACL ids and the lists of assignment and
 * relationship rows. nome and appPrefix are the fields marked for the logical unique key, and
 * appPrefix is also the field marked for CdtAppPrefixAware. Besides plain data access, it finds
 * the internal-sender assignment among its rows and turns its relationship rows into new
 * DocDACRelazioni instances for a document being built.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.common.CmnStringUtils;
import it.saga.library.commonDataTypes.CdtBLGPkBaseClass;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.commonDataTypes.CdtDACLogBaseClass;
import it.saga.library.commonDataTypes.CdtStackFittizi;
import it.saga.library.commonDataTypes.annotations.CdtAppPrefixAware;
import it.saga.library.commonDataTypes.annotations.CdtLogicalUniqueKeyConstraintProvider;
import it.saga.library.controls.CtlComboBoxElement;
import it.saga.library.gestioneDocumentale.DocBLGFlows;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.protocollo.ProDACAoo;
import it.saga.pubblici.protocollo.ProDACTitolario;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.ejb.CreateException;

@CdtAppPrefixAware
@SuppressWarnings("unused")
public class DocDACTemplateElementi extends CdtDACLogBaseClass {
	
	/**
	 * Detail names shared with DocDACTemplate's sel methods. In the nested path, '>' separates
	 * each step from the next.
	 */
	public static final String SEL_AOO = "aoo";
	public static final String SEL_TITOLARIO = "titolario";
	public static final String SEL_TEMPLATE_ASSEGNAZIONI = "templateAssegnazioni";
	public static final String SEL_TEMPLATE_RELAZIONI = "templateRelazioni";
	public static final String SEL_TEMPLATE_RELAZIONI_EL_TITOLARIO = "templateRelazioni>elementoRelazione>titolario";
	
	/**
	 * Assignment type code that getAssegnazioneMittenteInterno looks for.
	 */
	public static final Integer ASSEGNAZIONE_MITTENTE_INTERNO = new Integer(4);
	
	private Integer tipo;
	@CdtLogicalUniqueKeyConstraintProvider.Field
	private String nome;
	private Boolean flgCessato;
	private String oggetto;
	private String des;
	private String codice;
	@CdtAppPrefixAware.AppPrefix
	@CdtLogicalUniqueKeyConstraintProvider.Field
	private String appPrefix;
	private String note;
	private ProDACAoo aoo;
	private ProDACTitolario titolario;
	private Long idAclTemplate;
	private Long idAcl;
	
	private List<DocDACTemplateAssegnazioni> templateAssegnazioni;
	private List<DocDACTemplateRelazioni> templateRelazioni;
	
	
	
	public Integer getTipo() {
		return tipo;
	}



	public void setTipo(Integer tipo) {
		this.tipo = tipo;
	}

	



	/**
	 * Returns a Boolean, so the result is null when the flag was never set.
	 */
	public Boolean isFlgCessato() {
		return flgCessato;
	}



	public void setFlgCessato(Boolean flgCessato) {
		this.flgCessato = flgCessato;
	}



	public String getOggetto() {
		return oggetto;
	}



	public void setOggetto(String oggetto) {
		this.oggetto = oggetto;
	}



	public String getDes() {
		return des;
	}



	public void setDes(String des) {
		this.des = des;
	}
	
	

	/**
	 * Passes the text through CmnStringUtils.truncate with a limit of 200 before storing it.
	 */
	public void setDesWithTruncation(String des){
		this.setDes(CmnStringUtils.truncate(des, 200));
	}
	


	public String getCodice() {
		return codice;
	}



	public void setCodice(String codice) {
		this.codice = codice;
	}



	public String getAppPrefix() {
		return appPrefix;
	}



	public void setAppPrefix(String appPrefix) {
		this.appPrefix = appPrefix;
	}



	public void setAoo(ProDACAoo aoo) {
		this.aoo = aoo;
	}

	public ProDACAoo getAoo() {
		return aoo;
	}

	
	public ProDACTitolario getTitolario(){
		return this.titolario;
	}
	
	public void setTitolario(ProDACTitolario titolario){
		this.titolario = titolario;
	}



	public void setNome(String nome) {
		this.nome = nome;
	}



	public String getNome() {
		return nome;
	}



	public void setNote(String note) {
		this.note = note;
	}



	public String getNote() {
		return note;
	}



	public void setIdAclTemplate(Long idAclTemplate) {
		this.idAclTemplate = idAclTemplate;
	}



	public Long getIdAclTemplate() {
		return idAclTemplate;
	}



	public void setIdAcl(Long idAcl) {
		this.idAcl = idAcl;
	}



	public Long getIdAcl() {
		return idAcl;
	}


	
	public void setTemplateAssegnazioni(List<DocDACTemplateAssegnazioni> templateAssegnazioni) {
		this.templateAssegnazioni = templateAssegnazioni;
	}



	public List<DocDACTemplateAssegnazioni> getTemplateAssegnazioni() {
		return templateAssegnazioni;
	}



	public void setTemplateRelazioni(List<DocDACTemplateRelazioni> templateRelazioni) {
		this.templateRelazioni = templateRelazioni;
	}



	public List<DocDACTemplateRelazioni> getTemplateRelazioni() {
		return templateRelazioni;
	}



	public void sel4ToString() {
	}
	
	@Override
	public String toString(){
		// Returns des unchanged, which is null when no description was set.
		return des;
	}

	
	
	/** @deprecated Soluzione sbagliata, utilizzare sempre {@link #getBlg()}*/
	@Deprecated
	public void initEJB() throws RemoteException, CreateException {
		String ref_id = this.getClass().getSimpleName()+"_INIT_EJB";
		String what = "Il metodo initEJB è stato deprecato e divenuto obsoleto, invocare getBlg() per ottenere l'interfaccia remota!";
		CdtStackFittizi.printStackFittizio(ref_id, what);
		myEJB = (CdtBLGPkBaseClass) CdtBeanBuilder.getBlg4Dac(DocBLGFlows.class, getInitialContext());
	}
	protected CdtBLGPkBaseClass getBlg() throws SagaException{
		return (CdtBLGPkBaseClass) CdtBeanBuilder.getBlg(DocBLGFlows.class, getInitialContext());
	}
	
	/**
	 * Delegates to DocDACDocumenti, so templates and documents offer the same app-prefix choices.
	 */
	public static CtlComboBoxElement[] getAppPrefixComboValues(){
		return DocDACDocumenti.getAppPrefixComboValues();
	}
	
	public DocDACTemplateAssegnazioni getAssegnazioneMittenteInterno(){
		
		// Returns the first row whose type equals 4, and null when the list is null, empty or has
		// no match. The constant is the receiver of equals, so a row with a null type is skipped
		// without error.
		if( templateAssegnazioni!=null && templateAssegnazioni.size()>0 ){
			for(DocDACTemplateAssegnazioni ta : templateAssegnazioni){
				if( ASSEGNAZIONE_MITTENTE_INTERNO.equals(ta.getTipoAssegnazione()) ){
					return ta;
				}
			}
		}
		return null;
	}
	
	public List<DocDACRelazioni> buildRelazioniFromTemplate(){
		
		// A null or empty list yields null rather than an empty list, so callers must check for
		// null.
		if( templateRelazioni != null && templateRelazioni.size() > 0 ){
			
			// Sized to the template list, because each template row produces exactly one relation,
			// kept in the same order.
			List<DocDACRelazioni> relazioni = new ArrayList<DocDACRelazioni>(this.templateRelazioni.size());
			DocDACTemplateRelazioni tr;
			DocDACRelazioni rel;
			
			for(int i=0; i< templateRelazioni.size(); i++){
				
				tr = templateRelazioni.get(i);
				
				// The first constructor argument is null, while the element and the relation kind
				// are copied from the template row.
				rel = new DocDACRelazioni(null, tr.getElementoRelazione(), tr.getTipo());
				
				// Only custom-kind rows copy tipoRelazione, and only when it is non-null. A custom
				// row without one, and any non-custom row, keeps whatever the constructor set.
				if(DocDACRelazioni.TIPO_CUSTOM.equals(tr.getTipo()) ){
					if( tr.getTipoRelazione() != null ){
						System.out.println("- imposto il tipo relazione: " + tr.getTipoRelazione());
						rel.setTipoRelazione(tr.getTipoRelazione());
					}
				}

				relazioni.add(rel);
			}
			
			return relazioni;
		}
		return null;
	}
	
}
