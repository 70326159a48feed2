/*
 * Plugin entry point. On enable it creates the compass listener and the command handler, binds the
 * handler to "team", makes sure the data folder and teams.dat exist, loads any saved team list
 * into the handler, and starts a repeating save. The list is written once more on disable.
 */
package me.zalvobex.teamscompass;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class TeamsCompass extends JavaPlugin implements Listener {



    TeamCommands teamMethods;



    @Override
    public void onEnable() {
        new CompassListener(this);
        teamMethods = new TeamCommands(this);
        // getPluginCommand returns null unless "team" is declared in the plugin description, so
        // this line depends on that entry.
        this.getServer().getPluginCommand("team").setExecutor(teamMethods);
        System.out.println("TeamsCompass has started");
        getServer().getPluginManager().registerEvents(this, this);

        //create folder if it doesn't exist
        File teamData = new File(getDataFolder(), "");
        if (!teamData.exists()) {
            teamData.mkdirs();
            System.out.println("[TeamsCompass] storage file not found... creating");
        }
        File path =new File(getDataFolder(), "teams.dat");


        if (!path.exists()){
            try {
                path.createNewFile();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        //import in
        Object fromDisk = FlatFile.load(getDataFolder() + "/teams.dat");

        // A null load result keeps the handler's empty list; otherwise the object is cast
        // unchecked to a list of Team.
        if(fromDisk != null) {
            teamMethods.setTeamsArray((ArrayList<Team>) fromDisk);
        }

        // Saves with no delay and then every 600 ticks, which is 30 seconds at the normal 20 ticks
        // per second, on the server's main thread.
        new BukkitRunnable(){
            @Override
            public void run(){
                saveFile();
            }
        }.runTaskTimer(this,0,600);
    }




    public void saveFile(){
        FlatFile.save(getDataFolder() + "/teams.dat", teamMethods.getTeamsArray());
    }

    @Override
    public void onDisable(){
        System.out.println("[TeamsCompass] plugin has shut down");
        FlatFile.save(getDataFolder() +"/teams.dat", teamMethods.getTeamsArray());
        //Save data when the plugin stops...
    }


}
