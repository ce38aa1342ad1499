// Stand-in for Minecraft's diffuse lighting: the light setup the next draw uses (nothing is lit here).
package net.minecraft;

public class class_308 {
    private class_11274 current;

    public void method_71034(class_11274 type) {
        this.current = type;
    }

    public enum class_11274 {
        field_60026,
        field_60027,
        field_60029
    }
}
