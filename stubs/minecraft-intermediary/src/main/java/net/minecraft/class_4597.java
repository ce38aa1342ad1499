// Stand-in for Minecraft's vertex consumer provider: hands out a consumer per render layer; nothing is drawn.
package net.minecraft;

public interface class_4597 {
    class_4588 method_73477(class_1921 layer);

    /** The immediate provider: consumers are drawn when it is flushed. */
    class class_4598 implements class_4597 {
        public class_4588 method_73477(class_1921 layer) {
            return new class_4588() {
            };
        }

        public void method_22993() {
        }
    }
}
