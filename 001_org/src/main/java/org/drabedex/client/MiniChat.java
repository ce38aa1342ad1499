/*
 * Draws a small on-screen chat box and turns keyboard and mouse input into outgoing chat. Two
 * static, capped message lists (public and private) are shared by every instance; render or
 * renderPrivate picks which list is drawn and also sets the private flag that the input handlers
 * and sendMessage read afterwards. Key presses focus the box, typed characters build inputText,
 * and Enter hands the text to sendMessage. sendMessage routes it either as a direct message to the
 * current opponent or as ordinary chat or a command. tick must be called regularly for the cursor
 * to blink.
 */
package org.drabedex.client;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;

import org.lwjgl.glfw.GLFW;

public class MiniChat {

    /**
     * Both lists are trimmed to this many entries; the oldest lines are dropped first.
     */
    private static final int MAX_MESSAGES = 50;
    /**
     * Static, so every instance reads and writes the same history; the getters below return these
     * live lists rather than copies.
     */
    private static final List<String> messages = new ArrayList<>();
    private static final List<String> privateMessages = new ArrayList<>();

    /**
     * Number of lines scrolled back from the newest message; 0 shows the latest lines, and larger
     * values show older ones.
     */
    private int scrollOffset = 0;

    private int baseWidth = 150;
    private int baseHeight = 80;
    private int baseX = 10;
    private int baseY;
    private String inputText = "";
    private boolean isFocused = false;
    private boolean isPrivateMode = false;
    private int cursorBlink = 0;

    public MiniChat(int screenHeight) {
        // With a screen height of 480, baseY is 370 and the 80-pixel box ends at 450, leaving 30
        // pixels below it.
        this.baseY = screenHeight - 110;
    }

    public static void addMessage(String message) {
        if (message == null || message.isEmpty()) return;

        messages.add(message);

        // Removing from index 0 keeps the newest MAX_MESSAGES entries, so the 51st add evicts the
        // first.
        while (messages.size() > MAX_MESSAGES) {
            messages.remove(0);
        }
    }

    public static void addPrivateMessage(String message) {
        if (message == null || message.isEmpty()) return;

        privateMessages.add(message);

        while (privateMessages.size() > MAX_MESSAGES) {
            privateMessages.remove(0);
        }
    }

    public static List<String> getMessages() {
        return messages;
    }

    public static List<String> getPrivateMessages() {
        return privateMessages;
    }

    public static void clearMessages() {
        messages.clear();
    }

    public static void clearPrivateMessages() {
        privateMessages.clear();
    }

    public void updatePosition(int screenHeight) {
        this.baseY = screenHeight - 110;
    }

    public boolean isHovered(int mouseX, int mouseY) {
        return mouseX >= baseX && mouseX <= baseX + baseWidth &&
                mouseY >= baseY && mouseY <= baseY + baseHeight;
    }

    public void scroll(int delta) {
        int totalMessages = getMessageCount();
        int visibleLines = getVisibleLines();
        // With 50 messages and 6 visible lines, maxScroll is 44; with 4 messages it is 0, so
        // scrolling does nothing.
        int maxScroll = Math.max(0, totalMessages - visibleLines);
        scrollOffset = Math.max(0, Math.min(scrollOffset + delta, maxScroll));
    }

    private int getMessageCount() {
        return isPrivateMode ? privateMessages.size() : messages.size();
    }

    private int getVisibleLines() {
        // With the default height of 80 this gives (80 - 20) / 10 = 6 lines; the 20 pixels are
        // left for the input field.
        return (baseHeight - 20) / 10;
    }

    public void setPrivateMode(boolean privateMode) {
        this.isPrivateMode = privateMode;
    }

    public void render(class_332 guiGraphics, int mouseX, int mouseY, boolean show) {
        // Each render call resets the private flag, and renderPrivate sets it, so whichever ran
        // last decides the mode used by the scroll, click and send handlers.
        isPrivateMode = false;
        renderInternal(guiGraphics, mouseX, mouseY, show);
    }

    private void renderInternal(class_332 guiGraphics, int mouseX, int mouseY, boolean show) {
        // When hidden and unfocused, nothing is drawn, not even the input field.
        if (!show && !isFocused) {
            return;
        }

        int x = baseX;
        int y = baseY;
        int width = baseWidth;
        int height = baseHeight;

        guiGraphics.method_25294(x, y, x + width, y + height, 0xAA000000);

        // These four strips form a one-pixel frame just outside the filled box.
        guiGraphics.method_25294(x - 1, y - 1, x + width + 1, y, 0xAAFFFFFF);
        guiGraphics.method_25294(x - 1, y + height, x + width + 1, y + height + 1, 0xAAFFFFFF);
        guiGraphics.method_25294(x - 1, y, x, y + height, 0xAAFFFFFF);
        guiGraphics.method_25294(x + width, y, x + width + 1, y + height, 0xAAFFFFFF);

        int lineHeight = 10;
        int visibleLines = getVisibleLines();

        List<String> displayMessages = isPrivateMode ? privateMessages : messages;

        int startIndex = 0;
        if (displayMessages.size() > visibleLines) {
            // With 10 messages, 6 visible lines and scrollOffset 2, startIndex is 10 - 6 - 2 = 2,
            // so indices 2 to 7 are drawn.
            startIndex = displayMessages.size() - visibleLines - scrollOffset;
        }
        startIndex = Math.max(0, startIndex);

        int currentLine = y + 5;
        // The bound y + height - 20 stops at six lines (y+5 through y+55), which matches
        // getVisibleLines.
        for (int i = startIndex; i < displayMessages.size() && currentLine < y + height - 20; i++) {
            String message = displayMessages.get(i);
            String displayMessage = message;

            int maxWidth = width - 10;
            int charWidth = 6;
            // The text width is estimated at 6 pixels per character, giving (150 - 10) / 6 = 23
            // characters; a longer message keeps its first 20 characters plus "...".
            int maxChars = maxWidth / charWidth;

            if (message.length() > maxChars) {
                displayMessage = message.substring(0, Math.max(0, maxChars - 3)) + "...";
            }

            guiGraphics.method_27535(class_310.method_1551().field_1772, class_2561.method_30163(displayMessage),
                    x + 5, currentLine, 0xFFFFFFFF);

            currentLine += lineHeight;
        }

        int inputHeight = 12;
        int inputY = y + height - inputHeight - 3;

        int inputBg = isFocused ? 0xFF222222 : 0xFF111111;
        guiGraphics.method_25294(x + 2, inputY, x + width - 2, inputY + inputHeight, inputBg);

        guiGraphics.method_25294(x + 2, inputY, x + width - 2, inputY + 1, 0xFF888888);
        guiGraphics.method_25294(x + 2, inputY + inputHeight - 1, x + width - 2, inputY + inputHeight, 0xFF888888);

        if (!isFocused && inputText.isEmpty()) {
            class_310 client = class_310.method_1551();
            String chatKey = "T";
            if (client != null) {
                // The hint text comes from the client and falls back to "T" when no client
                // instance is available.
                chatKey = client.field_1690.field_1890.method_16007().getString();
            }
            String hint;
            if (isPrivateMode) {
                hint = chatKey + " to chat (private)";
            } else {
                hint = chatKey + " to chat";
            }
            guiGraphics.method_27535(class_310.method_1551().field_1772, class_2561.method_30163(hint),
                    x + 5, inputY + 2, 0xFF666666);
        } else {
            String displayText = inputText;

            int maxWidth = width - 10;
            int charWidth = 6;
            int maxChars = maxWidth / charWidth;

            if (displayText.length() > maxChars) {
                // Unlike history lines, the input keeps its last 23 characters, so the end being
                // typed stays visible.
                displayText = displayText.substring(Math.max(0, displayText.length() - maxChars));
            }

            // The underscore cursor is shown for 6 ticks and hidden for the next 6.
            if (isFocused && (cursorBlink / 6) % 2 == 0) {
                displayText += "_";
            }

            guiGraphics.method_27535(class_310.method_1551().field_1772, class_2561.method_30163(displayText),
                    x + 5, inputY + 2, 0xFFFFFFFF);
        }
    }

    public void renderPrivate(class_332 guiGraphics, int mouseX, int mouseY, boolean show) {
        isPrivateMode = true;
        renderInternal(guiGraphics, mouseX, mouseY, show);
    }

    public boolean handleMouseScroll(int mouseX, int mouseY, int scrollY) {
        // Scrolling and clicking only react while the box is focused or was last rendered in
        // private mode.
        if (!isFocused && !isPrivateMode) return false;

        if (isHovered(mouseX, mouseY)) {
            // A positive wheel value lowers scrollOffset, moving toward the newest lines.
            scroll(scrollY > 0 ? -1 : 1);
            return true;
        }
        return false;
    }

    public boolean handleMouseClick(int mouseX, int mouseY) {
        if (!isFocused && !isPrivateMode) return false;

        if (isHovered(mouseX, mouseY)) {
            isFocused = true;
            return true;
        }

        // A click outside the box drops focus and returns false, so the caller can pass the click
        // on.
        isFocused = false;
        return false;
    }

    public boolean handleKeyPress(int keyCode) {
        class_310 client = class_310.method_1551();
        boolean isToKey = false;
        if (client != null) {
            String chatKey = client.field_1690.field_1890.method_16007().getString();
            String pressed = GLFW.glfwGetKeyName(keyCode, 0);
            // The key counts as the chat key if its GLFW name matches the client's key text
            // (case-insensitive) or if it is T while that text is exactly "T".
            if (pressed != null && pressed.equalsIgnoreCase(chatKey)) isToKey = true;
            if (keyCode == GLFW.GLFW_KEY_T && chatKey.equals("T")) isToKey = true;
        }

        // When the box is unfocused, only the chat key focuses it, and that press is consumed.
        if (!isFocused && isToKey) {
            isFocused = true;
            return true;
        }

        if (!isFocused) return false;

        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            sendMessage();
            return true;
        }

        if (keyCode == GLFW.GLFW_KEY_BACKSPACE) {
            if (inputText.length() > 0) {
                inputText = inputText.substring(0, inputText.length() - 1);
            }
            return true;
        }

        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            isFocused = false;
            inputText = "";
            return true;
        }

        // While focused, every other key is consumed as well, so it does not reach other handlers.
        return true;
    }

    public boolean handleCharTyped(char chr) {
        if (!isFocused) return false;

        // Only characters from space upward, excluding DEL, are accepted, and the input is capped
        // at 256 characters.
        if (chr >= 32 && chr != 127 && inputText.length() < 256) {
            inputText += chr;
            return true;
        }

        return false;
    }

    private void sendMessage() {
        String message = inputText.trim();

        // Input that is empty or only whitespace is cleared, and focus stays unchanged.
        if (message.isEmpty()) {
            inputText = "";
            return;
        }

        class_310 client = class_310.method_1551();
        if (client != null && client.field_1724 != null) {
            // Private mode or an active match sends the text as a "msg" command to the opponent;
            // otherwise it goes out as chat, or as a command when it starts with "/".
            boolean inMatch = isPrivateMode || MatchTracker.isInMatch();

            if (inMatch) {
                String target = "";
                try {
                    // The opponent name is read from a static field by reflection; any failure, or
                    // a null value, leaves target empty.
                    Field f = MatchTracker.class.getDeclaredField("opponentName");
                    f.setAccessible(true);
                    Object val = f.get(null);
                    if (val != null) target = val.toString();
                } catch (Exception ignored) {}

                // If no opponent name was found, the message is silently dropped, but the input is
                // still cleared below.
                if (target != null && !target.isEmpty()) {
                    client.field_1724.field_3944.method_45730("msg " + target + " " + message);
                }
            } else {
                if (message.startsWith("/")) {
                    // The leading slash is removed before the text is passed to method_45730, the
                    // same call used for "msg".
                    client.field_1724.field_3944.method_45730(message.substring(1));
                } else {
                    client.field_1724.field_3944.method_45729(message);
                }
            }
        }

        // Reached after every non-empty attempt, even when there was no client or player, so the
        // text is always discarded and focus released.
        inputText = "";
        isFocused = false;
    }

    public void tick() {
        cursorBlink++;
    }

    public boolean isFocused() {
        return isFocused;
    }

    public void setFocused(boolean focused) {
        this.isFocused = focused;
    }
}
