/*
 * Builds a Swing form from a RepDACMeta. Each item that has metadata becomes a titled section, and
 * each attribute a label beside a text field. setMeta stores the owner and meta and rebuilds the
 * form. applyValues parses the texts back into the attribute descriptors by value type. getMeta
 * applies the texts and returns the same meta object, so edits are made in place. setReadOnly
 * toggles every field that already exists, and rebuild applies the current flag to new fields.
 */
package it.saga.library.repository.meta.controls;

import it.saga.library.repository.RepDACMetadataAttributeDescriptor;
import it.saga.library.repository.meta.RepDACMeta;
import it.saga.library.repository.meta.interfaces.RepMetaOwnerInterface;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Shows the metadata of an owner: one section per item (mapping), one field per attribute.
 * Values are typed by the attribute type (dates as dd/MM/yyyy); getMeta gives them back.
 */
public class RepWCNMeta extends JPanel {

    private RepMetaOwnerInterface owner;
    private RepDACMeta meta;
    private boolean readOnly;
    /**
     * Each entry is a pair: index 0 is the attribute descriptor and index 1 its text field.
     * setReadOnly and applyValues cast by these positions.
     */
    private final List<Object[]> fields = new ArrayList<Object[]>();

    public RepWCNMeta() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    }

    public RepMetaOwnerInterface getOwner() {
        return owner;
    }

    public void setMeta(RepMetaOwnerInterface owner, RepDACMeta meta) {
        this.owner = owner;
        this.meta = meta;
        rebuild();
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
        // Only touches fields that already exist; fields made later by rebuild read the flag
        // themselves, so the two calls can come in either order.
        for (Object[] f : fields) ((JTextField) f[1]).setEditable(!readOnly);
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    private void rebuild() {
        // Clearing the components and the pair list together keeps the list exactly matching the
        // fields on screen.
        removeAll();
        fields.clear();
        if (meta != null) {
            for (RepDACMeta.Item item : meta.getItems()) {
                // Null items, and items without metadata, get no section and no fields.
                if (item == null || item.getMetadata() == null) continue;
                JPanel section = new JPanel(new GridBagLayout());
                // The title is the mapping description if there is one, then the class
                // description, then the class name.
                String title = item.getMetaMapping() != null && item.getMetaMapping().getDes() != null
                        ? item.getMetaMapping().getDes() : item.getMetadata().getClassDescription();
                section.setBorder(BorderFactory.createTitledBorder(title == null ? item.getMetadata().getClassName() : title));
                int row = 0;
                for (RepDACMetadataAttributeDescriptor a : item.getMetadata().getAttributes()) {
                    if (a == null) continue;
                    GridBagConstraints c = new GridBagConstraints();
                    // Each attribute takes the next grid row. The label goes at the default
                    // relative column; the text field is then placed at column 1.
                    c.gridy = row++;
                    c.insets = new Insets(2, 4, 2, 4);
                    c.anchor = GridBagConstraints.WEST;
                    JLabel label = new JLabel(a.getAttrDescription() == null ? a.getAttrName() : a.getAttrDescription());
                    if (a.getAttrNote() != null) label.setToolTipText(a.getAttrNote());
                    // GridBagLayout stores a copy of the constraints, so changing c afterwards for
                    // the text field does not move the label.
                    section.add(label, c);
                    // A null value shows as an empty field, which applyValues turns back into
                    // null.
                    JTextField text = new JTextField(a.getValue() == null ? "" : a.getValueAsString(), 30);
                    text.setEditable(!readOnly);
                    c.gridx = 1;
                    c.weightx = 1;
                    c.fill = GridBagConstraints.HORIZONTAL;
                    section.add(text, c);
                    fields.add(new Object[] {a, text});
                }
                add(section);
            }
        }
        // After children are swapped, revalidate and repaint are needed for the new sections to be
        // laid out and drawn.
        revalidate();
        repaint();
    }

    /** Puts the values of the fields into the attributes; the first value not valid for its type is returned as error text (null when all are valid). */
    public String applyValues() {
        // Fields are applied in order and processing stops at the first bad value. Attributes
        // before it keep their new values; the bad one and those after it keep their old ones.
        for (Object[] f : fields) {
            RepDACMetadataAttributeDescriptor a = (RepDACMetadataAttributeDescriptor) f[0];
            String s = ((JTextField) f[1]).getText().trim();
            // Text that is empty after trimming clears the attribute to null.
            if (s.length() == 0) {
                a.setValue(null);
                continue;
            }
            try {
                switch (a.getValueType()) {
                    case RepDACMetadataAttributeDescriptor.VALUE_TYPE_INTEGER:
                        // "12" gives 12L, while "1.5" or "12a" throws NumberFormatException and
                        // ends in the error text.
                        a.setValue(Long.valueOf(s));
                        break;
                    case RepDACMetadataAttributeDescriptor.VALUE_TYPE_DECIMAL:
                        // A decimal comma is accepted: "3,5" becomes "3.5" and gives 3.5.
                        a.setValue(Double.valueOf(s.replace(',', '.')));
                        break;
                    case RepDACMetadataAttributeDescriptor.VALUE_TYPE_DATE:
                        SimpleDateFormat fmt = new SimpleDateFormat("dd/MM/yyyy");
                        // Non-lenient parsing rejects day 32 or month 13 instead of rolling them
                        // into the next month.
                        fmt.setLenient(false);
                        a.setValue(fmt.parse(s));
                        break;
                    default:
                        // Any other value type keeps the trimmed text as is.
                        a.setValue(s);
                }
            } catch (NumberFormatException | ParseException ex) {
                return "Valore non valido per " + a.getAttrDescription() + ": " + s;
            }
        }
        return null;
    }

    /** The metadata with the values of the fields. */
    public RepDACMeta getMeta() {
        // The error text of applyValues is dropped here, so callers that must check the input call
        // applyValues first, as RepFRMMeta does.
        applyValues();
        return meta;
    }
}
