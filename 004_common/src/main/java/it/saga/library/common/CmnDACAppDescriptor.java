/*
 * Extends CmnAppDescriptor with a package name that is stored and returned as given; the
 * constructor and description getters are deprecated and read the parent's description.
 */
package it.saga.library.common;

public class CmnDACAppDescriptor extends CmnAppDescriptor {
	private String packageName;
	
	@Deprecated
	public CmnDACAppDescriptor(String appPrefix,String appDescription) {
		super(appPrefix, appDescription);
	}
	@Deprecated
	public String getAppDescription() {
		return description;
	}
	@Override
	@Deprecated
	public String getComboDescription() {			
		return getDescription();
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getPackageName() {
		return packageName;
	}
}
