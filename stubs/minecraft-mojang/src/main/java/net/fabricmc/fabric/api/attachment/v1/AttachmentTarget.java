// Stand-in for Fabric API's AttachmentTarget: something that carries attachments (entities here).
package net.fabricmc.fabric.api.attachment.v1;

import java.util.function.Supplier;
import org.jetbrains.annotations.Nullable;

public interface AttachmentTarget {
    <A> @Nullable A getAttached(AttachmentType<A> type);

    <A> @Nullable A setAttached(AttachmentType<A> type, @Nullable A value);


    default <A> A getAttachedOrCreate(AttachmentType<A> type) {
        A value = getAttached(type);
        if (value == null) {
            if (type.initializer() == null) throw new IllegalArgumentException("Attachment " + type.identifier() + " has no initializer");
            value = type.initializer().get();
            setAttached(type, value);
        }
        return value;
    }

    default <A> A getAttachedOrCreate(AttachmentType<A> type, Supplier<A> initializer) {
        A value = getAttached(type);
        if (value == null) {
            value = initializer.get();
            setAttached(type, value);
        }
        return value;
    }

    default <A> A getAttachedOrElse(AttachmentType<A> type, @Nullable A fallback) {
        A value = getAttached(type);
        return value != null ? value : fallback;
    }

    default <A> @Nullable A removeAttached(AttachmentType<A> type) {
        return setAttached(type, null);
    }
}
