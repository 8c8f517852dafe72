/*
 * Checks which raw client inputs count as player activity. Each case logs a fresh player in, feeds
 * it one input, and then compares the player's last action time with the action counter held by
 * WatutMod. The client is launched once and shared by every test. The counter is static and never
 * reset, so each check compares it with a value read just before the input rather than with zero.
 */
package uk.sytezo.unbound.notactuallyafk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.lwjgl.glfw.GLFW.GLFW_KEY_W;
import static org.lwjgl.glfw.GLFW.GLFW_MOUSE_BUTTON_LEFT;
import static org.lwjgl.glfw.GLFW.GLFW_PRESS;
import static org.lwjgl.glfw.GLFW.GLFW_RELEASE;
import static org.lwjgl.glfw.GLFW.GLFW_REPEAT;

import java.nio.file.Path;

import com.corosus.watut.PlayerStatusManagerClient;
import com.corosus.watut.WatutMod;

import net.minecraft.client.player.LocalPlayer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Client;
import standin.Launcher;

class InputActivityTest {
    /**
     * WatutMod keeps a single static instance, so this reference sees every action recorded during
     * the run.
     */
    private static final PlayerStatusManagerClient WATUT = WatutMod.getPlayerStatusManagerClient();
    private static Client client;

    @BeforeAll
    static void launch(@TempDir Path gameDir) throws Exception {
        client = Launcher.launch(new Launcher.Options().gameDir(gameDir)).client();
    }

    /** Runs the input against a new player; true when it reset the idle timer and reached WATUT. */
    private static boolean countsAsActivity(Runnable input) {
        // Logging in gives a new player, so a nonzero last action time afterwards is put down to
        // this input.
        LocalPlayer player = client.logIn();
        int before = WATUT.getActions();
        input.run();
        boolean idleReset = player.getLastActionTime() != 0;
        // An input that resets the idle timer must also raise the counter, and one that does not
        // must leave it unchanged; a mismatch fails here, not in the caller.
        assertEquals(idleReset, WATUT.getActions() != before, "vanilla and WATUT disagree");
        return idleReset;
    }

    @Test
    void keyPressAndRepeatCountButReleaseDoesNot() {
        assertTrue(countsAsActivity(() -> client.key(GLFW_KEY_W, GLFW_PRESS)));
        assertTrue(countsAsActivity(() -> client.key(GLFW_KEY_W, GLFW_REPEAT)));
        // A key release is not activity, even though press and repeat of the same key are.
        assertFalse(countsAsActivity(() -> client.key(GLFW_KEY_W, GLFW_RELEASE)));
    }

    @Test
    void mouseButtonPressAndScrollCount() {
        assertTrue(countsAsActivity(() -> client.mouseButton(GLFW_MOUSE_BUTTON_LEFT, GLFW_PRESS)));
        // As with keys, releasing a mouse button does not count.
        assertFalse(countsAsActivity(() -> client.mouseButton(GLFW_MOUSE_BUTTON_LEFT, GLFW_RELEASE)));
        assertTrue(countsAsActivity(() -> client.scroll(-1.0)));
    }

    @Test
    void loggingOutSendsActivity() {
        assertTrue(countsAsActivity(client::logOut));
    }

    @Test
    void withoutALocalPlayerOnlyWatutHearsTheInput() {
        // Logging in and then straight out leaves no local player, so the key press can only show
        // up in the counter.
        client.logIn();
        client.logOut();
        int before = WATUT.getActions();
        client.key(GLFW_KEY_W, GLFW_PRESS);
        assertNotEquals(before, WATUT.getActions());
    }
}
