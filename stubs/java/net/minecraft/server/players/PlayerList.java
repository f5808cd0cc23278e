// Stand-in for Minecraft 1.20.1's PlayerList (the game is not available here): the players online.
package net.minecraft.server.players;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.server.level.ServerPlayer;

public class PlayerList {

    private final List<ServerPlayer> players = new CopyOnWriteArrayList<>();

    /** getPlayerCount */
    public int m_11309_() {
        return players.size();
    }

    /** getPlayers */
    public List<ServerPlayer> m_11314_() {
        return players;
    }
}
