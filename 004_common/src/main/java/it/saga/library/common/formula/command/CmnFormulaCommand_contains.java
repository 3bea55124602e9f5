/*
 * Empty class: it declares no members and extends no formula command.
 */
package it.saga.library.common.formula.command;

public class CmnFormulaCommand_contains {

}
