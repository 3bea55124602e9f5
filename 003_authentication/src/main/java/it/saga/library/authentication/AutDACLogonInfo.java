/*
 * A successful logon result with a session and time zone but no logon date.
 */
package it.saga.library.authentication;

import java.util.TimeZone;

public class AutDACLogonInfo extends AutDACLogonResult  {
	
	public AutDACLogonInfo(AutCFGUserSession userSession, TimeZone timeZone) {
		super(userSession, null, timeZone);
	} 


}
