// Stand-in for another application of the suite (it.saga.pubblici.praticheCommercio.dacs); not part of this project.
package it.saga.pubblici.praticheCommercio.dacs;

public class ApcDACTabAttivita {
}
