// Stand-in for WATUT's client player status manager (another mod): records the local player's
// activity.
package com.corosus.watut;

public class PlayerStatusManagerClient {
    private long lastActionTime;
    private int actions;

    public void onAction() {
        lastActionTime = System.currentTimeMillis();
        actions++;
    }

    public long getLastActionTime() {
        return lastActionTime;
    }

    public int getActions() {
        return actions;
    }
}
