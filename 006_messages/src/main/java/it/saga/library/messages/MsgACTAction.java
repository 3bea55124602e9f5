/*
 * Describes one selectable action of a message. It holds a resource key with optional localization
 * parameters, the integer reported when the action is chosen, default and cancel flags, and an
 * optional tooltip key and icon. Every constructor fills omitted arguments with null or false and
 * ends in the five-argument array form. Tooltip and icon are set afterwards, through setters that
 * return this for chaining.
 */
package it.saga.library.messages;

import it.saga.library.localization.LocParameter;

import java.io.Serializable;

import javax.swing.Icon;

public class MsgACTAction implements Serializable, MsgACTException {

	private String resourceKey;

	private String tooltipResourceKey;

	private LocParameter[] locParameters;

	/**
	 * Result reported for this action; action sets compare it against the value passed to
	 * setDefaultValue or setCancelValue.
	 */
	private int resultValue;

	private boolean isDefault;

	private boolean isCancel;

	private Icon icon;

	public MsgACTAction(String resourceKey, int resultValue) {
		this(resourceKey, resultValue, false);
	}

	public MsgACTAction(
			String resourceKey,
			LocParameter locParameter,
			int resultValue) {
		this(resourceKey, locParameter, resultValue, false);
	}

	public MsgACTAction(
			String resourceKey,
			LocParameter[] locParameters,
			int resultValue) {
		this(resourceKey, locParameters, resultValue, false);
	}

	public MsgACTAction(String resourceKey, int resultValue, boolean isDefault) {
		this(resourceKey, resultValue, isDefault, false);
	}

	public MsgACTAction(
			String resourceKey,
			LocParameter locParameter,
			int resultValue,
			boolean isDefault) {
		this(resourceKey, locParameter, resultValue, isDefault, false);
	}

	public MsgACTAction(
			String resourceKey,
			LocParameter[] locParameters,
			int resultValue,
			boolean isDefault) {
		this(resourceKey, locParameters, resultValue, isDefault, false);
	}

	public MsgACTAction(
			String resourceKey,
			int resultValue,
			boolean isDefault,
			boolean isCancel) {
		// The cast picks the single-parameter overload, since a bare null would match both the
		// LocParameter and LocParameter[] forms.
		this(resourceKey, (LocParameter) null, resultValue, isDefault, isCancel);
	}

	public MsgACTAction(
			String resourceKey,
			LocParameter locParameter,
			int resultValue,
			boolean isDefault,
			boolean isCancel) {
		// A non-null parameter becomes a one-element array; null stays null instead of becoming an
		// array that holds null.
		this(resourceKey, locParameter != null ? new LocParameter[] { locParameter } : null, resultValue,
				isDefault,
				isCancel);
	}

	public MsgACTAction(
			String resourceKey,
			LocParameter[] locParameters,
			int resultValue,
			boolean isDefault,
			boolean isCancel) {
		this.resourceKey = resourceKey;
		this.locParameters = locParameters;
		this.resultValue = resultValue;
		this.isDefault = isDefault;
		this.isCancel = isCancel;
	}

	String getResourceKey() {
		return resourceKey;
	}

	public String getTooltipResourceKey() {
		return tooltipResourceKey;
	}

	public MsgACTAction setTooltipResourceKey(String tooltipResourceKey) {
		this.tooltipResourceKey = tooltipResourceKey;
		return this;
	}

	LocParameter[] getLocParameters() {
		return locParameters;
	}

	public int getValue() {
		return resultValue;
	}

	public boolean isDefault() {
		return isDefault;
	}

	/**
	 * Package-private, so the flags change only from this package, such as through
	 * MsgACTActionSet's matching by value.
	 */
	void setDefault(boolean b) {
		isDefault = b;
	}

	public boolean isCancel() {
		return isCancel;
	}

	void setCancel(boolean b) {
		isCancel = b;
	}

	public Icon getIcon() {
		return icon;
	}

	public MsgACTAction setIcon(Icon value) {
		this.icon = value;
		return this;
	}

}
