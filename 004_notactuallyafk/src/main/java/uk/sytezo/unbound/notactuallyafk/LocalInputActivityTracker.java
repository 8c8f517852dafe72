package uk.sytezo.unbound.notactuallyafk;

import net.minecraftforge.client.event.InputEvent;

import org.lwjgl.glfw.GLFW;

/**
 * Local player input activity detection (keyboard and mouse).
 *
 * Any player input is forwarded to the same bridge as controller activity.
 */
public final class LocalInputActivityTracker {
    private LocalInputActivityTracker() {
    }

    public static void onKey(InputEvent.Key event) {
        // Respond to press and repeat (holding a key should keep you non-idle).
        if (event.getAction() == GLFW.GLFW_RELEASE) {
            return;
        }
        AfkAnimationBridge.onLocalPlayerActivity();
    }

    public static void onMouseButton(InputEvent.MouseButton event) {
        if (event.getAction() == GLFW.GLFW_RELEASE) {
            return;
        }
        AfkAnimationBridge.onLocalPlayerActivity();
    }

    /**
     * Scrolling has no press or release phase, so every scroll counts.
     */
    public static void onMouseScroll(InputEvent.MouseScrollingEvent event) {
        AfkAnimationBridge.onLocalPlayerActivity();
    }
}
