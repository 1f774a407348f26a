package velleto;

/**
 * Receives one callback when a guarded post's timer expires.
 */
public interface TimeoutListener
{
   public void onTimeout();
}
