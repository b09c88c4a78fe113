// Stand-in for Minecraft's ServerPlayerEntity: a player on the server, with a place in a world.
// What the game client would show, messages, menus and dropped stacks, is printed as
// "[NAME] ..." and kept for reading.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.Set;
import java.util.UUID;

public class class_3222 extends class_1657 {
    private final UUID uuid;
    private final String name;
    private class_3218 world;
    private double x, y, z;
    private float yaw, pitch;
    private int syncId;
    public final List<String> messages = new ArrayList<>();
    public final List<class_1799> dropped = new ArrayList<>();

    public class_3222(UUID uuid, String name, class_3218 world, double x, double y, double z) {
        this.uuid = uuid;
        this.name = name;
        method_48105(world, x, y, z, Set.of(), 0, 0, true);
    }

    public UUID method_5667() {
        return uuid;
    }

    public String method_5845() {
        return uuid.toString();
    }

    public class_2561 method_5477() {
        return class_2561.method_43470(name);
    }

    public class_3218 method_51469() {
        return world;
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    public float method_36454() {
        return yaw;
    }

    public float method_36455() {
        return pitch;
    }

    /** The stand-in has no vehicles, so there is nothing to leave. */
    public void method_5848() {
    }

    public boolean method_48105(class_3218 world, double x, double y, double z, Set<?> flags, float yaw, float pitch, boolean resetCamera) {
        // The flags and camera reset are ignored and true is always returned, while in Minecraft
        // position flags make coordinates relative to the current ones.
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
        return true;
    }

    public void method_64398(class_2561 message) {
        messages.add(message.getString());
        print(message.getString());
    }

    public OptionalInt method_17355(class_3908 factory) {
        // Sync ids count up without bound, while Minecraft cycles them from 1 to 100.
        currentScreenHandler = factory.createMenu(++syncId, inventory, this);
        print("menu: " + plain(factory.method_5476()));
        if (currentScreenHandler instanceof class_1707 chest) {
            class_1263 slots = chest.method_7629();
            for (int i = 0; i < slots.method_5439(); i++) {
                class_1799 stack = slots.method_5438(i);
                if (!stack.method_7960() && !plain(stack.method_7964()).isBlank()) print("  slot " + i + ": " + plain(stack.method_7964()));
            }
        }
        return OptionalInt.of(syncId);
    }

    public void method_7346() {
        // No menu is left open, while Minecraft falls back to the player's own inventory screen
        // handler.
        currentScreenHandler = null;
        print("menu closed");
    }

    public void method_7328(class_1799 stack, boolean retainOwnership) {
        dropped.add(stack.method_7972());
        print("dropped " + stack.method_7947() + "x " + plain(stack.method_7964()));
        stack.method_7939(0);
    }

    private void print(String line) {
        System.out.println("[" + name + "] " + line);
    }

    /** The text without its colour codes, as a player reads it. */
    public static String plain(class_2561 text) {
        return text.getString().replaceAll("§.", "");
    }
}
