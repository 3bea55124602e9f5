// Stand-in for the suite's host desktop (the program that starts the modules); not part of this project.
package desktop;

import appserver.AppServerContextFactory;

import axishost.AxisHost;

import it.saga.library.authentication.AutBLGUtils;
import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.authentication.AutDACLogonDescriptor;
import it.saga.library.authentication.controls.AutWCNConfigurationMenu;
import it.saga.library.authentication.scheduler.AutSchedulerUtils;
import it.saga.library.authentication.setup.AutSetupApplication;
import it.saga.library.common.controls.CmnWCNConfigurationMenu;
import it.saga.library.common.setup.CmnSetupApplication;
import it.saga.library.common.CmnService;
import it.saga.library.commonDataTypes.CdtPersistence;
import it.saga.library.digitalsignature.setup.DsgSetupApplication;
import it.saga.library.documentiCollegati.setup.DocSetupApplication;
import it.saga.library.gestioneDocumentale.webservices.DocWS;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.messages.setup.MsgSetupApplication;
import it.saga.library.repository.setup.RepSetupApplication;
import it.saga.library.security.SecWCNConfigurationMenu;
import it.saga.library.security.setup.SecSetupApplication;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupException;
import it.saga.library.territorio.setup.TerSetupApplication;
import it.saga.library.workflow.menuapplet.WkfWCNMenuApplet;
import it.saga.library.workflow.setup.WkfSetupApplication;
import it.saga.pubblici.menu.MnuAppInfo;
import it.saga.pubblici.menu.MnuFRMMain;
import it.saga.pubblici.utentiruoli.setup.UtrSetupApplication;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.sql.Connection;
import java.sql.DriverManager;

import javax.naming.InitialContext;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Starts the application-server stand-in, brings the database up to date with the setups (the
 * stand-ins' first, then the project's), shows the desktop and logs on, with the J2EE user and
 * password of the settings saga.j2ee.user and saga.j2ee.password (the application-server stand-in
 * checks neither: by default the JVM's user, which it names as the caller), or as the logon alias
 * given as argument ("@name"); then it starts the schedulers and builds the Configurazione menu
 * from the modules' configuration menus. The Applicazioni menu of the desktop opens the
 * document-management menu, whose items open their frames inside it. Below the desktop, the
 * workflow's menu applet lists the user's to-dos (read again every 15 seconds; a double click runs one).
 */
public class SagaDesktop {

    private static final SetupApp[] setups = {new UtrSetupApplication(), new TerSetupApplication(), new AutSetupApplication(),
        new CmnSetupApplication(), new SecSetupApplication(), new MsgSetupApplication(), new DsgSetupApplication(), new RepSetupApplication(),
        new WkfSetupApplication(), new DocSetupApplication()};

    public static void main(String[] args) throws Exception {
        startServer();

        MnuFRMMain[] main = new MnuFRMMain[1];
        SwingUtilities.invokeAndWait(() -> {
            main[0] = new MnuFRMMain("Saga");
            main[0].addApplication(new MnuAppInfo("Gestione documentale", "doc", null,
                "it.saga.library.gestioneDocumentale.DocFRMMenu", null));
            main[0].setVisible(true);
        });

        String j2eeUser = System.getProperty("saga.j2ee.user", System.getProperty("user.name"));
        AutDACLogonDescriptor alias = null;
        if (args.length > 0 && args[0].startsWith("@")) {
            try {
                alias = AutBLGUtils.getLogonDescriptor(args[0]);
            }
            catch (SagaException exc) {
                // an unknown alias: the log-on asks for the credentials
                exc.printStackTrace();
            }
        }
        boolean logged = alias != null
            ? AutCFGClientSession.logon(AppServerContextFactory.class.getName(), alias.getJ2eeUserName(), alias.getJ2eePassword(),
                null, alias.getLogonUserName(), alias.getLogonPassword(), true)
            : AutCFGClientSession.logon(AppServerContextFactory.class.getName(), j2eeUser,
                System.getProperty("saga.j2ee.password", j2eeUser), null, null, null, false);
        if (!logged) {
            System.exit(1);
        }

        // the setups' remote steps wait for a session: they run now, with the one just opened
        try (Connection connection = connect()) {
            for (SetupApp setup : setups) {
                try {
                    System.out.println(setup.getAppName() + ": remote steps run " + setup.runRemoteSteps(connection, AutCFGClientSession.getUserSession()));
                }
                catch (SetupException exc) {
                    // the desktop stays open; the step left waits for the next start
                    exc.printStackTrace();
                }
            }
        }
        SwingUtilities.invokeAndWait(() -> main[0].addConfigurationMenus(new AutWCNConfigurationMenu(), new CmnWCNConfigurationMenu(),
            MsgUtils.getConfigurationMenu(null), new SecWCNConfigurationMenu()));
        SwingUtilities.invokeAndWait(() -> {
            WkfWCNMenuApplet.getInstance().setPreferredSize(new Dimension(0, 160));
            main[0].getContentPane().add(WkfWCNMenuApplet.getInstance(), BorderLayout.SOUTH);
            main[0].validate();
            Timer refresh = new Timer(15000, e -> {
                // the host's own reading, not the user's activity
                AutCFGClientSession.getUserSession().setBackground(true);
                try {
                    WkfWCNMenuApplet.getInstance().getToDoList().refresh();
                }
                catch (SagaException exc) {
                    exc.printStackTrace();
                }
                finally {
                    AutCFGClientSession.getUserSession().setBackground(false);
                }
            });
            refresh.setInitialDelay(0);
            refresh.start();
        });
        startSchedulers(AutCFGClientSession.getUserSession());
    }

    private static Connection connect() throws java.sql.SQLException {
        return DriverManager.getConnection(CdtPersistence.getUrl(),
            System.getProperty(CdtPersistence.PROP_USER, "sa"), System.getProperty(CdtPersistence.PROP_PASSWORD, ""));
    }

    /** The server side: the application-server stand-in and the setups of the database. */
    public static void startServer() throws Exception {
        AppServerContextFactory.install();

        try (Connection connection = connect()) {
            for (SetupApp setup : setups) {
                System.out.println(setup.getAppName() + ": version " + setup.run(connection));
            }
        }
        if (System.getProperty("saga.http.port") != null) {
            System.out.println("web services: " + startWebServices(Integer.parseInt(System.getProperty("saga.http.port"))).getAddress());
        }
    }

    private static AxisHost webServices;

    /** The web services of the descriptor shipped with the code, those deployed from the web-service admin. */
    public static synchronized AxisHost startWebServices(int port) throws Exception {
        if (webServices == null) {
            webServices = AxisHost.start(port, DocWS.class.getResourceAsStream("server-config.wsdd"), name -> {
                try {
                    return CmnService.getBLG().isWebServiceDeployed(null, name);
                }
                catch (Exception exc) {
                    throw new IllegalStateException(exc);
                }
            });
        }
        return webServices;
    }

    /**
     * The server side once a session is open: the scheduler of the session's J2EE user starts, as
     * its configuration says, with the tasks of the crontable.
     */
    public static void startSchedulers(AutCFGUserSession session) throws Exception {
        AutSchedulerUtils.getBLG(new InitialContext()).startSchedulers(session);
    }
}
