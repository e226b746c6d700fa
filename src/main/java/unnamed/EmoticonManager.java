/*
 * Attaches EmoticonSpan objects to a Spannable so that emoticon codes render as images. Bracketed
 * codes such as "[doge]" are matched by a regex and looked up in three static tables. Single
 * private-use characters and Unicode emoji code points are looked up in two more tables. All
 * tables are filled once by the static initializers at the bottom of the class. The same tables
 * feed lazily built picker lists, alongside a recent list of at most 28 entries that is loaded
 * from and saved to EmoticonCache. RepeatTouchListener fires a click once on press and then
 * repeatedly while the view stays pressed.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.text.Spannable;
import android.text.Spanned;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmoticonManager {
	/**
	 * Matches a '[' then the shortest run of non-whitespace characters then ']', so "[a][b]"
	 * yields two matches, not one. The lookup key is the whole match, brackets included.
	 */
	private static final Pattern BRACKET_PATTERN = Pattern.compile("\\[(\\S+?)\\]");

	/**
	 * Keyed by a char value widened to int. SparseIntArray.get returns 0 for a missing key, so 0
	 * means "no resource" for this table.
	 */
	private static final SparseIntArray charResMap = new SparseIntArray(89);
	/**
	 * Keyed by full Unicode code point. Insertion order is kept, so getEmojiList lists entries in
	 * the order the static block adds them.
	 */
	private static final Map<Integer, Integer> emojiResMap = new LinkedHashMap<Integer, Integer>(101);
	/**
	 * Keys compare by text only (see EmoticonKey.equals), so a lookup key built with the
	 * one-argument constructor also finds entries that were stored with traditional set to true.
	 */
	private static Map<EmoticonKey, Integer> weiboResMap = new LinkedHashMap<EmoticonKey, Integer>();
	private static Map<EmoticonKey, Integer> customResMap = new LinkedHashMap<EmoticonKey, Integer>();
	/**
	 * Unlike the two maps above, this one is keyed by the plain bracketed string, so lookups pass
	 * the text rather than an EmoticonKey.
	 */
	private static Map<String, Integer> lxhResMap = new LinkedHashMap<String, Integer>();

	/**
	 * Each list is null until its getter first runs, then cached and reused for the life of the
	 * process. Later changes to the backing maps are not reflected in an already built list.
	 */
	private static List<Emoticon> weiboList;
	private static List<Emoticon> lxhList;
	private static List<Emoticon> emojiList;
	private static List<Emoticon> customList;
	private static List<Emoticon> recentList;

	/**
	 * Returns 0 for a code point with no entry. addCharEmoticons only adds a span for a result
	 * above 0.
	 */
	public static int getEmojiResource(int codePoint) {
		Integer res = emojiResMap.get(codePoint);
		return res == null ? 0 : res;
	}

	/**
	 * A char outside the table yields SparseIntArray's default of 0.
	 */
	private static int getCharResource(char text) {
		return charResMap.get(text);
	}

	/**
	 * 获取某个表情列表
	 */
	public static List<Emoticon> getEmoticonList(String key) {
		// Switching on a null String throws NullPointerException before any case is tested. Only
		// "latest" returns a copy, so a caller's list does not change when addRecent later
		// reorders the cache. The other four return the shared cached list itself.
		switch (key) {
			case "latest":
				return new ArrayList<>(getRecentList());
			case "emoji":
				return getEmojiList();
			case "custom":
				return getCustomList();
			case "weibo":
				return getWeiboList();
			case "lxh":
				return getLxhList();
			default:
				// Any key other than the five listed fails fast instead of returning an empty
				// list.
				throw new IllegalArgumentException("Invalid emoticon type: " + key);
		}
	}

	/**
	 * 为Spannable添加表情
	 */
	public static void addEmoticons(Context context, Spannable e, int drawableWidth, int drawableHeight) {
		// Uses mode 1 and start 0. Length -1 means "to the end", so every character is scanned,
		// and removeSpans is false, so character spans are rebuilt rather than dropped.
		applyEmoticons(context, e, drawableWidth, drawableHeight, 1, 0, -1, false);
	}

	/**
	 * The drawable sizes and mode are passed unchanged into every EmoticonSpan created. A negative
	 * length means the range runs to the end of the text. Setting removeSpans clears every
	 * existing EmoticonSpan and skips the char pass, so only bracket codes get spans.
	 */
	public static void applyEmoticons(Context context, Spannable e, int drawableWidth, int drawableHeight, int mode,
			int start, int length, boolean removeSpans) {
		// The bracket pass covers the whole text; start and length limit only the char pass, so
		// character spans outside that range are kept. Clearing first keeps repeated calls from
		// stacking spans on the same range.
		EmoticonSpan[] spans = e.getSpans(0, e.length(), EmoticonSpan.class);
		// A span is dropped if removeSpans is set, or it starts inside [start, start+length), or
		// its start is at or past the text end, or it sits on a '['. Bracket spans are always
		// rebuilt below, so the last test removes them wherever they are.
		for (EmoticonSpan span : spans) {
			int st = e.getSpanStart(span);
			// With length -1 every span starting at or after start counts as in range. With start
			// 4 and length 3, starts 4, 5 and 6 qualify.
			boolean inRange = st >= start && (length < 0 || st - start < length);
			if (removeSpans || inRange || st >= e.length() || e.charAt(st) == '[') {
				e.removeSpan(span);
			}
		}
		// The bracket pass runs first and over the whole text. The char pass then works only
		// inside the requested range.
		addBracketEmoticons(context, e, drawableWidth, drawableHeight, mode);
		addCharEmoticons(context, e, drawableWidth, drawableHeight, mode, start, length, removeSpans);
	}

	private static void addBracketEmoticons(Context context, Spannable e, int drawableWidth, int drawableHeight, int mode) {
		// A Spannable is a CharSequence, so the regex runs directly on the styled text without
		// copying it to a String.
		Matcher m = BRACKET_PATTERN.matcher(e);
		while (m.find()) {
			String expression = m.group();
			int st = m.start(), ed = m.end();
			// The length includes both brackets. "[doge]" spans 6 characters and is looked up,
			// while any match of 15 or more characters is skipped without a lookup.
			if (ed - st < 15) {
				// The order is weibo, then custom, then lxh, and the first table that has the text
				// wins. A code that matches nothing is left as plain text.
				Integer res = weiboResMap.get(new EmoticonKey(expression));
				if (res == null) {
					res = customResMap.get(new EmoticonKey(expression));
				}
				if (res == null) {
					res = lxhResMap.get(expression);
				}
				if (res != null) {
					// With EXCLUSIVE_EXCLUSIVE, text typed right before or after the code is not
					// drawn into the span's range.
					e.setSpan(new EmoticonSpan(context, res, drawableWidth, drawableHeight, mode), st, ed,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
	}

	private static void addCharEmoticons(Context context, Spannable e, int drawableWidth, int drawableHeight,
			int mode, int start, int length, boolean removeSpans) {
		// When removeSpans is set, only bracket codes are restored, so emoji characters in the
		// text stay without spans after this call.
		if (removeSpans || e == null)
			return;
		int len = e.length(), end = len;
		// The end is clamped to the text length. With len 10, start 2 and length 3, 3 < 8 so end
		// becomes 5. Length -1 or length 20 leaves end at 10.
		if (0 <= length && length < len - start)
			end = start + length;
		int step;
		// The step is set on every pass before it is used. It is 1 for a BMP character and 2 for a
		// surrogate pair, so the loop never lands in the middle of a pair.
		for (int i = start; i < end; i += step) {
			char c = e.charAt(i);
			// A private-use char is tried against charResMap first. If it has no entry there, it
			// still falls through to the code point lookup below.
			boolean b = isPrivateUseChar(c);
			step = 0;
			int res = 0;
			if (b) {
				res = getCharResource(c);
				if (res != 0) {
					step = 1;
				}
			}
			// For a surrogate pair, codePointAt joins both chars. For example, U+1F600 (128512)
			// occupies two chars, the step becomes 2, and the span covers i..i+2.
			if (res == 0) {
				int codePoint = Character.codePointAt(e, i);
				step = Character.charCount(codePoint);
				// Code points 255 and below are never looked up, so plain Latin text costs no map
				// access.
				if (codePoint > 255) {
					res = getEmojiResource(codePoint);
				}
			}
			// A result of 0 from either table means no emoticon, and the loop simply moves on by
			// the step.
			if (res > 0) {
				e.setSpan(new EmoticonSpan(context, res, drawableWidth, drawableHeight, mode), i, i + step,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
	}

	/**
	 * Built once from weiboResMap in insertion order, then the same list object is returned on
	 * every later call.
	 */
	private static List<Emoticon> getWeiboList() {
		if (weiboList != null)
			return weiboList;
		weiboList = new ArrayList<Emoticon>();
		for (Map.Entry<EmoticonKey, Integer> e : weiboResMap.entrySet()) {
			EmoticonKey key = e.getKey();
			// Traditional variants map to the same resources as their simplified forms, so
			// skipping them keeps each image in the picker once. Text written with them still
			// renders through addBracketEmoticons.
			if (key.isTraditional()) {
				continue;
			}
			// The first constructor argument is 0 for bracket-code lists and 1 for the emoji list.
			// The text stored is the full bracketed key.
			Emoticon emoticon = new Emoticon(0, key.getText(), e.getValue());
			weiboList.add(emoticon);
		}
		return weiboList;
	}

	private static List<Emoticon> getLxhList() {
		if (lxhList != null)
			return lxhList;
		lxhList = new ArrayList<Emoticon>();
		for (Map.Entry<String, Integer> e : lxhResMap.entrySet()) {
			Emoticon emoticon = new Emoticon(0, e.getKey(), e.getValue());
			lxhList.add(emoticon);
		}
		return lxhList;
	}

	/**
	 * Each code point key is turned back into its UTF-16 string with codePointToString, so the
	 * entry's text is the emoji character itself.
	 */
	private static List<Emoticon> getEmojiList() {
		if (emojiList != null)
			return emojiList;
		emojiList = new ArrayList<Emoticon>();
		for (Map.Entry<Integer, Integer> e : emojiResMap.entrySet()) {
			Emoticon emoticon = new Emoticon(1, 
					codePointToString(e.getKey()), e.getValue());
			emojiList.add(emoticon);
		}
		return emojiList;
	}

	/**
	 * Lookup key for the bracket-code tables. The traditional flag only marks entries that the
	 * picker lists leave out.
	 */
	public static class EmoticonKey {
		private String text;
		private boolean traditional;

		public EmoticonKey(String text) {
			this(text, false);
		}

		public EmoticonKey(String text, boolean traditional) {
			this.text = text;
			this.traditional = traditional;
		}

		/**
		 * Only text takes part in equality, so two keys with the same text and different
		 * traditional flags are equal.
		 */
		@Override
		public boolean equals(Object o) {
			if (this == o)
				return true;
			if (o == null || getClass() != o.getClass())
				return false;

			EmoticonKey that = (EmoticonKey) o;

			return text != null ? text.equals(that.text) : that.text == null;

		}

		/**
		 * Matches equals by hashing text alone. Keys with null text are equal to each other and
		 * hash to 0.
		 */
		@Override
		public int hashCode() {
			return text != null ? text.hashCode() : 0;
		}

		public String getText() {
			return text;
		}

		public boolean isTraditional() {
			return traditional;
		}

		/**
		 * Changing the text of a key already stored in a map changes its hash code, so that map
		 * can no longer find the entry.
		 */
		public void setText(String text) {
			this.text = text;
		}
	}

	private static List<Emoticon> getCustomList() {
		if (customList != null)
			return customList;
		customList = new ArrayList<Emoticon>();
		for (Map.Entry<EmoticonKey, Integer> e : customResMap.entrySet()) {
			EmoticonKey key = e.getKey();
			if (key.isTraditional()) {
				continue;
			}
			Emoticon emoticon = new Emoticon(0, key.getText(), e.getValue());
			customList.add(emoticon);
		}
		return customList;
	}

	/**
	 * Loaded once from EmoticonCache. When the cache yields null, an empty list is used, so
	 * callers always get a non-null list.
	 */
	private static List<Emoticon> getRecentList() {
		if (recentList != null)
			return recentList;
		recentList = new EmoticonCache().getEmoticons();
		if (recentList == null) {
			recentList = new ArrayList<Emoticon>();
		}
		return recentList;
	}

	/**
	 * recentList must already be set, through getEmoticonList("latest"), before this runs, because
	 * it is used directly here. The most recent entry is kept at index 0.
	 */
	public static void addRecent(Emoticon emoticon) {
		// List.remove relies on Emoticon.equals. An entry that is already present is moved to the
		// front, and the size does not change.
		if (recentList.remove(emoticon)) {
			recentList.add(0, emoticon);
		} else {
			// This keeps the list at 28 entries or fewer. With 28 entries, adding a new one drops
			// index 27, then inserts at 0, so the size stays 28.
			if (recentList.size() >= 28) {
				recentList.remove(recentList.size() - 1);
			}
			recentList.add(0, emoticon);
		}
	}

	/**
	 * Writes the list in its current order, most recent first. It is a separate step from
	 * addRecent, so changes persist only when this is called.
	 */
	public static void saveRecent() {
		new EmoticonCache().saveEmoticons(recentList);
	}

	/**
	 * Code points above U+FFFF become a two-char surrogate pair. For example, 128512 gives a
	 * string of length 2.
	 */
	private static String codePointToString(int codePoint) {
		return new String(Character.toChars(codePoint));
	}

	/**
	 * Null input throws on toCharArray and empty input throws inside codePointAt. Both exceptions
	 * are caught, so either case returns 0.
	 */
	public static int firstCodePoint(String source) {
		try {
			return Character.codePointAt(source.toCharArray(), 0);
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Uses the same weibo, custom, lxh order as the bracket pass, so this returns the resource a
	 * span would use for the same text, or 0 if none.
	 */
	public static int getEmoticonResource(EmoticonKey key) {
		Integer res = weiboResMap.get(key);
		if (res == null) {
			res = customResMap.get(key);
		}
		if (res == null) {
			res = lxhResMap.get(key.getText());
		}
		return res == null ? 0 : res;
	}

	// Characters in the range U+E000..U+EFFF
	private static boolean isPrivateUseChar(char c) {
		// Shifting right by 12 keeps the top hex digit of the char. 0xE022 >> 12 is 0xE, which is
		// 14, while 0xF000 >> 12 is 15 and fails.
		return (c >> 12) == 14;
	}

	/**
	 * The first click fires on press. Repeats follow after delayMillis and then every
	 * intervalMillis until release. With delay 400 and interval 100, clicks happen at 0, 400, 500,
	 * 600 ms and so on.
	 */
	public static class RepeatTouchListener implements View.OnTouchListener {
		private final int intervalMillis;

		private int delayMillis;
		private final View.OnClickListener clickListener;

		private View touchedView;
		/**
		 * The no-argument Handler binds to the Looper of the thread that creates the listener, so
		 * the listener must be built on a thread that has one, normally the UI thread.
		 */
		private Handler handler = new Handler();
		/**
		 * A single Runnable is reused for every repeat and reposts itself, so at most one copy is
		 * meant to sit in the queue at a time.
		 */
		private Runnable repeatRunnable = new Runnable() {
			@Override
			public void run() {
				// Once release clears touchedView, a run that is still queued returns here without
				// reposting, which ends the repeat chain.
				if (touchedView == null) {
					return;
				}
				handler.removeCallbacksAndMessages(touchedView);
				// The next tick is scheduled before the click runs, so the gap between ticks is
				// intervalMillis no matter how long the click takes.
				handler.postDelayed(this, intervalMillis);
				clickListener.onClick(touchedView);
			}
		};

		/**
		 * Zero is accepted for both timings. Zero delay starts repeating on the next loop pass,
		 * and zero interval repeats on every pass.
		 */
		public RepeatTouchListener(int delayMillis, int intervalMillis, View.OnClickListener clickListener) {
			if (clickListener == null) {
				throw new IllegalArgumentException("null runnable");
			}
			if (delayMillis < 0 || intervalMillis < 0) {
				throw new IllegalArgumentException("negative interval");
			}

			this.delayMillis = delayMillis;
			this.intervalMillis = intervalMillis;
			this.clickListener = clickListener;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				// touchedView is the shared state between onTouch and repeatRunnable. It is set
				// here and read by every repeat tick.
				case MotionEvent.ACTION_DOWN:
					touchedView = v;
					touchedView.setSelected(true);
					// Removing any pending run before posting a new one keeps a fresh press from
					// starting a second repeat chain.
					handler.removeCallbacks(repeatRunnable);
					handler.postDelayed(repeatRunnable, delayMillis);
					// The click fires right away on press, so a quick tap produces exactly one
					// click before any repeat is due.
					clickListener.onClick(v);
					// Returning true for ACTION_DOWN tells the view system this listener wants the
					// rest of the gesture, including the release events below.
					return true;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_OUTSIDE:
					handler.removeCallbacksAndMessages(touchedView);
					touchedView.setSelected(false);
					// Clearing the field is what stops the repeat, through the null check in
					// repeatRunnable.
					touchedView = null;
					return true;
			}
			// Move and all other actions are not consumed, so they pass on to the view's own
			// handling.
			return false;
		}
	}
	static {
		// Each simplified entry may be followed by a traditional variant with the same resource.
		// Those variants carry true, so they render in text but stay out of getWeiboList.
		weiboResMap.put(new EmoticonKey("[\u5f17\u83b1\u89c1\u94b1\u773c\u5f00]"), 2131231195);
		weiboResMap.put(new EmoticonKey("[\u5f17\u840a\u898b\u9322\u773c\u958b]", true), 2131231195);
		weiboResMap.put(new EmoticonKey("[\u4e2d\u56fd\u8d5e]"), 2131231196);
		weiboResMap.put(new EmoticonKey("[\u4e2d\u570b\u8d0a]", true), 2131231196);
		weiboResMap.put(new EmoticonKey("[\u8dea\u4e86]"), 2131231020);
		weiboResMap.put(new EmoticonKey("[\u5403\u74dc]"), 2131230835);
		weiboResMap.put(new EmoticonKey("[\u6700\u53f3]"), 2131230902);
		weiboResMap.put(new EmoticonKey("[\u5141\u60b2]"), 2131230898);
		weiboResMap.put(new EmoticonKey("[\u6342\u8138]", true), 2131230898);
		weiboResMap.put(new EmoticonKey("[\u4e8c\u54c8]"), 2131230841);
		weiboResMap.put(new EmoticonKey("[doge]"), 2131230840);
		weiboResMap.put(new EmoticonKey("[\u55b5\u55b5]"), 2131230866);
		weiboResMap.put(new EmoticonKey("[\u7b11\u800c\u4e0d\u8bed]"), 2131230851);
		weiboResMap.put(new EmoticonKey("[\u7b11\u800c\u4e0d\u8a9e]", true), 2131230851);
		weiboResMap.put(new EmoticonKey("[\u5fae\u7b11]"), 2131230849);
		weiboResMap.put(new EmoticonKey("[\u5475\u5475]", true), 2131230849);
		weiboResMap.put(new EmoticonKey("[\u563b\u563b]"), 2131230892);
		weiboResMap.put(new EmoticonKey("[\u54c8\u54c8]"), 2131230846);
		weiboResMap.put(new EmoticonKey("[\u7231\u4f60]"), 2131230826);
		weiboResMap.put(new EmoticonKey("[\u611b\u4f60]", true), 2131230826);
		weiboResMap.put(new EmoticonKey("[\u6316\u9f3b]"), 2131230886);
		weiboResMap.put(new EmoticonKey("[\u5403\u60ca]"), 2131230836);
		weiboResMap.put(new EmoticonKey("[\u5403\u9a5a]", true), 2131230836);
		weiboResMap.put(new EmoticonKey("[\u6655]"), 2131230897);
		weiboResMap.put(new EmoticonKey("[\u6688]", true), 2131230897);
		weiboResMap.put(new EmoticonKey("[\u6cea]"), 2131230865);
		weiboResMap.put(new EmoticonKey("[\u6dda]", true), 2131230865);
		weiboResMap.put(new EmoticonKey("[\u998b\u5634]"), 2131230834);
		weiboResMap.put(new EmoticonKey("[\u995e\u5634]", true), 2131230834);
		weiboResMap.put(new EmoticonKey("[\u6293\u72c2]"), 2131230900);
		weiboResMap.put(new EmoticonKey("[\u54fc]"), 2131230853);
		weiboResMap.put(new EmoticonKey("[\u53ef\u7231]"), 2131230858);
		weiboResMap.put(new EmoticonKey("[\u53ef\u611b]", true), 2131230858);
		weiboResMap.put(new EmoticonKey("[\u6012]"), 2131230868);
		weiboResMap.put(new EmoticonKey("[\u6c57]"), 2131230848);
		weiboResMap.put(new EmoticonKey("[\u5bb3\u7f9e]"), 2131230847);
		weiboResMap.put(new EmoticonKey("[\u7761]"), 2131230878);
		weiboResMap.put(new EmoticonKey("[\u94b1]"), 2131230871);
		weiboResMap.put(new EmoticonKey("[\u9322]", true), 2131230871);
		weiboResMap.put(new EmoticonKey("[\u61a7\u61ac]"), 2131230890);
		weiboResMap.put(new EmoticonKey("[\u5077\u7b11]"), 2131230883);
		weiboResMap.put(new EmoticonKey("[\u7b11cry]"), 2131230889);
		weiboResMap.put(new EmoticonKey("[\u5e76\u4e0d\u7b80\u5355]"), 2131230831);
		weiboResMap.put(new EmoticonKey("[\u4e26\u4e0d\u7c21\u55ae]", true), 2131230831);
		weiboResMap.put(new EmoticonKey("[\u9177]"), 2131230860);
		weiboResMap.put(new EmoticonKey("[\u8870]"), 2131230877);
		weiboResMap.put(new EmoticonKey("[\u95ed\u5634]"), 2131230833);
		weiboResMap.put(new EmoticonKey("[\u9589\u5634]", true), 2131230833);
		weiboResMap.put(new EmoticonKey("[\u9119\u89c6]"), 2131230832);
		weiboResMap.put(new EmoticonKey("[\u9119\u8996]", true), 2131230832);
		weiboResMap.put(new EmoticonKey("[\u8272]"), 2131230855);
		weiboResMap.put(new EmoticonKey("[\u9f13\u638c]"), 2131230845);
		weiboResMap.put(new EmoticonKey("[\u60b2\u4f24]"), 2131230830);
		weiboResMap.put(new EmoticonKey("[\u60b2\u50b7]", true), 2131230830);
		weiboResMap.put(new EmoticonKey("[\u601d\u8003]"), 2131230879);
		weiboResMap.put(new EmoticonKey("[\u751f\u75c5]"), 2131230874);
		weiboResMap.put(new EmoticonKey("[\u4eb2\u4eb2]"), 2131230872);
		weiboResMap.put(new EmoticonKey("[\u89aa\u89aa]", true), 2131230872);
		weiboResMap.put(new EmoticonKey("[\u6012\u9a82]"), 2131230869);
		weiboResMap.put(new EmoticonKey("[\u6012\u7f75]", true), 2131230869);
		weiboResMap.put(new EmoticonKey("[\u592a\u5f00\u5fc3]"), 2131230880);
		weiboResMap.put(new EmoticonKey("[\u592a\u958b\u5fc3]", true), 2131230880);
		weiboResMap.put(new EmoticonKey("[\u767d\u773c]"), 2131230863);
		weiboResMap.put(new EmoticonKey("[\u53f3\u54fc\u54fc]"), 2131230896);
		weiboResMap.put(new EmoticonKey("[\u5de6\u54fc\u54fc]"), 2131230903);
		weiboResMap.put(new EmoticonKey("[\u5618]"), 2131230893);
		weiboResMap.put(new EmoticonKey("[\u59d4\u5c48]"), 2131230887);
		weiboResMap.put(new EmoticonKey("[\u5410]"), 2131230884);
		weiboResMap.put(new EmoticonKey("[\u53ef\u601c]"), 2131230859);
		weiboResMap.put(new EmoticonKey("[\u53ef\u6190]", true), 2131230859);
		weiboResMap.put(new EmoticonKey("[\u54c8\u6b20]"), 2131230837);
		weiboResMap.put(new EmoticonKey("[\u6324\u773c]"), 2131230856);
		weiboResMap.put(new EmoticonKey("[\u64e0\u773c]", true), 2131230856);
		weiboResMap.put(new EmoticonKey("[\u5931\u671b]"), 2131230876);
		weiboResMap.put(new EmoticonKey("[\u9876]"), 2131230839);
		weiboResMap.put(new EmoticonKey("[\u9802]", true), 2131230839);
		weiboResMap.put(new EmoticonKey("[\u7591\u95ee]"), 2131230895);
		weiboResMap.put(new EmoticonKey("[\u7591\u554f]", true), 2131230895);
		weiboResMap.put(new EmoticonKey("[\u8d39\u89e3]"), 2131230842);
		weiboResMap.put(new EmoticonKey("[\u8cbb\u89e3]", true), 2131230842);
		weiboResMap.put(new EmoticonKey("[\u56f0]"), 2131230862);
		weiboResMap.put(new EmoticonKey("[\u611f\u5192]"), 2131230844);
		weiboResMap.put(new EmoticonKey("[\u62dc\u62dc]"), 2131230828);
		weiboResMap.put(new EmoticonKey("[\u9ed1\u7ebf]"), 2131230852);
		weiboResMap.put(new EmoticonKey("[\u9ed1\u7dda]", true), 2131230852);
		weiboResMap.put(new EmoticonKey("[\u9634\u9669]"), 2131230894);
		weiboResMap.put(new EmoticonKey("[\u9670\u96aa]", true), 2131230894);
		weiboResMap.put(new EmoticonKey("[\u6253\u8138]"), 2131230838);
		weiboResMap.put(new EmoticonKey("[\u6253\u81c9]", true), 2131230838);
		weiboResMap.put(new EmoticonKey("[\u50bb\u773c]"), 2131230873);
		weiboResMap.put(new EmoticonKey("[\u9ab7\u9ac5]"), 2131230861);
		weiboResMap.put(new EmoticonKey("[\u9ab7\u9acf]", true), 2131230861);
		weiboResMap.put(new EmoticonKey("[\u574f\u7b11]"), 2131230854);
		weiboResMap.put(new EmoticonKey("[\u58de\u7b11]", true), 2131230854);
		weiboResMap.put(new EmoticonKey("[\u8214\u5c4f]"), 2131230882);
		weiboResMap.put(new EmoticonKey("[\u6c61]"), 2131230888);
		weiboResMap.put(new EmoticonKey("[\u4e92\u7c89]"), 2131230998);
		weiboResMap.put(new EmoticonKey("[\u673a\u667a]"), 2131230857);
		weiboResMap.put(new EmoticonKey("[\u76b1\u7709]"), 2131230899);
		weiboResMap.put(new EmoticonKey("[\u563f\u54c8]"), 2131230850);
		weiboResMap.put(new EmoticonKey("[\u644a\u624b]"), 2131230881);
		weiboResMap.put(new EmoticonKey("[\u6524\u624b]", true), 2131230881);
		weiboResMap.put(new EmoticonKey("[\u62b1\u62b1]"), 2131230829);
		weiboResMap.put(new EmoticonKey("[\u62b1\u62b1_\u65e7]", true), 2131230829);
		weiboResMap.put(new EmoticonKey("[\u661f\u661f]"), 2131231157);
		weiboResMap.put(new EmoticonKey("[\u534a\u661f]"), 2131231154);
		weiboResMap.put(new EmoticonKey("[l\u661f\u661f]", true), 2131230825);
		weiboResMap.put(new EmoticonKey("[l\u534a\u661f]", true), 2131230823);
		weiboResMap.put(new EmoticonKey("[l\u7a7a\u661f]", true), 2131230824);
		weiboResMap.put(new EmoticonKey("[\u5fc3]"), 2131231156);
		weiboResMap.put(new EmoticonKey("[\u4f24\u5fc3]"), 2131231155);
		weiboResMap.put(new EmoticonKey("[\u50b7\u5fc3]", true), 2131231155);
		weiboResMap.put(new EmoticonKey("[\u732a\u5934]"), 2131230901);
		weiboResMap.put(new EmoticonKey("[\u8c6c\u982d]", true), 2131230901);
		weiboResMap.put(new EmoticonKey("[\u718a\u732b]"), 2131230891);
		weiboResMap.put(new EmoticonKey("[\u718a\u8c93]", true), 2131230891);
		weiboResMap.put(new EmoticonKey("[\u5154\u5b50]"), 2131230885);
		weiboResMap.put(new EmoticonKey("[\u63e1\u624b]"), 2131231029);
		weiboResMap.put(new EmoticonKey("[\u4f5c\u63d6]"), 2131231032);
		weiboResMap.put(new EmoticonKey("[\u8d5e]"), 2131231031);
		weiboResMap.put(new EmoticonKey("[\u8d0a]", true), 2131231031);
		weiboResMap.put(new EmoticonKey("[\u8036]"), 2131231030);
		weiboResMap.put(new EmoticonKey("[good]"), 2131231022);
		weiboResMap.put(new EmoticonKey("[\u5f3a]", true), 2131231022);
		weiboResMap.put(new EmoticonKey("[\u5f31]"), 2131231028);
		weiboResMap.put(new EmoticonKey("[NO]"), 2131231021);
		weiboResMap.put(new EmoticonKey("[ok]"), 2131231026);
		weiboResMap.put(new EmoticonKey("[haha]"), 2131231023);
		weiboResMap.put(new EmoticonKey("[\u6765]"), 2131231025);
		weiboResMap.put(new EmoticonKey("[\u62f3\u5934]"), 2131231027);
		weiboResMap.put(new EmoticonKey("[\u62f3\u982d]", true), 2131231027);
		weiboResMap.put(new EmoticonKey("[\u52a0\u6cb9]"), 2131231024);
		weiboResMap.put(new EmoticonKey("[\u5a01\u6b66]"), 2131231002);
		weiboResMap.put(new EmoticonKey("[\u9c9c\u82b1]"), 2131231300);
		weiboResMap.put(new EmoticonKey("[\u9bae\u82b1]", true), 2131231300);
		weiboResMap.put(new EmoticonKey("[\u949f]"), 2131231221);
		weiboResMap.put(new EmoticonKey("[\u9418]", true), 2131231221);
		weiboResMap.put(new EmoticonKey("[\u6d6e\u4e91]"), 2131231296);
		weiboResMap.put(new EmoticonKey("[\u6d6e\u96f2]", true), 2131231296);
		weiboResMap.put(new EmoticonKey("[\u98de\u673a]"), 2131231211);
		weiboResMap.put(new EmoticonKey("[\u98db\u6a5f]", true), 2131231211);
		weiboResMap.put(new EmoticonKey("[\u6708\u4eae]"), 2131231302);
		weiboResMap.put(new EmoticonKey("[\u592a\u9633]"), 2131231298);
		weiboResMap.put(new EmoticonKey("[\u592a\u967d]", true), 2131231298);
		weiboResMap.put(new EmoticonKey("[\u5fae\u98ce]"), 2131231299);
		weiboResMap.put(new EmoticonKey("[\u5fae\u98a8]", true), 2131231299);
		weiboResMap.put(new EmoticonKey("[\u4e0b\u96e8]"), 2131231301);
		weiboResMap.put(new EmoticonKey("[\u5e26\u7740\u5fae\u535a\u53bb\u65c5\u884c]"), 2131230994);
		weiboResMap.put(new EmoticonKey("[\u5e36\u8457\u5fae\u535a\u53bb\u65c5\u884c]", true), 2131230994);
		weiboResMap.put(new EmoticonKey("[\u7ed9\u529b]"), 2131230996);
		weiboResMap.put(new EmoticonKey("[\u7d66\u529b]", true), 2131230996);
		weiboResMap.put(new EmoticonKey("[\u5e7f\u544a]"), 2131230997);
		weiboResMap.put(new EmoticonKey("[\u5ee3\u544a]", true), 2131230997);
		weiboResMap.put(new EmoticonKey("[\u795e\u9a6c]"), 2131231001);
		weiboResMap.put(new EmoticonKey("[\u795e\u99ac]", true), 2131231001);
		weiboResMap.put(new EmoticonKey("[\u56f4\u89c2]"), 2131231218);
		weiboResMap.put(new EmoticonKey("[\u570d\u89c0]", true), 2131231218);
		weiboResMap.put(new EmoticonKey("[\u8bdd\u7b52]"), 2131231213);
		weiboResMap.put(new EmoticonKey("[\u8a71\u7b52]", true), 2131231213);
		weiboResMap.put(new EmoticonKey("[\u5965\u7279\u66fc]"), 2131230827);
		weiboResMap.put(new EmoticonKey("[\u5967\u7279\u66fc]", true), 2131230827);
		weiboResMap.put(new EmoticonKey("[\u8349\u6ce5\u9a6c]"), 2131230875);
		weiboResMap.put(new EmoticonKey("[\u8349\u6ce5\u99ac]", true), 2131230875);
		weiboResMap.put(new EmoticonKey("[\u840c]"), 2131231000);
		weiboResMap.put(new EmoticonKey("[\u56e7]"), 2131230999);
		weiboResMap.put(new EmoticonKey("[\u7ec7]"), 2131231004);
		weiboResMap.put(new EmoticonKey("[\u793c\u7269]"), 2131231215);
		weiboResMap.put(new EmoticonKey("[\u79ae\u7269]", true), 2131231215);
		weiboResMap.put(new EmoticonKey("[\u53d1\u7ea2\u5305]"), 2131230995);
		weiboResMap.put(new EmoticonKey("[\u767c\u7d05\u5305]", true), 2131230995);
		weiboResMap.put(new EmoticonKey("[\u559c]"), 2131231003);
		weiboResMap.put(new EmoticonKey("[\u56f4\u8116]"), 2131231217);
		weiboResMap.put(new EmoticonKey("[\u570d\u8116]", true), 2131231217);
		weiboResMap.put(new EmoticonKey("[\u97f3\u4e50]"), 2131231219);
		weiboResMap.put(new EmoticonKey("[\u97f3\u6a02]", true), 2131231219);
		weiboResMap.put(new EmoticonKey("[\u7eff\u4e1d\u5e26]"), 2131231216);
		weiboResMap.put(new EmoticonKey("[\u7da0\u7d72\u5e36]", true), 2131231216);
		weiboResMap.put(new EmoticonKey("[\u86cb\u7cd5]"), 2131231210);
		weiboResMap.put(new EmoticonKey("[\u8721\u70db]"), 2131231214);
		weiboResMap.put(new EmoticonKey("[\u881f\u71ed]", true), 2131231214);
		weiboResMap.put(new EmoticonKey("[\u5e72\u676f]"), 2131231212);
		weiboResMap.put(new EmoticonKey("[\u4e7e\u676f]", true), 2131231212);
		weiboResMap.put(new EmoticonKey("[\u7537\u5b69\u513f]"), 2131230867);
		weiboResMap.put(new EmoticonKey("[\u7537\u5b69\u5152]", true), 2131230867);
		weiboResMap.put(new EmoticonKey("[\u5973\u5b69\u513f]"), 2131230870);
		weiboResMap.put(new EmoticonKey("[\u5973\u5b69\u5152]", true), 2131230870);
		weiboResMap.put(new EmoticonKey("[\u80a5\u7682]"), 2131230843);
		weiboResMap.put(new EmoticonKey("[\u7167\u76f8\u673a]"), 2131231220);
		weiboResMap.put(new EmoticonKey("[\u7167\u76f8\u6a5f]", true), 2131231220);
		weiboResMap.put(new EmoticonKey("[\u6d6a]"), 2131230864);
		weiboResMap.put(new EmoticonKey("[\u6c99\u5c18\u66b4]"), 2131231297);
		weiboResMap.put(new EmoticonKey("[\u6c99\u5875\u66b4]", true), 2131231297);

		// Follows the same pairing rule as the weibo table. Since it is checked second, any text
		// also present in weiboResMap would resolve there first.
		customResMap.put(new EmoticonKey("[\u5403\u72d7\u7cae]"), 2131231236);
		customResMap.put(new EmoticonKey("[\u5403\u72d7\u7ce7]", true), 2131231236);
		customResMap.put(new EmoticonKey("[\u7ed9\u4f60\u5c0f\u5fc3\u5fc3]"), 2131231237);
		customResMap.put(new EmoticonKey("[\u7d66\u4f60\u5c0f\u5fc3\u5fc3]", true), 2131231237);
		customResMap.put(new EmoticonKey("[\u7c73\u5947\u7231\u4f60]"), 2131231186);
		customResMap.put(new EmoticonKey("[Aloha]"), 2131231187);
		customResMap.put(new EmoticonKey("[\u7c73\u5947\u6bd4\u5fc3]"), 2131231188);
		customResMap.put(new EmoticonKey("[\u7c73\u5947\u5927\u54ed]"), 2131231189);
		customResMap.put(new EmoticonKey("[\u7c73\u5947\u98de\u543b]"), 2131231190);
		customResMap.put(new EmoticonKey("[\u7c73\u5947\u98db\u543b]", true), 2131231190);
		customResMap.put(new EmoticonKey("[\u7c73\u5947\u559c\u6b22]"), 2131231191);
		customResMap.put(new EmoticonKey("[\u7c73\u5947\u559c\u6b61]", true), 2131231191);
		customResMap.put(new EmoticonKey("[\u9ec4\u8702\u5973]"), 2131231192);
		customResMap.put(new EmoticonKey("[\u9ec3\u8702\u5973]", true), 2131231192);
		customResMap.put(new EmoticonKey("[\u8681\u4eba]"), 2131231193);
		customResMap.put(new EmoticonKey("[\u87fb\u4eba]", true), 2131231193);
		customResMap.put(new EmoticonKey("[\u94a2\u94c1\u4fa0]"), 2131231009);
		customResMap.put(new EmoticonKey("[\u92fc\u9435\u4fe0]", true), 2131231009);
		customResMap.put(new EmoticonKey("[\u7f8e\u56fd\u961f\u957f]"), 2131231014);
		customResMap.put(new EmoticonKey("[\u7f8e\u570b\u968a\u9577]", true), 2131231014);
		customResMap.put(new EmoticonKey("[\u6d69\u514b]"), 2131231011);
		customResMap.put(new EmoticonKey("[\u96f7\u795e]"), 2131231013);
		customResMap.put(new EmoticonKey("[\u6d1b\u57fa]"), 2131231012);
		customResMap.put(new EmoticonKey("[\u8718\u86db\u4fa0]"), 2131231016);
		customResMap.put(new EmoticonKey("[\u8718\u86db\u4fe0]", true), 2131231016);
		customResMap.put(new EmoticonKey("[\u5947\u5f02\u535a\u58eb]"), 2131231015);
		customResMap.put(new EmoticonKey("[\u5947\u7570\u535a\u58eb]", true), 2131231015);
		customResMap.put(new EmoticonKey("[\u9ed1\u5be1\u5987]"), 2131231010);
		customResMap.put(new EmoticonKey("[\u9ed1\u5be1\u5a66]", true), 2131231010);
		customResMap.put(new EmoticonKey("[\u51ac\u5175]"), 2131231007);
		customResMap.put(new EmoticonKey("[\u683c\u9c81\u7279]"), 2131231008);
		customResMap.put(new EmoticonKey("[\u683c\u9b6f\u7279]", true), 2131231008);
		customResMap.put(new EmoticonKey("[\u54c6\u5566A\u68a6\u5403\u60ca]"), 2131230911);
		customResMap.put(new EmoticonKey("[\u54c6\u5566A\u5922\u5403\u9a5a]", true), 2131230911);
		customResMap.put(new EmoticonKey("[\u54c6\u5566A\u68a6\u82b1\u5fc3]"), 2131230914);
		customResMap.put(new EmoticonKey("[\u54c6\u5566A\u5922\u82b1\u5fc3]", true), 2131230914);
		customResMap.put(new EmoticonKey("[\u54c6\u5566A\u68a6\u5fae\u7b11]"), 2131230918);
		customResMap.put(new EmoticonKey("[\u54c6\u5566A\u5922\u5fae\u7b11]", true), 2131230918);
		customResMap.put(new EmoticonKey("[\u54c6\u5566A\u68a6\u6c57]"), 2131230913);
		customResMap.put(new EmoticonKey("[\u54c6\u5566A\u5922\u6c57]", true), 2131230913);
		customResMap.put(new EmoticonKey("[\u54c6\u5566A\u68a6\u5bb3\u6015]"), 2131230912);
		customResMap.put(new EmoticonKey("[\u54c6\u5566A\u5922\u5bb3\u6015]", true), 2131230912);
		customResMap.put(new EmoticonKey("[\u54c6\u5566A\u68a6\u5f00\u5fc3]"), 2131230915);
		customResMap.put(new EmoticonKey("[\u54c6\u5566A\u68a6\u7f8e\u5473]"), 2131230916);
		customResMap.put(new EmoticonKey("[\u54c6\u5566A\u68a6\u4eb2\u4eb2]"), 2131230917);
		customResMap.put(new EmoticonKey("[\u54c6\u5566A\u68a6\u7b11]"), 2131230920);
		customResMap.put(new EmoticonKey("[\u54c6\u5566A\u68a6\u65e0\u5948]"), 2131230919);
		customResMap.put(new EmoticonKey("[\u5c0f\u9ec4\u4eba\u5fae\u7b11]"), 2131231315);
		customResMap.put(new EmoticonKey("[\u5c0f\u9ec4\u4eba\u574f\u7b11]"), 2131231311);
		customResMap.put(new EmoticonKey("[\u5c0f\u9ec4\u4eba\u5f97\u610f]"), 2131231309);
		customResMap.put(new EmoticonKey("[\u5c0f\u9ec4\u4eba\u526a\u5200\u624b]"), 2131231312);
		customResMap.put(new EmoticonKey("[\u5c0f\u9ec4\u4eba\u59d4\u5c48]"), 2131231314);
		customResMap.put(new EmoticonKey("[\u5c0f\u9ec4\u4eba\u60ca\u8bb6]"), 2131231313);
		customResMap.put(new EmoticonKey("[\u5c0f\u9ec4\u4eba\u65e0\u5948]"), 2131231316);
		customResMap.put(new EmoticonKey("[\u5c0f\u9ec4\u4eba\u9ad8\u5174]"), 2131231310);
		customResMap.put(new EmoticonKey("[\u5c0f\u9ec4\u4eba\u767d\u773c]"), 2131231307);
		customResMap.put(new EmoticonKey("[\u5c0f\u9ec4\u4eba\u4e0d\u5c51]"), 2131231308);
		customResMap.put(new EmoticonKey("[\u8759\u8760\u4fa0]"), 2131231318);
		customResMap.put(new EmoticonKey("[\u8759\u8760\u4fe0]", true), 2131231318);
		customResMap.put(new EmoticonKey("[\u795e\u5947\u5973\u4fa0]"), 2131231323);
		customResMap.put(new EmoticonKey("[\u795e\u5947\u5973\u4fe0]", true), 2131231323);
		customResMap.put(new EmoticonKey("[\u95ea\u7535\u4fa0]"), 2131231322);
		customResMap.put(new EmoticonKey("[\u9583\u96fb\u4fe0]", true), 2131231322);
		customResMap.put(new EmoticonKey("[\u94a2\u9aa8]"), 2131231319);
		customResMap.put(new EmoticonKey("[\u92fc\u9aa8]", true), 2131231319);
		customResMap.put(new EmoticonKey("[\u6d77\u738b]"), 2131231320);
		customResMap.put(new EmoticonKey("[\u6b63\u4e49\u8054\u76dflogo]"), 2131231321);
		customResMap.put(new EmoticonKey("[\u6b63\u7fa9\u806f\u76dflogo]", true), 2131231321);

		// The table has no traditional flag, so every entry here appears in getLxhList.
		lxhResMap.put("[\u7f9e\u55d2\u55d2]", 2131231170);
		lxhResMap.put("[\u597d\u7231\u54e6]", 2131231164);
		lxhResMap.put("[\u5077\u4e50]", 2131231168);
		lxhResMap.put("[\u8d5e\u554a]", 2131231172);
		lxhResMap.put("[\u7b11\u54c8\u54c8]", 2131231169);
		lxhResMap.put("[\u597d\u559c\u6b22]", 2131231165);
		lxhResMap.put("[\u6c42\u5173\u6ce8]", 2131231167);
		lxhResMap.put("[\u5662\u8036]", 2131231166);
		lxhResMap.put("[\u8bb8\u613f]", 2131231171);
	}

	static {
		// Private-use characters
		charResMap.put(57378, 2131230993);
		// Every key here falls in U+E000..U+EFFF, which is why isPrivateUseChar gates this lookup.
		// Several values also appear in emojiResMap, so a private-use char and a standard code
		// point can map to the same resource.
		charResMap.put(57379, 2131230936);
		charResMap.put(57395, 2131230924);
		charResMap.put(57430, 2131230947);
		charResMap.put(57431, 2131230942);
		charResMap.put(57432, 2131230961);
		charResMap.put(57433, 2131230962);
		charResMap.put(57434, 2131230938);
		charResMap.put(57605, 2131230959);
		charResMap.put(57606, 2131230950);
		charResMap.put(57607, 2131230971);
		charResMap.put(57608, 2131230954);
		charResMap.put(57617, 2131230935);
		charResMap.put(57626, 2131230931);
		charResMap.put(57627, 2131230930);
		charResMap.put(57661, 2131230992);
		charResMap.put(58127, 2131230933);
		charResMap.put(58129, 2131230937);
		charResMap.put(58181, 2131230922);
		charResMap.put(58184, 2131230921);
		charResMap.put(58369, 2131230966);
		charResMap.put(58370, 2131230952);
		charResMap.put(58371, 2131230955);
		charResMap.put(58372, 2131230940);
		charResMap.put(58373, 2131230946);
		charResMap.put(58374, 2131230965);
		charResMap.put(58375, 2131230956);
		charResMap.put(58376, 2131230968);
		charResMap.put(58377, 2131230960);
		charResMap.put(58378, 2131230949);
		charResMap.put(58379, 2131230967);
		charResMap.put(58380, 2131230974);
		charResMap.put(58381, 2131230972);
		charResMap.put(58382, 2131230953);
		charResMap.put(58383, 2131230970);
		charResMap.put(58384, 2131230973);
		charResMap.put(58385, 2131230969);
		charResMap.put(58386, 2131230941);
		charResMap.put(58387, 2131230964);
		charResMap.put(58389, 2131230944);
		charResMap.put(58390, 2131230963);
		charResMap.put(58391, 2131230958);
		charResMap.put(58392, 2131230957);
		charResMap.put(58397, 2131230984);
		charResMap.put(58399, 2131230929);

		// Unicode emoji code points
		emojiResMap.put(128512, 2131230939);
		// Insertion order here sets the order of getEmojiList. Most keys are above U+FFFF and take
		// two chars in text.
		emojiResMap.put(128513, 2131230940);
		emojiResMap.put(128514, 2131230941);
		emojiResMap.put(128515, 2131230942);
		emojiResMap.put(128516, 2131230943);
		emojiResMap.put(128517, 2131230944);
		emojiResMap.put(128518, 2131230945);
		emojiResMap.put(128521, 2131230946);
		emojiResMap.put(128522, 2131230947);
		emojiResMap.put(128523, 2131230948);
		emojiResMap.put(128524, 2131230949);
		emojiResMap.put(128525, 2131230950);
		emojiResMap.put(128526, 2131230951);
		emojiResMap.put(128527, 2131230952);
		emojiResMap.put(128530, 2131230953);
		emojiResMap.put(128531, 2131230954);
		emojiResMap.put(128532, 2131230955);
		emojiResMap.put(128534, 2131230956);
		emojiResMap.put(128536, 2131230957);
		emojiResMap.put(128538, 2131230958);
		emojiResMap.put(128540, 2131230959);
		emojiResMap.put(128541, 2131230960);
		emojiResMap.put(128542, 2131230961);
		emojiResMap.put(128544, 2131230962);
		emojiResMap.put(128545, 2131230963);
		emojiResMap.put(128546, 2131230964);
		emojiResMap.put(128547, 2131230965);
		emojiResMap.put(128549, 2131230966);
		emojiResMap.put(128552, 2131230967);
		emojiResMap.put(128554, 2131230968);
		emojiResMap.put(128557, 2131230969);
		emojiResMap.put(128560, 2131230970);
		emojiResMap.put(128561, 2131230971);
		emojiResMap.put(128563, 2131230972);
		emojiResMap.put(128565, 2131230973);
		emojiResMap.put(128567, 2131230974);
		emojiResMap.put(128577, 2131230975);
		emojiResMap.put(128578, 2131230976);
		emojiResMap.put(128579, 2131230977);
		emojiResMap.put(128580, 2131230978);
		emojiResMap.put(129299, 2131230985);
		emojiResMap.put(129300, 2131230986);
		emojiResMap.put(129301, 2131230987);
		emojiResMap.put(129303, 2131230988);
		emojiResMap.put(129312, 2131230989);
		emojiResMap.put(129319, 2131230990);
		emojiResMap.put(129323, 2131230991);
		emojiResMap.put(128584, 2131230980);
		emojiResMap.put(128585, 2131230981);
		emojiResMap.put(128586, 2131230982);
		emojiResMap.put(128581, 2131230979);
		emojiResMap.put(128587, 2131230983);
		emojiResMap.put(128591, 2131230984);
		emojiResMap.put(128036, 2131230926);
		emojiResMap.put(128055, 2131230927);
		emojiResMap.put(128169, 2131230938);
		emojiResMap.put(128064, 2131230928);
		emojiResMap.put(128079, 2131230929);
		emojiResMap.put(128133, 2131230932);
		emojiResMap.put(128139, 2131230934);
		// This entry and the 9889 one are BMP code points above 255. Each is a single char, so
		// addCharEmoticons spans it with a step of 1.
		emojiResMap.put(10084, 2131230993);
		emojiResMap.put(128148, 2131230936);
		emojiResMap.put(9889, 2131230992);
		emojiResMap.put(127876, 2131230924);
		emojiResMap.put(127881, 2131230925);
		emojiResMap.put(127831, 2131230923);
		emojiResMap.put(127822, 2131230922);
		emojiResMap.put(127817, 2131230921);
		emojiResMap.put(128123, 2131230930);
		emojiResMap.put(128127, 2131230931);
		emojiResMap.put(128163, 2131230937);
		emojiResMap.put(128138, 2131230933);
		emojiResMap.put(128143, 2131230935);
	}
}
