/*
 * Runs TeamsCompass end to end inside StandInServer: each test feeds it scripted lines (players
 * joining and quitting, typed commands, ticks, teleports, portals, clicks, stop) and checks for
 * substrings in what was printed. Before each test teams.dat is deleted and System.out goes to a
 * buffer; afterwards the console is restored. One server serves a test's calls until a line makes
 * server.run return false, and the next call then starts a new one from the saved teams.dat.
 * Targeting tests mostly start from TWO_TEAMS, where A's compass points at B on blue.
 */
package me.zalvobex.teamscompass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.StandInServer;

/**
 * Drives the plug-in the way the server joins it: loaded from plugin.yml in target/classes by the
 * stand-in server, fed the lines a player or the console types, and read back from what they get.
 */
public class TeamsCompassTest {

    //two players on two teams, A holding a compass
    private static final String[] TWO_TEAMS = {"join A", "join B", "A /team create red", "B /team create blue",
            "A /team join red", "B /team join blue", "A hold compass", "tick"};

    /**
     * Kept so release can restore the real console.
     */
    private final PrintStream console = System.out;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    /**
     * JUnit 4 builds a fresh instance per test, so every test starts its own server.
     */
    private StandInServer server;

    @Before
    public void capture() {
        // Removes an earlier test's save so each test starts with no teams; delete just returns
        // false if the file is absent.
        new File("plugins/TeamsCompass/teams.dat").delete();
        // Auto-flush puts each println into the buffer at once.
        System.setOut(new PrintStream(out, true));
    }

    @After
    public void release() {
        System.setOut(console);
    }

    //runs the lines, starting the server first when it is not running, and returns what was printed
    private String run(String... lines) throws Exception {
        if (server == null) {
            // Start-up output lands in this call's result, which is how run() with no lines shows
            // the start message.
            server = new StandInServer(new File("classes"));
        }
        for (String line : lines) {
            // The field is null after a false, so a later line in the same call would fail: a stop
            // line must end its call.
            if (!server.run(line)) {
                server = null;
            }
        }
        String printed = out.toString();
        // Resetting makes each call return only what its own lines printed.
        out.reset();
        return printed;
    }

    private static void has(String printed, String... parts) {
        for (String part : parts) {
            assertTrue("wanted \"" + part + "\" in:\n" + printed, printed.contains(part));
        }
    }

    @Test
    public void startsAndStops() throws Exception {
        has(run(), "TeamsCompass has started");
        // The file exists before any tick, so it is written during start-up.
        assertTrue(new File("plugins/TeamsCompass/teams.dat").exists());
        has(run("join A", "A /team list"), "No teams have been created");
        has(run("stop"), "plugin has shut down");
    }

    @Test
    public void createsTeams() throws Exception {
        // The second create of red fails, a create without a name is an Invalid Command, and red
        // lists as EMPTY since nobody joined it.
        has(run("join A", "A /team create red", "A /team create red", "A /team create", "A /team list"),
                "Team \"red\" created", "Team \"red\" may already exist", "Invalid Command", "Team: red (EMPTY)");
    }

    @Test
    public void joinsLeavingTheOldTeamAndPointsAtAnotherTeam() throws Exception {
        run(TWO_TEAMS);
        run("A /team create green");
        String printed = run("A /team join blue", "A /team join green");
        has(printed, "You have left team red", "You have joined blue", "Now pointing to B", "You have joined green");
        assertFalse(printed.contains("Team not Found"));
        has(run("A /team list"), "Team: red (EMPTY)", "Team: blue\n[A] §9-B\n", "Team: green\n[A] §9-A\n");
    }

    //issue 5: each of these replies stands alone
    @Test
    public void failedCommandsReplyOnce() throws Exception {
        run("join A", "A /team create a");
        String printed = run("A /team join x", "A /team delete x", "A /team leave");
        has(printed, "Team not Found", "Team \"x\" not found.", "No team to leave.");
        assertFalse(printed.contains("Invalid Command"));
        // Split with -1 keeps a trailing empty piece, so pieces minus one counts occurrences: "x
        // Team not Found" gives two pieces, one match.
        assertEquals(1, printed.split("Team not Found", -1).length - 1);
    }

    @Test
    public void leavesATeam() throws Exception {
        run("join A", "A /team create red", "A /team join red");
        has(run("A /team leave", "A /team list", "A /team leave"), "You have left team red", "Team: red (EMPTY)", "No team to leave.");
    }

    @Test
    public void deletesATeamClearingOnlineMembers() throws Exception {
        run(TWO_TEAMS);
        run("B /team join red", "quit B");
        String printed = run("A /team delete red", "A /team list", "A /team delete red");
        has(printed, "Team data has been cleared for A", "red has been removed.", "Team \"red\" not found.");
        // B is offline when red goes, so only A's data is cleared.
        assertFalse(printed.contains("Team: red") || printed.contains("cleared for B"));
        assertFalse(run("tick").contains("Tracking"));
    }

    @Test
    public void listsOfflineMembersByName() throws Exception {
        run(TWO_TEAMS);
        has(run("quit B", "A /team list"), "Team: blue\n[A] §9-B\n");
    }

    @Test
    public void showsTheStoredData() throws Exception {
        run(TWO_TEAMS);
        has(run("A /team nbt"), "Team: red\nPointing to team: blue\nPointing to player: ", "username: B");
        // With no team every value is empty, hence the two spaces before "username:".
        has(run("A /team leave", "A /team nbt"), "Team: \nPointing to team: \nPointing to player:  username: ");
    }

    @Test
    public void givesACompass() throws Exception {
        has(run("join A", "A /team compass", "A look"), "A new compass has mysteriously appeared", "main compass");
    }

    @Test
    public void answersWrongCommands() throws Exception {
        // The unprefixed "/team list" is typed at the console, which is not a player; §c is RED.
        has(run("join A", "A /team", "A /team fly", "/team list"),
                "You must specify an action.", "[A] §c[TeamsCompass] Invalid Command", "[TeamsCompass] ONLY PLAYERS MAY JOIN A TEAM");
    }

    @Test
    public void completesTheCommand() throws Exception {
        run(TWO_TEAMS);
        has(run("A tab /team ", "A tab /team delete ", "A tab /team create x"),
                "[create, delete, join, leave, list, nbt, compass]", "[red, blue]", "[A tab] []");
    }

    @Test
    public void checksIntegrityOnJoin() throws Exception {
        run(TWO_TEAMS);
        has(run("quit A", "join A"), "you are on the correct team");
        has(run("quit A", "B /team delete red", "join A"), "Team assignment doesn't exist. clearing data");
        // Ending on stop makes the next call start a server whose players carry no stored data.
        run("A /team join blue", "stop");
        //the new server has no player data: membership comes back from teams.dat
        has(run("join A", "A /team nbt"), "Team switched... reassigning", "Team: blue");
    }

    @Test
    public void tracksTheTargetEveryTick() throws Exception {
        run(TWO_TEAMS);
        // The name comes in GREEN (§a), the team in BLUE (§9), and the compass points at B's new
        // position.
        has(run("B tp world 5 70 -3", "tick", "A look"), "[A action bar] §aTracking B§9 Team: blue", "main compass -> world 5.0 70.0 -3.0");
        has(run("B portal world_the_end 1 2 3", "tick"), "§3Tracking B");
        has(run("quit B", "tick"), "§aTracking B (Offline)§9 Team: blue");
        has(run("A /team join blue", "tick"), "Tracking B (Offline)§9 Same team");
    }

    //issue 4: the meta is taken from the hand that holds the compass
    @Test
    public void pointsAnOffHandCompass() throws Exception {
        run(TWO_TEAMS);
        // With stone in the main hand, the target is written only to the off-hand compass.
        has(run("A hold stone compass", "B tp world 9 64 9", "tick", "A look"), "main stone, off compass -> world 9.0 64.0 9.0");
    }

    @Test
    public void pointsAcrossDimensions() throws Exception {
        run(TWO_TEAMS);
        // B's last overworld point, 4,64,4, stays the target while B is in the nether; once A
        // follows, B's nether point 1,64,1 is kept after B leaves.
        has(run("B tp world 4 64 4", "B portal world_nether 1 64 1", "tick", "A look"), "Tracking B", "main compass -> world 4.0 64.0 4.0");
        has(run("A portal world_nether 0 64 0", "B portal world 2 64 2", "tick", "A look"), "main compass -> world_nether 1.0 64.0 1.0");
        //leaving the End through a portal keeps the End exit point
        has(run("A tp world_the_end 1 64 1", "B portal world_the_end 5 64 5", "B portal world 20 64 20", "tick", "A look"),
                "main compass -> world_the_end 5.0 64.0 5.0");
    }

    //the target's last coordinates, then the holder's first ones, then untraceable; in the End 0,0,0
    @Test
    public void fallsBackAcrossDimensions() throws Exception {
        run(TWO_TEAMS);
        // B reached the nether by tp, not a portal, so no overworld point of B's is known.
        has(run("B tp world_nether 1 64 1", "tick"), "Player untraceable");
        has(run("A tp world_nether 0 64 0", "A tp world 7 64 7", "tick", "A look"), "main compass -> world 7.0 64.0 7.0");
        has(run("A tp world_the_end 5 64 5", "tick", "A look"), "main compass -> world_the_end 0.0 0.0 0.0");
        has(run("A tp world 6 64 6", "B tp world_the_end 1 64 1", "tick", "A look"), "main compass -> world 6.0 64.0 6.0");
    }

    @Test
    public void clickCyclesPlayersAndSneakClickCyclesTeams() throws Exception {
        run(TWO_TEAMS);
        // Blue now holds B and C, so a click moves the target from B to C.
        run("join C", "C /team join blue", "A click", "tick");
        has(run("A /team nbt"), "username: C");
        run("join D", "A /team create green", "D /team join green", "A sneak on", "A click");
        has(run("A /team nbt"), "Pointing to team: green", "username: D");
    }

    //wraps around past the end of the list and skips the holder's own one-player team
    @Test
    public void teamCyclingWrapsAndSkipsOwnLoneTeam() throws Exception {
        run(TWO_TEAMS);
        run("join C", "C /team join blue", "join D", "A /team create green", "D /team join green", "A sneak on");
        // From blue, the first sneak click reaches green and the second wraps, skips red where A
        // is alone, and returns to blue with B.
        run("A click", "A click");
        has(run("A /team nbt"), "Pointing to team: blue", "username: B");
    }

    //wraps around and never selects the holder
    @Test
    public void playerCyclingWrapsAndSkipsTheHolder() throws Exception {
        run("join A", "join B", "join C", "A /team create red", "A /team join red", "B /team join red", "C /team join red");
        // All three are on red: the first click lands on C, and the next wraps past the end of
        // red's list, skipping A, to B.
        run("A hold compass", "tick", "A click");
        has(run("A /team nbt"), "Pointing to team: red", "username: C");
        run("A click");
        has(run("A /team nbt"), "username: B");
    }

    //falls back to a teammate only when no other team has anyone, and never to the player alone
    @Test
    public void defaultPointerFallsBackToOwnTeam() throws Exception {
        run("join A", "join B", "A /team create red", "A /team create blue");
        // A alone on red, with blue empty, gives no target.
        assertFalse(run("A /team join red").contains("Now pointing"));
        has(run("B /team join red"), "[B] [TeamsCompass] Now pointing to A");
    }

    @Test
    public void dropsATargetThatLeavesOrSwapsTeams() throws Exception {
        run(TWO_TEAMS);
        run("join C", "C /team create green", "C /team join green");
        has(run("B /team leave", "tick"), "No longer tracking B (They are not on a team)", "Now pointing to C");
        run("B /team join blue", "A click", "A sneak on", "A click");
        has(run("B /team join green", "tick"), "No longer tracking B (They swapped teams)");
    }

    @Test
    public void savesTeamsEvery600TicksAndOnStop() throws Exception {
        // The start-up save holds an empty list; after 1 + 599 ticks it still does, and the 601st
        // tick writes red.
        run("join A", "tick", "A /team create red", "tick 599");
        assertTrue(((ArrayList<?>) FlatFile.load("plugins/TeamsCompass/teams.dat")).isEmpty());
        run("tick");
        assertEquals(1, ((ArrayList<?>) FlatFile.load("plugins/TeamsCompass/teams.dat")).size());
        run("A /team create blue", "A /team join blue", "stop");
        has(run("join A", "A /team list"), "Team: red (EMPTY)", "Team: blue\n[A] §9-A\n");
    }
}
