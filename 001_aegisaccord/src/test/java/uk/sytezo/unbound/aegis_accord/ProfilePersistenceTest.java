/*
 * Saves a profile through the update packet, stops the server, appends an unknown category name to
 * that profile in the world's saved data file, empties the in-memory store and starts the server
 * again. The loaded profile must match what was sent: the unknown category is dropped while the
 * order, whitelist, radius and team flag survive, and the setting that was never sent stays null.
 */
package uk.sytezo.unbound.aegis_accord;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.StringTag;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import uk.sytezo.unbound.aegis_accord.api.Category;
import uk.sytezo.unbound.aegis_accord.api.TargetProfile;
import uk.sytezo.unbound.aegis_accord.data.AegisProfileStore;
import uk.sytezo.unbound.aegis_accord.net.C2S_UpdateProfile;

class ProfilePersistenceTest {
    @Test
    void profilesSavedWithTheWorldLoadAgainWhenTheServerStarts(@TempDir Path gameDir) throws Exception {
        AegisWorld world = new AegisWorld(gameDir);
        UUID dev = world.player.m_20148_();
        TargetProfile changed = new TargetProfile();
        changed.setCategoryOrder(List.of(Category.PASSIVE, Category.HOSTILE));
        changed.setEntityWhitelist(List.of("minecraft:cow"));
        changed.setProtectionRadius(7);
        changed.setUseTeamMods(false);
        C2S_UpdateProfile.send(changed);
        world.launcher.client().logOut();
        // The profiles are written to the file read next once the client has logged out and the
        // server has stopped.
        world.launcher.stopServer();

        Path file = gameDir.resolve("saves/world/data/aegis_accord_profiles.dat");
        CompoundTag root = NbtIo.readCompressed(file);
        root.m_128469_("data").m_128437_("profiles", 10).m_128728_(0).m_128437_("categories", 8)
                .add(StringTag.m_129297_("REMOVED_CATEGORY"));
        NbtIo.writeCompressed(root, file);
        // Emptying the store means the asserts below can pass only if startServer reads the
        // profiles back from the file.
        AegisProfileStore.loadProfiles(java.util.Map.of());

        world.launcher.startServer();
        TargetProfile loaded = AegisProfileStore.getAllProfiles().get(dev);
        assertEquals(List.of(Category.PASSIVE, Category.HOSTILE), loaded.getCategoryOrder());
        assertEquals(List.of("minecraft:cow"), loaded.getEntityWhitelist());
        assertEquals(7, loaded.getProtectionRadius());
        assertEquals(false, loaded.getUseTeamMods());
        assertEquals(null, loaded.getPreventFriendlyFire());
    }
}
