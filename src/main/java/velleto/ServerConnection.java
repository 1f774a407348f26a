/*
 * Sends analytics events as Analytics feature requests. The type and data are stored in fields
 * that appendFeatureData reads while sendRequest builds the body.
 */
package velleto;

import java.io.IOException;

public class ServerConnection extends FeatureRequest
{
   private String analyticType;
   private String analyticData;

   public ServerConnection(String host, TimeoutListener timeoutListener)
   {
      super(host, timeoutListener);
   }

   public void sendAnalytics(String type, String data) throws IOException
   {
      analyticType = type;
      analyticData = data;
      sendRequest(new DefaultXmlHandler());
   }

   public void appendFeatureData()
   {
      body.append("<feature type=\"Analytics\" typeId=\"27\" action=\"CreateAnalytics\">");
      body.append("<dataXml>");

      body.append("<analyticType>");
      // The type is escaped, and a null type is sent as the text "null". The data is inserted
      // unescaped, so it must already be valid XML.
      body.append(FeatureEventXml.escape(String.valueOf(analyticType)));
      body.append("</analyticType>");
      // analyticData is the event's XML, built by FeatureEventXml or given to sendAnalytics.
      body.append("<analyticData>");
      body.append(analyticData);
      body.append("</analyticData>");
      
      body.append("</dataXml>");
   }
}
