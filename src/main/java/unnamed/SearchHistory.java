/*
 * Keeps recent search keywords, newest first and at most eight, in a list. The list is loaded from
 * app settings when the object is built and written back as JSON after every change. One shared
 * instance is reached through getInstance.
 */
package unnamed;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class SearchHistory {
    private static final int MAX_COUNT = 8;
    private SharedPreferences prefs = AppPrefs.getSettings();
    private List<String> history;

    public static SearchHistory getInstance() {
        return SingletonHolder.instance;
    }

    public SearchHistory() {
        history = loadHistory();
        if (history == null) {
            history = new ArrayList<>();
        } else if (history.size() > MAX_COUNT) {
            // A stored list longer than the cap is cut to its first eight entries, which are the
            // newest.
            history = history.subList(0, MAX_COUNT);
        }
    }

    public List<String> getHistory() {
        // Returns a copy, so callers cannot change the kept list.
        return new ArrayList<>(history);
    }

    public void addHistory(String keyword) {
        // Empty keywords are ignored and nothing is saved.
        if (EmptyUtils.isEmpty(keyword)) {
            return;
        }
        // Removing the keyword first moves a repeat to the front instead of duplicating it: [a, b,
        // c] plus b gives [b, a, c]. A new ninth keyword pushes out the last and oldest entry.
        history.remove(keyword);
        history.add(0, keyword);

        if (history.size() > MAX_COUNT) {
            history.remove(history.size() - 1);
        }
        saveHistory();
    }

    public void removeHistoryAt(int position) {
        // Out-of-range positions are ignored, and nothing is saved.
        if (position >= 0 && position < history.size()) {
            history.remove(position);
            saveHistory();
        }
    }

    public void clearHistory() {
        history.clear();
        saveHistory();
    }

    private List<String> loadHistory() {
        return JsonUtils.fromJsonList(prefs.getString("search_history", null), String.class);
    }

    private void saveHistory() {
        // apply() writes in the background. The in-memory list is already up to date when this is
        // called.
        prefs.edit().putString("search_history", JsonUtils.toJson(history)).apply();
    }

    /**
     * The instance is created when SingletonHolder is first used, which is on the first
     * getInstance call.
     */
    static class SingletonHolder {
        private static final SearchHistory instance = new SearchHistory();
    }
}
