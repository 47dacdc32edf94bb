package com.mibevan.truyencv.reader.core.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Small list helpers that hand each item to a callback: forEach with its index, map into a new
 * list, and indexOf the first item a test accepts.
 */
public class Collections {

    /**
     * Called once per item, in list order, with the item's position.
     */
    public interface Func<T> {
        void apply(int index, T item);
    }

    /**
     * Returns true for the item being looked for.
     */
    public interface Func1<T> {
        boolean matches(T item);
    }

    /**
     * Turns one item into the item stored in the mapped list.
     */
    public interface Mapper<T, R> {
        R map(T item);
    }

    // A null list calls nothing.
    public static <T> void forEach(List<T> list, Func<? super T> func) {
        if (list == null) return;
        for (int i = 0; i < list.size(); i++) {
            func.apply(i, list.get(i));
        }
    }

    // The result is a new list of the same size and order; a null list maps to an empty one.
    public static <T, R> ArrayList<R> map(List<T> list, Mapper<? super T, ? extends R> mapper) {
        ArrayList<R> result = new ArrayList<>(list == null ? 0 : list.size());
        if (list == null) return result;
        for (T item : list) {
            result.add(mapper.map(item));
        }
        return result;
    }

    // -1 when no item matches or the list is null.
    public static <T> int indexOf(List<T> list, Func1<? super T> func) {
        if (list == null) return -1;
        for (int i = 0; i < list.size(); i++) {
            if (func.matches(list.get(i))) return i;
        }
        return -1;
    }
}
