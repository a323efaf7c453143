package app.schema;

/**
 * Implemented by anything that reports a string name.
 */
public interface Named {

	public String getName();

}
