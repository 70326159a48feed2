// Stand-in for Bukkit's PlayerPortalEvent: sent while the player still stands in the world they leave.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class PlayerPortalEvent extends PlayerEvent {
    // from and to are Bukkit's arguments that TeamsCompass never reads
    public PlayerPortalEvent(Player player, Location from, Location to) {
        super(player);
    }
}
