/*
 * Calls a public method on a target by reflection, found on the target's runtime class by name,
 * parameter types and an optional required return type. lookupMethod repeats that search on every
 * call. The four invoke methods differ only in their failure handling: invokeOrNull returns null
 * when no method matches or access fails, and invokeRequired throws AssertionError instead. The
 * two OrThrow variants unwrap an exception thrown by the called method, rethrowing a
 * RuntimeException as it is and wrapping anything else in an AssertionError.
 */
package com.drabevik.max.core;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class MethodInvoker<T> {
    public final String methodName;
    public final Class[] parameterTypes;
    public final Class<?> returnType;

    public MethodInvoker(Class<?> returnType, String methodName, Class... parameterTypes) {
        this.returnType = returnType;
        this.methodName = methodName;
        this.parameterTypes = parameterTypes;
    }

    public static Method findPublicMethod(Class<?> clazz, String methodName, Class[] parameterTypes) {
        Method method;
        try {
            // getMethod also searches supertypes; a wrong name or parameter list throws
            // NoSuchMethodException, which becomes null here.
            method = clazz.getMethod(methodName, parameterTypes);
            // only public methods are accepted
            if ((method.getModifiers() & Modifier.PUBLIC) == 0) {
                return null;
            }
            return method;
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    public final Method lookupMethod(Class<?> clazz) {
        // With a null name, no method is ever found, so every invoke on this instance returns null
        // or throws AssertionError.
        if (this.methodName != null) {
            Method findPublicMethod = findPublicMethod(clazz, this.methodName, this.parameterTypes);
            if (findPublicMethod != null && this.returnType != null) {
                // The declared return type must be assignable to returnType. For example, with
                // returnType Object a method returning String passes, but one returning int or
                // void is rejected, because primitive classes are not assignable to Object.
                if (!this.returnType.isAssignableFrom(findPublicMethod.getReturnType())) {
                    return null;
                }
            }
            return findPublicMethod;
        }
        return null;
    }

    public boolean hasMethod(T target) {
        return lookupMethod(target.getClass()) != null;
    }
    
    public Object invokeOrNull(T target, Object... parameters) throws InvocationTargetException {
        // Nothing is cached, so the reflective search runs again on each invocation.
        Method method = this.lookupMethod(target.getClass());
        if (method == null) {
            return null;
        }
        try {
            return method.invoke(target, parameters);
        } catch (IllegalAccessException e) {
            return null;
        }
    }

    public Object invokeOrThrow(T target, Object... parameters) {
        try {
            return this.invokeOrNull(target, parameters);
        } catch (InvocationTargetException e) {
            // getTargetException is the exception thrown inside the invoked method, not a
            // reflection error.
            Throwable cause = e.getTargetException();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            } else {
                AssertionError assertionError = new AssertionError("Unexpected exception");
                assertionError.initCause(cause);
                throw assertionError;
            }
        }
    }

    public Object invokeRequired(T target, Object... parameters) throws InvocationTargetException {
        Method method = this.lookupMethod(target.getClass());
        if (method == null) {
            // A missing method is treated as a programming error here rather than a null result.
            throw new AssertionError("Method " + this.methodName + " not supported for object " + target);
        }
        try {
            return method.invoke(target, parameters);
        } catch (IllegalAccessException e) {
            AssertionError assertionError = new AssertionError("Unexpectedly could not call: " + method);
            assertionError.initCause(e);
            throw assertionError;
        }
    }

    public Object invokeRequiredOrThrow(T target, Object... parameters) {
        try {
            return this.invokeRequired(target, parameters);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getTargetException();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            } else {
                AssertionError assertionError = new AssertionError("Unexpected exception");
                assertionError.initCause(cause);
                throw assertionError;
            }
        }
    }
}
