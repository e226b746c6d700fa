/*
 * Declares a report queue's operations: size, count, capacity and policy queries, a listener
 * setter, a count limit or combined count/size/age limits, and clearing.
 */
package unnamed;

interface ReportQueue {

    public int getSize();

    public void setListener(QueueListeners.Listener listener);

    public void setLimit(int maxCount);

    public void setLimits(int countLimit, int sizeLimitKiB, int ageLimitMillis);

    public int getCount();

    public int getCapacity();

    public QueuePolicies.Policy getPolicy();

    public void clear();
}
