/*
 * Declares a symbol that exposes its KSP declaration together with its type information.
 */
package app.ksp.symbol;

import app.ksp.base.SymbolBase;

import com.google.devtools.ksp.symbol.KSDeclaration;

public interface TypedDeclaration	extends SymbolBase 
{
	KSDeclaration getDeclaration();
	TypeInfo getType();
}
