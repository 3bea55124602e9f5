package it.saga.library.controls;

import java.awt.BorderLayout;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * Status line at the bottom of a form: a message (with an optional icon) on the left and, on the
 * right, the record shown by the form (its id and when it was last changed).
 */
public class CtlWCNStatusBar extends JPanel {
    /**
     * A single space keeps the label's height when there is no message.
     */
    private final JLabel statusText = new JLabel(" ");
    private final JLabel dataInfo = new JLabel("");
    private Class dataSourceType;

    public CtlWCNStatusBar() {
        super(new BorderLayout(8, 0));
        setBorder(BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED),
                BorderFactory.createEmptyBorder(1, 4, 1, 4)));
        add(statusText, BorderLayout.CENTER);
        add(dataInfo, BorderLayout.EAST);
    }

    public JLabel getStatusText() {
        return statusText;
    }

    public void setText(String text) {
        setText(text, null);
    }

    public void setText(String text, Icon icon) {
        // Null or empty is shown as a space, so getText then returns " ", not "".
        statusText.setText(text == null || text.length() == 0 ? " " : text);
        statusText.setIcon(icon);
    }

    public String getText() {
        return statusText.getText();
    }

    public Class getDataSourceType() {
        return dataSourceType;
    }

    /** The class of the records the form shows. */
    public void setDataSourceType(Class dataSourceType) {
        this.dataSourceType = dataSourceType;
    }

    /** Shows the id of the record and its last change date (dataUpd, else dataIns), if it has them. */
    public void setDataSource(Object dataSource) {
        if (dataSource == null) {
            dataInfo.setText("");
            return;
        }
        StringBuilder b = new StringBuilder();
        // Properties are read by name, so any bean works; a missing one gives null and its part is
        // left out.
        Object pkid = property(dataSource, "pkid");
        if (pkid != null) b.append("ID ").append(pkid);
        Object date = property(dataSource, "dataUpd");
        if (date == null) date = property(dataSource, "dataIns");
        // Example: pkid 42 with a date gives "ID 42  -  " and the date; with no date only "ID 42";
        // with neither, an empty text.
        if (date instanceof Date) {
            if (b.length() > 0) b.append("  -  ");
            b.append(new SimpleDateFormat("dd/MM/yyyy HH:mm").format((Date) date));
        }
        dataInfo.setText(b.toString());
    }

    private static Object property(Object bean, String name) {
        try {
            return PropertyUtils.isReadable(bean, name) ? PropertyUtils.getProperty(bean, name) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
