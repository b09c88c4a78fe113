// Stand-in for Minecraft's Items: the items the mod names plus some plain vanilla ones, each
// registered in class_7923.field_41178 under its minecraft: id.
package net.minecraft;

import java.util.List;

public final class class_1802 {
    public static final class_1792 field_8162 = register("air", 64);
    public static final class_1792 field_17525 = register("sunflower", 64);
    public static final class_1792 field_8077 = register("barrier", 64);
    public static final class_1792 field_8106 = register("chest", 64);
    public static final class_1792 field_8107 = register("arrow", 64);
    public static final class_1792 field_8137 = register("nether_star", 64);
    public static final class_1792 field_8157 = register("black_stained_glass_pane", 64);
    public static final class_1792 field_8251 = register("compass", 64);
    public static final class_1792 field_8258 = register("white_bed", 1);
    public static final class_1792 field_8407 = register("paper", 64);
    public static final class_1792 field_8466 = register("ender_chest", 64);
    public static final class_1792 field_8529 = register("book", 64);
    public static final class_1792 field_8557 = register("clock", 64);
    public static final class_1792 field_8575 = register("player_head", 64);
    public static final class_1792 field_8634 = register("ender_pearl", 16);
    public static final class_1792 field_8687 = register("emerald", 64);
    public static final class_1792 field_8695 = register("gold_ingot", 64);
    public static final class_1792 field_8703 = register("yellow_stained_glass_pane", 64);
    public static final class_1792 field_8725 = register("redstone", 64);
    public static final class_1792 field_8761 = register("orange_stained_glass_pane", 64);
    public static final class_1792 field_8782 = register("anvil", 64);
    public static final class_1792 field_8789 = register("red_bed", 1);
    public static final class_1792 field_8871 = register("gray_stained_glass_pane", 64);

    static {
        for (String path : List.of("diamond", "diamond_ore", "iron_ingot", "oak_log", "oak_planks", "dirt", "cobblestone", "coal", "golden_apple")) {
            register(path, 64);
        }
        register("netherite_sword", 1);
    }

    private static class_1792 register(String path, int maxCount) {
        StringBuilder name = new StringBuilder();
        // Builds an English display name by capitalising each underscore-separated word, so
        // black_stained_glass_pane gives Black Stained Glass Pane, while Minecraft takes item
        // names from translation keys.
        for (String word : path.split("_")) {
            name.append(name.isEmpty() ? "" : " ").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return class_7923.field_41178.register(class_2960.method_60655("minecraft", path), new class_1792(name.toString(), maxCount));
    }
}
