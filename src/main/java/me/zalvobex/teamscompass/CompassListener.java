/*
 * Runs a team-tracking compass from player events. On join, a task runs checkHand every tick.
 * checkHand records whether a compass is held, shows an action bar and calls updateCompass, which
 * points the held compass's lodestone at the selected player or at saved portal coordinates.
 * Right-clicks in compassChanger cycle the selected team or player. The portal and world-change
 * handlers save per-dimension coordinates with loc2Str, and updateCompass reads them back with
 * str2Loc. All state lives in each player's PersistentDataContainer, and the reads there are not
 * null-checked, so these keys must already exist.
 */
package me.zalvobex.teamscompass;

import java.util.ArrayList;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerPortalEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.CompassMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.scheduler.BukkitRunnable;

class CompassListener implements Listener {
    /**
     * Used to reach teamMethods and to build every NamespacedKey, so all stored values are
     * namespaced to this plugin.
     */
    private final TeamsCompass plugin;

    /**
     * Registers itself with the plugin manager, so constructing the object is all that is needed
     * for the handlers to receive events.
     */
    public CompassListener(TeamsCompass plugin) {
        this.plugin = plugin;
        this.plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        // verifyIntegrity runs before the task is scheduled, and the task's first run has a delay
        // of 0.
        plugin.teamMethods.verifyIntegrity(event.getPlayer());
        // Repeats every tick (period 1L). checkHand is called once more on the tick that finds the
        // player offline, and then the task cancels itself; a player who rejoins gets a new task
        // from the next join event.
        new BukkitRunnable() {
            final Player player = event.getPlayer();
            @Override
            public void run() {
                checkHand(player);
                if(!player.isOnline()) {
                    cancel();
                }
            }
        }.runTaskTimer(plugin, 0, 1L);
    }

    @EventHandler
    public void compassChanger(PlayerInteractEvent event) {
        //namespaced keys
        NamespacedKey holdingCompassKey = new NamespacedKey(plugin, "compassHeld");
        NamespacedKey teamSelectionKey = new NamespacedKey(plugin, "teamSelection");
        NamespacedKey playerSelectionKey = new NamespacedKey(plugin, "playerSelection");
        NamespacedKey teamMembershipKey = new NamespacedKey(plugin, "teamMembership");

        //getting data
        PersistentDataContainer data = event.getPlayer().getPersistentDataContainer();
        // The Boolean is unboxed here, so a missing compassHeld value throws a
        // NullPointerException. The value is written by checkHand each tick, so it reflects the
        // hands as of the last tick.
        boolean compassHeld = data.get(holdingCompassKey, PersistentDataType.BOOLEAN);
        String teamSelection = data.get(teamSelectionKey, PersistentDataType.STRING);
        String playerSelection = data.get(playerSelectionKey, PersistentDataType.STRING);
        String teamMembership = data.get(teamMembershipKey, PersistentDataType.STRING);

        // A compass in the main hand counts only for the main-hand event. An off-hand compass
        // counts only while the main hand holds none, so a click that raises the event for both
        // hands acts at most once.
        boolean validHand = false;
        //checking hand (getHand() is null for physical interactions)
        if (EquipmentSlot.HAND.equals(event.getHand()) && event.getPlayer().getInventory().getItemInMainHand().getType().equals(Material.COMPASS)) {
            validHand = true;
        }
        if (EquipmentSlot.OFF_HAND.equals(event.getHand()) && event.getPlayer().getInventory().getItemInOffHand().getType().equals(Material.COMPASS) && !event.getPlayer().getInventory().getItemInMainHand().getType().equals(Material.COMPASS)) {
            validHand = true;
        }
        // && binds tighter than ||, so the first branch needs sneaking plus either right-click
        // action; both of its paths return, so a sneaking click never also reaches the
        // player-cycling branch below.
        if (compassHeld && validHand) {
            //updating team selection
            if (event.getPlayer().isSneaking() && event.getAction() == Action.RIGHT_CLICK_AIR || event.getPlayer().isSneaking() && event.getAction() == Action.RIGHT_CLICK_BLOCK) {
                //get array of all teams
                ArrayList<Team> teamsArray = plugin.teamMethods.getTeamsArray();
                //loop through all teams and set index  to the currently selected team
                int startingIndex = -1;
                int searchingIndex = -1;
                for (int selectedTeamIndex = 0; selectedTeamIndex < teamsArray.size(); selectedTeamIndex++) {
                    // Throws if teamSelection is null. When no team matches, both indexes stay -1,
                    // so the search starts from the first team and ends after the last.
                    if (teamSelection.equals(teamsArray.get(selectedTeamIndex).getTeamName())) {
                        startingIndex = selectedTeamIndex;
                        searchingIndex = selectedTeamIndex;
                        break;
                    }
                }
                boolean foundMatch = false;
                boolean bigTeam = false;
                //loop through all teams after current team
                while (searchingIndex + 1 <= teamsArray.size()) {
                    //advance the index, wrapping around to the first team (or back to -1 when no team was selected)
                    if (searchingIndex + 1 >= teamsArray.size()) {
                        searchingIndex = Math.min(startingIndex, 0);
                    } else {
                        searchingIndex += 1;
                    }
                    if (searchingIndex == startingIndex) {
                        break;
                    }
                    //check teams player count if greater than 1 select team and exit loop
                    if (teamsArray.get(searchingIndex).getTeamPlayersUUIDS().size() > 1) {
                        foundMatch = true;
                        bigTeam = true;
                        break;
                    }
                    //if equal to 1 check if its the players own team and if not exit loop
                    if (teamsArray.get(searchingIndex).getTeamPlayersUUIDS().size() == 1) {
                        if (!teamsArray.get(searchingIndex).getTeamName().equals(teamMembership)) {
                            foundMatch = true;
                            break;
                        }
                    }
                }
                //update team selection and pointed player
                if (foundMatch) {
                    teamSelection = teamsArray.get(searchingIndex).getTeamName();
                    if (bigTeam) {
                        //selecting the person that isnt themselves
                        for (int i = 0; i < teamsArray.get(searchingIndex).getTeamPlayersUUIDS().size(); i++) {
                            // Prints to standard output on every pass of this loop.
                            System.out.println(searchingIndex + " searched: " + teamsArray.get(searchingIndex).getTeamPlayersUUIDS().get(i) + "\n" + searchingIndex + " player: " + event.getPlayer().getUniqueId());
                            if (!teamsArray.get(searchingIndex).getTeamPlayersUUIDS().get(i).toString().equals(event.getPlayer().getUniqueId().toString())) {
                                System.out.println("bigteam so finding non self player");
                                playerSelection = teamsArray.get(searchingIndex).getTeamPlayersUUIDS().get(i).toString();
                                break;
                            }
                        }
                    } else {
                        //selected first player regardless since theres only 1 per team
                        System.out.println("get first player from team");
                        playerSelection = teamsArray.get(searchingIndex).getTeamPlayersUUIDS().get(0).toString();
                    }
                    // Both values are written together; checkHand and updateCompass read them
                    // again on the next tick.
                    data.set(teamSelectionKey, PersistentDataType.STRING, teamSelection);
                    data.set(playerSelectionKey, PersistentDataType.STRING, playerSelection);
                    return;
                }else{
                    return;
                }
            }
            //player selection swap within the selected team
            if (event.getAction() == Action.RIGHT_CLICK_AIR || event.getAction() == Action.RIGHT_CLICK_BLOCK) {
                //get array of teams
                ArrayList<Team> teamsArray = plugin.teamMethods.getTeamsArray();
                //iterate through entire array of teams
                for (Team team : teamsArray) {
                    //when current selected team is matched
                    if (teamSelection.equals(team.getTeamName())) {
                        //get player uuids
                        ArrayList<UUID> playerUUIDS = team.getTeamPlayersUUIDS();
                        //initialize index variable for back to 0 resetting
                        int searchingIndex = 0;
                        int startingIndex = 0;
                        //iterate over all players in current selected team
                        for (int selectedPlayerIndex = 0; selectedPlayerIndex < playerUUIDS.size(); selectedPlayerIndex++) {
                            //when currently selected player is matched
                            if (playerSelection.equals(playerUUIDS.get(selectedPlayerIndex).toString())) {
                                startingIndex = selectedPlayerIndex;
                                searchingIndex = selectedPlayerIndex;
                            }
                        }
                        // Example: team [self, X, Y] with X selected; start 1, index 2 gives Y.
                        // The next click starts at 2, wraps to 0, skips self and picks X at 1. In
                        // a team [self, X] with X selected, the loop returns to the start without
                        // a change.
                        while (searchingIndex + 1 <= playerUUIDS.size()) {
                            //increase index
                            if (searchingIndex + 1 >= playerUUIDS.size()) {
                                searchingIndex = 0;
                            } else {
                                searchingIndex += 1;
                            }
                            //break if the loop has checked all possible indexes
                            if (searchingIndex == startingIndex) {
                                break;
                            }
                            //update selection and exit loop if uuid isnt the owner
                            if (!playerUUIDS.get(searchingIndex).equals(event.getPlayer().getUniqueId())) {
                                playerSelection = playerUUIDS.get(searchingIndex).toString();
                                data.set(playerSelectionKey, PersistentDataType.STRING, playerSelection);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    @EventHandler
    public void portalevent(PlayerPortalEvent event) {
        // Fires before the teleport, so the location is still in the world being left. It is
        // stored as that dimension's "last" point, where the player exited it. Other environments
        // store nothing.
        NamespacedKey lastNetherCoordsKey = new NamespacedKey(plugin, "lastNetherCoords");
        NamespacedKey lastNormalCoordsKey = new NamespacedKey(plugin, "lastNormalCoords");
        NamespacedKey lastEndCoordsKey = new NamespacedKey(plugin, "lastEndCoords");
        PersistentDataContainer data = event.getPlayer().getPersistentDataContainer();
        World.Environment playerEnvironment = event.getPlayer().getWorld().getEnvironment();
        if (playerEnvironment.equals(World.Environment.NETHER)){
            String netherCoords = loc2Str(event.getPlayer().getLocation());
            data.set(lastNetherCoordsKey, PersistentDataType.STRING, netherCoords);
        }
        if (playerEnvironment.equals(World.Environment.NORMAL)){
            String normalCoords = loc2Str(event.getPlayer().getLocation());
            data.set(lastNormalCoordsKey, PersistentDataType.STRING, normalCoords);
        }
        if (playerEnvironment.equals(World.Environment.THE_END)){
            String endCoords = loc2Str(event.getPlayer().getLocation());
            data.set(lastEndCoordsKey, PersistentDataType.STRING, endCoords);
        }
    }

    @EventHandler
    public void portalExitevent(PlayerChangedWorldEvent event) {
        Player player = event.getPlayer();
        // Fires after the change, so the location is the arrival point in the new world, stored as
        // the first coordinates for the nether or overworld. No first value is kept for the End.
        NamespacedKey firstNetherCoordsKey = new NamespacedKey(plugin, "firstNetherCoords");
        NamespacedKey firstNormalCoordsKey = new NamespacedKey(plugin, "firstNormalCoords");
        NamespacedKey lastEndCoordsKey = new NamespacedKey(plugin, "lastEndCoords");
        PersistentDataContainer data = player.getPlayer().getPersistentDataContainer();
        if (player.getPlayer().getWorld().getEnvironment().equals(World.Environment.NETHER)){
            String firstNetherCoords = loc2Str(player.getPlayer().getLocation());
            data.set(firstNetherCoordsKey, PersistentDataType.STRING, firstNetherCoords);
        }
        if (player.getPlayer().getWorld().getEnvironment().equals(World.Environment.NORMAL)){
            String firstNormalCoords = loc2Str(player.getPlayer().getLocation());
            data.set(firstNormalCoordsKey, PersistentDataType.STRING, firstNormalCoords);
        }
        // Leaving the End is a world change and is not always a portal event, so the End exit
        // point is stored here, unless portalevent has already stored one in the End: the location
        // here is already in the new world.
        if (event.getFrom().getEnvironment().equals(World.Environment.THE_END) && !String.valueOf(data.get(lastEndCoordsKey, PersistentDataType.STRING)).startsWith(event.getFrom() + ",")){
            String endCoords = loc2Str(event.getPlayer().getLocation());
            data.set(lastEndCoordsKey, PersistentDataType.STRING, endCoords);
        }
    }

    /**
     * Builds "world,x,y,z" from the world's string form and Double.toString of each coordinate;
     * e.g. world W at (10.5, 64.0, -3.0) gives "W,10.5,64.0,-3.0". A null world yields "null" as
     * the first field.
     */
    public String loc2Str(Location location){
        World world = location.getWorld();
        double x = location.getX();
        double y = location.getY();
        double z = location.getZ();
        return world + "," + x + "," + y + "," + z;
    }
    public Location str2Loc(String str){
        // Fields 1 to 3 are parsed as the coordinates, so the world part must contain no comma. A
        // short or non-numeric string throws ArrayIndexOutOfBoundsException or
        // NumberFormatException, and a null string throws a NullPointerException; updateCompass
        // catches these as Exception.
        String[] arg = str.split(",");
        double[] parsed = new double[3];
        for (int index = 0; index < 3; index++){
            parsed[index] = Double.parseDouble(arg[index + 1]);
        }
        // The whole stored world string is passed as the name lookup. Then, for three fixed
        // strings, the world is replaced by the server's world at index 0, 1 or 2, which needs at
        // least that many loaded worlds.
        Location location = new Location(Bukkit.getWorld(arg[0]), parsed[0], parsed[1], parsed[2]);
        if (arg[0].equals("CraftWorld{name=world}")){
            location.setWorld(Bukkit.getServer().getWorlds().get(0));
        }
        if (arg[0].equals("CraftWorld{name=world_nether}")){
            location.setWorld(Bukkit.getServer().getWorlds().get(1));
        }
        if (arg[0].equals("CraftWorld{name=world_the_end}")){
            location.setWorld(Bukkit.getServer().getWorlds().get(2));
        }
        return location;
    }
    public UUID str2UUID(String str){
        // UUID.fromString throws IllegalArgumentException on a malformed string, including an
        // empty one, so callers check for "" first.
        return UUID.fromString(str);
    }

    public String stringUUID2Name(String str){
        // Bukkit.getPlayer returns null for an offline player, so the getName call throws and the
        // catch falls back to the offline player's stored name, which may itself be null. Either
        // path overwrites the initial value, so it is never returned.
        UUID converted = UUID.fromString(str);
        String name = "PlaceholderName";
        try{
            name = Bukkit.getPlayer(converted).getName();
        } catch (NullPointerException e){
            name = Bukkit.getOfflinePlayer(converted).getName();
        }
        return name;
    }
    //updating the compass

    public void checkHand(Player player){
        //namespaced keys
        NamespacedKey membershipKey = new NamespacedKey(plugin, "teamMembership");
        // Called every tick by the join task. It first writes compassHeld, then builds the
        // action-bar text while a compass is held and a player is selected, and last ensures a
        // default pointer or calls updateCompass for players on a team.
        NamespacedKey teamSelectionKey = new NamespacedKey(plugin, "teamSelection");
        NamespacedKey playerSelectionKey = new NamespacedKey(plugin, "playerSelection");
        NamespacedKey holdingCompassKey = new NamespacedKey(plugin, "compassHeld");

        //retrieving data
        PersistentDataContainer data = player.getPlayer().getPersistentDataContainer();
        // Unboxing again means compassHeld must already be stored for this player.
        boolean compassHeld = data.get(holdingCompassKey, PersistentDataType.BOOLEAN);
        String teamMembership = data.get(membershipKey, PersistentDataType.STRING);
        String teamSelection = data.get(teamSelectionKey, PersistentDataType.STRING);
        String playerSelection = data.get(playerSelectionKey, PersistentDataType.STRING);

        //checking what hand the player is holding
        if (!player.getInventory().getItemInMainHand().getType().equals(Material.COMPASS) && !player.getInventory().getItemInOffHand().getType().equals(Material.COMPASS)) {
            compassHeld = false;
            data.set(holdingCompassKey, PersistentDataType.BOOLEAN, compassHeld);
        } else {
            compassHeld = true;
            data.set(holdingCompassKey, PersistentDataType.BOOLEAN, compassHeld);
            // An empty string means no player is selected; a null value would throw here.
            if (!playerSelection.equals("")) {
                String actionBarMessage = "Tracking " + stringUUID2Name(playerSelection);
                World.Environment trackedPlayerDimension = World.Environment.NORMAL;
                // An offline tracked player makes getPlayer return null, and the catch keeps
                // NORMAL, so offline players are shown in green with the Offline suffix.
                try {
                    trackedPlayerDimension = Bukkit.getPlayer(str2UUID(playerSelection)).getWorld().getEnvironment();
                } catch (NullPointerException ignored) {

                }
                if (trackedPlayerDimension.equals(World.Environment.NORMAL)) {
                    actionBarMessage = ChatColor.GREEN + actionBarMessage;
                }
                if (trackedPlayerDimension.equals(World.Environment.NETHER)) {
                    actionBarMessage = ChatColor.RED + actionBarMessage;
                }
                if (trackedPlayerDimension.equals(World.Environment.THE_END)) {
                    actionBarMessage = ChatColor.DARK_AQUA + actionBarMessage;
                }
                // Example: the tracked player is online in the nether on team Red and the viewer
                // is on Blue. The text is red "Tracking <name>", then blue " Team: Red"; with a
                // shared team the tail is " Same team".
                if (Bukkit.getPlayer(str2UUID(playerSelection)) == null) {
                    actionBarMessage += " (Offline)";
                }
                if (teamMembership.equals(teamSelection)) {
                    actionBarMessage = actionBarMessage + ChatColor.BLUE + " Same team";
                } else {
                    actionBarMessage = actionBarMessage + ChatColor.BLUE + " Team: " + teamSelection;
                }
                // Sent on every tick that a compass is held and a player is selected, which keeps
                // the action bar showing.
                player.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(actionBarMessage));
            }
        }
        //if holding a compass while on a team
        if (compassHeld && !teamMembership.equals("")){
            // playerSelection is read again after defaultPointer, so any value it stored is the
            // one checked next.
            if(teamSelection.equals("") || playerSelection.equals("")){
                //set to default compass
                plugin.teamMethods.defaultPointer(player);
                //update playerSelection
                playerSelection = data.get(playerSelectionKey, PersistentDataType.STRING);
            }
            //if a player is selected
            if(!playerSelection.equals("")){
                // updateCompass rereads all of its values from the container rather than taking
                // them from here.
                updateCompass(player);
            }
        }
    }

    public void updateCompass(Player player){
        NamespacedKey teamSelectionKey = new NamespacedKey(plugin, "teamSelection");
        NamespacedKey playerSelectionKey = new NamespacedKey(plugin, "playerSelection");
        //getting data
        NamespacedKey firstNetherCoordsKey = new NamespacedKey(plugin, "firstNetherCoords");
        NamespacedKey firstNormalCoordsKey = new NamespacedKey(plugin, "firstNormalCoords");
        // Holder data gives the selection and the holder's own first arrival points, which serve
        // as fallbacks below.
        PersistentDataContainer data = player.getPlayer().getPersistentDataContainer();
        String teamSelection = data.get(teamSelectionKey, PersistentDataType.STRING);
        String firstNetherCoords = data.get(firstNetherCoordsKey, PersistentDataType.STRING);
        String firstNormalCoords = data.get(firstNormalCoordsKey, PersistentDataType.STRING);
        String playerSelection = data.get(playerSelectionKey, PersistentDataType.STRING);

        //getting pointed player
        Player pointed = plugin.getServer().getPlayer(str2UUID(playerSelection));
        //if player is online then do the following
        if (pointed != null) {
            //getting data for pointed player
            NamespacedKey lastNetherCoordsKey = new NamespacedKey(plugin, "lastNetherCoords");
            NamespacedKey pointedlastNormalCoordsKey = new NamespacedKey(plugin, "lastNormalCoords");
            NamespacedKey lastEndCoordsKey = new NamespacedKey(plugin, "lastEndCoords");
            NamespacedKey pointedTeamMembershipKey = new NamespacedKey(plugin, "teamMembership");
            PersistentDataContainer pointedPlayerData = pointed.getPlayer().getPersistentDataContainer();

            String pointedLastEndCoords = pointedPlayerData.get(lastEndCoordsKey, PersistentDataType.STRING);
            String pointedLastNetherCoords = pointedPlayerData.get(lastNetherCoordsKey, PersistentDataType.STRING);
            String pointedLastNormalCoords = pointedPlayerData.get(pointedlastNormalCoordsKey, PersistentDataType.STRING);
            String pointedTeamMembership =  pointedPlayerData.get(pointedTeamMembershipKey, PersistentDataType.STRING);

            //check team selection
            if(pointedTeamMembership.equals("")){
                player.sendMessage(ChatColor.RED + "[TeamsCompass] No longer tracking " + stringUUID2Name(playerSelection) + " (They are not on a team)");
                data.set(playerSelectionKey, PersistentDataType.STRING, "");
                plugin.teamMethods.defaultPointer(player);
                return;
            }
            if(!pointedTeamMembership.equals(teamSelection)){
                player.sendMessage(ChatColor.RED + "[TeamsCompass] No longer tracking " + stringUUID2Name(playerSelection) + " (They swapped teams)");
                data.set(playerSelectionKey, PersistentDataType.STRING, "");
                plugin.teamMethods.defaultPointer(player);
                return;
            }

            //setting new location on compass and getting compass orientation
            ItemStack hand = player.getInventory().getItemInMainHand();
            // The off hand takes priority when both hands hold compasses. At least one of them
            // does, because checkHand calls this only when compassHeld is true, so the CompassMeta
            // cast below has a compass to work on.
            if (player.getInventory().getItemInOffHand().getType().equals(Material.COMPASS)) {
                hand = player.getInventory().getItemInOffHand();
            }
            CompassMeta meta = (CompassMeta) hand.getItemMeta();

            //assigning dimension enums
            World.Environment nether = World.Environment.NETHER;
            World.Environment overworld = World.Environment.NORMAL;
            World.Environment theEnd = World.Environment.THE_END;
            // In the same dimension the lodestone is the tracked player's live location. In a
            // different one it is a stored point: where the tracked player last left the holder's
            // dimension, or failing that, where the holder first arrived there.
            World.Environment compassHolderDimension = player.getWorld().getEnvironment();
            World.Environment trackedPlayerDimension = pointed.getWorld().getEnvironment();

            //setting compass in nether for other players in nether
            if (compassHolderDimension.equals(nether)&&trackedPlayerDimension.equals(nether)){
                    meta.setLodestone(pointed.getLocation());
                    hand.setItemMeta(meta);
            }
            //setting compass for overworld
            if (compassHolderDimension.equals(overworld)&&trackedPlayerDimension.equals(overworld)){
                meta.setLodestone(pointed.getLocation());
                hand.setItemMeta(meta);
            }
            //setting compass for player in nether tracking player in overworld or the end
            if (compassHolderDimension.equals(nether)&&(trackedPlayerDimension.equals(overworld) || trackedPlayerDimension.equals(theEnd))){
                // A missing value reaches str2Loc as null and throws, so the catch falls back to
                // the holder's own first nether arrival point.
                try{
                    Location netherCoordinates = str2Loc(pointedLastNetherCoords);
                    meta.setLodestone(netherCoordinates);
                } catch (Exception e){
                    try{
                        Location netherCoordinates = str2Loc(firstNetherCoords);
                        meta.setLodestone(netherCoordinates);
                    } catch (Exception ex){
                        // Since checkHand runs every tick, this message repeats on each tick while
                        // neither stored point can be parsed.
                        player.sendMessage(ChatColor.DARK_RED + "[TeamsCompass] Player untraceable");
                    }
                }
                // setItemMeta runs even when both lookups failed, writing back the meta unchanged.
                hand.setItemMeta(meta);
            }
            //setting compass for player in overworld tracking player in nether or the end
            if (compassHolderDimension.equals(overworld)&&(trackedPlayerDimension.equals(nether) || trackedPlayerDimension.equals(theEnd))){
                try{
                    Location normalcoordinates = str2Loc(pointedLastNormalCoords);
                    meta.setLodestone(normalcoordinates);
                    // Here the meta is written only inside the successful try, so a double failure
                    // leaves the item untouched.
                    hand.setItemMeta(meta);
                } catch (Exception e){
                    try{
                        Location normalCoordinates = str2Loc(firstNormalCoords);
                        meta.setLodestone(normalCoordinates);
                        hand.setItemMeta(meta);
                    } catch (Exception ex){
                        player.sendMessage(ChatColor.DARK_RED + "[TeamsCompass] Player untraceable");
                    }
                }
            }
            //setting compass for player in end tracking player in same dimension
            if (compassHolderDimension.equals(theEnd) && trackedPlayerDimension.equals(theEnd)){
                meta.setLodestone(pointed.getLocation());
                hand.setItemMeta(meta);
            }
            //setting compass for player in end tracking player in overworld or nether
            if (compassHolderDimension.equals(theEnd) && (trackedPlayerDimension.equals(overworld) || trackedPlayerDimension.equals(nether))) {
                try{
                    Location endCoordinates = str2Loc(pointedLastEndCoords);
                    meta.setLodestone(endCoordinates);
                }catch (Exception e){
                    // Without a stored End exit point, the compass points at 0,0,0 in the server's
                    // world at index 2.
                    meta.setLodestone(new Location(Bukkit.getServer().getWorlds().get(2), 0,0,0));
                }
                hand.setItemMeta(meta);
            }
        }
    }
}
