package it.saga.library.common.misc;

/** <strong>JAVA</strong>
*  <strong>Description:</strong>Oggetto con l'esito di un'operazione eseguita su di un processo esterno
*  <strong>Doc:</strong>
**/
public class CmnExternalProcessResult
{
	private int returnValue;
	private String stdOut;
	private String stdErr;
	
	/**
	 * Fields are stored as given; returnValue is the process exit code, with no check on the
	 * stdout or stderr text.
	 */
	public CmnExternalProcessResult(int returnValue, String stdOut, String stdErr)
	{
		this.returnValue = returnValue;
		this.stdOut = stdOut;
		this.stdErr = stdErr;
	}

	public int getReturnValue()
	{
		return this.returnValue;
	}
	
	public String getStdOut()
	{
		return this.stdOut;
	}

	public String getStdErr()
	{
		return this.stdErr;
	}
	
}
