/*
 * Simulates one player car on a course using fixed-point arithmetic where 4096 stands for 1.0, and
 * time, taken from Application.race.elapsed and frameTime, runs at 4096 units per second. Input
 * methods set steering direction, throttle mode and boost, and only act while racePhase is 1 and
 * raceState is 1. Each frame, update runs updateRace, which advances timers and steering, corrects
 * lateral position from track curvature, moves power toward targetPower, advances distance,
 * handles checkpoint and obstacle crossings, and writes the resulting position into renderState.
 * The constructor, init, initCheckpoints and start (which calls resetRun) set the state that
 * updateRace reads, and drawEffects draws dust using offsets measured in the constructor.
 */
package Raldeno;

import javax.microedition.lcdui.Graphics;

class CarController {
	/**
	 * Lateral bounds shared by all instances: past plus or minus limit, lateralPos is clamped to
	 * plus or minus limitNeg.
	 */
	public static long limit = 3482l;
	public static long limitNeg = 3482l;
	/**
	 * Reused each frame by updateRace: B and D receive the previous curvature sample and C and A
	 * the current one, so no vectors are allocated per frame.
	 */
	FixedVector scratchA = new FixedVector();
	FixedVector scratchB = new FixedVector();
	FixedVector scratchC = new FixedVector();
	FixedVector scratchD = new FixedVector();
	protected PhysicsState trackInfo;
	protected int phase = 0;
	public FixedVector posVec;
	public FixedVector outVec;
	protected long accelRate;
	protected long decelRate;
	protected long baseTarget;
	protected long startOffset;
	protected long targetPower;
	protected long power;
	protected long steerBias;
	protected long lateralPos;
	protected long prevLateralPos;
	/**
	 * slideStart holds the elapsed time a slide began, 0 meaning no slide; lastSlideEnd holds when
	 * the last slide ended and blocks a new one for 3 seconds.
	 */
	protected long slideTime = 0l;
	protected long slideStart = 0l;
	protected long lastSlideEnd = 0l;
	protected int slideDir = 0;
	protected long steerAngle;
	protected long distance;
	protected long segmentDistance;
	/**
	 * throttleMode 1 (brake) uses the full decelRate and is never given a driving target; 0
	 * decelerates at a quarter rate and gets targetPower recomputed each frame.
	 */
	protected int throttleMode;
	protected int steerDir;
	public long leftHoldTime;
	public long rightHoldTime;
	public int turnFrame;
	/**
	 * Stamped by updateSteer when the key is not held; a press within 800 units (about 0.2 s) of
	 * the stamp starts a slide, giving a double-tap trigger.
	 */
	public long leftPressStart;
	public long rightPressStart;
	protected int racePhase;
	protected int focusIndex;
	protected SpriteImage[] carSprites;
	protected SpriteImage[] carShadows;
	/**
	 * Horizontal offsets from sprite centre for dust puffs, one per car sprite, indexed by
	 * turnFrame in drawEffects.
	 */
	protected int[] sideOffsets;
	protected int[] innerOffsets;
	protected long lastSampleDist;
	protected long prevAngle;
	protected int raceState;
	protected int checkpointCount;
	protected long[] checkpointTimes;
	protected String label;
	protected long engineScale;
	protected long boostDuration;
	protected long steerScale;
	protected int finishValue;
	/**
	 * Above 0 a boost is running and counts down; below 0 a cooldown counts up to 0; exactly 0
	 * means a boost can be activated.
	 */
	protected long boostTimer;
	protected int timeBase = 0;
	protected AnimationPlayer sparkEffect;
	protected TrackSegment renderState;
	public int penaltyCount = 0;
	public long segmentTime = 0L;
	public boolean segmentReached = false;
	public int recoveryTimer = 0;

	public CarController(int index) {
		this.baseTarget = 2048 * 1000l;
		this.accelRate = 200 * 4096l;
		this.decelRate = 300 * 4096l;
		this.posVec = new FixedVector();
		this.outVec = new FixedVector();
		this.renderState = new TrackSegment();
		this.renderState.roadWidth = 91 * 4096;
		this.renderState.scale = 55 * 4096;
		// Writes a static shared by all SpriteImage users, so loading here affects later loads
		// too.
		SpriteImage.tileSize = SpriteImage.tileRows;
		this.renderState.typeId = 0;
		long progress = Application.race.getProgress();
		// Spreads scale factors evenly from progress up to 4096 across tileSize entries: tileSize
		// 5 and progress 2048 give step 512 and factors 2048, 2560, 3072, 3584, 4096.
		long step = (4096 - progress) / (SpriteImage.tileSize - 1);
		int[] scaledW = new int[SpriteImage.tileSize];
		int[] scaledH = new int[SpriteImage.tileSize];

		for (int i = 0; i < SpriteImage.tileSize; i++) {
			scaledW[i] = (int) ((Application.race.track.baseScale * this.renderState.roadWidth / 4096) * (progress + i * step) / 4096 / 4096);
			scaledH[i] = (int) ((Application.race.track.baseScale * this.renderState.scale / 4096) * (progress + i * step) / 4096 / 4096);
		}

		this.carSprites = new SpriteImage[4];
		this.carSprites[0] = Race.getResources().load("/car1_4.png", 0, 1, scaledW, scaledH);
		this.carSprites[1] = Race.getResources().load("/car1_3.png", 0, 1, scaledW, scaledH);
		this.carSprites[2] = Race.getResources().load("/car1_2.png", 0, 1, scaledW, scaledH);
		this.carSprites[3] = Race.getResources().load("/car1_1.png", 0, 1, scaledW, scaledH);
		this.carShadows = new SpriteImage[4];
		this.carShadows[0] = Race.getResources().load("/car1_4_s.png", 0, 1, scaledW, scaledH);
		this.carShadows[1] = Race.getResources().load("/car1_3_s.png", 0, 1, scaledW, scaledH);
		this.carShadows[2] = Race.getResources().load("/car1_2_s.png", 0, 1, scaledW, scaledH);
		this.carShadows[3] = Race.getResources().load("/car1_1_s.png", 0, 1, scaledW, scaledH);
		this.sideOffsets = new int[4];
		// Offset is a fraction out of 90 of frame 1 width, measured from centre: a 90-pixel-wide
		// frame gives 77 minus 45, so 32 pixels right.
		this.sideOffsets[0] = 77 * this.carSprites[0].frames[1].getWidth() / 90 - this.carSprites[0].frames[1].getWidth() / 2;
		this.sideOffsets[1] = 73 * this.carSprites[1].frames[1].getWidth() / 90 - this.carSprites[1].frames[1].getWidth() / 2;
		this.sideOffsets[2] = 67 * this.carSprites[2].frames[1].getWidth() / 90 - this.carSprites[2].frames[1].getWidth() / 2;
		this.sideOffsets[3] = 62 * this.carSprites[3].frames[1].getWidth() / 90 - this.carSprites[3].frames[1].getWidth() / 2;
		this.innerOffsets = new int[4];
		this.innerOffsets[0] = 45 * this.carSprites[0].frames[1].getWidth() / 90 - this.carSprites[0].frames[1].getWidth() / 2;
		this.innerOffsets[1] = 34 * this.carSprites[1].frames[1].getWidth() / 90 - this.carSprites[1].frames[1].getWidth() / 2;
		this.innerOffsets[2] = 29 * this.carSprites[2].frames[1].getWidth() / 90 - this.carSprites[2].frames[1].getWidth() / 2;
		this.innerOffsets[3] = 25 * this.carSprites[3].frames[1].getWidth() / 90 - this.carSprites[3].frames[1].getWidth() / 2;
		this.raceState = 0;
		this.timeBase = 0;
		this.racePhase = 0;
		this.throttleMode = 0;
		this.engineScale = 4096l;
		this.steerScale = 4096l;
		this.boostDuration = 5325l;
		this.finishValue = 100;
		this.focusIndex = -1;
		this.sparkEffect = null;
		this.segmentReached = false;
	}

	public void drawEffects(int x, int y, Graphics graphics) {
		if (Application.race.dustSprites[0] == null) {
			return;
		}

		// No dust below 100 units of power, so a slow or stopped car draws nothing.
		if (this.power < 100l * 4096l) {
			return;
		}

		// Values 0 to 3; a 3 skips this puff, so each puff shows on about three frames in four and
		// flickers.
		int spriteIdx = ScrambleTable.nextValueBelow(4);

		if (this.slideStart == 0) {
			if (spriteIdx != 3) {
				// Only turnFrame 3, 2, 1, -1 and -2 draw; negative frames mirror the positive
				// offset to the left, and other values draw no puff.
				if (this.turnFrame == 3) {
					graphics.drawImage(Application.race.dustSprites[spriteIdx].image, x + this.sideOffsets[3], y, Graphics.VCENTER | Graphics.HCENTER);
				} else if (this.turnFrame == 2) {
					graphics.drawImage(Application.race.dustSprites[spriteIdx].image, x + this.sideOffsets[2], y, Graphics.VCENTER | Graphics.HCENTER);
				} else if (this.turnFrame == 1) {
					graphics.drawImage(Application.race.dustSprites[spriteIdx].image, x + this.sideOffsets[1], y, Graphics.VCENTER | Graphics.HCENTER);
				} else if (this.turnFrame == -2) {
					graphics.drawImage(Application.race.dustSprites[spriteIdx].image, x - this.sideOffsets[2], y, Graphics.VCENTER | Graphics.HCENTER);
				} else if (this.turnFrame == -1) {
					graphics.drawImage(Application.race.dustSprites[spriteIdx].image, x - this.sideOffsets[1], y, Graphics.VCENTER | Graphics.HCENTER);
				}
			}

			int sideIdx = ScrambleTable.nextValueBelow(4);

			if (sideIdx != 3) {
				if (this.turnFrame == 3) {
					graphics.drawImage(Application.race.dustSprites[sideIdx].image, x + this.innerOffsets[3], y, Graphics.VCENTER | Graphics.HCENTER);
				} else if (this.turnFrame == 2) {
					graphics.drawImage(Application.race.dustSprites[sideIdx].image, x + this.innerOffsets[2], y, Graphics.VCENTER | Graphics.HCENTER);
				} else if (this.turnFrame == 1) {
					graphics.drawImage(Application.race.dustSprites[sideIdx].image, x + this.innerOffsets[1], y, Graphics.VCENTER | Graphics.HCENTER);
				} else if (this.turnFrame == -2) {
					graphics.drawImage(Application.race.dustSprites[sideIdx].image, x - this.innerOffsets[2], y, Graphics.VCENTER | Graphics.HCENTER);
				} else if (this.turnFrame == -1) {
					graphics.drawImage(Application.race.dustSprites[sideIdx].image, x - this.innerOffsets[1], y, Graphics.VCENTER | Graphics.HCENTER);
				}
			}
		} else {
			// During a slide three puffs are drawn at fixed offsets, mirrored by slideDir; on a
			// 128-pixel-wide screen the offsets are halved by integer division, so 9 becomes 4.
			int scale = 1;

			if (Application.screenWidth == 128) {
				scale = 2;
			}

			if (this.slideDir < 0) {
				int sideIdx = ScrambleTable.nextValueBelow(3);
				graphics.drawImage(Application.race.dustSprites[sideIdx].image, x - 9 / scale, y, Graphics.VCENTER | Graphics.HCENTER);
				int sideIdx2 = ScrambleTable.nextValueBelow(3);
				graphics.drawImage(Application.race.dustSprites[sideIdx2].image, x + 30 / scale, y, Graphics.VCENTER | Graphics.HCENTER);
				int sideIdx3 = ScrambleTable.nextValueBelow(3);
				graphics.drawImage(Application.race.dustSprites[sideIdx3].image, x - 27 / scale, y - 17 / scale, Graphics.VCENTER | Graphics.HCENTER);
			} else {
				int sideIdx = ScrambleTable.nextValueBelow(3);
				graphics.drawImage(Application.race.dustSprites[sideIdx].image, x + 9 / scale, y, Graphics.VCENTER | Graphics.HCENTER);
				int sideIdx2 = ScrambleTable.nextValueBelow(3);
				graphics.drawImage(Application.race.dustSprites[sideIdx2].image, x - 30 / scale, y, Graphics.VCENTER | Graphics.HCENTER);
				int sideIdx3 = ScrambleTable.nextValueBelow(3);
				graphics.drawImage(Application.race.dustSprites[sideIdx3].image, x + 27 / scale, y - 17 / scale, Graphics.VCENTER | Graphics.HCENTER);
			}
		}
	}

	public long getDistance() {
		return this.distance;
	}

	public long getSegmentDistance() {
		return this.segmentDistance;
	}

	public long getLateralPos() {
		return this.lateralPos;
	}

	public long getPower() {
		return this.power;
	}

	public void setThrottleMode(int mode) {
		this.throttleMode = mode;
	}

	public void setSteerDir(int dir) {
		this.steerDir = dir;
	}

	public int getLeftFlag() {
		if (this.steerDir < 0) {
			return 1;
		} else {
			return 0;
		}
	}

	public int getRightFlag() {
		if (this.steerDir > 0) {
			return 1;
		} else {
			return 0;
		}
	}

	/**
	 * Sets both the running distance and the per-segment distance to the same start, and places
	 * the car at offset across the road; raceState returns to 0 so no input acts until start.
	 */
	public void init(long distance, long offset, long baseValue, long accel) {
		this.startOffset = offset;
		this.lateralPos = this.startOffset;
		this.accelRate = accel;
		this.baseTarget = baseValue;
		this.distance = distance;
		this.segmentDistance = distance;
		this.raceState = 0;
		this.timeBase = 0;
		this.segmentReached = false;
	}

	/**
	 * A zero entry means that checkpoint is not yet reached; getNextCheckpoint relies on this to
	 * find the first unreached one.
	 */
	public void initCheckpoints(int count) {
		this.checkpointCount = count;
		this.checkpointTimes = new long[this.checkpointCount];

		for (int i = 0; i < this.checkpointCount; i++) {
			this.checkpointTimes[i] = 0l;
		}
	}

	/**
	 * Resets shared course indices as well as car state; boostTimer starts at -40960, a 10-second
	 * cooldown before the first boost.
	 */
	public void start() {
		this.finishValue = 100;
		this.trackInfo = Application.race.getCourse().firstNode;
		this.phase = 0;
		this.resetRun();
		this.raceState = 1;
		this.timeBase = 0;
		this.boostTimer = -5l * 8192l;
		Application.race.getCourse().checkpointIndex = 0;
		Application.race.getCourse().obstacleIndex = 0;
		this.penaltyCount = 0;
		this.segmentReached = false;
	}

	void resetRun() {
		// A new AnimationPlayer is created per run, so sparkEffect is never null once a run
		// starts.
		this.sparkEffect = new AnimationPlayer();
		this.steerBias = this.startOffset;
		this.lateralPos = this.startOffset;
		this.steerAngle = 0l;
		this.trackInfo = Application.race.getCourse().firstNode;
		this.power = 0l;
		this.segmentTime = 0l;
		this.slideStart = 0;
		this.lastSlideEnd = 0;
		this.slideDir = 0;
		this.rightHoldTime = 0;
		this.leftHoldTime = 0;
		this.leftPressStart = 0;
		this.rightPressStart = 0;
		this.lastSampleDist = this.distance;
		// Sentinel: no previous track angle sampled yet
		this.prevAngle = -40960000l;
		// Neutral frame, whose dust offsets are sideOffsets[3] and innerOffsets[3].
		this.turnFrame = 3;
		this.recoveryTimer = 0;
	}

	public void update() {
		this.updateRace();
	}

	public void activateBoost() {
		// Only fires when the boost is ready; duration is 8192 plus twice boostDuration, so the
		// default 5325 gives 18842 units, about 4.6 seconds.
		if (this.racePhase == 1 && this.raceState == 1 && this.boostTimer == 0l) {
			this.boostTimer = 8192 + this.boostDuration * 2L;
			this.throttleMode = 0;
			// With defaults, 2048000 times 4096/4096 times 5325/4096 gives a target of 2662500.
			this.targetPower = this.baseTarget * this.engineScale / 4096l * this.boostDuration / 4096l;

			if (this.sparkEffect != null) {
				this.sparkEffect.start();
			}
		}
	}

	public void coast() {
		// Refused once the checkpoint time limit has run out, so targetPower stays 0 from then on.
		if (this.racePhase == 1 && this.raceState == 1 && !this.segmentReached) {
			this.throttleMode = 0;
			this.targetPower = this.baseTarget * this.engineScale / 4096l;
		}
	}

	public void brake() {
		if (this.racePhase == 1 && this.raceState == 1) {
			this.throttleMode = 1;
			this.targetPower = 0l;
		}
	}

	public void pressRight() {
		if (this.racePhase == 1 && this.raceState == 1) {
			// Starts a slide only on a quick re-press and at least 3 seconds (3*4096) after the
			// last slide ended.
			if (Application.race.elapsed - this.lastSlideEnd > 3 * 4096 && Application.race.elapsed - this.rightPressStart < 800l) {
				this.slideStart = Application.race.elapsed;
				this.slideDir = 1;
			}

			// Cleared so updateSteer restamps it after the key is released, ready for the next
			// double-tap check.
			this.rightPressStart = 0L;
			this.leftHoldTime = 0L;
			this.steerDir = 1;
		}
	}

	public void pressLeft() {
		if (this.racePhase == 1 && this.raceState == 1) {
			if (Application.race.elapsed - this.lastSlideEnd > 3 * 4096 && Application.race.elapsed - this.leftPressStart < 800l) {
				this.slideStart = Application.race.elapsed;
				this.slideDir = -1;
			}

			this.leftPressStart = 0L;
			this.rightHoldTime = 0L;
			this.steerDir = -1;
		}
	}

	public void updateSteer() {
		if (this.racePhase == 1 && this.raceState == 1) {
			long frameTime = Application.race.frameTime;

			if (this.steerDir >= 0) {
				// Adds elapsed only when the stamp is 0, so it records the first frame without
				// left input and keeps it after that.
				this.leftPressStart = this.leftPressStart + (this.leftPressStart == 0L ? Application.race.elapsed : 0l);
			}

			if (this.steerDir <= 0) {
				this.rightPressStart = this.rightPressStart + (this.rightPressStart == 0L ? Application.race.elapsed : 0l);
			}

			// With no input the wheel self-centres by 3*steerScale/4096 per unit of frame time:
			// frameTime 205 and steerScale 4096 remove 615 per frame, so full lock 4096 returns to
			// 0 in about 7 frames.
			if (this.steerDir == 0) {
				this.rightHoldTime = this.leftHoldTime = 0l;

				if (this.steerAngle > 0L) {
					this.steerAngle -= frameTime * 3L * this.steerScale / 4096;

					if (this.steerAngle < 0L) {
						this.steerAngle = 0l;
					}
				} else if (this.steerAngle < 0L) {
					this.steerAngle += frameTime * 3L * this.steerScale / 4096;

					if (this.steerAngle > 0L) {
						this.steerAngle = 0l;
					}
				}
			} else if (this.steerDir == 1) {
				this.rightHoldTime += Application.race.frameTime;
				this.steerAngle += frameTime * 3L * this.steerScale / 4096;

				if (this.steerAngle > 4096L) {
					this.steerAngle = 4096L;
				}
			} else if (this.steerDir == -1) {
				this.leftHoldTime += Application.race.frameTime;
				this.steerAngle -= frameTime * 3L * this.steerScale / 4096;

				if (this.steerAngle < -4096l) {
					this.steerAngle = -4096l;
				}
			}

			// Lateral drift follows the steering angle: frameTime 205 at full lock 4096 moves 205
			// units.
			this.lateralPos += frameTime * 1 * this.steerAngle / 4096;

			// Hitting the road edge clamps, vibrates and, above 30 units of power, costs 10
			// percent of power and cancels any slide.
			if (this.lateralPos < -limit) {
				Application.vibrate(300);
				this.lateralPos = -limitNeg;

				if (this.power > 30l * 4096l) {
					this.power = 9000l * this.power / 10000;
					this.slideStart = 0;
					this.slideTime = 0;
				}
			} else if (this.lateralPos > limit) {
				Application.vibrate(300);
				this.lateralPos = limitNeg;

				if (this.power > 30l * 4096l) {
					this.power = 9000l * this.power / 10000;
					this.slideStart = 0;
					this.slideTime = 0;
				}
			}

			if (this.lateralPos < -1638l) {
				this.steerBias = -2458l;
			} else if (this.lateralPos > 1638l) {
				this.steerBias = 2458l;
			} else {
				this.steerBias = 0l;
			}
		}
	}

	long getTrackProgress() {
		long total = Application.race.getCourse().distances[Application.race.getCourse().distances.length - 1];
		long progress = this.segmentDistance / total;

		// Progress is capped at 4096.
		if (progress > 4096l) {
			return 4096l;
		} else {
			return progress;
		}
	}

	void updateRace() {
		// From state 10 on, only the sprite frame is reset; nothing moves.
		if (this.raceState >= 10) {
			this.turnFrame = 3;
		} else {
			// Each checkpoint has a time limit in seconds from times[], scaled by 4096; game mode
			// 5 has none.
			if (this.raceState == 1 && MainMenu.gameMode != 5) {
				this.segmentTime += Application.race.frameTime;

				if (this.segmentTime >= Application.race.getCourse().times[Application.race.getCourse().checkpointIndex] * 4096l) {
					// First expiry only cuts power; 2 seconds (8192) past the limit the
					// competition pauses, the game-over scene is shown and the method returns
					// before any movement.
					if (!this.segmentReached) {
						this.segmentReached = true;
						this.targetPower = 0l;
					} else {
						this.targetPower = 0l;

						if (this.segmentTime >= 8192 + Application.race.getCourse().times[Application.race.getCourse().checkpointIndex] * 4096l) {
							Application.competition.pause();
							Application.getInstance().getDisplay().setScene(new GameOverScreen());
							this.raceState = 10;
							return;
						}
					}
				}
			}

			// A finished boost turns into a 10-second cooldown and stops the spark animation; the
			// cooldown counts up and clamps at 0.
			if (this.boostTimer > 0L) {
				if (this.sparkEffect != null) {
					this.sparkEffect.tick();
				}

				this.boostTimer -= Application.race.frameTime;

				if (this.boostTimer < 0L) {
					this.boostTimer = -5L * 8192L;

					if (this.sparkEffect != null) {
						this.sparkEffect.stop();
					}
				}
			} else if (this.boostTimer < 0L) {
				this.boostTimer += Application.race.frameTime;

				if (this.boostTimer > 0L) {
					this.boostTimer = 0L;
				}
			}

			// Steering runs before the curvature correction, so both adjust lateralPos in the same
			// frame.
			this.updateSteer();
			long sampleResult = 0L;

			// Sampled only while moving and after distance changed; the travel direction is the
			// difference between track positions at the last sampled and current distance.
			if (this.power > 0L && this.lastSampleDist != this.distance) {
				Application.race.getCourse().getCurvature(this.lastSampleDist, 0, null, this.scratchB, this.scratchD);
				sampleResult = Application.race.getCourse().getCurvature(this.distance, 0, this.trackInfo, this.scratchC, this.scratchA);
				this.scratchC.dirX -= this.scratchB.dirX;
				this.scratchC.dirY -= this.scratchB.dirY;
				this.scratchC.normalize();
				long angle = FixedVector.angleOf(this.scratchC);

				// The first sample after resetRun only stores its angle, since no earlier angle
				// exists to compare.
				if (this.prevAngle > -40960000l) {
					long angleDelta = this.prevAngle - angle;

					// Angles are degrees times 4096, so a jump past 300 degrees is treated as
					// crossing 0: previous 359 and current 1 give 358*4096, corrected to -2*4096.
					if (angleDelta >= 300 * 4096) {
						angleDelta -= 360 * 4096;
					} else if (angleDelta <= -300 * 4096) {
						angleDelta += 360 * 4096;
					}

					// Curves push the car sideways by a fortieth of the turn: a 2-degree turn
					// (8192) shifts lateralPos by 204.
					long correction = angleDelta / 40;
					this.lateralPos += correction;

					if (this.lateralPos < -limit) {
						this.lateralPos = -limitNeg;

						if (this.power > 30l * 4096l) {
							this.power = 9000l * this.power / 10000;
							this.slideStart = 0;
							this.slideTime = 0;
						}
					} else if (this.lateralPos > limit) {
						this.lateralPos = limitNeg;

						if (this.power > 30l * 4096l) {
							this.power = 9000l * this.power / 10000;
							this.slideStart = 0;
							this.slideTime = 0;
						}
					}

					if (this.lateralPos < -1638l) {
						this.steerBias = -2457l;
					} else if (this.lateralPos > 1638l) {
						this.steerBias = 2457l;
					} else {
						this.steerBias = 0l;
					}

					// On turns above about 0.1 degree (409 units) and outside a slide, power
					// changes by 15 times lateralPos, with the sign set by the turn direction:
					// lateralPos 2000 changes power by 30000.
					if (this.slideStart == 0 && MathTables.absLong(angleDelta) > 100 * 4096 / 1000) {
						if (angleDelta > 0L) {
							this.power -= this.lateralPos * 15;
						} else {
							this.power += this.lateralPos * 15;
						}
					}
				}

				this.lastSampleDist = this.distance;
				this.prevAngle = angle;
			}

			// After the finish the car brakes to a stop.
			if (this.raceState == 2) {
				this.targetPower = 0L;
				this.throttleMode = 1;
			} else if (this.raceState == 1 && this.throttleMode == 0) {
				if (this.boostTimer > 0L) {
					this.targetPower = this.baseTarget * this.engineScale / 4096l * this.boostDuration / 4096l;
				} else {
					// sampleResult from getCurvature reduces the target on curves; if no sample
					// was taken this frame it stays 0 and the full target applies.
					this.targetPower = (4096 - sampleResult) * this.baseTarget * this.engineScale / 4096 / 4096;
				}

				// The driving target is cut to 80 percent.
				this.targetPower *= 800L;
				this.targetPower /= 1000l;
			}

			// A slide halves whatever target was set this frame.
			if (this.slideStart > 0L) {
				this.targetPower *= 50L;
				this.targetPower /= 100l;
			}

			if (this.power < this.targetPower) {
				// With the default accelRate 819200, frameTime 205 and engineScale 4096, power
				// rises by 41000 per frame, clamped so it never overshoots the target.
				long accelStep = Application.race.frameTime * this.accelRate / 4096 * this.engineScale / 4096;
				this.power += accelStep;

				if (this.power > this.targetPower) {
					this.power = this.targetPower;
				}
			} else if (this.power > this.targetPower) {
				long frameTime = Application.race.frameTime;
				long decelStep;

				// Braking uses the full rate, coasting a quarter, and the step is then doubled:
				// decelRate 1228800 at frameTime 205 brakes by 123000 per frame.
				if (this.throttleMode > 0) {
					decelStep = frameTime * this.decelRate;
				} else {
					decelStep = frameTime * (25l * this.decelRate / 100);
				}

				long decelAmount = decelStep / 4096;
				this.power -= 2L * decelAmount;

				if (this.power < this.targetPower) {
					this.power = this.targetPower;
				}
			}

			// Steering costs speed: full lock subtracts 20*4096 = 81920.
			long targetSpeed = this.power - MathTables.absLong(this.steerAngle) * 20L;

			if (targetSpeed < 0L) {
				targetSpeed = 0L;
			}

			long moveDist = targetSpeed * Application.race.frameTime / 4096;

			this.distance += moveDist;
			this.segmentDistance += moveDist;
			long boundary = Application.race.getCourse().distances[Application.race.getCourse().checkpointIndex] * 4096l;

			// The before-and-after test makes each boundary fire only on the frame that crosses
			// it; crossing the last one records the finish time in the last checkpoint slot and
			// enters state 2.
			if (this.distance - moveDist < boundary && this.distance >= boundary) {
				if (Application.race.getCourse().checkpointIndex == Application.race.getCourse().distances.length - 1) {
					this.checkpointTimes[this.checkpointCount - 1] = Application.race.elapsed;
					this.raceState = 2;

					if (Application.race.getEffect() != null) {
						Application.race.getEffect().setTime(Application.race.elapsed);
					}

					this.finishValue = Application.race.countAhead();
					this.segmentReached = false;
				} else {
					// Any other checkpoint advances the shared index and restarts its time limit.
					Application.race.getCourse().checkpointIndex++;
					this.segmentTime = 0l;
					this.segmentReached = false;
				}
			}

			// Counts down by 2 per frame to 0.
			if (this.recoveryTimer > 0) {
				this.recoveryTimer -= 2;

				if (this.recoveryTimer < 0) {
					this.recoveryTimer = 0;
				}
			}

			// An obstacle's sign picks the road side it blocks: negative blocks the left, hit when
			// lateralPos is below -1300, positive blocks the right above 1300.
			long obstacleBoundary = Math.abs(Application.race.getCourse().obstacleDistances[Application.race.getCourse().obstacleIndex]) * 4096l;

			if (this.distance - moveDist < obstacleBoundary && this.distance >= obstacleBoundary) {
				if (Application.race.getCourse().obstacleDistances[Application.race.getCourse().obstacleIndex] < 0) {
					if (this.lateralPos < -1300L) {
						// A hit keeps 5 percent of power, sets a recovery time that is shorter on
						// smaller screens, vibrates and cancels any slide.
						this.power = 500l * this.power / 10000;
						this.recoveryTimer = 8;

						if (Application.screenHeight < 320 && Application.screenHeight > 200) {
							this.recoveryTimer = 6;
						} else if (Application.screenHeight < 200) {
							this.recoveryTimer = 4;
						}

						Application.vibrate(300);
						this.slideStart = 0;
						this.slideTime = 0;
					}
				} else if (this.lateralPos > 1300l) {
					this.power = 500l * this.power / 10000;
					this.recoveryTimer = 8;

					if (Application.screenHeight < 320 && Application.screenHeight > 200) {
						this.recoveryTimer = 6;
					} else if (Application.screenHeight < 200) {
						this.recoveryTimer = 4;
					}

					Application.vibrate(300);
					this.slideStart = 0;
					this.slideTime = 0;
				}

				// The index advances on every crossing, hit or not, so each obstacle is checked
				// once.
				Application.race.getCourse().obstacleIndex++;
			}

			// Final track position at this distance and lateral offset becomes the render
			// position.
			Application.race.getCourse().getCurvature(this.distance, this.lateralPos, this.trackInfo, this.posVec, this.outVec);
			this.renderState.startDistance = this.posVec.dirX;
			this.renderState.midDistance = this.posVec.dirY;

			// A slide ends on the first frame with no steering input, which starts the 3-second
			// lockout.
			if (this.slideStart > 0L && this.getLeftFlag() == 0 && this.getRightFlag() == 0) {
				this.slideStart = 0;
				this.lastSlideEnd = Application.race.elapsed;
				this.slideTime = 0;
			}

			this.prevLateralPos = this.lateralPos;
		}
	}

	public int getRaceState() {
		return this.raceState;
	}

	public TrackSegment getRenderState() {
		return this.renderState;
	}

	public void setRunState(int state) {
		this.racePhase = state;
	}

	public int getRunState() {
		return this.racePhase;
	}

	public long getSteerAngle() {
		return this.steerAngle;
	}

	public int getNextCheckpoint() {
		// Returns the first unrecorded slot, or checkpointCount when all are recorded.
		for (int i = 0; i < this.checkpointCount; i++) {
			if (this.checkpointTimes[i] == 0l) {
				return i;
			}
		}

		return this.checkpointCount;
	}

	public boolean isComplete() {
		return false;
	}

	public int getLapTimeMillis() {
		int next = this.getNextCheckpoint();
		long prevTime = 0l;

		if (next > 0) {
			prevTime = this.checkpointTimes[next - 1];
		}

		// Time since the last recorded checkpoint in milliseconds plus timeBase seconds: elapsed
		// 8192 with none recorded gives 2000.
		return this.timeBase * 1000 + (int) (1000l * (Application.race.elapsed - prevTime) / 4096);
	}

	public int getCheckpointTime(int index) {
		// Unreached checkpoints report 0; index 0 reports its absolute time and later ones the
		// split since the previous checkpoint.
		if (index < this.getNextCheckpoint()) {
			if (index == 0) {
				return this.timeBase * 1000 + (int) (1000l * this.checkpointTimes[index] / 4096);
			} else {
				return this.timeBase * 1000 + (int) ((1000l * this.checkpointTimes[index] - 1000l * this.checkpointTimes[index - 1]) / 4096);
			}
		} else {
			return 0;
		}
	}

	public long getFinalTime() {
		return this.getCheckpointTime(this.checkpointCount - 1);
	}

	public void setLabel(String text) {
		this.label = new String(text);
	}

	public void setEngineScale(long scale) {
		this.engineScale = scale;
	}

	public void setBoostDuration(long duration) {
		this.boostDuration = duration;
	}

	public void setSteerScale(long scale) {
		this.steerScale = scale;
	}

	public void setFocusIndex(int index) {
		this.focusIndex = index;
	}

	public long getBoostLevel() {
		// Gauge from 0 to about 4096: full when ready; during cooldown (timer+40960)/10 rises from
		// 0 to 4096; during a boost it falls with the timer, where the default total 18842 divides
		// by 4 and starts at 4710.
		if (this.boostTimer == 0L) {
			return 4096l;
		} else if (this.boostTimer < 0) {
			return (this.boostTimer + 5l * 8192l) / 10L;
		} else {
			return this.boostTimer / ((8192 + this.boostDuration * 2L) / 4096);
		}
	}

	public AnimationPlayer getSparkEffect() {
		// Only exposed while a boost is running.
		if (this.boostTimer > 0l) {
			return this.sparkEffect;
		} else {
			return null;
		}
	}

	public void clearTrack() {
		this.trackInfo = null;
	}

	int getSlideDir() {
		// Reports the slide direction only while a slide is in progress, otherwise 0.
		if (this.slideStart > 0) {
			return this.slideDir;
		} else {
			return 0;
		}
	}
}
