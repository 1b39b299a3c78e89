// Stand-in for Minecraft 1.12.2's net.minecraft.util.NonNullList: a list refusing nulls, optionally fixed-size with a fill value.
package net.minecraft.util;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NonNullList<E> extends AbstractList<E> {
    private final List<E> delegate;
    private final E fill;

    protected NonNullList(List<E> delegate, E fill) {
        this.delegate = delegate;
        this.fill = fill;
    }

    /** Stand-in: a growable empty list. */
    public static <E> NonNullList<E> create() {
        return new NonNullList<E>(new ArrayList<E>(), null);
    }

    /** Stand-in: a fixed-size list filled with fill. */
    @SuppressWarnings("unchecked")
    public static <E> NonNullList<E> withSize(int size, E fill) {
        Object[] values = new Object[size];
        Arrays.fill(values, nonNull(fill));
        return new NonNullList<E>(Arrays.asList((E[]) values), fill);
    }

    /** Stand-in: a fixed-size list of the given values. */
    @SafeVarargs
    public static <E> NonNullList<E> from(E fill, E... values) {
        return new NonNullList<E>(Arrays.asList(values), fill);
    }

    private static <E> E nonNull(E e) {
        if (e == null) {
            throw new NullPointerException();
        }
        return e;
    }

    @Override
    public E get(int index) {
        return delegate.get(index);
    }

    @Override
    public E set(int index, E element) {
        return delegate.set(index, nonNull(element));
    }

    @Override
    public void add(int index, E element) {
        delegate.add(index, nonNull(element));
    }

    @Override
    public E remove(int index) {
        return delegate.remove(index);
    }

    @Override
    public int size() {
        return delegate.size();
    }

    /** A fixed-size list is refilled; a growable one emptied. */
    @Override
    public void clear() {
        if (fill == null) {
            delegate.clear();
        } else {
            for (int i = 0; i < delegate.size(); i++) {
                delegate.set(i, fill);
            }
        }
    }
}
