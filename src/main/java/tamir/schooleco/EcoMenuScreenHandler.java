/*
 * Builds and handles a server-side six-row chest menu: a main hub, paged lists of prices,
 * auctions, orders and online players, a home menu and an operator price editor. Each open method
 * fills a fresh 54-slot inventory with a frame of filler items and places entries in 28 inner
 * content slots. It records which auction id, order id or player UUID sits in each slot, then
 * opens a new handler bound to that snapshot. Clicks reach the handler's slot-click override,
 * which first handles paging for list modes. It then dispatches by mode to a click method that
 * calls EcoCommands and usually reopens a menu to show fresh data.
 */
package tamir.schooleco;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1707;
import net.minecraft.class_1713;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3917;
import net.minecraft.class_747;
import net.minecraft.class_7923;
import net.minecraft.class_9334;

/**
 * Each instance is one opened snapshot: mode, page and the slot-indexed id tables are fixed at
 * construction, so every change is shown by building and opening a new instance rather than
 * editing this one.
 */
public class EcoMenuScreenHandler extends class_1707 {
    private static final int ROWS = 6;
    /**
     * 6 × 9 = 54 slots, matching the row count passed to the superclass; click indexes of 54 and
     * above belong to the player's own inventory.
     */
    private static final int MENU_SIZE = ROWS * 9;

    /**
     * Bottom-row button slots used by addNavigation and by the paging checks in the click
     * override; slots 47, 51 and 52 stay plain filler.
     */
    private static final int PREV_SLOT = 45;
    private static final int BACK_SLOT = 46;
    private static final int REFRESH_SLOT = 48;
    private static final int INFO_SLOT = 49;
    private static final int CLOSE_SLOT = 50;
    private static final int NEXT_SLOT = 53;

    // Donut-style frame. Decorative slots are outside this list.
    private static final int[] CONTENT_SLOTS = {
            10, 11, 12, 13, 14, 15, 16,
            19, 20, 21, 22, 23, 24, 25,
            28, 29, 30, 31, 32, 33, 34,
            37, 38, 39, 40, 41, 42, 43
    };

    /**
     * 28 entries per page, so page p shows list indexes p*28 through p*28+27.
     */
    private static final int ITEMS_PER_PAGE = CONTENT_SLOTS.length;

    private final MenuMode mode;
    /**
     * Zero-based, and already clamped to 0..maxPage by the open method that built this instance.
     */
    private final int page;
    private final int maxPage;
    /**
     * Slot-indexed lookups read by the click methods: auctionIds and orderIds hold -1 for slots
     * without an entry, and playerUuids holds null.
     */
    private final int[] auctionIds = new int[MENU_SIZE];
    private final int[] orderIds = new int[MENU_SIZE];
    private final String[] playerUuids = new String[MENU_SIZE];

    /**
     * Copies each table into a fresh 54-length array, so no argument may be longer than MENU_SIZE;
     * every caller passes arrays from emptyIds or emptyStrings.
     */
    private EcoMenuScreenHandler(int syncId, class_1661 playerInventory, class_1277 inventory, MenuMode mode, int page, int maxPage, int[] auctionIds, int[] orderIds, String[] playerUuids) {
        super(class_3917.field_17327, syncId, playerInventory, inventory, ROWS);
        this.mode = mode;
        this.page = page;
        this.maxPage = maxPage;
        System.arraycopy(auctionIds, 0, this.auctionIds, 0, auctionIds.length);
        System.arraycopy(orderIds, 0, this.orderIds, 0, orderIds.length);
        System.arraycopy(playerUuids, 0, this.playerUuids, 0, playerUuids.length);
    }

    /**
     * Buttons sit at fixed slots that clickMain matches by number, so moving a button here means
     * changing the matching case there; the balance is read only when the menu is built.
     */
    public static void openMain(class_3222 player) {
        class_1277 inventory = new class_1277(MENU_SIZE);
        donutFrame(inventory);

        long bal = SchoolEco.balance(player.method_5667());
        inventory.method_5447(4, named(class_1802.field_8137, "§6§lSchoolEco Menu", class_124.field_1065));
        inventory.method_5447(20, named(class_1802.field_8695, "§eBalance: §a$" + bal, class_124.field_1065));
        inventory.method_5447(21, named(class_1802.field_8687, "§aSell Hand", class_124.field_1060));
        inventory.method_5447(22, named(class_1802.field_8106, "§aSell All Inventory", class_124.field_1060));
        inventory.method_5447(23, named(class_1802.field_8529, "§ePrice List", class_124.field_1054));
        inventory.method_5447(24, named(class_1802.field_8466, "§bAuction House", class_124.field_1075));
        inventory.method_5447(29, named(class_1802.field_8407, "§dOrders Market", class_124.field_1076));
        inventory.method_5447(30, named(class_1802.field_8789, "§cHome Menu", class_124.field_1061));
        inventory.method_5447(31, named(class_1802.field_8634, "§9Teleport Menu", class_124.field_1078));
        inventory.method_5447(32, named(class_1802.field_8077, "§cClose", class_124.field_1061));
        // The editor button is shown only to operators, but clickMain checks again because a
        // non-operator can still click the filler in slot 33.
        if (SchoolEco.isOp(player)) {
            inventory.method_5447(33, named(class_1802.field_8782, "§5OP Price Editor", class_124.field_1064));
        }

        class_2561 title = class_2561.method_43470("§6§lSchoolEco");
        // The factory lambda captures this inventory, so the handler shows exactly the stacks
        // built above; MAIN needs no id tables, so fresh empty ones are passed.
        player.method_17355(new class_747((syncId, playerInventory, p) -> new EcoMenuScreenHandler(syncId, playerInventory, inventory, MenuMode.MAIN, 0, 0, emptyIds(), emptyIds(), emptyStrings()), title));
    }

    /**
     * Price entries are display-only: PRICES has no case in the click dispatch, so only the
     * navigation buttons react in this mode.
     */
    public static void openPrices(class_3222 player, int requestedPage) {
        List<class_1792> items = PriceManager.sortedItems();
        int maxPage = maxPage(items.size());
        // Example: 40 items give maxPage 1, so a request for page 5 becomes 1 and a request for -1
        // becomes 0.
        int page = clampPage(requestedPage, maxPage);

        class_1277 inventory = new class_1277(MENU_SIZE);
        donutFrame(inventory);
        int[] auctionIds = emptyIds();
        int[] orderIds = emptyIds();
        String[] playerUuids = emptyStrings();

        // For page 1 with 40 items, start is 28 and end is 40, so content slots 0 to 11 are filled
        // and the rest stay empty.
        int start = page * ITEMS_PER_PAGE;
        int end = Math.min(start + ITEMS_PER_PAGE, items.size());
        for (int i = start, content = 0; i < end && content < CONTENT_SLOTS.length; i++, content++) {
            class_1792 item = items.get(i);
            long price = PriceManager.getPrice(item);
            String id = class_7923.field_41178.method_10221(item).toString();
            class_1799 stack = new class_1799(item, 1);
            // The custom name carries the display name, the price and the registry id, so no
            // separate tooltip is needed.
            stack.method_57379(class_9334.field_49631, class_2561.method_43470("§a" + stack.method_7964().getString() + " §7| §e$" + price + " §8" + id));
            inventory.method_5447(CONTENT_SLOTS[content], stack);
        }

        // With no items the content area is empty, so a notice goes in the centre slot 22.
        if (items.isEmpty()) {
            inventory.method_5447(22, named(class_1802.field_8077, "§cNo prices found", class_124.field_1061));
        }

        // Navigation is added after the frame, so it overwrites the whole bottom row, including
        // the frame's corner pieces there.
        addNavigation(inventory, "§ePrice List", page, maxPage, items.size(), SchoolEco.balance(player.method_5667()), true);

        // Page numbers are shown one-based, e.g. page 0 with maxPage 1 reads 1/2.
        class_2561 title = class_2561.method_43470("§e§lPrices §7" + (page + 1) + "/" + (maxPage + 1));
        player.method_17355(new class_747((syncId, playerInventory, p) -> new EcoMenuScreenHandler(syncId, playerInventory, inventory, MenuMode.PRICES, page, maxPage, auctionIds, orderIds, playerUuids), title));
    }

    public static void openAuctions(class_3222 player, int requestedPage) {
        // The list is copied so that the paging bounds and the loop work on the same entries.
        List<Auction> auctions = new ArrayList<>(SchoolEco.DATA.auctions);
        int maxPage = maxPage(auctions.size());
        int page = clampPage(requestedPage, maxPage);

        class_1277 inventory = new class_1277(MENU_SIZE);
        donutFrame(inventory);
        int[] auctionIds = emptyIds();
        int[] orderIds = emptyIds();
        String[] playerUuids = emptyStrings();

        int start = page * ITEMS_PER_PAGE;
        int end = Math.min(start + ITEMS_PER_PAGE, auctions.size());
        int content = 0;
        for (int i = start; i < end && content < CONTENT_SLOTS.length; i++) {
            Auction auction = auctions.get(i);
            class_1799 display = auction.stack.toItemStack();
            // Auctions whose stored stack converts to an empty stack are skipped without using a
            // content slot, so later auctions on the page move forward while the page bounds still
            // count the skipped ones.
            if (display.method_7960()) continue;

            String itemName = display.method_7964().getString();
            display.method_57379(class_9334.field_49631, class_2561.method_43470("§b#" + auction.id + " §f" + itemName + " §7x" + auction.stack.count + " §a$" + auction.price + " §8Seller: " + auction.sellerName));
            int slot = CONTENT_SLOTS[content++];
            inventory.method_5447(slot, display);
            // Storing the id under the screen slot is what lets clickAuctions buy the auction that
            // was clicked.
            auctionIds[slot] = auction.id;
        }

        if (auctions.isEmpty()) {
            inventory.method_5447(22, named(class_1802.field_8407, "§eNo auctions. Hold item + /ah sell <price>", class_124.field_1054));
        }

        addNavigation(inventory, "§bAuction House", page, maxPage, auctions.size(), SchoolEco.balance(player.method_5667()), true);

        class_2561 title = class_2561.method_43470("§b§lAuction House §7" + (page + 1) + "/" + (maxPage + 1));
        player.method_17355(new class_747((syncId, playerInventory, p) -> new EcoMenuScreenHandler(syncId, playerInventory, inventory, MenuMode.AUCTIONS, page, maxPage, auctionIds, orderIds, playerUuids), title));
    }

    public static void openOrders(class_3222 player, int requestedPage) {
        List<Order> orders = new ArrayList<>(SchoolEco.DATA.orders);
        int maxPage = maxPage(orders.size());
        int page = clampPage(requestedPage, maxPage);

        class_1277 inventory = new class_1277(MENU_SIZE);
        donutFrame(inventory);
        int[] auctionIds = emptyIds();
        int[] orderIds = emptyIds();
        String[] playerUuids = emptyStrings();

        inventory.method_5447(4, named(class_1802.field_8687, "§6§lOrders Market", class_124.field_1065));

        int start = page * ITEMS_PER_PAGE;
        int end = Math.min(start + ITEMS_PER_PAGE, orders.size());
        for (int i = start, content = 0; i < end && content < CONTENT_SLOTS.length; i++, content++) {
            Order order = orders.get(i);
            class_1792 item = itemFromId(order.itemId);
            // Unknown item ids fall back to a placeholder stack; otherwise the count shows the
            // remaining amount clamped to 1..64, e.g. 200 remaining shows 64 and 0 shows 1.
            class_1799 stack = item == class_1802.field_8162 ? new class_1799(class_1802.field_8407) : new class_1799(item, Math.max(1, Math.min(64, order.remaining)));
            // Ownership compares the stored owner UUID string with the viewer's UUID string and
            // only changes the hint text; clickOrders chooses the action by mouse button alone.
            boolean mine = order.ownerUuid.equals(player.method_5845());
            // Total shown is remaining times price each, e.g. 12 left at $5 each shows $60.
            long reward = order.remaining * order.priceEach;
            String action = mine ? "§eLeft: Claim §8| §cRight: Cancel" : "§aLeft: Fill Order";
            stack.method_57379(class_9334.field_49631, class_2561.method_43470("§6Order #" + order.id + " §8| §f" + order.itemId + " §8| §eNeed: " + order.remaining + " §8| §a$" + order.priceEach + " each §8| §aTotal $" + reward + " §8| §7Owner: " + order.ownerName + " §8| " + action));
            int slot = CONTENT_SLOTS[content];
            inventory.method_5447(slot, stack);
            orderIds[slot] = order.id;
        }

        if (orders.isEmpty()) {
            inventory.method_5447(22, named(class_1802.field_8407, "§eNo orders. Hold item + /orders create <amount> <price_each>", class_124.field_1054));
        }

        addNavigation(inventory, "§6Orders Market", page, maxPage, orders.size(), SchoolEco.balance(player.method_5667()), true);

        class_2561 title = class_2561.method_43470("§6§lOrders Market §7" + (page + 1) + "/" + (maxPage + 1));
        player.method_17355(new class_747((syncId, playerInventory, p) -> new EcoMenuScreenHandler(syncId, playerInventory, inventory, MenuMode.ORDERS, page, maxPage, auctionIds, orderIds, playerUuids), title));
    }

    /**
     * HOME mode skips the paging block and adds no navigation row, so clickHome handles the close
     * button at slot 49 itself and the frame's bottom corners stay decorative.
     */
    public static void openHome(class_3222 player) {
        class_1277 inventory = new class_1277(MENU_SIZE);
        donutFrame(inventory);

        // Whether a home exists is looked up by the player's UUID string and only changes the
        // label and colour of slot 21.
        boolean hasHome = SchoolEco.DATA.homes.containsKey(player.method_5845());
        inventory.method_5447(4, named(class_1802.field_8789, "§c§lHome Menu", class_124.field_1061));
        inventory.method_5447(21, named(class_1802.field_8789, hasHome ? "§aTeleport Home" : "§cNo Home Set", hasHome ? class_124.field_1060 : class_124.field_1061));
        inventory.method_5447(22, named(class_1802.field_8258, "§eSet Home Here", class_124.field_1054));
        inventory.method_5447(23, named(class_1802.field_8077, "§cDelete Home", class_124.field_1061));
        inventory.method_5447(31, named(class_1802.field_8251, "§bBack To Main Menu", class_124.field_1075));
        inventory.method_5447(49, named(class_1802.field_8077, "§cClose", class_124.field_1061));

        class_2561 title = class_2561.method_43470("§c§lHome Menu");
        player.method_17355(new class_747((syncId, playerInventory, p) -> new EcoMenuScreenHandler(syncId, playerInventory, inventory, MenuMode.HOME, 0, 0, emptyIds(), emptyIds(), emptyStrings()), title));
    }

    public static void openTeleport(class_3222 player, int requestedPage) {
        List<class_3222> players = new ArrayList<>(SchoolEco.getServer(player).method_3760().method_14571());
        // The viewer is removed by UUID so a player can't pick themselves.
        players.removeIf(p -> p.method_5667().equals(player.method_5667()));
        int maxPage = maxPage(players.size());
        int page = clampPage(requestedPage, maxPage);

        class_1277 inventory = new class_1277(MENU_SIZE);
        donutFrame(inventory);
        int[] auctionIds = emptyIds();
        int[] orderIds = emptyIds();
        String[] playerUuids = emptyStrings();

        int start = page * ITEMS_PER_PAGE;
        int end = Math.min(start + ITEMS_PER_PAGE, players.size());
        for (int i = start, content = 0; i < end && content < CONTENT_SLOTS.length; i++, content++) {
            class_3222 target = players.get(i);
            class_1799 stack = new class_1799(class_1802.field_8575, 1);
            stack.method_57379(class_9334.field_49631, class_2561.method_43470("§9Teleport to §f" + target.method_5477().getString()));
            int slot = CONTENT_SLOTS[content];
            inventory.method_5447(slot, stack);
            // The target's UUID string is stored rather than the player object, so clickTeleport
            // looks the player up again on click and can notice that they have left.
            playerUuids[slot] = target.method_5845();
        }

        if (players.isEmpty()) {
            inventory.method_5447(22, named(class_1802.field_8407, "§eNo other online players", class_124.field_1054));
        }

        addNavigation(inventory, "§9Teleport Menu", page, maxPage, players.size(), SchoolEco.balance(player.method_5667()), true);

        class_2561 title = class_2561.method_43470("§9§lTeleport §7" + (page + 1) + "/" + (maxPage + 1));
        player.method_17355(new class_747((syncId, playerInventory, p) -> new EcoMenuScreenHandler(syncId, playerInventory, inventory, MenuMode.TELEPORT, page, maxPage, auctionIds, orderIds, playerUuids), title));
    }

    public static void openAdminPrice(class_3222 player) {
        class_1277 inventory = new class_1277(MENU_SIZE);
        donutFrame(inventory);

        class_1799 held = player.method_6047();

        inventory.method_5447(4, named(class_1802.field_8782, "§5§lOP Price Editor", class_124.field_1064));

        // With an empty hand there is nothing to preview, so slot 22 shows a hint instead.
        if (held.method_7960()) {
            inventory.method_5447(22, named(class_1802.field_8077, "§cHold an item to edit price", class_124.field_1061));
        } else {
            class_1799 preview = held.method_7972();
            // The custom name is put on a one-count copy, so the stack in the player's hand is
            // left as it was.
            preview.method_7939(1);
            preview.method_57379(
                    class_9334.field_49631,
                    class_2561.method_43470(
                            "§6Editing §f"
                                    + class_7923.field_41178.method_10221(held.method_7909())
                                    + " §8| §a$"
                                    + PriceManager.getPrice(held)
                    )
            );
            inventory.method_5447(22, preview);
        }

        // Adjustment buttons surround the preview in slot 22; the amounts shown must match the
        // cases in clickAdminPrice.
        inventory.method_5447(19, named(class_1802.field_8725, "§c-1000", class_124.field_1061));
        inventory.method_5447(20, named(class_1802.field_8725, "§c-100", class_124.field_1061));
        inventory.method_5447(21, named(class_1802.field_8725, "§c-10", class_124.field_1061));

        inventory.method_5447(23, named(class_1802.field_8687, "§a+10", class_124.field_1060));
        inventory.method_5447(24, named(class_1802.field_8687, "§a+100", class_124.field_1060));
        inventory.method_5447(25, named(class_1802.field_8687, "§a+1000", class_124.field_1060));

        inventory.method_5447(31, named(class_1802.field_8077, "§cSet Price To $0", class_124.field_1061));
        inventory.method_5447(40, named(class_1802.field_8251, "§bBack To Main Menu", class_124.field_1075));
        // This mode adds no navigation row, so INFO_SLOT is free for a usage hint, and clicking it
        // only rebuilds the editor.
        inventory.method_5447(INFO_SLOT, named(class_1802.field_8407, "§eUse /set price <item_id> <amount> for exact price", class_124.field_1054));

        class_2561 title = class_2561.method_43470("§5§lOP Price Editor");

        player.method_17355(new class_747(
                (syncId, playerInventory, p) -> new EcoMenuScreenHandler(
                        syncId,
                        playerInventory,
                        inventory,
                        MenuMode.ADMIN_PRICE,
                        0,
                        0,
                        emptyIds(),
                        emptyIds(),
                        emptyStrings()
                ),
                title
        ));
    }

    /**
     * Replaces normal container click handling, so nothing can be picked up or moved in the menu:
     * non-server players are ignored, negative indexes go to the superclass, and clicks at index
     * 54 and above, in the player's own inventory, are dropped.
     */
    @Override
    public void method_7593(int slotIndex, int button, class_1713 actionType, class_1657 player) {
        if (!(player instanceof class_3222 serverPlayer)) return;
        if (slotIndex < 0) { super.method_7593(slotIndex, button, actionType, player); return; }
        if (slotIndex >= MENU_SIZE) return;

        // Paging buttons apply only to the list modes; a disabled button, such as Previous on page
        // 0, falls through to the mode handler, where its table entry is empty and nothing
        // happens.
        if (mode != MenuMode.MAIN && mode != MenuMode.HOME && mode != MenuMode.ADMIN_PRICE) {
            if (slotIndex == PREV_SLOT && page > 0) {
                reopen(serverPlayer, page - 1);
                return;
            }
            if (slotIndex == NEXT_SLOT && page < maxPage) {
                reopen(serverPlayer, page + 1);
                return;
            }
            if (slotIndex == REFRESH_SLOT) {
                reopen(serverPlayer, page);
                return;
            }
            if (slotIndex == BACK_SLOT) {
                openMain(serverPlayer);
                return;
            }
            if (slotIndex == CLOSE_SLOT) {
                serverPlayer.method_7346();
                return;
            }
        }

        // PRICES has no case here, so clicking a price entry does nothing.
        switch (mode) {
            case MAIN -> clickMain(serverPlayer, slotIndex);
            case AUCTIONS -> clickAuctions(serverPlayer, slotIndex);
            case ORDERS -> clickOrders(serverPlayer, slotIndex, button);
            case HOME -> clickHome(serverPlayer, slotIndex);
            case TELEPORT -> clickTeleport(serverPlayer, slotIndex);
            case ADMIN_PRICE -> clickAdminPrice(serverPlayer, slotIndex);
            default -> {}
        }
    }

    /**
     * Returning an empty stack means shift-clicks move nothing in either direction.
     */
    @Override
    public class_1799 method_7601(class_1657 player, int slot) {
        return class_1799.field_8037;
    }

    /**
     * The selling actions reopen the main menu so that the balance shown in slot 20 is rebuilt.
     */
    private void clickMain(class_3222 player, int slotIndex) {
        switch (slotIndex) {
            case 21 -> { EcoCommands.sellHandFromMenu(player); openMain(player); }
            case 22 -> { EcoCommands.sellAllFromMenu(player); openMain(player); }
            case 23 -> openPrices(player, 0);
            case 24 -> openAuctions(player, 0);
            case 29 -> openOrders(player, 0);
            case 30 -> openHome(player);
            case 31 -> openTeleport(player, 0);
            case 32 -> player.method_7346();
            case 33 -> {
                if (SchoolEco.isOp(player)) openAdminPrice(player);
            }
        }
    }

    /**
     * Slots without an entry hold -1, so the id > 0 test ignores frame and button slots; after the
     * buy attempt the same page is rebuilt, and clampPage pulls it back if that page no longer
     * exists.
     */
    private void clickAuctions(class_3222 player, int slotIndex) {
        if (slotIndex < 0 || slotIndex >= MENU_SIZE) return;
        int id = auctionIds[slotIndex];
        if (id > 0) {
            EcoCommands.buyAuctionFromMenu(player, id);
            openAuctions(player, page);
        }
    }

    /**
     * Button 1 cancels; any other button goes to useOrderFromMenu, which receives no information
     * about who owns the order.
     */
    private void clickOrders(class_3222 player, int slotIndex, int button) {
        if (slotIndex < 0 || slotIndex >= MENU_SIZE) return;
        int id = orderIds[slotIndex];
        if (id > 0) {
            if (button == 1) {
                EcoCommands.cancelOrderFromMenu(player, id);
            } else {
                EcoCommands.useOrderFromMenu(player, id);
            }
            openOrders(player, page);
        }
    }

    private void clickTeleport(class_3222 player, int slotIndex) {
        if (slotIndex < 0 || slotIndex >= MENU_SIZE) return;
        String uuid = playerUuids[slotIndex];
        // A null or blank entry marks a slot with no player.
        if (uuid == null || uuid.isBlank()) return;
        class_3222 target = SchoolEco.getServer(player).method_3760().method_14602(UUID.fromString(uuid));
        // The target may have left since the menu was built; the page is then rebuilt without
        // them.
        if (target == null) {
            player.method_64398(class_2561.method_43470("[Eco] That player is no longer online."));
            openTeleport(player, page);
            return;
        }
        // The menu is closed before the teleport call.
        player.method_7346();
        EcoCommands.teleportToPlayerFromMenu(player, target);
    }

    /**
     * Slot numbers match the buttons placed in openHome, including the close button at 49.
     */
    private void clickHome(class_3222 player, int slotIndex) {
        switch (slotIndex) {
            case 21 -> {
                player.method_7346();
                EcoCommands.goHomeFromMenu(player);
            }
            case 22 -> {
                EcoCommands.setHomeFromMenu(player);
                openHome(player);
            }
            case 23 -> {
                EcoCommands.deleteHomeFromMenu(player);
                openHome(player);
            }
            case 31 -> openMain(player);
            case 49 -> player.method_7346();
        }
    }

    private void clickAdminPrice(class_3222 player, int slotIndex) {
        // Operator status is rechecked on every click; a non-operator is closed out instead of
        // changing any price.
        if (!SchoolEco.isOp(player)) {
            player.method_7346();
            return;
        }

        // handled decides whether the editor is rebuilt afterwards so the preview shows the new
        // price; clicks on other slots leave the screen as it is.
        boolean handled = true;

        switch (slotIndex) {
            case 19 -> EcoCommands.adjustHandPriceFromMenu(player, -1000L);
            case 20 -> EcoCommands.adjustHandPriceFromMenu(player, -100L);
            case 21 -> EcoCommands.adjustHandPriceFromMenu(player, -10L);

            case 23 -> EcoCommands.adjustHandPriceFromMenu(player, 10L);
            case 24 -> EcoCommands.adjustHandPriceFromMenu(player, 100L);
            case 25 -> EcoCommands.adjustHandPriceFromMenu(player, 1000L);

            case 31 -> EcoCommands.setHandPriceFromMenu(player, 0L);
            // Returns early so that the editor rebuild below does not replace the main menu that
            // was just opened.
            case 40 -> {
                openMain(player);
                return;
            }
            case INFO_SLOT -> {
                // Info slot: only refreshes the editor
            }
            default -> handled = false;
        }

        if (handled) {
            openAdminPrice(player);
        }
    }

    /**
     * Closes the current screen and then opens the same mode at targetPage; any mode without a
     * case falls back to the main menu.
     */
    private void reopen(class_3222 player, int targetPage) {
        player.method_7346();
        switch (mode) {
            case PRICES -> openPrices(player, targetPage);
            case AUCTIONS -> openAuctions(player, targetPage);
            case ORDERS -> openOrders(player, targetPage);
            case TELEPORT -> openTeleport(player, targetPage);
            default -> openMain(player);
        }
    }

    /**
     * Starts by overwriting the whole bottom row, slots 45 to 53, with filler, then places the
     * buttons; showBack is true at every call.
     */
    private static void addNavigation(class_1277 inventory, String menuName, int page, int maxPage, int totalItems, long balance, boolean showBack) {
        for (int i = 45; i < MENU_SIZE; i++) {
            inventory.method_5447(i, named(class_1802.field_8157, " ", class_124.field_1080));
        }

        // The Previous and Next buttons look disabled at the ends, matching the page bounds that
        // the click override checks before paging.
        if (page > 0) {
            inventory.method_5447(PREV_SLOT, named(class_1802.field_8107, "§aPrevious Page", class_124.field_1060));
        } else {
            inventory.method_5447(PREV_SLOT, named(class_1802.field_8871, "§7No Previous Page", class_124.field_1080));
        }

        if (showBack) inventory.method_5447(BACK_SLOT, named(class_1802.field_8251, "§bBack To Main Menu", class_124.field_1075));
        inventory.method_5447(REFRESH_SLOT, named(class_1802.field_8557, "§aRefresh", class_124.field_1060));
        // The info item shows the one-based page, the total entry count and the viewer's balance,
        // e.g. page 1 with maxPage 2 and 60 entries reads Page 2/3, Items 60.
        inventory.method_5447(INFO_SLOT, named(class_1802.field_17525,
                menuName + " §8| §7Page §f" + (page + 1) + "§7/§f" + (maxPage + 1) +
                        " §8| §7Items §f" + totalItems +
                        " §8| §a$" + balance,
                class_124.field_1065));
        inventory.method_5447(CLOSE_SLOT, named(class_1802.field_8077, "§cClose", class_124.field_1061));

        if (page < maxPage) {
            inventory.method_5447(NEXT_SLOT, named(class_1802.field_8107, "§aNext Page", class_124.field_1060));
        } else {
            inventory.method_5447(NEXT_SLOT, named(class_1802.field_8871, "§7No Next Page", class_124.field_1080));
        }
    }

    /**
     * Fills every slot with filler, clears the 28 content slots for entries, then puts accent
     * pieces at both ends of the top and bottom rows.
     */
    private static void donutFrame(class_1277 inventory) {
        fill(inventory, class_1802.field_8157);
        for (int slot : CONTENT_SLOTS) {
            inventory.method_5447(slot, class_1799.field_8037);
        }

        inventory.method_5447(0, named(class_1802.field_8761, " ", class_124.field_1065));
        inventory.method_5447(1, named(class_1802.field_8703, " ", class_124.field_1054));
        inventory.method_5447(7, named(class_1802.field_8703, " ", class_124.field_1054));
        inventory.method_5447(8, named(class_1802.field_8761, " ", class_124.field_1065));

        inventory.method_5447(45, named(class_1802.field_8761, " ", class_124.field_1065));
        inventory.method_5447(46, named(class_1802.field_8703, " ", class_124.field_1054));
        inventory.method_5447(52, named(class_1802.field_8703, " ", class_124.field_1054));
        inventory.method_5447(53, named(class_1802.field_8761, " ", class_124.field_1065));
    }

    private static void fill(class_1277 inventory, class_1792 item) {
        for (int i = 0; i < MENU_SIZE; i++) {
            inventory.method_5447(i, named(item, " ", class_124.field_1080));
        }
    }

    /**
     * Builds a one-count stack whose custom name is the given text in the given colour; the menus
     * use it for both buttons and filler.
     */
    private static class_1799 named(class_1792 item, String name, class_124 color) {
        class_1799 stack = new class_1799(item, 1);
        stack.method_57379(class_9334.field_49631, class_2561.method_43470(name).method_27692(color));
        return stack;
    }

    /**
     * Returns the fallback item when the id does not parse or the registry lookup gives null;
     * openOrders tests for that item to show a placeholder.
     */
    private static class_1792 itemFromId(String id) {
        class_2960 rl = class_2960.method_12829(id);
        if (rl == null) return class_1802.field_8162;
        class_1792 item = class_7923.field_41178.method_63535(rl);
        return item == null ? class_1802.field_8162 : item;
    }

    /**
     * Zero-based index of the last page: 0 items give 0, 28 give 0, 29 give 1 and 57 give 2, so an
     * empty list still has one page.
     */
    private static int maxPage(int itemCount) {
        if (itemCount <= 0) return 0;
        return (itemCount - 1) / ITEMS_PER_PAGE;
    }

    /**
     * Negative requests become page 0 and requests past the end become maxPage, so a list that
     * shrank since the last view still opens on a real page.
     */
    private static int clampPage(int page, int maxPage) {
        if (page < 0) return 0;
        return Math.min(page, maxPage);
    }

    /**
     * -1 marks slots without an entry; the click methods test id > 0, so an id of 0 is also
     * treated as no entry.
     */
    private static int[] emptyIds() {
        int[] ids = new int[MENU_SIZE];
        Arrays.fill(ids, -1);
        return ids;
    }

    /**
     * Null entries mark slots without a player; only openTeleport fills any.
     */
    private static String[] emptyStrings() {
        return new String[MENU_SIZE];
    }

    /**
     * The mode selects the click handler and decides whether the paging buttons are active.
     */
    private enum MenuMode { MAIN, PRICES, AUCTIONS, ORDERS, HOME, TELEPORT, ADMIN_PRICE }
}
