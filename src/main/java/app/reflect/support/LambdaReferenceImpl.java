/*
 * Concrete `LambdaReference` that only forwards its five constructor arguments to the superclass.
 */
package app.reflect.support;

public class LambdaReferenceImpl extends LambdaReference {
    public LambdaReferenceImpl(Object receiver, Class owner, String name, String signature, int flags) {
        super(receiver, owner, name, signature, flags);
    }
}
