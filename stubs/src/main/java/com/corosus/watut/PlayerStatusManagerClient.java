// Stand-in for WATUT's client player status manager (another mod): records the local player's
// activity.
package com.corosus.watut;

public class PlayerStatusManagerClient {
    private int actions;

    public void onAction() {
        actions++;
    }

    public int getActions() {
        return actions;
    }
}
