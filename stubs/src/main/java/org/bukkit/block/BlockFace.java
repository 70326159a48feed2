// Stand-in for Bukkit's BlockFace: named in PlayerInteractEvent's constructor only.
package org.bukkit.block;

public enum BlockFace {
}
