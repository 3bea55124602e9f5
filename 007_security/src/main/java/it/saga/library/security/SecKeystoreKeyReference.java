/*
 * Holds, without setters, one key inside a keystore: its SecKeystoreReference container, its alias
 * and its password. SecKeystoreReference.defineKey creates and registers these references.
 */
package it.saga.library.security;

public class SecKeystoreKeyReference {

	private SecKeystoreReference container;
	private String alias;
	private String password;
	
	public SecKeystoreKeyReference(SecKeystoreReference container, String alias, String password) {
		this.container = container;
		this.alias = alias;
		this.password = password;
	}
	
	public SecKeystoreReference getContainer() {
		return container;
	}
	
	public String getAlias() {
		return alias;
	}
	
	public String getPassword() {
		return password;
	} 
	
}
