/*
 * Describes a keystore's source, either a file or an in-memory byte copy, together with its
 * password and type. buildStoreIS opens a stream over whichever source was given. defineKey
 * creates key references and records them in a map keyed by alias.
 */
package it.saga.library.security;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Questa classe contiene le informazioni tecniche per poter estrarre una chiave da un keystore (la chiave non viene detenuta dalla classe).
 */
public class SecKeystoreReference {
	
	private File file = null;
	private byte[] ksContent = null;
	private String password;
	private String type;
	private Map<String, SecKeystoreKeyReference> keys;
	
	public SecKeystoreReference(File ksFile, String password, String type) {
		this.file = ksFile;
		this.keys = new HashMap<String, SecKeystoreKeyReference>();
		this.password = password;
		this.type = type;
	}
	
	public SecKeystoreReference(byte[] keyStoreContent, String password, String type) {
		// Copying means later changes to the caller's array leave the stored content untouched; a
		// null array throws NullPointerException here.
		this.ksContent = Arrays.copyOf(keyStoreContent, keyStoreContent.length);
		this.keys = new HashMap<String, SecKeystoreKeyReference>();
		this.password = password;
		this.type = type;
	}
	
	public String getPassword() {
		return password;
	}
	
	public String getType() {
		return type;
	}

	public InputStream buildStoreIS() throws SecSecurityException {
	
		// The byte source is used when present; each call returns a new stream, which the caller
		// must close.
		if(this.ksContent != null)
			return new ByteArrayInputStream(this.ksContent);
		
		try{
			return new FileInputStream(this.file);
		}
		catch (FileNotFoundException e) {
			// A missing file surfaces as a SecSecurityException wrapping the
			// FileNotFoundException.
			throw new SecSecurityException(e);
		}
		
	}
	
	public SecKeystoreKeyReference defineKey(String alias) {
		// Reuses the keystore password as the key password.
		return defineKey(alias, password);
	}
	
	public SecKeystoreKeyReference defineKey(String alias, String pw) {
		SecKeystoreKeyReference kref = new SecKeystoreKeyReference(this, alias, pw);
		// Defining the same alias again replaces the map entry, but the earlier reference object
		// still works for whoever holds it.
		keys.put(alias, kref);
		return kref;
	}
	
}
