/*
 * Integer constants that tag control types. Most are single bits from 1 to 2048; INTEGER (5),
 * FLOAT (6), DOUBLE (7), CONTROL (100) and DATETIME (129) are not, e.g. 5 = NUMERIC plus COMBO and
 * 129 = DATE plus COMBO.
 */
package it.saga.library.common;

public interface CmnEnumControlType
{
 	public final int COMBO      = 1;
	public final int CHECKBOX   = 2;
	public final int NUMERIC    = 4;
	public final int CURRENCY    = 8;
	public final int PROCENT    = 16;
	public final int STRING     = 32;
	public final int CHARACTER  = 64;
	public final int DATE       = 128;
	public final int DAC        = 256;
	public final int DYNAMIC    = 512;
	public final int SELF       = 1024;
	public final int INTEGER    = 5;
	public final int FLOAT      = 6;
	public final int DOUBLE     = 7;
	public final int IMG        = 2048;
	public final int DATETIME   = 129;
	public final int CONTROL    = 100;
		
}
