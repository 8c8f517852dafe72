/*
 * Sets the static gates in Config by hand and checks what RiskProfile answers under each safety
 * mode with no other mod loaded. The helper set turns every boolean gate on and gives all five
 * modes one value. Each block therefore starts from a known state, and only a gate changed inside
 * the block differs. No launcher runs in this class.
 */
package uk.sytezo.unbound.supplefix.compat;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import uk.sytezo.unbound.supplefix.Config;
import uk.sytezo.unbound.supplefix.Config.SafetyMode;

/** The gates with no other mod loaded. */
class RiskProfileTest {
    /**
     * enabled is the master switch, and the other booleans are all forced true so that only it and
     * the mode vary.
     */
    private static void set(boolean enabled, SafetyMode mode) {
        Config.enabled = enabled;
        Config.preventEmbeddiumTaint = true;
        Config.bookPileClickGuard = true;
        Config.bookPileRenderFallback = true;
        Config.failSoftIntegration = true;
        Config.bookPileSafetyMode = mode;
        Config.defensiveInitGuards = mode;
        Config.quiverStackSafety = mode;
        Config.createInitGuards = mode;
        Config.stasisBookGuards = mode;
    }

    @Test
    void modesMasterSwitchAndLoadedModConditions() {
        set(false, SafetyMode.ALWAYS);
        // With the master switch off, each gate checked is false even at ALWAYS.
        assertFalse(RiskProfile.isQuiverStackSafetyActive());
        assertFalse(RiskProfile.isDefensiveInitActive());
        assertFalse(RiskProfile.isBookPileRenderFallbackActive());

        set(true, SafetyMode.ALWAYS);
        // ALWAYS turns these gates on even with no mod loaded.
        assertTrue(RiskProfile.isQuiverStackSafetyActive());
        assertTrue(RiskProfile.isStasisBookGuardsActive());
        assertTrue(RiskProfile.isCreateInitGuardsActive());
        assertTrue(RiskProfile.isBookPileClickGuardActive());
        Config.bookPileClickGuard = false;
        // The click guard still needs its own boolean, while general book pile safety does not
        // depend on it.
        assertFalse(RiskProfile.isBookPileClickGuardActive());
        assertTrue(RiskProfile.isBookPileSafetyActive());

        set(true, SafetyMode.OFF);
        // OFF turns the mode-driven gates off regardless of the booleans.
        assertFalse(RiskProfile.isQuiverStackSafetyActive());
        assertFalse(RiskProfile.isDefensiveInitActive());
        assertFalse(RiskProfile.isBookPileSafetyActive());

        set(true, SafetyMode.AUTO);
        // Under AUTO with nothing loaded, the mod-specific guards stay off, while book pile safety
        // and defensive init stay on.
        assertFalse(RiskProfile.isQuiverStackSafetyActive());
        assertFalse(RiskProfile.isStasisBookGuardsActive());
        assertFalse(RiskProfile.isCreateInitGuardsActive());
        assertFalse(RiskProfile.isBookPileClickGuardActive());
        assertTrue(RiskProfile.isBookPileSafetyActive());
        assertTrue(RiskProfile.isDefensiveInitActive());
        // Under AUTO, defensive init follows failSoftIntegration.
        Config.failSoftIntegration = false;
        assertFalse(RiskProfile.isDefensiveInitActive());
        // Both of these are false with no other mod loaded.
        assertFalse(RiskProfile.isRendererPeacekeeperActive());
        assertFalse(RiskProfile.isNetheriteConfigResyncActive());
    }
}
