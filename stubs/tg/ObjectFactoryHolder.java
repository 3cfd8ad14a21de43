/*
 * Stand-in for PhonePe's intent SDK (not served by any registry): the holder of its object
 * factory, set when the SDK is initialised with the app's context.
 */
package tg;

import android.content.Context;

import com.phonepe.intent.sdk.api.PhonePeInitException;

public final class ObjectFactoryHolder {
    private static ObjectFactory objectFactory;

    public static void init(Context context) {
        objectFactory = new ObjectFactory(context.getApplicationContext());
    }

    public static ObjectFactory getObjectFactory() throws PhonePeInitException {
        if (objectFactory == null) {
            throw new PhonePeInitException("The intent SDK is not initialised");
        }
        return objectFactory;
    }
}
