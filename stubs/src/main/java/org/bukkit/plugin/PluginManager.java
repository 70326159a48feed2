// Stand-in for Bukkit's PluginManager: only what TeamsCompass calls.
package org.bukkit.plugin;

import org.bukkit.event.Listener;

public interface PluginManager {
    void registerEvents(Listener listener, Plugin plugin);
}
