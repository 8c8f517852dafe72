/*
 * Writes a config with enabled set to false and debug logging on, then launches a dedicated server
 * with three mods marked loaded. The disabled notice must be the only SuppleFix line logged.
 */
package uk.sytezo.unbound.supplefix;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraftforge.api.distmarker.Dist;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Launcher;

class SupplefixDisabledTest {
    @Test
    void aDisabledModOnlySaysSoInCommonSetup(@TempDir Path gameDir) throws Exception {
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config/supplefix-common.toml"),
                "[general]\nenabled = false\ndebug_logging = true\n");
        LogCapture log = LogCapture.attach();
        Launcher.launch(new Launcher.Options().gameDir(gameDir).dist(Dist.DEDICATED_SERVER)
                .loaded("supplementaries", "embeddium", "amendments"));

        assertEquals(1, log.count("[SuppleFix] Disabled via config; patches inactive."));
        // Counting the bare tag shows that no other tagged line appeared, not even the debug
        // output the config turned on.
        assertEquals(1, log.count("[SuppleFix]"));
    }
}
