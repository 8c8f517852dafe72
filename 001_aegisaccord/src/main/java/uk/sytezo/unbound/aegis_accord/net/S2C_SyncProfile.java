/*
 * Sends one player's profile, as the server holds it, to the client, where it replaces the cached
 * copy for that player's id. The layout matches C2S_UpdateProfile with the player id put first.
 * Here the boolean settings go through writeSetting and readSetting, so null survives in both
 * directions. Unlike the server, the client handler copies every field, nulls included, so its
 * cache mirrors the server's profile exactly.
 */
package uk.sytezo.unbound.aegis_accord.net;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

import uk.sytezo.unbound.aegis_accord.api.Category;
import uk.sytezo.unbound.aegis_accord.api.TargetProfile;

/**
 * Server to Client packet for syncing player's target profile
 */
public class S2C_SyncProfile {
    /**
     * Key for the client cache; sendToPlayer always fills it with the receiving player's own id.
     */
    private final java.util.UUID playerId;
    private final List<Category> categoryOrder;
    private final List<String> entityWhitelist;

    // The player's settings as the server holds them; null means "not set by the player"
    private final Integer protectionRadius;
    private final Boolean preventFriendlyFire;
    private final Boolean useTeamMods;
    private final Boolean enableWhitelist;
    private final Boolean enableCategoryProfiles;
    private final Boolean retargetOnBlock;

    public S2C_SyncProfile(
            java.util.UUID playerId,
            List<Category> categoryOrder,
            List<String> entityWhitelist,
            @Nullable Integer protectionRadius,
            @Nullable Boolean preventFriendlyFire,
            @Nullable Boolean useTeamMods,
            @Nullable Boolean enableWhitelist,
            @Nullable Boolean enableCategoryProfiles,
            @Nullable Boolean retargetOnBlock) {
        this.playerId = playerId;
        // Copies both lists so the packet is not affected by later changes to the server's profile
        // before it is encoded.
        this.categoryOrder = new ArrayList<>(categoryOrder);
        this.entityWhitelist = new ArrayList<>(entityWhitelist);
        this.protectionRadius = protectionRadius;
        this.preventFriendlyFire = preventFriendlyFire;
        this.useTeamMods = useTeamMods;
        this.enableWhitelist = enableWhitelist;
        this.enableCategoryProfiles = enableCategoryProfiles;
        this.retargetOnBlock = retargetOnBlock;
    }

    /**
     * The player id comes first, then the two counted lists, then the radius as a presence boolean
     * and an int.
     */
    public static void encode(S2C_SyncProfile msg, FriendlyByteBuf buffer) {
        buffer.m_130077_(msg.playerId);

        buffer.writeInt(msg.categoryOrder.size());
        for (Category cat : msg.categoryOrder) {
            buffer.m_130068_(cat);
        }

        buffer.writeInt(msg.entityWhitelist.size());
        for (String entityId : msg.entityWhitelist) {
            buffer.m_130070_(entityId);
        }

        buffer.writeBoolean(msg.protectionRadius != null);
        if (msg.protectionRadius != null) {
            buffer.writeInt(msg.protectionRadius);
        }

        // Order here must match the five readSetting calls in decode.
        writeSetting(buffer, msg.preventFriendlyFire);
        writeSetting(buffer, msg.useTeamMods);
        writeSetting(buffer, msg.enableWhitelist);
        writeSetting(buffer, msg.enableCategoryProfiles);
        writeSetting(buffer, msg.retargetOnBlock);
    }

    /**
     * Java evaluates the constructor arguments left to right, so the five readSetting calls take
     * the flags in the order encode wrote them.
     */
    public static S2C_SyncProfile decode(FriendlyByteBuf buffer) {
        java.util.UUID playerId = buffer.m_130259_();

        int catSize = buffer.readInt();
        List<Category> categories = new ArrayList<>();
        for (int i = 0; i < catSize; i++) {
            categories.add(buffer.m_130066_(Category.class));
        }

        int entitySize = buffer.readInt();
        List<String> entities = new ArrayList<>();
        for (int i = 0; i < entitySize; i++) {
            entities.add(buffer.m_130277_());
        }

        Integer protectionRadius = null;
        if (buffer.readBoolean()) {
            protectionRadius = buffer.readInt();
        }

        // The flags are read in the order encode writes them
        return new S2C_SyncProfile(playerId, categories, entities, protectionRadius,
                readSetting(buffer), readSetting(buffer), readSetting(buffer), readSetting(buffer), readSetting(buffer));
    }

    // A flag is sent as a presence marker and then its value, so null survives the trip
    private static void writeSetting(FriendlyByteBuf buffer, @Nullable Boolean value) {
        buffer.writeBoolean(value != null);
        if (value != null) {
            buffer.writeBoolean(value);
        }
    }

    /**
     * Example: the bytes true, false give Boolean.FALSE. A leading false gives null and does not
     * read a second boolean.
     */
    private static Boolean readSetting(FriendlyByteBuf buffer) {
        return buffer.readBoolean() ? buffer.readBoolean() : null;
    }

    public static void handle(S2C_SyncProfile msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // Client-side handling only
            var profile = uk.sytezo.unbound.aegis_accord.client.ClientProfileCache.getProfile(msg.playerId);
            if (profile == null) {
                profile = new TargetProfile();
            }

            profile.setCategoryOrder(msg.categoryOrder);
            profile.setEntityWhitelist(msg.entityWhitelist);
            // Unlike the server handler, nulls are written through, so a setting the server does
            // not hold is cleared on the client too.
            profile.setProtectionRadius(msg.protectionRadius);
            profile.setPreventFriendlyFire(msg.preventFriendlyFire);
            profile.setUseTeamMods(msg.useTeamMods);
            profile.setEnableWhitelist(msg.enableWhitelist);
            profile.setEnableCategoryProfiles(msg.enableCategoryProfiles);
            profile.setRetargetOnBlock(msg.retargetOnBlock);

            // Needed for a newly created profile; for a cached one it stores the same object
            // again.
            uk.sytezo.unbound.aegis_accord.client.ClientProfileCache.setProfile(msg.playerId, profile);
        });
        ctx.get().setPacketHandled(true);
    }

    /**
     * Send this packet from server to client
     */
    public static void sendToPlayer(net.minecraft.server.level.ServerPlayer player, TargetProfile profile) {
        // A null player or profile sends nothing.
        if (player == null || profile == null)
            return;

        S2C_SyncProfile packet = new S2C_SyncProfile(
                player.m_20148_(),
                profile.getCategoryOrder(),
                profile.getEntityWhitelist(),
                profile.getProtectionRadius(),
                profile.getPreventFriendlyFire(),
                profile.getUseTeamMods(),
                profile.getEnableWhitelist(),
                profile.getEnableCategoryProfiles(),
                profile.getRetargetOnBlock());
        // Sent over this player's connection only, so other clients never receive it.
        AegisNet.INSTANCE.sendTo(packet, player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
    }
}
