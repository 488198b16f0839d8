/*
 * Runs tournament mode through the menus and through GameScreen.finishMatch, which hands results
 * to the tournament as a finished match would. The state checked is groupTable (32 rows of 7
 * bytes, column 0 holding the team), bracket, stage, points and the GAMERS, STRATEGY and RECORDS
 * record stores. Some tests swap GameScreen.random for one whose nextInt always returns 0.
 * realRandom puts a real Random back after each test so the next one draws normally.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.playw.soccer.GameMIDlet;

import java.io.DataInputStream;
import java.io.ByteArrayInputStream;
import java.util.Random;

import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class TournamentTest {
   @Before
   public void mainMenu() throws Exception {
      Phone.toMainMenu();
   }

   @After
   public void realRandom() {
      GameScreen.random = new Random();
   }

   private static void newTournament(boolean randomDraw, int team) throws Exception {
      Phone.newTournament(randomDraw, team);
      // Every new tournament ends on team menu state 6.
      assertEquals(6, GameScreen.screenState);
   }

   private static byte[] storeRecord(String name) throws Exception {
      RecordStore store = RecordStore.openRecordStore(name, true);
      try {
         // Returns the first record, or null for an empty store. Opening with true creates a
         // missing store, so the call never fails for lack of one.
         return store.getNumRecords() == 0 ? null : store.enumerateRecords(null, null, false).nextRecord();
      } finally {
         store.closeRecordStore();
      }
   }

   private static int row(int team) {
      // Finds a team's row by its id in column 0 across all 32 rows of 7 bytes.
      for(int i = 0; i < 32; ++i) {
         if(GameScreen.groupTable[i * 7] == team) {
            return i * 7;
         }
      }
      throw new AssertionError("team not drawn");
   }

   // Other matches end 0-0.
   private static void scorelessDraws() {
      GameScreen.random = new Random() {
         public int nextInt() {
            return 0;
         }
      };
   }

   @Test
   public void newTournamentOrderedAndRandomDraw() throws Exception {
      newTournament(false, 3);
      assertEquals(3, GameScreen.myTeam);
      // Characters 6 and 7 of labelChars hold the chosen team's two-letter code.
      assertEquals("DR", new String(GameScreen.labelChars, 6, 2));
      for(int i = 0; i < 32; ++i) {
         // The ordered draw puts team i in row i.
         assertEquals(i, GameScreen.groupTable[i * 7]);
      }
      // The first byte of the GAMERS save is the user's team.
      assertEquals(3, storeRecord("GAMERS")[0]);
      Phone.home();
      newTournament(true, 0);
      boolean shuffled = false;
      for(int i = 0; i < 32; ++i) {
         shuffled |= GameScreen.groupTable[i * 7] != i;
      }
      assertTrue(shuffled);
   }

   @Test
   public void continueRestoresTheSavedTournament() throws Exception {
      newTournament(false, 5);
      // A finished match moves the tournament to stage 1 and saves it; the right soft key then
      // leaves the standings.
      GameScreen.finishMatch(5, 0, 2);
      Phone.press(Phone.RIGHT_SOFT);
      byte[] table = GameScreen.groupTable.clone();
      byte[] order = GameScreen.playerOrder.clone();
      int points = GameScreen.points;
      Phone.home();
      // Wiping the table makes the later comparison prove that Continue reloaded it from the save.
      GameScreen.groupTable = new byte[224];
      // With a save present, Play, Down, Fire picks New tournament, which asks to confirm (subMenu
      // 1). Back cancels, and Up, Fire picks Continue.
      Phone.press(Phone.FIRE, Phone.DOWN, Phone.FIRE);
      assertEquals(1, GameScreen.subMenu);
      Phone.press(Phone.RIGHT_SOFT);
      assertEquals(0, GameScreen.subMenu);
      Phone.press(Phone.UP, Phone.FIRE);
      assertEquals(6, GameScreen.screenState);
      assertEquals(5, GameScreen.myTeam);
      assertEquals(1, GameScreen.stage);
      assertEquals(points, GameScreen.points);
      assertArrayEquals(table, GameScreen.groupTable);
      assertArrayEquals(order, GameScreen.playerOrder);
   }

   @Test
   public void lineUpSwapsPlayersAndKeepsTheOrder() throws Exception {
      newTournament(false, 2);
      // Names take 10 characters per slot, so offset 10 is slot 1 and offset 30 is slot 3.
      String first = new String(GameScreen.playerNames, 10, 10);
      String third = new String(GameScreen.playerNames, 30, 10);
      Phone.press(Phone.DOWN, Phone.FIRE);
      assertEquals(9, GameScreen.screenState);
      // Down, Fire opens the line-up (screen 9). Down, Fire marks slot 1, and Down, Down, Fire
      // swaps it with slot 3, which also swaps their entries in playerOrder.
      Phone.press(Phone.DOWN, Phone.FIRE, Phone.DOWN, Phone.DOWN, Phone.FIRE);
      assertEquals(third, new String(GameScreen.playerNames, 10, 10));
      assertEquals(first, new String(GameScreen.playerNames, 30, 10));
      assertEquals(3, GameScreen.playerOrder[1]);
      assertEquals(1, GameScreen.playerOrder[3]);
      Phone.home();
      // Continuing the saved tournament keeps the swapped order.
      Phone.press(Phone.FIRE, Phone.FIRE);
      assertEquals(third, new String(GameScreen.playerNames, 10, 10));
      // The order is the user's own: the opponent plays in its listed order.
      Phone.press(Phone.FIRE);
      assertEquals(16, GameScreen.screenState);
      int opponent = GameScreen.opponentTeam;
      // Opponent data is read four teams to a file, 264 bytes a team. For example, team 6 is in
      // out1.dat, and its first name starts at 2*264+12 = 540.
      byte[] listed = ResourceLoader.getInstance().loadBytes("out" + opponent / 4 + ".dat");
      assertEquals(new String(listed, opponent % 4 * 264 + 12, 10), new String(GameScreen.opponentNames, 10, 10));
      Phone.press(Phone.RIGHT_SOFT);
   }

   @Test
   public void formationIsKeptOnFireAndRestoredOnBack() throws Exception {
      newTournament(false, 1);
      Phone.press(Phone.DOWN, Phone.DOWN, Phone.FIRE);
      assertEquals(8, GameScreen.screenState);
      // The expected formation is one to the right of the cursor, wrapping over 9: from 8 it goes
      // to 0.
      int formation = (GameScreen.cursorIndex + 1) % 9;
      int strategy = GameScreen.strategyLevel + 3;
      Phone.press(Phone.DOWN, Phone.RIGHT, Phone.FIRE);
      assertEquals(6, GameScreen.screenState);
      assertEquals(formation, GameScreen.teamSelection[0]);
      // The STRATEGY record is two bytes, the strategy level then the formation.
      assertArrayEquals(new byte[]{(byte)strategy, (byte)formation}, storeRecord("STRATEGY"));
      Phone.press(Phone.DOWN, Phone.DOWN, Phone.FIRE);
      assertEquals(formation, GameScreen.cursorIndex);
      // Changes made before Back are dropped, and the stored formation and strategy stay.
      Phone.press(Phone.DOWN, Phone.LEFT, Phone.LEFT, Phone.RIGHT_SOFT);
      assertEquals(formation, GameScreen.teamSelection[0]);
      assertEquals(strategy, GameScreen.strategyLevel);
   }

   @Test
   public void standingsShowGroupsThenTheBracket() throws Exception {
      newTournament(false, 9);
      Phone.press(Phone.UP, Phone.UP, Phone.FIRE);
      assertEquals(14, GameScreen.screenState);
      // The standings open with nameLetter 2, and Down moves it to 3.
      assertEquals(2, GameScreen.nameLetter);
      Phone.press(Phone.DOWN);
      assertEquals(3, GameScreen.nameLetter);
      Phone.press(Phone.RIGHT_SOFT);
      assertEquals(6, GameScreen.screenState);
      for(int round = 0; round < 3; ++round) {
         // Three matches finish the group stage, so standings now open the bracket, screen 15.
         GameScreen.finishMatch(9, 0, 3);
      }
      Phone.press(Phone.RIGHT_SOFT);
      Phone.press(Phone.UP, Phone.UP, Phone.FIRE);
      assertEquals(15, GameScreen.screenState);
      Phone.press(Phone.RIGHT, Phone.DOWN);
      // Right and Down each scroll the bracket by 20.
      assertEquals(20, GameScreen.pitchScrollX);
      assertEquals(20, GameScreen.pitchScrollY);
   }

   @Test
   public void tournamentRunsFromGroupsToTheTitle() throws Exception {
      newTournament(false, 0);
      scorelessDraws();
      for(int round = 0; round < 3; ++round) {
         assertTrue(GameScreen.finishMatch(0, 1, 2));
         assertEquals(14, GameScreen.screenState);
         // One win per round: column 1 counts matches played and column 6 gains 3 points.
         assertEquals(round + 1, GameScreen.groupTable[row(0) + 1]);
         assertEquals(3 * (round + 1), GameScreen.groupTable[row(0) + 6]);
      }
      // Team 1 lost to team 0 and drew its other two 0-0, so it has 2 points.
      assertEquals(2, GameScreen.groupTable[row(1) + 6]);
      assertEquals(3, GameScreen.stage);
      // Stage 3 is the first knockout round, and team 0 tops group A, in slot 0.
      assertEquals(0, GameScreen.bracket[0][0]);
      for(int round = 0; round < 3; ++round) {
         assertTrue(GameScreen.finishMatch(0, 0, 1));
         assertEquals(15, GameScreen.screenState);
         assertEquals(0, GameScreen.bracket[round + 1][0]);
      }
      // The final returns false, sets stage 8 and deletes the GAMERS save.
      assertFalse(GameScreen.finishMatch(0, 0, 1));
      assertEquals(8, GameScreen.stage);
      assertEquals(null, storeRecord("GAMERS"));
      Phone.press(Phone.RIGHT_SOFT);
      Phone.press(Phone.UP, Phone.UP, Phone.FIRE);
      // The records text contains the team code AN between texts[47] and texts[53].
      assertTrue(new String(GameScreen.textChars).contains(GameMIDlet.texts[47] + "AN\n" + GameMIDlet.texts[53]));
   }

   @Test
   public void groupRankingBreaksTiesOnGoalDifferenceThenGoalsForAndPairsTheBracket() throws Exception {
      newTournament(false, 20);
      scorelessDraws();
      GameScreen.finishMatch(20, 0, 0);
      GameScreen.finishMatch(20, 0, 0);
      // Before the last round (all 0-0): in group A teams 1 and 2 are level on points, team 2 with the better goal
      // difference; in group B teams 5 and 6 are level on points and goal difference, team 6 with more goals.
      byte[][] rows = {{0, 2, 0, 0, 1, 3, 0}, {1, 2, 1, 0, 2, 1, 3}, {2, 2, 1, 0, 4, 1, 3}, {3, 2, 0, 0, 0, 3, 0},
            {4, 2, 0, 0, 0, 2, 0}, {5, 2, 1, 0, 2, 1, 3}, {6, 2, 1, 0, 3, 2, 3}, {7, 2, 0, 0, 1, 3, 0}};
      for(int i = 0; i < rows.length; ++i) {
         System.arraycopy(rows[i], 0, GameScreen.groupTable, i * 7, 7);
      }
      // After the last 0-0 round, team 2 leads A on 4 points with goal difference 3 against team
      // 1's 1. Teams 5 and 6 are level in B on 4 points and difference 1, and team 6 wins on
      // goals, 3 to 2.
      assertTrue(GameScreen.finishMatch(20, 0, 0));
      assertEquals(4, GameScreen.groupTable[2 * 7 + 6]);
      assertEquals(1, GameScreen.groupTable[2 * 7 + 3]);
      assertEquals(3, GameScreen.stage);
      // Slot 0 holds A's winner and slot 2 B's runner-up; slot 16 holds B's winner and slot 18 A's
      // runner-up.
      assertEquals(2, GameScreen.bracket[0][0]);
      assertEquals(5, GameScreen.bracket[0][2]);
      assertEquals(6, GameScreen.bracket[0][16]);
      assertEquals(1, GameScreen.bracket[0][18]);
      // -1 marks a score not yet played.
      assertEquals(-1, GameScreen.bracket[0][1]);
   }

   private static void loseInTheRoundOf16(int recordScore) {
      GameScreen.stage = 3;
      GameScreen.bracket[0][0] = 0;
      GameScreen.bracket[0][2] = 1;
      // Sets points so that the score recorded for this round-of-16 loss equals recordScore, as
      // recordsKeepTheBestFive reads back.
      GameScreen.points = recordScore - 40000 - (10 + GameScreen.teamInfo[GameScreen.opponentTeam * 5 + 2] - GameScreen.teamInfo[2]) * 9;
      assertFalse(GameScreen.finishMatch(0, 1, 0));
   }

   @Test
   public void knockoutLossEndsTheTournamentWithARecord() throws Exception {
      newTournament(false, 0);
      scorelessDraws();
      for(int round = 0; round < 3; ++round) {
         GameScreen.finishMatch(0, 0, 1);
      }
      assertFalse(GameScreen.finishMatch(0, 2, 1));
      // Team 0's 1 and the opponent's 2 are stored in slots 1 and 3, the opponent moves on to
      // round 1, and the save is deleted.
      assertEquals(1, GameScreen.bracket[0][1]);
      assertEquals(2, GameScreen.bracket[0][3]);
      assertEquals(GameScreen.bracket[0][2], GameScreen.bracket[1][0]);
      assertEquals(null, storeRecord("GAMERS"));
      Phone.home();
      Phone.press(Phone.UP, Phone.UP, Phone.FIRE);
      assertEquals(10, GameScreen.screenState);
      assertTrue(new String(GameScreen.textChars).contains(GameMIDlet.texts[47] + "AN\n" + GameMIDlet.texts[49]));
   }

   @Test
   public void recordsKeepTheBestFive() throws Exception {
      newTournament(false, 0);
      Phone.home();
      try {
         // A store that does not exist yet throws, which is ignored.
         RecordStore.deleteRecordStore("RECORDS");
      } catch (Exception e) {
      }
      Phone.press(Phone.UP, Phone.UP, Phone.FIRE);
      // With no records, the screen shows texts[94].
      assertEquals(GameMIDlet.texts[94], new String(GameScreen.textChars));
      int[] scores = {45000, 41000, 43000, 42000, 44000, 40500};
      for(int i = 0; i < scores.length; ++i) {
         loseInTheRoundOf16(scores[i]);
      }
      DataInputStream in = new DataInputStream(new ByteArrayInputStream(storeRecord("RECORDS")));
      // The record holds a count and then, per entry, an int score and three bytes. Of the six
      // scores only the best five are kept, in descending order, so 40500 is dropped.
      assertEquals(5, in.readInt());
      int[] best = {45000, 44000, 43000, 42000, 41000};
      for(int i = 0; i < 5; ++i) {
         assertEquals(best[i], in.readInt());
         in.skipBytes(3);
      }
   }

   @Test
   public void editedNameShowsInTheLineUpAfterwards() throws Exception {
      newTournament(false, 4);
      Phone.press(Phone.DOWN, Phone.FIRE, Phone.DOWN, Phone.FIRE, Phone.DOWN, Phone.DOWN, Phone.FIRE);
      Phone.home();
      Phone.press(Phone.DOWN, Phone.FIRE, Phone.DOWN, Phone.FIRE);
      assertEquals(5, GameScreen.screenState);
      // Four Right presses choose team 4 on the team screen (state 5); fire opens its players,
      // state 13.
      Phone.press(Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.FIRE);
      assertEquals(13, GameScreen.screenState);
      String before = new String(GameScreen.playerNames, 10, 10);
      Phone.press(Phone.DOWN, Phone.FIRE, Phone.FIRE);
      assertEquals(before, new String(GameScreen.playerNames, 10, 10));
      // Multi-tap: 4 gives G, 2 gives A, 6 gives M, and a second 6 within a second changes it to
      // N.
      Phone.press('4', '2', '6', '6');
      assertEquals("GAN", GameMIDlet.keyInput.typedText.toString());
      // Clear deletes the N, and 6 adds a fresh M; fire stores "GAM" and ends editing.
      Phone.press(Phone.CLEAR, '6', Phone.FIRE);
      assertEquals("GAM", new String(GameScreen.playerNames, 10, 3));
      assertEquals(0, GameScreen.editingName);
      Phone.press(Phone.RIGHT_SOFT, Phone.RIGHT_SOFT);
      Phone.press(Phone.FIRE, Phone.FIRE);
      assertEquals(4, GameScreen.myTeam);
      // Player 1 stands third in the saved line-up.
      assertEquals("GAM", new String(GameScreen.playerNames, 30, 3));
   }

   @Test
   public void friendlyDrawsAnOpponentAndBackCancelsTheStart() throws Exception {
      Phone.press(Phone.FIRE, Phone.UP, Phone.FIRE);
      // Choosing the friendly sets quitRequested before fire shows the pre-match screen.
      assertTrue(GameScreen.quitRequested);
      Phone.press(Phone.FIRE);
      assertEquals(16, GameScreen.screenState);
      assertNotEquals(GameScreen.myTeam, GameScreen.opponentTeam);
      assertNotEquals(0, GameScreen.opponentNames[0]);
      Phone.press(Phone.RIGHT_SOFT);
      assertEquals(6, GameScreen.screenState);
      // After Back, the wait shows the match never starts: screenId stays 2.
      Thread.sleep(2500);
      assertEquals(2, GameMIDlet.screenId);
   }
}
