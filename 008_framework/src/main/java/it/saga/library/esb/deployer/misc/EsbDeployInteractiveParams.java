/*
 * Immutable holder that pairs an icon and a description with a set of deployables, passed around
 * as one value; the array is stored and returned as given, with no copy.
 */
package it.saga.library.esb.deployer.misc;

import it.saga.library.esb.deployer.EsbDeployableInterface;

import javax.swing.Icon;

public class EsbDeployInteractiveParams {
    private final Icon icon;
    private final String description;
    private final EsbDeployableInterface[] deployables;

    public EsbDeployInteractiveParams(Icon icon, String description, EsbDeployableInterface[] deployables) {
        this.icon = icon;
        this.description = description;
        this.deployables = deployables;
    }

    public Icon getIcon() {
        return icon;
    }

    public String getDescription() {
        return description;
    }

    public EsbDeployableInterface[] getDeployables() {
        return deployables;
    }
}
