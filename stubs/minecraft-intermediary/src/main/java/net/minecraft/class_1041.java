// Stand-in for Minecraft's window: its handle, its scaled size and the keys held down in it. The handle is a hidden
// GLFW window on GLFW's null platform (it needs no display), so code that asks GLFW about the window gets answers;
// nothing is shown and nothing is drawn into it.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;

import org.lwjgl.glfw.GLFW;

public class class_1041 {
    private final Set<Integer> keysDown = new HashSet<>();
    private long handle;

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

    /** The GLFW window handle (the window is made on first use). */
    public long method_4490() {
        if (handle == 0L) {
            GLFW.glfwInitHint(GLFW.GLFW_PLATFORM, GLFW.GLFW_PLATFORM_NULL);
            if (!GLFW.glfwInit()) throw new IllegalStateException("GLFW did not start");
            GLFW.glfwWindowHint(GLFW.GLFW_CLIENT_API, GLFW.GLFW_NO_API);
            GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE, GLFW.GLFW_FALSE);
            handle = GLFW.glfwCreateWindow(class_310.WIDTH, class_310.HEIGHT, "Minecraft", 0L, 0L);
        }
        return handle;
    }

    /**
     * Fixed here; Minecraft divides the framebuffer width by the GUI scale.
     */
    public int method_4486() {
        return class_310.WIDTH;
    }

    public int method_4502() {
        return class_310.HEIGHT;
    }
}
