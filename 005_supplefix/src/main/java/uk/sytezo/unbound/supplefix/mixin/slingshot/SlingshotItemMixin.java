/*
 * Wraps the entity spawn in SlingshotItem.shootProjectile. With RiskProfile's stasis-book guards
 * off, the entity passes straight to the level. With them on, any Throwable from the spawn is
 * caught, logged at most once per five seconds, and reported as a failed add.
 */
package uk.sytezo.unbound.supplefix.mixin.slingshot;

import com.mojang.logging.LogUtils;

import net.mehvahdjukaar.supplementaries.common.items.SlingshotItem;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

import org.slf4j.Logger;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import uk.sytezo.unbound.supplefix.compat.RiskProfile;

@Mixin(SlingshotItem.class)
public abstract class SlingshotItemMixin {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Last warning time in milliseconds, shared across every call; a zero start lets the first
     * failure log.
     */
    private static long lastSlingshotGuardLog = 0L;

    /**
     * Wrap projectile spawn in a guard. The redirect is optional (require = 0), so the
     * mod still runs if the target is not found.
     */
    @Redirect(
        method = "shootProjectile",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/world/level/Level;addFreshEntity(Lnet/minecraft/world/entity/Entity;)Z"
        ),
        require = 0
    )
    private static boolean supplefix$guardAddProjectile(Level level, Entity entity) {
        if (!RiskProfile.isStasisBookGuardsActive()) {
            return level.m_7967_(entity);
        }
        try {
            return level.m_7967_(entity);
        } catch (Throwable t) {
            if (System.currentTimeMillis() - lastSlingshotGuardLog > 5000) {
                lastSlingshotGuardLog = System.currentTimeMillis();
                LOGGER.warn("[SuppleFix] Slingshot entered safe mode after projectile spawn exception (prevented crash): {}", t.getMessage());
            }
            // False is returned to shootProjectile as the add result, meaning the entity was not
            // added.
            return false;
        }
    }
}
