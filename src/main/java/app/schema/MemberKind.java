package app.schema;


/**
 * Lists the four kinds a member can be: property, function, synthetic function or constructor.
 */
public enum MemberKind {

	PROPERTY,
	FUNCTION,
	SYNTHETIC_FUNCTION,
	CONSTRUCTOR;

}
