// Stand-in for GeckoLib's entry point.
package software.bernie.geckolib;

public final class GeckoLib {
    private static boolean initialized;

    private GeckoLib() {
    }

    public static synchronized void initialize() {
        initialized = true;
    }
}
