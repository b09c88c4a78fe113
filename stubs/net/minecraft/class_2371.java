// Stand-in for Minecraft's DefaultedList: a fixed-size list whose slots start at a default value.
package net.minecraft;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class class_2371<E> extends AbstractList<E> {
    private final List<E> delegate;

    public class_2371(int size, E defaultValue) {
        delegate = new ArrayList<>(Collections.nCopies(size, defaultValue));
    }

    @Override
    public E get(int index) {
        return delegate.get(index);
    }

    @Override
    public E set(int index, E element) {
        return delegate.set(index, element);
    }

    @Override
    public int size() {
        return delegate.size();
    }
}
