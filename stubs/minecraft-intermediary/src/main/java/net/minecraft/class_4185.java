// Stand-in for Minecraft's button widget and its builder.
package net.minecraft;

public class class_4185 extends class_339 {
    private final class_4241 onPress;

    /** What a button says to a narrator: the default is its message. */
    public static final class_7845 field_40754 = supplier -> supplier.get();

    protected class_4185(int x, int y, int width, int height, class_2561 message, class_4241 onPress, class_7845 narration) {
        super(x, y, width, height, message);
        // The narration argument is dropped; Minecraft's button keeps it and uses it for the
        // narrator.
        this.onPress = onPress;
    }

    public static Builder method_46430(class_2561 message, class_4241 onPress) {
        return new Builder(message, onPress);
    }

    @Override
    protected void onClick() {
        onPress.onPress(this);
    }

    @Override
    public String describe() {
        return "button \"" + message.getString() + "\"";
    }

    public interface class_4241 {
        void onPress(class_4185 button);
    }

    public interface class_7845 {
        class_5250 createNarrationMessage(java.util.function.Supplier<class_5250> message);
    }

    public static class Builder {
        private final class_2561 message;
        private final class_4241 onPress;
        private int x, y, width = 150, height = 20;

        private Builder(class_2561 message, class_4241 onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder method_46434(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public class_4185 method_46431() {
            return new class_4185(x, y, width, height, message, onPress, field_40754);
        }
    }
}
