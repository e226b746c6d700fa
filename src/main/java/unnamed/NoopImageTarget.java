package unnamed;

/**
 * Shared target that drops every resource and answers each size request immediately with
 * Integer.MIN_VALUE.
 */
public class NoopImageTarget extends adm<Object> {
    private static NoopImageTarget ins = new NoopImageTarget();

    public static NoopImageTarget getInstance() {
        return ins;
    }

    private NoopImageTarget() {
    }

    @Override
    public void a(Object resource, aea<? super Object> glideAnimation) {
        //do nothing
    }

    @Override
    public void a(ads cb) {
        cb.a(Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    @Override
    public void b(ads cb) {

    }
}
