// Stand-in for Bukkit's Plugin: only what TeamsCompass and the stand-in server call.
package org.bukkit.plugin;

public interface Plugin {
    String getName();

    void onEnable();

    void onDisable();
}
