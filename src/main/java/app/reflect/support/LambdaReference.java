/*
 * Lambda-backed function base whose reflected form comes from `Reflection.lambdaRef`, and whose
 * no-argument invoke calls `get()`. The five-argument constructor forwards receiver, owner, name,
 * signature and flags unchanged to `FunctionBase`.
 */
package app.reflect.support;

import reflect.KCallable;
import reflect.KLambda;

public abstract class LambdaReference extends FunctionBase implements KLambda {
    public LambdaReference() {}

    @Override
    protected KCallable computeReflected() {
        // With the fallback `ReflectionFactory`, `lambdaRef` returns this very object.
        return Reflection.lambdaRef(this);
    }

    @Override
    public Object invoke() {
        return get();
    }

    public LambdaReference(Object receiver, Class owner, String name, String signature, int flags) {
        super(receiver, owner, name, signature, flags);
    }
}
