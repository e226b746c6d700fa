/*
 * Gives BaseFragment a single fixed layout resource.
 */
package unnamed;

public class SimpleLayoutFragment extends BaseFragment{
    @Override
    public int getLayoutRes() {
        return 2131427448;
    }
}
