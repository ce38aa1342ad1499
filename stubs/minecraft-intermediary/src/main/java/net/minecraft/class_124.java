// Stand-in for Minecraft's chat formatting codes (the colours and styles 001 and 003 use), each with its § code.
package net.minecraft;

public enum class_124 {
    field_1054('6'),
    field_1056('o'),
    field_1060('a'),
    field_1061('c'),
    field_1063('8'),
    field_1065('e'),
    field_1067('l'),
    field_1068('f'),
    field_1070('o'),
    field_1074('9'),
    field_1075('b'),
    field_1076('d'),
    field_1080('7');

    private final char code;

    class_124(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
