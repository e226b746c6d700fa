package unnamed;

/**
 * Callbacks of a ReportQueue.
 */
class QueueListeners {

    interface Listener {
        void onQueueChanged(ReportQueue queue);
    }
}
