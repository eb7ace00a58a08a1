/*
 * Pairs an id with a name. Equality and hashing use only the id, so two entries with the same id
 * and different names count as one in a set.
 */
package unnamed;

public final class NamedId {
    public int id;
    public String name;

    public NamedId(int id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public final boolean equals(Object fObj) {
        return (fObj != null) && (fObj instanceof NamedId) && id == ((NamedId) fObj).id;
    }

    @Override
    public final int hashCode() {
        return this.id;
    }
}
