// Stand-in for Minecraft's block position: three integer coordinates, equal by value; class_2339 is the mutable
// one that loops reuse.
package net.minecraft;

public class class_2338 {
    protected int x;
    protected int y;
    protected int z;

    public class_2338(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** The block that contains the given point. */
    public static class_2338 ofFloored(double x, double y, double z) {
        return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public int method_10263() {
        return x;
    }

    public int method_10264() {
        return y;
    }

    public int method_10260() {
        return z;
    }

    /** This position moved by the given offsets. */
    /** The squared distance to the other position. */
    public double method_10262(class_2338 other) {
        double dx = method_10263() - other.method_10263(), dy = method_10264() - other.method_10264(), dz = method_10260() - other.method_10260();
        return dx * dx + dy * dy + dz * dz;
    }

    public class_2338 method_10069(int dx, int dy, int dz) {
        return new class_2338(x + dx, y + dy, z + dz);
    }

    /** A position that no longer changes. */
    public class_2338 method_10062() {
        // Always a new copy here; Minecraft's immutable position returns itself, and only the
        // mutable one copies.
        return new class_2338(x, y, z);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2338 other && other.x == x && other.y == y && other.z == z;
    }

    @Override
    public int hashCode() {
        return (y * 31 + z) * 31 + x;
    }

    @Override
    public String toString() {
        return "[" + x + ", " + y + ", " + z + "]";
    }

    public static class class_2339 extends class_2338 {
        public class_2339() {
            super(0, 0, 0);
        }

        public class_2339(int x, int y, int z) {
            super(x, y, z);
        }

        public class_2339 method_10103(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }

        public class_2339 method_33098(int y) {
            this.y = y;
            return this;
        }
    }
}
