// Stand-in for Minecraft's EntityDataSerializers.
package net.minecraft.network.syncher;

import net.minecraft.core.BlockPos;
import org.joml.Vector3fc;

public final class EntityDataSerializers {
    /**
     * Serializers here hold only a name; Minecraft's carry a stream codec.
     */
    public static final EntityDataSerializer<Boolean> BOOLEAN = new EntityDataSerializer<>("boolean");
    public static final EntityDataSerializer<Float> FLOAT = new EntityDataSerializer<>("float");
    public static final EntityDataSerializer<Integer> INT = new EntityDataSerializer<>("int");
    public static final EntityDataSerializer<Vector3fc> VECTOR3 = new EntityDataSerializer<>("vector3");
    public static final EntityDataSerializer<BlockPos> BLOCK_POS = new EntityDataSerializer<>("block_pos");

    private EntityDataSerializers() {}
}
