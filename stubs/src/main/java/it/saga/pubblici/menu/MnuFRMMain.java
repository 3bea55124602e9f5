// Stand-in for the suite menu and host desktop application (it.saga.pubblici.menu); not part of this project.
package it.saga.pubblici.menu;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.configuration.menu.CfgMenuDescriptorInterface;
import it.saga.library.configuration.menu.CfgMenuItem;
import it.saga.library.configuration.menu.misc.CfgMenuDescriptorInterface_GetInfoParams;
import it.saga.library.configuration.menu.misc.CfgMenuDescriptorInterface_GetItemsParams;
import it.saga.library.configuration.menu.misc.CfgMenuDescriptorInterface_RefreshParams;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * The host's main window: a menu of the modules and the desktop where their menu windows and
 * frames are shown. The start class makes one; it becomes the current instance.
 */
public class MnuFRMMain extends JFrame implements MnuCFGFramesContainer {
    private static MnuFRMMain curInstance;
    private static BsfFRMBaseInternalFrame dummyParent;

    private final MnuWCNDesktopPane desktopPane = new MnuWCNDesktopPane();
    private final JMenu menuApplicazioni = new JMenu("Applicazioni");
    private final List<MnuFRMBaseMenu> menus = new ArrayList<MnuFRMBaseMenu>();
    private final JMenu menuConfigurazione = new JMenu("Configurazione");
    private final List<CfgParentMenu> cfgMenus = new ArrayList<CfgParentMenu>();

    public MnuFRMMain(String title) {
        super(title);
        setIconImage(MnuImages.MainFrameIcon16x16.getImage());
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        getContentPane().add(desktopPane, BorderLayout.CENTER);
        JMenuBar bar = new JMenuBar();
        bar.add(menuApplicazioni);
        bar.add(menuConfigurazione);
        setJMenuBar(bar);
        // as the host does, the items are brought up to date each time the menu opens
        menuConfigurazione.addChangeListener(e -> {
            if (menuConfigurazione.isSelected())
                for (CfgParentMenu m : cfgMenus)
                    m.refreshMenu();
        });
        setSize(1280, 900);
        curInstance = this;
        BsfFRMBaseInternalFrame.setHostDesktop(desktopPane.getDesktop());
    }

    /** Adds a module to the Applicazioni menu; choosing it opens the module's menu window. */
    public void addApplication(final MnuAppInfo info) {
        JMenuItem item = new JMenuItem(info.getTitle());
        item.addActionListener(e -> {
            try {
                openMenu(info.newMenu());
            } catch (ReflectiveOperationException ex) {
                throw new IllegalStateException("Menu " + info.getMenuClassName() + " non disponibile", ex);
            }
        });
        menuApplicazioni.add(item);
    }

    /** Shows a module's menu window in the desktop, after the module agrees to start. */
    public void openMenu(MnuFRMBaseMenu menu) {
        if (!menu.initApplication())
            return;
        menus.add(menu);
        menu.onLoad();
        menu.refreshMenu();
        desktopPane.getDesktop().add(menu);
        menu.pack();
        menu.setVisible(true);
        MnuCFGMain.setCurrentAppPrefix(menu.getAppPrefix());
    }

    /**
     * Builds the Configurazione menu from the modules' configuration menus: each descriptor gets a
     * hidden module menu window of its own as parent (its frames open in the desktop) and gives its
     * items, which go in the submenu named by the first part of their path ("sistema.tips" in
     * "sistema"), after the item of their after path and before that of their before path where
     * those are present.
     */
    public void addConfigurationMenus(CfgMenuDescriptorInterface... descriptors) {
        List<CfgMenuItem> todo = new ArrayList<CfgMenuItem>();
        for (CfgMenuDescriptorInterface d : descriptors) {
            CfgParentMenu parent = new CfgParentMenu(d);
            if (!parent.initApplication())
                continue;
            parent.onLoad();
            desktopPane.getDesktop().add(parent);
            cfgMenus.add(parent);
            todo.addAll(Arrays.asList(parent.items));
        }
        Set<String> paths = new HashSet<String>();
        for (CfgMenuItem item : todo)
            paths.add(item.getPath());
        List<CfgMenuItem> placed = new ArrayList<CfgMenuItem>();
        boolean force = false;
        while (!todo.isEmpty()) {
            boolean progress = false;
            for (int t = 0; t < todo.size(); t++) {
                CfgMenuItem item = todo.get(t);
                int after = indexOf(placed, item.getAfterPath());
                // an item waits for the one it follows, unless nothing else can be placed
                if (after < 0 && paths.contains(item.getAfterPath()) && !force)
                    continue;
                int before = indexOf(placed, item.getBeforePath());
                int pos = after >= 0 ? after + 1 : before >= 0 ? before : placed.size();
                for (int i = 0; i < placed.size(); i++)
                    if (item.getPath() != null && item.getPath().equals(placed.get(i).getBeforePath()))
                        pos = Math.max(pos, i + 1);
                placed.add(pos, item);
                todo.remove(t--);
                progress = true;
                force = false;
            }
            force = !progress;
        }
        for (CfgMenuItem item : placed) {
            String path = item.getPath() != null ? item.getPath() : "";
            JMenu group = menuConfigurazione;
            if (path.indexOf('.') > 0) {
                String name = path.substring(0, path.indexOf('.'));
                group = null;
                for (int i = 0; i < menuConfigurazione.getItemCount() && group == null; i++)
                    if (menuConfigurazione.getItem(i) instanceof JMenu && name.equals(menuConfigurazione.getItem(i).getName()))
                        group = (JMenu) menuConfigurazione.getItem(i);
                if (group == null) {
                    group = new JMenu(name);
                    group.setName(name);
                    menuConfigurazione.add(group);
                }
            }
            group.add(item.getComponent());
        }
    }

    private static int indexOf(List<CfgMenuItem> items, String path) {
        for (int i = 0; path != null && i < items.size(); i++)
            if (path.equals(items.get(i).getPath()))
                return i;
        return -1;
    }

    /** The module menu windows opened so far and not disposed. */
    public List<MnuFRMBaseMenu> getMenus() {
        List<MnuFRMBaseMenu> open = new ArrayList<MnuFRMBaseMenu>();
        for (MnuFRMBaseMenu m : menus)
            if (!m.isClosed()) open.add(m);
        return open;
    }

    public JDesktopPane getFramesDesktop() {
        return desktopPane.getDesktop();
    }

    public static MnuFRMMain getCurInstance() {
        return curInstance;
    }

    /** The desktop of the main window, or the framework's own host desktop when there is no main window. */
    public static JDesktopPane getDesktop() {
        return curInstance != null ? curInstance.desktopPane.getDesktop() : BsfFRMBaseInternalFrame.getHostDesktop();
    }

    public static MnuWCNDesktopPane getDesktopPane() {
        return curInstance != null ? curInstance.desktopPane : null;
    }

    /**
     * A window to act as parent for frames opened outside any module window (applets, consoles):
     * a hidden internal frame, added to the desktop of the main window when there is one.
     */
    public static synchronized BsfFRMBaseInternalFrame getDummyParent() {
        if (dummyParent == null) {
            dummyParent = new BsfFRMBaseInternalFrame();
            dummyParent.setVisible(false);
            JDesktopPane desktop = getDesktop();
            if (desktop != null)
                desktop.add(dummyParent);
        }
        return dummyParent;
    }

    /**
     * The module menu window of a configuration menu: never shown, it is the parent its items open
     * their frames from; the host starts it (getItems), names it (getInfo) and refreshes it.
     */
    private static class CfgParentMenu extends MnuFRMBaseMenu {
        private final CfgMenuDescriptorInterface descriptor;
        private CfgMenuItem[] items;

        CfgParentMenu(CfgMenuDescriptorInterface descriptor) {
            this.descriptor = descriptor;
        }

        public boolean initApplication() {
            items = descriptor.getItems(new CfgMenuDescriptorInterface_GetItemsParams(this)).getItems();
            return items != null;
        }

        public void onLoad() {
            setAppPrefix(descriptor.getInfo(new CfgMenuDescriptorInterface_GetInfoParams()).getAppPrefix());
        }

        public void refreshMenu() {
            descriptor.refresh(new CfgMenuDescriptorInterface_RefreshParams());
        }
    }
}
