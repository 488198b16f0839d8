// Stands in for the phone's Nokia UI API (com.nokia.mid.ui), which no registry serves.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public final class DirectGraphics {
   private final Graphics graphics;

   DirectGraphics(Graphics graphics) {
      this.graphics = graphics;
   }

   // Fills the polygon as a fan of triangles in the colour's RGB (the alpha byte is not drawn).
   public void fillPolygon(int[] xPoints, int xOffset, int[] yPoints, int yOffset, int nPoints, int argbColor) {
      int color = this.graphics.getColor();
      this.graphics.setColor(argbColor & 0xffffff);
      for(int i = 1; i < nPoints - 1; ++i) {
         this.graphics.fillTriangle(xPoints[xOffset], yPoints[yOffset], xPoints[xOffset + i], yPoints[yOffset + i],
               xPoints[xOffset + i + 1], yPoints[yOffset + i + 1]);
      }
      this.graphics.setColor(color);
   }
}
