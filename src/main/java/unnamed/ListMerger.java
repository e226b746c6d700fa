package unnamed;

import io.reactivex.functions.BiFunction;

/**
 * Zips two results into one array: element 0 is the first, element 1 the second.
 */
public class ListMerger<A, B> implements BiFunction<A, B, Object[]> {

    public static <A, B> ListMerger<A, B> create() {
        return new ListMerger<>();
    }

    @Override
    public Object[] apply(A first, B second) {
        return new Object[]{first, second};
    }
}
