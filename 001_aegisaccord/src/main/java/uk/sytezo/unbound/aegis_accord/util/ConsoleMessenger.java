package uk.sytezo.unbound.aegis_accord.util;

import java.lang.reflect.Method;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Sends text to the console of an open PantheonHubScreen through reflection, so this class needs
 * no compile-time link to that screen's library. If the screen class is absent or not showing,
 * nothing happens.
 */
public class ConsoleMessenger {

    private static long lastMessageTime = 0;
    private static final long RATE_LIMIT_MS = 1000; // 1 second between messages

    public static void sendActionMessage(String message) {
        // Rate limiting
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastMessageTime < RATE_LIMIT_MS) {
            return; // Skip this message
        }
        // The timestamp is taken before any screen check, so a message dropped for having no hub
        // screen still blocks the next one for a second.
        lastMessageTime = currentTime;

        try {
            Minecraft mc = Minecraft.m_91087_();
            if (mc == null || mc.f_91080_ == null) {
                return; // No screen active
            }

            // Check if we're in the PantheonHubScreen
            Class<?> hubScreenClass = Class.forName("uk.sytezo.unbound.pantheonapi.client.screens.PantheonHubScreen");
            if (!hubScreenClass.isInstance(mc.f_91080_)) {
                return; // Not in the hub screen
            }

            // Use reflection to call the screen's console method
            Method addMessageMethod = hubScreenClass.getDeclaredMethod("addConsoleMessage", String.class);
            // The console method may not be public, so access must be opened before invoking it.
            addMessageMethod.setAccessible(true);
            addMessageMethod.invoke(mc.f_91080_, message);

        } catch (Exception e) {
            // Failures are ignored silently
        }
    }

    // Forwards the message text; the player is not used
    public static void sendCombatMessage(ServerPlayer player, Component message) {
        sendActionMessage(message.getString());
    }
}
