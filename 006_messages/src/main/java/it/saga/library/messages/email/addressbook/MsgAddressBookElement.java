/*
 * Represents one address-book contact: a name, an address, an origin type, an account kind, a
 * source object and an optional group and order. The same element serves as a tree node and as a
 * grid row. Display text is built from these fields: toString gives the "name <address>" form, and
 * the tooltips are HTML. Identity rests on the source object alone, while sorting uses group,
 * order, name and address. The tree node is attached through setOwnerNode, which also sets that
 * node's tooltip.
 */
package it.saga.library.messages.email.addressbook;

import it.saga.library.controls.grid.CtlWCNGrid;
import it.saga.library.controls.grid.methodprovider.CtlGridMethodsProvider;
import it.saga.library.controls.treeview.CtlTreeViewAdapter;
import it.saga.library.controls.treeview.CtlTreeViewNode;
import it.saga.library.messages.email.MsgDACEmailAccounts;

import java.awt.Color;
import java.io.Serializable;
import java.util.List;

import javax.swing.Icon;

public class MsgAddressBookElement implements Serializable, Comparable,
        CtlTreeViewAdapter, CtlGridMethodsProvider {


    private String name;
    private String email;
    private String info;
    private Icon icon;
    private String type;
    /**
     * Starts as ordinary email and only setPEC changes it; isPec, the account icon and both
     * tooltips read this value instead of looking at the address.
     */
    private Integer tipoAccount = MsgDACEmailAccounts.TIPO_EMAIL;
    private Object source;
    private String gruppo;
    private Integer ordine;
    /**
     * Transient, so the link to the tree node is not serialized and is null after deserialization
     * until setOwnerNode is called again.
     */
    private transient CtlTreeViewNode node;


    /**
     * Nuovo elemento della rubrica
     *
     * @param name   Nome
     * @param email  indirizzo e-mail / pec
     * @param icon   icona
     * @param type   tipo di rubrica
     * @param source oggetto sorgente
     */
    public MsgAddressBookElement(String name, String email, Icon icon, String type, Object source) {
        this.name = name;
        this.email = email;
        this.icon = icon;
        this.type = type;
        this.source = source;
    }

    /**
     * Costruttore di default
     */
    public MsgAddressBookElement() {
        super();
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getNameTooltipValue() {
        String tip;
        tip = "<html><b><u>" + name;
        tip += "</u></b><br>" + getEmailTooltipValue().replaceAll("<", "&lt;").replaceAll(">", "&gt;");
        tip += "<br><br>Origine: " + type;
        if (this.info != null) {
            tip += "<br>" + info;
        }
        tip += "</html>";
        return tip;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }


    public String getEmailTooltipValue() {
        if (email != null) {
            if (isPec()) {
                return "PEC: " + email;
            } else {
                return "Email: " + email;
            }
        } else {
            return "";
        }
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
    }

    /**
     * iconType is ignored: the same icon is returned for every requested kind.
     */
    public Icon getIcon(int iconType) {
        return getIcon();
    }

    public Icon getIcon() {
        return icon;
    }

    public String getIconTooltipValue() {
        return type;
    }

    public String getInfo() {
        return info;
    }

    public MsgAddressBookElement setInfo(String info) {
        this.info = info;
        return this;
    }

    public void setSource(Object source) {
        this.source = source;
    }

    public Object getSource() {
        return source;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setGruppo(String gruppo) {
        this.gruppo = gruppo;
    }

    public String getGruppo() {
        return gruppo;
    }

    public void setOrdine(Integer ordine) {
        this.ordine = ordine;
    }

    public Integer getOrdine() {
        return ordine;
    }

    /**
     * Returns this, so it can be chained after the constructor, e.g. new MsgAddressBookElement(n,
     * e, i, t, s).setPEC().
     */
    public MsgAddressBookElement setPEC() {
        tipoAccount = MsgDACEmailAccounts.TIPO_PEC;
        return this;
    }

    public boolean isPec() {
        return MsgDACEmailAccounts.TIPO_PEC.equals(tipoAccount);
    }

    public Icon getTipoAccountIcon() {
        return MsgDACEmailAccounts.getTipoIcon(tipoAccount);
    }

    public String getTipoAccountIconTooltipValue() {
        if (isPec()) {
            return "PEC";
        } else {
            return "Posta Elettronica";
        }
    }

    public String getEmailAddressWithDescription() {
        if (email != null) {
            if (email.indexOf('<') >= 0 || email.indexOf(';') >= 0) {
                return email;
            } else {
                return name + " <" + email + ">";
            }
        } else {
            return name;
        }
    }

    @Override
    public String toString() {
        return getEmailAddressWithDescription();
    }

    /**
     * Colori testo / sfondo
     */
    public Color[] getColorValues(CtlWCNGrid grid) {
        // sfondo grigio per gli elementi senza indirizzo email
        if (email == null) {
            return new Color[]{null, Color.GRAY};
        }
        return null;
    }

    @Override
    public boolean equals(Object otherObj) {
        if (otherObj == null) {
            return false;
        }
        // The identity check comes first, so an element always equals itself, even when its source
        // is null.
        if (otherObj == this) {
            return true;
        }
        if (!(otherObj instanceof MsgAddressBookElement)) {
            return false;
        }
        MsgAddressBookElement otherElement = (MsgAddressBookElement) otherObj;
        // Equality ignores name, address, group and order; only source counts. Two distinct
        // elements with null sources are never equal.
        if (source == null) {
            return false;
        }
        return source.equals(otherElement.getSource());
    }

    @Override
    public int hashCode() {
        // Kept in line with equals: the hash comes only from source, and it is 0 when there is no
        // source.
        if (this.source == null) {
            return 0;
        }
        return this.source.hashCode();
    }

    /**
     * Sorts by group, then order, then name, then address. An entry with a group or order sorts
     * after one where that field is null. The name must not be null, or a NullPointerException is
     * thrown. The address is compared only when the names match; an entry with an address sorts
     * after one without.
     */
    @Override
    public int compareTo(Object obj) {
        MsgAddressBookElement that;
        // Throws ClassCastException for any argument that is not an MsgAddressBookElement.
        that = (MsgAddressBookElement) obj;
        int cmp;
        // Gruppo
        if (this.gruppo != null) {
            if (that.gruppo == null) {
                return 1;
            }
            // For example, group "A" against group "B" returns a negative value before order or
            // name are looked at.
            if ((cmp = this.gruppo.compareTo(that.gruppo)) != 0) {
                return cmp;
            }
        } else if (that.gruppo != null) {
            return -1;
        }
        // Ordine
        if (this.ordine != null) {
            if (that.ordine == null) {
                return 1;
            }
            if ((cmp = this.ordine.compareTo(that.ordine)) != 0) {
                return cmp;
            }
        } else if (that.ordine != null) {
            return -1;
        }
        // Nome / indirizzo email
        cmp = this.name.compareTo(that.name);
        if (cmp == 0 && this.email != null) {
            // Worked case: same group, same order and name "Rossi" on both sides, but only this
            // element has an address, so cmp becomes 1 and this element sorts later.
            cmp = that.email == null ? 1 : this.email.compareTo(that.email);
        } else if (cmp == 0 && that.email != null) {
            cmp = -1;
        }
        return cmp;
    }

    @Override
    public boolean isDeferredLoaded() {
        return false;
    }

    @Override
    public List loadChildren() {
        return null;
    }

    @Override
    public CtlTreeViewNode getOwnerNode() {
        return this.node;
    }

    @Override
    public void setOwnerNode(CtlTreeViewNode node) {
        // The tooltip is computed once, at attach time. The setters shown do not touch the node,
        // so later changes to name, address, type or info reach it only when setOwnerNode is
        // called again.
        this.node = node;
        if (this.node != null) {
            this.node.setTooltipText(getNameTooltipValue());
        }
    }

    @Override
    public void onMouseLeftClick() {
    }

    @Override
    public void onMouseLeftDblClick() {
    }

    @Override
    public void onMouseRightClick() {
    }

    @Override
    public void onMouseRightDblClick() {
    }

    /**
     * Package-private copy. Group, order and the owner node are not copied, so the copy starts
     * with them null and can sort differently from the original.
     */
    MsgAddressBookElement(MsgAddressBookElement sourceToClone) {
        this.name = sourceToClone.name;
        this.email = sourceToClone.email;
        this.info = sourceToClone.info;
        this.icon = sourceToClone.icon;
        this.type = sourceToClone.type;
        this.tipoAccount = sourceToClone.tipoAccount;
        this.source = sourceToClone.source;
    }

}
