/*
 * Describes one configurable type of document element and adapts it to grids, search and detail
 * forms. Plain fields hold the type's settings. flgProtocollazione uses three states, given by the
 * FLG_PROTOCOLLAZIONE constants, which the two isProtocollazione checks read. Icons come from
 * iconIndex through WkfIndexedIcons, and the 16x16 version is cached in a transient field.
 * showDetails builds a DocFRMTipiDocumento from caller-supplied user params, and getSearchInfo
 * describes the columns and filters of the search grid. Handler-related answers are derived from
 * handlerClassName, through DocHandler instances created from that class name.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.common.look.CmnImages;
import it.saga.library.commonDataTypes.CdtBLGPkBaseClass;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.commonDataTypes.CdtDACCessatiBool;
import it.saga.library.commonDataTypes.CdtDACLogBaseClass;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.commonDataTypes.CdtPolymorphicDACInterface;
import it.saga.library.commonDataTypes.CdtStackFittizi;
import it.saga.library.commonDataTypes.annotations.CdtAppPrefixAware;
import it.saga.library.commonDataTypes.annotations.CdtLogicalUniqueKeyConstraintProvider;
import it.saga.library.controls.CtlComboBoxElement;
import it.saga.library.controls.CtlShowDetailsInterface;
import it.saga.library.controls.CtlShowDetailsParams;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.CtlWCNGrid;
import it.saga.library.controls.grid.methodprovider.CtlGridMethodsProvider;
import it.saga.library.gestioneDocumentale.DocBLGFlows;
import it.saga.library.gestioneDocumentale.DocImages;
import it.saga.library.gestioneDocumentale.docer.DocEr;
import it.saga.library.messages.SagaException;
import it.saga.library.search.SchSearchInfo;
import it.saga.library.search.SchSearchInterface;
import it.saga.library.workflow.indexedicons.WkfIndexedIcon;
import it.saga.library.workflow.indexedicons.WkfIndexedIcons;
import it.saga.pubblici.protocollo.ProDACAoo;
import it.saga.pubblici.protocollo.ProDACTitolario;

import java.awt.Color;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.List;

import javax.ejb.CreateException;
import javax.swing.Icon;
import javax.swing.ImageIcon;

/** Base class per i tipi di elemento del sistema documentale.
 * @see CdtBeanBuilder
 */
@CdtAppPrefixAware
@CdtLogicalUniqueKeyConstraintProvider(type=CdtLogicalUniqueKeyConstraintProvider.Type.IGNORE_NULL)
public class DocDACTipiElemento extends CdtDACLogBaseClass implements Serializable,CtlShowDetailsInterface,SchSearchInterface,CtlGridMethodsProvider,CdtDACCessatiBool,CdtPolymorphicDACInterface{
    private Integer tipo;
    private String des;
    private String desPlurale;
    /** Codice della tipologia */
    private String codice;
    /**
     * Together with nome this is a field of the logical unique key; the class-level annotation
     * uses IGNORE_NULL for that constraint.
     */
    @CdtLogicalUniqueKeyConstraintProvider.Field
    @CdtAppPrefixAware.AppPrefix
    private String appPrefix;
    private String handlerClassName;
    private Integer iconIndex;
    private Long idAcl;
    private String note;
    private Boolean flgCessato;
    private String integrazione;
    private ProDACTitolario titolario;
    private ProDACAoo aoo;
    @CdtLogicalUniqueKeyConstraintProvider.Field
    private String nome;
    /** Indica se il documento è gestito dai flussi */
    private Boolean flgWorkflowDriven;
    /** Indica se il tipo è pubblico */
    private Boolean flgPublic;
    /** Renderer con formule */
    private String formulaRenderer;
    /** Codice per integrazioni esterne */
    private String codiceIntegrazione;
    /** Tipo di conservazione */
    private String tipoConservazione;
    /**
     * Takes one of three states: FLG_PROTOCOLLAZIONE_PROTOCOLLO (1),
     * FLG_PROTOCOLLAZIONE_DOCUMENTALE (null) or FLG_PROTOCOLLAZIONE_DISABILITATA (-1). A null
     * value makes both isProtocollazioneDirettaAbilitata and isProtocollazioneDisabilitata return
     * false.
     */
    private Integer flgProtocollazione;
    /** <blockquote>1</blockquote>Protocollo */
    public static final Integer FLG_PROTOCOLLAZIONE_PROTOCOLLO=new Integer(1);
    /** <blockquote>null</blockquote>Documentale */
    public static final Integer FLG_PROTOCOLLAZIONE_DOCUMENTALE=null;
    /** <blockquote>-1</blockquote>Protocollo disabilitato */
    public static final Integer FLG_PROTOCOLLAZIONE_DISABILITATA=new Integer(-1);

    /** ID della ACL template */
    private Long idAclTemplate;

    /** Nome metadata context collegato ai metadati */
    private String metadataContext;

    private List tipiIter;

    /**
     * Transient, so it is not serialized and is rebuilt by getIcon16x16 on first use after
     * deserialization. It is filled only while iconIndex is non-null.
     */
    private transient ImageIcon cachedIcon16x16;
    /**
     * Transient and created lazily by getHandlerController. It stays null while handlerClassName
     * is null.
     */
    private transient DocHandler handlerController;

    private List registriRegole;

    public Integer getTipo() {
        return tipo;
    }

    public void setTipo(Integer tipo) {
        this.tipo = tipo;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getDesPlurale() {
        return desPlurale;
    }

    public void setDesPlurale(String desPlurale) {
        this.desPlurale = desPlurale;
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

    public String getHandlerClassName() {
        return handlerClassName;
    }

    public void setHandlerClassName(String handlerClassName) {
        this.handlerClassName = handlerClassName;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setIconIndex(Integer iconIndex) {
        this.iconIndex = iconIndex;
    }

    public Integer getIconIndex() {
        return iconIndex;
    }

    public Long getIdAcl() {
        return idAcl;
    }

    public void setIdAcl(Long idAcl) {
        this.idAcl = idAcl;
    }

    public void setFlgCessato(Boolean flgCessato) {
        this.flgCessato = flgCessato;
    }

    public Boolean getFlgCessato() {
        return flgCessato;
    }

    public void setIntegrazione(String integrazione) {
        this.integrazione = integrazione;
    }

    public String getIntegrazione() {
        return integrazione;
    }

    public void setTitolario(ProDACTitolario titolario) {
        this.titolario = titolario;
    }

    public ProDACTitolario getTitolario() {
        return titolario;
    }

    public void setAoo(ProDACAoo aoo) {
        this.aoo = aoo;
    }

    public ProDACAoo getAoo() {
        return aoo;
    }

    public void setTipiIter(List tipiIter) {
        this.tipiIter = tipiIter;
    }

    public List getTipiIter() {
        return tipiIter;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getNome() {
        return nome;
    }

    public void setFlgWorkflowDriven(Boolean flgWorkflowDriven) {
        this.flgWorkflowDriven = flgWorkflowDriven;
    }

    public Boolean getFlgWorkflowDriven() {
        return flgWorkflowDriven;
    }

    public void setMetadataContext(String metadataContext) {
        this.metadataContext = metadataContext;
    }

    public String getMetadataContext() {
        return metadataContext;
    }

    /**
     * With indexed true it returns the WkfIndexedIcon at its own size; otherwise it returns the
     * icon scaled to at most 16x16.
     */
    public Icon getIcon(boolean indexed) {
        if(indexed) {
            return getIndexedIcon();
        }
        return getIcon16x16();
    }

    @Override
    public Icon getIcon() {
        return getIcon(false);
    }

    WkfIndexedIcon getIndexedIcon() {
        // Falls back to the default document icon key when no iconIndex is set, so a
        // WkfIndexedIcons lookup always happens.
        int index=DocImages.DefaultDocumentIcon.getKey();
        if(iconIndex!=null) {
            index=iconIndex;
        }
        return WkfIndexedIcons.get(index);
    }

    /** Restituisce una icona 16x16 */
    Icon getIcon16x16() {
        // Without an iconIndex the shared default 16x16 document icon is returned and nothing is
        // cached.
        if(iconIndex!=null) {
            if(cachedIcon16x16==null) {
                WkfIndexedIcon icon=getIndexedIcon();
                // Only icons larger than 16 on either side are resized. For example, a 32x24 icon
                // gives max 32, which is more than 16, so it is resized to 16x16; a 16x16 icon is
                // cached as it is.
                if(Math.max(icon.getIconWidth(),icon.getIconHeight())>16) {
                    cachedIcon16x16=DocImages.resizeImage(icon,16.0F,16.0F);
                } else {
                    cachedIcon16x16=icon;
                }
            }
            return cachedIcon16x16;
        }
        return DocImages.getIndexedDocumentIcon16x16();
    }

    /** Icona che viene mostrata nella grid se il tipo &egrave; associato ad un handler specifico*/
    public Icon getHandlerIcon() {
        // Feeds the "handlerIcon" column of getSearchInfo, so rows of types bound to a handler
        // show the wand icon and all other rows show nothing.
        if(handlerClassName!=null) {
            return CmnImages.MagicWand16;
        }
        return null;
    }

    /** Tips relativa all'icona, che serve ad indicare quali tipologie sono programmate */
    public String getHandlerIconTooltipValue() {
        if(handlerClassName!=null) {
            return "Tipologia collegata a logica di gestione applicativa. handler="+handlerClassName;
        }
        return "Tipologia senza alcuna gestione applicativa";
    }

    /** Richiede il caricamento del dettaglio aoo */
    public void selAoo() {
        addRequestedDetail("aoo");
    }

    /**
     * Like selAoo, queues the "titolario" detail so the related titolario is loaded with the
     * record.
     */
    public void selTitolario() {
        addRequestedDetail("titolario");
    }

    /**
     * Queues the "tipiIter" detail so the tipiIter list is loaded with the record.
     */
    public void selTipiIter() {
        addRequestedDetail("tipiIter");
    }

    /**
     * Left empty because toString uses only des, so no related detail has to be requested.
     */
    public void sel4ToString() {
    }

    @Override
    public String toString() {
        // May return null when des is unset; validate reports that case as an error before saving.
        return des;
    }

    @Override
    public void validate() {
        // Base-class checks run first, and the missing-description error is then added to the same
        // message set. Its message key is resolved against DocFRMTipiDocumento.
        super.validate();
        if(des==null) {
            addErrorMessage(DocFRMTipiDocumento.class,"msgMissingDes");
        }
    }

    @Deprecated
    public void initEJB() throws RemoteException, CreateException {
        // Prints a warning stack for the deprecated call, but still initializes myEJB so that
        // existing callers keep working.
        CdtStackFittizi.printStackFittizio(getClass().getSimpleName()+"_INIT_EJB",
            "Il metodo initEJB è stato deprecato e divenuto obsoleto, invocare getBlg() per ottenere l'interfaccia remota!");
        myEJB=(CdtBLGPkBaseClass)CdtBeanBuilder.getBlg4Dac(DocBLGFlows.class, getInitialContext());
    }

    @Override
    protected CdtBLGPkBaseClass getBlg() throws SagaException{
        // Resolves the DocBLGFlows business layer again on each call, using this object's initial
        // context.
        return (CdtBLGPkBaseClass)CdtBeanBuilder.getBlg(DocBLGFlows.class, getInitialContext());
    }

    /** Legge un tipo documento per PK */
    public static DocDACTipiElemento readTipoDocumento(Long idTipoDocumento) {
        // Uses a throwaway instance only to perform the primary-key read, then casts the result
        // back to this type.
        return (DocDACTipiElemento)new DocDACTipiElemento().read(idTipoDocumento);
    }

    @Override
    public CdtDACPkBaseClass showDetails(CtlShowDetailsParams params) {
        // The keys read here ("appPrefix", "aoo", "handlerClassName", "appContext", "showCessati",
        // "flgProtocollazione") form the contract with callers; a missing key yields null.
        String prefix=(String)params.getUserParam("appPrefix");
        ProDACAoo aoo=(ProDACAoo)params.getUserParam("aoo");
        String handlerClassName=(String)params.getUserParam("handlerClassName");
        DocApplicationContext appContext=(DocApplicationContext)params.getUserParam("appContext");
        // When the caller passes no context, one is built from the prefix alone, which may itself
        // be null.
        if(appContext==null) {
            appContext=new DocApplicationContext(prefix);
        }
        Boolean showCessati=(Boolean)params.getUserParam("showCessati");
        Integer flgProtocollazione=(Integer)params.getUserParam("flgProtocollazione");
        DocFRMTipiDocumento frm=new DocFRMTipiDocumento(appContext,aoo,handlerClassName);
        // Only an explicit FALSE hides ceased types; null leaves the form's own default.
        if(showCessati!=null && !showCessati) {
            frm.setShowCessati(false);
        }
        // A non-null value forces the protocol mode in the form, for example 1 for protocol or -1
        // for disabled.
        if(flgProtocollazione!=null) {
            frm.setForceFlgProtocollazione(flgProtocollazione);
        }
        return params.show(frm,this);
    }

    public SchSearchInfo getSearchInfo() {
        SchSearchInfo sinfo=new SchSearchInfo();
        sinfo.setAutoColumnsResize(true);
        sinfo.setSearchTitle("Tipologie documentali");
        // Descriptors are shared between the view, sniff and filter arrays below, so a change here
        // affects every array that uses the same descriptor.
        CtlGridColumnDescriptor COL_DES=new CtlGridColumnDescriptor("Descrizione","des",300);
        CtlGridColumnDescriptor COL_APP_PREFIX=new CtlGridColumnDescriptor("Applicazione","appPrefix",50);
        CtlGridColumnDescriptor COL_CODICE=new CtlGridColumnDescriptor("Codice","codice",50).setSnifLikeNC(7);
        CtlGridColumnDescriptor COL_PUBLIC=new CtlGridColumnDescriptor("Pub","flgPublic",-27).setDescriptionExtNC("Pubblico").setFullDescriptionNC("Tipo Pubblico").setAutoTooltipNC(true);
        CtlGridColumnDescriptor COL_CESSATO=new CtlGridColumnDescriptor("C","flgCessato",10).setDescriptionExtNC("Cessato");
        // The ceased and integration-code columns appear only among the filter columns, not in the
        // view.
        CtlGridColumnDescriptor COL_COD_INTEGR=new CtlGridColumnDescriptor("Cod. Integraz.","codiceIntegrazione",300).setDescriptionExtNC("Codice Integrazione");
        sinfo.setViewColumns(new CtlGridColumnDescriptor[]{ COL_DES, COL_CODICE, COL_APP_PREFIX, COL_PUBLIC ,new CtlGridColumnDescriptor("","handlerIcon",-20).setDescriptionExtNC("Handler").setFullDescriptionNC("Handler")});
        // Quick lookup searches on code first and then on description.
        sinfo.setSnifColumns(new CtlGridColumnDescriptor[]{COL_CODICE,COL_DES});
        sinfo.addFilterColumns(new CtlGridColumnDescriptor[]{ 
            COL_DES,COL_CODICE,COL_APP_PREFIX,COL_PUBLIC,COL_CESSATO,COL_COD_INTEGR, 
            new CtlGridColumnDescriptor("Tipo Conservazione","tipoConservazione",50), 
            new CtlGridColumnDescriptor("Note","note",50) }
        );
        // ACL filtering is added only when the runtime object is a DocDACTipiDocumento; a plain
        // DocDACTipiElemento search has no system criteria. DocDACTipiFascicolo overrides this
        // method entirely.
        if(this instanceof DocDACTipiDocumento) {
            sinfo.setSystemCriteria(DocWCNSearchTipoDocumento.getACLCriteria(null));
        }
        return sinfo;
    }

    /** Valori per la combo delle applicazioni */
    public static CtlComboBoxElement[] getAppPrefixComboValues() {
        try {
            // The descriptors are cast through Object to the combo element array type. On a
            // SagaException the error is shown with no parent and null is returned, so callers
            // must handle a null array.
            return (CtlComboBoxElement[])(Object)DocFlowsUtils.getAppDescriptors();
        } catch(SagaException ex) {
            ex.show(null);
            return null;
        }
    }

    /** Restituisce il controller per l'handler associato a questa tipologia */
    DocHandler getHandlerController() {
        // The controller is created once per instance and reused afterwards. It is null when no
        // handler class is configured.
        if(handlerController==null && handlerClassName!=null) {
            handlerController=new DocHandler(handlerClassName);
        }
        return handlerController;
    }

    public void setFlgPublic(Boolean flgPublic) {
        this.flgPublic = flgPublic;
    }

    public Boolean getFlgPublic() {
        return flgPublic;
    }

    public boolean isPublic() {
        // A null flag counts as not public.
        return flgPublic!=null && flgPublic.booleanValue();
    }

    public void setCodiceIntegrazione(String codiceIntegrazione) {
        this.codiceIntegrazione = codiceIntegrazione;
    }

    public String getCodiceIntegrazione() {
        return codiceIntegrazione;
    }

    public void setTipoConservazione(String tipoConservazione) {
        this.tipoConservazione = tipoConservazione;
    }

    public String getTipoConservazione() {
        return tipoConservazione;
    }

    public static CtlComboBoxElement[] getTipoConservazioneComboValues() {
        return DocEr.getTipoConservazioneComboValues();
    }

    public void setRegistriRegole(List registriRegole) {
        this.registriRegole = registriRegole;
    }

    public List getRegistriRegole() {
        return registriRegole;
    }

    public void setFormulaRenderer(String formulaRenderer) {
        this.formulaRenderer = formulaRenderer;
    }

    public String getFormulaRenderer() {
        return formulaRenderer;
    }

    public void setFlgProtocollazione(Integer flgProtocollazione) {
        this.flgProtocollazione = flgProtocollazione;
    }

    public Integer getFlgProtocollazione() {
        return flgProtocollazione;
    }

    public boolean isProtocollazioneDisabilitata() {
        // Comparing from the constant side keeps this safe when flgProtocollazione is null; only
        // -1 returns true.
        return FLG_PROTOCOLLAZIONE_DISABILITATA.equals(flgProtocollazione);
    }

    public void setIdAclTemplate(Long idAclTemplate) {
        this.idAclTemplate = idAclTemplate;
    }

    public Long getIdAclTemplate() {
        return idAclTemplate;
    }

    public Color[] getColorValues(CtlWCNGrid grid) {
        // Ceased types get a two-colour array whose second entry is gray. All other types return
        // null.
        if(flgCessato!=null && flgCessato.booleanValue()) {
            return new Color[]{null,Color.GRAY};
        }
        return null;
    }

    public boolean hasCustomUI() throws SagaException {
        boolean customUI=false;
        // Builds a new DocHandler from the class name on each call instead of using the cached
        // controller. The result is false when no handler is configured.
        if(handlerClassName!=null) {
            customUI=new DocHandler(handlerClassName).hasCustomUI();
        }
        return customUI;
    }

    public boolean hasCustomCreationUI() throws SagaException {
        boolean customCreationUI=false;
        if(handlerClassName!=null) {
            // Same pattern as hasCustomUI, but it asks the handler about a custom creation UI.
            customCreationUI=new DocHandler(handlerClassName).hasCustomCreationUI();
        }
        return customCreationUI;
    }

    public boolean isProtocollazioneDirettaAbilitata() {
        // True only for the value 1; null (documentale) and -1 both return false.
        return FLG_PROTOCOLLAZIONE_PROTOCOLLO.equals(flgProtocollazione);
    }
}
