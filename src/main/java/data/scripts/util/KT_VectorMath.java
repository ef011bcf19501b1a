package data.scripts.util;

import com.fs.starfarer.api.combat.WeaponAPI;

import org.lwjgl.util.vector.Vector2f;

public class KT_VectorMath {
    /**
     * Only the x of the first fire offset is used, measured along the current weapon angle from
     * the weapon location. The y offset is ignored, and there must be at least one offset.
     */
    public static Vector2f calculateMuzzle(WeaponAPI weapon) {
	    float muzzle;
        if (weapon.getSlot().isHardpoint()) muzzle = weapon.getSpec().getHardpointFireOffsets().get(0).getX();
        else muzzle = weapon.getSpec().getTurretFireOffsets().get(0).getX();
        Vector2f dir = calculateHeader(weapon.getCurrAngle());
        dir.scale(muzzle);
        Vector2f loc = new Vector2f(weapon.getLocation());
        return Vector2f.add(loc, dir, new Vector2f());
    }
    
    /**
     * Unit vector for a facing in degrees: 0 gives (1, 0) and 90 gives (0, 1).
     */
    public static Vector2f calculateHeader(float facing) {
        double angle = Math.toRadians(facing);
        Vector2f dir = new Vector2f((float) Math.cos(angle), (float) Math.sin(angle));
        if (dir.lengthSquared() > 0) dir.normalise();
        return dir;
    }
    
    /**
     * Computes v - 2(v·n)n. The normal is normalised and scaled in place, so the caller's vector
     * changes. Example: (1, -1) with normal (0, 1) gives (1, 1).
     */
    public static Vector2f reflect(Vector2f vector, Vector2f normal) {
        if (normal.length() != 1 && normal.lengthSquared() > 0) normal.normalise();
        float dotVN = Vector2f.dot(vector, normal);
        normal.scale(dotVN*2);
        Vector2f reflection = Vector2f.sub(vector, normal, new Vector2f());
        return reflection;
    }
    
    /**
     * The unsigned angle between the vectors, 0 to 180 degrees: parallel vectors give 0 and
     * perpendicular ones 90. A zero-length vector gives NaN.
     */
    public static float calculateAngleBetweenVectors(Vector2f a, Vector2f b) {
        float dot = Vector2f.dot(a, b);
        float cosO = dot/(a.length()*b.length());
        return (float) Math.toDegrees(Math.acos(cosO));
    }
    
    /**
     * Determines whether an assumed colinear vector lies on a line segment
     * @param a First vector
     * @param b Tested vector
     * @param c Second vector
     * @return Whether or not B is on AC
     */
    public static boolean doesPointLieOnLineSegment(Vector2f a, Vector2f b, Vector2f c)
    {
        // Bounding-box test only, with endpoints included. It is meaningful only when b is already
        // colinear with a and c.
        if (b.x <= Math.max(a.x, c.x) && b.x >= Math.min(a.x, c.x) && b.y <= Math.max(a.y, c.y) && b.y >= Math.min(a.y, c.y)) return true;
        return false;
    }
    
    
    /**
     * Determine the orientation of an ordered triplet of vectors.
     * @param a Vector
     * @param b Vector
     * @param c Vector
     * @return 0 if colinear, 1 if clockwise, 2 if counterclockwise.
     */
    public static int orientationOfThreeVectors(Vector2f a, Vector2f b, Vector2f c) {
        // Sign of the 2D cross product. The exact float compare means nearly colinear points still
        // count as turning.
        float val = (b.y-a.y)*(c.x-b.x)-(b.x - a.x)*(c.y-b.y);
        if (val == 0) return 0;
        return (val > 0)? 1:2;
    }
    
    
    public static boolean doLineSegmentsIntersect(Vector2f p1, Vector2f p2, Vector2f q1, Vector2f q2) {
        int o1 = orientationOfThreeVectors(p1, p2, q1);
        int o2 = orientationOfThreeVectors(p1, p2, q2);
        int o3 = orientationOfThreeVectors(q1, q2, p1);
        int o4 = orientationOfThreeVectors(q1, q2, p2);
        
        // Each segment's endpoints lie on opposite sides of the other segment.
        if (o1 != o2 && o3 != o4) return true;
        
        // Colinear cases: touching at an endpoint or overlapping counts as intersecting.
        if (o1 == 0 && doesPointLieOnLineSegment(p1, q1, p2)) return true;
        if (o2 == 0 && doesPointLieOnLineSegment(p1, q2, p2)) return true;
        if (o3 == 0 && doesPointLieOnLineSegment(q1, p1, q2)) return true;
        if (o4 == 0 && doesPointLieOnLineSegment(q1, p2, q2)) return true;
        
        return false;
    }
    
    
    /* 
     * Returns a point inbetween the vectors
     * @param v1 The first vector
     * @param v2 The second vector
     * @param howFar How far to travel along the line
     * @return A point
     */
    public static Vector2f midpoint(Vector2f v1, Vector2f v2, float howFar) 
    {
        // Linear interpolation: howFar 0 gives v1, 1 gives v2, 0.5 the midpoint. Values outside 0
        // to 1 extrapolate, e.g. (0,0) to (10,0) with 1.5 gives (15,0).
        Vector2f v = Vector2f.sub(v2, v1, new Vector2f());
        v.scale(howFar);
        Vector2f.add(v1, v, v);
        return v;
    }
}
