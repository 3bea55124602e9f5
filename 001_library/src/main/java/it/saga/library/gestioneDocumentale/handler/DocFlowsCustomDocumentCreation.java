/*
 * Lets a project plug in its own way of creating a document element. A caller asks
 * isCreationAllowed, then calls createCustomDocument with a Params that carries the parent frame
 * and the current element. Params.show gives implementations a ready path: it opens an edit form
 * modally over the parent and turns the saved data source into a Result. The Result carries the
 * created element, the handler's pkid and the handler object itself.
 */
package it.saga.library.gestioneDocumentale.handler;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfFRMPkBaseInternalFrame;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.gestioneDocumentale.flows.DocDACElementi;
import it.saga.library.gestioneDocumentale.flows.DocFlowsElementoDocumentaleProvider;
import it.saga.library.messages.SagaException;

public interface DocFlowsCustomDocumentCreation {
	
	boolean isCreationAllowed(Params params) throws SagaException;
	
	Result createCustomDocument(Params params) throws SagaException;
	
	public static class Params {
		
		private BsfFRMBaseInternalFrame parent;
		
		private DocDACElementi elementoDocumentale;
		
		/**
		 * Defaults to false; nothing here reads it, so its meaning is left to implementations,
		 * which check it through isSilent.
		 */
		private boolean silent = false;
		
		
		public Params(BsfFRMBaseInternalFrame parent, DocDACElementi elementoDocumentale) {
			this.parent = parent;
			this.elementoDocumentale = elementoDocumentale;
		}


		public BsfFRMBaseInternalFrame getParent() {
			return parent;
		}


		public DocDACElementi getElementoDocumentale() {
			return elementoDocumentale;
		}


		public boolean isSilent() {
			return silent;
		}


		public void setSilent(boolean silent) {
			this.silent = silent;
		}
		
		/**
		 * Fluent form of setSilent that returns this, so a caller can write new Params(parent,
		 * el).silent() in one expression.
		 */
		public Params silent(boolean silent) {
			setSilent(silent);
			return this;
		}
		
		public Params silent() {
			return silent(true);
		}
		
		
		/**
		 * Sets up the form for a new record: centred on the parent, in edit mode, delete button
		 * hidden, and closing on save. After openModal, hasBeenSaved decides the outcome: null
		 * when the user did not save, a Result when the saved data source implements
		 * DocFlowsElementoDocumentaleProvider, and an IllegalArgumentException otherwise.
		 */
		public Result show(BsfFRMPkBaseInternalFrame frm) {
			frm.centerOnFrame(this.parent);
			frm.setEditMode(true);
			frm.getBtnDelete().setVisible(false);
			frm.setCloseOnSaveOrDelete(true);
			parent.openModal(frm);
			if(frm.hasBeenSaved()) {
				CdtDACPkBaseClass dac = (CdtDACPkBaseClass)frm.getDataSource();
				if( dac instanceof DocFlowsElementoDocumentaleProvider) {
					return new Result((DocFlowsElementoDocumentaleProvider) dac);
				} else {
					throw new IllegalArgumentException("Il valore di ritorno deve implementare DocFlowsElementoDocumentaleProvider");
				}
			}
			return null;
		} 
		
		
	}
	
	
	public static class Result {
		
		private Object handlerInstance;
		
		private Long handlerId;
		
		private DocDACElementi elementoDocumentale;
		
		public Result(DocDACElementi elementoDocumentale, Long handlerId, Object handlerInstance) {
			this.elementoDocumentale = elementoDocumentale;
			this.handlerId = handlerId;
			this.handlerInstance = handlerInstance;
		}
		
		
		/**
		 * handlerId is whatever getPkid returns when the Result is built.
		 */
		public Result(DocDACElementi elementoDocumentale, CdtDACPkBaseClass handlerInstance) {
			this.elementoDocumentale = elementoDocumentale;
			this.handlerId = handlerInstance.getPkid();
			this.handlerInstance = handlerInstance;
		}
		
		/**
		 * handlerId stays null when the provider is not a CdtDACPkBaseClass. The element is always
		 * read from the provider itself.
		 */
		public Result(DocFlowsElementoDocumentaleProvider handlerInstance) {
			this.handlerInstance = handlerInstance;
			if(handlerInstance instanceof CdtDACPkBaseClass) {
				this.handlerId = ((CdtDACPkBaseClass) handlerInstance).getPkid();
			}
			this.elementoDocumentale = ((DocFlowsElementoDocumentaleProvider) this.handlerInstance).getElementoDocumentale();
		}

		public Long getHandlerId() {
			return handlerId;
		}

		public DocDACElementi getElementoDocumentale() {
			return elementoDocumentale;
		}

		public Object getHandlerInstance() {
			return handlerInstance;
		}
		
		
	
	}
	
}
