package unnamed;

public interface ActionListener {
    void onAction();
}
