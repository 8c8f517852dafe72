/*
 * Lets Supplementaries setup survive a failed optional integration: when RiskProfile's
 * defensive-init check is on, the setup-failure handler is skipped if the exception's cause chain
 * holds a missing class.
 */
package uk.sytezo.unbound.supplefix.mixin.defensive;

import com.mojang.logging.LogUtils;

import net.mehvahdjukaar.supplementaries.reg.ModSetup;

import org.slf4j.Logger;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import uk.sytezo.unbound.supplefix.compat.RiskProfile;

@Mixin(value = ModSetup.class, remap = false)
public abstract class ModSetupMixin {
    private static final Logger LOGGER = LogUtils.getLogger();

    @Inject(method = "terminateWhenSetupFails", at = @At("HEAD"), cancellable = true, remap = false)
    private static void supplefix$failSoftOnOptionalIntegration(Exception e, CallbackInfo ci) {
        if (!RiskProfile.isDefensiveInitActive()) {
            return;
        }
        Throwable cause = e;
        // Walks e and each nested cause until getCause returns null, so a missing class wrapped at
        // any depth still matches.
        while (cause != null) {
            if (cause instanceof ClassNotFoundException || cause instanceof NoClassDefFoundError) {
                LOGGER.warn("[SuppleFix] Optional integration failed (fail-soft): {} - {}", cause.getClass().getSimpleName(), cause.getMessage());
                // Cancelling at HEAD keeps terminateWhenSetupFails's body from running; with no
                // match the loop ends and the original handling proceeds.
                ci.cancel();
                return;
            }
            cause = cause.getCause();
        }
    }
}
