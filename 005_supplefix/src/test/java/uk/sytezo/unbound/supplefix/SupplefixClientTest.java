/*
 * Launches one client with four mods marked loaded and a config that turns on debug logging and
 * the mod dump. It then checks the config, the setup log lines and each guard in turn. Log capture
 * is attached before the launch so that setup messages are recorded. Each guard test first expects
 * the guarded behaviour, then switches that gate in Config off and expects the raw failure.
 * Because the launcher and the static Config are shared by the whole class, restoreGates puts the
 * gates back after every test.
 */
package uk.sytezo.unbound.supplefix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.mehvahdjukaar.supplementaries.client.cannon.CannonController;
import net.mehvahdjukaar.supplementaries.client.cannon.ShootingMode;
import net.mehvahdjukaar.supplementaries.common.items.QuiverItem;
import net.mehvahdjukaar.supplementaries.common.items.SlingshotItem;
import net.mehvahdjukaar.supplementaries.reg.ModSetup;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.Vec2;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import standin.Launcher;
import uk.sytezo.unbound.supplefix.compat.SafeQuiverDataFallback;

/** SuppleFix on the client with Supplementaries, Embeddium, Create and Amendments loaded. */
class SupplefixClientTest {
    @TempDir
    static Path gameDir;
    private static Launcher launcher;
    private static LogCapture log;

    @BeforeAll
    static void launch() throws Exception {
        Files.createDirectories(gameDir.resolve("config"));
        // Only two keys under [general] are written; the first test expects the remaining sections
        // to be filled in.
        Files.writeString(gameDir.resolve("config/supplefix-common.toml"),
                "[general]\ndebug_logging = true\ndump_detected_mods = true\n");
        // Attached before the launch, so common setup output is already captured.
        log = LogCapture.attach();
        launcher = Launcher.launch(new Launcher.Options().gameDir(gameDir)
                .loaded("supplementaries", "embeddium", "create", "amendments"));
    }

    @AfterEach
    void restoreGates() {
        // Tests switch these static gates off, and JUnit fixes no test order; resetting them after
        // each test keeps one test's OFF from reaching the next.
        Config.quiverStackSafety = Config.SafetyMode.AUTO;
        Config.stasisBookGuards = Config.SafetyMode.AUTO;
        Config.defensiveInitGuards = Config.SafetyMode.AUTO;
        Config.cannonPreviewFallback = true;
        Config.preventEmbeddiumTaint = true;
    }

    @Test
    void configFileIsCompletedWithDefaultsAndReadIntoConfig() throws Exception {
        String file = Files.readString(gameDir.resolve("config/supplefix-common.toml"));
        for (String section : List.of("[general]", "[renderer]", "[bookpile]", "[defensive]", "[items]", "[create]", "[blocks]", "[advancements]")) {
            assertTrue(file.contains(section), section);
        }
        assertTrue(Config.enabled && Config.debugLogging && Config.dumpDetectedMods);
        assertEquals(Config.SafetyMode.AUTO, Config.quiverStackSafety);
        // The default blocked mixin list is expected to hold exactly this one entry.
        assertEquals(List.of("net.mehvahdjukaar.supplementaries.mixins.forge.CompatEmbFluidRendererMixin"), Config.blockedMixins);

        // Config spec and file name belong to another mod id.
        ModConfig other = new ModConfig(ModConfig.Type.COMMON, new ForgeConfigSpec.Builder().build(), "othermod");
        Config.debugLogging = false;
        // A loading event for another mod's config must not reread this mod's file, so
        // debugLogging stays false instead of returning to the true written in the toml.
        launcher.mod(Supplefix.MODID).bus().post(new ModConfigEvent.Loading(other));
        assertFalse(Config.debugLogging);
        // Restored by hand because restoreGates does not cover debugLogging.
        Config.debugLogging = true;
    }

    @Test
    void commonSetupLogsWhatTheConfigAndLoadedModsCallFor() {
        // One count per line shows common setup logging once for the single launch.
        assertEquals(1, log.count("[SuppleFix] Common setup - mod compatibility shim active"));
        assertEquals(1, log.count("[SuppleFix] Detected mods: "));
        for (String mod : List.of("supplementaries", "embeddium", "create", "amendments")) {
            // Each loaded mod id must appear somewhere in the log, as the dump enabled in the
            // config lists them.
            assertTrue(log.count(mod) > 0, mod);
        }
        assertEquals(1, log.count("[SuppleFix] Renderer Peacekeeper enabled (Embeddium detected)."));
        assertEquals(1, log.count("[SuppleFix] Amendments detected - compatibility active."));
        assertEquals(1, log.count("[SuppleFix] blocked_mixins configured (Renderer Peacekeeper)"));
        // The disabled notice is logged only when enabled is false, as in SupplefixDisabledTest.
        assertEquals(0, log.count("Disabled via config"));
    }

    @Test
    void taintLogFilterDropsSupplementariesThenGenericTaintLines() {
        // The lines below are logged under the Embeddium logger name, the one the taint filter is
        // expected to act on.
        Logger embeddium = LoggerFactory.getLogger("Embeddium");
        embeddium.warn("Mod mixin into Embeddium internals detected. Instance: supplementaries");
        embeddium.warn("Mod mixin into Embeddium internals detected. Instance: supplementaries");
        embeddium.warn("Mod mixin into Embeddium internals detected. Instance: othermod");
        embeddium.warn("An unrelated line");
        // All three taint lines are dropped, whichever mod they name. The replacement notice
        // appears once even though two lines named supplementaries, and unrelated text passes
        // untouched.
        assertEquals(0, log.count("Mod mixin into Embeddium internals detected"));
        assertEquals(1, log.count("Supplementaries is no longer tainting Embeddium"));
        assertEquals(1, log.count("An unrelated line"));

        // With the gate off, the same taint line reaches the appender.
        Config.preventEmbeddiumTaint = false;
        embeddium.warn("Mod mixin into Embeddium internals detected. Instance: supplementaries");
        assertEquals(1, log.count("Mod mixin into Embeddium internals detected"));
    }

    @Test
    void quiverGuardFallsBackOnBrokenDataOnlyWhileActive() {
        ItemStack good = Quivers.stack();
        // Only good has SelectedSlot 2 written through m_41784_; broken is left as created, which
        // is what makes its data broken here.
        good.m_41784_().m_128405_("SelectedSlot", 2);
        ItemStack broken = Quivers.stack();

        assertEquals(2, Quivers.data(good).getSelectedSlot());
        // The broken stack yields the shared fallback instance, and the safe mode message is
        // logged only once, even after the second call.
        assertSame(SafeQuiverDataFallback.INSTANCE, Quivers.data(broken));
        assertEquals(1, log.count("Quiver entered safe mode"));
        Quivers.data(broken);
        assertEquals(1, log.count("Quiver entered safe mode"));

        // With the gate OFF, broken data throws and even the good stack gets real data rather than
        // the fallback.
        Config.quiverStackSafety = Config.SafetyMode.OFF;
        assertThrows(RuntimeException.class, () -> Quivers.data(broken));
        assertNotSame(SafeQuiverDataFallback.INSTANCE, Quivers.data(good));
    }

    /**
     * Kept apart so that JUnit, reading this test class's methods before the launch, does not
     * load QuiverItem before the launcher has started Mixin; in the game the mod's classes load
     * only after that too.
     */
    private static final class Quivers {
        private static final QuiverItem QUIVER = new QuiverItem();

        static ItemStack stack() {
            return new ItemStack(QUIVER);
        }

        static QuiverItem.Data data(ItemStack stack) {
            return QUIVER.getData(stack);
        }
    }

    @Test
    void slingshotGuardReportsAFailedSpawnAsNotAdded() {
        // m_7967_ always throws here, which models a failed spawn.
        Level failing = new Level(false) {
            @Override
            public boolean m_7967_(Entity entity) {
                throw new IllegalStateException("spawn failed");
            }
        };
        // Empty subclass, so m_7967_ keeps Level's own behaviour.
        Level level = new Level(false) {
        };
        Entity stone = EntityType.ARROW.m_20615_(level);
        // The exception from the failing level must turn into false, while the plain level gives
        // true.
        assertFalse(SlingshotItem.shootProjectile(failing, stone));
        assertTrue(SlingshotItem.shootProjectile(level, stone));

        // shootProjectile is governed by the stasisBookGuards gate, and with it OFF the exception
        // escapes unchanged.
        Config.stasisBookGuards = Config.SafetyMode.OFF;
        assertThrows(IllegalStateException.class, () -> SlingshotItem.shootProjectile(failing, stone));
    }

    @Test
    void cannonGuardStopsControlWhenNoTrajectoryIsFound() {
        CannonController.startControlling();
        CannonController.setupCamera(new Vec2(20.0F, 2.0F), 1.5F, ShootingMode.DOWN);
        // A finite aim vector keeps control active.
        assertTrue(CannonController.isActive());

        // A NaN component yields no trajectory, so control ends and getTrajectory returns null.
        CannonController.setupCamera(new Vec2(Float.NaN, 0.0F), 1.5F, ShootingMode.DOWN);
        assertFalse(CannonController.isActive());
        assertEquals(null, CannonController.getTrajectory());

        // Without the fallback, the same NaN input surfaces as an IllegalArgumentException;
        // control is restarted first so setupCamera runs on an active controller.
        Config.cannonPreviewFallback = false;
        CannonController.startControlling();
        assertThrows(IllegalArgumentException.class,
                () -> CannonController.setupCamera(new Vec2(Float.NaN, 0.0F), 1.5F, ShootingMode.DOWN));
    }

    @Test
    void modSetupGuardCancelsOnlyMissingClassFailures() {
        // A NoClassDefFoundError two wrappers deep is still recognised, so this call returns
        // without throwing.
        ModSetup.terminateWhenSetupFails(new RuntimeException(new IllegalStateException(new NoClassDefFoundError("a/B"))));
        // A bare ClassNotFoundException is accepted as well.
        ModSetup.terminateWhenSetupFails(new ClassNotFoundException("a.B"));
        // Any other cause still ends in IllegalStateException.
        assertThrows(IllegalStateException.class, () -> ModSetup.terminateWhenSetupFails(new RuntimeException("other")));

        Config.defensiveInitGuards = Config.SafetyMode.OFF;
        // With the gate OFF, even a missing class ends in IllegalStateException.
        assertThrows(IllegalStateException.class, () -> ModSetup.terminateWhenSetupFails(new ClassNotFoundException("a.B")));
    }

    @Test
    void fluidGuardKeepsLumiseneOutOfOtherFluidsComparisons() {
        Fluid lumisene = new Fluid();
        // flowing is built from lumisene, and both are then registered under supplementaries ids.
        Fluid flowing = new Fluid(lumisene);
        ForgeRegistries.FLUIDS.register(new ResourceLocation("supplementaries", "lumisene"), lumisene);
        ForgeRegistries.FLUIDS.register(new ResourceLocation("supplementaries", "flowing_lumisene"), flowing);

        // m_6212_ is one-sided: false from flowing to lumisene, true from lumisene to either
        // fluid.
        assertFalse(flowing.m_6212_(lumisene));
        assertTrue(lumisene.m_6212_(flowing));
        assertTrue(lumisene.m_6212_(lumisene));

        // This guard shares the preventEmbeddiumTaint gate; once it is off, flowing's call returns
        // true.
        Config.preventEmbeddiumTaint = false;
        assertTrue(flowing.m_6212_(lumisene));
    }
}
