package cn.taldeno.im.client.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;

import cn.taldeno.core.application.BaseApplication;
import cn.taldeno.core.constant.CorePreferences;
import cn.taldeno.core.util.ResourceUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmileyParser {
	private static SmileyParser sInstance;
	private DisplayMetrics dm;
	private final Context mContext;
	private final List<String> mSmileyTexts;
	public List<String> sIconIds;
	private final HashMap<String, String> mSmileyToRes;
	private final Pattern mPattern;
	private WeakHashMap<String, WeakReference<Drawable>> imageCache;

	// 返回唯一的SmileyParser实例
	public static SmileyParser getInstance(Context context) {
		// init must run first. The context argument is not used.
		if (sInstance == null) {
			throw new IllegalStateException("SmileyParser is not initial");
		}

		return sInstance;
	}

	/**
	 * 在使用之前初始化，否则会抛出IllegalStateException
	 */
	public static void init(Context context, List<String> mSmileyTexts,
			List<String> sIconIds) {
		sInstance = new SmileyParser(context, mSmileyTexts, sIconIds);
	}

	// 初始化SmileyTexts和mIcons
	private SmileyParser(Context context, List<String> mSmileyTexts,
			List<String> icons) {
		mContext = context;
		dm = ((BaseApplication) mContext.getApplicationContext()).getMetrics();
		this.mSmileyTexts = mSmileyTexts;
		this.sIconIds = icons;
		mSmileyToRes = buildSmileyToRes();
		mPattern = buildPattern();
		imageCache = new WeakHashMap<String, WeakReference<Drawable>>();
	}

	public String getSmileyResource(int which) {
		return sIconIds.get(which);
	}

	/**
	 * Builds the hashtable we use for mapping the string version of a smiley
	 * (e.g. ":-)") to a resource name for the icon version.
	 */
	private HashMap<String, String> buildSmileyToRes() {
		// The i-th text maps to the i-th icon. If a text appears twice, the later icon wins.
		if (sIconIds.size() != mSmileyTexts.size()) {
			throw new IllegalStateException("Smiley resource ID/text mismatch");
		}

		HashMap<String, String> smileyToRes = new HashMap<String, String>(
				mSmileyTexts.size());
		for (int i = 0; i < mSmileyTexts.size(); i++) {
			smileyToRes.put(mSmileyTexts.get(i), getSmileyResource(i));
		}

		return smileyToRes;
	}

	/**
	 * Builds the regular expression we use to find smileys in {@link #strToSmiley}.
	 */
	private Pattern buildPattern() {
		// Set the StringBuilder capacity with the assumption
		// that
		// the average smiley is 3 characters long.
		StringBuilder patternString = new StringBuilder(mSmileyTexts.size() * 3);

		// Build a regex that looks like (:-)|:-(|...),but escaping the smilies
		// properly so they will be interpreted literally by the regex matcher.
		patternString.append('(');
		for (String s : mSmileyTexts) {
			// Alternatives are tried in list order, so a text that is a prefix of a later one
			// hides the longer one.
			patternString.append(Pattern.quote(s));
			patternString.append('|');
		}
		// Replace the extra '|' with a ')'
		patternString.replace(patternString.length() - 1,
				patternString.length(), ")");

		return Pattern.compile(patternString.toString());
	}

	/**
	 * Adds ImageSpans to a CharSequence that replace textual emoticons such as
	 * :-) with a graphical version.转换表情,
	 */
	public CharSequence strToSmiley(CharSequence text, float scale) {
		return strToSmiley(text, scale, -1, -1);
	}
	/**
	 * A max of zero or less leaves that side uncapped. The shorter overload passes -1 for both.
	 */
	public CharSequence strToSmiley(CharSequence text, float scale, int max_w,
			int max_h) {
		// 先复制一份
		Spannable builder = new SpannableStringBuilder(text);
		Matcher matcher = mPattern.matcher(text);
		CorePreferences.ERROR("imageSpanCache.size()" + imageCache.size());
		while (matcher.find()) {
			String resId = mSmileyToRes.get(matcher.group());
			// Size and scale are part of the key because cached drawables keep their bounds. Spans
			// with the same key share one Drawable.
			String key = resId + "_" + max_w + "_" + max_h + "_" + scale;
			// 表情转换Drawable
			Drawable drawable = null;
			if (imageCache.containsKey(key)) {
				WeakReference<Drawable> softReference = imageCache.get(key);
				drawable = softReference.get();
				// The weak reference was cleared, so the entry is dropped and the drawable is
				// reloaded below.
				if (drawable == null) {
					imageCache.remove(key);
				}
			}
			if (drawable == null) {
				drawable = ResourceUtil.getDrawalbeFromAsset(mContext, resId);
				int w = (int) (drawable.getIntrinsicWidth() * scale);
				int h = (int) (drawable.getIntrinsicHeight() * scale);

				// Each side is capped on its own, so the aspect ratio is not kept. For example,
				// 48x48 at scale 0.5 gives 24x24, and with max_w 20 it becomes 20x24.
				if (max_w > 0 && w > max_w) {
					w = max_w;
				}
				if (max_h > 0 && h > max_h) {
					h = max_h;
				}
				drawable.setBounds(0, 0, w, h);
				imageCache.put(key, new WeakReference<Drawable>(drawable));
			}
			// 给表情配上imagespan
			ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
			// Offsets from matching the original text apply to the copy because both hold the same
			// characters.
			builder.setSpan(imageSpan, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		return builder;
	}

}
