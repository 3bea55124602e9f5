/*
 * Extends the update query parameters with a JNDI lookup context, which the parent class does not
 * hold.
 */
package it.saga.library.common.clientupdate.misc;

import javax.naming.Context;

@SuppressWarnings("serial")
public class CmnGetClientUpdatesClientParams	extends CmnGetClientUpdatesParams {

	private Context fallbackLookupContext;

	public CmnGetClientUpdatesClientParams() {
	}

	/**
	 * The parent constructor copies the shared fields and the filters, and this line adds the
	 * context that the parent skips.
	 */
	public CmnGetClientUpdatesClientParams(CmnCheckClientUpdatesParams params) {
		super(params);
		fallbackLookupContext = params.getFallbackLookupContext();
	}

	public Context getFallbackLookupContext() {
		return fallbackLookupContext;
	}

	public CmnGetClientUpdatesClientParams setFallbackLookupContext(Context value) {
		fallbackLookupContext = value;
		return this;
	}

}
