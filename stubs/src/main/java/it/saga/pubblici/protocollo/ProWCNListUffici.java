// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.baseForms.BsfWCNBasePanel;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.controls.CtlWCNList;
import it.saga.library.controls.SearchAdapter;
import it.saga.library.controls.SearchEvent;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * A list of offices with "add" and "remove" buttons. Offices are chosen among those of the search
 * policy, less the excluded ones; the list remembers which elements were added and removed since
 * they were last set.
 */
public class ProWCNListUffici extends BsfWCNBasePanel {

    /** A list control that also answers getElement(i). */
    public static class ListControl extends CtlWCNList {
        public Object getElement(int index) {
            return getElementAt(index);
        }
    }

    private final ListControl list = new ListControl();
    private final JButton btnAdd = new JButton("+");
    private final JButton btnDel = new JButton("-");
    private final List<SearchAdapter> searchListeners = new ArrayList<SearchAdapter>();
    private final List added = new ArrayList();
    private final List deleted = new ArrayList();
    private ProSearchUfficiPolicy searchPolicy = ProSearchUfficiPolicy.createDefaultPolicy();
    private List ufficiDaEscludere = new ArrayList();
    private String motivoEsclusione;
    private boolean singleMode;
    private boolean changeElementsCRUD = true;
    private boolean excludeOfficeWithNoUsers;

    public ProWCNListUffici() {
        super(new BorderLayout());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
        btnAdd.setToolTipText("Aggiungi");
        btnDel.setToolTipText("Rimuovi");
        buttons.add(btnAdd);
        buttons.add(btnDel);
        add(list, BorderLayout.CENTER);
        add(buttons, BorderLayout.EAST);
        btnAdd.addActionListener(e -> {
            if (!isReadOnly() && fireBeforeSearch())
                addAction();
        });
        btnDel.addActionListener(e -> {
            int idx = list.getSelectedIndex();
            if (!isReadOnly() && idx >= 0)
                deleteElement(idx);
        });
    }

    /** Whether the assignments of the protocol are hidden from the current user (reserved protocol). */
    public static boolean isAssegnamentiRsv(ProDACProtocollo prot) {
        if (prot == null)
            return false;
        if (prot.isLivelloRiservato() && prot.getFlgUffDest() != null)
            return !prot.isVisibleRiservato() && prot.getFlgUffDest().booleanValue();
        return !prot.isVisibleRiservato();
    }

    public ListControl getListControl() {
        return list;
    }

    public void addSearchListener(SearchAdapter l) {
        searchListeners.add(l);
    }

    private boolean fireBeforeSearch() {
        SearchEvent ev = new SearchEvent(this, null);
        for (SearchAdapter l : searchListeners)
            l.beforeSearch(ev);
        return !ev.isVeto();
    }

    public void setSearchPolicy(ProSearchUfficiPolicy searchPolicy) {
        this.searchPolicy = searchPolicy;
    }

    public ProSearchUfficiPolicy getSearchPolicy() {
        return searchPolicy;
    }

    public void setExcludeOfficeWithNoUsers(boolean excludeOfficeWithNoUsers) {
        this.excludeOfficeWithNoUsers = excludeOfficeWithNoUsers;
    }

    public boolean isExcludeOfficeWithNoUsers() {
        return excludeOfficeWithNoUsers;
    }

    /** Offices that cannot be added, and why (shown to the user when they try). */
    public void setUfficiDaEscludere(List uffici, String motivo) {
        this.ufficiDaEscludere = uffici != null ? new ArrayList(uffici) : new ArrayList();
        this.motivoEsclusione = motivo;
    }

    public void setSingleMode(boolean singleMode) {
        this.singleMode = singleMode;
    }

    public boolean isSingleMode() {
        return singleMode;
    }

    /** Whether elements added by the user are marked as changed (CRUD "updated"). */
    public void setChangeElementsCRUD(boolean changeElementsCRUD) {
        this.changeElementsCRUD = changeElementsCRUD;
    }

    public void setReadOnly(boolean readOnly) {
        super.setReadOnly(readOnly);
        list.setReadOnly(readOnly);
        btnAdd.setEnabled(!readOnly);
        btnDel.setEnabled(!readOnly);
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setReadOnly(!enabled);
    }

    // --- elements ---

    public List getElements() {
        return new ArrayList(list.getElements());
    }

    public Object getElement(int index) {
        return list.getElementAt(index);
    }

    public int getElementsCount() {
        return list.elementSize();
    }

    public void setElements(Collection elements) {
        clearElements();
        added.clear();
        deleted.clear();
        if (elements != null)
            for (Object o : elements)
                list.addElement(o);
    }

    /** Sets the elements, leaving out the excluded offices. */
    public void setElementsCheckingExclusion(Collection elements) {
        List ok = new ArrayList();
        if (elements != null)
            for (Object o : elements)
                if (!isEscluso(o))
                    ok.add(o);
        setElements(ok);
    }

    public void clearElements() {
        list.clearElements();
    }

    public void setElementAt(Object element, int index) {
        list.setElementAt(element, index);
    }

    /** The elements added since they were last set. */
    public List getAddedElements() {
        return new ArrayList(added);
    }

    /** The elements removed since they were last set (only those that were there then). */
    public List getDeletedElements() {
        return new ArrayList(deleted);
    }

    /** The offices in the list (for elements that are not offices, their office if they have one). */
    public List getUffici() {
        List uffici = new ArrayList();
        for (Object o : list.getElements()) {
            OrgDACOrganigramma u = toUfficio(o);
            if (u != null)
                uffici.add(u);
        }
        return uffici;
    }

    protected OrgDACOrganigramma toUfficio(Object o) {
        return o instanceof OrgDACOrganigramma ? (OrgDACOrganigramma) o : null;
    }

    protected void addElement(Object element, boolean setCrudOfAddedElements) {
        if (element == null || list.getElements().contains(element))
            return;
        if (singleMode)
            while (list.elementSize() > 0)
                deleteElement(0);
        if (setCrudOfAddedElements && element instanceof CdtDACPkBaseClass)
            ((CdtDACPkBaseClass) element).setUpdated();
        list.addElement(element);
        if (!deleted.remove(element))
            added.add(element);
    }

    public void deleteElement(int idx) {
        Object element = list.getElementAt(idx);
        list.removeElement(idx);
        if (!added.remove(element))
            deleted.add(element);
    }

    protected boolean isEscluso(Object o) {
        OrgDACOrganigramma u = toUfficio(o);
        if (u == null)
            return false;
        for (Object x : ufficiDaEscludere) {
            OrgDACOrganigramma e = toUfficio(x);
            if (e != null && e.getPkid() != null && e.getPkid().equals(u.getPkid()))
                return true;
        }
        return false;
    }

    // --- actions ---

    /** What the add button does: add offices. */
    protected void addAction() {
        addUfficiAction();
    }

    /** Lets the user choose offices among those of the search policy and adds them. */
    protected void addUfficiAction() {
        try {
            OrgDACOrganigramma[] uffici = searchPolicy.getUfficiByPolicy();
            List choices = new ArrayList();
            for (OrgDACOrganigramma u : uffici) {
                if (isEscluso(u) && motivoEsclusione != null)
                    continue;
                if (excludeOfficeWithNoUsers && !hasUsers(u))
                    continue;
                if (!list.getElements().contains(u))
                    choices.add(u);
            }
            for (Object o : choose("Uffici", choices))
                addElement(o, changeElementsCRUD);
        } catch (SagaException ex) {
            ex.show(getParentForm());
        }
    }

    protected boolean hasUsers(OrgDACOrganigramma u) throws SagaException {
        try {
            List l = ProService.getBLG().readCollection(it.saga.library.authentication.AutCFGClientSession.getUserSession(),
                    "select count(m) from UtrDACMembri m where m.idUfficio = ?", new Object[]{u.getPkid()}).getList();
            return !l.isEmpty() && ((Number) l.get(0)).longValue() > 0;
        } catch (SagaException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new SagaException(ex);
        }
    }

    /** Shows the candidates in a list and returns those the user selects. */
    protected List choose(String title, List candidates) {
        List result = new ArrayList();
        if (candidates.isEmpty() || java.awt.GraphicsEnvironment.isHeadless())
            return result;
        JList jl = new JList(candidates.toArray());
        jl.setSelectionMode(singleMode ? ListSelectionModel.SINGLE_SELECTION : ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        JScrollPane sp = new JScrollPane(jl);
        sp.setPreferredSize(new java.awt.Dimension(400, 300));
        if (JOptionPane.showConfirmDialog(this, sp, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION)
            result.addAll(jl.getSelectedValuesList());
        return result;
    }
}
