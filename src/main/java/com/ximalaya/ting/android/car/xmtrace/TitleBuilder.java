/*
 * Joins a main title and optional subtitles with underscores; "Home" followed by "Hot" and "Top"
 * builds "Home_Hot_Top".
 */
package com.ximalaya.ting.android.car.xmtrace;

public class TitleBuilder {

    private StringBuilder builder = new StringBuilder();
    private CharSequence mainTitle = null;

    /**
     * A second call appends to the text already built rather than replacing it.
     */
    public TitleBuilder setMainTitle(CharSequence title) {
        this.mainTitle = title;
        builder.append(title);
        return this;
    }

    public TitleBuilder appendSubtitle(CharSequence title) {
        // Subtitles need a non-empty main title first; otherwise a RuntimeException is thrown.
        if (mainTitle == null || mainTitle.length() == 0) {
            throw new RuntimeException("you must set mainTitle");
        }
        builder.append("_").append(title);
        return this;
    }

    public String build() {
        return builder.toString();
    }
}
