/*
 * Resets Minecraft's idle timer by calling a public no-argument resetLastActionTime method, found
 * by reflection on the runtime class of mc.f_91074_. The method is looked up once and cached;
 * calls made while mc or mc.f_91074_ is null return before the lookup and leave it for later.
 */
package uk.sytezo.unbound.notactuallyafk;

import java.lang.reflect.Method;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Vanilla/Minecraft integration.
 *
 * Goal: local activity should reset MC's idle timer.
 *
 * This bridge calls Player#resetLastActionTime() on the local player (via reflection for compile-time
 * compatibility across mappings).
 */
public final class VanillaActivityBridge {
    private static final Logger LOG = LogManager.getLogger(NotActuallyAfk.MODID);

    /**
     * Set only once mc.f_91074_ is non-null; if that one lookup fails, resetLastActionTime stays
     * null and every later call returns early.
     */
    private static boolean initTried = false;
    private static Method resetLastActionTime = null;
    private static boolean loggedFirstNudge = false;

    private VanillaActivityBridge() {
    }

    public static void onLocalPlayerActivity() {
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
        if (mc == null || mc.f_91074_ == null) {
            return;
        }

        if (!initTried) {
            initTried = true;
            try {
                resetLastActionTime = mc.f_91074_.getClass().getMethod("resetLastActionTime");
            } catch (NoSuchMethodException ignored) {
                resetLastActionTime = null;
            } catch (Throwable t) {
                resetLastActionTime = null;
                LOG.debug("[NotActuallyAFK] Failed to resolve Player#resetLastActionTime()", t);
            }
        }

        if (resetLastActionTime == null) {
            return;
        }

        try {
            resetLastActionTime.invoke(mc.f_91074_);
            // Only the first successful call is logged at info; later ones log nothing.
            if (!loggedFirstNudge) {
                loggedFirstNudge = true;
                LOG.info("[{}] Controller activity detected -> called Player#resetLastActionTime()", NotActuallyAfk.MODID);
            }
        } catch (Throwable t) {
            LOG.debug("[NotActuallyAFK] Failed to call Player#resetLastActionTime()", t);
        }
    }
}
