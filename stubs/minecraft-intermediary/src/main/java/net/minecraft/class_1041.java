// Stand-in for Minecraft's window: its handle, its scaled size and the keys held down in it. There is no real
// window, so the handle is 0.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;

public class class_1041 {
    private final Set<Integer> keysDown = new HashSet<>();

    /** The key with this GLFW code goes down or up. */
    public void setKeyDown(int code, boolean down) {
        if (down) keysDown.add(code);
        else keysDown.remove(code);
    }

    public void releaseAll() {
        keysDown.clear();
    }

    public boolean isKeyDown(int code) {
        return keysDown.contains(code);
    }

    public long method_4490() {
        return 0L;
    }

    public int method_4486() {
        return class_310.WIDTH;
    }

    public int method_4502() {
        return class_310.HEIGHT;
    }
}
