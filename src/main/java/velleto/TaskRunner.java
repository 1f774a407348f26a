package velleto;

/**
 * Queues a task to be run asynchronously.
 *
 */
public interface TaskRunner {

	/**
	 * Queues a task to be run asynchronously.
	 *
	 * @param task the task to run.
	 */
    void submit(QueuedTask task);
}
