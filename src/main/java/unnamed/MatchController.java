package unnamed;

import com.playw.soccer.GameMIDlet;

public final class MatchController {
	public static final int[] sineTable = { 0, 17, 34, 53, 70, 89, 106, 123,
			142, 159, 177, 194, 211, 229, 246, 264, 281, 299, 316, 332, 350,
			366, 382, 399, 415, 432, 448, 463, 480, 495, 510, 527, 541, 557,
			572, 586, 601, 615, 629, 644, 657, 671, 685, 697, 710, 723, 736,
			748, 760, 772, 784, 795, 806, 817, 828, 838, 848, 858, 868, 877,
			886, 894, 903, 912, 919, 927, 934, 942, 949, 955, 961, 967, 973,
			978, 984, 988, 993, 997, 1001, 1004, 1007, 1010, 1013, 1015, 1017,
			1019, 1020, 1021, 1022, 1022, 1024 };

	public static final int[] pitchVertices = { -800, 2181, 350, 0, 2181,
			350, 800, 2181, 350, 0, 1592, 299, -800, 1003, 247, 0, 1003, 247,
			800, 1003, 247, -800, 1910, 326, -544, 1910, 326, -544, 1273, 271,
			-800, 1273, 271, 800, 1910, 326, 544, 1910, 326, 544, 1273, 271,
			800, 1273, 271, -800, 1735, 311, -720, 1735, 311, -720, 1448, 286,
			-800, 1448, 286, 800, 1735, 311, 720, 1735, 311, 720, 1448, 286,
			800, 1448, 286, -624, 1592, 299, 624, 1592, 299, -544, 1655, 304,
			-528, 1639, 303, -512, 1608, 300, -512, 1576, 297, -528, 1544, 294,
			-544, 1528, 293, 544, 1655, 304, 528, 1639, 303, 512, 1608, 300,
			512, 1576, 297, 528, 1544, 294, 544, 1528, 293, -800, 2165, 349,
			-784, 2181, 350, -800, 1019, 249, -784, 1003, 247, 800, 2165, 349,
			784, 2181, 350, 800, 1019, 249, 784, 1003, 247, -800, 1671, 306,
			-800, 1512, 292, 800, 1671, 306, 800, 1512, 292 };

	public static final int[][] anchorPoints = { { -25600, 35840 },
			{ -23552, 33792 }, { -27648, 33792 } };

	public static int scaleFactor = 2;
	public static int clockStep = 1800 / scaleFactor;
	public static int displayDuration = 2500;
	public static int halfDisplayDuration = displayDuration / 2;
	public static int quarterDisplayDuration = displayDuration / 4;

	public static long gameTime;
	public static long phaseEndTime;
	public static long[] nextActionTimes = new long[22];
	public static long nextScanTime;
	public static long[] playerTimers = new long[22];
	public long pausedTotal;
	public long pauseStart;
	public long lastKeyTime;
	public long messageExpiry = gameTime + displayDuration;
	public char lastKey;
	public static int period;
	public static int matchClock;
	public static int addedTime;
	public static int selectedPlayer;
	public static int playState;
	public static int keyMask;
	public static int[] playerStates = new int[22];
	public static int[] playerActions = new int[22];
	public static int[] playerDirections = new int[22];
	public static int[] celebrators = new int[3];
	public static int aimAngle;
	public boolean clockStopped;
	public int cameraPan;
	public int cameraDistance;
	public int tickCounter;
	public int sinPitch = sine(85);
	public int cosPitch = cosine(85);
	public int chargeLevel;
	public int lastGameState = SoccerGame.state;
	public int activeMenu;
	public String statusText = "";
	public int[][][] particles = new int[1][60][5];
	public int[] particleKinds = new int[1];
	public int cameraMode;
	public boolean paused;
	public boolean actionLocked;
	public boolean commandDone;
	public boolean sprinting;
	public boolean finalPhase;
	public static String currentPlayerName = "";

	public static final int interpolateNow(int from, int to, long start, long end) {
		return interpolate(from, to, start, end, gameTime);
	}

	public static final int interpolate(int from, int to, long start, long end,
			long now) {
		if (now >= end)
			return to;
		long elapsed = now - start;
		long duration = end - start;
		long progress = (elapsed << 10) / duration;

		return (int) (((from << 10) + (to - from) * progress) >> 10);
	}

	private static void playEffect(int index) {
		if (!GameScreen.musicOn)
			return;
		if (SoundManager.currentSound() == -1)
			SoundManager.getInstance().play(GameScreen.musicIds[index]);
	}

	public final static int sine(int angle) {

		if (angle < 0)
			angle = 360 + angle % 360;
		else if (angle >= 360)
			angle %= 360;
		if (angle > 270)
			return -sineTable[360 - angle];
		if (angle > 180)
			return -sineTable[angle - 180];
		if (angle > 90)
			return sineTable[180 - angle];
		return sineTable[angle];
	}

	public final static int cosine(int angle) {
		return sine(90 - angle);
	}

	public final void resetMatch() {
		SoccerGame.initMatch();
		for (int p = 0; p < 22; p++) {
			SoccerGame.posX[p] = 0;
			SoccerGame.posY[p] = -50 << 10;
		}
		statusText = GameMIDlet.texts[73];
		period = 1;
		MatchCanvas.halfLabel = GameMIDlet.texts[71];
		matchClock = 0;
		addedTime = Math.abs(GameMIDlet.random.nextInt() % 120000);
		playEffect(1);
		playState = 0;
		finalPhase = false;
		paused = false;
		clockStopped = true;
	}

	private void beginPause(long time) {
		if (!paused) {
			paused = true;
			pauseStart = time;
		}
	}

	public final void endPause(long now) {
		if (paused) {
			paused = false;
			pausedTotal += now - pauseStart;
		}
	}

	public final static boolean isPlayerOnSide() {
		if (SoccerGame.currentUnit > -1)
			if (period == 1 && SoccerGame.currentUnit < 11
					|| period > 1 && SoccerGame.currentUnit > 10)
				return true;
		return false;
	}

	private void dispatchKey(byte kind, char key) {

		switch (kind) {
		case 0:
			boolean moved = false;

			switch (key) {
			case '\u0002':
			case '5':
				keyMask |= 16;
				break;
			case '\u0003':
			case '4':
				keyMask |= 8;
				keyMask &= -3;
				moved = true;
				break;
			case '\u0004':
			case '6':
				keyMask |= 2;
				keyMask &= -9;
				moved = true;
				break;
			case '\u0005':
			case '2':
				keyMask |= 1;
				keyMask &= -5;
				moved = true;
				break;
			case '\u0006':
			case '8':
				keyMask |= 4;
				keyMask &= -2;
				moved = true;
				break;

			case '1':
				keyMask |= 1;
				keyMask |= 8;
				keyMask &= -5;
				keyMask &= -3;
				moved = true;
				break;
			case '3':
				keyMask |= 1;
				keyMask |= 2;
				keyMask &= -5;
				keyMask &= -9;
				moved = true;
				break;
			case '7':
				keyMask |= 4;
				keyMask |= 8;
				keyMask &= -2;
				keyMask &= -3;
				moved = true;
				break;
			case '9':
				keyMask |= 4;
				keyMask |= 2;
				keyMask &= -2;
				keyMask &= -9;
				moved = true;
				break;
			case '0':
				keyMask |= 32;
				break;
			case '#':
				keyMask |= 1024;
				break;
			case '*':
				keyMask |= 2048;
				break;
			case '\0':
				if (GameScreen.cheatUnlocked)
					activeMenu = 1;
				else
					activeMenu = 0;
				beginPause(System.currentTimeMillis());
				break;
			case '\u0001':
				activeMenu = 0;
				beginPause(System.currentTimeMillis());
				break;
			}
			if (moved)
				onKeyTap(key);
			else if (sprinting) {
				SoccerGame.stopSprint();
				sprinting = false;
			}
			break;

		case 1:
			lastKey = key;
			lastKeyTime = gameTime;

			switch (key) {
			case '\u0003':
			case '4':
				keyMask &= -9;
				break;
			case '\u0004':
			case '6':
				keyMask &= -3;
				break;
			case '\u0005':
			case '2':
				keyMask &= -2;
				break;
			case '\u0006':
			case '8':
				keyMask &= -5;
				break;

			case '1':
				keyMask &= ~1;
				keyMask &= ~8;
				break;
			case '3':
				keyMask &= ~1;
				keyMask &= ~2;
				break;
			case '7':
				keyMask &= ~4;
				keyMask &= ~8;
				break;
			case '9':
				keyMask &= ~4;
				keyMask &= ~2;
				break;
			case '\u0002':
			case '5': {

				int before = keyMask;
				keyMask &= -17;
				switch (playState) {
				case 0:

					switch (SoccerGame.state) {
					case 1:
					case 2:
					case 3:
						if (isPlayerOnSide() && !actionLocked) {
							executeAction(1);
							SoccerGame.saveMove();
							break;
						}

						SoccerGame.flushMove();
						SoccerGame.stopSprint();

						actionLocked = false;
						chargeLevel = 0;
						break;

					case 9:
						if ((before & 16) != 0)
							restoreBasePositions();
						break;
					}
					break;

				case 1:
					playState = 0;
					statusText = GameMIDlet.texts[80];
					messageExpiry = gameTime + displayDuration;
					break;

				case 2:
					executeAction(1);
					playState = 0;
					cameraMode = 0;
					if (SoccerGame.currentUnit >= 0)
						SoccerGame.unitState[SoccerGame.currentUnit] = 7;
					break;
				}

				break;
			}

			case '*':

				keyMask &= -2049;

				switch (playState) {
				case 0:
					if (isPlayerOnSide()) {
						executeAction(2);
						SoccerGame.saveMove();
					}
					break;

				case 2:
					executeAction(1);
					playState = 0;
					cameraMode = 0;
					if (SoccerGame.currentUnit >= 0)
						SoccerGame.unitState[SoccerGame.currentUnit] = 7;
					break;
				}

				break;
			case '#':

				keyMask &= -1025;

				switch (playState) {
				case 0:
					if (isPlayerOnSide()) {
						executeAction(3);
						SoccerGame.saveMove();
					}
					break;

				case 2:
					executeAction(1);
					playState = 0;
					cameraMode = 0;
					if (SoccerGame.currentUnit >= 0)
						SoccerGame.unitState[SoccerGame.currentUnit] = 7;
					break;
				}

				break;
			case '0':

				keyMask &= -33;

				switch (playState) {
				case 0:
					if (isPlayerOnSide() && !commandDone) {
						executeAction(0);

						SoccerGame.saveMove();
					} else if (SoccerGame.selectedUnit >= 0
							&& playerActions[SoccerGame.selectedUnit] != 6) {
						commandDone = false;
						chargeLevel = 0;
					}
					break;

				case 2:
					executeAction(0);
					playState = 0;
					cameraMode = 0;
					if (SoccerGame.currentUnit >= 0)
						SoccerGame.unitState[SoccerGame.currentUnit] = 7;
					break;
				}

				break;
			}

			if (sprinting && keyMask == 0) {
				SoccerGame.stopSprint();
				sprinting = false;
			}
			break;
		}
	}

	private static int stepSize(int charge) {
		if (charge <= 5)
			return 4;
		return 8;
	}

	private void executeAction(int action) {

		SoccerGame.ballX += 50 << 10;
		SoccerGame.ballY += 37 << 10;
		int step = stepSize(chargeLevel);

		switch (action) {
		case 0:
			SoccerGame.scheduleKick(step);
			break;
		case 1:
			if (cameraMode == 3)
				SoccerGame.kick(1);
			else
				SoccerGame.kick(4);
			break;
		case 2:
			SoccerGame.powerKick(4);
			break;
		case 3:
			SoccerGame.kickToGoal();
			break;
		}

		SoccerGame.ballX -= 50 << 10;
		SoccerGame.ballY -= 37 << 10;
	}

	private void pollKeys() {
		while (GameMIDlet.keyInput.hasKey) {
			char key = GameMIDlet.keyInput.nextKey();
			dispatchKey(GameMIDlet.keyInput.mode, key);
		}
	}

	private void onKeyTap(char key) {

		long elapsed = gameTime - lastKeyTime;

		if (!sprinting && lastKey == key && elapsed <= 250L) {
			SoccerGame.startSprint();
			sprinting = true;
		} else if (sprinting && lastKey != key) {
			SoccerGame.stopSprint();
			sprinting = false;
		}
	}

	private int computeCameraPan(int position, int velocity, int range,
			boolean force) {

		if (velocity == 0) {

			if (position > 144)
				return 144 + ((position - 144) << 8) / range;
			if (position < -144)
				return -144 + ((position - -144) << 8) / range;
			return position;
		}

		int maxOffset = 30 * velocity / 1600 / 2;
		int next = position + (-(maxOffset / 2) << 6 >> 6);

		if (next > 144) {
			int fixed = 144 + ((next - 144) << 8) / range;
			if (force || velocity < 0 && fixed < cameraPan || velocity > 0
					&& fixed > cameraPan)
				return fixed;
		} else if (next < -144) {
			int fixed = -144 + ((next - -144) << 8) / range;
			if (force || velocity < 0 && fixed < cameraPan || velocity > 0
					&& fixed > cameraPan)
				return fixed;
		} else if (force || velocity < 0 && next < cameraPan || velocity > 0
				&& next > cameraPan)
			return next;

		return cameraPan;
	}

	public final void updateCamera() {

		int currentUnit = Math.abs(SoccerGame.currentUnit);
		if (cameraMode == 4) {

			cameraPan = currentUnit > 10 && currentUnit < 22 ? -640 : 640;

			int renderScale = 160 + (1600 * cosPitch >> 10);
			int depth = ((1600 * sinPitch >> 10) << 8) / renderScale;
			cameraDistance = 1536 - (1512 - depth);
		} else {

			int focusX = 0;
			int focusY = 0;
			int velocity = 0;

			switch (playState) {
			case 7:
				if (currentUnit < 22) {
					focusX = SoccerGame.posX[currentUnit];
					focusY = SoccerGame.posY[currentUnit];
					velocity = SoccerGame.velocityX[currentUnit];
				}
				break;
			case 4:
			case 3:
				currentUnit = Math.abs(SoccerGame.selectedUnit);
				focusX = SoccerGame.posX[currentUnit];
				focusY = SoccerGame.posY[currentUnit];
				velocity = SoccerGame.velocityX[currentUnit];
				break;

			case 1:
				currentUnit = celebrators[0];
				focusX = SoccerGame.posX[currentUnit];
				focusY = SoccerGame.posY[currentUnit];
				velocity = SoccerGame.velocityX[currentUnit];
				break;

			default:
				focusX = SoccerGame.ballX;
				focusY = SoccerGame.ballY;
				velocity = SoccerGame.velX;
				break;
			}

			focusY = (focusY >> 6) + 1600;
			focusX >>= 6;

			int renderScale = 160 + (focusY * cosPitch >> 10);
			int depth = ((focusY * sinPitch >> 10) << 8) / renderScale;
			depth = 1512 - depth;
			cameraDistance = 1536 - depth;

			if (playState == 2)
				cameraPan = computeCameraPan(focusX, 0, renderScale, false);
			else if (SoccerGame.currentUnit > -1)

				cameraPan = computeCameraPan(focusX,
						-SoccerGame.velocityX[SoccerGame.currentUnit],
						renderScale, true);
			else
				cameraPan = computeCameraPan(focusX, velocity, renderScale,
						false);

			if (cameraPan > 800)
				cameraPan = 800;
			else if (cameraPan < -800)
				cameraPan = -800;

			if (cameraDistance > 1575)
				cameraDistance = 1575;
			else if (cameraDistance < 1088)
				cameraDistance = 1088;
		}
	}

	public final static int depthOf(int idx) {
		switch (idx) {
		case 90:
			return -5120;
		case 92:
			return 5120;
		case 94:
			return -5120;
		default:
			return 5120;
		}
	}

	public final static void updatePose(int unit, int pose, int direction) {
		switch (pose) {
		case 19:
			switch (direction) {
			case 3:
			case 9:
				pose++;
				break;
			case 2:
			case 8:
				pose += 4;
				break;
			case 4:
				pose += 2;
				break;
			case 6:
			case 12:
				pose += 3;
				break;
			}
			break;

		case 24:
			if ((direction & 4) != 0)
				pose++;
			break;

		case 15:
			if ((direction & 1) != 0)
				pose += 2;
			break;

		default:
			switch (direction) {
			case 3:
			case 9:
				pose += 3;
				break;
			case 2:
			case 8:
				pose += 2;
				break;
			case 1:
				pose += 4;
				break;
			case 6:
			case 12:
				pose++;
				break;
			}
			break;
		}

		if (playerStates[unit] != pose)
			setState(unit, pose);
	}

	public final static void setState(int idx, int state) {
		playerStates[idx] = state;
		playerTimers[idx] = 0L;
	}

	private static void toCornerOrigin() {
		for (int n = 0; n < 22; n++) {
			SoccerGame.posX[n] += 50 << 10;
			SoccerGame.posY[n] += 37 << 10;
		}
		SoccerGame.ballX += 50 << 10;
		SoccerGame.ballY += 37 << 10;
	}

	private static void toCentreOrigin() {
		for (int n = 0; n < 22; n++) {
			SoccerGame.posX[n] -= 50 << 10;
			SoccerGame.posY[n] -= 37 << 10;
		}
		SoccerGame.ballX -= 50 << 10;
		SoccerGame.ballY -= 37 << 10;
	}

	private static void refreshPlayers() {
		toCornerOrigin();
		SoccerGame.tick();
		toCentreOrigin();
	}

	private static int directionBits(int unit) {

		if (SoccerGame.velocityX[unit] == 0 && SoccerGame.velocityY[unit] == 0)
			return playerDirections[unit];

		int dir = 0;
		if (SoccerGame.velocityX[unit] > 60)
			dir = 2;
		else if (SoccerGame.velocityX[unit] < -60)
			dir = 8;
		if (SoccerGame.velocityY[unit] > 0)
			dir |= 1;
		else if (SoccerGame.velocityY[unit] < 0)
			dir |= 4;
		return dir;
	}

	private static void updateSelection() {

		if (isPlayerOnSide()) {
			if (selectedPlayer != SoccerGame.currentUnit) {
				selectedPlayer = SoccerGame.currentUnit;
				currentPlayerName = readPlayerName(selectedPlayer);
				MatchCanvas.hudDirty = true;
			}
		} else if (nextScanTime <= gameTime) {

			if (SoccerGame.currentUnit <= -1
					&& (period == 1 && SoccerGame.currentUnit > -11 || period > 1
							&& SoccerGame.currentUnit < -10))
				selectedPlayer = -1;
			else {
				int first;
				int count = 11;
				if (period == 1) {
					first = 0;
					if (SoccerGame.currentUnit >= 11) {
						first = 1;
						count = 10;
					}
				} else {
					first = 11;
					if (SoccerGame.currentUnit > -1
							&& SoccerGame.currentUnit < 11) {
						first = 12;
						count = 10;
					}
				}
				int bestDistance = Integer.MAX_VALUE;
				boolean changed = false;
				for (int p = first; p < first + count; p++)
					if (SoccerGame.distance[p] < bestDistance) {
						bestDistance = SoccerGame.distance[p];
						if (selectedPlayer != p) {
							changed = true;
							selectedPlayer = p;
						}
					}
				if (changed) {
					currentPlayerName = readPlayerName(selectedPlayer);
					MatchCanvas.hudDirty = true;
					phaseEndTime = gameTime + 3000L;
				}
			}

			nextScanTime = gameTime + 250L;
		}

		int target;
		if (selectedPlayer >= 0
				&& (playerActions[selectedPlayer] != 6 && playerActions[selectedPlayer] != 2)) {
			if (SoccerGame.selectedUnit != selectedPlayer)
				phaseEndTime = gameTime + 6000L;
			target = selectedPlayer;
		} else
			target = -1;
		SoccerGame.selectUnit(target);
	}

	private static String readPlayerName(int playerIndex) {

		if (period > 1)
			playerIndex -= 11;
		StringBuffer result = new StringBuffer();
		char c;
		int base = playerIndex * 10;

		for (int i = base; ((c = (char) GameScreen.playerNames[i]) != 0)
				&& i < base + 10; i++)
			result.append(c);

		return result.toString();
	}

	private void spawnParticles(int x, int y, int kind) {
		for (int n = 0; n < particles.length; n++) {
			if (particleKinds[n] != 0)
				continue;

			int[][] group = particles[n];
			final int lifeTime = 40000;

			switch (kind) {
			case 1:
				for (int i = 0; i < group.length; i++) {

					group[i][0] = Math.abs(GameMIDlet.random.nextInt() % 176);
					group[i][1] = -Math.abs(GameMIDlet.random.nextInt() % 20);
					group[i][2] = (GameMIDlet.random.nextInt() % 2)
							* Math.abs(GameMIDlet.random.nextInt() % 3);
					group[i][4] = lifeTime;
				}
				break;
			default:

				for (int i = 0; i < group.length; i++) {
					group[i][0] = x << 10;
					group[i][1] = y << 10;
					int angle = 240 + Math.abs(GameMIDlet.random.nextInt() % 60);
					group[i][2] = cosine(angle) * 20 * 40 >> 10;
					group[i][3] = sine(angle) * 20 >> 10;
					group[i][4] = 4000;
				}
				break;
			}

			particleKinds[n] = kind;
			return;
		}
	}

	private void updateParticles() {
		for (int n = 0; n < particles.length; n++) {
			int kind = particleKinds[n];
			if (kind == 0)
				continue;

			int[][] group = particles[n];
			boolean expired = true;
			for (int i = 0; i < group.length; i++) {
				if (group[i][4] <= 0)
					continue;
				expired = false;
				switch (kind) {
				default:
					group[i][4] -= 40;
					group[i][3] += 400;
					group[i][0] += group[i][2];
					group[i][1] += group[i][3] * 40 >> 10;
					break;
				case 1:
					if (GameMIDlet.random.nextInt() % 10 == 0)
						group[i][2] = (GameMIDlet.random.nextInt() % 2)
								* Math.abs(GameMIDlet.random.nextInt() % 3);
					if (group[i][0] < 0 || group[i][0] > 176 || group[i][1] > 208) {
						group[i][0] = Math.abs(GameMIDlet.random.nextInt() % 176);
						group[i][1] = -Math.abs(GameMIDlet.random.nextInt() % 20);
					}
					group[i][0] += group[i][2];
					group[i][1] += 3;
					break;
				}
			}

			if (expired)
				particleKinds[n] = 0;
		}
	}

	private void applyKeyDirection() {
		if (cameraMode == 3)
			return;

		for (int bit = 1; bit <= 2048; bit <<= 1)
			if ((keyMask & bit) != 0)
				switch (bit) {
				case 2:
					aimAngle = (aimAngle + 5) % 360;
					break;
				case 8:
					aimAngle = (aimAngle - 5) % 360;
					if (aimAngle < 0)
						aimAngle = 360 + aimAngle;
					break;
				case 32:
				case 2048:
					if (chargeLevel < 10)
						chargeLevel++;
					break;
				}

		if (SoccerGame.currentUnit >= 0) {
			int direction = 0;
			if (aimAngle < 67 || aimAngle > 293)
				direction |= 2;
			else if (aimAngle > 113 && aimAngle < 247)
				direction |= 8;

			if (aimAngle > 23 && aimAngle < 157)
				direction |= 4;
			else if (aimAngle > 203 && aimAngle < 337)
				direction |= 1;

			playerDirections[SoccerGame.currentUnit] = direction;
			SoccerGame.setDirection(direction);
		}
	}

	private static void restoreBasePositions() {
		for (int n = 0; n < 22; n++) {
			SoccerGame.posX[n] = SoccerGame.homeX[n] - (50 << 10);
			SoccerGame.posY[n] = SoccerGame.homeY[n] - (37 << 10);
		}
	}

	private static boolean hasActionHeld() {
		return (keyMask & 16) != 0 || (keyMask & 32) != 0;
	}

	private static void resetToIdle() {
		keyMask = 0;
		if (playState != 7) {
			playState = 7;
			phaseEndTime = gameTime + 2000L;
		}
	}

	private void updateControl() {
		updateSelection();
		int prevSelected = SoccerGame.selectedUnit;
		int dpad = keyMask & 15;

		if ((isPlayerOnSide() && dpad == 0) || !isPlayerOnSide()
				&& (keyMask & 31) == 0) {
			if (SoccerGame.selectedUnit >= 0
					&& playerActions[SoccerGame.selectedUnit] != 6
					&& playerActions[SoccerGame.selectedUnit] != 1) {
				SoccerGame.saveMove();
				if (prevSelected >= 0) {
					if (playerStates[prevSelected] < 26) {
						if (SoccerGame.state == 2 || SoccerGame.state == 3
								|| SoccerGame.state == 1)
							updatePose(prevSelected, 26,
									playerDirections[prevSelected]);
					}
				}
			}
		}

		if (keyMask == 0) {
			refreshPlayers();
			return;
		}

		switch (SoccerGame.state) {
		case 11:
		case 12:
		case 16:
		case 0:
		case 5:
		case 6:
		case 7:
		case 8:
		case 4:
		case 10:
			restoreBasePositions();
			resetToIdle();
			refreshPlayers();
			return;

		case 2:
		case 3:
		case 1:

			if (SoccerGame.state == 1)
				chargeLevel = 0;

			if (isPlayerOnSide()) {

				if ((keyMask & 32) != 0 && chargeLevel < 10 && !commandDone)
					chargeLevel++;
			} else if (SoccerGame.selectedUnit > 0
					&& playerActions[SoccerGame.selectedUnit] != 6) {
				if ((keyMask & 32) != 0) {
					SoccerGame.startTackle();
					commandDone = true;
					keyMask &= -33;
				} else if ((keyMask & 16) != 0) {
					SoccerGame.queueMove();
					SoccerGame.startSprint();
					actionLocked = true;
				}
			}
			break;

		default:
			refreshPlayers();
			return;
		}

		if (dpad != 0) {
			if (SoccerGame.selectedUnit >= 0
					&& playerActions[SoccerGame.selectedUnit] != 6)
				SoccerGame.setDirection(dpad);
		}

		refreshPlayers();
	}

	private static void setPlayerAction(int unit, int facing) {

		int pose = 0;
		if (playerActions[unit] != SoccerGame.unitState[unit]
				|| playerDirections[unit] != facing) {

			boolean fresh = true;
			if (playerActions[unit] == SoccerGame.unitState[unit])
				switch (playerActions[unit]) {
				case 2:
				case 6:
					fresh = false;
					break;
				case 3:
					return;
				default:
					break;
				}

			playerDirections[unit] = facing;
			playerActions[unit] = SoccerGame.unitState[unit];

			switch (playerActions[unit]) {
			case 1:
				pose = 19;

				nextActionTimes[unit] = gameTime + 700L;
				break;

			case 6:
				pose = 5;
				if (fresh)
					nextActionTimes[unit] = gameTime
							+ GameMIDlet.spriteRenderer.timings[5] * 10;
				break;
			case 7:
				pose = 15;
				nextActionTimes[unit] = gameTime
						+ GameMIDlet.spriteRenderer.timings[15] * 10;
				break;
			case 2:
				pose = 24;
				if (fresh)
					nextActionTimes[unit] = gameTime
							+ GameMIDlet.spriteRenderer.timings[24] * 10;
				break;
			case 3:
				pose = 10;
				nextActionTimes[unit] = gameTime
						+ GameMIDlet.spriteRenderer.timings[10] * 10;
				break;
			}
		} else if (playerActions[unit] != 0 && playerActions[unit] != 4
				|| playerStates[unit] < 5 || (keyMask & 15) == 0)
			return;

		updatePose(unit, pose, facing);
	}

	private static int chooseFacing(int unit, int mode) {
		unit = Math.abs(unit);
		if (unit >= 22)
			unit = 0;

		switch (mode) {
		case 4:

			if (SoccerGame.restartY < 50 << 10) {
				aimAngle = 100;
				playerDirections[unit] = 1;
				return 1;
			} else {
				aimAngle = 260;
				playerDirections[unit] = 4;
				return 4;
			}

		case 5:

			if (SoccerGame.restartY < 50 << 10) {
				aimAngle = 80;

				playerDirections[unit] = 1;
				return 1;
			} else {
				aimAngle = 280;
				playerDirections[unit] = 4;
				return 4;
			}

		case 10:
			if (period == 1 && unit >= 0 && unit < 11 || period > 1
					&& unit > 10) {
				if (period == 1) {
					playerDirections[unit] = 2;
					aimAngle = 0;
				} else {
					playerDirections[unit] = 8;
					aimAngle = 180;
				}
			} else {

				if (period == 1) {
					playerDirections[unit] = 8;
					aimAngle = 180;
				} else {
					playerDirections[unit] = 2;
					aimAngle = 0;
				}
			}
			return 1;

		default:

			if (period == 1 && unit >= 0 && unit < 11 || period > 1
					&& unit > 10) {

				if (period == 1) {
					playerDirections[unit] = 2;
					aimAngle = 0;
				} else {
					playerDirections[unit] = 8;
					aimAngle = 180;
				}

				if (SoccerGame.restartY > 50 << 10) {
					aimAngle += period == 1 ? 45 : -45;
					playerDirections[unit] |= 1;
				} else {
					aimAngle += period == 1 ? -45 : 45;
					playerDirections[unit] |= 4;
				}
			} else if (unit < 0)
				return 1;
			else {

				if (period == 1) {
					playerDirections[unit] = 8;
					aimAngle = 180;
				} else {

					playerDirections[unit] = 2;
					aimAngle = 0;
				}

				if (SoccerGame.restartY > 50 << 10) {
					aimAngle += period == 1 ? -45 : 45;
					playerDirections[unit] |= 1;
				} else {
					aimAngle += period == 1 ? 45 : -45;
					playerDirections[unit] |= 4;
				}
			}
			return 1;
		}
	}

	private void handleStateChange() {

		if (SoccerGame.state != lastGameState) {
			switch (SoccerGame.state) {

			case 10:
				statusText = GameMIDlet.texts[76];
				messageExpiry = gameTime + displayDuration;
				break;
			case 9:
				keyMask = 0;
				statusText = GameMIDlet.texts[77];
				messageExpiry = gameTime + displayDuration;
				break;

			case 6:
			case 7:
				statusText = GameMIDlet.texts[75];
				messageExpiry = gameTime + displayDuration;
				break;

			case 4:
			case 5:

				statusText = GameMIDlet.texts[74];
				messageExpiry = gameTime + displayDuration;
				break;

			case 16:
				statusText = GameMIDlet.texts[78];
				messageExpiry = gameTime + displayDuration;
				break;

			case 1:

				switch (lastGameState) {
				case 11:
				case 0:

					resetDefenders();
					if (period == 1)
						startKickoff();
					break;

				case 7:

					int facing = chooseFacing(SoccerGame.currentUnit, 10);
					if (period > 1) {
						resetToIdle();
						cameraMode = 1;
						SoccerGame.setDirection(facing);
					} else
						cameraMode = 0;
					break;

				case 6:

					facing = chooseFacing(SoccerGame.currentUnit, 10);
					resetToIdle();
					if (period == 1) {
						cameraMode = 1;
						SoccerGame.setDirection(facing);
					} else
						cameraMode = 0;
					break;

				case 8:
				case 12:

					if (period > 1)
						startKickoff();
					break;

				case 16:

					if (isPlayerOnSide()) {
						resetToIdle();
						cameraMode = 2;
					} else if (SoccerGame.currentUnit > -1) {
						playState = 6;
						phaseEndTime = gameTime + 2000L;
					}

					if (SoccerGame.currentUnit > 0)
						if (SoccerGame.ballY > 0)
							playerDirections[SoccerGame.currentUnit] = 4;
						else
							playerDirections[SoccerGame.currentUnit] = 1;

					SoccerGame.ballHeight = 3000;
					break;

				case 9:
				case 10:
					addedTime += 30000;
					resetToIdle();
					facing = chooseFacing(SoccerGame.currentUnit,
							SoccerGame.state);
					if (period == 1 && SoccerGame.currentUnit < 11 || period > 1
							&& SoccerGame.currentUnit > 10) {
						SoccerGame.setDirection(facing);
						if (lastGameState == 10)
							cameraMode = 4;
						else
							cameraMode = 1;
					} else
						cameraMode = 0;
					break;

				case 5:

					facing = chooseFacing(SoccerGame.currentUnit, 5);
					if (period > 1) {
						SoccerGame.setDirection(facing);
						resetToIdle();
						cameraMode = 1;
					} else
						cameraMode = 0;
					break;

				case 4:
					facing = chooseFacing(SoccerGame.currentUnit, 4);
					if (period == 1) {
						SoccerGame.setDirection(facing);
						resetToIdle();
						cameraMode = 1;
					} else
						cameraMode = 0;
					break;
				}
				break;

			case 11:
			case 12:
				for (int n = 0; n < 22; n++) {
					SoccerGame.unitState[n] = 0;
					SoccerGame.velocityX[n] = 0;
					SoccerGame.velocityY[n] = 0;
				}
				if (particleKinds[0] == 0)
					spawnParticles(100, 100, 1);
				playEffect(2);
				phaseEndTime = gameTime + 1000L;
				playState = 8;
				break;

			}
			lastGameState = SoccerGame.state;
		}
	}

	private void beginCelebration() {
		resetToIdle();
		statusText = GameMIDlet.texts[79];
		messageExpiry = gameTime + displayDuration;
		pickCelebrators();
	}

	private static void pickCelebrators() {
		for (int n = 0; n < 22; n++) {
			SoccerGame.unitState[n] = 0;
			SoccerGame.velocityX[n] = 0;
			SoccerGame.velocityY[n] = 0;
		}

		int end = 10;
		int exclude = -1;
		int slotForExcluded = 0;

		if (SoccerGame.state == 11)
			end = 21;

		for (int s = 0; s < 3; s++)
			celebrators[s] = -1;

		int unit = Math.abs(SoccerGame.currentUnit);
		if (unit == 22)
			unit = 0;
		if (SoccerGame.state == 11 && unit >= 11 || SoccerGame.state == 12
				&& unit < 11) {

			exclude = unit;
			celebrators[0] = unit;
			slotForExcluded = 1;
		}

		for (int s = slotForExcluded; s < 3; s++)
			for (int p = end; p >= end - 9; p--) {
				if (p == exclude)
					continue;

				if (p == celebrators[(s + 1) % 3]
						|| p == celebrators[(s + 2) % 3])
					continue;
				celebrators[s] = p;
				SoccerGame.unitState[p] = 0;
				updatePose(p, 0, playerDirections[p]);
				break;
			}
	}

	private void startSecondHalf() {

		period = 2;
		matchClock = 45 * 60 * 1000;
		MatchCanvas.halfLabel = GameMIDlet.texts[72];
		addedTime = Math.abs(GameMIDlet.random.nextInt() % 240000);
		for (int n = 0; n < 22; n++) {
			SoccerGame.unitState[n] = 0;
			updatePose(n, 0, playerDirections[n]);
		}
		clockStopped = true;
	}

	public final void showResultMessage() {
		boolean teamAdvances = GameScreen.finishMatch(GameScreen.myTeam,
				SoccerGame.awayGoals, SoccerGame.homeGoals);

		int awayStart = 11, side = 0;
		StringBuffer summary = new StringBuffer(GameMIDlet.texts[84]);
		summary.append("\n");
		if (SoccerGame.homeGoals < SoccerGame.awayGoals) {
			summary.append(GameMIDlet.texts[85]);
		} else if (SoccerGame.homeGoals > SoccerGame.awayGoals) {
			side = 11;
			awayStart = 0;
			summary.append(GameMIDlet.texts[86]);

			if (GameScreen.stage == 8) {
				summary.append("\n");
				summary.append(GameMIDlet.texts[93]);
				playEffect(5);
			}
		} else {
			summary.append(GameMIDlet.texts[87]);
		}

		if (GameScreen.stage < 7) {

			if (GameScreen.quitRequested)
				playEffect(SoccerGame.homeGoals > SoccerGame.awayGoals ? 3 : 4);

			else if (teamAdvances) {
				side = 11;
				awayStart = 0;
				switch (GameScreen.stage) {
				case 3:
					summary.append("\n");
					summary.append(GameMIDlet.texts[89]);
					playEffect(3);
					break;
				case 4:
					summary.append("\n");
					summary.append(GameMIDlet.texts[90]);
					playEffect(3);
					break;
				case 5:
					summary.append("\n");
					summary.append(GameMIDlet.texts[91]);
					playEffect(3);
					break;
				case 6:
					summary.append("\n");
					summary.append(GameMIDlet.texts[92]);
					playEffect(3);
					break;
				}
			} else {

				side = 0;
				awayStart = 11;
				summary.append("\n");
				summary.append(GameMIDlet.texts[88]);
				playEffect(4);
			}
		}

		statusText = summary.toString();
		messageExpiry = gameTime + displayDuration;

		for (int n = side; n < side + 11; n++) {
			SoccerGame.unitState[n] = 7;
			updatePose(n, 15, playerDirections[n]);
		}
		for (int n = awayStart; n < awayStart + 11; n++) {
			SoccerGame.unitState[n] = 0;
			SoccerGame.velocityX[n] = 0;
			SoccerGame.velocityY[n] = 0;
			updatePose(n, 26, playerDirections[n]);
		}
	}

	private void moveCelebrators() {

		for (int i = 0; i < 3; i++) {
			int ax = anchorPoints[i][0];
			int ay = anchorPoints[i][1];
			int p = celebrators[i];

			if (p < 11)
				ax += 50 << 10;

			int[] move = SoccerGame.seekStep(p, ax, ay, 12 * 17);
			SoccerGame.velocityX[p] = move[0];
			SoccerGame.velocityY[p] = move[1];
			SoccerGame.posX[p] += move[0];
			SoccerGame.posY[p] += move[1];

			if (isAtAnchor(i))
				SoccerGame.unitState[p] = 1;
		}

		if (!allAtAnchors())
			phaseEndTime = gameTime + 3000L;
	}

	private static boolean isAtAnchor(int slot) {
		int ax = anchorPoints[slot][0];
		int ay = anchorPoints[slot][1];
		if (celebrators[0] < 11)
			ax += 50 << 10;
		int p = celebrators[slot];
		if (SoccerGame.posX[p] == ax && SoccerGame.posY[p] == ay)
			return true;
		return false;
	}

	private static boolean allAtAnchors() {
		for (int i = 0; i < 3; i++) {
			int ax = anchorPoints[i][0];
			int ay = anchorPoints[i][1];
			if (celebrators[0] < 11)
				ax += 50 << 10;
			int p = celebrators[i];
			if (SoccerGame.posX[p] != ax || SoccerGame.posY[p] != ay)
				return false;
		}
		return true;
	}

	private void beginRestart() {

		if (finalPhase) {
			playState = 4;
			phaseEndTime = gameTime + 3000L;
			showResultMessage();
		} else {

			playState = 2;
			phaseEndTime = gameTime + 3000L;
			statusText = GameMIDlet.texts[80];
			messageExpiry = gameTime + displayDuration;
			for (int n = 0; n < 22; n++) {
				SoccerGame.unitState[n] = 0;
				updatePose(n, 0, playerDirections[n]);
			}
		}
		cameraMode = 3;
		resetDefenders();
	}

	private static void resetDefenders() {

		if (SoccerGame.currentUnit > 10) {
			int n = 21;
			SoccerGame.unitState[n] = 0;
			playerDirections[n] = 4;
			updatePose(n, 26, 4);
			n = 20;
			SoccerGame.unitState[n] = 0;
			playerDirections[n] = 1;
			updatePose(n, 26, 1);
		} else {
			int n = 10;
			SoccerGame.unitState[n] = 0;
			playerDirections[n] = 4;
			updatePose(n, 26, 4);
			n = 9;
			SoccerGame.unitState[n] = 0;
			playerDirections[n] = 1;
			updatePose(n, 26, 1);
		}
	}

	private void tickClock() {
		gameTime += 40L;

		if (matchClock > 90 * 60 * 1000 + addedTime && !finalPhase) {

			if (GameScreen.stage > 2 && SoccerGame.homeGoals == SoccerGame.awayGoals) {
				beginRestart();
				SoccerGame.setKickoff(0);
				statusText = GameMIDlet.texts[83];
				finalPhase = true;
				MatchCanvas.halfLabel = "";
				return;
			}

			playState = 4;
			phaseEndTime = gameTime + 3000L;
			showResultMessage();
			return;
		}

		if (matchClock > 45 * 60 * 1000 + addedTime && period == 1) {

			playState = 3;
			statusText = GameMIDlet.texts[81];
			messageExpiry = gameTime + displayDuration;
			keyMask = 0;
			GameMIDlet.keyInput.reset();
			clockStopped = true;

			for (int n = 0; n < 22; n++) {
				SoccerGame.unitState[n] = 0;
				updatePose(n, 0, playerDirections[n]);
			}

			for (int n = 0; n < 22; n++) {
				SoccerGame.homeX[n] = 0;
				SoccerGame.homeY[n] = -50 << 10;
			}
		}
	}

	public final void update() {

		if (paused)
			return;

		tickCounter += 10;

		pollKeys();
		if (!clockStopped)
			matchClock += clockStep;

		switch (playState) {
		case 0:

			if (clockStopped && SoccerGame.state == 1)
				clockStopped = false;

			tickClock();
			updateControl();
			handleStateChange();
			if ((SoccerGame.state == 2 || SoccerGame.state == 3)
					&& cameraMode == 0 && phaseEndTime <= gameTime
					&& (period == 1 && SoccerGame.currentUnit == 0 || period > 1
							&& SoccerGame.currentUnit == 11))
				executeAction(3);
			break;

		case 3:
			gameTime += 40L;
			SoccerGame.stepAll();

			if (hasActionHeld())
				for (int n = 0; n < 22; n++) {
					SoccerGame.posX[n] = 0;
					SoccerGame.posY[n] = -50 << 10;
				}

			if (SoccerGame.isSettled()) {
				startSecondHalf();
				SoccerGame.setKickoff(0);
				statusText = GameMIDlet.texts[82];
				messageExpiry = gameTime + displayDuration;
				resetToIdle();
			}
			break;

		case 1:
			gameTime += 40L;
			moveCelebrators();
			updateParticles();
			if (hasActionHeld() || allAtAnchors() && phaseEndTime <= gameTime)
				beginRestart();
			break;

		case 4:
			gameTime += 40L;
			if (phaseEndTime <= gameTime)
				playState = 5;
			break;

		case 6:
			gameTime += 40L;
			if (phaseEndTime <= gameTime) {
				playState = 0;
				SoccerGame.unitState[SoccerGame.currentUnit] = 7;
			}
			break;

		case 7:
			for (int n = 0; n < 22; n++) {
				SoccerGame.unitState[n] = 0;
				updatePose(n, 26, playerDirections[n]);
			}
			gameTime += 40L;
			if (phaseEndTime <= gameTime) {
				chargeLevel = 0;
				if (cameraMode != 0) {
					playState = 2;
					phaseEndTime = gameTime + 6000L;
					SoundManager.getInstance().stopAll();
					playEffect(2);
					if (cameraMode == 3)
						resetDefenders();
				} else if ((SoccerGame.state == 11 || SoccerGame.state == 12)
						&& !allAtAnchors())
					playState = 1;
				else
					playState = 0;
			}

			break;

		case 8:
			gameTime += 40L;
			if (phaseEndTime <= gameTime)
				beginCelebration();
			break;

		default:
			tickClock();
			applyKeyDirection();
			if (phaseEndTime <= gameTime) {
				executeAction(1);
				playState = 0;
				cameraMode = 0;
				if (SoccerGame.currentUnit >= 0)
					SoccerGame.unitState[SoccerGame.currentUnit] = 7;
			}
			break;
		}

		for (int n = 0; n < 22; n++)
			updatePlayer(n);
	}

	private void updatePlayer(int unit) {
		playerTimers[unit] += 40L;

		int direction = directionBits(unit);
		setPlayerAction(unit, direction);

		switch (playerActions[unit]) {
		case 0:
		case 4:

			if (SoccerGame.velocityX[unit] == 0 && SoccerGame.velocityY[unit] == 0)
				updatePose(unit, 26, playerDirections[unit]);

			else if (playerStates[unit] >= 5 && unit != SoccerGame.selectedUnit)
				updatePose(unit, 0, playerDirections[unit]);
			break;
		}

		if (nextActionTimes[unit] <= gameTime && playerActions[unit] != 0
				&& playerActions[unit] != 4) {
			if (playerActions[unit] != 7 || SoccerGame.state != 16)
				SoccerGame.resetUnitState(unit);
		}
	}

	private void startKickoff() {
		resetToIdle();
		cameraMode = 3;
		SoccerGame.clearVelocities();
		aimAngle = 90;
		updateSelection();
		SoccerGame.setDirection(4);
	}

}
