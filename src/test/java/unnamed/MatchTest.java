/*
 * Plays real matches in MicroEmulator. Each test starts at the main menu, and startMatch reaches
 * the match screen through the menus, either as a friendly or as the first tournament match. The
 * tests then call update by hand and stage situations by writing SoccerGame's static ball and
 * player fields directly. They check state codes, status texts, the score and tournament tables.
 * quitMatch leaves any running match through the pause menu, restores SoccerGame's Random and goes
 * back to the main menu, so the next test starts clean.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.playw.soccer.GameMIDlet;

import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

// The match is stepped through MatchController.update, as MatchCanvas.gameLoop steps it, with the loop's own
// clock held back.
public class MatchTest {
   private MatchController match;

   @Before
   public void mainMenu() throws Exception {
      Phone.toMainMenu();
   }

   @After
   public void quitMatch() throws Exception {
      // Undoes the fixed Random that the penalty test installs.
      SoccerGame.random = new Random();
      if(GameMIDlet.screenId == 1) {
         // The right soft key opens the pause menu; if the match is already paused, the test goes
         // straight to the quit entry.
         if(!this.match.paused) {
            key(Phone.RIGHT_SOFT);
         }
         pick(2);
         Phone.waitFor(() -> GameMIDlet.screenId == 2);
      }
      Phone.settle();
      Phone.home();
   }

   // Moves the pause menu's cursor to the entry and fires.
   private void pick(int entry) throws Exception {
      // Each key(DOWN) waits until the loop has used the key while paused, so menuSelection is
      // read only after the move has happened.
      while(GameMIDlet.loadingBar.menuSelection != entry) {
         key(Phone.DOWN);
      }
      key(Phone.FIRE);
   }

   private void startMatch(boolean friendly) throws Exception {
      // Moves the main menu cursor to its first entry before the path of key presses below.
      while(GameScreen.cursorIndex != 0) {
         Phone.press(Phone.DOWN);
      }
      if(friendly) {
         // Play, Up, Fire, Fire is the friendly path that TournamentTest takes to reach the
         // pre-match screen.
         Phone.press(Phone.FIRE, Phone.UP, Phone.FIRE, Phone.FIRE);
      } else {
         Phone.newTournament(false, 0);
         Phone.press(Phone.FIRE);
      }
      // Screen state 16 is the pre-match screen that both paths end on.
      assertEquals(16, GameScreen.screenState);
      Phone.waitFor(() -> GameMIDlet.screenId == 1);
      this.match = GameMIDlet.loadingBar.gameState;
      // Pushes pausedTotal about 11.6 days (1,000,000,000 ms) past the present.
      this.match.pausedTotal = System.currentTimeMillis() + 1000000000L;
      // Gives the loop thread time for a pass on the new screen before the test starts stepping.
      Thread.sleep(100);
   }

   private void step(int frames) {
      for(int i = 0; i < frames; ++i) {
         this.match.update();
      }
   }

   private void stepUntil(Phone.Check check) throws Exception {
      for(int i = 0; !check.ok(); ++i) {
         // 20000 steps is the limit before a wait counts as a failure.
         assertTrue("match did not get there", i < 20000);
         this.match.update();
      }
   }

   // Presses and releases a key; the match takes it on its next step, its pause menu on the loop's next pass.
   private void key(int keyCode) throws Exception {
      GameMIDlet.loadingBar.keyPressed(keyCode);
      GameMIDlet.loadingBar.keyReleased(keyCode);
      // While paused, the menu is driven by the loop thread, so the test waits for the key queue
      // to empty, plus 100 ms for the menu to act. Otherwise one update lets the match take the
      // key.
      if(this.match.paused) {
         Phone.waitFor(() -> !GameMIDlet.keyInput.hasKey);
         Thread.sleep(100);
      } else {
         this.match.update();
      }
   }

   // Through the walk-on or a restart to open play, kicking when the game waits for it.
   private void toOpenPlay() throws Exception {
      stepUntil(() -> {
         // playState 2 means the game is waiting for a kick, which fire gives.
         if(MatchController.playState == 2) {
            key(Phone.FIRE);
         }
         // Open play means playState 0, SoccerGame state 1 to 3, and a running clock.
         return MatchController.playState == 0 && SoccerGame.state >= 1 && SoccerGame.state <= 3 && !this.match.clockStopped;
      });
   }

   private void ballAt(int fieldX, int fieldY, int lastTouch) {
      // Ball coordinates are stored relative to the point (51200, 37888). For example,
      // ballAt(103000, 37888, -9) gives ballX 51800 and ballY 0.
      SoccerGame.ballX = fieldX - 51200;
      SoccerGame.ballY = fieldY - 37888;
      SoccerGame.velX = SoccerGame.velY = SoccerGame.ballLift = SoccerGame.ballHeight = 0;
      // lastTouch goes into currentUnit unchanged. Velocity, lift, height and cooldown are
      // cleared, so the next step judges a still ball on that spot.
      SoccerGame.currentUnit = lastTouch;
      SoccerGame.cooldown = 0;
   }

   @Test
   public void matchStartsFromThePreMatchScreenWithBothTeams() throws Exception {
      startMatch(false);
      assertArrayEquals(MatchCanvas.getTeamCode(GameScreen.myTeam), GameMIDlet.loadingBar.leftTeamCode);
      assertArrayEquals(MatchCanvas.getTeamCode(GameScreen.opponentTeam), GameMIDlet.loadingBar.rightTeamCode);
      // Element 1 of the two codes differs, so the two sides are told apart.
      assertNotEquals(GameMIDlet.loadingBar.leftTeamCode[1], GameMIDlet.loadingBar.rightTeamCode[1]);
      // texts[73] is shown from the walk-on until the kick-off.
      assertEquals(GameMIDlet.texts[73], this.match.statusText);
      assertEquals(0, SoccerGame.homeGoals + SoccerGame.awayGoals);
      stepUntil(() -> MatchController.playState == 2);
      // In the first half, team A uses the user's stats and team B the opponent's.
      assertSame(GameScreen.playerStats, SoccerGame.teamAStats);
      assertSame(GameScreen.opponentStats, SoccerGame.teamBStats);
      assertEquals(GameMIDlet.texts[73], this.match.statusText);
      assertEquals(0, MatchController.matchClock);
      key(Phone.FIRE);
      assertEquals(0, MatchController.playState);
      // Once fire has kicked off, currentUnit holds a negative value.
      assertTrue(SoccerGame.currentUnit < 0);
      step(50);
      assertTrue(MatchController.matchClock > 0);
   }

   @Test
   public void openPlayRunsKicksSprintsAndTackles() throws Exception {
      startMatch(true);
      toOpenPlay();
      // Waits until one of the user's players is both selected and on the ball.
      stepUntil(() -> MatchController.isPlayerOnSide() && MatchController.selectedPlayer == SoccerGame.currentUnit);
      int player = SoccerGame.currentUnit;
      assertTrue(MatchController.currentPlayerName.length() > 0);
      int x = SoccerGame.posX[player];
      GameMIDlet.loadingBar.keyPressed(Phone.RIGHT);
      step(10);
      assertTrue(SoccerGame.posX[player] > x);
      GameMIDlet.loadingBar.keyReleased(Phone.RIGHT);
      // Pressing right again just after releasing it puts the player in state 4; releasing right
      // returns it to 0.
      GameMIDlet.loadingBar.keyPressed(Phone.RIGHT);
      step(1);
      assertEquals(4, SoccerGame.unitState[player]);
      GameMIDlet.loadingBar.keyReleased(Phone.RIGHT);
      step(1);
      assertEquals(0, SoccerGame.unitState[player]);
      // '#' kicks: currentUnit becomes the kicker's number negated, and the ball moves right.
      key('#');
      assertEquals(-player, SoccerGame.currentUnit);
      assertTrue(SoccerGame.velX > 0);
      // Waits until a unit numbered above 10, on the other side, has the ball in SoccerGame state
      // 3.
      stepUntil(() -> SoccerGame.currentUnit > 10 && SoccerGame.state == 3);
      key('*');
      step(5);
      assertTrue(MatchController.selectedPlayer >= 0 && MatchController.selectedPlayer < 11);
      // '0' held for one step puts the selected unit in state 6.
      GameMIDlet.loadingBar.keyPressed('0');
      step(1);
      GameMIDlet.loadingBar.keyReleased('0');
      assertEquals(6, SoccerGame.unitState[SoccerGame.selectedUnit]);
      // A ball in the air is drawn above its spot, where a player standing on that spot is drawn.
      ballAt(80000, 40000, -9);
      // The sleeps let the loop thread draw the staged positions into spritePositions.
      Thread.sleep(200);
      ballAt(84000, 40000, -9);
      SoccerGame.velX = -100;
      SoccerGame.ballHeight = 3000;
      SoccerGame.posX[5] = SoccerGame.ballX;
      SoccerGame.posY[5] = SoccerGame.ballY;
      Thread.sleep(200);
      // Entry 5 is the player and entry 22 the ball; both stand on the same spot, so their x
      // values must match.
      assertEquals(MatchCanvas.spritePositions[5][0], MatchCanvas.spritePositions[22][0]);
   }

   @Test
   public void ballOverTheLinesGivesGoalCornerGoalKickOrThrowIn() throws Exception {
      startMatch(true);
      toOpenPlay();
      // Between the right posts in the first half: a goal for the home side, then its banner and a kick-off.
      ballAt(103000, 37888, -9);
      step(1);
      assertEquals(12, SoccerGame.state);
      assertEquals(1, SoccerGame.homeGoals);
      assertEquals(0, SoccerGame.awayGoals);
      stepUntil(() -> MatchController.playState == 2);
      assertEquals(GameMIDlet.texts[80], this.match.statusText);
      toOpenPlay();
      // The left goal line at x -800 gives the away side a goal.
      ballAt(-800, 37888, -15);
      step(1);
      assertEquals(1, SoccerGame.awayGoals);
      toOpenPlay();
      // Wide of the right posts: a goal kick when the attackers touched it last, else a corner.
      ballAt(103000, 20000, -9);
      step(1);
      assertEquals(7, SoccerGame.state);
      assertEquals(GameMIDlet.texts[75], this.match.statusText);
      toOpenPlay();
      ballAt(103000, 20000, -22);
      step(1);
      assertEquals(7, SoccerGame.state);
      toOpenPlay();
      // Below the posts on the right gives state 4 and texts[74]; below them on the left gives
      // state 5.
      ballAt(103000, 60000, -15);
      step(1);
      assertEquals(4, SoccerGame.state);
      assertEquals(GameMIDlet.texts[74], this.match.statusText);
      toOpenPlay();
      ballAt(-800, 60000, -5);
      step(1);
      assertEquals(5, SoccerGame.state);
      toOpenPlay();
      // y 76800 is the touchline and gives state 16 and the throw-in text texts[78].
      ballAt(50000, 76800, -5);
      step(1);
      assertEquals(16, SoccerGame.state);
      assertEquals(GameMIDlet.texts[78], this.match.statusText);
      toOpenPlay();
      // A shot while the home side lines up for its throw-in leaves nobody on the ball: play goes on.
      ballAt(50000, 76800, -15);
      step(2);
      key('#');
      assertTrue(SoccerGame.currentUnit < 0);
      toOpenPlay();
      // Only the first goal counted; the shot after the throw-in did not change the home score.
      assertEquals(1, SoccerGame.homeGoals);
   }

   @Test
   public void foulInThePenaltyAreaGivesAPenalty() throws Exception {
      startMatch(true);
      toOpenPlay();
      // Every nextInt call returns 0, so SoccerGame's random choices come out the same in every
      // run.
      SoccerGame.random = new Random() {
         public int nextInt() {
            return 0;
         }
      };
      // Away striker 15 on the ball near the left goal, home defender 5 right behind him.
      ballAt(5500, 37888, 15);
      SoccerGame.posX[15] = 6000 - 51200;
      SoccerGame.posY[15] = 0;
      SoccerGame.posX[5] = 7000 - 51200;
      SoccerGame.posY[5] = 0;
      // Defender 5 is set to state 0 just behind the striker, so the next two steps can produce
      // the foul.
      SoccerGame.unitState[5] = 0;
      step(2);
      // State 10 and texts[76] mark the penalty.
      assertEquals(10, SoccerGame.state);
      assertEquals(GameMIDlet.texts[76], this.match.statusText);
   }

   @Test
   public void halfTimeChangesEndsAndFullTimeHandsTheResultToTheTournament() throws Exception {
      startMatch(false);
      toOpenPlay();
      // 45 minutes is 2,700,000 ms; adding addedTime reaches the half-time whistle (playState 3,
      // texts[81]) in one step.
      MatchController.matchClock = 45 * 60 * 1000 + MatchController.addedTime;
      step(1);
      assertEquals(3, MatchController.playState);
      assertEquals(GameMIDlet.texts[81], this.match.statusText);
      // Waits through the break into period 2, whose text and half label are texts[82] and
      // texts[72].
      stepUntil(() -> MatchController.period == 2);
      assertEquals(GameMIDlet.texts[82], this.match.statusText);
      assertEquals(GameMIDlet.texts[72], MatchCanvas.halfLabel);
      toOpenPlay();
      // After the change of ends, team A and team B swap stats.
      assertSame(GameScreen.opponentStats, SoccerGame.teamAStats);
      assertSame(GameScreen.playerStats, SoccerGame.teamBStats);
      // After half time the home side plays from the right: the right goal counts against it.
      ballAt(103000, 37888, -16);
      step(1);
      assertEquals(1, SoccerGame.awayGoals);
      toOpenPlay();
      // 90 minutes is 5,400,000 ms plus addedTime, which reaches full time, playState 4.
      MatchController.matchClock = 90 * 60 * 1000 + MatchController.addedTime;
      step(1);
      assertEquals(4, MatchController.playState);
      assertEquals(GameMIDlet.texts[84] + "\n" + GameMIDlet.texts[85], this.match.statusText);
      // The 0-1 loss is handed to the tournament at once: stage 1, one match played in column 1 of
      // the user's row, and one goal in column 5.
      assertEquals(1, GameScreen.stage);
      int row = GameScreen.groupTable[0] == GameScreen.myTeam ? 0 : 7;
      assertEquals(1, GameScreen.groupTable[row + 1]);
      assertEquals(1, GameScreen.groupTable[row + 5]);
      stepUntil(() -> MatchController.playState == 5);
      Phone.waitFor(() -> GameMIDlet.screenId == 2);
      // When the match screen closes, the menus show standings screen 14.
      assertEquals(14, GameScreen.screenState);
   }

   @Test
   public void knockoutDrawGoesToTheDecidingKick() throws Exception {
      startMatch(true);
      toOpenPlay();
      // Stage 3 is only needed during the full-time step; it is set back right away so that
      // quitting starts from stage 0.
      GameScreen.stage = 3;
      MatchController.matchClock = 90 * 60 * 1000 + MatchController.addedTime;
      step(1);
      GameScreen.stage = 0;
      // A draw in stage 3 does not end the match: it sets finalPhase, waits for a kick with
      // texts[83], and clears the half label.
      assertTrue(this.match.finalPhase);
      assertEquals(2, MatchController.playState);
      assertEquals(GameMIDlet.texts[83], this.match.statusText);
      assertEquals("", MatchCanvas.halfLabel);
   }

   @Test
   public void pauseMenuContinuesTogglesMusicAndQuits() throws Exception {
      // With the cheat locked, the left soft key opens the normal pause menu, not menu 1.
      GameScreen.cheatUnlocked = false;
      startMatch(false);
      toOpenPlay();
      long time = MatchController.gameTime;
      key(Phone.LEFT_SOFT);
      assertTrue(this.match.paused);
      step(5);
      // Each step while paused adds 8 ms to gameTime: 5 steps add 40.
      assertEquals(time + 40, MatchController.gameTime);
      boolean music = GameScreen.musicOn;
      pick(1);
      assertEquals(!music, GameScreen.musicOn);
      // The pause menu's music entry shows the same texts[15] label that the options screen
      // rewrites.
      assertEquals(GameMIDlet.texts[15], MatchCanvas.menuItems[0][1]);
      pick(0);
      assertFalse(this.match.paused);
      key(Phone.RIGHT_SOFT);
      assertTrue(this.match.paused);
      pick(2);
      Phone.waitFor(() -> GameMIDlet.screenId == 2);
      // Quitting a tournament match leads to team menu 6 with stage 0.
      assertEquals(6, GameScreen.screenState);
      assertEquals(0, GameScreen.stage);
   }

   @Test
   public void cheatMenuScoresAndWins() throws Exception {
      // This digit sequence on the main menu unlocks the cheat.
      Phone.press('2', '4', '3', '2', '8', '4', '6', '4');
      assertTrue(GameScreen.cheatUnlocked);
      Phone.home();
      startMatch(true);
      toOpenPlay();
      key(Phone.LEFT_SOFT);
      // With the cheat unlocked, the left soft key opens menu 1: entry 0 adds a home goal and
      // resumes play.
      assertEquals(1, this.match.activeMenu);
      pick(0);
      assertEquals(1, SoccerGame.homeGoals);
      assertFalse(this.match.paused);
      toOpenPlay();
      key(Phone.LEFT_SOFT);
      // Entry 2 ends the match at once, 2-0, with win text texts[86]. A friendly then returns to
      // main menu 3.
      pick(2);
      assertEquals(4, MatchController.playState);
      assertEquals(2, SoccerGame.homeGoals);
      assertEquals(0, SoccerGame.awayGoals);
      assertEquals(GameMIDlet.texts[84] + "\n" + GameMIDlet.texts[86], this.match.statusText);
      stepUntil(() -> MatchController.playState == 5);
      Phone.waitFor(() -> GameMIDlet.screenId == 2);
      assertEquals(3, GameScreen.screenState);
   }
}
