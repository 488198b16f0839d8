/*
 * Drives the menus in the emulator: reaching the main menu, paging the help text, switching the
 * music label in options, and the exit entry stopping the game loop. Each test starts from the
 * main menu through Phone.toMainMenu. The exit test leaves the loop stopped for any test that runs
 * after it in the same JVM.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.playw.soccer.GameMIDlet;

import org.junit.Before;
import org.junit.Test;

public class MenuTest {
   @Before
   public void mainMenu() throws Exception {
      Phone.toMainMenu();
   }

   @Test
   public void startReachesTheMainMenu() {
      // Menu state 3 is the main menu, shown while screenId is 2, the menu screen.
      assertEquals(3, GameScreen.screenState);
      assertEquals(2, GameMIDlet.screenId);
      assertEquals("Play", GameMIDlet.texts[5]);
   }

   @Test
   public void helpScrollsItsWrappedText() throws Exception {
      // The third entry opens help, state 11.
      Phone.press(Phone.DOWN, Phone.DOWN, Phone.FIRE);
      assertEquals(11, GameScreen.screenState);
      // Help has more lines than fit on screen, so paging is possible.
      assertTrue(GameScreen.textPages.length > GameScreen.visibleLines);
      Phone.press(Phone.DOWN, Phone.DOWN);
      // Each Down moves one page: two presses reach page 2, and Up goes back to 1.
      assertEquals(2, GameScreen.textPageIndex);
      Phone.press(Phone.UP);
      assertEquals(1, GameScreen.textPageIndex);
      Phone.press(Phone.RIGHT_SOFT);
      assertEquals(3, GameScreen.screenState);
   }

   @Test
   public void optionsTogglesTheMusicLabel() throws Exception {
      // The second entry opens options, state 4, where fire switches the music.
      Phone.press(Phone.DOWN, Phone.FIRE);
      assertEquals(4, GameScreen.screenState);
      boolean before = GameScreen.musicOn;
      Phone.press(Phone.FIRE);
      assertEquals(!before, GameScreen.musicOn);
      // texts[15] is rewritten on each switch and names the action still available, "Music off"
      // while music is on.
      assertEquals(before ? "Music off" : "Music on", GameMIDlet.texts[15]);
      assertEquals(GameMIDlet.texts[15], MatchCanvas.menuItems[0][1]);
      Phone.press(Phone.FIRE);
      assertEquals(before, GameScreen.musicOn);
      Phone.press(Phone.RIGHT_SOFT);
   }

   @Test
   public void zExitEndsTheGameLoop() throws Exception {
      // Up from the starting entry moves the cursor to the exit entry.
      Phone.press(Phone.UP);
      // Only a press is sent, without settle, because the menus stop running once the loop ends.
      GameMIDlet.loadingBar.keyPressed(Phone.FIRE);
      Phone.waitFor(() -> !MatchCanvas.running);
      // Checks that the loop stays stopped a while later.
      Thread.sleep(500);
      assertFalse(MatchCanvas.running);
   }
}
