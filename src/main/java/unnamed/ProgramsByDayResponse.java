package unnamed;

import java.util.ArrayList;
import java.util.Map;

/**
 * Programs are grouped under Integer keys; the map may stay null.
 */
public class ProgramsByDayResponse {

    @vq(a = "results", b = "data")
    public Map<Integer, ArrayList<Program>> results;
}
