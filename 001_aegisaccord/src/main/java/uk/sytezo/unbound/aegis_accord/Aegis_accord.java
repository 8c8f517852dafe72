/*
 * Serves as the mod's entry point and wires its parts into the Forge lifecycle. The constructor
 * subscribes to common setup and config events on the mod bus, and registers the instance on the
 * game event bus. It also registers a COMMON and a CLIENT config spec. Common setup then starts
 * ally detection and networking. When the server starts, saved profiles are copied into
 * AegisProfileStore, and each player who later logs in is sent their stored profile.
 */
package uk.sytezo.unbound.aegis_accord;

import com.mojang.logging.LogUtils;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

import uk.sytezo.unbound.aegis_accord.ally.AllyDetection;
import uk.sytezo.unbound.aegis_accord.api.TargetProfile;
import uk.sytezo.unbound.aegis_accord.config.AegisConfig;
import uk.sytezo.unbound.aegis_accord.data.AegisProfileStore;
import uk.sytezo.unbound.aegis_accord.data.AegisSavedData;
import uk.sytezo.unbound.aegis_accord.net.AegisNet;
import uk.sytezo.unbound.aegis_accord.net.S2C_SyncProfile;

/**
 * Aegis Accord - Combat ally-protection
 */
@Mod("aegis_accord")
public class Aegis_accord {
    public static final String MODID = "aegis_accord";

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * All listeners and both config specs are registered here, before any of those events can
     * fire, so the first config load already reaches AegisConfig.
     */
    public Aegis_accord() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();

        // Register lifecycle event listeners
        modEventBus.addListener(this::commonSetup);

        // Register gameplay event listeners
        MinecraftForge.EVENT_BUS.register(this);

        // Register configs
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, AegisConfig.SPEC);
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, AegisConfig.CLIENT_SPEC);

        // Listen for config loading/reloading
        modEventBus.addListener((ModConfigEvent event) -> {
            // Only this mod's configs are passed on; a config event carrying any other mod id is
            // ignored.
            if (event.getConfig().getModId().equals(MODID)) {
                // COMMON configs go to setServerConfig and CLIENT configs to setClientConfig,
                // while any other type is dropped.
                if (event.getConfig().getType() == ModConfig.Type.COMMON) {
                    AegisConfig.setServerConfig(event.getConfig());
                } else if (event.getConfig().getType() == ModConfig.Type.CLIENT) {
                    AegisConfig.setClientConfig(event.getConfig());
                }
            }
        });

        LOGGER.info("Aegis Accord initialized - Combat ally protection mod");
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // The enqueued work runs later than the surrounding method, so the completion message
        // below can be logged before these steps. AllyDetection.initialize must come before
        // isFTBTeamsAvailable, because that flag stays false until initialize sets it.
        event.enqueueWork(() -> {
            // Initialize ally detection system
            AllyDetection.initialize();

            // Log integration status
            if (AllyDetection.isFTBTeamsAvailable()) {
                LOGGER.info("Aegis Accord: FTB Teams integration enabled");
            }

            // Register networking
            AegisNet.register();
            LOGGER.info("Aegis Accord: Networking registered");
        });

        LOGGER.info("Aegis Accord common setup complete");
    }

    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        LOGGER.info("Aegis Accord server starting");

        // Load profiles from world data
        ServerLevel level = event.getServer().m_129783_();
        // If no level is returned, no profiles are loaded into the store and nothing is logged.
        if (level != null) {
            AegisSavedData savedData = AegisSavedData.get(level);
            // Login syncs read from the store, so profiles saved in the world only reach players
            // once this copy has run.
            AegisProfileStore.loadProfiles(savedData.getProfiles());
            LOGGER.info("Loaded {} player profiles", savedData.getProfiles().size());
        }
    }

    @SubscribeEvent
    public void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // Only ServerPlayer entities are synced. The result of getProfile is sent as it is, with
        // no default filled in here.
        if (event.getEntity() instanceof ServerPlayer player) {
            // Sync player's profile to client
            TargetProfile profile = AegisProfileStore.getProfile(player.m_20148_());
            S2C_SyncProfile.sendToPlayer(player, profile);
        }
    }
}
