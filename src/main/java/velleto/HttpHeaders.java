/*
 * Keeps request headers as two parallel lists in insertion order, where the same index holds a
 * name and its value.
 */
package velleto;

import java.util.ArrayList;

public class HttpHeaders
{
   private ArrayList names           = new ArrayList();
   private ArrayList values          = new ArrayList();

   public int addHeader(String name, String value)
   {
      Log.log("Adding header " + name + "=" + value, 400);
      // Names match case-sensitively. Adding a name again moves it to the end: adding A, B, then A
      // leaves B, A and returns 2.
      if(names.contains(name))
      {
         removeHeader(name);
      }

      names.add(name);
      values.add(value);

      return values.size();
   }

   public String getName(int index)
   {
      return (String) names.get(index);
   }

   public String getValue(int index)
   {
      return (String) values.get(index);
   }

   public int size()
   {
      return values.size();
   }

   public void removeHeader(String name)
   {
      int index = names.indexOf(name);
      if(index > -1)
      {
         names.remove(index);
         values.remove(index);
      }
   }


}
