/*
 * Cron-string editor that starts from the previous cron string and returns the edited one through
 * getNewCronString.
 */
package it.saga.library.authentication.scheduler;

import it.saga.library.messages.SagaException;

public class AutFRMSchedulerTime extends AutFRMCronString
{

	public AutFRMSchedulerTime( String oldCronString ) throws SagaException
	{
		super( oldCronString );
	}

	public String getNewCronString()
	{
		return super.getCronString();
	}

}
