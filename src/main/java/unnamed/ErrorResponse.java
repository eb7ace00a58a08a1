package unnamed;

public class ErrorResponse {

    @vq(a = "message", b = "error_description")
    public String message;

    public int code;

    /**
     * Only code is set here; message stays null until assigned.
     */
    public ErrorResponse(final int fErrorCode){
        this.code = fErrorCode;
    }
}
