// Stand-in for Minecraft's ItemStack: an item, a count and its components (the custom name).
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799(class_1802.field_8162, 0);

    private final class_1792 item;
    private int count;
    private final Map<class_9331<?>, Object> components = new HashMap<>();

    public class_1799(class_1792 item) {
        this(item, 1);
    }

    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
    }

    public class_1792 method_7909() {
        return method_7960() ? class_1802.field_8162 : item;
    }

    public int method_7947() {
        return method_7960() ? 0 : count;
    }

    public void method_7939(int count) {
        this.count = count;
    }

    public void method_7934(int amount) {
        count -= amount;
    }

    public boolean method_7960() {
        return item == class_1802.field_8162 || count <= 0;
    }

    public class_1799 method_7972() {
        if (method_7960()) return field_8037;
        class_1799 copy = new class_1799(item, count);
        copy.components.putAll(components);
        return copy;
    }

    @SuppressWarnings("unchecked")
    public <T> T method_57379(class_9331<T> type, T value) {
        return (T) components.put(type, value);
    }

    /** The custom name, or else the item's name. */
    public class_2561 method_7964() {
        Object custom = components.get(class_9334.field_49631);
        // Falls back to the item's plain English name, while Minecraft's item names are
        // translatable texts that each client shows in its own language.
        return custom != null ? (class_2561) custom : class_2561.method_43470(item.getName());
    }

    /** Same item and components, so the two can share one slot. */
    public boolean canStackWith(class_1799 other) {
        return item == other.item && components.equals(other.components);
    }
}
