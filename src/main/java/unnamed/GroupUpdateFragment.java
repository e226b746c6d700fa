/*
 * Sends one membership update for a user while a loading dialog is shown. The ids of lists to add,
 * their names and the ids of lists to remove arrive as arguments and are joined into
 * comma-separated parameters. After a token is obtained, the request is posted on the io
 * scheduler. Success shows a toast and failure shows the error; both then dismiss the dialog. The
 * response body is not read.
 */
package unnamed;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collection;
import android.support.v4.app.FragmentManager;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

public class GroupUpdateFragment extends BaseDialogFragment {
    /**
     * The three lists are stored as Serializable so onDialogCreated can read them back as
     * ArrayLists.
     */
    public static GroupUpdateFragment newInstance(FragmentManager fragmentManager, String uid, ArrayList<String> addList, ArrayList<String> addName, ArrayList<String> removeList) {
        GroupUpdateFragment fragment = new GroupUpdateFragment();
        Bundle args = new Bundle();
        args.putString("uid", uid);
        args.putSerializable("addGids", addList);
        args.putSerializable("addGNames", addName);
        args.putSerializable("delGids", removeList);
        fragment.setArguments(args);
        DialogUtils.showFragmentSafely(fragment, fragmentManager, "updateGroup");
        return fragment;
    }

    @Override
    public void onDialogCreated(Bundle savedInstanceState) {
        super.onDialogCreated(savedInstanceState);
        if (getArguments() != null) {
            String uid = getArguments().getString("uid");
            ArrayList<String> addList = (ArrayList) getArguments().getSerializable("addGids");
            ArrayList<String> addName = (ArrayList) getArguments().getSerializable("addGNames");
            ArrayList<String> removeList = (ArrayList) getArguments().getSerializable("delGids");
            // The builder is filled once here on the main thread. The base parameters are added
            // later, inside flatMap, when the token stream emits.
            final UrlBuilder builder = new UrlBuilder();
            builder.put2("uid", uid);
            // A parameter is added only when its list is non-empty. For example, addList ["1",
            // "2"] with an empty removeList sends add_list_ids=1,2 and no del_list_ids.
            if (!EmptyUtils.isEmpty((Collection) addList)) {
                builder.put2("add_list_ids", EmptyUtils.join(addList, ","));
            }
            if (!EmptyUtils.isEmpty((Collection) addName)) {
                builder.put2("add_list_names", EmptyUtils.join(addName, ","));
            }
            if (!EmptyUtils.isEmpty((Collection) removeList)) {
                builder.put2("del_list_ids", EmptyUtils.join(removeList, ","));
            }
            ApiClient.ensureToken().flatMap(new Function<String, Observable<GroupListResponse>>() {
                @Override
                public Observable<GroupListResponse> apply(String value) {
                    WeiboUrls.putBaseParams(builder.getParams());
                    return ApiClients.getIpService().updateUserLists(builder.getParams());
                }
            }).subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread()).subscribe(new ResultCallback() {
                @Override
                public void onNext(Object value) {
                    onResult((GroupListResponse) value);
                }

                @Override
                public void onSubscribe(Disposable loadTask) {
                    GroupUpdateFragment.this.addDisposable(loadTask);
                }

                public void onResult(GroupListResponse value) {
                    // Success is judged only by the stream emitting; the returned
                    // GroupListResponse is not examined.
                    ToastUtils.showSuccess(R.string.list_update_success);
                    GroupUpdateFragment.this.dismiss();
                }

                @Override
                public void onError(Throwable errorInfo) {
                    ErrorUtil.showError(errorInfo);
                    GroupUpdateFragment.this.dismiss();
                }
            });
        }
    }
}
