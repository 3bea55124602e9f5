/*
 * Panel with a non-editable HTML editor pane below a toolbar that holds an address field and a
 * button. Pressing Enter in the field or clicking the button loads the typed address, activated
 * links load their URL the same way, and a failed load shows a short error page.
 */
package it.saga.library.controls.webBrowser.controls;

import java.awt.BorderLayout;
import java.io.IOException;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.event.HyperlinkEvent;

/** Shows HTML content or a page, with a small address toolbar; links are followed in place. */
public class CtlWCNWebBrowser extends JPanel {
    private final JEditorPane pane = new JEditorPane();
    private final JToolBar toolbar = new JToolBar();
    private final JTextField address = new JTextField();

    public CtlWCNWebBrowser() {
        super(new BorderLayout());
        pane.setEditable(false);
        pane.setContentType("text/html");
        toolbar.setFloatable(false);
        toolbar.add(address);
        JButton go = new JButton("Vai");
        go.addActionListener(e -> loadURL(address.getText()));
        address.addActionListener(e -> loadURL(address.getText()));
        toolbar.add(go);
        pane.addHyperlinkListener(e -> {
            // Only ACTIVATED events with a resolved URL navigate, so hovering over a link does
            // nothing.
            if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED && e.getURL() != null) loadURL(e.getURL().toString());
        });
        add(toolbar, BorderLayout.NORTH);
        add(new JScrollPane(pane), BorderLayout.CENTER);
    }

    public void setToolbarVisible(boolean visible) {
        toolbar.setVisible(visible);
    }

    /** Shows the HTML text. */
    public void loadContent(String html) {
        // Resets the content type because setPage may have switched it to the type of the loaded
        // page.
        pane.setContentType("text/html");
        pane.setText(html == null ? "" : html);
        // Moves the caret to the start so the view opens at the top.
        pane.setCaretPosition(0);
    }

    public void loadURL(String url) {
        try {
            // A malformed address throws MalformedURLException, which is an IOException, so it
            // also ends in the error page; the address field changes only when setPage succeeds.
            pane.setPage(new URL(url));
            address.setText(url);
        } catch (IOException e) {
            loadContent("<html><body>Pagina non disponibile: " + url + "</body></html>");
        }
    }

    public String getContent() {
        return pane.getText();
    }

    public JEditorPane getEditorPane() {
        return pane;
    }
}
