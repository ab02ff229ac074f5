package com.zensavel.mobile.operator.datamodel;

import com.orm.SugarRecord;

/**
 * An offer or notice sent with the start flags and kept in the database. The type decides how it
 * is shown ("0", "1" and "3" on the home strip, "2" once in a popup); expDate is yyyy-MM-dd and
 * isHome "1" marks the home copy of a type "3" notice. Every field is text and may be null.
 */
public class ABNotification extends SugarRecord<ABNotification> {

    /**
     * Every field is stored as a text column of this record's table, so numbers and flags are
     * compared as strings.
     */
    private String notificationId;
    private String notificationType;
    private String title;
    private String subTitle;
    private String description;
    private String imageUrl;
    private String expDate;
    private String isHome;

    /**
     * An empty constructor is needed by Sugar ORM to build records when reading them back.
     */
    public ABNotification() {
    }

    public String getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public String getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getExpDate() {
        return expDate;
    }

    /**
     * As yyyy-MM-dd text, dates sort and compare correctly as plain strings, e.g. "2024-01-09"
     * before "2024-01-10".
     */
    public void setExpDate(String expDate) {
        this.expDate = expDate;
    }

    /**
     * Only "1" marks the home copy; any other value or null does not.
     */
    public String getIsHome() {
        return isHome;
    }
}
