// Stand-in for FTB Teams' API (another mod): players are in the same team when they joined the
// same party; a player in no party is a team of one.
package dev.ftb.mods.ftbteams.api;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class FTBTeamsAPI {
    private static final API API = new API();

    public static API api() {
        return API;
    }

    public static class API {
        private final TeamManager manager = new TeamManager();

        /**
         * Fixed true here; FTB Teams gives false until its manager loads.
         */
        public boolean isManagerLoaded() {
            return true;
        }

        public TeamManager getManager() {
            return manager;
        }
    }

    public static class TeamManager {
        private final Map<UUID, UUID> partyOf = new ConcurrentHashMap<>();

        /** A new party owned by the player; returns the party's id. */
        public UUID createParty(UUID owner) {
            UUID party = UUID.randomUUID();
            partyOf.put(owner, party);
            return party;
        }

        /** The player joins the party, leaving any other. */
        public void joinParty(UUID party, UUID player) {
            partyOf.put(player, party);
        }

        public boolean arePlayersInSameTeam(UUID first, UUID second) {
            UUID party = partyOf.get(first);
            return first.equals(second) || party != null && party.equals(partyOf.get(second));
        }
    }
}
