package streams;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Hands out the streams of an {@link HttpURLConnection}.
 */
public class ConnectionStreams
{
   /**
    * The response body of the connection.
    */
   public static InputStream gis(HttpURLConnection connection) throws IOException
   {
      return connection.getInputStream();
   }

   /**
    * The request body of the connection.
    */
   public static OutputStream gos(HttpURLConnection connection) throws IOException
   {
      return connection.getOutputStream();
   }
}
