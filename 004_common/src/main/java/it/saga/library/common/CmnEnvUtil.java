/*
 * Locates paths that the server setup and runtime need: the JBoss home from the environment or a
 * system property, the application.xml of an ear under it, and the temp and user home directories
 * with a trailing separator. getApplicationXML builds on getJBossHome and caches its result in a
 * static field shared by every caller. main runs a command read from a properties file through the
 * Windows shell, redirects its output to a temp file, and prints each line split at its first '='.
 */
package it.saga.library.common;

import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Properties;

import javax.swing.JOptionPane;

public class CmnEnvUtil {

    private static final Log log = Log.getLog(CmnEnvUtil.class.getSimpleName());
    /**
     * Cached result of getApplicationXML. It is reset to null when neither candidate file exists,
     * and it is recomputed whenever the cached file no longer exists on disk.
     */
    private static File applicationXML = null;

    private CmnEnvUtil() {
    }

    public static File getJBossHome() throws SagaException{
        Properties env = CmnUtils.getEnvironment();

        // The environment value wins over the jboss.home.dir system property. With neither one
        // set, the method throws instead of returning null.
        if (env != null && env.getProperty("JBOSS_HOME") != null) {
            return new File(env.getProperty("JBOSS_HOME"));
        }

        if (System.getProperty("jboss.home.dir") != null) {
            return new File(System.getProperty("jboss.home.dir"));
        }

        throw new SagaException(new Exception("Impossibile determinare la posizione di JBOSS_HOME"));
    }

    public static File getApplicationXML() throws SagaException {
    	if ((applicationXML == null) || (!applicationXML.exists())) {
	    	File jbossHome = getJBossHome();
	    	// The server/default/deploy layout is tried first, then standalone/deploy; in both
	    	// cases the ear directory name is fixed.
	    	applicationXML = new File(new File(new File(new File(new File(new File(jbossHome, "server"), "default"), "deploy"), "sicraweb.ear"), "META-INF"), "application.xml");
	    	if (!applicationXML.exists()) {
	        	applicationXML = new File(new File(new File(new File(new File(jbossHome, "standalone"), "deploy"), "sicraweb.ear"), "META-INF"), "application.xml");
	    		if (!applicationXML.exists()) {
	    			applicationXML = null;

	    	    	throw new SagaException(new Exception("Impossibile reperire il file application.xml"));
	    		}
	    	}
    	}

    	return applicationXML;
    }
     /**
     * Restituisce la directory temporanea di sistema (java.io.tmpdir)
     *
     * @return
     */
    public static String getTempDir() {
    	String tempDir;
    	tempDir = System.getProperty("java.io.tmpdir");
    	// The trailing separator lets callers append a file name by plain string concatenation.
    	if (!tempDir.endsWith(File.separator)) tempDir += File.separator;
        return tempDir;
    }

    public static String getUserHome() {
        String userDir = System.getProperty("user.home");
        if (!userDir.endsWith(File.separator)) {
        	userDir += File.separator;
        }
        return userDir;
    }

    public static void main(String[] args){
        try {


            Properties pp = new Properties();
            pp.load(new FileInputStream("c:\\command.properties"));

            File outputFile = new File(getTempDir(),"output.txt");

            String command = pp.getProperty("command")  ;
            command += " > " +  outputFile.toString();
            System.out.println("command=" + command);

            // cmd /c runs the whole string, including the output redirection, in one shell.
            // waitFor ensures the output file is complete before it is read.
            Process p = Runtime.getRuntime().exec(new String[] {"cmd", "/c", command});
            try {
                p.waitFor();
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }

            BufferedReader br = new BufferedReader(new InputStreamReader (new FileInputStream(outputFile)));
            String line = "";

            System.out.println("Sto per iniziare il parsing del risultato");
            while ((line=br.readLine()) !=null){
                System.out.println("ho letto la riga : " +line );
                int idx = line.indexOf('=');
                // The key is everything before the first '=', upper-cased. The value keeps
                // everything after it, so any further '=' signs stay in the value.
                String key = line.substring(0, idx).toUpperCase();
                String value = line.substring(idx+1);
                System.out.println(key + " = " +value);
            }

            log.debug("Ho terminato il parsing del risultato");
            System.out.println("ho finito");

            JOptionPane.showMessageDialog(null,"Premi per terminare");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
}
