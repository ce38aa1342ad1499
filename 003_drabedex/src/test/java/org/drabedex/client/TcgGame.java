package org.drabedex.client;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.main.ConsoleWidget;
import net.minecraft.client.main.Launcher;

/** Starts the game quietly and reads the open screen's widgets, as the console's screen command lists them. */
final class TcgGame {
    private TcgGame() {}

    static Launcher start(Path gameDir) throws Exception {
        return Launcher.start(gameDir, new PrintStream(OutputStream.nullOutputStream()));
    }

    /**
     * Descriptions such as LabelComponent "text", in widget order and counted from 0, while
     * console clicks count from 1.
     */
    static List<String> shown(Launcher game) {
        return game.client().field_1755.consoleWidgets().stream().map(ConsoleWidget::describe).toList();
    }
}
