/*
 * Mod entry point: the constructor wires the setup listeners and registers Config.SPEC as a COMMON
 * config. On common setup it logs which compatibility paths apply, gated by Config. On the client
 * it installs the Embeddium taint log filter when RiskProfile reports Renderer Peacekeeper active.
 * Both setup methods stop at once when Config.enabled is false, so they rely on the config having
 * loaded before these events fire.
 */
package uk.sytezo.unbound.supplefix;

import com.mojang.logging.LogUtils;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.slf4j.Logger;

import uk.sytezo.unbound.supplefix.compat.EmbeddiumTaintLogFilter;
import uk.sytezo.unbound.supplefix.compat.ModDetect;
import uk.sytezo.unbound.supplefix.compat.RiskProfile;

@Mod(Supplefix.MODID)
public class Supplefix {
    public static final String MODID = "supplefix";
    private static final Logger LOGGER = LogUtils.getLogger();

    public Supplefix(FMLJavaModLoadingContext context) {
        IEventBus modEventBus = context.getModEventBus();
        modEventBus.addListener(this::commonSetup);
        // Client setup is hooked only on the client distribution, so a dedicated server never
        // reaches the log filter install.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            modEventBus.addListener(this::clientSetup);
        }
        MinecraftForge.EVENT_BUS.register(this);
        ModLoadingContext ctx = ModLoadingContext.get();
        ctx.registerConfig(ModConfig.Type.COMMON, Config.SPEC);
    }

    /**
     * Only logs; the Peacekeeper check below matches RiskProfile.isRendererPeacekeeperActive,
     * because enabled is already confirmed here.
     */
    private void commonSetup(final FMLCommonSetupEvent event) {
        if (!Config.enabled) {
            if (Config.debugLogging) {
                LOGGER.info("[SuppleFix] Disabled via config; patches inactive.");
            }
            return;
        }
        if (Config.debugLogging) {
            LOGGER.info("[SuppleFix] Common setup - mod compatibility shim active");
        }
        if (Config.dumpDetectedMods) {
            ModDetect.logDetectedMods(LOGGER);
        }
        if (ModDetect.isEmbeddiumLoaded() && ModDetect.isSupplementariesLoaded()
                && Config.preventEmbeddiumTaint) {
            LOGGER.info("[SuppleFix] Renderer Peacekeeper enabled (Embeddium detected).");
        }
        if (ModDetect.isAmendmentsLoaded()) {
            LOGGER.info("[SuppleFix] Amendments detected - compatibility active.");
        }
        // Reads blockedMixins only when preventEmbeddiumTaint is set, and an empty list skips the
        // note.
        if (Config.preventEmbeddiumTaint && !Config.blockedMixins.isEmpty()) {
            LOGGER.info("[SuppleFix] blocked_mixins configured (Renderer Peacekeeper);"
                + " Embeddium taint warning may still appear without Mixin Blacklist.");
        }
    }

    private void clientSetup(final FMLClientSetupEvent event) {
        if (!Config.enabled) {
            return;
        }
        // The gate rechecks enabled and the loaded mods, and the filter is added once per client
        // setup.
        if (RiskProfile.isRendererPeacekeeperActive()) {
            EmbeddiumTaintLogFilter.install();
        }
    }
}
