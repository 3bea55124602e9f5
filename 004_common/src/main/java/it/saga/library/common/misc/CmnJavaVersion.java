package it.saga.library.common.misc;

import it.saga.library.common.CmnUtils;
import it.saga.library.logging.Log;

import java.io.Serializable;
import java.util.Properties;

/** <strong>JAVA</strong>
*  <strong>Description:</strong>Versione della JVM, ricavata dalle proprietà $java.version$,
			$java.vendor$ e $sun.arch.data.model$ passate.
**/
public class CmnJavaVersion implements Serializable
{
	//******************************************* vendor
	public static class Vendor implements Serializable
	{
		private static final int I_UNKNOWN = -1;
		private static final int I_ORACLE = 0;
		private static final int I_IBM = 1;
		/**
		 * Only these three instances exist, as the constructor is private; equals compares value
		 * so deserialized copies still match.
		 */
		public static final Vendor UNKNOWN = new Vendor(I_UNKNOWN);
		public static final Vendor ORACLE = new Vendor(I_ORACLE);
		public static final Vendor IBM = new Vendor(I_IBM);
		private int value;
		
		private Vendor(int value)
		{
			this.value = value;
		}

		public boolean isUnknown()
		{
			return (value == I_UNKNOWN);
		}
		
		public boolean isOracle()
		{
			return (value == I_ORACLE);
		}

		public boolean isIBM()
		{
			return (value == I_IBM);
		}

		@Override
		public boolean equals(Object o)
		{
			if(o == null)
				return false;
			
			if(o == this)
				return true;
			
			if(!(o instanceof Vendor))
				return false;

			return (((Vendor) o).value == value);
		}
		
		@Override
		public int hashCode()
		{
			return value;
		}
		
		@Override
		public String toString()
		{
			// Any value other than ORACLE or IBM prints as UNKNOWN.
			switch(value)
			{
				case I_ORACLE:
					return "ORACLE";
				case I_IBM:
					return "IBM";
			}
			return "UNKNOWN";
		}

	}

	//******************************************* datamodel
	public static class DataModel implements Serializable
	{
		private static final int I_DM_UNKNOWN = -1;
		private static final int I_DM_32 = 0;
		private static final int I_DM_64 = 1;
		public static final DataModel DM_UNKNOWN = new DataModel(I_DM_UNKNOWN);
		public static final DataModel DM_32 = new DataModel(I_DM_32);
		public static final DataModel DM_64 = new DataModel(I_DM_64);
		private int value;
		
		private DataModel(int value)
		{
			this.value = value;
		}

		public boolean isDMUnknown()
		{
			return (value == I_DM_UNKNOWN);
		}
		
		public boolean isDM32()
		{
			return (value == I_DM_32);
		}

		public boolean isDM64()
		{
			return (value == I_DM_64);
		}

		@Override
		public boolean equals(Object o)
		{
			if(o == null)
				return false;
			
			if(o == this)
				return true;
			
			if(!(o instanceof DataModel))
				return false;

			return (((DataModel) o).value == value);
		}
		
		@Override
		public int hashCode()
		{
			return value;
		}
		
		@Override
		public String toString()
		{
			// toString yields just "32" or "64"; CmnJavaVersion.toString appends "bit".
			switch(value)
			{
				case I_DM_32:
					return "32";
				case I_DM_64:
					return "64";
			}
			return "UNKNOWN";
		}

	}

	//******************************************* 
	private static final Log log = Log.getLog(CmnJavaVersion.class);
	/** Vendor */
	private Vendor vendor = Vendor.UNKNOWN;
	/** Il modello di dati usato dalla JVM ad esecuzione:
	    --- VALORI:
	    	-	$32$ :<br>		32 bit
	    	-	$64$ :<br>		64 bit
	    	-	$UNKNOWN$ :<br>	non si conosce */
	private DataModel dataModel = DataModel.DM_UNKNOWN;

	/**
	 * Parts left unparsed stay 0, so "1.8" alone gives 1.8.0_0.
	 */
	private int jreV1 = 0;
	private int jreV2 = 0;
	private int jreV3 = 0;
	private int jreV4 = 0;
	
	
	/**
	 * Parses "a.b.c_d" or "a.b.c-d": "1.8.0_191" gives 1,8,0,191 and "1.4.4-919" gives 1,4,4,0
	 * with the text after "-" ignored.
	 */
	public CmnJavaVersion(Properties props)
	{
		// look for major, minor, subMinor (eg: on tru64 you have 1.4.4-919)
		String msgVersion = "???";
		String strVersion;
		int idx;
		try
		{
			// A missing java.version gives null here and a NullPointerException, which the catch
			// does not handle.
			msgVersion = strVersion = props.getProperty("java.version");
			// A missing part is read as 0; e.g. "11" alone yields 11.0.0_0.
			if(strVersion.indexOf(".") < 0)
				strVersion += ".0";
			idx = strVersion.indexOf(".");
			jreV1 = Integer.parseInt(strVersion.substring(0, idx));
			strVersion = strVersion.substring(idx + 1);
			
			if(strVersion.indexOf(".") < 0)
				strVersion += ".0";
			idx = strVersion.indexOf(".");
			jreV2 = Integer.parseInt(strVersion.substring(0, idx));
			strVersion = strVersion.substring(idx + 1);
			
			idx = strVersion.indexOf("_");
			if(idx >= 0)
			{
				jreV3 = Integer.parseInt(strVersion.substring(0, idx));
				strVersion = strVersion.substring(idx + 1);
				
				idx = strVersion.indexOf("-");
				if(idx >= 0)
				{
					jreV4 = Integer.parseInt(strVersion.substring(0, idx));
					strVersion = strVersion.substring(idx + 1);
				}
				else
				{
					jreV4 = Integer.parseInt(strVersion);
				}
				
				
			}
			else
			{
				idx = strVersion.indexOf("-");
				if(idx >= 0)
				{
					jreV3 = Integer.parseInt(strVersion.substring(0, idx));
					strVersion = strVersion.substring(idx + 1);
				}
				else
					jreV3 = Integer.parseInt(strVersion);
			}
		}
		catch(NumberFormatException exc)
		{
			exc.printStackTrace();
		}
		finally
		{
			// The finally block logs the raw and parsed versions.
			if(log.isDebugEnabled())
			{
				log.debug("Read   JRE version is " + msgVersion);
				log.debug("Parsed JRE version is " + jreV1 + "." + jreV2 + "." + jreV3 + "_" + jreV4);
			}
		}
		
		String strVendor = props.getProperty("java.vendor");
		if(strVendor != null)
		{
			if(strVendor.indexOf("IBM Corporation") >= 0)
				vendor = Vendor.IBM;
			// Checked after IBM, so a vendor string naming both ends up ORACLE.
			if(strVendor.indexOf("Oracle Corporation") >= 0 || strVendor.indexOf("Sun Microsystems Inc.") >= 0)
				vendor = Vendor.ORACLE;
		}
		
		String strDataModel = props.getProperty("sun.arch.data.model");
		if(strDataModel != null)
		{
			// "64" is tested before "32"; any other value resets to DM_UNKNOWN.
			if(strDataModel.indexOf("64") >= 0)
				dataModel = DataModel.DM_64;
			else if(strDataModel.indexOf("32") >= 0)
				dataModel = DataModel.DM_32;
			else
				dataModel = DataModel.DM_UNKNOWN;
		}
	}
	
	//*************************************** access
	/** @return il $vendor$ della JVM */
	public Vendor getVendor()
	{
		return vendor;
	}
	
	public DataModel getDataModel()
	{
		return dataModel;
	}

	/** @return $true$ se la versione rappresentata dall'oggetto è 
				maggiore o uguale alla versione $v1.v2.v3_v4$ passata,
				$false$ altrimenti
	 */
	public boolean isAtLeast(int v1, int v2, int v3, int v4)
	{
		// Compares part by part from most significant; the first differing part decides, e.g.
		// 1.8.0_191 is at least 1.7.9_999.
		if (v1 != this.jreV1)
			return v1 < this.jreV1;
		if (v2 != this.jreV2)
			return v2 < this.jreV2;
		if(v3 != this.jreV3)
			return v3 < this.jreV3;
		if(v4 != this.jreV4)
			return v4 < this.jreV4;
		return true; // same
	}
	
	/** @return $true$ se la versione rappresentata dall'oggetto è 
				pari alla versione $v1.v2.v3_v4$ passata,
				$false$ altrimenti
	 */
	public boolean isEqualTo(int v1, int v2, int v3, int v4)
	{
		return (v1 == this.jreV1 && v2 == this.jreV2 && v3 == this.jreV3 && v4 == this.jreV4);
	}
	
	/** @return $true$ se la versione rappresentata dall'oggetto è 
				minore  della versione $v1.v2.v3_v4$ passata,
				$false$ altrimenti
	 */
	public boolean isLessThan(int v1, int v2, int v3, int v4)
	{
		return !isAtLeast(v1, v2, v3, v4);
	}
	
	/** @return $true$ se la versione rappresentata dall'oggetto è 
				minore o uguale della versione $v1.v2.v3_v4$ passata,
				$false$ altrimenti
	 */
	public boolean isLessOrEqualThan(int v1, int v2, int v3, int v4)
	{
		// Equal to isAtLeast with the arguments swapped; it is computed as less-than or equal.
		return isLessThan(v1, v2, v3, v4) || isEqualTo(v1, v2, v3, v4);
	}
	
	/** @return $true$ se la versione rappresentata dall'oggetto è 
				maggiore o uguale della versione $v1.v2.v3_v4$ passata,
				$false$ altrimenti
	 */
	public boolean isMoreOrEqualThan(int v1, int v2, int v3, int v4)
	{
		return isAtLeast(v1, v2, v3, v4);
	}
	
	/** @return $true$ se la versione rappresentata dall'oggetto è 
				maggiore della versione $v1.v2.v3_v4$ passata,
				$false$ altrimenti
	 */
	public boolean isMoreThan(int v1, int v2, int v3, int v4)
	{
		return !isLessOrEqualThan(v1, v2, v3, v4);
	}
	
	//********************************************** object
	@Override
	public boolean equals(Object o)
	{
		if(o == null)
			return false;
		
		if(o == this)
			return true;
		
		if(!(o instanceof CmnJavaVersion))
			return false;

		CmnJavaVersion other = (CmnJavaVersion) o;
		// An object with UNKNOWN vendor or data model is never equal to any other, itself excepted
		// through the identity check.
		return (
			(other.jreV1 == this.jreV1) 
			&& (other.jreV2 == this.jreV2) 
			&& (other.jreV3 == this.jreV3)
			&& (other.jreV4 == this.jreV4)
			&& (!Vendor.UNKNOWN.equals(this.vendor) && CmnUtils.areEquals(other.vendor, this.vendor))
			&& (!DataModel.DM_UNKNOWN.equals(this.dataModel) && CmnUtils.areEquals(other.dataModel, this.dataModel))
		);
	}
	
	@Override
	public int hashCode()
	{
		final int PRIME = 37;
		int result = 1;
		// Uses every field compared by equals, so equal objects share a hash.
		result = PRIME * result + ((vendor == null) ? 0 : vendor.hashCode());
		result = PRIME * result + ((dataModel == null) ? 0 : dataModel.hashCode());
		result = PRIME * result + this.jreV1;
		result = PRIME * result + this.jreV2;
		result = PRIME * result + this.jreV3;
		result = PRIME * result + this.jreV4;
		return result;
	}

	@Override
	public String toString()
	{
		// The vendor is not shown; the data model part is left out when unknown, e.g. "1.8.0_191
		// 64bit".
		return 
			jreV1 + "." + jreV2 + "." + jreV3 + "_" + jreV4 
			+ ((dataModel != null && !dataModel.isDMUnknown()) ? (" " + dataModel.toString() + "bit") : "");
	}
}
