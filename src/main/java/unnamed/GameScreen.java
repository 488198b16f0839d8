package unnamed;

import com.playw.soccer.GameMIDlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class GameScreen {
   // Number of text lines that fit into the text panel.
   public static final int visibleLines = 137 / (GameMIDlet.font.charHeight + GameMIDlet.font.lineGap);
   public static boolean musicOn = false;
   public static int[] musicIds = new int[]{-1, -1, -1, -1, -1, -1};
   public static Random random = new Random();
   public static int phase;
   public static boolean cheatUnlocked = false;
   public static int logoX;
   public static int logoY;
   public static int logoWidth;
   public static int logoHeight;
   public static int logoDrawX;
   public static int logoDrawY;
   public static Image logoImage;
   public static Image zedImage;
   public static Image iconSheet;
   public static byte[] iconMapper;
   public static int frameTimer = 0;
   public static int screenState = 0;
   public static boolean fireKeyPressed;
   public static boolean leftKeyPressed;
   public static boolean rightKeyPressed;
   public static boolean upKeyPressed;
   public static boolean downKeyPressed;
   public static boolean backKeyPressed;
   public static int strategyLevel = -1;
   public static int savedFormation = -1;
   public static boolean redrawBackground = false;
   public static Image backgroundImage;
   public static Image logoBackground;
   public static Image rowImage;
   public static Image highlightRowImage;
   public static Image redRowImage;
   public static Image cursorImage;
   public static boolean assetsNotLoaded = true;
   public static int cursorIndex = 0;
   public static int scrollOffset = 0;
   public static int selectedRow = -1;
   public static int editingName = 0;
   public static String[] formationNames = new String[]{"3-4-3 A", "3-4-3 B", "3-5-2", "4-4-2 A", "4-4-2 B", "4-5-1 A", "4-5-1 B", "5-4-1 A", "5-4-1 B"};
   public static byte[] formationSlotCounts = new byte[]{3, 7, 3, 7, 3, 8, 4, 8, 4, 8, 4, 9, 4, 9, 5, 9, 5, 9};
   public static int pitchScrollX = 0;
   public static int pitchScrollY = 0;
   public static int[] pitchLines = new int[]{108, 435, 136, 434, 108, 493, 138, 492, 136, 434, 136, 376, 153, 376, 108, 318, 123, 319, 108, 377, 125, 376, 123, 319, 153, 319, 153, 319, 108, 203, 122, 203, 108, 261, 125, 261, 123, 261, 149, 260, 149, 260, 108, 87, 137, 87, 108, 144, 137, 145, 137, 145, 137, 196, 150, 196, 231, 202, 243, 202, 231, 261, 245, 261, 242, 261, 260, 261, 260, 261, 231, 318, 243, 318, 231, 377, 245, 377, 242, 319, 260, 319, 260, 319, 337, 260, 349, 260, 337, 318, 349, 319, 349, 290, 365, 289, 365, 289};
   public static int[] pitchPatternLight = null;
   public static int[] pitchPatternDark = null;
   public static int patternWidth;
   public static int patternHeight;
   public static Image teamBadge;
   public static int nameLetter = 7;
   public static boolean needsRedraw;
   public static char[] textChars;
   public static short[][] textPages;
   public static int textPageIndex;
   public static byte[] teamSelection = new byte[3];
   public static byte[] playerOrder = new byte[22];
   public static byte[] playerNames = new byte[220];
   public static byte[] playerStats = new byte[88];
   public static byte[] opponentNames = new byte[220];
   public static byte[] opponentStats = new byte[88];
   public static byte[] labelChars = new byte[64];
   public static byte[] teamInfo = new byte[160];
   public static byte myTeam = 0;
   public static byte opponentTeam = 1;
   public static byte[] groupTable = new byte[224];
   public static byte[][] bracket = new byte[5][];
   public static int stage = 0;
   public static int points = 0;
   public static boolean quitRequested = false;
   public static boolean choosingTeam = false;
   public static boolean randomShuffle = false;
   public static boolean hasSave = true;
   public static int menuItemCount = 4;
   public static int subMenu = 0;
   public static int[] formationPositions = new int[]{2149, 36659, 36828, 36761, 36864, 59084, 65024, 65538, 62978, 83148, 83779, 100352, 85299, 85606, 85401, 85401, 61440, 67788, 67891, 65024, 45977, 45363, 37875, 13721, 26929, 46592, 63180, 7577, 26214, 46284, 67788, 27238, 50784, 37888, 14233, 30003, 46899, 61337, 8908, 26316, 46387, 68812, 28467, 46182};
   public static int initialFormation = 0;
   public static boolean turnEnded = true;
   public static int[] playerSpots = new int[]{42, 67, 42, 125, 42, 183, 42, 241, 42, 299, 42, 357, 42, 415, 42, 473, 165, 184, 165, 241, 165, 299, 165, 357, 271, 241, 271, 299, 377, 270};
   private static boolean cursorBlink = false;
   private static String typedName = "";
   public static String[] sectionLabels = new String[]{"8", "4", "S\nE\nM\nI\nF\nI\nN\nA\nL", "F\nI\nN\nA\nL"};
   public static int[] goalSpots = new int[]{26, 58, 150, 175, 256, 232, 362, 258};
   public static RecordStore recordStore;
   public static RecordEnumeration recordEnum;
   public static DataInputStream recordIn;
   public static ByteArrayInputStream recordByteIn;
   public static ByteArrayOutputStream recordByteOut = new ByteArrayOutputStream();
   public static DataOutputStream recordOut = new DataOutputStream(recordByteOut);
   public static int recordCount = 0;

   static {
      // Unused position tables.
      int[] positionsA = {2047, 17059, 16896, 17213, 17468, 30662, 30662, 30559, 31070, 46748, 45977, 100352, 85631, 85348,
            85016, 85605, 67793, 66334, 66048, 68716, 54867, 54988, 37989, 14567, 27648, 46490, 61418, 11373, 24977,
            43783, 59905, 27292, 47513, 37888, 14361, 29473, 46174, 61644, 10649, 25339, 44748, 61644, 27341, 48025};
      int[] positionsB = {2047, 5738, 7153, 7515, 5145, 8850, 37056, 14950, 13424, 36535, 14950, 100352, 60272, 28686, 60684,
            27714, 12016, 8100, 8192, 10436, 7260, 6922, 37886, 25802, 31342, 41584, 51020, 18898, 12363, 47820,
            58265, 63305, 27852, 37786, 26772, 16795, 48436, 56518, 20806, 32818, 43313, 59596, 26827, 52208};
      int[] positionsC = {2047, 25600, 25600, 25600, 25600, 43724, 43110, 43417, 43520, 71680, 71680, 100352, 76800, 76800,
            76800, 76800, 59084, 59494, 60108, 60313, 30720, 30720, 37887, 9216, 26624, 48128, 65536, 14745, 28160,
            47206, 62156, 28672, 47104, 37888, 9216, 26624, 48128, 65536, 14848, 28569, 47820, 62054, 28672, 47104};
   }

   private static void resetRoster() {
      groupTable = new byte[224];
      byte[] order = new byte[32];
      byte[] seeds = new byte[16];
      fillTeamOrder(order);
      pickFromPairs(order, seeds);
      for(int i = 0; i < groupTable.length; i += 7) {
         groupTable[i + 0] = order[i / 7];
         groupTable[i + 1] = 0;
         groupTable[i + 2] = 0;
         groupTable[i + 3] = 0;
         groupTable[i + 4] = 0;
         groupTable[i + 5] = 0;
         groupTable[i + 6] = 0;
      }
      bracket[0] = new byte[32];
      bracket[1] = new byte[16];
      bracket[2] = new byte[8];
      bracket[3] = new byte[4];
      bracket[4] = new byte[2];
      for(int round = 0; round < 4; ++round) {
         for(int i = 0; i < bracket[round].length; ++i) {
            bracket[round][i] = -1;
         }
      }
      for(int i = 0; i < bracket[0].length; i += 2) {
         bracket[0][i] = seeds[i / 2];
         bracket[0][i + 1] = -1;
      }
      stage = 0;
      points = 0;
      turnEnded = true;
   }

   private static void fillTeamOrder(byte[] order) {
      if(randomShuffle) {
         for(int i = 0; i < 32; ++i) {
            order[i] = -1;
         }
         int team = 0;
         while(team < 32) {
            int pick = Math.abs(random.nextInt());
            while(true) {
               int slot = pick % 32;
               if(order[slot] == -1) {
                  order[slot] = (byte)team;
                  ++team;
                  break;
               }
               pick = slot + 1;
            }
         }
         return;
      }
      for(int i = 0; i < 32; ++i) {
         order[i] = (byte)i;
      }
   }

   public static boolean finishMatch(int team, int goalsAgainst, int goalsFor) {
      turnEnded = true;
      if(quitRequested) {
         screenState = 3;
         resetTimer();
         return false;
      }
      if(goalsAgainst < 0) {
         screenState = 6;
         resetTimer();
         return true;
      }
      switch(stage) {
      case 0:
      case 1:
      case 2:
         playGroupRound(stage, goalsAgainst, goalsFor);
         break;
      case 3:
      case 4:
      case 5:
      case 6:
         turnEnded = playKnockoutRound(team, stage - 3, goalsAgainst, goalsFor);
         if(turnEnded && stage == 6) {
            ++stage;
            turnEnded = false;
         }
         break;
      default:
         break;
      }
      if(stage == 2) {
         turnEnded = buildKnockoutBracket(team);
      }
      ++stage;
      points += (10 + (teamInfo[opponentTeam * 5 + 2] - teamInfo[myTeam * 5 + 2])) * (goalsFor - goalsAgainst + 10);
      saveGameState();
      if(!turnEnded) {
         saveRecord();
         deleteGameState();
      }
      screenState = stage <= 3 ? 14 : 15;
      resetTimer();
      return turnEnded;
   }

   private static boolean buildKnockoutBracket(int team) {
      int[][] ranking = new int[8][4];
      for(int group = 0; group < 8; ++group) {
         rankGroup(group, ranking[group]);
      }
      bracket[0][0] = (byte)ranking[0][0];
      bracket[0][2] = (byte)ranking[1][1];
      bracket[0][4] = (byte)ranking[2][0];
      bracket[0][6] = (byte)ranking[3][1];
      bracket[0][8] = (byte)ranking[4][0];
      bracket[0][10] = (byte)ranking[5][1];
      bracket[0][12] = (byte)ranking[6][0];
      bracket[0][14] = (byte)ranking[7][1];
      bracket[0][16] = (byte)ranking[1][0];
      bracket[0][18] = (byte)ranking[0][1];
      bracket[0][20] = (byte)ranking[3][0];
      bracket[0][22] = (byte)ranking[2][1];
      bracket[0][24] = (byte)ranking[5][0];
      bracket[0][26] = (byte)ranking[4][1];
      bracket[0][28] = (byte)ranking[7][0];
      bracket[0][30] = (byte)ranking[6][1];
      for(int i = 0; i < 16; ++i) {
         if(team == bracket[0][i * 2]) {
            return true;
         }
      }
      return false;
   }

   private static boolean playKnockoutRound(int team, int round, int goalsAgainst, int goalsFor) {
      for(int i = 0; i < bracket[round].length; i += 4) {
         if(bracket[round][i + 0 + 0] == team) {
            bracket[round][i + 0 + 1] = (byte)goalsFor;
            bracket[round][i + 2 + 1] = (byte)goalsAgainst;
         } else if(bracket[round][i + 2 + 0] == team) {
            bracket[round][i + 0 + 1] = (byte)goalsAgainst;
            bracket[round][i + 2 + 1] = (byte)goalsFor;
         } else {
            int[] score = new int[2];
            randomScore(score);
            // Knockout matches between other teams cannot end in a draw.
            if(score[0] == score[1]) {
               if(Math.abs(random.nextInt()) % 1000 < 500) {
                  score[0]++;
               } else {
                  score[1]++;
               }
            }
            bracket[round][i + 0 + 1] = (byte)score[0];
            bracket[round][i + 2 + 1] = (byte)score[1];
         }
      }
      for(int i = 0; i < bracket[round].length; i += 4) {
         if(bracket[round][i + 0 + 1] > bracket[round][i + 2 + 1]) {
            bracket[round + 1][i / 2 + 0] = bracket[round][i + 0 + 0];
         } else {
            bracket[round + 1][i / 2 + 0] = bracket[round][i + 2 + 0];
         }
      }
      if(goalsFor > goalsAgainst) {
         return true;
      }
      return false;
   }

   private static void randomScore(int[] score) {
      score[0] = Math.abs(random.nextInt()) % 4;
      score[1] = Math.abs(random.nextInt()) % 4;
   }

   private static void playGroupRound(int round, int goalsAgainst, int goalsFor) {
      int[] score = new int[2];
      switch(round) {
      case 0:
         for(int group = 0; group < 8; ++group) {
            randomScore(score);
            recordGroupMatch(group * 4 * 7, (group * 4 + 1) * 7, score[0], score[1], goalsAgainst, goalsFor);
            randomScore(score);
            recordGroupMatch((group * 4 + 2) * 7, (group * 4 + 3) * 7, score[0], score[1], goalsAgainst, goalsFor);
         }
         return;
      case 1:
         for(int group = 0; group < 8; ++group) {
            randomScore(score);
            recordGroupMatch((group * 4 + 3) * 7, (group * 4 + 1) * 7, score[0], score[1], goalsAgainst, goalsFor);
            randomScore(score);
            recordGroupMatch(group * 4 * 7, (group * 4 + 2) * 7, score[0], score[1], goalsAgainst, goalsFor);
         }
         return;
      case 2:
         for(int group = 0; group < 8; ++group) {
            randomScore(score);
            recordGroupMatch(group * 4 * 7, (group * 4 + 3) * 7, score[0], score[1], goalsAgainst, goalsFor);
            randomScore(score);
            recordGroupMatch((group * 4 + 1) * 7, (group * 4 + 2) * 7, score[0], score[1], goalsAgainst, goalsFor);
         }
         break;
      default:
         break;
      }
   }

   private static void rankGroup(int group, int[] ranking) {
      int[] scores = new int[4];
      int bestIndex = 0;
      for(int i = 0; i < 4; ++i) {
         scores[i] = standingScore(group * 4 + i);
      }
      for(int place = 0; place < 4; ++place) {
         int bestScore = 0;
         for(int i = 0; i < 4; ++i) {
            if(scores[i] > bestScore) {
               bestScore = scores[i];
               bestIndex = i;
            }
         }
         ranking[place] = bestIndex + group * 4;
         scores[bestIndex] = 0;
      }
      for(int place = 0; place < 4; ++place) {
         ranking[place] = groupTable[ranking[place] * 7];
      }
   }

   private static int standingScore(int index) {
      return groupTable[index * 7 + 6] * 1000000 + (groupTable[index * 7 + 4] - groupTable[index * 7 + 5] + 50) * 10000 + groupTable[index * 7 + 4] * 100 + (99 - groupTable[index * 7 + 5]);
   }

   private static void recordGroupMatch(int home, int away, int homeRandom, int awayRandom, int goalsAgainst, int goalsFor) {
      int homeGoals = homeRandom;
      int awayGoals = awayRandom;
      if(groupTable[home] == myTeam) {
         homeGoals = goalsFor;
         awayGoals = goalsAgainst;
      }
      if(groupTable[away] == myTeam) {
         awayGoals = goalsFor;
         homeGoals = goalsAgainst;
      }
      groupTable[home + 1]++;
      groupTable[away + 1]++;
      if(homeGoals > awayGoals) {
         groupTable[home + 2]++;
         groupTable[home + 6] += 3;
      } else if(homeGoals == awayGoals) {
         groupTable[away + 3]++;
         groupTable[home + 3]++;
         groupTable[away + 6]++;
         groupTable[home + 6] += 1;
      } else {
         groupTable[away + 2]++;
         groupTable[away + 6] += 3;
      }
      groupTable[home + 4] += homeGoals;
      groupTable[home + 5] += awayGoals;
      groupTable[away + 4] += awayGoals;
      groupTable[away + 5] += homeGoals;
   }

   private static void pickFromPairs(byte[] order, byte[] seeds) {
      for(int i = 0; i < order.length; i += 2) {
         if(random.nextInt() << 31 == 0) {
            seeds[i / 2] = order[i];
         } else {
            seeds[i / 2] = order[i + 1];
         }
      }
   }

   private static void loadTeams(byte[] codes, byte[] info) {
      try {
         ByteArrayInputStream stream = new ByteArrayInputStream(ResourceLoader.getInstance().loadBytes("outteams.dat"));
         DataInputStream in = new DataInputStream(stream);
         for(int team = 0; team < 32; ++team) {
            for(int i = 0; i < 2; ++i) {
               codes[team * 2 + i] = in.readByte();
            }
            byte packed = in.readByte();
            info[team * 5 + 0] = (byte)((packed & 0xf0) >> 4);
            info[team * 5 + 1] = (byte)(packed & 0xf);
            byte packed2 = in.readByte();
            info[team * 5 + 2] = (byte)((packed2 & 0xf0) >> 4);
            info[team * 5 + 3] = (byte)(packed2 & 0xf);
            info[team * 5 + 4] = in.readByte();
         }
         stream.close();
         in.close();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   private static void loadPlayers(int team, byte[] names, byte[] stats) {
      try {
         ByteArrayInputStream stream = new ByteArrayInputStream(ResourceLoader.getInstance().loadBytes("out" + team / 4 + ".dat"));
         DataInputStream in = new DataInputStream(stream);
         in.skipBytes((team - team / 4 * 4) * 22 * 12);
         for(int player = 0; player < 22; ++player) {
            for(int i = 0; i < 10; ++i) {
               names[player * 10 + i] = in.readByte();
            }
            byte packed = in.readByte();
            stats[player * 4 + 0] = (byte)((packed & 0xf0) >> 4);
            stats[player * 4 + 1] = (byte)(packed & 0xf);
            byte packed2 = in.readByte();
            stats[player * 4 + 2] = (byte)((packed2 & 0xf0) >> 4);
            stats[player * 4 + 3] = (byte)(packed2 & 0xf);
         }
         stream.close();
         in.close();
      } catch (Exception e) {
         System.out.println("Could not load file!");
      }
      // Apply the saved line-up order.
      if(team == myTeam && (playerOrder[0] != 0 || playerOrder[1] != 0)) {
         byte[] orderedNames = new byte[220];
         byte[] orderedStats = new byte[88];
         for(int i = 0; i < 22; ++i) {
            System.arraycopy(names, playerOrder[i] * 10, orderedNames, i * 10, 10);
            System.arraycopy(stats, playerOrder[i] * 4, orderedStats, i * 4, 4);
         }
         System.arraycopy(orderedNames, 0, names, 0, 220);
         System.arraycopy(orderedStats, 0, stats, 0, 88);
      }
   }

   private static void loadFormationPositions(int formation, int[] positions, boolean firstHalf) {
      try {
         int[] all = new int[44];
         ByteArrayInputStream stream = new ByteArrayInputStream(ResourceLoader.getInstance().loadBytes("s.dat"));
         DataInputStream in = new DataInputStream(stream);
         in.skipBytes(formation * 44 * 4);
         for(int i = 0; i < 44; ++i) {
            all[i] = in.readInt();
         }
         int offset = firstHalf ? 0 : 11;
         for(int i = 0; i < 11; ++i) {
            positions[i + offset] = all[i + offset];
            positions[i + offset + 22] = all[i + offset + 22];
         }
         stream.close();
         in.close();
      } catch (Exception e) {
         System.out.println("Could not load file!");
      }
   }

   private static void checkCheatCode(char key) {
      int next;
      switch(phase) {
      case 0:
         next = key == '2' ? phase + 1 : 0;
         break;
      case 1:
         next = key == '4' ? phase + 1 : 0;
         break;
      case 2:
         next = key == '3' ? phase + 1 : 0;
         break;
      case 3:
         next = key == '2' ? phase + 1 : 0;
         break;
      case 4:
         next = key == '8' ? phase + 1 : 0;
         break;
      case 5:
         next = key == '4' ? phase + 1 : 0;
         break;
      case 6:
         next = key == '6' ? phase + 1 : 0;
         break;
      case 7:
         if(key == '4') {
            cheatUnlocked = true;
            return;
         }
         next = 0;
         break;
      default:
         return;
      }
      phase = next;
   }

   public static void pollKeys() {
      char key;
      while((key = GameMIDlet.keyInput.nextKey()) != '\b') {
         if(GameMIDlet.keyInput.mode == 1) {
            continue;
         }
         checkCheatCode(key);
         switch(key) {
         case '\0':
         case '\u0002':
         case '5':
            fireKeyPressed = true;
            break;
         case '\u0001':
            backKeyPressed = true;
            break;
         case '\u0003':
         case '4':
            leftKeyPressed = true;
            break;
         case '\u0004':
         case '6':
            rightKeyPressed = true;
            break;
         case '\u0005':
         case '2':
            upKeyPressed = true;
            break;
         case '\u0006':
         case '8':
            downKeyPressed = true;
            break;
         default:
            break;
         }
      }
   }

   public static void render(Graphics g) {
      if(assetsNotLoaded) {
         return;
      }
      switch(screenState) {
      case 0:
         g.setColor(-6697984);
         g.fillRect(0, 0, 176, 208);
         g.drawImage(zedImage, 17, 0, 20);
         g.setColor(-16777216);
         g.fillRoundRect(logoX, logoY, logoWidth, logoHeight, 19, 19);
         g.drawImage(logoImage, logoDrawX, logoDrawY, 0);
         return;
      case 1:
         g.setClip(0, 0, 176, 208);
         g.setColor(-16777216);
         g.fillRect(0, 0, 176, 208);
         GameMIDlet.font.drawString(g, GameMIDlet.texts[0], 0, 178, 176, 90, 17);
         GameMIDlet.font.drawString(g, GameMIDlet.texts[1], 6, 193, 164, 20, 20);
         GameMIDlet.font.drawString(g, GameMIDlet.texts[2], 6, 193, 164, 20, 24);
         return;
      case 2:
         if(backgroundImage != null && logoBackground != null) {
            g.drawImage(backgroundImage, 0, 0, 20);
            g.drawImage(logoBackground, 176 - logoBackground.getWidth() >> 1, 208 - logoBackground.getHeight() >> 1, 20);
         }
         return;
      case 3:
         drawHeader(g, GameMIDlet.texts[4]);
         drawMenuList(g, 6, 5, 74);
         drawSprite(g, 0, 42, 6, 194);
         g.setClip(0, 0, 176, 208);
         return;
      case 4:
         drawHeader(g, GameMIDlet.texts[11]);
         drawMenuList(g, 2, 15, 102);
         drawSprite(g, 0, 42, 6, 194);
         drawBackButton(g);
         g.setClip(0, 0, 176, 208);
         return;
      case 5: {
         drawHeader(g, GameMIDlet.texts[23]);
         g.setColor(-1);
         g.setClip(0, 0, 176, 208);
         g.fillRect(9, 113, 161, 61);
         drawSprite(g, 0, 32, 13, 117);
         g.setColor(-14013910);
         g.fillRect(52, 47, 110, 12);
         g.setColor(-65536);
         g.fillRect(52, 59, 110, 12);
         g.setColor(-8126464);
         g.fillRect(52, 71, 110, 12);
         g.fillRect(52, 83, 110, 12);
         fillTexturedRect(g, 52, 47, 110, 49, -10066330);
         g.setColor(-16777216);
         g.drawRect(52, 47, 109, 12);
         g.drawRect(52, 59, 109, 12);
         g.drawRect(52, 71, 109, 12);
         g.drawRect(52, 83, 109, 12);
         GameMIDlet.font.drawString(g, GameMIDlet.texts[24], 52, 47, 110, 22, 1);
         GameMIDlet.font.drawString(g, GameMIDlet.texts[27], 54, 59, 110, 22, 4);
         drawBar(g, 120, 63, teamInfo[cursorIndex * 5 + 2], -65536);
         GameMIDlet.font.drawString(g, GameMIDlet.texts[25], 54, 71, 110, 22, 4);
         drawBar(g, 120, 75, teamInfo[cursorIndex * 5 + 0], -256);
         GameMIDlet.font.drawString(g, GameMIDlet.texts[26], 54, 83, 110, 22, 4);
         drawBar(g, 120, 87, teamInfo[cursorIndex * 5 + 1], -256);
         g.setColor(-16777216);
         g.fillRect(11, 83, 24, 13);
         fillTexturedRect(g, 12, 84, 22, 11, -10066330);
         GameMIDlet.font.drawString(g, new String(labelChars, cursorIndex * 2, 2), 11, 83, 24, 23, 1);
         int cellX = 13 + cursorIndex % 8 * 19;
         int cellY = 117 + cursorIndex / 8 * 13;
         drawSprite(g, 0, 37, cellX + 6, cellY + 12);
         drawSprite(g, 0, 36, cellX + 6, cellY - 3);
         drawSprite(g, 0, 35, cellX - 3, cellY + 3);
         drawSprite(g, 0, 34, cellX + 18, cellY + 3);
         drawSprite(g, 0, 42, 6, 194);
         drawSprite(g, 0, 41, 159, 196);
         g.setClip(0, 0, 176, 208);
         return;
      }
      case 6:
         drawHeader(g, GameMIDlet.texts[17]);
         drawMenuList(g, 5, 18, 88);
         drawSprite(g, 0, 42, 6, 194);
         g.setClip(0, 0, 176, 208);
         return;
      case 7:
         drawHeader(g, GameMIDlet.texts[28]);
         if(subMenu == 0 && hasSave) {
            drawMenuList(g, 4, 29, 80);
         } else if(subMenu == 0 && !hasSave) {
            drawMenuList(g, 3, 30, 80);
         } else {
            g.setColor(-8126464);
            g.fillRect(17, 70, 141, 78);
            g.setColor(-1);
            g.drawRect(16, 69, 142, 79);
            GameMIDlet.font.drawChars(g, textChars, 18, 71, 139, 66, 3);
            drawSprite(g, 0, 42, 20, 135);
            drawSprite(g, 0, 41, 144, 137);
         }
         if(subMenu == 0) {
            drawSprite(g, 0, 42, 6, 194);
            drawBackButton(g);
            g.setClip(0, 0, 176, 208);
         }
         return;
      case 8:
         drawHeader(g, GameMIDlet.texts[33]);
         for(int row = 0; row < 3; ++row) {
            g.drawImage(row != 1 ? rowImage : highlightRowImage, 0, 43 + row * 12, 20);
         }
         GameMIDlet.font.drawString(g, formationNames[cursorIndex], 0, 55, 176, 34, 1);
         if(cursorIndex - 1 < 0) {
            GameMIDlet.font.drawString(g, formationNames[formationNames.length - 1], 0, 43, 176, 34, 1);
         } else {
            GameMIDlet.font.drawString(g, formationNames[cursorIndex - 1], 0, 43, 176, 34, 1);
         }
         GameMIDlet.font.drawString(g, formationNames[(cursorIndex + 1) % formationNames.length], 0, 67, 176, 34, 1);
         drawSprite(g, 0, 39, 81, 32);
         drawSprite(g, 0, 38, 81, 81);
         drawSprite(g, 0, myTeam, 80, 99);
         if(needsRedraw) {
            fillBar(g, 0, 178, 176, 20, -8126464, false);
            g.setColor(0);
            drawFormationPreview(g, 35, 114);
            needsRedraw = false;
         }
         g.drawImage(cursorImage, 88, 189, 17);
         drawSprite(g, 0, 35, 36, 188);
         drawSprite(g, 0, 34, 135, 188);
         g.setColor(-1);
         g.fillRect(48 + strategyLevel, 187, 2, 8);
         drawSprite(g, 0, 42, 6, 194);
         drawSprite(g, 0, 41, 159, 196);
         return;
      case 9:
      case 13:
         drawHeader(g, GameMIDlet.texts[34]);
         drawSprite(g, 0, myTeam, 7, 30);
         for(int row = 0; row < 11; ++row) {
            if(row != cursorIndex && scrollOffset + row != selectedRow) {
               g.drawImage(scrollOffset + row > 10 ? redRowImage : rowImage, 0, 52 + row * 12, 20);
            } else if(row == cursorIndex && scrollOffset + row == selectedRow) {
               fillGradient(g, 0, 52 + row * 12, 176, 12, -9482691, 0, 80, 130, false);
               g.setColor(-1);
               g.fillRect(0, 52 + row * 12, 176, 1);
               g.fillRect(0, 52 + row * 12 + 12 - 1, 176, 1);
            } else {
               g.drawImage(highlightRowImage, 0, 52 + row * 12, 20);
            }

            drawPosition(g, scrollOffset + row, 1, 52 + row * 12);

            int nameLength;
            for(nameLength = 0; nameLength < 10 && playerNames[(scrollOffset + row) * 10 + nameLength] != 0; ++nameLength) {
            }

            if(cursorIndex == row && editingName == 1) {
               GameMIDlet.font.drawString(g, typedName, 30, 52 + row * 12, 176, 34, 4);
            } else {
               GameMIDlet.font.drawString(g, new String(playerNames, (scrollOffset + row) * 10, nameLength), 30, 52 + row * 12, 176, 34, 4);
            }

            drawVerticalBar(g, 136, 52 + row * 12, positionRating(scrollOffset + row), -16711936);
            drawSprite(g, 0, 45, 163, 54 + row * 12);
         }
         g.setColor(-1);
         g.fillRect(25, 52, 2, 132);
         g.fillRect(159, 52, 2, 132);
         drawSprite(g, 0, 39, 81, 40);
         drawSprite(g, 0, 38, 81, 187);
         drawSprite(g, 0, 42, 6, 194);
         if(editingName != 1 && selectedRow == -1) {
            drawBackButton(g);
            return;
         }
         drawSprite(g, 0, 41, 159, 196);
         return;
      case 10:
         drawHeader(g, GameMIDlet.texts[35]);
         drawTextPanel(g);
         drawBackButton(g);
         return;
      case 11:
         drawHeader(g, GameMIDlet.texts[37]);
         drawTextPanel(g);
         drawBackButton(g);
         return;
      case 12:
         drawHeader(g, GameMIDlet.texts[38]);
         drawTextPanel(g);
         drawBackButton(g);
         return;
      case 14: {
         drawHeader(g, GameMIDlet.texts[39]);
         char letter = (char)(65 + nameLetter);
         g.setColor(-8126464);
         g.fillRect(16, 60, 144, 12);
         g.setColor(-1);
         g.drawRect(16, 60, 144, 12);
         GameMIDlet.font.drawString(g, GameMIDlet.texts[62] + " " + letter, 16, 60, 144, 20, 17);
         g.setColor(-16777216);
         g.fillRect(0, 110, 176, 12);

         for(int row = 0; row < 4; ++row) {
            if(row % 2 == 0) {
               g.setColor(-65536);
            } else {
               g.setColor(-8126464);
            }
            g.setClip(0, 0, 176, 208);
            g.fillRect(0, 110 + (row + 1) * 12, 176, 12);
         }

         fillTexturedRect(g, 0, 122, 176, 48, -7566196);
         g.setColor(-16777216);
         g.setClip(0, 0, 176, 208);
         GameMIDlet.font.drawString(g, "" + letter, 21, 110, 60, 34, 20);
         GameMIDlet.font.drawString(g, GameMIDlet.texts[55], 43, 110, 19, 34, 17);
         GameMIDlet.font.drawString(g, GameMIDlet.texts[56], 62, 110, 19, 34, 17);
         GameMIDlet.font.drawString(g, GameMIDlet.texts[57], 81, 110, 19, 34, 17);
         GameMIDlet.font.drawString(g, GameMIDlet.texts[58], 100, 110, 19, 34, 17);
         GameMIDlet.font.drawString(g, GameMIDlet.texts[59], 119, 110, 19, 34, 17);
         GameMIDlet.font.drawString(g, GameMIDlet.texts[60], 138, 110, 19, 34, 17);
         --GameMIDlet.font.letterSpacing;
         GameMIDlet.font.drawString(g, GameMIDlet.texts[61], 157, 110, 19, 34, 17);
         ++GameMIDlet.font.letterSpacing;

         for(int row = 0; row < 4; ++row) {
            g.setClip(0, 0, 176, 208);
            drawStandingRow(g, nameLetter * 4 + row, 19);
         }

         g.setColor(0);

         for(int column = 0; column < 7; ++column) {
            g.fillRect(176 - (column + 1) * 19, 122, 1, 48);
         }

         drawSprite(g, 0, 39, 81, 95);
         drawSprite(g, 0, 38, 81, 181);
         drawBackButton(g);
         return;
      }
      case 15:
         drawHeader(g, GameMIDlet.texts[39]);
         g.setClip(0, 0, 176, 208);

         for(int i = 0; i < playerSpots.length; i += 2) {
            if(playerSpots[i] - pitchScrollX > -49 && playerSpots[i] - pitchScrollX <= 176 && playerSpots[i + 1] - pitchScrollY > -34 && playerSpots[i + 1] - pitchScrollY <= 208) {
               byte homeGoals = 0;
               byte awayGoals = 0;
               int round;
               int slot;
               if(i > 27) {
                  round = 3;
                  slot = i - 28;
               } else if(i > 23) {
                  round = 2;
                  slot = i - 24;
               } else if(i > 15) {
                  round = 1;
                  slot = i - 16;
               } else {
                  round = 0;
                  slot = i;
               }

               int index = slot * 2;
               byte home;
               byte away;
               if(i >= 29) {
                  home = -1;
                  away = -1;
               } else {
                  home = bracket[round][index];
                  homeGoals = bracket[round][index + 1];
                  away = bracket[round][index + 2];
                  awayGoals = bracket[round][index + 3];
               }

               drawTeamBadge(g, playerSpots[i] - pitchScrollX, playerSpots[i + 1] - pitchScrollY, home, away, homeGoals, awayGoals);
            }
         }

         for(int i = 0; i < 7; ++i) {
            drawBracketLines(g, i, pitchScrollX, pitchScrollY);
         }

         for(int i = 0; i < 4; ++i) {
            drawRoundLabel(g, i, goalSpots[i * 2] - pitchScrollX, goalSpots[i * 2 + 1] - pitchScrollY);
         }

         drawTitleBar(g, GameMIDlet.texts[39]);
         drawBackButton(g);
         drawDirections(g);
         return;
      case 16:
         drawHeader(g, null);
         g.setColor(-8126464);
         GameMIDlet.titleFont.drawString(g, GameMIDlet.texts[40], 0, 2, 176, 34, 1);
         g.setColor(0);
         g.fillRect(0, 104, 176, 40);
         fillTexturedRect(g, 0, 104, 176, 40, -7566196);
         GameMIDlet.font.drawString(g, new String(labelChars, myTeam * 2, 2), 10, 124, 176, 34, 4);
         GameMIDlet.font.drawString(g, new String(labelChars, opponentTeam * 2, 2), 86, 124, 80, 34, 8);
         drawSprite(g, 0, myTeam, 40, 101);
         drawSprite(g, 0, opponentTeam, 119, 101);
         drawSprite(g, 0, 40, 71, 92);
         drawSprite(g, 0, 41, 159, 196);
         return;
      default:
         return;
      }
   }

   private static void drawDirections(Graphics g) {
      g.setColor(-1);
      fillHatched(g, 88, 28, 5, -1, 1, true);
      fillHatched(g, 88, 206, 5, -1, -1, true);
      fillHatched(g, 2, 116, 5, 1, -1, false);
      fillHatched(g, 174, 116, 5, -1, -1, false);
   }

   public static final void fillHatched(Graphics g, int x, int y, int count, int stepX, int stepY, boolean horizontal) {
      g.setColor(16777215);
      int lineX = x;
      int lineY = y;

      for(int i = 0; i < count; ++i) {
         if(horizontal) {
            g.drawLine(lineX, lineY, lineX + (i + 1 << 1) - 1, lineY);
         } else {
            g.drawLine(lineX, lineY, lineX, lineY + (i + 1 << 1) - 1);
         }

         lineX += stepX;
         lineY += stepY;
      }
   }

   private static void drawBackButton(Graphics g) {
      g.setColor(-1);
      g.fillRect(159, 197, 12, 8);
      g.setColor(-16777216);
      g.drawRect(159, 197, 11, 7);
      drawSprite(g, 0, 48, 161, 198);
   }

   private static void drawTextPanel(Graphics g) {
      g.setClip(0, 0, 176, 208);
      g.setColor(-8126464);
      g.fillRect(17, 47, 142, 139);
      g.setColor(-1);
      g.drawRect(17, 47, 141, 138);
      if(textPages.length < visibleLines) {
         GameMIDlet.font.drawWrapped(g, textChars, 18, 48, 140, 137, 3, textPages);
      } else {
         GameMIDlet.font.drawWrappedPage(g, textChars, textPages, 18, 48, 140, 3, textPageIndex, visibleLines);
      }

      drawSprite(g, 0, 39, 81, 35);
      drawSprite(g, 0, 38, 81, 188);
   }

   private static void drawMenuList(Graphics g, int count, int firstText, int y) {
      for(int i = 0; i < count; ++i) {
         g.drawImage(rowImage, 0, y + i * 12, 20);
         if(i == cursorIndex) {
            g.drawImage(highlightRowImage, 0, y + i * 12, 20);
         }

         GameMIDlet.font.drawString(g, GameMIDlet.texts[firstText + i], 7, y + i * 12, 176, 34, 4);
      }
   }

   private static void drawHeader(Graphics g, String title) {
      if(redrawBackground) {
         g.drawImage(backgroundImage, 0, 0, 20);
         fillTexturedRect(g, 0, 0, 176, 208, -7566196);
         redrawBackground = false;
      }

      drawTitleBar(g, title);
   }

   public static void drawTitleBar(Graphics g, String title) {
      g.setColor(-4456448);
      g.fillRect(0, 0, 176, 25);
      g.setColor(-1);
      g.fillRect(0, 24, 176, 2);
      if(title != null) {
         GameMIDlet.titleFont.drawString(g, title, 0, 2, 176, 35, 1);
      }
   }

   private static void drawPosition(Graphics g, int player, int x, int y) {
      int slot = player;
      if(player > 10) {
         slot = player - 11;
      }

      String label;
      if(slot > formationSlotCounts[teamSelection[0] * 2 + 1]) {
         label = GameMIDlet.texts[42];
      } else if(slot > formationSlotCounts[teamSelection[0] * 2 + 0]) {
         label = GameMIDlet.texts[43];
      } else if(slot >= 1) {
         label = GameMIDlet.texts[44];
      } else {
         label = GameMIDlet.texts[45];
      }

      GameMIDlet.font.drawString(g, label, x, y, 176, 34, 4);
   }

   private static int positionRating(int player) {
      int slot = player;
      if(player > 10) {
         slot = player - 11;
      }

      if(slot > formationSlotCounts[teamSelection[0] * 2 + 1]) {
         return playerStats[player * 4 + 0] / 2;
      }
      if(slot > formationSlotCounts[teamSelection[0] * 2 + 0]) {
         return (playerStats[player * 4 + 0] + playerStats[player * 4 + 1]) / 4;
      }
      if(slot >= 1) {
         return playerStats[player * 4 + 1] / 2;
      }
      return playerStats[player * 4 + 1] / 2;
   }

   private static void drawFormationPreview(Graphics g, int x, int y) {
      drawSprite(g, 0, 33, x, y);
      int[] dots = new int[44];
      int firstWeight = 85 - strategyLevel * 1000 * 10 / 13 / 1000;
      int secondWeight = 85 - firstWeight;

      for(int i = 0; i < 11; ++i) {
         dots[i] = (formationPositions[i] * firstWeight + (102400 - formationPositions[i + 11]) * (secondWeight + 15)) / 100;
         dots[i + 22] = (formationPositions[i + 22] * firstWeight + formationPositions[i + 11 + 22] * (secondWeight + 15)) / 100;
      }

      g.setColor(-65536);

      for(int i = 0; i < 11; ++i) {
         g.fillRect(x + (dots[i] * 100 / 100 >> 10), y + (dots[i + 22] * 100 / 100 >> 10) - 2, 2, 2);
      }

      needsRedraw = false;
   }

   private static void drawStandingRow(Graphics g, int index, int cellWidth) {
      char[] code = new char[2];
      byte team = groupTable[index * 7 + 0];
      int place = 0;
      int group = index >> 2;

      for(int i = group * 4; i < group * 4 + 4; ++i) {
         if(standingScore(i) > standingScore(index) || standingScore(i) == standingScore(index) && index > i) {
            ++place;
         }
      }

      int y = 110 + (place + 1) * 12;
      code[0] = (char)labelChars[team * 2 + 0];
      code[1] = (char)labelChars[team * 2 + 1];
      drawSprite(g, 0, team, 0, y - 1);
      GameMIDlet.font.drawChars(g, code, 23, y, 60, 34, 4);

      int column = 1;
      for(int i = 0; i < 7; ++i) {
         String value;
         if(column < 4) {
            value = "" + groupTable[index * 7 + column];
         } else if(column == 4) {
            // Lost matches: played minus won minus drawn.
            value = "" + (groupTable[index * 7 + 1] - groupTable[index * 7 + 2] - groupTable[index * 7 + 3]);
         } else {
            value = "" + groupTable[index * 7 + column - 1];
         }

         GameMIDlet.font.drawString(g, value, 176 - cellWidth * (7 - i), y, cellWidth, 34, 1);
         ++column;
      }

      g.fillRect(0, y + 12, 176, 1);
   }

   private static void drawBar(Graphics g, int x, int y, int value, int color) {
      g.setColor(color);
      g.fillRect(x, y, 40, 4);

      int i;
      for(i = value; i < 10; ++i) {
         drawSprite(g, 0, 46, x + i * 4, y);
      }

      g.setClip(0, 0, 176, 208);
      g.setColor(0);

      for(i = 0; i < 10; ++i) {
         g.drawRect(x + i * 4, y, 4, 4);
      }

      g.setColor(-1);
      g.fillRect(x - 15, y + 2, 12, 1);
      g.setClip(0, 0, 176, 208);
   }

   private static void drawVerticalBar(Graphics g, int x, int y, int value, int color) {
      g.setColor(color);
      g.fillRect(x, y + 3, 20, 7);

      int i;
      for(i = value; i < 5; ++i) {
         drawSprite(g, 0, 47, x + i * 4, y + 2);
      }

      g.setClip(0, 0, 176, 208);
      g.setColor(0);

      for(i = 0; i < 5; ++i) {
         g.drawRect(x + i * 4, y + 2, 4, 8);
      }

      g.setClip(0, 0, 176, 208);
   }

   public static void endFrame() {
      frameTimer += 40;
      updateState();
      backKeyPressed = false;
      downKeyPressed = false;
      upKeyPressed = false;
      rightKeyPressed = false;
      leftKeyPressed = false;
      fireKeyPressed = false;
   }

   public static void resetTimer() {
      frameTimer = 0;
      assetsNotLoaded = true;
      cursorIndex = 0;
   }

   private static void cycleSelection(int count) {
      if(downKeyPressed) {
         cursorIndex = (cursorIndex + 1) % count;
      }

      if(upKeyPressed) {
         --cursorIndex;
         if(cursorIndex < 0) {
            cursorIndex = count - 1;
         }
      }
   }

   private static void updateState() {
      switch(screenState) {
      case 0:
         if(frameTimer <= 40) {
            loadImages();
            frameTimer = 41;
         }

         if(frameTimer >= 3000) {
            releaseImages();
            screenState = 1;
            resetTimer();
            return;
         }
         break;
      case 1: {
         if(frameTimer <= 40) {
            initScreen();
         }

         boolean chosen = false;
         if(fireKeyPressed) {
            musicOn = true;
            chosen = true;
         } else if(backKeyPressed) {
            musicOn = false;
            chosen = true;
         }

         if(chosen) {
            screenState = 2;
            resetTimer();
            return;
         }
         break;
      }
      case 2:
         if(frameTimer <= 40) {
            initScreen();
            frameTimer = 41;
         }

         if(frameTimer >= 3000 | fireKeyPressed) {
            releaseBackground();
            screenState = 3;
            resetTimer();
            return;
         }
         break;
      case 3:
         if(frameTimer <= 40) {
            initScreen();
            quitRequested = false;
         }

         cycleSelection(6);
         if(fireKeyPressed) {
            switch(cursorIndex) {
            case 0:
               screenState = 7;
               break;
            case 1:
               screenState = 4;
               break;
            case 2:
               screenState = 11;
               break;
            case 3:
               screenState = 12;
               break;
            case 4:
               screenState = 10;
               break;
            case 5:
               MatchCanvas.running = false;
               break;
            default:
               break;
            }

            resetTimer();
            return;
         }
         break;
      case 4:
         if(frameTimer <= 40) {
            initScreen();
            updateMusicLabel();
         }

         cycleSelection(2);
         if(backKeyPressed) {
            screenState = 3;
            resetTimer();
         }

         if(fireKeyPressed) {
            switch(cursorIndex) {
            case 0:
               toggleMusic(musicIds[0]);
               break;
            case 1:
               myTeam = 0;
               resetRoster();
               choosingTeam = true;
               screenState = 5;
               resetTimer();
               break;
            default:
               break;
            }

            resetTimer();
            return;
         }
         break;
      case 5:
         if(frameTimer <= 40) {
            for(int i = 0; i < 22; ++i) {
               playerOrder[i] = (byte)i;
            }

            initScreen();
            loadTeams(labelChars, teamInfo);
         }

         if(rightKeyPressed) {
            cursorIndex = (cursorIndex + 1) % 32;
         }

         if(leftKeyPressed) {
            --cursorIndex;
            if(cursorIndex < 0) {
               cursorIndex = 31;
            }
         }

         if(downKeyPressed) {
            cursorIndex = (cursorIndex + 8) % 32;
         }

         if(upKeyPressed) {
            cursorIndex -= 8;
            if(cursorIndex < 0) {
               cursorIndex = 32 + cursorIndex;
            }
         }

         if(backKeyPressed) {
            screenState = choosingTeam ? 4 : 7;
            resetTimer();
         }

         if(fireKeyPressed) {
            myTeam = (byte)cursorIndex;
            resetRoster();
            selectTeam(cursorIndex);
            int next;
            if(quitRequested) {
               next = 16;
            } else if(choosingTeam) {
               choosingTeam = false;
               next = 13;
            } else {
               next = 6;
            }

            screenState = next;
            resetTimer();
            return;
         }
         break;
      case 6:
         if(frameTimer <= 40) {
            initScreen();
            saveGameState();
         }

         cycleSelection(5);
         if(fireKeyPressed) {
            switch(cursorIndex) {
            case 0:
               screenState = 16;
               break;
            case 1:
               screenState = 9;
               break;
            case 2:
               screenState = 8;
               break;
            case 3:
               if(stage > 2) {
                  screenState = 15;
                  break;
               }
               screenState = 14;
               break;
            case 4:
               screenState = 3;
               saveGameState();
               break;
            default:
               break;
            }

            resetTimer();
            return;
         }
         break;
      case 7:
         if(frameTimer <= 40) {
            textChars = GameMIDlet.texts[46].toCharArray();
            initScreen();
            quitRequested = false;
            int count;
            if(loadGameState()) {
               hasSave = true;
               count = 4;
            } else {
               hasSave = false;
               count = 3;
            }

            menuItemCount = count;
            subMenu = 0;
         }

         if(subMenu == 0) {
            if(backKeyPressed) {
               screenState = 3;
               resetTimer();
            }

            cycleSelection(menuItemCount);
            if(fireKeyPressed) {
               // Without a save the first entry is missing, so shift the index.
               switch(cursorIndex + -(menuItemCount - 4)) {
               case 0:
                  loadGameState();
                  selectTeam(myTeam);
                  screenState = 6;
                  break;
               case 1:
                  if(hasSave) {
                     subMenu = 1;
                     redrawBackground = true;
                     return;
                  }

                  screenState = 5;
                  randomShuffle = false;
                  break;
               case 2:
                  if(hasSave) {
                     redrawBackground = true;
                     subMenu = 1;
                     return;
                  }

                  screenState = 5;
                  randomShuffle = true;
                  break;
               case 3:
                  randomShuffle = true;
                  quitRequested = true;
                  screenState = 5;
                  break;
               default:
                  return;
               }

               resetTimer();
               return;
            }
            break;
         }

         if(backKeyPressed) {
            subMenu = 0;
            redrawBackground = true;
         }

         if(fireKeyPressed) {
            switch(cursorIndex + -(menuItemCount - 4)) {
            case 1:
               screenState = 5;
               saveRecord();
               deleteGameState();
               randomShuffle = false;
               break;
            case 2:
               screenState = 5;
               saveRecord();
               deleteGameState();
               randomShuffle = true;
               break;
            default:
               break;
            }

            resetTimer();
            return;
         }
         break;
      case 8:
         if(frameTimer <= 40) {
            initScreen();
            prepareFormationScreen();
            loadFormationPositions(cursorIndex, formationPositions, true);
            loadFormationPositions(cursorIndex, formationPositions, false);
            needsRedraw = true;
         }

         cycleSelection(9);
         if(downKeyPressed) {
            loadFormationPositions(cursorIndex, formationPositions, true);
            loadFormationPositions(cursorIndex, formationPositions, false);
            needsRedraw = true;
         }

         if(upKeyPressed) {
            if(cursorIndex < 0) {
               cursorIndex = 4;
            }

            loadFormationPositions(cursorIndex, formationPositions, true);
            loadFormationPositions(cursorIndex, formationPositions, false);
            needsRedraw = true;
         }

         if(leftKeyPressed) {
            strategyLevel -= 3;
            if(strategyLevel < 0) {
               strategyLevel = 0;
            }

            needsRedraw = true;
         }

         if(rightKeyPressed) {
            strategyLevel += 3;
            if(strategyLevel > 80) {
               strategyLevel = 80;
            }

            needsRedraw = true;
         }

         if(fireKeyPressed) {
            byte formation = (byte)cursorIndex;
            teamSelection[1] = formation;
            teamSelection[0] = formation;
            savedFormation = formation;
            saveStrategy();
            releaseCursorImage();
            screenState = 6;
            resetTimer();
         }

         if(backKeyPressed) {
            teamSelection[0] = teamSelection[1] = (byte)initialFormation;
            loadStrategy();
            screenState = 6;
            resetTimer();
            return;
         }
         break;
      case 9:
         if(frameTimer <= 40) {
            initScreen();
            scrollOffset = 0;
            selectedRow = -1;
         }

         if(downKeyPressed) {
            ++cursorIndex;
            if(cursorIndex >= 11) {
               cursorIndex = 10;
               ++scrollOffset;
               if(scrollOffset >= 11) {
                  scrollOffset = 11;
               }
            }
         }

         if(upKeyPressed) {
            --cursorIndex;
            if(cursorIndex < 0) {
               cursorIndex = 0;
               --scrollOffset;
               if(scrollOffset < 0) {
                  scrollOffset = 0;
               }
            }
         }

         if(backKeyPressed) {
            if(selectedRow != -1) {
               selectedRow = -1;
            } else {
               screenState = 6;
               resetTimer();
            }
         }

         if(fireKeyPressed) {
            if(selectedRow == -1) {
               selectedRow = scrollOffset + cursorIndex;
               return;
            }

            byte saved = playerOrder[selectedRow];
            playerOrder[selectedRow] = playerOrder[scrollOffset + cursorIndex];
            playerOrder[scrollOffset + cursorIndex] = saved;
            swapPlayers(playerNames, playerStats, scrollOffset + cursorIndex, selectedRow);
            selectedRow = -1;
            saveGameState();
            return;
         }
         break;
      case 10:
         if(frameTimer <= 40) {
            textChars = buildRecordText().toCharArray();
            initScreen();
         }

         if(downKeyPressed && textPageIndex < textPages.length - visibleLines) {
            ++textPageIndex;
         }

         if(upKeyPressed && textPageIndex > 0) {
            --textPageIndex;
         }

         if(backKeyPressed) {
            screenState = 3;
            resetTimer();
            return;
         }
         break;
      case 11:
         if(frameTimer <= 40) {
            textChars = ("\n" + GameMIDlet.texts[66]).toCharArray();
            initScreen();
         }

         if(downKeyPressed && textPageIndex < textPages.length - visibleLines) {
            ++textPageIndex;
         }

         if(upKeyPressed && textPageIndex > 0) {
            --textPageIndex;
         }

         if(backKeyPressed) {
            screenState = 3;
            resetTimer();
            return;
         }
         break;
      case 12:
         if(frameTimer <= 40) {
            textChars = ("\n" + GameMIDlet.texts[63] + "\n\n" + GameMIDlet.texts[64] + " " + GameMIDlet.version + "\n\n" + GameMIDlet.texts[65]).toCharArray();
            initScreen();
         }

         if(downKeyPressed && textPageIndex < textPages.length - visibleLines) {
            ++textPageIndex;
         }

         if(upKeyPressed && textPageIndex > 0) {
            --textPageIndex;
         }

         if(backKeyPressed) {
            screenState = 3;
            resetTimer();
            return;
         }
         break;
      case 13:
         if(frameTimer <= 40) {
            initScreen();
            scrollOffset = 0;
            selectTeam(myTeam);
            loadPlayerNames();
         }

         if(editingName == 1) {
            if(GameMIDlet.keyInput.typedText.length() >= 10) {
               GameMIDlet.keyInput.typedText.deleteCharAt(GameMIDlet.keyInput.typedText.length() - 1);
            }

            StringBuffer shown = new StringBuffer(GameMIDlet.keyInput.typedText.toString());
            int blinkPhase = frameTimer / 500 % 2;
            if(cursorBlink && blinkPhase != 0) {
               cursorBlink = false;
            } else if(!cursorBlink && blinkPhase == 0) {
               cursorBlink = true;
            }

            if(cursorBlink) {
               shown.append("-");
            }

            typedName = shown.toString();
         }

         if(downKeyPressed && editingName == 0) {
            ++cursorIndex;
            if(cursorIndex >= 11) {
               cursorIndex = 10;
               ++scrollOffset;
               if(scrollOffset >= 11) {
                  scrollOffset = 11;
               }
            }
         }

         if(upKeyPressed && editingName == 0) {
            --cursorIndex;
            if(cursorIndex < 0) {
               cursorIndex = 0;
               --scrollOffset;
               if(scrollOffset < 0) {
                  scrollOffset = 0;
               }
            }
         }

         if(backKeyPressed) {
            if(editingName == 0) {
               screenState = 4;
               resetTimer();
            } else {
               editingName = 0;
               typedName = "";
               GameMIDlet.keyInput.setTextEntry(false);
            }
         }

         if(fireKeyPressed) {
            if(editingName == 0) {
               editingName = 1;
               GameMIDlet.keyInput.setTextEntry(true);
               GameMIDlet.keyInput.typedText = new StringBuffer("");
               return;
            }

            if(!GameMIDlet.keyInput.typedText.toString().equals("")) {
               byte[] name = new byte[10];
               System.arraycopy(GameMIDlet.keyInput.typedText.toString().getBytes(), 0, name, 0, GameMIDlet.keyInput.typedText.length());
               System.arraycopy(name, 0, playerNames, (cursorIndex + scrollOffset) * 10, 10);
               editingName = 0;
               typedName = "";
               GameMIDlet.keyInput.setTextEntry(false);
               savePlayerName(myTeam * 22 + (cursorIndex + scrollOffset), name);
               return;
            }
         }
         break;
      case 14:
         if(frameTimer <= 40) {
            initScreen();
            int position = 0;

            for(int i = 0; i < 32; ++i) {
               if(myTeam == groupTable[i * 7]) {
                  position = i;
               }
            }

            nameLetter = position / 4;
         }

         if(downKeyPressed) {
            ++nameLetter;
            if(nameLetter > 7) {
               nameLetter = 7;
            }
         }

         if(upKeyPressed) {
            --nameLetter;
            if(nameLetter < 0) {
               nameLetter = 0;
            }
         }

         if(backKeyPressed) {
            screenState = !turnEnded ? 3 : 6;
            resetTimer();
            return;
         }
         break;
      case 15:
         if(frameTimer <= 40) {
            initScreen();
            pitchScrollX = 0;
            pitchScrollY = 0;
            redrawBackground = true;
         }

         if(rightKeyPressed) {
            pitchScrollX += 20;
            if(pitchScrollX > 290) {
               pitchScrollX = 290;
            }

            if(pitchScrollX > 210 && pitchScrollY < 170) {
               pitchScrollY = 170;
            } else if(pitchScrollX > 140 && pitchScrollY < 150) {
               pitchScrollY = 150;
            } else if(pitchScrollX > 70 && pitchScrollY < 80) {
               pitchScrollY = 80;
            }

            redrawBackground = true;
         }

         if(leftKeyPressed) {
            pitchScrollX -= 20;
            if(pitchScrollX < 0) {
               pitchScrollX = 0;
            }

            redrawBackground = true;
         }

         if(upKeyPressed) {
            pitchScrollY -= 20;
            if(pitchScrollY < 0) {
               pitchScrollY = 0;
            }

            redrawBackground = true;
         }

         if(downKeyPressed) {
            pitchScrollY += 20;
            if(pitchScrollY > 350) {
               pitchScrollY = 350;
            }

            redrawBackground = true;
         }

         if(backKeyPressed) {
            screenState = !turnEnded ? 3 : 6;
            resetTimer();
            return;
         }
         break;
      case 16:
         if(frameTimer <= 40) {
            initScreen();
            findOpponent();
            loadPlayers(opponentTeam, opponentNames, opponentStats);
         }

         if(backKeyPressed) {
            screenState = 6;
            resetTimer();
            MatchCanvas.exitDeadline = 0L;
         }
         break;
      default:
         break;
      }
   }

   public static void toggleMusic(int soundId) {
      musicOn = !musicOn;
      updateMusicLabel();
      if(musicOn && soundId != -1) {
         SoundManager.getInstance().play(soundId);
         return;
      }
      SoundManager.getInstance().stop();
   }

   public static void stopMusic() {
      SoundManager.getInstance().stop();
   }

   public static void updateMusicLabel() {
      if(musicOn) {
         GameMIDlet.texts[15] = GameMIDlet.texts[12] + " " + GameMIDlet.texts[13];
      } else {
         GameMIDlet.texts[15] = GameMIDlet.texts[12] + " " + GameMIDlet.texts[14];
      }

      MatchCanvas.menuItems[0][1] = GameMIDlet.texts[15];
   }

   private static void findOpponent() {
      int position = 0;
      byte opponent = 0;
      if(stage < 3) {
         for(int i = 0; i < 32; ++i) {
            if(myTeam == groupTable[i * 7]) {
               position = i;
            }
         }
      }

      int group = position / 4;
      int slot = position % 4;
      switch(stage) {
      case 0:
         switch(slot) {
         case 0:
            opponent = groupTable[group * 4 * 7 + 7];
            break;
         case 1:
            opponent = groupTable[group * 4 * 7 + 0];
            break;
         case 2:
            opponent = groupTable[group * 4 * 7 + 21];
            break;
         case 3:
            opponent = groupTable[group * 4 * 7 + 14];
            break;
         }
         break;
      case 1:
         switch(slot) {
         case 0:
            opponent = groupTable[group * 4 * 7 + 14];
            break;
         case 1:
            opponent = groupTable[group * 4 * 7 + 21];
            break;
         case 2:
            opponent = groupTable[group * 4 * 7 + 0];
            break;
         case 3:
            opponent = groupTable[group * 4 * 7 + 7];
            break;
         }
         break;
      case 2:
         switch(slot) {
         case 0:
            opponent = groupTable[group * 4 * 7 + 21];
            break;
         case 1:
            opponent = groupTable[group * 4 * 7 + 14];
            break;
         case 2:
            opponent = groupTable[group * 4 * 7 + 7];
            break;
         case 3:
            opponent = groupTable[group * 4 * 7 + 0];
            break;
         }
         break;
      case 3:
      case 4:
      case 5:
      case 6:
         for(int i = 0; i < bracket[stage - 3].length - 3; i += 4) {
            if(bracket[stage - 3][i + 0] == myTeam) {
               opponent = bracket[stage - 3][i + 2];
            }

            if(bracket[stage - 3][i + 2] == myTeam) {
               opponent = bracket[stage - 3][i + 0];
            }
         }
         break;
      default:
         break;
      }

      opponentTeam = opponent;
   }

   private static void swapPlayers(byte[] names, byte[] stats, int first, int second) {
      byte[] buffer = new byte[10];
      System.arraycopy(names, second * 10, buffer, 0, 10);
      System.arraycopy(names, first * 10, names, second * 10, 10);
      System.arraycopy(buffer, 0, names, first * 10, 10);
      System.arraycopy(stats, second * 4, buffer, 0, 4);
      System.arraycopy(stats, first * 4, stats, second * 4, 4);
      System.arraycopy(buffer, 0, stats, first * 4, 4);
   }

   private static void selectTeam(int team) {
      myTeam = (byte)team;
      loadTeams(labelChars, teamInfo);
      loadPlayers(myTeam, playerNames, playerStats);
      loadPlayerNames();
      teamSelection[0] = teamInfo[myTeam * 5 + 3];
      teamSelection[1] = teamInfo[myTeam * 5 + 3];
      teamSelection[2] = 5;
      if(playerOrder[0] == 0 && playerOrder[1] == 0) {
         for(int i = 0; i < 22; ++i) {
            playerOrder[i] = (byte)i;
         }
      }
   }

   private static void loadImages() {
      ResourceLoader.getInstance();
      logoImage = ResourceLoader.loadImage("logo.png");
      ResourceLoader.getInstance();
      zedImage = ResourceLoader.loadImage("zed.png");
      logoX = -19;
      logoY = 48;
      if(logoY < zedImage.getHeight()) {
         logoY = zedImage.getHeight() + 4;
      }

      logoWidth = 181;
      logoHeight = 129;
      logoDrawX = logoX + (logoWidth - logoImage.getWidth()) / 2;
      if(logoDrawX < 0) {
         logoDrawX = 0;
      }

      logoDrawY = logoY + (logoHeight - logoImage.getHeight()) / 2;
      assetsNotLoaded = false;
   }

   private static void releaseImages() {
      logoImage = null;
      zedImage = null;
   }

   private static void initScreen() {
      GameMIDlet.screenId = 3;
      GameMIDlet.loadingBar.loadingSteps = 8;
      GameMIDlet.loadingBar.loadingProgress = 0;
      if(textChars != null && textChars.length != 0) {
         textPages = GameMIDlet.font.wrapLines(textChars, 140);
         textPageIndex = 0;
      }

      if(screenState == 2 && strategyLevel == -1) {
         loadStrategy();
         GameMIDlet.loadingBar.requestRepaint();
      }

      if(backgroundImage == null) {
         ResourceLoader.getInstance();
         backgroundImage = ResourceLoader.loadImage("bg.png");
         GameMIDlet.loadingBar.requestRepaint();
      }

      if(screenState == 1 && logoBackground == null) {
         ResourceLoader.getInstance();
         logoBackground = ResourceLoader.loadImage("bglogo.png");
         GameMIDlet.loadingBar.requestRepaint();
      }

      if(iconSheet == null) {
         ResourceLoader.getInstance();
         iconSheet = ResourceLoader.loadImage("iconitos.png");
         iconMapper = readSpriteMap("iconitos.gmapper");
         GameMIDlet.loadingBar.requestRepaint();
      }

      if(rowImage == null) {
         rowImage = createGradientImage(-8126464, -65536);
         GameMIDlet.loadingBar.requestRepaint();
      }

      if(highlightRowImage == null) {
         highlightRowImage = createGradientImage(-65536, -8126464);
         GameMIDlet.loadingBar.requestRepaint();
      }

      if(redRowImage == null) {
         redRowImage = createGradientImage(-8044223, -9898);
         GameMIDlet.loadingBar.requestRepaint();
      }

      if(loadMusic()) {
         GameMIDlet.loadingBar.loadingProgress = GameMIDlet.loadingBar.loadingSteps;
         GameMIDlet.loadingBar.requestRepaint();
      }

      if(musicOn) {
         SoundManager.getInstance();
         if(SoundManager.currentSound() == -1) {
            SoundManager.getInstance().play(musicIds[0]);
         }
      }

      cursorIndex = 0;
      redrawBackground = true;
      assetsNotLoaded = false;
      GameMIDlet.screenId = 2;
   }

   private static void loadStrategy() {
      openReadStore("STRATEGY");
      try {
         strategyLevel = recordIn.readByte();
         savedFormation = recordIn.readByte();
      } catch (Exception e) {
         strategyLevel = -1;
         savedFormation = -1;
         return;
      } finally {
         closeStores();
      }
   }

   private static void saveStrategy() {
      openWriteStore("STRATEGY");
      try {
         recordOut.writeByte(strategyLevel);
         recordOut.writeByte(savedFormation);
         byte[] data = recordByteOut.toByteArray();
         recordStore.addRecord(data, 0, data.length);
      } catch (Exception e) {
         System.out.println("e");
         e.printStackTrace();
         return;
      } finally {
         closeStores();
      }
   }

   private static Image createGradientImage(int startColor, int endColor) {
      Image image = Image.createImage(176, 13);
      Graphics g = image.getGraphics();
      fillGradient(g, 0, 0, 176, 13, startColor, endColor, 10, 150, false);
      g.setColor(-1);
      g.fillRect(0, 0, image.getWidth(), 1);
      g.fillRect(0, image.getHeight() - 1, image.getWidth(), 1);
      return image;
   }

   private static void releaseBackground() {
      logoBackground = null;
   }

   private static boolean loadMusic() {
      boolean loaded = false;

      for(int i = 0; i < musicIds.length; ++i) {
         if(musicIds[i] == -1) {
            SoundManager.getInstance();
            musicIds[i] = SoundManager.load(i + ".mid");
            loaded = true;
         }
      }

      return loaded;
   }

   private static void prepareFormationScreen() {
      cursorImage = Image.createImage(80, 5);
      Graphics g = cursorImage.getGraphics();
      fillGradient(g, 0, 0, 80, 5, -16742400, -65536, 0, 80, false);
      if(strategyLevel == -1) {
         strategyLevel = 40;
      }

      cursorIndex = savedFormation != -1 ? savedFormation : (int)teamSelection[0];
      initialFormation = cursorIndex;
   }

   private static void releaseCursorImage() {
      cursorImage = null;
   }

   public static void resetFontStyle() {
      GameMIDlet.font.setStyle(0);
   }

   private static void fillBar(Graphics g, int x, int y, int width, int height, int color, boolean textured) {
      g.setColor(color);
      g.fillRect(x, y, width, height);
      if(textured) {
         fillTexturedRect(g, x, y, width, height, -7566196);
      }
   }

   private static void initPitchTables() {
      patternHeight = 32;
      patternWidth = 32;
      pitchPatternLight = new int[patternWidth * patternHeight];
      pitchPatternDark = new int[patternWidth * patternHeight];

      for(int column = 0; column < patternWidth; ++column) {
         int parity = column % 2;

         for(int row = 0; row < patternHeight; ++row) {
            if((row + parity) % 2 == 0) {
               pitchPatternLight[column + row * patternWidth] = -7566196;
            } else {
               pitchPatternLight[column + row * patternWidth] = 0;
            }
         }
      }

      for(int column = 0; column < patternWidth; ++column) {
         int parity = column % 2;

         for(int row = 0; row < patternHeight; ++row) {
            if((row + parity) % 2 == 0) {
               pitchPatternDark[column + row * patternWidth] = -10066330;
            } else {
               pitchPatternDark[column + row * patternWidth] = 0;
            }
         }
      }
   }

   private static void createBadgeImage() {
      teamBadge = Image.createImage(66, 38);
      Graphics g = teamBadge.getGraphics();
      g.setColor(252, 74, 74);
      g.fillRect(0, 0, 49, 19);
      g.setColor(199, 79, 78);
      g.fillRect(49, 0, 17, 19);
      g.setColor(179, 79, 78);
      g.fillRect(0, 19, 49, 19);
      g.setColor(145, 77, 64);
      g.fillRect(49, 19, 17, 19);
      fillTexturedRect(g, 0, 0, 66, 38, -7566196);
      g.setColor(0);
      g.drawRect(0, 0, 49, 19);
      g.drawRect(49, 0, 16, 19);
      g.drawRect(0, 19, 49, 18);
      g.drawRect(49, 19, 16, 18);
   }

   public static void fillTexturedRect(Graphics g, int x, int y, int width, int height, int color) {
      if(pitchPatternLight == null) {
         initPitchTables();
      }

      int[] pattern = color == -7566196 ? pitchPatternLight : pitchPatternDark;
      g.setClip(x, y, width, height);

      for(int offsetX = 0; offsetX < width; offsetX += patternWidth) {
         for(int offsetY = 0; offsetY < height; offsetY += patternHeight) {
            g.drawRGB(pattern, 0, patternWidth, x + offsetX, y + offsetY, Math.min(patternWidth, width - offsetX), Math.min(patternHeight, height - offsetY), true);
         }
      }
   }

   private static void fillGradient(Graphics g, int x, int y, int width, int height, int startColor, int endColor, int from, int to, boolean textured) {
      int span = to - from;
      int endRed = endColor << 8 >>> 24;
      int startRed = startColor << 8 >>> 24;
      int endGreen = endColor << 16 >>> 24;
      int startGreen = startColor << 16 >>> 24;
      int endBlue = endColor << 24 >>> 24;
      int startBlue = startColor << 24 >>> 24;

      for(int column = 0; column < width; ++column) {
         int color;
         if(column >= from && column <= to) {
            int weight = (column - from << 10) / span;
            color = 0xff000000 | endRed * weight + (1024 - weight) * startRed >>> 10 << 16
                  | endGreen * weight + (1024 - weight) * startGreen >>> 10 << 8 | endBlue * weight + (1024 - weight) * startBlue >>> 10;
         } else {
            color = column < from ? startColor : endColor;
         }

         g.setColor(color);
         g.fillRect(x + column, y + 0, 1, height);
      }

      g.setColor(13158600);
      if(textured) {
         fillTexturedRect(g, x, y, width, height, -7566196);
      }
   }

   private static void drawTeamBadge(Graphics g, int x, int y, int home, int away, int homeGoals, int awayGoals) {
      char[] homeCode = new char[2];
      char[] awayCode = new char[2];
      if(teamBadge == null) {
         createBadgeImage();
      }

      g.drawImage(teamBadge, x, y, 20);
      if(home == -1) {
         return;
      }
      homeCode[0] = (char)labelChars[home * 2];
      homeCode[1] = (char)labelChars[home * 2 + 1];
      awayCode[0] = (char)labelChars[away * 2];
      awayCode[1] = (char)labelChars[away * 2 + 1];
      GameMIDlet.font.drawChars(g, homeCode, x - 5, y + 5, 49, 34, 8);
      if(homeGoals >= 0) {
         GameMIDlet.font.drawString(g, "" + homeGoals, x + 49, y + 5, 17, 34, 1);
      }

      drawSprite(g, 0, home, x + 5, y + 3);
      GameMIDlet.font.drawChars(g, awayCode, x - 5, y + 19 + 5, 49, 34, 8);
      if(awayGoals >= 0) {
         GameMIDlet.font.drawString(g, "" + awayGoals, x + 49, y + 19 + 5, 17, 34, 1);
      }

      drawSprite(g, 0, away, x + 5, y + 19 + 3);
   }

   private static void drawRoundLabel(Graphics g, int round, int x, int y) {
      int length = 0;
      switch(round) {
      case 0:
         length = 463;
         break;
      case 1:
         length = 228;
         break;
      case 2:
         length = 113;
         break;
      case 3:
         length = 61;
         break;
      default:
         break;
      }

      g.setColor(-11534336);
      g.fillRect(x - 1, y, 11, length);
      if(round < 2) {
         for(int offset = 0; offset < length; offset += 58) {
            GameMIDlet.font.drawString(g, sectionLabels[round], x, y + offset, 8, 58, 3);
         }
         return;
      }
      if(round == 2) {
         GameMIDlet.font.drawString(g, sectionLabels[round], x - 2, y + 7, 12, 100, 17);
         return;
      }
      GameMIDlet.font.drawString(g, sectionLabels[round], x - 2, y + 2, 12, 70, 17);
   }

   private static void drawBracketLines(Graphics g, int index, int scrollX, int scrollY) {
      int base = index * 14;
      g.setColor(-11534336);
      g.fillRect(pitchLines[base] - scrollX, pitchLines[base + 1] - scrollY + 1, pitchLines[base + 2] - pitchLines[base], 2);
      g.fillRect(pitchLines[base + 4] - scrollX, pitchLines[base + 4 + 1] - scrollY, pitchLines[base + 6] - pitchLines[base + 4], 2);
      g.fillRect(pitchLines[base + 2] - scrollX, pitchLines[base + 2 + 1] + 1 - scrollY, 2, pitchLines[base + 6 + 1] - pitchLines[base + 2 + 1]);
      if(Math.abs(pitchLines[base + 10 + 1] - pitchLines[base + 8 + 1]) > 2) {
         if(pitchLines[base + 10 + 1] - pitchLines[base + 8 + 1] > 0) {
            g.fillRect(pitchLines[base + 8] - scrollX, pitchLines[base + 8 + 1] - scrollY + 1, 2, pitchLines[base + 10 + 1] - pitchLines[base + 8 + 1]);
         } else {
            g.fillRect(pitchLines[base + 10] - scrollX, pitchLines[base + 10 + 1] - scrollY + 1, 2, pitchLines[base + 8 + 1] - pitchLines[base + 10 + 1]);
         }
      } else {
         g.fillRect(pitchLines[base + 8] - scrollX, pitchLines[base + 8 + 1] - scrollY, pitchLines[base + 10] - pitchLines[base + 8], 2);
      }

      g.fillRect(pitchLines[base + 10] - scrollX, pitchLines[base + 10 + 1] - scrollY, pitchLines[base + 12] - pitchLines[base + 10], 2);
   }

   private static byte[] readSpriteMap(String fileName) {
      byte[] map = null;

      try {
         ByteArrayInputStream stream = new ByteArrayInputStream(ResourceLoader.getInstance().loadBytes(fileName));
         DataInputStream in = new DataInputStream(stream);
         byte count = in.readByte();
         map = new byte[count * 4];

         for(int i = 0; i < map.length; ++i) {
            map[i] = in.readByte();
         }
      } catch (Exception e) {
      }

      return map;
   }

   public static void drawSprite(Graphics g, int sheet, int sprite, int x, int y) {
      Image image = null;
      int sourceX = 0;
      int sourceY = 0;
      int width = 0;
      int height = 0;
      switch(sheet) {
      case 0:
         image = iconSheet;
         sourceX = iconMapper[(sprite << 2) + 0] & 255;
         sourceY = iconMapper[(sprite << 2) + 1] & 255;
         width = iconMapper[(sprite << 2) + 2] & 255;
         height = iconMapper[(sprite << 2) + 3] & 255;
         break;
      default:
         break;
      }

      g.setClip(x, y, width, height);
      g.drawImage(image, x - sourceX, y - sourceY, 20);
      g.setClip(0, 0, 176, 208);
   }

   private static void openReadStore(String storeName) {
      try {
         recordStore = RecordStore.openRecordStore(storeName, false);
         recordEnum = recordStore.enumerateRecords(null, null, false);
         recordByteIn = new ByteArrayInputStream(recordEnum.nextRecord());
         recordIn = new DataInputStream(recordByteIn);
      } catch (Exception e) {
         System.out.println("e");
         recordIn = null;
      }
   }

   private static void openWriteStore(String storeName) {
      try {
         recordStore = RecordStore.openRecordStore(storeName, true);
         recordEnum = recordStore.enumerateRecords(null, null, false);

         while(recordEnum.hasNextElement()) {
            recordStore.deleteRecord(recordEnum.nextRecordId());
         }

         recordByteOut = new ByteArrayOutputStream();
         recordOut = new DataOutputStream(recordByteOut);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   private static void closeStores() {
      try {
         if(recordIn != null) {
            recordIn.close();
         }

         if(recordIn != null) {
            recordByteIn.close();
         }

         if(recordByteIn != null) {
            recordByteIn.close();
         }

         if(recordOut != null) {
            recordOut.close();
         }

         if(recordByteOut != null) {
            recordByteOut.close();
         }

         if(recordStore != null) {
            recordStore.closeRecordStore();
         }

         recordEnum = null;
         recordIn = null;
         recordByteIn = null;
         recordOut = null;
         recordByteOut = null;
         recordStore = null;
      } catch (Exception e) {
         System.out.println("e");
      }
   }

   private static boolean loadGameState() {
      bracket[0] = new byte[32];
      bracket[1] = new byte[16];
      bracket[2] = new byte[8];
      bracket[3] = new byte[4];
      bracket[4] = new byte[2];

      for(int round = 0; round < 4; ++round) {
         for(int i = 0; i < bracket[round].length; ++i) {
            bracket[round][i] = -1;
         }
      }

      openReadStore("GAMERS");

      try {
         myTeam = recordIn.readByte();
         points = recordIn.readInt();
         recordIn.read(playerOrder, 0, 22);
         stage = recordIn.readByte();
         if(stage < 3) {
            recordIn.read(groupTable, 0, 224);
         } else {
            bracket[0] = new byte[32];
            bracket[1] = new byte[16];
            bracket[2] = new byte[8];
            bracket[3] = new byte[4];
            bracket[4] = new byte[2];
            recordIn.read(bracket[0], 0, 32);
            recordIn.read(bracket[1], 0, 16);
            recordIn.read(bracket[2], 0, 8);
            recordIn.read(bracket[3], 0, 4);
         }
      } catch (Exception e) {
         e.printStackTrace();
         closeStores();
         return false;
      }

      closeStores();
      return true;
   }

   private static void deleteGameState() {
      String storeName = "GAMERS";

      try {
         RecordStore store = RecordStore.openRecordStore(storeName, true);
         RecordEnumeration records = store.enumerateRecords(null, null, false);
         while(records.hasNextElement()) {
            store.deleteRecord(records.nextRecordId());
         }
         store.closeRecordStore();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   private static void saveGameState() {
      if(quitRequested) {
         return;
      }
      openWriteStore("GAMERS");

      try {
         recordOut.writeByte(myTeam);
         recordOut.writeInt(points);
         recordOut.write(playerOrder, 0, 22);
         recordOut.writeByte(stage);
         if(stage < 3) {
            recordOut.write(groupTable, 0, 224);
         } else {
            recordOut.write(bracket[0], 0, 32);
            recordOut.write(bracket[1], 0, 16);
            recordOut.write(bracket[2], 0, 8);
            recordOut.write(bracket[3], 0, 4);
         }

         byte[] data = recordByteOut.toByteArray();
         recordStore.addRecord(data, 0, data.length);
      } catch (Exception e) {
         System.out.println("e");
         e.printStackTrace();
      }

      closeStores();
   }

   private static void loadPlayerNames() {
      String storeName = "PLAYERNAMES";
      byte[] name = new byte[10];
      openReadStore(storeName);

      try {
         short count = recordIn.readShort();

         for(int i = 0; i < count; ++i) {
            short playerId = recordIn.readShort();

            for(int j = 0; j < 10; ++j) {
               name[j] = recordIn.readByte();
            }

            short slot;
            if((slot = (short)(playerId - myTeam * 22)) >= 0 && slot < 22) {
               // The saved line-up order moves the player to another row.
               for(int j = 0; j < 22; ++j) {
                  if(playerOrder[j] == slot) {
                     slot = (short)j;
                     break;
                  }
               }
               System.arraycopy(name, 0, playerNames, slot * 10, 10);
            }
         }
      } catch (Exception e) {
         System.out.println("e");
         e.printStackTrace();
      }

      closeStores();
   }

   private static void savePlayerName(int playerId, byte[] name) {
      openReadStore("PLAYERNAMES");

      short count;
      byte[] data;
      int length;
      try {
         count = recordIn.readShort();
         data = new byte[count * 12 + 12];

         for(int i = 0; i < count; ++i) {
            recordIn.read(data, i * 12, 12);
            int storedId = (data[i * 12] & 0xff) << 8 | data[i * 12 + 1] & 0xff;
            if(storedId == playerId) {
               System.arraycopy(name, 0, data, i * 12 + 2, 10);
               playerId = -1;
            }
         }

         if(playerId == -1) {
            length = count * 12;
         } else {
            length = count * 12 + 12;
            data[count * 12] = (byte)(playerId >>> 8);
            data[count * 12 + 1] = (byte)(playerId & 0xff);
            System.arraycopy(name, 0, data, count * 12 + 2, 10);
            ++count;
         }
      } catch (Exception e) {
         data = new byte[12];
         length = 12;
         data[0] = (byte)(playerId >>> 8);
         data[1] = (byte)(playerId & 0xff);
         System.arraycopy(name, 0, data, 2, 10);
         count = 1;
      }

      closeStores();
      openWriteStore("PLAYERNAMES");

      try {
         recordOut.writeShort(count);
         recordOut.write(data, 0, length);
         byte[] bytes = recordByteOut.toByteArray();
         recordStore.addRecord(bytes, 0, bytes.length);
      } catch (Exception e) {
         System.out.println("e");
         e.printStackTrace();
      }

      closeStores();
   }

   private static String buildRecordText() {
      String text = "";
      recordCount = 0;
      byte[] records;
      if((records = readRecords("RECORDS")) == null) {
         return GameMIDlet.texts[94];
      }
      for(int i = 0; i < recordCount; ++i) {
         text = text + formatRecord(records, i * 7);
      }

      return text;
   }

   private static byte[] readRecords(String storeName) {
      byte[] records = null;
      openReadStore(storeName);

      try {
         recordCount = recordIn.readInt();
         records = new byte[recordCount * 7];
         recordIn.read(records, 0, recordCount * 7);
      } catch (Exception e) {
      }

      closeStores();
      return records;
   }

   private static String formatRecord(byte[] records, int offset) {
      String header = "" + GameMIDlet.texts[47] + (char)records[offset + 4] + (char)records[offset + 5] + "\n";
      String text;
      switch(records[offset + 6]) {
      case 1:
         text = header + GameMIDlet.texts[49];
         break;
      case 2:
         text = header + GameMIDlet.texts[50];
         break;
      case 3:
         text = header + GameMIDlet.texts[51];
         break;
      case 4:
         text = header + GameMIDlet.texts[52];
         break;
      case 5:
         text = header + GameMIDlet.texts[53];
         break;
      default:
         text = header + GameMIDlet.texts[48];
         break;
      }

      return text + "\n\n";
   }

   private static void saveRecord() {
      int score = points + stage * 10000;
      byte[] code = new byte[2];
      byte round;
      if((round = (byte)(stage - 3)) < 0) {
         round = 0;
      }

      System.arraycopy(labelChars, myTeam * 2, code, 0, 2);
      byte[] records;
      int count = (records = readRecords("RECORDS")) == null ? 0 : records.length / 7;
      if(records == null) {
         records = new byte[7];
      }

      int index;
      if(count < 5) {
         ++count;
         byte[] grown = new byte[count * 7];
         System.arraycopy(records, 0, grown, 0, (count - 1) * 7);
         records = grown;
         writeRecordScore(grown, (count - 1) * 7, score);
         records[(count - 1) * 7 + 4] = code[0];
         records[(count - 1) * 7 + 5] = code[1];
         index = count - 1;
      } else {
         // The table is full: replace the lowest score.
         int lowest = Integer.MAX_VALUE;
         int lowestIndex = 0;

         for(int i = 0; i < count; ++i) {
            if(readRecordScore(records, i * 7) < lowest) {
               lowest = readRecordScore(records, i * 7);
               lowestIndex = i;
            }
         }
         if(lowest >= score) {
            return;
         }

         writeRecordScore(records, lowestIndex * 7, score);
         records[lowestIndex * 7 + 4] = code[0];
         records[lowestIndex * 7 + 5] = code[1];
         index = lowestIndex;
      }

      records[index * 7 + 6] = round;
      sortRecords(records);
      openWriteStore("RECORDS");

      try {
         recordOut.writeInt(count);
         recordOut.write(records, 0, count * 7);
         byte[] data = recordByteOut.toByteArray();
         recordStore.addRecord(data, 0, data.length);
      } catch (Exception e) {
         e.printStackTrace();
         System.out.println("a2");
      }

      closeStores();
   }

   private static void sortRecords(byte[] records) {
      byte[] buffer = new byte[7];

      for(int i = 0; i < records.length / 7; ++i) {
         int best = 0;
         int bestIndex = 0;

         for(int j = i; j < records.length / 7; ++j) {
            if(readRecordScore(records, j * 7) > best) {
               best = readRecordScore(records, j * 7);
               bestIndex = j;
            }
         }

         System.arraycopy(records, i * 7, buffer, 0, 7);
         System.arraycopy(records, bestIndex * 7, records, i * 7, 7);
         System.arraycopy(buffer, 0, records, bestIndex * 7, 7);
      }
   }

   private static int readRecordScore(byte[] records, int offset) {
      return records[offset] << 24 & 0xff000000 | records[offset + 1] << 16 & 0xff0000 | records[offset + 2] << 8 & 0xff00 | records[offset + 3] & 0xff;
   }

   private static void writeRecordScore(byte[] records, int offset, int score) {
      records[offset + 0] = (byte)((score & 0xff000000) >>> 24);
      records[offset + 1] = (byte)((score & 0xff0000) >>> 16);
      records[offset + 2] = (byte)((score & 0xff00) >>> 8);
      records[offset + 3] = (byte)((score & 0xff) >>> 0);
   }
}
