// Stand-in for the organisation chart application (it.saga.pubblici.organigramma.misc); not part of this project.
package it.saga.pubblici.organigramma.misc;

public class OrgWCNOrganigrammaConfig {
    public static Object newUnitaOrganizzative() {
        return null; // STUBTODO
    }
}
