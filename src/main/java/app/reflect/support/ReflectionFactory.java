/*
 * Default implementations used by `Reflection`. Classes and packages are wrapped in
 * `ClassReference` and `PackageReference`, function and lambda references are returned as the same
 * object, and names are read from the first generic interface of the object's class.
 */
package app.reflect.support;

import java.lang.reflect.Type;

import reflect.KClass;
import reflect.KDeclarationContainer;
import reflect.KFunction;
import reflect.KLambda;

public class ReflectionFactory {

    public KClass createClass(Class clazz) {
        return new ClassReference(clazz);
    }

    public KDeclarationContainer createPackage(Class javaClass, String moduleName) {
        return new PackageReference(javaClass, moduleName);
    }

    public String lambdaName(Lambda lambda) {
        // `types[0]` is the first generic interface in declaration order; a class implementing
        // none makes this index throw `ArrayIndexOutOfBoundsException`.
        Type[] types = lambda.getClass().getGenericInterfaces();
        String clazzName = types[0].toString();
        // Drops the 21-character prefix, e.g. "kotlin.jvm.functions.Function1<java.lang.String,
        // kotlin.Unit>" becomes "Function1<java.lang.String, kotlin.Unit>"; any other name is
        // returned whole.
        if (clazzName.startsWith("kotlin.jvm.functions.")) {
            return clazzName.substring(21);
        }
        return clazzName;
    }

    public String propertyName(PropertyReference p) {
        return lambdaName(p);
    }

    public KLambda lambdaRef(LambdaReference lambdaReference) {
        return lambdaReference;
    }

    public KFunction functionRef(FunctionReference functionReference) {
        return functionReference;
    }

}
