package tamir.schooleco;

import java.nio.file.Path;

import net.minecraft.class_1707;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.server.Main;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the stand-in server on a temporary game directory, as the README's start does, with
 * alice and bob online. Lines are the console's, so every job runs as the host joins it.
 */
abstract class ServerTestBase {
    @TempDir
    Path gameDir;
    Main host;
    class_3222 alice;
    class_3222 bob;

    @BeforeEach
    void start() throws Exception {
        restart();
    }

    void restart() throws Exception {
        host = new Main(gameDir);
        alice = join("alice");
        bob = join("bob");
    }

    class_3222 join(String name) {
        host.run("join " + name);
        return host.player(name);
    }

    void run(String... lines) {
        for (String line : lines) host.run(line);
    }

    Path config(String file) {
        return gameDir.resolve("config/schooleco/" + file);
    }

    static String last(class_3222 player) {
        return player.messages.get(player.messages.size() - 1);
    }

    static long balance(class_3222 player) {
        return SchoolEco.balance(player.method_5667());
    }

    static long price(String path) {
        return PriceManager.getPrice(class_7923.field_41178.method_63535(class_2960.method_60655("minecraft", path)));
    }

    static String held(class_3222 player) {
        return player.method_6047().method_7947() + "x " + player.method_6047().method_7964().getString();
    }

    /** The plain name shown in a slot of the player's open menu; "" for an empty slot. */
    static String slot(class_3222 player, int slot) {
        class_1799 stack = ((class_1707) player.currentScreenHandler).method_7629().method_5438(slot);
        return stack.method_7960() ? "" : class_3222.plain(stack.method_7964());
    }
}
