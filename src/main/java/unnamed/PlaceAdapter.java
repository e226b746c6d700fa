/*
 * List adapter that shows places, one row per item with name, address and formatted distance.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class PlaceAdapter extends BaseListAdapter<PoiInfo> {

    public PlaceAdapter(Context context, List<PoiInfo> list) {
        super(context, list);
    }

    @Override
    public PlaceViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new PlaceViewHolder(inflate(R.layout.vw_listitem_address, parent));
    }

    public static class PlaceViewHolder extends ClickViewHolder<PoiInfo> {

        /**
         * Looked up once when the holder is built and reused on every bind.
         */
        TextView titleView = (TextView) findView(R.id.title);

        TextView subtitleView = (TextView) findView(R.id.subtitle);

        TextView distanceView = (TextView) findView(R.id.distance);

        public PlaceViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(Context context, PoiInfo poiInfo, int position) {
            titleView.setText(poiInfo.getName());

            // Each branch sets the text, so a recycled row never keeps the address of a previous
            // item; an empty address shows a fixed string resource instead.
            if (EmptyUtils.isEmpty(poiInfo.getAddress())) {
                subtitleView.setText(R.string.hide_location_content);
            } else {
                subtitleView.setText(poiInfo.getAddress());
            }

            // NumberUtils formats the distance first, and the result is then put into a format
            // string resource.
            distanceView.setText(ResourceUtils.formatString(R.string.disrance_format, NumberUtils.formatDistance(poiInfo.getDistance())));
        }
    }
}
