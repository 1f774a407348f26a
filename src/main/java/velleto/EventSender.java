/*
 * Wraps one analytics event as a queued task whose call sends the stored type and data through the
 * given server connection.
 */
package velleto;

import java.io.IOException;

/**
 * Task that sends an analytics event to the server.
 */
public class EventSender implements QueuedTask
{
   private String type;
   private String data;
   private ServerConnection connection;

   public EventSender(ServerConnection serverConnection, String type, String eventData)
   {
      this.connection = serverConnection;
      this.type = type;
      this.data = eventData;
   }


   public void setType(String type)
   {
      this.type = type;
   }

   public void setData(String data)
   {
      this.data = data;
   }


   /**
    * Reads type and data only when run, so values set through the setters before the call are the
    * ones sent. Always returns null.
    */
   public Object call() throws IOException
   {
	  System.out.println("executing analytics task");
      connection.sendAnalytics(type, data);
      return null;
   }
}
