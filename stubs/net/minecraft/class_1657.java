// Stand-in for Minecraft's PlayerEntity: the inventory, the main hand and the open menu.
package net.minecraft;

public abstract class class_1657 {
    protected final class_1661 inventory = new class_1661();
    public class_1703 currentScreenHandler;

    public class_1661 method_31548() {
        return inventory;
    }

    public class_1799 method_6047() {
        return inventory.method_67533().get(inventory.selectedSlot);
    }

    public void method_6122(class_1268 hand, class_1799 stack) {
        if (hand == class_1268.field_5808) inventory.method_67533().set(inventory.selectedSlot, stack);
    }
}
