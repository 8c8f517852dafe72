/*
 * Launches a dedicated server with "controllable" marked loaded and checks that nothing reacted to
 * a posted BUTTON event. No handler consumes it, and the WatutMod counter stays at zero.
 */
package uk.sytezo.unbound.notactuallyafk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Path;

import com.corosus.watut.WatutMod;
import com.mrcrayfish.controllable.event.ControllerEvents;

import net.minecraftforge.api.distmarker.Dist;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Launcher;

class ServerDistTest {
    @Test
    void nothingIsHookedOnTheServer(@TempDir Path gameDir) throws Exception {
        Launcher.launch(new Launcher.Options().gameDir(gameDir).dist(Dist.DEDICATED_SERVER).loaded("controllable"));

        // False means no registered handler consumed the button press.
        assertFalse(ControllerEvents.BUTTON.post(handler -> handler.handle(0)));
        assertEquals(0, WatutMod.getPlayerStatusManagerClient().getActions());
    }
}
