// Stand-in for the suite menu and host desktop application (it.saga.pubblici.menu); not part of this project.
package it.saga.pubblici.menu;

public class MnuAppInfo {
    // CTOR[String,String,String,String,String]
    public MnuAppInfo(String arg0, String arg1, String arg2, String arg3, String arg4) {
        // STUBTODO
    }
}
