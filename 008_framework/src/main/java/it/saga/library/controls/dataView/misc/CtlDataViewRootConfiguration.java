/*
 * Adds the settings of a whole data view to the element flags. Every setter returns this for
 * chaining. The two inherited setters are overridden only to narrow the return type, so new
 * CtlDataViewRootConfiguration().setPrintable(false).setFormTitle(t) still compiles.
 */
package it.saga.library.controls.dataView.misc;

/** How a data view is shown: title, printable, copy and paste, back button, separators between elements. */
public class CtlDataViewRootConfiguration extends CtlDataViewElementConfiguration {
    /**
     * Defaults: copy and paste and separators on, back button hidden and disabled, manual reload
     * off, no title.
     */
    private boolean copyPasteEnabled = true;
    private boolean backVisible;
    private boolean backEnabled;
    /**
     * When set, CtlFRMDataView uses it as the frame title; null leaves the title as it was.
     */
    private String formTitle;
    private boolean manualReloadAtDateEnabled;
    /**
     * When true, CtlFRMDataView puts an hr before the HTML of each shown element.
     */
    private boolean elementSeparatorEnabled = true;

    public CtlDataViewRootConfiguration setVisible(boolean visible) {
        super.setVisible(visible);
        return this;
    }

    /**
     * isPrintable on this object decides whether CtlFRMDataView shows its print button.
     */
    public CtlDataViewRootConfiguration setPrintable(boolean printable) {
        super.setPrintable(printable);
        return this;
    }

    public boolean isCopyPasteEnabled() {
        return copyPasteEnabled;
    }

    public CtlDataViewRootConfiguration setCopyPasteEnabled(boolean enabled) {
        this.copyPasteEnabled = enabled;
        return this;
    }

    public boolean isBackVisible() {
        return backVisible;
    }

    public CtlDataViewRootConfiguration setBackVisible(boolean visible) {
        this.backVisible = visible;
        return this;
    }

    public boolean isBackEnabled() {
        return backEnabled;
    }

    public CtlDataViewRootConfiguration setBackEnabled(boolean enabled) {
        this.backEnabled = enabled;
        return this;
    }

    public String getFormTitle() {
        return formTitle;
    }

    public CtlDataViewRootConfiguration setFormTitle(String formTitle) {
        this.formTitle = formTitle;
        return this;
    }

    public boolean isManualReloadAtDateEnabled() {
        return manualReloadAtDateEnabled;
    }

    public CtlDataViewRootConfiguration setManualReloadAtDateEnabled(boolean enabled) {
        this.manualReloadAtDateEnabled = enabled;
        return this;
    }

    public boolean isElementSeparatorEnabled() {
        return elementSeparatorEnabled;
    }

    public CtlDataViewRootConfiguration setElementSeparatorEnabled(boolean enabled) {
        this.elementSeparatorEnabled = enabled;
        return this;
    }
}
