/*
 * Holds platform flags computed once by PlatformDetector when the class is initialised, and
 * exposes some of them through instance getters on the single INSTANCE.
 */
package app.platform;

public final class PlatformInfo 
{
    /**
     * INSTANCE must be declared before the flags, because static initialisers run in textual order
     * and each detector call is given INSTANCE.
     */
    public static final PlatformInfo INSTANCE = new PlatformInfo();
    
    /**
     * detect is called once for each flag, and each flag compares the result with a different enum
     * constant.
     */
    private static final boolean IS_BROWSER = PlatformDetector.detect(INSTANCE) == Platform.Browser;
    private static final boolean IS_NODE = PlatformDetector.detect(INSTANCE) == Platform.Node;
    private static final boolean IS_JVM = PlatformDetector.detect(INSTANCE) == Platform.Jvm;
    private static final boolean IS_NATIVE = PlatformDetector.detect(INSTANCE) == Platform.Native;
    private static final boolean IS_WASM = PlatformDetector.isWasmFlag(INSTANCE);
    private static final boolean IS_WASM_JS = PlatformDetector.isWasmJs(INSTANCE);

    public final boolean isBrowser() 
    {
        return IS_BROWSER;
    }

    
    public final boolean isWasm() 
    {
        return IS_WASM;
    }
    
    public final boolean isNative() 
    {
        return IS_NATIVE;
    }
    
    /**
     * The private constructor leaves INSTANCE as the only object of this class.
     */
    private PlatformInfo() {}
}
