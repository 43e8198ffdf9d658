/*
 * Static helpers for 2D game math, text parsing and view conversion; angles are in degrees
 * throughout. Some methods share scratch state: getTempList and getTempListB hand out cleared
 * shared lists, and getSharedMap hands out a cleared shared map. splitString and splitToFloats
 * fill tempList, so they copy their results into new arrays. convexHullWithIndices returns the
 * shared map, which stays valid only until the next getSharedMap call. initializeLabels must run
 * before parseWithLabels can use its per-format label maps. The world and screen conversions read
 * live state from GameManager, CameraController and PolygonMap.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector3;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpriteFrame;

/**
 * Object to hold common functions for conversions, rotations and other useful calculations.
 */
public class Utility {
    // Labels by field index, one map per format
    public static DictionaryKeyValue levelOneLabels;
    /**
     * Filled only by initializeLabels; while still null, parseWithLabels falls back to plain
     * key/value splitting for that format.
     */
    public static DictionaryKeyValue levelTwoLabels;
    public static DictionaryKeyValue levelThreeLabels;
    public static DictionaryKeyValue levelFourLabels;

    /**
     * Scratch vector reused by projectX; initializeLabels creates it, and projectX also creates it
     * if it is still null.
     */
    public static Vector3 tempVector;

    /**
     * Shared scratch list cleared by getTempList. splitString and splitToFloats refill it on every
     * call, so anyone still holding it loses its contents when either of them runs.
     */
    public static ArrayList tempList = new ArrayList();
    public static ArrayList tempListB = new ArrayList();
    /**
     * Returned, cleared, by getSharedMap and therefore also by convexHullWithIndices;
     * clearSharedLists empties it along with both lists.
     */
    public static DictionaryKeyValue tempMap = new DictionaryKeyValue();

    /**
     * Maps two non negative integers into a unique value
     *
     * @param i first integer
     * @param j second integer
     * @return unique key for <code>i</code> and <code>j</code>
     */
    public static int pairIndex(int i, int j) {
        // Cantor pairing: inputs on the diagonal sum = i + j are numbered in order, so each
        // ordered pair gets its own value. Example i=2, j=3: sum=5, 5*6/2=15, plus 3 gives 18. The
        // int product sum*(sum+1) wraps once sum reaches 46341.
        int sum = i + j;
        return ((sum * (sum + 1)) / 2) + j;
    }

    public static float lerp(float from, float to, float weight){
        // The weight is not clamped, so values outside 0..1 extrapolate; from=10, to=20,
        // weight=0.25 gives 12.5.
        return from + weight * (to - from);
    }

    /**
     * Orders the pair largest-first so (a, b) and (b, a) map to the same key; (3, 1) and (1, 3)
     * both become pairIndex(3, 1) = 10 + 1 = 11.
     */
    public static int symmetricPairIndex(int a, int b) {
        int max = a > b ? a : b;
        // When a equals b, max == a is true and min takes b, which is the same value.
        int min = max == a ? b : a;

        return pairIndex(max, min);
    }

    public static float lerpAngle(float a, float b, float weight) {
        // diff is the signed shortest turn from a to b, in -180..180. The +360 keeps the % operand
        // positive for inputs in 0..360, because Java's % keeps the sign of the dividend. Example
        // a=350, b=10: (10-350+540)%360-180 = 20, and weight 0.5 gives (350+10+360)%360 = 0.
        float diff = (b - a + 360f + 180) % 360 - 180;
        return (a + diff * weight + 360) % 360;
    }

    public static float cosDeg(float degrees) {
        return (float) Math.cos(Math.toRadians(degrees));
    }

    /**
     * Lerping toward 0 scales value by (1 - scale), and magnitudes under 0.3 are then zeroed.
     * Example value 0.8: scale 0.5 gives 0.4, which is kept; scale 0.75 gives 0.2, which becomes
     * 0.
     */
    public static float applyDeadZone(float value, float scale){
        value = Utility.lerp(value, 0, scale);
        if(Math.abs(value) < 0.3f){
            value = 0;
        }

        return value;
    }

    /**
     * Returns a unit vector from (x1, y1) to (x2, y2); equal points give mag 0, and float 0/0
     * makes both components NaN.
     */
    public static Point directionBetween(float x1, float y1, float x2, float y2){
        Point direction = new Point();
        direction.posX = x2 - x1;
        direction.posY = y2 - y1;

        float mag = (float) Math.sqrt(direction.posX * direction.posX + direction.posY * direction.posY);
        direction.posX /= mag;
        direction.posY /= mag;

        return direction;
    }

    /**
     * Unlike lerp, the weight is eased before interpolating, so the motion starts and ends slowly.
     */
    public static float lerpDefault(float a, float b, float weight){
        return lerpWithInterpolation(a, b, weight);
    }

    /**
     * Same unit-vector computation as directionBetween, taking Point endpoints; coincident points
     * give NaN components.
     */
    public static Point directionFromTo(Point from, Point to){
        Point direction = new Point();
        direction.posX = to.posX - from.posX;
        direction.posY = to.posY - from.posY;

        float mag = (float) Math.sqrt(direction.posX * direction.posX + direction.posY * direction.posY);
        direction.posX /= mag;
        direction.posY /= mag;

        return direction;
    }

    /**
     * libGDX smoother eases the weight with 6x^5 - 15x^4 + 10x^3, the curve used by smootherStep,
     * and then interpolates; weight 0.5 still maps to the midpoint.
     */
    public static float lerpWithInterpolation(float a, float b, float weight){
        return Interpolation.smoother.apply(a,b,weight);
    }

    /**
     * The distance between two points
     *
     * @param x1 first point x coordinate
     * @param y1 first point y coordinate
     * @param x2 second point x coordinate
     * @param y2 second point y coordinate
     * @return the distance between <code>(x1, y1)</code> and <code>(x2, y2)</code>
     */
    public static float distance(float x1, float y1, float x2, float y2) {
        // The coordinate parameters are reused to hold the deltas; being primitives, the caller's
        // values are untouched.
        x1 -= x2;
        y1 -= y2;
        return (float) Math.sqrt(x1 * x1 + y1 * y1);
    }

    public static float average(float first, float second) {
        return (first + second) / 2;
    }

    /**
     * The distance between two points
     *
     * @param p1 first point
     * @param p2 second point
     * @return the distance between <code>p1</code> and <code>p2</code>
     */
    public static float pointDistance(Point p1, Point p2) {

        return distance(p1.posX, p1.posY, p2.posX, p2.posY);
    }

    /**
     * Reads only the first two entries, so the array needs at least two points, and any further
     * points are ignored.
     */
    public static Point midpoint(Point[] points) {
        return new Point(average(points[0].posX, points[1].posX), average(points[0].posY, points[1].posY));
    }

    /*
        for a given edge list, find the endpoint indices
     */
    public static int[] findEndpointIndices(float[][] edges) {
        // Finds the two ends of an open edge chain: the vertex indices that appear in exactly one
        // edge. A chain of n edges has n+1 vertices, which is why i runs up to edges.length
        // inclusive. Example edges {0,1},{1,2}: 0 and 2 each have one neighbour and 1 has two, so
        // the result is [0, 2]. With fewer than two ends, as in a closed loop, the unfilled slots
        // stay 0.
        int endpointsFound = 0;
        int[] indices = new int[2];

        for (int i = 0; i <= edges.length; i++) {
            int neighbors = 0;
            for (float[] edge : edges) {
                if (edge[0] == i || edge[1] == i) {
                    // we have a matching set
                    neighbors++;
                    // A second neighbour already rules out an endpoint, so scanning the remaining
                    // edges is skipped.
                    if (neighbors > 1) {
                        break;
                    }
                }
            }
            if (neighbors == 1) {
                indices[endpointsFound++] = i;
                if (endpointsFound == 2) {
                    return indices;
                }
            }
        }
        return indices;
    }

    /**
     * Counts polygon edges, including the closing edge from the last vertex to the first, that
     * strictly straddle the horizontal line at y in world space (vertex plus origin). An edge
     * whose endpoint lies exactly on y, or a horizontal edge on the line, is not counted.
     * isPolygonWithinBounds uses this count.
     */
    public static int countYCrossings(CollisionPoly polygon, float y) {
        int crossIndex = 0;

        for (int i = 0; i < polygon.vertices.length; ++i) {
            Point p1 = polygon.vertices[i];
            Point p2 = polygon.vertices[(i + 1) % polygon.vertices.length];

            if ((p1.posY + polygon.origin[1] < y && p2.posY + polygon.origin[1] > y) || (p1.posY + polygon.origin[1] > y && p2.posY + polygon.origin[1] < y)) {
                ++crossIndex;
            }
        }

        return crossIndex;
    }

    public static float atanDeg(float value) {
        return (float) Math.toDegrees(Math.atan(value));
    }

    /**
     * Vertical-line counterpart of countYCrossings: counts edges whose world x values lie strictly
     * on opposite sides of x.
     */
    public static int countXCrossings(CollisionPoly polygon, float x) {
        int crossIndex = 0;

        for (int i = 0; i < polygon.vertices.length; ++i) {
            Point p1 = polygon.vertices[i];
            Point p2 = polygon.vertices[(i + 1) % polygon.vertices.length];

            if ((p1.posX + polygon.origin[0] < x && p2.posX + polygon.origin[0] > x) || (p1.posX + polygon.origin[0] > x && p2.posX + polygon.origin[0] < x)) {
                ++crossIndex;
            }
        }

        return crossIndex;
    }

    /**
     * Takes x first and passes the arguments on in Math.atan2's (y, x) order; (0, 1) gives 90.
     */
    public static float atan2Deg(float x, float y) {
        return (float) Math.toDegrees(Math.atan2(y, x));
    }

    /**
     * Splits each line on the separator char1 and keeps only lines that yield exactly two parts. A
     * line with no separator, or with two or more separators, is skipped. Keys and values are
     * trimmed.
     */
    public static DictionaryKeyValue parseKeyValues(String[] lines, String char1) {
        DictionaryKeyValue map = new DictionaryKeyValue();
        for (String line : lines) {
            String[] split = Utility.splitString(line, char1);
            if (split.length == 2) {
                map.put(split[0].trim(), split[1].trim());
            }
        }

        return map;
    }

    /**
     * Needs a non-empty array; arr[0] throws on an empty one.
     */
    public static float minOf(float[] arr) {
        float min = arr[0];

        for (int i = 1; i < arr.length; ++i) {
            min = Math.min(min, arr[i]);
        }

        return min;
    }

    public static DictionaryKeyValue parseWithLabels(String[] lines, String char1, int label) {
        DictionaryKeyValue map = new DictionaryKeyValue();

        DictionaryKeyValue labelList = null;
        if (label == 1) {
            labelList = levelOneLabels;
        } else if (label == 2) {
            labelList = levelTwoLabels;
        } else if (label == 3) {
            labelList = levelThreeLabels;
        } else if (label == 4) {
            labelList = levelFourLabels;
        }

        if (labelList != null) {
            // keys come from the label map by line index, values follow the first ':'
            for (int i = 0; i < lines.length; ++i) {
                String key = (String) labelList.get(i);
                // With no ':', indexOf returns -1, so substring(0) keeps the whole trimmed line as
                // the value.
                String value = lines[i].substring(lines[i].indexOf(":") + 1).trim();

                map.put(key, value);
            }
        } else {
            for (String line : lines) {
                String[] split = Utility.splitString(line, char1);
                if (split.length == 2) {
                    map.put(split[0].trim(), split[1].trim());
                }
            }
        }
        return map;
    }

    /**
     * Same signs subtract magnitudes; opposite signs, or a zero, add them, which equals |first -
     * second| either way. Examples: (-5, -3) gives 2 and (5, -3) gives 8.
     */
    public static float absDifference(float first, float second) {
        if ((first > 0 && second > 0) || (first < 0 && second < 0)) { // Two numbers with same signs
            if (Math.abs(first) > Math.abs(second)) {
                return Math.abs(first) - Math.abs(second);
            } else {
                return Math.abs(second) - Math.abs(first);
            }
        }
        return Math.abs(first) + Math.abs(second);
    }

    public static int[] parseIntRange(String range) {
        int[] results = new int[2];
        // "max" becomes the digits of Integer.MAX_VALUE, so "3-max" yields [3, 2147483647] and "7"
        // yields [7, 7]. A leading minus sign, as in "-2", splits into an empty first part, and
        // parseInt throws.
        String cleanRange = range.replace("max", "" + Integer.MAX_VALUE);

        if (cleanRange.contains("-")) {
            String[] values = cleanRange.split("-");
            results[0] = Integer.parseInt(values[0].trim());
            results[1] = Integer.parseInt(values[1].trim());
        } else {
            results[0] = results[1] = Integer.parseInt(cleanRange.trim());
        }

        return results;
    }

    /**
     * Returns the caller's own row, not a copy, so convexHull can mark it used by writing -99 into
     * column 0, and later lookups then skip that row. Returns null when no unused row holds value
     * in either of its first two columns.
     */
    public static float[] findRowFor(float[][] lines, int value) {
        for (float[] line : lines) {
            if ((int) line[0] != -99) {
                if (line[0] == value || line[1] == value) {
                    return line;
                }
            }
        }

        return null;
    }

    /**
     * Parses a comma separated list of floats, ignoring brackets and parentheses
     *
     * @param input comma separated values
     * @return the parsed float array
     */
    public static float[] parseFloatArray(String input) {
        // clean up the text a bit:
        input = input.replace("(", "").replace(")", "");
        // Example "(1.5, [2])" becomes "1.5, 2". Float.parseFloat trims each piece, so this yields
        // [1.5, 2.0], while an empty piece such as one after a trailing comma throws.
        input = input.replace("[", "").replace("]", "");

        return Utility.splitToFloats(input, ",");
    }

    /**
     * Starting at -Float.MAX_VALUE means a call with no values returns -Float.MAX_VALUE. NaN fails
     * every comparison and so is never picked.
     */
    public static float maxOf(float... values) {
        float max = -Float.MAX_VALUE;

        for (float value : values) {
            if (value >= max) {
                max = value;
            }
        }

        return max;
    }

    /**
     * Rows are parsed independently and may have different lengths.
     */
    public static float[][] parseFloatRows(String[] inputLines) {
        float[][] result = new float[inputLines.length][];
        for (int i = 0; i < result.length; ++i) {
            result[i] = Utility.parseFloatArray(inputLines[i]);
        }

        return result;
    }

    /**
     * Called with no values this returns Float.MAX_VALUE; NaN entries are never picked.
     */
    public static float minOfAll(float... values) {
        float min = Float.MAX_VALUE;

        for (float value : values) {
            if (value <= min) {
                min = value;
            }
        }

        return min;
    }

    /**
     * Transforming the unit axes once gives tx = cos, ty = -sin, bx = sin and by = cos, so each
     * point costs only a few multiplies. Example: (1,0) relative to the center at angle 90 lands
     * at (0,-1). out must hold at least vertices.length pre-allocated Points. out may be the
     * vertices array itself, because each point's offsets are read before its fields are written.
     */
    public static void rotatePoints(Point center, Point[] vertices, float angle, Point[] out) {
        float sin = Utility.sinDeg(angle);
        float cos = Utility.cosDeg(angle);

        float tx = Utility.transformX(0f, 0f, 1f, 0f, sin, cos);
        float ty = Utility.transformY(0f, 0f, 1f, 0f, sin, cos);
        float bx = Utility.transformX(0f, 0f, 0f, 1f, sin, cos);
        float by = Utility.transformY(0f, 0f, 0f, 1f, sin, cos);

        for (int i = 0; i < vertices.length; ++i) {
            Point p1 = vertices[i];
            float x = p1.posX - center.posX;
            float y = p1.posY - center.posY;

            out[i].posX = (tx * x + bx * y + center.posX);
            out[i].posY = (ty * x + by * y + center.posY);
        }
    }

    /**
     * Treats the first two columns of each row as x and y. The strict < keeps the earliest row on
     * ties, and an empty array returns 0.
     */
    public static int nearestRowIndex(float[][] rows, Point target) {
        int index = 0;
        for (int i = 0; i < rows.length; i++) {
            if (squaredDistancePoints(target, new Point(rows[i][0], rows[i][1])) < squaredDistancePoints(target, new Point(rows[index][0], rows[index][1]))) {
                index = i;
            }
        }

        return index;
    }

    public static void rotatePointsAroundOrigin(Point[] vertices, float angle, Point[] out) {
        Utility.rotatePoints(Point.ZERO, vertices, angle, out);
    }

    /**
     * groups is a list of lists of Points. Squared distances rank the same as real ones, so the
     * sqrt is skipped. The first point wins ties, and null comes back when every group is empty.
     */
    public static Point nearestPointInGroups(Point target, ArrayList groups) {
        float nearestDistance = Float.MAX_VALUE;
        Point nearest = null;
        for (int i = 0; i < groups.size(); i++) {
            for (int j = 0; j < ((ArrayList) groups.get(i)).size(); j++) {
                Point point = (Point) ((ArrayList) groups.get(i)).get(j);
                float distance = Utility.squaredDistancePoints(target, point);
                if (distance < nearestDistance) {
                    nearestDistance = distance;
                    nearest = point;
                }
            }
        }

        return nearest;
    }

    /**
     * On the thread recorded in GameGDX.mainThreadId the runnable runs immediately. From any other
     * thread, libGDX's postRunnable queues it for the render thread, so this call returns before
     * the runnable has run.
     */
    public static void runOnMainThread(Runnable runnable){
        if(Thread.currentThread().getId() == GameGDX.mainThreadId){
            runnable.run();
        }
        else{
            Gdx.app.postRunnable(runnable);
        }
    }

    /**
     * Flat-list form of nearestPointInGroups: squared distance, first point wins ties, and an
     * empty list gives null.
     */
    public static Point nearestPoint(Point target, ArrayList points) {
        float nearestDistance = Float.MAX_VALUE;
        Point nearest = null;
        for (int i = 0; i < points.size(); i++) {
            Point point = (Point) points.get(i);
            float distance = Utility.squaredDistancePoints(target, point);
            if (distance < nearestDistance) {
                nearestDistance = distance;
                nearest = point;
            }
        }

        return nearest;
    }


    /**
     * edge0 maps to 0 and edge1 to 1, and the curve 6x^5 - 15x^4 + 10x^3 has zero slope and
     * curvature at both ends. Example edge0=0, edge1=10, x=5 gives 0.5, then 0.5. Equal edges
     * divide by zero: a non-zero numerator clamps to 0 or 1, while 0/0 gives NaN, which clamp
     * passes through.
     */
    public static float smootherStep(float edge0, float edge1, float x) {
        // Scale, and clamp x to 0..1 range
        x = Utility.clamp(0.0f, 1.0f, (x - edge0) / (edge1 - edge0));

        return x * x * x * (x * (6.0f * x - 15.0f) + 10.0f);
    }

    /**
     * Sign of the cross product of p0->p1 and p1->p2: 0 means collinear, using an exact float
     * compare, and 1 and 2 are the two turn directions. Example (0,0), (1,0), (1,1): 0*0 - 1*1 =
     * -1, giving 2.
     */
    public static int orientation(Point p0, Point p1, Point p2) {
        float value = (p1.posY - p0.posY) * (p2.posX - p1.posX) - (p2.posY - p1.posY) * (p1.posX - p0.posX);

        if (value == 0) {
            return 0;
        }

        return (value > 0) ? 1 : 2;
    }

    /**
     * Split a string by a substring into an array
     *
     * @param source string
     * @param split  substring
     * @return splitted string array
     */
    public static String[] splitString(String source, String split) {
        // Empty pieces are kept, so "a,,b" split on "," gives ["a", "", "b"], and a source without
        // the separator gives a single element. The separator must not be empty: indexOf("")
        // returns 0, and the source would never shrink.
        ArrayList tempList = Utility.getTempList();

        while (true) {
            int index = source.indexOf(split);
            if (index == -1) {
                break;
            }

            tempList.add(source.substring(0, index));

            // Skips past the whole separator so that multi-character separators are consumed
            // entirely.
            source = source.substring(index + split.length());
        }

        tempList.add(source);

        int size = tempList.size();
        String[] output = new String[size];
        for (int i = 0; i < size; i++) {
            output[i] = (String) tempList.get(i);
        }

        return output;
    }

    /**
     * time actually holds the vertical speed sqrt(2*g*h) needed to rise height h. The flight of a
     * symmetric arc then lasts 2*speed/g, and the horizontal speed covers distanceToLand in that
     * time. Example h=5, g=10: speed 10, flight 2, and distance 20 gives velocity (10, -10).
     */
    public static Point launchVelocity(float height, float distanceToLand, float gravity) {
        float time = (float) Math.sqrt(2 * gravity * height);

        Point velocity = new Point(distanceToLand * gravity / (time * 2), -time);

        return velocity;
    }

    /**
     * Splits a string based on a delimiter, adding them to the supplied list
     */
    public static String[] splitIntoList(String source, String split, ArrayList tempList) {

        while (true) {
            int index = source.indexOf(split);
            if (index == -1) {
                break;
            }

            tempList.add(source.substring(0, index));

            source = source.substring(index + split.length());
        }

        tempList.add(source);

        int size = tempList.size();
        String[] output = new String[size];
        for (int i = 0; i < size; i++) {
            output[i] = (String) tempList.get(i);
        }

        return output;
    }

    /**
     * Fetches a random point inside the camera bounds
     */
    public static Point getCameraCenter() {
        // Camera bounds are truncated to int before the random draw, so fractional edges are cut
        // off.
        int x_ = PlatformService.randomIntRange((int) CameraController.getLeft(), (int) CameraController.getRight());
        int y_ = PlatformService.randomIntRange((int) CameraController.getTopEdge(), (int) CameraController.getBottom());

        return new Point(x_, y_);
    }

    /**
     * Split a string by a substring into a float array
     *
     * @param source string
     * @param split  substring
     * @return splitted float array
     */
    public static float[] splitToFloats(String source, String split) {
        ArrayList tempList = Utility.getTempList();

        while (true) {
            int index = source.indexOf(split);
            if (index == -1) {
                break;
            }

            tempList.add(source.substring(0, index));
            source = source.substring(index + split.length());
        }

        tempList.add(source);

        int size = tempList.size();
        float[] result = new float[size];
        for (int i = 0; i < result.length; ++i) {
            result[i] = Float.parseFloat((String) tempList.get(i));
        }

        return result;
    }

    /**
     * Pairs with rotateY to rotate a point about a center in the same sense as rotatePoints;
     * center (0,0), point (1,0) at angle 90 gives x = 0 (and y = -1 from rotateY).
     */
    public static float rotateX(float centerX, float centerY, float pointX, float pointY, float angle) {
        float x = pointX - centerX;
        float y = pointY - centerY;
        return centerX + x * cosDeg(angle) + y * sinDeg(angle);
    }

    public static String[] splitStringNullable(String source, String split) {
        // Uses its own list rather than tempList, so callers holding the shared list are not
        // disturbed. A null source is treated as empty and yields a one-element array.
        ArrayList<String> tempList = new ArrayList<>();
        if (source == null) {
            source = "";
        }

        while (true) {
            int index = source.indexOf(split);
            if (index == -1) {
                break;
            }

            tempList.add(source.substring(0, index));
            source = source.substring(index + split.length());
        }

        tempList.add(source);

        String[] output = new String[tempList.size()];
        for (int i = 0; i < tempList.size(); i++) {
            output[i] = tempList.get(i);
        }

        return output;
    }

    public static float sinDeg(float degrees) {
        return (float) Math.sin(Math.toRadians(degrees));
    }

    /**
     * Rotates (x, y) about the origin using a sine and cosine the caller has already computed, so
     * a batch of points shares a single pair of trig calls; pairs with transformY.
     */
    public static float transformX(float originX, float originY, float x, float y, float sinM, float cosM) {
        return (originX + (x - originX) * cosM + (y - originY) * sinM);
    }

    /**
     * Returns a new array with toAdd extra zero slots after a copy of the old contents. The caller
     * must use the returned array, because the argument is not resized.
     */
    public static int[] growIntArray(int[] array, int toAdd) {
        int[] source = array;
        array = new int[source.length + toAdd];
        System.arraycopy(source, 0, array, 0, source.length);

        return array;
    }

    public static float rotateY(float centerX, float centerY, float pointX, float pointY, float angle) {
        float x = pointX - centerX;
        float y = pointY - centerY;
        return centerY - x * sinDeg(angle) + y * cosDeg(angle);
    }

    /**
     * Same growth as growIntArray; new slots are null.
     */
    public static Entity[] growEntityArray(Entity[] array, int toAdd) {
        Entity[] source = array;
        array = new Entity[source.length + toAdd];
        System.arraycopy(source, 0, array, 0, source.length);

        return array;
    }

    public static float transformY(float originX, float originY, float x, float y, float sinM, float cosM) {
        return (originY - (x - originX) * sinM + (y - originY) * cosM);
    }

    public static Object[] growObjectArray(Object[] array, int toAdd) {
        Object[] source = array;
        array = new Object[source.length + toAdd];
        System.arraycopy(source, 0, array, 0, source.length);

        return array;
    }

    /**
     * Scales the offset from the origin before rotating it. With angle 0, as toWorldX passes, it
     * reduces to originX + (x - originX) * scaleX.
     */
    public static float transformPointX(float originX, float originY, float x, float y, float angle, float scaleX, float scaleY) {
        return (originX + (x - originX) * scaleX * cosDeg(angle) + (y - originY) * scaleY * sinDeg(angle));
    }

    /**
     * Only row references are copied, so the old and new matrices share their rows, and the added
     * rows are null.
     */
    public static int[][] growIntMatrix(int[][] array, int toAdd) {
        int[][] newArray = new int[array.length + toAdd][];
        System.arraycopy(array, 0, newArray, 0, array.length);

        return newArray;
    }

    /**
     * Each map turns a line position into a field name for one record format. All four begin with
     * type, name and position, then differ. Calling this again replaces every map and tempVector.
     */
    public static void initializeLabels() {
        tempVector = new Vector3();

        levelOneLabels = new DictionaryKeyValue();
        levelTwoLabels = new DictionaryKeyValue();
        levelThreeLabels = new DictionaryKeyValue();
        levelFourLabels = new DictionaryKeyValue();

        levelOneLabels.put(0, "type");
        levelOneLabels.put(1, "name");
        levelOneLabels.put(2, "position");
        levelOneLabels.put(3, "rotation");
        levelOneLabels.put(4, "scale");
        levelOneLabels.put(5, "bounds");
        levelOneLabels.put(6, "attributes");

        levelTwoLabels.put(0, "type");
        levelTwoLabels.put(1, "name");
        levelTwoLabels.put(2, "position");
        levelTwoLabels.put(3, "bounds");
        levelTwoLabels.put(4, "vertices");
        levelTwoLabels.put(5, "triangles");
        levelTwoLabels.put(6, "uvs");
        levelTwoLabels.put(7, "texture");
        levelTwoLabels.put(8, "attributes");

        levelThreeLabels.put(0, "type");
        levelThreeLabels.put(1, "name");
        levelThreeLabels.put(2, "position");
        levelThreeLabels.put(3, "rotation");
        levelThreeLabels.put(4, "scale");
        levelThreeLabels.put(5, "texture");
        levelThreeLabels.put(6, "attributes");
        levelThreeLabels.put(7, "bounds");

        levelFourLabels.put(0, "type");
        levelFourLabels.put(1, "name");
        levelFourLabels.put(2, "position");
        levelFourLabels.put(3, "bounds");
        levelFourLabels.put(4, "vertices");
        levelFourLabels.put(5, "edges");
        levelFourLabels.put(6, "attributes");
    }

    /**
     * Precomputed sine/cosine form of transformPointX, for applying one rotation and scale to many
     * points.
     */
    public static float scaleTransformX(float originX, float originY, float x, float y, float sinM, float cosM, float scaleX, float scaleY) {
        return (originX + (x - originX) * scaleX * cosM + (y - originY) * scaleY * sinM);
    }

    /**
     * Copies row references only; the added rows are null.
     */
    public static SpriteFrame[][] growFrameMatrix(SpriteFrame[][] array, int toAdd) {
        SpriteFrame[][] source = array;
        array = new SpriteFrame[source.length + toAdd][];
        System.arraycopy(source, 0, array, 0, source.length);

        return array;
    }

    /**
     * Integer division truncates: 15999 gives "15K" and 2500000 gives "2M". Every value under
     * 10000, negatives included, is printed in full.
     */
    public static String formatCount(int value) {
        if (value < 10000) {
            return (value + "");
        } else {
            if (value < 1000000) {
                return (value / 1000) + "K";
            } else if (value < 1000000000) {
                return (value / 1000000) + "M";
            } else {
                return (value / 1000000000) + "B";
            }
        }
    }

    public static float transformPointY(float originX, float originY, float x, float y, float angle, float scaleX, float scaleY) {
        return (originY - (x - originX) * scaleX * sinDeg(angle) + (y - originY) * scaleY * cosDeg(angle));
    }

    /**
     * String.split takes a regular expression, so separators such as "." or "|" must be escaped,
     * and trailing empty pieces are dropped. Each piece maps to 1, which only marks that it is
     * present.
     */
    public static DictionaryKeyValue splitToKeySet(String source, String split) {
        String[] list = source.split(split);

        DictionaryKeyValue set = new DictionaryKeyValue();
        for (int i = 0; i < list.length; ++i) {
            set.put(list[i], 1);
        }

        return set;
    }

    /**
     * Float division keeps fractions, so "15500" gives "15.5K", while a small value such as "9999"
     * prints as "9999.0". Non-numeric input throws NumberFormatException.
     */
    public static String formatFloatCount(String value) {
        float num1 = Float.parseFloat(value);

        if (num1 < 10000) {
            return (num1 + "");
        } else {
            if (num1 < 1000000) {
                return (num1 / 1000) + "K";
            } else if (num1 < 1000000000) {
                return (num1 / 1000000) + "M";
            } else {
                return (num1 / 1000000000) + "B";
            }
        }
    }

    public static float scaleTransformY(float originX, float originY, float x, float y, float sinM, float cosM, float scaleX, float scaleY) {
        return (originY - (x - originX) * scaleX * sinM + (y - originY) * scaleY * cosM);
    }

    /**
     * Integer.parseInt does not trim, so an entry with spaces such as " 3" throws
     * NumberFormatException.
     */
    public static int[] parseIntArray(String[] source) {
        int[] values = new int[source.length];

        for (int i = 0; i < source.length; ++i) {
            values[i] = Integer.parseInt(source[i]);
        }

        return values;
    }

    public static String formatWithoutTrailingZero(String value) {
        String formatted = formatFloatCount(value);

        // Removes a ".0" that ends the number, e.g. "9999.0" becomes "9999" and "20.0K" becomes "20K".
        if (formatted.contains(".0")) {
            // The lookahead matches ".0" only at the end or right before a final K, M or B, so
            // "1.05K" and "12.5K" are left unchanged.
            formatted = formatted.replaceAll("\\.0(?=[KMB]?$)", "");
        }

        return formatted;
    }

    /**
     * Measures the offset from the camera's horizontal center (left + width/2), scales it by zoom,
     * and re-centres it on the screen. Example left 100, width 200, zoom 2, screen width 800,
     * worldX 250: offset 50 becomes 100, plus 400 gives 500.
     */
    public static float worldToScreenX(float worldX) {
        float cameraOriginX = worldX - (CameraController.getLeft() + CameraController.getWidth() / 2);
        return cameraOriginX * GameManager.camera.getZoom() + GameManager.screenWidth / 2;
    }

    /**
     * Maps the angle into 0 up to, but not including, 360. Example: 725 becomes 5 and -30 becomes
     * 330. For -360 the formula adds two turns and reaches 360, which the inner check folds to 0.
     */
    public static float normalizeAngle(float angle) {
        if (angle >= 360) {
            angle = angle - (((int) (angle / 360)) * 360);
        }
        if (angle < 0) {
            angle = angle + (((int) (-angle / 360) + 1) * 360);
            if (angle == 360) {
                angle = 0;
            }
        }
        return angle;
    }

    /**
     * Steps at most maxDelta toward target and snaps to it instead of passing it. Example 0 -> 1
     * with step 0.3 gives 0.3, and 0.9 -> 1 gives 1.
     */
    public static float moveTowards(float current, float target, float maxDelta) {
        if (current == target)
            return current;

        int dir = (target < current) ? -1 : 1;
        float value = current + maxDelta * dir;

        if ((dir == 1 && value >= target) || (dir == -1 && value <= target)) {
            value = target;
        }

        return value;
    }

    /**
     * Vertical counterpart of worldToScreenX, using the camera's top edge plus half its height as
     * the center.
     */
    public static float worldToScreenY(float worldY) {
        float cameraOriginY = worldY - (CameraController.getTopEdge() + CameraController.getHeight() / 2);
        return cameraOriginY * GameManager.camera.getZoom() + GameManager.screenHeight / 2;
    }

    /**
     * Orders vertices by walking an open edge chain from one end to the other. Edges are copied
     * first so that the used-edge marks do not touch the caller's array. Example edges {0,1},{2,1}
     * where vertex 2 has the smaller x: the walk starts at 2, giving 2, 1, 0. Output rows are the
     * caller's vertex rows, not copies; slots the walk never reaches stay as zero pairs.
     */
    public static float[][] convexHull(float[][] vertices, float[][] edges) {
        float[][] verts = new float[vertices.length][2];
        float[][] edgesCopy = new float[edges.length][2];

        for (int i = 0; i < edges.length; ++i) {
            edgesCopy[i][0] = edges[i][0];
            edgesCopy[i][1] = edges[i][1];
        }

        int[] endpoints = findEndpointIndices(edgesCopy);
        // choose starting corner:
        int rootIndex = endpoints[1];
        if (vertices[endpoints[0]][0] < vertices[rootIndex][0]) {
            rootIndex = endpoints[0];
        }

        int nextIndex = rootIndex;

        for (int i = 0; i < vertices.length; i++) {
            verts[i] = vertices[nextIndex];

            float[] match = findRowFor(edgesCopy, nextIndex);
            if (match == null) {
                break;
            }
            if (match[0] == nextIndex) {
                nextIndex = (int) match[1];
            } else {
                nextIndex = (int) match[0];
            }
            // Marks the edge as used so findRowFor skips it; without the mark, the next step would
            // find the same edge and walk back.
            match[0] = -99;
        }

        return verts;
    }

    /*
        Same as convexHull but also returns a set of matching indices
     */
    public static DictionaryKeyValue convexHullWithIndices(float[][] vertices, float[][] edges) {
        int[] indices = new int[vertices.length];
        float[][] verts = new float[vertices.length][2];
        float[][] edgesCopy = new float[edges.length][2];

        for (int i = 0; i < edges.length; ++i) {
            edgesCopy[i][0] = edges[i][0];
            edgesCopy[i][1] = edges[i][1];
        }

        int[] endpoints = findEndpointIndices(edgesCopy);
        // choose starting corner:
        int rootIndex = endpoints[1];
        if (vertices[endpoints[0]][0] < vertices[rootIndex][0]) {
            rootIndex = endpoints[0];
        }

        int nextIndex = rootIndex;

        for (int i = 0; i < vertices.length; i++) {
            verts[i] = vertices[nextIndex];
            indices[i] = nextIndex;

            float[] match = findRowFor(edgesCopy, nextIndex);
            if (match == null) {
                break;
            }
            if (match[0] == nextIndex) {
                nextIndex = (int) match[1];
            } else {
                nextIndex = (int) match[0];
            }
            match[0] = -99;
        }

        DictionaryKeyValue returnMap = getSharedMap();
        returnMap.put("verts", verts);
        returnMap.put("indices", indices);

        return returnMap;
    }

    /**
     * Zero is the only input that returns defaultValue; NaN also fails both comparisons and
     * returns it.
     */
    public static int signOrDefault(float value, int defaultValue) {
        if (value < 0) {
            return -1;
        } else if (value > 0) {
            return 1;
        } else {
            return defaultValue;
        }
    }

    public static int signOf(float value) {
        if (value < 0) {
            return -1;
        } else if (value > 0) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Checks samples+1 vertical and samples+1 horizontal lines spread evenly across the bounding
     * box, edges included, and fails if any line crosses more than 4 polygon edges. With samples 0
     * the increment is infinite or NaN, and multiplied by 0 it gives NaN, so no edge counts as
     * crossing and the result is true.
     */
    public static boolean isPolygonWithinBounds(CollisionPoly polygon, int samples) {
        float width = polygon.right - polygon.left;
        float height = polygon.bottom - polygon.top;

        float xIncrement = width / samples;
        float yIncrement = height / samples;

        for (int i = 0; i <= samples; ++i) {
            if (countXCrossings(polygon, polygon.left + xIncrement * i) > 4) {
                return false;
            } else if (countYCrossings(polygon, polygon.top + yIncrement * i) > 4) {
                return false;
            }
        }

        return true;
    }

    /**
     * Zero, and NaN, return 1, so the result is never 0.
     */
    public static int signOrPositive(float value) {
        if (value < 0) {
            return -1;
        } else {
            return 1;
        }
    }

    /**
     * Argument order is (min, max, value). NaN fails both comparisons and is returned unchanged.
     */
    public static float clamp(float min, float max, float value) {
        if (value < min) {
            return min;
        } else if (value > max) {
            return max;
        } else {
            return value;
        }
    }

    /**
     * Keeps the arrays in argument order; each null array throws when its length is read.
     */
    public static String[] concatArrays(String[]... arrays) {
        int totalItems = 0;
        for (int i = 0; i < arrays.length; i++) {
            totalItems += arrays[i].length;
        }

        String[] result = new String[totalItems];
        int index = 0;
        for (int i = 0; i < arrays.length; i++) {
            System.arraycopy(arrays[i], 0, result, index, arrays[i].length);
            index += arrays[i].length;
        }

        return result;
    }

    /**
     * The distance between two points, squared
     *
     * @param x1 first point x coordinate
     * @param y1 first point y coordinate
     * @param x2 second point x coordinate
     * @param y2 second point y coordinate
     * @return the squared distance between <code>(x1, y1)</code> and <code>(x2, y2)</code>
     */
    public static float squaredDistance(float x1, float y1, float x2, float y2) {
        x1 -= x2;
        y1 -= y2;
        return x1 * x1 + y1 * y1;
    }

    public static boolean containsIgnoreCase(String text, String search) {
        // Both strings are upper-cased in the default locale before the substring test.
        return (text.toUpperCase()).contains(search.toUpperCase());
    }

    /**
     * The distance between two points, squared
     *
     * @param p1 first point
     * @param p2 second point
     * @return the squared distance between <code>p1</code> and <code>p2</code>
     */
    public static float squaredDistancePoints(Point p1, Point p2) {

        return squaredDistance(p1.posX, p1.posY, p2.posX, p2.posY);
    }

    public static void copyEntries(DictionaryKeyValue source, DictionaryKeyValue destination) {
        Object[] sourceKeys = source.keys();
        Object[] sourceValues = source.values();

        int l = sourceKeys.length;
        for (int i = 0; i < l; ++i) {
            // Every key and value is cast to String, so a non-String entry throws
            // ClassCastException.
            destination.put((String) sourceKeys[i], (String) sourceValues[i]);
        }
    }

    public static float tanDeg(float degrees) {
        return (float) Math.tan(Math.toRadians(degrees));
    }

    public static String normalizePath(String path) {
        // Turns backslashes into forward slashes, then guarantees a leading and a trailing slash;
        // "a\\b" becomes "/a/b/".
        path = path.replace("\\", "/");

        if (!path.endsWith("/")) {
            path = path + "/";
        }

        if (!path.startsWith("/")) {
            path = "/" + path;
        }

        return path;
    }

    public static float toWorldX(float screenX) {
        // With angle 0, transformPointX reduces to center + (screenX - center) / zoom. Example
        // width 800, zoom 2, screenX 500: 400 + 50 = 450, and cameraMin.posX is then added.
        screenX = transformPointX(GameManager.screenWidth / 2, GameManager.screenHeight / 2, screenX, 0, 0, 1 / GameManager.camera.getZoom(), 1 / GameManager.camera.getZoom());

        return screenX + PolygonMap.getInstance().cameraMin.posX;
    }

    public static float toWorldY(float screenY) {
        // Vertical counterpart of toWorldX, using the screen height center and cameraMin.posY.
        screenY = transformPointY(GameManager.screenWidth / 2, GameManager.screenHeight / 2, 0, screenY, 0, 1 / GameManager.camera.getZoom(), 1 / GameManager.camera.getZoom());

        return screenY + PolygonMap.getInstance().cameraMin.posY;
    }

    public static void clearSharedLists() {
        if (tempList != null) {
            tempList.clear();
        }
        if (tempListB != null) {
            tempListB.clear();
        }
        if (tempMap != null) {
            tempMap.clear();
        }
    }

    public static float projectX(float x){
        if(tempVector == null){
            tempVector = new Vector3();
        }

        // Only x is meaningful here; y and z are reset so values left by an earlier call cannot
        // leak into the projection.
        tempVector.x = x;
        tempVector.y = 0;
        tempVector.z = 0;

        return GameManager.camera.worldCamera.project(tempVector).x;
    }

    public static boolean segmentsIntersect(Point p1, Point p2, Point p3, Point p4) {
        int o1 = orientation(p1, p2, p3);
        int o2 = orientation(p1, p2, p4);
        int o3 = orientation(p3, p4, p1);
        int o4 = orientation(p3, p4, p2);

        // General case: each segment's endpoints lie on opposite sides of the other segment's
        // line.
        if (o1 != o2 && o3 != o4) {
            return true;
        }

        // Special Cases
        // p1, p2 and p3 are colinear and p3 lies on segment p1p2
        if (o1 == 0 && isOnSegment(p1, p2, p3)) return true;

        // p1, p2 and p4 are colinear and p4 lies on segment p1p2
        if (o2 == 0 && isOnSegment(p1, p2, p4)) return true;

        // p3, p4 and p1 are colinear and p1 lies on segment p3p4
        if (o3 == 0 && isOnSegment(p3, p4, p1)) return true;

        // p3, p4 and p2 are colinear and p2 lies on segment p3p4
        return o4 == 0 && isOnSegment(p3, p4, p2);
    }

    /**
     * Only checks that r lies inside p and q's bounding box; segmentsIntersect calls it after
     * orientation has found r collinear.
     */
    public static boolean isOnSegment(Point p, Point q, Point r) {
        if (r.posX <= Math.max(p.posX, q.posX) && r.posX >= Math.min(p.posX, q.posX) &&
                r.posY <= Math.max(p.posY, q.posY) && r.posY >= Math.min(p.posY, q.posY))
            return true;

        return false;
    }

    /**
     * The offset is fed to atan2Deg, which reads (x, y), and the result is negated. A target along
     * +x gives 0, and a target at offset (0, 1) gives -90.
     */
    public static double angleDegrees(float ax, float ay, float bx, float by) {
        bx -= ax;
        by -= ay;
        return -atan2Deg(bx, by);
    }

    public static Point lineIntersection(float ax, float ay, float bx, float by, float cx, float cy, float dx, float dy) {
        // n1 is the cross product of the two direction vectors; 0 means parallel or collinear, and
        // both cases return null.
        double n1 = (dy - cy) * (bx - ax) - (dx - cx) * (by - ay);
        if (n1 == 0) { // Lines are parallel
            return null;
        }

        double l1 = ((dx - cx) * (ay - cy) - (dy - cy) * (ax - cx)) / n1;

        double l2 = ((ay - cy) * (bx - ax) - (ax - cx) * (by - ay)) / n1;

        // l1 and l2 are the positions along AB and CD; both in 0..1 means the segments themselves
        // meet. Example A(0,0), B(2,0), C(1,-1), D(1,1): n1=4, l1=0.5 and l2=0.5, giving (1, 0).
        if (l1 >= 0 && l1 <= 1 && l2 >= 0 && l2 <= 1) {
            float resultX = (float) (ax + (bx - ax) * l1);
            float resultY = (float) (ay + l1 * (by - ay));

            return new Point(resultX, resultY);
        }
        return null;
    }

    /**
     * Point form of angleDegrees: the same negated atan2 of p2 minus p1.
     */
    public static double angleDegreesPoints(Point p1, Point p2) {
        float dx = p2.posX - p1.posX;
        float dy = p2.posY - p1.posY;
        return -atan2Deg(dx, dy);
    }

    public static Point lineIntersectionPoints(Point p1, Point p2, Point p3, Point p4) {
        return lineIntersection(p1.posX, p1.posY, p2.posX, p2.posY, p3.posX, p3.posY, p4.posX, p4.posY);
    }

    /**
     * Returns the angle measured the opposite way round from the usual counter-clockwise one.
     * Example (1,1) gives 45, then 360 - 45 = 315, and (-1,1) gives 135, then 225. Vectors lying
     * on an axis stay in quadrant 1, and a zero-length vector returns 0.
     */
    public static double directionAngle(Point originPoint, Point point) {
        Point vector = new Point(point.posX - originPoint.posX,
                point.posY - originPoint.posY);

        int quadrant = 1;
        if (vector.posX < 0 && vector.posY > 0) {
            quadrant = 2;
        } else if (vector.posX < 0 && vector.posY < 0) {
            quadrant = 3;
        } else if (vector.posX > 0 && vector.posY < 0) {
            quadrant = 4;
        }

        float magnitude = (vector.posX * vector.posX) + (vector.posY * vector.posY);
        if (magnitude == 0f) {
            return 0f;
        }

        // Normalize magnitude
        magnitude = 1f / (float) Math.sqrt(magnitude);
        vector.posX *= magnitude;
        vector.posY *= magnitude;

        float angle;
        // An x of exactly zero takes 90 directly, which avoids dividing by zero in the atan
        // argument.
        if (vector.posX == 0.0f || Float.isNaN(magnitude)) {
            angle = 90f;
        } else {
            angle = (float) Math.toDegrees(
                    (float) Math.atan(
                            Math.abs(vector.posY / vector.posX)
                    ));
        }

        if (quadrant == 2) {
            angle = 180 - angle;
        } else if (quadrant == 3) {
            angle = 180 + angle;
        } else if (quadrant == 4) {
            angle = 360 - angle;
        }

        angle = 360 - angle;

        return angle;
    }

    /**
     * Note the argument order (originMin, destinationMin, input, originMax, destinationMax).
     * Example origin 0..10 and destination 0..100 with input 2.5 gives 25. The input is not
     * clamped, so values outside the origin range extrapolate.
     */
    public static float remap(float originMin, float destinationMin, float inputValue,
                              float originMax, float destinationMax) {
        if (originMax - originMin == 0) {
            // A zero-width source range is widened by a tiny amount so the division below does not
            // divide by zero.
            originMax = originMin + 0.0000000000001f;
        }
        return destinationMin + ((inputValue - originMin) * (destinationMax - destinationMin))
                / (originMax - originMin);
    }

    /**
     * indices come in triples, one per triangle. A vertex's x is at index*stride+offset and its y
     * at the next float. Example stride 2, offset 0, verts [0,0, 4,0, 0,3] and indices {0,1,2}
     * gives 6. Absolute triangle areas are summed.
     */
    public static float surfaceArea(float[] verts, int stride, short[] indices, int offset) {
        float total = 0;
        for (int i = 0; i < indices.length; i += 3) {
            total += polygonArea(
                    new float[]{
                            verts[indices[i] * stride + offset],
                            verts[indices[i + 1] * stride + offset],
                            verts[indices[i + 2] * stride + offset]
                    },
                    new float[]{
                            verts[indices[i] * stride + 1 + offset],
                            verts[indices[i + 1] * stride + 1 + offset],
                            verts[indices[i + 2] * stride + 1 + offset]
                    });
        }

        return total;
    }

    /**
     * Counts the sign of the turn at every vertex triple, wrapping around: a majority of positive
     * turns returns -1, a majority of negative turns returns 1, and a tie returns 0. Example
     * square (0,0), (1,0), (1,1), (0,1): each turn is +1, so the total is 4 and the result is -1.
     * Fewer than 3 vertices return 0.
     */
    public static int polygonWinding(float[][] vertices) {
        int length = vertices.length;
        if (length < 3) {
            return 0;
        }

        int winding = 0;
        for (int i = 0; i < length; ++i) {
            int p1 = (i + 1) % length;
            int p2 = (i + 2) % length;
            double isLeft = (double) ((vertices[p1][0] - vertices[i][0]) * (vertices[p2][1] - vertices[p1][1])) - (vertices[p1][1] - vertices[i][1]) * (vertices[p2][0] - vertices[p1][0]);
            if (isLeft < 0) {
                --winding;
            } else if (isLeft > 0) {
                ++winding;
            }
        }

        if (winding > 0) {
            return -1;
        } else if (winding < 0) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Shoelace formula, with j trailing i so the closing edge is included; the absolute value
     * makes the area independent of winding. Example triangle (0,0), (4,0), (0,3): the sum is -12,
     * giving area 6. x and y must have equal length.
     */
    public static float polygonArea(float[] x, float[] y) {
        float area = 0;
        int length = x.length;
        int j = length - 1;
        for (int i = 0; i < length; ++i) {
            area += (x[j] + x[i]) * (y[j] - y[i]);
            j = i;
        }

        return Math.abs(area / 2f);
    }

    public static boolean containsInt(int[] array, int value) {
        for (int i = 0; i < array.length; ++i) {
            if (array[i] == value) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns a temporary list for use in frequently executed functions
     * The list is cleared before returning
     */
    public static ArrayList getTempList() {
        tempList.clear();
        return tempList;
    }

    /**
     * Checks if the bounds of an Entity and a Rect overlap
     *
     * @param entity entity to test
     * @param rect   rectangle to test against
     * @return true or false
     */
    public static boolean entityOverlapsRect(Entity entity, Rect rect) {
        // Strict comparisons mean rectangles that only touch edges do not count as overlapping;
        // top is taken to be the smaller y.
        return entity.left < rect.right && entity.right > rect.left && entity.top < rect.bottom && entity.bottom > rect.top;
    }

    /**
     * Returns a temporary list for use in frequently executed functions for things like filters
     */
    public static ArrayList getTempListB() {
        // Kept separate from tempList, so it can be held while the split helpers reuse tempList.
        tempListB.clear();
        return tempListB;
    }

    /**
     * position is taken as the bitmap's center, and points on the edges count as inside.
     */
    public static boolean bitmapContainsPoint(Bitmap bitmap, Point position, int x, int y) {
        float top = position.posY - bitmap.getHeight() / 2;
        float left = position.posX - bitmap.getWidth() / 2;

        float bottom = position.posY + bitmap.getHeight() / 2;
        float right = position.posX + bitmap.getWidth() / 2;

        return x >= left && x <= right && y >= top && y <= bottom;
    }

    /**
     * Returns a temporary map for use in frequently executed functions
     * The map is cleared before returning
     */
    public static DictionaryKeyValue getSharedMap() {
        // The map returned by convexHullWithIndices is this same map, so calling this clears that
        // result.
        tempMap.clear();
        return tempMap;
    }

    /**
     * Checks if a bitmap contains a point within its scaled bounds
     */
    public static boolean bitmapContainsPointScaled(Bitmap bitmap, Point position, int x, int y, float scale) {
        // The box spans the rectangle from position to position + size, widened by scale times the
        // size on every side. Example width 10, scale 0.5, posX 0: left -5 and right 15.
        float top = position.posY - bitmap.getHeight() * scale;
        float left = position.posX - bitmap.getWidth() * scale;

        float bottom = position.posY + bitmap.getHeight() + bitmap.getHeight() * scale;
        float right = position.posX + bitmap.getWidth() + bitmap.getWidth() * scale;

        return x >= left && x <= right && y >= top && y <= bottom;
    }

    /**
     * Returns the difference between two angles in degrees
     */
    public static float angleDifference(float angle1, float angle2) {
        // Returns the unsigned shortest difference, 0..180; 350 and 10 give 340, folded to 20.
        float a = Math.abs(angle2 - angle1) % 360;
        return a > 180 ? 360 - a : a;
    }

    /**
     * Checks if the bounds of an Entity object contain a given point
     *
     * @param rectangle entity whose bounds are tested
     * @param x         point x coordinate
     * @param y         point y coordinate
     * @return true or false
     */
    public static boolean entityContainsPoint(Entity rectangle, float x, float y) {
        // Strict comparisons exclude points lying exactly on the bounds.
        return rectangle.left < x && rectangle.right > x && rectangle.top < y && rectangle.bottom > y;
    }

    /**
     * Find the closest value in the array
     */
    public static float closestValue(float[] list, float target) {
        // The earliest entry wins ties; an empty array throws at list[0].
        int minIndex = 0;
        float minimum = Math.abs(target - list[0]);

        for (int i = 1; i < list.length; ++i) {
            float aList = Math.abs(target - list[i]);
            if (aList < minimum) {
                minIndex = i;
                minimum = aList;
            }
        }

        return list[minIndex];
    }

    /**
     * Hit test for a set of points where the polygon is closed by automatically connecting the start and end points
     */
    public static boolean isPointInPolygon(float x, float y, Point[] polygon, float originX, float originY) {
        // Even-odd ray casting toward +x, with j trailing i so the closing edge is tested. The
        // half-open y test keeps a vertex from being counted twice and never passes a horizontal
        // edge, so y2 - y1 is never zero in the division. Each crossing flips hitCount.
        int hitCount = 0;
        int j = polygon.length - 1;
        for (int i = 0; i < polygon.length; j = i++) {
            float y1 = polygon[i].posY + originY;
            float y2 = polygon[j].posY + originY;
            float x1 = polygon[i].posX + originX;
            float x2 = polygon[j].posX + originX;

            if (((y1 <= y && y < y2) || (y2 <= y && y < y1)) && (x < (x2 - x1) * (y - y1) / (y2 - y1) + x1)) {
                hitCount = hitCount == 1 ? 0 : 1;
            }
        }

        return hitCount == 1;
    }

    /**
     * Compares the target only against even indices, reading the array as pairs, and returns the
     * index, not the value. Example [5,0, 9,0, 12,0] with target 10 gives 2.
     */
    public static int closestEvenIndex(float[] list, float target) {
        int minIndex = 0;
        float minimum = Math.abs(target - list[0]);

        for (int i = 2; i < list.length; i += 2) {
            float aList = Math.abs(target - list[i]);
            if (aList < minimum) {
                minIndex = i;
                minimum = aList;
            }
        }

        return minIndex;
    }
}
