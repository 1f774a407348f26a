/*
 * Posts a request body with fixed headers through one HttpPoster and guards each post with a
 * timer. postWithTimeout clears the timeout flag, schedules a timer task and posts. It then parses
 * and checks the XML response only if the timeout has not fired. When the task fires,
 * handleTimeout runs on the timer's thread: it disconnects, sets the flag and tells the listener.
 * For this reason the flag is read and written under the instance lock.
 */
package velleto;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Timer;

public class AnalyticsTask
{
   protected HttpPoster        connection;
   private   boolean           timedOut;
   private   TimeoutListener   listener;
   protected HttpHeaders       headers;
   private   long              timeoutMillis;



   public AnalyticsTask(TimeoutListener timeoutListener)
   {
      headers = new HttpHeaders();
      listener = timeoutListener;
      connection = new HttpPoster();
      // A post counts as timed out after fifteen seconds.
      timeoutMillis = 15000L;
   }


   private void postXml(String url, String xml) throws IOException
   {
      connection.postToUrl(url, headers, xml);
   }


   protected void postWithTimeout(String xml, String url, XmlHandler xmlHandler) throws IOException
   {
      // A new Timer, and with it a new background thread, is created for each post. Cancelling the
      // timer ends that thread.
      Timer timer = new Timer();
      try
      {
         clearTimedOut();
         timer.schedule(new TimeoutTimerTask(this), timeoutMillis);
         postXml(url, xml);
         // Cancelled on both paths, so a timed-out post leaves no timer thread behind.
         timer.cancel();
         if(!isTimedOut())
         {
            parseResponse(xmlHandler);
            checkResponse(xmlHandler);
         }
      }
      catch(Exception e)
      {
         timer.cancel();
         throw e;
      }
   }


   private void parseResponse(XmlHandler xmlHandler) throws IOException
   {

      BufferedReader reader = connection.openReader();

      try
      {
         XmlParser parser = new XmlParser();

         parser.parse(reader, xmlHandler);
      }
      catch (Exception e)
      {
         // Parse failures are printed and swallowed, so checkResponse still runs on whatever the
         // handler holds.
         e.printStackTrace();
      }
      finally
      {
         reader.close();
      }
   }


   protected void checkResponse(XmlHandler xmlHandler) throws ServerException
   {
      // Any id other than 100 throws, unless the handler's type is Information or Warning,
      // compared without regard to case.
      if(xmlHandler.getId() != 100)
      {
         if(!isInformational(xmlHandler))
         {
            throw new ServerException(xmlHandler.getId(), xmlHandler.getType(), xmlHandler.getStatusCode());
         }
      }
   }


   private boolean isInformational(XmlHandler xmlHandler)
   {
      return xmlHandler.getType().equalsIgnoreCase("Information") || xmlHandler.getType().equalsIgnoreCase("Warning");
   }


   private void handleTimeout()
   {
      Log.log(new StringBuffer()
            .append("Connection Timeout. ")
            .append(timeoutMillis)
            .append(" milliseconds since attempted connection.")
            .toString(), 300);
      connection.close();
      markTimedOut();
      listener.onTimeout();
   }


   private synchronized void clearTimedOut()
   {
      timedOut = false;
   }


   private synchronized void markTimedOut()
   {
      timedOut = true;
   }


   private synchronized boolean isTimedOut()
   {
      return timedOut;
   }


   /**
    * Called by the timer task when the connection times out.
    */
   static void fireTimeout(AnalyticsTask task)
   {
      task.handleTimeout();
   }
}
