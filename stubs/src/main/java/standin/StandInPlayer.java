// Stand-in for a Minecraft server's player: a name, an offline-mode UUID, a place in a world, two
// hands and a data container that the server keeps for the UUID. What it receives is printed.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

class StandInPlayer implements Player {
    private final String name;
    private final UUID id;
    final Container container;
    private final Hands inventory = new Hands();
    Location location;
    boolean online;
    boolean sneaking;
    private String actionBar;

    StandInPlayer(String name, UUID id, Container container, Location location) {
        this.name = name;
        this.id = id;
        this.container = container;
        this.location = location;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return id;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    @Override
    public Player getPlayer() {
        return this;
    }

    //a player who has left receives nothing, as on a server
    @Override
    public void sendMessage(String message) {
        if (online) {
            System.out.println("[" + name + "] " + message);
        }
    }

    @Override
    public PersistentDataContainer getPersistentDataContainer() {
        return container;
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    @Override
    public boolean isSneaking() {
        return sneaking;
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    @Override
    public Location getLocation() {
        return new Location(location.getWorld(), location.getX(), location.getY(), location.getZ());
    }

    //the action bar is printed only when it changes, since the plug-in sends it every tick
    @Override
    public Spigot spigot() {
        return new Spigot() {
            @Override
            public void sendMessage(ChatMessageType position, BaseComponent component) {
                String text = component.toPlainText();
                if (position != ChatMessageType.ACTION_BAR) {
                    StandInPlayer.this.sendMessage(text);
                } else if (online && !text.equals(actionBar)) {
                    actionBar = text;
                    System.out.println("[" + name + " action bar] " + text);
                }
            }
        };
    }

    static class Container implements PersistentDataContainer {
        private final Map<NamespacedKey, Object> values = new HashMap<>();

        @Override
        public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) {
            values.put(key, value);
        }

        @SuppressWarnings("unchecked")
        @Override
        public <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type) {
            // The type is ignored: Bukkit throws IllegalArgumentException when a stored value does
            // not fit it, while this returns the value under an unchecked cast.
            return (C) values.get(key);
        }
    }

    //both hands, and the rest of the inventory for what addItem cannot put in the main hand
    private static class Hands implements PlayerInventory {
        private ItemStack mainHand = new ItemStack(Material.AIR);
        private ItemStack offHand = new ItemStack(Material.AIR);
        private final List<ItemStack> rest = new ArrayList<>();

        @Override
        public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
            for (ItemStack item : items) {
                if (mainHand.getType() == Material.AIR) {
                    mainHand = item;
                } else {
                    rest.add(item);
                }
            }
            return new HashMap<>();
        }

        @Override
        public ItemStack getItemInMainHand() {
            return mainHand;
        }

        @Override
        public void setItemInMainHand(ItemStack item) {
            mainHand = item;
        }

        @Override
        public ItemStack getItemInOffHand() {
            return offHand;
        }

        @Override
        public void setItemInOffHand(ItemStack item) {
            offHand = item;
        }
    }
}
