/*
 * Paging strategy that numbers pages from 1: getFirstPage() yields 1, and getNextPage() yields
 * counter + 1, where advancePage(true) resets counter to 1 and advancePage(false) increments it.
 * So after a refresh the next page is 2, and after one more advance it is 3. Page size is
 * baseValue, 10 by default; limit and extras are only stored and read back here.
 */
package unnamed;

import java.util.Map;

/**
 * Will increment when advancing.
 */
public class CounterSettings extends PageStrategy{

    int baseValue;
    /**
     * Starts at 0 until advancePage is first called, so getNextValue() returns 1 before any
     * advance.
     */
    int counter;
    int limit;

    Map<String,String> extras;

    public CounterSettings() {
        this(10);
    }

    public CounterSettings(int baseValue) {
        this.baseValue = baseValue;
    }

    public Integer getStartValue() {
        return 1;
    }

    public Integer getNextValue() {
        return counter+1;
    }

    @Override
    public void advancePage(boolean refresh) {
        if (refresh) {
            this.counter = 1;
        } else {
            this.counter++;
        }
    }

    @Override
    public int getPageSize() {
        return baseValue;
    }

    @Override
    public Object getNextPage() {
        return getNextValue();
    }

    @Override
    public Object getFirstPage() {
        return getStartValue();
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
