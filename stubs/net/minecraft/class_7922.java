// Stand-in for Minecraft's DefaultedRegistry: a registry that answers its default value for an
// unknown id.
package net.minecraft;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_7922<T> implements class_2378<T> {
    private final class_2960 defaultId;
    private final Map<class_2960, T> values = new LinkedHashMap<>();
    private final Map<T, class_2960> ids = new IdentityHashMap<>();

    public class_7922(class_2960 defaultId) {
        this.defaultId = defaultId;
    }

    public <V extends T> V register(class_2960 id, V value) {
        values.put(id, value);
        ids.put(value, id);
        return value;
    }

    @Override
    public class_2960 method_10221(T value) {
        // A value that was never registered gives null here, unlike Minecraft's defaulted
        // registry, which answers the default id.
        return ids.get(value);
    }

    @Override
    public T method_63535(class_2960 id) {
        T value = values.get(id);
        return value != null ? value : values.get(defaultId);
    }

    @Override
    public Iterator<T> iterator() {
        return values.values().iterator();
    }
}
