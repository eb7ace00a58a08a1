package unnamed;

/**
 * No equals is defined, so instances compare by identity.
 */
public final class Genre {

    @vq(a = "name")
    public String name;
}
