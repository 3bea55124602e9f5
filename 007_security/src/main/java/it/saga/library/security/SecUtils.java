/*
 * Sets up the JCE for strong cryptography and provides helpers to sign data and verify signatures.
 * removeCryptographyRestrictions chooses one of two reflection routines by the java.version
 * prefix. When a routine succeeds it sets the static removedRestrictions flag, after which
 * isRestrictedCryptography reports false and later calls return early. checkBC runs that removal
 * and then registers the Bouncy Castle provider when no AES cipher can be obtained from the
 * provider named "BC". signData and verifySignature both attempt the removal first, then use a
 * standard Signature object (SHA1withRSA unless an algorithm is given), and log any failure before
 * wrapping it in a library exception.
 */
package it.saga.library.security;

import it.saga.library.logging.Log;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.security.KeyStore;
import java.security.Permission;
import java.security.PermissionCollection;
import java.security.PrivateKey;
import java.security.Security;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Hashtable;
import java.util.Map;

import javax.crypto.Cipher;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class SecUtils {
	private static final Log log = Log.getLog(SecUtils.class);
	
	/**
	 * Set only after a removal routine completes without throwing, and never reset, so from then
	 * on the runtime-name check is skipped for the life of the class.
	 */
	private static boolean removedRestrictions = false;

	static public void checkBC() 
	{
		if(isRestrictedCryptography())
			removeCryptographyRestrictions();
		
		try {
			// The cipher is only a probe and is discarded; any exception, including an unknown
			// provider name, leads to registration, while a repeat call finds the cipher and adds
			// nothing.
			Cipher.getInstance("AES/ECB/NoPadding", "BC");
		} catch (Exception e) {
			Security.addProvider(new BouncyCastleProvider());
		}

	}
	
	/*
	 * Ottengo la policy crittografica di default, e la modifico facendola accettare
	 * tutti i permessi
	 */
	static public void removeCryptographyRestrictionsJava6() throws ClassNotFoundException, NoSuchFieldException,
			IllegalAccessException {

		/*
		 * Do the following, but with reflection to bypass access checks:
		 * JceSecurity.isRestricted = false;
		 * JceSecurity.defaultPolicy.perms.clear();
		 * JceSecurity.defaultPolicy.add(CryptoAllPermission.INSTANCE);
		 */
		final Class<?> jceSecurity = Class.forName("javax.crypto.SunJCE_b");
		final Class<?> cryptoPermissions = Class.forName("javax.crypto.SunJCE_d");
		final Class<?> cryptoAllPermission = Class.forName("javax.crypto.SunJCE_k");

		// Static fields are read and written with null as the target, and each field is made
		// accessible before use; the permission table is the one held by the defaultPolicy
		// instance read just above.
		final Field isRestrictedField = jceSecurity.getDeclaredField("g");
		isRestrictedField.setAccessible(true);
		isRestrictedField.set(null, false);

		final Field defaultPolicyField = jceSecurity.getDeclaredField("c");
		defaultPolicyField.setAccessible(true);
		final PermissionCollection defaultPolicy = (PermissionCollection) defaultPolicyField.get(null);

		final Field perms = cryptoPermissions.getDeclaredField("a");
		perms.setAccessible(true);
		((Hashtable<?, ?>) perms.get(defaultPolicy)).clear();

		final Field instance = cryptoAllPermission.getDeclaredField("b");
		instance.setAccessible(true);
		defaultPolicy.add((Permission) instance.get(null));

	}

	/*
	 * Ottengo la policy crittografica di default, e la modifico facendola accettare
	 * tutti i permessi
	 */
	static public void removeCryptographyRestrictionsJava78() throws ClassNotFoundException, NoSuchFieldException,
			IllegalAccessException {

		/*
		 * Do the following, but with reflection to bypass access checks:
		 * JceSecurity.isRestricted = false;
		 * JceSecurity.defaultPolicy.perms.clear();
		 * JceSecurity.defaultPolicy.add(CryptoAllPermission.INSTANCE);
		 */
		final Class<?> jceSecurity = Class.forName("javax.crypto.JceSecurity");
		final Class<?> cryptoPermissions = Class.forName("javax.crypto.CryptoPermissions");
		final Class<?> cryptoAllPermission = Class.forName("javax.crypto.CryptoAllPermission");

		final Field isRestrictedField = jceSecurity.getDeclaredField("isRestricted");

		final String MODIFIERS_FIELD = "modifiers";

		// The modifiers field of Field itself is edited because setAccessible alone does not allow
		// writing a static final field; this must happen before the set below. Any exception here
		// propagates to removeCryptographyRestrictions, which logs it and leaves
		// removedRestrictions false.
		Field modifiersField = Field.class.getDeclaredField(MODIFIERS_FIELD);
		modifiersField.setAccessible(true);

		int modifiers = modifiersField.getInt(isRestrictedField);

		/* Cause we should delete "final" modifier flag of "isRestricted" field */
		modifiers &= ~Modifier.FINAL;

		modifiersField.setInt(isRestrictedField, modifiers);

		isRestrictedField.setAccessible(true);
		isRestrictedField.set(null, false);

		final Field defaultPolicyField = jceSecurity.getDeclaredField("defaultPolicy");
		defaultPolicyField.setAccessible(true);
		final PermissionCollection defaultPolicy = (PermissionCollection) defaultPolicyField.get(null);

		// The map is cleared before the all-permission instance is added, so that instance is the
		// only entry left.
		final Field perms = cryptoPermissions.getDeclaredField("perms");
		perms.setAccessible(true);
		((Map<?, ?>) perms.get(defaultPolicy)).clear();

		final Field instance = cryptoAllPermission.getDeclaredField("INSTANCE");
		instance.setAccessible(true);
		defaultPolicy.add((Permission) instance.get(null));
	}

	/**
	 * Returns at once when the runtime is not reported as restricted. Otherwise only a
	 * java.version starting with "1.6." takes the Java 6 routine, and any other value takes the
	 * other routine. A failure is logged at info level and swallowed, so callers such as signData
	 * carry on under whatever policy is already in place.
	 */
	public static void removeCryptographyRestrictions() {

		if (!isRestrictedCryptography()) {
			log.trace("Cryptography restrictions removal not needed");
			return;
		}
		try {
			if (System.getProperty("java.version").startsWith("1.6.")) {
				removeCryptographyRestrictionsJava6();
			} else {
				// TUTTE LE NUOVE (versioni maggiori di 1.6)
				removeCryptographyRestrictionsJava78();
			}

			log.info("Successfully removed cryptography restrictions");
			removedRestrictions = true;
		} catch (final Exception e) {
			log.info("Failed to remove cryptography restrictions", e);
		}
	}

	private static final char[] HEXDIGITS = "0123456789abcdef".toCharArray();

	/**
	 * Turns each byte into two lowercase hex digits followed by a space, so n bytes give 3n
	 * characters; for example {0x1A, -1} gives "1a ff ". Masking with 0xFF undoes sign extension,
	 * so a byte of -1 becomes 255 and both indexes stay within 0..15.
	 */
	public static String toHexString(final byte[] bytes) {
		final StringBuilder sb = new StringBuilder(bytes.length * 3);
		for (final int b : bytes) {
			final int value = b & 0xFF;
			sb.append(HEXDIGITS[value >> 4]).append(HEXDIGITS[value & 0x0F]).append(' ');
		}

		return sb.toString();
	}

	/**
	 * Reports restricted only when java.runtime.name equals that exact string; any other name, or
	 * a missing property (null), gives false.
	 */
	public static boolean isRestrictedCryptography() {
		if (removedRestrictions)
			return false;
		return "Java(TM) SE Runtime Environment".equals(System.getProperty("java.runtime.name"));
	}

	public static boolean verifySignature(
			byte[] data,
			byte[] sign,
			byte[] cerFileContent
			) throws SecurityException {
						
		return verifySignature(data, sign, cerFileContent, "SHA1withRSA");
	}
	
	/**
	 * Parses cerFileContent as one X.509 certificate and checks sign over data with that
	 * certificate's public key. A signature that does not match gives false. Any exception, such
	 * as an unknown algorithm, an unparsable certificate or a malformed signature, is logged and
	 * rethrown as SecurityException.
	 */
	public static boolean verifySignature(
			byte[] data,
			byte[] sign,
			byte[] cerFileContent,
			String alg
			) throws SecurityException {
		removeCryptographyRestrictions();
		
		try {
			Signature sig = Signature.getInstance(alg);
			
			CertificateFactory factory = CertificateFactory.getInstance("X.509");
			InputStream is = new ByteArrayInputStream(cerFileContent);
			X509Certificate cert = (X509Certificate) factory.generateCertificate( is );
			is.close();
			
			sig.initVerify(cert);
			sig.update(data);
			return sig.verify(sign);
			
		} catch (Exception e) {
			log.error("Errore durante la firma verifica dati",e);
			throw new SecurityException(e);
		}
	}
	
	public static byte[] signData(
			byte[] dataToSign,
			SecKeystoreKeyReference pk
		) throws SecSecurityException {
		return signData(dataToSign, pk, "SHA1withRSA");
	}
	
	/**
	 * Loads the keystore described by pk's container (type, stream and store password), takes the
	 * private key under pk's alias and key password, and returns the signature bytes over all of
	 * dataToSign.
	 */
	public static byte[] signData(
			byte[] dataToSign,
			SecKeystoreKeyReference pk,
			String alg
		) throws SecSecurityException {
		byte[] signature = null;
		removeCryptographyRestrictions();
		try {
			KeyStore keyStoreFile = KeyStore.getInstance( pk.getContainer().getType() );
			InputStream kis = pk.getContainer().buildStoreIS();
			// The container's stream is closed in finally, so it is released even when load fails,
			// for example on a wrong store password.
			try{
				keyStoreFile.load(kis, pk.getContainer().getPassword().toCharArray() );
			}finally{
				kis.close();
			}
			// An absent alias gives a null key, and an entry that is not a private key fails the
			// cast; either failure ends in the catch below as SecSecurityException.
			PrivateKey privateKey = (PrivateKey) keyStoreFile.getKey( pk.getAlias(), pk.getPassword().toCharArray() );
			Signature sig = Signature.getInstance(alg);
			
			sig.initSign(privateKey);
			sig.update(dataToSign,0,dataToSign.length);
			signature = sig.sign();
			return signature;
		} catch (Exception e) {
			log.error("Errore durante la firma dei dati",e);
			throw new SecSecurityException(e);
		}
	}
	
}
