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
        this.categoryOrder = new ArrayList<>(categoryOrder);
        this.entityWhitelist = new ArrayList<>(entityWhitelist);
        this.protectionRadius = protectionRadius;
        this.preventFriendlyFire = preventFriendlyFire;
        this.useTeamMods = useTeamMods;
        this.enableWhitelist = enableWhitelist;
        this.enableCategoryProfiles = enableCategoryProfiles;
        this.retargetOnBlock = retargetOnBlock;
    }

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

        buffer.writeBoolean(msg.preventFriendlyFire != null);
        if (msg.preventFriendlyFire != null) {
            buffer.writeBoolean(msg.preventFriendlyFire);
        }

        buffer.writeBoolean(msg.useTeamMods != null);
        if (msg.useTeamMods != null) {
            buffer.writeBoolean(msg.useTeamMods);
        }

        buffer.writeBoolean(msg.enableWhitelist != null);
        if (msg.enableWhitelist != null) {
            buffer.writeBoolean(msg.enableWhitelist);
        }

        buffer.writeBoolean(msg.enableCategoryProfiles != null);
        if (msg.enableCategoryProfiles != null) {
            buffer.writeBoolean(msg.enableCategoryProfiles);
        }

        buffer.writeBoolean(msg.retargetOnBlock != null);
        if (msg.retargetOnBlock != null) {
            buffer.writeBoolean(msg.retargetOnBlock);
        }
    }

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

        Boolean preventFriendlyFire = null;
        if (buffer.readBoolean()) {
            preventFriendlyFire = buffer.readBoolean();
        }

        Boolean useTeamMods = null;
        if (buffer.readBoolean()) {
            useTeamMods = buffer.readBoolean();
        }

        Boolean enableWhitelist = null;
        if (buffer.readBoolean()) {
            enableWhitelist = buffer.readBoolean();
        }

        Boolean enableCategoryProfiles = null;
        if (buffer.readBoolean()) {
            enableCategoryProfiles = buffer.readBoolean();
        }

        Boolean retargetOnBlock = null;
        if (buffer.readBoolean()) {
            retargetOnBlock = buffer.readBoolean();
        }

        return new S2C_SyncProfile(playerId, categories, entities, protectionRadius,
                preventFriendlyFire, useTeamMods, enableWhitelist, enableCategoryProfiles, retargetOnBlock);
    }

    public static void handle(S2C_SyncProfile msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // Client-side handling only
            var profile = uk.sytezo.unbound.aegis_accord.client.ClientProfileCache.getProfile(msg.playerId);
            if (profile == null) {
                profile = new uk.sytezo.unbound.aegis_accord.api.TargetProfile();
            }

            profile.setCategoryOrder(msg.categoryOrder);
            profile.setEntityWhitelist(msg.entityWhitelist);
            profile.setProtectionRadius(msg.protectionRadius);
            profile.setPreventFriendlyFire(msg.preventFriendlyFire);
            profile.setUseTeamMods(msg.useTeamMods);
            profile.setEnableWhitelist(msg.enableWhitelist);
            profile.setEnableCategoryProfiles(msg.enableCategoryProfiles);
            profile.setRetargetOnBlock(msg.retargetOnBlock);

            uk.sytezo.unbound.aegis_accord.client.ClientProfileCache.setProfile(msg.playerId, profile);
        });
        ctx.get().setPacketHandled(true);
    }

    /**
     * Send this packet from server to client
     */
    public static void sendToPlayer(net.minecraft.server.level.ServerPlayer player, TargetProfile profile) {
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
        AegisNet.INSTANCE.sendTo(packet, player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
    }
}
