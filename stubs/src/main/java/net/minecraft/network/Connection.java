// Stand-in for Minecraft's Connection: one end of the game connection between a client and the
// server; what one end sends the other end receives. The server's end knows its player.
package net.minecraft.network;

import net.minecraft.server.level.ServerPlayer;

public class Connection {
    private Connection peer;
    private ServerPlayer player;

    /** Joins a client's end and the server's end. */
    public static void link(Connection client, Connection server) {
        client.peer = server;
        server.peer = client;
    }

    public Connection getPeer() {
        return peer;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public void setPlayer(ServerPlayer player) {
        this.player = player;
    }
}
