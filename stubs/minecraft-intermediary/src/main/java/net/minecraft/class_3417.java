// Stand-in for Minecraft's sound events: the ones 001 plays, some as registry holders and some directly.
package net.minecraft;

public final class class_3417 {
    public static final class_6880<class_3414> field_15015 = holder("ui.button.click");
    public static final class_6880<class_3414> field_14622 = holder("entity.experience_orb.pickup");
    public static final class_6880<class_3414> field_15152 = holder("block.note_block.pling");
    public static final class_3414 field_15195 = sound("ui.toast.challenge_complete");
    public static final class_3414 field_14627 = sound("entity.experience_orb.pickup");
    public static final class_3414 field_14709 = sound("entity.player.levelup");
    public static final class_3414 field_14671 = sound("block.note_block.hat");
    public static final class_3414 field_19149 = sound("block.note_block.bell");

    private class_3417() {
    }

    private static class_3414 sound(String path) {
        return new class_3414(class_2960.method_60654(path));
    }

    private static class_6880<class_3414> holder(String path) {
        class_3414 sound = sound(path);
        // A bare lambda holder, not an entry registered in Minecraft's sound registry.
        return () -> sound;
    }
}
