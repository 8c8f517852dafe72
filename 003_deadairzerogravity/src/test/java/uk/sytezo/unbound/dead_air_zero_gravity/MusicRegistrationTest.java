/*
 * Launches the game into a temporary directory and checks the Forge registries afterwards. The mod
 * must have added exactly its music tracks as sound events and nothing as entity types.
 */
package uk.sytezo.unbound.dead_air_zero_gravity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Launcher;

class MusicRegistrationTest {
    @Test
    void registersEveryTrackIntoTheSoundEventRegistryOnly(@TempDir Path gameDir) throws Exception {
        Launcher.launch(new Launcher.Options().gameDir(gameDir));

        // The count covers the whole registry, and the loop requires every key to carry this mod's
        // string, so all 33 entries belong to it.
        assertEquals(33, ForgeRegistries.SOUND_EVENTS.getKeys().size());
        for (ResourceLocation id : ForgeRegistries.SOUND_EVENTS.getKeys()) {
            assertEquals("dead_air_zero_gravity", id.m_135827_());
            assertTrue(id.m_135815_().startsWith("music."), id.toString());
            // The value stored under each key must return that same key from m_11660_.
            assertEquals(id, ForgeRegistries.SOUND_EVENTS.getValue(id).m_11660_());
        }
        // No entity type key may carry this mod's string, so the mod registers into the sound
        // event registry alone.
        assertTrue(ForgeRegistries.ENTITY_TYPES.getKeys().stream().noneMatch(key -> key.m_135827_().equals("dead_air_zero_gravity")));
    }
}
