/*
 * Serializable result holding one of two fixed status values. The values are modelled as a class
 * with a private constructor and two shared constants, not as a Java enum.
 */
package it.saga.library.authentication.misc;

import java.io.Serializable;

public class AutRestoreUserLogonCapabilitiesResult implements Serializable {

	private Status status;

	public static class Status implements Serializable {

		private static final int I_UNNECESSARY_REQUEST = 0;
		private static final int I_OK_LOG_ADDED = 1;
		private int value;

		public static final Status UNNECESSARY_REQUEST = new Status(
				I_UNNECESSARY_REQUEST);
		public static final Status OK_LOG_ADDED = new Status(I_OK_LOG_ADDED);

		private Status(int value) {
			this.value = value;
		}

		public boolean isUnnecessaryRequest() {
			return value == UNNECESSARY_REQUEST.value;
		}

		public boolean isOkLogAdded() {
			return value == OK_LOG_ADDED.value;
		}

		/**
		 * Comparison is by the int value, not identity. A Status rebuilt by Java deserialization
		 * is a new object, so == against the constants can fail while equals and the is methods
		 * still match.
		 */
		public boolean equals(Object o) {
			if (o == null) {
				return false;
			}
			if (o == this) {
				return true;
			}
			if (!(o instanceof Status)) {
				return false;
			}
			return ((Status) o).value == this.value;
		}

		public int hashCode() {
			return value;
		}

	}

	public AutRestoreUserLogonCapabilitiesResult(Status status) {
		this.status = status;
	}

	public Status getStatus() {
		return status;
	}

}
