// Stand-in for the users and roles application (it.saga.pubblici.utentiruoli.setup); not part of this project.
package it.saga.pubblici.utentiruoli.setup;

public class UtrPermessi03 {
    // CTOR[String,String,String,String,boolean]
    public UtrPermessi03(String arg0, String arg1, String arg2, String arg3, boolean arg4) {
        // STUBTODO
    }

    // CTOR[String,String,String,String,Long]
    public UtrPermessi03(String arg0, String arg1, String arg2, String arg3, Long arg4) {
        // STUBTODO
    }
}
