package fr.synonia.nrj.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import fr.synonia.nrj.db.RepositoryHolder;

import java.sql.SQLException;

/**
 * One weekly alarm: a day (a Calendar.DAY_OF_WEEK value), a time and an on/off flag. Stored as the
 * ORMLite table "Alarm", and parcelled with the same values, its row id included.
 */
@DatabaseTable(tableName = "Alarm")
public class Alarm implements Parcelable {

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField(columnName = "day_of_week")
    private int dayOfWeek;

    @DatabaseField(columnName = "hour")
    private int hour;

    @DatabaseField(columnName = "minute")
    private int minute;

    @DatabaseField(columnName = "activated")
    private boolean activated;

    public Alarm() {

    }

    public static Alarm newInstance(int dayOfWeek, int hour, int minute, boolean activated) {
        Alarm alarm = new Alarm();
        alarm.dayOfWeek = dayOfWeek;
        alarm.hour = hour;
        alarm.minute = minute;
        alarm.activated = activated;
        return alarm;
    }

    /**
     * Reads the values in the order writeToParcel writes them.
     */
    protected Alarm(Parcel in) {
        id = in.readInt();
        dayOfWeek = in.readInt();
        hour = in.readInt();
        minute = in.readInt();
        activated = in.readByte() != 0;
    }

    public int getDayOfWeek() {
        return dayOfWeek;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public boolean isActivated() {
        return activated;
    }

    public void setActivated(boolean activated) {
        this.activated = activated;
    }

    /**
     * Creates the row when the alarm was never stored (no id yet), else updates it.
     */
    public void save(RepositoryHolder holder) throws SQLException {
        if (id == 0) {
            holder.alarmsRepository.create(this);
        } else {
            holder.alarmsRepository.update(this);
        }
    }

    public void delete(RepositoryHolder holder) throws SQLException {
        holder.alarmsRepository.delete(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeInt(dayOfWeek);
        parcel.writeInt(hour);
        parcel.writeInt(minute);
        parcel.writeByte((byte) (activated ? 1 : 0));
    }

    public static final Parcelable.Creator<Alarm> CREATOR = new Parcelable.Creator<Alarm>() {

        @Override
        public Alarm createFromParcel(Parcel source) {
            return new Alarm(source);
        }

        @Override
        public Alarm[] newArray(int size) {
            return new Alarm[size];
        }
    };
}
