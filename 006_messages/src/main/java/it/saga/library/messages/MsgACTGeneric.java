package it.saga.library.messages;

/**
 * Gestione delle azioni definite dall'applicatiovo
 */

public class MsgACTGeneric extends MsgACTActionSet {

	/**
	 *
	 * @param msgResourcesClass la classe rapportata alle risorse
	 * @param actions i bottoni con relativi risultati
	 */
	public MsgACTGeneric(Class msgResourcesClass, MsgACTAction[] actions) {
		// The array is kept as given, so later changes by the caller show through.
		this.localizatorClass = msgResourcesClass;
		this.actions = actions;
	}

}
