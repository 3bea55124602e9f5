// Stand-in for the users and roles application (it.saga.pubblici.utentiruoli.setup); not part of this project.
package it.saga.pubblici.utentiruoli.setup;

public class UtrPermessi02 {
    // CTOR[String,String,String,String]
    public UtrPermessi02(String arg0, String arg1, String arg2, String arg3) {
        // STUBTODO
    }

    // CTOR[String,String,String,String,boolean]
    public UtrPermessi02(String arg0, String arg1, String arg2, String arg3, boolean arg4) {
        // STUBTODO
    }
}
