// Stand-in for Minecraft's PlayerManager: the online players and the operator list.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class class_3324 {
    private final Map<UUID, class_3222> players = new LinkedHashMap<>();
    private final Set<UUID> operators = new HashSet<>();

    public class_3222 method_14566(String name) {
        for (class_3222 player : players.values()) {
            if (player.method_5477().getString().equalsIgnoreCase(name)) return player;
        }
        return null;
    }

    public class_3222 method_14602(UUID uuid) {
        return players.get(uuid);
    }

    public List<class_3222> method_14571() {
        // Returns a fresh copy, so changes to it leave the online players alone, while Minecraft
        // hands back its own list.
        return new ArrayList<>(players.values());
    }

    public boolean method_14569(class_11560 entry) {
        return operators.contains(entry.id());
    }

    public void join(class_3222 player) {
        players.put(player.method_5667(), player);
    }

    public void leave(UUID uuid) {
        players.remove(uuid);
    }

    public void setOperator(UUID uuid, boolean operator) {
        if (operator) operators.add(uuid);
        else operators.remove(uuid);
    }
}
