/*
 * Provides static lifecycle hooks for a KSP SymbolProcessor. runCreate and runFinish forward to
 * onCreate and onFinish, which are both empty.
 */
package app.ksp.processing;

import com.google.devtools.ksp.processing.SymbolProcessor;

public abstract class ProcessorLifecycle 
{
	public static void onCreate(SymbolProcessor processor)
	{
	}
	
	public static void onFinish(SymbolProcessor processor)
	{
	}

	public static void runCreate(SymbolProcessor processor)
	{
		onCreate(processor);

	}

	public static void runFinish(SymbolProcessor processor)
	{
		onFinish(processor);

	}
}
