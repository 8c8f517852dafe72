/*
 * Launches a client with "controllable" marked as loaded and logs a player in. It then posts each
 * of the four ControllerEvents once and checks that every one reached the counter held by WatutMod
 * and set the player's last action time. INPUT and BUTTON report consumption through post, so
 * their false results show that no handler swallowed the input.
 */
package uk.sytezo.unbound.notactuallyafk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import com.corosus.watut.PlayerStatusManagerClient;
import com.corosus.watut.WatutMod;
import com.mrcrayfish.controllable.event.ControllerEvents;

import net.minecraft.client.player.LocalPlayer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Launcher;

class ControllerHookTest {
    @Test
    void everyControllerEventSendsActivityWithoutConsumingTheInput(@TempDir Path gameDir) throws Exception {
        Launcher launcher = Launcher.launch(new Launcher.Options().gameDir(gameDir).loaded("controllable"));
        PlayerStatusManagerClient watut = WatutMod.getPlayerStatusManagerClient();
        LocalPlayer player = launcher.client().logIn();

        assertFalse(ControllerEvents.INPUT.post(handler -> handler.handle(0, true)));
        assertFalse(ControllerEvents.BUTTON.post(handler -> handler.handle(0)));
        // UPDATE_MOVEMENT and UPDATE_CAMERA handlers return void, so the invoker returns false
        // itself; post stops at the first true, and false lets it go on to every handler.
        ControllerEvents.UPDATE_MOVEMENT.post(handler -> {
            handler.handle(0.5F, 1.0F);
            return false;
        });
        ControllerEvents.UPDATE_CAMERA.post(handler -> {
            handler.handle(10.0F, 0.0F);
            return false;
        });

        // One recorded action per posted event is expected, four in all.
        assertEquals(4, watut.getActions());
        assertTrue(player.getLastActionTime() != 0);
    }
}
