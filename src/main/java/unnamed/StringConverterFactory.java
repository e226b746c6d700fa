/*
 * Retrofit converter factory that hands back response bodies as raw strings for methods declared
 * to return String.
 */
package unnamed;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import java.io.IOException;

public class StringConverterFactory extends Converter.Factory {
    public static final StringConverterFactory INSTANCE = new StringConverterFactory();

    public static StringConverterFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                         Retrofit retrofit) {
        if (type == String.class) {
            return StringResponseConverter.INSTANCE;
        }
        // Returning null tells Retrofit to try the next registered factory for any other type.
        return null;
    }

    public static class StringResponseConverter implements Converter<ResponseBody, String> {
        public static final StringResponseConverter INSTANCE = new StringResponseConverter();

        @Override
        public String convert(ResponseBody value) throws IOException {

            // string() reads the whole body into memory at once and closes it.
            return value.string();
        }
    }
}
