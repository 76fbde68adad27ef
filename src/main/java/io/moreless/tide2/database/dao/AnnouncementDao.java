package io.moreless.tide2.database.dao;

/**
 * Writes to the announcements table: marking an announcement read once it was shown. Room's
 * ScenePurchaseDaoImpl implements it.
 */
public abstract class AnnouncementDao {
    public abstract void setRead(String id, boolean read);
}
