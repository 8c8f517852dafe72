/*
 * Persists player target profiles as world saved data. Each profile is converted to and from a
 * compound tag holding the player UUID, the category order, the entity whitelist and up to six
 * optional settings. The tag constructor rebuilds the map from a "profiles" list, and the writing
 * override produces that same layout. setProfiles swaps in a new map and flags the data for
 * saving. A static reference to the instance most recently returned by get lets markDirty flag
 * that instance without needing a level.
 */
package uk.sytezo.unbound.aegis_accord.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nonnull;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.DimensionDataStorage;

import uk.sytezo.unbound.aegis_accord.api.Category;
import uk.sytezo.unbound.aegis_accord.api.TargetProfile;

/**
 * Persistent storage for player target profiles in the world.
 */
public class AegisSavedData extends SavedData {
    private static final String DATA_NAME = "aegis_accord_profiles";
    /**
     * Overwritten on every call to get, so it always points at the most recently fetched instance.
     * It is null before the first call.
     */
    private static AegisSavedData instance;

    private final Map<UUID, TargetProfile> profiles = new HashMap<>();

    public AegisSavedData() {
        super();
    }

    /**
     * Rebuilds the map from a tag in the layout that the writing method below produces.
     */
    public AegisSavedData(CompoundTag tag) {
        ListTag profilesTag = tag.m_128437_("profiles", 10); // 10 = Compound
        for (int i = 0; i < profilesTag.size(); i++) {
            CompoundTag profileTag = profilesTag.m_128728_(i);
            UUID uuid = profileTag.m_128342_("playerId");
            TargetProfile profile = new TargetProfile();
            
            // Load category order
            ListTag categoriesTag = profileTag.m_128437_("categories", 8); // 8 = String
            List<Category> categories = new ArrayList<>();
            for (int j = 0; j < categoriesTag.size(); j++) {
                try {
                    // A name that no longer matches a Category constant throws and is dropped, and
                    // the rest keep their order. For example, three stored names with an unknown
                    // middle one load as a two-entry order.
                    categories.add(Category.valueOf(categoriesTag.m_128778_(j)));
                } catch (IllegalArgumentException e) {
                    // Invalid category, skip
                }
            }
            profile.setCategoryOrder(categories);

            // Load entity whitelist
            ListTag whitelistTag = profileTag.m_128437_("whitelist", 8);
            List<String> whitelist = new ArrayList<>();
            for (int j = 0; j < whitelistTag.size(); j++) {
                // Whitelist strings are copied as stored, in stored order.
                whitelist.add(whitelistTag.m_128778_(j));
            }
            profile.setEntityWhitelist(whitelist);

            // Load player-specific settings
            if (profileTag.m_128425_("protectionRadius", 3)) { // 3 = Int
                profile.setProtectionRadius(profileTag.m_128451_("protectionRadius"));
            }
            if (profileTag.m_128425_("preventFriendlyFire", 1)) { // 1 = Byte (stored boolean)
                profile.setPreventFriendlyFire(profileTag.m_128471_("preventFriendlyFire"));
            }
            if (profileTag.m_128425_("useTeamMods", 1)) {
                profile.setUseTeamMods(profileTag.m_128471_("useTeamMods"));
            }
            if (profileTag.m_128425_("enableWhitelist", 1)) {
                profile.setEnableWhitelist(profileTag.m_128471_("enableWhitelist"));
            }
            if (profileTag.m_128425_("enableCategoryProfiles", 1)) {
                profile.setEnableCategoryProfiles(profileTag.m_128471_("enableCategoryProfiles"));
            }
            if (profileTag.m_128425_("retargetOnBlock", 1)) {
                profile.setRetargetOnBlock(profileTag.m_128471_("retargetOnBlock"));
            }

            // If a later entry has the same playerId as an earlier one, it replaces the earlier
            // profile.
            profiles.put(uuid, profile);
        }
    }

    @Nonnull
    @Override
    public CompoundTag m_7176_(@Nonnull CompoundTag tag) {
        ListTag profilesTag = new ListTag();
        for (Map.Entry<UUID, TargetProfile> entry : profiles.entrySet()) {
            CompoundTag profileTag = new CompoundTag();
            profileTag.m_128362_("playerId", entry.getKey());
            
            TargetProfile profile = entry.getValue();
            
            // Save category order
            ListTag categoriesTag = new ListTag();
            for (Category category : profile.getCategoryOrder()) {
                categoriesTag.add(StringTag.m_129297_(category.name()));
            }
            profileTag.m_128365_("categories", categoriesTag);

            // Save entity whitelist
            ListTag whitelistTag = new ListTag();
            for (String entityId : profile.getEntityWhitelist()) {
                whitelistTag.add(StringTag.m_129297_(entityId));
            }
            profileTag.m_128365_("whitelist", whitelistTag);

            // Save player-specific settings
            if (profile.getProtectionRadius() != null) {
                profileTag.m_128405_("protectionRadius", profile.getProtectionRadius());
            }
            if (profile.getPreventFriendlyFire() != null) {
                profileTag.m_128379_("preventFriendlyFire", profile.getPreventFriendlyFire());
            }
            if (profile.getUseTeamMods() != null) {
                profileTag.m_128379_("useTeamMods", profile.getUseTeamMods());
            }
            if (profile.getEnableWhitelist() != null) {
                profileTag.m_128379_("enableWhitelist", profile.getEnableWhitelist());
            }
            if (profile.getEnableCategoryProfiles() != null) {
                profileTag.m_128379_("enableCategoryProfiles", profile.getEnableCategoryProfiles());
            }
            if (profile.getRetargetOnBlock() != null) {
                profileTag.m_128379_("retargetOnBlock", profile.getRetargetOnBlock());
            }

            profilesTag.add(profileTag);
        }
        // The list is stored into the caller's tag, and that same tag is returned.
        tag.m_128365_("profiles", profilesTag);
        return tag;
    }

    /**
     * Get all player profiles.
     */
    public Map<UUID, TargetProfile> getProfiles() {
        // A copy of the map: callers cannot add or remove entries here, but the profile objects
        // themselves are shared.
        return new HashMap<>(profiles);
    }

    /**
     * Set profiles (replaces all).
     */
    public void setProfiles(Map<UUID, TargetProfile> newProfiles) {
        // This replaces rather than merges, so a player absent from newProfiles is dropped from
        // the saved data.
        profiles.clear();
        profiles.putAll(newProfiles);
        m_77762_();
    }

    /**
     * Get or create instance for the given level.
     */
    public static AegisSavedData get(ServerLevel level) {
        DimensionDataStorage storage = level.m_8895_();
        // The result is also cached in the static instance so that markDirty can reach it later.
        instance = storage.m_164861_(AegisSavedData::new, AegisSavedData::new, DATA_NAME);
        return instance;
    }

    /**
     * Mark instance as dirty (needs saving).
     */
    public static void markDirty() {
        // Before any call to get there is no instance, so this call does nothing.
        if (instance != null) {
            instance.m_77762_();
        }
    }
}
