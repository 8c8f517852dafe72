/*
 * Forwards local activity to WATUT by calling onAction() on the object returned by the static
 * WatutMod.getPlayerStatusManagerClient(). tryInit() runs on the first onLocalPlayerActivity()
 * call and caches both the manager object and the method; later calls only invoke what was cached,
 * and log invocation failures at debug.
 */
package uk.sytezo.unbound.notactuallyafk;

import java.lang.reflect.Method;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Bridges local activity into WATUT's client-side player status manager.
 *
 * Hook used (WATUT): PlayerStatusManagerClient.onAction()
 *
 * This class resolves:
 * - WatutMod#getPlayerStatusManagerClient() (via reflection)
 * - PlayerStatusManagerClient#onAction() (via reflection)
 */
public final class WatutBridge {
    private static final Logger LOG = LogManager.getLogger(NotActuallyAfk.MODID);

    /**
     * Never reset, so a failed or partial first lookup, such as the manager still being null at
     * that moment, leaves the bridge inactive for the rest of the session.
     */
    private static boolean initTried = false;

    private static Method getPlayerStatusManagerClient = null;
    private static Method onAction = null;
    private static Object playerStatusManagerClient = null;

    private WatutBridge() {
    }

    /** Called on any local-player activity (controller input, etc). */
    public static void onLocalPlayerActivity() {
        if (!initTried) {
            tryInit();
        }
        // Both must be set: when the manager comes back null, tryInit returns before onAction is
        // resolved.
        if (playerStatusManagerClient == null || onAction == null) {
            return;
        }

        try {
            onAction.invoke(playerStatusManagerClient);
        } catch (Throwable t) {
            LOG.debug("[NotActuallyAFK] Failed to mark WATUT player active", t);
        }
    }

    private static void tryInit() {
        initTried = true;
        try {
            Class<?> watutModClass = Class.forName("com.corosus.watut.WatutMod");
            getPlayerStatusManagerClient = watutModClass.getMethod("getPlayerStatusManagerClient");

            playerStatusManagerClient = getPlayerStatusManagerClient.invoke(null);
            if (playerStatusManagerClient == null) {
                // WATUT present but its client manager is not available.
                LOG.warn("[NotActuallyAFK] WATUT is present but PlayerStatusManagerClient is null; hook inactive.");
                return;
            }

            // Looked up on the manager's runtime class with getMethod, so onAction must be public
            // there or inherited as public.
            onAction = playerStatusManagerClient.getClass().getMethod("onAction");
            LOG.info("[NotActuallyAFK] Hooked WATUT: WatutMod.getPlayerStatusManagerClient().onAction()");
        } catch (ClassNotFoundException e) {
            // WATUT not installed.
        } catch (Throwable t) {
            LOG.warn("[NotActuallyAFK] Failed to hook WATUT via WatutMod.getPlayerStatusManagerClient()", t);
        }
    }
}
