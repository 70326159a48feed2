// Stand-in for Bukkit's ItemStack: a material and its meta. getItemMeta hands out a copy, as Bukkit
// does, so a change counts only once setItemMeta stores it.
package org.bukkit.inventory;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.inventory.meta.CompassMeta;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
    private final Material type;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this.type = type;
    }

    public Material getType() {
        return type;
    }

    //a compass meta for a compass, a plain one for other items, none for air
    public ItemMeta getItemMeta() {
        if (type == Material.AIR) {
            return null;
        }
        if (meta == null) {
            return type == Material.COMPASS ? new Compass() : new Meta();
        }
        return ((Meta) meta).copy();
    }

    public boolean setItemMeta(ItemMeta itemMeta) {
        // Always true here; Bukkit returns false for meta the material cannot take.
        meta = itemMeta == null ? null : ((Meta) itemMeta).copy();
        return true;
    }

    private static class Meta implements ItemMeta, Cloneable {
        Meta copy() {
            try {
                return (Meta) clone();
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static class Compass extends Meta implements CompassMeta {
        private Location lodestone;

        @Override
        public Location getLodestone() {
            return lodestone;
        }

        @Override
        public void setLodestone(Location lodestone) {
            this.lodestone = lodestone;
        }
    }
}
