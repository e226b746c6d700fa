package unnamed;

import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;

/**
 * Each keyword-store operation runs on the io scheduler, and results are delivered on the main
 * thread.
 */
public class KeywordFilterPresenter extends BaseObserver<KeywordContract.KeywordView> implements KeywordContract.KeywordPresenter {

    public KeywordFilterPresenter(KeywordContract.KeywordView view) {
        super(view);
    }

    @Override
    public void loadKeywords(final boolean refresh, final int offset, final int count) {
        Observable.fromCallable(new Callable<List<Keyword>>() {

            @Override
            public List<Keyword> call() {
                return BlackListCache.getKeywords(offset, count);
            }
        }).subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread()).subscribe(new KeywordLoadCallback(this, refresh));
    }

    @Override
    public void addKeyword(final Keyword keyword) {
        Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception{
                // Returns true when the keyword already exists for its type and false after a
                // successful insert. A failed insert throws, which reaches the callback's onError.
                if(!BlackListCache.containsKeyword(keyword.getType(), keyword.getKeyword())){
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
    public void deleteKeywords(final List<Keyword> keywords) {
        Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call(){
                // Always returns true here; an exception from removeEntries goes to onError
                // instead.
                BlackListCache.removeEntries(keywords);
                return true;
            }
        }).subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread()).subscribe(new KeywordDeleteCallback(this, keywords));
    }
}
