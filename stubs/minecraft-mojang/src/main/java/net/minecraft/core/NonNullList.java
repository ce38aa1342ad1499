// Stand-in for Minecraft's NonNullList: a fixed-size list with a default element.
package net.minecraft.core;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class NonNullList<E> extends AbstractList<E> {
    private final List<E> list;

    private NonNullList(List<E> list) {
        this.list = list;
    }

    /**
     * A null fill is accepted here; Minecraft's withSize rejects it.
     */
    public static <E> NonNullList<E> withSize(int size, E fill) {
        List<E> list = new ArrayList<>(size);
        for (int i = 0; i < size; i++) list.add(fill);
        return new NonNullList<>(list);
    }

    @Override public E get(int i) { return list.get(i); }
    @Override public E set(int i, E e) { return list.set(i, Objects.requireNonNull(e)); }
    @Override public int size() { return list.size(); }
}
