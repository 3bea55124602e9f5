/*
 * Models one node of a tree of structured log details and turns it into DOM elements. Each node
 * holds up to seven optional string attributes and an ordered list of child nodes. createElement
 * writes a "node" element that carries the non-null attributes and recurses into each child, so
 * the children's elements nest inside it. It then appends the finished element to the caller's
 * parent. Setters return the node itself, so a tree can be built by chaining setters and addChild
 * calls.
 */
package it.saga.library.common.eventLogger.misc;

import it.saga.library.common.xml.CmnXmlUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Elemento Nodo base di un dettaglio strutturato di evento di log
 */
public class CmnStructuredLog implements Serializable {
    private String cName;
    private String crud;
    private String des;
    private String pkid;
    private String newVal;
    private String oldVal;
    private String field;


    /**
     * Raw list that must hold only CmnStructuredLog instances. createElement casts each entry, so
     * any other element type makes serialization fail with a ClassCastException.
     */
    private List childrenList = new ArrayList();

    public CmnStructuredLog() {
    }

    public CmnStructuredLog(String cName, String crud, String des, String pkid, String newVal, String oldVal) {
        this(cName, crud, des, pkid, newVal, oldVal, null);
    }

    /**
     * @param field La proprietà field identifica un campo di un oggetto
     */
    public CmnStructuredLog(String cName, String crud, String des, String pkid, String newVal, String oldVal, String field){
            this.cName = cName;
            this.crud = crud;
            this.des = des;
            this.pkid = pkid;
            this.newVal = newVal;
            this.oldVal = oldVal;
            this.field = field;
    }

    public String getCName() {
        return cName;
    }

    public CmnStructuredLog setCName(String cName) {
        this.cName = cName;
        return this;
    }

    public String getCrud() {
        return crud;
    }

    public CmnStructuredLog setCrud(String crud) {
        this.crud = crud;
        return this;
    }

    public String getDes() {
        return des;
    }

    public CmnStructuredLog setDes(String des) {
        this.des = des;
        return this;
    }

    public String getPkid() {
        return pkid;
    }

    public CmnStructuredLog setPkid(String pkid) {
        this.pkid = pkid;
        return this;
    }

    public String getNewVal() {
        return newVal;
    }

    public CmnStructuredLog setNewVal(String newVal) {
        this.newVal = newVal;
        return this;
    }

    public String getOldVal() {
        return oldVal;
    }

    public CmnStructuredLog setOldVal(String oldVal) {
        this.oldVal = oldVal;
        return this;
    }

    public String getField() {
        return field;
    }

    public CmnStructuredLog setField(String field) {
        this.field = field;
        return this;
    }

    public CmnStructuredLog setChildren(List children){
        // The input is copied before the list is cleared, so passing this node's own getChildren()
        // list keeps its entries instead of emptying them. A null argument leaves the node with no
        // children.
        List copy = (children != null) ? new ArrayList(children) : null;
        this.childrenList.clear();
        if (copy != null) this.childrenList.addAll(copy);
        return this;
    }

    public CmnStructuredLog addChild(CmnStructuredLog structuredLog){
        // Null children are dropped. The same node may be added twice, and it is then serialized
        // once per entry.
        if (structuredLog != null) this.childrenList.add(structuredLog);
        return this;
    }

    public List getChildren(){
        // This is the internal list itself, so entries added through it skip addChild's null
        // check.
        return this.childrenList;
    }

    public boolean containsDetails(){
        return (this.childrenList.size() > 0);
    }

    public void createElement(Document document, Element parent) {
        Element e = CmnXmlUtils.createTextElement("node", "", document);

        if (cName != null) e.setAttribute("cName", cName);
        if (crud != null) e.setAttribute("crud", crud);
        if (des != null) e.setAttribute("des", des);
        if (pkid != null) e.setAttribute("pkid", pkid);
        if (newVal != null) e.setAttribute("newVal", newVal);
        if (oldVal != null) e.setAttribute("oldVal", oldVal);
        if (field != null) e.setAttribute("field", field);

        for (int c = 0; c < this.childrenList.size(); c++){
            CmnStructuredLog children = (CmnStructuredLog)this.childrenList.get(c);
            children.createElement(document, e);
        }

        // The element is attached only after all its descendants have been built into it. A node
        // with no attributes and no children still yields an empty node element.
        parent.appendChild(e);

    }

    

}
