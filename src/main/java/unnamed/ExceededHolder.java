/*
 * Gson target holding the boolean read from the JSON field "exceeded".
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

class ExceededHolder {

    @SerializedName(value = "exceeded")
    boolean exceeded;

}
