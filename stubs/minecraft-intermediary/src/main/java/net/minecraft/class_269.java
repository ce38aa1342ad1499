// Stand-in for Minecraft's scoreboard: objectives by name, what each display slot shows, and the scores of each
// holder in each objective.
package net.minecraft;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public class class_269 {
    private final Map<String, class_266> objectives = new HashMap<>();
    private final Map<class_8646, class_266> slots = new EnumMap<>(class_8646.class);
    private final Map<class_266, Map<String, Integer>> scores = new HashMap<>();

    public class_266 method_1170(String name) {
        return objectives.get(name);
    }

    public class_266 method_1168(String name, class_274 criterion, class_2561 displayName, class_274.class_275 renderType,
                                 boolean displayAutoUpdate, Object numberFormat) {
        class_266 objective = new class_266(this, name, criterion, displayName, renderType, displayAutoUpdate, numberFormat);
        // A taken name replaces the objective here; Minecraft's scoreboard throws instead.
        objectives.put(name, objective);
        return objective;
    }

    public void method_1158(class_8646 slot, class_266 objective) {
        slots.put(slot, objective);
    }

    /** The score of a holder (an entity) in an objective, to read or set. */
    public ScoreAccess method_1180(class_1297 holder, class_266 objective) {
        Map<String, Integer> byHolder = scores.computeIfAbsent(objective, k -> new HashMap<>());
        String name = holder.method_5477().getString();
        return value -> byHolder.put(name, value);
    }

    /** Stand-in for the handle to one score (callers never name this type). */
    public interface ScoreAccess {
        void method_55410(int score);
    }
}
