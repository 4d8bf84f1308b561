/*
 * Base for callable references that carry an optional bound receiver plus an owner class, a name
 * and a signature, and that build their reflected form lazily. `getReflected` caches whatever the
 * subclass's `computeReflected` returns. `getOwner` turns the stored class into a package or a
 * class container through `Reflection`. `NO_RECEIVER` marks an unbound reference and resolves back
 * to the same instance after deserialization.
 */
package app.reflect.support;

import java.io.ObjectStreamException;
import java.io.Serializable;

import reflect.KCallable;
import reflect.KDeclarationContainer;

public abstract class CallableReference implements KCallable, Serializable {
    /**
     * Shared marker stored as the receiver when nothing is bound; the no-arg constructor passes it
     * down.
     */
    public static final Object NO_RECEIVER = NoReceiver.INSTANCE;

    /**
     * Filled on the first `getReflected` call; being transient, a deserialized reference starts
     * with it empty and computes it again.
     */
    private transient KCallable reflected;
    protected final Object receiver;
    private final Class owner;
    private final String name;
    private final String signature;
    private final boolean ownerIsPackage;

    public CallableReference() {
        this(NO_RECEIVER);
    }

    public KCallable getReflected() {
        // The field is read once into a local, so concurrent calls on an empty cache may each run
        // `computeReflected`, and the last write stays.
        KCallable reflected = this.reflected;
        if (reflected != null) {
            return reflected;
        }
        KCallable computeReflected = computeReflected();
        this.reflected = computeReflected;
        return computeReflected;
    }

    public Object getBoundReceiver() {
        return receiver;
    }

    public String getName() {
        return name;
    }

    public KDeclarationContainer getOwner() {
        Class owner = this.owner;
        // A null owner gives null; otherwise `ownerIsPackage` chooses `kotlinPackage` over
        // `kotlinClass` for the same Class object.
        return owner == null ? null : ownerIsPackage ? Reflection.kotlinPackage(owner) : Reflection.kotlinClass(owner);
    }

    public String getSignature() {
        return signature;
    }

    protected CallableReference(Object receiver) {
        // Leaves owner, name and signature null and `ownerIsPackage` false, so `getOwner` and
        // `getName` both return null.
        this(receiver, null, null, null, false);
    }

    protected CallableReference(Object receiver, Class owner, String name, String signature, boolean ownerIsPackage) {
        this.receiver = receiver;
        this.owner = owner;
        this.name = name;
        this.signature = signature;
        this.ownerIsPackage = ownerIsPackage;
    }

    protected abstract KCallable computeReflected();

    /**
     * Type of the `NO_RECEIVER` marker; it is Serializable so references holding it can still be
     * serialized.
     */
    private static class NoReceiver implements Serializable {
        private static final NoReceiver INSTANCE = new NoReceiver();

        // Deserialization gives back the shared sentinel, so an unbound reference stays unbound.
        private Object readResolve() throws ObjectStreamException {
            return INSTANCE;
        }
    }
}
