package it.saga.library.workflow.indexedicons;

import it.saga.library.common.CmnImageIcon;

/**
 * Icona del catalogo {@link WkfIndexedIcons}, identificata dal suo indice.
 */
public class WkfIndexedIcon extends CmnImageIcon {
    private final int key;

    /**
     * The image name is prefixed with "images/", so "none.png" is looked up as "images/none.png".
     */
    public WkfIndexedIcon(int key, String imageName) {
        super(WkfIndexedIcon.class, "images/" + imageName);
        this.key = key;
    }

    public int getKey() {
        return key;
    }
}
