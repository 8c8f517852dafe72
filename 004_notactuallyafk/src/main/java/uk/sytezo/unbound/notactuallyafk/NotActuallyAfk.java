/*
 * Forge mod entry point: the constructor logs the environment, adds key, mouse-button, scroll and
 * logout listeners to the Forge event bus, then calls ControllerActivityTracker.register(). Every
 * listener ends in AfkAnimationBridge.onLocalPlayerActivity(), so all input sources share one
 * reset path.
 */
package uk.sytezo.unbound.notactuallyafk;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLLoader;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod(NotActuallyAfk.MODID)
public class NotActuallyAfk {
    public static final String MODID = "not_actually_afk";
    public static final Logger LOGGER = LogManager.getLogger(MODID);

    // Client-only feature (controller input)
    public static final boolean HAS_CONTROLLABLE = ModList.get().isLoaded("controllable");

    public NotActuallyAfk() {
        LOGGER.info("[{}] Initialising Not Actually AFK (MC 1.20.1, Forge 47.x, Java 17)", MODID);

        // A non-client dist only gets a warning; the listeners below are still added, and the
        // controller hook checks the dist again itself.
        if (FMLLoader.getDist() != Dist.CLIENT) {
            LOGGER.warn("[{}] This mod is intended for client-side only.", MODID);
        }

        // HAS_CONTROLLABLE only drives this log line; ControllerActivityTracker repeats its own
        // loaded-mod check.
        if (!HAS_CONTROLLABLE) {
            LOGGER.warn("[{}] Controllable not detected; controller event hook will be inactive.", MODID);
        }

        // Clear idle when the local player presses keys, clicks or scrolls.
        MinecraftForge.EVENT_BUS.addListener(LocalInputActivityTracker::onKey);
        MinecraftForge.EVENT_BUS.addListener(LocalInputActivityTracker::onMouseButton);
        MinecraftForge.EVENT_BUS.addListener(LocalInputActivityTracker::onMouseScroll);

        // Reset activity on logout, just in case.
        MinecraftForge.EVENT_BUS.addListener((ClientPlayerNetworkEvent.LoggingOut event) -> AfkAnimationBridge.onLocalPlayerActivity());

        // Client-only controller input
        ControllerActivityTracker.register();
    }
}
