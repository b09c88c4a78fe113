/*
 * Walks the main menu opened by /menu, /shop, /ecogui and /schooleco. Slot 20 shows the balance,
 * and 21 and 22 sell. Slots 23, 24 and 29 to 31 open the price list, auctions, orders, home and
 * teleport menus, and 32 closes. Slot 33 opens the price editor for ops only.
 */
package tamir.schooleco;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class MainMenuJobTest extends ServerTestBase {
    @Test
    void mainMenuOpensEachPartAndShowsTheEditorToOpsOnly() {
        run("alice /menu");
        assertEquals("Balance: $1000", slot(alice, 20));
        assertEquals("", slot(alice, 33));
        run("alice click 33");
        assertEquals("SchoolEco Menu", slot(alice, 4));

        // Two diamonds at 500 each take the balance from 1000 to 2000; the emerald then adds 350,
        // making 2350.
        run("give alice diamond 2", "alice click 21");
        assertEquals("Balance: $2000", slot(alice, 20));
        run("give alice emerald", "alice click 22");
        assertEquals("Balance: $2350", slot(alice, 20));

        // Each row gives the slot to click, the title expected after the click and the slot that
        // holds that title.
        String[][] parts = {{"23", "Price List | Page 1/2 | Items 32 | $2350", "49"}, {"24", "Auction House | Page 1/1 | Items 0 | $2350", "49"},
                {"29", "Orders Market | Page 1/1 | Items 0 | $2350", "49"}, {"30", "Home Menu", "4"}, {"31", "Teleport Menu | Page 1/1 | Items 1 | $2350", "49"}};
        for (String[] part : parts) {
            run("alice /shop", "alice click " + part[0]);
            assertEquals(part[1], slot(alice, Integer.parseInt(part[2])));
        }
        run("alice /ecogui", "alice click 32");
        assertNull(alice.currentScreenHandler);

        run("op alice", "alice /schooleco");
        assertEquals("OP Price Editor", slot(alice, 33));
        run("alice click 33");
        assertEquals("OP Price Editor", slot(alice, 4));
        // Slot 40 in the editor leads back to the main menu.
        run("alice click 40");
        assertEquals("SchoolEco Menu", slot(alice, 4));
    }
}
