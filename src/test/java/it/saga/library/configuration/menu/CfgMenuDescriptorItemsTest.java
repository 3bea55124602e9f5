/*
 * Checks that the security configuration menu descriptor gives one menu item, placed under
 * moduli_di_base.common_security and after moduli_di_base.anagrafe_unica. Clicking an entry of
 * that item must open SecFRMTrustedCerts in the desktop that holds the parent menu, with the
 * parent recorded as its opener frame.
 */
package it.saga.library.configuration.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import desktop.SagaTestServer;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.configuration.menu.misc.CfgMenuDescriptorInterface_GetItemsParams;
import it.saga.library.security.SecWCNConfigurationMenu;
import it.saga.library.security.cert.SecFRMTrustedCerts;
import it.saga.pubblici.menu.MnuFRMBaseMenu;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;

import org.junit.Test;

public class CfgMenuDescriptorItemsTest {

    /** The module menu window the host hands to getItems. */
    private static class ParentMenu extends MnuFRMBaseMenu {
        /**
         * These overrides return true or do nothing, so the window can be built and added to the
         * desktop with no module behind it.
         */
        public boolean initApplication() {
            return true;
        }

        public void onLoad() {
        }

        public void refreshMenu() {
        }
    }

    @Test
    public void anItemGivenByGetItemsOpensItsFrameInTheDesktopOfTheParentMenu() throws Exception {
        SagaTestServer.start();
        JDesktopPane desktop = new JDesktopPane();
        // The desktop is registered as host before any frame opens, and the parent is added to it,
        // so the opened frame can be found later among getAllFrames.
        BsfFRMBaseInternalFrame.setHostDesktop(desktop);
        ParentMenu parent = new ParentMenu();
        desktop.add(parent);

        CfgMenuItem[] items = new SecWCNConfigurationMenu().getItems(new CfgMenuDescriptorInterface_GetItemsParams(parent)).getItems();
        assertEquals(1, items.length);
        assertEquals("moduli_di_base.common_security", items[0].getPath());
        assertEquals("moduli_di_base.anagrafe_unica", items[0].getAfterPath());

        ((JMenu) items[0].getComponent()).getItem(2).doClick();
        // The item's component is cast to JMenu and its entry at index 2 is clicked. The loop then
        // looks through every frame of the desktop for a SecFRMTrustedCerts whose opener is the
        // parent.
        boolean opened = false;
        for (JInternalFrame f : desktop.getAllFrames())
            opened |= f instanceof SecFRMTrustedCerts && ((BsfFRMBaseInternalFrame) f).getOpenerFrame() == parent;
        assertTrue("the frame did not open in the desktop", opened);
    }
}
