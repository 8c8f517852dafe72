package uk.sytezo.unbound.aegis_accord.client.screens;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import uk.sytezo.unbound.pantheonapi.api.ui.IPantheonUiHandler;
import uk.sytezo.unbound.pantheonapi.api.ui.UiTarget;

/**
 * UI handler for Aegis Accord mod.
 * This is a "relay handler" that just launches the existing Settings Screen.
 */
public class AegisUiHandler implements IPantheonUiHandler {
    
    private Screen pendingScreen = null;
    private int tickDelay = 0;
    
    @Override
    public void onActivate(Screen parent, UiTarget target) {
        // Use tick-based delay so the settings screen opens on a later client tick
        if (parent != null && parent.getMinecraft() != null) {
            // The parent is kept as the screen to return to and as the source of the client
            // instance when the delay ends.
            pendingScreen = parent;
            tickDelay = 1; // Wait 1 tick before opening
            // Registering again while already registered would let a second activation overlap the
            // first; this relies on one activation at a time.
            MinecraftForge.EVENT_BUS.register(this);
        }
    }
    
    @Override
    public void onDeactivate() {
        // No cleanup needed for this screen
    }
    
    /**
     * A fresh empty list each call, so callers may modify it without affecting later calls.
     */
    @Override
    public List<Renderable> getWidgets() {
        // Return empty list - we don't render anything, just launch the screen
        return new ArrayList<>();
    }
    
    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float delta) {
        // Empty render - this is just a launcher, not a UI
    }
    
    @Override
    public void tick() {
        // No tick logic needed
    }
    
    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        // Client ticks fire twice per tick; acting only on END keeps the countdown to one step per
        // tick.
        if (event.phase != TickEvent.Phase.END) return;
        // Guards against a stray tick after cleanup, before unregistering takes effect.
        if (pendingScreen == null) return;
        
        // The counter is checked before opening, so tickDelay of 1 skips one END tick and the
        // screen opens on the next, two client ticks after activation at most.
        if (tickDelay > 0) {
            tickDelay--;
            return;
        }
        
        if (pendingScreen.getMinecraft() != null) {
            // Clear the Hub's state first
            try {
                // Looked up by name so this mod needs no compile-time link to the hub class; if it
                // is absent the catch below swallows the error and the screen still opens.
                Class<?> hubScreenClass = Class.forName("uk.sytezo.unbound.pantheonapi.client.screens.PantheonHubScreen");
                if (hubScreenClass.isInstance(pendingScreen)) {
                    // Clear currentTarget and currentHandler if they exist
                    Field currentTargetField = hubScreenClass.getDeclaredField("currentTarget");
                    currentTargetField.setAccessible(true);
                    currentTargetField.set(pendingScreen, null);
                    
                    Field currentHandlerField = hubScreenClass.getDeclaredField("currentHandler");
                    currentHandlerField.setAccessible(true);
                    currentHandlerField.set(pendingScreen, null);
                }
            } catch (Exception e) {
                // If we can't clear the Hub state, try to continue anyway
            }
            
            // Open the main settings screen
            pendingScreen.getMinecraft().m_91152_(new AegisAccordSettingsScreen(pendingScreen));
        }
        
        // Cleanup
        pendingScreen = null;
        // Reset and unregister together so the handler stays off the event bus until the next
        // onActivate registers it again.
        tickDelay = 0;
        MinecraftForge.EVENT_BUS.unregister(this);
    }
}
