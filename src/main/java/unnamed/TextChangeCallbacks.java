/*
 * Holds a listener contract for incremental text edits and for text replaced whole.
 */
package unnamed;

public interface TextChangeCallbacks {

    public interface TextChangeListener {
        void onTextChanged(CharSequence text, int start, int before, int count);

        void onTextSet(CharSequence text);
    }

}
