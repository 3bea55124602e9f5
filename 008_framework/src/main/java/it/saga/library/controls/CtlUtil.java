package it.saga.library.controls;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.controls.zoom.CtlZoomPanel;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

/** Helpers of the controls: parent form lookup, accessible mode, zoom. */
public class CtlUtil {
    /** System property naming the zoom percentage of the windows (none: no zoom). */
    public static final String ZOOM_PROPERTY = "it.saga.library.controls.zoom";
    /** System property that turns on the accessible (keyboard and screen reader) mode. */
    public static final String ACCESSIBLE_PROPERTY = "it.saga.library.controls.accessible";
    public static final int ZOOM_MIN = 50;
    public static final int ZOOM_MAX = 300;

    /**
     * Kept apart from cachedZoom because null is a valid cached result (no zoom); without the flag
     * the property would be read again on every call.
     */
    private static boolean zoomCached;
    private static Integer cachedZoom;

    private CtlUtil() {
    }

    /** The internal frame that holds the component, or null. */
    public static BsfFRMBaseInternalFrame lookForParentForm(Component c) {
        // A frame passed in is returned as it is, because getAncestorOfClass looks only at the
        // parents.
        if (c instanceof BsfFRMBaseInternalFrame) return (BsfFRMBaseInternalFrame) c;
        if (c == null) return null;
        return (BsfFRMBaseInternalFrame) SwingUtilities.getAncestorOfClass(BsfFRMBaseInternalFrame.class, c);
    }

    /**
     * True only when the property is the text "true", with case ignored.
     */
    public static boolean isModalitaAccessible() {
        return Boolean.getBoolean(ACCESSIBLE_PROPERTY);
    }

    /** The zoom percentage set for this run, or null when none. */
    public static Integer getZoomParameterValue() {
        String v = System.getProperty(ZOOM_PROPERTY);
        // Blank or non-integer values, such as "abc" or "1.5", mean no zoom rather than an error.
        // " 150 " gives 150. The value is not checked against ZOOM_MIN or ZOOM_MAX.
        if (v == null || v.trim().length() == 0) return null;
        try {
            return Integer.valueOf(v.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * The property is read once per run, so later changes to it are not seen. The method is
     * synchronized so the two fields are set together.
     */
    public static synchronized Integer getCachedZoomParameterValue() {
        if (!zoomCached) {
            cachedZoom = getZoomParameterValue();
            zoomCached = true;
        }
        return cachedZoom;
    }

    public static void refreshComponent(Component c) {
        if (c == null) return;
        if (c instanceof JComponent) ((JComponent) c).revalidate();
        else c.invalidate();
        c.repaint();
    }

    /** Puts the content pane of the window inside a CtlZoomPanel. */
    public static void addZoomPanel(RootPaneContainer window) {
        Container content = window.getContentPane();
        // A second call does nothing, so a window never gets a zoom panel inside another.
        if (content instanceof CtlZoomPanel) return;
        window.setContentPane(new CtlZoomPanel(content));
        refreshComponent(window.getRootPane());
    }

    /** Gives the window back the content pane it had before addZoomPanel. */
    public static void removeZoomPanel(RootPaneContainer window) {
        Container content = window.getContentPane();
        if (!(content instanceof CtlZoomPanel)) return;
        Component inner = ((CtlZoomPanel) content).getContent();
        content.remove(inner);
        // The content pane of a window must be a Container; any other inner content is replaced by
        // an empty JPanel.
        window.setContentPane(inner instanceof Container ? (Container) inner : new JPanel());
        refreshComponent(window.getRootPane());
    }
}
