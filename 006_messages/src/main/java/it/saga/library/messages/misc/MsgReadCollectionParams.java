/*
 * Serializable settings for reading a collection: the queries to run, a merge mode and an optional
 * comparator, fixed at construction and exposed only through getters.
 */
package it.saga.library.messages.misc;

import it.saga.library.commonDataTypes.CdtDACQuery;

import java.io.Serializable;
import java.util.Comparator;

public class MsgReadCollectionParams implements Serializable {

	private CdtDACQuery[] queries;

	public static class MergeMode implements Serializable {
		
		// FLAGS
		private static final int I_ADD_ALWAYS = 0x00;
		private static final int I_AVOID_DUPLICATES = 0x01;
		
		// EXPOSED VALUES
		public static final MergeMode ADD_ALWAYS = new MergeMode(I_ADD_ALWAYS);
		public static final MergeMode AVOID_DUPLICATES = new MergeMode(I_AVOID_DUPLICATES);

		// VALUE
		private int value;
		/**
		 * Private, so the two public constants are the only instances this class builds;
		 * deserialized copies are new objects, which is why equals and hashCode compare the int
		 * value and not identity.
		 */
		private MergeMode(int value) {
			this.value = value;
		}
		
		// METHODS
		public boolean isAddAlways() {
			return value == I_ADD_ALWAYS;
		}
		public boolean isAvoidDuplicates() {
			return value == I_AVOID_DUPLICATES;
		}
		
		// FLAGS
		public boolean isAvoidDuplicatesFlagSet() {
			// A bit test rather than equality: AVOID_DUPLICATES gives 1 & 1 = 1, true, while
			// ADD_ALWAYS gives 0 & 1 = 0, false.
			return (value & I_AVOID_DUPLICATES) == I_AVOID_DUPLICATES;
		}
		

		// OBJECT METHODS
		@Override
		public boolean equals(Object o) {
			if (o == null) {
				return false;
			} else if (o == this) {
				return true;
			} else if (!(o instanceof MergeMode)) {
				return false;
			}
			return ((MergeMode)o).value == value;
		}
		@Override
		public int hashCode() {
			return value;
		}

	}
	private MergeMode mergeMode = MergeMode.ADD_ALWAYS;

	private Comparator comparator;

	public MsgReadCollectionParams(
			CdtDACQuery[] queries,
			MergeMode mergeMode,
			Comparator comparator
			) {
		this.queries = queries;
		// A null mode becomes ADD_ALWAYS; queries and comparator are stored as given, null
		// included.
		this.mergeMode = mergeMode != null ? mergeMode : MergeMode.ADD_ALWAYS;
		this.comparator = comparator;
	}

	public CdtDACQuery[] getQueries() {
		return queries;
	}

	public MergeMode getMergeMode() {
		return mergeMode;
	}

	public Comparator getComparator() {
		return comparator;
	}

}
