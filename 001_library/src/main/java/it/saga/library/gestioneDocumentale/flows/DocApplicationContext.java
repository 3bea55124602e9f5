/*
 * Holds an application prefix and a permission policy. The setters return the instance so calls
 * can be chained.
 */
package it.saga.library.gestioneDocumentale.flows;

public class DocApplicationContext {

	private String appPrefix;
	
	private DocPermissionPolicy permissionPolicy;
	
	public DocApplicationContext(String appPrefix) {
		this.appPrefix = appPrefix;
	}

	public String getAppPrefix() {
		return appPrefix;
	}

	public DocApplicationContext setAppPrefix(String appPrefix) {
		this.appPrefix = appPrefix;
		return this;
	}

	public DocApplicationContext setPermissionPolicy(DocPermissionPolicy permissionPolicy) {
		this.permissionPolicy = permissionPolicy;
		return this;
	}
	
	public DocPermissionPolicy getPermissionPolicy() {
		// The policy is created on first read, so this getter never returns null even if no policy
		// was set.
		if (permissionPolicy == null) {
			permissionPolicy = new DocPermissionPolicy();
		}
		return permissionPolicy;
	}
}
