/*
 * Tests single rules straight on PriceManager, EconomyStorage, SchoolEco and the data classes
 * rather than only through commands. The rules covered are default price matching, reading a bad
 * prices.json, empty data from bad data.json files, balance limits, paging at 28 entries per menu
 * page, the size of an order's reserve and unknown items in the auction menu.
 */
package tamir.schooleco;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules the jobs rest on, each checked through the mod's own classes. */
class RulesTest extends ServerTestBase {
    @Test
    void defaultPricesTakeTheFirstMatchingRule() {
        // Each id should get the price of the first default rule it matches, so diamond_ore costs
        // the diamond's 500.
        assertEquals(500, price("diamond_ore"));
        assertEquals(1200, price("netherite_sword"));
        assertEquals(650, price("golden_apple"));
        assertEquals(120, price("gold_ingot"));
        assertEquals(8, price("oak_log"));
        assertEquals(3, price("oak_planks"));
        assertEquals(2, price("cobblestone"));
        assertEquals(5, price("paper"));
    }

    @Test
    void aNegativePriceInTheFileReadsAsZeroAndABrokenFileIsRewritten() throws Exception {
        // A file holding only coal at -9 gives coal 0, while diamond keeps its default 500, so ids
        // left out of the file fall back to the defaults.
        Files.writeString(config("prices.json"), "{\"minecraft:coal\": -9}");
        PriceManager.load(config("prices.json"));
        assertEquals(0, price("coal"));
        assertEquals(500, price("diamond"));

        // Text that cannot be parsed makes load restore and rewrite the defaults, with coal back
        // at 15.
        Files.writeString(config("prices.json"), "not json");
        PriceManager.load(config("prices.json"));
        assertEquals(15, price("coal"));
        assertTrue(Files.readString(config("prices.json")).contains("\"minecraft:coal\": 15"));
    }

    @Test
    void storageGivesEmptyDataForMissingEmptyMalformedAndNullFilledFiles(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("sub/data.json");
        // Loading a missing file also creates it, together with its sub folder.
        assertTrue(new EconomyStorage(file).load().balances.isEmpty());
        assertTrue(Files.exists(file));

        // Empty text, broken JSON, and JSON with null collections or counters below 1 must all
        // load as empty data with both ids starting at 1.
        for (String json : new String[]{"", "{oops", "{\"balances\": null, \"auctions\": null, \"orders\": null, \"homes\": null, \"nextAuctionId\": 0, \"nextOrderId\": -3}"}) {
            Files.writeString(file, json);
            EconomyData data = new EconomyStorage(file).load();
            assertTrue(data.balances.isEmpty() && data.auctions.isEmpty() && data.orders.isEmpty() && data.homes.isEmpty(), json);
            assertEquals(1, data.nextAuctionId);
            assertEquals(1, data.nextOrderId);
        }
    }

    @Test
    void takeRefusesNegativeAndTooLargeAmountsAndAddIgnoresNonPositive() {
        UUID id = alice.method_5667();
        // A negative take and one above the $1000 balance both fail; taking exactly 1000 succeeds
        // and leaves 0.
        assertFalse(SchoolEco.take(id, -5));
        assertFalse(SchoolEco.take(id, 1001));
        assertTrue(SchoolEco.take(id, 1000));
        assertEquals(0, SchoolEco.balance(id));
        // Neither a negative add nor a negative setBalance brings the balance below 0.
        SchoolEco.add(id, -7);
        SchoolEco.setBalance(id, -7);
        assertEquals(0, SchoolEco.balance(id));
    }

    @Test
    void menusPageAt28ItemsAndClampPastTheEnd() {
        // 28 listings fill exactly one page, slots 10 to 43 in four rows of seven, so page 2 is
        // clamped to page 1 of 1.
        for (int i = 0; i < 28; i++) SchoolEco.DATA.auctions.add(new Auction(i + 1, bob.method_5845(), "bob", new SimpleStack("minecraft:dirt", 1), 1));
        run("alice /ah page 2");
        assertEquals("Auction House | Page 1/1 | Items 28 | $1000", slot(alice, 49));
        assertTrue(slot(alice, 43).startsWith("#28 "));

        // A 29th listing opens page 2, where it takes the first slot, 10; buying it for $1 leaves
        // 28 listings, one page and $999.
        SchoolEco.DATA.auctions.add(new Auction(29, bob.method_5845(), "bob", new SimpleStack("minecraft:dirt", 1), 1));
        run("alice /ah page 9");
        assertEquals("Auction House | Page 2/2 | Items 29 | $1000", slot(alice, 49));
        assertTrue(slot(alice, 10).startsWith("#29 "));
        run("alice click 10");
        assertEquals("Auction House | Page 1/1 | Items 28 | $999", slot(alice, 49));
    }

    @Test
    void orderReserveCoversBigOrdersAndAShortReserveStopsPayment() {
        // 64 × 1,000,000,000 = 64,000,000,000 is beyond the int range, so the reserve must be
        // worked out as a long.
        assertEquals(64_000_000_000L, new Order(1, "x", "x", "minecraft:dirt", 64, 1_000_000_000L).reservedMoney);

        run("give alice diamond", "alice /orders create 4 10", "give bob diamond 4");
        // Lowers the reserve below the 2 × 10 = 20 this fill needs, so the fill is refused as a
        // whole: bob keeps his 1000 and all 4 diamonds.
        SchoolEco.DATA.orders.get(0).reservedMoney = 15;
        run("bob /orders fill 1 2");
        assertEquals("[Eco] This order has a money error. Ask an admin to cancel it.", last(bob));
        assertEquals(1000, balance(bob));
        assertEquals("4x Diamond", held(bob));
    }

    @Test
    void anAuctionWithAnUnknownItemTakesNoMenuSlot() {
        // minecraft:gone is not a registered item, so only #2 is shown, and it takes the first
        // slot.
        SchoolEco.DATA.auctions.add(new Auction(1, bob.method_5845(), "bob", new SimpleStack("minecraft:gone", 1), 1));
        SchoolEco.DATA.auctions.add(new Auction(2, bob.method_5845(), "bob", new SimpleStack("minecraft:dirt", 1), 1));
        run("alice /ah");
        assertTrue(slot(alice, 10).startsWith("#2 "));
    }
}
