package it.saga.library.common.formula.command;

import it.saga.library.messages.SagaException;

import java.io.Serializable;

/** Comando del linguaggio formule, che estende le funzioni base.
*/
@SuppressWarnings("serial")
abstract public class CmnFormulaCommandExtended extends CmnFormulaCommand {
	/**
	 * These are per-command switches for how parameters are passed. By default objects are passed
	 * from variables, strings are not forced, and inner notations are expanded.
	 */
	static public class Flags implements Serializable {
		/** Abilitato: esegue forzando i parametri in stringa (anche quelli da variabili) */
		private boolean stringExecuteEnabled = false;

		/** Abilitato: esegue passando gli oggetti da variabili */
		private boolean objectExecuteEnabled = true;

		/** Abilitato: per i parametri in stringa è possibile specificare ulteriori annidamenti */
		private boolean expandInnerNotationsEnabled = true;

		public boolean isStringExecuteEnabled() {
			return stringExecuteEnabled;
		}

		public CmnFormulaCommandExtended.Flags setStringExecuteEnabled(boolean value) {
			stringExecuteEnabled = value;

			return this;
		}

		public boolean isObjectExecuteEnabled() {
			return objectExecuteEnabled;
		}

		public CmnFormulaCommandExtended.Flags setObjectExecuteEnabled(boolean value) {
			objectExecuteEnabled = value;

			return this;
		}

		public boolean isExpandInnerNotationsEnabled() {
			return expandInnerNotationsEnabled;
		}

		public CmnFormulaCommandExtended.Flags setExpandInnerNotationsEnabled(boolean value) {
			expandInnerNotationsEnabled = value;

			return this;
		}
	}

	protected Flags flags = new Flags();

	public CmnFormulaCommandExtended(String group, String command, CmnFormulaCommand.Variant variant) {
		this(group, command, new CmnFormulaCommand.Variant[] {variant});
	}

	public CmnFormulaCommandExtended(String group, String command, CmnFormulaCommand.Variant... variants) {
		super(group, command, variants);
	}

	public Flags getFlags() {
		return flags;
	}

	abstract public String execute(CmnFormulaCommandExecuteParams params) throws SagaException;

	/**
	 * Extended commands run through execute(CmnFormulaCommandExecuteParams), so this string-array
	 * entry point always returns null.
	 */
	public String execute(String[] params) {
		return null;
	}
}
