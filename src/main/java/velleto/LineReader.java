/*
 * Exposes the host entries parsed from an XML file as indexed lines. The file is parsed on first
 * access, and later reads use a cached list.
 */
package velleto;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class LineReader
{
   private File file;
   private HostListHandler hostHandler;
   private ArrayList cachedLines;

   public LineReader(String filePath)
   {
      file = new File(filePath);
      hostHandler = new HostListHandler();
   }

   public String getLine(int i) throws IOException
   {
      if(cachedLines == null)
      {
         cachedLines = readLines();
      }
      // An index past the end of the list throws IndexOutOfBoundsException. A null entry is
      // returned as an empty string.
      String line = (String) cachedLines.get(i);

      if(line == null)
      {
         return "";
      }
      else
      {
         return line;
      }
   }

   public ArrayList readLines() throws IOException
   {
	   XmlFileReader.parseFile(file, hostHandler);

      return hostHandler.getHosts();
   }

   public String readFirstLine() throws IOException
   {
      return getLine(0);
   }


}
