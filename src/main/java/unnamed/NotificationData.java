package unnamed;

public final class NotificationData {
  public int notificationId;
  public int channelId;
  public String title;
  public String text;
  public AppClock time;
  /**
   * The owning PortalAccount's hashCode, the userID column; stays -1 until set.
   */
  public int userHash = -1;
}
