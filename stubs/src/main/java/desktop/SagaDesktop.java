// Stand-in for the suite's host desktop (the program that starts the modules); not part of this project.
package desktop;

import appserver.AppServerContextFactory;

import axishost.AxisHost;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.setup.AutSetupApplication;
import it.saga.library.common.setup.CmnSetupApplication;
import it.saga.library.common.CmnService;
import it.saga.library.commonDataTypes.CdtPersistence;
import it.saga.library.digitalsignature.setup.DsgSetupApplication;
import it.saga.library.documentiCollegati.setup.DocSetupApplication;
import it.saga.library.gestioneDocumentale.webservices.DocWS;
import it.saga.library.messages.setup.MsgSetupApplication;
import it.saga.library.repository.setup.RepSetupApplication;
import it.saga.library.security.setup.SecSetupApplication;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupException;
import it.saga.library.territorio.setup.TerSetupApplication;
import it.saga.library.workflow.setup.WkfSetupApplication;
import it.saga.pubblici.menu.MnuAppInfo;
import it.saga.pubblici.menu.MnuFRMMain;
import it.saga.pubblici.utentiruoli.setup.UtrSetupApplication;

import java.sql.Connection;
import java.sql.DriverManager;

import javax.swing.SwingUtilities;

/**
 * Starts the application-server stand-in, brings the database up to date with the setups (the
 * stand-ins' first, then the project's), shows the desktop and logs on; the Applicazioni menu of
 * the desktop then opens the document-management menu, whose items open their frames inside it.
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

        if (!AutCFGClientSession.logon(AppServerContextFactory.class.getName(), null, null, null, null, null, false)) {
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
}
