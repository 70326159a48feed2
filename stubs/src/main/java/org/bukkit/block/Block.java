// Stand-in for Bukkit's Block: named in PlayerInteractEvent's constructor only.
package org.bukkit.block;

public interface Block {
}
