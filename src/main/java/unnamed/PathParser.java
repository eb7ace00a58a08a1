/*
 * Turns path-data strings such as "M1,2L3,4z" into arrays of nodes, each a command letter with its
 * float parameters, and draws elliptical arcs onto an android.graphics.Path as cubic curves.
 * a(String) cuts the string at each command letter found by a(String, int), trims each piece and
 * parses its numbers with b(String). That scan keeps its position and a flag in an a instance
 * between numbers. a(b[]) deep-copies node arrays.
 */
package unnamed;

import android.graphics.Path;

import java.util.ArrayList;

final class PathParser {

    // Index of the next command letter; 'e' and 'E' belong to exponents
    private static int a(String pathData, int start) {
        for (int c = start; c < pathData.length(); ++c) {
            char cmd = pathData.charAt(c);
            // The first product is at most 0 exactly for 'A'..'Z' (65..90) and the second for
            // 'a'..'z'; for example, 'M' (77) gives 12 * -13 = -156.
            if ((cmd - 65) * (cmd - 90) <= 0 || (cmd - 97) * (cmd - 122) <= 0) {
                // 'e' (101) and 'E' (69) are passed over so that "1e5" is not split.
                if (cmd != 101 && cmd != 69) return c;
            }
        }

        return pathData.length();
    }

    private static void a(ArrayList<b> arrayList, char cmd, float[] val) {
        arrayList.add(new b(cmd, val));
    }

    /**
     * Gives the same result as Arrays.copyOf: a longer target is zero-padded and a shorter one
     * truncated, so {1,2,3} to 2 gives {1,2} and {1} to 3 gives {1,0,0}.
     */
    static float[] a(float[] original, int newLength) {
        if (newLength < 0) {
            throw new IllegalArgumentException();
        } else {
            float[] copy = new float[newLength];
            System.arraycopy(original, 0, copy, 0, Math.min(original.length, newLength));
            return copy;
        }
    }

    /**
     * Scan state for b(String): a is where the next number starts, and b says whether the
     * character that ended the last number also begins the next one.
     */
    static final class a {
        int a;
        boolean b;
    }

    public static b[] a(String pathData) {
        if (pathData == null) {
            return null;
        } else {
            int start = 0;
            int end = 1;
            ArrayList list = new ArrayList();

            // Trace for "M1,2L3,4z" (length 9): end 4 gives "M1,2" as M[1,2] and end 8 gives
            // "L3,4" as L[3,4]. end then becomes 9, so the loop stops and the check below adds z.
            while (end < pathData.length()) {
                end = a(pathData, end);
                String segmentData = pathData.substring(start, end).trim();
                if (segmentData.length() > 0) {
                    char cmd = segmentData.charAt(0);
                    float[] floats = b(segmentData);
                    a(list, cmd, floats);
                }

                start = end;
                ++end;
            }

            // The loop needs end < length, so it misses a final one-character command; this adds
            // it with no parameters. For "M1,2" the loop ends with start equal to the length, so
            // nothing is added, and an empty string yields an empty array.
            if (end - start == 1 && start < pathData.length()) {
                a(list, pathData.charAt(start), new float[0]);
            }

            return (b[]) list.toArray(new b[list.size()]);
        }
    }

    // Extracts the numbers that follow the command letter
    private static float[] b(String segmentData) {
        // 122 and 90 are 'z' and 'Z', which take no numbers.
        if (segmentData.charAt(0) != 122 && segmentData.charAt(0) != 90) {
            float[] nums;
            int length;
            int startPosition;
            a state;
            boolean separatorChar;
            boolean seenDot;
            boolean previousIsExponent;
            try {
                // Sized to the segment length, an upper bound on the count, and trimmed by a(nums,
                // length) at the end.
                nums = new float[segmentData.length()];
                length = 0;
                startPosition = 1;
                state = new a();
                for (int length2 = segmentData.length(); startPosition < length2; startPosition = state.a) {
                    state.b = false;
                    separatorChar = false;
                    seenDot = false;
                    int endPosition = startPosition;

                    for (previousIsExponent = false; endPosition < segmentData.length(); ++endPosition) {
                        switch (segmentData.charAt(endPosition)) {
                            case ' ':
                            case ',':
                                separatorChar = true;
                                previousIsExponent = false;
                                break;
                            case '-':
                                // A minus sign ends the current number unless it starts that
                                // number or follows an exponent marker, and it then begins the
                                // next number; "1e-5" stays whole.
                                if (endPosition != startPosition && !previousIsExponent) {
                                    separatorChar = true;
                                    state.b = true;
                                }
                                previousIsExponent = false;
                                break;
                            case '.':
                                if (!seenDot) {
                                    seenDot = true;
                                } else {
                                    separatorChar = true;
                                    state.b = true;
                                }
                                previousIsExponent = false;
                                break;
                            case 'E':
                            case 'e':
                                previousIsExponent = true;
                                break;
                            default:
                                previousIsExponent = false;
                        }

                        if (separatorChar) {
                            break;
                        }
                    }

                    // Trace for "L10-5": the minus at 3 ends "10", the back-up below moves to 2
                    // and the step makes it 3, so the next number is "-5"; the result is [10, -5].
                    state.a = endPosition;
                    // Empty tokens from adjacent separators such as ", " are skipped.
                    if (startPosition < state.a) {
                        nums[length++] = Float.parseFloat(segmentData.substring(startPosition, state.a));
                    }

                    if (state.b) {
                        --state.a;
                    }

                    ++state.a;
                }

                return a(nums, length);
            } catch (NumberFormatException e) {
                throw new RuntimeException("error in parsing \"" + segmentData + '"', e);
            }
        } else {
            float[] results = new float[0];
            return results;
        }
    }

    public static b[] a(b[] source) {
        b[] copy;
        // null gives null; otherwise each node is rebuilt by the copy constructor, which copies
        // its parameter array, so editing the copy leaves the source alone.
        if (source == null) {
            copy = null;
        } else {
            copy = new b[source.length];

            for (int i = 0; i < source.length; ++i) {
                copy[i] = new b(source[i]);
            }
        }

        return copy;
    }

    public static final class b {
        char a;
        float[] b;

        b(char type, float[] params) {
            this.a = type;
            this.b = params;
        }

        b(b source) {
            this.a = source.a;
            this.b = PathParser.a(source.b, source.b.length);
        }

        // Approximates an elliptical arc with cubic Bezier segments
        static void a(Path p, float ep1, float ep2, float endX, float endY,
                      float radiusX, float radiusY, float rotationDegrees, boolean largeArc, boolean sweep) {
            while (true) {
                // Rotating both endpoints by the negative rotation and dividing by the radii maps
                // the ellipse onto a unit circle, where the center is easier to find.
                double dx = Math.toRadians((double) rotationDegrees);
                double cosAngle = Math.cos(dx);
                double sinAngle = Math.sin(dx);
                double x = ((double) ep1 * cosAngle + (double) ep2 * sinAngle) / (double) radiusX;
                double y = (-(double) ep1 * sinAngle + (double) ep2 * cosAngle) / (double) radiusY;
                double ex = ((double) endX * cosAngle + (double) endY * sinAngle) / (double) radiusX;
                double ey = (-(double) endX * sinAngle + (double) endY * cosAngle) / (double) radiusY;
                double dx21 = x - ex;
                double dy21 = y - ey;
                double ux = (x + ex) / 2.0D;
                double uy = (y + ey) / 2.0D;
                double d = dx21 * dx21 + dy21 * dy21;
                // d is the squared chord length in that space; equal endpoints draw nothing.
                if (d == 0.0D) {
                    return;
                }

                // On a unit circle the center lies sqrt(1 - d/4) from the chord midpoint, and k =
                // sqrt(1/d - 1/4) scales the chord vector to that length. sq < 0 means d > 4, a
                // chord longer than the diameter.
                double sq = 1.0D / d - 0.25D;
                if (!(sq < 0.0D)) {
                    double k = Math.sqrt(sq);
                    double kx = k * dx21;
                    double ky = k * dy21;
                    double cx;
                    double cy;
                    // The perpendicular (-ky, kx) is added or subtracted: equal flags take the
                    // center on one side of the chord, and differing flags take the mirror one.
                    if (largeArc == sweep) {
                        cx = ux - ky;
                        cy = uy + kx;
                    } else {
                        cx = ux + ky;
                        cy = uy - kx;
                    }

                    double dx1 = y - cy;
                    double dy1 = x - cx;
                    dx21 = ey - cy;
                    dy21 = ex - cx;
                    double start = Math.atan2(dx1, dy1);
                    double dy2 = Math.atan2(dx21, dy21) - start;
                    // If the sign of the angle sweep disagrees with the sweep flag, a full turn
                    // (2π) is added or removed; for example, -π/2 with sweep true becomes 3π/2.
                    if (sweep != dy2 >= 0.0D) {
                        if (dy2 > 0.0D) {
                            dy2 -= 6.283185307179586D;
                        } else {
                            dy2 += 6.283185307179586D;
                        }
                    }

                    double tx = cx * (double) radiusX;
                    double ty = cy * (double) radiusY;
                    double tx2 = tx * cosAngle - ty * sinAngle;
                    double ty2 = tx * sinAngle + ty * cosAngle;
                    double rx = (double) radiusX;
                    double ry = (double) radiusY;
                    double sx = (double) ep1;
                    double sy = (double) ep2;
                    // Each segment spans at most π/4, so a sweep of π/2 gives 2 segments and 3π/2
                    // gives 6.
                    int arcSegs = (int) Math.ceil(Math.abs(dy2 * 4.0D / 3.141592653589793D));
                    double cosPhi = Math.cos(dx);
                    double sinPhi = Math.sin(dx);
                    double sinEta0 = Math.sin(start);
                    double cosEta0 = Math.cos(start);
                    double cdx = -rx * cosPhi * sinEta0 - ry * sinPhi * cosEta0;
                    double cdy = -rx * sinPhi * sinEta0 + ry * cosPhi * cosEta0;
                    double eta = dy2 / (double) arcSegs;

                    // Each cubic starts at the previous end point (the given start on the first
                    // pass). Its control points lie along the tangents at both ends, scaled by a2,
                    // the usual tangent length for a cubic arc of angle eta1 - start.
                    for (int i = 0; i < arcSegs; ++i) {
                        double eta1 = start + eta;
                        double sinEta1 = Math.sin(eta1);
                        double cosEta1 = Math.cos(eta1);
                        double ex2 = tx2 + rx * cosPhi * cosEta1 - ry * sinPhi * sinEta1;
                        double ey2 = ty2 + rx * sinPhi * cosEta1 + ry * cosPhi * sinEta1;
                        double cdx2 = -rx * cosPhi * sinEta1 - ry * sinPhi * cosEta1;
                        double cdy2 = -rx * sinPhi * sinEta1 + ry * cosPhi * cosEta1;
                        double k2 = Math.tan((eta1 - start) / 2.0D);
                        double a = Math.sqrt(4.0D + 3.0D * k2 * k2) - 1.0D;
                        double a2 = Math.sin(eta1 - start) * a / 3.0D;
                        double q1x = sx + a2 * cdx;
                        double q1y = sy + a2 * cdy;
                        double q2x = ex2 - a2 * cdx2;
                        double q2y = ey2 - a2 * cdy2;
                        p.cubicTo((float) q1x, (float) q1y, (float) q2x, (float) q2y, (float) ex2, (float) ey2);
                        start = eta1;
                        cdx = cdx2;
                        cdy = cdy2;
                        sx = ex2;
                        sy = ey2;
                    }

                    return;
                }

                // The radii are too small for the chord, so they are scaled by sqrt(d)/1.99999,
                // just over what is needed, and the loop retries. For example, d = 16 gives about
                // 2.000005 and a new d of about 3.99998, under 4, so the next pass finds a center.
                float adjust = (float) (Math.sqrt(d) / 1.9999899999999999D);
                radiusX *= adjust;
                radiusY *= adjust;
            }
        }
    }

}
