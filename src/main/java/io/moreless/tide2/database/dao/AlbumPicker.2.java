package io.moreless.tide2.database.dao;

import io.moreless.tide2.model.Splash;
import io.moreless.tide2.model.SplashRecord;

import java.io.IOException;
import java.text.ParseException;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Storage contract for splashes and their show records. SplashDao implements it over Room.
 */
public abstract class AlbumPicker {

    public abstract void insertAll(Collection<Splash> splashes);

    public abstract void clear();

    public abstract List<Splash> getAll() throws IOException, ParseException;

    public abstract List<Splash> getForDate(Date date) throws IOException, ParseException;

    protected abstract List<SplashRecord> getSplashRecords(List<String> ids);
}
