package unnamed;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

public class StringConverterFactory extends deu.a {
    public static final StringConverterFactory INSTANCE = new StringConverterFactory();

    public static StringConverterFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public deu<cxf, ?> a(Type type, Annotation[] annotations,
                         dfd retrofit) {
        if (type == String.class) {
            return StringResponseConverter.INSTANCE;
        }
        return null;
    }

    public static class StringResponseConverter implements deu<cxf, String> {
        public static final StringResponseConverter INSTANCE = new StringResponseConverter();

        @Override
        public String a(cxf value) {

            return value.g();
        }
    }
}
