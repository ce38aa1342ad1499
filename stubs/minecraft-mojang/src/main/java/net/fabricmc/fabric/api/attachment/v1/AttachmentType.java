// Stand-in for Fabric API's AttachmentType: an attachment's id, initializer and sync rule. A synced value set on the
// server is encoded with its stream codec and handed to the listener the launcher sets (which decodes it on the client).
package net.fabricmc.fabric.api.attachment.v1;

import java.util.function.Supplier;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import org.jetbrains.annotations.Nullable;

public final class AttachmentType<A> {
    private static @Nullable SyncListener syncListener;
    private final Identifier identifier;
    private final @Nullable Supplier<A> initializer;
    private final @Nullable StreamCodec<? super RegistryFriendlyByteBuf, A> syncCodec;
    private final @Nullable AttachmentSyncPredicate syncPredicate;

    AttachmentType(Identifier identifier, @Nullable Supplier<A> initializer, @Nullable StreamCodec<? super RegistryFriendlyByteBuf, A> syncCodec, @Nullable AttachmentSyncPredicate syncPredicate) {
        this.identifier = identifier;
        this.initializer = initializer;
        this.syncCodec = syncCodec;
        this.syncPredicate = syncPredicate;
    }

    public Identifier identifier() { return identifier; }
    public @Nullable Supplier<A> initializer() { return initializer; }
    public @Nullable StreamCodec<? super RegistryFriendlyByteBuf, A> syncCodec() { return syncCodec; }
    public @Nullable AttachmentSyncPredicate syncPredicate() { return syncPredicate; }

    public static void setSyncListener(@Nullable SyncListener listener) { syncListener = listener; }

    /** Called by entities when a value changes. */
    public static <A> void changed(AttachmentTarget target, AttachmentType<A> type, @Nullable A value) {
        if (type.syncCodec != null && syncListener != null) syncListener.changed(target, type, value);
    }

    /** Hears synced attachment changes. */
    public interface SyncListener {
        <A> void changed(AttachmentTarget target, AttachmentType<A> type, @Nullable A value);
    }
}
