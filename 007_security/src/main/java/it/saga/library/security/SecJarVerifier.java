package it.saga.library.security;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
 * Questa classe permette di leggere le informazioni si signing dei file JAR, ed anche di verificare l'integrita' del JAR stesso.
 * L'utente della classe puo' scegliere quale attivita' eseguire sul JAR (signature extraction / integrity verification / ...).
 * L'oggetto "JarFile" viene costruito durante il costruttore (eventuale Exception) per dichiarare il file come JAR valido. 
 * Viene tenuta una lista delle entry che non e' stato possibile leggere.
 * L'elenco dei certificati usati per firmare il JAR e' disponibile tramite la funzione "loadSigners"
 */
public class SecJarVerifier {
	
	/**
	 * Opened in the constructor and released only by close().
	 */
	private JarFile jarFile = null;
	private Manifest manifest = null;
	private List<JarEntry> invalidEntries;
	/**
	 * Null until loadSigners runs; getCertificates uses null to mean "not loaded yet".
	 */
	private HashMap<String, String> certificates = null;

	/**
	 * Costruttore dell'oggetto "Verifier".
	 * @throws SecSecurityException Se il file non puo' essere aperto come JAR.
	 */
	public SecJarVerifier(File file) throws SecSecurityException {
		
		try {
			jarFile = new JarFile(file);
		} catch (IOException e) {
			throw new SecSecurityException(e);
		}

		invalidEntries = new LinkedList<JarEntry>();

	}

	/**
	 * Chiude il file Jar
	 */
	public void close() throws SecSecurityException {
		// Chiude il file 
		try {
			jarFile.close();
		} catch (IOException e) {
			throw new SecSecurityException(e);
		}
	}

	// Estrae il file MANIFEST se non e' ancora stato estratto
	private void ensureManifestIsLoaded() throws IOException {
		if (manifest == null)
			manifest = jarFile.getManifest();
	}

	/**
	 * Estrae quali certificati sono stati usati per firmare il JAR in esame. 
	 * Ogni certificato viene registrato con la firma in esadecimale come chiave
	 * e il nome del soggetto come valore.
	 * Se il MANIFEST non viene trovato, o se una entry fuori da META-INF non e' firmata, viene lanciata un'eccezione.
	 * @return Questo stesso oggetto.
	 */
	public SecJarVerifier loadSigners() throws SecSecurityException {
		// Reused for every entry; its contents are discarded, because reading is only done to
		// trigger signature checks.
		byte[] buffer = new byte[8192];
		
		try {
			// Replaced on every call; a failed load resets it to null so it is never treated as loaded.
			certificates = new HashMap<String, String>();
			
			ensureManifestIsLoaded();
			if (manifest == null)
				throw new Exception("Il jar non contiene un MANIFEST");

			Enumeration entries = jarFile.entries();

			while (entries.hasMoreElements()) {
				JarEntry file = (JarEntry) entries.nextElement();

				// Directories carry no data and no certificates.
				if (file.isDirectory()) // Ignora le cartelle
					continue;

				InputStream is = jarFile.getInputStream(file);
				
				try {
					// JarEntry certificates are only available once the entry has been read to the
					// end.
					while (is.read(buffer, 0, buffer.length) != -1) {
						// La lettura completa dell'entry ne verifica le firme
					}
				} 
				catch (Exception e) {
					// Entries that fail to read are still checked for certificates below.
					invalidEntries.add(file); // Segna le entry invalide
				} 
				finally {
					is.close();
				}
				
				// If reading stopped early, this can be null and may raise the unsigned-file error
				// below.
				Certificate[] certs = file.getCertificates();

				// Unsigned entries are allowed only under META-INF, such as the manifest and the
				// signature files.
				if (certs == null || certs.length == 0) {
					if (!file.getName().startsWith("META-INF")) {
						throw new SecurityException(
								"The provider has unsigned class files.");
					}

				} else {

					for(int i = 0; i < certs.length; i++){
						
						// Only X.509 certificates are recorded; any other type is skipped
						// silently.
						if( !(certs[i] instanceof X509Certificate)){
							continue;
						}
						
						X509Certificate x509Cert = (X509Certificate) certs[i];
						
						// The key is the hex encoding of the signature bytes, whatever the
						// variable name says. isCertPresent compares it with the strings below.
						String certMd5Sum = SecUtils.toHexString(x509Cert.getSignature());
						// The same signer appears on every entry, so duplicates are kept only
						// once.
						if(certificates.containsKey(certMd5Sum)){
							continue;
						}
						
						String certInHex = x509Cert.getSubjectDN().getName();
						
						certificates.put(certMd5Sum, certInHex);
					}

				}
			}
			
			return this;
			
		} catch (Exception e) {
			certificates = null;
			throw new SecSecurityException(e);
		} 
	}
	
	/**
	 * Loads the certificates lazily, once. After that the cached map is returned even if
	 * loadSigners was never called again.
	 */
	public HashMap<String, String> getCertificates() throws SecSecurityException {
		if( this.certificates == null ){
			loadSigners();
		}
		
		return this.certificates;
	}

	/**
	 * Stabilisce se il Jar in esame e' stato firmato con il vecchio certificato.
	 * @throws SecSecurityException
	 */
	public boolean isSagaOldSigned() throws SecSecurityException {
		// The match is against the exact output of SecUtils.toHexString, so spacing and case must
		// match that format.
		return isCertPresent("30 2c 02 14 6c 82 52 ba 7d 92 f3 66 99 45 6b 32 52 1f b9 3d 35 37 d4 f3 02 14 77 77 a9 ca 6d 03 64 6a 0c 29 ab c3 ba 08 25 f5 14 11 5c 99");
	}
	
	/**
	 * Stabilisce se il Jar in esame e' stato firmato con il certificato del 2013.
	 * @throws SecSecurityException
	 */
	public boolean isMaggioli2013Signed() throws SecSecurityException {
		return isCertPresent("80 d8 d1 4d f6 58 28 4d be ca 28 27 e6 2b e7 3e 04 91 fc 6c 8a 81 0b b6 79 a0 b4 ea 60 0c 4b 15 53 9e 45 b3 b1 25 26 51 46 bf 10 47 94 e8 7b 45 2d 2d 71 bf 4f 13 53 f3 d7 52 e8 44 27 e8 ad 92 a2 dc f8 81 b2 23 3a 79 58 4e ca 4c 93 bd b8 93 04 9d 8c 56 fc 50 f5 c6 ae 5c 59 46 53 9d 15 7f 3c b2 5a 8b ed af c3 da aa 09 9b 5e e8 99 9e ee 09 37 e7 7b a1 ce d8 12 52 eb f1 54 17 67 a5 6d 22 c8 b1 c1 c4 a9 26 20 b8 15 3a b4 30 65 bf 22 3b 8b 52 1f 71 80 9e 43 7d 44 3b dc ba 43 46 9b e9 96 ff ad 1c 6c b2 4f d9 19 e0 0a be e1 c9 14 60 76 9b 6a 50 d0 a5 e4 51 71 de 51 14 1c df da 64 fd 98 7e 47 92 cb 77 7a 8a 5c 0b e3 67 e3 13 31 d9 2f 00 3f 4a f1 95 a2 db cc 2c 53 25 f6 43 99 73 ed d4 4f 01 d4 50 33 7d 13 e0 0f 87 60 c9 4d 16 42 ce 8b d9 93 88 de 69 d6 ca 74 bf fb cc");
	}
	
	/**
	 * Stabilisce se il Jar in esame e' stato firmato con il certificato del 2016.
	 * @throws SecSecurityException
	 */
	public boolean isMaggioli2016Signed() throws SecSecurityException {
		return isCertPresent("41 ff 59 bc 2b d5 42 e4 7b ee 0e 4c 4c 78 71 87 59 fa 1e 53 ef bb 5d 08 84 5a 24 66 91 0e 5d d9 dd f6 f3 46 b0 75 32 b6 6b a0 4d c1 c4 11 b3 7d 2c 33 65 7c 18 84 a4 8b 77 ff 03 5f 36 69 90 d9 ab 33 3c 02 c0 91 9a 22 90 49 50 81 cb 3c a6 fd 7f f9 8e f5 e3 e6 27 76 82 c3 f5 65 5a e7 fa 4f 16 c5 a9 93 dd 5c f4 de 8d 81 73 be 24 e5 fa ce 7a d4 38 56 3b af 6c 95 c2 44 87 2d 7d bd f4 e7 fe 63 af ba 8a 5c 69 8c dc d7 0c 57 99 91 dc ea f4 24 23 8c 45 69 f1 f3 39 db 0f fd 5d 68 0c b2 b3 4d ff b8 c3 dd b3 6f 52 51 e3 52 d8 a7 28 db 39 60 15 47 6a 92 c8 51 e3 5b 9d 0e f1 0b c4 8e 50 49 a3 e0 30 52 d9 4c 61 02 1b a1 fa 77 ee 67 89 2c 26 2a 99 54 80 b7 f6 ef e5 18 78 70 74 2a c6 58 f6 53 84 89 18 c3 ba f6 af 4e 9c b8 04 d6 51 41 db 55 0b 60 fe f4 75 d8 35 6d 37 e9 d6 f7");
	}
	
	/**
	 * Exact key match after trim, with the argument itself left untrimmed. Comparison is a linear
	 * scan over the map entries.
	 */
	private boolean isCertPresent(String certificate) throws SecSecurityException {
		Set<Map.Entry<String, String>> certEntry = getCertificates().entrySet();
		
		Iterator<Map.Entry<String, String>> iterator = certEntry.iterator();
		
		while( iterator.hasNext() ){
			Map.Entry<String, String> newbie = iterator.next();
			if( newbie.getKey().trim().equals(certificate) ){
				return true;
			}
		}
		
		return false;
	}
}
