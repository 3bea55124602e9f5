/*
 * Immutable definition of one custom-data field, plus the parser that reads the list of fields
 * from the editor XML. The designer parameter list, the client panel and the standalone dialog all
 * get their fields from parse, so a given XML yields the same fields in the same order in each of
 * them.
 */
package it.saga.library.workflow.actions.datainputextended;

import it.saga.library.workflow.WkfCFGValueType;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Campo di una maschera di dati personalizzati, letto dall'XML dell'editor:
 * <pre>&lt;editor&gt;&lt;field name="n" description="Etichetta" type="3" mandatory="true"/&gt;...&lt;/editor&gt;</pre>
 * (type secondo {@link WkfCFGValueType}, default stringa).
 */
public class WkfACTDataInputFieldDefinition implements Serializable {
    private final String name;
    private final String description;
    private final int valueType;
    private final boolean mandatory;

    public WkfACTDataInputFieldDefinition(String name, String description, int valueType, boolean mandatory) {
        this.name = name;
        this.description = description;
        this.valueType = valueType;
        this.mandatory = mandatory;
    }

    public String getName() { return name; }
    /**
     * Falls back to the name only when the description attribute is absent; a description
     * attribute that is present but empty gives "".
     */
    public String getDescription() { return description != null ? description : name; }
    public int getValueType() { return valueType; }
    public boolean isMandatory() { return mandatory; }

    /** Campi definiti dall'XML dell'editor (lista vuota se l'XML e' null o vuoto). */
    public static List<WkfACTDataInputFieldDefinition> parse(String editorXml) {
        List<WkfACTDataInputFieldDefinition> fields = new ArrayList<WkfACTDataInputFieldDefinition>();
        // Whitespace-only XML also yields an empty list, so an activity without an editor simply
        // has no fields.
        if (editorXml == null || editorXml.trim().length() == 0) {
            return fields;
        }
        try {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(editorXml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
            // getElementsByTagName matches field elements at any depth, in document order, and the
            // root element's name is not checked.
            NodeList nl = root.getElementsByTagName("field");
            for (int i = 0; i < nl.getLength(); i++) {
                Element e = (Element) nl.item(i);
                // DOM getAttribute returns "" for a missing attribute, so a missing type falls
                // back to STRING and a missing name gives a field named "".
                String type = e.getAttribute("type");
                fields.add(new WkfACTDataInputFieldDefinition(e.getAttribute("name"),
                    e.hasAttribute("description") ? e.getAttribute("description") : null,
                    type.length() > 0 ? Integer.parseInt(type) : WkfCFGValueType.STRING,
                    "true".equals(e.getAttribute("mandatory"))));
            }
        } catch (Exception ex) {
            // Any failure, such as a syntax error or a non-numeric type like "x", becomes an
            // IllegalArgumentException; WkfACTDataInputExtended rewraps it as SagaException.
            throw new IllegalArgumentException("XML dell'editor dei dati personalizzati non valido: " + ex.getMessage(), ex);
        }
        return fields;
    }
}
