/*
 * Reads and changes the JVM's CA trust store file. It finds the file, loads it with a password
 * supplied by the caller, adds certificates taken from a stream or from the chain a TLS server
 * presents, and writes the store back to that file. Each public operation loads a fresh KeyStore
 * through loadCATrustStore, and each change is saved through updateCATrustStore; both resolve the
 * file again with getCurrentKeystore. SavingTrustManager captures a server's certificates during a
 * handshake, whether or not the handshake succeeds. One lazily created instance is shared through
 * the synchronized getInstance.
 */
package it.saga.library.security.cert;

import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.logging.Log;
import it.saga.library.security.SecSecurityException;
import it.saga.library.security.SecUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SecCertificateService {
	private static final Log log = Log.getLog(SecCertificateService.class);
	private static SecCertificateService instance = null;
	/**
	 * In milliseconds; it applies to reads on the TLS socket once it is connected.
	 */
	private static final int TIMEOUT_TLS = 10000; 
	
	
	public synchronized static SecCertificateService getInstance(){
		if(instance== null){
			instance = new SecCertificateService();
		}
		return instance;
	}
	
	private SecCertificateService(){
	}
	
	/**
	 * An explicit javax.net.ssl.trustStore path takes priority and must exist. Otherwise
	 * <java.home>/lib/security/jssecacerts is preferred over cacerts in the same directory, and an
	 * exception is thrown when neither file exists.
	 */
	private File getCurrentKeystore() throws SecSecurityException{
        String trustStoreManual = System.getProperty("javax.net.ssl.trustStore");
        if (trustStoreManual == null) { 
            File dir = new File(System.getProperty("java.home"));
            
            if(!dir.exists()){
            	throw new SecSecurityException("Impossibile accedere a " + dir.getPath());
            }
            
            dir = new File(new File(dir, "lib"), "security");
            
            File jssecacers = new File(dir, "jssecacerts");
            if(jssecacers.exists()){
            	return jssecacers;
            }
            
            File cacerts = new File(dir, "cacerts");
            if(cacerts.exists()){
            	return cacerts;
            }
            
            throw new SecSecurityException("Impossibile trovare il un CA truststore dentro " + dir.getPath());
          
        }else{
        	log.info("TrustStore modificato manualmente: " + trustStoreManual);
        	File trustStore = new File(trustStoreManual);
        	if (trustStore.exists()){
        		return trustStore;
        	}else{
        		throw new SecSecurityException("In questa JVM stato specificato manualmente un trustStrore (tramite javax.net.ssl.trustStore)\n" + 
        				"Il file pero' risulta irraggiungibile, pertanto e' consigliato contattare l'amministratore del sistema\n" +
        				"File mancante: " + trustStoreManual);
        	}
        }
        
        
	}
	
	private KeyStore loadCATrustStore(char[] storePw) throws SecSecurityException{
		File fileStore = getCurrentKeystore();
		
		log.info("Loading KeyStore " + fileStore.getPath() + "...");
        try {
	        InputStream in =new FileInputStream(fileStore);
			try{
		        // The default KeyStore type is used whatever format the file is in; a mismatch
		        // surfaces as an exception from load.
		        KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
		        ks.load(in, storePw);
		        return ks;
	        }finally{
	        	try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
	        }
		}catch (Exception e) {
			CdtUtils.printExceptionStackTrace(e);
			// A wrong password (of a JKS or a PKCS12 store: an IOException caused by an
			// UnrecoverableKeyException) gets a friendlier text; every other error is wrapped as it is.
			if(e instanceof IOException && e.getCause() instanceof java.security.UnrecoverableKeyException){
				throw new SecSecurityException("Impossibile leggere il keystore, la password inserita potrebbe essere errata." , e);
			}else{
				throw new SecSecurityException(e);
			}
		}
        
	}
	
	/**
	 * Writes ks, protected with storePw, over the resolved file; opening the output stream
	 * truncates the file before store writes to it, and close failures are only printed.
	 */
	private void updateCATrustStore(char[] storePw, KeyStore ks) throws SecSecurityException{
		File fileStore = getCurrentKeystore();
		log.info("Updating KeyStore " + fileStore.getPath() + "...");
			        
        try {
        	OutputStream out = new FileOutputStream(fileStore);
        	try{
        		ks.store(out, storePw);
    		}finally{
    			try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
    		}
		}catch (Exception e) {
			CdtUtils.printExceptionStackTrace(e);
			throw new SecSecurityException(e);
	    }
	}
	
	/**
	 * @return il certificato in una o più righe, le propietà del certificato separate da a capo o da "; "
	 * @throws NoSuchAlgorithmException 
	 * @throws CertificateEncodingException 
	 */
	public String certToString(X509Certificate cert, boolean multiLine) throws NoSuchAlgorithmException, CertificateEncodingException{
		StringBuilder sb = new StringBuilder();
		// Every property, including the last, is followed by the separator, so single-line output
		// ends with "; ".
		String separator = multiLine ? "\n" : "; ";
		
		sb.append("Subject " + cert.getSubjectDN() + separator);
		sb.append("Issuer  " + cert.getIssuerDN() + separator);
		sb.append("SHA1    " + getCertificatePrintableHash(cert, "SHA1") + separator);
		sb.append("MD5     " + getCertificatePrintableHash(cert, "MD5") + separator);
		return sb.toString();
	}
	
	/**
	 * Digests the DER encoding, so "SHA1" gives 20 bytes, which toHexString renders as 60
	 * characters including the trailing space.
	 */
	public String getCertificatePrintableHash(X509Certificate cert,  String algorithm) throws NoSuchAlgorithmException, CertificateEncodingException{
		MessageDigest digest = MessageDigest.getInstance(algorithm);
		digest.update(cert.getEncoded());
		return SecUtils.toHexString(digest.digest());
	}
	
	
	/*
	 * Read all certificate inserted by user
	 * 
	 */
	public List<SecCertificateDescriptor> readCA(char[] pw) throws SecSecurityException{
		// Lists every alias in the store. The hash field holds the hex of the certificate's
		// signature bytes rather than a digest. Entries that are not X.509 are logged and skipped,
		// and any failure, such as a wrong password, is wrapped in SecSecurityException.
		try {
			List<SecCertificateDescriptor> result = new LinkedList<SecCertificateDescriptor>();
			KeyStore ks = loadCATrustStore(pw);
			Enumeration<String> aliases = ks.aliases();
			while (aliases.hasMoreElements()) {
				String alias = aliases.nextElement();
				Certificate cert = ks.getCertificate(alias);
				if (cert instanceof X509Certificate) {
					X509Certificate x509Cert = (X509Certificate)cert;
					String val = SecUtils.toHexString(x509Cert.getSignature());
					
					SecCertificateDescriptor desc = new SecCertificateDescriptor();
					desc.setAlias(alias);
					desc.setScadenza(x509Cert.getNotAfter());
					desc.setNome(x509Cert.getSubjectDN().getName());
					desc.setHash(val);
					result.add(desc);
				}else{
					log.warn("L'alias " + alias + " contiene un certificato non 509.");
				}
				
			}
			return result;
		}catch (Exception ex) {
			throw new SecSecurityException(ex);
		}
	}
	
	public void addCertManually(
			InputStream isPem, 
			char[] pw, 
			String aliasPrefix) throws SecSecurityException{
		try {
			CertificateFactory fact = CertificateFactory.getInstance("X.509");
			// aliasPrefix is used as the whole alias, so setCertificateEntry replaces an existing
			// trusted certificate stored under the same name.
			X509Certificate cer = (X509Certificate) fact.generateCertificate(isPem);	
			log.info("Importazione automatica del certificato "+
					cer.getSubjectDN() + " " + cer.getIssuerDN());

			KeyStore ks = loadCATrustStore(pw);
			ks.setCertificateEntry(aliasPrefix, cer);
			updateCATrustStore(pw, ks);
		}catch (Exception ex) {
			CdtUtils.printExceptionStackTrace(ex);
			throw new SecSecurityException(ex);
		}
	}
	
	public  X509Certificate[] addCertsViaTLS(String host, int port, char[] pw) throws SecSecurityException{
		log.info("Richiesti certificati da " +  host + ":" + port);
		
		// The store is loaded before connecting, so a wrong password fails before any network
		// traffic.
		KeyStore ks = loadCATrustStore(pw);
		
		X509Certificate[] certs = null;
		List<X509Certificate> addedCerts = new LinkedList<X509Certificate>(); 
		try {
			certs = storeCertsFromServer(host, port, ks);
		} catch (Exception e) {
			CdtUtils.printExceptionStackTrace(e);
			throw new SecSecurityException(e);
		}
		for(int i = 0; i < certs.length; i++) {
			// Aliases follow chain order starting at 1; for host "srv" a two-certificate chain
			// gives "srv-1" and "srv-2", replacing earlier entries with those names.
			String alias = host+"-"+(i+1);
			try {
				ks.setCertificateEntry(alias, certs[i]);
				addedCerts.add(certs[i]);
			} catch (Exception e) {
				CdtUtils.printExceptionStackTrace(e);
				throw new SecSecurityException(e);
			}
			if (log.isInfoEnabled()){
				try{
					log.info("Aggiunta certificato con alias " + alias + ":\n" + certToString(certs[i], true));
				} catch (Exception e) {
					log.warn("Impossibile loggare il certificato importato con alias " + alias + ": " + e.getMessage() + " [" + e.getClass().getName() + "]");
				}	
			} //fine log
			// The store is saved after each certificate, so a failure partway through leaves the
			// earlier certificates already written; an empty chain adds nothing and saves nothing.
			updateCATrustStore(pw, ks);
		}
		return addedCerts.toArray(new X509Certificate[addedCerts.size()]);
	}
	
	@SuppressWarnings("unused")
	private X509Certificate isToCert(InputStream is) throws SecSecurityException 
	{
		CertificateFactory fact;
		try {
			fact = CertificateFactory.getInstance("X.509");
		} catch (CertificateException e) {
			throw new SecSecurityException(e);
		}
		try 
		{
			return (X509Certificate) fact.generateCertificate(is);
		} catch (CertificateException e) {
			throw new SecSecurityException(e);
		}		
	}
	
	
	private X509Certificate[] storeCertsFromServer(
			String host,
			int port,
			KeyStore ks
			)
	throws 	NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException, UnknownHostException{
		
		SSLContext context = SSLContext.getInstance("TLS");
		
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// Trust decisions use ks itself, so the handshake completes only when the server chain
		// already leads to something in this store; the chain is returned either way.
		tmf.init(ks);
		
		X509TrustManager defaultTrustManager = (X509TrustManager)tmf.getTrustManagers()[0];
		// Registra la catena ricevuta dal server, poi delega la verifica al trust manager di default
		SavingTrustManager tm = new SavingTrustManager(defaultTrustManager);
		// Null key managers mean no client certificate is offered, and a null SecureRandom lets
		// the context pick its default.
		context.init(null, new TrustManager[] {tm}, null);
		SSLSocketFactory factory = context.getSocketFactory();
		
		SSLSocket socket = (SSLSocket) factory.createSocket(host, port);
		socket.setSoTimeout(TIMEOUT_TLS);
		try {
			if (log.isInfoEnabled()){
				System.out.println("Starting SSL handshake...");
			}
			// An untrusted chain surfaces here as SSLException, raised after checkServerTrusted
			// has recorded it, which is why it is only logged. Other I/O errors, such as a refused
			// connection, propagate to the caller.
			socket.startHandshake();
			socket.close();
			if (log.isInfoEnabled()){
				System.out.println();
				System.out.println("No errors, certificate is already trusted");
			}
		} catch (SSLException e) {
			log.warn("Ci sono problemi di handshake con il server remoto " + host + " (Questo non compromette l'import dei certificati): " + e.getMessage());
		}
		
		X509Certificate[] chain = tm.chain;
		// The chain stays null when the handshake failed before the server's certificates were
		// checked, and that case gives an empty array.
		if (chain == null) {
			log.info("Could not obtain server certificate chain");
			return new X509Certificate[0];
		}
		
		return chain;
	}
	
	/**
	 * Records the chain passed to checkServerTrusted and then delegates. The assignment comes
	 * first so the chain is kept even when the delegate throws. Client checks are not supported,
	 * and no accepted issuers are advertised.
	 */
	private static class SavingTrustManager implements X509TrustManager {
	    private final X509TrustManager tm;
	    private X509Certificate[] chain;

	    SavingTrustManager(X509TrustManager tm) {
	        this.tm = tm;
	    }

	    public X509Certificate[] getAcceptedIssuers() {
	    	return new X509Certificate[0];
	    }

	    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
	        throw new UnsupportedOperationException();
	    }

	    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
	        this.chain = chain;
	        tm.checkServerTrusted(chain, authType);
	    }
	}

	/**
	 * Returns false without reading certStream when any existing alias contains alias as a
	 * substring; for example, "root" matches an existing "myroot-1". Otherwise it adds the
	 * certificate under alias, saves the store and returns true. storePassword must not be null,
	 * and certStream is closed here only after a successful parse.
	 */
	public boolean addCertFromStream( InputStream certStream , String alias , String storePassword ) throws SecSecurityException
	{
		try 
		{
			KeyStore trustStore = loadCATrustStore(storePassword.toCharArray());

			Enumeration<String> aliases = trustStore.aliases();
			boolean exist = false;
			while (aliases.hasMoreElements())
			{
				String aliasFromStore = aliases.nextElement();
				// Substring matching, not equality, so a short alias can be treated as already
				// present.
				if(aliasFromStore.contains(alias))
				{
					exist = true;
					break;
				}
			}

			if(exist)
			{
				log.info("Il trust store contiene gi"+ "\u00ef\u00bf\u00bd" +" il certificato di alias "+ alias);
				return false;
			}
			
			log.info("Carico il certificato " + alias + " nel keystore");

			CertificateFactory factory = CertificateFactory.getInstance("X.509");
			Certificate cert = factory.generateCertificate(certStream);
			trustStore.setCertificateEntry(alias, cert);

			certStream.close();
			updateCATrustStore(storePassword.toCharArray(), trustStore);
			
			return true;
		}
		catch (KeyStoreException e) {
			throw new SecSecurityException(e);
		} catch (CertificateException e) {
			throw new SecSecurityException(e);
		} catch (IOException e) {
			throw new SecSecurityException(e);
		}
	    
	}
	
}
