package uk.sytezo.unbound.supplefix.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Field;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Launcher;

class NetheriteConfigResyncHandlerTest {
    @Test
    void tagsUpdatedEventEvaluatesTheResyncGate(@TempDir Path gameDir) throws Exception {
        // No other mod is loaded.
        Launcher.launch(new Launcher.Options().gameDir(gameDir));

        // Without Embeddium nothing else asks whether Supplementaries is loaded, so the answer is
        // cached only because the handler evaluated its gate when the launcher loaded the tags.
        Field checked = ModDetect.class.getDeclaredField("supplementariesLoaded");
        checked.setAccessible(true);
        // FALSE rather than null, because null would mean the gate was never evaluated.
        assertEquals(Boolean.FALSE, checked.get(null));
    }
}
