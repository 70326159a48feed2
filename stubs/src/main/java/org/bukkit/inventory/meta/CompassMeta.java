// Stand-in for Bukkit's CompassMeta: the location a compass points at.
package org.bukkit.inventory.meta;

import org.bukkit.Location;

public interface CompassMeta extends ItemMeta {
    Location getLodestone();

    void setLodestone(Location lodestone);
}
