/*
 * Checks /sell for the held stack and for every stack, the paged /price list, the op commands
 * /setprice and /set price by held item or by id, and the op price editor menu. Prices start from
 * the defaults, with diamond at 500, and ops change them. A price of 0 keeps an item from being
 * sold.
 */
package tamir.schooleco;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class SellAndPriceJobsTest extends ServerTestBase {
    @Test
    void sellSellsTheHeldStackAndRefusesEmptyHandAndFreeItems() {
        run("give alice diamond 3", "alice /sell");
        // 3 × 500 = 1500, taking the balance from 1000 to 2500.
        assertEquals("[Eco] Sold 3x Diamond for $1500.", last(alice));
        assertEquals(2500, balance(alice));
        assertTrue(alice.method_6047().method_7960());

        // The sale emptied the hand, so the explicit hand form finds nothing to sell.
        run("alice /sell hand");
        assertEquals("[Eco] Hold an item in your main hand, then use /sell.", last(alice));
        run("/setprice dirt 0", "give alice dirt 5", "alice /sell hand");
        assertEquals("[Eco] This item has a price of $0, so it cannot be sold.", last(alice));
        assertEquals("5x Dirt", held(alice));
    }

    @Test
    void sellAllSellsEveryPricedStackAndKeepsTheRest() {
        // 70 diamonds at 500 make 35000, bringing 1000 to 36000; the dirt at price 0 is skipped
        // and stays in the first slot.
        run("/setprice dirt 0", "give alice dirt 5", "give alice diamond 70", "alice /sell all");
        assertEquals("[Eco] Sold 70 items for $35000.", last(alice));
        assertEquals("5x Dirt", held(alice));
        assertEquals(36000, balance(alice));

        run("alice /sell all");
        assertEquals("[Eco] You do not have any sellable items in your inventory.", last(alice));
    }

    @Test
    void priceMenuPagesTheListWithNavigation() {
        run("alice /price");
        // Page 1 starts with the anvil in slot 10, the footer in slot 49 shows 32 items over 2
        // pages, and slot 53 leads to the next page.
        assertEquals("Anvil | $5 minecraft:anvil", slot(alice, 10));
        assertEquals("Price List | Page 1/2 | Items 32 | $1000", slot(alice, 49));
        assertEquals("Next Page", slot(alice, 53));

        // Page 2 holds the last 4 of the 32, starting with redstone, and shows no next page.
        run("alice click 53");
        assertEquals("Redstone | $20 minecraft:redstone", slot(alice, 10));
        assertEquals("No Next Page", slot(alice, 53));
        // Slot 45 goes back a page and 46 opens the main menu; there, 23 reopens the price list,
        // and its slot 50 closes it.
        run("alice click 45");
        assertEquals("Anvil | $5 minecraft:anvil", slot(alice, 10));
        run("alice click 46");
        assertEquals("SchoolEco Menu", slot(alice, 4));
        run("alice click 23", "alice click 50");
        assertNull(alice.currentScreenHandler);

        run("alice /price 0");
        // Page numbers below 1 are refused by the argument parser.
        assertEquals("Integer must not be less than 1, found 0", last(alice));
    }

    @Test
    void setPriceHandSetsTheHeldItemsPriceForOps() {
        run("give alice diamond", "alice /set price hand 7");
        // For a non-op the set command is hidden entirely.
        assertEquals("Unknown command", last(alice));

        run("op alice", "alice /set price hand 7");
        assertEquals(7, price("diamond"));
        run("alice /setprice hand 9");
        assertEquals("[Eco] Set price of minecraft:diamond to $9.", last(alice));
        // The diamond has just been sold at the new price of 9, so the hand form has nothing to
        // price.
        run("alice /sell", "alice /setprice hand 9");
        assertEquals("[Eco] Hold the item you want to change, then use /set price hand <amount>.", last(alice));
    }

    @Test
    void setPriceByIdRefusesUnknownIds() {
        // The console sets coal by its full id, and alice as an op sets dirt by its short id,
        // which is read back as minecraft:dirt.
        run("/set price minecraft:coal 30", "op alice", "alice /setprice dirt 11");
        assertEquals(30, price("coal"));
        assertEquals(11, price("dirt"));
        run("alice /setprice nosuch 4");
        assertEquals("[Eco] Unknown item id: nosuch. Example: minecraft:diamond", last(alice));
        // An id with upper-case letters is refused in the same way as an unknown one.
        run("alice /set price Bad:Id 4");
        assertEquals("[Eco] Unknown item id: Bad:Id. Example: minecraft:diamond", last(alice));
    }

    @Test
    void priceEditorAdjustsTheHeldPriceAndClosesForFormerOps() {
        run("op alice", "give alice diamond", "alice /set price");
        // Slot 22 shows the held item's id and the price being edited.
        assertEquals("Editing minecraft:diamond | $500", slot(alice, 22));
        // Clicks on 25, 19 and 21 take 500 to 490; five clicks on 20 then bring it down to 0 and
        // no lower.
        run("alice click 25", "alice click 19", "alice click 21");
        assertEquals("Editing minecraft:diamond | $490", slot(alice, 22));
        run("alice click 20", "alice click 20", "alice click 20", "alice click 20", "alice click 20");
        assertEquals("Editing minecraft:diamond | $0", slot(alice, 22));
        // The value is read back through PriceManager, so these clicks store the price and do not
        // only change the display.
        run("alice click 24", "alice click 23");
        assertEquals(110, price("diamond"));
        // Slot 31 sets the stored price to 0.
        run("alice click 31");
        assertEquals(0, price("diamond"));

        // Once alice loses op, a click closes the editor and leaves the price unchanged.
        run("deop alice", "alice click 25");
        assertNull(alice.currentScreenHandler);
        assertEquals(0, price("diamond"));
    }
}
