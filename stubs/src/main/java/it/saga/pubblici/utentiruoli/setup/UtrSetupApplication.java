// Stand-in for the users and roles application (it.saga.pubblici.utentiruoli.setup); not part of this project.
package it.saga.pubblici.utentiruoli.setup;

import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupVersion;

/**
 * Setup of the stand-in users and roles application: it creates the tables of the outside
 * applications the modules use (utr_ users, roles, permissions, ACLs; org_ offices; pro_ protocol
 * register; an1_ registry of persons; pra_ case files; dlb_, seg_, alb_, mes_ acts, notice board
 * and messengers; ape_/apc_ building and business permits), the first administrator, the first AOO
 * and the first organisational unit, with the administrator in it. The modules' setups depend on
 * its versions up to 29.
 */
public class UtrSetupApplication extends SetupApp {
    private static final int CURRENT_VERSION = 31;

    public UtrSetupApplication() {
        super("utr", "Utenti e ruoli");
    }

    public Integer getCurrentVersion() {
        return Integer.valueOf(CURRENT_VERSION);
    }

    public SetupVersion[] getSetupVersions() throws SetupException {
        SetupVersion[] res = new SetupVersion[CURRENT_VERSION];
        res[0] = new UtrSetupVersion_01(this);
        res[1] = new UtrSetupVersion_02(this);
        res[2] = new UtrSetupVersion_03(this);
        res[3] = new UtrSetupVersion_04(this);
        res[4] = new UtrSetupVersion_05(this);
        res[5] = new UtrSetupVersion_06(this);
        res[6] = new UtrSetupVersion_07(this);
        for (int v = 8; v < CURRENT_VERSION; v++)
            res[v - 1] = new UtrSetupVersionAllineamento(this, v);
        res[29] = new UtrSetupVersion_30(this);
        res[30] = new UtrSetupVersion_31(this);
        return res;
    }
}
