/*
 * Renders a data-view table element whose HTML body and actions come from a panel descriptor's
 * HTML component. That panel is either the one passed at construction or one found by matching
 * this element's ID in a configurator that is loaded lazily. getHtml and getActions both call
 * loadData first whenever the refresh flag is set, and loadData clears that flag. getHtml then
 * wraps the cached html in a collapse table, a titled border table, or nothing. For collapsible
 * elements, getActions appends one collapse action to the stored actions.
 */
package it.saga.library.gestioneDocumentale.flows.infodoc.dataView;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.CmnUtils;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.controls.dataView.CtlDataViewAction;
import it.saga.library.gestioneDocumentale.flows.infodoc.DocInfoConfigurator;
import it.saga.library.gestioneDocumentale.flows.infodoc.DocInfoHtmlAction;
import it.saga.library.gestioneDocumentale.flows.infodoc.DocInfoPanelDescriptor;
import it.saga.library.gestioneDocumentale.flows.infodoc.DocInfoTabDescriptor;
import it.saga.library.messages.SagaException;

import java.util.ArrayList;
import java.util.List;

public class DocDataViewPluginTableElement extends DocDataViewTableElement {

    protected boolean collapsible = false;
    protected boolean paginata = false;
    /**
     * Holds the raw actions of the last loaded HTML component; setHtmlActions replaces the whole
     * list, so it is never null.
     */
    private List htmlActions = new ArrayList();
    protected String titolo = null;
    protected boolean visible = false;
    protected DocInfoPanelDescriptor panel;
    /**
     * Created lazily by buildHtmlActionCollapseOpen and reused, so the rendered collapse link and
     * the action returned by getActions are the same instance until loadData resets it.
     */
    private DocInfoHtmlAction actionCollapse;

    /**
     * The element ID is taken from panel.getPanelId() before the field is set, so the panel passed
     * here must be non-null.
     */
    public DocDataViewPluginTableElement(DocDataViewElementBuilderParams docDataViewElementBuilderParams, DocInfoPanelDescriptor panel) {
        super(docDataViewElementBuilderParams,panel.getPanelId());
        this.panel = panel;
    }

    @Override
    public void openDetail(BsfFRMBaseInternalFrame parent, CdtDACPkBaseClass dac) {}

    @Override
    public String getEngineName() {
        return null;
    }

    @Override
    public boolean isCollapsible() {
        return collapsible;
    }

    public void setCollapsible(boolean collapsible) {
        this.collapsible = collapsible;
    }

    @Override
    public boolean isPaginata() {
        return paginata;
    }

    public void setPaginata(boolean paginata) {
        this.paginata = paginata;
    }

    public void setTitolo(String titolo) {
        this.titolo = titolo;
    }

    public String getTitolo() {
        return titolo;
    }

    /**
     * Refreshes the component of the known panel, or otherwise searches the configurator for
     * panels whose ID equals this element's ID. It then rebuilds the data-view actions from
     * htmlActions and clears the refresh flag.
     */
    private void loadData(AutCFGUserSession session) throws SagaException {
        if(panel!=null){
            DocInfoDocHtmlComponent htmlComponent=panel.getHtmlComponent();
            if(htmlComponent!=null){
                htmlComponent.refresh();
                setHtml(htmlComponent.getHtml());
                setHtmlActions(htmlComponent.getHtmlActions());
            }
        }else{
            // The configurator is cached in the shared params, so only the first load pays for
            // loadDynamicBehaviour.
            DocInfoConfigurator infoConf=getParams().getHandlerConfigurator();
            if(infoConf==null) {
                infoConf = DocDataViewRoot.loadDynamicBehaviour(session, getParams());
                getParams().setHandlerConfigurator(infoConf);
            }
    
            // search the panel matching this element among the top-level panels and the tab panels
            if(infoConf!=null&&infoConf.getPanels()!=null){
                for(int i=0;i<infoConf.getPanels().length;i++){
                    DocInfoPanelDescriptor panel=infoConf.getPanels()[i];
                    // The loop does not stop at a match, so if several panels share the ID, the
                    // last one wins. Tab panels are scanned afterwards and can override a
                    // top-level match.
                    if(panel!=null&&getElementID().equals(panel.getPanelId())){
                        this.panel=panel;
                        DocInfoDocHtmlComponent htmlComponent=panel.getHtmlComponent();
                        if(htmlComponent!=null){
                            htmlComponent.refresh();
                            setHtml(htmlComponent.getHtml());
                            setHtmlActions(htmlComponent.getHtmlActions());
                        }
                    }
                }
                DocInfoTabDescriptor[] tabs=infoConf.getTabs();
                if(tabs!=null){
                    for(int i=0;i<tabs.length;i++){
                        DocInfoTabDescriptor tab=tabs[i];
                        DocInfoPanelDescriptor[] panels=tab.getPanels();
                        if(panels!=null){
                            for(int j=0;j<panels.length;j++){
                                DocInfoPanelDescriptor panel=panels[j];
                                if(panel!=null&&getElementID().equals(panel.getPanelId())){
                                    this.panel=panel;
                                    DocInfoDocHtmlComponent htmlComponent=panel.getHtmlComponent();
                                    if(htmlComponent!=null){
                                        htmlComponent.refresh();
                                        setHtml(htmlComponent.getHtml());
                                        setHtmlActions(htmlComponent.getHtmlActions());
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // If no panel matched, htmlActions keeps its previous content, and the actions are rebuilt
        // from that.
        List actionsList = buildDataViewActions(htmlActions);
        this.actions = (CtlDataViewAction[]) actionsList.toArray(new DocDataViewAction[actionsList.size()]);
        // Dropping the collapse action makes the next render create a fresh one alongside the
        // reloaded actions.
        this.actionCollapse = null;
        setRefresh(false);

    }

    @Override
    public String getHtml(AutCFGUserSession session) throws SagaException {
        if (isRefresh()) {
            loadData(session);
        }

        String result;
        // For example, a collapsible element that is collapsed renders only the opening collapse
        // table and "</table>", with no body. When expanded, the body sits between them.
        if (isCollapsible()) {
            result = this.buildHtmlActionCollapseOpen().getHtml();

            if (!isCollapsed()) {
                result += this.html;
            }

            result += this.buildHtmlCollapseClose();
        } else if (this.getTitolo() != null) {
            result = this.buildBorderOpen(getTitolo()) + this.html + this.buildBorderClose();
        } else {
            result = this.html;
        }
        return result;
    }

    public void setHtml(String html) {
        // Null is stored as "", so the concatenations in getHtml never insert the text "null".
        this.html = (html != null) ? html : "";
    }

    @Override
    public CtlDataViewAction[] getActions(AutCFGUserSession session) throws SagaException {
        if (isRefresh()) {
            loadData(session);
        }

        final CtlDataViewAction[] result;
        if (isCollapsible()) {
            List actionsList = CmnUtils.asList(this.actions);
            // buildHtmlActionCollapseOpen always returns exactly one action, so index 0 is the
            // collapse action.
            actionsList.add(new DocDataViewAction(this.buildHtmlActionCollapseOpen().getActions()[0]));
            result = (CtlDataViewAction[]) actionsList.toArray(new DocDataViewAction[actionsList.size()]);
        } else {
            result = this.actions;
        }
        return result;
    }

    private List buildDataViewActions(List htmlActions) throws SagaException {
        // Null or empty input yields a new empty list rather than null, so the toArray in loadData
        // always works.
        if (htmlActions != null && htmlActions.size() > 0) {
            List newActions = new ArrayList(htmlActions.size());
            for (int i = 0; i < htmlActions.size(); i++) {
                // Entries that are not DocInfoHtmlAction are skipped without error.
                if(htmlActions.get(i) instanceof DocInfoHtmlAction)
                    newActions.add(new DocDataViewAction((DocInfoHtmlAction)htmlActions.get(i)));
            }

            return newActions;
        } else {
            return new ArrayList();
        }
    }

    void setHtmlActions(DocInfoHtmlAction[] htmlActions) {
        if(htmlActions!=null)
            this.htmlActions = CmnUtils.asList(htmlActions);
        else
            this.htmlActions = new ArrayList();
    }

    private DocDataViewEngineResult buildHtmlActionCollapseOpen() {

        final String titolo;
        // A non-empty title becomes the link label. Otherwise the label shows "+" while collapsed
        // and "-" while expanded.
        if (this.getTitolo() != null && !"".equals(this.getTitolo())) {
            titolo = this.getTitolo();
        } else {
            titolo = (this.isCollapsed()) ? "+" : "-";
        }

        if (this.actionCollapse == null) {
            this.actionCollapse = DocInfoHtmlAction.createActionCollapseElement();
        }

        final String linkCollapse = DocDataViewAction.getLinkForDataView(this.actionCollapse, titolo);

        // The table and row are left open here. buildHtmlCollapseClose supplies the matching
        // "</table>" after the optional body.
        final String tableCollapseOpen = "<table border='0' cellpadding='2'><tr><td>" + linkCollapse + "</td></tr>";
        return new DocDataViewEngineResult(tableCollapseOpen, new DocInfoHtmlAction[]{this.actionCollapse});
    }

    private String buildHtmlCollapseClose() {
        return "</table>";
    }

    /**
     * The title is concatenated unescaped into the cell.
     */
    private String buildBorderOpen(final String titolo) {
        return "<table border='0' cellpadding='2'><tr><td>" + titolo + "</td></tr>";
    }

    private String buildBorderClose() {
        return "</table>";
    }

    public void setVisible(final boolean visible) {
        this.visible = visible;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public void setCollapsed(boolean collapsed) {
        super.setCollapsed(collapsed);
        // Clears the refresh flag after the superclass update, so toggling collapse only re-wraps
        // the cached html instead of triggering loadData on the next getHtml or getActions.
        setRefresh(false);
    }
}
