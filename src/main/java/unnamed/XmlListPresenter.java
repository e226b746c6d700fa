/*
 * Loads the help entries for ExpandListView by parsing a raw XML resource off the main thread.
 * loadData signals the start, then opens and parses the resource on the io scheduler. It hands the
 * list to a ListLoadCallback on the main thread. parseItems turns each item element's text into a
 * collapsed ExpandableText.
 */
package unnamed;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * Loads help items from R.raw.help_data on the io scheduler.
 */
public class XmlListPresenter extends ListPresenter2<ExpandableText, ExpandListContract.ExpandListView> implements ExpandListContract.ExpandListPresenter {

    public XmlListPresenter(ExpandListContract.ExpandListView expandListView) {
        super(expandListView);
    }

    @Override
    public void loadData() {
        ExpandListContract.ExpandListView view = getView();
        // The start is signalled on the caller's thread before the resource is opened.
        view.onLoadStart();

        Observable.just(R.raw.help_data).flatMap(new Function<Integer, ObservableSource<ArrayList<ExpandableText>>>() {
            @Override
            public ObservableSource<ArrayList<ExpandableText>> apply(Integer integer) {
                InputStream in = ResourceUtils.getResources().openRawResource(integer);
                ArrayList<ExpandableText> values = null;
                // Parse errors are printed and leave values null; the stream is closed in finally
                // either way.
                try {
                    values = parseItems(in);
                } catch (XmlPullParserException | IOException e) {
                    e.printStackTrace();
                } finally {
                    IoUtils.closeQuietly(in);
                }

                return Observable.just(values);
            }
        }).subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new ListLoadCallback(true));
    }

    private ArrayList<ExpandableText> parseItems(InputStream inputStream) throws IOException, XmlPullParserException {
        int type;
        ArrayList<ExpandableText> values = new ArrayList<>();
        ExpandableText expandableText = null;
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(inputStream, "UTF-8");

        for (type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
            switch (type) {
                case XmlPullParser.START_TAG:
                    // After an item start tag the parser moves one event ahead and takes that
                    // event's text, so the text must come directly inside item: <item>Hello</item>
                    // yields "Hello".
                    if ("item".equals(parser.getName())) {
                        expandableText = new ExpandableText();
                        parser.next();
                        expandableText.setText(parser.getText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // The entry is added at its end tag. For an item with no text, the inner
                    // next() has already consumed that end tag, so the entry is never added and
                    // the next item replaces it.
                    if ("item".equals(parser.getName()) && expandableText != null) {
                        values.add(expandableText);
                        expandableText = null;
                    }
                    break;
            }
        }

        return values;
    }
}
