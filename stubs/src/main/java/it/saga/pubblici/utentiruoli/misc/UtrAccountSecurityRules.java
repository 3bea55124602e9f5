// Stand-in for the users and roles application (it.saga.pubblici.utentiruoli.misc); not part of this project.
package it.saga.pubblici.utentiruoli.misc;

public class UtrAccountSecurityRules {
}
