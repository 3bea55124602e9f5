package it.saga.library.documentiCollegati;

import it.saga.library.activation.AtnActivationConfigurationInterface;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.bonifiche.BonXMLProjectInterface;
import it.saga.library.bonifiche.merge.BonListInterfacesForMerge;
import it.saga.library.bonifiche.merge.BonMergeInfo;
import it.saga.library.callback.CbkCallbackConfigurationAdapter;
import it.saga.library.callback.CbkDACClientHandlerDescriptor;
import it.saga.library.check.version.ChkDACAppVersionInfoLight;
import it.saga.library.check.version.ChkVersionInfoInterface;
import it.saga.library.common.CmnAppDescriptor;
import it.saga.library.common.dangerZone.CmnDangerZoneConfigurationInterface;
import it.saga.library.common.dangerZone.CmnDangerZoneDescriptor;
import it.saga.library.common.diagnostic.CmnCounterQueryDescriptorServer;
import it.saga.library.common.diagnostic.CmnDiagnosticActionQueryResultContainer;
import it.saga.library.common.diagnostic.CmnDiagnosticDescriptorClient;
import it.saga.library.common.diagnostic.CmnDiagnosticInterfaceWithUserSession;
import it.saga.library.common.diagnostic.CmnDiagnosticQueryDescriptorServer;
import it.saga.library.common.diagnostic.CmnResolutionQueryDescriptorServer;
import it.saga.library.common.eventLogger.CmnEventLoggerConfigurationInterface;
import it.saga.library.common.eventLogger.misc.CmnEventLoggerContext;
import it.saga.library.common.eventLogger.misc.CmnEventLoggerInfo;
import it.saga.library.common.look.CmnImages;
import it.saga.library.common.webservices.CmnWebServiceDescriptor;
import it.saga.library.common.webservices.CmnWebServiceProvider;
import it.saga.library.commonDataTypes.CdtBLGServerUtils;
import it.saga.library.commonDataTypes.CdtDataModifyInterceptorHandlerInterface;
import it.saga.library.commonDataTypes.CdtDataModifyInterceptorInterface;
import it.saga.library.commonDataTypes.config.CdtBLGPersistenceConfigurationInterface;
import it.saga.library.documentiCollegati.merge.DocCollegatiMerge;
import it.saga.library.documentiCollegati.setup.DocSetupApplication;
import it.saga.library.esb.EsbSubscriptionDescriptor;
import it.saga.library.esb.interfaces.EsbConfigurationInterface;
import it.saga.library.esb.misc.EsbGetConfigParams;
import it.saga.library.esb.misc.EsbGetConfigResult;
import it.saga.library.expressions.ExpQuery;
import it.saga.library.expressions.query.ExpQueryDescriptor;
import it.saga.library.gestioneDocumentale.DocBLGModelPublisherApplication;
import it.saga.library.gestioneDocumentale.DocDACMetadataView;
import it.saga.library.gestioneDocumentale.DocDACMetadataViewAttr;
import it.saga.library.gestioneDocumentale.DocDACModelli;
import it.saga.library.gestioneDocumentale.DocDACModelliElenchi;
import it.saga.library.gestioneDocumentale.DocDACModelliElenchiCol;
import it.saga.library.gestioneDocumentale.DocDACModelliSegnalibri;
import it.saga.library.gestioneDocumentale.DocDefaultModelProvider;
import it.saga.library.gestioneDocumentale.DocImages;
import it.saga.library.gestioneDocumentale.DocModelDescriptor;
import it.saga.library.gestioneDocumentale.DocModelProvider;
import it.saga.library.gestioneDocumentale.DocPermessi;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.DocWCNDocumentiCollegatiWkfPluginComponent;
import it.saga.library.gestioneDocumentale.models.DocDocumentoModelDescriptor;
import it.saga.library.gestioneDocumentale.actions.DocACTAssegnazione;
import it.saga.library.gestioneDocumentale.actions.DocACTAttivita;
import it.saga.library.gestioneDocumentale.actions.DocACTAttivitaExtension;
import it.saga.library.gestioneDocumentale.actions.DocACTAttivitaFacoltative;
import it.saga.library.gestioneDocumentale.actions.DocACTAttivitaFacoltativeExtension;
import it.saga.library.gestioneDocumentale.actions.DocACTAttivitaMultipla;
import it.saga.library.gestioneDocumentale.actions.DocACTAttivitaMultiplaExtension;
import it.saga.library.gestioneDocumentale.actions.DocACTCollegatiAppend;
import it.saga.library.gestioneDocumentale.actions.DocACTCollegatiInsert;
import it.saga.library.gestioneDocumentale.actions.DocACTCollegatiRemove;
import it.saga.library.gestioneDocumentale.actions.DocACTCompleteAssegnazioniDocumenti;
import it.saga.library.gestioneDocumentale.actions.DocACTCompleteAssegnazioniFascicoli;
import it.saga.library.gestioneDocumentale.actions.DocACTCopiaConContrassegno;
import it.saga.library.gestioneDocumentale.actions.DocACTCreaDocumentoDaModello;
import it.saga.library.gestioneDocumentale.actions.DocACTCreaDocumentoDaModelloExtension;
import it.saga.library.gestioneDocumentale.actions.DocACTDocsFieldsToXml;
import it.saga.library.gestioneDocumentale.actions.DocACTDocumentAcl;
import it.saga.library.gestioneDocumentale.actions.DocACTDocumentCreate;
import it.saga.library.gestioneDocumentale.actions.DocACTDocumentExpansion;
import it.saga.library.gestioneDocumentale.actions.DocACTDocumentRelation;
import it.saga.library.gestioneDocumentale.actions.DocACTDocumentSend;
import it.saga.library.gestioneDocumentale.actions.DocACTFascicolazione;
import it.saga.library.gestioneDocumentale.actions.DocACTFascicoloAcl;
import it.saga.library.gestioneDocumentale.actions.DocACTFascicoloExpansion;
import it.saga.library.gestioneDocumentale.actions.DocACTFascicoloRelation;
import it.saga.library.gestioneDocumentale.actions.DocACTFirma;
import it.saga.library.gestioneDocumentale.actions.DocACTFirmaExtension;
import it.saga.library.gestioneDocumentale.actions.DocACTFirmaMultipla;
import it.saga.library.gestioneDocumentale.actions.DocACTFirmaMultiplaExtension;
import it.saga.library.gestioneDocumentale.actions.DocACTIscrizioneRegistro;
import it.saga.library.gestioneDocumentale.actions.DocACTListaFirma;
import it.saga.library.gestioneDocumentale.actions.DocACTMoveDetailsToOfficeDocuments;
import it.saga.library.gestioneDocumentale.actions.DocACTNumeriRegistroInfo;
import it.saga.library.gestioneDocumentale.actions.DocACTPdfConvert;
import it.saga.library.gestioneDocumentale.actions.DocACTPdfConvertExtension;
import it.saga.library.gestioneDocumentale.actions.DocACTPdfPrint;
import it.saga.library.gestioneDocumentale.actions.DocACTRicompilaDocumento;
import it.saga.library.gestioneDocumentale.actions.DocACTSetDocumentMetadata;
import it.saga.library.gestioneDocumentale.actions.DocACTSuapRTInviaStimolo;
import it.saga.library.gestioneDocumentale.callback.DocElementoListaCallbackHandler;
import it.saga.library.gestioneDocumentale.callback.DocElementoListaCallbackMessage;
import it.saga.library.gestioneDocumentale.diagnostic.DocAssegnazioniFusePerSmistamentoConIterCorrection;
import it.saga.library.gestioneDocumentale.diagnostic.DocCleanAndPopulateRootElementCorrection;
import it.saga.library.gestioneDocumentale.diagnostic.DocDeleteOrphanAssignmentTodosCorrection;
import it.saga.library.gestioneDocumentale.diagnostic.DocRefusedTodoOwnerBugCorrection;
import it.saga.library.gestioneDocumentale.diagnostic.DocUpdateNumeroSottofascicoliCorrection;
import it.saga.library.gestioneDocumentale.docer.DocEr;
import it.saga.library.gestioneDocumentale.export.DocFlowsRepositoryExportMetadataProvider;
import it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni;
import it.saga.library.gestioneDocumentale.flows.DocDACAttivita;
import it.saga.library.gestioneDocumentale.flows.DocDACCollegatiModifiche;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACElementi;
import it.saga.library.gestioneDocumentale.flows.DocDACElementiArchiviazione;
import it.saga.library.gestioneDocumentale.flows.DocDACElementiListe;
import it.saga.library.gestioneDocumentale.flows.DocDACElementiModifiche;
import it.saga.library.gestioneDocumentale.flows.DocDACElementiNumeri;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.gestioneDocumentale.flows.DocDACMassimario;
import it.saga.library.gestioneDocumentale.flows.DocDACRegistri;
import it.saga.library.gestioneDocumentale.flows.DocDACRegistriContatori;
import it.saga.library.gestioneDocumentale.flows.DocDACRegistriRegole;
import it.saga.library.gestioneDocumentale.flows.DocDACRelazioni;
import it.saga.library.gestioneDocumentale.flows.DocDACScarto;
import it.saga.library.gestioneDocumentale.flows.DocDACScartoElementi;
import it.saga.library.gestioneDocumentale.flows.DocDACTemplate;
import it.saga.library.gestioneDocumentale.flows.DocDACTemplateAssegnazioni;
import it.saga.library.gestioneDocumentale.flows.DocDACTemplateRelazioni;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiElemento;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiIter;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiRelazione;
import it.saga.library.gestioneDocumentale.flows.DocFlowsUtils;
import it.saga.library.gestioneDocumentale.flows.DocWCNListaFirmaMenuApplet;
import it.saga.library.gestioneDocumentale.flows.DocWorkflowEventHandler;
import it.saga.library.gestioneDocumentale.handler.DocFlowsEmailIncomingInterceptor;
import it.saga.library.gestioneDocumentale.pratiche.DocFRMWsPraticheConfig;
import it.saga.library.gestioneDocumentale.reports.DocDatiContrassegno;
import it.saga.library.gestioneDocumentale.reports.DocDatiStampaCopia;
import it.saga.library.gestioneDocumentale.reports.DocRPTContrassegnoDataSource;
import it.saga.library.gestioneDocumentale.reports.DocRPTContrassegnoParams;
import it.saga.library.gestioneDocumentale.reports.DocRPTFascicoliContenutoDataSource;
import it.saga.library.gestioneDocumentale.reports.DocRPTFascicoliContenutoParams;
import it.saga.library.gestioneDocumentale.reports.DocRPTFascicoliDataSource;
import it.saga.library.gestioneDocumentale.reports.DocRPTFascicoliParams;
import it.saga.library.gestioneDocumentale.reports.DocRPTSorteggioDataSource;
import it.saga.library.gestioneDocumentale.reports.DocRPTSorteggioParams;
import it.saga.library.gestioneDocumentale.reports.DocRPTStampaCopiaDataSource;
import it.saga.library.gestioneDocumentale.reports.DocRPTStampaCopiaParams;
import it.saga.library.gestioneDocumentale.reports.DocRptRegistriDataSource;
import it.saga.library.gestioneDocumentale.reports.DocRptRegistriParams;
import it.saga.library.gestioneDocumentale.reports.DocRptRegistriPlugin;
import it.saga.library.gestioneDocumentale.reports.DocWCNContrassegnoParameterBuilder;
import it.saga.library.gestioneDocumentale.reports.DocWCNFascicoli;
import it.saga.library.gestioneDocumentale.reports.DocWCNFascicoliContenuto;
import it.saga.library.gestioneDocumentale.reports.DocWCNRegistri;
import it.saga.library.gestioneDocumentale.reports.DocWCNSorteggio;
import it.saga.library.gestioneDocumentale.reports.DocWCNStampaCopiaParameterBuilder;
import it.saga.library.gestioneDocumentale.subscriptors.DocSMCActionFirmaDigitaleSubscriptor;
import it.saga.library.gestioneDocumentale.subscriptors.DocSMCDetailsSubscriptor;
import it.saga.library.gestioneDocumentale.subscriptors.DocSMCDigitalSignListSubscriptor;
import it.saga.library.gestioneDocumentale.subscriptors.DocSMCListFascicoliSubscriptor;
import it.saga.library.gestioneDocumentale.subscriptors.DocSMCListSubscriptor;
import it.saga.library.gestioneDocumentale.subscriptors.DocSMCRepDocumentExtractSubscriptor;
import it.saga.library.gestioneDocumentale.subscriptors.DocSMCSearchLookupSubscriptor;
import it.saga.library.gestioneDocumentale.treenavigation.DocObjectNavigatorLocale;
import it.saga.library.gestioneDocumentale.treenavigation.DocTreeViewNodeAffariGenerali;
import it.saga.library.gestioneDocumentale.treenavigation.DocTreeViewNodeFigli;
import it.saga.library.gestioneDocumentale.treenavigation.DocTreeViewNodeGestioneDocumentale;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.library.objectNavigator.NavNodeDescription;
import it.saga.library.objectNavigator.NavRelationsInfo;
import it.saga.library.reports.RptDACDataSource;
import it.saga.library.reports.RptDACParametersBuilderDescriptor;
import it.saga.library.reports.RptDACReport;
import it.saga.library.reports.RptDACReportLink;
import it.saga.library.reports.RptDACReportParameter;
import it.saga.library.reports.RptDACReportPlugin;
import it.saga.library.reports.RptReportsConfigurationInterface;
import it.saga.library.reports.RptReportsPluginConfigurationInterface;
import it.saga.library.reports.plugin.RptDACReportPluginDescriptor;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.repository.RepRepositoryConfigurationAdapter;
import it.saga.library.repository.drivers.vanilla.misc.RepCFGInfo;
import it.saga.library.repository.export.RepCFGExportDriverMetadataProviderInfo;
import it.saga.library.repository.interceptor.RepCFGDocumentInterceptorInfo;
import it.saga.library.repository.meta.misc.RepCFGMetadataTransposerInfo;
import it.saga.library.repository.meta.misc.RepMetadataAlias;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupApplicationInterface;
import it.saga.library.workflow.WkfDACStateActionDescriptor;
import it.saga.library.workflow.WkfDACTemplate;
import it.saga.library.workflow.WkfImages;
import it.saga.library.workflow.WkfStateActionType;
import it.saga.library.workflow.WkfWorkflowConfigurationInterface;
import it.saga.library.workflow.WkfWorkflowConfigurationPluginComponentInterface;
import it.saga.library.workflow.WkfWorkflowConfigurationTemplateInterface;
import it.saga.library.workflow.indexedicons.WkfIndexedIcons;
import it.saga.library.workflow.plugincomponents.WkfPluginComponentDescriptor;
import it.saga.library.workflow.plugincomponents.misc.WkfGetPluginComponentsInfoParams;
import it.saga.library.workflow.plugincomponents.misc.WkfGetPluginComponentsInfoResult;
import it.saga.library.workflow.todocontext.WkfToDoContextDescriptor;
import it.saga.library.workflow.todocontext.interfaces.WkfToDoContextsConfigurationInterface;
import it.saga.pubblici.anagrafeUnica.An1DACAnagrafeUnica;
import it.saga.pubblici.menu.MnuAppInfo;
import it.saga.pubblici.menu.MnuAppletDescriptor;
import it.saga.pubblici.menu.MnuAppletProvider;
import it.saga.pubblici.menu.MnuMacroAreaInfo;
import it.saga.pubblici.menu.MnuMenuShowable;
import it.saga.pubblici.protocollo.ProConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The class has no instance fields, so every method below derives its answer from constants, class
 * literals, getAppPrefix() and, in getDiagnosticDescriptors and emailIncomingInterceptor, the user
 * session; the editor folds group the earlier methods by the interface they satisfy.
 */
public class DocCFGAppDescriptor extends CmnAppDescriptor implements  CdtBLGPersistenceConfigurationInterface,
                                                                          ChkVersionInfoInterface,
                                                                          SetupApplicationInterface,
                                                                          MnuMenuShowable,
                                                                          WkfWorkflowConfigurationInterface,
                                                                          WkfWorkflowConfigurationPluginComponentInterface,
                                                                          CmnWebServiceProvider,
                                                                          WkfWorkflowConfigurationTemplateInterface,
                                                                          CmnDiagnosticInterfaceWithUserSession,
                                                                          RptReportsConfigurationInterface,
                                                                          CmnEventLoggerConfigurationInterface,
                                                                          BonXMLProjectInterface,
                                                                          WkfToDoContextsConfigurationInterface,
                                                                          RepRepositoryConfigurationAdapter,
                                                                          RptReportsPluginConfigurationInterface,
                                                                          BonListInterfacesForMerge,
                                                                          EsbConfigurationInterface,
                                                                          NavRelationsInfo,
                                                                          AtnActivationConfigurationInterface,
                                                                          MnuAppletProvider,
                                                                          CbkCallbackConfigurationAdapter,
                                                                          CdtDataModifyInterceptorHandlerInterface,
                                                                          CmnDangerZoneConfigurationInterface,
                                                                          DocFlowsEmailIncomingInterceptor,
                                                                          DocBLGModelPublisherApplication
{

    // Static and shared by every instance; within this class it is read only by
    // emailIncomingInterceptor, which writes a trace line before delegating e-mail handling.
    private static final Log log = Log.getLog(DocCFGAppDescriptor.class);

    // The constructor only forwards the application prefix and display title. The same "doc"
    // string is also written literally in many descriptors below (state actions, templates, data
    // sources, report links, event-logger contexts), while others call getAppPrefix(), so a change
    // to this prefix has to be carried into those literals by hand.
    public DocCFGAppDescriptor()
    {
        super("doc", "Gestione Documentale");
    }


    //<editor-fold defaultstate="collapsed" desc="CdtBLGPersistenceConfigurationInterface">
    public Class[] getPersistentClasses() {
        // Returns a new raw Class array of 29 persistent classes on each call. DocDACDocumenti and
        // DocDACFascicoli, which the queries below use as entity names, are reached there as
        // classes of an elemento (r.elemento.class=DocDACDocumenti), and the native statements
        // store both in DOC_ELEMENTI, told apart by the tipo column.
        return new Class[] { DocDACCollegatiDetails.class,
                             DocDACCollegatiMaster.class,
                             DocDACModelli.class,
                             DocDACModelliSegnalibri.class,
                             DocDACModelliElenchi.class,
                             DocDACModelliElenchiCol.class,
                             DocDACMetadataView.class,
                             DocDACMetadataViewAttr.class,
                             DocDACElementi.class,
                             DocDACElementiArchiviazione.class,
                             DocDACAssegnazioni.class,
                             DocDACRelazioni.class,
                             DocDACTipiElemento.class,
                             DocDACTipiIter.class,
                             DocDACMassimario.class,
                             DocDACAttivita.class,
                             DocDACTipiRelazione.class,
                             DocDACRegistri.class,
                             DocDACRegistriRegole.class,
                             DocDACRegistriContatori.class,
                             DocDACElementiNumeri.class,
                             DocDACElementiModifiche.class,
                             DocDACCollegatiModifiche.class,
                             DocDACTemplate.class,
                             DocDACTemplateAssegnazioni.class,
                             DocDACElementiListe.class,
                             DocDACScarto.class,
                             DocDACScartoElementi.class,
                             DocDACTemplateRelazioni.class};
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="ChkVersionInfoInterface">
    public it.saga.library.check.version.ChkDACAppVersionInfoLight getChkVersionInfo() {

        // Names the client and server jars of this module and passes true as the second argument;
        // the client jar name is written again in getAppMenuInfo, so renaming the jar means
        // editing both string literals.
        return new ChkDACAppVersionInfoLight(new String[] {"it.saga.library.documentiCollegati.client.jar", "it.saga.library.documentiCollegati.server.jar"}, true);
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="SetupApplicationInterface">
    public SetupApp getSetupApplicationClass() {
        // Hands back a new DocSetupApplication on every call; nothing is cached, so a caller that
        // needs one instance should keep the returned object.
        return new DocSetupApplication();
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="MnuMenuShowable">
    public MnuAppInfo getAppMenuInfo() {
        // The menu form is named by a fully qualified class name inside a string rather than a
        // class literal, so the compiler does not check it and a rename of DocFRMMenu leaves this
        // string stale; the client jar string repeats the one in getChkVersionInfo.
        return new MnuAppInfo("title", getAppPrefix(), "it.saga.library.documentiCollegati.client.jar", "it.saga.library.gestioneDocumentale.DocFRMMenu", MnuMacroAreaInfo.AFFARI_GENERALI);
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="WkfWorkflowConfigurationInterface">
    public WkfDACStateActionDescriptor[] getWkfStateActions(AutCFGUserSession session) {

        // Builds 32 workflow state actions, each with a SERVER or CLIENT type, the "doc" prefix,
        // an action code, a label, the implementing class and an icon. The setters return a
        // descriptor, which is what lets the chains sit inside the array initializer.
        // setExtensionClass adds a second class, setClientClassNames adds class names as unchecked
        // strings (only for firma, firma_multipla and attivita, the last with two names), and only
        // the final two entries are marked with setDeprecated.
        return new WkfDACStateActionDescriptor[] {
            new WkfDACStateActionDescriptor(WkfStateActionType.SERVER, "doc", "collegati_insert", "Inserisci documenti collegati", DocACTCollegatiInsert.class, DocImages.DocumentiCollegatiAdd24).setNote("Inserisce un documento nei documenti collegati"),
            new WkfDACStateActionDescriptor(WkfStateActionType.SERVER, "doc", "collegati_append", "Sostituisci documenti collegati", DocACTCollegatiAppend.class, DocImages.DocumentiCollegatiReplace24).setNote("Sostituisce o accoda un documento ad un altro documento nei documenti collegati"),
            new WkfDACStateActionDescriptor(WkfStateActionType.SERVER, "doc", "collegati_remove", "Rimuovi documenti collegati", DocACTCollegatiRemove.class, DocImages.DocumentiCollegatiDel24).setNote("Rimuove un documento dai documenti collegati"),
            new WkfDACStateActionDescriptor(WkfStateActionType.CLIENT, "doc", "firma", "Firma Digitale", DocACTFirma.class, DocImages.PenBlue_24).setExtensionClass(DocACTFirmaExtension.class).setNote("Esegue la firma digitale di un documento (con eventuale conversione in PDF/A)").setClientClassNames(new String[] {"it.saga.library.gestioneDocumentale.actions.DocACTFirmaClient"}),
            new WkfDACStateActionDescriptor(WkfStateActionType.CLIENT, "doc", "firma_multipla", "Firma Digitale (massiva)", DocACTFirmaMultipla.class, DocImages.PenBlue_24).setExtensionClass(DocACTFirmaMultiplaExtension.class).setNote("Esegue la firma digitale di uno o più documenti (con eventuale conversione in PDF/A)").setClientClassNames(new String[] {"it.saga.library.gestioneDocumentale.actions.DocACTFirmaMultiplaClient"}),
            new WkfDACStateActionDescriptor(WkfStateActionType.SERVER, "doc", "lista_firma_insert", "Firma Digitale (lista firma)", DocACTListaFirma.class, DocImages.PenBlue_24).setNote("Esegue la firma digitale di uno o più documenti iscrivendoli alla lista firma di un utente"),
            new WkfDACStateActionDescriptor(WkfStateActionType.SERVER, "doc", "create_doc_from_model", "Crea documento da modello", DocACTCreaDocumentoDaModello.class, DocImages.DocumentFromModel_24).setNote("Crea un nuovo documento in base ad un modello").setExtensionClass(DocACTCreaDocumentoDaModelloExtension.class),
            new WkfDACStateActionDescriptor(WkfStateActionType.SERVER, "doc", "ricompila_documento", "Ricompila documento da modello", DocACTRicompilaDocumento.class, DocImages.DocumentRecompile24).setNote("Ricompila un documento che è stato creato da modello"),
            new WkfDACStateActionDescriptor(WkfStateActionType.SERVER, "doc", "contrassegno", "Copia con Contrassegno Elettronico", DocACTCopiaConContrassegno.class, DocImages.DocumentQrCode24).setNote("Genera una copia con contrassegno elettronico di un documento PDF firmato"),
            new WkfDACStateActionDescriptor(WkfStateActionType.CLIENT, "doc", "conversione_pdf", "Conversione PDF", DocACTPdfConvert.class, DocImages.PdfConversion24).setExtensionClass(DocACTPdfConvertExtension.class).setNote("Esegue la conversione in PDF/A di un insieme di documenti"),
            new WkfDACStateActionDescriptor(WkfStateActionType.CLIENT, "doc", "stampa_pdf", "Stampa PDF", DocACTPdfPrint.class, CmnImages.Stampante).setNote("Esegue la stampa di un docuemnto PDF"),
            new WkfDACStateActionDescriptor(WkfStateActionType.SERVER, "doc", "docs_fields_to_xml", "Generazione XML da documenti", DocACTDocsFieldsToXml.class, DocImages.XmlConversion24).setNote("Generazione di un xml a partire da un'array di documenti di repository in formato non xml"),
            new WkfDACStateActionDescriptor(WkfStateActionType.SERVER, "doc", "move_dets_to_office", "Sposta documenti ad ufficio", DocACTMoveDetailsToOfficeDocuments.class, CmnImages.InviaUffici).setNote("Sposta dei documenti collegati nei documenti di un ufficio"),

            new WkfDACStateActionDescriptor(WkfStateActionType.CLIENT, "doc", "document_create", "Creazione nuovo documento", DocACTDocumentCreate.class, WkfIndexedIcons.documentNew).setNote("Crea un nuovo documento nel documentale"),
            new WkfDACStateActionDescriptor(WkfStateActionType.SERVER, "doc", "document_expansion", "Estrazione dati Documento", DocACTDocumentExpansion.class, WkfImages.documentInfo24).setNote("Estrae informazioni dal documento"),
            new WkfDACStateActionDescriptor(WkfStateActionType.SERVER, "doc", "document_acl", "Imposta ACL documento", DocACTDocumentAcl.class, WkfIndexedIcons.documentLock).setNote("Imposta le ACL su un elemento documentale"),
            new WkfDACStateActionDescriptor(WkfStateActionType.SERVER, "doc", "document_relation", "Collegamento tra documenti", DocACTDocumentRelation.class, DocImages.DocumentRelation24).setNote("Crea un collegamento tra due documenti"),
            new WkfDACStateActionDescriptor(WkfStateActionType.CLIENT, "doc", "fascicolazione", "Fascicolazione", DocACTFascicolazione.class, WkfImages.folderDocument24).setNote("Esegue la fascicolazione di un documento"),
            new WkfDACStateActionDescriptor(WkfStateActionType.CLIENT, "doc", "document_send", "Invio documento via email o PEC", DocACTDocumentSend.class, DocImages.DocumentSend24).setNote("Invia un documento via email o PEC"),
            new WkfDACStateActionDescriptor(WkfStateActionType.SERVER, "doc", "iscrizione_registro", "Iscrizione a Registro", DocACTIscrizioneRegistro.class, DocImages.TicketBlue24).setNote("Esegue l'iscrizione a registro di un documento"),
            new WkfDACStateActionDescriptor(WkfStateActionType.SERVER, "doc", "numeri_registro", "Estrazione dati numerazione Registri", DocACTNumeriRegistroInfo.class, DocImages.TicketBlueInfo24).setNote("Estrae informazioni dal registro sulla numerazione di un documento"),
            new WkfDACStateActionDescriptor(WkfStateActionType.SERVER, "doc", "completa_ass_doc", "Completa assegnazioni Documenti", DocACTCompleteAssegnazioniDocumenti.class, DocImages.Mail2Checked24).setNote("Completa le assegnazioni di una lista di documenti"),

            new WkfDACStateActionDescriptor(WkfStateActionType.CLIENT, "doc", "attivita", "Esecuzione attività manuale semplice", DocACTAttivita.class, WkfImages.step).setExtensionClass(DocACTAttivitaExtension.class).setNote("Richiede l'esecuzione di un attività manuale all'operatore").setClientClassNames(new String[] {"it.saga.library.gestioneDocumentale.actions.DocFlowsWorkflowClientActivity", "it.saga.library.gestioneDocumentale.actions.DocACTAttivitaClient"}),
            new WkfDACStateActionDescriptor(WkfStateActionType.CLIENT, "doc", "attivita_multipla", "Esecuzione attività manuale complessa", DocACTAttivitaMultipla.class, WkfImages.step).setExtensionClass(DocACTAttivitaMultiplaExtension.class).setNote("Richiede l'esecuzione di un attività manuale complessa all'operatore"),
            new WkfDACStateActionDescriptor(WkfStateActionType.CLIENT, "doc", "attivita_facoltative", "Azioni Facoltative", DocACTAttivitaFacoltative.class, WkfImages.alarm24).setExtensionClass(DocACTAttivitaFacoltativeExtension.class).setNote("Chiede all'operatore di verificare tutte le azioni manuali facoltative che non sono state eseguite"),


            new WkfDACStateActionDescriptor(WkfStateActionType.SERVER, "doc", "fascicolo_expansion", "Estrazione dati Fascicolo", DocACTFascicoloExpansion.class, WkfImages.folderInformation24).setNote("Estrae informazioni del fascicolo"),
            new WkfDACStateActionDescriptor(WkfStateActionType.SERVER, "doc", "fascicolo_acl", "Imposta ACL fascicolo", DocACTFascicoloAcl.class, WkfIndexedIcons.folderLock).setNote("Imposta le ACL su un fascicolo"),
            new WkfDACStateActionDescriptor(WkfStateActionType.SERVER, "doc", "completa_ass_fasc", "Completa assegnazioni Fascicoli", DocACTCompleteAssegnazioniFascicoli.class, DocImages.Mail2Checked24).setNote("Completa le assegnazioni di una lista di fascicoli"),
            new WkfDACStateActionDescriptor(WkfStateActionType.SERVER, "doc", "fascicolo_relation", "Collegamento tra Fascicoli", DocACTFascicoloRelation.class, DocImages.FolderRelation24).setNote("Crea un collegamento tra due fascicoli"),
            new WkfDACStateActionDescriptor(WkfStateActionType.CLIENT, "doc", "integrations.suap_rt.invia_stimolo", "Integrazioni.Suap Regione Toscana.Invia stimolo", DocACTSuapRTInviaStimolo.class, DocImages.MailOutRT24).setNote("Invia stimolo allo STAR"),

            new WkfDACStateActionDescriptor(WkfStateActionType.CLIENT, "doc", "assegnazione", "Assegnazione", DocACTAssegnazione.class, CmnImages.ArrowRightBlue).setNote("Esegue l'assegnazione di un documento").setDeprecated(),
            new WkfDACStateActionDescriptor(WkfStateActionType.SERVER, "doc", "set_doc_metadata", "Imposta i metadati di un documento del repository", DocACTSetDocumentMetadata.class, CmnImages.Ingranaggi).setNote("Imposta i metadati di un documento del repository").setDeprecated()
        };
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="WkfWorkflowConfigurationTemplateInterface">
    public WkfDACTemplate[] getWkfTemplates(AutCFGUserSession session) {

        // Offers three workflow templates that share DocWorkflowEventHandler as event handler and
        // differ only in label and XML resource path; those paths are relative, with no leading
        // slash.
        return new WkfDACTemplate[] {

            new WkfDACTemplate("doc", "Iter documentale base", DocWorkflowEventHandler.class, "workflow/doc_workflow_vuoto.xml"),
            new WkfDACTemplate("doc", "Iter fascicoli base", DocWorkflowEventHandler.class, "workflow/doc_workflow_fasc_vuoto.xml"),
            new WkfDACTemplate("doc", "Iter WS_PRATICHE base", DocWorkflowEventHandler.class, "workflow/doc_wspratiche_vuoto.xml")
        };
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="WkfWorkflowConfigurationPluginComponentInterface">
    public WkfGetPluginComponentsInfoResult getWkfPluginComponentsInfo(AutCFGUserSession autCFGUserSession, WkfGetPluginComponentsInfoParams params) {

        // Wraps a single plugin component descriptor in the result: the
        // DocWCNDocumentiCollegatiWkfPluginComponent class, given the strings "visualizzatori",
        // "VISUALIZZATORI" and "doc_wcn_collegati" ahead of its label and icon.
        return new WkfGetPluginComponentsInfoResult(new WkfPluginComponentDescriptor[] {

                    new WkfPluginComponentDescriptor("doc", "visualizzatori", "VISUALIZZATORI", "doc_wcn_collegati", "Documenti collegati", DocImages.DocumentiCollegati, DocWCNDocumentiCollegatiWkfPluginComponent.class)
        });
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="CmnWebServiceProvider">
    public CmnWebServiceDescriptor[] getWebServices() throws SagaException {

        // Lists eight web services, each by an internal name, a display name and the locator class
        // as a fully qualified string that the compiler does not check. Four entries add a fourth,
        // dotted string; only WS_Pratiche attaches a configuration class, and it does so through
        // DocFRMWsPraticheConfig.class.getName(), so that one reference does follow a rename.
        return new CmnWebServiceDescriptor[] {

            new CmnWebServiceDescriptor("DocWSPraticheSoap", "WS_Pratiche", "it.saga.library.gestioneDocumentale.webservices.ulisse.ws_pratiche.DocWSPraticheLocator").setConfigClassName(DocFRMWsPraticheConfig.class.getName()),
            new CmnWebServiceDescriptor("DocWSFascicoliSoap", "WS_Fascicoli", "it.saga.library.gestioneDocumentale.webservices.ws_fascicoli.DocWSFascicoliLocator", "sicraweb.doc.wsfascicoli"),
            new CmnWebServiceDescriptor("DocWSAcl", "WS_Acl", "it.saga.library.gestioneDocumentale.webservices.ws_acl.DocWSAclServiceLocator"),
            new CmnWebServiceDescriptor("DocWSRicercheSoap12", "WS_Ricerche", "it.saga.library.gestioneDocumentale.webservices.ws_ricerche.DocWSRicercheLocator", "sicraweb.doc.wsricerche"),
            new CmnWebServiceDescriptor("ws_tabelleSoap", "WS_Tabelle", "it.saga.library.gestioneDocumentale.webservices.ws_tabelle.Ws_tabelleLocator"),
            new CmnWebServiceDescriptor("DocWSSuapRT", "WS Suap Regione Toscana", "it.saga.library.gestioneDocumentale.webservices.suap_rt.DocWSSuapRTServiceLocator"),
            new CmnWebServiceDescriptor("DocWSProcedimentiSoap", "WS_Procedimenti", "it.saga.library.gestioneDocumentale.webservices.ws_procedimenti.DocWSProcedimentiLocator", "sicraweb.doc.wsprocedimenti"),
            new CmnWebServiceDescriptor("DocWSStampaCopia", "WS_StampaCopia", "it.saga.library.gestioneDocumentale.webservices.stampa_copia.DocWSStampaCopiaServiceLocator", "sicraweb.doc.wsstampacopia")
        };
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="CmnDiagnosticInterfaceWithUserSession">
    public CmnDiagnosticDescriptorClient[] getDiagnosticDescriptors(AutCFGUserSession session) throws SagaException {

        // Each entry gives a label, a group name and an ExpQuery built from select, from, where
        // and optional order-by strings; counter entries leave where empty, plain diagnostic
        // entries stop at the query, and resolution entries add an action, either a correction
        // class or a statement container. Statements starting with "--@sql\n" name tables and
        // columns (DOC_ELEMENTI, id_elemento_padre), the rest name entities (DocDACAssegnazioni
        // a). Type codes are spliced in from constants such as DocDACRelazioni.TIPO_CONTENIMENTO.
        // The entry that rewrites numero, data and anno calls the date helpers, so an unsupported
        // database type makes this whole method throw.
        return new CmnDiagnosticDescriptorClient[]{

            new CmnResolutionQueryDescriptorServer("Documenti Protocollati con classifica diversa tra documento e protocollo", "Documenti",
                                                   new ExpQuery("select d as Documento, d.protocollo.titolario as Classifica_Protocollo, d.titolario as Classifica_Documento",
                                                                "from DocDACDocumenti d left join d.titolario left join d.protocollo.titolario",
                                                                "where d.protocollo is not null and d.titolario.pkid!=d.protocollo.titolario.pkid",
                                                                "order by d.pkid"),
                                                   new CmnDiagnosticActionQueryResultContainer("--@sql\n"+
                                                                                           "update DOC_ELEMENTI set id_titolario = (select id_classif from PRO_PROTOCOLLO p where p.pkid=doc_elementi.id_protocollo)"+
                                                                                           " where tipo=0 and id_protocollo is not null and id_titolario <> (select id_classif from PRO_PROTOCOLLO p where p.pkid=doc_elementi.id_protocollo)")),
            new CmnResolutionQueryDescriptorServer("Documenti che risultano erroneamente associati al precedente fascicolo di appartenenza", "Documenti",
                                                   new ExpQuery("select r.elementoRelazione as Fascicolo, r.elemento as Documento, r.dataUpd as Data_relazione, r.elemento.dataUpd as Data_upd_documento",
                                                                "from DocDACRelazioni r",
                                                                "where r.tipo="+DocDACRelazioni.TIPO_CONTENIMENTO+" and r.elemento.class=DocDACDocumenti and r.elemento.fascicolo is null",
                                                                "order by r.pkid"),
                                                   new CmnDiagnosticActionQueryResultContainer("Rimuovi le relazioni",
                                                                                           "--@sql\n"+
                                                                                           "delete from DOC_RELAZIONI where tipo="+DocDACRelazioni.TIPO_CONTENIMENTO+" and exists (select e.pkid from doc_elementi e where e.pkid=doc_relazioni.id_elemento and e.tipo="+DocDACElementi.TIPO_DOCUMENTO+" and e.id_elemento_padre is null)")),
            new CmnResolutionQueryDescriptorServer("Documenti con rel. fascicolazione principale, ma puntatore 'documento > fascicolo' errato", "Documenti",
                                                   new ExpQuery("select d as Documento, (select r.elementoRelazione from DocDACRelazioni r where r.tipo="+DocDACRelazioni.TIPO_CONTENIMENTO+" and r.elemento=d) as Fascicolo, d.fascicolo as Fascicolo_documento_sbagliato",
                                                                "from DocDACDocumenti d",
                                                                "where d.fascicolo is not null and not exists (select r.elementoRelazione.pkid from DocDACRelazioni r where r.tipo="+DocDACRelazioni.TIPO_CONTENIMENTO+" and r.elemento=d and r.elementoRelazione=d.fascicolo)",
                                                                "order by d.fascicolo.pkid, d.pkid"),
                                                   new CmnDiagnosticActionQueryResultContainer("Correggi il puntatore: documento > fascicolo ",
                                                                                           "--@sql\n"+
                                                                                           "update DOC_ELEMENTI \n"+
                                                                                           "set id_elemento_padre=(select r.id_elemento_relazione from DOC_RELAZIONI r where r.tipo="+DocDACRelazioni.TIPO_CONTENIMENTO+" and r.id_elemento=DOC_ELEMENTI.pkid) \n"+
                                                                                           "where tipo="+DocDACElementi.TIPO_DOCUMENTO+" and id_elemento_padre is not null"+
                                                                                           " and not exists (select r2.id_elemento_relazione from DOC_RELAZIONI r2 where r2.tipo="+DocDACRelazioni.TIPO_CONTENIMENTO+" and r2.id_elemento=DOC_ELEMENTI.pkid and r2.id_elemento_relazione=DOC_ELEMENTI.id_elemento_padre)")),
            new CmnResolutionQueryDescriptorServer("Documenti con rel. fascicolazione principale, ma puntatore 'documento > fascicolo' assente", "Documenti",
                                                   new ExpQuery("select d as Documento, (select r.elementoRelazione from DocDACRelazioni r where r.tipo="+DocDACRelazioni.TIPO_CONTENIMENTO+" and r.elemento=d) as Fascicolo",
                                                                "from DocDACDocumenti d",
                                                                "where d.fascicolo is null and exists (select r.elementoRelazione.pkid from DocDACRelazioni r where r.tipo="+DocDACRelazioni.TIPO_CONTENIMENTO+" and r.elemento=d)",
                                                                "order by d.pkid"),
                                                   new CmnDiagnosticActionQueryResultContainer("Correggi il puntatore: documento > fascicolo ",
                                                                                           "--@sql\n"+
                                                                                           "update DOC_ELEMENTI \n"+
                                                                                           "set id_elemento_padre=(select r.id_elemento_relazione from DOC_RELAZIONI r where r.tipo="+DocDACRelazioni.TIPO_CONTENIMENTO+" and r.id_elemento=DOC_ELEMENTI.pkid) \n"+
                                                                                           "where tipo="+DocDACElementi.TIPO_DOCUMENTO+" and id_elemento_padre is null"+
                                                                                           " and exists (select r2.id_elemento_relazione from DOC_RELAZIONI r2 where r2.tipo="+DocDACRelazioni.TIPO_CONTENIMENTO+" and r2.id_elemento=DOC_ELEMENTI.pkid)")),
            new CmnCounterQueryDescriptorServer("Tutti i Documenti", "Documenti",
                                                new ExpQuery("select d as Documento",
                                                             "from DocDACDocumenti d",
                                                             "",
                                                             "order by d.aoo.pkid, d.pkid desc")),
            new CmnResolutionQueryDescriptorServer("Documenti repertoriati con numero, data e anno diversi dal numero, data e anno assegnati dal repertorio", "Documenti",
                                                   new ExpQuery("select doc as Documento, doc.numero as NumeroDocumento, num.numero as NumeroRegistro, \n"+
                                                                "doc.data as DataDocumento, num.data as DataRegistro, \n"+
                                                                "doc.anno as AnnoDocumento, year(num.data) as AnnoRegistro \n",
                                                                "from DocDACElementiNumeri num join num.elemento doc \n",
                                                                "where num.registro.flgRepertorio = true " +
                                                              " "+
                                                              "and num.flgAnnullato = false \n"+
                                                              "and " +
                                                              "  ( "+
                                                              "year(num.data) != year(doc.data) " +
                                                              "or month(num.data) != month(doc.data) " +
                                                              "or day(num.data) != day(doc.data) " +
                                                              "or doc.data is null " +
                                                              "or \n"+
                                                              "       doc.numero != cast(num.numero as string) " +
                                                              "or doc.numero is null " +
                                                              "or \n"+
                                                              "       doc.anno != year(num.data) " +
                                                              "or doc.anno is null) " +
                                                              "\n",
                                                              "order by doc.pkid"),
                                                   new CmnDiagnosticActionQueryResultContainer("Correggi la numerazione",
                                                                                           "--@sql\n"+

                                                                                           "update doc_elementi \n" +
                                                                                           "set numero = (select cast(num_2.numero as varchar) \n" +
                                                                                           "              from doc_elementi_numeri num_2, doc_registri reg_2 \n" +
                                                                                           "              where num_2.id_registro = reg_2.pkid and num_2.id_elemento = doc_elementi.pkid \n" +
                                                                                           "              and   reg_2.flg_Repertorio = 1 and num_2.flg_annullato = 0 \n" +
                                                                                           "              ), \n" +
                                                                                           "    data = (select num_3.data \n" +
                                                                                           "            from doc_elementi_numeri num_3, doc_registri reg_3 \n" +
                                                                                           "            where num_3.id_registro = reg_3.pkid and num_3.id_elemento = doc_elementi.pkid \n" +
                                                                                           "            and   reg_3.flg_Repertorio = 1 and num_3.flg_annullato = 0 \n" +
                                                                                           "            ), \n" +
                                                                                           "    anno = (select " + getYearFunction(session, "num_4.data", false) + " \n" +
                                                                                           "            from doc_elementi_numeri num_4, doc_registri reg_4 \n" +
                                                                                           "            where num_4.id_registro = reg_4.pkid and num_4.id_elemento = doc_elementi.pkid \n" +
                                                                                           "            and   reg_4.flg_Repertorio = 1 and num_4.flg_annullato = 0 \n" +
                                                                                           "            ) \n" +
                                                                                           "where \n" +
                                                                                           "exists (select * \n" +
                                                                                           "        from doc_elementi_numeri num, doc_registri reg \n" +
                                                                                           "        where num.id_registro = reg.pkid and num.id_elemento = doc_elementi.pkid \n" +
                                                                                           "        and   reg.flg_Repertorio = 1 and num.flg_annullato = 0 \n" +
                                                                                           "        and   ( " + getYearFunction(session, "num.data", false) + " <> " + getYearFunction(session, "doc_elementi.data", false) + " " +
                                                                                           "               or " + getMonthFunction(session, "num.data", false) + " <> " + getMonthFunction(session, "doc_elementi.data", false) + " " +
                                                                                           "               or " + getDayFunction(session, "num.data", false) + " <> " + getDayFunction(session, "doc_elementi.data", false) + " " +
                                                                                           "or doc_elementi.data is null " +
                                                                                           "or \n" +
                                                                                           "                doc_elementi.numero <> cast(num.numero as varchar) " +
                                                                                           "or doc_elementi.numero is null " +
                                                                                           "or \n" +
                                                                                           "                doc_elementi.anno <> " + getYearFunction(session, "num.data", false) + " " +
                                                                                           "or doc_elementi.anno is null) \n" +
                                                                                           "        ) \n")),

            new CmnResolutionQueryDescriptorServer("Documenti con documenti collegati riversati in Doc/ER con l'integrazione non valorizzata", "Documenti",
                                                   new ExpQuery("select d as Documento",
                                                                "from DocDACDocumenti d",
                                                                "where d.integrazione is null and\n"+
                                                                       "exists (select coll.pkid from DocDACCollegatiDetails coll, RepDACLibrary repLib\n"+
                                                                              "              where coll.docCollegati = d.masterId\n"+
                                                                              "              and coll.repDocument.idLibrary = repLib.pkid\n"+
                                                                              "              and repLib.driverClass = 'it.saga.library.repository.drivers.docEr.RepBLGDocErDriver')\n"+
                                                                "order by d.pkid"),
                                                   new CmnDiagnosticActionQueryResultContainer("Imposta l'integrazione per i documenti riversati in Doc/ER",
                                                                                           DocEr.buildUpdateQueryDocumentiInDocEr()) ),

            new CmnResolutionQueryDescriptorServer("Assegnazioni di carico con 'assegnazione_ori' impostata", "Assegnazioni",
                                                   new ExpQuery("select a.elemento as Elemento, a as Assegnaizone_Carico, a.assegnazioneOri.pkid as Assegnazione_Ori",
                                                                "from DocDACAssegnazioni a",
                                                                "where a.stato=5 and a.dataFin is null and a.flgCessato=0 and a.countUpd=1 and a.tipoAssegnazione=0  "+
                                                                "and a.pkid = (select min(ax.pkid) from DocDACAssegnazioni ax where ax.elemento=a.elemento) and a.assegnazioneOri is not null",
                                                                "order by a.pkid"),
                                                   new CmnDiagnosticActionQueryResultContainer("Sbianca l'assegnazione_ori",
                                                                                           "--@sql\n"+
                                                                                           "update doc_assegnazioni\n"+
                                                                                           "set id_assegnazione_ori=null \n"+
                                                                                           "where stato=5 and data_fin is null and flg_cessato=0 and count_upd=1 and tipo_assegnazione=0 \n"+
                                                                                           " and pkid=(select min(ax.pkid) from DOC_ASSEGNAZIONI ax where ax.id_elemento=doc_assegnazioni.id_elemento)\n"+
                                                                                           " and id_assegnazione_ori is not null")),

            new CmnResolutionQueryDescriptorServer("Smistamenti senza l'assegnazione mittente valorizzata (assegnazione_ori)", "Assegnazioni",
                                                   new ExpQuery("select a.elemento as Elemento, a as Assegnazione",
                                                                "from DocDACAssegnazioni a left join fetch a.ufficioDest left join fetch a.utenteDest",
                                                                "where a.dataFin is null  "+
                                                                "and a.pkid > (select min(ax.pkid) from DocDACAssegnazioni ax where ax.elemento=a.elemento) "+
                                                                "and a.assegnazioneOri is null"),
                                                   new CmnDiagnosticActionQueryResultContainer("Calcola l'assegnazione mittente",
                                                                                           "--@sql\n"+
                                                                                           "update doc_assegnazioni\n"+
                                                                                           "set id_assegnazione_ori=(select min(ao.pkid) from DOC_ASSEGNAZIONI ao where ao.id_elemento = doc_assegnazioni.id_elemento and ao.stato<>"+DocDACAssegnazioni.STATO_ASSEGNATA+" and ao.tipo_assegnazione=0 and ao.data_ini = (select max(ax.data_ini) from DOC_ASSEGNAZIONI ax \n"+
                                                                                           " where ax.id_elemento = doc_assegnazioni.id_elemento \n"+
                                                                                           " and ax.tipo_assegnazione="+DocDACAssegnazioni.ASSEGNAZIONE_PER_COMPETENZA+" and ax.stato<>"+DocDACAssegnazioni.STATO_ASSEGNATA+" and ax.data_ini < doc_assegnazioni.data_ini)) "+
                                                                                           "where data_fin is null"+
                                                                                           " and pkid>(select min(ax.pkid) from DOC_ASSEGNAZIONI ax where ax.id_elemento=doc_assegnazioni.id_elemento)"+
                                                                                           " and id_assegnazione_ori is null")),
            new CmnResolutionQueryDescriptorServer("Assegnazioni prese in carico o completate senza ufficio e utente di carico", "Assegnazioni",
                                                   new ExpQuery("select a.elemento as Elemento, a as Assegnazione, a.ufficioDest as Ufficio_Dest, a.utenteDest as Utente_Dest",
                                                                "from DocDACAssegnazioni a left join a.ufficioDest left join a.utenteDest",
                                                                "where a.stato in ("+DocDACAssegnazioni.STATO_ACCETTATA+", "+DocDACAssegnazioni.STATO_COMPLETATA+") and a.ufficioCarico is null and a.utenteCarico is null"),
                                                   new CmnDiagnosticActionQueryResultContainer("Imposta il carico in base al destrinatario",
                                                                                           "update DocDACAssegnazioni a "+
                                                                                           "set a.ufficioCarico = a.ufficioDest, a.utenteCarico=a.utenteDest where a.stato in ("+DocDACAssegnazioni.STATO_ACCETTATA+", "+DocDACAssegnazioni.STATO_COMPLETATA+") and a.ufficioCarico is null and a.utenteCarico is null")),
            new CmnResolutionQueryDescriptorServer("Assegnazioni di perdita di carico (per smistamento) e accetta rifiuto non cessate", "Assegnazioni",
                                                   new ExpQuery("select a.elemento as Elemento, a as Assegnazione, a.ufficioDest as Ufficio_Dest, a.utenteDest as Utente_Dest",
                                                                "from DocDACAssegnazioni a left join a.ufficioDest left join a.utenteDest",
                                                                "where a.stato in ("+DocDACAssegnazioni.STATO_SMISTATO+", "+DocDACAssegnazioni.STATO_ACCETTA_RIFIUTO+") and a.flgCessato=0"),
                                                   new CmnDiagnosticActionQueryResultContainer("Imposta il flgCessato=1",
                                                                                           "update DocDACAssegnazioni a "+
                                                                                           "set a.flgCessato=1 where a.stato in ("+DocDACAssegnazioni.STATO_SMISTATO+", "+DocDACAssegnazioni.STATO_ACCETTA_RIFIUTO+") and a.flgCessato=0")),

            new CmnResolutionQueryDescriptorServer("Assegnazioni rifiutate che spariscono dopo la presa in carico del rifiuto", "Assegnazioni",
                                                   new ExpQuery("select a1.elemento as Documento, a1 as Assegnazione, t1.owner as Visibilità_corrente, t2.owner as Utente_presa_in_carico",
                                                                "from WkfDACToDo t1, DocDACAssegnazioni a1, DocDACAssegnazioni a2, WkfDACToDo t2",
                                                                "where t1.customObjectClassName='"+DocDACAssegnazioni.class.getName()+"' and t1.idCustomObject=a1.pkid and t1.dataFin is null and t1.stopTime is null "+
                                                                "and t2.customObjectClassName='"+DocDACAssegnazioni.class.getName()+"' and t2.idCustomObject=a2.pkid and t2.dataFin is null and t2.stopTime is null "+
                                                                "and a2.assegnazioneOri=a1 and a2.stato="+DocDACAssegnazioni.STATO_ACCETTA_RIFIUTO+" and a2.flgCessato=1 "+
                                                                "and a1.stato="+DocDACAssegnazioni.STATO_ACCETTATA+" and a1.flgCessato=0 "+
                                                                "and t1.owner!=t2.owner "+
                                                                "and not exists (select a.pkid from DocDACAssegnazioni a where a.assegnazioneOri=a1 and a.dataFin is null and a.dataIni>a2.dataIni)",
                                                                "order by t1.pkid desc"),
                                                   new DocRefusedTodoOwnerBugCorrection()),

            new CmnResolutionQueryDescriptorServer("Attività di workflow associate ad assegnazioni inesistenti", "Assegnazioni",
                                                   new ExpQuery("select t as Attivita, t.description as Descrizione, t.groupDescription as Oggetto, t.requestor as Richiedente, t.actorOffice as Ufficio, t.actorUserrole as Utente, t.idCustomObject as Id_Ass",
                                                                "from WkfDACToDo t left join t.actorOffice left join t.actorUserrole",
                                                                "where t.customObjectClassName='"+DocDACAssegnazioni.class.getName()+"' and t.dataFin is null and not exists (select a.pkid from DocDACAssegnazioni a where t.idCustomObject=a.pkid)",
                                                                "order by t.pkid desc"),
                                                   new DocDeleteOrphanAssignmentTodosCorrection()),

            new CmnResolutionQueryDescriptorServer("Attività assegnate ad un utente di un ufficio che non sono più visibili per modifiche all'organigramma", "Assegnazioni",
                                                   new ExpQuery("select t as Todo, a.utenteDest as Utente, a.ufficioDest as Ufficio, a as Assegnazione",
                                                                "from WkfDACToDo t, DocDACAssegnazioni a",
                                                                "where t.customObjectClassName='"+DocDACAssegnazioni.class.getName()+"' and t.idCustomObject=a.pkid and t.dataFin is null and t.stopTime is null "
                                                                  +"and t.idActorOffice is not null and t.idActorUserrole is not null and a.utenteDest is not null and a.ufficioDest is not null "
                                                                  +"and t.idActorOffice=a.ufficioDest.pkid and t.idActorUserrole=a.utenteDest.pkid "
                                                                  +"and not exists (select r.pkid from OrgDACOrganigrammaRuoli r where r.idOrganigramma=t.idActorOffice and r.idUtentiruoli=t.idActorUserrole and r.flgCessato=0 and r.dataFin is null)",
                                                                "order by t.pkid"),
                                                   new CmnDiagnosticActionQueryResultContainer("Rendi le attività visibili all'ufficio di assegnazione",
                                                                                           "--@sql\n"+
                                                                                           "UPDATE wkf_to_do SET id_actor_userrole=null WHERE custom_object_class_name='"+DocDACAssegnazioni.class.getName()+"' and data_fin is null and stop_time is null "
                                                                                           +" and id_actor_office is not null and id_actor_userrole is not null "
                                                                                           +"and exists (select a.pkid from doc_assegnazioni a where a.pkid=wkf_to_do.id_custom_object and a.id_utente_dest is not null and a.id_ufficio_dest is not null) "
                                                                                           +"and not exists (select r.pkid from ORG_ORGANIGRAMMA_RUOLI r where r.id_organigramma=wkf_to_do.id_actor_office and r.id_utentiruoli=wkf_to_do.id_actor_userrole and r.flg_cessato=0 and r.data_fin is null)")),

            new CmnResolutionQueryDescriptorServer("Assegnazioni documentali con catene storiche fuse per bug smistamento con iter attivo", "Assegnazioni",
                                                   new ExpQuery("select a.elemento as Elemento, a as Assegnazione, a.pkid as Id_Ass, (select max(ax.pkid) from DocDACAssegnazioni ax where ax.hcod=a.pkid and ax.pkid!=ax.hcod and ax.stato="+DocDACAssegnazioni.STATO_ACCETTATA+") as Ass_Ori",
                                                                "from DocDACAssegnazioni a",
                                                                "where a.pkid=a.assegnazioneOri.pkid and a.hcod=a.pkid and a.stato="+DocDACAssegnazioni.STATO_ASSEGNATA+" "
                                                                  +"and exists (select ax.pkid from DocDACAssegnazioni ax where ax.hcod=a.pkid and ax.assegnazioneOri<>a.assegnazioneOri) "
                                                                  +"and exists (select t.pkid from WkfDACToDo t where t.customObjectClassName='it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni' and t.idCustomObject=a.pkid and t.dataFin is null and t.idFlow is null)",
                                                                "order by a.pkid desc"),
                                                   new DocAssegnazioniFusePerSmistamentoConIterCorrection()),
            new CmnResolutionQueryDescriptorServer("Documenti con relazione di contenimento in un fascicolo, ma con il puntatore dal documento al fascicolo disallineato", "Fascicoli",
                                                   new ExpQuery("select r.elemento as Documento, r.elemento.fascicolo as Fascicolo_Documento, r.elementoRelazione as Fascicolo_Relazione",
                                                                "from DocDACRelazioni r left join r.elemento.fascicolo",
                                                                "where r.elemento.class=DocDACDocumenti and r.elementoRelazione.class=DocDACFascicoli and r.tipo="+DocDACRelazioni.TIPO_CONTENIMENTO+" and coalesce(r.elemento.fascicolo, 0) != r.elementoRelazione.pkid"),
                                                   new CmnDiagnosticActionQueryResultContainer("Imposta il fascicolo nel documento",
                                                                                           "--@sql\nupdate DOC_ELEMENTI set id_elemento_padre=(select r.id_elemento_relazione from DOC_RELAZIONI r, DOC_ELEMENTI d, DOC_ELEMENTI f where r.id_elemento_relazione=f.pkid and r.id_elemento=d.pkid and d.tipo="+DocDACElementi.TIPO_DOCUMENTO+" and f.tipo="+DocDACElementi.TIPO_FASCICOLO+" and r.tipo="+DocDACRelazioni.TIPO_CONTENIMENTO+" and r.id_elemento=DOC_ELEMENTI.pkid) "+
                                                                                           "where tipo="+DocDACElementi.TIPO_DOCUMENTO+" "+
                                                                                           "and coalesce(id_elemento_padre,0) <> (select r.id_elemento_relazione from DOC_RELAZIONI r, DOC_ELEMENTI d, DOC_ELEMENTI f where r.id_elemento_relazione=f.pkid and r.id_elemento=d.pkid and d.tipo="+DocDACElementi.TIPO_DOCUMENTO+" and f.tipo="+DocDACElementi.TIPO_FASCICOLO+" and r.tipo="+DocDACRelazioni.TIPO_CONTENIMENTO+" and r.id_elemento=DOC_ELEMENTI.pkid) "+
                                                                                           "and exists (select r.pkid from DOC_RELAZIONI r, DOC_ELEMENTI d, DOC_ELEMENTI f where r.id_elemento_relazione=f.pkid and r.id_elemento=d.pkid and d.tipo="+DocDACElementi.TIPO_DOCUMENTO+" and f.tipo="+DocDACElementi.TIPO_FASCICOLO+" and r.tipo="+DocDACRelazioni.TIPO_CONTENIMENTO+" and r.id_elemento=DOC_ELEMENTI.pkid) ")),
            new CmnResolutionQueryDescriptorServer("Sottofascicoli con relazione di contenimento in un fascicolo, ma senza il puntatore dal sottofascicolo al fascicolo", "Fascicoli",
                                                   new ExpQuery("select r.elemento as Sottofascicolo, r.elementoRelazione as Fascicolo",
                                                                "from DocDACRelazioni r",
                                                                "where r.elemento.class=DocDACFascicoli and r.elementoRelazione.class=DocDACFascicoli and r.tipo="+DocDACRelazioni.TIPO_CONTENIMENTO+" and r.elemento.fascicolo is null"),
                                                   new CmnDiagnosticActionQueryResultContainer("Imposta il puntatore al fascicolo dal sottofascicolo",
                                                                                           "--@sql\nupdate DOC_ELEMENTI set id_elemento_padre=(select r.id_elemento_relazione from DOC_RELAZIONI r, DOC_ELEMENTI d, DOC_ELEMENTI f where r.id_elemento_relazione=f.pkid and r.id_elemento=d.pkid and d.tipo="+DocDACElementi.TIPO_FASCICOLO+" and f.tipo="+DocDACElementi.TIPO_FASCICOLO+" and r.tipo="+DocDACRelazioni.TIPO_CONTENIMENTO+" and r.id_elemento=DOC_ELEMENTI.pkid) "+
                                                                                           "where tipo="+DocDACElementi.TIPO_FASCICOLO+" "+
                                                                                           "and id_elemento_padre is null "+
                                                                                           "and exists (select r.pkid from DOC_RELAZIONI r, DOC_ELEMENTI d, DOC_ELEMENTI f where r.id_elemento_relazione=f.pkid and r.id_elemento=d.pkid and d.tipo="+DocDACElementi.TIPO_FASCICOLO+" and f.tipo="+DocDACElementi.TIPO_FASCICOLO+" and r.tipo="+DocDACRelazioni.TIPO_CONTENIMENTO+" and r.id_elemento=DOC_ELEMENTI.pkid) ")),
            new CmnResolutionQueryDescriptorServer("Fascicoli con il progressivo di numerazione non valorizzato", "Fascicoli",
                                                   new ExpQuery("select f as Fascicolo, f.anno as Anno, f.numero as Numero, f.progressivo as Progressivo",
                                                                "from DocDACFascicoli f",
                                                                "where f.progressivo is null and f.numero is not null and f.numero not like '%.%'",
                                                                "order by f.titolario.pkid, f.flgArchivistico, f.anno, f.numero"),
                                                   new CmnDiagnosticActionQueryResultContainer("Riporta il numero nel progressivo",
                                                                                           "update DocDACFascicoli f set f.progressivo=cast(f.numero as integer) where f.progressivo is null and f.numero is not null and f.numero not like '%.%'")),
            new CmnResolutionQueryDescriptorServer("Sottofascicoli con campo 'numero' non impostato correttamente (senza notazione '.')", "Fascicoli",
                                                   new ExpQuery("select f as Sottofascicolo, f.fascicoloPadre.numero as NumeroPadre, f.numero as Numero",
                                                                "from DocDACFascicoli f",
                                                                "where f.fascicoloPadre is not null and f.numero not like '%.%'",
                                                                "order by f.pkid"),
                                                   new DocUpdateNumeroSottofascicoliCorrection()),
            new CmnDiagnosticQueryDescriptorServer("Fascicoli contenenti documenti con classifica eterogenea (ma non marcati come fascicoli eterogenei)", "Fascicoli",
                                                   new ExpQuery("select r.elementoRelazione as Fascicolo, r.elementoRelazione.titolario as Classifica_Fascicolo, r.elemento as Documento, r.elemento.titolario as Classifica",
                                                                "from DocDACRelazioni r",
                                                                "where r.tipo="+DocDACRelazioni.TIPO_CONTENIMENTO+" and r.elemento.titolario!=r.elementoRelazione.titolario and r.elementoRelazione.flgEterogeneo=0")),
            new CmnResolutionQueryDescriptorServer("Sottofascicoli annuali che hanno fascicolo padre dell'anno precedente", "Fascicoli",
                                                   new ExpQuery("select f.titolario as Classifica, f as SottoFascicolo, f.fascicoloPadre as Fascicolo_Padre, (select r2.elemento from DocDACRelazioni r2 where r2.tipo="+DocDACRelazioni.TIPO_PRECEDENTE_ANNUALE+" and r2.elementoRelazione=f.fascicoloPadre) as Fascicolo_Padre_Corretto",
                                                                "from DocDACFascicoli f",
                                                                "where f.flgAnnuale=1 and f.fascicoloPadre=(select r.elementoRelazione.fascicoloPadre from DocDACRelazioni r where r.tipo="+DocDACRelazioni.TIPO_PRECEDENTE_ANNUALE+" and r.elemento=f)"
                                                                  + " and f.fascicoloPadre.anno=(f.anno-1)",
                                                                "order by f.titolario, f.fascicoloPadre, f.numero"),
                                                   new CmnDiagnosticActionQueryResultContainer("Imposta il puntatore al fascicolo padre dell'anno corretto",
                                                                                           "--@sql\nupdate DOC_ELEMENTI set id_elemento_padre=(select r.id_elemento from DOC_RELAZIONI r where r.tipo="+DocDACRelazioni.TIPO_PRECEDENTE_ANNUALE+" and r.id_elemento_relazione=DOC_ELEMENTI.id_elemento_padre) "+
                                                                                           "where tipo="+DocDACElementi.TIPO_FASCICOLO+" and id_elemento_padre is not null"
                                                                                             + " and anno = (select fp.anno+1 from DOC_ELEMENTI fp where fp.pkid=DOC_ELEMENTI.id_elemento_padre)"
                                                                                             + " and flg_annuale=1 and id_elemento_padre=(select fo.id_elemento_padre from DOC_RELAZIONI r, DOC_ELEMENTI fo where r.tipo="+DocDACRelazioni.TIPO_PRECEDENTE_ANNUALE+" and r.id_elemento=DOC_ELEMENTI.pkid and fo.pkid=r.id_elemento_relazione)"
                                                                                             + " and exists (select r.pkid from DOC_RELAZIONI r where r.tipo="+DocDACRelazioni.TIPO_PRECEDENTE_ANNUALE+" and r.id_elemento_relazione=DOC_ELEMENTI.id_elemento_padre)")),
            new CmnResolutionQueryDescriptorServer("Sottofascicoli con relazione di contenimento disallineata dal fascicolo padre", "Fascicoli",
                                                   new ExpQuery("select r.elemento as Sottofascicolo, r.elemento.fascicoloPadre as Fascicolo_Padre, r.elementoRelazione as Fascicolo_Relazione",
                                                                "from DocDACRelazioni r",
                                                                "where r.elemento.class=DocDACFascicoli and r.elementoRelazione.class=DocDACFascicoli and r.tipo="+DocDACElementi.TIPO_FASCICOLO+" and r.elemento.fascicoloPadre!=r.elementoRelazione"),
                                                   new CmnDiagnosticActionQueryResultContainer("Aggiorna la relazione in base al fascicolo padre",
                                                                                           "--@sql\nupdate DOC_RELAZIONI set id_elemento_relazione=(select f.id_elemento_padre from DOC_ELEMENTI f where f.tipo=1 and f.pkid=DOC_RELAZIONI.id_elemento) where tipo="+DocDACElementi.TIPO_FASCICOLO+
                                                                                           " and exists (select e.pkid from DOC_ELEMENTI e where e.tipo=1 and e.pkid=DOC_RELAZIONI.id_elemento and e.id_elemento_padre is not null)"+
                                                                                           " and exists (select e.pkid from DOC_ELEMENTI e where e.tipo=1 and e.pkid=DOC_RELAZIONI.id_elemento_relazione)"+
                                                                                           " and id_elemento_relazione <> (select sf.id_elemento_padre from DOC_ELEMENTI sf where sf.tipo="+DocDACElementi.TIPO_FASCICOLO+" and sf.pkid=DOC_RELAZIONI.id_elemento and sf.id_elemento_padre is not null)")),
            new CmnResolutionQueryDescriptorServer("Sottofascicoli con numerazione disallineata rispetto al padre (prefisso diverso)", "Fascicoli",
                                                   new ExpQuery("select f as Fascicolo, f.numero as Numero, f.progressivo as Progressivo, f.fascicoloPadre as Padre, f.fascicoloPadre.numero as Numero_Padre, concat(f.fascicoloPadre.numero, '.', f.progressivo) as Numero_Corretto",
                                                                "from DocDACFascicoli f",
                                                                "where f.fascicoloPadre is not null and f.numero <> concat(f.fascicoloPadre.numero, '.', f.progressivo)",
                                                                "order by f.fascicoloPadre, f.progressivo"),
                                                   new CmnDiagnosticActionQueryResultContainer("Aggiorna il prefisso del sottofascicolo in base al fascicolo padre",
                                                                                           "--@sql\nupdate DOC_ELEMENTI set numero=(select fp.numero||'.'||DOC_ELEMENTI.progressivo from DOC_ELEMENTI fp where fp.pkid=DOC_ELEMENTI.id_elemento_padre) "+
                                                                                           "where tipo="+DocDACElementi.TIPO_FASCICOLO+" and id_elemento_padre is not null"+
                                                                                           " and numero<>(select fp.numero||'.'||DOC_ELEMENTI.progressivo from DOC_ELEMENTI fp where fp.pkid=DOC_ELEMENTI.id_elemento_padre)")),
            new CmnResolutionQueryDescriptorServer("Fascicoli annuali aperti e chiusi nello stesso giorno", "Fascicoli",
                                                   new ExpQuery("select f as Fascicolo, f.dataApertura as Data_Apertura, f.dataChiusura as Data_Chiusura",
                                                                "from DocDACFascicoli f",
                                                                "where f.flgAnnuale=1 and f.dataChiusura is not null and f.dataApertura=f.dataChiusura",
                                                                "order by f.pkid"),
                                                   new CmnDiagnosticActionQueryResultContainer("Riapri i fascicoli chiusi",
                                                                                           "update DocDACFascicoli f set f.dataChiusura=null, f.dataArchCorrente=null where f.flgAnnuale=1 and f.dataChiusura is not null and f.dataApertura=f.dataChiusura")),

            new CmnCounterQueryDescriptorServer("Tutti i Fascicoli", "Fascicoli",
                                                new ExpQuery("select f as Fascicolo",
                                                             "from DocDACFascicoli f",
                                                             "",
                                                             "order by f.aoo.pkid, f.anno desc, f.numero desc, f.pkid desc")),
            new CmnResolutionQueryDescriptorServer("Fascicoli con l'oggetto contenente caratteri minuscoli", "Fascicoli",
                                                   new ExpQuery("select f as Fascicolo, f.anno as Anno, f.numero as Numero, f.progressivo as Progressivo, f.oggetto as Oggetto",
                                                                "from DocDACFascicoli f",
                                                                "where f.oggetto != upper(f.oggetto)",
                                                                "order by f.anno, f.numero, f.progressivo, f.oggetto"),
                                                   new CmnDiagnosticActionQueryResultContainer("Converti l'oggetto in MAIUSCOLO",
                                                                                           "update DocDACFascicoli f\n" +
                                                                                           "set f.oggetto = upper(f.oggetto)" +
                                                                                           "where f.oggetto != upper(f.oggetto)")),
            new CmnResolutionQueryDescriptorServer("Fascicoli con mittente interno non valorizzato in quanto la corrispettiva assegnazione è stata cessata da trascodifica errata","Fascicoli",
                                                                new ExpQuery("select a.pkid as idAssegnazione, a.elemento.pkid as idFascicolo, a.elemento as Fascicolo ",
                                                                             "from DocDACAssegnazioni a ",
                                                                             "where a.flgCessato=1 and a.dataFin is null " +
                                                                             "and a.pkid in (select a3.assegnazioneOri from DocDACAssegnazioni a3 where a3.pkid = a3.hcod and a3.dataFin is null and a3.flgCessato=0 and a3.elemento=a.elemento.pkid) " +
                                                                             "and not exists (from DocDACAssegnazioni a2 where a2.flgCessato = 0 and a2.dataFin is null and a2.elemento=a.elemento.pkid and a2.stato in (" + DocDACAssegnazioni.STATO_ACCETTATA + ", "+DocDACAssegnazioni.STATO_COMPLETATA+") ) "+
                                                                             "and a.stato = " + DocDACAssegnazioni.STATO_ACCETTATA +
                                                                             " and a.elemento.class = DocDACFascicoli",
                                                                             "order by a.elemento.anno asc, a.elemento.numero asc"),
                                                               new CmnDiagnosticActionQueryResultContainer("Ripristina assegnazioni cessate per mittente interno",
                                                                                                           "--@sql\n"+
                                                                                                           "update doc_assegnazioni set flg_cessato = 0 "+
                                                                                                           "where pkid in (select a.pkid from doc_assegnazioni a, doc_elementi f where a.flg_cessato=1 and a.data_fin is null "+
                                                                                                           "and a.pkid in (select a3.id_assegnazione_ori from doc_assegnazioni a3 where a3.id_elemento=f.pkid and a3.pkid = a3.hcod and a3.data_fin is null and a3.flg_cessato=0) "+
                                                                                                           "and not exists (select a2.pkid from doc_assegnazioni a2 where a2.id_elemento=f.pkid and a2.flg_cessato = 0 and a2.data_fin is null and a2.stato in ("+
                                                                                                           DocDACAssegnazioni.STATO_ACCETTATA + ", "+DocDACAssegnazioni.STATO_COMPLETATA+")) "+
                                                                                                           "and a.id_elemento = f.pkid "+
                                                                                                           "and a.stato = " + DocDACAssegnazioni.STATO_ACCETTATA +
                                                                                                           " and f.tipo = "+DocDACElementi.TIPO_FASCICOLO+")")

            ),
            new CmnDiagnosticQueryDescriptorServer("Relazioni tra fascicoli che hanno 'elementi figli' in comune, aventi lo stesso tipo relazione", "Relazioni",
                                                   new ExpQuery("select r1.elemento as FIGLIO, r1.elementoRelazione as PADRE, r1.tipo as TIPO_COLLEGAMENTO, r1.tipoRelazione as TIPO_RELAZIONE, r1.tipoRelazione.tipoOrigine as TIPO_ORIGINE",
                                                                "from DocDACRelazioni r1",
                                                                "where r1.elemento.pkid in (select r2.elemento.pkid from DocDACRelazioni r2 where r2.tipo = "+DocDACRelazioni.TIPO_CUSTOM+
                                                                  " and r2.tipoRelazione.tipoOrigine = " + DocDACElementi.TIPO_FASCICOLO + " and r2.tipoRelazione = r1.tipoRelazione"+
                                                                  " group by r2.elemento.pkid having count(r2.elemento.pkid) > 1)"+
                                                                  " and r1.tipo = "+DocDACRelazioni.TIPO_CUSTOM + " and r1.tipoRelazione.tipoOrigine =" + DocDACElementi.TIPO_FASCICOLO, " order by r1.elemento, r1.elementoRelazione" )),
            new CmnResolutionQueryDescriptorServer("Relazioni tra fascicoli che hanno elemento radice non impostato", "Relazioni",
                                                   new ExpQuery("select r as RELAZIONE, r.elemento as FIGLIO, r.elementoRelazione as PADRE, r.tipo as TIPO_COLLEGAMENTO, r.tipoRelazione as TIPO_RELAZIONE, r.tipoRelazione.tipoOrigine as TIPO_ORIGINE",
                                                                "from DocDACRelazioni r",
                                                                "where r.elementoRadice is null and r.tipo = "+DocDACRelazioni.TIPO_CUSTOM+" "
                                                                  + " and r.tipoRelazione.tipoOrigine = " + DocDACElementi.TIPO_FASCICOLO, "order by r.pkid" ),
                                                    new DocCleanAndPopulateRootElementCorrection()),
            new CmnResolutionQueryDescriptorServer("Relazioni tra fascicoli in cui l'elemento radice è un elemento intermedio", "Relazioni",
                                                   new ExpQuery("select r.elemento as FIGLIO, r.elementoRelazione as PADRE, r.tipo as TIPO_COLLEGAMENTO, r.tipoRelazione as TIPO_RELAZIONE, r.tipoRelazione.tipoOrigine as TIPO_ORIGINE",
                                                                "from DocDACRelazioni r",
                                                                "where r.elementoRadice is not null and exists (select r2.pkid from DocDACRelazioni r2"+
                                                                 " where r2.elemento = r.elementoRadice and r2.tipoRelazione = r.tipoRelazione and r2.tipo = r.tipo and r2.tipoRelazione.tipoOrigine = r.tipoRelazione.tipoOrigine)"
                                                                  + " and r.tipo = " + DocDACRelazioni.TIPO_CUSTOM + " and r.tipoRelazione.tipoOrigine = " + DocDACElementi.TIPO_FASCICOLO, "order by r.pkid" ),
                                                    new DocCleanAndPopulateRootElementCorrection()),
            new CmnResolutionQueryDescriptorServer("Relazioni tra fascicoli in cui la radice è diversa dalla radice del padre", "Relazioni",
                                                    new ExpQuery("select r.elemento as FIGLIO, r.elementoRelazione as PADRE, r.tipo as TIPO_COLLEGAMENTO, r.tipoRelazione as TIPO_RELAZIONE, r.tipoRelazione.tipoOrigine as TIPO_ORIGINE",
                                                                 "from DocDACRelazioni r",
                                                                 "where r.elementoRadice <> (select min(r2.elementoRadice.pkid) from DocDACRelazioni r2"+
                                                                   "\twhere r.elementoRelazione = r2.elemento"+
                                                                   "\tand r.tipoRelazione = r2.tipoRelazione and r2.tipo = "+DocDACRelazioni.TIPO_CUSTOM+" and r2.tipoRelazione.tipoOrigine = "+DocDACElementi.TIPO_FASCICOLO+")" +
                                                                   " and r.tipo = "+DocDACRelazioni.TIPO_CUSTOM + " and r.tipoRelazione.tipoOrigine = " + DocDACElementi.TIPO_FASCICOLO, "order by r.pkid" ),
                                                    new DocCleanAndPopulateRootElementCorrection())
        };
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="RptReportsConfigurationInterface">
    public String getRptFactoryReportsNamespace() {

        // Returns a fixed resource path with leading and trailing slashes; it spells the same
        // package path as the reports package imported above,
        // it.saga.library.gestioneDocumentale.reports, where this module's report classes live.
        return "/it/saga/library/gestioneDocumentale/reports/";
    }

    // Pairs each parameter-builder class with its parameter class under getAppPrefix(). The same
    // six builder classes are named again as report builders in getRptFactoryReports, and the six
    // parameter classes reappear as the parameter classes of the data sources in
    // getRptDataSources, so a change to one pair is carried into both of those methods.
    public RptDACParametersBuilderDescriptor[] getRptParametersBuilderDescriptors(AutCFGUserSession userSession) {

        // A list is filled first and turned into an array only at the end; the order of the add
        // calls below is the order of the returned array.
        List<RptDACParametersBuilderDescriptor> result = new ArrayList<RptDACParametersBuilderDescriptor>();

        // DocWCNRegistri is also the builder of report doc_registri, and DocRptRegistriParams is
        // the parameter class of data source ds_registri, the source that report names.
        result.add(new RptDACParametersBuilderDescriptor(this.getAppPrefix(), "Parametri di stampa Registri",                                 DocWCNRegistri.class,              DocRptRegistriParams.class));
        // DocWCNSorteggio builds report doc_sorteggio_documenti, and DocRPTSorteggioParams is the
        // parameter class of ds_sorteggio_documenti, the data source that report names.
        result.add(new RptDACParametersBuilderDescriptor(this.getAppPrefix(), "Parametri di stampa controllo regolarità amministrativa",      DocWCNSorteggio.class,             DocRPTSorteggioParams.class));
        // DocWCNFascicoli and DocRPTFascicoliParams pair report doc_fascicoli with data source
        // ds_fascicoli.
        result.add(new RptDACParametersBuilderDescriptor(this.getAppPrefix(), "Parametri di stampa Fascicoli",                                DocWCNFascicoli.class,             DocRPTFascicoliParams.class));
        // DocWCNFascicoliContenuto and DocRPTFascicoliContenutoParams pair report
        // doc_fascicoli_contenuto, the one that carries subreport parameters, with data source
        // ds_fascicoli_contenuto.
        result.add(new RptDACParametersBuilderDescriptor(this.getAppPrefix(), "Parametri di stampa Fascicoli Contenuto",                      DocWCNFascicoliContenuto.class,    DocRPTFascicoliContenutoParams.class));
        // This pair serves report doc_contrassegno and data source ds_contrassegno, whose last
        // class argument is DocDatiContrassegno from the reports package.
        result.add(new RptDACParametersBuilderDescriptor(this.getAppPrefix(), "Parametri di stampa del Contrassegno Elettronico",             DocWCNContrassegnoParameterBuilder.class,    DocRPTContrassegnoParams.class));
        // This pair serves report doc_stampacopia and data source ds_stampacopia; its report link
        // sits one level deeper than the others, under doc.stampa_copia in
        // getRptFactoryReportLinks.
        result.add(new RptDACParametersBuilderDescriptor(this.getAppPrefix(), "Parametri di stampa della stampa copia",             DocWCNStampaCopiaParameterBuilder.class,    DocRPTStampaCopiaParams.class));

        // toArray fills the presized array, so the result has exactly six elements in insertion
        // order.
        return result.toArray(new RptDACParametersBuilderDescriptor[result.size()]);
    }

    // Declares six data sources, each with prefix "doc", a code, a label, a parameter class, the
    // data-source class and one more class. Reports in getRptFactoryReports refer to these only by
    // the "doc" prefix and the code string, so a code renamed here leaves the matching report
    // string unmatched.
    public RptDACDataSource[] getRptDataSources(AutCFGUserSession userSession) {

        // The last class differs by source: DocDACElementiNumeri for registri, DocDACDocumenti for
        // both sorteggio and fascicoli contenuto, DocDACFascicoli for fascicoli, and
        // DocDatiContrassegno and DocDatiStampaCopia for the last two.
        return new RptDACDataSource[] { new RptDACDataSource("doc", "ds_registri", "Datasource Registri", DocRptRegistriParams.class, DocRptRegistriDataSource.class, DocDACElementiNumeri.class),
                                        new RptDACDataSource("doc","ds_sorteggio_documenti","Datasource Sorteggio Documenti",DocRPTSorteggioParams.class, DocRPTSorteggioDataSource.class, DocDACDocumenti.class),
                                        new RptDACDataSource("doc", "ds_fascicoli","Datasource Fascicoli",DocRPTFascicoliParams.class, DocRPTFascicoliDataSource.class, DocDACFascicoli.class),
                                        new RptDACDataSource("doc", "ds_fascicoli_contenuto","Datasource Fascicoli Contenuto",DocRPTFascicoliContenutoParams.class, DocRPTFascicoliContenutoDataSource.class, DocDACDocumenti.class),
                                        new RptDACDataSource("doc", "ds_contrassegno","Datasource Contrassegno Elettronico",DocRPTContrassegnoParams.class, DocRPTContrassegnoDataSource.class, DocDatiContrassegno.class),
                                        new RptDACDataSource("doc", "ds_stampacopia","Datasource Stampa Copia",DocRPTStampaCopiaParams.class, DocRPTStampaCopiaDataSource.class, DocDatiStampaCopia.class)};


    }

    // Declares seven reports: prefix, report code, label, XML layout file, parameter builder,
    // data-source prefix and data-source code, optionally followed by plugins or parameters. Every
    // report code here is the target of a link in getRptFactoryReportLinks, and every non-null
    // data-source code matches one declared in getRptDataSources.
    public RptDACReport[] getRptFactoryReports(AutCFGUserSession userSession) {

        // Reports are appended in the order they will have in the returned array.
        List<RptDACReport> result = new ArrayList<RptDACReport>();

        // The only report with a plugin array: one RptDACReportPlugin wrapping
        // DocRptRegistriPlugin with 0L as first argument; the same plugin class is also offered on
        // its own by getRptReportPlugins.
        result.add(new RptDACReport(getAppPrefix(),
                                    "doc_registri",
                                    "Stampa Registri", "doc_registri.xml",
                                    DocWCNRegistri.class,
                                    getAppPrefix(),
                                    "ds_registri",
                                    new RptDACReportPlugin[] {new RptDACReportPlugin(0L, DocRptRegistriPlugin.class)}));

        // Short constructor form with no plugins or parameters: builder DocWCNSorteggio and data
        // source ds_sorteggio_documenti.
        result.add(new RptDACReport(getAppPrefix(),
                                    "doc_sorteggio_documenti",
                                    "Stampa sorteggio documenti","doc_sorteggio_documenti.xml",
                                    DocWCNSorteggio.class,
                                    getAppPrefix(),
                                    "ds_sorteggio_documenti"));

        // Same short form for fascicoli, reading ds_fascicoli through builder DocWCNFascicoli.
        result.add(new RptDACReport(getAppPrefix(),
                                    "doc_fascicoli",
                                    "Stampa Fascicoli","doc_fascicoli.xml",
                                    DocWCNFascicoli.class,
                                    getAppPrefix(),
                                    "ds_fascicoli"));

        // Declares two subreport parameters. The first names report sub_report_sottofascicoli of
        // prefix "doc", declared further down; the second, sub_report_sottofascicoli_contenuto,
        // names doc_fascicoli_contenuto, the code of this very report, so the report lists itself
        // as one of its own subreports.
        result.add(new RptDACReport(getAppPrefix(),
                                    "doc_fascicoli_contenuto",
                                    "Stampa Fascicoli e contenuto",
                                    "doc_fascicoli_contenuto.xml",
                                    DocWCNFascicoliContenuto.class,
                                    getAppPrefix(),
                                    "ds_fascicoli_contenuto",
                                    new RptDACReportParameter[] {
                                        RptDACReportParameter.newSubReport("sub_report_sottofascicoli", "doc", "sub_report_sottofascicoli"),
                                        RptDACReportParameter.newSubReport("sub_report_sottofascicoli_contenuto", "doc", "doc_fascicoli_contenuto")}));

        // Builder DocWCNContrassegnoParameterBuilder and data source ds_contrassegno, with no
        // extra arguments.
        result.add(new RptDACReport(getAppPrefix(),
                                    "doc_contrassegno",
                                    "Stampa Contrassegno Elettronico",
                                    "doc_contrassegno.xml",
                                    DocWCNContrassegnoParameterBuilder.class,
                                    getAppPrefix(),
                                    "ds_contrassegno"));

        // Declared with a null builder, null data-source prefix and null data-source code, so it
        // has no builder or data source of its own; within this class it is named by the first
        // subreport parameter of doc_fascicoli_contenuto and by one report link.
        result.add(new RptDACReport(getAppPrefix(),
                                    "sub_report_sottofascicoli",
                                    "Sub report Sottofascicoli",
                                    "sub_report_sottofascicoli.xml",
                                    null,
                                    null,
                                    null));

        // Reads ds_stampacopia through DocWCNStampaCopiaParameterBuilder; its link is the only one
        // nested two levels deep.
        result.add(new RptDACReport(getAppPrefix(),
                                    "doc_stampacopia",
                                    "Stampa Copia",
                                    "doc_stampacopia.xml",
                                    DocWCNStampaCopiaParameterBuilder.class,
                                    getAppPrefix(),
                                    "ds_stampacopia"));

        // Converts the list into a seven-element array in declaration order.
        return result.toArray(new RptDACReport[result.size()]);
    }

    // The three-argument entries, "doc" and "doc.stampa_copia", carry only a path and label, while
    // the five-argument entries add the prefix and code of a report. Each path's dotted prefix
    // matches a three-argument entry, for example doc.stampa_copia.doc_stampacopia under
    // doc.stampa_copia, which is under doc.
    public RptDACReportLink[] getRptFactoryReportLinks(AutCFGUserSession userSession) {

        // The trailing comma after the last element is legal in a Java array initializer and adds
        // no element, so the array holds nine links.
        return new RptDACReportLink[] {
            new RptDACReportLink("doc", "doc","Gestione Documentale"),
            new RptDACReportLink("doc", "doc.doc_registri", "Stampa Registri", "doc", "doc_registri"),
            new RptDACReportLink("doc", "doc.doc_sorteggio_documenti", "Stampa Sorteggio Documenti", "doc", "doc_sorteggio_documenti"),
            new RptDACReportLink("doc", "doc.doc_fascicoli", "Stampa Fascicoli", "doc", "doc_fascicoli"),
            new RptDACReportLink("doc", "doc.doc_fascicoli_contenuto","Stampa Fascicoli Contenuto","doc","doc_fascicoli_contenuto"),
            new RptDACReportLink("doc", "doc.doc_contrassegno","Stampa Contrassegno Elettronico","doc","doc_contrassegno"),
            new RptDACReportLink("doc", "doc.sub_report_sottofascicoli", "Subreport Sottofascicoli", "doc", "sub_report_sottofascicoli"),
            new RptDACReportLink("doc", "doc.stampa_copia","Stampa Copia"),
            new RptDACReportLink("doc", "doc.stampa_copia.doc_stampacopia", "Stampa Copia","doc", "doc_stampacopia"),
            };
    }

    // Exposes DocRptRegistriPlugin as a standalone plugin with prefix "doc"; it is the same class
    // attached to report doc_registri in getRptFactoryReports.
    public RptDACReportPluginDescriptor[] getRptReportPlugins(AutCFGUserSession session) {

        return new RptDACReportPluginDescriptor[] { new RptDACReportPluginDescriptor("doc", DocRptRegistriPlugin.class, "Plugin Stampa Registri")};
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="CmnEventLoggerConfigurationInterface">
    public CmnEventLoggerInfo getCmnEventLoggerInfo(AutCFGUserSession session) throws SagaException {

        // Declares three event-logger contexts, all with minimum level _LEVEL_INFO: two keyed by
        // class (DocDACDocumenti and DocDACFascicoli) and one by the plain string "SUAP_RT"
        // through another constructor overload; setMinimumLoggingLevel returns the context, so the
        // chains fit inside the array initializer.
        return new CmnEventLoggerInfo(new CmnEventLoggerContext[] {new CmnEventLoggerContext("doc", DocDACDocumenti.class, "Documenti").setMinimumLoggingLevel(CmnEventLoggerContext._LEVEL_INFO),
                                                                   new CmnEventLoggerContext("doc", DocDACFascicoli.class, "Fascicoli").setMinimumLoggingLevel(CmnEventLoggerContext._LEVEL_INFO),
                                                                   new CmnEventLoggerContext("doc","SUAP_RT","Suap Regione Toscana").setMinimumLoggingLevel(CmnEventLoggerContext._LEVEL_INFO)
                                                                   });
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="BonXMLProjectInterface">
    public String getBONXmlProject() {

        // Unlike the reports namespace, this resource path has no leading slash; it points at an
        // XML file under the importazione/xml folder of the gestioneDocumentale package.
        return "it/saga/library/gestioneDocumentale/importazione/xml/DocBONProjects.xml";
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="WkfToDoContextsConfigurationInterface">
    public GetToDoContextsResult getToDoContexts(AutCFGUserSession session, GetToDoContextsParams params) throws SagaException {

        // Wraps the single to-do context descriptor built by
        // DocFlowsUtils.getDocFlowsWkfToDoContextDescriptor(), so this module contributes exactly
        // one context.
        return new GetToDoContextsResult(new WkfToDoContextDescriptor[]{DocFlowsUtils.getDocFlowsWkfToDoContextDescriptor()});
    }
    //</editor-fold>

    private static String getYearFunction(AutCFGUserSession userSession, String param, boolean isHql) throws SagaException {

        // Looks the database type up from the session's J2EE user name on every call, with no
        // caching; the numbering correction in getDiagnosticDescriptors calls this helper four
        // times and the month and day helpers twice each, so one call of that method costs eight
        // lookups.
        int dbType = CdtBLGServerUtils.getDBType(userSession.getJ2eeUserName());

        // The switch has no default: a type other than 1, 2 or 3 leaves it without returning and
        // reaches the throw below.
        switch(dbType) {

            // Type 1 uses the year() function form.
            case 1:
                // Both branches build the same text, e.g. "num_4.data" gives "year(num_4.data)",
                // so isHql changes nothing for type 1.
                if(isHql)
                    return "year(" + param + ")";
                else
                    return "year(" + param + ")";
            // Type 2 ignores isHql and formats the date as text with the 'YYYY' pattern.
            case 2:
                // For "doc_elementi.data" this yields "to_char(doc_elementi.data, 'YYYY')", a
                // four-character string.
                return "to_char(" + param + ", 'YYYY')";
            // Type 3 is the one case where isHql matters: true keeps the year() form, false
            // switches to the standard extract syntax.
            case 3:
                // Every call in this class passes false, so type 3 produces e.g. "extract(year
                // from num.data)".
                if(isHql)
                    return "year(" + param + ")";
                else
                    return "extract(year from " + param + ")";
        }

        // RuntimeException is unchecked, so it passes through the SagaException throws clause and
        // out of getDiagnosticDescriptors; the message carries the numeric type, e.g. 4.
        throw new RuntimeException("Il tipo di database " + dbType + " non è supportato!");
    }
    
    // Same dispatch as getYearFunction, producing the month part; it is called twice, once for
    // num.data and once for doc_elementi.data, in the numbering correction.
    private static String getMonthFunction(AutCFGUserSession userSession, String param, boolean isHql) throws SagaException {

        // The type is looked up again on each call, independently of the year helper.
        int dbType = CdtBLGServerUtils.getDBType(userSession.getJ2eeUserName());

        // No default branch here either; unmatched types reach the throw at the end.
        switch(dbType) {

            // Type 1 uses month(param).
            case 1:
                // Both branches return the same string, so the flag does not matter for type 1.
                if(isHql)
                    return "month(" + param + ")";
                else
                    return "month(" + param + ")";
            // Type 2 ignores the flag and formats with 'MM'.
            case 2:
                // 'MM' gives a two-digit month as text, e.g. "03" for March.
                return "to_char(" + param + ", 'MM')";
            // Type 3: the flag chooses month() or extract(month from ...).
            case 3:
                // With the false passed by every caller, "num.data" becomes "extract(month from
                // num.data)".
                if(isHql)
                    return "month(" + param + ")";
                else
                    return "extract(month from " + param + ")";
        }

        // The same unchecked failure as the year helper for any type outside 1 to 3.
        throw new RuntimeException("Il tipo di database " + dbType + " non è supportato!");
    }

    // Day counterpart of the two helpers above; comparing year, month and day separately makes two
    // values on the same calendar day compare equal even when their times of day differ.
    private static String getDayFunction(AutCFGUserSession userSession, String param, boolean isHql) throws SagaException {

        // Another per-call database-type lookup.
        int dbType = CdtBLGServerUtils.getDBType(userSession.getJ2eeUserName());

        // Unmatched types fall through to the throw.
        switch(dbType) {

            // Type 1 uses day(param).
            case 1:
                // Identical branches; isHql is irrelevant for type 1.
                if(isHql)
                    return "day(" + param + ")";
                else
                    return "day(" + param + ")";
            // Type 2 formats with 'DD', ignoring the flag.
            case 2:
                // 'DD' yields a two-digit day of month as text, e.g. "07".
                return "to_char(" + param + ", 'DD')";
            // Type 3 picks day() or extract(day from ...) by the flag.
            case 3:
                // Callers pass false, giving e.g. "extract(day from doc_elementi.data)".
                if(isHql)
                    return "day(" + param + ")";
                else
                    return "extract(day from " + param + ")";
        }

        // Unchecked exception for unsupported types, as in the other two helpers.
        throw new RuntimeException("Il tipo di database " + dbType + " non è supportato!");
    }

    // Builds the repository configuration in steps: the constructor takes the export metadata
    // providers, then three setters add extraction criteria, document interceptors and metadata
    // transposers to the same mutable object before it is returned.
    public RepCFGInfo getRepConfigurationInfo(AutCFGUserSession session) {

        // One export provider for prefix "doc"; its DAC class is passed as
        // DocDACDocumenti.class.getName(), a string that still follows a rename of that class
        // because it comes from the class literal.
        RepCFGInfo configInfo = new RepCFGInfo(
                new RepCFGExportDriverMetadataProviderInfo[]{
                    new RepCFGExportDriverMetadataProviderInfo("doc",DocFlowsRepositoryExportMetadataProvider.class,"Esportazione dati Documentale").setProviderDACClassName(DocDACDocumenti.class.getName())
                });

        // Two criteria over the same aliases {doc}, {dd} and {d}, declared by addEntity and joined
        // document master to detail to repository document. The first keeps documents with no
        // handler class and no protocollo. The second keeps a detail if it is the lowest-pkid
        // detail of its master with contesto '1' or the lowest-pkid detail of its master at all:
        // with details 12 ('1') and 15 ('0') only 12 passes; with details 15 and 20, both '0',
        // only 15 passes.
        configInfo.setDocumentExtractionCriteria(new ExpQueryDescriptor[]{
                new ExpQueryDescriptor("documenti generici").
                addEntity(DocDACDocumenti.class, "doc").
                addEntity(DocDACCollegatiDetails.class, "dd").
                addEntity(RepDACDocument.class, "d").
                addCriteria("{doc}.masterId={dd}.docCollegati.pkid").
                addCriteria("{dd}.repDocument={d}.pkid").
                addCriteria("{doc}.handlerClassName is null and {doc}.protocollo is null"),
                 new ExpQueryDescriptor("solo documento principale").
                addEntity(DocDACDocumenti.class, "doc").
                addEntity(DocDACCollegatiDetails.class, "dd").
                addEntity(RepDACDocument.class, "d").
                addCriteria("{doc}.masterId={dd}.docCollegati.pkid").
                addCriteria("{dd}.repDocument={d}.pkid").
                addCriteria("(({dd}.contesto='1' and {dd}.pkid = (select min(ddx.pkid) "+
                "from DocDACCollegatiDetails as ddx where ddx.docCollegati={dd}.docCollegati and ddx.contesto='1')) or {dd}.pkid = "+
                "(select min(ddx.pkid) from DocDACCollegatiDetails as ddx where ddx.docCollegati={dd}.docCollegati))")
                });

        // One interceptor for prefix "doc", limited by its extension array to "xml", with the
        // implementing class given as an unchecked string.
        RepCFGDocumentInterceptorInfo xmlInterceptor = new RepCFGDocumentInterceptorInfo(
                "doc",
                "xmldocuments_xslt_formatter",
                "XML Formatter (Ordinativo Informatico PopSO)",
                new String[]{"xml"},
                "it.saga.library.gestioneDocumentale.xslt.DocXmlInterceptorFormatterXSLT");

        // Installed as the only interceptor; the setter receives a one-element array.
        configInfo.setDocumentInterceptorInfos(new RepCFGDocumentInterceptorInfo[] {xmlInterceptor});

        // One metadata transposer under getAppPrefix() with direction
        // RepMetadataAlias.Direction.OUTPUT.
        configInfo.setMetadataTransposerInfos(new RepCFGMetadataTransposerInfo[] {
                new RepCFGMetadataTransposerInfo(
                getAppPrefix(), "pitre_names", "PITre Name Alias", RepMetadataAlias.Direction.OUTPUT)});

        // Returns the object completed by the three setters above.
        return configInfo;
    }

    // Collects seven ESB subscription descriptors, each from the static
    // getSubscriptionDescriptor() of a subscriptor class, in a fixed order.
    public EsbGetConfigResult getEsbConfiguration(AutCFGUserSession session, EsbGetConfigParams params) throws SagaException {

        return new EsbGetConfigResult(new EsbSubscriptionDescriptor[] { DocSMCListSubscriptor.getSubscriptionDescriptor(),
                                                                        DocSMCListFascicoliSubscriptor.getSubscriptionDescriptor(),
                                                                        DocSMCDetailsSubscriptor.getSubscriptionDescriptor(),
                                                                        DocSMCSearchLookupSubscriptor.getSubscriptionDescriptor(),
                                                                        DocSMCDigitalSignListSubscriptor.getSubscriptionDescriptor(),
                                                                        DocSMCActionFirmaDigitaleSubscriptor.getSubscriptionDescriptor(),
                                                                        DocSMCRepDocumentExtractSubscriptor.getSubscriptionDescriptor()});
    }

    // Returns a new mutable list with one merge entry, DocCollegatiInterface paired with
    // DocCollegatiMerge; a caller may add to it without affecting later calls.
    public List<BonMergeInfo> getListInterfaceForMerge() {
        List<BonMergeInfo> ret = new ArrayList<BonMergeInfo>();

        //interfacce documenti collegati
        ret.add(new BonMergeInfo(DocCollegatiInterface.class, DocCollegatiMerge.class));
        return ret;
    }

    // Returns a raw ArrayList of four NavNodeDescription entries. The second argument of each
    // entry is the class of an earlier entry's node, or An1DACAnagrafeUnica for the first, so the
    // entries form the chain An1DACAnagrafeUnica, DocTreeViewNodeAffariGenerali,
    // DocTreeViewNodeGestioneDocumentale, then two DocTreeViewNodeFigli entries.
    public ArrayList getParentClasses() {

        ArrayList result = new ArrayList();
        // First link: a new DocTreeViewNodeAffariGenerali tied to An1DACAnagrafeUnica, labelled by
        // key generalNodeTitle from DocObjectNavigatorLocale.
        result.add(new NavNodeDescription(new DocTreeViewNodeAffariGenerali(), An1DACAnagrafeUnica.class, "generalNodeTitle", null, DocObjectNavigatorLocale.class));
        // The class of the node created just above is the tie for
        // DocTreeViewNodeGestioneDocumentale.
        result.add(new NavNodeDescription(new DocTreeViewNodeGestioneDocumentale(), DocTreeViewNodeAffariGenerali.class, "navGestioneDocumentale", null, DocObjectNavigatorLocale.class));
        // Two separate DocTreeViewNodeFigli instances share the same tie class and differ only by
        // locale key, here navDocumentiGenerici.
        result.add(new NavNodeDescription(new DocTreeViewNodeFigli() , DocTreeViewNodeGestioneDocumentale.class, "navDocumentiGenerici", null, DocObjectNavigatorLocale.class));
        // Second DocTreeViewNodeFigli, keyed navFascicoliDocumentali.
        result.add(new NavNodeDescription(new DocTreeViewNodeFigli() , DocTreeViewNodeGestioneDocumentale.class, "navFascicoliDocumentali", null, DocObjectNavigatorLocale.class));
        return result;
    }

    // Returns the activation key list from DocPermessi.getActivationKeyList() with null as the
    // second argument, the same for every session.
    public GetActivationInfoResult getActivationInfo(AutCFGUserSession session, GetActivationInfoParams getActivationInfoParams)
    {
        return new GetActivationInfoResult(DocPermessi.getActivationKeyList(), null);
    }

    // One menu applet, named by a string taken from the class literal, so it tracks renames of
    // DocWCNListaFirmaMenuApplet.
    public MnuAppletDescriptor[] getAppletDescriptors() {

        return new MnuAppletDescriptor[] { new MnuAppletDescriptor(DocWCNListaFirmaMenuApplet.class.getName()) };
    }

    // One client callback handler: DocElementoListaCallbackHandler paired with the message type
    // DocElementoListaCallbackMessage.
    public CbkDACClientHandlerDescriptor[] getCbkClientHandlerDescriptors() {

        return new CbkDACClientHandlerDescriptor[] { new CbkDACClientHandlerDescriptor(DocElementoListaCallbackMessage.class, DocElementoListaCallbackHandler.class) };
    }

    // Returns a single DocCollegatiDataModifyInterceptor, created new on each call, so no
    // interceptor instance is shared between calls of this method.
    public CdtDataModifyInterceptorInterface[] getAllInterceptor() {

        return new CdtDataModifyInterceptorInterface[] { new DocCollegatiDataModifyInterceptor() };
    }

    // Declares two danger zones under getAppPrefix(), one for message import and one for message
    // send, both with RevokeType.EXCEPTION as deny type and the same revoke message.
    public GetDangerZoneDescriptorsResult getDangerZoneDescriptors(AutCFGUserSession session, GetDangerZoneDescriptorsParams params) {

        // The unqualified return type of this method is the nested type named here as
        // CmnDangerZoneConfigurationInterface.GetDangerZoneDescriptorsResult; the chained setters
        // return the descriptor, which lets them sit inside the array initializer.
        return new CmnDangerZoneConfigurationInterface.GetDangerZoneDescriptorsResult(new CmnDangerZoneDescriptor[] {   new CmnDangerZoneDescriptor(getAppPrefix(), "suap_rt.message.import", "Acquisizione messaggi Suap RT RFC239.3")
                                                                                                                                          .setDenyType(CmnDangerZoneDescriptor.RevokeType.EXCEPTION)
                                                                                                                                          .setRevokeMessage("Il servizio e' in blocco di sicurezza"),
                                                                                                                        new CmnDangerZoneDescriptor(getAppPrefix(), "suap_rt.message.send", "Invio messaggi Suap RT RFC239.3")
                                                                                                                                          .setDenyType(CmnDangerZoneDescriptor.RevokeType.EXCEPTION)
                                                                                                                                          .setRevokeMessage("Il servizio e' in blocco di sicurezza")});
    }

    // Sends an incoming e-mail to DocService.creaElementoDocumentaleDaEmailIIUG only when a
    // message is present, its getTipoMsgInterop() is null and ProConfig.isImpresaInUnGiorno() is
    // true; in every other case it returns a freshly built Result that this method leaves
    // untouched.
    @Override
    public DocFlowsEmailIncomingInterceptor.Result emailIncomingInterceptor(AutCFGUserSession userSession, DocFlowsEmailIncomingInterceptor.Params params) throws SagaException {
        // Default answer for the non-matching cases; nothing is set on it here.
        DocFlowsEmailIncomingInterceptor.Result result = new DocFlowsEmailIncomingInterceptor.Result();

        // Built on every call, before the checks, so it is created even when the message is null,
        // and an exception from its constructor ends the method before any check runs.
        ProConfig config = new ProConfig(userSession);

        // The short-circuit order matters: the null check keeps getTipoMsgInterop() from being
        // called on null, and the configuration flag is read last. A message with a non-null
        // getTipoMsgInterop() skips the branch and gets the default result.
        if(params.getEmailMessage() != null && params.getEmailMessage().getTipoMsgInterop() == null && config.isImpresaInUnGiorno()) {
            // The guard only skips the trace call, since the message is a constant string.
            if(log.isTraceEnabled())
                log.trace("Creazione elemento documentale invocata su PEC: processo se è pec di impresa in un giorno.");
            // Returns DocService's result directly, so the default Result built above is discarded
            // on this path.
            return DocService.creaElementoDocumentaleDaEmailIIUG(userSession, params);
        }

        // Reached when any of the three conditions fails.
        return result;
    }

    // Modelli specifici della gestione documentale: i modelli di documento.
    public DocModelProvider getModelProvider() {
        // A new DocDefaultModelProvider on each call, holding a single
        // DocDocumentoModelDescriptor.
        return new DocDefaultModelProvider(new DocModelDescriptor[] {new DocDocumentoModelDescriptor()});
    }
}
