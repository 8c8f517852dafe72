/*
 * Registers the mod's music tracks as sound events when Forge builds its registries. The
 * constructor subscribes onRegister to the mod event bus, and onRegister acts only on the
 * sound-event registry pass, turning each track slug into one namespaced id and logging the total.
 */
package uk.sytezo.unbound.dead_air_iron_rain_fm;

import com.mojang.logging.LogUtils;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

import org.slf4j.Logger;

@Mod("dead_air_iron_rain_fm")
public class Dead_air_iron_rain_fm {

    public static final String MODID = "dead_air_iron_rain_fm";

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Each slug becomes one resource path, so entries need valid path characters and should not
     * repeat.
     */
    private static final List<String> TRACK_SLUGS = List.of(
            "archive_of_unfinished_reactions", "artificial_bloom_refuses_decay",
            "basalt_memory_engine", "biome_shift_breakdown",
            "ceiling_learns_to_forget_gravity", "compass_without_north",
            "echo_quarry", "echoes_that_learned_my_name",
            "event_horizon_drifts", "fractured_circuit",
            "glass_spine_arithmetic", "grammar_for_things_that_won_t_stay_still",
            "gravemind_alloy", "iron_vein_overclock",
            "neon_bedrock_protocol", "nullstone_harmonics",
            "obsidian_return_cycle", "pickaxe_paradox_engine",
            "quantum_ore_drift", "rotting_compass_still_points_down",
            "sculk_resonance_engine", "silk_with_a_serrated_edge",
            "snow_layer_liturgy", "spawnpoint_aftermath_protocol",
            "subterrain_pulse_array", "teeth_like_exit_signs",
            "the_lantern_that_ate_its_keeper", "three-phase_wither_equation",
            "velocity_pickaxe_protocol", "you_rewritten_in_margins"
    );

    public Dead_air_iron_rain_fm() {
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        // RegisterEvent is posted once per registry, so this one listener is called several times.
        bus.addListener(this::onRegister);
    }

    private void onRegister(RegisterEvent event) {
        // Returning early on other registries keeps the tracks registered during the sound-event
        // pass only.
        if (!event.getRegistryKey().equals(ForgeRegistries.Keys.SOUND_EVENTS)) return;
        for (String slug : TRACK_SLUGS) {
            // For example, "echo_quarry" becomes dead_air_iron_rain_fm:music.echo_quarry.
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(MODID, "music." + slug);
            // Called once per track, and the supplier receives the same id that the entry is
            // registered under.
            event.register(ForgeRegistries.Keys.SOUND_EVENTS, id, () -> SoundEvent.m_262824_(id));
        }
        // Reports the list size, 30 with the slugs above, not a count of confirmed registrations.
        LOGGER.info("[Iron Rain FM] Registered {} music tracks.", TRACK_SLUGS.size());
    }
}
