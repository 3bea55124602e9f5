// Stand-in for the users and roles application (it.saga.pubblici.utentiruoli); not part of this project.
package it.saga.pubblici.utentiruoli;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfUtils;
import it.saga.library.common.CmnImageIcon;
import it.saga.library.controls.CtlDataBoundControl;
import it.saga.library.controls.CtlReadOnlyInterface;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.ValueChangedEvent;
import it.saga.library.controls.ValueChangedListener;
import it.saga.library.messages.SagaException;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A button bound to the ACL id of a DAC (its data field, e.g. "idAcl"). Its icon and tooltip show
 * whether an ACL is set; clicking it opens the ACL, creating it first when there is none (named
 * aclPrefix + a unique suffix, in appPrefix, with no grants). The permissions offered in the ACL
 * can be limited to an application and name pattern.
 */
public class UtrWCNAclButton extends CtlWCNButton implements CtlDataBoundControl, CtlReadOnlyInterface {
    private final List<ValueChangedListener> listeners = new ArrayList<ValueChangedListener>();
    private String dataField;
    private Long idAcl;
    private boolean readOnly;
    private String aclPrefix = "acl";
    private String appPrefix;
    private String aclDescription;
    private UtrACLPermissionSet permissionSet;
    private String permissionAppPrefix;
    private String permissionName;
    private CmnImageIcon iconAclMissing;
    private CmnImageIcon iconAclPresent;
    private String tooltipAclMissing = "Nessuna A.C.L.";
    private String tooltipAclPresent = "A.C.L. presente";

    public UtrWCNAclButton() {
        addActionListener(e -> openAcl());
        refresh();
    }

    private void refresh() {
        boolean present = idAcl != null;
        if (present ? iconAclPresent != null : iconAclMissing != null)
            setIcon(present ? iconAclPresent : iconAclMissing);
        setToolTipText(present ? tooltipAclPresent : tooltipAclMissing);
    }

    private void openAcl() {
        BsfFRMBaseInternalFrame parent = BsfUtils.lookForParentForm(this);
        try {
            UtrDACACL acl;
            if (idAcl == null) {
                if (readOnly)
                    return;
                acl = new UtrDACACL();
                acl.setAppPrefix(appPrefix);
                acl.setName(aclPrefix + "_" + UUID.randomUUID().toString().replace("-", ""));
                acl.setDescription(aclDescription);
                acl = UtrService.getBLG().save(AutCFGClientSession.getUserSession(), acl);
                setValue(acl.getPkid(), true);
            } else {
                acl = UtrService.readAcl(idAcl);
            }
            UtrFRMACL frm = new UtrFRMACL(acl, readOnly);
            frm.setPermissionAppPrefix(permissionAppPrefix);
            frm.setPermissionName(permissionName);
            if (permissionSet != null && permissionName == null && permissionSet.getPermissions().length == 1) {
                frm.setPermissionAppPrefix(permissionSet.getPermissions()[0].getAppPrefix());
                frm.setPermissionName(permissionSet.getPermissions()[0].getName());
            }
            if (parent != null) {
                frm.centerOnFrame(parent);
                parent.openModal(frm);
            } else {
                frm.setVisible(true);
            }
        } catch (SagaException ex) {
            ex.show(parent);
        } catch (java.rmi.RemoteException ex) {
            new SagaException(ex).show(parent);
        }
    }

    // --- data binding ---

    public String getDataField() {
        return dataField;
    }

    public void setDataField(String dataField) {
        this.dataField = dataField;
    }

    public Object getValue() {
        return idAcl;
    }

    public void setValue(Object value) {
        setValue(value, false);
    }

    private void setValue(Object value, boolean userChange) {
        Long old = idAcl;
        idAcl = value == null ? null : Long.valueOf(((Number) value).longValue());
        refresh();
        if (old == null ? idAcl != null : !old.equals(idAcl)) {
            ValueChangedEvent ev = new ValueChangedEvent(this, old, idAcl, userChange);
            for (ValueChangedListener l : new ArrayList<ValueChangedListener>(listeners))
                l.valueChanged(ev);
        }
    }

    public void addValueChangedListener(ValueChangedListener l) {
        listeners.add(l);
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    // --- settings ---

    public String getAclPrefix() {
        return aclPrefix;
    }

    public void setAclPrefix(String aclPrefix) {
        this.aclPrefix = aclPrefix;
    }

    public String getAppPrefix() {
        return appPrefix;
    }

    public void setAppPrefix(String appPrefix) {
        this.appPrefix = appPrefix;
    }

    public String getAclDescription() {
        return aclDescription;
    }

    public void setAclDescription(String aclDescription) {
        this.aclDescription = aclDescription;
    }

    public UtrACLPermissionSet getPermissionSet() {
        return permissionSet;
    }

    public void setPermissionSet(UtrACLPermissionSet permissionSet) {
        this.permissionSet = permissionSet;
    }

    public String getPermissionAppPrefix() {
        return permissionAppPrefix;
    }

    public void setPermissionAppPrefix(String permissionAppPrefix) {
        this.permissionAppPrefix = permissionAppPrefix;
    }

    public String getPermissionName() {
        return permissionName;
    }

    public void setPermissionName(String permissionName) {
        this.permissionName = permissionName;
    }

    public CmnImageIcon getIconAclMissing() {
        return iconAclMissing;
    }

    public void setIconAclMissing(CmnImageIcon iconAclMissing) {
        this.iconAclMissing = iconAclMissing;
        refresh();
    }

    public CmnImageIcon getIconAclPresent() {
        return iconAclPresent;
    }

    public void setIconAclPresent(CmnImageIcon iconAclPresent) {
        this.iconAclPresent = iconAclPresent;
        refresh();
    }

    public String getTooltipAclMissing() {
        return tooltipAclMissing;
    }

    public void setTooltipAclMissing(String tooltipAclMissing) {
        this.tooltipAclMissing = tooltipAclMissing;
        refresh();
    }

    public String getTooltipAclPresent() {
        return tooltipAclPresent;
    }

    public void setTooltipAclPresent(String tooltipAclPresent) {
        this.tooltipAclPresent = tooltipAclPresent;
        refresh();
    }
}
