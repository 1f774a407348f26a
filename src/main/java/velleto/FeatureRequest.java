/*
 * Builds the FeatureData request envelope for a host and posts it with a timeout, leaving the
 * contents of the feature element to subclasses.
 */
package velleto;

import java.io.IOException;

/**
 * Generic HTTP POST of Feature XML data.
 */
public abstract class FeatureRequest extends DefaultAnalyticsTask
{
   protected String url;
   protected StringBuffer body;

   public FeatureRequest(String targetIpPort, TimeoutListener timeoutListener)
   {
      super(timeoutListener);
      url = new StringBuffer()
            .append("http://")
            .append(targetIpPort)
            .append("/BDLiveServices/service.asmx/FeatureData")
            .toString();
   }

   public abstract void appendFeatureData();

   protected void sendRequest(DefaultXmlHandler xmlHandler) throws IOException
   {
      // Creates a new body on each call. appendFeatureData must open the feature element, because
      // this method closes it. The whole XML is sent as the value of a form field named xmlString.
      body = new StringBuffer();
      body.append("xmlString=");
      body.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
      body.append("<api type=\"FeatureData\" typeId=\"50\" messageType=\"Request\">");

      appendFeatureData();

      body.append("</feature>");
      body.append("</api>");
      postWithTimeout(body.toString(), url, xmlHandler);

   }
}
