/*
 * Retrofit converter factory that handles strings, the primitives and their boxed types as raw
 * text in both directions, and declines every other type. Retrofit asks factories in registration
 * order and moves to the next one when a factory returns null. Because ApiManager adds this
 * factory before Gson, these simple types never reach Gson, while response envelopes and other
 * objects do.
 */
package app.network.converter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 简单类型数据适配工厂
 */
public final class RetrofitConverterFactory extends Converter.Factory {
    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // Types are compared by identity, so only these exact classes match; a List<String> or any
        // other parameterized type falls through to null.
        if (type == String.class
                || type == boolean.class
                || type == Boolean.class
                || type == byte.class
                || type == Byte.class
                || type == char.class
                || type == Character.class
                || type == double.class
                || type == Double.class
                || type == float.class
                || type == Float.class
                || type == int.class
                || type == Integer.class
                || type == long.class
                || type == Long.class
                || type == short.class
                || type == Short.class) {
            return TextRequestConverter.instance;
        }
        // Returning null passes the type on to the next registered factory, normally Gson.
        return null;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The text is returned as is, so a JSON string body "\"abc\"" keeps its quotes instead of
        // being parsed to abc.
        if (type == String.class) {
            return StringResponseConverter.instance;
        }
        if (type == Boolean.class || type == boolean.class) {
            return BooleanResponseConverter.instance;
        }
        if (type == Byte.class || type == byte.class) {
            return ByteResponseConverter.instance;
        }
        if (type == Character.class || type == char.class) {
            return CharacterResponseConverter.instance;
        }
        if (type == Double.class || type == double.class) {
            return DoubleResponseConverter.instance;
        }
        if (type == Float.class || type == float.class) {
            return FloatResponseConverter.instance;
        }
        // Boxed and primitive forms share one converter; for example, a Call<Integer> whose body
        // is "42" yields 42.
        if (type == Integer.class || type == int.class) {
            return IntegerResponseConverter.instance;
        }
        if (type == Long.class || type == long.class) {
            return LongResponseConverter.instance;
        }
        if (type == Short.class || type == short.class) {
            return ShortResponseConverter.instance;
        }
        // Every unlisted type, such as a BaseResponse subclass, is left to Gson.
        return null;
    }
}
