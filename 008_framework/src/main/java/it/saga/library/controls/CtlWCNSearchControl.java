package it.saga.library.controls;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.expressions.ExpCriteria;
import it.saga.library.messages.SagaException;
import it.saga.library.search.SchFRMSearch;
import it.saga.library.search.SchSearchInfo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;

/**
 * Box that chooses an object of a DAC class (set with init): the user types a text, presses Enter
 * (or the search button) and chooses among the objects found; the details button opens the form of
 * the chosen object. The value is the chosen object. SearchListeners can restrict the search
 * (system criteria) or veto it, ShowDetailsListeners set the parameters of the detail form.
 */
public class CtlWCNSearchControl<T extends CdtDACPkBaseClass> extends JPanel implements CtlDataBoundControl, CtlReadOnlyInterface,
        CtlValueChangedInterface, CtlFocusChild {
    private final CtlWCNTextBox textField = new CtlWCNTextBox();
    private final CtlWCNButton btnSearch = new CtlWCNButton("...");
    private final CtlWCNButton btnDetails = new CtlWCNButton();
    protected final JPanel pnlButtons = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    private final Map<String, Object> userParams = new HashMap<String, Object>();
    private CtlWCNLabel label;
    private BsfFRMBaseInternalFrame parentFrame;
    private CtlFocusParent focusParent;
    private Class dacClass;
    private CdtDACPkBaseClass dac;
    private ExpCriteria systemCriteria;
    private CtlSearchParser parser;
    private String dataField;
    private boolean readOnly;
    private boolean showHistoricData = true;
    private boolean filterByAcl;
    /** Set when the use is not allowed (false by default, so it holds even during construction). */
    private boolean notAllowed;
    /**
     * Set by setEnabled. The control is enabled only while both this and notAllowed are false, so
     * neither setting undoes the other.
     */
    private boolean wantedDisabled;
    private CdtDACPkBaseClass searchTemplate;
    /** The text the current search is made for. */
    protected String textToSearch;

    public CtlWCNSearchControl() {
        // Shows the details button with no frame given; getParentFrame then looks the frame up
        // among the containers.
        this(true, null);
    }

    public CtlWCNSearchControl(CtlWCNLabel label) {
        this(true, null);
        this.label = label;
        CtlEventSupport.link(label, this);
    }

    /** existsBtn: whether the details button is shown; parent: the frame the searches open on. */
    public CtlWCNSearchControl(boolean existsBtn, BsfFRMBaseInternalFrame parent) {
        super(new BorderLayout());
        this.parentFrame = parent;
        add(textField, BorderLayout.CENTER);
        add(pnlButtons, BorderLayout.EAST);
        // Not focusable, so Tab goes from the text to the next field and a click on a button
        // leaves the focus in the text.
        for (CtlWCNButton b : new CtlWCNButton[] {btnSearch, btnDetails}) {
            b.setMargin(new Insets(0, 2, 0, 2));
            b.setFocusable(false);
            b.setPreferredSize(new Dimension(22, 20));
            pnlButtons.add(b);
        }
        btnSearch.setToolTipText("Cerca");
        btnDetails.setText("?");
        btnDetails.setToolTipText("Dettagli");
        btnDetails.setVisible(existsBtn);
        btnSearch.addActionListener(e -> searchAction(textField.getString()));
        btnDetails.addActionListener(e -> showDetailsAction());
        // Enter searches only when the text differs from the description of the value; Enter on an
        // unchanged text does nothing.
        textField.addActionListener(e -> {
            if (isTextChanged()) searchAction(textField.getString());
        });
        textField.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                if (focusParent != null) focusParent.aboutToGetFocus(CtlWCNSearchControl.this);
            }

            public void focusLost(FocusEvent e) {
                // A temporary loss, such as another window taking the focus, neither searches nor
                // releases the focus owner.
                if (e.isTemporary()) return;
                if (isTextChanged() && !readOnly) {
                    // Clearing the text clears the value as a user change; any other edited text
                    // starts a search.
                    if (textField.getString().trim().length() == 0) setValueByUser(null);
                    else searchAction(textField.getString());
                }
                // the focus going to the search frame opened here leaves the owner (a grid cell) editing
                if (focusParent != null && !searching) focusParent.aboutToReleaseFocus(CtlWCNSearchControl.this);
            }
        });
    }

    /** The object whose class (and settings) the searches are made with; by default a new one of the DAC class. */
    public CdtDACPkBaseClass getSearchTemplate() {
        // Created once, with the no-argument constructor of the DAC class; while no class is set
        // the result stays null.
        if (searchTemplate == null && dacClass != null) {
            try {
                searchTemplate = (CdtDACPkBaseClass) dacClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Classe di ricerca non istanziabile: " + dacClass, e);
            }
        }
        return searchTemplate;
    }

    public void setSearchTemplate(CdtDACPkBaseClass searchTemplate) {
        this.searchTemplate = searchTemplate;
        // A template given before init also fixes the DAC class; a class already set is kept.
        if (searchTemplate != null && dacClass == null) dacClass = searchTemplate.getClass();
    }

    /** Sets the chosen object, telling the listeners whether the user made the change. */
    protected void setDAC(CdtDACPkBaseClass dac, boolean userChange) {
        setValue(dac, userChange);
    }

    /** Reads the object of the DAC class with this id and makes it the value (null: no value). */
    public void loadObjectById(Long id) {
        if (id == null) {
            setValue(null);
            return;
        }
        // Needs the DAC class (from init or setSearchTemplate), since the template is what reads
        // the object.
        setValue(getSearchTemplate().read(id));
    }

    /** The frame the searches and details open on. */
    public void setParentFrame(BsfFRMBaseInternalFrame parentFrame) {
        this.parentFrame = parentFrame;
    }

    /** The key's text names the control for screen readers and is its tooltip. */
    public void setAccessibleLocalization(it.saga.library.localization.LocLocalizator loc, String key) {
        String text = loc.get(key);
        getAccessibleContext().setAccessibleName(text);
        textField.getAccessibleContext().setAccessibleName(text);
        textField.setToolTipText(text);
    }

    /** A control whose use is not allowed stays disabled. */
    public void setEnabledAllowed(boolean enabledAllowed) {
        this.notAllowed = !enabledAllowed;
        applyEnabled();
    }

    public CtlWCNButton getButton() {
        return btnSearch;
    }

    /** The DAC class searched. */
    public void init(Class dacClass) {
        this.dacClass = dacClass;
    }

    public Class getDacClass() {
        return dacClass;
    }

    /** The label names the control for screen readers and follows its visibility. */
    public void setAccessibleLabel(CtlWCNLabel label) {
        this.label = label;
        CtlEventSupport.link(label, this);
        if (label != null) {
            label.setLabelFor(textField);
            getAccessibleContext().setAccessibleName(label.getText());
        }
    }

    public CtlWCNTextBox getTextField() {
        return textField;
    }

    public CtlWCNButton getSearchButton() {
        return btnSearch;
    }

    public CtlWCNButton getDetailsButton() {
        return btnDetails;
    }

    /** The frame this control is in (or the one given when built). */
    public BsfFRMBaseInternalFrame getParentFrame() {
        return parentFrame != null ? parentFrame : CtlUtil.lookForParentForm(this);
    }

    /** Whether the text typed differs from the description of the chosen object. */
    public boolean isTextChanged() {
        // With no value any non-empty text counts as changed. Example: value described "ABC" and
        // text "ABC" gives false, text "AB" gives true.
        return !textField.getString().equals(dac == null ? "" : getDACDescription());
    }

    /** Text shown for the chosen object. */
    protected String getDACDescription() {
        return dac == null ? "" : dac.toString();
    }

    /** Shows again the description of the chosen object. */
    public void refreshText() {
        textField.setValue(getDACDescription());
    }

    public CdtDACPkBaseClass getDAC() {
        return dac;
    }

    public Long getDACPkid() {
        return dac == null ? null : dac.getPkid();
    }

    public T getValue() {
        return (T) dac;
    }

    /** An id (Long) is read as the object of the DAC class with that id. */
    public void setValue(Object value) {
        // A Long is an id; any other value must be a DAC object or null, since it is later cast to
        // CdtDACPkBaseClass.
        if (value instanceof Long) {
            loadObjectById((Long) value);
            return;
        }
        setValue(value, false);
    }

    private void setValueByUser(CdtDACPkBaseClass value) {
        setValue(value, true);
    }

    private void setValue(Object value, boolean userChange) {
        CdtDACPkBaseClass old = dac;
        // The same object (identity, not equals) fires nothing, but the text is still reset,
        // dropping any typing.
        if (value == old) {
            refreshText();
            return;
        }
        // A true result from the ValueChanging listeners keeps the old value and restores its
        // text.
        if (CtlEventSupport.fireValueChanging(listenerList, this, old, value, userChange)) {
            refreshText();
            return;
        }
        dac = (CdtDACPkBaseClass) value;
        // The text is refreshed before ValueChanged, so listeners see a text that matches the new
        // value.
        refreshText();
        CtlEventSupport.fireValueChanged(listenerList, this, old, dac, userChange);
    }

    /**
     * Only searchAction sets it, and only for the time search runs.
     */
    private boolean searching;

    /** Runs a search for the text and takes the object the user chooses. */
    public void searchAction(String text) {
        // the focus leaving the text for the search frame opened here asks for no second search
        if (readOnly || !isEnabled() || searching) return;
        // Null is taken as empty text, which search treats as no filter.
        textToSearch = text == null ? "" : text.trim();
        SearchEvent ev = new SearchEvent(this, textToSearch);
        fireBeforeSearchEvent(ev);
        // A veto leaves the value as it was and shows its description again.
        if (ev.isVeto()) {
            refreshText();
            return;
        }
        CdtDACPkBaseClass found;
        searching = true;
        try {
            found = search();
        } finally {
            searching = false;
        }
        // afterSearch also runs with null, when nothing was chosen or the search failed.
        for (SearchAdapter l : listenerList.getListeners(SearchAdapter.class)) l.afterSearch(ev, found);
        // Choosing nothing keeps the old value; only its text is restored.
        if (found != null) setValueByUser(found);
        else refreshText();
    }

    protected void fireBeforeSearchEvent(SearchEvent e) {
        for (SearchAdapter l : listenerList.getListeners(SearchAdapter.class)) {
            l.beforeSearch(e);
            // The first veto stops the loop: later listeners are not asked.
            if (e.isVeto()) return;
        }
    }

    /** Searches objects of the DAC class matching textToSearch and the system criteria; the user chooses one. */
    protected CdtDACPkBaseClass search() {
        BsfFRMBaseInternalFrame parent = getParentFrame();
        try {
            // A set template is used as it is; otherwise a fresh object is made on each search,
            // not the one cached by getSearchTemplate.
            CdtDACPkBaseClass qbe = searchTemplate != null ? searchTemplate
                    : (CdtDACPkBaseClass) dacClass.getDeclaredConstructor().newInstance();
            SchSearchInfo sinfo = SchSearchInfo.extractSearchInfo(AutCFGClientSession.getUserSession(), qbe);
            if (systemCriteria != null) sinfo.addSystemCriteria(systemCriteria);
            String text = textToSearch == null ? "" : textToSearch;
            // With a parser the text becomes criteria, without one a quick filter. Empty text or
            // "%" adds neither, so everything matching the system criteria is listed.
            if (parser != null && text.length() > 0 && !"%".equals(text)) {
                ExpCriteria c = parser.parseToCriteria(text);
                // A parser returning null adds nothing, so the search is not narrowed.
                if (c != null) sinfo.addSystemCriteria(c);
            } else if (text.length() > 0 && !"%".equals(text)) {
                sinfo.setSnifFilter(text);
            }
            return (CdtDACPkBaseClass) SchFRMSearch.search(parent, qbe, sinfo);
        } catch (ParseException e) {
            CtlDialog.warn(parent, e.getMessage());
            return null;
        } catch (SagaException e) {
            e.show(parent);
            return null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Classe di ricerca non istanziabile: " + dacClass, e);
        }
    }

    /** Opens the detail form of the chosen object (or of a new one); what it returns becomes the value. */
    public void showDetailsAction() {
        try {
            // With no value a new object of the DAC class is opened; if the object has no details
            // form, nothing happens.
            Object target = dac != null ? dac : dacClass == null ? null : dacClass.getDeclaredConstructor().newInstance();
            if (!(target instanceof CtlShowDetailsInterface)) return;
            CtlShowDetailsParams params = new CtlShowDetailsParams(getParentFrame());
            // User params, read-only mode and system criteria are set before the listeners run, so
            // each listener sees them.
            for (Map.Entry<String, Object> e : userParams.entrySet()) params.setUserParam(e.getKey(), e.getValue());
            params.setReadOnly(readOnly);
            params.setSystemCriteria(systemCriteria);
            ShowDetailsEvent ev = new ShowDetailsEvent(this, params);
            for (ShowDetailsListener l : listenerList.getListeners(ShowDetailsListener.class)) {
                l.beforeShowDetails(ev);
                if (ev.isVeto()) return;
            }
            CdtDACPkBaseClass result = ((CtlShowDetailsInterface) target).showDetails(params);
            // In read-only mode whatever the form returns is ignored and the value stays.
            if (result != null && !readOnly) setValueByUser(result);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Classe di ricerca non istanziabile: " + dacClass, e);
        }
    }

    public ExpCriteria getSystemCriteria() {
        return systemCriteria;
    }

    public void setSystemCriteria(ExpCriteria systemCriteria) {
        this.systemCriteria = systemCriteria;
    }

    public CtlSearchParser getParser() {
        return parser;
    }

    public void setParser(CtlSearchParser parser) {
        this.parser = parser;
    }

    public void setUserParam(String key, Object value) {
        userParams.put(key, value);
    }

    public Object getUserParam(String key) {
        return userParams.get(key);
    }

    public boolean isShowHistoricData() {
        return showHistoricData;
    }

    public void setShowHistoricData(boolean showHistoricData) {
        this.showHistoricData = showHistoricData;
        // Also handed to the detail form as the user param "showHistoricData".
        setUserParam("showHistoricData", Boolean.valueOf(showHistoricData));
    }

    public boolean isFilterByAcl() {
        return filterByAcl;
    }

    public void setFilterByAcl(boolean filterByAcl) {
        this.filterByAcl = filterByAcl;
        // Also handed to the detail form as the user param "filterByAcl".
        setUserParam("filterByAcl", Boolean.valueOf(filterByAcl));
    }

    public void setUpper(boolean upper) {
        textField.setUpper(upper);
    }

    public String getDataField() {
        return dataField;
    }

    public void setDataField(String dataField) {
        this.dataField = dataField;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
        textField.setReadOnly(readOnly);
        // Only the search button depends on read-only; the details button stays usable so the
        // value can still be looked at.
        btnSearch.setEnabled(!readOnly && isEnabled());
    }

    public void setEnabled(boolean enabled) {
        wantedDisabled = !enabled;
        applyEnabled();
    }

    private void applyEnabled() {
        // Example: setEnabled(true) while not allowed still gives false; allowing it later gives
        // true without calling setEnabled again.
        boolean enabled = !wantedDisabled && !notAllowed;
        super.setEnabled(enabled);
        textField.setEnabled(enabled);
        btnSearch.setEnabled(enabled && !readOnly);
        btnDetails.setEnabled(enabled);
        CtlEventSupport.setLabelEnabled(label, enabled);
    }

    public void requestFocus() {
        // Focus goes to the text, the only focusable part.
        textField.requestFocus();
    }

    public boolean requestFocusInWindow() {
        return textField.requestFocusInWindow();
    }

    public CtlFocusParent getFocusParent() {
        return focusParent;
    }

    public void setFocusParent(CtlFocusParent focusParent) {
        this.focusParent = focusParent;
    }

    public void addValueChangedListener(ValueChangedListener l) {
        listenerList.add(ValueChangedListener.class, l);
    }

    public void removeValueChangedListener(ValueChangedListener l) {
        listenerList.remove(ValueChangedListener.class, l);
    }

    public void addValueChangingListener(ValueChangingListener l) {
        listenerList.add(ValueChangingListener.class, l);
    }

    public void removeValueChangingListener(ValueChangingListener l) {
        listenerList.remove(ValueChangingListener.class, l);
    }

    public void addSearchListener(SearchAdapter l) {
        listenerList.add(SearchAdapter.class, l);
    }

    public void removeSearchListener(SearchAdapter l) {
        listenerList.remove(SearchAdapter.class, l);
    }

    public void addShowDetailsListener(ShowDetailsListener l) {
        listenerList.add(ShowDetailsListener.class, l);
    }

    public void removeShowDetailsListener(ShowDetailsListener l) {
        listenerList.remove(ShowDetailsListener.class, l);
    }

    /** Adds a component (e.g. a button) beside the standard buttons. */
    public void addButton(Component c) {
        // Goes after the buttons already there, to their right, since the panel's FlowLayout is
        // aligned left.
        pnlButtons.add(c);
        revalidate();
    }
}
