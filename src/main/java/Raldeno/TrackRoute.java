/*
 * Builds a closed track centre line from loaded sections and answers position queries along it.
 * load reads the TrackLayer sections, and finishTrack then rebuilds the node chain by having each
 * section append PhysicsState nodes through appendNode as straight stretches, arcs or a Bezier
 * join back to the start; it then sets totalLength, the per-node scale and the quarter-point start
 * hints. Nodes link forward through parent and backward through next; elapsed holds the distance
 * from firstNode, and closing the ring points the last node's parent at firstNode. advance places
 * a view point at a track distance, smooths its pitch, and writes view-space values into the
 * nearby nodes and objects, which sampleAt and findIntersection then read. The spawn methods
 * scatter TrackSegment objects into their owning layers by distance, with spacing drawn from
 * ScrambleTable.
 */
package Raldeno;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

// Track centre line as a linked list of nodes; values are 4096-based fixed point,
// angles use 4096 per degree (1474560 is a full turn).
class TrackRoute {

    public static boolean mirrored = false;

    /**
     * Pitch of the segment found by the last findPositionWithDirection call, in angle units;
     * values above 737280 (180°) are shifted down by a full turn, so it is signed.
     */
    public long angleDelta = 0;
    /**
     * 4096000 (1000°) lies outside any real angle and marks "no pitch yet"; the first advance call
     * then copies angleDelta instead of blending into it.
     */
    public long smoothedAngle = 4096000;
    /**
     * Scratch vectors and transforms shared by the query methods; each call overwrites them, so a
     * result held in one is only valid until the next call.
     */
    FixedVector3 trackDelta = new FixedVector3();
    FixedVector tmpVec2 = new FixedVector();
    /**
     * TrackLayers reached by the node walk in the last advance call, in the order they were first
     * met.
     */
    Vector segments = new Vector(3, 2);
    /**
     * Inverse of the smoothed heading, set once per advance call; it turns world offsets into the
     * view's sideways and depth axes.
     */
    Transform2 rotationA = new Transform2();
    FixedVector tmpOffset = new FixedVector();
    FixedVector tmpResult = new FixedVector();
    /**
     * View position from the last advance call, with its height raised by 20480 (5 units).
     */
    FixedVector3 origin = new FixedVector3();
    /**
     * Pitch rotation by smoothedAngle, applied to each (height, depth) pair after rotationA.
     */
    Transform2 rotationB = new Transform2();
    /**
     * Straight sections place a node every segmentUnit * 4096, so every 50 units.
     */
    public static long segmentUnit = 50;
    /**
     * Heading change per arc node: 8192 is 2°.
     */
    public static long stepSize = 8192L;
    public static boolean spawning = false;
    /**
     * Set back to 0 by each spawn method.
     */
    public int checkpointIndex = 0;
    /**
     * Parallel arrays filled by loadCheckpoints: checkpoint distance in whole track units and the
     * time value for the same checkpoint.
     */
    public int[] distances = null;
    public int[] times = null;

    public int obstacleIndex = 0;
    /**
     * Whole-unit distances of the first 200 obstacles placed by generateObjects, negated for the
     * −1900 side; unused slots hold 1000000.
     */
    public int[] obstacleDistances = new int[200];

    /**
     * Head of the node chain. parent leads forward along the track and next leads back; after the
     * ring closes, firstNode.next is the last node and that node's parent is firstNode.
     */
    public PhysicsState firstNode;
    /**
     * Nodes three steps before the first node past 1/4, 1/2 and 3/4 of totalLength, set by
     * updateNodeData; searches without a start node begin at one of these.
     */
    public PhysicsState quarterNode;
    public PhysicsState halfNode;
    public PhysicsState threeQuarterNode;
    /**
     * Length of the closed loop including the closing segment back to firstNode, in 4096-based
     * units.
     */
    public long totalLength;
    public TrackLayer[] sections;
    /**
     * Fixed segments plus every item of the layers in segments, as last filled and transformed by
     * advance.
     */
    public Vector objects = new Vector();
    /**
     * Heading from the previous advance call. initStart sets it to −409600, below the −40960 test
     * in advance, so the first call skips averaging.
     */
    public FixedVector lastCenter = new FixedVector();

    public TrackRoute() {
        firstNode = null;
    }

    // Finds the node at the given track distance and the point offset sideways from it.
    public PhysicsState findPosition(long time, long lateral, PhysicsState start, FixedVector pos, FixedVector dir) {
        // Without a start node, the walk begins at the nearest quarter hint. The 204800 (50 unit)
        // margin keeps times just past a quarter point on the earlier hint; the walk forward then
        // covers the gap.
        PhysicsState node = start;
        if (node == null) {
            if (time < totalLength / 4L + 204800L) {
                node = firstNode;
            } else if (time < totalLength / 2L + 204800L) {
                node = quarterNode;
            } else if (time < 3L * totalLength / 4L + 204800L) {
                node = halfNode;
            } else {
                node = threeQuarterNode;
            }
        }
        // Walks forward until the node after the target; a node already past the target steps back
        // only once, through next. The parent.elapsed <= node.elapsed test stops at the ring's
        // closing link, where elapsed drops back to 0.
        while (true) {
            if (node.elapsed > time) {
                node = node.next;
                break;
            }
            if (node.parent == null || node.parent.elapsed <= node.elapsed) {
                break;
            }
            node = node.parent;
        }
        if (node == null) {
            return null;
        }
        // dt is the distance past the found node. The result moves dt along the normalised
        // horizontal direction to the next node; pos.dirX and pos.dirY hold world x and z.
        long dt = time - node.elapsed;
        dir.dirX = node.parent.startTime - node.startTime;
        dir.dirY = node.parent.duration - node.duration;
        dir.normalize();
        pos.dirX = node.startTime + dt * dir.dirX / 4096L;
        pos.dirY = node.duration + dt * dir.dirY / 4096L;
        // Sideways offset along the perpendicular (dir.dirY, −dir.dirX) of the unit direction.
        // Example: lateral 4096 gives 4096 * 150 = 614400, so 150 units; lateral −4096 gives the
        // same distance on the other side.
        pos.dirX += lateral * 150L * dir.dirY / 4096L;
        pos.dirY += lateral * 150L * (-dir.dirX) / 4096L;
        return node;
    }

    /**
     * Same search as findPosition, but interpolates x, height and z along the full 3-D segment
     * direction, returns the horizontal direction in dir, and also sets angleDelta from the
     * segment's height change.
     */
    public PhysicsState findPositionWithDirection(long time, long lateral, PhysicsState start, FixedVector3 pos, FixedVector dir) {
        PhysicsState node = start;
        if (node == null) {
            if (time < totalLength / 4L + 204800L) {
                node = firstNode;
            } else if (time < totalLength / 2L + 204800L) {
                node = quarterNode;
            } else if (time < 3L * totalLength / 4L + 204800L) {
                node = halfNode;
            } else {
                node = threeQuarterNode;
            }
        }
        while (true) {
            if (node.elapsed > time) {
                node = node.next;
                break;
            }
            if (node.parent == null || node.parent.elapsed <= node.elapsed) {
                break;
            }
            node = node.parent;
        }
        if (node == null) {
            return null;
        }
        long dt = time - node.elapsed;
        trackDelta.cx = node.parent.startTime - node.startTime;
        trackDelta.cy = node.parent.endTime - node.endTime;
        trackDelta.cz = node.parent.duration - node.duration;
        trackDelta.normalize();
        pos.cx = node.startTime + dt * trackDelta.cx / 4096L;
        pos.cy = node.endTime + dt * trackDelta.cy / 4096L;
        pos.cz = node.duration + dt * trackDelta.cz / 4096L;
        dir.dirX = node.parent.startTime - node.startTime;
        dir.dirY = node.parent.duration - node.duration;
        dir.normalize();
        // Pitch comes from the height change (dirX) against the elapsed difference (dirY), shifted
        // by 49152 (12°) and moved into the signed range.
        tmpVec2.dirY = Math.abs(node.parent.elapsed - node.elapsed);
        tmpVec2.dirX = node.parent.endTime - node.endTime;
        tmpVec2.normalize();
        angleDelta = FixedVector.angleOf(tmpVec2) - 49152L;
        if (angleDelta > 737280L) {
            angleDelta -= 1474560L;
        }
        // Only x and z take the sideways offset, so the point keeps the height of the centre line.
        pos.cx += lateral * 150L * dir.dirY / 4096L;
        pos.cz += lateral * 150L * (-dir.dirX) / 4096L;
        return node;
    }

    /**
     * Places the view at track distance time and transforms the nodes ahead, plus the given fixed
     * segments and the items of every layer passed, into view space
     * (startValue/endValue/currentValue on nodes, lapFactor/heightFactor/speedFactor on segments).
     * Returns the located node, or null if the search fails. Later calls to sampleAt and
     * findIntersection depend on these values.
     */
    public PhysicsState advance(long time, long lateral, PhysicsState start, long maxDist, FixedVector pos, FixedVector dir, TrackSegment[] fixedSegments, int fixedCount) {
        PhysicsState node = findPositionWithDirection(time, lateral, start, origin, dir);
        if (node == null) {
            return null;
        }
        // Smooth the pitch angle and keep it within a limited range.
        if (smoothedAngle == 4096000) {
            smoothedAngle = angleDelta;
        } else {
            // The stored angle lies in [0, 360°); values above 180° are moved to the signed range
            // so they can be compared with the signed angleDelta.
            if (smoothedAngle > 737280L) {
                smoothedAngle -= 1474560L;
            }
            // The new pitch may differ from the smoothed one by at most 49152 (12°). Example:
            // smoothed 0 and new 81920 (20°) limits the new value to 49152.
            if (Math.abs(smoothedAngle - angleDelta) > 49152L) {
                if (angleDelta > smoothedAngle) {
                    angleDelta = smoothedAngle + 49152L;
                } else {
                    angleDelta = smoothedAngle - 49152L;
                }
            }
            // Moves a quarter of the way toward the new pitch. Example: smoothed 0, new 49152
            // gives 12288 (3°).
            smoothedAngle = (3L * smoothedAngle + angleDelta) / 4L;
            // Brings the result back into [0, 360°); two corrections cover values up to two turns
            // out.
            if (smoothedAngle < 0L) {
                smoothedAngle += 1474560L;
                if (smoothedAngle < 0L) {
                    smoothedAngle += 1474560L;
                }
            } else if (smoothedAngle >= 1474560L) {
                smoothedAngle -= 1474560L;
                if (smoothedAngle >= 1474560L) {
                    smoothedAngle -= 1474560L;
                }
            }
            // Limits pitch to between 1310720 (320°, so −40°) and 122880 (30°): values in (180°,
            // 320°) become 320° and values in (30°, 180°) become 30°.
            if (smoothedAngle > 737280L && smoothedAngle < 1310720L) {
                smoothedAngle = 1310720L;
            }
            if (smoothedAngle < 737280L && smoothedAngle > 122880L) {
                smoothedAngle = 122880L;
            }
        }
        origin.cy += 20480L;
        // Averages the new heading with the last one to damp sudden turns; skipped while
        // lastCenter still holds the initStart sentinel.
        if (lastCenter.dirX > -40960L) {
            dir.dirX = (4096L * dir.dirX + 4096L * lastCenter.dirX) / 8192L;
            dir.dirY = (4096L * dir.dirY + 4096L * lastCenter.dirY) / 8192L;
            dir.normalize();
        }
        lastCenter.dirX = dir.dirX;
        lastCenter.dirY = dir.dirY;
        segments.removeAllElements();
        // rotationA is the inverse of the heading, so a point straight ahead ends up on the depth
        // axis.
        Transform2.invert(dir, rotationA);
        PhysicsState cur = node;
        // Starts one node behind the located node, so the segment leading into the view position
        // also gets view values.
        if (cur.next != null) {
            cur = cur.next;
        }
        segments.addElement(cur.owner);
        TrackLayer layer = cur.owner;
        PhysicsState begin = cur;
        long dist = 0L;
        while (true) {
            // Node offset from the view position, rotated by heading; then (height, depth) are
            // rotated by pitch. startValue ends as sideways offset, endValue as height and
            // currentValue as depth.
            tmpOffset.dirX = cur.startTime - origin.cx;
            tmpOffset.dirY = cur.duration - origin.cz;
            rotationA.apply(tmpOffset, tmpResult);
            cur.startValue = tmpResult.dirX;
            cur.endValue = cur.endTime - origin.cy;
            cur.currentValue = tmpResult.dirY;
            rotationB.setAngle(smoothedAngle);
            tmpOffset.dirX = cur.endValue;
            tmpOffset.dirY = cur.currentValue;
            rotationB.apply(tmpOffset, tmpResult);
            cur.endValue = tmpResult.dirX;
            cur.currentValue = tmpResult.dirY;
            // A layer is added each time the walk enters a different owner, so a layer met again
            // after another one is listed twice.
            if (cur.owner != layer) {
                segments.addElement(cur.owner);
                layer = cur.owner;
            }
            // Continues while the node's depth and the summed segment lengths (minValue) both stay
            // within maxDist and the walk has not come back round to its first node.
            if (cur.currentValue <= maxDist && dist <= maxDist && cur.parent != null && cur.parent != begin) {
                cur = cur.parent;
                dist += cur.minValue;
            } else {
                break;
            }
        }
        // objects is rebuilt from scratch each call: fixed segments first, then the items of each
        // layer in segments.
        objects.removeAllElements();
        for (int i = 0; i < fixedCount; i++) {
            objects.addElement(fixedSegments[i]);
        }
        int layerCount = segments.size();
        for (int i = 0; i < layerCount; i++) {
            int itemCount = ((TrackLayer) segments.elementAt(i)).size();
            for (int j = 0; j < itemCount; j++) {
                objects.addElement(((TrackLayer) segments.elementAt(i)).getItem(j));
            }
        }
        int objectCount = objects.size();
        // Each object is transformed the same way as the nodes, so object and node values share
        // one view space.
        for (int i = 0; i < objectCount; i++) {
            TrackSegment seg = (TrackSegment) objects.elementAt(i);
            tmpOffset.dirX = seg.startDistance - origin.cx;
            tmpOffset.dirY = seg.midDistance - origin.cz;
            rotationA.apply(tmpOffset, tmpResult);
            seg.lapFactor = tmpResult.dirX;
            seg.heightFactor = seg.endDistance - origin.cy;
            seg.speedFactor = tmpResult.dirY;
            rotationB.setAngle(smoothedAngle);
            tmpOffset.dirX = seg.heightFactor;
            tmpOffset.dirY = seg.speedFactor;
            rotationB.apply(tmpOffset, tmpResult);
            seg.heightFactor = tmpResult.dirX;
            seg.speedFactor = tmpResult.dirY;
        }
        return node;
    }

    /**
     * Mean scale of the found node and the next three forward nodes; 4096 when no node is found.
     * It depends on updateNodeData having set scale.
     */
    public long getCurvature(long time, long lateral, PhysicsState start, FixedVector pos, FixedVector dir) {
        PhysicsState node = findPosition(time, lateral, start, pos, dir);
        if (node == null) {
            return 4096;
        } else {
            return (node.scale + node.parent.scale + node.parent.parent.scale + node.parent.parent.parent.scale) / 4L;
        }
    }

    /**
     * Walks forward from start, at most 61 nodes, until a node's view depth (currentValue from
     * advance) passes time, then interpolates sideways and height values linearly between the
     * previous node and that node at depth time. Example: depths 0 and 100, time 25, sideways 40
     * and 80 gives 40 + 40 * 25 / 100 = 50. Returns the earlier node, or null if no depth passes
     * time.
     */
    public PhysicsState sampleAt(long time, PhysicsState start, FixedVector out) {
        PhysicsState node = start;
        int iterations = 0;
        do {
            if (node.currentValue > time) {
                long prevStart = node.next.startValue;
                long prevEnd = node.next.endValue;
                long prevCur = node.next.currentValue;
                long curStart = node.startValue;
                long curEnd = node.endValue;
                long curCur = node.currentValue;
                out.dirX = ((curStart - prevStart) * (time - prevCur) + prevStart * (curCur - prevCur)) / (curCur - prevCur);
                out.dirY = ((curEnd - prevEnd) * (time - prevCur) + prevEnd * (curCur - prevCur)) / (curCur - prevCur);
                return node.next;
            }
            node = node.parent;
        } while (++iterations <= 60);

        return null;
    }

    /**
     * Walks forward from start (or firstNode) over view-space edges in the (height, depth) plane,
     * skipping edges with both depths negative and edges whose depth does not increase. A
     * non-negative result from Intersector.intersectLines is used as a 4096-based fraction along
     * the given line to return y1 + fraction * (y2 − y1) / 4096. Returns −4096 once a node's depth
     * passes 3686400 (900 units) or the ring is walked.
     */
    long findIntersection(long x1, long y1, long x2, long y2, PhysicsState start) {
        PhysicsState node = firstNode;
        if (start != null) {
            node = start;
        }
        PhysicsState first = node;
        do {
            if (node.currentValue >= 0.0F || node.parent.currentValue >= 0) {
                if (node.currentValue < node.parent.currentValue) {
                    long fraction = Intersector.intersectLines(x1, y1, x2, y2, node.endValue, node.currentValue, node.parent.endValue, node.parent.currentValue);
                    if (fraction >= 0) {
                        return y1 + fraction * (y2 - y1) / 4096L;
                    }
                }
            }
            if (node.currentValue > 3686400L) {
                return -4096L;
            }
            node = node.parent;
        } while (node != null && node != first);
        return -4096L;
    }

    /**
     * Only drops the head reference; the nodes are not released here, unlike clear.
     */
    protected void reset() {
        firstNode = null;
    }

    /**
     * Creates a lone first node at the given position, with elapsed 0 and scale 4096, and resets
     * totalLength and the heading sentinel so the next advance call starts fresh.
     */
    protected void initStart(long startX, long startY, long startZ, TrackLayer layer) {
        firstNode = new PhysicsState();
        firstNode.startTime = startX;
        firstNode.endTime = startY;
        firstNode.duration = startZ;
        firstNode.elapsed = 0;
        firstNode.parent = null;
        firstNode.next = null;
        firstNode.owner = layer;
        firstNode.scale = 4096;
        totalLength = 0;
        lastCenter.dirX = -409600;
        lastCenter.dirY = -409600;
    }

    /**
     * Counts nodes along parent links, stopping at an open end or on return to firstNode, so a
     * closed ring counts each node once.
     */
    protected int countNodes() {
        if (firstNode == null) {
            return 0;
        }
        int count = 1;
        PhysicsState node = firstNode;
        while (node.parent != null && node.parent != firstNode) {
            node = node.parent;
            count++;
        }
        return count;
    }

    /**
     * Follows index parent links from firstNode; null only on running off an open end. On a closed
     * ring an index past the end wraps round.
     */
    PhysicsState getNode(int index) {
        if (firstNode == null) {
            return null;
        }
        PhysicsState node = firstNode;
        for (int i = 0; i != index; i++) {
            node = node.parent;
            if (node == null) {
                return null;
            }
        }
        return node;
    }

    /**
     * On a closed ring this is the node whose parent is firstNode.
     */
    protected PhysicsState getLastNode() {
        if (firstNode == null) {
            return null;
        }
        PhysicsState node;
        for (node = firstNode; node.parent != null && node.parent != firstNode; node = node.parent) {
        }
        return node;
    }

    /**
     * Adds a node after the open end of the chain; the walk stops only at a null parent, so the
     * chain must not be closed yet. The squared differences are each divided by 4096 before
     * MathTables.sqrt. The new node records that length as minValue and the running total as
     * elapsed, and totalLength follows the new end.
     */
    protected PhysicsState appendNode(long x, long y, long z) {
        if (firstNode == null) {
            System.out.println("ERROR: firstNode is null...");
        }
        PhysicsState node;
        for (node = firstNode; node.parent != null; node = node.parent) {
        }
        long segLen = MathTables.sqrt((x - node.startTime) * (x - node.startTime) / 4096L + (y - node.endTime) * (y - node.endTime) / 4096L + (z - node.duration) * (z - node.duration) / 4096L);
        node.parent = new PhysicsState();
        node.parent.startTime = x;
        node.parent.endTime = y;
        node.parent.duration = z;
        node.parent.scale = 4096;
        node.parent.elapsed = node.elapsed + segLen;
        node.parent.minValue = segLen;
        node.parent.next = node;
        node.parent.parent = null;
        totalLength = node.parent.elapsed;
        return node.parent;
    }

    /**
     * Appends a straight stretch of length with a node every segmentUnit; the last step is cut to
     * length. Height rises by amplitude along the eased blend curve. Example: length 491520 (120
     * units) places nodes at 204800, 409600 and 491520, where the first gets blend(1706) of the
     * rise. A lone start node grows along +z at x = 0; otherwise the stretch continues the
     * direction of the last two nodes, measured from the last node.
     */
    protected void buildPath(long length, long amplitude, TrackLayer layer) {
        int nodeCount = countNodes();
        if (nodeCount == 0) {
            initStart(0L, 0L, 0L, layer);
            nodeCount = 1;
        }
        long lastEnd = getLastNode().endTime;
        long step = segmentUnit * 4096L;
        long travelled = 0L;
        if (nodeCount == 1) {
            do {
                travelled += step;
                if (travelled > length) {
                    travelled = length;
                }
                appendNode(0L, lastEnd + blend(4096L * travelled / length) * amplitude / 4096L, travelled).owner = layer;
            } while (travelled < length);
        } else {
            PhysicsState before = getNode(nodeCount - 2);
            PhysicsState after = getNode(nodeCount - 1);
            FixedVector direction = new FixedVector();
            direction.dirX = after.startTime - before.startTime;
            direction.dirY = after.duration - before.duration;
            direction.normalize();
            do {
                travelled += step;
                if (travelled > length) {
                    travelled = length;
                }
                long offset = blend(4096L * travelled / length) * amplitude / 4096L;
                appendNode(after.startTime + direction.dirX * travelled / 4096L, after.endTime + offset, after.duration + direction.dirY * travelled / 4096L).owner = layer;
            } while (travelled < length);
        }
    }

    /**
     * Appends an arc: length is the heading change added to the current heading, 2° per node, and
     * turn spread over those steps gives the distance per node. Example: length 368640 (90°) is 45
     * steps, and turn 1843200 (450 units) gives step = 1843200 * 4096 / 184320 = 40960, so 10
     * units per node. Height eases by amplitude from the arc's start node.
     */
    protected void buildCurve(long length, long turn, long amplitude, TrackLayer layer) {
        long step = MathTables.absLong(turn * 4096L / (length * 4096L / stepSize));
        int nodeCount = countNodes();
        long arc = 0L;
        if (nodeCount == 0) {
            initStart(0L, 0L, 0L, layer);
            nodeCount = 1;
        }
        if (nodeCount != 1) {
            PhysicsState prev = getNode(nodeCount - 2);
            PhysicsState last = getNode(nodeCount - 1);
            FixedVector direction = new FixedVector();
            direction.dirX = last.startTime - prev.startTime;
            direction.dirY = last.duration - prev.duration;
            direction.normalize();
            // With only one node the heading starts at 0; otherwise it continues the direction of
            // the last two nodes.
            arc = FixedVector.angleOf(direction);
        }
        long limit = arc + length;
        PhysicsState start = getNode(nodeCount - 1);
        PhysicsState cur = getNode(nodeCount - 1);
        long progress = 0L;
        PhysicsState placed;
        while (true) {
            progress += stepSize;
            // The sign of length sets the turn direction; the arc ends once the heading passes
            // limit.
            if (length > 0L) {
                arc += stepSize;
                if (arc > limit) {
                    return;
                }
            } else {
                arc -= stepSize;
                if (arc < limit) {
                    return;
                }
            }
            FixedVector direction = new FixedVector();
            FixedVector.setFromAngle(arc, direction);
            long offset = blend(4096L * progress / Math.abs(length)) * amplitude / 4096L;
            placed = appendNode(cur.startTime + direction.dirX * step / 4096L, start.endTime + offset, cur.duration + direction.dirY * step / 4096L);
            placed.owner = layer;
            // Close the track once the curve comes back to the first node.
            if (MathTables.absLong(placed.startTime - firstNode.startTime) < 819L && MathTables.absLong(placed.endTime - firstNode.endTime) < 819L && MathTables.absLong(placed.duration - firstNode.duration) < 819L) {
                break;
            }
            cur = placed;
        }
        PhysicsState closing = placed.next;
        closing.parent = firstNode;
        firstNode.next = closing;
        long closeLen = MathTables.sqrt((closing.startTime - firstNode.startTime) * (closing.startTime - firstNode.startTime) / 4096L + (closing.duration - firstNode.duration) * (closing.duration - firstNode.duration) / 4096L);
        totalLength = closing.elapsed + closeLen;
    }

    // Joins the last node back to the first with a cubic Bezier curve.
    protected void buildLoop(int steps, TrackLayer layer) {
        // Needs a previous node for the end tangent; with fewer than two nodes nothing is added.
        if (countNodes() < 2) {
            return;
        }

        PhysicsState last = getLastNode();
        FixedVector3 lastPoint = new FixedVector3();
        lastPoint.cx = last.startTime;
        lastPoint.cy = last.endTime;
        lastPoint.cz = last.duration;

        FixedVector3 firstPoint = new FixedVector3();
        firstPoint.cx = firstNode.startTime;
        firstPoint.cy = firstNode.endTime;
        firstPoint.cz = firstNode.duration;

        FixedVector3 chord = new FixedVector3();
        chord.cx = firstPoint.cx - lastPoint.cx;
        chord.cy = firstPoint.cy - lastPoint.cy;
        chord.cz = firstPoint.cz - lastPoint.cz;

        long chordLen = chord.normalize();

        // First control point: lastPoint moved along the incoming direction by 1638/4096 (about
        // 0.4) of the chord length returned by normalize, so the join leaves the last node
        // smoothly.
        FixedVector3 ctrlA = new FixedVector3();
        ctrlA.cx = lastPoint.cx - last.next.startTime;
        ctrlA.cy = lastPoint.cy - last.next.endTime;
        ctrlA.cz = lastPoint.cz - last.next.duration;
        ctrlA.normalize();
        ctrlA.cx *= 1638L * chordLen / 4096L;
        ctrlA.cx /= 4096L;
        ctrlA.cy *= 1638L * chordLen / 4096L;
        ctrlA.cy /= 4096L;
        ctrlA.cz *= 1638L * chordLen / 4096L;
        ctrlA.cz /= 4096L;
        ctrlA.cx += lastPoint.cx;
        ctrlA.cy += lastPoint.cy;
        ctrlA.cz += lastPoint.cz;

        // Second control point: firstPoint moved backwards along the direction toward
        // firstNode.parent, so the curve enters firstNode along the track's first segment.
        FixedVector3 ctrlB = new FixedVector3();
        ctrlB.cx = firstPoint.cx - firstNode.parent.startTime;
        ctrlB.cy = firstPoint.cy - firstNode.parent.endTime;
        ctrlB.cz = firstPoint.cz - firstNode.parent.duration;
        ctrlB.normalize();
        ctrlB.cx *= 1638L * chordLen / 4096L;
        ctrlB.cx /= 4096L;
        ctrlB.cy *= 1638L * chordLen / 4096L;
        ctrlB.cy /= 4096L;
        ctrlB.cz *= 1638L * chordLen / 4096L;
        ctrlB.cz /= 4096L;
        ctrlB.cx += firstPoint.cx;
        ctrlB.cy += firstPoint.cy;
        ctrlB.cz += firstPoint.cz;


        // t runs in equal 4096-based steps from step up to 4096. Example: steps 8 gives step 512
        // and up to 8 nodes; when steps does not divide 4096, the last t falls just short of 4096.
        long step = 4096 / steps;

        for (long t = step; t <= 4096L; t += step) {
            long tSq = t * t / 4096L;
            long tCube = t * tSq / 4096L;
            long inv = 4096L - t;
            long invSq = inv * inv / 4096L;
            long invCube = inv * invSq / 4096L;

            // Cubic Bernstein weights; each term is 4096-scaled, so dividing the sum by 4096 gives
            // the coordinate.
            long x = invCube * lastPoint.cx + 3L * t * invSq * ctrlA.cx / 4096L + 3L * tSq * inv * ctrlB.cx / 4096L + tCube * firstPoint.cx;
            long y = invCube * lastPoint.cy + 3L * t * invSq * ctrlA.cy / 4096L + 3L * tSq * inv * ctrlB.cy / 4096L + tCube * firstPoint.cy;
            long z = invCube * lastPoint.cz + 3L * t * invSq * ctrlA.cz / 4096L + 3L * tSq * inv * ctrlB.cz / 4096L + tCube * firstPoint.cz;

            long nx = x / 4096L;
            long ny = y / 4096L;
            long nz = z / 4096L;



            PhysicsState added = appendNode(nx, ny, nz);
            added.owner = layer;

            // Once a node is within 122880 of firstNode horizontally, it is dropped and its
            // predecessor links to firstNode; firstNode.minValue takes the closing length. If no
            // node comes that close, the chain stays open.
            if (MathTables.sqrt((added.startTime - firstNode.startTime) * (added.startTime - firstNode.startTime) / 4096L + (added.duration - firstNode.duration) * (added.duration - firstNode.duration) / 4096L) <= 122880L) {
                PhysicsState closing = added.next;
                long closeLen = MathTables.sqrt((closing.startTime - firstNode.startTime) * (closing.startTime - firstNode.startTime) / 4096L + (closing.duration - firstNode.duration) * (closing.duration - firstNode.duration) / 4096L);
                totalLength = closing.elapsed + closeLen;
                closing.parent = firstNode;
                firstNode.next = closing;
                firstNode.minValue = closeLen;
                return;
            }
        }
    }

    // Ease curve between 0 and 4096 for t in [0, 4096].
    long blend(long t) {
        long low = 0L;
        long high = 4096L;

        if (t <= 0L) {
            return low;
        } else if (t >= 4096L) {
            return high;
        } else {
            // Cubic Bezier with control values 0, 0, 4096, 4096, which is 3t² − 2t³. Example: t =
            // 1024 gives (2359296 + 262144) / 4096 = 640, and t = 2048 gives 2048.
            long tSq = t * t / 4096L;
            long tCube = t * tSq / 4096L;
            long inv = 4096L - t;
            long invSq = inv * inv / 4096L;
            return (inv * invSq / 4096L * low + 3L * t * invSq * low / 4096L + 3L * tSq * inv * high / 4096L + tCube * high) / 4096L;
        }
    }

    /**
     * Rebuilds the whole chain from sections in order; types other than the three handled add
     * nothing. The last section has to close the ring, since totalLength is then read from
     * firstNode.next. updateNodeData runs last because it needs the final totalLength.
     */
    protected void finishTrack() {
        reset();
        int length = sections.length;
        for (int i = 0; i < length; i++) {
            TrackLayer layer = sections[i];
            if (layer.type == TrackLayer.KIND_NONE) {
                buildPath(layer.id * 4096, layer.offsetY * 4096, layer);
            } else if (layer.type == TrackLayer.KIND_LOOP) {
                buildCurve(layer.offsetX * 4096, layer.id * 4096, layer.offsetY * 4096, layer);
            } else if (layer.type == TrackLayer.KIND_FLIP) {
                buildLoop(layer.spacing, layer);
            }
        }
        totalLength = firstNode.next.elapsed + MathTables.sqrt((firstNode.startTime - firstNode.next.startTime) * (firstNode.startTime - firstNode.next.startTime) / 4096L + (firstNode.duration - firstNode.next.duration) * (firstNode.duration - firstNode.next.duration) / 4096L);
        updateNodeData();
    }

    /**
     * Counts ChP_Dist_N keys from 1 until one is empty. With none, two default checkpoints are
     * used, at 500 and 3000 units before the end, with time 99999999.
     */
    void loadCheckpoints(TextTable table) {
        int count = 0;
        for (int i = 0; i < 1000; i++) {
            if (table.lookup("ChP_Dist_" + (i + 1)).length() == 0) {
                count = i;
                break;
            }
        }
        if (count == 0) {
            distances = new int[2];
            times = new int[2];
            distances[0] = 500;
            times[0] = 99999999;
            distances[1] = (int) (totalLength / 4096L) - 3000;
            times[1] = 99999999;
            return;
        }
        distances = new int[count];
        times = new int[count];
        for (int i = 0; i < count; i++) {
            int dist = Integer.parseInt(table.lookup("ChP_Dist_" + (i + 1)));
            int time = Integer.parseInt(table.lookup("ChP_Time_" + (i + 1)));
            distances[i] = dist;
            times[i] = time;
        }
        // For track numbers 0 to 11 the time values at indices 1 to 4 are replaced, and in game
        // mode 5 they are all set to 9999999; both need at least five checkpoint entries.
        if (Competition.track == 0) {
            times[1] = 45;
            times[2] = 45;
            times[3] = 50;
            times[4] = 45;
        } else if (Competition.track == 1) {
            times[1] = 40;
            times[2] = 50;
            times[3] = 45;
            times[4] = 40;
        } else if (Competition.track == 2) {
            times[1] = 38;
            times[2] = 38;
            times[3] = 32;
            times[4] = 38;
        } else if (Competition.track == 3) {
            times[1] = 37;
            times[2] = 35;
            times[3] = 30;
            times[4] = 39;
        } else if (Competition.track == 4) {
            times[1] = 42;
            times[2] = 39;
            times[3] = 40;
            times[4] = 32;
        } else if (Competition.track == 5) {
            times[1] = 40;
            times[2] = 37;
            times[3] = 41;
            times[4] = 33;
        } else if (Competition.track == 6) {
            times[1] = 39;
            times[2] = 38;
            times[3] = 42;
            times[4] = 44;
        } else if (Competition.track == 7) {
            times[1] = 39;
            times[2] = 45;
            times[3] = 37;
            times[4] = 46;
        } else if (Competition.track == 8) {
            times[1] = 43;
            times[2] = 37;
            times[3] = 34;
            times[4] = 33;
        } else if (Competition.track == 9) {
            times[1] = 38;
            times[2] = 37;
            times[3] = 36;
            times[4] = 37;
        } else if (Competition.track == 10) {
            times[1] = 40;
            times[2] = 44;
            times[3] = 34;
            times[4] = 36;
        } else if (Competition.track == 11) {
            times[1] = 39;
            times[2] = 44;
            times[3] = 34;
            times[4] = 35;
        }
        if (MainMenu.gameMode == 5) {
            times[1] = 9999999;
            times[2] = 9999999;
            times[3] = 9999999;
            times[4] = 9999999;
        }
    }

    // Finds the quarter nodes and computes each node's curvature/slope scale.
    protected void updateNodeData() {
        quarterNode = null;
        halfNode = null;
        threeQuarterNode = null;
        PhysicsState node = firstNode;
        while (true) {
            int done = 0;
            if (node.parent == null || node.parent == firstNode) {
                done = 1;
            }
            // Each hint is taken three nodes back from the first node past its mark, so a search
            // starting there begins before the mark.
            if (quarterNode == null && node.elapsed > totalLength / 4L) {
                quarterNode = node.next.next.next;
            }
            if (halfNode == null && node.elapsed > totalLength / 2L) {
                halfNode = node.next.next.next;
            }
            if (threeQuarterNode == null && node.elapsed > 3L * totalLength / 4L) {
                threeQuarterNode = node.next.next.next;
            }
            // scale combines how sharply the track turns at this node with the slope to the next
            // node.
            if (node.next != null && node.parent != null) {
                FixedVector incoming = new FixedVector();
                incoming.dirX = node.startTime - node.next.startTime;
                incoming.dirY = node.duration - node.next.duration;
                long incomingLength = incoming.normalize();
                FixedVector outgoing = new FixedVector();
                outgoing.dirX = node.parent.startTime - node.startTime;
                outgoing.dirY = node.parent.duration - node.duration;
                long outgoingLength = outgoing.normalize();
                // Angle between the incoming and outgoing horizontal directions, from the arc
                // cosine of their dot product; angles above 180° are folded back.
                long angle = MathTables.arcCos((incoming.dirX * outgoing.dirX + incoming.dirY * outgoing.dirY) / 4096L);
                if (angle > 737280L) {
                    angle = 1474560L - angle;
                }
                // Dividing by the two segment lengths makes the same angle over shorter segments
                // count as sharper.
                long sharpness = 4096L * MathTables.absLong(angle) / (outgoingLength + incomingLength);
                node.scale = MathTables.absLong(sharpness);
                FixedVector slope = new FixedVector();
                slope.dirY = Math.abs(node.parent.duration - node.duration);
                slope.dirX = node.parent.endTime - node.endTime;
                slope.normalize();
                long slopeAngle = FixedVector.angleOf(slope);
                // The slope angle of the height change against |dz| is made signed above 819200
                // (200°).
                if (slopeAngle > 819200L) {
                    slopeAngle -= 1474560L;
                }
                long slopeTerm;
                // Positive slopes are divided by 180, negative ones by 120, so negative slopes
                // weigh more. Example: 36864 (9°) adds 204, and −36864 adds −307.
                if (slopeAngle > 0L) {
                    slopeTerm = slopeAngle / 180L;
                } else {
                    slopeTerm = slopeAngle / 120L;
                }
                // The sum is scaled by 2/3 and clamped to [0, 2048].
                node.scale += (int) slopeTerm;
                node.scale *= 2L;
                node.scale /= 3L;
                if (node.scale > 2048L) {
                    node.scale = 2048L;
                }
                if (node.scale < 0L) {
                    node.scale = 0L;
                }
            }
            // The last node is processed before the loop stops.
            if (done == 1) {
                return;
            }
            node = node.parent;
        }
    }

    /**
     * Places a marker pair for each checkpoint at lateral ±4300 (about 157 units each side): type
     * 18 at the first, 20 at the last and 19 between; in game mode 5 only the first and last get
     * markers. It then scatters obstacles of type 20 + typeBase along the track.
     */
    public void generateObjects(int typeBase) {
        FixedVector3 point = new FixedVector3();
        FixedVector dir = new FixedVector();
        int length = distances.length;
        for (int i = 0; i < length; i++) {
            if (MainMenu.gameMode != 5 || i <= 0 || i >= length - 1) {
                PhysicsState leftNode = findPositionWithDirection(distances[i] * 4096, 4300L, null, point, dir);
                if (leftNode != null) {
                    TrackSegment marker;
                    if (i == 0) {
                        marker = TrackSegment.create(18, point.cx, point.cy, point.cz);
                    } else if (i == length - 1) {
                        marker = TrackSegment.create(20, point.cx, point.cy, point.cz);
                    } else {
                        marker = TrackSegment.create(19, point.cx, point.cy, point.cz);
                    }
                    marker.lengthUnits = 4096000L;
                    leftNode.owner.addSorted(marker);
                }
                PhysicsState rightNode = findPositionWithDirection(distances[i] * 4096, -4300L, null, point, dir);
                if (rightNode != null) {
                    TrackSegment marker;
                    if (i == 0) {
                        marker = TrackSegment.create(18, point.cx, point.cy, point.cz);
                    } else if (i == length - 1) {
                        marker = TrackSegment.create(20, point.cx, point.cy, point.cz);
                    } else {
                        marker = TrackSegment.create(19, point.cx, point.cy, point.cz);
                    }
                    marker.lengthUnits = 4096000L;
                    rightNode.owner.addSorted(marker);
                }
            }
        }
        // Starts 1000 plus ScrambleTable.nextValue() % 2000 units in; each obstacle goes on a side
        // of ±1900 chosen at random and is recorded in obstacleDistances (only the first 200 are
        // recorded and placed). Each following step is 1500 plus an absInt remainder below 1500
        // units.
        for (int i = 0; i < 200; i++) {
            obstacleDistances[i] = 1000000;
        }
        obstacleIndex = 0;
        long pos = (1000 + ScrambleTable.nextValue() % 2000) * 4096;
        do {
            spawning = true;
            int type = 20 + typeBase;
            long side;
            if (MathTables.absInt(ScrambleTable.nextValue()) % 100 > 50) {
                side = -1900L;
            } else {
                side = 1900L;
            }
            if (obstacleIndex < 200) {
                if (side > 0L) {
                    obstacleDistances[obstacleIndex] = (int) (pos / 4096L);
                } else {
                    obstacleDistances[obstacleIndex] = (int) (-pos / 4096L);
                }
                obstacleIndex++;
                PhysicsState node = findPositionWithDirection(pos, side, null, point, dir);
                if (node != null) {
                    TrackSegment object = TrackSegment.create(type, point.cx, point.cy, point.cz);
                    object.lengthUnits = pos;
                    node.owner.addSorted(object);
                }
            }
            pos += (long) ((MathTables.absInt(ScrambleTable.nextValue()) % 1500 + 1500) * 4096);
        } while (pos <= totalLength);
        // Reset so obstacleIndex can then be used as a read position in obstacleDistances.
        obstacleIndex = 0;
    }

    /**
     * Places objects of kinds 6 to 10 (the table shifted by 5) from 50 units in, 70 plus an absInt
     * remainder below 70 units apart. The sideways distance passed is ±size: kinds 6–8 get a
     * random side and size 5000–9055, kind 9 gets 8000–28275 and kind 10 gets 6000. Kinds 9 and 10
     * always end on the 4096 side, since kind is not 6 there.
     */
    public void spawnObstacles() {
        FixedVector3 point = new FixedVector3();
        FixedVector dir = new FixedVector();
        long lateral = 0L;
        long pos = 204800L;
        long size = 4096L;
        int offset = 5;
        int[] kinds = {1, 2, 1, 3, 3, 1, 2, 1, 3, 3, 4, 5, 1, 2, 3, 1, 2, 3, 1, 2, 3};
        for (int i = 0; i < kinds.length; i++) {
            kinds[i] += offset;
        }
        do {
            int kind = kinds[MathTables.absInt(ScrambleTable.nextValue()) % kinds.length];
            if (kind == 1 + offset || kind == 2 + offset || kind == 3 + offset) {
                size = 5000L + 1L * (MathTables.absInt(ScrambleTable.nextValue()) % 100 * 4096) / 100L;
                lateral = 4096L;
                if (MathTables.absInt(ScrambleTable.nextValue()) % 100 > 50) {
                    lateral = -4096L;
                }
            } else if (kind == 4 + offset) {
                size = 8000L + 5L * (MathTables.absInt(ScrambleTable.nextValue()) % 100 * 4096) / 100L;
                if (kind == 6) {
                    lateral = -4096L;
                } else {
                    lateral = 4096L;
                }
            } else if (kind == 5 + offset) {
                size = 6000L;
                if (kind == 6) {
                    lateral = -4096L;
                } else {
                    lateral = 4096L;
                }
            } else if (kind == 6 + offset) {
                size = 10000L + 5L * (MathTables.absInt(ScrambleTable.nextValue()) % 100 * 4096) / 100L;
                if (kind == 6) {
                    lateral = -4096L;
                } else {
                    lateral = 4096L;
                }
            }
            PhysicsState node = findPositionWithDirection(pos, lateral * size / 4096L, null, point, dir);
            if (node != null) {
                TrackSegment object = TrackSegment.create(kind, point.cx, point.cy, point.cz);
                object.lengthUnits = pos;
                node.owner.addSorted(object);
            }
            pos += (long) ((MathTables.absInt(ScrambleTable.nextValue()) % 70 + 70) * 4096);
        } while (pos <= totalLength);
        checkpointIndex = 0;
    }

    /**
     * Same scheme as spawnObstacles with the unshifted kinds 1 to 5; kinds 4 and 5 always end on
     * the positive side.
     */
    public void spawnItems() {
        FixedVector3 point = new FixedVector3();
        FixedVector dir = new FixedVector();
        long lateral = 0L;
        long pos = 204800L;
        long size = 4096L;
        int[] kinds = {1, 2, 1, 3, 3, 1, 2, 1, 3, 3, 4, 5, 1, 2, 3, 1, 2, 3, 1, 2, 3};
        do {
            int kind = kinds[MathTables.absInt(ScrambleTable.nextValue()) % kinds.length];
            if (kind == 1 || kind == 2 || kind == 3) {
                size = 5000L + 1L * (MathTables.absInt(ScrambleTable.nextValue()) % 100 * 4096) / 100L;
                lateral = 4096L;
                if (MathTables.absInt(ScrambleTable.nextValue()) % 100 > 50) {
                    lateral = -4096L;
                }
            } else if (kind == 4) {
                size = 8000L + 5L * (MathTables.absInt(ScrambleTable.nextValue()) % 100 * 4096) / 100L;
                if (kind == 6) {
                    lateral = -4096L;
                } else {
                    lateral = 4096L;
                }
            } else if (kind == 5) {
                size = 6000L;
                if (kind == 6) {
                    lateral = -4096L;
                } else {
                    lateral = 4096L;
                }
            } else if (kind == 6) {
                size = 10000L + 5L * (MathTables.absInt(ScrambleTable.nextValue()) % 100 * 4096) / 100L;
                if (kind == 6) {
                    lateral = -4096L;
                } else {
                    lateral = 4096L;
                }
            }
            PhysicsState node = findPositionWithDirection(pos, lateral * size / 4096L, null, point, dir);
            if (node != null) {
                TrackSegment object = TrackSegment.create(kind, point.cx, point.cy, point.cz);
                object.lengthUnits = pos;
                node.owner.addSorted(object);
            }
            pos += (long) ((MathTables.absInt(ScrambleTable.nextValue()) % 70 + 70) * 4096);
        } while (pos <= totalLength);
        checkpointIndex = 0;
    }

    /**
     * Same scheme with kinds 11 to 15 (the table shifted by 10) and a closer spacing of 50 plus an
     * absInt remainder below 50 units.
     */
    public void spawnPickups() {
        FixedVector3 point = new FixedVector3();
        FixedVector dir = new FixedVector();
        long lateral = 0L;
        long pos = 204800L;
        long size = 4096L;
        int offset = 10;
        int[] kinds = {1, 2, 1, 3, 3, 1, 2, 1, 3, 3, 4, 5, 1, 2, 3, 1, 2, 3, 1, 2, 3};
        for (int i = 0; i < kinds.length; i++) {
            kinds[i] += offset;
        }
        do {
            int kind = kinds[MathTables.absInt(ScrambleTable.nextValue()) % kinds.length];
            if (kind == 1 + offset || kind == 2 + offset || kind == 3 + offset) {
                size = 5000L + 1L * (MathTables.absInt(ScrambleTable.nextValue()) % 100 * 4096) / 100L;
                lateral = 4096L;
                if (MathTables.absInt(ScrambleTable.nextValue()) % 100 > 50) {
                    lateral = -4096L;
                }
            } else if (kind == 4 + offset) {
                size = 8000L + 5L * (MathTables.absInt(ScrambleTable.nextValue()) % 100 * 4096) / 100L;
                if (kind == 6) {
                    lateral = -4096L;
                } else {
                    lateral = 4096L;
                }
            } else if (kind == 5 + offset) {
                size = 6000L;
                if (kind == 6) {
                    lateral = -4096L;
                } else {
                    lateral = 4096L;
                }
            } else if (kind == 6 + offset) {
                size = 10000L + 5L * (MathTables.absInt(ScrambleTable.nextValue()) % 100 * 4096) / 100L;
                if (kind == 6 + offset) {
                    lateral = -4096L;
                } else {
                    lateral = 4096L;
                }
            }
            PhysicsState node = findPositionWithDirection(pos, lateral * size / 4096L, null, point, dir);
            if (node != null) {
                TrackSegment object = TrackSegment.create(kind, point.cx, point.cy, point.cz);
                object.lengthUnits = pos;
                node.owner.addSorted(object);
            }
            pos += (long) ((MathTables.absInt(ScrambleTable.nextValue()) % 50 + 50) * 4096);
        } while (pos <= totalLength);
        checkpointIndex = 0;
    }

    /**
     * Reads a one-byte section count, then that many TrackLayer records, and builds the track from
     * them at once.
     */
    public void load(DataInputStream stream) throws IOException {
        byte count = stream.readByte();
        sections = new TrackLayer[count];
        for (int i = 0; i < count; i++) {
            sections[i] = new TrackLayer();
            sections[i].read(stream);
        }
        finishTrack();
    }

    /**
     * Releases each node by walking the ring forward from firstNode and ends with firstNode
     * released; this needs a closed ring, since the walk follows parent until it returns to
     * firstNode. Back links are cleared as it goes.
     */
    public void clear() {
        quarterNode = null;
        halfNode = null;
        threeQuarterNode = null;
        objects.removeAllElements();
        int length = sections.length;
        for (int i = 0; i < length; i++) {
            sections[i].clear();
            sections[i] = null;
        }
        sections = null;
        PhysicsState first = firstNode;
        PhysicsState cur = first;
        do {
            cur.next = null;
            cur = cur.parent;
            cur.release();
            cur.next = null;
        } while (cur != first);
        cur.parent = null;
        firstNode = null;
    }

}
