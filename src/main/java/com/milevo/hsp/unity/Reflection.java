/*
 * Reaches SDK classes by name at run time. callStaticMethod invokes a public static method, and
 * proxyHandler builds an implementation of a nested interface that routes every call to a handler.
 * Both log failures and return null instead of throwing.
 */
package com.milevo.hsp.unity;

import com.ixrorio.hsp.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;

/**
 * Calls platform SDK modules by name, so that the bridge runs whether or not a module is packaged:
 * a module that is absent is logged and answers null.
 */
class Reflection {
    private static final String TAG = "Reflection";

    static Object callStaticMethod(String className, String methodName, Object... args) {
        try {
            for (Method method : Class.forName(className).getMethods()) {
                // Matches name, staticness and argument count only, so among same-arity overloads
                // the first one returned by getMethods is called. Mismatched argument types fail
                // inside invoke and are logged, and a void method also yields null.
                if (method.getName().equals(methodName) && Modifier.isStatic(method.getModifiers())
                        && method.getParameterTypes().length == args.length) {
                    return method.invoke(null, args);
                }
            }
            Log.e(TAG, "method not found: " + className + "." + methodName);
        } catch (Exception e) {
            Log.e(TAG, "call failed: " + className + "." + methodName, e);
        }
        return null;
    }

    static Object proxyHandler(String className, String interfaceName, InvocationHandler handler) {
        try {
            // The interface is looked up as a nested member of className, hence the $.
            Class<?> type = Class.forName(className + "$" + interfaceName);
            return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, handler);
        } catch (Exception e) {
            Log.e(TAG, "interface not found: " + className + "." + interfaceName, e);
            return null;
        }
    }
}
