package app.schema;


public enum MemberKind {

	PROPERTY,
	FUNCTION,
	SYNTHETIC_FUNCTION,
	CONSTRUCTOR;

	/**
	 * Built from values(), which lists constants in declaration order, so reordering constants
	 * reorders this.
	 */

}
