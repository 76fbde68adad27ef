package io.moreless.tide2.model.meditation;

import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.moshi.Json;

import io.moreless.tide2.annotation.IntSecTimestamp;
import io.moreless.tide2.common.album.Resource;

import java.util.Date;

import kotlin.jvm.internal.Intrinsics;

/**
 * 冥想记录
 * The type Meditation record.
 */
public final class MeditationRecord {
    @Json(name = "id")
    private final String id;//ID
    @Json(name = "local_id")
    private final String localId;//本地ID
    @Json(name = "client_platform")
    private final String clientPlatform;//客户端平台
    @Json(name = "client_version")
    private final String clientVersion;//客户端版本
    @Json(name = "device_id")
    private final String deviceId;//设备ID
    @Json(name = "data")
    private final RecordData data;//数据
    /**
     * createdAt and updatedAt are mutable and stay outside equals, hashCode, toString and copy.
     * Records that differ only in these timestamps are equal and hash alike.
     */
    @Json(name = "created_at")
    @IntSecTimestamp
    private Date createdAt;//创建时间
    @Json(name = "updated_at")
    @IntSecTimestamp
    private Date updatedAt;//更新时间

    /**
     * Instantiates a new Meditation record.
     *
     * @param id             the id
     * @param localId        the local id
     * @param clientPlatform the client platform
     * @param clientVersion  the client version
     * @param deviceId       the device id
     * @param data           the data
     */
    public MeditationRecord(String id, String localId, String clientPlatform, String clientVersion, String deviceId, RecordData data) {
        Intrinsics.checkParameterIsNotNull(id, "id");
        Intrinsics.checkParameterIsNotNull(localId, "localId");
        Intrinsics.checkParameterIsNotNull(clientPlatform, "clientPlatform");
        Intrinsics.checkParameterIsNotNull(clientVersion, "clientVersion");
        Intrinsics.checkParameterIsNotNull(deviceId, "deviceId");
        Intrinsics.checkParameterIsNotNull(data, "data");
        this.id = id;
        this.localId = localId;
        this.clientPlatform = clientPlatform;
        this.clientVersion = clientVersion;
        this.deviceId = deviceId;
        this.data = data;
        // Both timestamps start at the epoch, new Date(0), not from any argument. Callers set them
        // afterwards through the setters.
        this.createdAt = new Date(0);
        this.updatedAt = new Date(0);
    }

    /**
     * Gets id.
     *
     * @return the id
     */
    public String getId() {
        return this.id;
    }

    /**
     * Gets local id.
     *
     * @return the local id
     */
    public String getLocalId() {
        return this.localId;
    }

    /**
     * Gets client platform.
     *
     * @return the client platform
     */
    public String getClientPlatform() {
        return this.clientPlatform;
    }

    /**
     * Gets client version.
     *
     * @return the client version
     */
    public String getClientVersion() {
        return this.clientVersion;
    }

    /**
     * Gets device id.
     *
     * @return the device id
     */
    public String getDeviceId() {
        return this.deviceId;
    }

    /**
     * Gets data.
     *
     * @return the data
     */
    public RecordData getData() {
        return this.data;
    }

    /**
     * Gets created at.
     *
     * @return the created at
     */
    public Date getCreatedAt() {
        return this.createdAt;
    }

    /**
     * Sets created at.
     *
     * @param createdAt 创建时间
     */
    public void setCreatedAt(Date createdAt) {
        // hashCode ignores this field, so changing it does not move a record already stored in a
        // hash-based collection.
        Intrinsics.checkParameterIsNotNull(createdAt, "<set-?>");
        this.createdAt = createdAt;
    }

    /**
     * Gets updated at.
     *
     * @return the updated at
     */
    public Date getUpdatedAt() {
        return this.updatedAt;
    }

    /**
     * Sets updated at.
     * 更新时间
     * @param updatedAt the updated at
     */
    public void setUpdatedAt(Date updatedAt) {
        Intrinsics.checkParameterIsNotNull(updatedAt, "<set-?>");
        this.updatedAt = updatedAt;
    }

    /**
     * Copy meditation record; arguments whose bit is set in the mask take the record's current value.
     *
     * @param meditationRecord the meditation record
     * @param id               the id
     * @param localId          the local id
     * @param clientPlatform   the client platform
     * @param clientVersion    the client version
     * @param deviceId         the device id
     * @param recordData       the record data
     * @param mask             the default-argument mask
     * @param marker           unused marker
     * @return the meditation record
     */
    public static MeditationRecord copy(MeditationRecord meditationRecord, String id, String localId, String clientPlatform, String clientVersion, String deviceId, RecordData recordData, int mask, Object marker) {
        // Each set bit takes the record's current value instead of the argument: 1 id, 2 localId,
        // 4 clientPlatform, 8 clientVersion, 16 deviceId, 32 data. For example, mask 33 keeps id
        // and data and uses the four strings passed in.
        return meditationRecord.copy((mask & 1) != 0 ? meditationRecord.getId() : id,//ID
                (mask & 2) != 0 ? meditationRecord.getLocalId() : localId,//本地ID
                (mask & 4) != 0 ? meditationRecord.getClientPlatform() : clientPlatform,//平台
                (mask & 8) != 0 ? meditationRecord.getClientVersion() : clientVersion,//版本
                (mask & 16) != 0 ? meditationRecord.getDeviceId() : deviceId,//设备ID
                (mask & 32) != 0 ? meditationRecord.getData() : recordData);//数据
    }

    /**
     * Copy meditation record.
     * 用给定的值创建新的 MeditationRecord 对象
     * @param id             the id
     * @param localId        the local id
     * @param clientPlatform the client platform
     * @param clientVersion  the client version
     * @param deviceId       the device id
     * @param data           the data
     * @return the meditation record
     */
    public final MeditationRecord copy(String id, String localId, String clientPlatform, String clientVersion, String deviceId, RecordData data) {
        Intrinsics.checkParameterIsNotNull(id, "id");
        Intrinsics.checkParameterIsNotNull(localId, "localId");
        Intrinsics.checkParameterIsNotNull(clientPlatform, "clientPlatform");
        Intrinsics.checkParameterIsNotNull(clientVersion, "clientVersion");
        Intrinsics.checkParameterIsNotNull(deviceId, "deviceId");
        Intrinsics.checkParameterIsNotNull(data, "data");
        // The new record goes through the constructor, so it gets epoch timestamps; createdAt and
        // updatedAt are not carried over from this record.
        return new MeditationRecord(id, localId, clientPlatform, clientVersion, deviceId, data);
    }

    /**
     * Equals boolean.
     *
     * @param obj the obj
     * @return the boolean
     */
    public boolean equals(Object obj) {
        // Compares id, localId, clientPlatform, clientVersion, deviceId and data only.
        if (this != obj) {
            if (obj instanceof MeditationRecord) {
                MeditationRecord meditationRecord = (MeditationRecord) obj;
                if (Intrinsics.areEqual((Object) getId(), (Object) meditationRecord.getId()) && Intrinsics.areEqual((Object) getLocalId(), (Object) meditationRecord.getLocalId())) {
                    if (Intrinsics.areEqual((Object) getClientPlatform(), (Object) meditationRecord.getClientPlatform()) && Intrinsics.areEqual((Object) getClientVersion(), (Object) meditationRecord.getClientVersion()) && Intrinsics.areEqual((Object) getDeviceId(), (Object) meditationRecord.getDeviceId()) && Intrinsics.areEqual(getData(), meditationRecord.getData())) {
                        return true;
                    }
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Hash code int.
     *
     * @return the int
     */
    public int hashCode() {
        // Uses the same six fields as equals, multiplying by 31 between each, so equal records
        // hash alike. A null field adds 0.
        String id = getId();
        int i = 0;
        int hashCode = (id != null ? id.hashCode() : 0) * 31;
        String localId = getLocalId();
        int hashCode2 = (hashCode + (localId != null ? localId.hashCode() : 0)) * 31;
        String clientPlatform = getClientPlatform();
        int hashCode3 = (hashCode2 + (clientPlatform != null ? clientPlatform.hashCode() : 0)) * 31;
        String clientVersion = getClientVersion();
        int hashCode4 = (hashCode3 + (clientVersion != null ? clientVersion.hashCode() : 0)) * 31;
        String deviceId = getDeviceId();
        int hashCode5 = (hashCode4 + (deviceId != null ? deviceId.hashCode() : 0)) * 31;
        RecordData data = getData();
        if (data != null) {
            i = data.hashCode();
        }
        return hashCode5 + i;
    }

    /**
     * To string string.
     *
     * @return the string
     */
    public String toString() {
        // The output leaves out createdAt and updatedAt.
        return "MeditationRecord(id=" + getId() + ", localId=" + getLocalId() + ", clientPlatform=" + getClientPlatform() + ", clientVersion=" + getClientVersion() + ", deviceId=" + getDeviceId() + ", data=" + getData() + ")";
    }


    /**
     * The type Record data.
     */
    public static final class RecordData implements Parcelable {
        /**
         * This nested type implements Parcelable; MeditationRecord itself does not.
         */
        public static final Creator CREATOR = new RecordDataCreator();
        @Json(name = "album_id")
        private final String albumId;//专辑
        @Json(name = "section_id")
        private final String sectionId;//练习ID
        @Json(name = "resource")
        private final Resource resource;//资源
        @Json(name = "finished")
        private final boolean finished;//是否完成
        @Json(name = "started_at")
        @IntSecTimestamp
        private final Date startedAt;//开始时间
        @Json(name = "ended_at")
        @IntSecTimestamp
        private final Date endedAt;//结束时间

        /**
         * Instantiates a new Record data.
         *
         * @param albumId   专辑ID
         * @param sectionId 练习id
         * @param resource  资源
         * @param finished  是否完成
         * @param startedAt 开始时间
         * @param endedAt   结束时间
         */
        public RecordData(String albumId, String sectionId, Resource resource, boolean finished, Date startedAt, Date endedAt) {
            Intrinsics.checkParameterIsNotNull(albumId, "albumId");
            Intrinsics.checkParameterIsNotNull(sectionId, "sectionId");
            Intrinsics.checkParameterIsNotNull(resource, "resource");
            Intrinsics.checkParameterIsNotNull(startedAt, "startedAt");
            Intrinsics.checkParameterIsNotNull(endedAt, "endedAt");
            this.albumId = albumId;
            this.sectionId = sectionId;
            this.resource = resource;
            this.finished = finished;
            this.startedAt = startedAt;
            this.endedAt = endedAt;
        }

        /**
         * Gets album id.
         *
         * @return the album id
         */
        public final String getAlbumId() {
            return this.albumId;
        }

        /**
         * Gets section id.
         *
         * @return the section id
         */
        public final String getSectionId() {
            return this.sectionId;
        }

        /**
         * Gets resource.
         *
         * @return the resource
         */
        public final Resource getResource() {
            return this.resource;
        }

        public final boolean isFinished() {
            return this.finished;
        }

        /**
         * Gets started at.
         *
         * @return the started at
         */
        public final Date getStartedAt() {
            return this.startedAt;
        }

        /**
         * Gets ended at.
         *
         * @return the ended at
         */
        public final Date getEndedAt() {
            return this.endedAt;
        }

        /**
         * Describe contents int.
         *
         * @return the int
         */
        public int describeContents() {
            return 0;
        }

        /**
         * Write to parcel.
         *
         * @param parcel the parcel
         * @param flags  the flags
         */
        public void writeToParcel(Parcel parcel, int flags) {
            // Field order must match RecordDataCreator.createFromParcel: albumId, sectionId,
            // resource, finished, startedAt, endedAt. A change to one needs the same change in the
            // other.
            Intrinsics.checkParameterIsNotNull(parcel, "parcel");
            parcel.writeString(this.albumId);
            parcel.writeString(this.sectionId);
            this.resource.writeToParcel(parcel, 0);
            // finished is written as the int 1 or 0. The reader treats any nonzero value as true.
            parcel.writeInt(this.finished ? 1 : 0);
            // Both dates travel as Serializable.
            parcel.writeSerializable(this.startedAt);
            parcel.writeSerializable(this.endedAt);
        }

        /**
         * Equals boolean.
         *
         * @param obj the obj
         * @return the boolean
         */
        public boolean equals(Object obj) {
            // All six fields take part, including finished and both dates.
            if (this != obj) {
                if (obj instanceof RecordData) {
                    RecordData data = (RecordData) obj;
                    if (Intrinsics.areEqual((Object) this.albumId, (Object) data.albumId) && Intrinsics.areEqual((Object) this.sectionId, (Object) data.sectionId) && Intrinsics.areEqual(this.resource, data.resource)) {
                        if (this.finished == data.finished && Intrinsics.areEqual(this.startedAt, data.startedAt) && Intrinsics.areEqual(this.endedAt, data.endedAt)) {
                            return true;
                        }
                    }
                }
                return false;
            }
            return true;
        }

        /**
         * Hash code int.
         *
         * @return the int
         */
        public int hashCode() {
            // Uses the same six fields as equals, so equal RecordData values hash alike. finished
            // adds 1 or 0 before the next multiply by 31.
            String str = this.albumId;
            int i = 0;
            int hashCode = (str != null ? str.hashCode() : 0) * 31;
            String str2 = this.sectionId;
            int hashCode2 = (hashCode + (str2 != null ? str2.hashCode() : 0)) * 31;
            Resource resource2 = this.resource;
            int hashCode3 = (hashCode2 + (resource2 != null ? resource2.hashCode() : 0)) * 31;
            boolean finished = this.finished;
            if (finished) {
                finished = true;
            }
            int i2 = finished ? 1 : 0;
            int hashCode4 = (hashCode3 + i2) * 31;
            Date date = this.startedAt;
            int hashCode5 = (hashCode4 + (date != null ? date.hashCode() : 0)) * 31;
            Date date2 = this.endedAt;
            if (date2 != null) {
                i = date2.hashCode();
            }
            return hashCode5 + i;
        }

        /**
         * To string string.
         *
         * @return the string
         */
        public String toString() {
            return "Data(albumId=" + this.albumId + ", sectionId=" + this.sectionId + ", resource=" + this.resource + ", finished=" + this.finished + ", startedAt=" + this.startedAt + ", endedAt=" + this.endedAt + ")";
        }


        public static final class RecordDataCreator implements Creator {
            /**
             * Create from parcel object.
             *
             * @param parcel the parcel
             * @return the object
             */
            public final Object createFromParcel(Parcel parcel) {
                Intrinsics.checkParameterIsNotNull(parcel, "in");
                // Java evaluates arguments left to right, so these reads follow the write order in
                // writeToParcel. resource is read through Resource.CREATOR at the same position it
                // was written.
                return new RecordData(parcel.readString(), parcel.readString(), (Resource) Resource.CREATOR.createFromParcel(parcel), parcel.readInt() != 0, (Date) parcel.readSerializable(), (Date) parcel.readSerializable());
            }

            /**
             * New array object [ ].
             *
             * @param size the array size
             * @return the object [ ]
             */
            public final Object[] newArray(int size) {
                return new RecordData[size];
            }
        }
    }
}
