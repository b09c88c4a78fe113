/*
 * Checks buy orders. A buyer holding an item creates an order for an amount at a price each, and
 * the full cost moves from the balance into reservedMoney at once. Sellers fill the order from the
 * main hand and are paid from that reserve. The filled items wait in claimable until the buyer
 * claims them, and a cancel refunds what is left of the reserve. The same steps are checked
 * through /orders commands and through the orders menu.
 */
package tamir.schooleco;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class OrderJobsTest extends ServerTestBase {
    /**
     * Returns the first order in the shared data list; the tests here hold at most one order at a
     * time.
     */
    private Order order() {
        return SchoolEco.DATA.orders.get(0);
    }

    @Test
    void ordersCreateReservesTheMoney() {
        run("alice /orders create 40 10");
        assertEquals("[Eco] Hold the item you want people to sell to your order.", last(alice));
        run("give alice ender_pearl", "alice /orders create 101 10");
        // 101 × 10 = 1010 is more than the $1000 start, so nothing is created or reserved.
        assertEquals("[Eco] You need $1010 to create this order.", last(alice));

        run("alice /orders create 40 10");
        // 40 × 10 = 400 moves from the balance into the reserve: 1000 − 400 = 600.
        assertEquals(600, balance(alice));
        assertEquals(400, order().reservedMoney);
        assertEquals("minecraft:ender_pearl", order().itemId);
    }

    @Test
    void ordersListShowsOrdersOrTheHint() {
        run("alice /orders list");
        assertEquals("[Eco] No orders. Hold an item and use /orders create <amount> <price_each>.", last(alice));
        run("give alice diamond", "alice /orders create 3 7", "bob /orders list");
        assertEquals("[Eco] #1 | buyer: alice | minecraft:diamond need 3 for $7 each | fill: /orders fill 1 <amount>", last(bob));
    }

    @Test
    void ordersFillChecksAndPaysFromTheReserve() {
        run("give alice diamond", "alice /orders create 5 20", "give bob emerald 9", "give bob diamond 3");
        run("alice /orders fill 1 1");
        assertEquals("[Eco] You cannot fill your own order.", last(alice));
        // Asking for more than the remaining 5 is refused before the held item is even checked.
        run("bob /orders fill 1 6");
        assertEquals("[Eco] This order only needs 5 more.", last(bob));
        run("bob /orders fill 1 2");
        // Slot 0 holds the nine emeralds given first, so the held item does not match;
        // selectedSlot 1 moves to the three diamonds.
        assertEquals("[Eco] Hold minecraft:diamond in your main hand.", last(bob));
        bob.method_31548().selectedSlot = 1;
        run("bob /orders fill 1 4");
        assertEquals("[Eco] You only have 3 in your main hand.", last(bob));

        // Two diamonds at $20 pay bob 40 from the reserve, leaving 100 − 40 = 60 and remaining 5 −
        // 2 = 3, with the 2 filled diamonds waiting as claimable.
        run("bob /orders fill 1 2");
        assertEquals(1040, balance(bob));
        assertEquals("1x Diamond", held(bob));
        assertEquals(3, order().remaining);
        assertEquals(2, order().claimable);
        assertEquals(60, order().reservedMoney);
    }

    @Test
    void ordersClaimHandsOverInMaxSizeStacksAndRemovesAFinishedOrder() {
        // alice sells her template pearl, so her inventory is empty before the claim.
        run("give alice ender_pearl", "alice /orders create 40 1", "alice /sell");
        // Forty pearls sit in stacks of 16, 16 and 8 in slots 0 to 2, so bob selects each slot in
        // turn to fill 40 in all.
        run("give bob ender_pearl 40", "bob /orders fill 1 16");
        bob.method_31548().selectedSlot = 1;
        run("bob /orders fill 1 16");
        bob.method_31548().selectedSlot = 2;
        run("bob /orders fill 1 8");
        run("bob /orders claim 1");
        assertEquals("[Eco] Only the buyer can claim this order.", last(bob));

        // The 40 claimed pearls come back in stacks of at most 16: 16, 16 and 8, so slot 2 holds
        // 8.
        run("alice /orders claim 1");
        assertEquals("[Eco] Claimed 40x minecraft:ender_pearl from order #1.", last(alice));
        assertEquals("16x Ender Pearl", held(alice));
        assertEquals(8, alice.method_31548().method_67533().get(2).method_7947());
        // Once fully filled and claimed, the order is removed.
        assertTrue(SchoolEco.DATA.orders.isEmpty());
    }

    @Test
    void ordersCancelRefundsTheRestAndHandsOverFilledItems() {
        run("give alice diamond", "alice /orders create 5 20", "alice /sell", "give bob diamond 2", "bob /orders fill 1 2");
        run("bob /orders cancel 1");
        assertEquals("[Eco] Only the buyer can cancel this order.", last(bob));

        run("alice /orders cancel 1");
        // 1000 start + 500 from selling the diamond − 100 reserved + 60 refund, since 3 of the 5
        // stayed unfilled at 20 each.
        assertEquals(1000 + 500 - 100 + 60, balance(alice));
        assertEquals("2x Diamond", held(alice));
        assertTrue(SchoolEco.DATA.orders.isEmpty());

        // Slot 0 holds the returned diamonds, so alice's hand moves to slot 1, where the emerald
        // given next will land.
        alice.method_31548().selectedSlot = 1;
        // An op cancels bob's order after filling one of two at $5: bob paid 10 into the reserve
        // and gets the unspent 5 back.
        run("give bob emerald", "bob /orders create 2 5", "give alice emerald", "alice /orders fill 2 1", "op alice", "alice /orders cancel 2");
        assertEquals(1040 - 10 + 5, balance(bob));
        assertTrue(alice.method_6047().method_7960());
        run("bob /orders claim 2");
        // The claimed emerald joins the one bob held to create the order, making 2.
        assertEquals("2x Emerald", held(bob));
        assertTrue(SchoolEco.DATA.orders.isEmpty());
    }

    @Test
    void ordersMenuFillsClaimsAndCancels() {
        run("give alice diamond", "alice /orders create 5 20", "alice /sell", "give bob diamond 3", "bob /orders gui");
        // A click on the order in slot 10 by someone else fills it from the hand: 3 diamonds × 20
        // = 60, so bob reaches 1060 and the need falls to 2.
        assertTrue(slot(bob, 10).startsWith("Order #1 | minecraft:diamond | Need: 5 | $20 each | Total $100"));
        run("bob click 10");
        assertEquals(1060, balance(bob));
        assertTrue(slot(bob, 10).startsWith("Order #1 | minecraft:diamond | Need: 2"));
        // A click line with a trailing 1 asks to cancel, which is refused for someone who is
        // neither buyer nor op.
        run("bob click 10 1");
        assertEquals("[Eco] Only the buyer or an OP can cancel this order.", last(bob));

        // For the buyer the same slot claims, bringing the three filled diamonds to hand.
        run("alice /orders page 1", "alice click 10");
        assertEquals("3x Diamond", held(alice));
        run("alice /orders", "alice click 10 1");
        assertEquals("[Eco] Cancelled order #1. Refunded unspent money.", last(alice));
        // 1000 + 500 − 100 + 40 refund, since 2 of the 5 were still unfilled at 20 each.
        assertEquals(1000 + 500 - 100 + 40, balance(alice));

        alice.method_31548().selectedSlot = 1;
        // An op fills one emerald of bob's order and then cancels it through the menu; bob later
        // claims the filled emerald there, and it joins the one he held.
        run("give bob emerald", "bob /orders create 2 5", "give alice emerald", "op alice", "alice /orders", "alice click 10", "alice click 10 1");
        assertTrue(alice.method_6047().method_7960());
        run("bob /orders", "bob click 10");
        assertEquals("2x Emerald", held(bob));
    }
}
