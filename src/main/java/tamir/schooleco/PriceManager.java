/*
 * Keeps a static, insertion-ordered map from item id strings to prices and stores it as pretty
 * JSON. load must run first: it reads the file, adds a default price for each
 * class_7923.field_41178 entry not yet listed, and writes back only if something was added or the
 * file was missing. Lookups never return a negative price. An id first seen at lookup gets its
 * default and is saved at once. Each setter and each lazy fill rewrites the whole file.
 */
package tamir.schooleco;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public class PriceManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * The TypeToken carries the generic type, so Gson builds an order-keeping LinkedHashMap with
     * Long values instead of its default map and number types.
     */
    private static final Type PRICE_MAP_TYPE = new TypeToken<LinkedHashMap<String, Long>>() {}.getType();

    private static final LinkedHashMap<String, Long> prices = new LinkedHashMap<>();
    private static Path file;

    public static void load(Path pricesFile) {
        file = pricesFile;
        // Clearing first makes a second load replace the earlier entries instead of merging with
        // them.
        prices.clear();

        try {
            if (Files.exists(file)) {
                String json = Files.readString(file, StandardCharsets.UTF_8);
                Map<String, Long> loaded = GSON.fromJson(json, PRICE_MAP_TYPE);

                // Stored entries take priority: addMissingVanillaItems only adds ids that are
                // absent, so edited prices survive a restart.
                if (loaded != null) prices.putAll(loaded);
            }

            boolean changed = addMissingVanillaItems();

            if (!Files.exists(file) || changed) save();
        } catch (Exception e) {
            e.printStackTrace();
            prices.clear();
            addMissingVanillaItems();
            save();
        }
    }

    public static long getPrice(class_1792 item) {
        // Null and class_1802.field_8162 are priced at 0 and never get a map entry.
        if (item == null || item == class_1802.field_8162) return 0;

        String id = class_7923.field_41178.method_10221(item).toString();
        Long price = prices.get(id);

        // An id missing from the map gets its defaultPrice, which is stored and saved so the file
        // lists it next time.
        if (price == null) {
            price = defaultPrice(id);
            prices.put(id, price);
            save();
        }

        // Clamps negative values, which can only come from the file, because the setters already
        // clamp and load does not.
        return Math.max(0, price);
    }

    public static long getPrice(class_1799 stack) {
        // Returns the unit price of the stack's item; the stack count is not multiplied in.
        if (stack == null || stack.method_7960()) return 0;
        return getPrice(stack.method_7909());
    }

    public static boolean setPrice(class_1792 item, long price) {
        if (item == null || item == class_1802.field_8162) return false;

        String id = class_7923.field_41178.method_10221(item).toString();
        prices.put(id, Math.max(0, price));
        save();
        return true;
    }

    public static boolean setPrice(String itemId, long price) {
        class_2960 id = class_2960.method_12829(itemId);
        // A null from method_12829 rejects the string before any lookup.
        if (id == null) return false;

        class_1792 item = class_7923.field_41178.method_63535(id);
        // The stored key is the parsed id's toString, not the raw argument string.
        if (item == null || item == class_1802.field_8162) return false;

        prices.put(id.toString(), Math.max(0, price));
        save();
        return true;
    }

    public static List<class_1792> sortedItems() {
        List<class_1792> items = new ArrayList<>();

        for (class_1792 item : class_7923.field_41178) {
            if (item != class_1802.field_8162) items.add(item);
        }

        // Ordered by each id's string form, compared character by character.
        items.sort((a, b) -> class_7923.field_41178.method_10221(a).toString().compareTo(class_7923.field_41178.method_10221(b).toString()));
        return items;
    }

    public static void save() {
        // Until load has set the path, prices change in memory only and nothing is written.
        if (file == null) return;

        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, GSON.toJson(prices), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static boolean addMissingVanillaItems() {
        boolean changed = false;

        for (class_1792 item : class_7923.field_41178) {
            if (item == class_1802.field_8162) continue;

            String id = class_7923.field_41178.method_10221(item).toString();

            if (!prices.containsKey(id)) {
                prices.put(id, defaultPrice(id));
                changed = true;
            }
        }

        return changed;
    }

    private static long defaultPrice(String id) {
        // Keeps the text after the first colon, so a:iron_pickaxe gives iron_pickaxe. With no
        // colon, indexOf is -1 and the whole string is kept.
        String name = id.substring(id.indexOf(':') + 1);

        // Rules are checked from top to bottom and the first match wins. So diamond_sword gets 500
        // from the diamond_ prefix before the tool rule's 40 is reached.
        if (name.equals("dragon_egg")) return 50_000;
        if (name.equals("elytra")) return 15_000;
        if (name.equals("nether_star") || name.equals("beacon")) return 10_000;
        if (name.equals("totem_of_undying")) return 7_500;
        if (name.equals("enchanted_golden_apple")) return 5_000;
        if (name.equals("ancient_debris")) return 2_500;
        if (name.equals("shulker_shell") || name.endsWith("shulker_box")) return 1_500;
        if (name.equals("end_crystal")) return 1_000;
        if (name.equals("golden_apple")) return 650;
        if (name.equals("diamond") || name.startsWith("diamond_")) return 500;
        if (name.equals("emerald") || name.startsWith("emerald_")) return 350;
        // Any name with netherite that is not caught above gets 1200, for example netherite_sword.
        if (name.equals("netherite_scrap") || name.contains("netherite")) return 1_200;
        if (name.equals("gold_ingot") || name.startsWith("golden_")) return 120;
        if (name.equals("iron_ingot") || name.startsWith("iron_")) return 65;
        if (name.equals("copper_ingot") || name.startsWith("copper_")) return 25;
        if (name.equals("coal") || name.equals("charcoal")) return 15;
        if (name.equals("redstone") || name.contains("redstone")) return 20;
        if (name.equals("lapis_lazuli") || name.contains("lapis")) return 25;
        if (name.equals("quartz") || name.contains("quartz")) return 18;
        // The contains test covers every endsWith case. Prefix rules above come first, so iron_ore
        // gets 65, while nether_gold_ore passes them all and gets 80.
        if (name.endsWith("_ore") || name.contains("_ore")) return 80;
        if (name.endsWith("_log") || name.endsWith("_stem") || name.endsWith("_wood")) return 8;
        if (name.endsWith("_planks")) return 3;
        if (name.contains("music_disc")) return 500;
        if (name.contains("spawn_egg")) return 250;
        if (name.contains("potion")) return 35;
        // Substring tests are broad: pickaxe already contains axe, and stone_sword gets 40 here
        // before the stone rule below.
        if (name.contains("sword") || name.contains("axe") || name.contains("pickaxe") || name.contains("shovel") || name.contains("hoe")) return 40;
        if (name.contains("helmet") || name.contains("chestplate") || name.contains("leggings") || name.contains("boots")) return 50;
        if (name.contains("wool") || name.contains("glass") || name.contains("terracotta") || name.contains("concrete")) return 4;
        // Names already matched above skip this rule: redstone stopped at 20 earlier, while
        // cobblestone reaches it and gets 2.
        if (name.contains("stone") || name.contains("dirt") || name.contains("sand") || name.contains("gravel")) return 2;

        // Any name that matches no rule, such as apple, gets 5.
        return 5;
    }
}
