// Stand-in for the help-desk application (it.saga.pubblici.assistenza); not part of this project.
package it.saga.pubblici.assistenza;

import it.saga.library.controls.treeview.CtlTreeViewNode;

import java.awt.Desktop;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;

import javax.swing.JOptionPane;
import javax.swing.tree.TreeNode;

/**
 * Opening a help-desk ticket about a message: the text of the message tree is sent to the ticket
 * page of the help desk (saga.hda.url) in the browser.
 */
public class HdaReportUtils {
    public static void createTicket(CtlTreeViewNode rootNode) {
        String url = HdaUtils.getHdaUrl();
        if (url == null)
            return;
        StringBuilder text = new StringBuilder();
        append(text, rootNode, 0);
        try {
            String sep = url.contains("?") ? "&" : "?";
            URI uri = new URI(url + sep + "descrizione=" + URLEncoder.encode(text.toString(), StandardCharsets.UTF_8.name()));
            if (Desktop.isDesktopSupported())
                Desktop.getDesktop().browse(uri);
            else
                JOptionPane.showMessageDialog(null, "Aprire la pagina di assistenza:\n" + uri);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, "Impossibile aprire la pagina di assistenza: " + ex.getMessage());
        }
    }

    private static void append(StringBuilder sb, TreeNode node, int depth) {
        if (node == null)
            return;
        for (int i = 0; i < depth; i++)
            sb.append("  ");
        sb.append(node).append('\n');
        for (Enumeration e = node.children(); e.hasMoreElements();)
            append(sb, (TreeNode) e.nextElement(), depth + 1);
    }
}
