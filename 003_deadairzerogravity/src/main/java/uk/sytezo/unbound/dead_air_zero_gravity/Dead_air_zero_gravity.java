/*
 * Registers one sound event per music track with Forge while the mod loads. The constructor
 * subscribes a handler on the mod event bus. Forge then fires a registration event for each
 * registry, and the handler acts only on the sound-event one. It turns each track slug into an id
 * under the mod namespace and logs how many it handled.
 */
package uk.sytezo.unbound.dead_air_zero_gravity;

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

@Mod("dead_air_zero_gravity")
public class Dead_air_zero_gravity {

    public static final String MODID = "dead_air_zero_gravity";
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Each slug becomes the id "dead_air_zero_gravity:music.<slug>"; for example "crossfire" gives
     * "dead_air_zero_gravity:music.crossfire".
     */
    private static final List<String> TRACK_SLUGS = List.of(
        "after_the_noise",
        "aftermath",
        "better_than_a_battle",
        "blackhole_finale",
        "blackhole",
        "blame_it_on_gravity",
        "burn_for_me",
        "closer_than_we_should_be",
        "crash_and_collide",
        "crossfire",
        "crown_me",
        "dead_signal",
        "don_t_look_at_me_like_that",
        "falling_in",
        "found_you",
        "glass_between_us",
        "gravity_rising",
        "gravity_wins",
        "hit_the_lights",
        "mercy_on_me",
        "middle_of_the_war",
        "midnight_tango",
        "new_crown",
        "not_your_maybe",
        "pick_a_side",
        "say_it_out_loud",
        "still_here",
        "the_heart_comes_home",
        "too_close_to_back_down",
        "waiting_for_my_turn",
        "we_learned_how_to_float",
        "which_one",
        "you_stayed"
    );

    public Dead_air_zero_gravity() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        modBus.addListener(this::onRegister);
    }

    private void onRegister(RegisterEvent event) {
        // RegisterEvent fires once per registry, so events for other registries return here
        // untouched.
        if (!event.getRegistryKey().equals(ForgeRegistries.Keys.SOUND_EVENTS)) return;

        for (String slug : TRACK_SLUGS) {
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(MODID, "music." + slug);
            // The supplier defers building the sound event until the registry invokes it.
            event.register(ForgeRegistries.Keys.SOUND_EVENTS, id,
                () -> SoundEvent.m_262824_(id));

        }

        // Reports the list size, 33, rather than counting registrations that actually happened.
        LOGGER.info("[Zero Gravity] Registered {} music tracks.", TRACK_SLUGS.size());
    }
}
