/*
 * Builds a header set carrying the disc id and organization id. When the player supports AACS, it
 * also adds the device binding id, PMSN and the raw disc, player and volume ids.
 */
package velleto;

/**
 * Request headers identifying the disc and the player.
 */
public class DiscPlayerHeaders extends HttpHeaders
{
   private String discId;
   private String organizationId;

   public DiscPlayerHeaders()
   {
      discId = IdUtils.discUuid();
      organizationId = IdUtils.readCertificateId();
      addHeader("Disc-Id", discId);
      addHeader("Organization-Id", organizationId);

      if (AacsDeviceInfo.isCapable())
      {
         addHeader("Player-Id", AacsDeviceInfo.getDeviceBindingId());
         addHeader("PMSN", AacsDeviceInfo.getPmsnHex());
         addHeader("Unformatted-Disc-Id", IdUtils.discId());
         addHeader("Unformatted-Player-Id", AacsDeviceInfo.getDeviceBindingIdHex());
         addHeader("Unformatted-Volume-Id", AacsDeviceInfo.getVolumeIdHex());
      }
      else
      {
         // Without AACS support, fixed placeholder values keep the Player-Id and PMSN headers
         // present.
         addHeader("Player-Id", "00000000-0000-0000-0000-000000000000");
         addHeader("PMSN", "null");
      }
   }
}
