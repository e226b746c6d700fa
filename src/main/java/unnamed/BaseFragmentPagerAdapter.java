package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * FragmentPagerAdapter that remembers the fragment shown at each position, including the ones the
 * fragment manager restored, so getFragment can return them.
 */
public abstract class BaseFragmentPagerAdapter extends FragmentPagerAdapter {
    private final SparseArray<Fragment> fragments = new SparseArray<>();

    public BaseFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        if (item instanceof Fragment) {
            fragments.put(position, (Fragment) item);
        }
        return item;
    }

    /**
     * Null for a position whose page has not been created yet.
     */
    public Fragment getFragment(int position) {
        return fragments.get(position);
    }
}
