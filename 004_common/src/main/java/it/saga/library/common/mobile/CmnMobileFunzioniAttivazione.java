/*
 * Declares two activation function keys, the mobile root and a dashboard key built by appending to
 * it, and lists both with descriptions in FUNCTIONS_LIST.
 */
package it.saga.library.common.mobile;

import it.saga.library.activation.AtnDACFunction;

public class CmnMobileFunzioniAttivazione {
    public static final String MOBILE = "sicraweb.cmn.mobile";
    public static final String M_DASHBOARD = MOBILE+".m_dashboard";

    public final static AtnDACFunction[] FUNCTIONS_LIST = new AtnDACFunction[] {
    	new AtnDACFunction(MOBILE, "Abilita le funzioni per i dispositivi mobile", null), 
    	new AtnDACFunction(M_DASHBOARD, "App mobile: M Dashboard", null)
	};
}
