package me.zalvobex.teamscompass;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.UUID;

/**
 * A named team and its players' UUIDs in the order they joined; saved to teams.dat with the rest of
 * the team list.
 */
public class Team implements Serializable {

    private final String teamName;
    private final ArrayList<UUID> teamPlayersUUIDS = new ArrayList<UUID>();

    public Team(String teamName){
        this.teamName = teamName;
    }

    public String getTeamName(){
        return teamName;
    }

    /**
     * Returns the live list, so changes made through it alter the team and what is saved.
     */
    public ArrayList<UUID> getTeamPlayersUUIDS(){
        return teamPlayersUUIDS;
    }

    public void addTeamPlayer(UUID uuid){
        teamPlayersUUIDS.add(uuid);
    }

    public void removeTeamPlayer(UUID uuid){
        // Removes the first match only; adding never checks for duplicates.
        teamPlayersUUIDS.remove(uuid);
    }
}
