/*
 * Turns Config values and ModDetect results into one yes-or-no gate per compatibility feature, and
 * every method returns false when Config.enabled is false. Boolean features also need their
 * toggle, and most need the relevant mods loaded. SafetyMode features follow ALWAYS and OFF
 * directly and apply a per-feature rule under AUTO. Call these only after the config has loaded,
 * since the switches need non-null modes.
 */
package uk.sytezo.unbound.supplefix.compat;

import uk.sytezo.unbound.supplefix.Config;

/**
 * Helpers to keep compatibility effects gated.
 */
public final class RiskProfile {

    public static boolean isRendererPeacekeeperActive() {
        return Config.enabled && Config.preventEmbeddiumTaint
            && ModDetect.isEmbeddiumLoaded() && ModDetect.isSupplementariesLoaded();
    }

    public static boolean isBookPileSafetyActive() {
        if (!Config.enabled) {
            return false;
        }
        // Under AUTO, the click guard must be on and either Embeddium is loaded or the render
        // fallback is on. Example: click guard true, Embeddium absent, fallback true gives true;
        // click guard false gives false whatever else is set.
        return switch (Config.bookPileSafetyMode) {
            case ALWAYS -> true;
            case OFF -> false;
            case AUTO -> Config.bookPileClickGuard
                    && (ModDetect.isEmbeddiumLoaded() || Config.bookPileRenderFallback);
        };
    }

    public static boolean isBookPileClickGuardActive() {
        // The click guard toggle overrides every mode, ALWAYS included.
        if (!Config.enabled || !Config.bookPileClickGuard) {
            return false;
        }
        return switch (Config.bookPileSafetyMode) {
            case ALWAYS -> true;
            case OFF -> false;
            case AUTO -> ModDetect.isEmbeddiumLoaded();
        };
    }

    public static boolean isBookPileRenderFallbackActive() {
        // Ignores bookPileSafetyMode and the loaded mods.
        return Config.enabled && Config.bookPileRenderFallback;
    }

    public static boolean isDefensiveInitActive() {
        if (!Config.enabled) {
            return false;
        }
        return switch (Config.defensiveInitGuards) {
            case ALWAYS -> true;
            case OFF -> false;
            // AUTO defers to fail_soft_integration and checks no mods.
            case AUTO -> Config.failSoftIntegration;
        };
    }

    public static boolean isDispenserRestorationGuardActive() {
        return Config.enabled && Config.dispenserRestorationGuard
            && ModDetect.isSupplementariesLoaded();
    }

    public static boolean isQuiverStackSafetyActive() {
        if (!Config.enabled) {
            return false;
        }
        return switch (Config.quiverStackSafety) {
            case ALWAYS -> true;
            case OFF -> false;
            case AUTO -> ModDetect.isSupplementariesLoaded();
        };
    }

    public static boolean isCreateInitGuardsActive() {
        if (!Config.enabled) {
            return false;
        }
        return switch (Config.createInitGuards) {
            case ALWAYS -> true;
            case OFF -> false;
            // AUTO needs both Create and Supplementaries loaded.
            case AUTO -> ModDetect.isCreateLoaded() && ModDetect.isSupplementariesLoaded();
        };
    }

    public static boolean isNetheriteConfigResyncActive() {
        return Config.enabled && Config.netheriteConfigResync
            && ModDetect.isSupplementariesLoaded();
    }

    public static boolean isStasisBookGuardsActive() {
        if (!Config.enabled) {
            return false;
        }
        return switch (Config.stasisBookGuards) {
            case ALWAYS -> true;
            case OFF -> false;
            case AUTO -> ModDetect.isSupplementariesLoaded();
        };
    }

    public static boolean isPlundererAdvancementFixActive() {
        return Config.enabled && Config.plundererAdvancementFix
            && ModDetect.isSupplementariesLoaded();
    }

    public static boolean isCannonPreviewFallbackActive() {
        return Config.enabled && Config.cannonPreviewFallback
            && ModDetect.isCreateLoaded() && ModDetect.isSupplementariesLoaded();
    }
}
