package uk.sytezo.unbound.aegis_accord.client;

import com.mojang.logging.LogUtils;

import java.lang.reflect.Method;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

import org.slf4j.Logger;

import uk.sytezo.unbound.aegis_accord.Aegis_accord;
import uk.sytezo.unbound.aegis_accord.client.screens.AegisUiHandler;
import uk.sytezo.unbound.pantheonapi.api.ui.UiTarget;
import uk.sytezo.unbound.pantheonapi.runtime.ui.PantheonUiRegistry;

/**
 * Client-side initialization for Aegis Accord.
 *
 * Registers the main UI handler with the PantheonAPI hub.
 */
@Mod.EventBusSubscriber(modid = Aegis_accord.MODID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientInit {

    /**
     * Logger shared by the setup work and the registry error below.
     */
    private static final Logger LOGGER = LogUtils.getLogger();

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // Registration runs on the main client thread once client setup finishes.
        event.enqueueWork(() -> {

            PantheonUiRegistry registry = PantheonUiRegistry.getInstance();
            // Without the registry the UI handler and greeting handler are both skipped.
            if (registry == null) {
                LOGGER.error("PantheonUiRegistry is null! Cannot register Aegis Accord UI handler.");
                return;
            }

            // Create the ResourceLocation for the main tab
            ResourceLocation aegisId = ResourceLocation.fromNamespaceAndPath(
                "aegisaccord",
                "main"
            );

            // Create UiTarget using the factory method
            UiTarget aegisTarget = UiTarget.main(aegisId);

            // Create handler for this UI target
            AegisUiHandler handler = new AegisUiHandler();

            // Register the handler
            registry.registerHandler(aegisTarget, handler);

            // Hook into screen open event to send a greeting to the Pantheon Hub
            MinecraftForge.EVENT_BUS.register(new OracleMessageHandler());

        });

    }

    /**
     * Sends a one-time greeting message to the PantheonHubScreen console.
     *
     * Uses reflection to avoid a hard dependency on the hub screen class.
     */
    private static class OracleMessageHandler {

        /**
         * Static, so the greeting is sent once per game session even though the handler holds
         * per-instance state.
         */
        private static boolean messageSent = false;
        private int tickDelay = 0;
        private Screen pendingScreen = null;

        @SubscribeEvent
        public void onScreenInit(ScreenEvent.Init.Post event) {
            // Once the greeting has gone out, later hub openings are ignored.
            if (messageSent) {
                return; // Already sent our message
            }

            // Check if this is the Pantheon Hub screen
            // Using reflection to avoid hard dependency
            try {
                // Looked up by name so this works without a compile-time dependency on the hub; if
                // missing, the catch does nothing and no greeting is queued.
                Class<?> hubScreenClass = Class.forName(
                    "uk.sytezo.unbound.pantheonapi.client.screens.PantheonHubScreen"
                );

                if (hubScreenClass.isInstance(event.getScreen())) {
                    // Queue message for a later tick to ensure UI is fully initialized
                    pendingScreen = event.getScreen();
                    // With 2, the message goes out on the third END tick after the hub init: two
                    // ticks count down, the next one sends.
                    tickDelay = 2; // Wait 2 ticks
                }
            } catch (Exception e) {
                // Hub screen class not present
            }
        }

        @SubscribeEvent
        public void onClientTick(TickEvent.ClientTickEvent event) {
            // Each client tick fires twice; only the END phase counts, so the delay counts whole
            // ticks.
            if (event.phase != TickEvent.Phase.END) {
                return;
            }

            if (!messageSent && pendingScreen != null) {
                if (tickDelay > 0) {
                    tickDelay--;
                    return;
                }

                // Send message via reflection
                sendOracleMessage(pendingScreen);
                // Set even if sending failed, so no retry is made.
                messageSent = true;
                pendingScreen = null;
            }
        }

        /** Send greeting message to the PantheonHubScreen console. */
        private void sendOracleMessage(Screen hubScreen) {
            final String messageText = "Aegis Accord has joined the chat...";

            try {
                // getDeclaredMethod looks only at the exact runtime class, not superclasses;
                // setAccessible allows the call if the method is private.
                Class<?> hubScreenClass = hubScreen.getClass();

                // Get addConsoleMessage method
                Method addMessageMethod = hubScreenClass.getDeclaredMethod("addConsoleMessage", String.class);
                addMessageMethod.setAccessible(true);

                // Send message
                addMessageMethod.invoke(hubScreen, messageText);
            } catch (Exception e) {
                // Fail silently.
            }
        }
    }
}
