/*
 * Reads JavaBean-style properties through reflection: a property name 'title' maps to a
 * no-argument method 'getTitle' declared on the wrapped class. hasPublicProperty reports whether
 * such a getter exists and is public, and getProperty calls it on an instance and returns its
 * result. The constructor is package-private, so instances come from this package, as in
 * PropertyAccessorCache, which keeps one per class.
 */
package pl.garvafen.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public final class PropertyAccessor {

    private final Class clazz;

    PropertyAccessor(Class clazz) {
        if (clazz == null) {
            throw new IllegalArgumentException("Argument clazz can't be null.");
        }

        this.clazz = clazz;
    }

    public final boolean hasPublicProperty(String propertyName) {
        if (propertyName == null || propertyName.length() == 0) {
            throw new IllegalArgumentException("Argument propertyName can't be null nor empty.");
        }

        Method method = findGetter(propertyName);
        return (method != null && Modifier.isPublic(method.getModifiers()));
    }

    public final Object getProperty(Object instance, String propertyName) {
        if (propertyName == null || propertyName.length() == 0) {
            throw new IllegalArgumentException("Argument propertyName can't be null nor empty.");
        }

        Method method = findGetter(propertyName);
        if (method == null) {
            throw new IllegalArgumentException("Class " + this.clazz.getName() + " has no getter for property '" + propertyName + "'.");
        }

        Object outObj;
        try {
            // An exception thrown inside the getter is unwrapped and becomes the cause of a
            // RuntimeException. An instance of the wrong class makes invoke throw
            // IllegalArgumentException, which passes through unchanged.
            outObj = method.invoke(instance);
        } catch (InvocationTargetException e) {
            throw new RuntimeException("Exception has been thrown by the target of an invocation.", e.getCause());
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Couldn't invoke method '" + method.getName() + "'. Is it public?", e);
        }

        return outObj;
    }

    /**
     * getDeclaredMethod finds only methods declared on this exact class, not inherited ones, and
     * matches only the zero-parameter overload; 'count' is looked up as 'getCount'.
     */
    private Method findGetter(String propertyName) {
        // Only 'get' prefixed getters are looked up.
        String propertyPart = Character.toUpperCase(propertyName.charAt(0)) + propertyName.substring(1);

        String getterName = "get" + propertyPart;

        Method method = null;
        try {
            method = this.clazz.getDeclaredMethod(getterName);
        } catch (NoSuchMethodException e) {
            method = null;
        }

        return method;
    }

}
