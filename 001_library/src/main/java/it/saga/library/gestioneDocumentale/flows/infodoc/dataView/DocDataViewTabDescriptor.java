/*
 * Describes one tab of the document information data view and, through static helpers, builds and
 * queries the whole set of tabs. buildTabHashMap first creates the fixed default tabs and appends
 * to each the configured panels that name it. It then adds one tab for each configured dynamic
 * tab, keying every tab by its 1-based position. The other helpers work on that map: they find
 * tabs by order value, sort them for display, and index their elements by element ID and by action
 * name. Every element is read as a DocDataViewTableElement, and each tab stores its visibility
 * after the first isVisible call.
 */
package it.saga.library.gestioneDocumentale.flows.infodoc.dataView;

import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.infodoc.DocInfoConfigurator;
import it.saga.library.gestioneDocumentale.flows.infodoc.DocInfoPanelDescriptor;
import it.saga.library.gestioneDocumentale.flows.infodoc.DocInfoTabDescriptor;
import it.saga.library.messages.SagaException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class DocDataViewTabDescriptor
{
    /**
     * 1-based position set by buildTabHashMap; the same number is the tab's key in the map that
     * method returns.
     */
    protected Integer indice;
    /**
     * Matched against a panel's tab attribute when configured panels are appended; dynamic tabs
     * get a random value here.
     */
    protected String nome;
    protected String titolo;
    /**
     * Elements of the tab; the methods below cast every entry to DocDataViewTableElement.
     */
    protected List elementi = new ArrayList();
    /**
     * Display order value; it may be null, in which case orderTabsByOrder puts the tab after the
     * ordered ones.
     */
    protected Float ordine;

    protected DocDataViewElementBuilderParams params;


    /**
     * Stored result of isVisible; null means it has not been worked out yet.
     */
    protected Boolean visible = null;


    public DocDataViewTabDescriptor(DocDataViewElementBuilderParams params)
    {
        this.params = params;
    }


    public void setIndice(Integer numero)
    {
        indice = numero;
    }


    public Integer getIndice()
    {
        return indice;
    }


    public void setNome(String nome)
    {
        this.nome = nome;
    }


    public String getNome()
    {
        return nome;
    }


    public void setTitolo(String titolo)
    {
        this.titolo = titolo;
    }


    public String getTitolo()
    {
        return titolo;
    }


    public void setOrdine(Float ordine)
    {
        this.ordine = ordine;
    }


    public Float getOrdine()
    {
        return ordine;
    }


    public void setElementi(List elementi)
    {
        this.elementi = elementi;
    }


    public List getElementi()
    {
        return elementi;
    }


    /**
     * Builds a new list with only the elements whose isVisible is true, in their original order,
     * leaving the stored list unchanged.
     */
    public List getElementiVisibili() throws SagaException
    {
        List elementiAll = getElementi();
        List result = new ArrayList();

        for (int i = 0; i < elementiAll.size(); i++)
        {
            DocDataViewTableElement element = (DocDataViewTableElement) elementiAll.get(i);
            if (element.isVisible())
                result.add(element);
        }
        return result;
    }


    /**
     * The first call decides and stores the answer: false for a null or empty element list, true
     * as soon as one element is visible, false otherwise. Later calls return the stored value, so
     * elements added after the first call do not change it.
     */
    public boolean isVisible() throws SagaException
    {

        if (getElementi() == null || getElementi().size() == 0)
            visible = Boolean.FALSE;

        if (visible == null)

        {
            // Stops at the first visible element, because visible is then no longer null.
            for (int i = 0; i < getElementi().size() && visible == null; i++)
            {
                DocDataViewTableElement dataViewElement = (DocDataViewTableElement) getElementi().get(i);

                if (dataViewElement.isVisible())
                    visible = Boolean.TRUE;
            }

            if (visible == null)
                visible = Boolean.FALSE;
        }
        return visible;
    }


    /**
     * Builds the fixed tabs in their built-in sequence, then appends the configured panels that
     * target each one by name. The log tab is left out when the document's protocol is reserved
     * and its reserved content is not visible, so the array holds five or six tabs.
     */
    private static DocDataViewTabDescriptor[] buildDefaultTabs(DocInfoConfigurator dynamicBehaviour, DocDataViewElementBuilderParams params)
            throws SagaException
    {
        List tabsList = new ArrayList();

        tabsList.add(new DocDataViewTabDocumento(params));
        tabsList.add(new DocDataViewTabAllegati(params));
        tabsList.add(new DocDataViewTabStoriaEmail(params));
        tabsList.add(new DocDataViewTabAltriDati(params));

        DocDACDocumenti elementoDocumentale = params.getElementoDocumentale();
        boolean riservato = false;
        // A document without a protocol counts as not reserved and keeps the log tab.
        if (elementoDocumentale.getProtocollo() != null)
            riservato = (elementoDocumentale.getProtocollo().isRiservato() && !elementoDocumentale.getProtocollo()
                                                                                                   .isVisibleRiservato());
        if (!riservato)
            tabsList.add(new DocDataViewTabLogModifiche(params));

        tabsList.add(new DocDataViewTabAssegnamenti(params));

        DocDataViewTabDescriptor[] defaultTabs = (DocDataViewTabDescriptor[]) tabsList.toArray(new DocDataViewTabDescriptor[tabsList.size()]);

        // Mutates the element lists of the tabs already in the array, so the returned tabs include
        // the configured panels.
        addDynamicElementInTabs(defaultTabs, dynamicBehaviour, params);

        return defaultTabs;

    }


    /**
     * Appends in place to the list returned by getElementi, so the tab itself changes; null tabs
     * and tabs with a null element list are skipped.
     */
    private static void addDynamicElementInTabs(DocDataViewTabDescriptor[] tabs, DocInfoConfigurator dynamicBehaviourConfigurator,
                                                DocDataViewElementBuilderParams params) throws SagaException
    {
        for (int i = 0; i < tabs.length; i++)

        {
            if (tabs[i] != null && tabs[i].getElementi() != null)
                tabs[i].getElementi().addAll(getAdditionalElementInTab(tabs[i].getNome(), dynamicBehaviourConfigurator, params));
        }
    }


    /**
     * A panel is taken when its tab attribute equals the tab name; for example, a panel whose tab
     * is "tab_documento" is added to the Documento tab. Returns an empty list when there is no
     * configurator or it has no panels.
     */
    private static List getAdditionalElementInTab(String nomeTab, DocInfoConfigurator dynamicBehaviourConfigurator,
                                                  DocDataViewElementBuilderParams params) throws SagaException
    {
        List resultList = new ArrayList();

        if (dynamicBehaviourConfigurator != null)
        {
            DocInfoConfigurator conf = dynamicBehaviourConfigurator;

            if (conf.getPanels() != null)
            {
                for (int i = 0; i < conf.getPanels().length; i++)
                {
                    DocInfoPanelDescriptor panel = conf.getPanels()[i];
                    if (panel != null && nomeTab != null && nomeTab.equals(panel.getTab()))
                        resultList.add(buildDynamicElement(panel, params));
                }
            }
        }

        return resultList;
    }


    /**
     * Produces one data view tab per configured tab, at the same positions, or an empty array when
     * nothing is configured.
     */
    private static DocDataViewTabDescriptor[] buildDynamicTabs(DocInfoConfigurator dynamicBehaviour, DocDataViewElementBuilderParams params)
            throws SagaException
    {
        if (dynamicBehaviour == null || dynamicBehaviour.getTabs() == null || dynamicBehaviour.getTabs().length == 0)
            return new DocDataViewTabDescriptor[0];
        else
        {
            DocInfoTabDescriptor[] tabs = dynamicBehaviour.getTabs();
            DocDataViewTabDescriptor[] dataViewTabs = new DocDataViewTabDescriptor[tabs.length];

            for (int i = 0; i < tabs.length; i++)
            {
                DocInfoTabDescriptor tab = tabs[i];
                dataViewTabs[i] = buildDynamicDataViewTab(tab, params);

            }

            return dataViewTabs;
        }
    }

    /**
     * The tab name is random, so configured panels cannot target a dynamic tab by name. The order
     * is copied as configured and may be null, and each panel becomes one element, in
     * configuration order.
     */
    public static DocDataViewTabDescriptor buildDynamicDataViewTab(DocInfoTabDescriptor tab, DocDataViewElementBuilderParams params)
            throws SagaException
    {
        DocDataViewTabDescriptor dataViewTab = new DocDataViewTabDescriptor(params);
        dataViewTab.setTitolo(tab.getTitle());
        String randomString = DocDataViewRoot.generateRandomString(DocDataViewConstants.RANDOM);
        dataViewTab.setNome(randomString);
        dataViewTab.setOrdine(tab.getOrdine());

        DocInfoPanelDescriptor[] panels = tab.getPanels();

        List elementi = new ArrayList();
        if (panels != null)
        {
            for (int i = 0; i < panels.length; i++)
            {
                DocInfoPanelDescriptor panel = panels[i];
                DocDataViewTableElement elemento = buildDynamicElement(panel, params);
                elementi.add(elemento);
            }
        }
        dataViewTab.setElementi(elementi);

        return dataViewTab;
    }

    /**
     * Turns a configured panel into a plugin element that is never paginated and copies its title,
     * visibility and collapsible flag.
     */
    public static DocDataViewTableElement buildDynamicElement(DocInfoPanelDescriptor panel, DocDataViewElementBuilderParams params) throws SagaException
    {

        // A missing or empty panel ID is replaced with a random string, which is written back on
        // the panel, so that descriptor keeps the ID on later calls.
        if (panel.getPanelId() == null || "".equals(panel.getPanelId()))
        {
            String randomString = DocDataViewRoot.generateRandomString(DocDataViewConstants.RANDOM);
            panel.setPanelId(randomString);
        }

        DocDataViewPluginTableElement elemento = new DocDataViewPluginTableElement(params, panel);

        elemento.setCollapsible(panel.isCollassable());
        elemento.setPaginata(false);

        // HTML content and actions are copied only when the panel has an HTML component.
        if (panel.getHtmlComponent() != null)
        {
            elemento.setHtml(panel.getHtmlComponent().getHtml());
            elemento.setHtmlActions(panel.getHtmlComponent().getHtmlActions());
        }

        elemento.setTitolo(panel.getTitle());

        elemento.setVisible(panel.isVisible());

        return elemento;
    }


    /**
     * Returns a map from a 1-based Integer position to each tab: default tabs take 1 to n, and
     * dynamic tabs follow from n+1 in configuration order.
     */
    public static HashMap buildTabHashMap(DocDataViewElementBuilderParams params, DocInfoConfigurator dynamicBehaviour) throws SagaException
    {

        DocDataViewTabDescriptor[] tabArrayDefault = buildDefaultTabs(dynamicBehaviour, params);

        HashMap result = new HashMap();

        if (tabArrayDefault != null)
        {
            for (int i = 0; i < tabArrayDefault.length; i++)
            {
                DocDataViewTabDescriptor tab = tabArrayDefault[i];

                Integer num = new Integer(i + 1);
                tab.setIndice(num);
                result.put(num, tab);

            }

            DocDataViewTabDescriptor[] tabArrayDynamic = buildDynamicTabs(dynamicBehaviour, params);

            if (tabArrayDynamic != null && tabArrayDynamic.length > 0)
            {

                // dynamic tabs without an explicit order go after the default ones
                Float maxOrder = getMaxOrderFromTabs(result);
                maxOrder = new Float(maxOrder.floatValue() + 1);

                for (int i = 0; i < tabArrayDynamic.length; i++)
                {
                    DocDataViewTabDescriptor tab = tabArrayDynamic[i];
                    // For example, with six default tabs the dynamic tabs get positions 7, 8 and
                    // so on.
                    Integer num = new Integer(tabArrayDefault.length + 1 + i);
                    tab.setIndice(num);

                    if (tab.getOrdine() == null)
                    {
                        tab.setOrdine(maxOrder);
                        maxOrder = new Float(maxOrder.floatValue() + 1);
                    }

                    result.put(num, tab);

                }
            }

        }
        return result;
    }


    /**
     * Returns the first tab, in map value iteration order, whose order equals ordine under
     * Float.equals. Returns null for an empty map, a null ordine, an ordine whose integer part is
     * below 1 (for example 0.5), or when no tab matches.
     */
    public static DocDataViewTabDescriptor getTabFromOrder(HashMap tabs, Float ordine)
    {
        if (tabs == null || tabs.size() == 0 || ordine == null || ordine.intValue() < 1)
            return null;

        DocDataViewTabDescriptor result = null;

        Collection tabsCollection = tabs.values();
        DocDataViewTabDescriptor[] tabsArray = (DocDataViewTabDescriptor[]) tabsCollection.toArray(new DocDataViewTabDescriptor[tabsCollection.size()]);

        for (int i = 0; i < tabsArray.length && result == null; i++)
        {
            DocDataViewTabDescriptor tab = tabsArray[i];

            if (ordine.equals(tab.getOrdine()))
            {
                result = tab;
            }
        }

        return result;
    }

    /**
     * Sorts tabs by ascending order. Tabs sharing an order value each appear once, in map
     * iteration order.
     */
    public static DocDataViewTabDescriptor[] orderTabsByOrder(HashMap tabs)
    {
        DocDataViewTabDescriptor[] result = new DocDataViewTabDescriptor[tabs.size()];

        Collection tabsCollection = tabs.values();
        DocDataViewTabDescriptor[] tabsArray = (DocDataViewTabDescriptor[]) tabsCollection.toArray(new DocDataViewTabDescriptor[tabsCollection.size()]);

        // Only non-null orders are collected, so ordini.size() is the number of slots filled by
        // the first pass.
        List ordini = new ArrayList(tabsArray.length);

        for (int i = 0; i < tabsArray.length; i++)
        {
            DocDataViewTabDescriptor tab = tabsArray[i];

            if (tab.getOrdine() != null)
            {
                ordini.add(tab.getOrdine());
            }
        }

        Collections.sort(ordini);

        // Marks tabs already placed: with orders 1, 1 and 3, the two tabs of order 1 fill slots 0
        // and 1 instead of the same tab filling both.
        boolean[] usati = new boolean[tabsArray.length];

        for (int i = 0; i < ordini.size(); i++)
        {
            // The scan ends once slot i is filled, so each sorted order value takes exactly one
            // tab.
            for (int j = 0; j < tabsArray.length && result[i] == null; j++)
            {
                if (!usati[j] && ordini.get(i).equals(tabsArray[j].getOrdine()))
                {
                    result[i] = tabsArray[j];
                    usati[j] = true;
                }
            }

        }

        // tabs without an order are appended after the ordered ones
        int tabInserite = ordini.size();

        for (int i = 0; i < tabsArray.length; i++)
        {
            DocDataViewTabDescriptor tab = tabsArray[i];

            if (tab.getOrdine() == null)
            {
                result[tabInserite] = tabsArray[i];
                tabInserite++;
            }
        }

        return result;
    }


    /**
     * Picks the tab with the smallest order value. When no tab has an order, it returns the first
     * value in map iteration order.
     */
    public static DocDataViewTabDescriptor getFirstTab(HashMap tabs)
    {

        if (tabs == null || tabs.size() == 0)
            return null;

        Float minOrder = getMinOrderFromTabs(tabs);

        if (minOrder != null)
        {
            return getTabFromOrder(tabs, minOrder);
        }

        Collection tabsCollection = tabs.values();
        DocDataViewTabDescriptor[] tabsArray = (DocDataViewTabDescriptor[]) tabsCollection.toArray(new DocDataViewTabDescriptor[tabsCollection.size()]);

        return tabsArray[0];
    }

    /**
     * Picks the tab with the largest order value, looked up again through getTabFromOrder.
     */
    public static DocDataViewTabDescriptor getLastTab(HashMap tabs)
    {
        if (tabs == null || tabs.size() == 0)
            return null;

        Float maxOrder = getMaxOrderFromTabs(tabs);

        if (maxOrder != null)
        {
            return getTabFromOrder(tabs, maxOrder);
        }

        Collection tabsCollection = tabs.values();
        DocDataViewTabDescriptor[] tabsArray = (DocDataViewTabDescriptor[]) tabsCollection.toArray(new DocDataViewTabDescriptor[tabsCollection.size()]);

        return tabsArray[0];

    }

    /**
     * Null when the map is empty or no tab has an order; otherwise the first entry of the
     * ascending list.
     */
    public static Float getMinOrderFromTabs(HashMap tabs)
    {
        if (tabs == null || tabs.size() == 0)
            return null;

        List ordini = extractSortedOrdersFromTabs(tabs);

        if (ordini != null && ordini.size() > 0)
            return (Float) ordini.get(0);
        else
            return null;

    }

    /**
     * Null when the map is empty or no tab has an order; otherwise the last entry of the ascending
     * list.
     */
    public static Float getMaxOrderFromTabs(HashMap tabs)
    {
        if (tabs == null || tabs.size() == 0)
            return null;

        List ordini = extractSortedOrdersFromTabs(tabs);

        if (ordini != null && ordini.size() > 0)
            return (Float) ordini.get(ordini.size() - 1);
        else
            return null;

    }


    /**
     * Returns the non-null orders in ascending Float order, keeping duplicates. The empty case
     * returns the shared immutable Collections.EMPTY_LIST, so callers must not add to the result.
     */
    public static List extractSortedOrdersFromTabs(HashMap tabs)
    {
        if (tabs == null || tabs.size() == 0)
            return Collections.EMPTY_LIST;

        Collection tabsCollection = tabs.values();
        DocDataViewTabDescriptor[] tabsArray = (DocDataViewTabDescriptor[]) tabsCollection.toArray(new DocDataViewTabDescriptor[tabsCollection.size()]);

        List ordini = new ArrayList();

        for (int i = 0; i < tabsArray.length; i++)
        {
            if (tabsArray[i].getOrdine() != null)
            {
                ordini.add(tabsArray[i].getOrdine());
            }
        }

        Collections.sort(ordini);
        return ordini;
    }


    /**
     * Takes the tabs from the map values and delegates to the array overload; an empty or null map
     * gives a new empty map.
     */
    public static HashMap buildElementLookUpTable(HashMap tabs)
    {
        HashMap result = new HashMap();

        if (tabs == null || tabs.size() == 0)
            return result;

        Collection tabsCollection = tabs.values();
        DocDataViewTabDescriptor[] tabsArray = (DocDataViewTabDescriptor[]) tabsCollection.toArray(new DocDataViewTabDescriptor[tabsCollection.size()]);

        return buildElementLookUpTable(tabsArray);

    }

    /**
     * Maps each element ID to its element across all tabs. Elements with a null ID are left out,
     * and when two elements share an ID, the later one in tab and element order wins.
     */
    public static HashMap buildElementLookUpTable(DocDataViewTabDescriptor[] tabs)
    {

        HashMap result = new HashMap();

        if (tabs == null || tabs.length == 0)
            return result;

        for (int i = 0; i < tabs.length; i++)
        {
            DocDataViewTabDescriptor tab = tabs[i];

            List elementi = tab.getElementi();

            if (elementi != null && elementi.size() > 0)
            {
                for (int j = 0; j < elementi.size(); j++)
                {
                    DocDataViewTableElement elemento = (DocDataViewTableElement) elementi.get(j);

                    if (elemento.getElementID() != null)
                    {

                        result.put(elemento.getElementID(), elemento);
                    }
                }
            }
        }

        return result;
    }

    public static HashMap buildActionsLookUpTable(HashMap tabs) throws SagaException
    {
        HashMap result = new HashMap();

        if (tabs == null || tabs.size() == 0)
            return result;

        Collection tabsCollection = tabs.values();
        DocDataViewTabDescriptor[] tabsArray = (DocDataViewTabDescriptor[]) tabsCollection.toArray(new DocDataViewTabDescriptor[tabsCollection.size()]);

        return buildActionsLookUpTable(tabsArray);

    }


    /**
     * Maps each action name to the element that declares it, so an element with several actions
     * appears under each name. Null names are skipped, and for a name declared twice, the later
     * element wins.
     */
    public static HashMap buildActionsLookUpTable(DocDataViewTabDescriptor[] tabs) throws SagaException
    {
        HashMap result = new HashMap();

        if (tabs == null || tabs.length == 0)
            return result;

        for (int i = 0; i < tabs.length; i++)
        {
            DocDataViewTabDescriptor tab = tabs[i];

            List elementi = tab.getElementi();

            if (elementi != null && elementi.size() > 0)
            {
                for (int j = 0; j < elementi.size(); j++)
                {
                    DocDataViewTableElement elemento = (DocDataViewTableElement) elementi.get(j);

                    if (elemento.getActionsNames() != null && elemento.getActionsNames().length > 0)
                    {
                        String[] actions = elemento.getActionsNames();

                        for (int k = 0; k < actions.length; k++)
                        {
                            String action = actions[k];

                            if (action != null)
                            {
                                result.put(action, elemento);
                            }
                        }
                    }
                }
            }
        }

        return result;
    }
}
