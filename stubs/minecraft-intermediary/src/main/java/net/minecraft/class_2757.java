// Stand-in for Minecraft's score packet: a line of an objective with its score.
package net.minecraft;

import java.util.Optional;

public record class_2757(String holder, String objective, int score, Optional<class_2561> display, Optional<Object> numberFormat)
        implements class_2596<Object> {
}
