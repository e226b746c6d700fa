/*
 * Turns a ParamMap keyed 1001 to 1004 into the request map for searches. Key 1001 is the search
 * type, 1002 a container format, 1003 the keyword and 1004 a topic.
 */
package unnamed;

import android.net.Uri;
import java.util.HashMap;
import java.util.Map;

public class SearchParams {

    public static Map<String, String> toRequestMap(ParamMap params){
        int type = (int) params.get(1001);
        String containerFormat = (String) params.get(1002);
        String keyword = (String) params.get(1003);

        // The keyword is URI-encoded into the format's %s; for example, format "x%s" with keyword
        // "a b" gives "xa%20b". The same value fills both containerid and fid.
        if(keyword != null) {
            containerFormat = String.format(containerFormat, Uri.encode(keyword));
        }

        Map<String, String> map = new HashMap<>();
        map.put("containerid",containerFormat);
        map.put("fid",containerFormat);
        // Type 2 topic searches add an extparam JSON naming the topic. For example, topic t1 gives
        // {"topicid":"t1","pagetype":"index"}.
        if(type == 2){
            String topic = (String) params.get(1004);
            String extParam = String.format("{\"topicid\":\"%s\",\"pagetype\":\"index\"}", topic);
            map.put("extparam",extParam);
            map.put("containerid",containerFormat);
        }
        return map;
    }

    /**
     * 搜索微博
     */
    public static ParamMap buildSearchParams(String format, String keyword){
        return ParamMap.create()
                .put(1001, 1)
                .put(1002, format)
                .put(1003, keyword);
    }

    /**
     * 话题搜索(普通)
     */
    public static ParamMap buildTopicParams(String topic){
        // Topic parameters carry no keyword under 1003 until a caller puts one there, as
        // SearchResultFragment.submitKeyword does.
        return ParamMap.create()
                .put(1001, 2)
                .put(1002, "100303type=532&q=%s&t=0")
                .put(1004, topic);
    }

    /**
     * 话题搜索(按时间排序)
     */
    public static ParamMap buildTimeSortParams(String topic) {
        return ParamMap.create()
                .put(1001, 2)
                .put(1002, "100303type=532&q=%s&t=0&sort=time")
                .put(1004, topic);
    }

}
