/*
 * Resolves a class symbol by name and type arguments through ClassSymbol.factory.
 */
package app.ksp.symbol;

import app.processor.ClassSymbol;

import java.util.List;

abstract class TypeLookup
{
	static ClassSymbol lookupClass(String name, List typeArgs)
	{
		// The third argument to create is always null here.
		return ClassSymbol.factory.create(name, typeArgs, null);
	}
}
