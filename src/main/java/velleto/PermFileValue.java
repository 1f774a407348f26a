/*
 * Reads a value from a .perm file whose location comes from a dotted name, and stores the first
 * host entry of that file at construction.
 */
package velleto;

import java.io.File;
import java.util.StringTokenizer;

/**
 * A value in a .perm file.
 */
public class PermFileValue
{
   protected String value;
   protected String baseName;

   public PermFileValue(String baseName)
   {
      this.baseName = baseName;
      loadValue();
   }


   protected void loadValue()
   {
      StringBuffer path = new StringBuffer();
      StringTokenizer partsTokenizer = new StringTokenizer(baseName, ".");
      int count = partsTokenizer.countTokens();
      int i = 0;

      // For "a.b.c", the loop turns the first two parts into the directory a/b/ using the platform
      // separator and leaves "c" for the file name bluray.c.perm.
      while (partsTokenizer.hasMoreTokens() && (i < (count - 1)))
      {
         path.append(partsTokenizer.nextToken());
         path.append(File.separator);
         i++;
      }

      // An empty name or one made only of dots has no token here, so the constructor throws
      // NoSuchElementException.
      baseName = partsTokenizer.nextToken();

      // Read failures are printed and leave value null.
      try
      {
         LineReader reader = new LineReader(buildPath(path.toString(), baseName));

         value = reader.readFirstLine();
      }
      catch(Exception e){
    	  e.printStackTrace();}
   }


   public String getValue()
   {
      return value;
   }

   protected String buildPath(String path, String baseName)
   {
      StringBuffer sb = new StringBuffer();
      sb.append(path);
      sb.append(File.separator);
      sb.append("bluray.");
      sb.append(baseName);
      sb.append(".perm");
      return sb.toString();
   }
}
