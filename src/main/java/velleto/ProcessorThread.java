package velleto;

/**
 * Worker thread that drains its EventProcessor's queue until a null task, logging any Throwable,
 * interrupts included.
 */
class ProcessorThread extends Thread {
	
	private final EventProcessor owner;
	
	ProcessorThread(EventProcessor eventProcessor) {
		this.owner = eventProcessor;
	}
	
	public void run() {
		try {
			EventProcessor.drainQueue(this.owner);
		} catch (Throwable thro) {
			Log.logThrowable(thro, 200);
		}
	}
}
