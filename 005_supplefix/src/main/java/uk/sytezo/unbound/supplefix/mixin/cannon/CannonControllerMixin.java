/*
 * Wraps the trajectory search that CannonController.setupCamera makes, so that a failing search
 * ends cannon control instead of propagating when RiskProfile's cannon-preview fallback is on.
 * When the fallback is off, the call passes straight through, exceptions included. When it is on,
 * a Throwable is caught, logged at a throttled rate, and answered by stopping the controller and
 * returning null.
 */
package uk.sytezo.unbound.supplefix.mixin.cannon;

import com.mojang.logging.LogUtils;

import net.mehvahdjukaar.supplementaries.client.cannon.CannonController;
import net.mehvahdjukaar.supplementaries.client.cannon.CannonTrajectory;
import net.mehvahdjukaar.supplementaries.client.cannon.ShootingMode;
import net.minecraft.world.phys.Vec2;

import org.slf4j.Logger;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import uk.sytezo.unbound.supplefix.compat.RiskProfile;

/**
 * Guards the trajectory lookup made while setting up the cannon camera.
 */
@Mixin(value = CannonController.class, remap = false)
public abstract class CannonControllerMixin {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Time in milliseconds of the last warning, shared by every call; starting at zero lets the
     * first failure log.
     */
    private static long lastCannonGuardLog = 0L;

    @Redirect(
        method = "setupCamera",
        at = @At(
            value = "INVOKE",
            target = "Lnet/mehvahdjukaar/supplementaries/client/cannon/CannonTrajectory;findBest(Lnet/minecraft/world/phys/Vec2;FFFLnet/mehvahdjukaar/supplementaries/client/cannon/ShootingMode;FF)Lnet/mehvahdjukaar/supplementaries/client/cannon/CannonTrajectory;"
        ),
        remap = false
    )
    private static CannonTrajectory supplefix$guardFindBest(Vec2 target, float gravity, float drag, float initialPow, ShootingMode shootingMode, float minPitch, float maxPitch) {
        if (!RiskProfile.isCannonPreviewFallbackActive()) {
            return CannonTrajectory.findBest(target, gravity, drag, initialPow, shootingMode, minPitch, maxPitch);
        }
        try {
            return CannonTrajectory.findBest(target, gravity, drag, initialPow, shootingMode, minPitch, maxPitch);
        } catch (Throwable t) {
            // Throttles warnings to one per five seconds: a failure 3000 ms after the last log is
            // silent, while one 6000 ms after logs and resets the timestamp.
            if (System.currentTimeMillis() - lastCannonGuardLog > 5000) {
                lastCannonGuardLog = System.currentTimeMillis();
                LOGGER.warn("[SuppleFix] Cannon preview entered safe mode after trajectory exception (prevented crash): {}", t.getMessage());
            }
            // Fail-safe mode: stop preview controller and continue gameplay.
            CannonController.stopControlling();
            // setupCamera receives null in place of a trajectory, after control has already been
            // stopped.
            return null;
        }
    }
}
