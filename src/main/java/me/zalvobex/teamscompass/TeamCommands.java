/*
 * Keeps an in-memory list of Team objects and drives it from the "/team" player command, mirroring
 * each player's membership and compass target into three string entries in that player's
 * persistent data container. onCommand dispatches on the first argument to the create, delete,
 * join, leave, list, nbt and compass branches. Joining calls defaultPointer to choose a target,
 * while delete, leave and verifyIntegrity call clearTeamData to blank all three entries. The
 * plugin class reads and replaces the same list through getTeamsArray and setTeamsArray, so
 * changes made here are what gets saved, and stored target UUID strings become names through
 * stringUUID2Name.
 */
package me.zalvobex.teamscompass;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public class TeamCommands implements TabExecutor {

    /**
     * This list holds every team. Lookups by name are linear scans, and list order decides which
     * team defaultPointer picks first and the order of the list output and of tab completion.
     */
    private ArrayList<Team> teamsArray = new ArrayList<Team>();

    private final TeamsCompass main;

    public TeamCommands(TeamsCompass main){
        this.main = main;
    }

    /**
     * Every path returns true, so Bukkit never prints the command's usage text; problems are
     * reported to the player by message instead.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String Label, String[] args){

        if (sender instanceof Player){
            Player player = (Player) sender;


            // The three keys are rebuilt in each method from the plugin instance and these names;
            // every method must use the same names, or reads and writes would reach different
            // entries.
            NamespacedKey membershipKey = new NamespacedKey(main, "teamMembership");
            NamespacedKey teamSelectionKey = new NamespacedKey(main, "teamSelection");
            NamespacedKey playerSelectionKey = new NamespacedKey(main, "playerSelection");

            PersistentDataContainer data = player.getPersistentDataContainer();

            // Any of these can be null for a player whose container was never written;
            // clearTeamData and verifyIntegrity store empty strings in their place.
            String teamMembership = data.get(membershipKey, PersistentDataType.STRING);
            String teamSelection = data.get(teamSelectionKey, PersistentDataType.STRING);
            String playerSelection = data.get(playerSelectionKey, PersistentDataType.STRING);

            // Every branch below reads args[0], so this early return keeps them from running with
            // no arguments.
            if(args.length==0){
                player.sendMessage(ChatColor.RED + "[TeamsCompass] You must specify an action.");
                return true;

            } else if(args.length>1) {
                // Create needs a name, so it sits inside the args.length>1 branch; "create" typed
                // alone falls through the later checks and ends at "Invalid Command".
                if(args[0].equals("create")){

                    boolean duplicate = false;

                    // Names are compared exactly, so "Red" and "red" count as different teams.
                    for(int i=0; i<teamsArray.size(); i++){

                        if(args[1].equals(teamsArray.get(i).getTeamName())){
                            duplicate = true;
                        }
                    }

                    if(!duplicate){
                        Team newTeam = new Team(args[1]);
                        teamsArray.add(newTeam);
                        player.sendMessage(ChatColor.GREEN + "[TeamsCompass] Team \"" + args[1] + "\" created");
                    } else {
                        player.sendMessage(ChatColor.GREEN + "[TeamsCompass] Error: Team \"" + args[1] + "\" may already exist");
                    }


                    return true;
                }
            }
            // Online members have their container blanked. Offline members keep their old entries
            // until verifyIntegrity runs for them and finds them on no team.
            if(args[0].equals("delete") && args.length>1) {
                for (int i = 0; i < teamsArray.size(); i++) {


                    if (args[1].equals(teamsArray.get(i).getTeamName())) {

                        ArrayList<UUID> playersOnTeam = teamsArray.get(i).getTeamPlayersUUIDS();

                        for(int p =0; p<playersOnTeam.size(); p++) {

                            Player selectedPlayer = Bukkit.getPlayer(playersOnTeam.get(p));

                            if (selectedPlayer != null) {
                                clearTeamData(selectedPlayer);
                            }
                        }

                        player.sendMessage(ChatColor.GREEN + teamsArray.get(i).getTeamName() + " has been removed.");
                        // The removal comes after the member loop and is followed by return, so
                        // the shifted list is never indexed with i again.
                        teamsArray.remove(i);
                        return true;
                    }
                }
                player.sendMessage(ChatColor.RED +"[TeamsCompass] Team \"" + args[1] + "\" not found.");
                return true;
            }

            // The target name must exist and differ from the stored membership; asking to join the
            // team you are already on ends at "Team not Found".
            if(args[0].equals("join") && args.length>1) {
                for (int i = 0; i < teamsArray.size(); i++) {


                    // Before the add, the player is taken off the team named by the stored
                    // membership and their data is blanked; the new membership is written after
                    // that, so the clear does not undo it.
                    if (args[1].equals(teamsArray.get(i).getTeamName()) && !teamMembership.equals(teamsArray.get(i).getTeamName())) {


                        //removes player from previous team
                        for(int p = 0; p<teamsArray.size(); p++){
                            if(teamsArray.get(p).getTeamName().equals(teamMembership)){
                                player.sendMessage(ChatColor.GREEN + "[TeamsCompass] You have left team " + teamMembership);
                                teamsArray.get(p).removeTeamPlayer(player.getUniqueId());

                                //likely not needed but gets rid of old data.
                                clearTeamData(player);
                            }
                        }


                        player.sendMessage(ChatColor.GREEN + "[TeamsCompass] You have joined " + teamsArray.get(i).getTeamName());
                        teamsArray.get(i).addTeamPlayer(player.getUniqueId());
                        teamMembership = teamsArray.get(i).getTeamName();


                        // Membership must be stored before defaultPointer runs, because it reads
                        // the value back from the container to skip the player's own team.
                        data.set(membershipKey, PersistentDataType.STRING, teamMembership);

                        defaultPointer(player);


                        return true;
                    }
                }
                player.sendMessage("[TeamsCompass] Team not Found");
                return true;
            }


            // Membership is read again here. If no listed team matches, the data is still blanked,
            // which removes entries that still name a deleted team.
            if(args[0].equals("leave")){
                teamMembership = data.get(membershipKey, PersistentDataType.STRING);

                for(int i = 0; i<teamsArray.size(); i++){
                    if(teamsArray.get(i).getTeamName().equals(teamMembership)){
                        teamsArray.get(i).removeTeamPlayer(player.getUniqueId());
                        clearTeamData(player);

                        player.sendMessage(ChatColor.GREEN + "[TeamsCompass] You have left team " + teamsArray.get(i).getTeamName());
                        return true;

                    }
                }
                //they aren't on a team...
                player.sendMessage(ChatColor.RED + "[TeamsCompass] No team to leave.");
                clearTeamData(player);
                return true;
            }

            // Each team prints a header, marked EMPTY when it has no UUIDs, followed by its
            // members' names. Online players are resolved first and everyone else through the
            // offline lookup.
            if(args[0].equals("list")){
                player.sendMessage(ChatColor.GREEN + "[TeamsCompass]");

                for(int i=0; i<teamsArray.size(); i++){

                    if(teamsArray.get(i).getTeamPlayersUUIDS().size()==0){
                        player.sendMessage(ChatColor.GOLD  +"Team: " + teamsArray.get(i).getTeamName()+ " (EMPTY)");
                    }else {
                        player.sendMessage(ChatColor.GOLD + "Team: " + teamsArray.get(i).getTeamName());
                    }

                    ArrayList<UUID> playerArray = teamsArray.get(i).getTeamPlayersUUIDS();

                    for(int p = 0; p< playerArray.size(); p++){
                        Player tempPlayer = Bukkit.getPlayer(playerArray.get(p));
                        if(tempPlayer != null) {
                            player.sendMessage(ChatColor.BLUE +"-" + tempPlayer.getName());
                        } else {

                            OfflinePlayer tempOfflinePlayer = Bukkit.getOfflinePlayer(playerArray.get(p));
                            player.sendMessage(ChatColor.BLUE + "-" + tempOfflinePlayer.getName());

                        }
                    }
                }
                if(teamsArray.size()==0){
                    player.sendMessage(ChatColor.GREEN + "No teams have been created");
                }
                return true;
            }

            // Sends the player the three stored entries as formatted by retrieveTeamData.
            if(args[0].equals("nbt")){


                player.sendMessage(retrieveTeamData(player));
                return true;
            }

            // Hands out a stock compass that carries no extra data.
            if(args[0].equals("compass")){
                player.sendMessage(ChatColor.GREEN + "[TeamsCompass] A new compass has mysteriously appeared");
                player.getInventory().addItem(new ItemStack(Material.COMPASS));
                return true;
            }
            player.sendMessage(ChatColor.RED + "[TeamsCompass] Invalid Command");
            return true;
        }
        // Console and command-block senders reach only this log line, and no team state changes.
        main.getLogger().info("[TeamsCompass] ONLY PLAYERS MAY JOIN A TEAM");
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String Label, String[] args) {
        if(args.length == 1){
            List<String> arguments = new ArrayList<>();
            arguments.add("create");
            arguments.add("delete");
            arguments.add("join");
            arguments.add("leave");
            arguments.add("list");
            arguments.add("nbt");
            arguments.add("compass");
            return arguments;

        } else if(args.length == 2 && (args[0].equals("join") || args[0].equals("delete"))) {
            List<String> arguments = new ArrayList<>();

            for(int i=0; i<teamsArray.size(); i++) {
            arguments.add(teamsArray.get(i).getTeamName());
            }
            
            return arguments;
        } else {
            return null;
        }
    }

    /**
     * Chooses the compass target: the first team in list order that is not the player's own and
     * has members, aimed at its first UUID. With teams [Red{A}, Blue{B,C}], a player on Blue
     * targets A. If no such team exists, it aims at a teammate instead, and if neither case
     * applies the stored selections are left unchanged.
     */
    public void defaultPointer(Player player){
        NamespacedKey membershipKey = new NamespacedKey(main, "teamMembership");
        NamespacedKey teamSelectionKey = new NamespacedKey(main, "teamSelection");
        NamespacedKey playerSelectionKey = new NamespacedKey(main, "playerSelection");

        PersistentDataContainer data = player.getPersistentDataContainer();

        String teamMembership = data.get(membershipKey, PersistentDataType.STRING);
        String teamSelection = "";
        String playerSelection = "";
        boolean defaultEnemyFound = false;


        for(int p = 0; p<teamsArray.size(); p++){
            // Stops at the first non-empty other team in list order.
            if(!teamsArray.get(p).getTeamName().equals(teamMembership)&& !(teamsArray.get(p).getTeamPlayersUUIDS().size()==0)){

                teamSelection = teamsArray.get(p).getTeamName();

                // Index 0 cannot be out of range because the condition above requires at least one
                // UUID.
                UUID firstPlayerOnTheTeam = teamsArray.get(p).getTeamPlayersUUIDS().get(0);
                playerSelection = firstPlayerOnTheTeam.toString();

                defaultEnemyFound = true;

                data.set(teamSelectionKey, PersistentDataType.STRING,teamSelection);
                data.set(playerSelectionKey, PersistentDataType.STRING,playerSelection);

                player.sendMessage(ChatColor.GREEN +"[TeamsCompass] Now pointing to " + stringUUID2Name(playerSelection));
                break;
            }
        }
        // The fallback applies only when the player's own team has more than one member; with only
        // Blue{B,C}, player B is aimed at C.
        if(!defaultEnemyFound){
            //check if the player is the only one on that team
            for(int p = 0; p<teamsArray.size(); p++){
                if(teamsArray.get(p).getTeamName().equals(teamMembership) && (teamsArray.get(p).getTeamPlayersUUIDS().size()>1)){

                    teamSelection = teamsArray.get(p).getTeamName();

                    ArrayList<UUID> playerArray = teamsArray.get(p).getTeamPlayersUUIDS();

                    for(int i = 0; i<playerArray.size(); i++){
                        // Same as the outer loop, the first other teammate in the list is targeted.
                        if(!player.getUniqueId().toString().equals(playerArray.get(i).toString())) {

                            UUID otherPlayer = teamsArray.get(p).getTeamPlayersUUIDS().get(i);
                            playerSelection = otherPlayer.toString();

                            data.set(teamSelectionKey, PersistentDataType.STRING,teamSelection);
                            data.set(playerSelectionKey, PersistentDataType.STRING,playerSelection);

                            player.sendMessage("[TeamsCompass] Now pointing to " + stringUUID2Name(playerSelection));
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Stores empty strings rather than removing the keys, so later reads get "" and not null; the
     * other methods treat "" as no team or no target.
     */
    public void clearTeamData(Player player){
        NamespacedKey membershipKey = new NamespacedKey(main, "teamMembership");
        NamespacedKey teamSelectionKey = new NamespacedKey(main, "teamSelection");
        NamespacedKey playerSelectionKey = new NamespacedKey(main, "playerSelection");
        System.out.println("[TeamsCompass] Team data has been cleared for " + player.getName());
        PersistentDataContainer data = player.getPersistentDataContainer();

        String teamMembership = "";
        String teamSelection = "";
        String playerSelection = "";

        data.set(teamSelectionKey, PersistentDataType.STRING,teamSelection);
        data.set(playerSelectionKey, PersistentDataType.STRING,playerSelection);
        data.set(membershipKey, PersistentDataType.STRING,teamMembership);
    }

    /**
     * Sends a heading message itself and returns the three entries as a multi-line string for the
     * caller to send.
     */
    public String retrieveTeamData(Player player){
        NamespacedKey membershipKey = new NamespacedKey(main, "teamMembership");
        NamespacedKey teamSelectionKey = new NamespacedKey(main, "teamSelection");
        NamespacedKey playerSelectionKey = new NamespacedKey(main, "playerSelection");


        player.sendMessage("[TeamsCompass] TEAM DATA HAS BEEN RETRIEVED.... Printing");
        PersistentDataContainer data = player.getPersistentDataContainer();

        String teamMembership = data.get(membershipKey, PersistentDataType.STRING);
        String teamSelection = data.get(teamSelectionKey, PersistentDataType.STRING);
        String playerSelection = data.get(playerSelectionKey, PersistentDataType.STRING);

        // stringUUID2Name throws on the empty selection that clearTeamData stores, so no name is
        // looked up until a target has been set.
        return "[TeamsCompass] Team: "  + teamMembership + "\nPointing to team: " + teamSelection + "\nPointing to player: " + playerSelection + " username: " + (playerSelection.equals("") ? "" : stringUUID2Name(playerSelection));
    }

    /**
     * Fills any missing entry with "" and resets compassHeld, then searches every team for the
     * player's UUID. Each team that contains the player rewrites the membership and reruns
     * defaultPointer, so if the UUID is listed on several teams the last one in list order wins.
     * If no team contains the player, all data is cleared.
     */
    public void verifyIntegrity(Player player){

        player.sendMessage(ChatColor.DARK_GREEN + "[TeamsCompass] Running integrity check:");
        NamespacedKey membershipKey = new NamespacedKey(main, "teamMembership");
        NamespacedKey teamSelectionKey = new NamespacedKey(main, "teamSelection");
        NamespacedKey playerSelectionKey = new NamespacedKey(main, "playerSelection");
        NamespacedKey holdingCompassKey = new NamespacedKey(main, "compassHeld");




        PersistentDataContainer data = player.getPersistentDataContainer();

        String teamMembership = data.get(membershipKey, PersistentDataType.STRING);
        String teamSelection = data.get(teamSelectionKey, PersistentDataType.STRING);
        String playerSelection = data.get(playerSelectionKey, PersistentDataType.STRING);

        // Filling nulls here means the join branch, which calls equals on the stored membership,
        // receives a string.
        if(teamMembership == null){
            data.set(membershipKey, PersistentDataType.STRING, "");
            teamMembership = data.get(membershipKey, PersistentDataType.STRING);
        }
        if(teamSelection == null){
            data.set(teamSelectionKey, PersistentDataType.STRING, "");
            teamSelection = data.get(teamSelectionKey, PersistentDataType.STRING);
        }
        if(playerSelection == null){
            data.set(playerSelectionKey, PersistentDataType.STRING, "");
            playerSelection = data.get(playerSelectionKey, PersistentDataType.STRING);
        }
        data.set(holdingCompassKey, PersistentDataType.BOOLEAN, false);

        boolean teamFound = false;

        for(int i = 0; i<teamsArray.size(); i++){

            ArrayList<UUID> playerList = teamsArray.get(i).getTeamPlayersUUIDS();

            for(int p = 0; p< playerList.size(); p++) {


                if (playerList.get(p).equals(player.getUniqueId())) {
                    teamFound = true;
                    if(teamsArray.get(i).getTeamName().equals(teamMembership)){
                        player.sendMessage("[TeamsCompass] you are on the correct team");

                    } else {
                        player.sendMessage("[TeamsCompass] Team switched... reassigning");
                    }
                    teamMembership = teamsArray.get(i).getTeamName();
                    data.set(membershipKey, PersistentDataType.STRING,teamMembership);
                    defaultPointer(player);
                }
            }
        }
        if(teamFound == false){
            player.sendMessage("[TeamsCompass] Team assignment doesn't exist. clearing data");
            clearTeamData(player);
        }
    }

    /**
     * Returns the list itself, not a copy, and the plugin saves exactly this object.
     */
    public ArrayList<Team> getTeamsArray(){
        return teamsArray;
    }
    /**
     * Replaces the whole list reference; the plugin class passes in the list it loaded from disk.
     */
    public void setTeamsArray(ArrayList<Team> teamsArray){
        this.teamsArray=teamsArray;
    }

    public UUID str2UUID(String str){
        return UUID.fromString(str);
    }

    /**
     * UUID.fromString throws IllegalArgumentException on any string that is not a UUID, including
     * "". The online lookup returns null for an offline player, and the resulting
     * NullPointerException switches to the offline lookup, whose name can be null for a player the
     * server has never seen.
     */
    public String stringUUID2Name(String str){
        UUID converted = UUID.fromString(str);
        String name = "PlaceholderName";

        try{
            name = Bukkit.getPlayer(converted).getName();
        } catch (NullPointerException e){
            name = Bukkit.getOfflinePlayer(converted).getName();
        }

        return name;
    }

}
