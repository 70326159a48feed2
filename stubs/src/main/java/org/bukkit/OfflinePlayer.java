// Stand-in for Bukkit's OfflinePlayer: only what TeamsCompass and the stand-in server call.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;

public interface OfflinePlayer {
    String getName();

    UUID getUniqueId();

    boolean isOnline();

    Player getPlayer();
}
