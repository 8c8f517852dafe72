package uk.sytezo.unbound.supplefix.mixin.renderer;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import uk.sytezo.unbound.supplefix.Config;
import uk.sytezo.unbound.supplefix.compat.RiskProfile;

/**
 * Lumisene/Embeddium Taint Prevention Mixin
 * 
 * Cancels fluid comparison when Lumisene fluid is compared against any other fluid.
 */
@Mixin(Fluid.class)
public abstract class FluidRendererTaintPreventionMixin {

    /**
     * Stabilizer: if other fluid is Lumisene but self is not, force false so Lumisene
     * never participates in a same-fluid comparison.
     */
    @Inject(
        method = "isSame",
        at = @At("HEAD"),
        cancellable = true,
        remap = true
    )
    private void supplefix$preventLumiseneTaint(Fluid other, CallbackInfoReturnable<Boolean> cir) {
        // Both the risk profile and the config flag must be on; otherwise isSame keeps its normal
        // result.
        if (!RiskProfile.isRendererPeacekeeperActive() || !Config.preventEmbeddiumTaint) {
            return;
        }

        if (other == null) {
            return;
        }

        // Registry key of the other fluid; a fluid without a key leaves the comparison untouched.
        ResourceLocation otherKey = BuiltInRegistries.f_257020_.m_7981_(other);
        // Matches only the supplementaries:lumisene key, by namespace and path separately.
        if (otherKey == null || !"supplementaries".equals(otherKey.m_135827_())
                || !"lumisene".equals(otherKey.m_135815_())) {
            return;
        }

        Fluid self = (Fluid) (Object) this;
        ResourceLocation selfKey = BuiltInRegistries.f_257020_.m_7981_(self);
        // Lumisene compared with itself keeps its normal result.
        if (selfKey != null && "supplementaries".equals(selfKey.m_135827_())
                && "lumisene".equals(selfKey.m_135815_())) {
            return;
        }

        // Reached only when other is lumisene and self is not, so the original isSame is skipped.
        cir.setReturnValue(false);
    }
}
