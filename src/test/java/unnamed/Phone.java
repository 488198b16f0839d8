package unnamed;

import com.playw.soccer.GameMIDlet;

import org.microemu.app.Headless;

// Starts the MIDlet once per test JVM in MicroEmulator's headless mode and presses keys on its canvas.
final class Phone {
   static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7, CLEAR = -8;
   private static boolean started;

   static synchronized void start() throws Exception {
      if(!started) {
         started = true;
         // The system class loader lets tests read the very static fields the MIDlet uses. The
         // in-memory RMS starts each JVM with empty record stores.
         Headless.main(new String[]{"--rms", "memory", "--appclassloader", "system", "com.playw.soccer.GameMIDlet"});
      }
      waitFor(() -> GameMIDlet.loadingBar != null);
   }

   // Splash, sound question (answered no), title, main menu.
   static void toMainMenu() throws Exception {
      start();
      waitFor(() -> GameScreen.screenState >= 1);
      if(GameScreen.screenState == 1) {
         // The splash is only pressed after 40 frames.
         waitFor(() -> GameScreen.frameTimer > 40);
         press(RIGHT_SOFT);
      }
      waitFor(() -> GameScreen.screenState != 1);
      while(GameScreen.screenState < 3) {
         press(GameScreen.screenState == 2 ? FIRE : RIGHT_SOFT);
      }
      home();
   }

   // Back to the main menu from any menu screen (the team menu through Save and exit).
   static void home() throws Exception {
      for(int i = 0; GameScreen.screenState != 3; ++i) {
         // Gives up after 20 presses instead of looping in an unknown state.
         if(i == 20) {
            throw new AssertionError("stuck in menu state " + GameScreen.screenState);
         }
         // The team menu (6) is left only through Save and exit, reached by UP then FIRE.
         if(GameScreen.screenState == 6) {
            press(UP);
            press(FIRE);
         } else {
            press(RIGHT_SOFT);
         }
      }
   }

   // Play -> New tournament or Random draw (confirming over a saved one) -> team screen -> fire: the team menu.
   static void newTournament(boolean randomDraw, int team) throws Exception {
      press(FIRE);
      // With a saved tournament an extra entry comes first, so the cursor moves one further down.
      int entry = (randomDraw ? 1 : 0) + (GameScreen.hasSave ? 1 : 0);
      for(int i = 0; i < entry; ++i) {
         press(DOWN);
      }
      press(FIRE);
      // subMenu 1 is the confirmation to start over a saved tournament.
      if(GameScreen.subMenu == 1) {
         press(FIRE);
      }
      for(int i = 0; i < team; ++i) {
         press(RIGHT);
      }
      press(FIRE);
   }

   static void press(int... keyCodes) throws Exception {
      for(int i = 0; i < keyCodes.length; ++i) {
         press(keyCodes[i]);
      }
   }

   static void press(int keyCode) throws Exception {
      GameMIDlet.loadingBar.keyPressed(keyCode);
      GameMIDlet.loadingBar.keyReleased(keyCode);
      settle();
   }

   // Waits until the menus have run a few frames past the key.
   static void settle() throws Exception {
      Thread.sleep(200);
      // The key counts as handled once the queue is empty and more than 40 frames have run.
      waitFor(() -> GameScreen.frameTimer > 40 && !GameMIDlet.keyInput.hasKey);
   }

   static void waitFor(Check check) throws Exception {
      long end = System.currentTimeMillis() + 15000;
      while(!check.ok()) {
         if(System.currentTimeMillis() > end) {
            throw new AssertionError("timed out in menu state " + GameScreen.screenState + ", screen " + GameMIDlet.screenId + ", frame " + GameScreen.frameTimer);
         }
         Thread.sleep(20);
      }
   }

   interface Check {
      boolean ok() throws Exception;
   }
}
