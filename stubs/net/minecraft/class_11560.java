// Stand-in for Minecraft's PlayerConfigEntry: a player's UUID and name, as the op list takes it.
package net.minecraft;

import java.util.UUID;

public record class_11560(UUID id, String name) {
}
