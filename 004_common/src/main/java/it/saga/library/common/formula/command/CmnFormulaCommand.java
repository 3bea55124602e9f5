/*
 * Defines the shared shape of the formula language commands: each command carries a group label,
 * its keyword and one or more Variant templates showing how it may be written, and subclasses
 * implement execute on parameters already turned into strings. A Variant records a template, a
 * parameter count and a tooltip, plus a per-parameter flag for expanding inner notations. Two
 * commands count as equal when they have the same runtime class.
 */
package it.saga.library.common.formula.command;

import java.io.Serializable;
import java.util.HashMap;

/** Comando del linguaggio formule.
*/
@SuppressWarnings("serial")
abstract public class CmnFormulaCommand implements Serializable {
	/** Definisce una variante di un comando.
	* <p>
	* Ogni comando può essere definito con più varianti,
	* definite come templates nella forma:<br>
	* <code>&#123;CMD&#125;</code>		# comando semplice<br>
	* <code>&#123;CMD&#123;PAR1&#125;</code>		# comando con un parametro<br>
	* <code>&#123;CMD&#123;PAR1&#125;PAR2&#125;</code>		# comando con due parametri<br>
	* </p>
	*/
	static public class Variant implements Serializable {
		private String template;
		private int paramCount;
		private String tooltip;
		/**
		 * Maps a parameter index, boxed to Integer, to a Boolean; an index never set reads as
		 * true.
		 */
		private HashMap expand = new HashMap();

		public Variant(String template, int paramCount, String tooltip) {
			this.template = template;
			this.paramCount = paramCount;
			this.tooltip = tooltip;
		}

		public String getTemplate() {
			return template;
		}

		public int getParamCount() {
			return paramCount;
		}

		public String getTooltip() {
			return tooltip;
		}

		/**
		 * Returns this so flags can be chained while building a variant array.
		 */
		public Variant setExpandInnerNotationAt(int idx, boolean value) {
			expand.put(idx, value);

			return this;
		}

		public boolean isExpandInnerNotationAt(int idx)
		{
			Boolean value = (Boolean)expand.get(idx);

			return value != null ? value.booleanValue() : true;
		}
	}

	protected String group;
	protected String command;
	protected Variant[] variants;

	/**
	 * With a single variant Java picks this non-varargs constructor, which wraps it in a
	 * one-element array and delegates.
	 */
	public CmnFormulaCommand(String group, String command, Variant variant) {
		this(group, command, new CmnFormulaCommand.Variant[] {variant});
	}

	public CmnFormulaCommand(String group, String command, Variant... variants) {
		this.group = group;
		this.command = command;
		this.variants = variants;
	}

	public String getGroup() {
		return group;
	}

	public String getCommand() {
		return command;
	}

	public Variant[] getVariants() {
		return variants;
	}

	abstract public String execute(String[] params);

	/**
	 * Field values are ignored: any two instances of the same command class are equal, while null
	 * or another class gives false.
	 */
	public boolean equals(Object other)
	{
		if (other == null)
			return false;
		else
			return other.getClass().equals(getClass());
	}
}
