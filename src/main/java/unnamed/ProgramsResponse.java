package unnamed;

import java.util.ArrayList;

/**
 * results stays null until assigned; no empty-list default exists.
 */
public class ProgramsResponse {

    @vq(a = "results", b = "data")
    public ArrayList<Program> results;
}
