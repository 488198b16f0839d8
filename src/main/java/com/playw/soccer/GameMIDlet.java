/*
 * Starts the game on the first startApp call. It reads the version property and the text table,
 * then builds four font renderers and the player and pitch sprite sheets, and loads the ball,
 * radar, stands and grass images. After that it creates the canvas with a new MatchController,
 * shows it and runs the canvas' game loop on a separate thread. The static fields share these
 * texts, fonts, key queue, screen id and canvas with the rest of the game. destroyApp only clears
 * MatchCanvas.running; the loop thread then returns and run ends the MIDlet.
 */
package com.playw.soccer;

import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.FontRenderer;
import unnamed.GameScreen;
import unnamed.KeyInput;
import unnamed.MatchCanvas;
import unnamed.MatchController;
import unnamed.ResourceLoader;
import unnamed.SpriteRenderer;

// The MIDlet the phone starts: loads texts, fonts and art, then runs the canvas' game loop in its own thread.
public final class GameMIDlet extends MIDlet implements Runnable {
   public static String[] texts;
   public static FontRenderer font;
   public static FontRenderer smallFont;
   public static FontRenderer largeFont;
   public static FontRenderer titleFont;
   public static Random random = new Random();
   public static MatchCanvas loadingBar;
   public static KeyInput keyInput = new KeyInput();
   // 1 the match, 2 the menus, 3 the loading bar.
   public static int screenId = 2;
   public static SpriteRenderer spriteRenderer;
   public static String version;
   public Image teamBadgeA;
   public Image teamBadgeB;
   public SpriteRenderer pitchSprites;
   public Image radarImage;
   public Image[] ballFrames = new Image[3];
   public Image standsTile;
   public Image pitchTile;
   private MatchCanvas canvas;

   protected void startApp() {
      // startApp is called again when the app resumes from a pause, so this check keeps resources,
      // the canvas and the loop thread from being created a second time.
      if(this.canvas != null) {
         return;
      }
      version = this.getAppProperty("MIDlet-Version");
      texts = loadTexts("texts.txt");
      font = new FontRenderer(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL, 0xffffff, -1);
      smallFont = new FontRenderer(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL, 0x000000, 0xffffff);
      largeFont = new FontRenderer(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE, 0xffffff, 0x000000);
      titleFont = new FontRenderer(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM, 0xffffff, -1);
      spriteRenderer = new SpriteRenderer("players");
      this.pitchSprites = new SpriteRenderer("pitch");
      this.radarImage = ResourceLoader.loadImage("radar.png");
      for(int i = 0; i < this.ballFrames.length; ++i) {
         this.ballFrames[i] = ResourceLoader.loadImage("ball" + i + ".png");
      }
      this.standsTile = ResourceLoader.loadImage("stands.png");
      this.pitchTile = ResourceLoader.loadImage("grass.png");
      this.canvas = new MatchCanvas(this);
      // loadingBar is the same object as canvas, so static code reaches the running canvas through
      // it.
      loadingBar = this.canvas;
      // The controller is attached before the canvas is shown and before the loop thread starts,
      // so the first pass of the loop already has a match state.
      this.canvas.gameState = new MatchController();
      Display.getDisplay(this).setCurrent(this.canvas);
      // The loop runs on its own thread so that startApp can return to the platform; gameLoop
      // blocks that thread until the game ends.
      new Thread(this).start();
   }

   // One entry a line; "\n" inside an entry stands for a line break.
   private static String[] loadTexts(String name) {
      String all;
      try {
         all = new String(ResourceLoader.getInstance().loadBytes(name), "UTF-8");
      } catch (Exception e) {
         // Any failure while reading or decoding leaves the text empty, and every one of the 95
         // entries then becomes "".
         all = "";
      }
      // The table always has 95 entries: lines past the 95th are ignored, and entries past the end
      // of the text are "".
      String[] table = new String[95];
      int start = 0;
      for(int i = 0; i < table.length; ++i) {
         int end = all.indexOf('\n', start);
         if(end < 0) {
            end = all.length();
         }
         StringBuffer entry = new StringBuffer();
         for(int j = start; j < end; ++j) {
            // A backslash followed by n on the same line becomes a real newline, and carriage
            // returns are dropped. For example, the line "Go\nnow" followed by CR LF gives the
            // entry "Go", a newline, then "now".
            if(all.charAt(j) == '\\' && j + 1 < end && all.charAt(j + 1) == 'n') {
               entry.append('\n');
               ++j;
            } else if(all.charAt(j) != '\r') {
               entry.append(all.charAt(j));
            }
         }
         table[i] = entry.toString();
         // Clamping to the length keeps start valid once the text runs out; after that indexOf
         // returns -1, end equals the length and the entry is empty.
         start = Math.min(end + 1, all.length());
      }
      return table;
   }

   public void run() {
      this.canvas.gameLoop();
      // Reached only after gameLoop returns, for example when destroyApp has cleared the running
      // flag.
      this.notifyDestroyed();
   }

   protected void pauseApp() {
   }

   protected void destroyApp(boolean unconditional) {
      MatchCanvas.running = false;
   }

   // Called when a match starts: both teams' codes and a fresh match.
   public void refreshLabels() {
      this.canvas.leftTeamCode = MatchCanvas.getTeamCode(GameScreen.myTeam);
      this.canvas.rightTeamCode = MatchCanvas.getTeamCode(GameScreen.opponentTeam);
      // The match is reset after both team codes are set, so the new match starts with the current
      // pairing.
      this.canvas.gameState.resetMatch();
   }
}
