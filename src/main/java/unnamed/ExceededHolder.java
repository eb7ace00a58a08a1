package unnamed;

/**
 * Carries one flag. As a primitive it defaults to false when never set.
 */
class ExceededHolder {

    @vq(a = "exceeded")
    boolean exceeded;

}
