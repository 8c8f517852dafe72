/*
 * Holds each player's target profile in one static in-memory map keyed by UUID and moves that map
 * to and from world storage. loadProfiles replaces the whole map, saveAll copies it into the
 * level's saved data, and getProfile creates an empty profile on first lookup.
 */
package uk.sytezo.unbound.aegis_accord.data;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;

import uk.sytezo.unbound.aegis_accord.api.TargetProfile;

/**
 * Store for player target profiles.
 */
public class AegisProfileStore {
    private static final Map<UUID, TargetProfile> profiles = new HashMap<>();

    public static TargetProfile getProfile(UUID playerUuid) {
        // A missing entry is created and kept, so repeated calls for one UUID return the same
        // object.
        return profiles.computeIfAbsent(playerUuid, k -> new TargetProfile());
    }

    public static void setProfile(UUID playerUuid, TargetProfile profile) {
        profiles.put(playerUuid, profile);
    }

    public static void saveAll(ServerLevel level) {
        AegisSavedData savedData = AegisSavedData.get(level);
        savedData.setProfiles(profiles);
    }

    public static void removeProfile(UUID playerUuid) {
        profiles.remove(playerUuid);
        AegisSavedData.markDirty();
    }

    public static Map<UUID, TargetProfile> getAllProfiles() {
        // Only the map is copied: the TargetProfile objects are shared with the store, so edits to
        // them show up here.
        return new HashMap<>(profiles);
    }

    public static void loadProfiles(Map<UUID, TargetProfile> loadedProfiles) {
        profiles.clear();
        profiles.putAll(loadedProfiles);
    }
}
