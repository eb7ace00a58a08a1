package unnamed;

/**
 * Both fields share PasswordInfo; either may be null, so check each.
 */
public class ParentPasswordResponse {

    @vq(a = "data")
    public PasswordInfo data;

    @vq(a = "results")
    public PasswordInfo results;

    public final class PasswordInfo {

        @vq(a = "parent_password")
        public String parentPassword;
    }
}
