package unnamed;

import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

/**
 * Reads the stored accounts off the main thread and hands them to the account screen.
 */
public class AccountManagePresenter {

    private final AccountManageContract.AccountView view;

    public AccountManagePresenter(AccountManageContract.AccountView view) {
        this.view = view;
    }

    public void loadAccounts() {
        Observable.fromCallable(new Callable<List<ShareItem>>() {
            @Override
            public List<ShareItem> call() {
                return AccountManager.getAllUsers();
            }
        }).subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread())
                .subscribe(new Consumer<List<ShareItem>>() {
                    @Override
                    public void accept(List<ShareItem> accounts) {
                        if (accounts.isEmpty()) {
                            view.markLoaded();
                        } else {
                            view.onAccountsLoaded(accounts, accounts.indexOf(AccountManager.getCurrentUser()));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Logger.logException(throwable);
                        view.markLoaded();
                    }
                });
    }
}
