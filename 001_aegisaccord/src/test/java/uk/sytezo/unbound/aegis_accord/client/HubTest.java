/*
 * Runs against the hub screen in a fixed order: the first method launches the world and builds the
 * hub kept in static fields, and the later methods reuse both, so neither of them can run alone.
 * The checks read the hub's console from rendered text and the open screen from the client.
 */
package uk.sytezo.unbound.aegis_accord.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import standin.Client;
import uk.sytezo.unbound.aegis_accord.AegisWorld;
import uk.sytezo.unbound.aegis_accord.client.screens.AegisAccordSettingsScreen;
import uk.sytezo.unbound.aegis_accord.client.screens.AegisUiHandler;
import uk.sytezo.unbound.pantheonapi.api.ui.UiTarget;
import uk.sytezo.unbound.pantheonapi.client.screens.PantheonHubScreen;
import uk.sytezo.unbound.pantheonapi.runtime.ui.PantheonUiRegistry;

/** The hub: registration, greeting, combat messages in its console, and the Aegis tab; in order. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class HubTest {
    @TempDir
    static Path gameDir;
    private static Client client;
    private static PantheonHubScreen hub;

    /**
     * Counts exact matches among the text shown by a fresh render, so a repeated line counts more
     * than once.
     */
    private static long consoleLines(String text) {
        return client.render().shownText().stream().filter(text::equals).count();
    }

    @Test
    @Order(1)
    void handlerIsRegisteredAndGreetsTheHubOnceOnTheThirdTick() throws Exception {
        client = new AegisWorld(gameDir).launcher.client();
        assertInstanceOf(AegisUiHandler.class, PantheonUiRegistry.getInstance().getHandlers()
                .get(UiTarget.main(new ResourceLocation("aegisaccord", "main"))));

        hub = new PantheonHubScreen();
        // Two ticks after the hub is opened show no greeting and the third shows it; opening the
        // same hub again and ticking four more times still leaves a single line.
        client.minecraft().m_91152_(hub);
        String greeting = "Aegis Accord has joined the chat...";
        client.tick();
        client.tick();
        assertEquals(0, consoleLines(greeting));
        client.tick();
        assertEquals(1, consoleLines(greeting));
        client.minecraft().m_91152_(hub);
        for (int i = 0; i < 4; i++) {
            client.tick();
        }
        assertEquals(1, consoleLines(greeting));
    }

    @Test
    @Order(2)
    void blockedFriendlyFireIsReportedInTheHubConsoleAtMostOnceASecond() {
        ServerPlayer dev = client.serverPlayer();
        ServerLevel level = dev.m_284548_();
        ServerPlayer mate = new ServerPlayer(level, UUID.randomUUID(), "Mate");
        level.m_7967_(mate);
        dev.setTeam("green");
        mate.setTeam("green");
        // Both hurt events are posted back to back with no tick between them; only the first gives
        // a console line, and it names the player who was hit.
        MinecraftForge.EVENT_BUS.post(new LivingHurtEvent(mate, new DamageSource(dev, dev), 1.0F));
        MinecraftForge.EVENT_BUS.post(new LivingHurtEvent(dev, new DamageSource(mate, mate), 1.0F));
        assertEquals(1, consoleLines("Friendly fire blocked: Mate"));
        assertEquals(0, consoleLines("Friendly fire blocked: Dev"));
    }

    @Test
    @Order(3)
    void theAegisTabOpensTheSettingsScreenOnTheSecondEndTick() {
        client.minecraft().m_91152_(hub);
        // The button is found by its label starting with the target id. The click and one tick
        // leave the hub open, only the second tick replaces it, and afterwards the hub holds no
        // current target or handler.
        client.click(Screens.button(hub, "aegisaccord:main"));
        assertSame(hub, client.minecraft().f_91080_);
        client.tick();
        assertSame(hub, client.minecraft().f_91080_);
        client.tick();
        assertInstanceOf(AegisAccordSettingsScreen.class, client.minecraft().f_91080_);
        assertNull(hub.getCurrentTarget());
        assertNull(hub.getCurrentHandler());
    }
}
