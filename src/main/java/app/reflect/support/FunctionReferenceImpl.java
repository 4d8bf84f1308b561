/*
 * Function reference with no bound receiver: it always passes `NO_RECEIVER` along with arity,
 * owner, name, signature and flags.
 */
package app.reflect.support;

public class FunctionReferenceImpl extends FunctionReference {
    public FunctionReferenceImpl(int arity, Class owner, String name, String signature, int flags) {
        super(arity, CallableReference.NO_RECEIVER, owner, name, signature, flags);
    }
}
