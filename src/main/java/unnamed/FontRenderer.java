/*
 * Draws text in a MIDP system font one character at a time, so that letterSpacing can be added
 * between glyphs, with an optional one-pixel outline under the main colour. Multi-line text is
 * described as {start, length} short pairs into the char array: drawChars splits only at '\n',
 * while wrapLines also breaks lines that are too wide. drawWrapped then centres the block
 * vertically if asked, and drawWrappedPage aligns each line horizontally and steps down by
 * charHeight plus lineGap. The constructor calls setStyle, so a font and charHeight exist before
 * any measuring or drawing.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// Text in a MIDP system font, drawn in the renderer's own colour, as a bitmap font's glyphs would be,
// with an outline in a second colour where one is given (-1 for none).
public final class FontRenderer {
   /**
    * Reset by setStyle; charHeight plus lineGap is the vertical step between lines.
    */
   public int charHeight;
   public int lineGap = 0;
   /**
    * Extra pixels after each glyph; the width counts it length-1 times, so no trailing gap is
    * measured.
    */
   public int letterSpacing = 0;
   private Font systemFont;
   private final int face;
   private final int size;
   private final int color;
   private final int outlineColor;

   public FontRenderer(int face, int style, int size, int color, int outlineColor) {
      this.face = face;
      this.size = size;
      this.color = color;
      this.outlineColor = outlineColor;
      this.setStyle(style);
   }

   public void setStyle(int style) {
      this.systemFont = Font.getFont(this.face, style, this.size);
      this.charHeight = this.systemFont.getHeight();
   }

   private int charsWidth(char[] chars, int start, int length) {
      if(length <= 0) {
         return 0;
      }
      // Example: three glyphs 6 px wide with spacing 2 give 18 + 2*2 = 22.
      return this.systemFont.charsWidth(chars, start, length) + this.letterSpacing * (length - 1);
   }

   private void drawLine(Graphics g, char[] chars, int start, int length, int x, int y) {
      int savedColor = g.getColor();
      g.setFont(this.systemFont);
      // Four copies shifted one pixel left, right, up and down are drawn first, so the main pass
      // covers their centre and leaves a one-pixel border.
      if(this.outlineColor != -1) {
         g.setColor(this.outlineColor);
         this.drawGlyphs(g, chars, start, length, x - 1, y);
         this.drawGlyphs(g, chars, start, length, x + 1, y);
         this.drawGlyphs(g, chars, start, length, x, y - 1);
         this.drawGlyphs(g, chars, start, length, x, y + 1);
      }
      g.setColor(this.color);
      this.drawGlyphs(g, chars, start, length, x, y);
      // Only the caller's colour is restored; the font stays set to this renderer's.
      g.setColor(savedColor);
   }

   private void drawGlyphs(Graphics g, char[] chars, int start, int length, int x, int y) {
      for(int i = start; i < start + length; ++i) {
         g.drawChar(chars[i], x, y, Graphics.TOP | Graphics.LEFT);
         // The advance matches charsWidth, so anchors and alignment line up with what is drawn.
         x += this.systemFont.charWidth(chars[i]) + this.letterSpacing;
      }
   }

   // One line at a point, placed by MIDP anchor bits.
   public void drawString(Graphics g, char[] chars, int x, int y, int anchor) {
      int width = this.charsWidth(chars, 0, chars.length);
      if((anchor & Graphics.HCENTER) != 0) {
         // Example: width 40 with HCENTER at x 100 starts drawing at 80.
         x -= width / 2;
      } else if((anchor & Graphics.RIGHT) != 0) {
         x -= width;
      }
      // drawLine always draws TOP|LEFT, so every vertical anchor is turned into a top y here.
      if((anchor & Graphics.BOTTOM) != 0) {
         y -= this.charHeight;
      } else if((anchor & Graphics.VCENTER) != 0) {
         y -= this.charHeight / 2;
      } else if((anchor & Graphics.BASELINE) != 0) {
         y -= this.systemFont.getBaselinePosition();
      }
      this.drawLine(g, chars, 0, chars.length, x, y);
   }

   public void drawString(Graphics g, String text, int x, int y, int anchor) {
      this.drawString(g, text.toCharArray(), x, y, anchor);
   }

   // Lines split at '\n' inside a box: HCENTER 1, LEFT 4, RIGHT 8; VCENTER 2 centres the block, else top.
   public void drawString(Graphics g, String text, int x, int y, int width, int height, int align) {
      this.drawChars(g, text.toCharArray(), x, y, width, height, align);
   }

   public void drawChars(Graphics g, char[] chars, int x, int y, int width, int height, int align) {
      // Starts at 1 because n newlines give n+1 lines, including an empty last line after a
      // trailing '\n'.
      int count = 1;
      for(int i = 0; i < chars.length; ++i) {
         if(chars[i] == '\n') {
            ++count;
         }
      }
      short[][] lines = new short[count][2];
      int line = 0;
      int start = 0;
      for(int i = 0; i <= chars.length; ++i) {
         // Reaching the array's end closes the last line as if a '\n' stood there.
         if(i == chars.length || chars[i] == '\n') {
            lines[line][0] = (short)start;
            lines[line][1] = (short)(i - start);
            ++line;
            start = i + 1;
         }
      }
      this.drawWrapped(g, chars, x, y, width, height, align, lines);
   }

   // One {start, length} per line, breaking at '\n' and at the last space that fits the width.
   public short[][] wrapLines(char[] chars, int width) {
      // Sized for the worst case; the array is trimmed to count before returning.
      short[][] lines = new short[chars.length + 1][];
      int count = 0;
      int start = 0;
      // Using <= lets empty text, or text ending in '\n', still yield a final empty line.
      while(start <= chars.length) {
         int end = start;
         int lastSpace = -1;
         while(end < chars.length && chars[end] != '\n') {
            if(chars[end] == ' ') {
               lastSpace = end;
            }
            // end > start keeps at least one character per line, even when that character alone is
            // wider than width.
            if(this.charsWidth(chars, start, end - start + 1) > width && end > start) {
               break;
            }
            ++end;
         }
         // The inner loop stopped on width, not on a newline or the end of the text.
         if(end < chars.length && chars[end] != '\n') {
            // The line breaks at the last space after start; with no such space, the word is cut
            // where it overflowed.
            if(lastSpace > start) {
               end = lastSpace;
            }
            lines[count++] = new short[]{(short)start, (short)(end - start)};
            // A space at the break is skipped; after a cut inside a word, the overflowing
            // character starts the next line.
            start = chars[end] == ' ' ? end + 1 : end;
         } else {
            lines[count++] = new short[]{(short)start, (short)(end - start)};
            // Skips the '\n'; at the end of the text this makes start exceed the length and ends
            // the loop.
            start = end + 1;
         }
      }
      short[][] result = new short[count][];
      System.arraycopy(lines, 0, result, 0, count);
      return result;
   }

   public void drawWrapped(Graphics g, char[] chars, int x, int y, int width, int height, int align, short[][] lines) {
      if((align & Graphics.VCENTER) != 0) {
         // Block height is n*(charHeight+lineGap) - lineGap. Example: height 100, three lines,
         // charHeight 12, lineGap 2 gives (100-42+2)/2 = 30.
         y += (height - lines.length * (this.charHeight + this.lineGap) + this.lineGap) / 2;
      }
      this.drawWrappedPage(g, chars, lines, x, y, width, align, 0, lines.length);
   }

   public void drawWrappedPage(Graphics g, char[] chars, short[][] lines, int x, int y, int width, int align, int first, int count) {
      // A page reaching past the last line draws only the lines that exist.
      for(int i = first; i < first + count && i < lines.length; ++i) {
         int lineWidth = this.charsWidth(chars, lines[i][0], lines[i][1]);
         int lineX = x;
         if((align & Graphics.HCENTER) != 0) {
            // Example: box width 100 and line width 60 give lineX = x + 20.
            lineX = x + (width - lineWidth) / 2;
         } else if((align & Graphics.RIGHT) != 0) {
            lineX = x + width - lineWidth;
         }
         this.drawLine(g, chars, lines[i][0], lines[i][1], lineX, y);
         y += this.charHeight + this.lineGap;
      }
   }
}
