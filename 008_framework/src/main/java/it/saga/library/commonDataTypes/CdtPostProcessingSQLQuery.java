package it.saga.library.commonDataTypes;

import java.io.Serializable;

/**
 * A rule refining the result of a search after it has run. The search frames keep their rules
 * as arrays of these, none of which is defined yet.
 */
public class CdtPostProcessingSQLQuery implements Serializable {
}
