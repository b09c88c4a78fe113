/*
 * Registers the economy, home, teleport, auction and buy-order chat commands, and runs the actions
 * they and the menus trigger. Each command handler resolves the calling player, checks its inputs,
 * changes the shared SchoolEco.DATA state or balances through SchoolEco, and then calls
 * SchoolEco.save() when homes, auctions or orders change. The public FromMenu methods are
 * menu-side versions of the same actions. They report to the player with msg, while the command
 * handlers report to the command source with ok and error. PriceManager supplies and stores item
 * prices. Item delivery always goes through giveOrDrop, so items that do not fit are dropped at
 * the player.
 */
package tamir.schooleco;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.LongArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2371;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

/**
 * Stateless holder of static handlers. All persistent state lives in SchoolEco.DATA, and every
 * change to it here is followed by SchoolEco.save() in the same method.
 */
public class EcoCommands {
    /**
     * Hooks the command tree into Fabric's registration callback, so the trees are built whenever
     * the dispatcher is populated, not when this method is called. Each executes lambda returns
     * its handler's int, and Brigadier treats 1 as success and 0 as failure.
     */
    public static void register() {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            // /bal and /money are two names for the same balance report.
            dispatcher.register(class_2170.method_9247("bal").executes(ctx -> balance(ctx.getSource())));
            dispatcher.register(class_2170.method_9247("money").executes(ctx -> balance(ctx.getSource())));
            // Four separate literals all open the same main menu.
            dispatcher.register(class_2170.method_9247("menu").executes(ctx -> openMainMenu(ctx.getSource())));
            dispatcher.register(class_2170.method_9247("shop").executes(ctx -> openMainMenu(ctx.getSource())));
            dispatcher.register(class_2170.method_9247("ecogui").executes(ctx -> openMainMenu(ctx.getSource())));
            dispatcher.register(class_2170.method_9247("schooleco").executes(ctx -> openMainMenu(ctx.getSource())));

            // A bare /sell behaves exactly like /sell hand, and /sell all sells every sellable
            // stack in the main inventory.
            dispatcher.register(class_2170.method_9247("sell")
                .executes(ctx -> sellHand(ctx.getSource()))
                .then(class_2170.method_9247("hand").executes(ctx -> sellHand(ctx.getSource())))
                .then(class_2170.method_9247("all").executes(ctx -> sellAll(ctx.getSource())))
            );

            // The page argument has a minimum of 1, so openPriceMenu's one-to-zero-based
            // conversion never produces a negative index. A bare /price opens page 1.
            dispatcher.register(class_2170.method_9247("price")
                .executes(ctx -> openPriceMenu(ctx.getSource(), 1))
                .then(class_2170.method_9244("page", IntegerArgumentType.integer(1))
                    .executes(ctx -> openPriceMenu(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "page")))));

            // OP-only price editor.
            dispatcher.register(class_2170.method_9247("set")
                .requires(src -> SchoolEco.isOp(src))
                .then(class_2170.method_9247("price")
                    .executes(ctx -> openAdminPriceMenu(ctx.getSource()))
                    .then(class_2170.method_9247("gui").executes(ctx -> openAdminPriceMenu(ctx.getSource())))
                    .then(class_2170.method_9247("hand")
                        .then(class_2170.method_9244("amount", LongArgumentType.longArg(0L))
                            .executes(ctx -> setPriceHand(ctx.getSource(), LongArgumentType.getLong(ctx, "amount")))))
                    .then(class_2170.method_9244("item_id", StringArgumentType.word())
                        .then(class_2170.method_9244("amount", LongArgumentType.longArg(0L))
                            .executes(ctx -> setPriceItem(ctx.getSource(), StringArgumentType.getString(ctx, "item_id"), LongArgumentType.getLong(ctx, "amount")))))));

            // Alias for /set price.
            dispatcher.register(class_2170.method_9247("setprice")
                .requires(src -> SchoolEco.isOp(src))
                .executes(ctx -> openAdminPriceMenu(ctx.getSource()))
                .then(class_2170.method_9247("gui").executes(ctx -> openAdminPriceMenu(ctx.getSource())))
                .then(class_2170.method_9244("item_id", StringArgumentType.word())
                    .then(class_2170.method_9244("amount", LongArgumentType.longArg(0L))
                        .executes(ctx -> setPriceItem(ctx.getSource(), StringArgumentType.getString(ctx, "item_id"), LongArgumentType.getLong(ctx, "amount")))))
                .then(class_2170.method_9247("hand")
                    .then(class_2170.method_9244("amount", LongArgumentType.longArg(0L))
                        .executes(ctx -> setPriceHand(ctx.getSource(), LongArgumentType.getLong(ctx, "amount"))))));

            // /sethome, /home set and the menu's Set Home all store the same kind of record. Each
            // overwrites any earlier home.
            dispatcher.register(class_2170.method_9247("sethome").executes(ctx -> setHome(ctx.getSource())));
            // A bare /home teleports. The literals gui, menu, set, delete and del are subcommands
            // and are not home names, because each player has a single home.
            dispatcher.register(class_2170.method_9247("home")
                .executes(ctx -> goHome(ctx.getSource()))
                .then(class_2170.method_9247("gui").executes(ctx -> openHomeMenu(ctx.getSource())))
                .then(class_2170.method_9247("menu").executes(ctx -> openHomeMenu(ctx.getSource())))
                .then(class_2170.method_9247("set").executes(ctx -> setHome(ctx.getSource())))
                .then(class_2170.method_9247("delete").executes(ctx -> deleteHome(ctx.getSource())))
                .then(class_2170.method_9247("del").executes(ctx -> deleteHome(ctx.getSource())))
            );
            dispatcher.register(class_2170.method_9247("delhome").executes(ctx -> deleteHome(ctx.getSource())));
            dispatcher.register(class_2170.method_9247("homes").executes(ctx -> openHomeMenu(ctx.getSource())));
            dispatcher.register(class_2170.method_9247("tpgui").executes(ctx -> openTeleportMenu(ctx.getSource())));

            // /tp and /tpto share one tree from teleportCommand, so both take the same arguments
            // and follow the same OP rule for the two-player form.
            dispatcher.register(teleportCommand("tp"));
            dispatcher.register(teleportCommand("tpto"));

            // longArg(1L) makes Brigadier reject zero and negative amounts before pay runs.
            // Without it, a negative amount could be used to move money the other way.
            dispatcher.register(class_2170.method_9247("pay")
                .then(class_2170.method_9244("player", class_2186.method_9305())
                    .then(class_2170.method_9244("amount", LongArgumentType.longArg(1L))
                        .executes(ctx -> pay(ctx.getSource(), class_2186.method_9315(ctx, "player"), LongArgumentType.getLong(ctx, "amount"))))));

            // The whole /eco tree is hidden from non-OPs by requires. The set subcommand accepts 0
            // to empty a balance, while add and take need at least 1.
            dispatcher.register(class_2170.method_9247("eco")
                .requires(src -> SchoolEco.isOp(src))
                .then(class_2170.method_9247("set")
                    .then(class_2170.method_9244("player", class_2186.method_9305())
                        .then(class_2170.method_9244("amount", LongArgumentType.longArg(0L))
                            .executes(ctx -> ecoSet(ctx.getSource(), class_2186.method_9315(ctx, "player"), LongArgumentType.getLong(ctx, "amount"))))))
                .then(class_2170.method_9247("add")
                    .then(class_2170.method_9244("player", class_2186.method_9305())
                        .then(class_2170.method_9244("amount", LongArgumentType.longArg(1L))
                            .executes(ctx -> ecoAdd(ctx.getSource(), class_2186.method_9315(ctx, "player"), LongArgumentType.getLong(ctx, "amount"))))))
                .then(class_2170.method_9247("take")
                    .then(class_2170.method_9244("player", class_2186.method_9305())
                        .then(class_2170.method_9244("amount", LongArgumentType.longArg(1L))
                            .executes(ctx -> ecoTake(ctx.getSource(), class_2186.method_9315(ctx, "player"), LongArgumentType.getLong(ctx, "amount")))))));

            // The /ah prices and ids have a minimum of 1. Pages are one-based and are shifted to
            // zero-based in openAhMenu.
            dispatcher.register(class_2170.method_9247("ah")
                .executes(ctx -> openAhMenu(ctx.getSource(), 1))
                .then(class_2170.method_9247("sell").then(class_2170.method_9244("price", LongArgumentType.longArg(1L)).executes(ctx -> ahSell(ctx.getSource(), LongArgumentType.getLong(ctx, "price")))))
                .then(class_2170.method_9247("list").executes(ctx -> openAhMenu(ctx.getSource(), 1)))
                .then(class_2170.method_9247("page").then(class_2170.method_9244("page", IntegerArgumentType.integer(1)).executes(ctx -> openAhMenu(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "page")))))
                .then(class_2170.method_9247("buy").then(class_2170.method_9244("id", IntegerArgumentType.integer(1)).executes(ctx -> ahBuy(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "id")))))
                .then(class_2170.method_9247("cancel").then(class_2170.method_9244("id", IntegerArgumentType.integer(1)).executes(ctx -> ahCancel(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "id")))))
            );

            // The create subcommand takes the item from the main hand, so only the amount and the
            // price per item are typed. The fill subcommand needs both the order id and how many
            // items to hand in.
            dispatcher.register(class_2170.method_9247("orders")
                .executes(ctx -> openOrdersMenu(ctx.getSource(), 1))
                .then(class_2170.method_9247("gui").executes(ctx -> openOrdersMenu(ctx.getSource(), 1)))
                .then(class_2170.method_9247("page").then(class_2170.method_9244("page", IntegerArgumentType.integer(1)).executes(ctx -> openOrdersMenu(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "page")))))
                .then(class_2170.method_9247("create")
                    .then(class_2170.method_9244("amount", IntegerArgumentType.integer(1))
                        .then(class_2170.method_9244("price_each", LongArgumentType.longArg(1L))
                            .executes(ctx -> ordersCreate(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "amount"), LongArgumentType.getLong(ctx, "price_each"))))))
                .then(class_2170.method_9247("list").executes(ctx -> ordersList(ctx.getSource())))
                .then(class_2170.method_9247("fill")
                    .then(class_2170.method_9244("id", IntegerArgumentType.integer(1))
                        .then(class_2170.method_9244("amount", IntegerArgumentType.integer(1))
                            .executes(ctx -> ordersFill(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "id"), IntegerArgumentType.getInteger(ctx, "amount"))))))
                .then(class_2170.method_9247("claim").then(class_2170.method_9244("id", IntegerArgumentType.integer(1)).executes(ctx -> ordersClaim(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "id")))))
                .then(class_2170.method_9247("cancel").then(class_2170.method_9244("id", IntegerArgumentType.integer(1)).executes(ctx -> ordersCancel(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "id")))))
            );
        });
    }

    /**
     * Works only for a player source. The player lookup throws CommandSyntaxException for other
     * sources, and Brigadier reports that to the sender.
     */
    private static int balance(class_2168 source) throws CommandSyntaxException {
        class_3222 player = source.method_9207();
        long bal = SchoolEco.balance(player.method_5667());
        ok(source, "Your balance: $" + bal);
        return 1;
    }

    private static int openMainMenu(class_2168 source) throws CommandSyntaxException {
        class_3222 player = source.method_9207();
        EcoMenuScreenHandler.openMain(player);
        return 1;
    }

    /**
     * The menu uses zero-based pages. For example, /price 3 opens index 2, and a bare /price opens
     * index 0.
     */
    private static int openPriceMenu(class_2168 source, int pageOneBased) throws CommandSyntaxException {
        class_3222 player = source.method_9207();
        EcoMenuScreenHandler.openPrices(player, pageOneBased - 1);
        return 1;
    }

    /**
     * Same one-to-zero-based page shift as the price menu. For example, /orders page 2 opens index
     * 1.
     */
    private static int openOrdersMenu(class_2168 source, int pageOneBased) throws CommandSyntaxException {
        class_3222 player = source.method_9207();
        EcoMenuScreenHandler.openOrders(player, pageOneBased - 1);
        return 1;
    }

    private static int openHomeMenu(class_2168 source) throws CommandSyntaxException {
        class_3222 player = source.method_9207();
        EcoMenuScreenHandler.openHome(player);
        return 1;
    }

    /**
     * Always starts the player list at its first page, because no command takes a teleport page
     * number.
     */
    private static int openTeleportMenu(class_2168 source) throws CommandSyntaxException {
        class_3222 player = source.method_9207();
        EcoMenuScreenHandler.openTeleport(player, 0);
        return 1;
    }

    /**
     * The player lookup runs first, so a non-player source fails before the OP test. The OP test
     * repeats the requires filter on /set and /setprice, so the handler refuses non-OPs on its
     * own.
     */
    private static int openAdminPriceMenu(class_2168 source) throws CommandSyntaxException {
        class_3222 player = source.method_9207();
        if (!SchoolEco.isOp(source)) {
            error(source, "Only OPs can use the price editor.");
            return 0;
        }
        EcoMenuScreenHandler.openAdminPrice(player);
        return 1;
    }

    private static int openAhMenu(class_2168 source, int pageOneBased) throws CommandSyntaxException {
        class_3222 player = source.method_9207();
        EcoMenuScreenHandler.openAuctions(player, pageOneBased - 1);
        return 1;
    }

    /**
     * Builds one tree per name. With no argument or with gui it opens the menu. With one player it
     * moves the sender to that player. The second target argument carries its own OP requirement
     * and moves the first player to the second, which lets it work from any source.
     */
    private static LiteralArgumentBuilder<class_2168> teleportCommand(String name) {
        return class_2170.method_9247(name)
            .executes(ctx -> openTeleportMenu(ctx.getSource()))
            .then(class_2170.method_9247("gui").executes(ctx -> openTeleportMenu(ctx.getSource())))
            .then(class_2170.method_9244("player", class_2186.method_9305())
                .executes(ctx -> tpToPlayer(ctx.getSource(), class_2186.method_9315(ctx, "player")))
                .then(class_2170.method_9244("target", class_2186.method_9305())
                    .requires(src -> SchoolEco.isOp(src))
                    .executes(ctx -> tpPlayerToPlayer(ctx.getSource(), class_2186.method_9315(ctx, "player"), class_2186.method_9315(ctx, "target")))
                )
            );
    }

    /**
     * Sets the price by the held item's type, not by the stack, so every stack of that item shares
     * the new price. A false result from PriceManager.setPrice is reported as a failure and
     * nothing is confirmed.
     */
    private static int setPriceHand(class_2168 source, long amount) throws CommandSyntaxException {
        class_3222 player = source.method_9207();
        class_1799 held = player.method_6047();
        if (held.method_7960()) {
            error(source, "Hold the item you want to change, then use /set price hand <amount>.");
            return 0;
        }
        if (!PriceManager.setPrice(held.method_7909(), amount)) {
            error(source, "Could not set the price for that item.");
            return 0;
        }
        ok(source, "Set price of " + itemId(held) + " to $" + amount + ".");
        return 1;
    }

    /**
     * Needs no player, so it also works from the console. The raw id string goes to PriceManager,
     * and a false result is treated as an unknown id.
     */
    private static int setPriceItem(class_2168 source, String itemId, long amount) {
        if (!PriceManager.setPrice(itemId, amount)) {
            error(source, "Unknown item id: " + itemId + ". Example: minecraft:diamond");
            return 0;
        }
        ok(source, "Set price of " + itemId + " to $" + amount + ".");
        return 1;
    }


    /**
     * Saves the current dimension's id as a string with the exact position and rotation, keyed by
     * the player's method_5845 value. put replaces any earlier home. The save right after makes
     * the home persist.
     */
    private static int setHome(class_2168 source) throws CommandSyntaxException {
        class_3222 player = source.method_9207();
        String worldId = player.method_51469().method_27983().method_29177().toString();
        SchoolEco.DATA.homes.put(
            player.method_5845(),
            new HomePosition(worldId, player.method_23317(), player.method_23318(), player.method_23321(), player.method_36454(), player.method_36455())
        );
        SchoolEco.save();
        ok(source, "Home set. Use /home to teleport back here.");
        return 1;
    }

    /**
     * Fails in three separate ways, each with its own message: there is no home, the stored world
     * cannot be found, or the teleport call returns false.
     */
    private static int goHome(class_2168 source) throws CommandSyntaxException {
        class_3222 player = source.method_9207();
        HomePosition home = SchoolEco.DATA.homes.get(player.method_5845());
        if (home == null) {
            error(source, "You do not have a home yet. Use /sethome or /home set.");
            return 0;
        }

        // The world is looked up again on every use because homes store only the dimension id
        // string.
        class_3218 world = worldFromId(source, home.world);
        if (world == null) {
            error(source, "Your home world no longer exists: " + home.world);
            return 0;
        }

        if (!teleport(player, world, home.x, home.y, home.z, home.yaw, home.pitch)) {
            error(source, "Teleport failed.");
            return 0;
        }

        ok(source, "Teleported home.");
        return 1;
    }

    /**
     * Uses the value returned by remove to tell "had a home" from "had none". The save is skipped
     * when nothing was removed.
     */
    private static int deleteHome(class_2168 source) throws CommandSyntaxException {
        class_3222 player = source.method_9207();
        HomePosition removed = SchoolEco.DATA.homes.remove(player.method_5845());
        if (removed == null) {
            error(source, "You do not have a home set.");
            return 0;
        }
        SchoolEco.save();
        ok(source, "Deleted your home.");
        return 1;
    }

    /**
     * Compares UUIDs, so targeting yourself is refused before any teleport is tried. The
     * destination is the target's current world, position and facing.
     */
    private static int tpToPlayer(class_2168 source, class_3222 target) throws CommandSyntaxException {
        class_3222 player = source.method_9207();
        if (player.method_5667().equals(target.method_5667())) {
            error(source, "You are already yourself.");
            return 0;
        }

        if (!teleport(player, target.method_51469(), target.method_23317(), target.method_23318(), target.method_23321(), target.method_36454(), target.method_36455())) {
            error(source, "Teleport failed.");
            return 0;
        }
        ok(source, "Teleported to " + target.method_5477().getString() + ".");
        return 1;
    }

    /**
     * Has no self check and no player lookup on the source, so the console can run it. The moved
     * player also gets a chat notice, because the source that receives the feedback may be someone
     * else.
     */
    private static int tpPlayerToPlayer(class_2168 source, class_3222 player, class_3222 target) {
        if (!teleport(player, target.method_51469(), target.method_23317(), target.method_23318(), target.method_23321(), target.method_36454(), target.method_36455())) {
            error(source, "Teleport failed.");
            return 0;
        }

        ok(source, "Teleported " + player.method_5477().getString() + " to " + target.method_5477().getString() + ".");
        player.method_64398(class_2561.method_43470("[Eco] You were teleported to " + target.method_5477().getString() + "."));
        return 1;
    }

    /**
     * Returns null in two cases: when method_12829 cannot parse the string, or when the server has
     * no world for the built registry key. Callers treat both as a missing world.
     */
    private static class_3218 worldFromId(class_2168 source, String worldId) {
        class_2960 id = class_2960.method_12829(worldId);
        if (id == null) {
            return null;
        }
        class_5321<class_1937> key = class_5321.method_29179(class_7924.field_41223, id);
        return source.method_9211().method_3847(key);
    }

    /**
     * Calls method_5848 on the player first, then teleports with an empty flag set and the given
     * rotation. The boolean result of the teleport call is returned unchanged, and callers use it
     * for their "Teleport failed." message.
     */
    private static boolean teleport(class_3222 player, class_3218 world, double x, double y, double z, float yaw, float pitch) {
        player.method_5848();
        return player.method_48105(world, x, y, z, Set.of(), yaw, pitch, true);
    }

    /**
     * The total is the unit price times the stack count. For example, a price of 5 on a stack of
     * 64 gives 320. Items priced at 0 or less are refused, and an overflowing total is refused
     * before the hand is touched.
     */
    private static int sellHand(class_2168 source) throws CommandSyntaxException {
        class_3222 player = source.method_9207();
        class_1799 held = player.method_6047();
        if (held.method_7960()) {
            error(source, "Hold an item in your main hand, then use /sell.");
            return 0;
        }

        long priceEach = PriceManager.getPrice(held);
        if (priceEach <= 0) {
            error(source, "This item has a price of $0, so it cannot be sold.");
            return 0;
        }

        long total;
        try {
            // multiplyExact throws instead of wrapping, so a huge price can never pay out a
            // negative or truncated amount.
            total = Math.multiplyExact(priceEach, held.method_7947());
        } catch (ArithmeticException e) {
            error(source, "That stack is worth too much money.");
            return 0;
        }

        // The name and count are read before the hand is cleared, because the clear replaces the
        // stack they come from.
        String name = held.method_7964().getString();
        int count = held.method_7947();
        // The hand is emptied before the balance is credited, so the same stack cannot be paid
        // twice within this call.
        player.method_6122(class_1268.field_5808, class_1799.field_8037);
        SchoolEco.add(player.method_5667(), total);
        ok(source, "Sold " + count + "x " + name + " for $" + total + ".");
        return 1;
    }

    /**
     * Works in two passes. The first pass only adds up the value and the item count with overflow
     * checks. The second pass clears the stacks. For example, 64 items at $2 plus 10 at $50 gives
     * 128 + 500 = 628 for 74 items. If the first pass overflows, nothing has been removed yet.
     */
    private static int sellAll(class_2168 source) throws CommandSyntaxException {
        class_3222 player = source.method_9207();
        class_2371<class_1799> main = player.method_31548().method_67533();
        long total = 0L;
        int itemCount = 0;

        try {
            for (class_1799 stack : main) {
                if (stack.method_7960()) {
                    continue;
                }
                long priceEach = PriceManager.getPrice(stack);
                if (priceEach <= 0) {
                    continue;
                }
                long stackValue = Math.multiplyExact(priceEach, stack.method_7947());
                total = Math.addExact(total, stackValue);
                itemCount += stack.method_7947();
            }
        } catch (ArithmeticException e) {
            error(source, "Your inventory is worth too much money.");
            return 0;
        }

        // Reached when every stack is empty or unpriced. In that case no stack is cleared and no
        // money is added.
        if (total <= 0 || itemCount <= 0) {
            error(source, "You do not have any sellable items in your inventory.");
            return 0;
        }

        // The second pass uses the same price test as the first, so exactly the counted stacks are
        // cleared. It indexes the list because set needs a slot number.
        for (int i = 0; i < main.size(); i++) {
            class_1799 stack = main.get(i);
            if (!stack.method_7960() && PriceManager.getPrice(stack) > 0) {
                main.set(i, class_1799.field_8037);
            }
        }
        // method_5431 is called on the inventory after its list was changed directly, and then the
        // summed total is credited.
        player.method_31548().method_5431();
        SchoolEco.add(player.method_5667(), total);
        ok(source, "Sold " + itemCount + " items for $" + total + ".");
        return 1;
    }

    /**
     * The money is taken from the payer first and credited to the target only if that succeeds, so
     * a failed take leaves both balances unchanged. Paying yourself is refused before any money
     * moves.
     */
    private static int pay(class_2168 source, class_3222 target, long amount) throws CommandSyntaxException {
        class_3222 player = source.method_9207();
        if (player.method_5667().equals(target.method_5667())) {
            error(source, "You cannot pay yourself.");
            return 0;
        }

        if (!SchoolEco.take(player.method_5667(), amount)) {
            error(source, "You do not have enough money.");
            return 0;
        }

        SchoolEco.add(target.method_5667(), amount);
        ok(source, "You paid $" + amount + " to " + target.method_5477().getString() + ".");
        target.method_64398(class_2561.method_43470(player.method_5477().getString() + " paid you $" + amount + "."));
        return 1;
    }

    /**
     * Overwrites the balance directly. Since the argument minimum is 0, a balance can be set to
     * zero but never to a negative value.
     */
    private static int ecoSet(class_2168 source, class_3222 target, long amount) {
        SchoolEco.setBalance(target.method_5667(), amount);
        ok(source, "Set " + target.method_5477().getString() + " balance to $" + amount + ".");
        return 1;
    }

    /**
     * Reports the balance read back from SchoolEco after the add, not a sum computed here.
     */
    private static int ecoAdd(class_2168 source, class_3222 target, long amount) {
        SchoolEco.add(target.method_5667(), amount);
        ok(source, "Added $" + amount + " to " + target.method_5477().getString() + ". New balance: $" + SchoolEco.balance(target.method_5667()));
        return 1;
    }

    /**
     * Uses the same take as pay, so an OP cannot take more than the target holds. On failure the
     * balance is left as it was.
     */
    private static int ecoTake(class_2168 source, class_3222 target, long amount) {
        if (!SchoolEco.take(target.method_5667(), amount)) {
            error(source, target.method_5477().getString() + " does not have enough money.");
            return 0;
        }
        ok(source, "Took $" + amount + " from " + target.method_5477().getString() + ". New balance: $" + SchoolEco.balance(target.method_5667()));
        return 1;
    }

    /**
     * Lists the whole held stack at one price for the whole listing, not a price per item. The
     * item leaves the player's hand at once and is kept in the auction until someone buys it or
     * the auction is cancelled.
     */
    private static int ahSell(class_2168 source, long price) throws CommandSyntaxException {
        class_3222 player = source.method_9207();
        class_1799 held = player.method_6047();
        if (held.method_7960()) {
            error(source, "Hold the item you want to sell in your main hand.");
            return 0;
        }

        // A copy is made before the hand is cleared, because the clear replaces the held stack
        // with the empty stack.
        class_1799 sold = held.method_7972();
        player.method_6122(class_1268.field_5808, class_1799.field_8037);

        // The post-increment gives this auction the current counter value and advances the
        // counter. For example, if nextAuctionId is 7, the auction gets id 7 and the next one gets
        // 8. The save below persists both the counter and the listing.
        Auction auction = new Auction(SchoolEco.DATA.nextAuctionId++, player.method_5845(), player.method_5477().getString(), SimpleStack.from(sold), price);
        SchoolEco.DATA.auctions.add(auction);
        SchoolEco.save();
        ok(source, "Listed auction #" + auction.id + ": " + auction.stack.displayName() + " for $" + price + ". Use /ah to open the menu.");
        return 1;
    }

    /**
     * Turns buyAuction's boolean into Brigadier's 1 or 0. buyAuction messages the buyer directly
     * rather than the command source.
     */
    private static int ahBuy(class_2168 source, int id) throws CommandSyntaxException {
        class_3222 buyer = source.method_9207();
        return buyAuction(buyer, id) ? 1 : 0;
    }

    /**
     * Menu entry point. It ignores the result, because buyAuction has already told the buyer what
     * happened.
     */
    public static void buyAuctionFromMenu(class_3222 buyer, int id) {
        buyAuction(buyer, id);
    }

    /**
     * Refuses missing auctions and the seller's own auctions, and then takes the price from the
     * buyer before anything else changes. The seller is credited by a UUID parsed from the stored
     * string, so a seller who is offline still gets paid. The auction is then removed, and its
     * item is given to the buyer or dropped.
     */
    private static boolean buyAuction(class_3222 buyer, int id) {
        Auction auction = findAuction(id);
        if (auction == null) {
            buyer.method_64398(class_2561.method_43470("[Eco] Auction not found."));
            return false;
        }
        if (auction.sellerUuid.equals(buyer.method_5845())) {
            buyer.method_64398(class_2561.method_43470("[Eco] You cannot buy your own auction."));
            return false;
        }

        if (!SchoolEco.take(buyer.method_5667(), auction.price)) {
            buyer.method_64398(class_2561.method_43470("[Eco] You do not have enough money."));
            return false;
        }

        UUID sellerUuid = UUID.fromString(auction.sellerUuid);
        SchoolEco.add(sellerUuid, auction.price);
        SchoolEco.DATA.auctions.remove(auction);
        giveOrDrop(buyer, auction.stack.toItemStack());
        SchoolEco.save();
        buyer.method_64398(class_2561.method_43470("[Eco] Bought auction #" + id + " for $" + auction.price + "."));
        return true;
    }

    /**
     * Either the seller or an OP may cancel. The item always goes back to the seller, never to an
     * OP who cancels, which is why the seller must be online.
     */
    private static int ahCancel(class_2168 source, int id) throws CommandSyntaxException {
        class_3222 player = source.method_9207();
        Auction auction = findAuction(id);
        if (auction == null) {
            error(source, "Auction not found.");
            return 0;
        }
        if (!auction.sellerUuid.equals(player.method_5845()) && !SchoolEco.isOp(source)) {
            error(source, "Only the seller can cancel this auction.");
            return 0;
        }

        // The stack goes back to the seller, who must be online to take it.
        class_3222 seller = SchoolEco.getServer(player).method_3760().method_14602(UUID.fromString(auction.sellerUuid));
        // When the seller is offline the auction stays listed and unchanged, and nothing is saved.
        if (seller == null) {
            error(source, "The seller must be online to get the item back.");
            return 0;
        }
        SchoolEco.DATA.auctions.remove(auction);
        giveOrDrop(seller, auction.stack.toItemStack());
        SchoolEco.save();
        ok(source, "Cancelled auction #" + id + ".");
        return 1;
    }

    /**
     * Reserves the full cost up front, amount times price per item. For example, 32 items at $10
     * takes $320 from the buyer. Fills are later paid out of this reserve. The held item only sets
     * which item is wanted and is not consumed.
     */
    private static int ordersCreate(class_2168 source, int amount, long priceEach) throws CommandSyntaxException {
        class_3222 player = source.method_9207();
        class_1799 held = player.method_6047();
        if (held.method_7960()) {
            error(source, "Hold the item you want people to sell to your order.");
            return 0;
        }

        long total;
        try {
            // With an int and a long argument this resolves to the long overload of multiplyExact,
            // so an overflow throws here before any money is taken.
            total = Math.multiplyExact(amount, priceEach);
        } catch (ArithmeticException e) {
            error(source, "That order is too big.");
            return 0;
        }

        if (!SchoolEco.take(player.method_5667(), total)) {
            error(source, "You need $" + total + " to create this order.");
            return 0;
        }

        // Only the registry id is stored, so the order accepts any stack of that item type
        // regardless of its other data.
        String itemId = itemId(held);
        Order order = new Order(SchoolEco.DATA.nextOrderId++, player.method_5845(), player.method_5477().getString(), itemId, amount, priceEach);
        SchoolEco.DATA.orders.add(order);
        SchoolEco.save();
        ok(source, "Created order #" + order.id + ": buying " + amount + "x " + itemId + " for $" + priceEach + " each. Reserved: $" + total + ".");
        return 1;
    }

    /**
     * Lists every stored order, including closed ones that have nothing left to fill but still
     * hold filled items to claim.
     */
    private static int ordersList(class_2168 source) {
        if (SchoolEco.DATA.orders.isEmpty()) {
            ok(source, "No orders. Hold an item and use /orders create <amount> <price_each>.");
            return 1;
        }
        ok(source, "Active orders:");
        for (Order order : SchoolEco.DATA.orders) {
            ok(source, "#" + order.id + " | buyer: " + order.ownerName + " | " + order.displayName() + " | fill: /orders fill " + order.id + " <amount>");
        }
        return 1;
    }

    /**
     * The seller hands in items from the main hand and is paid out of the order's reserve. The
     * filled units move from remaining to claimable for the buyer to collect later. For example,
     * with remaining 32, a price of 10 and a reserve of 320, filling 5 pays $50 and leaves
     * remaining 27, claimable 5 and a reserve of 270.
     */
    private static int ordersFill(class_2168 source, int id, int amount) throws CommandSyntaxException {
        class_3222 seller = source.method_9207();
        Order order = findOrder(id);
        if (order == null) {
            error(source, "Order not found.");
            return 0;
        }
        if (order.ownerUuid.equals(seller.method_5845())) {
            error(source, "You cannot fill your own order.");
            return 0;
        }
        // Checked before the hand is inspected, so an over-large amount is refused even if the
        // seller holds enough items.
        if (amount > order.remaining) {
            error(source, "This order only needs " + order.remaining + " more.");
            return 0;
        }

        class_1799 held = seller.method_6047();
        if (held.method_7960() || !Objects.equals(itemId(held), order.itemId)) {
            error(source, "Hold " + order.itemId + " in your main hand.");
            return 0;
        }
        if (held.method_7947() < amount) {
            error(source, "You only have " + held.method_7947() + " in your main hand.");
            return 0;
        }

        // The reserve check stops the payout if the reserve does not cover this fill. In that case
        // nothing is removed or paid.
        long payment = amount * order.priceEach;
        if (payment > order.reservedMoney) {
            error(source, "This order has a money error. Ask an admin to cancel it.");
            return 0;
        }

        // The held stack is reduced by amount only after every check has passed, and the fields
        // below are updated together so remaining, claimable and reservedMoney stay consistent.
        held.method_7934(amount);
        SchoolEco.add(seller.method_5667(), payment);
        order.remaining -= amount;
        order.claimable += amount;
        order.reservedMoney -= payment;
        SchoolEco.save();
        ok(source, "Filled order #" + id + " with " + amount + "x " + order.itemId + ". You got $" + payment + ".");
        return 1;
    }

    /**
     * Only the buyer can claim, and a claim gives out all filled units at once. The order is
     * deleted only once nothing remains to fill, so an open order keeps taking fills after a
     * claim.
     */
    private static int ordersClaim(class_2168 source, int id) throws CommandSyntaxException {
        class_3222 player = source.method_9207();
        Order order = findOrder(id);
        if (order == null) {
            error(source, "Order not found.");
            return 0;
        }
        if (!order.ownerUuid.equals(player.method_5845())) {
            error(source, "Only the buyer can claim this order.");
            return 0;
        }
        if (order.claimable <= 0) {
            error(source, "No filled items to claim yet.");
            return 0;
        }

        int amount = order.claimable;
        giveItemId(player, order.itemId, amount);
        order.claimable = 0;
        if (order.remaining <= 0) {
            SchoolEco.DATA.orders.remove(order);
        }
        SchoolEco.save();
        ok(source, "Claimed " + amount + "x " + order.itemId + " from order #" + id + ".");
        return 1;
    }

    /**
     * An OP may cancel anyone's order, but the unspent reserve is always refunded to the owner's
     * UUID, not to the person cancelling. Filled items are handed over only when the owner
     * cancels.
     */
    private static int ordersCancel(class_2168 source, int id) throws CommandSyntaxException {
        class_3222 player = source.method_9207();
        Order order = findOrder(id);
        if (order == null) {
            error(source, "Order not found.");
            return 0;
        }
        if (!order.ownerUuid.equals(player.method_5845()) && !SchoolEco.isOp(source)) {
            error(source, "Only the buyer can cancel this order.");
            return 0;
        }

        // For example, when an OP cancels an order with remaining 27, claimable 5 and a reserve of
        // 270, the owner gets $270 back. The order then stays closed with 5 claimable until the
        // owner claims it.
        if (order.reservedMoney > 0) {
            SchoolEco.add(UUID.fromString(order.ownerUuid), order.reservedMoney);
        }
        if (order.claimable > 0 && order.ownerUuid.equals(player.method_5845())) {
            giveItemId(player, order.itemId, order.claimable);
            order.claimable = 0;
        }
        // Items filled for another player's order stay on it, closed, for that buyer to claim.
        order.remaining = 0;
        order.reservedMoney = 0;
        // An order is deleted only when nothing is left to claim. Otherwise it stays with
        // remaining 0, and a later claim deletes it.
        if (order.claimable <= 0) SchoolEco.DATA.orders.remove(order);
        SchoolEco.save();
        ok(source, "Cancelled order #" + id + ". Refunded unspent money; filled items go to the buyer.");
        return 1;
    }

    /**
     * Menu version of /sell hand with the same checks and order of steps. It reports through msg
     * because there is no command source.
     */
    public static void sellHandFromMenu(class_3222 player) {
        class_1799 held = player.method_6047();
        if (held.method_7960()) {
            msg(player, "Hold an item in your main hand, then click Sell Hand.");
            return;
        }

        long priceEach = PriceManager.getPrice(held);
        if (priceEach <= 0) {
            msg(player, "This item has a price of $0, so it cannot be sold.");
            return;
        }

        long total;
        try {
            total = Math.multiplyExact(priceEach, held.method_7947());
        } catch (ArithmeticException e) {
            msg(player, "That stack is worth too much money.");
            return;
        }

        String name = held.method_7964().getString();
        int count = held.method_7947();
        player.method_6122(class_1268.field_5808, class_1799.field_8037);
        SchoolEco.add(player.method_5667(), total);
        msg(player, "Sold " + count + "x " + name + " for $" + total + ".");
    }

    /**
     * Menu version of /sell all, with the same two-pass design that clears no stacks if the total
     * overflows.
     */
    public static void sellAllFromMenu(class_3222 player) {
        class_2371<class_1799> main = player.method_31548().method_67533();
        long total = 0L;
        int itemCount = 0;

        try {
            for (class_1799 stack : main) {
                if (stack.method_7960()) {
                    continue;
                }
                long priceEach = PriceManager.getPrice(stack);
                if (priceEach <= 0) {
                    continue;
                }
                long stackValue = Math.multiplyExact(priceEach, stack.method_7947());
                total = Math.addExact(total, stackValue);
                itemCount += stack.method_7947();
            }
        } catch (ArithmeticException e) {
            msg(player, "Your inventory is worth too much money.");
            return;
        }

        if (total <= 0 || itemCount <= 0) {
            msg(player, "You do not have any sellable items in your inventory.");
            return;
        }

        for (int i = 0; i < main.size(); i++) {
            class_1799 stack = main.get(i);
            if (!stack.method_7960() && PriceManager.getPrice(stack) > 0) {
                main.set(i, class_1799.field_8037);
            }
        }
        player.method_31548().method_5431();
        SchoolEco.add(player.method_5667(), total);
        msg(player, "Sold " + itemCount + " items for $" + total + ".");
    }

    /**
     * One click does one of two things. For the owner it claims. For anyone else it fills with as
     * many held items as the order still needs. For example, holding 40 against a remaining 27
     * fills 27 and leaves 13 in the hand.
     */
    public static void useOrderFromMenu(class_3222 player, int id) {
        Order order = findOrder(id);
        if (order == null) {
            msg(player, "Order not found.");
            return;
        }
        if (order.ownerUuid.equals(player.method_5845())) {
            claimOrderFromMenu(player, id);
            return;
        }

        class_1799 held = player.method_6047();
        if (held.method_7960() || !Objects.equals(itemId(held), order.itemId)) {
            msg(player, "Hold " + order.itemId + " in your main hand to fill this order.");
            return;
        }

        int amount = Math.min(held.method_7947(), order.remaining);
        // A closed order has remaining 0, which makes amount 0 here. The order is then reported as
        // filled instead of making a zero payment.
        if (amount <= 0) {
            msg(player, "This order is already filled.");
            return;
        }

        // Same reserve check as ordersFill, so the menu and the command refuse the same
        // inconsistent orders.
        long payment = amount * order.priceEach;
        if (payment > order.reservedMoney) {
            msg(player, "This order has a money error. Ask an admin to cancel it.");
            return;
        }

        held.method_7934(amount);
        SchoolEco.add(player.method_5667(), payment);
        order.remaining -= amount;
        order.claimable += amount;
        order.reservedMoney -= payment;
        SchoolEco.save();
        msg(player, "Filled order #" + id + " with " + amount + "x " + order.itemId + ". You got $" + payment + ".");
    }

    /**
     * Same rules as ordersClaim: only the buyer may claim, all units are given at once, and the
     * order is deleted only when remaining is 0.
     */
    public static void claimOrderFromMenu(class_3222 player, int id) {
        Order order = findOrder(id);
        if (order == null) {
            msg(player, "Order not found.");
            return;
        }
        if (!order.ownerUuid.equals(player.method_5845())) {
            msg(player, "Only the buyer can claim this order.");
            return;
        }
        if (order.claimable <= 0) {
            msg(player, "No filled items to claim yet.");
            return;
        }

        int amount = order.claimable;
        giveItemId(player, order.itemId, amount);
        order.claimable = 0;
        if (order.remaining <= 0) {
            SchoolEco.DATA.orders.remove(order);
        }
        SchoolEco.save();
        msg(player, "Claimed " + amount + "x " + order.itemId + " from order #" + id + ".");
    }

    /**
     * Same refund and hand-over rules as ordersCancel. The OP check here uses the player overload
     * of SchoolEco.isOp because there is no command source.
     */
    public static void cancelOrderFromMenu(class_3222 player, int id) {
        Order order = findOrder(id);
        if (order == null) {
            msg(player, "Order not found.");
            return;
        }
        if (!order.ownerUuid.equals(player.method_5845()) && !SchoolEco.isOp(player)) {
            msg(player, "Only the buyer or an OP can cancel this order.");
            return;
        }

        if (order.reservedMoney > 0) {
            SchoolEco.add(UUID.fromString(order.ownerUuid), order.reservedMoney);
        }
        if (order.claimable > 0 && order.ownerUuid.equals(player.method_5845())) {
            giveItemId(player, order.itemId, order.claimable);
            order.claimable = 0;
        }
        // Items filled for another player's order stay on it, closed, for that buyer to claim.
        order.remaining = 0;
        order.reservedMoney = 0;
        if (order.claimable <= 0) SchoolEco.DATA.orders.remove(order);
        SchoolEco.save();
        msg(player, "Cancelled order #" + id + ". Refunded unspent money.");
    }

    /**
     * Menu version of setHome. It writes the same HomePosition record under the same key, so the
     * command and the menu share one home.
     */
    public static void setHomeFromMenu(class_3222 player) {
        String worldId = player.method_51469().method_27983().method_29177().toString();
        SchoolEco.DATA.homes.put(
            player.method_5845(),
            new HomePosition(worldId, player.method_23317(), player.method_23318(), player.method_23321(), player.method_36454(), player.method_36455())
        );
        SchoolEco.save();
        msg(player, "Home set. Use /home or the Home Menu to teleport back.");
    }

    /**
     * Repeats worldFromId's lookup, but takes the server from SchoolEco.getServer instead of a
     * command source. An id that does not parse gets its own message here.
     */
    public static void goHomeFromMenu(class_3222 player) {
        HomePosition home = SchoolEco.DATA.homes.get(player.method_5845());
        if (home == null) {
            msg(player, "You do not have a home yet. Use /sethome or Home Menu > Set Home.");
            return;
        }

        class_2960 id = class_2960.method_12829(home.world);
        if (id == null) {
            msg(player, "Your home world is invalid: " + home.world);
            return;
        }
        class_5321<class_1937> key = class_5321.method_29179(class_7924.field_41223, id);
        class_3218 world = SchoolEco.getServer(player).method_3847(key);
        if (world == null) {
            msg(player, "Your home world no longer exists: " + home.world);
            return;
        }

        if (!teleport(player, world, home.x, home.y, home.z, home.yaw, home.pitch)) {
            msg(player, "Teleport failed.");
            return;
        }
        msg(player, "Teleported home.");
    }

    /**
     * Like deleteHome, it saves only when a home was actually removed.
     */
    public static void deleteHomeFromMenu(class_3222 player) {
        HomePosition removed = SchoolEco.DATA.homes.remove(player.method_5845());
        if (removed == null) {
            msg(player, "You do not have a home set.");
            return;
        }
        SchoolEco.save();
        msg(player, "Deleted your home.");
    }

    /**
     * Menu counterpart of tpToPlayer, without the OP-only two-player form.
     */
    public static void teleportToPlayerFromMenu(class_3222 player, class_3222 target) {
        if (player.method_5667().equals(target.method_5667())) {
            msg(player, "You are already yourself.");
            return;
        }
        if (!teleport(player, target.method_51469(), target.method_23317(), target.method_23318(), target.method_23321(), target.method_36454(), target.method_36455())) {
            msg(player, "Teleport failed.");
            return;
        }
        msg(player, "Teleported to " + target.method_5477().getString() + ".");
    }

    /**
     * Adds delta to the current price and clamps the result at zero. For example, a price of 5
     * with a delta of -10 becomes 0. The OP check is left to setHandPriceFromMenu, so non-OPs are
     * refused there.
     */
    public static void adjustHandPriceFromMenu(class_3222 player, long delta) {
        class_1799 held = player.method_6047();
        if (held.method_7960()) {
            msg(player, "Hold the item you want to edit.");
            return;
        }
        long current = PriceManager.getPrice(held);
        long next = Math.max(0L, current + delta);
        setHandPriceFromMenu(player, next);
    }

    /**
     * The reported price is clamped with Math.max, so the message never shows a negative amount.
     */
    public static void setHandPriceFromMenu(class_3222 player, long amount) {
        if (!SchoolEco.isOp(player)) {
            msg(player, "Only OPs can edit prices.");
            return;
        }
        class_1799 held = player.method_6047();
        if (held.method_7960()) {
            msg(player, "Hold the item you want to edit.");
            return;
        }
        if (!PriceManager.setPrice(held.method_7909(), amount)) {
            msg(player, "Could not set the price for that item.");
            return;
        }
        msg(player, "Set price of " + itemId(held) + " to $" + Math.max(0L, amount) + ".");
    }

    /**
     * Linear scan of the auctions that returns the first one with the given id, or null when none
     * matches. Callers treat null as "not found".
     */
    private static Auction findAuction(int id) {
        for (Auction auction : SchoolEco.DATA.auctions) {
            if (auction.id == id) {
                return auction;
            }
        }
        return null;
    }

    /**
     * Linear scan of the orders with the same rules as findAuction. It finds closed orders as well
     * as open ones.
     */
    private static Order findOrder(int id) {
        for (Order order : SchoolEco.DATA.orders) {
            if (order.id == id) {
                return order;
            }
        }
        return null;
    }

    /**
     * Gives the item's registry id as text, such as minecraft:diamond. Orders compare against this
     * string and error messages print it.
     */
    private static String itemId(class_1799 stack) {
        return class_7923.field_41178.method_10221(stack.method_7909()).toString();
    }

    /**
     * Rebuilds items from a stored id and splits the amount into stacks of at most the item's
     * method_7882 size, clamped to at least 1. For example, 130 items with a size of 64 are given
     * as 64, 64 and 2. If the id does not parse, or the lookup returns class_1802.field_8162,
     * nothing is given.
     */
    private static void giveItemId(class_3222 player, String itemId, int amount) {
        class_2960 id = class_2960.method_12829(itemId);
        if (id == null) {
            return;
        }
        class_1792 item = class_7923.field_41178.method_63535(id);
        if (item == class_1802.field_8162) {
            return;
        }

        int max = Math.max(1, item.method_7882());
        int left = amount;
        while (left > 0) {
            int count = Math.min(max, left);
            giveOrDrop(player, new class_1799(item, count));
            left -= count;
        }
    }

    /**
     * Empty stacks are skipped. When the inventory insert reports failure, whatever is still in
     * the stack is dropped at the player, so items are never silently lost.
     */
    private static void giveOrDrop(class_3222 player, class_1799 stack) {
        if (stack.method_7960()) {
            return;
        }
        boolean inserted = player.method_31548().method_7394(stack);
        if (!inserted && !stack.method_7960()) {
            player.method_7328(stack, false);
        }
    }

    /**
     * Adds the "[Eco] " prefix used by every message from the menus.
     */
    private static void msg(class_3222 player, String message) {
        player.method_64398(class_2561.method_43470("[Eco] " + message));
    }

    /**
     * Sends the prefixed feedback only to the command source. The false flag keeps it from going
     * to other operators.
     */
    private static void ok(class_2168 source, String message) {
        source.method_9226(() -> class_2561.method_43470("[Eco] " + message), false);
    }

    /**
     * Sends the prefixed text as an error to the command source. Handlers pair it with a return of
     * 0.
     */
    private static void error(class_2168 source, String message) {
        source.method_9213(class_2561.method_43470("[Eco] " + message));
    }
}
