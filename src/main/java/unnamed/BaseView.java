package unnamed;

public interface BaseView {

    void addDestroyListener(Detachable listener);
}
