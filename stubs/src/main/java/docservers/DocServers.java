// Stand-in for the remote document and protocol systems' servers (PiTre, Doc/ER, Auriga, ProtocolloDM, the SUAP network's SEM), servers of other machines; not part of this project.
package docservers;

/**
 * Starts the stand-ins of the remote systems on 127.0.0.1, each on the port of its setting
 * (system property): saga.pitre.port (default 8091), saga.auriga.port (8092),
 * saga.protocollodm.port (8093),
 * saga.docer.port (8094), saga.sem.port (8095). It runs until stopped.
 */
public class DocServers {

    public static void main(String[] args) throws Exception {
        SoapEndpoint pitre = SoapEndpoint.start(Integer.getInteger("saga.pitre.port", 8091), new PitreServer());
        System.out.println("PiTre: " + pitre.getAddress());
        SoapEndpoint auriga = SoapEndpoint.start(Integer.getInteger("saga.auriga.port", 8092), new AurigaServer());
        System.out.println("Auriga: " + auriga.getAddress());
        SoapEndpoint protocolloDm = SoapEndpoint.start(Integer.getInteger("saga.protocollodm.port", 8093), new ProtocolloDmServer());
        System.out.println("ProtocolloDM: " + protocolloDm.getAddress());
        SoapEndpoint docEr = SoapEndpoint.start(Integer.getInteger("saga.docer.port", 8094), new DocErServer());
        System.out.println("Doc/ER: " + docEr.getAddress());
        SoapEndpoint sem = SoapEndpoint.start(Integer.getInteger("saga.sem.port", 8095), new SemServer());
        System.out.println("SEM: " + sem.getAddress());
    }
}
