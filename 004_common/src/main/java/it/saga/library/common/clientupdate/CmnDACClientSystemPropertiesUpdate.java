/*
 * A client update that sets JVM system properties from a list of name and value entries. An entry
 * replaces an existing property only when it is marked forced, otherwise it only fills in missing
 * ones. The update is needed whenever the list is non-empty, and it never asks for a restart.
 */
package it.saga.library.common.clientupdate;

import it.saga.library.localization.LocLocalizator;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;

import java.io.Serializable;
import java.util.Properties;

public class CmnDACClientSystemPropertiesUpdate extends CmnDACClientUpdate {

	/**
	 * Serializable because instances travel inside this update, which is itself Serializable.
	 */
	public static class Property implements Serializable{

		private String name;
		private String value;
		private boolean forced;
		
		public Property(String name, String value, boolean forced) {
			this.name = name;
			this.value = value;
			this.forced = forced;
		}
		public String getName() 	{ return(name); }
		public String getValue() 	{ return(value); }
		public boolean isForced() 	{ return(forced); }
		
	}
	
	private static final Log log = Log.getLog(CmnDACClientSystemPropertiesUpdate.class);
	
	private Property[] properties;
	
	public CmnDACClientSystemPropertiesUpdate(Property[] properties) {
		super();
		this.properties = properties;
	}

	public String getUpdateType() throws SagaException {
		LocLocalizator loc = new LocLocalizator(CmnDACClientSystemPropertiesUpdate.class);
		return(loc.getResourceByKey("propertiesUpdate"));
	}

	public String getUpdateDescription() throws SagaException {
		LocLocalizator loc = new LocLocalizator(CmnDACClientSystemPropertiesUpdate.class);
		return(loc.getResourceByKey("propertiesUpdate"));
	}

	public boolean isUpdateNeeded() throws SagaException {
		// A null or empty list means there is nothing to apply.
		return (properties != null && properties.length > 0);
	}

	public boolean applyUpdateIfYouCan(boolean ignoreErrorsOnOptionalFile) throws SagaException {
		
		// A null list counts as success with nothing changed.
		if (properties == null) return(true);
		
		log.info("Aggiorno System Properties");
	
		// System.getProperties returns the live property set, so each put is seen at once by
		// System.getProperty.
		Properties props = System.getProperties();

		for (int c = 0; c < properties.length; c++) {
			Property p = properties[c];
			// For example, if "x" is already set and its entry is not forced, the existing value
			// is kept.
			if (props.containsKey(p.getName()) && !p.isForced()) continue;
			log.info("Aggiorno " + p.getName() + "=" + p.getValue() + (p.isForced() ? " (forced)" : ""));
			props.put(p.getName(), p.getValue());
		}
		
		return(true);
	}

	public boolean isRestartNeeded() {
		return(false);
	}	
	
}
