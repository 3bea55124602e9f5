/*
 * Describes the data fields and tables that a document template can use for one document type.
 * getDataFields starts from a static base array of document fields that is built once and shared
 * by every instance. On each call it then appends custom fields: recipient roles read for the
 * session, a workflow field taken from the explicit workflow class or else from the document
 * type's first iter, and a metadata field when the type has a metadata context.
 * getTableDescriptors always lists the register-entry table, followed by any metadata tables for
 * that same context.
 */
package it.saga.library.gestioneDocumentale.models;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnUtils;
import it.saga.library.gestioneDocumentale.DocDataField;
import it.saga.library.gestioneDocumentale.DocModelDescriptor;
import it.saga.library.gestioneDocumentale.DocTableDescriptor;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiDocumento;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiIter;
import it.saga.library.gestioneDocumentale.flows.DocFlowsUtils;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.meta.interfaces.RepMetaOwnerInterface;
import it.saga.library.workflow.WkfDACClass;
import it.saga.pubblici.protocollo.ProDACDestinatari;
import it.saga.pubblici.protocollo.ProDACRuoli;
import it.saga.pubblici.protocollo.models.ProDestinatarioModelProvider;
import it.saga.pubblici.protocollo.models.ProProtocolloModelProvider;
import it.saga.pubblici.protocollo.models.ProTitolarioModelProvider;

import java.util.ArrayList;
import java.util.List;

public class DocDocumentoModelDescriptor extends DocModelDescriptor {

    private static final Log log                  = Log.getLog(DocDocumentoModelDescriptor.class);

    private DocDACTipiDocumento tipoDocumento;
    private WkfDACClass         workflowClass;

    private WkfClassModelDescriptor wkfModelDescriptor;
    /**
     * Static, so it is shared by all instances whatever their document type. It is filled on the
     * first getDataFields call and then reused as it stands.
     */
    private static DocDataField[]   DATA_FIELDS;

    public DocDocumentoModelDescriptor (DocDACTipiDocumento tipoDocumento) {
        this(null, tipoDocumento, null);
    }

    public DocDocumentoModelDescriptor (AutCFGUserSession session, DocDACTipiDocumento tipoDocumento) {
        this(session, tipoDocumento, null);
    }

    public DocDocumentoModelDescriptor (DocDACTipiDocumento tipoDocumento, WkfDACClass workflowClass) {
        this(null, tipoDocumento, workflowClass);
    }

    /**
     * Every other constructor ends up here. The model group becomes the document type's pkid as
     * text, so a pkid of 42 gives "42". Without a type or pkid, the group is left as the base
     * class sets it.
     */
    public DocDocumentoModelDescriptor (AutCFGUserSession session, DocDACTipiDocumento tipoDocumento, WkfDACClass workflowClass) {
        this(session);
        this.tipoDocumento = tipoDocumento;
        this.workflowClass = workflowClass;

        if (tipoDocumento != null && tipoDocumento.getPkid() != null) {
            this.setModelGroup(tipoDocumento.getPkid().toString());
        }
    }

    public DocDocumentoModelDescriptor () {
        this((AutCFGUserSession) null);
    }

    /**
     * All constructor paths chain through this one, so omissis is enabled on every instance.
     */
    public DocDocumentoModelDescriptor(AutCFGUserSession session) {
        setSession(session);
        setOmissisEnabled(true);
    }

    @Override
    public String getDescription() {
        if( tipoDocumento != null) {
            return "Modelli di " + tipoDocumento.getDes();
        } else {
            return "Modelli di Documento";
        }

    }

    @Override
    public DocDataField[] getDataFields() {
        // The array is built only on the first call. Later calls, from any instance, reuse the
        // same array object.
        if( DATA_FIELDS == null) {
            DATA_FIELDS = new DocDataField[]{
                    new DocDataField("des_tipo_documento", "Tipo di documento", DocDataField.TYPE_STRING),
                    new DocDataField("num_doc", "Num. documento", DocDataField.TYPE_NUMBER),
                    new DocDataField("data_doc", "Data documento", DocDataField.TYPE_DATE),
                    new DocDataField("anno_doc", "Anno documento", DocDataField.TYPE_NUMBER),
                    new DocDataField("oggetto", "Oggetto", DocDataField.TYPE_STRING),
                    new DocDataField("protocollo", "Protocollo", ProProtocolloModelProvider.getModelDescriptor(true)),
                    new DocDataField("classifica", "Classifica", ProTitolarioModelProvider.getModelDescriptor()),
                    new DocDataField("fascicolo", "Fascicolo", DocFascicoloModelProvider.getModelDescriptor()),
                    new DocDataField("mittente", "Mittente interno", DocDataField.TYPE_STRING),
                    new DocDataField("ass_competenza", "Assegnazioni per competenza", DocDataField.TYPE_STRING),
                    new DocDataField("ass_conoscenza", "Assegnazioni per conoscenza", DocDataField.TYPE_STRING),
                    new DocDataField("note", "Note", DocDataField.TYPE_STRING),
                    new DocDataField("destinatari", "Mittenti/Destinatari", new ProDestinatarioModelProvider(), true),
                    //
                    // campi x ruoli dei destinatari
                    //
                    new DocDataField("presentatore", ProDACDestinatari.getDesRuolo("presentatore"), new ProDestinatarioModelProvider()),
                    new DocDataField("titolare", ProDACDestinatari.getDesRuolo("titolare"), new ProDestinatarioModelProvider()),
                    new DocDataField("impresa", ProDACDestinatari.getDesRuolo("impresa"), new ProDestinatarioModelProvider()),
                    new DocDataField("richiedente", ProDACDestinatari.getDesRuolo("richiedente"), new ProDestinatarioModelProvider())
            };
        }

        // Custom fields are collected afresh on every call, so two calls can return different
        // arrays if roles or metadata change.
        List customFields = new ArrayList();

        //--- eventuali ruoli custom (dei destinatari)
        try {
            // Each custom role becomes a field named "ruolo_" plus its code, so a role with code
            // "X" yields "ruolo_X". If reading the roles fails, the error is shown and the method
            // carries on without role fields.
            ProDACRuoli[] ruoliCustom = ProDACDestinatari.getRuoliCustom(getSessionWithDefault());
            if( ruoliCustom != null) {
                for (int i = 0; i < ruoliCustom.length; i++) {
                    ProDACRuoli r = ruoliCustom[i];
                    customFields.add(new DocDataField("ruolo_" + r.getCodice(), r.getDes(), new ProDestinatarioModelProvider()));
                }
            }
        } catch( SagaException ex) {
            ex.show(null);
        }
        //---

        if( workflowClass != null) {
            if( log.isTraceEnabled()) {
                log.trace("- classe di workflow forzata da interfaccia: " + workflowClass.getName());
            }

            // The workflow descriptor is cached per instance on first use. workflowClass is set
            // only by the constructor, so the cached descriptor stays consistent.
            if( wkfModelDescriptor == null) {
                wkfModelDescriptor = new WkfClassModelDescriptor(workflowClass.getAppPrefix(), workflowClass.getName());
            }
            customFields.add(new DocDataField("workflow", "Workflow", wkfModelDescriptor));


        } else if( tipoDocumento != null && tipoDocumento.getTipiIter() != null) {
            List iters = tipoDocumento.getTipiIter();
            if( iters.size() > 0) {
                // Only the first iter of the type is looked at, and it adds a field only if it
                // names a workflow class.
                DocDACTipiIter iter = (DocDACTipiIter) iters.get(0);
                if( iter.getWorkflowClassName() != null) {

                    String workflowAppPrefix = iter.getWorkflowAppPrefix();
                    // When the iter has no application prefix, the document type's own prefix is
                    // used instead.
                    if( workflowAppPrefix == null) {
                        workflowAppPrefix = tipoDocumento.getAppPrefix();
                    }

                    if( wkfModelDescriptor == null) {
                        wkfModelDescriptor = new WkfClassModelDescriptor(workflowAppPrefix, iter.getWorkflowClassName());
                    }

                    if( log.isTraceEnabled()) {
                        log.trace("- uso la classe di workflow associata all'iter '" + iter.getDes() + "': " + iter.getWorkflowClassName());
                    }
                    customFields.add(new DocDataField("workflow", "Workflow", wkfModelDescriptor));

                }
            }
        }

        if( tipoDocumento != null && tipoDocumento.getMetadataContext() != null){
            try {
				// If building the metadata descriptor fails, the error is shown and no metadata
				// field is added.
				RepMetaOwnerInterface.MetaOwnerInfo moi = DocFlowsUtils.buildMetaOwnerInfo(tipoDocumento, DocDACDocumenti.class);
				RepMetadataModelProvider desc = (RepMetadataModelProvider)RepMetadataModelProvider.getModelDescriptor(moi);
				desc.setSession( getSessionWithDefault());

                // The metadata field appears only when the descriptor actually has meta mappings.
                if( desc.hasMetaMappings() ) {
					customFields.add(new DocDataField("metadati","Metadati",desc));
				}
            } catch (SagaException e) {
                e.show();
            }
        }

        // With custom fields present, the result is a new array. Without them, it is the shared
        // base array itself.
        if( customFields.size() > 0) {
            return buildDataFieldsCustom(customFields);

        } else {
            return DATA_FIELDS;
        }
    }

    private DocDataField[] buildDataFieldsCustom (List customDataFields) {
        // Custom fields are appended after the base fields, so the positions of the base fields
        // never change.
        List fieldList = CmnUtils.asList(DATA_FIELDS);
        fieldList.addAll( customDataFields);

        DocDataField[] fields = new DocDataField[fieldList.size()];
        fields = (DocDataField[]) fieldList.toArray(fields);
        return fields;
    }

    @Override
    public DocTableDescriptor[] getTableDescriptors() {
        List elenchiList = new ArrayList();

        // The register table always comes first. Its columns are the data fields of the
        // register-entry descriptor.
        elenchiList.add(  new DocTableDescriptor(
                "registri",
                "Iscrizioni a Registro",
                DocRegistroModelProvider.getModelDescriptor().getDataFields()
            )
        );

		// Metadata tables are added only when the document type has a metadata context. Their
		// names and descriptions get the "metadati_" and "Metadati - " prefixes passed here.
		if( tipoDocumento != null && tipoDocumento.getMetadataContext() != null){
			RepMetaOwnerInterface.MetaOwnerInfo moi = DocFlowsUtils.buildMetaOwnerInfo(tipoDocumento, DocDACDocumenti.class);

			DocTableDescriptor[] elenchiArray = RepMetadataModelProvider.getTableDescriptors(getSessionWithDefault(), moi, "metadati_", "Metadati - ");

			// A null result simply adds no tables, leaving the register table alone.
			if( elenchiArray != null) {
				List tmpList = CmnUtils.asList(elenchiArray);
				elenchiList.addAll( tmpList);
			}
		}

        return (DocTableDescriptor[])elenchiList.toArray(new DocTableDescriptor[elenchiList.size()]);
    }
}
