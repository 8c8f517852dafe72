/*
 * Keeps profiles on the client in a static map keyed by player UUID, shared by all callers. A
 * lookup for an unknown id returns null, and clear empties the cache.
 */
package uk.sytezo.unbound.aegis_accord.client;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import uk.sytezo.unbound.aegis_accord.api.TargetProfile;

/**
 * Client-side cache of player profiles.
 */
public class ClientProfileCache {

    private static final Map<UUID, TargetProfile> profiles = new HashMap<>();

    public static TargetProfile getProfile(UUID playerId) {
        return profiles.get(playerId);
    }

    /**
     * Stores the given object itself and replaces any earlier entry for that UUID.
     */
    public static void setProfile(UUID playerId, TargetProfile profile) {
        profiles.put(playerId, profile);
    }

    public static void clear() {
        profiles.clear();
    }
}
