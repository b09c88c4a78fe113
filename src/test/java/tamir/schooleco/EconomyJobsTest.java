/*
 * Checks balances, payments, the op-only /eco command, the data.json and prices.json files under
 * config/schooleco, and the money placeholders. To prove what survives, tests call host.stop() and
 * then restart() on the same game directory. Stopping writes the data, and restarting reads it
 * back along with any hand edits made to prices.json.
 */
package tamir.schooleco;

import static org.junit.jupiter.api.Assertions.*;

import eu.pb4.placeholders.api.PlaceholderContext;
import eu.pb4.placeholders.api.Placeholders;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;

class EconomyJobsTest extends ServerTestBase {
    @Test
    void startCreatesDataAndPricesAndRegistersCommands() throws Exception {
        assertTrue(Files.exists(config("data.json")));
        assertTrue(Files.readString(config("prices.json")).contains("\"minecraft:diamond\": 500"));
        run("alice /bal");
        assertEquals("[Eco] Your balance: $1000", last(alice));
    }

    @Test
    void moneyShowsStartBalanceForNewPlayer() {
        run("bob /money");
        assertEquals("[Eco] Your balance: $1000", last(bob));
    }

    @Test
    void payMovesMoneyAndRefusesSelfAndOverdraft() {
        run("alice /pay bob 100");
        assertEquals(900, balance(alice));
        assertEquals(1100, balance(bob));
        assertEquals("alice paid you $100.", last(bob));

        run("alice /pay alice 5");
        assertEquals("[Eco] You cannot pay yourself.", last(alice));
        run("alice /pay bob 901");
        assertEquals("[Eco] You do not have enough money.", last(alice));
        run("alice /pay bob 0");
        // The 0 is refused by the argument parser before the command runs, so the reply is the
        // parser's own message and the balance stays 900.
        assertEquals("Long must not be less than 1, found 0", last(alice));
        assertEquals(900, balance(alice));
    }

    @Test
    void ecoIsForOpsAndTheConsoleAndTakeStopsAtTheBalance() {
        run("alice /eco set bob 5");
        // A non-op does not see /eco at all, so the reply is the generic unknown command rather
        // than a permission message.
        assertEquals("Unknown command", last(alice));
        assertEquals(1000, balance(bob));

        // Lines without a player name run from the console: set 5, then add 10 makes 15, and
        // taking 16 is refused because it exceeds the balance, leaving 15.
        run("/eco set bob 5", "/eco add bob 10", "/eco take bob 16");
        assertEquals(15, balance(bob));
        run("op alice", "alice /eco take bob 15");
        assertEquals(0, balance(bob));
    }

    @Test
    void restartKeepsDataAndPricesEditedInTheFile() throws Exception {
        run("/eco set alice 42", "alice /sethome");
        // Edits the saved file while the server runs; after the restart the diamond price of 7
        // applies, so selling two diamonds adds 14 to the kept 42, giving 56.
        Files.writeString(config("prices.json"), Files.readString(config("prices.json")).replace("\"minecraft:diamond\": 500", "\"minecraft:diamond\": 7"));
        host.stop();

        restart();
        assertEquals(42, balance(alice));
        assertNotNull(SchoolEco.DATA.homes.get(alice.method_5845()));
        run("give alice diamond 2", "alice /sell");
        assertEquals(56, balance(alice));

        host.stop();
        // A truncated data.json does not stop the start: alice is back at the default 1000, and
        // the unreadable text is kept in a file matching data.json.broken-*.
        Files.writeString(config("data.json"), "{\"balances\": {");
        restart();
        assertEquals(1000, balance(alice));
        try (DirectoryStream<Path> broken = Files.newDirectoryStream(config(""), "data.json.broken-*")) {
            assertEquals("{\"balances\": {", Files.readString(broken.iterator().next()));
        }
    }

    @Test
    void stopSavesUnsavedChanges() throws Exception {
        // Changes DATA directly, with no command, so only the save on stop can get 77 into the
        // file.
        SchoolEco.DATA.balances.put(alice.method_5845(), 77L);
        host.stop();
        assertTrue(Files.readString(config("data.json")).contains("\"" + alice.method_5845() + "\": 77"));
    }

    @Test
    void placeholdersShowBalanceForThePlayerOnly() {
        run("/eco set alice 1000");
        assertEquals("Balance: $1000 1000", parse("Balance: %schooleco:money% %schooleco:balance%", alice));
        // With no player in the context, the placeholder is left exactly as typed.
        assertEquals("%schooleco:money%", parse("%schooleco:money%", null));
    }

    /**
     * Resolves placeholders in text for the given player, which may be null, and returns the plain
     * string.
     */
    private static String parse(String text, class_3222 player) {
        return Placeholders.parseText(class_2561.method_43470(text), PlaceholderContext.of(player)).getString();
    }
}
