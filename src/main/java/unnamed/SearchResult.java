/*
 * Gson shape for a search hit, with an id and a title that can come from "title" or "name".
 * Equality and hashing use the id, so the id must be non-null.
 */
package unnamed;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public final class SearchResult {

    @SerializedName(value = "id")
    public String id;

    @SerializedName(value = "title", alternate = {"name"})
    private String title;

    @SerializedName(value = "censored")
    private boolean censored;

    public SearchResult(final String id, final String title) {
        this.id = id;
        this.title = title;
        this.censored = false;
    }

    /**
     * Upper-cases only the first character and leaves the rest as is, so "news hour" becomes "News
     * hour". A null or empty title gives "".
     */
    public final String getDisplayTitle() {
        if (!TextUtils.isEmpty(this.title)) {
            if (this.title.length() > 1) {
                return this.title.substring(0, 1).toUpperCase() + this.title.substring(1, this.title.length());
            } else {
                // A one-character title has no remainder, so only the upper-cased character is
                // returned.
                return this.title.substring(0, 1).toUpperCase();
            }
        }
        return "";
    }

    @Override
    public final boolean equals(Object object) {
        // Two hits match on id alone, whatever their titles.
        return object != null && object instanceof SearchResult
                && this.id.equals(((SearchResult) object).id);
    }

    @Override
    public final int hashCode() {
        return this.id.hashCode();
    }
}
