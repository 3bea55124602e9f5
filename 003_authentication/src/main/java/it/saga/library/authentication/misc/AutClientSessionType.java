/*
 * Type-safe set of client session kinds (GUI, GUI setup, console, console setup) backed by integer
 * codes, with DEFAULT aliasing GUI. getSessionType maps a code back to its shared constant.
 */
package it.saga.library.authentication.misc;

import java.io.Serializable;

public class AutClientSessionType implements java.io.Serializable
{
	//#region Attributi

	private static final int I_GUI = 0;
	private static final int I_GUI_SETUP = 1;
	private static final int I_CONSOLE = 2;
	/**
	 * The codes are 0, 1, 2 and 1024; the switch matches them as whole values, not as bit flags.
	 */
	private static final int I_CONSOLE_SETUP = 1024;

	public static final AutClientSessionType GUI = new AutClientSessionType(I_GUI);
	public static final AutClientSessionType GUI_SETUP = new AutClientSessionType(I_GUI_SETUP);
	public static final AutClientSessionType CONSOLE = new AutClientSessionType(I_CONSOLE);
	public static final AutClientSessionType CONSOLE_SETUP = new AutClientSessionType(I_CONSOLE_SETUP);

	public static final AutClientSessionType DEFAULT = GUI;

	/**
	 * Instances compare by identity because equals is inherited from Object. A deserialized copy
	 * is a new object, so compare getType() values across serialization.
	 */
	private int type;

	//#endregion


	//#region Costruttore

	private AutClientSessionType(int type)
	{
		super();

		this.type = type;
	}

	//#endregion


	//#region Metodi

	public int getType()
	{
		return type;
	}

	//#endregion


	//#region Metodi static

	public static AutClientSessionType getSessionType(int type)
	{
		switch(type)
		{
			case I_GUI :
				return GUI;

			case I_GUI_SETUP :
				return GUI_SETUP;

			case I_CONSOLE :
				return CONSOLE;

			case I_CONSOLE_SETUP :
				return CONSOLE_SETUP;

			// Unknown codes fall back to DEFAULT, so for example getSessionType(3) returns GUI
			// rather than failing.
			default :
				return DEFAULT;
		}
	}

	//#endregion
}
