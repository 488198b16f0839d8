package unnamed;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.playw.soccer.GameMIDlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MatchCanvas extends Canvas {
   public GameMIDlet midlet;
   public MatchController gameState;
   public static boolean running = true;
   public static String halfLabel = GameMIDlet.texts[71];
   public char[] leftTeamCode;
   public char[] rightTeamCode;
   public int menuSelection;
   public static boolean initialFrame = true;
   public int scrollOffset;
   public static boolean hudDirty = true;
   public Image hudBuffer = Image.createImage(80, 13);
   public static int[][] spritePositions = new int[23][2];
   public static int[] cursorPosition = new int[2];
   public int[] screenCoords = new int[MatchController.pitchVertices.length / 3 * 2];
   public int[] drawOrder = new int[27];
   public int drawCount;
   public int ballFrameCounter;
   public int loadingSteps = 10;
   public int loadingProgress = 0;
   public static long nextFrameTime;
   public static long exitDeadline;
   public static final int[] pairIndices = new int[]{0, 4, 8, 12};
   public static final int[] lineIndices = new int[]{
      0, 4, 4, 12, 12, 8, 8, 0, 2, 10, 14, 16, 16, 18, 18, 20, 22, 24, 24, 26, 26, 28, 30, 32, 32, 34, 34, 36, 38, 40, 40, 42, 42, 44, 50, 52, 52, 54, 54, 56, 56, 58, 58, 60, 62, 64, 64, 66, 66, 68, 68, 70, 70, 72, 74, 76, 78, 80, 82, 84, 86, 88
   };
   public static String[][] menuItems = new String[][]{
      {GameMIDlet.texts[69], GameMIDlet.texts[15], GameMIDlet.texts[70]},
      {"GOL F", "GOL C", "GANAR", "PERDER"}
   };

   public static char[] getTeamCode(int team) {
      int base = team << 1;
      return new char[]{(char)GameScreen.labelChars[base], (char)GameScreen.labelChars[base + 1]};
   }

   private static void clipToScreen(Graphics g) {
      g.setClip(0, 0, 176, 208);
   }

   public MatchCanvas(GameMIDlet midlet) {
      super.setFullScreenMode(true);
      this.midlet = midlet;
      this.onStateChanged();
   }

   private void onStateChanged() {
      switch (GameMIDlet.screenId) {
         case 1:
            if (this.midlet.teamBadgeA == null) {
               this.midlet.teamBadgeA = Image.createImage(18, 12);
               this.midlet.teamBadgeB = Image.createImage(18, 12);
            }

            GameScreen.drawSprite(this.midlet.teamBadgeA.getGraphics(), 0, GameScreen.myTeam, 0, 0);
            GameScreen.drawSprite(this.midlet.teamBadgeB.getGraphics(), 0, GameScreen.opponentTeam, 0, 0);
            this.midlet.refreshLabels();
            GameScreen.updateMusicLabel();
            GameMIDlet.keyInput.reset();
            break;
         case 2:
            GameScreen.stopMusic();
            GameScreen.resetTimer();
            nextFrameTime = System.currentTimeMillis();
      }
   }

   public final void hideNotify() {
   }

   public final void showNotify() {
      GameScreen.redrawBackground = true;
   }

   public final void keyPressed(int keyCode) {
      GameMIDlet.keyInput.pressKey(keyCode);
   }

   public final void keyReleased(int keyCode) {
      GameMIDlet.keyInput.releaseKey(keyCode);
   }

   // Projects the pitch marking vertices into screen space.
   private void updateScreenCoords() {
      int baseIdx = 0;
      int out = 0;

      while (baseIdx < MatchController.pitchVertices.length) {
         int x = MatchController.pitchVertices[baseIdx];
         x -= gameState.cameraPan >= -144 && gameState.cameraPan <= 144 ? gameState.cameraPan : (gameState.cameraPan > 144 ? 144 : -144);
         int y = MatchController.pitchVertices[baseIdx + 1];
         int z = MatchController.pitchVertices[baseIdx + 2];
         this.screenCoords[out] = (x << 8) / z + 88;
         if (gameState.cameraPan < -144) {
            this.screenCoords[out] -= gameState.cameraPan - -144;
         } else if (gameState.cameraPan > 144) {
            this.screenCoords[out] -= gameState.cameraPan - 144;
         }

         int scaled = (y << 8) / z;
         y = 104 - (scaled - gameState.cameraDistance);
         if (initialFrame) {
            this.screenCoords[out + 1] = y;
         } else {
            if (baseIdx == 0) {
               this.scrollOffset = y - MatchController.interpolate(this.screenCoords[out + 1], y, 0L, 100L, 50L);
            }

            this.screenCoords[out + 1] = y - this.scrollOffset;
         }

         baseIdx += 3;
         out += 2;
      }
   }

   // Projects a world position into screen space; for the ball (slot 22) it also updates the shadow position.
   private void projectPoint(int worldX, int height, int worldZ, int[] out) {
      int eyeLevel = 0;
      int sx = worldX >> 6;
      int sy = height >> 6;
      int sz = (worldZ >> 6) + 1600;
      int projY = sy * gameState.cosPitch + sz * gameState.sinPitch;
      if (sy != 0 && out == spritePositions[22]) {
         eyeLevel = sz * gameState.sinPitch;
      }

      int depth = sz * gameState.cosPitch - sy * gameState.sinPitch + 163840;
      int shift = 18;
      if (gameState.cameraPan >= -144 && gameState.cameraPan <= 144) {
         out[0] = ((sx - gameState.cameraPan) << shift) / depth + 88;
      } else {
         int edge = gameState.cameraPan > 144 ? 144 : -144;
         out[0] = ((sx - edge) << shift) / depth + 88;
         out[0] -= gameState.cameraPan - edge;
      }

      int screenY = 104 - ((projY << 8) / depth - gameState.cameraDistance);
      if (!initialFrame
         && MatchController.playState != 7
         && MatchController.playState != 6
         && out != spritePositions[22]
         && (gameState.lastGameState != 16 || SoccerGame.state != 1)) {
         out[1] = MatchController.interpolate(out[1], screenY, 0L, 100L, 50L);
      } else {
         out[1] = screenY;
      }

      if (height == 0) {
         if (out == spritePositions[22]) {
            cursorPosition[0] = out[0];
            cursorPosition[1] = out[1];
         }
      } else {
         int flatDepth = sz * gameState.cosPitch + 163840;
         int pan = gameState.cameraPan >= -144 && gameState.cameraPan <= 144 ? gameState.cameraPan : (gameState.cameraPan > 144 ? 144 : -144);
         out[0] = ((sx - pan) << shift) / flatDepth + 88 - (gameState.cameraPan - pan);
         if (out == spritePositions[22]) {
            cursorPosition[1] = 104 - ((eyeLevel << 8) / flatDepth - gameState.cameraDistance);
         }
      }

      if (out == spritePositions[22]) {
         cursorPosition[0] = out[0];
      }
   }

   private static boolean isOnScreen(int x, int y, int w, int h) {
      return x + w >= 0 && x <= 176 && y + h >= 0 && y <= 208;
   }

   private void drawWorld(Graphics g, boolean all) {
      gameState.updateCamera();
      this.updateScreenCoords();

      for (int i = 0; i < 22; i++) {
         this.projectPoint(SoccerGame.posX[i], 0, SoccerGame.posY[i], spritePositions[i]);
      }

      this.projectPoint(SoccerGame.ballX, SoccerGame.ballHeight >> 4, SoccerGame.ballY, spritePositions[22]);
      g.setClip(0, 0, 176, 208);
      this.drawPitch(g);
      initialFrame = false;
      this.drawStands(g);
      g.setColor(16777215);

      for (int i = 0; i < lineIndices.length; i += 2) {
         int v1 = lineIndices[i];
         int v2 = lineIndices[i + 1];
         int x1 = this.screenCoords[v1];
         int x2 = this.screenCoords[v2];
         int y1 = this.screenCoords[v1 + 1];
         int y2 = this.screenCoords[v2 + 1];
         if (!(x1 < 0 && x2 < 0 || x1 > 176 && x2 > 176 || y1 < 0 && y2 < 0 || y1 > 208 && y2 > 208)) {
            g.drawLine(x1, y1, x2, y2);
            g.drawLine(x1 - 1, y1, x2 - 1, y2);
            g.drawLine(x1, y1 - 1, x2, y2 - 1);
         }
      }

      for (int ix = 0; ix < pairIndices.length; ix++) {
         int v = pairIndices[ix];
         int x = this.screenCoords[v];
         int y = this.screenCoords[v + 1];
         if (isOnScreen(x, y, 4, 10)) {
            this.midlet.pitchSprites.draw(g, 1, x, y - 10, (byte)0);
         }
      }

      int cx = this.screenCoords[6];
      int cy = this.screenCoords[7];
      int x = cx - 4;
      int y = cy - 2;
      if (isOnScreen(x, y, 8, 4)) {
         g.fillArc(x, y, 8, 4, 0, 360);
      }

      x = cx - 96;
      y = cy - 48;
      if (isOnScreen(x, y, 192, 96)) {
         g.drawArc(x, y, 192, 96, 0, 360);
         g.drawArc(x - 1, y - 1, 194, 98, 0, 360);
      }

      x = this.screenCoords[46] - 4;
      y = this.screenCoords[47] - 2;
      if (isOnScreen(x, y, 8, 4)) {
         g.fillArc(x, y, 8, 4, 0, 360);
      }

      x = this.screenCoords[48] - 4;
      y = this.screenCoords[49] - 2;
      if (isOnScreen(x, y, 8, 4)) {
         g.fillArc(x, y, 8, 4, 0, 360);
      }

      this.drawSprites(g, all);
      x = this.screenCoords[90] - 52 - 4;
      y = this.screenCoords[91] - 32 + 4;
      if (isOnScreen(x, y, 52, 66)) {
         this.midlet.pitchSprites.draw(g, 4, x, y, (byte)0);
      }

      x = this.screenCoords[94] + 4;
      y = this.screenCoords[95] - 32 + 4;
      if (isOnScreen(x, y, 52, 66)) {
         this.midlet.pitchSprites.draw(g, 4, x, y, (byte)1);
      }

      this.drawRadar(g);
      this.drawPlayerBar(g);
      this.drawHud(g);
   }

   private void handleInput() {
      while (GameMIDlet.keyInput.hasKey) {
         char key = GameMIDlet.keyInput.nextKey();
         switch (GameMIDlet.keyInput.mode) {
            case 0:
               switch (key) {
                  case '\u0000':
                  case '\u0001':
                  case '\u0002':
                  case '5':
                     this.selectMenuItem();
                     break;
                  case '\u0005':
                  case '2':
                     this.menuSelection = (this.menuSelection - 1 + menuItems[gameState.activeMenu].length) % menuItems[gameState.activeMenu].length;
                     break;
                  case '\u0006':
                  case '8':
                     this.menuSelection = (this.menuSelection + 1) % menuItems[gameState.activeMenu].length;
               }
         }
      }
   }

   private void selectMenuItem() {
      if (gameState.activeMenu == 0) {
         switch (this.menuSelection) {
            case 0:
               gameState.endPause(System.currentTimeMillis());
               return;
            case 1:
               GameScreen.toggleMusic(-1);
               return;
            case 2:
               GameScreen.finishMatch(GameScreen.myTeam, -1, -1);
               this.returnToMenus();
               return;
            default:
               return;
         }
      } else {
         switch (this.menuSelection) {
            case 0:
               SoccerGame.homeGoals++;
               SoccerGame.state = MatchController.period == 1 ? 11 : 12;
               break;
            case 1:
               SoccerGame.awayGoals++;
               SoccerGame.state = MatchController.period == 2 ? 11 : 12;
               break;
            case 2:
               SoccerGame.homeGoals = 2;
               SoccerGame.awayGoals = 0;
               MatchController.playState = 4;
               MatchController.phaseEndTime = MatchController.gameTime + 3000L;
               gameState.showResultMessage();
               break;
            case 3:
               SoccerGame.homeGoals = 0;
               SoccerGame.awayGoals = 2;
               MatchController.playState = 4;
               MatchController.phaseEndTime = MatchController.gameTime + 3000L;
               gameState.showResultMessage();
         }
      }

      gameState.endPause(System.currentTimeMillis());
   }

   private void returnToMenus() {
      GameMIDlet.screenId = 2;
      this.onStateChanged();
   }

   private void drawMenu(Graphics g) {
      GameScreen.drawTitleBar(g, GameMIDlet.texts[68]);
      int startY = 74;

      for (int i = 0; i < menuItems[gameState.activeMenu].length; i++) {
         g.drawImage(GameScreen.rowImage, 0, startY + i * 12, 20);
         if (i == this.menuSelection) {
            g.drawImage(GameScreen.highlightRowImage, 0, startY + i * 12, 20);
         }

         GameMIDlet.smallFont.drawString(g, menuItems[gameState.activeMenu][i], 7, startY + i * 12, 176, 34, 4);
      }
   }

   private void drawPlayerMarker(Graphics g, int player, int x, int y, byte team, boolean ball) {
      int frame = 15;
      int dir;
      int ballY = SoccerGame.ballY;
      GameMIDlet.spriteRenderer.setFrame(team);
      if (ball) {
         if (ballY < 0) {
            frame = 67;
            x -= 7;
            y -= 5;
         } else {
            frame = 65;
            x -= 5;
            y -= 45;
         }

         GameMIDlet.spriteRenderer.draw(g, frame, x, y, (byte)0);
      } else {
         if (ballY < 0) {
            frame = 17;
            dir = 1;
            y += 17;
         } else {
            dir = 4;
            x++;
            y -= 15;
         }

         if (MatchController.playerStates[player] != frame) {
            MatchController.setState(player, frame);
         }

         drawPlayerSprite(g, player, team, x, y, MatchController.playerStates[player], dir);
      }
   }

   @Override
   public final void paint(Graphics g) {
      switch (GameMIDlet.screenId) {
         case 2:
            GameScreen.render(g);
            break;
         case 3:
            this.drawLoadingBar(g);
            break;
         default:
            if (gameState.paused) {
               GameScreen.fillTexturedRect(g, 0, 0, 176, 208, -7566196);
               this.drawMenu(g);
               break;
            }

            if (MatchController.playState != 5) {
               switch (MatchController.playState) {
                  case 0:
                  case 3:
                  case 4:
                  case 7:
                  case 8:
                     this.drawWorld(g, true);
                     break;
                  case 1:
                     this.drawWorld(g, true);
                     this.drawSparkles(g);
                     break;
                  case 2:
                  case 5:
                  default:
                     if (gameState.cameraMode == 3) {
                        this.drawWorld(g, true);
                     } else {
                        this.drawWorld(g, false);
                        int i = Math.abs(SoccerGame.currentUnit);
                        if (i == 22) {
                           i = 0;
                        } else if (i == 23) {
                           break;
                        }

                        int x = spritePositions[i][0];
                        int y = spritePositions[i][1];
                        clipToScreen(g);
                        if (MatchController.aimAngle > 135 || MatchController.aimAngle < 45) {
                           drawArrow(g, x, y, MatchController.aimAngle, 5, -570490710);
                        }

                        MatchController.updatePose(i, 26, MatchController.playerDirections[i]);
                        byte team = sideOfPlayer(i);
                        if (gameState.cameraMode == 2) {
                           this.drawPlayerMarker(g, i, x, y, team, true);
                        } else {
                           drawPlayerSprite(g, i, team, x, y, MatchController.playerStates[i], MatchController.playerDirections[i]);
                        }

                        if (MatchController.aimAngle < 135 && MatchController.aimAngle > 45) {
                           drawArrow(g, x, y, MatchController.aimAngle, 5, -570490710);
                        }
                     }
                     break;
                  case 6:
                     this.drawWorld(g, false);
                     int xx = spritePositions[SoccerGame.currentUnit][0];
                     int yx = spritePositions[SoccerGame.currentUnit][1];
                     byte tx = sideOfPlayer(SoccerGame.currentUnit);
                     this.drawPlayerMarker(g, SoccerGame.currentUnit, xx, yx, tx, true);
               }

               if (gameState.messageExpiry > MatchController.gameTime) {
                  clipToScreen(g);
                  long half = gameState.messageExpiry - MatchController.halfDisplayDuration;
                  long start;
                  long end;
                  int from;
                  int to;
                  // The banner slides in during the first half of its display time and out during the second
                  if (half > MatchController.gameTime) {
                     start = gameState.messageExpiry - MatchController.displayDuration;
                     end = half - MatchController.quarterDisplayDuration;
                     from = 176;
                     to = 0;
                  } else {
                     start = half;
                     end = gameState.messageExpiry - MatchController.quarterDisplayDuration;
                     from = 0;
                     to = -176;
                  }

                  int slide = MatchController.interpolateNow(from, to, start, end);
                  g.setColor(5308416);

                  for (int n = 0; n < 10; n++) {
                     if (n % 2 == 0) {
                        g.fillRect(slide, 50 + n * 100 / 10, 176, 10);
                     } else {
                        g.fillRect(-slide, 50 + n * 100 / 10, 176, 10);
                     }
                  }

                  FontRenderer fontx = GameMIDlet.largeFont;
                  if (MatchController.playState == 4) {
                     fontx = GameMIDlet.smallFont;
                  }

                  fontx.drawString(g, gameState.statusText, -slide, 50, 176, 100, 3);
               }

               GameScreen.fillHatched(g, 166, 204, 5, -1, -1, true);
            }
      }
   }

   private static byte sideOfPlayer(int player) {
      byte result = 0;
      if ((player <= 11 || MatchController.period != 1) && (player <= 0 || player >= 11 || MatchController.period < 2)) {
         if (player == 0 || player == 11) {
            result = 2;
         }
      } else {
         result = 1;
      }

      return result;
   }

   private void drawSparkles(Graphics g) {
      for (int i = 0; i < gameState.particles.length; i++) {
         if (gameState.particleKinds[i] != 0) {
            int[][] debris = gameState.particles[i];

            for (int j = 0; j < debris.length; j++) {
               int[] particle = debris[j];
               if (particle[4] > 0) {
                  switch (gameState.particleKinds[i]) {
                     case 1:
                        int x;
                        if ((x = particle[0]) >= 0 && x < 176) {
                           int y;
                           if ((y = particle[1]) >= 0 && y < 208) {
                              clipToScreen(g);
                              g.setColor(Math.abs(GameMIDlet.random.nextInt() % 16711680));
                              g.fillRect(x, y, Math.abs(GameMIDlet.random.nextInt() % 5), Math.abs(GameMIDlet.random.nextInt() % 10));
                           }
                        }
                  }
               }
            }
         }
      }
   }

   private void drawHud(Graphics g) {
      this.drawTeamBadges(g);
      DirectGraphics dg = DirectUtils.getDirectGraphics(g);
      int[] x = new int[]{30, 146, 146, 30};
      int[] y = new int[]{5, 5, 17, 17};
      dg.fillPolygon(x, 0, y, 0, 4, -1728013825);
      g.setColor(0);
      g.drawRect(29, 4, 118, 14);
      GameMIDlet.smallFont.drawString(g, this.leftTeamCode, 33, 5, 20);
      GameMIDlet.smallFont.drawString(g, this.rightTeamCode, 130, 5, 20);
      GameMIDlet.smallFont.drawString(g, halfLabel, 68, 5, 20);
      if (!gameState.finalPhase) {
         int mins = MatchController.matchClock / 60000;
         int secs = MatchController.matchClock % 60000 / 1000;
         StringBuffer clockBuffer = new StringBuffer("");
         StringBuffer timer = new StringBuffer("");
         if (secs < 10) {
            clockBuffer.append("0");
         }

         clockBuffer.append(secs);
         timer.append("").append(mins).append(":").append(clockBuffer);
         GameMIDlet.smallFont.drawString(g, timer.toString(), 93, 5, 20);
      }

      GameMIDlet.largeFont.drawString(g, String.valueOf(SoccerGame.homeGoals), 11, 23, 20);
      GameMIDlet.largeFont.drawString(g, String.valueOf(SoccerGame.awayGoals), 158, 23, 20);
   }

   private void drawRadar(Graphics g) {
      int imgW = this.midlet.radarImage.getWidth();
      int imgH = this.midlet.radarImage.getHeight();
      g.drawImage(this.midlet.radarImage, 5, 158, 20);
      if (MatchController.period == 1) {
         g.setColor(255);
      } else {
         g.setColor(65280);
      }

      for (int i = 0; i < 22; i++) {
         int colX = (SoccerGame.posX[i] + 51200) * imgW / 102400;
         int linY = (-SoccerGame.posY[i] + 37888) * imgH / 75776;
         if (i == 11) {
            if (MatchController.period == 1) {
               g.setColor(65280);
            } else {
               g.setColor(255);
            }
         }

         g.fillRect(5 + colX, 158 + linY, 3, 3);
      }

      int ix = (SoccerGame.ballX + 51200) * imgW / 102400;
      int j = (-SoccerGame.ballY + 37888) * imgH / 75776;
      g.setColor(16711680);
      if (System.currentTimeMillis() / 500L % 2L == 0L) {
         g.drawArc(5 + ix - 2, 158 + j - 2, 7, 7, 0, 360);
      }

      g.fillRect(5 + ix, 158 + j, 3, 3);
   }

   private void drawPlayerBar(Graphics g) {
      if (hudDirty) {
         Graphics hudGraphics = this.hudBuffer.getGraphics();
         hudGraphics.setColor(39423);
         hudGraphics.fillRect(1, 1, 79, 12);
         hudGraphics.setColor(0);
         hudGraphics.drawRect(0, 0, 79, 12);
         GameMIDlet.smallFont.drawString(hudGraphics, MatchController.currentPlayerName, 3, 0, 20);
         hudDirty = false;
      }

      g.drawImage(this.hudBuffer, 91, 180, 20);
      if (gameState.chargeLevel > 0) {
         int chargeHi = 65535;
         int chargeLo = 65280;
         int width = gameState.chargeLevel * 80 / 10;
         int color = MatchController.interpolate(chargeHi, chargeLo, 0L, 80L, width);
         color <<= 8;
         g.setColor(color);
         int barY = 197;
         g.fillRect(91, barY, width, 4);
      }
   }

   // Draws both team badges as a waving flag, one pixel column at a time.
   private void drawTeamBadges(Graphics g) {
      for (int x = 0; x < 18; x++) {
         int angle = 20480 * x >> 10;
         int y = 5 + (MatchController.sine(angle + gameState.tickCounter) * 1 >> 10);
         g.setClip(5 + x, y, 1, 12);
         g.drawImage(this.midlet.teamBadgeA, 5, y, 20);
         g.setClip(152 + x, y, 1, 12);
         g.drawImage(this.midlet.teamBadgeB, 152, y, 20);
      }

      clipToScreen(g);
   }

   // Sorts draw entries by depth: players and ball by their y position, goal posts by MatchController.depthOf.
   private static void quickSortByPosition(int left, int right, int[] a) {
      int i = left;
      int j = right;
      int k = a[left + right >> 1];
      int pX = k < 22
         ? SoccerGame.posY[k]
         : (k == 22 ? SoccerGame.ballY : MatchController.depthOf(k));

      while (true) {
         int v;
         while ((v = (v = a[i]) < 22
               ? SoccerGame.posY[v]
               : (v == 22 ? SoccerGame.ballY : MatchController.depthOf(v)))
            < pX) {
            i++;
         }

         while ((v = (v = a[j]) < 22
               ? SoccerGame.posY[v]
               : (v == 22 ? SoccerGame.ballY : MatchController.depthOf(v)))
            > pX) {
            j--;
         }

         if (i <= j) {
            int t = a[i];
            a[i] = a[j];
            a[j] = t;
            i++;
            j--;
         }

         if (i > j) {
            if (left < j) {
               quickSortByPosition(left, j, a);
            }

            if (i < right) {
               quickSortByPosition(i, right, a);
            }

            return;
         }
      }
   }

   private void drawBall(Graphics g) {
      if (SoccerGame.ballX >= -51200
         && SoccerGame.ballY <= 51200
         && (
            MatchController.playState == 7
               || MatchController.playState == 8
               || SoccerGame.state == 2
               || SoccerGame.state == 3
               || SoccerGame.state == 1
         )) {
         int speed;
         if ((speed = Math.abs(SoccerGame.velX + SoccerGame.velY + SoccerGame.ballLift)) == 0
            && SoccerGame.currentUnit >= 0
            && (
               MatchController.isPlayerOnSide() && (MatchController.keyMask & 15) != 0
                  || !MatchController.isPlayerOnSide() && SoccerGame.velocityX[SoccerGame.currentUnit] != 0
                  || SoccerGame.velocityY[SoccerGame.currentUnit] != 0
            )) {
            speed = 100;
         }

         this.ballFrameCounter += speed;
         int x = spritePositions[22][0];
         int y = spritePositions[22][1];
         int ballY = SoccerGame.ballY;
         if (MatchController.playState != 6 && gameState.cameraMode != 2) {
            if (SoccerGame.state != 16 && (SoccerGame.currentUnit < 0 || SoccerGame.unitState[SoccerGame.currentUnit] != 7)) {
               int shadowX = cursorPosition[0];
               int shadowY = cursorPosition[1];
               g.setColor(0);
               int w = this.midlet.ballFrames[0].getWidth();
               g.fillArc(shadowX - (w >> 1), shadowY - 2, w, 4, 0, 360);
            } else if (ballY < 0) {
               y += 15;
            } else {
               y -= 15;
            }
         } else if (ballY < 0) {
            y += 2;
         } else {
            y -= 30;
         }

         g.drawImage(this.midlet.ballFrames[(this.ballFrameCounter >> 10) % 3], x, y, 33);
      }
   }

   private static void drawPlayerSprite(Graphics g, int i, byte team, int x, int y, int state, int dir) {
      int flip = (dir & 8) != 0 ? 1 : 0;
      GameMIDlet.spriteRenderer.setFrame(team);
      if (state >= 5 && state < 26 && MatchController.playState == 0) {
         if (GameMIDlet.spriteRenderer.drawChecked(g, state, MatchController.playerTimers[i], x, y, (byte)flip, false) < 0) {
            MatchController.setState(i, 26);
         }
      } else {
         GameMIDlet.spriteRenderer.draw(g, state, MatchController.playerTimers[i], x, y, (byte)flip);
      }
   }

   private static void drawArrow(Graphics g, int x, int y, int offset, int side, int color) {
      int[][] coords = new int[2][7];
      int size = 10;
      coords[0][0] = x;
      coords[1][0] = y;
      int a = offset - size;
      int c = MatchController.cosine(a);
      int s = MatchController.sine(a);
      coords[0][1] = coords[0][0] + (c * size * 3 >> 10);
      coords[1][1] = coords[1][0] + (s * size >> 10) - (MatchController.sine(side) * 20 >> 10);
      a = offset + size;
      c = MatchController.cosine(a);
      s = MatchController.sine(a);
      coords[0][2] = coords[0][0] + (c * size * 3 >> 10);
      coords[1][2] = coords[1][0] + (s * size >> 10) - (MatchController.sine(side) * 20 >> 10);
      DirectGraphics dg = DirectUtils.getDirectGraphics(g);
      dg.fillPolygon(coords[0], 0, coords[1], 0, 3, color);
      coords[0][4] = coords[0][1] + (coords[0][1] - coords[0][2]);
      coords[1][4] = coords[1][1] + (coords[1][1] - coords[1][2]);
      coords[0][5] = coords[0][2] + (coords[0][2] - coords[0][1]);
      coords[1][5] = coords[1][2] + (coords[1][2] - coords[1][1]);
      coords[0][6] = coords[0][1] + (coords[0][2] - coords[0][1] >> 1) + (coords[0][1] - coords[0][0] >> 1);
      coords[1][6] = coords[1][1] + (coords[1][2] - coords[1][1] >> 1) + (coords[1][1] - coords[1][0] >> 1);
      dg.fillPolygon(coords[0], 4, coords[1], 4, 3, color);
   }

   // Collects visible players, ball and goal posts, sorts them by depth and draws them back to front.
   private void drawSprites(Graphics g, boolean drawAll) {
      this.drawCount = 0;

      int i;
      for (i = 0; i <= 22; i++) {
         int x = spritePositions[i][0];
         int y = spritePositions[i][1];
         if (i < 22) {
            if (!isOnScreen(x, y - 35, 34, 35)) {
               if (i == MatchController.selectedPlayer) {
                  if (x < 0) {
                     x = 5;
                     y -= 20;
                  } else if (x > 176) {
                     x = 156;
                     y -= 20;
                  }

                  if (y < 0) {
                     y = 5;
                  } else if (y > 176) {
                     y = 193;
                  }

                  GameMIDlet.largeFont.drawString(g, "P1", x, y, 20);
               }
               continue;
            }
         } else if (!isOnScreen(x, y, this.midlet.ballFrames[0].getWidth(), this.midlet.ballFrames[0].getHeight())) {
            continue;
         }

         this.drawOrder[this.drawCount++] = i;
      }

      if (isOnScreen(this.screenCoords[90] - 32, this.screenCoords[90 + 1] - 32, 32, 32)) {
         this.drawOrder[this.drawCount++] = 90;
      }

      if (isOnScreen(this.screenCoords[92] - 32, this.screenCoords[92 + 1] - 32, 32, 32)) {
         this.drawOrder[this.drawCount++] = 92;
      }

      if (isOnScreen(this.screenCoords[94], this.screenCoords[94 + 1] - 32, 32, 32)) {
         this.drawOrder[this.drawCount++] = 94;
      }

      if (isOnScreen(this.screenCoords[96], this.screenCoords[96 + 1] - 32, 32, 32)) {
         this.drawOrder[this.drawCount++] = 96;
      }

      if (this.drawCount > 0) {
         quickSortByPosition(0, this.drawCount - 1, this.drawOrder);
      }

      for (int idx = this.drawCount - 1; idx >= 0; idx--) {
         switch (i = this.drawOrder[idx]) {
            case 22:
               if (SoccerGame.state == 1) {
                  this.drawBall(g);
               }
               break;
            case 90:
               int x = this.screenCoords[i] - 32 - 1;
               int y = this.screenCoords[i + 1] - 32;
               this.midlet.pitchSprites.draw(g, 3, x, y, (byte)0);
               break;
            case 92:
               x = this.screenCoords[i] - 32 - 3;
               y = this.screenCoords[i + 1] - 32 - 2;
               this.midlet.pitchSprites.draw(g, 2, x, y, (byte)0);
               break;
            case 94:
               x = this.screenCoords[i] - 1;
               y = this.screenCoords[i + 1] - 32;
               this.midlet.pitchSprites.draw(g, 3, x, y, (byte)1);
               break;
            case 96:
               x = this.screenCoords[i] + 1;
               y = this.screenCoords[i + 1] - 32 - 2;
               this.midlet.pitchSprites.draw(g, 2, x, y, (byte)1);
               break;
            default:
               x = spritePositions[i][0];
               y = spritePositions[i][1];
               if (drawAll || i != SoccerGame.currentUnit) {
                  if (i == MatchController.selectedPlayer && MatchController.playState != 7) {
                     g.setColor(65535);
                     if (i != SoccerGame.currentUnit) {
                        g.drawArc(x - 9, y - 6, 18, 12, 0, 360);
                     } else {
                        g.fillArc(x - 9, y - 6, 18, 12, 0, 360);
                        this.drawBall(g);
                     }
                  } else if (i == SoccerGame.currentUnit
                     && !MatchController.isPlayerOnSide()
                     && MatchController.playerActions[i] != 7
                     && MatchController.playState != 7) {
                     g.setColor(16711680);
                     g.fillArc(x - 9, y - 6, 18, 12, 0, 360);
                     this.drawBall(g);
                  }

                  byte team;
                  if (MatchController.playerStates[i] >= 15 && MatchController.playerStates[i] <= 18 && MatchController.playState == 0) {
                     team = sideOfPlayer(i);
                     this.drawPlayerMarker(g, i, x, y, team, false);
                  } else if (MatchController.playerStates[i] >= 24
                     && MatchController.playerStates[i] < 26
                     && MatchController.playerActions[i] == 2) {
                     if (i == 0) {
                        team = sideOfPlayer(i);
                        drawPlayerSprite(g, i, team, x, y, MatchController.playerStates[i], 2);
                     } else {
                        team = sideOfPlayer(i);
                        drawPlayerSprite(g, i, team, x, y, MatchController.playerStates[i], 8);
                     }
                  } else {
                     drawPlayerSprite(
                        g, i, sideOfPlayer(i), x, y, MatchController.playerStates[i], MatchController.playerDirections[i]
                     );
                  }
               }
         }
      }
   }

   private void drawStands(Graphics g) {
      if (gameState.cameraDistance >= 1520) {
         Image stands = this.midlet.standsTile;
         int standsWidth = stands.getWidth();
         int shift = (gameState.cameraPan >> 1) % standsWidth;
         int xPos = 0 - shift;
         if (shift < 0) {
            xPos += -standsWidth;
         }

         int y = gameState.cameraDistance - this.scrollOffset - 1520;

         for (int xx = xPos; xx < 176; xx += standsWidth) {
            g.drawImage(stands, xx, y, 36);
         }
      }
   }

   private void drawPitch(Graphics g) {
      Image pitch = this.midlet.pitchTile;
      int tileW = pitch.getWidth();
      int tileH = pitch.getHeight();

      int shiftY = -(gameState.cameraDistance - this.scrollOffset) % tileH;
      int yOffset = 0 - shiftY;
      if (shiftY < 0) {
         yOffset -= tileH;
      }

      // Above the stands line the pitch tiles start below the stands
      if (gameState.cameraDistance >= 1520) {
         int h = gameState.cameraDistance - 1520;
         while (yOffset + tileH <= h) {
            yOffset += tileH;
         }
      }

      int shiftX = gameState.cameraPan % tileW;
      int xOffset = 0 - shiftX;
      if (shiftX < 0) {
         xOffset += -tileW;
      }

      for (int x = xOffset; x < 176; x += tileW) {
         for (int yx = yOffset; yx < 208; yx += tileH) {
            g.drawImage(pitch, x, yx, 20);
         }
      }
   }

   private void drawLoadingBar(Graphics g) {
      this.loadingProgress++;
      if (this.loadingProgress > this.loadingSteps) {
         this.loadingProgress = this.loadingSteps;
      }

      g.setColor(-8126464);
      g.fillRect(44, 193, 88, 6);
      g.setColor(-1);
      g.drawRect(44, 193, 87, 5);
      int width = 84 * this.loadingProgress / this.loadingSteps;
      g.setColor(-65536);
      g.fillRect(46, 195, width, 2);
   }

   public final void requestRepaint() {
      this.repaint();
      this.serviceRepaints();
   }

   public final void gameLoop() {
      while (running) {
         switch (GameMIDlet.screenId) {
            case 2:
               GameScreen.pollKeys();

               while (nextFrameTime < System.currentTimeMillis() && GameMIDlet.screenId != 0) {
                  nextFrameTime += 40L;
                  GameScreen.endFrame();
                  if (GameScreen.screenState == 16) {
                     if (exitDeadline != 0L) {
                        if (System.currentTimeMillis() > exitDeadline) {
                           if (GameScreen.musicOn) {
                              SoundManager.getInstance().stopAll();
                           }

                           GameMIDlet.screenId = 1;
                           this.onStateChanged();
                           exitDeadline = 0L;
                           break;
                        }
                     } else {
                        exitDeadline = System.currentTimeMillis() + 2000L;
                     }
                  }
               }
               break;
            default:
               switch (MatchController.playState) {
                  case 5:
                     this.returnToMenus();
                     break;
                  default:
                     if (gameState.paused) {
                        this.handleInput();
                        break;
                     }

                     long realTime = System.currentTimeMillis() - gameState.pausedTotal;
                     long lag = realTime - MatchController.gameTime;
                     // Lag beyond 80 ms is dropped instead of being simulated
                     if (lag > 80L) {
                        long skipped = lag - 80L;
                        gameState.pausedTotal += skipped;
                        realTime -= skipped;
                     }

                     while (MatchController.gameTime < realTime
                        && GameMIDlet.screenId != 0
                        && !gameState.paused
                        && MatchController.playState != 5) {
                        gameState.update();
                     }
               }
         }

         if (running) {
            this.repaint();
            this.serviceRepaints();
         }

         try {
            Thread.sleep(10L);
         } catch (InterruptedException e) {
            e.printStackTrace();
         }
      }
   }
}
