// Stand-in for Bukkit's Player: only what TeamsCompass and the stand-in server call.
package org.bukkit.entity;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.persistence.PersistentDataContainer;

public interface Player extends CommandSender, OfflinePlayer {
    PersistentDataContainer getPersistentDataContainer();

    PlayerInventory getInventory();

    boolean isSneaking();

    World getWorld();

    Location getLocation();

    Spigot spigot();

    class Spigot {
        public void sendMessage(ChatMessageType position, BaseComponent component) {
            throw new UnsupportedOperationException("Not supported yet.");
        }
    }
}
