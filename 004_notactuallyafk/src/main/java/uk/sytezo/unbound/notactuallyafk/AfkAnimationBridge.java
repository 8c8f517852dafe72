package uk.sytezo.unbound.notactuallyafk;

/**
 * Central bridge for "activity reached" signals.
 *
 * Keeps the per-integration logic isolated:
 * - {@link VanillaActivityBridge} resets vanilla's idle timer.
 * - {@link WatutBridge} notifies WATUT's local activity hook.
 */
public final class AfkAnimationBridge {
    private AfkAnimationBridge() {}

    /** Call when the local player is believed to be active (e.g., controller input, controller camera movement). */
    public static void onLocalPlayerActivity() {
        // Vanilla runs first; each bridge catches its own failures, so a failing integration never
        // stops the other from being notified.
        VanillaActivityBridge.onLocalPlayerActivity();
        WatutBridge.onLocalPlayerActivity();
    }
}
