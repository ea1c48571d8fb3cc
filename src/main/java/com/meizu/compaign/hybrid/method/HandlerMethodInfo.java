/*
 * Wraps one reflective handler method, turns a JSON parameter string into its argument list and
 * calls the method on the target handler. parseParameters fills mParameters from the method's
 * parameter annotations, and invoke uses that array right away, so every invoke rebuilds the
 * arguments. Results go back to the page through Native2Js in one of two ways. One is a callback
 * named from the event and callback strings and tagged with the request's resSn; the other is a
 * notifyWeb message to the event. The handler can also push results later through an
 * InvokeWebCallback or EventSourceListener passed as its last argument.
 */
package com.meizu.compaign.hybrid.method;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meizu.compaign.hybrid.DebugHybrid;
import com.meizu.compaign.hybrid.callback.Native2Js;
import com.meizu.compaign.hybrid.exception.HandlerMethodException;
import com.meizu.compaign.hybrid.exception.HandlerParseException;
import com.meizu.compaign.hybrid.handler.base.BaseUrlHandler;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * JavaScript方法的InvokeMethodInfo，封装了相关调用的信息。
 */
public class HandlerMethodInfo {
    private static final String TAG = HandlerMethodInfo.class.getSimpleName();
    private static Gson GSON = new Gson();
    public static final String METHOD_SEG = "/";
    private BaseUrlHandler mTargetHandler;
    private Method mMethod;
    private String mEvent;
    private String mCallback;
    private Object[] mParameters;

    public HandlerMethodInfo(BaseUrlHandler target, Method method,
                             String event, String callback) {
        this.mTargetHandler = target;
        this.mMethod = method;
        if (!TextUtils.isEmpty(event) && !TextUtils.isEmpty(callback)) {
            // For example, event "share" and callback "done" give "share/done"; if either is
            // empty, mCallback stays null.
            this.mCallback = event + METHOD_SEG + callback;
        }
        this.mEvent = event;
    }

    /**
     * 当前Method的调用。需要提供传递进来的参数
     *
     * @param params 调用method的参数
     * @throws HandlerMethodException 由于invoke引发的异常都会被封装成当前的异常反馈
     */
    public void invoke(String params, String resSn) throws HandlerMethodException {
        parseParameters(params, resSn);

        try {
            Object result = null;
            if (mParameters == null || mParameters.length == 0) {
                result = mMethod.invoke(mTargetHandler);
            } else {
                result = mMethod.invoke(mTargetHandler, mParameters);
            }
            // A result is sent only when the page supplied a resSn and the method returns
            // something. Void methods can answer through an InvokeWebCallback parameter instead.
            if (!TextUtils.isEmpty(resSn) &&
                    mMethod.getReturnType() != void.class) {    // 函数是有返回值的，而且url中有调用的标识，调用callback
                invokeCallback(result, resSn);
            }
        } catch (IllegalAccessException e) {
            throw new HandlerMethodException(e);
        } catch (InvocationTargetException e) {
            throw new HandlerMethodException(e);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            throw new HandlerMethodException(e);
        }
    }

    private void invokeCallback(Object result, String resSn) {
        ResultObject rs = new ResultObject();
        // Booleans are sent as numbers, true as 1 and false as 0; any other result, null included,
        // is sent unchanged.
        if (result instanceof Boolean) {
            rs.setValue(((Boolean) result).booleanValue() ? 1 : 0);
        } else {
            rs.setValue(result);
        }
        rs.setRes_sn(resSn);
        Native2Js.from("").invokeWeb(mCallback, rs, mTargetHandler.getWebView());
    }

    private void invokeNotifyWeb(Object result) {
        ResultObject rs = new ResultObject();
        if (result instanceof Boolean) {
            rs.setValue(((Boolean) result).booleanValue() ? 1 : 0);
        } else {
            rs.setValue(result);
        }
        // Unlike invokeCallback, this targets the event name alone and carries no resSn.
        Native2Js.from("").setMethod("notifyWeb").invokeWeb(mEvent, rs, mTargetHandler.getWebView());
    }

    /**
     * 按方法参数上的注解，从Json参数中解析出调用参数
     */
    private void parseParameters(String params, String resSn) throws HandlerMethodException {
        DebugHybrid.d(TAG, "parseParameters = " + params);
        Class<?>[] parameterType = mMethod.getParameterTypes();
        Annotation[][] parameterAnnotations = mMethod.getParameterAnnotations();
        int size = parameterType.length;

        mParameters = new Object[size];

        // Only the first annotation of the last parameter is checked. A CallBack or EventListener
        // there gets a native object instead of JSON data, and size shrinks so the loop below
        // skips that slot. For example, open(@Parameter("id") int id, @CallBack InvokeWebCallback
        // cb) with params {"id":7} gets cb bound to resSn, then id = 7.
        Annotation annotation = size > 0 ? parameterAnnotations[size - 1][0] : null;
        if (hasAnnotationCallback(annotation)) {
            mParameters[size - 1] = new InvokeWebCallback(resSn);
            size--;
        } else if (hasEventListener(annotation)) {
            mParameters[size - 1] = new EventSourceListener();
            size--;
        }

        // If every parameter was filled natively, the JSON is never parsed, so params can hold
        // anything.
        if (size > 0) {
            try {
                // The JSON is parsed once for all parameters. An empty string yields null here,
                // and then every named parameter becomes null.
                JsonObject jsonObject = GSON.fromJson(params, JsonObject.class);
                for (int i = 0; i < size; i++) {
                    Class<?> paramType = parameterType[i];
                    Annotation[] paramAnnotations = parameterAnnotations[i];
                    if (!(paramAnnotations == null || paramAnnotations.length == 0)) {
                        for (Annotation pa : paramAnnotations) {
                            if (pa != null) {
                                Class<? extends Annotation> annotationType = pa.annotationType();
                                if (annotationType == Parameter.class) {
                                    String paramName = ((Parameter) pa).value();
                                    JsonElement jsonElement =
                                            jsonObject != null ? jsonObject.get(paramName) : null;
                                    // A missing key and an explicit JSON null both give null,
                                    // which makes invoke throw HandlerMethodException when the
                                    // parameter is primitive.
                                    if (jsonElement == null || jsonElement.toString().equals("null")) {
                                        mParameters[i] = null;
                                    } else {
                                        // 只处理String、布尔、数值以及JsonObject、JsonArray类型
                                        if (paramType ==
                                                String.class) {
                                            mParameters[i] = jsonElement.getAsString();
                                        } else if (paramType == boolean.class || paramType ==
                                                Boolean.class) {
                                            mParameters[i] = jsonElement.getAsBoolean();
                                        } else if (paramType == JsonObject.class) {
                                            mParameters[i] = jsonElement.getAsJsonObject();
                                        } else if (paramType == JsonArray.class) {
                                            mParameters[i] = jsonElement.getAsJsonArray();
                                        } else if (paramType == int.class || paramType ==
                                                Integer.class) {
                                            mParameters[i] = jsonElement.getAsInt();
                                        } else if (paramType == long.class || paramType ==
                                                Long.class) {
                                            mParameters[i] = jsonElement.getAsLong();
                                        } else if (paramType == double.class || paramType ==
                                                Double.class) {
                                            mParameters[i] = jsonElement.getAsDouble();
                                        } else if (paramType == short.class || paramType ==
                                                Short.class) {
                                            mParameters[i] = jsonElement.getAsShort();
                                        } else if (paramType == float.class || paramType ==
                                                Float.class) {
                                            mParameters[i] = jsonElement.getAsFloat();
                                        } else if (paramType == char.class) {
                                            // A char is read as a number and cast, so 65 becomes
                                            // 'A'. Character and Byte wrappers are not listed, so
                                            // they stay null.
                                            mParameters[i] = (char) jsonElement.getAsShort();
                                        } else if (paramType == byte.class) {
                                            mParameters[i] = jsonElement.getAsByte();
                                        }
                                    }
                                } else {
                                    // Every annotation on a parameter must be Parameter; any other
                                    // kind is rejected here, and the catch below reports it as
                                    // HandlerMethodException.
                                    throw new HandlerParseException("The Annotation Type of the " +
                                            "Parameter can't be " + annotationType.getSimpleName());
                                }
                            } else {
                                throw new HandlerParseException("The Annotation Type of the " +
                                        "Parameter required!");
                            }
                        }
                    } else {    // 没有Parameter，直接使用Json字符串作为参数
                        // An unannotated parameter receives the whole raw params string, whatever
                        // its declared type.
                        mParameters[i] = params;
                    }
                }
            } catch (Exception e) {
                // Any conversion failure, for example getAsInt on the string "abc", is reported
                // together with the raw params.
                throw new HandlerMethodException("params: " + params + " can not is illegal");
            }
        }
    }

    /**
     * 判断JsInterface的函数参数的注解中是否有回调函数的注解。
     */
    private boolean hasAnnotationCallback(Annotation annotation) {
        if (annotation == null) {
            return false;
        }
        return annotation.annotationType() == CallBack.class;
    }

    private boolean hasResponseCallback(Annotation annotation) {
        if (annotation == null) {
            return false;
        }
        return annotation.annotationType() == ForResultCallBack.class;
    }

    private boolean hasEventListener(Annotation annotation) {
        if (annotation == null) {
            return false;
        }
        return annotation.annotationType() == EventListener.class;
    }

    /**
     * Created for each invoke with that call's resSn, so the handler can answer later and the
     * reply still matches the page's request.
     */
    public class InvokeWebCallback {
        private final String resSn;

        InvokeWebCallback(String resSn) {
            this.resSn = resSn;
        }


        public void onResult(final Object result) {
            invokeCallback(result, resSn);
        }
    }

    /**
     * Forwards each event to the page through notifyWeb under mEvent, and can be called any number
     * of times.
     */
    public class EventSourceListener {
        public void onEvent(Object object) {
            invokeNotifyWeb(object);
        }
    }
}
