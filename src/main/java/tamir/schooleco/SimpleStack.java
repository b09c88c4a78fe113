/*
 * Plain item id and count pair that lets stacks be stored as data, as in Auction. from copies the
 * registry id string and count out of a class_1799, and toItemStack rebuilds one, returning
 * class_1799.field_8037 when the id does not parse or resolves to class_1802.field_8162.
 */
package tamir.schooleco;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public class SimpleStack {
    public String itemId;
    public int count;

    public SimpleStack() {}

    public SimpleStack(String itemId, int count) {
        this.itemId = itemId;
        this.count = count;
    }

    public static SimpleStack from(class_1799 stack) {
        return new SimpleStack(class_7923.field_41178.method_10221(stack.method_7909()).toString(), stack.method_7947());
    }

    public class_1799 toItemStack() {
        class_2960 id = class_2960.method_12829(itemId);
        if (id == null) return class_1799.field_8037;

        class_1792 item = class_7923.field_41178.method_63535(id);
        if (item == class_1802.field_8162) return class_1799.field_8037;

        // Counts below 1 are raised to 1, so a stored 0 still gives one item.
        return new class_1799(item, Math.max(1, count));
    }

    public String displayName() {
        return itemId + " x" + count;
    }
}
