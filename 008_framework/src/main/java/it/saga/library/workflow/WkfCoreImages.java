/*
 * Builds the workflow icons when the class is first loaded, each as a CmnImageIcon from this class
 * and an "images/" relative path.
 */
package it.saga.library.workflow;

import it.saga.library.common.CmnImageIcon;

import javax.swing.ImageIcon;

public class WkfCoreImages {
    private static CmnImageIcon getImage(String imageName) {
        return new CmnImageIcon(WkfCoreImages.class, "images/" + imageName);
    }

    public static final ImageIcon incomingToDo = getImage("incoming_todo.png");
}
