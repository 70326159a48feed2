// Stand-in for Bukkit's JavaPlugin: the server that loads a plug-in hands it its name, server and
// data folder through init, as Bukkit's loader does.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    private Server server;
    private String name;
    private File dataFolder;

    final void init(Server server, String name, File dataFolder) {
        this.server = server;
        this.name = name;
        this.dataFolder = dataFolder;
    }

    public final Server getServer() {
        return server;
    }

    @Override
    public final String getName() {
        return name;
    }

    public final File getDataFolder() {
        return dataFolder;
    }

    /**
     * A plain named logger; Bukkit's adds the plug-in name as prefix.
     */
    public Logger getLogger() {
        return Logger.getLogger(name);
    }

    @Override
    public void onEnable() {}

    @Override
    public void onDisable() {}
}
