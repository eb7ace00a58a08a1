package unnamed;

public final class NotificationData {
  public int notificationId;
  public int channelId;
  public String title;
  public String text;
  public AppClock time;
  /**
   * Stays -1 until set, for example from the status column.
   */
  public int status = -1;
}
