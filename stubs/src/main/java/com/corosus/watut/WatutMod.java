// Stand-in for WATUT's mod class (another mod): holds the client's player status manager.
package com.corosus.watut;

public class WatutMod {
    private static final PlayerStatusManagerClient PLAYER_STATUS_MANAGER_CLIENT = new PlayerStatusManagerClient();

    public static PlayerStatusManagerClient getPlayerStatusManagerClient() {
        return PLAYER_STATUS_MANAGER_CLIENT;
    }
}
