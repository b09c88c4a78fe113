/*
 * Checks the auction house end to end. Each test types console lines into a fresh server where
 * alice and bob start online with $1000 each. The lines list a held stack with /ah sell, buy
 * through the menu or /ah buy, and cancel a listing. Every test builds its own state through
 * run(), so the first listing is always #1. The assertions read chat lines, balances, held stacks,
 * menu slots and SchoolEco.DATA directly.
 */
package tamir.schooleco;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class AuctionJobsTest extends ServerTestBase {
    @Test
    void ahSellListsTheHeldStack() {
        run("give bob ender_pearl 16", "bob /ah sell 50");
        assertEquals("[Eco] Listed auction #1: minecraft:ender_pearl x16 for $50. Use /ah to open the menu.", last(bob));
        assertTrue(bob.method_6047().method_7960());
        // The first sell already took the stack from the hand, so this second sell finds nothing
        // to list; the size check below proves no second auction was added.
        run("bob /ah sell 50");
        assertEquals("[Eco] Hold the item you want to sell in your main hand.", last(bob));
        assertEquals(1, SchoolEco.DATA.auctions.size());
    }

    @Test
    void auctionMenuShowsListingsAndAClickBuys() {
        run("give bob diamond 2", "bob /ah sell 300", "alice /ah");
        // Slot 10 holds the first listing; once it is bought, the empty menu shows its hint in
        // slot 22 instead.
        assertEquals("#1 Diamond x2 $300 Seller: bob", slot(alice, 10));
        run("alice click 10");
        assertEquals("2x Diamond", held(alice));
        // The $1000 start minus the $300 price leaves 700.
        assertEquals(700, balance(alice));
        assertEquals("No auctions. Hold item + /ah sell <price>", slot(alice, 22));
        // Page 3 of a one-page list is clamped to page 1, as the footer in slot 49 shows.
        run("alice /ah list", "alice /ah page 3");
        assertEquals("Auction House | Page 1/1 | Items 0 | $700", slot(alice, 49));
    }

    @Test
    void ahBuyChecksIdOwnerAndMoneyAndPaysAnOfflineSeller() {
        run("give bob diamond 2", "bob /ah sell 1001");
        run("alice /ah buy 9");
        assertEquals("[Eco] Auction not found.", last(alice));
        run("bob /ah buy 1");
        assertEquals("[Eco] You cannot buy your own auction.", last(bob));
        run("alice /ah buy 1");
        assertEquals("[Eco] You do not have enough money.", last(alice));

        // One more dollar makes exactly 1001, so alice ends at 0, and bob, though offline, is
        // still paid: 1000 + 1001 = 2001.
        run("/eco add alice 1", "leave bob", "alice /ah buy 1");
        assertEquals(0, balance(alice));
        assertEquals(2001, balance(bob));
        assertTrue(SchoolEco.DATA.auctions.isEmpty());
    }

    @Test
    void aBoughtStackIsDroppedWhenTheInventoryIsFull() {
        // 2304 dirt is 36 stacks of 64, enough to fill the inventory, so the ten bought diamonds
        // can only end up as one dropped stack.
        run("give bob diamond 10", "bob /ah sell 5", "give alice dirt 2304", "alice /ah buy 1");
        assertEquals(1, alice.dropped.size());
        assertEquals("10x Diamond", alice.dropped.get(0).method_7947() + "x " + alice.dropped.get(0).method_7964().getString());
    }

    @Test
    void ahCancelIsForTheSellerOrAnOpAndReturnsTheStackToTheSeller() {
        // Two listings: #1 is three diamonds and #2 is four emeralds, both bob's.
        run("give bob diamond 3", "bob /ah sell 5", "give bob emerald 4", "bob /ah sell 6");
        run("alice /ah cancel 1");
        assertEquals("[Eco] Only the seller can cancel this auction.", last(alice));
        run("bob /ah cancel 1");
        assertEquals("3x Diamond", held(bob));

        // An op may cancel another player's listing, but the item only goes back while the seller
        // is online, so with bob gone the cancel is refused and the auction stays.
        run("op alice", "leave bob", "alice /ah cancel 2");
        assertEquals("[Eco] The seller must be online to get the item back.", last(alice));
        // join returns a new player object, so the field must be replaced before held(bob) reads
        // it.
        bob = join("bob");
        run("alice /ah cancel 2");
        assertEquals("[Eco] Cancelled auction #2.", last(alice));
        assertEquals("4x Emerald", held(bob));
        // The emeralds reach bob, not the op who cancelled.
        assertTrue(alice.method_6047().method_7960());
        assertTrue(SchoolEco.DATA.auctions.isEmpty());
    }
}
