/*
 * Stand-in for PhonePe's intent SDK (not served by any registry): its object factory, one
 * instance of each class, made with the app's context when its constructor takes one.
 */
package tg;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class ObjectFactory {
    private final Context context;
    private final Map<Class<?>, Object> instances = new HashMap<>();

    ObjectFactory(Context context) {
        this.context = context;
    }

    public synchronized <T> T get(Class<T> type) {
        Object instance = instances.get(type);
        if (instance == null) {
            try {
                try {
                    instance = type.getDeclaredConstructor(Context.class).newInstance(context);
                } catch (NoSuchMethodException e) {
                    instance = type.getDeclaredConstructor().newInstance();
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot make " + type.getName(), e);
            }
            instances.put(type, instance);
        }
        return type.cast(instance);
    }
}
