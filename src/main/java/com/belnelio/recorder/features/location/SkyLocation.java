/*
 * Attaches the device location to a recording. With fine or coarse location permission, it asks
 * the fused location provider for its last known location and copies the coordinates into the
 * shared LocationState. It then writes latitude and longitude into the recording in Realm and
 * calls the cloud update for them. Next it reverse-geocodes the location on an RxJava I/O thread
 * and writes the first address's locality and country name into the same recording, followed by a
 * cloud update for those. A null location stops the flow; a recording id not found in Realm gets
 * no writes.
 */
package com.belnelio.recorder.features.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.data.RecordingDataManager;
import com.belnelio.recorder.data.recording.FirestoreBasicRecordingDataManager;
import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.schema.annotation.Managed;
import com.belnelio.schema.recording.Recording;
import com.belnelio.values.Values;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class SkyLocation
{
    public static boolean isLocationEnabled(Values values)
    {
        // Reads the enableLocation setting, passing true as the second argument.
        return values.getBoolean("enableLocation", true);
    }

    public static void getLocationForId(Context context, String recordingId)
    {
        Timber.tag("SkyLocation").d("getLocationForId");

        try {
            FusedLocationProviderClient fusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
            // Either permission suffices; only when both are denied does the lookup end here, with
            // nothing stored.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                Timber.tag("SkyLocation").i("no permission for location, aborting");
                return;
            }
            LocationState locationState = RecorderApplication.getLocationState(context);

            // The success callback runs later, outside this try, so its exceptions are not
            // reported by the catch below.
            fusedLocationClient.getLastLocation()
                .addOnSuccessListener(new OnSuccessListener<Location>()
                {
                    @Override
                    public void onSuccess(Location location)
                    {
                        handleLocation(location);
                    }

                    public void handleLocation(Location location)
                    {
                        handleLocationDetermined(location, locationState, recordingId, context);
                    }
                });
        } catch (Exception e) {
            ExceptionUtils.reportException(e);
        }
    }

    private static void handleLocationDetermined(Location location,
        LocationState locationState, String recordingId, Context context)
    {
        Timber.tag("SkyLocation").d("handleLocationDetermined");

        if (location != null) {
            Timber.tag("SkyLocation").i("Location has been determined be determined");

            // These assignments go through an instance reference but set the static fields that
            // every LocationState shares.
            locationState.lastLocation = location;
            locationState.latitude = location.getLatitude();
            locationState.longitude = location.getLongitude();
            // Coordinates are stored before geocoding starts, so the recording keeps them even if
            // the address lookup fails.
            storeLatLong(location, recordingId, context);
            updateAddressFromLocation(location, context, recordingId);
        } else {
            Timber.tag("SkyLocation").i("Location cannot be determined");
        }
    }

    private static void updateAddressFromLocation(Location location, Context context,
        String recordingId)
    {
        Timber.tag("SkyLocation").d("updateLatLong");

        // Both the geocoding and the storing of its result run on the I/O scheduler, keeping the
        // blocking Geocoder call and the Realm writes off the calling thread. Any thrown error,
        // including an IOException from the geocoder, goes to handleError.
        Single.fromCallable(() -> fetchAddresses(location, context))
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(list -> storeAddresses(context, recordingId, list),
                e -> handleError(e));
    }

    private static List fetchAddresses(Location location, Context context)
            throws Exception
    {
        return geocodeLocation(location, context);
    }

    private static void storeAddresses(Context context, String recordingId, List list)
            throws Exception
    {
        storeLocalityAndAddress(context, recordingId, list);
    }

    private static void handleError(Throwable e)
            throws Exception
    {
        ExceptionUtils.reportException(e);
    }

    public static class AddressTask
    {
    }

    @NonNull
    private static List<Address> geocodeLocation(Location location, Context context)
        throws IOException
    {
        Timber.tag("SkyLocation").d("getAddress");
        Geocoder geocoder;
        List<Address> addresses;
        geocoder = new Geocoder(context, Locale.getDefault());

        // Get just a single address.
        addresses = geocoder.getFromLocation(location.getLatitude(),
            location.getLongitude(), 1);

        // A null geocoder result is turned into an empty list, which storeLocalityAndAddress
        // treats as nothing to store.
        if (addresses != null) {
            Timber.tag("SkyLocation").i("Address is not null");
        } else {
            Timber.tag("SkyLocation").i("Address is null");
            addresses = new ArrayList<>();
        }
        return addresses;
    }

    private static void storeLocalityAndAddress(Context context, String recordingId, List<Address> list)
    {
        Timber.tag("SkyLocation").d("storeLocalityAndAddressInRealmAndFirestore");
        // A null or empty list ends here without opening Realm.
        if (list != null && list.size() > 0) {
            // try-with-resources closes this Realm instance on the same I/O thread that opened it.
            try (Realm realm = Realm.getDefaultInstance()) {
                Recording recording = RecordingDataManager.findRecordingById(realm, recordingId);
                // The recording can be missing or invalid by now; such a recording gets neither
                // the Realm write nor the cloud update.
                if (recording != null && RealmObject.isValid(recording)) {
                    applyAddressToRecording(list, realm, recording);
                    FirestoreBasicRecordingDataManager.updateLocalityAddressToCloudIfNeeded(RecorderApplication.getValues(context), recordingId);
                }
            }
        }
    }

    private static void applyAddressToRecording(List<Address> list, Realm realm, Recording recording)
    {
        Timber.tag("SkyLocation").d("storeLocalityAndAddressInRealm");
        realm.beginTransaction();
        // Only the first address is used, and each field is written only when the geocoder
        // supplied it, so a null keeps the recording's previous value.
        if (list.get(0).getLocality() != null) {
            recording.setLocality(
                list.get(0).getLocality());
        }
        if (list.get(0).getCountryName() != null) {
            // The country name, not a street address, is what goes into the recording's address
            // field.
            recording.setAddress(
                list.get(0).getCountryName());
        }
        // One timestamp feeds both update fields so they stay equal, and both setters run inside
        // the open transaction.
        long now = System.currentTimeMillis();
        recording.setUpdated(now);
        recording.setUpdatedRecording(now);
        realm.commitTransaction();
    }

    private static void storeLatLong(Location location, String recordingId,
        Context context)
    {
        Timber.tag("SkyLocation").d("updateLatLong");
        // Unlike the address path, this runs on the thread that delivers the location callback,
        // opening and closing its own Realm instance.
        try (Realm realm = Realm.getDefaultInstance()) {
            Recording recording = RecordingDataManager.findRecordingById(realm, recordingId);
            if (recording != null && RealmObject.isValid(recording)) {
                applyLatLongToRecording(location, realm, recording);
                FirestoreBasicRecordingDataManager.updateLatLongToCloudIfNeeded(RecorderApplication.getValues(context), recordingId);
            }
        }
    }

    private static void applyLatLongToRecording(Location location, Realm realm, @NonNull final @Managed Recording recording)
    {
        Timber.tag("SkyLocation").d("saving lat long to realm");
        // Setters on a managed Realm object must run between beginTransaction and
        // commitTransaction; the commit persists the coordinates and timestamps together.
        realm.beginTransaction();
        recording.setLongitude(location.getLongitude());
        recording.setLatitude(location.getLatitude());
        long now = System.currentTimeMillis();
        recording.setUpdated(now);
        recording.setUpdatedRecording(now);
        realm.commitTransaction();
    }

}
