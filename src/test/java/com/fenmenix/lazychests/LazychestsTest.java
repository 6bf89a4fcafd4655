/*
 * Drives the LazyChests plugin through the console of a simulated server, then checks the text it
 * prints and the state it keeps. Every test calls start, which builds a new global server and
 * enables the plugin, and then sends more console lines with run. Both return only what those
 * lines print to standard output. The plugin and block helpers read from whichever server the
 * latest start created.
 */
package com.fenmenix.lazychests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LazychestsTest {

    /**
     * Steve joins, is given a Lazy Chest and places it at 0 64 0, which also takes the chest out
     * of his inventory.
     */
    private static final String[] PLACED = {"join Steve", "lazychest give Steve", "place Steve 0 64 0"};

    /**
     * JUnit gives each test a fresh empty folder as the plugins folder, so config and saved chests
     * never carry over.
     */
    @TempDir
    File folder;

    private Server server;

    private String start(boolean withVault, String... lines) throws Exception {
        server = new Server(folder, withVault);
        return run(lines);
    }

    private String run(String... lines) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            for (String line : lines) {
                server.console(line);
            }
        } finally {
            System.setOut(out);
        }
        return buffer.toString();
    }

    private static Lazychests plugin() {
        return (Lazychests) Bukkit.getServer().getPluginManager().getPlugin("LazyChests");
    }

    private static Block block(int x) {
        return Bukkit.getWorld("world").getBlockAt(x, 64, 0);
    }

    @Test
    void enablesWithVaultOnly() throws Exception {
        assertEquals("Lazy Chest given to Steve\n", start(true, "join Steve", "lazychest give Steve"));
        assertEquals(0.5, plugin().getItemPrices().get("STONE"));
        // Without Vault the plugin ends up disabled, so the console finds no command for
        // lazychest.
        assertEquals("Unknown command: lazychest\n", start(false, "join Steve", "lazychest give Steve"));
        assertFalse(plugin().isEnabled());
    }

    @Test
    void givesAGoldNamedChest() throws Exception {
        assertEquals("Lazy Chest given to Steve\nPlayer not found: Nobody\nUsage: /lazychest give <playername>\n",
            start(true, "join Steve", "lazychest give Steve", "lazychest give Nobody", "lazychest"));
        ItemStack[] items = Bukkit.getPlayer("Steve").getInventory().getContents();
        assertEquals("CHEST x1 " + ChatColor.GOLD + "Lazy Chest", items[0].toString());
        assertNull(items[1]);
    }

    @Test
    void placingRecordsTheOwnerOfALazyChestOnly() throws Exception {
        start(true, PLACED);
        // Steve has no chest left, so this place uses a new unnamed chest, which must not be
        // recorded.
        run("place Steve 1 64 0");
        assertTrue(plugin().isLazyChest(block(0)));
        assertEquals(Bukkit.getPlayer("Steve").getUniqueId(), plugin().getOwner(block(0).getLocation()));
        assertFalse(plugin().isLazyChest(block(1)));
        assertNull(plugin().getOwner(block(1).getLocation()));
    }

    @Test
    void sellsEachSecondAndPaysAnOfflineOwner() throws Exception {
        start(true, PLACED);
        // The 64 STONE at 0.5 each pay 32.0 only after 20 ticks, and the hopper's DIRT is left in
        // the chest.
        assertEquals("Steve: 0.0\nSteve: 32.0\n[DIRT x5]\n",
            run("hopper 0 64 0 DIRT 5", "click Steve 0 64 0 STONE 64", "balance Steve", "tick 20", "balance Steve", "look 0 64 0"));
        // Ten more STONE add 5.0 while Steve is offline, so he sees 37.0 after rejoining.
        assertEquals("Steve: 37.0\n[DIRT x5]\n",
            run("click Steve 0 64 0 STONE 10", "quit Steve", "tick 20", "join Steve", "balance Steve", "look 0 64 0"));
    }

    @Test
    void onlyTheOwnersClickSells() throws Exception {
        start(true, PLACED);
        // A click event fires before its item is added, so Steve's first click sells nothing.
        // Alex's click is cancelled and adds nothing, and Steve's empty second click sells the 64
        // STONE at once.
        assertEquals("[Alex] Unauthorized access to Lazy Chest.\nSteve: 0.0\n[STONE x64]\nSteve: 32.0\n[]\n",
            run("join Alex", "click Steve 0 64 0 STONE 64", "click Alex 0 64 0 STONE 10", "balance Steve", "look 0 64 0",
                "click Steve 0 64 0", "balance Steve", "look 0 64 0"));
    }

    @Test
    void aHopperMoveSells() throws Exception {
        start(true, PLACED);
        // The hopper event also fires before its item lands, so the 64 STONE are sold by the next
        // move, the DIRT one.
        assertEquals("Steve: 0.0\nSteve: 32.0\n", run("hopper 0 64 0 STONE 64", "balance Steve", "hopper 0 64 0 DIRT 1", "balance Steve"));
    }

    @Test
    void reportsSalesEveryFiveMinutes() throws Exception {
        start(true, PLACED);
        // 64 plus 10 STONE at 0.5 each make 37, and 6000 ticks are five minutes at twenty ticks a
        // second.
        assertEquals("""
            [Steve] Total items sold in the last 5 minutes: 37.0 currency.
            Total items sold in the last 5 minutes: 37.0 currency.
            [Steve] -----------------------------------
            Total items sold in the last 5 minutes:
            STONE: 37 currency
            Total: 37 currency
            -----------------------------------
            """, run("click Steve 0 64 0 STONE 64", "hopper 0 64 0 STONE 10", "tick 6000"));
        assertEquals("", run("tick 6000"));
    }

    @Test
    void ownersLastThroughARestart() throws Exception {
        File data = new File(folder, "LazyChests/lazyChests.yml");
        data.getParentFile().mkdirs();
        // An owner entry for nether, a world this server doesn't have, must survive both reloads
        // unchanged.
        String unloaded = "nether,0,64,0: " + new UUID(0, 0) + "\n";
        Files.writeString(data.toPath(), unloaded);
        start(true, PLACED);
        run("lazychest give Steve", "place Steve 1 64 0", "reload");
        Location removed = block(1).getLocation();
        plugin().removeLazyChest(removed);
        run("reload");
        String owner = Bukkit.getPlayer("Steve").getUniqueId().toString();
        // The chest at x 1 was removed before the last reload, so only the unloaded entry and the
        // chest at 0 remain.
        assertEquals(unloaded + "world,0,64,0: " + owner + "\n", Files.readString(data.toPath()));
        assertNull(plugin().getOwner(removed));
        // The chest at 0 still pays its owner after two reloads, so ownership was read back from
        // the file.
        assertEquals("Steve: 32.0\n", run("hopper 0 64 0 STONE 64", "tick 20", "balance Steve"));
    }
}
