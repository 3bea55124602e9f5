// Stand-in for the suite menu and host desktop application (it.saga.pubblici.menu); not part of this project.
package it.saga.pubblici.menu;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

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

    public MnuFRMMain(String title) {
        super(title);
        setIconImage(MnuImages.MainFrameIcon16x16.getImage());
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        getContentPane().add(desktopPane, BorderLayout.CENTER);
        JMenuBar bar = new JMenuBar();
        bar.add(menuApplicazioni);
        setJMenuBar(bar);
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
}
