/*
 * Translates text through a remote translation endpoint while keeping some tokens out of the
 * translation. translate rewrites brackets and pulls out each token matched by
 * TextPatterns.SPECIAL_TOKEN that it keeps, putting the placeholder character in its place. It
 * then picks a target language from the argument and the device locale and posts the text as form
 * field q. parseTranslation joins the translated segments of the JSON reply and puts the saved
 * tokens back in the order they were taken. translateStatus and translateComment pass an item's
 * text and its stored target language to translate.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;

import org.json.JSONArray;
import org.json.JSONException;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 基于谷歌的翻译服务
 */
public class GoogleTranslator {

    /**
     * The base host comes from the system property share.api.translate when it is set. The target
     * code is appended right after tl=, so ARG2 must come directly after it.
     */
    private static final String URL = System.getProperty("share.api.translate", "http://translate.google.cn") + "/translate_a/single?client=t&tl=";
    private static final String ARG2 = "&hl=zh-CN&dt=at&dt=bd&dt=ex&dt=ld&dt=md&dt=qca&dt=rw&dt=rm&dt=ss&dt=t&ie=UTF-8&oe=UTF-8&source=btn&srcrom=0&ssel=0&tsel=0&kc=0";
    private static final String USER_AGENT = "Mozilla/5.0 (X11; Ubuntu; Linux x86_64; rv:46.0) Gecko/20100101 Firefox/46.0";

    /**
     * Marks where an extracted token was. Any occurrence already in the input is turned into an
     * asterisk first, so every placeholder in the reply belongs to a saved token.
     */
    private static final String EMOTICON_AND_TOPIC_PLACE_HOLDER = "∷";


    /**
     * translate text.
     *
     * @param text the text to translate
     * @param to  the target language
     * @return the text has translated
     */
    public static String translate(String text, String to) {
        // A null text returns an empty string without a request; an empty text is still sent.
        if (text == null) {
            return "";
        }

        // Curly braces and the lenticular brackets 【】 become angle brackets before tokens are
        // matched.
        text = text.replaceAll("[{【]", "<").replaceAll("[}】]", ">");
        text = text.replaceAll("∷", "*");
        Matcher matcher = TextPatterns.SPECIAL_TOKEN.matcher(text);
        StringBuffer buffer = new StringBuffer();
        List<String> emoticonButOrTopicList = new ArrayList<>();
        EmoticonManager.EmoticonKey emoticonKey = new EmoticonManager.EmoticonKey(null);
        while (matcher.find()){
            String group = matcher.group(0);
            emoticonKey.setText(group);
            // A token not starting with '[' is always kept. A bracketed token is kept only when
            // EmoticonManager maps it to a nonzero resource, so unknown bracket text is translated
            // as is. One EmoticonKey is reused for every lookup.
            if ( !group.startsWith("[") || EmoticonManager.getEmoticonResource(emoticonKey) != 0){
                emoticonButOrTopicList.add(matcher.group(0));
                try{
                    matcher.appendReplacement(buffer, EMOTICON_AND_TOPIC_PLACE_HOLDER);
                }catch (ArrayIndexOutOfBoundsException e){ }
            }
        }
        matcher.appendTail(buffer);
        text = buffer.toString();

        Locale locale = AppHolder.getApplication().getResources().getConfiguration().locale;
        String language  = locale.toString(); // zh_CN zh_TW en_HK
        String country = locale.getCountry(); // CN HK TW US
        String realTo = to;

        // With auto, a zh_CN or zh_TW locale targets en, unless TextPatterns.CHINESE_CHARACTER
        // finds no match, in which case it targets zh-CN. Any other locale targets its own locale
        // string, such as en_US. An explicit zh on a device whose country is TW becomes zh-TW.
        if (realTo.equals("auto")){
            realTo = language;

            if ("zh_CN".equals(language) || "zh_TW".equals(language)){
                realTo = "en";
                if (!TextPatterns.CHINESE_CHARACTER.matcher(text).find()){
                    realTo = "zh-CN";
                }
            }
        }else if (realTo.equals("zh") && country.equals("TW")){
            realTo = realTo + "-" +country;
        }

        StringBuilder builder = new StringBuilder(URL + realTo + ARG2);
        builder.append("&client=tw-ob");

        final Headers headers = new Headers.Builder()
                .add("User-Agent", USER_AGENT)
                .build();
        final Request.Builder request = new Request.Builder();
        request.url(builder.toString());
        request.post(new FormBody.Builder().add("q", text).build());
        request.headers(headers);

        String result = "";
        try {
            // The call runs synchronously on the caller's thread, and any exception raised in this
            // block is rethrown as a RuntimeException. A missing body leaves the result empty.
            final Response response = ApiClients.getBasicClient()
                    .newCall(request.build())
                    .execute();

            if (response != null) {
                ResponseBody body = response.body();
                if (body != null) {
                    result = parseTranslation(body.string(), emoticonButOrTopicList);
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return result;
    }

    /**
     * The reply's first element is an array of segments, and index 0 of each segment is the piece
     * that gets appended. Segments whose index 0 is null are skipped. Returns null when the reply
     * can't be parsed as a JSON array.
     */
    public static String parseTranslation(String text, List<String> emoticonButOrTopicList) {
        String resultText;
        try {
            JSONArray data = new JSONArray(text);

            resultText = "";
            JSONArray innerData = data.optJSONArray(0);

            for (int i= 0; i < innerData.length(); i++){
                if (innerData.optJSONArray(i).isNull(0)){
                    continue;
                }

                String str = innerData.optJSONArray(i).optString(0);
                // A piece starting with '}' strips the trailing whitespace already collected, and
                // a piece ending in '{' is trimmed, so brace-delimited spans lose the spaces at
                // their edges.
                if (str.startsWith("}")){
                    resultText = resultText.trim();
                }

                if (str.trim().endsWith("{")){
                    str = str.trim();
                }

                // drop a stray "The" whose source is empty or only zero width spaces
                if ("The".equals(str)){
                    String just = innerData.optJSONArray(i).optString(1);
                    if (just == null || just.length() == 0 || "\u200B".equals(just) || "\u200B\u200B".equals(just) || "\u200B\u200B\u200B".equals(just)){// 3 zero width space
                        str = ""; // just remove it
                    }
                }

                resultText += str;
            }

            StringBuilder builder = new StringBuilder(resultText);
            int count = 0;
            // Placeholders are filled left to right from the saved list: saved [a, b] and reply
            // "x∷y∷" give "xayb". Placeholders beyond the list's size stay in the text, and saved
            // tokens with no placeholder are not inserted.
            while (builder.indexOf(EMOTICON_AND_TOPIC_PLACE_HOLDER) > -1
                    && emoticonButOrTopicList.size() > count){
                int beginIndex = builder.indexOf(EMOTICON_AND_TOPIC_PLACE_HOLDER);
                int endIndex = beginIndex + EMOTICON_AND_TOPIC_PLACE_HOLDER.length();
                builder.replace(beginIndex, endIndex, emoticonButOrTopicList.get(count));
                count++;
            }

            resultText = builder.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return resultText;
    }

    public static String translateStatus(Status status){
        return translate(status.getDisplayTitle(),status.getTranslationOrCreate().getTargetLanguage());
    }

    public static String translateComment(Comment comment){
        return translate(comment.getDisplayContent(),comment.getTranslation().getTargetLanguage());
    }

}
