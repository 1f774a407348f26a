package velleto;

import java.io.IOException;

/**
 * A unit of work that is run through call and may return a result.
 */
public interface QueuedTask
{
   public Object call() throws IOException;
}
