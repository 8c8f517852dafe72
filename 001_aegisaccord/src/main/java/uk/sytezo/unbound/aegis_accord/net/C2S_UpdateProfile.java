/*
 * Carries a player's edited target profile from the client to the server and applies it there.
 * send builds the message from a profile. encode and decode move it as two counted lists followed
 * by six optional settings. handle runs the update on the server: it rejects an oversized
 * whitelist, drops unknown entity ids and repeated categories, and replaces the order and
 * whitelist. It then changes only the settings that arrived non-null, saves all profiles and
 * replies with S2C_SyncProfile so the client holds what was stored. encode and decode must keep
 * the same field order, or every later field is misread.
 */
package uk.sytezo.unbound.aegis_accord.net;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraftforge.network.NetworkEvent;

import uk.sytezo.unbound.aegis_accord.api.Category;
import uk.sytezo.unbound.aegis_accord.api.TargetProfile;
import uk.sytezo.unbound.aegis_accord.config.AegisConfig;
import uk.sytezo.unbound.aegis_accord.data.AegisProfileStore;
import uk.sytezo.unbound.aegis_accord.util.ConsoleMessenger;

/**
 * Client to Server packet for updating player's target profile
 */
public class C2S_UpdateProfile {
    /**
     * Priority order as sent; repeats are allowed here and removed only in handle.
     */
    private final List<Category> categoryOrder;
    /**
     * Raw entity id strings as sent; they are checked against the entity type registry only in
     * handle.
     */
    private final List<String> entityWhitelist;

    // Nullable fields - null means "keep existing value"
    private final Integer protectionRadius;
    private final Boolean preventFriendlyFire;
    private final Boolean useTeamMods;
    private final Boolean enableWhitelist;

    private final Boolean enableCategoryProfiles;
    private final Boolean retargetOnBlock;

    // Constructor without optional settings
    public C2S_UpdateProfile(List<Category> categoryOrder, List<String> entityWhitelist) {
        // Every setting is null here, so handle keeps all stored settings and replaces only the
        // category order and whitelist.
        this(categoryOrder, entityWhitelist, null, null, null, null, null, null);
    }

    // Full constructor with optional fields
    public C2S_UpdateProfile(
            List<Category> categoryOrder,
            List<String> entityWhitelist,
            @Nullable Integer protectionRadius,
            @Nullable Boolean preventFriendlyFire,
            @Nullable Boolean useTeamMods,
            @Nullable Boolean enableWhitelist,
            @Nullable Boolean enableCategoryProfiles,
            @Nullable Boolean retargetOnBlock) {
        // Copies both lists so later edits to the caller's lists cannot change a message that is
        // already built.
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
     * Layout: an int count and the categories, an int count and the id strings, then each of the
     * six settings as a presence boolean followed by its value only when present.
     */
    public static void encode(C2S_UpdateProfile msg, FriendlyByteBuf buffer) {
        // Category order
        buffer.writeInt(msg.categoryOrder.size());
        for (Category cat : msg.categoryOrder) {
            buffer.m_130068_(cat);
        }

        // Entity whitelist
        buffer.writeInt(msg.entityWhitelist.size());
        for (String entityId : msg.entityWhitelist) {
            buffer.m_130070_(entityId);
        }

        // Player settings (nullable)
        buffer.writeBoolean(msg.protectionRadius != null);
        // Example: a radius of 16 is written as true then the int 16, while a null radius is a
        // single false with no int after it.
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

    /**
     * Reads fields in exactly the order encode wrote them; the two counts are taken from the
     * buffer as given.
     */
    public static C2S_UpdateProfile decode(FriendlyByteBuf buffer) {
        // Category order
        int catSize = buffer.readInt();
        List<Category> categories = new ArrayList<>();
        for (int i = 0; i < catSize; i++) {
            categories.add(buffer.m_130066_(Category.class));
        }

        // Entity whitelist
        int entitySize = buffer.readInt();
        List<String> entities = new ArrayList<>();
        for (int i = 0; i < entitySize; i++) {
            entities.add(buffer.m_130277_());
        }

        // Player settings (nullable)
        Integer protectionRadius = null;
        // A false marker leaves the setting null, which handle treats as keeping the stored value.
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

        return new C2S_UpdateProfile(
                categories,
                entities,
                protectionRadius,
                preventFriendlyFire,
                useTeamMods,
                enableWhitelist,
                enableCategoryProfiles,
                retargetOnBlock);
    }

    /**
     * enqueueWork moves the body onto the server's main thread, so profile reads, writes and
     * saving do not run on the network thread.
     */
    public static void handle(C2S_UpdateProfile msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            var player = ctx.get().getSender();
            // Without a sending player there is no profile to update, so the packet is ignored.
            if (player == null)
                return;

            // Validate whitelist size
            if (msg.entityWhitelist.size() > AegisConfig.WHITELIST_MAX.get()) {
                // An oversized whitelist rejects the whole update, settings included, and nothing
                // is saved. For example, with a maximum of 50, a list of 51 ids changes nothing.
                // The current stored profile is sent back so the client's screen returns to the
                // server's state.
                ConsoleMessenger.sendCombatMessage(
                        player,
                        Component.m_237113_("Whitelist too large! Maximum: " + AegisConfig.WHITELIST_MAX.get()));
                // Send existing profile back to client to reset UI
                TargetProfile current = AegisProfileStore.getProfile(player.m_20148_());
                S2C_SyncProfile.sendToPlayer(player, current);
                return;
            }

            // Validate entity IDs exist
            List<String> validEntities = new ArrayList<>();
            for (String entityId : msg.entityWhitelist) {
                // An id that yields null here, or is not a registered entity type, is dropped
                // without any message, so the saved whitelist can be shorter than the one sent.
                var resourceLocation = net.minecraft.resources.ResourceLocation.m_135820_(entityId);
                if (resourceLocation != null &&
                        net.minecraftforge.registries.ForgeRegistries.ENTITY_TYPES.containsKey(resourceLocation)) {
                    validEntities.add(entityId);
                }
            }

            // Remove duplicates from category order
            List<Category> validOrder = new ArrayList<>();
            // Keeps the first occurrence of each category and its position. For example, the order
            // A, B, A, C becomes A, B, C.
            for (Category cat : msg.categoryOrder) {
                if (!validOrder.contains(cat)) {
                    validOrder.add(cat);
                }
            }

            // Update profile (category order + whitelist)
            TargetProfile profile = AegisProfileStore.getProfile(player.m_20148_());
            // The order and whitelist are always replaced, even with empty lists, unlike the
            // settings below.
            profile.setCategoryOrder(validOrder);
            profile.setEntityWhitelist(validEntities);

            // Update player settings if provided
            if (msg.protectionRadius != null) {
                profile.setProtectionRadius(msg.protectionRadius);
            }
            if (msg.preventFriendlyFire != null) {
                profile.setPreventFriendlyFire(msg.preventFriendlyFire);
            }
            if (msg.useTeamMods != null) {
                profile.setUseTeamMods(msg.useTeamMods);
            }
            if (msg.enableWhitelist != null) {
                profile.setEnableWhitelist(msg.enableWhitelist);
            }

            if (msg.enableCategoryProfiles != null) {
                profile.setEnableCategoryProfiles(msg.enableCategoryProfiles);
            }
            if (msg.retargetOnBlock != null) {
                profile.setRetargetOnBlock(msg.retargetOnBlock);
            }

            // Store updated profile
            AegisProfileStore.setProfile(player.m_20148_(), profile);

            // Save all profiles
            var level = player.m_284548_();
            // Saving writes every stored profile, not just this player's; if no level is returned,
            // the change stays in memory only.
            if (level != null) {
                AegisProfileStore.saveAll(level);
            }

            // Send success message
            ConsoleMessenger.sendCombatMessage(
                    player,
                    Component.m_237113_("Target profile updated"));

            // Send synced profile back to client
            S2C_SyncProfile.sendToPlayer(player, profile);
        });
        // Marked handled straight away; the enqueued work still runs later on the main thread.
        ctx.get().setPacketHandled(true);
    }

    /**
     * Send this packet from client to server
     */
    public static void send(TargetProfile profile) {
        // Passes every setting, including nulls, so the server changes exactly the settings this
        // profile has set.
        AegisNet.INSTANCE.sendToServer(new C2S_UpdateProfile(
                profile.getCategoryOrder(),
                profile.getEntityWhitelist(),
                profile.getProtectionRadius(),
                profile.getPreventFriendlyFire(),
                profile.getUseTeamMods(),
                profile.getEnableWhitelist(),
                profile.getEnableCategoryProfiles(),
                profile.getRetargetOnBlock()));
    }
}
