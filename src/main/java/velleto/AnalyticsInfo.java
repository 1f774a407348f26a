/*
 * Keeps per-name event counts in memory and stores them as one serialized array in a per-disc file
 * under the player's persistent storage root. The constructor resolves the file path from the
 * current disc id and the xlet's organization and application ids, then loads any saved counts
 * into the map. incrementCount changes only the map. Nothing reaches the file until save
 * serializes the whole map, replacing the file's earlier contents.
 */
package velleto;

import com.lormevio.analytics.fox.persistence.PersistentAnalyticsInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

import javax.tv.xlet.XletContext;

import org.bluray.ti.DiscManager;

/**
 * Counts analytics events and persists those values in BD-J's persisitent storage.
 */
public class AnalyticsInfo
{
   /**
    * Maps letter-only content names to Integer counts, filled from the file at load and from
    * keepLetters output afterwards.
    */
   protected HashMap counts;
   protected File file;

   public AnalyticsInfo(XletContext context)
   {
      counts = new HashMap();
      loadCounts(context);
   }


   public int incrementCount(String contentName)
   {
      // Names that differ only in non-letters share one count: "Scene 2" and "Scene 3" both become
      // "Scene".
      contentName = keepLetters(contentName);
      // A new name starts at 1. An existing count of 4 becomes 5, and 5 is returned.
      int count = 1;

      if (counts.containsKey(contentName))
      {
         count =   (Integer)(counts.get(contentName));
         count++;
      }
      counts.put(contentName, new Integer(count));
      return count;
   }


   protected void writeCounts() throws IOException
   {
      // Takes a snapshot of the keys so that each name is paired with its current count in one
      // array, which is written as a single object.
      Object[] keys = counts.keySet().toArray();
      PersistentAnalyticsInfo[] newCounts = new PersistentAnalyticsInfo[keys.length];
      for (int i=0; i<keys.length; i++)
      {
         newCounts[i] = new PersistentAnalyticsInfo((String)keys[i], (Integer)counts.get(keys[i]));
      }
      // Opening the stream truncates the file, so earlier saved counts are replaced rather than
      // merged.
      ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(file));
      try
      {
         oos.writeObject(newCounts);
         oos.flush();
      }
      finally
      {
         oos.close();
      }
   }


   /**
    * Persists the counts to the counts file.
    *
    * @throws IOException
    */
   public void save() throws IOException
   {
      writeCounts();
   }


   /**
    * Reads the counts from the counts file.
    */
   protected void loadCounts(XletContext context)
   {
      resolveFile(context);
      FileInputStream in = null;
      // Any load failure, including a missing file on first run, only prints a message and keeps
      // whatever counts were read so far, possibly none.
      try
      {
         in = new FileInputStream(file);
         ObjectInputStream ois = new ObjectInputStream(in);
         PersistentAnalyticsInfo[] infos = (PersistentAnalyticsInfo[]) ois.readObject();
         for (int i=0; i<infos.length; i++)
         {
            counts.put(infos[i].getTrimmedContentName(), new Integer(infos[i].getCount()));
         }
      }
      catch(ClassNotFoundException cnfe)
      {
         System.out.println("AnalyticsInfo load() ClassNotFoundException");
      }
      catch(FileNotFoundException fnfe)
      {
         System.out.println("AnalyticsInfo load() FileNotFoundException");
      }
      catch(IOException ioe)
      {
         System.out.println("AnalyticsInfo load() IOException");
      }
      finally
      {
         // Closing the file also releases the object stream that reads it.
         if (in != null)
         {
            try
            {
               in.close();
            }
            catch(IOException ioe)
            {
               System.out.println("AnalyticsInfo load() IOException");
            }
         }
      }
   }


   protected void resolveFile(XletContext context)
   {
      // Each disc id gets its own file, such as <persistent root>/<org id>/<app id>/<disc id>.aif,
      // so counts are kept per disc.
      String discId   = DiscManager.getDiscManager().getCurrentDisc().getId();
      String fileName = new StringBuffer().append(discId).append(".aif").toString();

      StringBuffer path = new StringBuffer();
      path.append(System.getProperty("dvb.persistent.root"));
      path.append(File.separator);
      path.append(context.getXletProperty("dvb.org.id"));
      path.append(File.separator);
      path.append(context.getXletProperty("dvb.app.id"));
      path.append(File.separator);
      path.append(fileName);

      file = new File(path.toString());
   }


   /**
    * Keeps only characters for which Character.isLetter is true, including non-ASCII letters.
    * "123" yields the empty string, so all such names share one key, and a null argument throws
    * NullPointerException.
    */
   protected String keepLetters(String s)
   {
      StringBuffer newContents = new StringBuffer();
      char c;
      for (int i=0; i<s.length(); i++)
      {
         c = s.charAt(i);
         if (Character.isLetter(c))
         {
            newContents.append(s.charAt(i));
         }
      }
      return newContents.toString();
   }
}
