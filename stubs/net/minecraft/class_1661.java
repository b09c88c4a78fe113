// Stand-in for Minecraft's PlayerInventory: the 36 main slots, with the selected hotbar slot as
// the main hand.
package net.minecraft;

public class class_1661 {
    private final class_2371<class_1799> main = new class_2371<>(36, class_1799.field_8037);
    public int selectedSlot;

    public class_2371<class_1799> method_67533() {
        return main;
    }

    public void method_5431() {
    }

    /**
     * Merges into stacks of the same kind up to the max count, then fills empty slots. The stack
     * keeps what did not fit; true when all of it went in.
     */
    public boolean method_7394(class_1799 stack) {
        if (stack.method_7960()) return false;
        for (int i = 0; i < main.size() && !stack.method_7960(); i++) {
            class_1799 slot = main.get(i);
            if (slot.method_7960() || !slot.canStackWith(stack)) continue;
            int moved = Math.min(stack.method_7947(), stack.method_7909().method_7882() - slot.method_7947());
            if (moved <= 0) continue;
            slot.method_7939(slot.method_7947() + moved);
            stack.method_7934(moved);
        }
        for (int i = 0; i < main.size() && !stack.method_7960(); i++) {
            if (!main.get(i).method_7960()) continue;
            int moved = Math.min(stack.method_7947(), stack.method_7909().method_7882());
            class_1799 placed = stack.method_7972();
            placed.method_7939(moved);
            main.set(i, placed);
            stack.method_7934(moved);
        }
        return stack.method_7960();
    }
}
