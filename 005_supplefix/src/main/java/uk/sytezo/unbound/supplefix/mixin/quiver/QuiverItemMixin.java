/*
 * Replaces the quiver-data lookup inside QuiverItem.getData with a call through QuiverDataAccess.
 * With RiskProfile's quiver stack safety off, any failure is rethrown wrapped in a
 * RuntimeException. With it on, the failure is logged at most once every five seconds and a shared
 * fallback data object is returned, so getData still yields data for a broken stack.
 */
package uk.sytezo.unbound.supplefix.mixin.quiver;

import com.mojang.logging.LogUtils;

import net.mehvahdjukaar.supplementaries.common.items.QuiverItem;
import net.minecraft.world.item.ItemStack;

import org.slf4j.Logger;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import uk.sytezo.unbound.supplefix.compat.QuiverDataAccess;
import uk.sytezo.unbound.supplefix.compat.RiskProfile;
import uk.sytezo.unbound.supplefix.compat.SafeQuiverDataFallback;

@Mixin(QuiverItem.class)
public abstract class QuiverItemMixin {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static long lastQuiverGuardLog = 0L;

    @Redirect(
        method = "getData",
        at = @At(
            value = "INVOKE",
            target = "Lnet/mehvahdjukaar/supplementaries/common/items/QuiverItem;getQuiverDataOrThrow(Lnet/minecraft/world/item/ItemStack;)Lnet/mehvahdjukaar/supplementaries/common/items/QuiverItem$Data;"
        ),
        remap = false
    )
    private QuiverItem.Data supplefix$guardQuiverData(ItemStack stack) {
        if (!RiskProfile.isQuiverStackSafetyActive()) {
            try {
                return QuiverDataAccess.getQuiverDataOrThrow(stack);
            } catch (Throwable t) {
                // Wrapping lets checked throwables leave a method that declares none; the original
                // is kept as the cause.
                throw new RuntimeException(t);
            }
        }
        try {
            return QuiverDataAccess.getQuiverDataOrThrow(stack);
        } catch (Throwable t) {
            if (System.currentTimeMillis() - lastQuiverGuardLog > 5000) {
                lastQuiverGuardLog = System.currentTimeMillis();
                LOGGER.warn("[SuppleFix] Quiver entered safe mode after data access exception (prevented crash): {}", t.getMessage());
            }
            // The same INSTANCE is handed back for every failing stack, so callers share one
            // object.
            return SafeQuiverDataFallback.INSTANCE;
        }
    }
}
