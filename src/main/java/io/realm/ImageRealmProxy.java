/*
 * Maps an Image object onto one row of the Image table in a Realm database, reading and writing
 * each field through column indexes resolved from the schema. realm$injectObjectContext binds a
 * new proxy to the Realm, row and ImageColumnInfo held in the thread's pending object context.
 * After that, every realmGet$/realmSet$ accessor works directly on that row. Setters act
 * differently while the object is still under construction, where they write only when default
 * values are accepted, than afterwards, where they first check the Realm is valid. copyOrUpdate,
 * copy and copyValues bring an Image into a Realm and share one identity cache so each source
 * object maps to a single managed row; createDetachedCopy goes the other way, up to a depth limit.
 */
package io.realm;

import com.belnelio.schema.recording.Recording;
import com.belnelio.schema.recording.image.Dimension;
import com.belnelio.schema.recording.image.Image;
import com.belnelio.schema.upload.UploadMetadata;

import io.realm.exceptions.RealmException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Managed form of Image: every accessor goes to the database row held in proxyState instead of
 * Java fields, so nothing works until the proxy has been bound to a row.
 */
public class ImageRealmProxy extends Image
    implements RealmObjectProxy, ImageRealmProxyInterface {

    /**
     * Holds the column index of each persisted Image field, looked up once by property name in the
     * "Image" object schema so accessors avoid name lookups on every call.
     */
    static final class ImageColumnInfo extends ColumnInfo {
        long idIndex;
        long createdIndex;
        long urlIndex;
        long positionInRecordingIndex;
        long modifiedIndex;
        long sizeIndex;
        long dimensionIndex;
        long uploadMetadataIndex;
        long bucketNameIndex;
        long filePathIndex;

        ImageColumnInfo(OsSchemaInfo schemaInfo) {
            // Sized for the ten persisted columns; the two backlinks below are registered
            // separately.
            super(10);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("Image");
            this.idIndex = this.addColumnDetails("id", objectSchemaInfo);
            this.createdIndex = this.addColumnDetails("created", objectSchemaInfo);
            this.urlIndex = this.addColumnDetails("url", objectSchemaInfo);
            this.positionInRecordingIndex = this.addColumnDetails("positionInRecording", objectSchemaInfo);
            this.modifiedIndex = this.addColumnDetails("modified", objectSchemaInfo);
            this.sizeIndex = this.addColumnDetails("size", objectSchemaInfo);
            this.dimensionIndex = this.addColumnDetails("dimension", objectSchemaInfo);
            this.uploadMetadataIndex = this.addColumnDetails("uploadMetadata", objectSchemaInfo);
            this.bucketNameIndex = this.addColumnDetails("bucketName", objectSchemaInfo);
            this.filePathIndex = this.addColumnDetails("filePath", objectSchemaInfo);
            // The two computed backlinks are the Recordings whose thumbnail field, or whose images
            // list, points at this Image.
            this.addBacklinkDetails(schemaInfo, "thumbnailOwner", "Recording", "thumbnail");
            this.addBacklinkDetails(schemaInfo, "imagesListOwner", "Recording", "images");
        }

        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            ImageColumnInfo src = (ImageColumnInfo) rawSrc;
            ImageColumnInfo dst = (ImageColumnInfo) rawDst;
            dst.idIndex = src.idIndex;
            dst.createdIndex = src.createdIndex;
            dst.urlIndex = src.urlIndex;
            dst.positionInRecordingIndex = src.positionInRecordingIndex;
            dst.modifiedIndex = src.modifiedIndex;
            dst.sizeIndex = src.sizeIndex;
            dst.dimensionIndex = src.dimensionIndex;
            dst.uploadMetadataIndex = src.uploadMetadataIndex;
            dst.bucketNameIndex = src.bucketNameIndex;
            dst.filePathIndex = src.filePathIndex;
        }
    }

    /**
     * Indexes for the Realm this proxy belongs to; set together with proxyState during injection.
     */
    private ImageColumnInfo columnInfo;
    /**
     * Holds the Realm, row, construction flag, default-value flag and excluded fields; null until
     * realm$injectObjectContext runs.
     */
    private ProxyState<Image> proxyState;
    /**
     * Backlink query created on first access and reused afterwards.
     */
    private RealmResults<Recording> thumbnailOwnerResults;
    private RealmResults<Recording> imagesListOwnerResults;

    /**
     * Built once when the class loads and returned unchanged by getExpectedObjectSchemaInfo.
     */
    private static final OsObjectSchemaInfo schemaInfo = createExpectedObjectSchemaInfo();
    /**
     * Names of the ten persisted fields in schema order; the two backlink properties are not
     * included, and the list cannot be modified.
     */
    private static final List<String> FIELD_NAMES;

    static {
        ArrayList<String> fieldNames = new ArrayList<>(10);
        fieldNames.add("id");
        fieldNames.add("created");
        fieldNames.add("url");
        fieldNames.add("positionInRecording");
        fieldNames.add("modified");
        fieldNames.add("size");
        fieldNames.add("dimension");
        fieldNames.add("uploadMetadata");
        fieldNames.add("bucketName");
        fieldNames.add("filePath");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * proxyState must already hold this proxy's Realm and row when this runs; ending construction
     * here switches every setter from the construction branch to the normal write branch.
     */
    ImageRealmProxy() {
        proxyState.setConstructionFinished();
    }

    @Override
    public void realm$injectObjectContext() {
        if(proxyState != null) {
            return;
        }
        BaseRealm.RealmObjectContext context =  BaseRealm.objectContext.get();
        columnInfo = (ImageColumnInfo) context.getColumnInfo();
        proxyState = new ProxyState<Image>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @Override
    public String realmGet$id() {
        // Every read checks the Realm first, so a closed Realm or use from the wrong thread throws
        // rather than reading the row.
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.idIndex);
    }

    @Override
    public void realmSet$id(String value) {
        if(proxyState.isUnderConstruction()) {
            // Primary key is only set when the object is created
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        throw new RealmException("Primary key field 'id' cannot be changed after object was created.");
    }

    @Override
    public long realmGet$created() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getLong(columnInfo.createdIndex);
    }

    @Override
    public void realmSet$created(long value) {
        if(proxyState.isUnderConstruction()) {
            if(proxyState.getAcceptDefaultValue$realm()) {
                Row row = proxyState.getRow$realm();
                row.getTable().setLong(columnInfo.createdIndex, row.getIndex(), value, true);
            }

        } else {
            proxyState.getRealm$realm().checkIfValid();
            proxyState.getRow$realm().setLong(columnInfo.createdIndex, value);
        }

    }

    @Override
    public String realmGet$url() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.urlIndex);
    }

    @Override
    public void realmSet$url(String value) {
        if(proxyState.isUnderConstruction()) {
            if(proxyState.getAcceptDefaultValue$realm()) {
                Row row = proxyState.getRow$realm();
                if(value == null) {
                    row.getTable().setNull(columnInfo.urlIndex, row.getIndex(), true);
                } else {
                    row.getTable().setString(columnInfo.urlIndex, row.getIndex(), value, true);
                }
            }

        } else {
            proxyState.getRealm$realm().checkIfValid();
            if(value == null) {
                proxyState.getRow$realm().setNull(columnInfo.urlIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.urlIndex, value);
            }
        }

    }

    @Override
    public int realmGet$positionInRecording() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.positionInRecordingIndex);
    }

    @Override
    public void realmSet$positionInRecording(int value) {
        if(proxyState.isUnderConstruction()) {
            if(proxyState.getAcceptDefaultValue$realm()) {
                Row row = proxyState.getRow$realm();
                row.getTable().setLong(columnInfo.positionInRecordingIndex, row.getIndex(), value, true);
            }

        } else {
            proxyState.getRealm$realm().checkIfValid();
            proxyState.getRow$realm().setLong(columnInfo.positionInRecordingIndex, value);
        }

    }

    @Override
    public long realmGet$modified() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getLong(columnInfo.modifiedIndex);
    }

    @Override
    public void realmSet$modified(long value) {
        if(proxyState.isUnderConstruction()) {
            if(proxyState.getAcceptDefaultValue$realm()) {
                Row row = proxyState.getRow$realm();
                row.getTable().setLong(columnInfo.modifiedIndex, row.getIndex(), value, true);
            }

        } else {
            proxyState.getRealm$realm().checkIfValid();
            proxyState.getRow$realm().setLong(columnInfo.modifiedIndex, value);
        }

    }

    @Override
    public long realmGet$size() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getLong(columnInfo.sizeIndex);
    }

    @Override
    public void realmSet$size(long value) {
        if(proxyState.isUnderConstruction()) {
            if(proxyState.getAcceptDefaultValue$realm()) {
                Row row = proxyState.getRow$realm();
                row.getTable().setLong(columnInfo.sizeIndex, row.getIndex(), value, true);
            }

        } else {
            proxyState.getRealm$realm().checkIfValid();
            proxyState.getRow$realm().setLong(columnInfo.sizeIndex, value);
        }

    }

    @Override
    public Dimension realmGet$dimension() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNullLink(columnInfo.dimensionIndex)) {
            return null;
        }
        return proxyState.getRealm$realm().get(Dimension.class, proxyState.getRow$realm().getLink(columnInfo.dimensionIndex), false, Collections.<String>emptyList());
    }

    @Override
    public void realmSet$dimension(Dimension value) {
        if(proxyState.isUnderConstruction()) {
            if(proxyState.getAcceptDefaultValue$realm()) {
            if(proxyState.getExcludeFields$realm().contains("dimension")) {
                return;
            }
            Dimension dimension = value;
            if(value != null && !RealmObject.isManaged(value)) {
                Realm realm = (Realm)this.proxyState.getRealm$realm();
                dimension = realm.copyToRealm(value);
            }
            Row row = proxyState.getRow$realm();
            if (dimension == null) {
                row.nullifyLink(columnInfo.dimensionIndex);
            } else {
                proxyState.checkValidObject((RealmModel)dimension);
                // The link stores the target row's index, taken from the managed proxy's own row.
                row.getTable().setLink(columnInfo.dimensionIndex, row.getIndex(), ((RealmObjectProxy)dimension).realmGet$proxyState().getRow$realm().getIndex(), true);
            }
        }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            // Passing null clears the link and leaves the Dimension row in place.
            if (value == null) {
                proxyState.getRow$realm().nullifyLink(columnInfo.dimensionIndex);
            } else {
                proxyState.checkValidObject(value);
                proxyState.getRow$realm().setLink(columnInfo.dimensionIndex, ((RealmObjectProxy)value).realmGet$proxyState().getRow$realm().getIndex());
            }
        }
    }

    @Override
    public UploadMetadata realmGet$uploadMetadata() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNullLink(columnInfo.uploadMetadataIndex)) {
            return null;
        }
        return proxyState.getRealm$realm().get(UploadMetadata.class, proxyState.getRow$realm().getLink(columnInfo.uploadMetadataIndex), false, Collections.<String>emptyList());
    }

    @Override
    public void realmSet$uploadMetadata(UploadMetadata value) {
        if(proxyState.isUnderConstruction()) {
            if(proxyState.getAcceptDefaultValue$realm()) {
            if(proxyState.getExcludeFields$realm().contains("uploadMetadata")) {
                return;
            }
            UploadMetadata uploadMetadata = value;
            if(value != null && !RealmObject.isManaged(value)) {
                Realm realm = (Realm)this.proxyState.getRealm$realm();
                uploadMetadata = realm.copyToRealm(value);
            }
            Row row = proxyState.getRow$realm();
            if (uploadMetadata == null) {
                row.nullifyLink(columnInfo.uploadMetadataIndex);
            } else {
                proxyState.checkValidObject((RealmModel)uploadMetadata);
                row.getTable().setLink(columnInfo.uploadMetadataIndex, row.getIndex(), ((RealmObjectProxy)uploadMetadata).realmGet$proxyState().getRow$realm().getIndex(), true);
            }
        }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().nullifyLink(columnInfo.uploadMetadataIndex);
            } else {
                proxyState.checkValidObject(value);
                proxyState.getRow$realm().setLink(columnInfo.uploadMetadataIndex, ((RealmObjectProxy)value).realmGet$proxyState().getRow$realm().getIndex());
            }
        }
    }

    @Override
    public String realmGet$bucketName() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.bucketNameIndex);
    }

    @Override
    public void realmSet$bucketName(String value) {
        if(proxyState.isUnderConstruction()) {
            if(proxyState.getAcceptDefaultValue$realm()) {
                Row row = proxyState.getRow$realm();
                if(value == null) {
                    row.getTable().setNull(columnInfo.bucketNameIndex, row.getIndex(), true);
                } else {
                    row.getTable().setString(columnInfo.bucketNameIndex, row.getIndex(), value, true);
                }
            }

        } else {
            proxyState.getRealm$realm().checkIfValid();
            if(value == null) {
                proxyState.getRow$realm().setNull(columnInfo.bucketNameIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.bucketNameIndex, value);
            }
        }

    }

    @Override
    public String realmGet$filePath() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.filePathIndex);
    }

    @Override
    public void realmSet$filePath(String value) {
        if(proxyState.isUnderConstruction()) {
            if(proxyState.getAcceptDefaultValue$realm()) {
                Row row = proxyState.getRow$realm();
                if(value == null) {
                    row.getTable().setNull(columnInfo.filePathIndex, row.getIndex(), true);
                } else {
                    row.getTable().setString(columnInfo.filePathIndex, row.getIndex(), value, true);
                }
            }

        } else {
            proxyState.getRealm$realm().checkIfValid();
            if(value == null) {
                proxyState.getRow$realm().setNull(columnInfo.filePathIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.filePathIndex, value);
            }
        }

    }

    @Override
    public RealmResults<Recording> realmGet$thumbnailOwner() {
        BaseRealm realm = proxyState.getRealm$realm();
        realm.checkIfValid();
        proxyState.getRow$realm().checkIfAttached();
        // use the cached value if available
        if (thumbnailOwnerResults == null) {
            thumbnailOwnerResults = RealmResults.createBacklinkResults(realm, proxyState.getRow$realm(), Recording.class, "thumbnail");
        }
        return thumbnailOwnerResults;
    }

    @Override
    public RealmResults<Recording> realmGet$imagesListOwner() {
        BaseRealm realm = proxyState.getRealm$realm();
        realm.checkIfValid();
        proxyState.getRow$realm().checkIfAttached();
        // use the cached value if available
        if (imagesListOwnerResults == null) {
            imagesListOwnerResults = RealmResults.createBacklinkResults(realm, proxyState.getRow$realm(), Recording.class, "images");
        }
        return imagesListOwnerResults;
    }

    /**
     * The builder is sized for 10 persisted and 2 computed properties, matching the add calls
     * below. The three booleans mean primary key, indexed and required: id is the indexed primary
     * key and may be null, the integers are required, and the other strings are nullable, which is
     * why their setters accept null.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("Image", 10, 2);
        builder.addPersistedProperty("id", RealmFieldType.STRING, true, true, false);
        builder.addPersistedProperty("created", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("url", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("positionInRecording", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("modified", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("size", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedLinkProperty("dimension", RealmFieldType.OBJECT, "Dimension");
        builder.addPersistedLinkProperty("uploadMetadata", RealmFieldType.OBJECT, "UploadMetadata");
        builder.addPersistedProperty("bucketName", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("filePath", RealmFieldType.STRING, false, false, false);
        builder.addComputedLinkProperty("thumbnailOwner", "Recording", "thumbnail");
        builder.addComputedLinkProperty("imagesListOwner", "Recording", "images");
        return builder.build();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return schemaInfo;
    }

    /**
     * Resolves indexes against the schema it is given rather than the expected one, so the indexes
     * follow the opened file's actual columns.
     */
    public static ImageColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new ImageColumnInfo(schemaInfo);
    }

    public static String getTableName() {
        return "class_Image";
    }

    /**
     * An object already managed by a Realm at the same path is returned as is; one from a Realm on
     * another thread throws. If the cache already maps it, that mapping is returned. With update
     * set, the row is looked up by id: for example, id "a" found at row 5 yields a proxy on row 5
     * overwritten by copyValues, while a missing id "b" falls back to copy, which creates a new
     * row.
     */
    public static Image copyOrUpdate(Realm realm, Image object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null) {
            BaseRealm otherRealm = ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm();
            // Thread ids are compared first, so an object from another thread is rejected even
            // when the path matches.
            if (otherRealm.threadId != realm.threadId) {
                throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
            }
            // A managed object from a Realm at another path falls through and is copied like an
            // unmanaged one.
            if (otherRealm.getPath().equals(realm.getPath())) {
                return object;
            }
        }
        BaseRealm.RealmObjectContext objectContext = (BaseRealm.RealmObjectContext) BaseRealm.objectContext.get();
        // The cache maps each source object to the managed proxy made for it during this copy, so
        // a source reached twice, or through a cycle, yields one row.
        RealmModel realmObject = (RealmObjectProxy) cache.get(object);
        if (realmObject != null) {
            return (Image) realmObject;
        } else {
            Image realmObject1 = null;
            boolean canUpdate = update;
            if (canUpdate) {
                Table table = realm.getTable(Image.class);
                long pkColumnIndex = ((ImageColumnInfo) realm.getSchema().getColumnInfo(Image.class)).idIndex;
                String value = ((ImageRealmProxyInterface) object).realmGet$id();
                long rowIndex = Table.NO_MATCH;
                // A null primary key is allowed, so the lookup also matches a row whose id is
                // null.
                if (value == null) {
                    rowIndex = table.findFirstNull(pkColumnIndex);
                } else {
                    rowIndex = table.findFirstString(pkColumnIndex, value);
                }
                if (rowIndex == Table.NO_MATCH) {
                    canUpdate = false;
                } else {
                    // The context is set only while the proxy is constructed, so the new proxy
                    // binds to this row; finally clears it even if construction throws, so later
                    // constructions on this thread do not pick up this row.
                    try {
                        objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(Image.class), false, Collections.<String> emptyList());
                        realmObject1 = new ImageRealmProxy();
                        // Cached before copyValues runs, so links that lead back to this source
                        // resolve to this proxy.
                        cache.put(object, (RealmObjectProxy) realmObject1);
                    } finally {
                        objectContext.clear();
                    }
                }
            }
            return (canUpdate) ? copyValues(realm, realmObject1, object, cache) : copy(realm, object, update, cache);
        }
    }

    /**
     * Creates a new row keyed by the source id, then copies the remaining fields. The source is
     * cached before any links are followed, so a cycle back to newObject reuses this row. For each
     * link, null clears it, a cached target is reused, and anything else goes through the target's
     * own copyOrUpdate with the same update flag.
     */
    public static Image copy(Realm realm, Image newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (Image) cachedRealmObject;
        }

        Image realmObject = realm.createObjectInternal(Image.class, ((ImageRealmProxyInterface) newObject).realmGet$id(), false, Collections.<String>emptyList());
        cache.put(newObject, (RealmObjectProxy) realmObject);
        ImageRealmProxyInterface realmObjectSource = (ImageRealmProxyInterface) newObject;
        ImageRealmProxyInterface realmObjectCopy = (ImageRealmProxyInterface) realmObject;


        // The proxy returned by createObjectInternal has finished construction, so these setters
        // take the normal write branch; id is left alone because it was fixed when the row was
        // created.
        realmObjectCopy.realmSet$created(realmObjectSource.realmGet$created());
        realmObjectCopy.realmSet$url(realmObjectSource.realmGet$url());
        realmObjectCopy.realmSet$positionInRecording(realmObjectSource.realmGet$positionInRecording());
        realmObjectCopy.realmSet$modified(realmObjectSource.realmGet$modified());
        realmObjectCopy.realmSet$size(realmObjectSource.realmGet$size());

        Dimension dimensionObj = realmObjectSource.realmGet$dimension();
        if (dimensionObj == null) {
            realmObjectCopy.realmSet$dimension(null);
        } else {
            Dimension cachedUploadMetadata = (Dimension) cache.get(dimensionObj);
            if (cachedUploadMetadata != null) {
                realmObjectCopy.realmSet$dimension(cachedUploadMetadata);
            } else {
                realmObjectCopy.realmSet$dimension(DimensionRealmProxy.copyOrUpdate(realm, dimensionObj, update, cache));
            }
        }

        UploadMetadata uploadMetadataObj = realmObjectSource.realmGet$uploadMetadata();
        if (uploadMetadataObj == null) {
            realmObjectCopy.realmSet$uploadMetadata(null);
        } else {
            UploadMetadata cachedUploadMetadata = (UploadMetadata) cache.get(uploadMetadataObj);
            if (cachedUploadMetadata != null) {
                realmObjectCopy.realmSet$uploadMetadata(cachedUploadMetadata);
            } else {
                realmObjectCopy.realmSet$uploadMetadata(UploadMetadataRealmProxy.copyOrUpdate(realm, uploadMetadataObj, update, cache));
            }
        }


        realmObjectCopy.realmSet$bucketName(realmObjectSource.realmGet$bucketName());
        realmObjectCopy.realmSet$filePath(realmObjectSource.realmGet$filePath());
        return realmObject;
    }

    /**
     * Builds an unmanaged Image, following links at currentDepth + 1 and returning null for null
     * input or beyond maxDepth. The cache keeps each copy with the shallowest depth it was reached
     * at. Example with maxDepth 1: first reached at depth 1, its dimension at depth 2 is cut to
     * null; reached again at depth 0, minDepth drops to 0 and the same copy is refilled, so
     * dimension is now copied at depth 1.
     */
    public static Image createDetachedCopy(Image realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        Image unmanagedObject;
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        if (cachedObject == null) {
            unmanagedObject = new Image();
            cache.put(realmObject, new CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // A copy already made at the same or a shallower depth has every link that depth
            // allows, so it is returned without refilling.
            if (currentDepth >= cachedObject.minDepth) {
                return (Image) cachedObject.object;
            } else {
                unmanagedObject = (Image) cachedObject.object;
                cachedObject.minDepth = currentDepth;
            }
        }
        ImageRealmProxyInterface unmanagedCopy = (ImageRealmProxyInterface) unmanagedObject;
        ImageRealmProxyInterface realmSource = (ImageRealmProxyInterface) realmObject;

        // Unlike copy, the id is set here because a fresh unmanaged object has no key yet.
        unmanagedCopy.realmSet$id(realmSource.realmGet$id());
        unmanagedCopy.realmSet$created(realmSource.realmGet$created());
        unmanagedCopy.realmSet$url(realmSource.realmGet$url());
        unmanagedCopy.realmSet$positionInRecording(realmSource.realmGet$positionInRecording());
        unmanagedCopy.realmSet$modified(realmSource.realmGet$modified());
        unmanagedCopy.realmSet$size(realmSource.realmGet$size());

        unmanagedCopy.realmSet$dimension(DimensionRealmProxy.createDetachedCopy(realmSource.realmGet$dimension(), currentDepth + 1, maxDepth, cache));

        unmanagedCopy.realmSet$uploadMetadata(UploadMetadataRealmProxy.createDetachedCopy(realmSource.realmGet$uploadMetadata(), currentDepth + 1, maxDepth, cache));

        unmanagedCopy.realmSet$bucketName(realmSource.realmGet$bucketName());
        unmanagedCopy.realmSet$filePath(realmSource.realmGet$filePath());

        return unmanagedObject;
    }

    /**
     * Overwrites every field except id on an existing managed row with the source's values; id is
     * skipped because it is the key that matched. Linked objects not already cached go through
     * their own copyOrUpdate with update forced to true, whatever flag led here.
     */
    static Image copyValues(Realm realm, Image realmObject, Image newObject, Map<RealmModel, RealmObjectProxy> cache) {
        ImageRealmProxyInterface realmObjectCopy = (ImageRealmProxyInterface) realmObject;
        ImageRealmProxyInterface realmObjectSource = (ImageRealmProxyInterface) newObject;
        realmObjectCopy.realmSet$created(realmObjectSource.realmGet$created());
        realmObjectCopy.realmSet$url(realmObjectSource.realmGet$url());
        realmObjectCopy.realmSet$positionInRecording(realmObjectSource.realmGet$positionInRecording());
        realmObjectCopy.realmSet$modified(realmObjectSource.realmGet$modified());
        realmObjectCopy.realmSet$size(realmObjectSource.realmGet$size());
        {
            Dimension dimensionObj = realmObjectSource.realmGet$dimension();
            if (dimensionObj == null) {
                realmObjectCopy.realmSet$dimension(null);
            } else {
                Dimension cachedUploadMetadata = (Dimension) cache.get(dimensionObj);
                if (cachedUploadMetadata != null) {
                    realmObjectCopy.realmSet$dimension(cachedUploadMetadata);
                } else {
                    realmObjectCopy.realmSet$dimension(DimensionRealmProxy.copyOrUpdate(realm, dimensionObj, true, cache));
                }
            }
        }

        {
            UploadMetadata uploadMetadataObj = realmObjectSource.realmGet$uploadMetadata();
            if (uploadMetadataObj == null) {
                realmObjectCopy.realmSet$uploadMetadata(null);
            } else {
                UploadMetadata cachedUploadMetadata = (UploadMetadata) cache.get(uploadMetadataObj);
                if (cachedUploadMetadata != null) {
                    realmObjectCopy.realmSet$uploadMetadata(cachedUploadMetadata);
                } else {
                    realmObjectCopy.realmSet$uploadMetadata(UploadMetadataRealmProxy.copyOrUpdate(realm, uploadMetadataObj, true, cache));
                }
            }
        }
        realmObjectCopy.realmSet$bucketName(realmObjectSource.realmGet$bucketName());
        realmObjectCopy.realmSet$filePath(realmObjectSource.realmGet$filePath());
        return realmObject;
    }

    @Override
    public String toString() {
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("Image = proxy[");
        stringBuilder.append("{id:");
        stringBuilder.append(realmGet$id() != null ? realmGet$id() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{created:");
        stringBuilder.append(realmGet$created());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{url:");
        stringBuilder.append(realmGet$url() != null ? realmGet$url() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{positionInRecording:");
        stringBuilder.append(realmGet$positionInRecording());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{modified:");
        stringBuilder.append(realmGet$modified());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{size:");
        stringBuilder.append(realmGet$size());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{dimension:");
        stringBuilder.append(realmGet$dimension() != null ? "Dimension" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{uploadMetadata:");
        stringBuilder.append(realmGet$uploadMetadata() != null ? "UploadMetadata" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{bucketName:");
        stringBuilder.append(realmGet$bucketName() != null ? realmGet$bucketName() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{filePath:");
        stringBuilder.append(realmGet$filePath() != null ? realmGet$filePath() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ImageRealmProxy aImage = (ImageRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aImage.proxyState.getRealm$realm().getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aImage.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (proxyState.getRow$realm().getIndex() != aImage.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }
}
