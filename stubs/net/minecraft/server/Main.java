// The stand-in server console. It does the host's part: loads the mod named by fabric.mod.json,
// hands it the command dispatcher, reads console lines until "stop" or the end of input, and
// fires the server's stopping event. See README.md for the lines it takes.
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import eu.pb4.placeholders.api.PlaceholderContext;
import eu.pb4.placeholders.api.Placeholders;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1268;
import net.minecraft.class_1713;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

/**
 * Nothing ticks here, unlike a real server: only console lines move the game. Of the Fabric server
 * lifecycle events, only the stopping event fires, and the starting and started events never do.
 */
public class Main {
    public final MinecraftServer server = new MinecraftServer();
    public final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();

    public Main(Path gameDir) throws Exception {
        FabricLoader.getInstance().setGameDir(gameDir);
        // Only class names under the main entrypoint load, each through its no-argument
        // constructor, while Fabric Loader also reads server entrypoints and accepts method or
        // field references.
        try (var in = new InputStreamReader(Main.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            for (JsonElement entry : JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("entrypoints").getAsJsonArray("main")) {
                ((ModInitializer) Class.forName(entry.getAsString()).getDeclaredConstructor().newInstance()).onInitialize();
            }
        }
        // Registration gets null for both the registry access and the environment, where Fabric
        // passes real values for both.
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, null, null);
    }

    public static void main(String[] args) throws Exception {
        Main main = new Main(Path.of(args.length > 0 ? args[0] : "run"));
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = console.readLine()) != null && !line.trim().equals("stop"); ) {
            main.run(line);
        }
        main.stop();
    }

    public void stop() {
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
    }

    public class_3222 player(String name) {
        return server.method_3760().method_14566(name);
    }

    /** Runs one console line; see README.md. */
    public void run(String line) {
        String[] words = line.trim().split("\\s+", 3);
        String arg = words.length > 1 ? words[1] : "";
        String rest = words.length > 2 ? words[2] : "";
        if (words[0].startsWith("/")) {
            command(new class_2168(server, null), line.trim().substring(1));
            return;
        }
        switch (words[0]) {
            case "" -> {}
            case "join" -> {
                UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + arg).getBytes(StandardCharsets.UTF_8));
                server.method_3760().join(new class_3222(uuid, arg, world("minecraft:overworld"), 0, 64, 0));
                System.out.println("[Server] " + arg + " joined the game");
            }
            case "leave", "op", "deop", "give", "move" -> host(words[0], player(arg), rest.split("\\s+"));
            default -> typed(player(words[0]), arg, rest);
        }
    }

    private void host(String what, class_3222 player, String[] args) {
        if (player == null) {
            System.out.println("[Server] No such player online");
            return;
        }
        switch (what) {
            case "leave" -> server.method_3760().leave(player.method_5667());
            case "op", "deop" -> server.method_3760().setOperator(player.method_5667(), what.equals("op"));
            case "give" -> give(player, args);
            default -> move(player, args);
        }
        System.out.println("[Server] " + what + " " + player.method_5477().getString() + " done");
    }

    /** A line of a player's: a command, a click, a look or a parse. */
    private void typed(class_3222 player, String what, String rest) {
        if (player == null) {
            System.out.println("[Server] Unknown line, or no such player online");
        } else if (what.startsWith("/")) {
            command(new class_2168(server, player), (what.substring(1) + " " + rest).trim());
        } else if (what.equals("click") && player.currentScreenHandler != null) {
            String[] click = rest.split("\\s+");
            player.currentScreenHandler.method_7593(Integer.parseInt(click[0]), click.length > 1 ? Integer.parseInt(click[1]) : 0, class_1713.field_7790, player);
        } else if (what.equals("look")) {
            look(player);
        } else if (what.equals("parse")) {
            System.out.println(Placeholders.parseText(class_2561.method_43470(rest), PlaceholderContext.of(player)).getString());
        } else {
            System.out.println("[Server] No menu is open, or unknown line: " + what);
        }
    }

    private void command(class_2168 source, String command) {
        try {
            dispatcher.execute(command, source);
        } catch (CommandSyntaxException e) {
            source.method_9213(class_2561.method_43470(e.getMessage()));
        }
    }

    private class_3218 world(String id) {
        class_2960 key = class_2960.method_12829(id);
        return key == null ? null : server.method_3847(class_5321.<class_1937>method_29179(class_7924.field_41223, key));
    }

    /** give NAME ITEM_ID [COUNT]: into the main hand when it is empty, else the inventory. */
    private void give(class_3222 player, String[] args) {
        class_2960 id = class_2960.method_12829(args[0]);
        class_1792 item = id == null ? class_1802.field_8162 : class_7923.field_41178.method_63535(id);
        if (item == class_1802.field_8162) {
            System.out.println("[Server] Unknown item: " + args[0]);
            return;
        }
        for (int left = args.length > 1 ? Integer.parseInt(args[1]) : 1; left > 0; left -= item.method_7882()) {
            class_1799 stack = new class_1799(item, Math.min(left, item.method_7882()));
            if (player.method_6047().method_7960()) player.method_6122(class_1268.field_5808, stack);
            else if (!player.method_31548().method_7394(stack)) player.method_7328(stack, false);
        }
    }

    /** move NAME WORLD X Y Z */
    private void move(class_3222 player, String[] args) {
        class_3218 target = world(args[0]);
        if (target == null) System.out.println("[Server] Unknown world: " + args[0]);
        else player.method_48105(target, Double.parseDouble(args[1]), Double.parseDouble(args[2]), Double.parseDouble(args[3]), Set.of(), 0, 0, true);
    }

    private void look(class_3222 player) {
        System.out.println("[" + player.method_5477().getString() + "] at " + player.method_51469().method_27983().method_29177() + " " + player.method_23317() + " " + player.method_23318() + " " + player.method_23321());
        for (int i = 0; i < 36; i++) {
            class_1799 stack = player.method_31548().method_67533().get(i);
            if (!stack.method_7960()) System.out.println("  slot " + i + ": " + stack.method_7947() + "x " + class_3222.plain(stack.method_7964()));
        }
    }
}
