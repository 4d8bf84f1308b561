/*
 * Static entry point that routes class, package, function, lambda and property reflection requests
 * to one `ReflectionFactory`, chosen once when the class loads. It first tries to instantiate a
 * fuller factory by class name and falls back to the plain `ReflectionFactory`. Every public
 * method is a one-line delegation to that shared factory.
 */
package app.reflect.support;

import reflect.KClass;
import reflect.KDeclarationContainer;
import reflect.KFunction;
import reflect.KLambda;

public class Reflection {
    private static final ReflectionFactory factory;

    private static final KClass[] EMPTY_ARRAY;

    static {
        ReflectionFactory reflectionFactory = null;
        try {
            // Loads and instantiates the named class reflectively; if it is absent, cannot be
            // instantiated or accessed, or is not a `ReflectionFactory`, the exception is
            // swallowed and `reflectionFactory` stays null.
            reflectionFactory = (ReflectionFactory) Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance();
        } catch (ClassCastException e) {
        } catch (ClassNotFoundException e) {
        } catch (InstantiationException e) {
        } catch (IllegalAccessException e) {
        }
        // Null here means the lookup above failed, so the base factory is used instead; once
        // static init completes, `factory` is non-null.
        if (reflectionFactory == null) {
            reflectionFactory = new ReflectionFactory();
        }
        factory = reflectionFactory;

        EMPTY_ARRAY = new KClass[0];
    }

    public static KFunction functionRef(FunctionReference f) {
        return factory.functionRef(f);
    }

    public static KClass kotlinClass(Class jClass) {
        return factory.createClass(jClass);
    }

    public static KDeclarationContainer kotlinPackage(Class jPackage) {
        return factory.createPackage(jPackage, "");
    }

    public static KLambda lambdaRef(LambdaReference f) {
        return factory.lambdaRef(f);
    }

    public static String lambdaName(Lambda l) {
        return factory.lambdaName(l);
    }

    public static String propertyName(PropertyReference p) {
        return factory.propertyName(p);
    }
}
