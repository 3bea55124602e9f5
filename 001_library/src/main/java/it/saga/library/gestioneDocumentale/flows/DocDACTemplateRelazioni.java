/*
 * Links a template element to another element, recording an integer tipo and a relation type. It
 * is stored as a detail row of doc_template keyed by id_template. The sel methods queue related
 * objects to load and return the same instance for chaining. getBlg supplies the DocBLGFlows logic
 * object, built from this instance's initial context.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.commonDataTypes.CdtDACLogBaseClass;
import it.saga.library.commonDataTypes.annotations.CdtMasterDetail;
import it.saga.library.gestioneDocumentale.DocBLGFlows;
import it.saga.library.messages.SagaException;

import java.io.Serializable;

@CdtMasterDetail.isDetail(table="doc_template", idMaster="id_template")
public class DocDACTemplateRelazioni extends CdtDACLogBaseClass<DocDACTemplateRelazioni> implements Serializable {
	
	private DocDACTemplateElementi template;
	private Integer tipo;
	private DocDACElementi elementoRelazione;
	private DocDACTipiRelazione tipoRelazione;
	
	public DocDACTemplateRelazioni() {
	}
	
	/**
	 * Marks the new instance as created through setCreated. tipoRelazione stays unset and must be
	 * assigned separately.
	 */
	public DocDACTemplateRelazioni(DocDACTemplateElementi template, DocDACElementi elementoRelazione, Integer tipo) {
		this.template = template;
		this.elementoRelazione = elementoRelazione;
		this.tipo = tipo;
		this.setCreated();
	}

	public DocDACTemplateElementi getTemplateElementi() {
		return template;
	}
	public void setTemplateElementi(DocDACTemplateElementi template) {
		this.template = template;
	}

	/**
	 * Both accessor pairs read and write the same template field. This getter casts the field, so
	 * it throws ClassCastException when the stored element is not a DocDACTemplate.
	 */
	public DocDACTemplate getTemplate() {
		return (DocDACTemplate)template;
	}
	public void setTemplate(DocDACTemplate template) {
		this.template = template;
	}

	public Integer getTipo() {
		return tipo;
	}
	public void setTipo(Integer tipo) {
		this.tipo = tipo;
	}

	public DocDACElementi getElementoRelazione() {
		return elementoRelazione;
	}
	public void setElementoRelazione(DocDACElementi elementoRelazione) {
		this.elementoRelazione = elementoRelazione;
	}
	
	/**
	 * Returns null instead of failing when no related element is set.
	 */
	public String getElementoRelazioneTooltipValue() {
		return (elementoRelazione != null ? elementoRelazione.getDesElemento() : null);
	}
	
	public DocDACTipiRelazione getTipoRelazione() {
		return tipoRelazione;
	}

	public void setTipoRelazione(DocDACTipiRelazione tipoRelazione) {
		this.tipoRelazione = tipoRelazione;
	}

	public DocDACTemplateRelazioni selTemplate() {
		addRequestedDetail("template");
		return this;
	}

	public DocDACTemplateRelazioni selElementoRelazione() {
		addRequestedDetail("elementoRelazione");
		return this;
	}

	public DocDACTemplateRelazioni selTipoRelazione() {
		addRequestedDetail("tipoRelazione");
		return this;
	}

	public void sel4ToString() {
	}

	@Override
	public String toString() {
		// Shows null as the pkid when elementoRelazione is null.
		return "RELAZIONE --> " + (this.elementoRelazione != null ? this.elementoRelazione.getPkid() : null) + " [tipo=" + this.tipo + "]";
	}

	@Override
	protected DocBLGFlows getBlg() throws SagaException {
		return (DocBLGFlows)CdtBeanBuilder.getBlg(DocBLGFlows.class, this.getInitialContext());
	}
	
}
