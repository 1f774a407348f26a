/*
 * Sends one HTTP request at a time over a stored HttpURLConnection and keeps that connection for
 * reading the response. request opens the connection and applies the method, flags, headers and
 * configure hook. It then writes the optional body and reads the response headers and status code.
 * openReader and close act on the connection from the latest request, so they must follow a call
 * to request.
 */
package velleto;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpPoster
{
   private HttpURLConnection connection;
   /**
    * Holds the Date response header from the latest request that returned one, and stays empty
    * until then.
    */
   private       String       serverDate = "";
   private OutputStream outputStream;

      public int request(URL url,
                         HttpHeaders requestHeaders,
                         String requestMethod,
                         boolean doOutput,
                         boolean doInput,
                         boolean followRedirects,
                         String body) throws IOException {
      connection = (HttpURLConnection)url.openConnection();
      connection.setRequestMethod(requestMethod);
      connection.setDoOutput(doOutput);
      connection.setDoInput(doInput);
      connection.setInstanceFollowRedirects(followRedirects);
      // Headers and configure come before the body because request properties cannot be set once
      // getOutputStream has connected.
      writeRequestHeaders(requestHeaders);
      configure(connection);

      if(body != null)
      {
         writeBody(body);
      }

      // Reading header fields waits for the response, so this step must follow the body write.
      readServerDate();

      return readResponseCode();
   }

    /**
     * Override for additional config.
     *
     * @param connection
     */
    protected void configure(HttpURLConnection connection)
    {
    }

   private int readResponseCode() throws IOException
   {
      int responseCode = connection.getResponseCode();
      Log.log(new StringBuffer().append("HTTP Response Code = ").append(responseCode).toString(), 300);
      return responseCode;
   }

   private void readServerDate()
   {
      String key = null;
      String value = null;
      Log.log("Response Headers: ", 300);
      // Only the first ten header fields are scanned. Index 0 is usually the status line, which
      // has a null key, so the loop stops early only when both key and value are null.
      for(int i = 0; i < 10; ++i)
      {
         key = connection.getHeaderFieldKey(i);
         value = connection.getHeaderField(i);
         if(key != null && key.equalsIgnoreCase("Date"))
         {
            serverDate = value;
            Log.log(new StringBuffer().append("serverResponseTimeStamp = ").append(serverDate).toString(), 300);
         }
         if(key == null
               && value == null)
         {
            break;
         }
      }
   }

   private void writeRequestHeaders(HttpHeaders headers)
   {
      Log.log("Request Headers: ", 300);
      for(int i = 0; i < headers.size(); ++i)
      {
         String key = headers.getName(i);
         String value = headers.getValue(i);
         Log.log(new StringBuffer().append(key).append(" = ").append(value).toString(), 300);
         connection.setRequestProperty(key, value);
      }
   }

   public int postToUrl(String url, HttpHeaders headers, String body) throws IOException
   {
      return post(new URL(url), headers, body);
   }

   public int post(URL url, HttpHeaders requestHeaders, String body) throws IOException
   {
      Log.log(new StringBuffer().append("POST url = ").append(url).toString(), 400);
      return request(url, requestHeaders, "POST", true, true, true, body);
   }


   public BufferedReader openReader() throws IOException
   {
      // Decodes the response body as UTF-8 whatever charset the server declares.
      InputStreamReader reader = new InputStreamReader(connection.getInputStream(), "UTF-8");
      return new BufferedReader(reader);

   }

   private void writeBody(String body) throws IOException
   {
      Log.log(new StringBuffer().append("Request XML: ").append(body).toString(), 300);
      outputStream = connection.getOutputStream();
      OutputStreamWriter writer = new OutputStreamWriter(outputStream, "UTF-8");
      writer.write(body);
      writer.flush();
      writer.close();
      outputStream.close();
   }

   public void close()
   {
      // Failures are logged and printed rather than thrown. disconnect runs only if closing the
      // stream succeeded.
      try
      {
         Log.log("Closing output stream.", 300);
         if(outputStream != null)
         {
            outputStream.close();
         }
         connection.disconnect();
      }
      catch (Exception e)
      {
         Log.logThrowable(e);
         e.printStackTrace();
      }

   }
}
