package uk.sytezo.unbound.aegis_accord.net;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

import uk.sytezo.unbound.aegis_accord.Aegis_accord;

/**
 * Centralized networking for Aegis Accord
 *
 * Channel resource: aegis_accord:main
 * - C2S_UpdateProfile : client → server (save profile)
 * - S2C_SyncProfile   : server → client (update client cache)
 */
public class AegisNet {

    // Protocol string; both sides must match exactly
    private static final String PROTOCOL_VERSION = "1";

    /**
     * Simple channel instance used by the rest of the mod:
     * Usage: AegisNet.INSTANCE.sendToServer(...)
     */
    public static final SimpleChannel INSTANCE =
            NetworkRegistry.newSimpleChannel(
                    ResourceLocation.fromNamespaceAndPath(Aegis_accord.MODID, "main"),
                    () -> PROTOCOL_VERSION,
                    PROTOCOL_VERSION::equals,
                    PROTOCOL_VERSION::equals
            );

    // Packet id counter (keep registration order stable across client/server)
    private static int packetId = 0;

    /**
     * Register all messages.
     */
    public static void register() {
        // Client → Server
        INSTANCE.registerMessage(
                packetId++,
                C2S_UpdateProfile.class,
                C2S_UpdateProfile::encode,
                C2S_UpdateProfile::decode,
                C2S_UpdateProfile::handle
        );

        // Server → Client
        INSTANCE.registerMessage(
                packetId++,
                S2C_SyncProfile.class,
                S2C_SyncProfile::encode,
                S2C_SyncProfile::decode,
                S2C_SyncProfile::handle
        );
    }
}
