/*
 * Runs keyword storage work through BlackListCache on the io scheduler. Results are delivered on
 * the main thread through the keyword callbacks, each bound to this presenter.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;

public class KeywordFilterPresenter extends DetachPresenter<KeywordFilterContract.KeywordView> implements KeywordFilterContract.KeywordPresenter {

    public KeywordFilterPresenter(KeywordFilterContract.KeywordView view) {
        super(view);
    }

    @Override
    public void loadKeywords(final boolean refresh, final int offset, final int count) {
        Observable.fromCallable(new Callable<List<BlackList>>() {

            @Override
            public List<BlackList> call() {
                // offset is a row offset, not a page number: the fragment passes 0 on refresh and
                // the adapter's item count otherwise.
                return BlackListCache.queryRange(offset, count);
            }
        }).subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread()).subscribe(new KeywordLoadCallback(this, refresh));
    }

    @Override
    public void addKeyword(final BlackList keyword) {
        Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception{
                // The result is the duplicate flag: true when the keyword already exists and
                // nothing is inserted, false after a new insert. A failed insert becomes an error,
                // which KeywordAddCallback reports as a failed add.
                if(!BlackListCache.containsKeyword(keyword.getBlackType(), keyword.getKey())){
                    if(!BlackListCache.addEntry(keyword)){
                        throw new Exception("insert failed");
                    }

                    return false;
                }

                return true;
            }
        }).subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread()).subscribe(new KeywordAddCallback(this, keyword));
    }

    @Override
    public void deleteKeywords(final List<BlackList> keywords) {
        Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call(){
                // Reports true once removeEntries returns. An exception thrown by removeEntries
                // reaches KeywordDeleteCallback.onError through fromCallable.
                BlackListCache.removeEntries(keywords);
                return true;
            }
        }).subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread()).subscribe(new KeywordDeleteCallback(this, keywords));
    }
}
