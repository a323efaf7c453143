package app.schema;

import app.enums.EntryList;
import app.enums.EntryLists;

public enum MemberKind {

	PROPERTY,
	FUNCTION,
	SYNTHETIC_FUNCTION,
	CONSTRUCTOR;

	/**
	 * Built from values(), which lists constants in declaration order, so reordering constants
	 * reorders this.
	 */
	private static final EntryList lookup = EntryLists.of( values() );

}
