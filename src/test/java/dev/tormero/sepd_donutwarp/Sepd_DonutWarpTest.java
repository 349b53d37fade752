/*
 * Runs the plugin end to end on the stub Server, rooted in a fresh temporary folder for each test,
 * by feeding it console-style lines and checking both the messages the single player got and the
 * files under the plugin's data folder. Time moves only through wait lines, at 20 ticks a second,
 * so countdown steps are exact.
 */
package dev.tormero.sepd_donutwarp;

import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class Sepd_DonutWarpTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Server server;

    /**
     * The Server is built on the first call, which enables the plugin once per test. Messages are
     * cleared first, so the returned text, in List form like [a, b], holds only the replies to
     * these lines.
     */
    private String run(String... lines) throws Exception {
        if (server == null) server = new Server(folder.getRoot());
        server.player.messages.clear();
        for (String line : lines) server.run(line);
        return server.player.messages.toString();
    }

    private Path file(String name) {
        return folder.getRoot().toPath().resolve("plugins/Sepd_DonutWarp/" + name);
    }

    @Test
    public void setwarpStoresTheSpotOnce() throws Exception {
        assertTrue(run("move 3 70 -4", "/setwarp a").contains("Warp a set"));
        assertTrue(Files.readString(file("warps.yml")).contains("x: 3.0\n  y: 70.0\n  z: -4.0"));
        assertTrue(run("/setwarp a").contains("exists"));
    }

    @Test
    public void delwarpRemovesTheWarp() throws Exception {
        assertTrue(run("op", "/setwarp a", "/delwarp a").contains("deleted"));
        assertTrue(run("/warp a").contains("No warp a"));
    }

    @Test
    public void warpNeedsPermissionAndTeleportsAfterTheCountdown() throws Exception {
        run("move 3 70 -4", "/setwarp a", "move 0 64 0");
        assertTrue(run("/warp a").contains("No permission"));
        // A 0.5-block step gives a squared distance of 0.25, which must not cancel the countdown;
        // after five seconds it has only reached 1.
        String sent = run("perm warp.use.a", "/warp a", "wait 2", "move 0.5 64 0", "wait 3");
        assertTrue(sent.contains("in 1") && !sent.contains("Warped"));
        assertTrue(run("wait 1").contains("Warped to a"));
        assertEquals(3, server.player.getLocation().getX(), 0);
        // The warp to a, requested last, must send the final message.
        assertTrue(run("op", "/setwarp b", "/warp b", "wait 1", "/warp a", "wait 9").endsWith("to a.]"));
    }

    @Test
    public void movingOrQuittingCancelsTheCountdown() throws Exception {
        run("op", "/setwarp a", "move 0 64 5");
        // Moving 2 blocks, a squared distance of 4, must cancel the countdown.
        assertTrue(run("/warp a", "wait 1", "move 2 64 5", "wait 6").contains("cancelled"));
        assertFalse(run("/warp a", "wait 1", "quit", "wait 6").contains("in 4"));
        // Neither countdown moved the player, who is still at the x of the last move.
        assertEquals(2, server.player.getLocation().getX(), 0);
    }

    @Test
    public void warpsListsOnlyPermittedWarps() throws Exception {
        assertTrue(run("/setwarp a", "/setwarp b", "perm warp.use.b", "/warps").endsWith("warps:, §e- b]"));
    }

    @Test
    public void warpreloadNeedsPermissionAndRereadsTheConfig() throws Exception {
        assertTrue(run("/warpreload").contains("No permission"));
        Files.writeString(file("config.yml"), "messages-action-bar: true\nmessages:\n  warp_usage: Try /warp a");
        run("perm warp.reload", "/warpreload");
        assertEquals("[[ACTION_BAR] Try /warp a]", run("/warp"));
    }
}
