package velleto;

import java.io.IOException;

/**
 * Thrown when the server answers a request with a status code that is neither a success nor
 * informational.
 */
public class ServerException extends IOException
{
   /**
    * For example, (400, "Error", "Bad request") gives "Server status 400 Error: Bad request".
    */
   public ServerException(int id, String type, String statusCode)
   {
      super(new StringBuffer()
            .append("Server status ")
            .append(id)
            .append(" ")
            .append(type)
            .append(": ")
            .append(statusCode)
            .toString());
   }
}
