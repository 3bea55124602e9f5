package it.saga.library.common.misc;

import java.io.Serializable;

/** <strong>JAVA</strong>
*  <strong>Description:</strong>Specificatore del tipo di SO in uso
*  <strong>Doc:</strong>
**/
public class CmnOSSpecifier implements Serializable
{
	/**
	 * The int constants are public so callers can compare getOS() against them directly.
	 */
	public static final int I_OS_WINDOWS = 0;
	public static final int I_OS_LINUX = 1;
	public static final int I_OS_MAC = 2;
	public static final CmnOSSpecifier OS_WINDOWS = new CmnOSSpecifier(I_OS_WINDOWS);
	public static final CmnOSSpecifier OS_LINUX = new CmnOSSpecifier(I_OS_LINUX);
	public static final CmnOSSpecifier OS_MAC = new CmnOSSpecifier(I_OS_MAC);
    /** Il vero specifier è un'intero; i metodi public sono inclusi nella classe */
	private int os;
	
	
	private CmnOSSpecifier(int os)
	{
		this.os = os;
	}

	/** Torna un intero rappresentante una delle costanti intere della classe */
	public int getOS()
	{
		return os;
	}
	
	@Override 
	public boolean equals(Object otherObj)
	{
		// No identity shortcut is needed: equality rests only on the os value.
		if(otherObj == null)
			return false;
		
		if(!(otherObj instanceof CmnOSSpecifier))
			return false;
	
		CmnOSSpecifier other = (CmnOSSpecifier) otherObj;
		return (other.os == os);
	}

	@Override 
	public int hashCode()
	{
		final int PRIME = 37;
		int result = 1;
		result = PRIME * result + os;
		return result;
	}

	public boolean isWindows()
	{
		return (os == I_OS_WINDOWS);
	}

	public boolean isLinux()
	{
		return (os == I_OS_LINUX);
	}
	
	public boolean isMac()
	{
		return (os == I_OS_MAC);
	}
}
