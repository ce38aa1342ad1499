// Stand-in for Minecraft's server entry: a server's name and address.
package net.minecraft;

public class class_642 {
    private final String name;
    public String field_3761;
    private final class_8678 type;

    public class_642(String name, String address, class_8678 type) {
        this.name = name;
        this.field_3761 = address;
        this.type = type;
    }

    /** Where the entry comes from. */
    public enum class_8678 {
        field_45611
    }
}
