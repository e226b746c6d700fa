/*
 * Reads a field's value by name through reflection, starting at the object's runtime class and
 * climbing superclasses until one declares the field. getField supplies the lookup as a callback,
 * and the loop climbs only on NoSuchFieldException. Every failure, including a null object,
 * reaches the caller wrapped in RuntimeException.
 */
package unnamed;

import java.lang.reflect.Field;

public class FieldUtils {

  public static <R> R getField(final Object object, final String fieldName) {
    try {
      return invokeWithSuperclassFallback(object.getClass(), NoSuchFieldException.class, new FieldLookup<R>() {
        @Override
        public R lookup(Class<?> clazz) throws IllegalAccessException, NoSuchFieldException {
          Field field = clazz.getDeclaredField(fieldName);
          // Makes private and protected fields readable; the cast to R is unchecked, so a wrong
          // type only fails where the caller uses the result.
          field.setAccessible(true);
          return (R) field.get(object);
        }
      });
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  interface FieldLookup<R> {

    R lookup(Class<?> clazz) throws IllegalAccessException, NoSuchFieldException;
  }

  private static <R, E extends Exception> R invokeWithSuperclassFallback(Class<?> clazz, Class<? extends E> classToCatch,
      FieldLookup<R> fieldLookup)
      throws IllegalAccessException, NoSuchFieldException {
    do {
      try {
        return fieldLookup.lookup(clazz);
      } catch (Exception e) {
        if (classToCatch.isInstance(e)) {
          clazz = clazz.getSuperclass();
          // Object's superclass is null, so no class in the chain declares the field.
          if (clazz == null) {
            throw new RuntimeException(e);
          }
        } else {
          throw e;
        }
      }
    } while (true);
  }

}
