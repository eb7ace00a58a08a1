/*
 * Gson shape for a programme with an id, a name, an archive flag and a start time. Equality is by
 * id.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public final class Program {

    @SerializedName(value = "id")
    public int id;

    @SerializedName(value = "name")
    public String name;

    public final boolean isInArchive() {
        // Only the exact strings "1" or "true" count. Null, "0" or "TRUE" all give false.
        return "1".equals(this.inArchive) || "true".equals(this.inArchive);
    }

    @SerializedName(value = "in_archive")
    private String inArchive;

    public final AppClock getStartTime() {
        // The start is in seconds. Multiplying by 1000L keeps the math in long, since 1700000000 ×
        // 1000 would overflow an int.
        return new AppClock().withMillis(this.start * 1000L);
    }

    @SerializedName(value = "start")
    private int start;

    @Override
    public final boolean equals(final Object fObj) {
        // instanceof is false for null, so no separate null check is needed.
        return (fObj instanceof Program) && this.id == ((Program) fObj).id;
    }

    @Override
    public final int hashCode() {
        return this.id;
    }
}
