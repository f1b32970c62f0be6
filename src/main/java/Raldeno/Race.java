/*
 * Race runs one race: it loads a course and its stage images, holds the riders, and draws each
 * frame with a pseudo-3D road and sprites. setupTrack must run before loadCourse, because
 * loadStage reads the projection table's baseScale, ratios and segmentCount. Each frame, render
 * updates the riders and camera and orders the riders by distance. It then advances the course,
 * draws sky and horizons, casts one ray per screen row, and interleaves road rows with scenery
 * sprites from back to front before drawing the riders. Most positions, distances and angles are
 * fixed-point values where 4096 means one whole unit, and all images come from one static
 * ImageCache.
 */
package Raldeno;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

class Race {
    static boolean enabled = true;
    /**
     * Static switches for the separate drawing passes. With castRays off no rays are cast, and
     * with drawSprites off no road rows or scenery are drawn either, since both happen in the same
     * loop.
     */
    static boolean drawHorizon = true;
    static boolean castRays = true;
    static boolean drawSprites = true;
    static boolean drawRiders = true;
    static boolean cameraEnabled = true;
    /**
     * Race index set by loadCourse. resetRace uses it to index tempoTable, so it must be set
     * before resetRace runs; the initial -1 would go out of bounds.
     */
    public int mode = -1;
    /**
     * Subtracted from every screen y that is drawn, shifting the whole scene up by this many
     * pixels.
     */
    public int yOffset = 0;
    /**
     * Camera distance along the course in 4096-scaled units. updateCamera keeps it between 0 and
     * course.totalLength.
     */
    long trackPos = 12288;
    long lastPos = 0;
    /**
     * Whole units. It is multiplied by 4096 before being compared with object depths, so anything
     * deeper than 900*4096 = 3686400 is culled.
     */
    int viewDistance = 900;
    ProjectionTable track = null;
    TrackRoute course = null;
    TextTable settings = null;
    public RoadRenderer roadRenderer = null;
    Snowfall weather = null;
    /**
     * Static, so every Race shares one image cache; loadImages and loadStage unload and load
     * through it.
     */
    static ImageCache resources = new ImageCache();
    SpriteImage background = null;
    SpriteImage horizon1 = null;
    SpriteImage horizon2 = null;
    SpriteImage road = null;
    SpriteImage spareSprite = null;
    int riderCount;
    /**
     * Index 0 is the rider the camera follows; its steering input, rather than its angle, chooses
     * its sprite.
     */
    CarController[] riders;
    public long frameTime;
    public long elapsed;
    TimedList pendingEffect = null;
    TimedList currentEffect = null;
    /**
     * Recomputed each frame from the course's up vector. It scrolls the horizon textures and is
     * subtracted from each rider's direction to pick a sprite angle.
     */
    public long heading;
    /**
     * 0 after reset or setup, 1 after startRace, 2 once riders[0] reports race state 2 while this
     * is 1.
     */
    int state;
    public static final int[] baseSpeeds = {128000, 132000, 114000, 113000, 125000, 123000, 139000, 119000, 130000, 132000, 136000, 139000};
    public static final int[] maxSpeeds = {180000, 175000, 145000, 140000, 152000, 150000, 162000, 165000, 145000, 150000, 152000, 150000};
    public static int riderNameSet = 0;
    /**
     * Weather mode for each of the 12 race indices, passed to Snowfall.setMode in resetRace.
     */
    public static final int[] tempoTable = {1, 0, 0, 1, 0, 2, 2, 2, 0, 0, 0, 0};
    /**
     * Maps each of the 12 race indices to stage 1, 2 or 3. The stage picks the image files and
     * which spawn routine the course runs.
     */
    public static final int[] stages = {3, 3, 3, 3, 1, 1, 1, 1, 2, 2, 2, 2};
    public SpriteImage[] dustSprites = null;
    public int sortCount = 0;
    public int riderSlot = 0;
    /**
     * fillTimes writes only indices 1 to 11, so index 0 keeps whatever was there before.
     */
    public int[] times = new int[12];
    public int[] order = null;
    int rayCount = 0;
    /**
     * Ray results for the current frame, reused each frame. castRays fills at most 301 entries,
     * within the 320 allocated in loadStage.
     */
    Hit[] slices = new Hit[320];
    FixedVector pivot = new FixedVector();
    FixedVector3 tangent = new FixedVector3();
    FixedVector scratch = new FixedVector();
    /**
     * These three arrays are sized 4, which caps riderCount at 4 for render.
     */
    TrackSegment[] nearby = new TrackSegment[4];
    int[] nearbyIndex = new int[4];
    CarController[] sorted = new CarController[4];
    FixedVector forward = new FixedVector();
    FixedVector up = new FixedVector();
    /**
     * Filled by projectSegment: indices 0 and 2 are horizontal edges and 1 and 3 are vertical.
     * render flips and centres them in place.
     */
    int[] bounds = new int[4];

    public int getState() {
        return this.state;
    }

    public CarController getLeader() {
        return this.riders[0];
    }

    TrackRoute getCourse() {
        return this.course;
    }

    /**
     * One road row found by castRays: sortKey is the track distance, hitIndex the projection
     * segment, screenX the road centre, screenY the screen row, and phase the texture phase.
     */
    class Hit {
        public long sortKey;
        public int hitIndex;
        public int screenX;
        public int screenY;
        public long phase;
    }

    public static ImageCache getResources() {
        return resources;
    }

    public CarController getRider(int index) {
        return this.riders[index];
    }

    /**
     * Gives slots 1 to 11 times that blend from size toward i as the slot rises, plus a random
     * offset. For slot 6, value = 4096*6/12 = 2048, so the time is about (i*2048 +
     * size*2048)/4096, the midpoint of i and size. The second assignment replaces the first, so
     * only variance2 affects the stored value.
     */
    public void fillTimes(int i, int size) {
        for (int i2 = 1; i2 < 12; i2++) {
            long value = 4096 * i2 / 12;
            long variance = ScrambleTable.nextValueBelow(250) - 500L;
            long variance2 = ScrambleTable.nextValueBelow(250) - 500L;
            this.times[i2] = (int) (((i * value) + (size * (4096 - value))) + variance);
            this.times[i2] = this.times[i2] / 4096;
            this.times[i2] = (int) (((i * value) + (size * (4096 - value))) + variance2);
            this.times[i2] = this.times[i2] / 4096;
        }
    }

    /**
     * Builds order as the indices of the first count entries of times, from smallest to largest,
     * using selection sort on a copy. For times 30, 10, 20 and count 3, order becomes 1, 2, 0.
     */
    public void sortTimes() {
        int start;
        int count;
        // A sortCount of 1 means rank all 12 slots; any other value ranks that many leading slots.
        // Zero gives an empty order, and more than 12 would overrun the 12-entry copy.
        if (this.sortCount == 1) {
            count = 12;
            start = 0;
        } else {
            count = this.sortCount;
            start = -1;
        }
        int[] copy = new int[12];
        for (int i = 0; i < count; i++) {
            copy[i] = this.times[i];
        }
        this.order = new int[count];
        for (int i2 = 0; i2 < count; i2++) {
            int low = copy[0];
            start = 0;
            for (int j = 1; j < count; j++) {
                if (copy[j] < low) {
                    low = copy[j];
                    start = j;
                }
            }
            this.order[i2] = start;
            // Marks the chosen entry with a large sentinel so later passes skip it; this relies on
            // every real time being below 1000000.
            copy[start] = 1000000;
        }
    }

    /**
     * Snowfall is created and initialised here, so updateTimer and resetRace can use weather at
     * once.
     */
    Race() {
        this.weather = new Snowfall();
        this.weather.init(180);
    }

    /**
     * Releases the dust, horizon, rock, tree and grass images for all three stages from the shared
     * cache, so only the stage about to load keeps its images.
     */
    protected void loadImages() {
        getResources().unload("/dust1_1.png");
        getResources().unload("/dust1_2.png");
        getResources().unload("/dust1_3.png");
        getResources().unload("/dust2_1.png");
        getResources().unload("/dust2_2.png");
        getResources().unload("/dust2_3.png");
        getResources().unload("/dust3_1.png");
        getResources().unload("/dust3_2.png");
        getResources().unload("/dust3_3.png");
        getResources().unload("/Horiz1Texture1.png");
        getResources().unload("/Horiz1Texture2.png");
        getResources().unload("/Horiz1Texture3.png");
        getResources().unload("/Horiz2Texture1.png");
        getResources().unload("/Horiz2Texture2.png");
        getResources().unload("/Horiz2Texture3.png");
        getResources().unload("/rocks1.png");
        getResources().unload("/rocks2.png");
        getResources().unload("/rocks3.png");
        getResources().unload("/1_tree_1.png");
        getResources().unload("/1_tree_2.png");
        getResources().unload("/1_low_grass.png");
        getResources().unload("/2_tree_1.png");
        getResources().unload("/2_tree_2.png");
        getResources().unload("/2_low_grass.png");
        getResources().unload("/3_tree_1.png");
        getResources().unload("/3_tree_2.png");
        getResources().unload("/3_low_grass.png");
    }

    /**
     * Needs this.track from setupTrack, since the final init reads its baseScale, ratios and
     * segmentCount.
     */
    public void loadStage(int stage) {
        // Reloading the same stage is skipped, so its images, slices and renderer are kept as they
        // are.
        if (this.roadRenderer != null && this.roadRenderer.stage == stage) {
            return;
        }
        loadImages();
        this.dustSprites = new SpriteImage[3];
        this.dustSprites[0] = getResources().load(new StringBuffer().append("/dust").append(stage).append("_1.png").toString(), 0, 0, null, null);
        this.dustSprites[1] = getResources().load(new StringBuffer().append("/dust").append(stage).append("_2.png").toString(), 0, 0, null, null);
        this.dustSprites[2] = getResources().load(new StringBuffer().append("/dust").append(stage).append("_3.png").toString(), 0, 0, null, null);
        // New Hit objects are made on every stage change; castRays only fills their fields.
        for (int i = 0; i < 320; i++) {
            this.slices[i] = new Hit();
        }
        this.roadRenderer = new RoadRenderer();
        this.roadRenderer.mode = 1;
        this.road = getResources().load(new StringBuffer().append("/Road").append(stage).append(".png").toString(), 0, 0, null, null);
        this.roadRenderer.threshold = 50;
        this.roadRenderer.highThreshold = 60;
        // The fog channels are unpacked from a packed 0xRRGGBB value; with rgb at 0 all three come
        // out as zero.
        int rgb = 0;
        this.roadRenderer.fogRed = (rgb & 16711680) >> 16;
        this.roadRenderer.fogGreen = (rgb & 65280) >> 8;
        this.roadRenderer.fogBlue = rgb & 255;
        this.roadRenderer.stage = stage;
        // Top and bottom colours for each stage's gradient. Any stage other than 1 or 2 falls into
        // the last branch.
        if (stage == 1) {
            this.roadRenderer.topRed = 186;
            this.roadRenderer.topGreen = 201;
            this.roadRenderer.topBlue = 222;
            this.roadRenderer.bottomRed = 255;
            this.roadRenderer.bottomGreen = 255;
            this.roadRenderer.bottomBlue = 255;
        } else if (stage == 2) {
            this.roadRenderer.topRed = 244;
            this.roadRenderer.topGreen = 176;
            this.roadRenderer.topBlue = 113;
            this.roadRenderer.bottomRed = 221;
            this.roadRenderer.bottomGreen = 172;
            this.roadRenderer.bottomBlue = 92;
        } else {
            this.roadRenderer.topRed = 132;
            this.roadRenderer.topGreen = 104;
            this.roadRenderer.topBlue = 60;
            this.roadRenderer.bottomRed = 130;
            this.roadRenderer.bottomGreen = 99;
            this.roadRenderer.bottomBlue = 78;
        }
        // If the road image is missing, the texture load is skipped, but the renderer is still
        // initialised below.
        if (this.road != null) {
            this.roadRenderer.load(this.road.image);
        }
        // 300 units scaled by baseScale and brought back to whole numbers. For example, baseScale
        // 4096 gives 300*4096 >> 12 = 300.
        long threshold = 300 * this.track.baseScale;
        this.roadRenderer.init((int) (threshold >> 12), this.track.ratios, this.track.segmentCount);
    }

    public void stopPending() {
        if (this.pendingEffect != null) {
            this.pendingEffect.clear();
        }
        this.pendingEffect = null;
    }

    public TimedList getEffect() {
        return this.currentEffect;
    }

    public void stopCurrent() {
        if (this.currentEffect != null) {
            this.currentEffect.clear();
            this.currentEffect = null;
        }
    }

    /**
     * Loads race raceIndex from the resource at racePath while moving the progress bar. It frees
     * the previous riders and route, reads the course and settings, and loads stage images. It
     * then spawns the stage's objects, builds the background, loads the horizons and resets the
     * race.
     */
    public void loadCourse(String racePath, int raceIndex) {
        ProgressBar.setActive(true);
        this.mode = raceIndex;
        int course = stages[raceIndex];
        this.background = null;
        this.horizon1 = null;
        this.horizon2 = null;
        this.road = null;
        // Only riders[0] has its track cleared before the whole rider array is dropped, so
        // setRaceSize must build riders again before the next race.
        if (this.riders != null && this.riders[0] != null) {
            this.riders[0].clearTrack();
            this.riders[0] = null;
            this.riders = null;
        }
        if (this.course != null) {
            this.course.clear();
            this.course = null;
        }
        this.course = new TrackRoute();
        if (this.settings == null) {
            this.settings = new TextTable();
        }
        // If reading fails, the method returns here: the stage, objects, background and reset are
        // skipped and ProgressBar.finish is never called.
        try {
            readCourse(new DataInputStream(getClass().getResourceAsStream(racePath)));
        } catch (Exception e) {
            return;
        }
        loadStage(course);
        ProgressBar.advance();
        this.course.generateObjects(course);
        // Stage decides the spawn routine. For example, raceIndex 4 maps to stage 1, which runs
        // spawnObstacles and later loads BackGround1.png.
        if (course == 1) {
            this.course.spawnObstacles();
        } else if (course == 2) {
            this.course.spawnItems();
        } else if (course == 3) {
            this.course.spawnPickups();
        }
        ProgressBar.advance();
        // The banner keeps its own width but is stretched to the full screen height;
        // drawBackground then tiles it across the screen.
        SpriteImage banner = getResources().load(new StringBuffer().append("/BackGround").append(course).append(".png").toString(), 0, 0, null, null);
        this.background = new SpriteImage();
        this.background.width = banner.image.getWidth();
        this.background.height = Application.screenHeight;
        this.background.path = banner.path;
        this.background.image = SpriteImage.scaleImage(banner.image, this.background.width, this.background.height);
        ProgressBar.advance();
        this.horizon1 = getResources().load(new StringBuffer().append("/Horiz1Texture").append(course).append(".png").toString(), 0, 0, null, null);
        this.horizon2 = getResources().load(new StringBuffer().append("/Horiz2Texture").append(course).append(".png").toString(), 0, 0, null, null);
        // resetRace needs the course read above and mode set at the top of this method.
        resetRace();
        this.elapsed = 0;
        ProgressBar.finish();
    }

    /**
     * The route, the settings table and the checkpoint setup all read in sequence from one stream,
     * so this order must match the resource layout; the stream is closed only when all three reads
     * succeed.
     */
    private void readCourse(DataInputStream src) throws IOException {
        this.course.load(src);
        this.settings.load(src);
        this.course.loadCheckpoints(this.settings);
        src.close();
    }

    /**
     * Puts the camera at 4096 (one unit) with no lateral offset, resets the route's checkpoint,
     * obstacle and angle state, and picks the weather mode for the current race.
     */
    public void resetRace() {
        this.trackPos = 4096;
        this.lastPos = 0;
        // The owner is cleared before being set to the course's first node, so no node from an
        // earlier position is kept.
        this.track.setOwner(null);
        this.course.lastCenter.dirX = -409600;
        this.course.lastCenter.dirY = -409600;
        this.track.setOwner(this.course.firstNode);
        this.state = 0;
        this.course.checkpointIndex = 0;
        this.course.obstacleIndex = 0;
        this.course.smoothedAngle = 4096000;
        this.weather.setMode(tempoTable[this.mode]);
    }

    /**
     * Starts every rider and moves the race to state 1, which lets updateCamera later detect state
     * 2 and lets render draw riders with run state 2.
     */
    public void startRace() {
        for (int i = 0; i < this.riderCount; i++) {
            this.riders[i].start();
        }
        this.state = 1;
        this.elapsed = 0;
    }

    /**
     * Looks up the projection ratio at the view distance, 900*4096 = 3686400 with the default.
     */
    public long getProgress() {
        return this.track.lookupRatio(this.viewDistance * 4096);
    }

    /**
     * Builds the projection table from screen size and camera settings. It must run before
     * loadCourse, since loadStage and castRays read its fields.
     */
    public void setupTrack(int screenW, int screenH, int horizon, int near, int far, long angle, int yOff) {
        this.track = new ProjectionTable();
        this.track.screenWidth = screenW;
        this.track.screenHeight = screenH;
        this.track.lowSpeed = near;
        this.track.highSpeed = far;
        this.track.segmentCount = horizon;
        this.track.baseScale = angle;
        // The thresholds, ratios and gear map are built in this order from the fields set just
        // above.
        this.track.buildThresholds();
        this.track.buildRatios();
        this.track.buildGearMap();
        this.trackPos = 4096;
        this.lastPos = 0;
        this.track.setOwner(null);
        this.yOffset = yOff;
    }

    /**
     * Counts how many of riders 1 onward are ahead of riders[0]: either in race state 2, or
     * further along by segment distance. The result runs from 0 to riderCount-1.
     */
    public int countAhead() {
        long state = this.riders[0].getSegmentDistance();
        int out = 0;
        for (int i = 1; i < this.riderCount; i++) {
            if (this.riders[i].getRaceState() == 2 || this.riders[i].getSegmentDistance() > state) {
                out++;
            }
        }
        return out;
    }

    /**
     * Gives every rider the checkpoint configuration conf and returns the race to state 0.
     */
    public void setRiderState(int conf) {
        for (int i = 0; i < this.riderCount; i++) {
            this.riders[i].initCheckpoints(conf);
        }
        this.state = 0;
    }

    /**
     * Updates every rider, then places the camera from riders[0]. The camera distance is 102400
     * (25 units) behind it, and its lateral position comes from riders[0].
     */
    void updateCamera() {
        for (int i = 0; i < this.riderCount; i++) {
            this.riders[i].update();
        }
        // The change to state 2 happens only from state 1, so a rider reaching state 2 before
        // startRace does not end the race.
        if (this.state == 1 && this.riders[0].getRaceState() == 2) {
            this.state = 2;
        }
        this.trackPos = this.riders[0].getDistance() - 102400;
        this.lastPos = this.riders[0].getLateralPos();
        this.course.findPositionWithDirection(this.riders[0].getDistance(), 0, null, this.tangent, this.pivot);
        // The end distance of riders[0]'s render state takes the tangent's cy at the rider's
        // distance.
        this.riders[0].getRenderState().endDistance = this.tangent.cy;
        // Wraps the camera onto the looped course. Going past the end also puts the projection
        // owner back at the first node, while wrapping below zero leaves the owner as it is.
        if (this.trackPos > this.course.totalLength) {
            this.trackPos -= this.course.totalLength;
            this.track.setOwner(this.course.firstNode);
        } else if (this.trackPos < 0) {
            this.trackPos = this.course.totalLength + this.trackPos;
        }
    }

    /**
     * Advances the snowfall by the frame time and draws it, only while cameraEnabled is set and
     * weather exists.
     */
    void updateTimer() {
        if (cameraEnabled && this.weather != null) {
            this.weather.update(this.frameTime);
            this.weather.draw();
        }
    }

    /**
     * Clears TrackRoute.spawning, then fills the sky. If a background image exists, it is tiled
     * across the screen; otherwise two solid rectangles are drawn.
     */
    void drawBackground() {
        TrackRoute.spawning = false;
        if (this.background != null) {
            int w = this.background.image.getWidth();
            // loops+1 copies cover the width. For width 240 and image width 100, loops = 2, so
            // copies go at x = 0, 100 and 200.
            int loops = this.track.screenWidth / w;
            for (int i = 0; i <= loops; i++) {
                Application.gameView.drawImageAtTopLeft(this.background.image, i * w, 0 - this.yOffset);
            }
            return;
        }
        // Without a background, a band segmentCount pixels tall is filled at the bottom and
        // everything above it gets the second colour.
        Graphics g = Application.gameView.clippedGraphics();
        g.setColor(-1);
        g.fillRect(0, (this.track.screenHeight - this.track.segmentCount) - this.yOffset, this.track.screenWidth, this.track.segmentCount);
        g.setColor(-7360513);
        g.fillRect(0, 0 - this.yOffset, this.track.screenWidth, this.track.screenHeight - this.track.segmentCount);
    }

    /**
     * Draws the two horizon layers above the horizon line. Both are scrolled by heading and
     * shifted up or down by the route's smoothed angle.
     */
    void drawHorizons() {
        if (drawHorizon && this.horizon1 != null && this.horizon1.image != null) {
            // Values above 200 are moved down by 360, so a smoothed angle of 350 whole units gives
            // an offset of -10.
            int offY = ((int) this.course.smoothedAngle) / 4096;
            if (offY > 200) {
                offY -= 360;
            }
            // Turns heading into a texture offset proportional to the image width. horizon2 is
            // scrolled by half of it, so it moves slower than horizon1.
            int uOff = (int) (((this.heading / 180) * this.horizon1.image.getWidth()) / 4096);
            if (this.horizon2 != null && this.horizon2.image != null) {
                // Each layer's bottom sits 3 pixels below the line at screenHeight - segmentCount,
                // plus offY.
                int y = (((this.track.screenHeight - this.track.segmentCount) - this.horizon2.image.getHeight()) + 3) + offY;
                this.roadRenderer.length = (this.track.screenHeight - y) - this.horizon2.image.getHeight();
                Application.gameView.drawTiledImage(this.horizon2.image, this.track.screenWidth, this.horizon2.image.getHeight(), uOff / 2, y - this.yOffset);
            }
            int y2 = (((this.track.screenHeight - this.track.segmentCount) - this.horizon1.image.getHeight()) + 3) + offY;
            // Keeps the larger of the two gaps below the horizon layers as the road length;
            // castRays later sets this value again.
            if ((this.track.screenHeight - y2) - this.horizon1.image.getHeight() > this.roadRenderer.length) {
                this.roadRenderer.length = (this.track.screenHeight - y2) - this.horizon1.image.getHeight();
            }
            Application.gameView.drawTiledImage(this.horizon1.image, this.track.screenWidth, this.horizon1.image.getHeight(), uOff, y2 - this.yOffset);
        }
    }

    /**
     * Fills slices with one road row per screen row, going up from the bottom. It starts from the
     * projection table's current owner node and uses each hit's node as the start for the next
     * ray.
     */
    void castRays() {
        PhysicsState prevPos = this.track.getOwner();
        int lastIndex = -1;
        int missCount = 0;
        long dist = -4096;
        this.rayCount = 0;
        int skip = 1;
        if (castRays) {
            // one ray per screen row, from the bottom up, until the track is left or starts folding back
            for (int i = 0; i <= 300; i += skip) {
                int scanY = (this.track.screenHeight - 1) - i;
                long hDy = 0;
                // The ray leaves from the row's height, i units up. Its direction is (i -
                // lowSpeed, highSpeed), so rows above lowSpeed lean forward.
                long hDx = i * 4096;
                long top = this.track.highSpeed * 4096;
                long xRaw = (i - this.track.lowSpeed) * 4096;
                long rawLen = MathTables.sqrt((top * top) / 4096 + ((xRaw * xRaw) / 4096));
                // The direction is normalised to length 4096 and then stretched to the table's
                // lastValue, which gives the ray's far end.
                long normTop = top * 4096 / rawLen;
                long normX = xRaw * 4096 / rawLen;
                long reachTop = (long) (normTop * (this.track.lastValue / 4096.0f));
                long reachX = (long) (normX * (this.track.lastValue / 4096.0f));
                long hit = this.course.findIntersection(hDx, hDy, reachX + hDx, reachTop + hDy, prevPos);
                // A negative hit counts as a miss only when the previous ray also missed.
                // missCount is never reset, so the eleventh such miss in a scan ends it.
                if (hit < 0.0f && dist < 0 && ++missCount > 10) {
                    break;
                }
                dist = hit;
                long screenX = hit;
                // sampleAt gives the lateral offset and direction at the hit in scratch; if it
                // finds no node, the scan stops.
                PhysicsState next = this.course.sampleAt(screenX, prevPos, this.scratch);
                if (next == null) {
                    break;
                }
                long segLat = this.scratch.dirX;
                long segDir = this.scratch.dirY;
                prevPos = next;
                // Straight-line distance to the hit from the along-track and direction parts. It
                // picks the projection segment and serves as the row's depth key.
                long trackDist = MathTables.sqrt((segDir * segDir) / 4096 + ((screenX * screenX) / 4096));
                int curIndex = this.track.findSegment(trackDist);
                // Segment indices must not go down as rows rise; a lower index means the road is
                // folding back, so the scan stops.
                if (curIndex < lastIndex) {
                    break;
                }
                lastIndex = curIndex;
                // Dividing by 16777216 (4096*4096) removes both fixed-point scales from the ratio
                // times baseScale product.
                int centerX = (int) ((this.track.computeRatio(segLat, screenX) * this.track.baseScale) / 16777216);
                // Texture phase repeats every 256 whole units. For example, trackPos 409600 plus
                // trackDist 8192 gives 417792/4096 = 102.
                long phase = (this.trackPos + trackDist) / 4096 % 256;
                this.slices[this.rayCount].sortKey = trackDist;
                this.slices[this.rayCount].hitIndex = curIndex;
                this.slices[this.rayCount].screenX = centerX + this.track.screenWidth / 2;
                this.slices[this.rayCount].screenY = scanY - this.yOffset;
                this.slices[this.rayCount].phase = phase;
                this.rayCount++;
            }
        }
        // Road length is measured from the topmost row reached, but never less than a third of the
        // screen; with a 320-pixel screen, the minimum is 106.
        this.roadRenderer.length = Application.screenHeight - this.yOffset - this.slices[this.rayCount - 1].screenY;
        if (this.roadRenderer.length < Application.screenHeight / 3) {
            this.roadRenderer.length = Application.screenHeight / 3;
        }
    }

    /**
     * Draws one frame and adds frameTime to elapsed. The camera is updated first, so every later
     * step uses this frame's rider positions.
     */
    void render() {
        this.elapsed += this.frameTime;
        updateCamera();
        for (int i = 0; i < this.riderCount; i++) {
            this.sorted[i] = this.riders[i];
        }
        // order riders from farthest to nearest for drawing
        for (int i2 = 0; i2 < this.riderCount; i2++) {
            // Each pass picks the furthest rider still unplaced. A rider at -4096 or below is
            // never picked, and the loop then stops early.
            int runMin = -1;
            long runY = -4096;
            for (int j = 0; j < this.riderCount; j++) {
                if (this.sorted[j] != null && this.sorted[j].getSegmentDistance() > runY) {
                    runMin = j;
                    runY = this.sorted[j].getSegmentDistance();
                }
            }
            if (runMin < 0) {
                break;
            }
            // The furthest rider goes to the last slot. For segment distances 5, 9 and 7,
            // nearbyIndex becomes 0, 2, 1, so slot 0 holds the nearest.
            this.nearby[(this.riderCount - 1) - i2] = this.sorted[runMin].getRenderState();
            this.nearbyIndex[(this.riderCount - 1) - i2] = runMin;
            this.sorted[runMin] = null;
        }
        // Moves the route to the camera and returns the node the projection table should start
        // from next. heading is then taken from the up vector it fills.
        PhysicsState prevPos = this.course.advance(this.trackPos, this.lastPos, null, this.track.lastValue, this.forward, this.up, this.nearby, this.riderCount);
        this.track.setOwner(prevPos);
        this.heading = FixedVector.angleOf(this.up);
        drawBackground();
        drawHorizons();
        this.rayCount = 0;
        castRays();
        this.roadRenderer.drawGradient(this.track.screenHeight - this.yOffset);
        int newWidth = 0;
        int newHeight = 0;
        // Scenery sprites use the column count as frames per sprite; riders switch to the row
        // count below.
        SpriteImage.tileSize = SpriteImage.tileCols;
        if (drawSprites) {
            // Rows are walked from the last ray (furthest up the screen) to the first. Objects
            // beyond each row are drawn before that row, so nearer road rows cover them.
            for (int index = this.rayCount - 1; index >= 0; index--) {
                for (int i3 = this.course.objects.size() - 1; i3 >= this.riderCount; i3--) {
                    TrackSegment seg = (TrackSegment) this.course.objects.elementAt(i3);
                    // Objects outside depths 0 to viewDistance*4096 are removed at once. Indices
                    // below riderCount are never visited, which leaves those entries for the rider
                    // pass.
                    if (seg.speedFactor >= 0 && seg.speedFactor <= this.viewDistance * 4096) {
                        // Objects nearer than this row, or that fail to project, stay in the list
                        // for a later, nearer row.
                        if (seg.speedFactor >= this.slices[index].sortKey && this.track.projectSegment(seg, this.bounds) > 0) {
                            // Vertical edges are flipped from upward to screen coordinates, and
                            // horizontal edges are moved so that 0 is the screen centre.
                            this.bounds[1] = this.track.screenHeight - this.bounds[1];
                            this.bounds[3] = this.track.screenHeight - this.bounds[3];
                            this.bounds[0] = this.bounds[0] + (this.track.screenWidth / 2);
                            this.bounds[2] = this.bounds[2] + (this.track.screenWidth / 2);
                            // Objects fully off either side, or whose midpoint is off screen, are
                            // dropped without drawing. Either way each object is handled at most
                            // once per frame.
                            if (this.bounds[0] <= this.track.screenWidth && this.bounds[2] >= 0) {
                                int obX = (this.bounds[0] + this.bounds[2]) / 2;
                                if (obX <= this.track.screenWidth && obX >= 0) {
                                    int obY = this.bounds[3];
                                    // A positive typeId is drawn as a striped panel that fills the
                                    // projected box, not as a sprite.
                                    if (seg.typeId > 0) {
                                        newWidth = this.bounds[2] - this.bounds[0] + 1;
                                        newHeight = this.bounds[3] - this.bounds[1] + 1;
                                        Application.gameView.drawStripedPanel(obX - (newWidth / 2), obY - newHeight - this.yOffset, obX + (newWidth / 2), obY - this.yOffset);
                                    } else {
                                        // The 3D distance to the object picks a projection
                                        // segment, and that segment's ratio picks the sprite
                                        // frame.
                                        long obj3D = MathTables.sqrt(((seg.lapFactor * seg.lapFactor) / 4096) + ((seg.heightFactor * seg.heightFactor) / 4096) + ((seg.speedFactor * seg.speedFactor) / 4096));
                                        int sz = this.track.findSegment(obj3D);
                                        // Ratio 2048 with tileSize 4 gives 2048*4/4096 + 1 = 3;
                                        // the result is clamped between 0 and tileSize-1.
                                        int frame = ((int) ((this.track.ratios[sz] * SpriteImage.tileSize) / 4096)) + 1;
                                        if (frame >= SpriteImage.tileSize) {
                                            frame = SpriteImage.tileSize - 1;
                                        }
                                        if (frame < 0) {
                                            frame = 0;
                                        }
                                        Application.gameView.drawImageBottomCentered(seg.model.frames[frame], obX, obY - this.yOffset, seg.flag);
                                    }
                                    this.course.objects.removeElementAt(i3);
                                } else {
                                    this.course.objects.removeElementAt(i3);
                                }
                            } else {
                                this.course.objects.removeElementAt(i3);
                            }
                        }
                    } else {
                        this.course.objects.removeElementAt(i3);
                    }
                }
                // The road row is drawn after the objects beyond it, so it covers any part of them
                // that falls below the road surface.
                this.roadRenderer.drawRow(index, this.slices[index].hitIndex, this.slices[index].sortKey, this.slices[index].screenX, this.slices[index].screenY, this.slices[index].phase);
            }
        }
        SpriteImage.tileSize = SpriteImage.tileRows;
        if (drawRiders) {
            // Slot riderCount-1 holds the furthest rider, so riders are drawn furthest first and
            // nearest last, on top.
            for (int index2 = this.riderCount - 1; index2 >= 0; index2--) {
                // The first riderCount entries of course.objects are read by slot for the riders;
                // the scenery pass above leaves them in the list.
                TrackSegment seg2 = (TrackSegment) this.course.objects.elementAt(index2);
                if (seg2.speedFactor >= 0 && seg2.speedFactor <= this.viewDistance * 4096 && this.track.projectSegment(seg2, this.bounds) > 0) {
                    int i6 = this.nearbyIndex[index2];
                    // Riders with run state 2 are hidden until the race is at least in state 1.
                    if (!(this.riders[i6].getRunState() == 2 && this.state < 1)) {
                        this.bounds[1] = this.track.screenHeight - this.bounds[1];
                        this.bounds[3] = this.track.screenHeight - this.bounds[3];
                        this.bounds[0] = this.bounds[0] + (this.track.screenWidth / 2);
                        this.bounds[2] = this.bounds[2] + (this.track.screenWidth / 2);
                        int x = (this.bounds[0] + this.bounds[2]) / 2;
                        int y = this.bounds[3];
                        int frame2 = 3;
                        int fm = 0;
                        // The rider's direction relative to the camera heading is wrapped into
                        // ±737280, which is 180 whole units.
                        long angle = FixedVector.angleOf(this.riders[i6].outVec) - this.heading;
                        if (angle > 737280) {
                            angle -= 1474560;
                        } else if (angle < -737280) {
                            angle += 1474560;
                        }
                        // For riders other than riders[0], the frame follows the angle size. Above
                        // 143360 (35 units) gives frame 0, above 81920 (20 units) frame 1, above
                        // 10 frame 2, and otherwise frame 3. Positive angles pass 2 as the last
                        // draw argument.
                        if (i6 > 0) {
                            if (angle > 143360) {
                                frame2 = 0;
                                fm = 2;
                            } else if (angle > 81920) {
                                frame2 = 1;
                                fm = 2;
                            } else if (angle > 10) {
                                frame2 = 2;
                                fm = 2;
                            } else if (angle < -143360) {
                                frame2 = 0;
                            } else if (angle < -81920) {
                                frame2 = 1;
                            } else if (angle < -10) {
                                frame2 = 2;
                            }
                        } else if (this.riders[i6].getLeftFlag() > 0) {
                            if (this.riders[i6].leftHoldTime < 600) {
                                frame2 = 2;
                            } else {
                                frame2 = 1;
                            }
                            this.riders[i6].turnFrame = frame2;
                        } else if (this.riders[i6].getRightFlag() > 0) {
                            if (this.riders[i6].rightHoldTime < 600) {
                                frame2 = 2;
                            } else {
                                frame2 = 1;
                            }
                            fm = 2;
                            this.riders[i6].turnFrame = -frame2;
                        } else {
                            // When no turn is held, turnFrame eases back in steps: ±1 shows frame
                            // 2 and becomes ±2, then ±2 shows frame 3 and becomes 3. The
                            // right-side steps keep the flag value 2.
                            this.riders[i6].getSteerAngle();
                            if (this.riders[i6].turnFrame == 1) {
                                frame2 = 2;
                                this.riders[i6].turnFrame = 2;
                            } else if (this.riders[i6].turnFrame == -1) {
                                frame2 = 2;
                                this.riders[i6].turnFrame = -2;
                                fm = 2;
                            } else if (this.riders[i6].turnFrame == 2) {
                                frame2 = 3;
                                this.riders[i6].turnFrame = 3;
                            } else if (this.riders[i6].turnFrame == -2) {
                                frame2 = 3;
                                this.riders[i6].turnFrame = 3;
                                fm = 2;
                            }
                        }
                        // A slide overrides any choice above with frame 0, and the flag follows
                        // the slide's sign.
                        if (this.riders[i6].getSlideDir() != 0) {
                            frame2 = 0;
                            if (this.riders[i6].getSlideDir() > 0) {
                                fm = 2;
                            } else {
                                fm = 0;
                            }
                        }
                        int spriteFrame = 1;
                        // The shadow is drawn first at ground level, so the rider sprite drawn
                        // next overlaps it.
                        Application.gameView.drawImageBottomCentered(this.riders[i6].carShadows[frame2].frames[spriteFrame], x, y - this.yOffset, fm);
                        int offset = 0;
                        // In race state 1 with power above 204800 (50 units), the sprite jitters
                        // by a random offset. The offset comes from nextValueBelow(3) on screens
                        // taller than 200 pixels and nextValueBelow(2) otherwise.
                        if (this.riders[i6].raceState == 1 && this.riders[i6].power > 204800) {
                            offset = Application.screenHeight > 200 ? ScrambleTable.nextValueBelow(3) : ScrambleTable.nextValueBelow(2);
                        }
                        // recoveryTimer raises the sprite on top of the jitter, and effects are
                        // drawn at the same raised point.
                        int yAdjust = offset + this.riders[i6].recoveryTimer;
                        Application.gameView.drawImageBottomCentered(this.riders[i6].carSprites[frame2].frames[spriteFrame], x, (y - this.yOffset) - yAdjust, fm);
                        this.riders[i6].drawEffects(x, (y - this.yOffset) - yAdjust, Application.gameView.clippedGraphics());
                    }
                }
            }
        }
    }

    /**
     * Sets the rider count and gives each rider its start values, focus index and name label.
     * Label 0 is the player's entered name, and labels 1 to 3 come from the text bundle.
     */
    public void setRaceSize(int num) {
        this.riderCount = num;
        long[] initY = new long[4];
        long[] initX = new long[4];
        long[] initA = new long[4];
        long[] initV = new long[4];
        String[] labels = new String[4];
        labels[0] = EnterNameScreen.playerName;
        labels[1] = Application.textBundle.findString(OptionsMenu.languageIndex, "RIDER_NAME_0");
        labels[2] = Application.textBundle.findString(OptionsMenu.languageIndex, "RIDER_NAME_1");
        labels[3] = Application.textBundle.findString(OptionsMenu.languageIndex, "RIDER_NAME_2");
        // A count of 0 becomes a single-rider race: any pending effect is stopped, one new
        // CarController is made, and its run state is set to 1. Any other count relies on riders
        // already existing.
        if (num == 0) {
            stopPending();
            this.riderCount = 1;
            initY[0] = 1638400;
            initX[0] = 0;
            initA[0] = 1843200;
            initV[0] = 327680;
            this.riders = new CarController[this.riderCount];
            for (int i = 0; i < this.riderCount; i++) {
                this.riders[i] = new CarController(i);
            }
            this.riders[0].setRunState(1);
        }
        // Only slot 0 gets non-zero start values; any other slot starts with zeros, and the
        // four-entry arrays limit the count to 4.
        for (int i2 = 0; i2 < this.riderCount; i2++) {
            this.riders[i2].init(initY[i2], initX[i2], initA[i2], initV[i2]);
            this.riders[i2].setFocusIndex(i2);
            this.riders[i2].setLabel(labels[i2]);
        }
        // Setting up riders always puts the race back into state 0.
        this.state = 0;
    }
}
