package velleto;

import java.io.IOException;

/**
 * The event processor reads events from a {@link MessageQueue} and procesess them immediately.
 * 
 */
public class EventProcessor {
	
	/**
	 * Unbounded FIFO shared by callers of enqueue and the single worker thread; a null entry marks
	 * the end of processing.
	 */
	private final MessageQueue queue = new MessageQueue();
	/**
	 * Null until start() runs and again after stop(); start() replaces it without stopping an
	 * earlier thread.
	 */
	private Thread worker = null;
	
	public EventProcessor() {
	}

	/**
	 * Starts the processor.
	 */
	public void start() {
		// Each call creates a fresh thread that drains the same queue.
		worker = new ProcessorThread(this);
		worker.start();
	}
	
	/**
	 * Aborts the processor, stopping the worker thread.
	 */
	public void stop() {
		try {
			// Queues the end marker first so the worker can finish tasks already ahead of it
			// before it sees null.
			signalEnd();
		} catch (Exception e) {
			Log.logException(e, false);
		} finally {
			if (worker != null) {
				// The interrupt wakes a worker blocked in dequeue(); that worker then ends with an
				// InterruptedException, which ProcessorThread logs.
				worker.interrupt();
				worker = null;
			}
		}
	}
	
	/**
	 * Adds a task to be executed.
	 * @param task the task to executed.  If null, the event processor terminates.
	 */
	public void enqueue(QueuedTask task) {
		// Passing null here has the same effect as stop(): the worker exits once it reaches it.
		queue.enqueue(task);
	}
	
	/**
	 * Signals to the event processor to stop.
	 * <p>
	 * This is implemented by enqueing a null task.
	 */
	private void signalEnd() {
		queue.enqueue(null);
	}
	
	/**
	 * Processes the event queue until a null task is received
	 */
	private void processQueue() throws IOException, InterruptedException {
		QueuedTask	task;
		
		// Tasks run one at a time in queue order, so a slow or blocking task delays every task
		// behind it.
		while ((task = (QueuedTask)queue.dequeue()) != null) {
			// An exception from a task ends the loop, and with it the worker thread; the tasks
			// still queued are not run.
			task.call();
		}
	}
	
	//  Lets ProcessorThread run the private processQueue()
	static void drainQueue(EventProcessor processor) throws IOException, InterruptedException {
		processor.processQueue();
	}
}
