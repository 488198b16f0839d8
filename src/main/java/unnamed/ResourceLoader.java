/*
 * Reads resources from the JAR root by prefixing '/' to the name, returning null instead of
 * throwing on any failure. Byte loading goes through the lazily created shared instance, while
 * images load through a static method.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

// Reads the game's resources from the MIDlet JAR.
public final class ResourceLoader {
   private static ResourceLoader instance;

   public static ResourceLoader getInstance() {
      if(instance == null) {
         instance = new ResourceLoader();
      }
      return instance;
   }

   public byte[] loadBytes(String name) {
      try {
         InputStream in = this.getClass().getResourceAsStream("/" + name);
         ByteArrayOutputStream out = new ByteArrayOutputStream();
         byte[] buffer = new byte[1024];
         int read;
         // Copies in 1 KB chunks until read stops returning data.
         while((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
         }
         in.close();
         return out.toByteArray();
      } catch (Exception e) {
         // A missing resource gives a null stream, whose read throws, so the caller also receives
         // null.
         return null;
      }
   }

   public static Image loadImage(String name) {
      try {
         return Image.createImage("/" + name);
      } catch (Exception e) {
         return null;
      }
   }
}
