/*
 * Shows the Android Wear settings screen. It has two switches saved in Values under fixed keys and
 * a read-only entry that lists connected watches. While resumed, the fragment is registered on the
 * default EventBus. Each resume starts a background thread that connects to the Wearable API,
 * collects the display names of connected nodes other than "cloud", and posts a
 * NodeListReceivedEvent. The main-thread subscriber turns that event into the entry's summary and
 * a click dialog. Static readers give other code the same two settings, with the same keys and
 * defaults, without a fragment.
 */
package com.belnelio.recorder.features.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v14.preference.SwitchPreference;
import android.support.v7.preference.Preference;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;
import com.belnelio.recorder.R;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.analytics.events.preferences.VisitSettingsAndroidWearEvent;
import com.belnelio.recorder.events.NodeListReceivedEvent;
import com.belnelio.recorder.utils.AnalyticsUtils;
import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.recorder.utils.LocaleUtils;
import com.belnelio.recorder.utils.LogUtils;
import com.belnelio.values.Values;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WearPreferenceFragment extends InitializedPreferenceFragment
{
    private Preference devicesPreference;
    private SwitchPreference showWearPreference;
    private SwitchPreference dismissiblePreference;
    /**
     * Returning false rejects every change, so the devices entry never persists a value of its
     * own.
     */
    private Preference.OnPreferenceChangeListener emptyChangeListener = new Preference.OnPreferenceChangeListener()
    {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue)
        {
            return false;
        }
    };
    /**
     * Writes the new value with a synchronous commit before returning true, which lets the switch
     * show it. The event name carries the value, e.g. "preferences_showWearNotificationstrue".
     */
    private Preference.OnPreferenceChangeListener showNotificationsChangeListener = new Preference.OnPreferenceChangeListener()
    {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue)
        {
            AnalyticsUtils.logEvent(getActivity(),
                    "preferences_showWearNotifications" + newValue);
            boolean enabled = (Boolean)newValue;
            SharedPreferences.Editor editor = getValues().edit();
            editor.putBoolean("preference_wear_shownotifications", enabled);
            editor.commit();

            return true;
        }
    };
    /**
     * Same flow as the show-notifications listener, but for the not-dismissible key.
     */
    private Preference.OnPreferenceChangeListener dismissibleChangeListener = new Preference.OnPreferenceChangeListener()
    {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue)
        {
            AnalyticsUtils.logEvent(getActivity(),
                    "preferences_makeRecNotDismissable" + newValue);
            boolean enabled = (Boolean)newValue;
            SharedPreferences.Editor editor = getValues().edit();
            editor.putBoolean("preference_wear_makerecnotdismissible", enabled);
            editor.commit();

            return true;
        }
    };

    @Override
    public void onStart()
    {
        super.onStart();
        VisitSettingsAndroidWearEvent.log(getActivity());
    }

    @Override
    int getPreferencesXml()
    {
        return R.xml.preference_wear;
    }

    @Override
    String getScreenTitle()
    {
        return getString(R.string.android_wear);
    }

    @Override
    void bindPreferences()
    {
        // Keys must match preference_wear. A missing key leaves a null field, and
        // setPreferenceListeners and syncPreferenceState would then fail on it.
        devicesPreference = findPreference("currentlyConnectedDevices");
        showWearPreference = (SwitchPreference)findPreference("showWear");
        dismissiblePreference = (SwitchPreference)findPreference("makeRecordNotificationDismissible");
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The check keeps a repeated onResume from registering this subscriber twice on EventBus.
        if (!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }
        // Refetching on each resume refreshes the device list after the user returns to the
        // screen.
        fetchConnectedNodes();
    }

    @Override
    public void onPause()
    {
        // After unregistering, a fetch that finishes while paused posts an event that this
        // fragment does not receive.
        if (EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().unregister(this);
        }
        super.onPause();
    }

    @Override
    void setPreferenceListeners()
    {
        devicesPreference.setOnPreferenceChangeListener(emptyChangeListener);
        showWearPreference.setOnPreferenceChangeListener(showNotificationsChangeListener);
        dismissiblePreference.setOnPreferenceChangeListener(dismissibleChangeListener);
    }

    @Override
    void syncPreferenceState()
    {
        // Defaults match the readers below: notifications shown, not-dismissible off.
        showWearPreference.setChecked(isShowNotifications());
        dismissiblePreference.setChecked(isMakeRecordNotDismissible());
    }

    /**
     * The instance readers and the static readers use the same keys and defaults, so changing one
     * pair means changing the other.
     */
    public boolean isShowNotifications()
    {
        return getValues().getBoolean("preference_wear_shownotifications", true);
    }

    public boolean isMakeRecordNotDismissible()
    {
        return getValues().getBoolean("preference_wear_makerecnotdismissible", false);
    }

    /**
     * Static so callers such as WearPreferenceHelper can read the setting from any Context without
     * creating this fragment.
     */
    public static boolean isShowWearNotifications(Context context)
    {
        Values values = RecorderApplication.getValues(context);
        return values.getBoolean("preference_wear_shownotifications", true);
    }

    public static boolean isRecordNotDismissibleEnabled(Context context)
    {
        Values values = RecorderApplication.getValues(context);
        return values.getBoolean("preference_wear_makerecnotdismissible", false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final NodeListReceivedEvent event)
    {
        try
        {
            // A null list means that no non-"cloud" node was found or that the fetch threw.
            if (event.getDeviceNames() == null)
            {
                devicesPreference.setSummary(getActivity().getString(R.string.none));
                devicesPreference.setOnPreferenceClickListener(null);
            }
            else
            {
                // Lists built by fetchConnectedNodes are never empty, because the list is created
                // only when a name is added, so this branch means exactly one device.
                if (event.getDeviceNames().size() <= 1)
                {
                    devicesPreference.setSummary(event.getDeviceNames().get(0));
                }
                else
                {
                    // Shows the first name and the number of other devices. For three watches that
                    // is the first name and 2.
                    devicesPreference.setSummary(String.format(LocaleUtils.getLocale(getActivity()), getString(R.string.device_connected), event.getDeviceNames().get(0),
                            event.getDeviceNames().size() - 1));
                }
                devicesPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
                {
                    @Override
                    public boolean onPreferenceClick(Preference preference)
                    {
                        AnalyticsUtils.logEvent(getActivity(),
                                "preferences_currentlyConnectedDevices");
                        // The dialog lists every device name and has no item action.
                        new android.app.AlertDialog.Builder(getActivity()).setItems(event.getDeviceNames().toArray(new CharSequence[event.getDeviceNames().size()]), null).show();

                        return true;
                    }
                });
            }
        }
        catch (Exception e)
        {
            // Any failure while updating the entry, for example after the fragment has left its
            // activity, is reported instead of thrown on the main thread.
            ExceptionUtils.reportException(e);
        }
    }

    private void fetchConnectedNodes()
    {
        // blockingConnect and await block, so they run on a new thread and must not run on the
        // main thread.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                List<String> deviceList = null;
                try
                {
                    GoogleApiClient googleApiClient = new GoogleApiClient.Builder(getActivity())
                            .addApi(Wearable.API)
                            .build();

                    // Waits at most 30 seconds. If the connection fails, the method returns before
                    // posting, so the summary keeps whatever it showed before.
                    ConnectionResult connectionResult = googleApiClient.blockingConnect(30, TimeUnit.SECONDS);

                    if (!connectionResult.isSuccess())
                    {
                        LogUtils.logWarning("Failed to connect to GoogleApiClient: " + connectionResult.getErrorCode());
                        return;
                    }

                    NodeApi.GetConnectedNodesResult result =
                            Wearable.NodeApi.getConnectedNodes(googleApiClient).await();
                    List<Node> nodes = result.getNodes();
                    for (Node node : nodes)
                    {
                        // Nodes whose display name is "cloud" are not shown as devices.
                        if (node.getDisplayName().equals("cloud") == false)
                        {
                            if (deviceList == null)
                            {
                                deviceList = new ArrayList<>();
                            }
                            deviceList.add(node.getDisplayName());
                        }
                    }
                    googleApiClient.disconnect();
                }
                catch (Exception e)
                {
                    ExceptionUtils.reportException(e);
                }

                // Also posted after an exception, with null or only the names gathered so far.
                EventBus.getDefault().post(new NodeListReceivedEvent(deviceList));
            }
        }).start();
    }
}
