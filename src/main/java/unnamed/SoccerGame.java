/*
 * Simulates a football-style match for 22 units on a fixed-point field where one field unit is
 * 1024, so fieldBounds values are shifted left by 10 before being compared with positions. All
 * per-unit data lives in parallel static arrays: indices 0–10 form one side and 11–21 the other,
 * and units 0 and 11 are handled as keepers. currentUnit names the ball owner, or holds the
 * negated last kicker while the ball is loose, with -22 standing for unit 0. tick drives each
 * frame: it refreshes the derived per-unit arrays and lets applyState load a home layout once per
 * state change. It then either walks every unit home for a restart until isSettled, or runs
 * playTurn, which moves the units and the ball and checks for goals and outs. Input methods act on
 * selectedUnit and feed updateSelected or the kick helpers, and initMatch loads stats from
 * GameScreen and the kickoff layout before play.
 */
package unnamed;

import java.util.Random;

public final class SoccerGame {

    /**
     * Period last seen by checkSideSwap; initMatch resets it to -1 so the first turn of the second
     * period swaps the stat arrays exactly once.
     */
    public static int lastSide = -1;
    /**
     * A kick requested while the selected unit lacks the ball is remembered: pendingCommand holds
     * its strength and pendingDelay a 1000 ms window that playTurn cuts by 40 each turn, so it
     * lasts 25 turns; flushPending fires it if the unit gains the ball in time.
     */
    public static int pendingDelay;
    /**
     * Same kind of window for deferPlay, which kicks toward the goal area once the selected unit
     * owns the ball.
     */
    public static int pendingTimer;
    public static int pendingCommand;

    /**
     * Index of the unit steered by input, or -1; startSprint, stopSprint, queueMove, startTackle
     * and setDirection ignore input while it is -1, and playTurn routes this unit through
     * updateSelected instead of updateUnit.
     */
    public static int selectedUnit = -1;
    /**
     * Requested direction from setDirection, about 1000 to 1024 long; (0, 0) means no input and
     * makes updateSelected skip movement for the turn.
     */
    public static int[] moveVector = new int[2];
    public static int[] lastMoveVector = new int[2];
    /**
     * Set by queueMove; on the next updateSelected the selected unit either flushes its input,
     * when it owns the ball, or has moveVector pointed at the ball.
     */
    public static boolean moveQueued = false;

    /**
     * Threshold for the dot product of two 1024-length vectors in findPassTarget, whose maximum is
     * 1048576; 750000 keeps only teammates within about 44 degrees of the passer's heading.
     */
    public static int searchRange = 750000;

    /**
     * Per-unit mode as the code uses it: 0 free, 1 skipped by playTurn after losing a contest,
     * losing the ball or being fouled, 2 keeper tracking the ball along its home line, 3 set by
     * setIdle after a kick and ignored by chooseTarget, 4 sprinting, 6 tackling, 7 set on the
     * owner when a throw-in restart settles.
     */
    public static int unitState[] = new int[22];

    public static int frameCount = 0;

    /**
     * Set true by most restarts; while true a carrier far from the goal centre y kicks long,
     * findOpenTeammate drops its most-advanced-unit rule, and a keeper with the ball passes at
     * once instead of walking out. passTo and kickToGoal clear it.
     */
    public static boolean retreating = false;
    /**
     * Set when the state 10 restart settles; it sends updateCarrier into its shooting branch
     * unless an earlier rule acts first, and shootAtGoal and passOrShoot clear it.
     */
    public static boolean forcedShot = false;

    /**
     * Goal tallies; which end line counts for which tally depends on MatchController.period in
     * checkBallOut.
     */
    public static int homeGoals = 0;
    public static int awayGoals = 0;

    /**
     * Target spot per unit, loaded from a layout table by applyState; restart states walk every
     * unit here, isSettled compares positions against it, and several AI rules send units back to
     * it.
     */
    public static int homeX[] = new int[22];
    public static int homeY[] = new int[22];
    /**
     * Ball spot applied once a restart has settled; state 10 and the default restart skip placing
     * the ball when restartX is -1.
     */
    public static int restartX, restartY;

    public static int ballX, ballY;

    /**
     * ballHeight is the ball's height and ballLift its vertical speed; updateBall adds lift to
     * height and then gravity twice, so an airborne ball loses 150 lift per turn before drag.
     */
    public static int ballHeight;

    /**
     * Ball owner index when zero or more; after a kick it becomes minus the kicker, with -22 for
     * unit 0 because -0 would still read as unit 0 owning. Negative values mean the ball is loose.
     */
    public static int currentUnit = -23;

    /**
     * Ball ground velocity per turn in fixed point; updateBall adds it to the ball position and
     * then applies friction.
     */
    public static int velX, velY;
    public static int ballLift;
    public static int gravity = -75;

    /**
     * Goal centres in field units: pair 0,1 is the goal that units 0–10 defend, since their keeper
     * is held near it, and pair 2,3 the goal they attack, since updateGoalDistance measures to it.
     */
    public static final int[] fieldBounds = {
            0,
            37,
            100,
            37
    };

    /**
     * Shared random source for ball contests, fouls, shot lanes, shot spread and tackles.
     */
    public static Random random = new Random();

    /**
     * Aim point of the last shot at goal, or -1 after a pass, a drag pass or a kick along the
     * unit's heading; a keeper near a loose ball enters tracking mode only while pathTarget[0] is
     * set.
     */
    public static int[] pathTarget = {
            -1,
            -1
    };
    /**
     * Stamina: sprinting costs 70 a turn and playTurn restores 10 a turn up to maxHealth, which
     * computeMaxHealth derives from each unit's stat byte.
     */
    public static int health[] = new int[22];
    public static int maxHealth[] = new int[22];

    public static int posX[] = new int[22];
    public static int posY[] = new int[22];
    public static int velocityX[] = new int[22];
    public static int velocityY[] = new int[22];
    /**
     * Squared distance to the ball in field units, as computed by distanceToUnit, refreshed every
     * tick by updateDistances.
     */
    public static int distance[] = new int[22];
    /**
     * For the side without the ball, how far the ball lies past the unit toward that side's own
     * goal plus the vertical gap; the owner's side gets placeholder values. updateDefender
     * compares these scores.
     */
    public static int score[] = new int[22];
    /**
     * True for a teammate of the owner whose straight line to the ball passes within 3072 of an
     * opponent; findPassTarget and findOpenTeammate skip such units.
     */
    public static boolean claimed[] = new boolean[22];
    /**
     * Opponent pressure from computeInfluence, set for the owner's side and zeroed for the other
     * side; influence keeps each opponent's share, filled only when the owner itself is scored.
     */
    public static int threat[] = new int[22];
    public static int influence[] = new int[22];
    /**
     * goalDistance is the Manhattan distance to the attacked goal centre with a signed x part;
     * nearDistance is the Manhattan distance from the unit's home spot.
     */
    public static int goalDistance[] = new int[22];
    public static int nearDistance[] = new int[22];

    /**
     * Carrier depth inside 20480 of the attacked goal: 20480 minus goalDistance, or 0 outside that
     * range; updateCarrier shoots when it exceeds 1024, 10240 or 17408 at different steps.
     */
    public static int danger;

    /**
     * Whether the lines from the carrier to the goal centre and to points 6 field units either
     * side of it are free of opponents; all false with no carrier or a carrier far from goal.
     */
    public static boolean[] safeLane = {
            true,
            true,
            true
    };

    /**
     * Non-keeper of the side without the ball that is nearest the ball, from findNearest;
     * updateDefender keeps it chasing and dribbleStep steers the carrier away from it.
     */
    public static int nearestForward;

    /**
     * Each layout holds 44 fixed-point values: the first 22 are homeX and the next 22 homeY;
     * applyState copies a whole table or one half from each of two tables.
     */
    public static final int[] kickoffLayout = {2047, 16486, 16998, 16793, 16793, 28467, 29593, 29593, 28057, 51097, 51200,
            100352, 83968, 84480, 85094, 84889, 72089, 68198, 71372, 72192, 54681, 60313, 37989, 22323, 33075, 42393,
            51507, 20480, 33792, 47411, 61030, 35020, 38092, 37903, 26419, 35225, 45772, 56012, 24268, 35123, 43417,
            52428, 26112, 45056};

    public static final int[] cornerLayout = {2047, 4915, 6451, 7475, 3072, 13721, 18739, 20070, 11264, 33792, 53862,
            100352, 31948, 58060, 12697, 60723, 7680, 39936, 614, 21094, 6348, 5017, 37989, 26009, 33894, 42905, 49152,
            17203, 30105, 59699, 50790, 43417, 38707, 37888, 15155, 30924, 34611, 46182, 25804, 35635, 75878, 49664,
            38912, 48025};

    public static final int[] defaultLayout = {2047, 25600, 25600, 25600, 25600, 43724, 43110, 43417, 43520, 71680,
            71680, 100352, 76800, 76800, 76800, 76800, 59084, 59494, 60108, 60313, 30720, 30720, 37887, 9216, 26624,
            48128, 65536, 14745, 28160, 47206, 62156, 28672, 47104, 37888, 9216, 26624, 48128, 65536, 14848, 28569,
            47820, 62054, 28672, 47104};

    /**
     * playLayoutA and playLayoutB hold the same values; applyState takes units 0–10 from A and
     * units 11–21 from B.
     */
    public static int[] playLayoutA = {2149, 36659, 36828, 36761, 36864, 59084, 65024, 65538, 62978, 83148, 83779,
            100352, 85299, 85606, 85401, 85401, 61440, 67788, 67891, 65024, 45977, 45363, 37875, 13721, 26929, 46592,
            63180, 7577, 26214, 46284, 67788, 27238, 50784, 37888, 14233, 30003, 46899, 61337, 8908, 26316, 46387,
            68812, 28467, 46182};

    public static int[] playLayoutB = {2149, 36659, 36828, 36761, 36864, 59084, 65024, 65538, 62978, 83148, 83779,
            100352, 85299, 85606, 85401, 85401, 61440, 67788, 67891, 65024, 45977, 45363, 37875, 13721, 26929, 46592,
            63180, 7577, 26214, 46284, 67788, 27238, 50784, 37888, 14233, 30003, 46899, 61337, 8908, 26316, 46387,
            68812, 28467, 46182};

    public static int[] penaltyLayout = {2047, 17920, 18227, 19763, 18534, 23552, 33075, 29184, 32665, 35020, 50688,
            100352, 32870, 55705, 61644, 58880, 19046, 21504, 32256, 43212, 11673, 18534, 37989, 17510, 27852, 44339,
            53964, 36864, 38092, 49766, 63590, 22016, 38502, 37903, 14745, 25395, 39321, 57446, 21913, 30822, 51609,
            64204, 37273, 48742};

    /**
     * nearestTeamA and nearestTeamB are each side's unit nearest the ball; among units 1–10 of
     * side A, farthestTeamA has the largest x and weakestTeamA the smallest, and side B mirrors
     * this because it attacks toward lower x.
     */
    public static int nearestTeamA, nearestTeamB;
    public static int farthestTeamA = 0, farthestTeamB = 12;
    public static int weakestTeamA = 11, weakestTeamB = 0;

    /**
     * Drag aim in fixed point; clearTargets resets it to -1 every tick, and passBall and powerKick
     * use it only while dragTargetX is positive.
     */
    public static int dragTargetX;
    /**
     * Owner fouled in checkFoul; applyState reads it in states 9 and 10 to place the restart and
     * choose which side takes it.
     */
    public static int pendingTarget = -1;

    public static int dragTargetY;
    /**
     * Match phase read by tick; applyState does its setup only when state differs from lastState,
     * so each phase's layout loads once.
     */
    public static int state = 0;
    public static int lastState = -1;
    /**
     * Owner seen by the last updateClaims; together with lastUpdateTime it limits claim refreshes
     * to one per 800 ms of game time unless the owner changes, and setting it to -1 forces a
     * refresh.
     */
    public static int lastUnit = -1;
    /**
     * kickRange splits updateCarrier into a calm branch, for threat at most this value, and a
     * pressured branch; passRange limits how far behind the passer in x a pass target may stand.
     */
    public static int kickRange = 0;
    public static int passRange = 0;
    /**
     * Milliseconds during which checkBallOut does nothing after a restart; tick removes 40 each
     * frame, so 500 runs out after 13 ticks.
     */
    public static int cooldown = 0;
    /**
     * Throw-in receiver chosen by pickNextPlayer; updateCarrier passes to it before anything else
     * and then clears it.
     */
    public static int pendingPick = -1;

    public static long lastUpdateTime;

    /**
     * Raised when a foul is called or a throw-in restart is set up; the next playTurn loop clears
     * it and stops moving units at that point, and the settling restart also clears it.
     */
    public static boolean transitionFlag = false;

    /**
     * Wall-clock time of the match start, then of each playTurn.
     */
    public static long startTime;

    /**
     * Stat bytes, four per unit; checkSideSwap swaps the A and B references when the second period
     * starts. Byte 2 sets stamina, byte 3 shot spread, and bytes 0 and 1 enter ball contests for
     * challenger and owner.
     */
    public static byte[] teamAData;
    public static byte[] teamAStats;
    public static byte[] teamBData;
    public static byte[] teamBStats;

    /**
     * Releases the old selection from keeper tracking state 2 before switching, so it does not
     * stay locked in that mode.
     */
    public static void selectUnit(int unit) {
        if ((selectedUnit >= 0) && (unitState[selectedUnit] == 2)) {
            unitState[selectedUnit] = 0;
        }
        selectedUnit = unit;
    }

    /**
     * Sprint starts only from free state 0, so a tackle or another mode is not overwritten.
     */
    public static void startSprint() {
        if (selectedUnit == -1) {
            return;
        }
        if (unitState[selectedUnit] == 0) {
            unitState[selectedUnit] = 4;
        }
    }

    /**
     * Clears any mode the selected unit is in, not only sprinting.
     */
    public static void stopSprint() {
        if (selectedUnit == -1) {
            return;
        }
        unitState[selectedUnit] = 0;
    }

    public static void queueMove() {
        if (selectedUnit == -1) {
            return;
        }
        moveQueued = true;
    }

    /**
     * Applies a queued move by copying moveVector into lastMoveVector and zeroing it, so the owner
     * stops steering.
     */
    public static void flushMove() {
        if (moveQueued) {
            saveMove();
        }
        moveQueued = false;
    }

    /**
     * Without the ball the kick is stored for up to 1000 ms; with it, claims are forced to refresh
     * and the ball is aimed at goal with divisor 10 - strength, so strength 6 gives divisor 4 and
     * a faster ball than strength 2 with divisor 8.
     */
    public static void scheduleKick(int strength) {
        if (currentUnit != selectedUnit) {
            pendingCommand = strength;

            pendingDelay = 1000;
            return;
        }
        lastUnit = -1;
        dragTargetX = -1;

        passOrShoot(10 - strength, false);
    }

    /**
     * With no direction held the tackle runs along the unit's current velocity; updateSelected
     * then moves it at speed 612.
     */
    public static void startTackle() {
        if ((selectedUnit >= 0) && (unitState[selectedUnit] != 6)) {
            if ((moveVector[0] == 0) && (moveVector[1] == 0)) {
                moveVector[0] = velocityX[selectedUnit];
                moveVector[1] = velocityY[selectedUnit];
            }
            unitState[selectedUnit] = 6;
        }
    }

    /**
     * Passes to the best teammate in the cone ahead when findPassTarget returns a positive index;
     * otherwise kicks along the unit's own heading.
     */
    public static void kick(int strength) {
        if (currentUnit != selectedUnit) {
            return;
        }
        int i = findPassTarget(selectedUnit, searchRange);
        if (i > 0) {
            passTo(currentUnit, i);
            return;
        }
        passOrShoot(10 - strength, true);
    }

    /**
     * 10 - strength >> 1 groups as (10 - strength) >> 1, so strength 4 gives divisor 3 instead of
     * the 6 that kick would use, for a harder blind kick.
     */
    public static void powerKick(int strength) {
        if (currentUnit != selectedUnit) {
            return;
        }
        if (dragTargetX > 0) {
            passBall();
            return;
        }
        passOrShoot(10 - strength >> 1, true);
    }

    /**
     * Kicks toward the goal area now if the selected unit owns the ball, otherwise opens the 1000
     * ms pendingTimer window.
     */
    private static void deferPlay() {
        if (currentUnit != selectedUnit) {
            pendingTimer = 1000;
            return;
        }
        kickToGoal();
    }

    public static void saveMove() {
        lastMoveVector[0] = moveVector[0];
        lastMoveVector[1] = moveVector[1];
        moveVector[0] = 0;
        moveVector[1] = 0;
    }

    /**
     * Direction codes combine bits: 1 is +y, 2 is +x, 4 is -y and 8 is -x; diagonals use 707 per
     * axis, a length near 1000, close to the 1024 of the straight codes. Any other code gives a
     * zero vector. Ignored in keeper state 2.
     */
    public static void setDirection(int direction) {
        int i = 0;
        int j = 0;

        if (selectedUnit < 0) {
            return;
        }
        if (unitState[selectedUnit] == 2) {
            return;
        }
        switch (direction) {
        case 1:
            j = 1024;
            break;
        case 2:
            i = 1024;
            break;
        case 3:
            i = 707;
            j = 707;
            break;
        case 4:
            j = -1024;
            break;
        case 6:
            i = 707;
            j = -707;
            break;
        case 8:
            i = -1024;
            break;
        case 9:
            i = -707;
            j = 707;
            break;
        case 12:
            i = -707;
            j = -707;
        }

        moveVector[0] = i;
        moveVector[1] = j;
        if (selectedUnit >= 0) {
            velocityX[selectedUnit] = i;
            velocityY[selectedUnit] = j;
        }
    }

    /**
     * Moves the selected unit from input: it blends moveVector with the current heading, picks a
     * speed by mode, holds a keeper near its goal, runs a ball contest and, for the owner, carries
     * the ball.
     */
    private static void updateSelected() {
        int[] arrayOfInt = new int[2];
        if (moveQueued) {
            // An owner with a queued move stops steering; any other unit has its input pointed at
            // the ball.
            if (selectedUnit == currentUnit) {
                flushMove();
                moveQueued = false;
            } else {
                moveVector[0] = (ballX - posX[selectedUnit]);
                moveVector[1] = (ballY - posY[selectedUnit]);
                normalize(moveVector);
            }
        }
        // No input: the unit keeps its place this turn and no contest is run.
        if ((moveVector[0] == 0) && (moveVector[1] == 0)) {
            return;
        }
        arrayOfInt[0] = velocityX[selectedUnit];
        arrayOfInt[1] = velocityY[selectedUnit];
        normalize(arrayOfInt);
        // When the heading reverses the input on x only, or on y only as below, 20 is added to the
        // other axis so the blend keeps some sideways component.
        if ((arrayOfInt[0] == -moveVector[0]) && (arrayOfInt[1] == moveVector[1]) && (moveVector[0] != 0)) {
            arrayOfInt[1] += 20;
        }
        if ((arrayOfInt[1] == -moveVector[1]) && (arrayOfInt[0] == moveVector[0]) && (moveVector[1] != 0)) {
            arrayOfInt[0] += 20;
        }
        // The new heading is a 500:524 mix of input and old heading, renormalized to 1024, so the
        // unit turns over several turns.
        arrayOfInt[0] = (int) (moveVector[0] * 1L * 500 + arrayOfInt[0] * 1L * 524);
        arrayOfInt[1] = (int) (moveVector[1] * 1L * 500 + arrayOfInt[1] * 1L * 524);
        normalize(arrayOfInt);

        // Speed per turn in fixed point: 256 walking, 408 sprinting and 612 tackling; a
        // 1024-length heading at 256 gives a step of a quarter field unit.
        int i = 256;
        if ((selectedUnit >= 0) && (unitState[selectedUnit] == 4)) {
            // Sprinting costs 70 health a turn, about 60 net with playTurn's regeneration; at zero
            // health the unit drops back to state 0.
            health[selectedUnit] -= 70;
            i = 408;
            unitState[selectedUnit] = 4;
            if (health[selectedUnit] <= 0) {
                health[selectedUnit] = 0;
                unitState[selectedUnit] = 0;
            }
        }

        if (unitState[selectedUnit] == 6) {
            velocityX[selectedUnit] = (arrayOfInt[0] * 204 * 3 >> 10);
            velocityY[selectedUnit] = (arrayOfInt[1] * 204 * 3 >> 10);
        } else {
            velocityX[selectedUnit] = (arrayOfInt[0] * i >> 10);
            velocityY[selectedUnit] = (arrayOfInt[1] * i >> 10);
        }
        posX[selectedUnit] += velocityX[selectedUnit];
        posY[selectedUnit] += velocityY[selectedUnit];
        // goalkeepers stay near their own goal
        if (selectedUnit % 11 == 0) {
            int i1;
            int i2;
            if (selectedUnit < 11) {
                i1 = fieldBounds[0] << 10;
                i2 = fieldBounds[1] << 10;
            } else {
                i1 = fieldBounds[2] << 10;
                i2 = fieldBounds[3] << 10;
            }
            // 16384 and 20480 are 16 and 20 field units from the keeper's goal centre; a step that
            // ends beyond either limit is undone on that axis.
            if (Math.abs(-i1 + posX[selectedUnit]) > 16384) {
                posX[selectedUnit] -= velocityX[selectedUnit];
            }
            if (Math.abs(-i2 + posY[selectedUnit]) > 20480) {
                posY[selectedUnit] -= velocityY[selectedUnit];
            }
        }
        chooseTarget(selectedUnit, false);
        // The owner first fires any buffered kick, then the ball is carried two and a half steps
        // ahead of its feet.
        if (currentUnit == selectedUnit) {
            flushPending();

            ballX = (posX[selectedUnit] + velocityX[selectedUnit] * 5 / 2);
            ballY = (posY[selectedUnit] + velocityY[selectedUnit] * 5 / 2);
        }
    }

    /**
     * A stored kick wins over a stored deferPlay, and each window is cleared after it fires.
     */
    private static void flushPending() {
        if (pendingDelay > 0) {
            scheduleKick(pendingCommand);
            pendingDelay = 0;
            return;
        }
        if (pendingTimer > 0) {
            deferPlay();
            pendingTimer = 0;
        }
    }

    /**
     * Returns units in contest-lost, keeper, kicked, tackle or throw modes to 0; sprint state 4 is
     * kept.
     */
    public static void resetUnitState(int unit) {
        switch (unitState[unit]) {
        case 1:
        case 2:
        case 3:
        case 6:
        case 7:
            unitState[unit] = 0;
            break;
        default:
        }
    }

    private static void initHealth() {
        computeMaxHealth();
    }

    /**
     * Stamina is 6000 / (10 - stat byte 2), so byte 4 gives 1000 and byte 7 gives 2000; health
     * starts full.
     */
    private static void computeMaxHealth() {
        for (int i = 0; i < 22; i++) {
            if (i < 11) {
                maxHealth[i] = (health[i] = 6000 / (10 - teamAStats[(4 * i + 2)]));
            } else {
                maxHealth[i] = (health[i] = 6000 / (10 - teamBStats[(4 * (i - 11) + 2)]));
            }
        }
    }

    /**
     * Order matters: stats are read before initHealth, the kickoff layout is loaded before
     * resetHome snaps units onto it, and updateUnit runs once per unit before all states are
     * cleared.
     */
    public static void initMatch() {
        teamAStats = GameScreen.playerStats;
        teamBStats = GameScreen.opponentStats;
        initLevel();
        resetHome();
        initHealth();

        for (int i = 0; i < 22; i++) {
            updateUnit(i);
            unitState[i] = 0;
        }
        lastSide = -1;
        currentUnit = -23;
        state = 0;
        homeGoals = 0;
        awayGoals = 0;

        int i2;

        // passRange is 15 field units up to stage 3 and 20 after it; kickRange is 15000 either
        // way.
        if (GameScreen.stage <= 3) {
            kickRange = 15000;
            i2 = 15360;
        } else {
            kickRange = 15000;
            i2 = 20480;
        }
        passRange = i2;

        startTime = System.currentTimeMillis();
    }

    /**
     * Per-frame entry; the derived arrays are refreshed first because the AI in playTurn reads
     * them, and updateInfluence fills goalDistance before updateSafeLanes reads it. The modulo
     * test holds on every frame.
     */
    public static void tick() {
        frameCount += 1;
        if (frameCount % 1 == 0) {
            updateDistances();
            updateScores();
            updateThreat();
            updateInfluence();
            updateNearDistances();
            updateSafeLanes();
            updateExtremes();
            clearTargets();
            findNearest();
        }

        // applyState loads the new phase's layout before any movement reads homeX and homeY.
        applyState();
        cooldown -= 40;
        if (cooldown < 0) {
            cooldown = 0;
        }
        // Every state other than 1–3 walks all units toward their homes and, once isSettled, puts
        // the ball on the restart spot and returns to state 1; several also set cooldown, and
        // states 10, 16 and the default add their own flags.
        switch (state) {
        case 0:
        case 11:
            stepAll();
            if (isSettled()) {

                ballX = restartX;
                ballY = restartY;

                state = 1;
                return;
            }
            break;
        // State 1 picks 2 or 3 by the owner's side, so applyState loads the matching open-play
        // layout next tick; with a loose ball it stays in 1.
        case 1:
            if ((currentUnit < 11) && (currentUnit >= 0)) {
                state = 2;
            } else if (currentUnit > 10) {
                state = 3;
            }
            playTurn();
            break;
        // States 2 and 3 fall back to 1 when the owner leaves their side or the ball is loose; in
        // state 3 any index below 11 counts as leaving.
        case 2:
            if ((currentUnit < 0) || (currentUnit > 10)) {
                state = 1;
            }

            playTurn();

            break;
        case 3:
            if ((currentUnit < 0) || (currentUnit < 11)) {
                state = 1;
            }

            playTurn();

            break;
        case 4:
            stepAll();
            if (isSettled()) {
                cooldown = 500;
                ballX = restartX;
                ballY = restartY;
                state = 1;
                return;
            }
            break;
        case 5:
            stepAll();
            if (isSettled()) {
                cooldown = 500;
                ballX = restartX;
                ballY = restartY;
                state = 1;
                return;
            }
            break;
        case 6:
            stepAll();
            if (isSettled()) {
                cooldown = 500;
                ballX = restartX;
                ballY = restartY;
                state = 1;
                return;
            }
            break;
        case 7:
            stepAll();
            if (isSettled()) {
                cooldown = 500;
                ballX = restartX;
                ballY = restartY;
                state = 1;
                return;
            }
            break;
        case 8:
            stepAll();
            if (isSettled()) {
                ballX = restartX;
                ballY = restartY;
                state = 1;
                return;
            }
            break;
        // Ends with forcedShot so the taker shoots, and clears the transitionFlag left by
        // checkFoul.
        case 10:
            stepAll();
            if (isSettled()) {
                if (restartX != -1) {
                    ballX = restartX;
                    ballY = restartY;
                    ballLift = (velY = velX = 0);
                }
                state = 1;
                transitionFlag = false;
                forcedShot = true;
                return;
            }
            break;
        case 12:
            stepAll();
            if (isSettled()) {
                ballX = restartX;
                ballY = restartY;
                state = 1;
                return;
            }
            break;
        // Marks the owner chosen by pickNextPlayer with state 7, so playTurn skips it once it has
        // thrown, and stops the ball.
        case 16:
            stepAll();
            if (isSettled()) {
                cooldown = 500;
                ballX = restartX;
                ballY = restartY;
                ballHeight = 0;
                state = 1;
                unitState[Math.abs(currentUnit)] = 7;
                ballLift = (velY = velX = 0);
                return;
            }
            break;
        // Reached by state 9, which checkFoul sets for a foul outside the penalty areas.
        default:
            stepAll();
            if (isSettled()) {
                if (restartX != -1) {
                    ballX = restartX;
                    ballY = restartY;
                    ballLift = (velY = velX = 0);
                }
                state = 1;
                transitionFlag = false;
                retreating = true;
            }
            break;
        }
    }

    /**
     * Scans units 1–10 of the side without the ball, so keepers are never chosen; with no owner
     * the previous value stays.
     */
    private static void findNearest() {
        int i = Integer.MAX_VALUE;
        int j = 0;
        if (currentUnit < 0) {
            return;
        }
        if (currentUnit < 11) {
            j = 11;
        }
        for (int k = 1; k < 11; k++) {
            if (distance[(k + j)] < i) {
                i = distance[(k + j)];
                nearestForward = (k + j);
            }
        }
    }

    /**
     * Only a carrier within 20480 of the attacked goal gets lanes and danger; elsewhere danger is
     * zeroed, and with no owner danger keeps its value.
     */
    private static void updateSafeLanes() {
        int i = 0;

        safeLane[0] = (safeLane[1] = safeLane[2] = true);
        if (currentUnit < 0) {
            safeLane[0] = (safeLane[1] = safeLane[2] = false);
            return;
        }
        if (goalDistance[currentUnit] > 20480) {
            danger = 0;
            safeLane[0] = (safeLane[1] = safeLane[2] = false);
            return;
        }
        int k;
        int m;
        if (currentUnit < 11) {
            i = 11;
            k = fieldBounds[2];
            m = fieldBounds[3];
        } else {
            k = fieldBounds[0];
            m = fieldBounds[1];
        }
        // Each opponent tests three segments: to the goal centre with radius 2048, and to points 6
        // field units above and below it with radius 1024.
        for (int n = 0; n < 11; n++) {
            if (segmentHitsCircle(posX[currentUnit], posY[currentUnit], k << 10, m << 10, posX[(n + i)], posY[(n + i)],
                    2048)) {
                safeLane[0] = false;
            }
            if (segmentHitsCircle(posX[currentUnit], posY[currentUnit], k << 10, m + 6 << 10, posX[(n + i)],
                    posY[(n + i)], 1024)) {
                safeLane[1] = false;
            }
            if (segmentHitsCircle(posX[currentUnit], posY[currentUnit], k << 10, m - 6 << 10, posX[(n + i)],
                    posY[(n + i)], 1024)) {
                safeLane[2] = false;
            }
        }
        danger = (20480 - goalDistance[currentUnit]);
    }

    /**
     * Also records each side's unit nearest the ball, the first index winning ties since only a
     * strictly smaller distance replaces it.
     */
    private static void updateDistances() {
        int i = Integer.MAX_VALUE;
        int j = 0;
        for (int k = 0; k < 11; k++) {
            distance[k] = distanceToUnit(k, ballX, ballY);
            if (distance[k] < i) {
                i = distance[k];
                j = k;
            }
        }
        nearestTeamA = j;
        i = Integer.MAX_VALUE;
        for (int k = 11; k < 22; k++) {
            distance[k] = distanceToUnit(k, ballX, ballY);
            if (distance[k] < i) {
                i = distance[k];
                j = k;
            }
        }
        nearestTeamB = j;
    }

    private static void updateNearDistances() {
        for (int i = 0; i < 22; i++) {
            nearDistance[i] = (Math.abs(posX[i] - homeX[i]) + Math.abs(posY[i] - homeY[i]));
        }
    }

    /**
     * When side A owns, side B scores ballX - posX + |dy|; when side B owns, side A scores posX -
     * ballX + |dy|. With no owner every score is Integer.MAX_VALUE - 1.
     */
    private static void updateScores() {
        for (int i = 0; i < 11; i++) {
            if (currentUnit < 0) {
                score[(i + 11)] = (score[i] = Integer.MAX_VALUE - 1);
            } else if (currentUnit < 11) {
                score[(i + 11)] = (ballX - posX[(i + 11)] + Math.abs(ballY - posY[(i + 11)]));
                score[i] = Integer.MAX_VALUE - 1;
            } else {
                score[i] = (-ballX + posX[i] + Math.abs(ballY - posY[i]));
                score[(i + 11)] = 0;
            }
        }
    }

    /**
     * Refreshes claimed for the owner's teammates and clears it for the other side, at most once
     * per 800 ms of MatchController.gameTime for the same owner.
     */
    private static void updateClaims() {
        if (currentUnit < 0) {
            return;
        }
        if ((MatchController.gameTime - lastUpdateTime < 800L) && (lastUnit == currentUnit)) {
            return;
        }
        lastUpdateTime = MatchController.gameTime;
        lastUnit = currentUnit;
        for (int i = 0; i < 11; i++) {
            if (currentUnit < 11) {
                claimUnit(i);
                claimed[(i + 11)] = false;
            } else {
                claimUnit(i + 11);
                claimed[i] = false;
            }
        }
    }

    /**
     * Fills threat for each unit on the owner's side, with units 0–10 used when the ball is loose,
     * and zeroes threat for the other side.
     */
    private static void updateThreat() {
        for (int i = 0; i < 11; i++) {
            if (currentUnit < 11) {
                threat[(i + 11)] = 0;
                computeInfluence(i);
            } else {
                threat[i] = 0;
                computeInfluence(i + 11);
            }
        }
    }

    /**
     * Refreshes goalDistance for the owner's side only, side A when the ball is loose; the other
     * side keeps its last values.
     */
    private static void updateInfluence() {
        for (int i = 0; i < 11; i++) {
            int j = currentUnit < 11 ? i : i + 11;
            updateGoalDistance(j);
        }
    }

    /**
     * Compares against the current holders, so each tracker moves to another unit only when one is
     * strictly further in x.
     */
    private static void updateExtremes() {
        for (int i = 1; i < 11; i++) {
            if (posX[i] < posX[weakestTeamA]) {
                weakestTeamA = i;
            }
            if (posX[i] > posX[farthestTeamA]) {
                farthestTeamA = i;
            }
        }
        for (int i = 12; i < 22; i++) {
            if (posX[i] > posX[weakestTeamB]) {
                weakestTeamB = i;
            }
            if (posX[i] < posX[farthestTeamB]) {
                farthestTeamB = i;
            }
        }
    }

    private static void clearTargets() {
        dragTargetY = (dragTargetX = -1);
    }

    private static void resetHome() {
        for (int i = 0; i < 22; i++) {
            posX[i] = homeX[i];
            posY[i] = homeY[i];
        }
    }

    private static void claimUnit(int unit) {
        claimed[unit] = hasNearby(unit, ballX, ballY, 3072);
    }

    /**
     * Sums pressure on one unit from the nearby opponents, writing per-opponent shares to
     * influence only when the unit is the owner.
     */
    private static void computeInfluence(int unit) {
        int i = 0;
        boolean bool = unit == currentUnit;
        int j = 0;
        for (int k = 0; k < 11; k++) {
            if (unit < 11) {
                // m is positive when the opponent is behind the unit along its attack direction,
                // and n is the vertical gap.
                int m = posX[unit] - posX[(k + 11)];
                int n = Math.abs(posY[unit] - posY[(k + 11)]);
                int i1 = Math.abs(m) + n;
                int i2 = n + m;
                // Opponents count within 12 field units Manhattan and when n + m < 5120. Weight is
                // 12288 minus distance, doubled under 5 units, then doubled if n + m < 3072 or
                // quartered. Example: an opponent 2048 straight ahead gives 10240, then 20480,
                // then 40960.
                if ((Math.abs(m) + n < 12288) && (n + m < 5120)) {
                    i = 12288 - i1;
                    if (i1 < 5120) {
                        i *= 2;
                    }
                    if (i2 < 3072) {
                        i *= 2;
                    } else {
                        i /= 4;
                    }
                    j += i;
                    if (bool) {
                        influence[(k + 11)] = i;
                        influence[k] = 0;
                    }
                } else if (bool) {
                    influence[(k + 11)] = 0;
                    influence[k] = 0;
                }
            } else {
                int m = -posX[unit] + posX[k];
                int n = Math.abs(posY[unit] - posY[k]);
                int i1 = Math.abs(m) + n;
                int i2 = n + m;
                if ((Math.abs(m) + n < 12288) && (n + m < 5120)) {
                    i = 12288 - i1;
                    if (i1 < 5120) {
                        i *= 2;
                    }
                    if (i2 < 3072) {
                        i *= 2;
                    } else {
                        i /= 4;
                    }
                    j += i;
                    if (bool) {
                        influence[k] = i;
                        influence[(k + 11)] = 0;
                    }
                } else if (bool) {
                    influence[k] = 0;
                    influence[(k + 11)] = 0;
                }
            }
        }
        threat[unit] = j;
    }

    /**
     * The x part is signed, so a unit past the goal centre's x gets a smaller or negative sum; the
     * y part is absolute.
     */
    private static void updateGoalDistance(int unit) {
        if (unit < 11) {
            goalDistance[unit] = ((fieldBounds[2] << 10) - posX[unit]);
            goalDistance[unit] += Math.abs((fieldBounds[3] << 10) - posY[unit]);
        } else {
            goalDistance[unit] = (-(fieldBounds[0] << 10) + posX[unit]);

            goalDistance[unit] += Math.abs((fieldBounds[1] << 10) - posY[unit]);
        }
    }

    private static void checkBallOut() {
        // While cooldown runs after a restart, the ball cannot go out.
        if (cooldown != 0) {
            return;
        }
        // 75776 is 74 field units; a later x test may still replace this state.
        if ((ballY > 75776) || (ballY < 0)) {
            state = 16;
        }
        // Beyond the far end line a goal needs the ball within 5 field units of the goal centre y
        // both now and one step back; otherwise a last touch by side A, including -22 for unit 0,
        // gives state 7, and side B gives state 4.
        if (ballX > 102400) {
            if ((Math.abs(ballY - (fieldBounds[3] << 10)) >= 5120)
                    || (Math.abs(ballY - velY - (fieldBounds[3] << 10)) >= 5120)) {
                state = ((Math.abs(currentUnit) < 11) || (currentUnit == -22) ? 7 : 4);
            } else {
                state = 12;
                // In period 1 a goal at this end counts for homeGoals and at the other end for
                // awayGoals; period 2 reverses both.
                if (MatchController.period == 1) {
                    homeGoals += 1;
                } else {
                    awayGoals += 1;
                }
            }
        } else if (ballX < 0) {
            // Same goal test at the near end line; otherwise a last touch by side B gives state 6
            // and side A gives state 5.
            if ((Math.abs(ballY - (fieldBounds[1] << 10)) < 5120)
                    && (Math.abs(ballY - velY - (fieldBounds[1] << 10)) < 5120)) {
                state = 11;
                if (MatchController.period == 1) {
                    awayGoals += 1;
                } else {
                    homeGoals += 1;
                }
            } else {
                state = ((Math.abs(currentUnit) >= 11) && (Math.abs(currentUnit) != 22) ? 6 : 5);
            }
        }
    }

    /**
     * 81920 is a squared fixed-point distance; a unit within about 286, under a third of a field
     * unit, of its home counts as arrived.
     */
    public static boolean isSettled() {
        for (int j = 0; j < 22; j++) {
            long l = posX[j] - homeX[j];
            long l2 = posY[j] - homeY[j];
            if (l * l + l2 * l2 > 81920L) {
                return false;
            }
        }
        return true;
    }

    /**
     * Moves each unit one 204-speed step home; seekStep snaps the final step onto the spot, which
     * lets isSettled succeed.
     */
    public static void stepAll() {
        for (int i = 0; i < 22; i++) {
            int[] arrayOfInt = seekStep(i, homeX[i], homeY[i], 204);
            velocityX[i] = arrayOfInt[0];
            velocityY[i] = arrayOfInt[1];
            posX[i] += arrayOfInt[0];
            posY[i] += arrayOfInt[1];
        }
    }

    /**
     * Swaps when the period changes to 2; lastSide then equals 2, so the swap happens only once
     * per change.
     */
    private static void checkSideSwap() {
        if ((lastSide != MatchController.period) && (MatchController.period == 2)) {
            byte[] aData = teamAData;
            byte[] aStats = teamAStats;
            teamAStats = teamBStats;
            teamAData = teamBData;
            teamBStats = aStats;
            teamBData = aData;
        }
        lastSide = MatchController.period;
    }

    /**
     * One turn of open play: each unit in index order moves, regains stamina and may change
     * ownership, then the timers, the ball and the out check are updated.
     */
    private static void playTurn() {
        int i = currentUnit;

        startTime = System.currentTimeMillis();
        checkSideSwap();
        for (int j = 0; j < 22; j++) {
            if (transitionFlag) {
                transitionFlag = false;
                break;
            }
            // Skips units in state 1, and a unit in state 7 only while it is the last kicker, that
            // is while currentUnit equals -j.
            if ((unitState[j] != 1) && ((unitState[j] != 7) || (currentUnit != -j))) {
                if (j == selectedUnit) {
                    updateSelected();
                } else {
                    updateUnit(j);
                }
                if (health[j] < maxHealth[j]) {
                    health[j] += 10;
                }
                // Stops the pass once ownership changes, so the remaining units react to the new
                // owner next turn.
                if (i != currentUnit) {
                    break;
                }
            }
        }
        if (pendingTimer > 0) {
            pendingTimer -= 40;
        }
        if (pendingDelay > 0) {
            pendingDelay -= 40;
        }
        // The ball moves after the units, so a kick made this turn takes effect at once.
        updateBall();
        checkBallOut();
    }

    private static void updateBall() {
        // During the goal states the ball is clamped to 10 field units beyond either end line.
        if ((state == 11) || (state == 12)) {
            if (ballX > 112640) {
                ballX = 112640;
            } else if (ballX < -10240) {
                ballX = -10240;
            }
        }
        // An owned ball is placed by its carrier, so all ball motion is cleared.
        if (currentUnit >= 0) {
            ballLift = (ballHeight = velY = velX = 0);
            return;
        }
        // Bounce: a negative height is mirrored and the lift turned upward, and a lift of 800 or
        // less ends the bounce on the ground.
        if (ballHeight < 0) {
            ballHeight = -ballHeight;
            if (ballLift < 0) {
                ballLift = -ballLift;
            }
            if (Math.abs(ballLift) <= 800) {
                ballLift = (ballHeight = 0);
            }
        }
        ballHeight += ballLift;
        if ((ballHeight != 0) || (ballLift != 0)) {
            ballLift += gravity * 2;
        }
        // Drag removes about an eighth of the lift each turn; it is skipped when lift >> 4 is -1,
        // for lifts from -16 to -1.
        if (ballLift >> 4 != -1) {
            ballLift -= (ballLift >> 4) * 2;
        }
        ballX += velX;
        ballY += velY;
        // Ground friction: below 32 the ball stops, up to 127 it loses about a thirty-second, and
        // above that about a sixteenth. Example: velX 1000 loses (1000 >> 5) * 2 = 62 and becomes
        // 938.
        if (Math.abs(velX) < 32) {
            velX = 0;
        } else if (Math.abs(velX) < 128) {
            velX -= (velX >> 6) * 2;
            if ((velX >> 6 == 0) && (velX != 0)) {
                velX -= 2;
            }
        } else {
            velX -= (velX >> 5) * 2;
        }
        if (Math.abs(velY) < 32) {
            velY = 0;
        } else if (Math.abs(velY) < 128) {
            velY -= (velY >> 6) * 2;
            if ((velY >> 6 != 0) || (velY == 0)) {
                return;
            }
            velY -= 2;
        } else {
            velY -= (velY >> 5) * 2;
        }
    }

    /**
     * Loads the kickoff homes and clears ball motion; the final owner is unit 10.
     */
    private static void initLevel() {
        System.arraycopy(kickoffLayout, 0, homeX, 0, 22);
        System.arraycopy(kickoffLayout, 22, homeY, 0, 22);

        ballHeight = 0;
        currentUnit = -10;
        ballLift = (velY = velX = 0);
        retreating = true;
        currentUnit = 10;
    }

    /**
     * Keepers 0 and 11 always use updateKeeper; otherwise the owner carries, the side without the
     * ball defends, the owner's teammates support, and a loose ball sends everyone to
     * updateLooseBall.
     */
    private static void updateUnit(int unit) {
        if ((unit != 0) && (unit != 11)) {
            if (currentUnit == unit) {
                updateCarrier(unit);
            } else if (((currentUnit > 10) && (unit < 11))
                    || ((currentUnit < 11) && (unit > 10) && (currentUnit >= 0))) {
                updateDefender(unit);
            } else if (currentUnit >= 0) {
                updateSupport(unit);
            } else {
                updateLooseBall(unit);
            }
        } else {
            updateKeeper(unit);
        }
    }

    /**
     * Ball contest for a unit next to the ball: it may take the ball from the owner or gather a
     * loose ball, and an opposing challenge first runs a foul check.
     */
    private static void chooseTarget(int unit, boolean isKeeper) {
        if (unitState[unit] == 3) {
            return;
        }
        // No contest while a keeper holds the ball.
        if ((currentUnit == 0) || (currentUnit == 11)) {
            return;
        }
        // A contest needs the unit within distance 3 of the ball, under about 1.7 field units,
        // without owning it, and, unless it is a keeper, a ball that is neither too fast nor too
        // high.
        if ((distance[unit] <= 3) && (currentUnit != unit)
                && ((Math.abs(velX) + Math.abs(velY) < 61400) || (isKeeper))
                && ((Math.abs(ballLift) <= 50000) && (ballHeight < 500) || (isKeeper))) {
            // Roll of 0 to 99 in steps of 1024; the unit wins when its chance j exceeds the roll.
            int i = Math.abs(random.nextInt()) % 100 << 10;
            int j;
            if (currentUnit > 0) {
                int k;
                if (((currentUnit < 11) && (unit < 11)) || ((currentUnit > 10) && (unit > 10))) {
                    k = 20480;
                } else if (unit < 11) {
                    k = teamAStats[(unit * 4 + 0)] - teamBStats[((currentUnit - 11) * 4 + 1)];
                } else {
                    k = teamBStats[((unit - 11) * 4 + 0)] - teamAStats[(currentUnit * 4 + 1)];
                }
                // A teammate gets k 20480, so j is 143360 and always beats the roll. Against an
                // opponent k is the stat difference, so j is 40960 plus 5 per point: a difference
                // of 4 gives 40980, beating rolls 0 to 40, 41 of 100.
                j = k * 10 / 2 + 40960;
                // The foul check runs on every opposing contest before the roll; a foul changes
                // state and raises transitionFlag, but the contest still resolves.
                checkFoul(unit, currentUnit);
                // Below stage 3 the chance moves by 20480, twenty roll points, depending on the
                // owner's side and the period.
                if (GameScreen.stage < 3) {
                    if (((currentUnit < 11) && (MatchController.period == 1))
                            || ((currentUnit > 10) && (MatchController.period == 2))) {
                        j -= 20480;
                    } else {
                        j += 20480;
                    }
                }
            } else {
                // With no owner j beats any roll, and the currentUnit < 0 test below wins
                // regardless.
                j = 102400;
            }
            // A keeper gets a further 85% chance even when the roll fails. The winner takes the
            // ball and the old owner enters state 1; a losing challenger enters state 1 itself.
            if ((j > i) || (currentUnit < 0)
                    || ((unit % 11 == 0) && (Math.abs(random.nextInt()) % 100 < 85))) {
                if (currentUnit >= 0) {
                    unitState[currentUnit] = 1;
                }
                currentUnit = unit;
            } else {
                unitState[unit] = 1;
            }
        }
    }

    /**
     * Decides whether an opposing challenge is a foul by the challenger paramInt1 on the owner
     * paramInt2.
     */
    private static void checkFoul(int paramInt1, int paramInt2) {
        int j = 0;
        int[] arrayOfInt1 = new int[2];
        int[] arrayOfInt2 = new int[2];
        if (((paramInt1 < 11) && (paramInt2 < 11)) || ((paramInt1 > 10) && (paramInt2 > 10))) {
            return;
        }
        // Each unit's direction to the ball; their dot product over 1024 measures how closely the
        // two approach the ball from the same direction.
        arrayOfInt1[0] = (ballX - posX[paramInt1]);
        arrayOfInt1[1] = (ballY - posY[paramInt1]);
        arrayOfInt2[0] = (ballX - posX[paramInt2]);
        arrayOfInt2[1] = (ballY - posY[paramInt2]);
        normalize(arrayOfInt1);
        normalize(arrayOfInt2);
        int k = arrayOfInt1[0] * arrayOfInt2[0] + arrayOfInt1[1] * arrayOfInt2[1] >> 10;
        if (k >= 1000) {
            k = 1000;
        }
        if (k < 0) {
            j = 0;
        } else {
            // Four squarings raise the ratio to the 16th power, so only close alignment matters:
            // 1000 becomes 976, 930, 844 and 695, a j of 69, while 900 ends at 129, a j of 12.
            k = k * k >> 10;
            k = k * k >> 10;
            k = k * k >> 10;
            k = k * k >> 10;
            j = k / 10;
        }
        // The foul roll m is 0 to 149 plus 0 to 59, lowered by 40 for a tackling challenger; a
        // foul happens when m < j.
        int m = Math.abs(random.nextInt()) % 150;
        int n = Math.abs(random.nextInt()) % 60;

        m += n;
        if (unitState[paramInt1] == 6) {
            m -= 40;
        }

        // The owner is the one stopped: it enters state 1 and becomes pendingTarget.
        if (m < j) {
            pendingTarget = paramInt2;
            unitState[pendingTarget] = 1;

            int i1;

            // a foul inside the penalty area gives a penalty kick
            if ((paramInt2 > 10)
                    && (Math.abs(posY[pendingTarget] - (fieldBounds[1] << 10)) < 20480)
                    && (Math.abs(posX[pendingTarget] - (fieldBounds[0] << 10)) < 16384)) {
                // A side B owner within 20 by 16 field units of the goal side A defends is moved
                // to the spot 11 field units out from it.
                posX[pendingTarget] = 11264;
                posY[pendingTarget] = 37888;
                i1 = 10;
            } else if ((paramInt2 < 11)
                    && (Math.abs(posY[pendingTarget] - (fieldBounds[3] << 10)) < 20480)
                    && (Math.abs(posX[pendingTarget] - (fieldBounds[2] << 10)) < 16384)) {
                // The matching case for a side A owner near the other goal, 89 field units along
                // x.
                posX[pendingTarget] = 91136;
                posY[pendingTarget] = 37888;
                i1 = 10;
            } else {
                // Elsewhere the foul becomes state 9, placed at the owner's position by
                // applyState.
                i1 = 9;
            }
            state = i1;

            // Raising transitionFlag ends the current playTurn loop at its next unit.
            transitionFlag = true;
        }
    }

    /**
     * Moves a keeper: with the ball it walks out or distributes, near a loose ball it tracks or
     * attacks it, and otherwise it shades along its goal toward the ball.
     */
    private static void updateKeeper(int unit) {
        int i;
        int j;
        // j indexes the keeper's own goal in fieldBounds, and i points 7218 out from that goal
        // toward the field.
        if (unit == 0) {
            j = 0;
            i = 7218;
        } else {
            j = 2;
            i = -7218;
        }
        int[] arrayOfInt = new int[2];
        if (unit == currentUnit) {
            // A keeper with the ball walks to 7218 from its goal; the target sits 50 past the 7168
            // limit, so the walk ends by crossing it. Then, or at once while retreating, it passes
            // to an open teammate or kicks long.
            if ((Math.abs(posX[unit] - (fieldBounds[j] << 10)) < 7168) && (!retreating)) {
                arrayOfInt = seekStep(unit, (fieldBounds[j] << 10) + i, fieldBounds[(j + 1)] << 10, 204);

                velocityX[unit] = arrayOfInt[0];
                velocityY[unit] = arrayOfInt[1];

                posX[unit] += arrayOfInt[0];
                posY[unit] += arrayOfInt[1];
            } else {
                updateClaims();
                int k = 0;
                if ((k = findOpenTeammate(unit)) >= 0) {
                    passTo(unit, k);
                    return;
                }
                kickToGoal();
            }
            // After kickToGoal arrayOfInt is still zero, so the loose ball starts at the keeper's
            // spot.
            ballX = (posX[unit] + arrayOfInt[0] * 5 / 2);
            ballY = (posY[unit] + arrayOfInt[1] * 5 / 2);
            return;
        }
        // In tracking mode, or with a loose ball within 16 field units and a shot aim set, the
        // keeper moves at 340 along its home x toward the ball's y and stays in state 2.
        if ((unitState[unit] == 2)
                || ((currentUnit < 0) && (distance[unit] < 256) && (pathTarget[0] >= 0))) {
            int[] arrayOfInt2 = new int[2];
            arrayOfInt2[0] = (ballX - posX[unit]);
            arrayOfInt2[1] = (ballY - posY[unit]);
            normalize(arrayOfInt2);
            unitState[unit] = 2;

            arrayOfInt = seekStep(unit, homeX[unit], ballY, 340);

            velocityX[unit] = arrayOfInt[0];

            velocityY[unit] = arrayOfInt[1];
        } else if ((currentUnit < 0) && (distance[unit] < 256)) {
            arrayOfInt = seekStep(unit, ballX, ballY, 204);

            velocityX[unit] = arrayOfInt[0];
            velocityY[unit] = arrayOfInt[1];
        } else {
            int[] arrayOfInt3 = new int[2];
            arrayOfInt3[0] = (ballX - posX[unit]);
            arrayOfInt3[1] = (ballY - posY[unit]);
            normalize(arrayOfInt3);
            // Otherwise the keeper slides to the goal centre y plus five times its y direction to
            // the ball, shading up to 5 field units toward that side; gaps under 200 are ignored,
            // and velocity is updated only on a vertical step.
            if (Math.abs(arrayOfInt3[1] * 5 + (fieldBounds[(j + 1)] << 10) - posY[unit]) >= 200) {
                arrayOfInt = seekStep(unit, homeX[unit],
                        arrayOfInt3[1] * 5 + (fieldBounds[(j + 1)] << 10), 204);
            }
            if (arrayOfInt[1] != 0) {
                velocityX[unit] = arrayOfInt[0];
                velocityY[unit] = arrayOfInt[1];
            }
        }
        posX[unit] += arrayOfInt[0];
        posY[unit] += arrayOfInt[1];
        // Keeper contests skip the ball speed and height limits.
        chooseTarget(unit, true);
    }

    /**
     * Moves a unit of the side without the ball: it goes home, tackles, leaves the chase to the
     * nearest forward, or chases the ball and may sprint.
     */
    private static void updateDefender(int unit) {
        int i = distance[unit];
        int j = 204;
        // Goes home when, not tackling, it is 15 or more field units from the ball (225 is 15
        // squared), or both 30 units from home and at score 50000 or more; or whenever a keeper
        // holds the ball. The nearest forward is exempt unless a keeper holds it.
        if (((unitState[unit] != 6
                && ((i >= 225) || ((nearDistance[unit] >> 10 >= 30) && (score[unit] >= 50000))))
                || (currentUnit % 11 == 0))
                && ((nearestForward != unit) || (currentUnit % 11 == 0))) {
            int[] arrayOfInt = seekStep(unit, homeX[unit], homeY[unit], 204);

            velocityX[unit] = arrayOfInt[0];
            velocityY[unit] = arrayOfInt[1];
            posX[unit] += arrayOfInt[0];
            posY[unit] += arrayOfInt[1];

            return;
        }
        int destX;
        int destY;
        int speed;
        // A tackle starts within 5 field units when random.nextInt() % 200 is 197 to 199, about 3
        // in 400 turns; a running tackle heads ten steps along its own velocity at 612.
        if ((i < 25) && ((unitState[unit] == 6) || (random.nextInt() % 200 > 196))) {
            if (unitState[unit] == 6) {
                destX = (posX[unit] + velocityX[unit] * 10);
                destY = (posY[unit] + velocityY[unit] * 10);
                speed = 612;
            } else {
                unitState[unit] = 6;
                destX = ballX;
                destY = ballY;
                speed = 612;
            }
        } else if ((unit != nearestForward) && (score[unit] > score[nearestForward])) {
            destX = homeX[unit];
            destY = homeY[unit];
            speed = 204;
        } else {
            // A chaser sprints if already sprinting, or with at least 1000 health and within about
            // 3.9 field units (distance 15).
            if (((unitState[unit] == 4) || (health[unit] >= 1000))
                    && ((unitState[unit] == 4) || (distance[unit] < 15))) {
                health[unit] -= 70;
                j = 408;
                unitState[unit] = 4;
                if (health[unit] <= 0) {
                    health[unit] = 0;
                    unitState[unit] = 0;
                }
            }
            destX = ballX;
            destY = ballY;
            speed = j;
        }
        int[] arrayOfInt = seekStep(unit, destX, destY, speed);

        velocityX[unit] = arrayOfInt[0];
        velocityY[unit] = arrayOfInt[1];
        posX[unit] += arrayOfInt[0];
        posY[unit] += arrayOfInt[1];
        chooseTarget(unit, false);
    }

    /**
     * Positions the owner's teammates: near the ball they hold a line set by the other side's
     * deepest unit, far from it they go home, and in between they stand still.
     */
    private static void updateSupport(int unit) {
        int[] arrayOfInt = new int[2];
        int i;

        // Close to the ball (distance 400, 20 field units) and within 10 units of home: step along
        // home y to the x of the other side's deepest unit when level with or beyond it, or when
        // nearer goal than the carrier; otherwise back to home x.
        if ((distance[unit] < 400) && (nearDistance[unit] >> 10 < 10)) {
            if ((unit < 11) && (posX[unit] >= posX[weakestTeamB])) {
                i = posX[weakestTeamB];
            } else if ((unit > 10) && (posX[unit] <= posX[weakestTeamA])) {
                i = posX[weakestTeamA];
            } else if (goalDistance[unit] <= goalDistance[currentUnit]) {
                i = unit < 11 ? posX[weakestTeamB] : posX[weakestTeamA];
            } else {
                i = homeX[unit];
            }
            arrayOfInt = seekStep(unit, i, homeY[unit], 204);
        } else if ((distance[unit] >= 420) || (nearDistance[unit] >> 10 >= 30)) {
            i = homeX[unit];
            arrayOfInt = seekStep(unit, i, homeY[unit], 204);
        }
        velocityX[unit] = arrayOfInt[0];
        posX[unit] += arrayOfInt[0];
        velocityY[unit] = arrayOfInt[1];
        posY[unit] += arrayOfInt[1];
    }

    /**
     * Computes the carrier's next dribble step from the goal direction, nearby pressure and its
     * current heading.
     */
    private static int[] dribbleStep() {
        try {
            int[] m = new int[2];
            int[] arrayOfInt2 = new int[2];
            int n;
            int i1;
            if (currentUnit < 11) {
                n = fieldBounds[2] << 10;
                i1 = fieldBounds[3] << 10;
            } else {
                n = fieldBounds[0] << 10;
                i1 = fieldBounds[1] << 10;
            }
            m[0] = velocityX[currentUnit];
            m[1] = velocityY[currentUnit];
            // Under threat the goal direction is scaled to 262144 (1024 times 256), so the push
            // away from a nearest forward within 8 field units (distance 64), four times
            // awayFrom's size, is weighed against it.
            if (threat[currentUnit] > 1000) {
                int[] arrayOfInt1 = seekStep(currentUnit, n, i1, 204);
                arrayOfInt1[0] <<= 10;
                arrayOfInt1[1] <<= 10;
                normalize(arrayOfInt1);
                arrayOfInt1[0] *= 256;
                arrayOfInt1[1] *= 256;
                arrayOfInt2[0] += arrayOfInt1[0];
                arrayOfInt2[1] += arrayOfInt1[1];
                if (distance[nearestForward] < 64) {
                    int[] arrayOfInt3 = awayFrom(posX[nearestForward], posY[nearestForward]);
                    arrayOfInt2[0] += (-arrayOfInt3[0] << 2);
                    arrayOfInt2[1] += (-arrayOfInt3[1] << 2);
                    normalize(arrayOfInt3);
                }
            } else {
                // With little threat the step simply heads for the attacked goal centre.
                arrayOfInt2 = seekStep(currentUnit, n, i1, 204);
            }
            normalize(arrayOfInt2);
            normalize(m);
            // l2 is the heading-goal dot product plus 994; while positive it scales both terms
            // alike, so after normalize only the 250:774 mix of goal direction and heading
            // remains.
            long l2 = ((long) arrayOfInt2[0] * m[0] + (long) arrayOfInt2[1] * m[1] >> 10) + 1024L - 30L;
            m[0] = (int) (arrayOfInt2[0] * l2 * 250 + m[0] * l2 * 774);
            m[1] = (int) (arrayOfInt2[1] * l2 * 250 + m[1] * l2 * 774);
            normalize(m);
            // At the touchlines a y step that would take the carrier further out is dropped.
            if (((posY[currentUnit] < 0) && (m[1] < 0)) || ((posY[currentUnit] > 75776) && (m[1] > 0))) {
                m[1] = 0;
            }
            // Dribble speed is 204 per turn, below the 256 of a walking selected unit.
            m[0] = (m[0] * 204 >> 10);
            m[1] = (m[1] * 204 >> 10);
            return m;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the vector from the ball to the point at 1024 times (64 - length / 128), using the
     * length normalize reports after any halving: a point 4096 away is reported as 2048, giving a
     * factor of 48.
     */
    private static int[] awayFrom(int paramInt1, int paramInt2) {
        int[] arrayOfInt = new int[2];
        arrayOfInt[0] = (paramInt1 - ballX);
        arrayOfInt[1] = (paramInt2 - ballY);
        int i = normalize(arrayOfInt);
        arrayOfInt[0] *= (64 - (i >> 7));
        arrayOfInt[1] *= (64 - (i >> 7));
        return arrayOfInt;
    }

    /**
     * Decides what the AI carrier does this turn: serve a throw-in receiver, kick long, shoot,
     * pass, or dribble.
     */
    private static void updateCarrier(int unit) {
        int[] arrayOfInt;
        // A throw-in receiver set by pickNextPlayer is served first.
        if (pendingPick != -1) {
            passTo(unit, pendingPick);
            pendingPick = -1;
            return;
        }
        // While retreating, a carrier more than 30 field units from the goal centre y kicks long.
        if ((retreating) && (Math.abs((fieldBounds[1] << 10) - posY[unit]) > 30720)) {
            kickToGoal();
            return;
        }
        // Within 19 field units of goal, where danger exceeds 1024, it shoots at once.
        if (danger > 1024) {
            shootAtGoal();
            return;
        }
        arrayOfInt = dribbleStep();
        int i;
        // Calm branch: threat at most kickRange, the carrier not a side's most advanced unit
        // unless 20 or more units from goal, and not retreating or forced. It passes only to a
        // teammate nearer goal, under no more threat and not most advanced, refreshing claims and
        // repeating the search first.
        if ((threat[unit] <= kickRange)
                && (((farthestTeamA != currentUnit) && (farthestTeamB != currentUnit)) || (goalDistance[unit] >= 20480))
                && (!retreating) && (!forcedShot)) {
            if (((i = findOpenTeammate(unit)) >= 0) && (goalDistance[i] < goalDistance[currentUnit])
                    && (threat[i] <= threat[currentUnit]) && (farthestTeamA != i) && (farthestTeamB != i)) {
                updateClaims();
                if ((i = findOpenTeammate(unit)) >= 0) {
                    passTo(unit, i);
                }
                return;
            }
        } else {
            // Pressured branch: shoot when deep, forced, or most advanced on side B near goal;
            // else a drag pass, then any open teammate, then a shot if danger exceeds 17408, then
            // a long kick while retreating.
            if ((danger > 10240) || (forcedShot)
                    || ((farthestTeamB == currentUnit) && (goalDistance[unit] < 20480))) {
                shootAtGoal();
                return;
            }
            if (dragTargetX > 0) {
                passBall();
                return;
            }
            updateClaims();
            if ((i = findOpenTeammate(unit)) >= 0) {
                passTo(unit, i);
                return;
            }
            if (danger > 17408) {
                shootAtGoal();
                return;
            }
            if (retreating) {
                kickToGoal();
                return;
            }
        }
        // Falling through, the carrier dribbles and keeps the ball two and a half steps ahead.
        velocityX[currentUnit] = arrayOfInt[0];
        velocityY[currentUnit] = arrayOfInt[1];
        posX[currentUnit] += arrayOfInt[0];
        posY[currentUnit] += arrayOfInt[1];
        ballX = (posX[unit] + arrayOfInt[0] * 5 / 2);
        ballY = (posY[unit] + arrayOfInt[1] * 5 / 2);
    }

    private static void updateLooseBall(int unit) {
        int[] arrayOfInt;
        int i = distance[unit];

        // Units 15 or more field units from a loose ball go home unless they are their side's
        // nearest; the others chase at 204 and contest it.
        if ((i >= 225) && (unit != nearestTeamA) && (unit != nearestTeamB)) {
            arrayOfInt = seekStep(unit, homeX[unit], homeY[unit], 204);

            velocityX[unit] = arrayOfInt[0];
            velocityY[unit] = arrayOfInt[1];
            posX[unit] += arrayOfInt[0];
            posY[unit] += arrayOfInt[1];
        } else {
            arrayOfInt = seekStep(unit, ballX, ballY, 204);

            velocityX[unit] = arrayOfInt[0];
            velocityY[unit] = arrayOfInt[1];
            posX[unit] += arrayOfInt[0];
            posY[unit] += arrayOfInt[1];
            chooseTarget(unit, false);
        }
    }

    /**
     * State 3 makes chooseTarget ignore the kicker; a unit in throw state 7 keeps that mode so
     * playTurn can skip it.
     */
    private static void setIdle(int unit) {
        if (unitState[unit] != 7) {
            unitState[unit] = 3;
        }
    }

    /**
     * Ball speed is the offset to the drag target divided by 25 and doubled; lift is the mean of
     * the two components, so it can be negative. The kicker is then marked and ownership negated.
     */
    private static void passBall() {
        int[] arrayOfInt = new int[2];
        arrayOfInt[0] = (-posX[currentUnit] + dragTargetX);
        arrayOfInt[1] = (-posY[currentUnit] + dragTargetY);
        arrayOfInt[0] = (arrayOfInt[0] / 25 * 2);
        arrayOfInt[1] = (arrayOfInt[1] / 25 * 2);
        velX = arrayOfInt[0];
        velY = arrayOfInt[1];
        ballLift = (arrayOfInt[0] + arrayOfInt[1]) / 2;
        setIdle(currentUnit);

        currentUnit = (currentUnit == 0 ? -22 : -currentUnit);

        pathTarget[0] = -1;
        pathTarget[1] = -1;
    }

    /**
     * Velocity is the offset divided by 31 and doubled, clamped by scaleVector; lift grows with
     * speed squared, so a velocity of (1000, 0) gives (1000000 >> 9) / 4 = 488.
     */
    private static void passTo(int paramInt1, int paramInt2) {
        int[] arrayOfInt = new int[2];
        arrayOfInt[0] = (-posX[paramInt1] + posX[paramInt2]);
        arrayOfInt[1] = (-posY[paramInt1] + posY[paramInt2]);
        arrayOfInt[0] = (arrayOfInt[0] / 31 * 2);
        arrayOfInt[1] = (arrayOfInt[1] / 31 * 2);
        scaleVector(arrayOfInt);
        velX = arrayOfInt[0];
        velY = arrayOfInt[1];
        ballLift = (arrayOfInt[0] * arrayOfInt[0] + arrayOfInt[1] * arrayOfInt[1] >> 9) / 4;

        setIdle(currentUnit);
        // The -22 case keys on the passer being unit 0; otherwise the current owner is negated.
        currentUnit = (paramInt1 == 0 ? -22 : -currentUnit);
        // A completed pass ends the retreating phase, and clearing pathTarget keeps keepers from
        // treating it as a shot.
        retreating = false;
        pathTarget[0] = -1;
        pathTarget[1] = -1;
    }

    public static void kickToGoal() {
        int[] arrayOfInt = new int[2];
        int[] goal = new int[2];
        if (currentUnit > 10) {

            goal[0] = ((fieldBounds[0] + 16 - 5 + Math.abs(random.nextInt()) % 10) << 10);
            goal[1] = (fieldBounds[1] << 10);
        } else {

            goal[0] = ((fieldBounds[2] - 16 - 5 + Math.abs(random.nextInt()) % 10) << 10);
            goal[1] = (fieldBounds[3] << 10);
        }
        arrayOfInt[0] = (-posX[currentUnit] + goal[0]);
        arrayOfInt[1] = (-posY[currentUnit] + goal[1]);
        arrayOfInt[0] = (arrayOfInt[0] / 31 * 2);
        arrayOfInt[1] = (arrayOfInt[1] / 31 * 2);
        scaleVector(arrayOfInt);
        velX = arrayOfInt[0];
        velY = arrayOfInt[1];
        ballLift = (arrayOfInt[0] * arrayOfInt[0] + arrayOfInt[1] * arrayOfInt[1] >> 9) / 4;

        setIdle(currentUnit);

        currentUnit = (currentUnit == 0 ? -22 : -currentUnit);

        retreating = false;

        pathTarget[0] = -1;
        pathTarget[1] = -1;
    }

    /**
     * Shoots at the attacked goal through a chosen lane with a small stat-based spread, recording
     * the aim in pathTarget.
     */
    private static void shootAtGoal() {
        int[] arrayOfInt = new int[2];
        int laneOffset = 0;

        // pick a random free lane, falling back to the next ones
        int lane = Math.abs(random.nextInt()) % 3;
        // A free first lane is used; otherwise the next is tried and taken if free; otherwise the
        // third is used, blocked or not. Example: lanes 2 and 0 blocked gives lane 1.
        if ((!safeLane[lane]) && (!safeLane[(lane = (lane + 1) % 3)])) {
            lane = (lane + 1) % 3;
        }
        if (lane == 0) {
            laneOffset = 0;
        } else if (lane == 1) {
            laneOffset = 4;
        } else if (lane == 2) {
            laneOffset = -4;
        }
        byte byte1;
        if (currentUnit < 11) {
            byte1 = teamAStats[(currentUnit * 4 + 3)];
        } else {
            byte1 = teamBStats[((currentUnit - 11) * 4 + 3)];
        }
        // Spread is (roll * stat byte 3 * 3) >> 10 for a roll of -1023 to 1023, in fixed point:
        // byte 5 and roll 512 give 7, under a hundredth of a field unit.
        int spread = (random.nextInt() % 1024 * byte1) * 3 >> 10;
        int goalX;
        int goalCenterY;
        if (currentUnit < 11) {
            goalX = fieldBounds[2] << 10;
            goalCenterY = fieldBounds[3] << 10;
        } else {
            goalX = fieldBounds[0] << 10;
            goalCenterY = fieldBounds[1] << 10;
        }
        int goalY = goalCenterY + ((laneOffset << 10) + spread);
        pathTarget[0] = goalX;
        pathTarget[1] = goalY;

        arrayOfInt[0] = (-ballX + goalX);
        arrayOfInt[1] = (-ballY + goalY);
        // An eighth of the offset, then scaleVector keeps the speed sum between 800 and 4000; lift
        // is a fixed 1024.
        arrayOfInt[0] /= 8;
        arrayOfInt[1] /= 8;
        scaleVector(arrayOfInt);

        velX = arrayOfInt[0];
        velY = arrayOfInt[1];
        ballLift = 1024;

        setIdle(currentUnit);
        currentUnit = (currentUnit == 0 ? -22 : -currentUnit);
        forcedShot = false;
    }

    /**
     * Kicks for a human input: with useVelocity the direction is the owner's own velocity and no
     * aim is kept; otherwise it aims like shootAtGoal. The unit direction times 8 is divided by
     * divisor, so divisor 4 gives 2048 and divisor 1 gives 8192, which scaleVector cuts below
     * 4000.
     */
    private static void passOrShoot(int divisor, boolean useVelocity) {
        int[] arrayOfInt1 = new int[2];
        int goalX = 0;
        int goalY = 0;
        int laneOffset = 0;

        if (!useVelocity) {
            int lane = Math.abs(random.nextInt()) % 3;

            if ((!safeLane[lane]) && (!safeLane[(lane = (lane + 1) % 3)])) {
                lane = (lane + 1) % 3;
            }
            if (lane == 0) {
                laneOffset = 0;
            } else if (lane == 1) {
                laneOffset = 4;
            } else if (lane == 2) {
                laneOffset = -4;
            }
            byte byte1;
            if (currentUnit < 11) {
                byte1 = teamAStats[(currentUnit * 4 + 3)];
            } else {
                byte1 = teamBStats[((currentUnit - 11) * 4 + 3)];
            }
            int spread = (random.nextInt() % 1024 * byte1) * 3 >> 10;
            int goalCenterY;
            if (currentUnit < 11) {
                goalX = fieldBounds[2] << 10;
                goalCenterY = fieldBounds[3] << 10;
            } else {
                goalX = fieldBounds[0] << 10;
                goalCenterY = fieldBounds[1] << 10;
            }
            goalY = goalCenterY + ((laneOffset << 10) + spread);

            arrayOfInt1[0] = (-ballX + goalX);
            arrayOfInt1[1] = (-ballY + goalY);
        }
        if (useVelocity) {
            arrayOfInt1[0] = velocityX[currentUnit];
            arrayOfInt1[1] = velocityY[currentUnit];

            pathTarget[0] = -1;
            pathTarget[1] = -1;
        } else {
            pathTarget[0] = goalX;
            pathTarget[1] = goalY;
        }
        normalize(arrayOfInt1);
        arrayOfInt1[0] <<= 3;
        arrayOfInt1[1] <<= 3;

        arrayOfInt1[0] /= divisor;
        arrayOfInt1[1] /= divisor;
        scaleVector(arrayOfInt1);
        velX = arrayOfInt1[0];
        velY = arrayOfInt1[1];
        ballLift = 1024;

        setIdle(currentUnit);
        currentUnit = (currentUnit == 0 ? -22 : -currentUnit);
        forcedShot = false;
    }

    // keeps the sum of the absolute components between 800 and 4000
    private static void scaleVector(int[] paramArrayOfInt) {
        // A zero vector is pointed along +y so the loops below can end.
        if ((paramArrayOfInt[0] == 0) && (paramArrayOfInt[1] == 0)) {
            paramArrayOfInt[1] = 10;
        }
        // below ten an eleven-tenths step no longer grows a component
        while ((Math.abs(paramArrayOfInt[0]) < 10) && (Math.abs(paramArrayOfInt[1]) < 10)) {
            paramArrayOfInt[0] *= 2;
            paramArrayOfInt[1] *= 2;
        }
        // Shrinks by 10/11 until the sum is at most 4000, then grows by 11/10 until it is at least
        // 800. Example: (5000, 0) becomes 4545, 4131 and then 3755.
        for (;;) {
            if (Math.abs(paramArrayOfInt[0]) + Math.abs(paramArrayOfInt[1]) > 4000) {
                paramArrayOfInt[0] = (paramArrayOfInt[0] * 10 / 11);
                paramArrayOfInt[1] = (paramArrayOfInt[1] * 10 / 11);
            } else {
                while (Math.abs(paramArrayOfInt[0]) + Math.abs(paramArrayOfInt[1]) < 800) {
                    paramArrayOfInt[0] = (paramArrayOfInt[0] * 11 / 10);
                    paramArrayOfInt[1] = (paramArrayOfInt[1] * 11 / 10);
                }
                return;
            }
        }
    }

    /**
     * Among unclaimed teammates of paramInt1, picks the one nearest the ball whose direction from
     * the passer lies inside the cone set by paramInt2 around the passer's velocity; -1 if none
     * qualifies or the selected unit is not the owner.
     */
    private static int findPassTarget(int paramInt1, int paramInt2) {
        int m = -1;
        int n = Integer.MAX_VALUE;
        if (currentUnit != selectedUnit) {
            return -1;
        }
        int i = paramInt1 < 11 ? 0 : 11;
        for (int j = 0; j < 11; j++) {
            if ((j + i != paramInt1) && (!claimed[(j + i)]) && (distance[(j + i)] < n)) {
                int[] arrayOfInt1 = new int[2];
                int[] arrayOfInt2 = new int[2];
                arrayOfInt1[0] = velocityX[paramInt1];
                arrayOfInt1[1] = velocityY[paramInt1];
                arrayOfInt2[0] = (posX[(j + i)] - posX[paramInt1]);
                arrayOfInt2[1] = (posY[(j + i)] - posY[paramInt1]);
                normalize(arrayOfInt1);
                normalize(arrayOfInt2);
                if (arrayOfInt1[0] * arrayOfInt2[0] + arrayOfInt1[1] * arrayOfInt2[1] > paramInt2) {
                    n = distance[(j + i)];
                    m = j + i;
                }
            }
        }
        return m;
    }

    /**
     * Picks the unclaimed teammate nearest the attacked goal with threat under 12000, not a side's
     * most advanced unit unless within 20 units of goal or retreating, no more than passRange
     * behind the passer in x, and strictly inside the touchlines; -1 if none.
     */
    private static int findOpenTeammate(int unit) {
        int i = -1;
        int j = Integer.MAX_VALUE;
        int k = unit < 11 ? 0 : 11;
        for (int m = 0; m < 11; m++) {
            if ((m + k != unit) && (!claimed[(m + k)]) && (threat[(m + k)] < 12000)
                    && (goalDistance[(m + k)] < j)
                    && (((farthestTeamA != m + k) && (farthestTeamB != m + k)) || (goalDistance[(m + k)] <= 20480)
                            || (retreating))
                    && (((k == 0) && (posX[unit] - posX[(m + k)] < passRange))
                            || ((k == 11) && (-posX[unit] + posX[(m + k)] < passRange)))
                    && (posY[(m + k)] > 0) && (posY[(m + k)] < 75776)) {
                j = goalDistance[(m + k)];
                i = m + k;
            }
        }
        return i;
    }

    /**
     * Squared distance shifted right by 20, which gives squared field units: 15 field units apart
     * is 15360 squared >> 20 = 225.
     */
    private static int distanceToUnit(int paramInt1, int paramInt2, int paramInt3) {
        long l1 = paramInt2;
        long l2 = paramInt3;
        long l3 = l1 - posX[paramInt1];
        long l4 = l2 - posY[paramInt1];
        return (int) (l3 * l3 + l4 * l4 >>> 20);
    }

    /**
     * Same measure between two points, so 100 means 10 field units and 144 means 12.
     */
    private static int pointDistance(int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
        long l1 = paramInt3;
        long l2 = paramInt4;
        l1 = (l1 - paramInt1);
        l1 *= l1;
        l2 = (l2 - paramInt2);
        l1 += l2 * l2;
        l1 = l1 >>> 20;
        return (int) l1;
    }

    /**
     * Tests each unit of the other side against the segment from the unit to the point and stops
     * at the first hit.
     */
    private static boolean hasNearby(int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
        int j = 0;
        int k = 0;
        if (paramInt1 < 11) {
            j = 11;
            k = 22;
        } else {
            j = 0;
            k = 11;
        }
        for (int m = j; m < k; m++) {
            if (segmentHitsCircle(posX[paramInt1], posY[paramInt1], paramInt2, paramInt3, posX[m], posY[m], paramInt4)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the centre's foot on the segment falls strictly inside it (ratio between 0 and
     * 1024) and the perpendicular gap is at most the radius, compared as radius squared times
     * length squared against the cross product squared; centres beyond either end never count.
     */
    private static boolean segmentHitsCircle(int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5,
            int paramInt6, int paramInt7) {
        int i;
        if (((i = projectionRatio(paramInt1, paramInt2, paramInt3, paramInt4, paramInt5, paramInt6)) > 0)
                && (i < 1024)) {
            long l1 = paramInt1 - paramInt5;
            long l2 = paramInt2 - paramInt6;
            long l3 = paramInt3 - paramInt5;
            long l4 = paramInt4 - paramInt6;
            long l5 = l3 - l1;
            long l6 = l4 - l2;
            long l7 = l5 * l5 + l6 * l6;
            long l8 = l1 * l4 - l3 * l2;
            if (paramInt7 * paramInt7 * l7 - l8 * l8 >= 0L) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Projection of the point onto the segment as a fraction of its length times 1024; a
     * zero-length segment gives 0, which segmentHitsCircle treats as a miss.
     */
    private static int projectionRatio(int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5,
            int paramInt6) {
        long l1 = paramInt3 - paramInt1;
        long l3 = paramInt4 - paramInt2;
        long l2 = (paramInt5 - paramInt1) * l1 + (paramInt6 - paramInt2) * l3;
        long l4 = l1 * l1 + l3 * l3;
        if (l4 == 0L) {
            return 0;
        }
        return (int) ((l2 << 10) / l4);
    }

    /**
     * Step of length speed on the 1024 scale toward the target; each axis snaps to the remaining
     * offset when stepping would not bring it closer, so a unit 100 away with step 204 moves
     * exactly 100 and lands on the spot.
     */
    public static int[] seekStep(int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
        int[] arrayOfInt1 = new int[2];
        arrayOfInt1[0] = (paramInt2 - posX[paramInt1]);
        arrayOfInt1[1] = (paramInt3 - posY[paramInt1]);
        normalize(arrayOfInt1);
        arrayOfInt1[0] *= paramInt4;
        arrayOfInt1[1] *= paramInt4;
        if (arrayOfInt1[0] != 0) {
            arrayOfInt1[0] >>= 10;
        }
        if (arrayOfInt1[1] != 0) {
            arrayOfInt1[1] >>= 10;
        }
        if (Math.abs(paramInt2 - posX[paramInt1]) <= Math.abs(paramInt2 - (posX[paramInt1] + arrayOfInt1[0]))) {
            arrayOfInt1[0] = (paramInt2 - posX[paramInt1]);
        }
        if (Math.abs(paramInt3 - posY[paramInt1]) <= Math.abs(paramInt3 - (posY[paramInt1] + arrayOfInt1[1]))) {
            arrayOfInt1[1] = (paramInt3 - posY[paramInt1]);
        }
        return arrayOfInt1;
    }

    /**
     * Same step computed from an arbitrary point instead of a unit's position.
     */
    private static int[] steerVector(int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5) {
        int[] arrayOfInt = new int[2];
        arrayOfInt[0] = (paramInt3 - paramInt1);
        arrayOfInt[1] = (paramInt4 - paramInt2);
        normalize(arrayOfInt);
        arrayOfInt[0] *= paramInt5;
        arrayOfInt[1] *= paramInt5;

        if (arrayOfInt[0] != 0) {
            arrayOfInt[0] >>= 10;
        }
        if (arrayOfInt[1] != 0) {
            arrayOfInt[1] >>= 10;
        }
        if (Math.abs(paramInt3 - paramInt1) <= Math.abs(paramInt3 - (paramInt1 + arrayOfInt[0]))) {
            arrayOfInt[0] = (paramInt3 - paramInt1);
        }
        if (Math.abs(paramInt4 - paramInt2) <= Math.abs(paramInt4 - (paramInt2 + arrayOfInt[1]))) {
            arrayOfInt[1] = (paramInt4 - paramInt2);
        }
        return arrayOfInt;
    }

    // scales the vector to length 1024 and returns its (possibly pre-shrunk) length
    private static int normalize(int[] paramArrayOfInt) {
        long l1;
        // Halving both components until the squared length is at most 6500000 keeps the shift by
        // 10 below within int range; the returned length is measured after halving, so lengths
        // over about 2549 come back reduced.
        while ((l1 = (long) paramArrayOfInt[0] * paramArrayOfInt[0]
                + (long) paramArrayOfInt[1] * paramArrayOfInt[1]) > 6500000L) {
            paramArrayOfInt[0] >>= 1;
            paramArrayOfInt[1] >>= 1;
        }
        l1 = isqrt(l1);

        // A zero vector stays zero and returns 0.
        if (l1 == 0L) {
            paramArrayOfInt[0] = 0;
            paramArrayOfInt[1] = 0;
        } else {
            paramArrayOfInt[0] = ((paramArrayOfInt[0] << 10) / (int) l1);
            paramArrayOfInt[1] = ((paramArrayOfInt[1] << 10) / (int) l1);
        }
        return (int) l1;
    }

    /**
     * Sets up homes, ball and owner for a new state, once per change.
     */
    private static void applyState() {
        int i;
        if (state == lastState) {
            return;
        }
        // Mirroring (x becomes 102400 - x, then the two halves swap) gives the other side the same
        // shape; cases ending in break fall through to set retreating below.
        switch (lastState = state) {
        case 0:
        case 11:
            System.arraycopy(kickoffLayout, 0, homeX, 0, 22);
            System.arraycopy(kickoffLayout, 22, homeY, 0, 22);
            // Ball at x 50 field units with unit 10 of side A on it.
            restartX = 51200;
            ballX = 51200;
            restartY = 38092;
            ballY = 38092;
            ballHeight = 0;
            currentUnit = -10;
            ballLift = (velY = velX = 0);
            retreating = true;
            currentUnit = 10;
            return;
        // Open play loads homes only; no position or ownership changes.
        case 1:
            System.arraycopy(defaultLayout, 0, homeX, 0, 22);
            System.arraycopy(defaultLayout, 22, homeY, 0, 22);
            return;
        case 2:
            System.arraycopy(playLayoutA, 0, homeX, 0, 11);
            System.arraycopy(playLayoutB, 11, homeX, 11, 11);
            System.arraycopy(playLayoutA, 22, homeY, 0, 11);
            System.arraycopy(playLayoutB, 33, homeY, 11, 11);
            return;
        case 3:
            System.arraycopy(playLayoutA, 0, homeX, 0, 11);
            System.arraycopy(playLayoutB, 11, homeX, 11, 11);
            System.arraycopy(playLayoutA, 22, homeY, 0, 11);
            System.arraycopy(playLayoutB, 33, homeY, 11, 11);
            for (i = 0; i < homeX.length; i++) {
                homeX[i] = (102400 - homeX[i]);
            }
            for (i = 0; i < 11; i++) {
                int swap = homeX[i];
                homeX[i] = homeX[(i + 11)];
                homeX[(i + 11)] = swap;
                swap = homeY[i];
                homeY[i] = homeY[(i + 11)];
                homeY[(i + 11)] = swap;
            }
            return;
        case 4:
            System.arraycopy(cornerLayout, 0, homeX, 0, 22);
            System.arraycopy(cornerLayout, 22, homeY, 0, 22);
            for (i = 0; i < homeX.length; i++) {
                homeX[i] = (102400 - homeX[i]);
            }
            for (i = 0; i < 11; i++) {
                int swap = homeX[i];
                homeX[i] = homeX[(i + 11)];
                homeX[(i + 11)] = swap;
                swap = homeY[i];
                homeY[i] = homeY[(i + 11)];
                homeY[(i + 11)] = swap;
            }
            // Ball on the far end line at the side it left, 500 inside the lines; unit 7 of the
            // mirrored layout takes it.
            if (ballY > 37888) {
                restartX = (homeX[7] = ballX = 101900);
                restartY = (homeY[7] = ballY = 75276);
            } else {
                restartX = (homeX[7] = ballX = 101900);
                restartY = (homeY[7] = ballY = 500);
            }
            ballHeight = 0;
            currentUnit = 7;
            ballLift = (velY = velX = 0);
            break;
        case 5:
            System.arraycopy(cornerLayout, 0, homeX, 0, 22);
            System.arraycopy(cornerLayout, 22, homeY, 0, 22);
            // The matching near-end restart, taken by unit 18.
            if (ballY > 37888) {
                restartX = (homeX[18] = ballX = 500);
                restartY = (homeY[18] = ballY = 75276);
            } else {
                restartX = (homeX[18] = ballX = 500);
                restartY = (homeY[18] = ballY = 500);
            }

            currentUnit = 18;
            ballLift = (velY = velX = 0);
            ballHeight = 0;
            break;
        case 6:
            System.arraycopy(defaultLayout, 0, homeX, 0, 22);
            System.arraycopy(defaultLayout, 22, homeY, 0, 22);
            // (fieldBounds[0] + 5) << 10 groups that way: ball and unit 0 placed 5 field units out
            // from their goal centre.
            restartX = (ballX = homeX[0] = fieldBounds[0] + 5 << 10);

            restartY = (ballY = homeY[0] = fieldBounds[1] << 10);

            ballHeight = 0;
            currentUnit = 0;
            ballLift = (velY = velX = 0);
            break;
        case 7:
            System.arraycopy(defaultLayout, 0, homeX, 0, 22);
            System.arraycopy(defaultLayout, 22, homeY, 0, 22);
            // Unit 11 restarts from its own home.
            restartX = (ballX = homeX[11]);
            restartY = (ballY = homeY[11]);

            ballHeight = 0;
            currentUnit = 11;
            ballLift = (velY = velX = 0);
            break;
        // Mirrored kickoff with unit 21 on the ball, used by state 8 from setKickoff and by state
        // 12 after a goal at the far end.
        case 8:
        case 12:
            System.arraycopy(kickoffLayout, 0, homeX, 0, 22);
            System.arraycopy(kickoffLayout, 22, homeY, 0, 22);
            for (i = 0; i < homeX.length; i++) {
                homeX[i] = (102400 - homeX[i]);
            }
            for (i = 0; i < 11; i++) {
                int swap = homeX[i];
                homeX[i] = homeX[(i + 11)];
                homeX[(i + 11)] = swap;
                swap = homeY[i];
                homeY[i] = homeY[(i + 11)];
                homeY[(i + 11)] = swap;
            }
            restartX = 51200;
            ballX = 51200;
            restartY = 38092;
            ballY = 38092;
            ballHeight = 0;
            ballLift = (velY = velX = 0);
            retreating = true;
            currentUnit = 21;
            return;
        // Open-play layout, mirrored when the fouled owner is on side B; arrangeWall then places
        // the other side, and the ball and taker stay where the foul happened.
        case 9: {
            System.arraycopy(playLayoutA, 0, homeX, 0, 11);
            System.arraycopy(playLayoutB, 11, homeX, 11, 11);
            System.arraycopy(playLayoutA, 22, homeY, 0, 11);
            System.arraycopy(playLayoutB, 33, homeY, 11, 11);

            int side = 0;
            if (pendingTarget > 10) {
                for (i = 0; i < homeX.length; i++) {
                    homeX[i] = (102400 - homeX[i]);
                }
                for (i = 0; i < 11; i++) {
                    int swap = homeX[i];
                    homeX[i] = homeX[(i + 11)];
                    homeX[(i + 11)] = swap;
                    swap = homeY[i];
                    homeY[i] = homeY[(i + 11)];
                    homeY[(i + 11)] = swap;
                }
                side = 11;
            }

            if (pendingTarget > 10) {
                side = 11;
            }
            arrangeWall(side, posX[pendingTarget], posY[pendingTarget]);

            ballX = (restartX = posX[pendingTarget]);

            ballY = (restartY = posY[pendingTarget]);
            ballHeight = 0;
            homeX[pendingTarget] = posX[pendingTarget];
            homeY[pendingTarget] = posY[pendingTarget];
            ballLift = (velY = velX = 0);

            retreating = true;
            lastUnit = -1;
            dragTargetX = -1;
            currentUnit = pendingTarget;
            return;
        }
        case 10:
            // Unit 20 takes the kick from penaltyLayout; when the fouled owner is on side A the
            // table is mirrored and unit 9, holding unit 20's mirrored spot, takes it instead.
            System.arraycopy(penaltyLayout, 0, homeX, 0, 22);
            System.arraycopy(penaltyLayout, 22, homeY, 0, 22);
            ballY = (restartY = homeY[20]);
            ballX = (restartX = homeX[20]);
            ballHeight = 0;
            currentUnit = 20;
            if (pendingTarget < 11) {
                for (i = 0; i < homeX.length; i++) {
                    homeX[i] = (102400 - homeX[i]);
                }
                for (i = 0; i < 11; i++) {
                    int swap = homeX[i];
                    homeX[i] = homeX[(i + 11)];
                    homeX[(i + 11)] = swap;
                    swap = homeY[i];
                    homeY[i] = homeY[(i + 11)];
                    homeY[(i + 11)] = swap;
                }
                ballY = (restartY = homeY[9]);
                ballX = (restartX = homeX[9]);
                currentUnit = 9;
            }
            ballLift = (ballHeight = velY = velX = 0);
            dragTargetX = -1;
            break;
        case 16:
            System.arraycopy(playLayoutA, 0, homeX, 0, 11);
            System.arraycopy(playLayoutB, 11, homeX, 11, 11);
            System.arraycopy(playLayoutA, 22, homeY, 0, 11);
            System.arraycopy(playLayoutB, 33, homeY, 11, 11);
            // Side B throws when side A touched last, including -22 for unit 0, so the open-play
            // table is mirrored.
            if ((Math.abs(currentUnit) < 11) || (currentUnit == -22)) {
                for (i = 0; i < homeX.length; i++) {
                    homeX[i] = (102400 - homeX[i]);
                }
                for (i = 0; i < 11; i++) {
                    int swap = homeX[i];
                    homeX[i] = homeX[(i + 11)];
                    homeX[(i + 11)] = swap;
                    swap = homeY[i];
                    homeY[i] = homeY[(i + 11)];
                    homeY[(i + 11)] = swap;
                }
            }
            // The ball is pulled 1000 inside the touchline it crossed.
            if (ballY < 0) {
                ballY = 1000;
            } else if (ballY > 75776) {
                ballY = 74776;
            }
            restartX = ballX;
            restartY = ballY;
            ballLift = (ballHeight = velY = velX = 0);
            // pickNextPlayer places thrower, receiver and marker and makes the thrower the owner.
            pickNextPlayer();
            transitionFlag = true;
            break;
        default:
            return;
        }
        retreating = true;
    }

    /**
     * paramInt1 is the kicking side's first index (0 or 11), and (paramInt1 + 11) % 22 gives the
     * other side's.
     */
    private static void arrangeWall(int paramInt1, int paramInt2, int paramInt3) {
        int i = 0;
        int[] arrayOfInt = new int[2];

        int[] k = {
                0,
                0
        };
        // push defenders away from the ball
        for (i = 1; i < 11; i++) {
            int j = i + ((paramInt1 + 11) % 22);
            // Each step moves a quarter of the offset outward, or the full offset when x >> 2 is
            // zero, until the unit is 10 field units away.
            while (pointDistance(homeX[j], homeY[j], paramInt2, paramInt3) < 100) {
                k[0] = (homeX[j] - paramInt2);
                k[1] = (homeY[j] - paramInt3);
                if (k[0] >> 2 != 0) {
                    k[0] >>= 2;
                    k[1] >>= 2;
                }
                homeX[j] += k[0];
                homeY[j] += k[1];
            }
        }
        if (paramInt1 == 0) {
            arrayOfInt[0] = (fieldBounds[2] << 10);
            arrayOfInt[1] = (fieldBounds[3] << 10);
        } else {
            arrayOfInt[0] = (fieldBounds[0] << 10);
            arrayOfInt[1] = (fieldBounds[1] << 10);
        }
        // n is the x distance in field units to the attacked goal: 4 wall units under 35, 3 under
        // 45, none beyond.
        int n = Math.abs(arrayOfInt[0] - paramInt2) >> 10;
        int m = n < 35 ? 4 : n < 45 ? 3 : 0;
        int i1 = paramInt3 > 37888 ? -1024 : 1024;
        // Wall spot 10 field units from the ball toward the goal centre; units 10, 9, 8 and 7 of
        // the other side stack there one field unit apart, stepping toward the goal centre's y of
        // 37888.
        int[] wallPos = steerVector(paramInt2, paramInt3, arrayOfInt[0], arrayOfInt[1], 10240);
        wallPos[0] += paramInt2;
        wallPos[1] += paramInt3;
        for (i = 0; i < m; i++) {
            homeX[(10 - i + ((paramInt1 + 11) % 22))] = wallPos[0];
            homeY[(10 - i + ((paramInt1 + 11) % 22))] = (wallPos[1] + i * i1);
        }
    }

    private static void pickNextPlayer() {
        // i2 is the first index of the throwing side, side B when side A touched last. The two of
        // its units 1–10 nearest the ball by home become thrower and receiver, the thrower's homeX
        // being parked far away for the second search and then restored; the other side's nearest
        // becomes marker.
        int i2 = (Math.abs(currentUnit) < 11) || (currentUnit == -22) ? 11 : 0;
        int thrower = nearestToBall(i2);
        int savedX = homeX[thrower];
        homeX[thrower] = 10000000;
        int receiver = nearestToBall(i2);
        homeX[thrower] = savedX;
        pendingPick = receiver;
        int marker = nearestToBall((i2 + 11) % 22);
        // The thrower's home moves onto the ball; receiver and marker homes then step 204 at a
        // time toward it until within 10 and 12 field units.
        homeX[thrower] = ballX;
        homeY[thrower] = ballY;
        int[] arrayOfInt = steerVector(homeX[receiver], homeY[receiver], homeX[thrower], homeY[thrower], 204);
        while (pointDistance(homeX[thrower], homeY[thrower], homeX[receiver], homeY[receiver]) > 100) {
            homeX[receiver] += arrayOfInt[0];
            homeY[receiver] += arrayOfInt[1];
        }
        int[] arrayOfInt2 = steerVector(homeX[marker], homeY[marker], homeX[thrower], homeY[thrower], 204);
        while (pointDistance(homeX[thrower], homeY[thrower], homeX[marker], homeY[marker]) > 144) {
            homeX[marker] += arrayOfInt2[0];
            homeY[marker] += arrayOfInt2[1];
        }

        currentUnit = thrower;
        velocityX[currentUnit] = 0;
        velocityY[currentUnit] = 0;
    }

    /**
     * Searches units start + 1 to start + 10 by home spot, so keepers are skipped; ties keep the
     * lower index.
     */
    private static int nearestToBall(int start) {
        int nearestDistance = Integer.MAX_VALUE;
        int nearestIndex = 0;

        for (int i = 1; i < 11; i++) {
            if (pointDistance(homeX[(start + i)], homeY[(start + i)], ballX,
                    ballY) < nearestDistance) {
                nearestDistance = pointDistance(homeX[(start + i)],
                        homeY[(start + i)], ballX, ballY);
                nearestIndex = start + i;
            }
        }
        return nearestIndex;
    }

    /**
     * Side 0 gives state 0, where unit 10 kicks off; any other value gives state 8, where unit 21
     * does.
     */
    public static void setKickoff(int side) {
        state = (side == 0 ? 0 : 8);
    }

    public static void clearVelocities() {
        for (int i = 0; i < 22; i++) {
            velocityX[i] = 0;
            velocityY[i] = 0;
        }
    }

    // integer square root
    private static long isqrt(long value) {
        // Bit-by-bit root from bit 15, the floor root for inputs below 2^32, which normalize keeps
        // to; 81920, for example, gives 286.
        long l1 = value;
        long l2 = 0L;
        long l3 = 1L << 15;

        long l4 = 15L;
        do {
            long l5 = (l2 << 1) + l3 << (int) l4;
            if (l1 >= l5) {
                l2 += l3;
                l1 -= l5;
            }
            l4 -= 1L;
        } while ((l3 >>= 1) > 0L);
        return (int) l2;
    }
}
