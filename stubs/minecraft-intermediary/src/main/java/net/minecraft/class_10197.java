// Stand-in for Minecraft's equipment renderer: draws an equipment piece over a model; nothing is drawn here.
package net.minecraft;

public class class_10197 {
    public class_10197(class_10201 modelLoader, class_1059 trimAtlas) {
    }

    public void method_64077(class_10186.class_10190 layerType, class_2960 assetKey, class_3879 model, class_10034 state,
                             class_1799 stack, class_4587 matrices, class_11661 queue, int light, int overlay) {
    }
}
