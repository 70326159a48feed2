// Stand-in for Bukkit's ItemMeta: an item's extra data.
package org.bukkit.inventory.meta;

public interface ItemMeta {
}
