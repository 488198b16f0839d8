package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

// Frames cut from one sheet, with the sheet's kits stacked one above the other, and animations of those frames.
// Data file: kit count byte; frame count short, then x, y (short), width, height (byte), offsets dx, dy (signed byte)
// from the drawing point; animation count byte, then per animation a frame count byte and (frame, time in 10 ms) bytes.
public final class SpriteRenderer {
   public int[] timings;
   private Image sheet;
   private int kitHeight;
   private int kit;
   private short[] frames;
   private byte[][] animations;

   public SpriteRenderer(String name) {
      this.sheet = ResourceLoader.loadImage(name + ".png");
      try {
         DataInputStream in = new DataInputStream(new ByteArrayInputStream(ResourceLoader.getInstance().loadBytes(name + ".spr")));
         this.kitHeight = this.sheet.getHeight() / in.readByte();
         this.frames = new short[in.readShort() * 6];
         for(int i = 0; i < this.frames.length; i += 6) {
            this.frames[i] = in.readShort();
            this.frames[i + 1] = in.readShort();
            this.frames[i + 2] = (short)(in.readByte() & 0xff);
            this.frames[i + 3] = (short)(in.readByte() & 0xff);
            this.frames[i + 4] = in.readByte();
            this.frames[i + 5] = in.readByte();
         }
         this.animations = new byte[in.readByte()][];
         this.timings = new int[this.animations.length];
         for(int anim = 0; anim < this.animations.length; ++anim) {
            this.animations[anim] = new byte[in.readByte() * 2];
            in.readFully(this.animations[anim]);
            for(int i = 1; i < this.animations[anim].length; i += 2) {
               this.timings[anim] += this.animations[anim][i];
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   // Kit 0 home, 1 away, 2 goalkeepers.
   public void setFrame(int kit) {
      this.kit = kit;
   }

   // One frame; flip mirrors it in place.
   public void draw(Graphics g, int frame, int x, int y, byte flip) {
      int i = frame * 6;
      g.drawRegion(this.sheet, this.frames[i], this.frames[i + 1] + this.kit * this.kitHeight, this.frames[i + 2], this.frames[i + 3],
            flip != 0 ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE, x + this.frames[i + 4], y + this.frames[i + 5], Graphics.TOP | Graphics.LEFT);
   }

   public void draw(Graphics g, int anim, long timeMs, int x, int y, byte flip) {
      this.drawChecked(g, anim, timeMs, x, y, flip, true);
   }

   // Draws the frame of the animation at that time; -1 once a non-looping animation is over.
   public int drawChecked(Graphics g, int anim, long timeMs, int x, int y, byte flip, boolean loop) {
      long time = timeMs / 10;
      if(!loop && time >= this.timings[anim]) {
         return -1;
      }
      time %= this.timings[anim];
      byte[] steps = this.animations[anim];
      int step = 0;
      while(time >= steps[step + 1]) {
         time -= steps[step + 1];
         step += 2;
      }
      this.draw(g, steps[step], x, y, flip);
      return steps[step];
   }
}
