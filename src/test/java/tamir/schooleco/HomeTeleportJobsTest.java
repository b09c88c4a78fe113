/*
 * Checks homes and teleports: /sethome, /home with its set, delete, gui and menu forms, /delhome,
 * the home menu, /tp and /tpto to another player, the op-only two-name /tp, and the teleport menu.
 * The move console line places a player in a given world and position. where() reads that back as
 * the world id plus x, y and z for comparison.
 */
package tamir.schooleco;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;

class HomeTeleportJobsTest extends ServerTestBase {
    /**
     * Gives the world id and the three coordinates as one string, the doubles printed with .0, for
     * example "minecraft:the_nether 10.0 70.0 -5.0".
     */
    private static String where(class_3222 player) {
        return player.method_51469().method_27983().method_29177() + " " + player.method_23317() + " " + player.method_23318() + " " + player.method_23321();
    }

    @Test
    void homeCommandsSetTeleportDeleteAndCheckTheWorld() {
        // The home is saved in the nether and /home is run from the overworld, so the check proves
        // a teleport across worlds.
        run("move alice minecraft:the_nether 10 70 -5", "alice /sethome", "move alice minecraft:overworld 1 2 3", "alice /home");
        assertEquals("minecraft:the_nether 10.0 70.0 -5.0", where(alice));
        assertEquals("[Eco] Teleported home.", last(alice));

        run("alice /home delete", "alice /home");
        assertEquals("[Eco] You do not have a home yet. Use /sethome or /home set.", last(alice));
        // After the deletion /delhome has nothing to remove and answers with its own message.
        run("alice /delhome");
        assertEquals("[Eco] You do not have a home set.", last(alice));

        run("alice /home set");
        // Points the saved home at a world id that is not loaded, so /home must refuse instead of
        // teleporting.
        SchoolEco.DATA.homes.get(alice.method_5845()).world = "minecraft:gone";
        run("alice /home");
        assertEquals("[Eco] Your home world no longer exists: minecraft:gone", last(alice));
    }

    @Test
    void homeMenuTeleportsSetsAndDeletes() {
        run("alice /homes");
        // In the home menu, slot 21 teleports, 22 sets the home at the current position and 23
        // deletes it; 31 goes back to the main menu and 49 closes.
        assertEquals("No Home Set", slot(alice, 21));
        run("move alice minecraft:the_end 5 50 5", "alice click 22");
        assertEquals("Teleport Home", slot(alice, 21));

        run("move alice minecraft:overworld 0 0 0", "alice click 21");
        // Teleporting from the menu also closes it.
        assertNull(alice.currentScreenHandler);
        assertEquals("minecraft:the_end 5.0 50.0 5.0", where(alice));

        run("alice /home gui", "alice click 23");
        assertEquals("No Home Set", slot(alice, 21));
        run("alice click 31");
        assertEquals("SchoolEco Menu", slot(alice, 4));
        run("alice /home menu", "alice click 49");
        assertNull(alice.currentScreenHandler);
    }

    @Test
    void tpGoesToAnotherPlayerButNotToYourself() {
        run("move bob minecraft:the_nether 7 8 9", "alice /tpto bob");
        assertEquals("minecraft:the_nether 7.0 8.0 9.0", where(alice));
        run("alice /tp alice");
        assertEquals("[Eco] You are already yourself.", last(alice));
        run("alice /tp carol");
        // An unknown name fails inside the player argument, so the reply is the parser's error.
        assertEquals("No player was found", last(alice));
    }

    @Test
    void tpPlayerToTargetIsForOpsAndTellsThePlayer() {
        run("move bob minecraft:the_end 1 2 3", "alice /tp bob alice");
        // For a non-op the two-name form does not exist, so the second name fails as an argument
        // and bob stays where he was.
        assertEquals("Incorrect argument for command", last(alice));
        assertEquals("minecraft:the_end 1.0 2.0 3.0", where(bob));

        // From the console, bob is sent to alice at 0 64 0 in the overworld, where she has stood
        // since joining, and bob is told whom he was sent to.
        run("/tp bob alice");
        assertEquals("minecraft:overworld 0.0 64.0 0.0", where(bob));
        assertEquals("[Eco] You were teleported to alice.", last(bob));
    }

    @Test
    void teleportMenuListsOthersAndRebuildsWhenOneLeft() {
        // With carol joined, the menu lists the other online players from slot 10 on, bob and then
        // carol, leaving alice out.
        join("carol");
        run("move bob minecraft:the_nether 4 5 6", "alice /tp gui");
        assertEquals("Teleport to bob", slot(alice, 10));
        assertEquals("Teleport to carol", slot(alice, 11));
        run("alice click 10");
        assertNull(alice.currentScreenHandler);
        assertEquals("minecraft:the_nether 4.0 5.0 6.0", where(alice));

        // carol leaves while the menu is open, so clicking her old slot reports that she is
        // offline and rebuilds the menu with one entry, leaving slot 11 empty.
        run("alice /tpgui", "leave carol", "alice click 11");
        assertEquals("[Eco] That player is no longer online.", last(alice));
        assertEquals("Teleport Menu | Page 1/1 | Items 1 | $1000", slot(alice, 49));
        assertEquals("", slot(alice, 11));
    }
}
