// Stand-in for Supplementaries' ModSetup (another mod): a failed setup step ends setup.
package net.mehvahdjukaar.supplementaries.reg;

public class ModSetup {
    public static void terminateWhenSetupFails(Exception e) {
        throw new IllegalStateException("Supplementaries setup failed: " + e, e);
    }
}
