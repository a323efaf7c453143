package app.schema;

import app.types.TypeName;

/**
 * Schema holder that also reports its TypeName and its table name.
 */
public interface TableDescriptor extends HasSchema {

	public TypeName getTypeName();

	public String getTableName();

}
