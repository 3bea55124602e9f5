// Stand-in for the users and roles application (it.saga.pubblici.utentiruoli); not part of this project.
package it.saga.pubblici.utentiruoli;

import it.saga.library.common.CmnImageIcon;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.ValueChangedListener;

public class UtrWCNAclButton extends CtlWCNButton {
    private String aclPrefix;

    public String getAclPrefix() {
        return aclPrefix;
    }

    public void setAclPrefix(String aclPrefix) {
        this.aclPrefix = aclPrefix;
    }

    private String dataField;

    public String getDataField() {
        return dataField;
    }

    public void setDataField(String dataField) {
        this.dataField = dataField;
    }

    private UtrACLPermissionSet permissionSet;

    public UtrACLPermissionSet getPermissionSet() {
        return permissionSet;
    }

    public void setPermissionSet(UtrACLPermissionSet permissionSet) {
        this.permissionSet = permissionSet;
    }

    private String appPrefix;

    public String getAppPrefix() {
        return appPrefix;
    }

    public void setAppPrefix(String appPrefix) {
        this.appPrefix = appPrefix;
    }

    private CmnImageIcon iconAclMissing;

    public CmnImageIcon getIconAclMissing() {
        return iconAclMissing;
    }

    public void setIconAclMissing(CmnImageIcon iconAclMissing) {
        this.iconAclMissing = iconAclMissing;
    }

    private CmnImageIcon iconAclPresent;

    public CmnImageIcon getIconAclPresent() {
        return iconAclPresent;
    }

    public void setIconAclPresent(CmnImageIcon iconAclPresent) {
        this.iconAclPresent = iconAclPresent;
    }

    private String tooltipAclMissing;

    public String getTooltipAclMissing() {
        return tooltipAclMissing;
    }

    public void setTooltipAclMissing(String tooltipAclMissing) {
        this.tooltipAclMissing = tooltipAclMissing;
    }

    private String tooltipAclPresent;

    public String getTooltipAclPresent() {
        return tooltipAclPresent;
    }

    public void setTooltipAclPresent(String tooltipAclPresent) {
        this.tooltipAclPresent = tooltipAclPresent;
    }

    private String permissionAppPrefix;

    public String getPermissionAppPrefix() {
        return permissionAppPrefix;
    }

    public void setPermissionAppPrefix(String permissionAppPrefix) {
        this.permissionAppPrefix = permissionAppPrefix;
    }

    private String permissionName;

    public String getPermissionName() {
        return permissionName;
    }

    public void setPermissionName(String permissionName) {
        this.permissionName = permissionName;
    }

    private String aclDescription;

    public String getAclDescription() {
        return aclDescription;
    }

    public void setAclDescription(String aclDescription) {
        this.aclDescription = aclDescription;
    }
    public void addValueChangedListener(ValueChangedListener arg0) {
        // STUBTODO
    }
}
