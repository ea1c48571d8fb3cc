// Stand-in for the schizo IPC library's service: binds in the same process and calls its @Api methods by name.
package io.velderio.schizo.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import io.velderio.schizo.SchizoException;
import io.velderio.schizo.annotation.Api;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class SchizoService extends Service {

    private final SchizoBinder mBinder = new SchizoBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public class SchizoBinder extends Binder {

        /**
         * Calls the method whose @Api name is api with args, and returns what it returns.
         */
        public Object call(String api, Object... args) {
            for (Method method : SchizoService.this.getClass().getMethods()) {
                Api annotation = method.getAnnotation(Api.class);
                if (annotation != null && annotation.value().equals(api)
                        && method.getParameterTypes().length == args.length) {
                    try {
                        return method.invoke(SchizoService.this, args);
                    } catch (InvocationTargetException e) {
                        Throwable cause = e.getCause();
                        if (cause instanceof RuntimeException) {
                            throw (RuntimeException) cause;
                        }
                        throw new SchizoException(500, String.valueOf(cause));
                    } catch (IllegalAccessException e) {
                        throw new SchizoException(403, e.getMessage());
                    }
                }
            }
            throw new SchizoException(404, "no api " + api);
        }
    }
}
