package unnamed;

/**
 * One choice of a list dialog: the key picks the action, the value is what the row shows.
 */
public class ChoiceItem<K, V> {
    private final K key;
    private final V value;

    public ChoiceItem(K key, V value) {
        this.key = key;
        this.value = value;
    }

    public K getKey() {
        return key;
    }

    public V getValue() {
        return value;
    }
}
