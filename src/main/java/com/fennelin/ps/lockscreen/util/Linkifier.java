/*
 * Finds web URLs, email addresses and map addresses in text and makes them clickable
 * FennelinURLSpan links, first removing any URLSpans already present. Each requested kind adds
 * TextRange candidates to one list; removeOverlaps sorts it with SpanComparator and drops
 * conflicting ranges before the spans are applied. The TextView overload also wraps plain text in
 * a SpannableString and turns on LinkMovementMethod so the links respond to taps. Only the
 * WEB_URLS, EMAIL_ADDRESSES and MAP_ADDRESSES bits of the Linkify mask are read.
 */
package com.fennelin.ps.lockscreen.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Patterns;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Linkifier {

    /**
     * Skips URL matches that come right after '@'.
     */
    public static final MatchFilter webUrlFilter = new AtSignMatchFilter();

    public static final MatchFilter digitFilter = new DigitCountFilter();

    public static final MatchTransform phoneTransform = new PhoneNumberTransform();

    public static final boolean linkify(Spannable text, int mask) {
        // A zero mask returns before existing spans are touched.
        if (mask == 0)
            return false;

        // Old URLSpans are removed even when no new link is found and false is returned, so old
        // and new links never mix.
        URLSpan old[] = text.getSpans(0, text.length(), URLSpan.class);

        for (int i = old.length - 1; i >= 0; i--) {
            text.removeSpan(old[i]);
        }

        ArrayList<TextRange> links = new ArrayList<TextRange>();

        if ((mask & Linkify.WEB_URLS) != 0)
            addMatches(links, text, Patterns.WEB_URL, new String[] {"http://", "https://", "rtsp://"}, webUrlFilter, null);

        if ((mask & Linkify.EMAIL_ADDRESSES) != 0)
            addMatches(links, text, Patterns.EMAIL_ADDRESS, new String[] {"mailto:"}, null, null);

        if ((mask & Linkify.MAP_ADDRESSES) != 0)
            addAddressMatches(links, text);

        // Overlaps are resolved across kinds, e.g. a URL match inside an email address.
        removeOverlaps(links);

        if (links.size() == 0)
            return false;

        for (TextRange link : links) {

            // link.text is the URL the span opens; the visible text is left as it was.
            applySpan(link.text, link.start, link.end, text);
        }

        return true;
    }

    public static final boolean linkify(TextView text, int mask) {
        if (mask == 0)
            return false;

        CharSequence t = text.getText();

        // A Spannable is changed in place, so no setText is needed.
        if (t instanceof Spannable) {
            if (linkify((Spannable) t, mask)) {
                enableLinkMovement(text);
                return true;
            }

            return false;
        } else {
            // Plain text is copied and set back only when links were added; otherwise the view
            // keeps its original text.
            SpannableString s = SpannableString.valueOf(t);

            if (linkify(s, mask)) {
                enableLinkMovement(text);
                text.setText(s);
                return true;
            }

            return false;
        }
    }

    private static final void enableLinkMovement(TextView text) {
        MovementMethod movementMethod = text.getMovementMethod();

        // The movement method is replaced only if it is not already LinkMovementMethod and the
        // view allows link clicks.
        if ((movementMethod == null) || !(movementMethod instanceof LinkMovementMethod)) {
            if (text.getLinksClickable()) {
                text.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    private static final void applySpan(String url, int start, int end, Spannable text) {
        URLSpan span = new FennelinURLSpan(url);
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the link.
        text.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Returns the match with one of the given prefixes at its start, in the prefix's exact case.
     */
    private static final String buildUrl(String url, String[] prefixes, Matcher urlMatcher, MatchTransform transformer) {
        String prefix;
        boolean hasPrefix;

        // The transform runs first, so prefixes are checked on its output.
        if (transformer != null) {
            url = transformer.transform(urlMatcher, url);
        }

        hasPrefix = false;

        for (int i = 0; i < prefixes.length; i++) {
            if (url.regionMatches(true, 0, prefixes[i], 0, prefixes[i].length())) {
                hasPrefix = true;

                if (!url.regionMatches(false, 0, prefixes[i], 0, prefixes[i].length())) {
                    url = prefixes[i] + url.substring(prefixes[i].length());
                }

                break;
            }
        }

        if (!hasPrefix) {
            url = prefixes[0] + url;
        }

        return url;
    }

    private static final void addMatches(ArrayList<TextRange> links, Spannable text, Pattern pattern, String[] prefixes,
            MatchFilter filter, MatchTransform transformer) {
        Matcher matcher = pattern.matcher(text);

        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();

            // A rejected match adds nothing; accepted ones keep their bounds in the original text.
            if (filter != null && !filter.accept(text, start, end))
                continue;
            TextRange link = new TextRange();

            link.text = buildUrl(matcher.group(0), prefixes, matcher, transformer);
            link.start = start;
            link.end = end;

            links.add(link);
        }
    }

    /**
     * WebView.findAddress returns only the first address in a string, so the loop searches the
     * remainder after each hit and keeps an offset that maps positions back to the full text.
     */
    private static final void addAddressMatches(ArrayList<TextRange> links, Spannable text) {
        String spanText = text.toString();
        String address;
        int index;
        int offset = 0;
        while (true) {
            address = WebView.findAddress(spanText);
            if (address == null)
                break;
            index = spanText.indexOf(address);
            if (index < 0)
                break;

            TextRange link = new TextRange();

            // E.g. an address at 5..20: the range is 5..20, spanText becomes everything after
            // index 20 and offset becomes 20, so a second address found at index 3 of the
            // remainder maps to 23.
            int end = index + address.length();
            link.start = index + offset;
            link.end = end + offset;
            spanText = spanText.substring(end);
            offset = link.end;

            try {
                address = URLEncoder.encode(address, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // A failed encoding drops this range, but spanText and offset have already moved
                // past it.
                continue;
            }

            link.text = "";
            link.text += address;

            links.add(link);
        }

    }

    // of two overlapping links, drops the one nested in or shorter than the other
    private static final void removeOverlaps(ArrayList<TextRange> links) {
        // After sorting by start, then longest first, only neighboring ranges need comparing.
        Collections.sort(links, new SpanComparator());

        int len = links.size();
        int i = 0;

        while (i < len - 1) {
            TextRange a = links.get(i);
            TextRange b = links.get(i + 1);
            int remove = -1;

            // b starts inside a. If b also ends within a it is nested and dropped; otherwise the
            // shorter one goes, e.g. a=0..10 and b=5..12 gives lengths 10 and 7, so b is removed;
            // equal lengths keep both.
            if ((a.start <= b.start) && (a.end > b.start)) {
                if (b.end <= a.end) {
                    remove = i + 1;
                } else if ((a.end - a.start) > (b.end - b.start)) {
                    remove = i + 1;
                } else if ((a.end - a.start) < (b.end - b.start)) {
                    remove = i;
                }

                if (remove != -1) {
                    links.remove(remove);
                    len--;
                    // i stays put so the range now at i is compared with its new neighbor.
                    continue;
                }

            }

            i++;
        }

    }

    /**
     * Decides whether the match covering [start, end) of s is kept.
     */
    public static interface MatchFilter {
        public boolean accept(CharSequence s, int start, int end);
    }

    /**
     * Rewrites the matched text before buildUrl adds a prefix.
     */
    public static interface MatchTransform {
        public String transform(Matcher match, String url);
    }

}
