package app.schema;

/**
 * Implemented by types that can supply a Schema.
 */
public interface HasSchema {

	public Schema getSchema();

}
