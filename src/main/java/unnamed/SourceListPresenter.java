/*
 * Loads the device list for SourceListFragment. Signed common and version params are built once,
 * the request runs after the request trigger emits, and the result is reordered before it reaches
 * the view. On failure the view gets null data together with the error.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class SourceListPresenter extends DetachPresenter<SourceListContract.View2> implements SourceListContract.Presenter {
    public SourceListPresenter(SourceListContract.View2 view) {
        super(view);
    }

    @Override
    public void loadData() {
        final UrlBuilder builder = new UrlBuilder();
        WeiboUrls.putSignedCommonParams(builder.getParams());
        WeiboUrls.putVersionParams(builder.getParams());

        ApiClient.getRequestTrigger()
                .flatMap(new Function<String, Observable<DeviceList>>() {
                    @Override
                    public Observable<DeviceList> apply(String aid) {
                        // The trigger's value is not used; the same params are sent.
                        return ApiClients.getIpService().getDeviceList(builder.getParams());
                    }
                })
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new RequestObserver<DeviceList>() {

                    @Override
                    public void onSuccess(final SourceListContract.View2 view, DeviceList data) {
                        // move vip devices to the end of the list
                        if(!EmptyUtils.isEmpty(data.getDevices())){
                            // VIP devices are removed during iteration and appended afterwards, so
                            // each group keeps its order. Example: [A vip, B, C vip, D] becomes
                            // [B, D, A, C].
                            Iterator<Device> it = data.getDevices().iterator();
                            List<Device> devices = null;
                            while (it.hasNext()){
                                Device device = it.next();
                                if(device.isVip()){
                                    if(devices == null){
                                        devices = new ArrayList<>();
                                    }
                                    devices.add(device);
                                    it.remove();
                                }
                            }
                            // The list is left untouched when no VIP device is found.
                            if(devices != null){
                                data.getDevices().addAll(devices);
                            }
                        }

                        view.onDataLoaded(data, null);
                    }

                    @Override
                    public void onError(final SourceListContract.View2 view, Throwable error) {
                        view.onDataLoaded(null, error);
                    }
                });
    }
}
